/*
 * A quick reply screen that opens the soft keyboard on an input box and sends the typed text as
 * one chat text message to the user whose id arrives in the "uid" extra. Releasing the send button
 * passes non-empty text to sendMessage3, which adds the message to that user's local conversation
 * before handing it to the chat manager. Half a second after creation, a listener is attached to
 * the root layout, and from then on a hidden keyboard posts message 2 to the handler, which
 * finishes the screen. A successful send also finishes the screen; a failed one leaves it open.
 */
package com.dradedex.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.dradedex.app.view.HomeChatLayout;
import com.tendcloud.tenddata.TCAgent;

public class HomeChatActivity extends BaseActivity {

    private Button sendButton;
    private String targetUid;
    private Resources resources;
    private EditText inputEdit;
    private HomeChatLayout rootView;
    private Context context;

    /**
     * Runs on the thread that created the activity; message 2 is how the keyboard-hidden callback
     * reaches finish().
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: // 软键盘收起
                    finish();
                    break;
            }
        }
    };

    private boolean sent = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE makes the window resize to fit above the keyboard instead of panning under
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_chat);

        context = this;

        resources = getResources();
        targetUid = getIntent().getStringExtra("uid");

        inputEdit = (EditText)findViewById(R.id.edit_content);

        sendButton = (Button)findViewById(R.id.btn_send);
        // Works on raw touch events: down turns the text white, and up restores the gray and
        // sends. Returning false lets the button still get the events afterwards.
        sendButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sendButton.setTextColor(resources.getColor(R.color.white));
                } else if (MotionEvent.ACTION_UP == event.getAction()) {
                    sendButton.setTextColor(resources.getColor(R.color.color_font_gray));
                    String content = inputEdit.getText().toString();
                    // Empty text sends nothing and leaves the screen open.
                    if (content != null && content.length() > 0) {
                        sendMessage3(content);
                    }
                }
                return false;
            }
        });

        rootView = (HomeChatLayout)findViewById(R.id.root_view);

        // Because the listener is attached 500 ms after creation, a keyboard-hidden event before
        // then does not close the screen.
        MainThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                rootView.setOnSoftKeyboardListener(new HomeChatLayout.SoftKeyboardListener() {
                    @Override
                    public void onKeyboardShown() {

                    }

                    @Override
                    public void onKeyboardHidden() {
                        handler.sendEmptyMessage(2);
                    }
                });
            }
        }, 500);


        initInput();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Returns true after finishing, so the Back press is consumed and does not reach the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The field must be focusable and focused before the keyboard is toggled, so that the keyboard
     * opens for it.
     */
    public void initInput() {
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        showKeyboard();
    }

    private void showKeyboard() {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state: it shows the keyboard if it is hidden and hides
        // it if it is shown.
        mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Records an analytics event, builds a text message addressed to targetUid, and adds it to the
     * local conversation for that id. It then sends the message asynchronously, with the result
     * coming back through the callback.
     */
    public void sendMessage3(final String content) {
        TCAgent.onEvent(context, "match_hi_ck");
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(content));
        message.setReceipt(targetUid);
        EMConversation emconversation = EMChatManager.getInstance().getConversation(targetUid);
        emconversation.addMessage(message);
        // On success a toast is posted and the screen finishes; on error only a long toast
        // appears, and the typed text stays in the field.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonToast.showSuccess("发送成功");
                    }
                });
                finish();
            }

            @Override
            public void onError(int i, String s) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonToast.showErrorLong("发送失败");
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }
}
