package com.dradedex.app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import backend.Backend;
import com.dradedex.app.ActionCommentActivity;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BackendRule;
import com.dradedex.app.Finger;
import com.dradedex.app.R;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    @Rule
    public BackendRule rule = new BackendRule();

    @Before
    public void signIn() {
        AppPrefs.getInstance().setUserId(5);
    }

    @Test
    public void commentIsSentAndHandedBackToTheDetail() {
        rule.backend().reply("appevent", "comment", "{\"errcode\":0}");
        ActionCommentActivity comment = Robolectric.buildActivity(ActionCommentActivity.class,
                new Intent().putExtra("uid", 5).putExtra("eventid", "12")).setup().get();
        // Past the 0.5 s after which a keyboard-hidden report closes the screen, the keyboard types two lines
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        String text = "带我一个\n周末晚上八点一起开黑";
        ((EditText) comment.findViewById(R.id.edit_content)).onCreateInputConnection(new EditorInfo()).commitText(text, 1);
        Finger.idle();
        assertFalse(comment.isFinishing());
        Finger.tap(comment.findViewById(R.id.btn_send));
        rule.settle();

        Backend.Request sent = rule.backend().last("appevent");
        assertEquals("comment", sent.op);
        assertEquals("12", sent.params.get("id"));
        assertEquals(text, sent.params.get("message"));
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        assertEquals(text, shadowOf(comment).getResultIntent().getStringExtra("message"));
    }
}
