package com.dradedex.app.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Spanned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RichTextViewTest {

    @Test
    public void placeholdersLoseTheirBracesAndAreColouredWhereTheyNowStand() {
        RichTextView view = new RichTextView(RuntimeEnvironment.getApplication(), null);
        view.setText("每日可领{0.5元}，再领{2元||TaskListActivity}");

        Spanned text = (Spanned) view.getText();
        assertEquals("每日可领0.5元，再领2元", text.toString());
        ColorSpan[] spans = text.getSpans(0, text.length(), ColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals("0.5元", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("2元", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        assertEquals("TaskListActivity", spans[1].action);
        assertEquals(Color.parseColor("#ff8903"), spans[0].getForegroundColor());
    }
}
