/*
 * Collects a nickname and a password typed twice, checks them locally, and sends a registration
 * request to the server. register runs validateInput, which also stores the trimmed inputs in
 * fields, then shows a loading dialog, arms a timeout message and calls the server. Every server
 * callback dismisses the dialog and disarms the timeout. Success saves the returned account data
 * in AppPrefs and moves on to GetDetailActivity, while error and failure toast the server's
 * message. onDestroy disarms the timeout too, so no toast fires after the screen is gone.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.ImLoginResponse;
import com.tendcloud.tenddata.TCAgent;

public class RegisterActivity extends BaseActivity implements OnClickListener {
	private TextView titleView;
    private Button btnRegister;
    private Button btnReturn;
    private EditText etNickname;
    private EditText etPassword;
    private EditText etRepassword;
    
	/**
	 * Trimmed inputs, refreshed on each validateInput call and read by register when it sends the
	 * request.
	 */
	String nickname;
	String password;
	String repassword;
	
	/**
	 * Because it is final and set to a constant, this is a compile-time constant, which lets it
	 * serve as a case label in the handler's switch.
	 */
	private final int timeoutWhat = 0;
	
	/**
	 * Created without an explicit Looper, so it handles messages on the thread that constructs the
	 * activity; its only message is the timeout toast.
	 */
	Handler timeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case timeoutWhat:
				CommonToast.showInfoLong("请求超时，请稍候再试！");
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		initTitleBar();
		etNickname = (EditText) findViewById(R.id.nickname_et);
		etPassword = (EditText) findViewById(R.id.et_password);
		etRepassword = (EditText) findViewById(R.id.et_repassword);
		btnRegister = (Button) findViewById(R.id.btn_reg);
        btnRegister.setOnClickListener(this);
	}
	
    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText(getResources()
                .getString(R.string.register));
        btnReturn = (Button) findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(this);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the menu has no items of its own.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean goBack;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			goBack = true;
			return goBack;
		default:
			// Any item other than home starts a registration attempt before the normal handling
			// runs.
			register();
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_reg:
			register();
			break;
		}
	}
    
	private void register() {
		if (validateInput()) {
			LoadingDialogHelper.showLoading(this, "正在加载中，请稍候...", false, null);
			// If no callback arrives within 10000 ms, the timeout toast appears.
			timeoutHandler.sendEmptyMessageDelayed(timeoutWhat, 10000);
			ServerApi.register(nickname, password, repassword, createRegisterCallback());
		}
	}

	/**
	 * The checks run in order and stop at the first failure, with one toast: empty nickname or
	 * password, then a password length outside 6 to 20 characters inclusive, then a mismatch with
	 * the repeated password. For example, "abc12" has 5 characters and fails on length.
	 */
	private boolean validateInput() {
		boolean flag = false;
		nickname = etNickname.getText().toString().trim();
		password = etPassword.getText().toString().trim();
		repassword = etRepassword.getText().toString().trim();
		if (isEmpty(nickname) || isEmpty(password)) {
			Toast.makeText(this,
					getResources().getString(R.string.user_no_null),
					Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6 || password.length() > 20) {
			Toast.makeText(this,
					this.getResources().getString(R.string.pwd_has_limik),
					Toast.LENGTH_SHORT).show();
		} else if (!repassword.equals(password)) {
			Toast.makeText(this,
					this.getResources().getString(R.string.pwd_no_right),
					Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * True for null or the empty string. Because the inputs are trimmed first, a value made only
	 * of spaces also counts as empty.
	 */
	public static boolean isEmpty(String str) {
		boolean flag = false;
		if (str == null || str.equals("")) {
			flag = true;
		}
		return flag;
	}

	private ResultListener<ImLoginResponse> createRegisterCallback() {
		return new ResultListener<ImLoginResponse>() {
			@Override
			public void onSuccess(ImLoginResponse response) {
				LoadingDialogHelper.dismissLoading();
				timeoutHandler.removeCallbacksAndMessages(null);
				handleRegisterSuccess(response);
				TCAgent.onEvent(RegisterActivity.this, "register_success");
			}

			@Override
			public void onError(ImLoginResponse response) {
				LoadingDialogHelper.dismissLoading();
				timeoutHandler.removeCallbacksAndMessages(null);
				CommonToast.showInfoShort(response.errmsg);
			}

			@Override
			public void onFail(ImLoginResponse response) {
				LoadingDialogHelper.dismissLoading();
				timeoutHandler.removeCallbacksAndMessages(null);
				CommonToast.showInfoShort(response.errmsg);
			}
		};
	}

	/**
	 * Saves the registered flag, user id, show-me flag, user name and nickname. It then opens
	 * GetDetailActivity and closes this screen with a slide-right animation. setFlags replaces any
	 * earlier flags on the intent.
	 */
	private void handleRegisterSuccess(ImLoginResponse response) {
		AppPrefs.getInstance().setRegister(true);
		AppPrefs.getInstance().setUserId(response.getUid());
		AppPrefs.getInstance().setShowMe(response.isShowMe());
		AppPrefs.getInstance().setUserName(response.getUserName());
		AppPrefs.getInstance().setUserNickname(response.getName());
		CommonToast.showSuccess(getResources().getString(R.string.register_succ_to_finish_content));
		Intent i = new Intent(this, GetDetailActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeoutHandler.removeCallbacksAndMessages(null);
    }
}
