/*
 * Collects a comment for one event. onCreate takes the user id from stored prefs and the event id
 * from the intent, focuses the input and, after a delay, subscribes to keyboard changes so that a
 * hidden keyboard closes the screen. Releasing the send button submits non-empty text through
 * ServerApi.commentEvent. On success, the sent text is returned to the caller as the "message"
 * extra and the keyboard is hidden, but the success callback does not call finish itself.
 */
package com.dradedex.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.view.HomeChatLayout;

public class ActionCommentActivity extends BaseActivity {
	private Context context;
	private Resources resources;
	private long userId;
	private Integer eventId;
	private Button sendButton;
	private EditText contentEdit;
	private HomeChatLayout rootView;
	private InputMethodManager inputManager;
	private String content;

	/**
	 * Finishes the screen on the main thread when the keyboard listener posts message 2.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				finish();
				break;
			}
		}
	};

	private boolean pending = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_chat);

		this.context = this;
		resources = this.getResources();

		userId = AppPrefs.getInstance().getUserId();

		try {
			// A missing or non-numeric "eventid" falls back to 0.
			eventId = Integer.parseInt(this.getIntent()
					.getStringExtra("eventid"));
		} catch (NumberFormatException e) {
			eventId = 0;
		}

		contentEdit = (EditText) findViewById(R.id.edit_content);
		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setText("评论");
		// The press colour is white on DOWN and reset to grey on UP, and submission happens on UP
		// even if the finger slid off the button. Returning false leaves normal touch handling in
		// place.
		sendButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
					sendButton.setTextColor(resources.getColor(R.color.white));
				else if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
					sendButton.setTextColor(resources
							.getColor(R.color.color_font_gray));

					String message = contentEdit.getText().toString();
					// getText().toString() does not return null here, so in practice only the
					// empty check decides.
					if (message != null && message.length() > 0) {
						submitComment();
					} else {
						CommonToast.showInfo("评论不能为空！");
					}
				}
				return false;
			}
		});

		rootView = (HomeChatLayout) findViewById(R.id.root_view);

		// 延迟注册键盘监听，键盘收起时关闭页面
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

		// Runs before the delayed listener is registered.
		this.focusInput();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	public void focusInput() {
		contentEdit.setFocusable(true);
		contentEdit.setFocusableInTouchMode(true);
		contentEdit.requestFocus();
		toggleKeyboard();
	}

	private void toggleKeyboard() {
		// Kept in a field so the success callback can hide the keyboard for the same input window.
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		inputManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
	}

	public void submitComment() {
		// Stored in a field so the success callback returns the text that was actually sent, even
		// if the edit box changes meanwhile.
		content = contentEdit.getText().toString();
		LoadingDialogHelper.showLoading(this, "发送中...", true, null);

		ServerApi.commentEvent(userId, eventId, content, createCommentCallback());
	}

	private ResultListener<BaseResult> createCommentCallback() {
		return new ResultListener<BaseResult>() {
			@Override
			public void onSuccess(BaseResult data) {
				Log.e("demoapp", "success" + data.toString());
				LoadingDialogHelper.dismissLoading();

				Intent data1 = new Intent();

				data1.putExtra("message", content);
				setResult(RESULT_OK, data1);

				// inputManager is set by focusInput in onCreate; the null check only guards
				// against that not having happened.
				if (inputManager != null) {
					inputManager.hideSoftInputFromWindow(
							contentEdit.getWindowToken(), 0);
				}
			}

			@Override
			public void onFail(BaseResult data) {
				LoadingDialogHelper.dismissLoading();
				Log.e("demoapp", "fail" + data.toString());
				CommonToast.showInfoShort(data.errmsg);
			}

			@Override
			public void onError(BaseResult data) {
				LoadingDialogHelper.dismissLoading();
				Log.e("demoapp", "error" + data.toString());
				CommonToast.showInfoShort(data.errmsg);
			}
		};
	}
}
