package com.dradedex.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.dradedex.app.HomeChatActivity;
import com.dradedex.app.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeChatTest {

    @Test
    public void quickReplySendsTheTextToTheUserAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeChatActivity.class).putExtra("uid", "77");
        HomeChatActivity chat = Robolectric.buildActivity(HomeChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.edit_content)).setText("一起玩吗");
        long now = SystemClock.uptimeMillis();
        chat.findViewById(R.id.btn_send).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();

        EMMessage sent = EMChatManager.getInstance().getConversation("77").getAllMessages().get(0);
        assertEquals("77", sent.getTo());
        assertEquals("一起玩吗", ((TextMessageBody) sent.getBody()).getMessage());
        assertTrue(chat.isFinishing());
        assertEquals("发送成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtViewContent)).getText().toString());
    }
}
