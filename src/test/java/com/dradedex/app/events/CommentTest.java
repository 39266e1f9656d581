package com.dradedex.app.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
        ((EditText) comment.findViewById(R.id.edit_content)).setText("带我一个");
        Finger.tap(comment.findViewById(R.id.btn_send));
        rule.settle();

        Backend.Request sent = rule.backend().last("appevent");
        assertEquals("comment", sent.op);
        assertEquals("12", sent.params.get("id"));
        assertEquals("带我一个", sent.params.get("message"));
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        assertEquals("带我一个", shadowOf(comment).getResultIntent().getStringExtra("message"));
    }
}
