/*
 * Shows three preset greeting buttons whose labels are entries 1, 3 and 5 of
 * PersonInfoActivity.getTags(), and sends the chosen text as a chat text message to the user whose
 * id arrives in the "userId" intent extra. onCreate must call loadOptions before initViews,
 * because initViews reads the options array for the button labels. Sending a greeting, tapping the
 * area behind the panel, the back key or the ok button all close the screen. The ok button first
 * opens ChatActivity for the same user.
 */
package com.dradedex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.dradedex.app.utils.NetworkUtils;
import com.tendcloud.tenddata.TCAgent;

public class DaZhaoHuWenAnActivity extends BaseActivity implements View.OnClickListener {
	private Button buttonOne;
	private Button buttonTwo;
	private Button buttonThree;

	private LinearLayout layoutAbove;
	private Button buttonOk;
	private Context context;
	/**
	 * Only indexes 1, 3 and 5 are read, so the tag array must hold at least six entries.
	 */
	private String[] options;
    /**
     * Read once in onCreate and used both as the message receiver and as the conversation key.
     */
    private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dazhaohu_wenan_activity);
		context = this;
		userId = getIntent().getStringExtra("userId");
		// Must run before initViews, which reads options for the button labels.
		loadOptions();
		initViews();
	}

	private void initViews() {
		layoutAbove = (LinearLayout) findViewById(R.id.above);
		layoutAbove.setOnClickListener(this);
		buttonOne = (Button) findViewById(R.id.btn_one);
		// Each label is the same array entry that onClick later sends, so the text shown on a
		// button is the text that goes out.
		buttonOne.setText(options[1]);
		buttonOne.setOnClickListener(this);
		buttonTwo = (Button) findViewById(R.id.btn_two);
		buttonTwo.setText(options[3]);
		buttonTwo.setOnClickListener(this);
		buttonThree = (Button) findViewById(R.id.btn_three);
		buttonThree.setText(options[5]);
		buttonThree.setOnClickListener(this);
		buttonOk = (Button) findViewById(R.id.btn_ok);
		buttonOk.setOnClickListener(this);
	}

	private void loadOptions() {
	    options = PersonInfoActivity.getTags();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the down event of the back key is consumed here. Every other key event falls
		// through to the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.above:
				finish();
				break;
			case R.id.btn_one:
				// The network check only guards sending. With no network a toast is shown and the
				// screen stays open, so the user can try again.
				if (!NetworkUtils.isNetworkAvailable(context)) {
					Toast.makeText(context, "您当前没有网络！", Toast.LENGTH_LONG).show();
				} else {
					sendMessage2(options[1]);
					// The success toast and finish come right after the send is queued, not from
					// its callback. The callback bodies are empty, so a failed send never reaches
					// the user.
					CommonToast.showSuccess("打招呼成功");
					finish();
				}
				break;
			case R.id.btn_two:
				if (!NetworkUtils.isNetworkAvailable(context)) {
					Toast.makeText(context, "您当前没有网络！", Toast.LENGTH_LONG).show();
				} else {
					sendMessage2(options[3]);
					CommonToast.showSuccess("打招呼成功");
					finish();
				}
				break;
			case R.id.btn_three:
				if (!NetworkUtils.isNetworkAvailable(context)) {
					Toast.makeText(context, "您当前没有网络！", Toast.LENGTH_LONG).show();
				} else {
					sendMessage2(options[5]);
					CommonToast.showSuccess("打招呼成功");
					finish();
				}
				break;
			case R.id.btn_ok:
				startActivity(new Intent(this, ChatActivity.class).putExtra("userId", "" + userId));
				finish();
				break;
		}
	}

	public void sendMessage2(String msgs) {
		TCAgent.onEvent(context, "match_hi_ck");
		// The message is addressed through setReceipt and added to the local conversation before
		// sending, so it is already in the chat history when ChatActivity opens.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(msgs);
		message.addBody(txtBody);
		message.setReceipt(userId);
		EMChatManager.getInstance().getConversation(userId).addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {

			}

			@Override
			public void onError(int arg0, String arg1) {

			}

			@Override
			public void onProgress(int arg0, String arg1) {

			}
		});
	}

}
