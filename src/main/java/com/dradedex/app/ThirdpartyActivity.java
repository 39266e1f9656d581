/*
 * Shows the third-party login choices: QQ login, the app's own account login, and registration,
 * and each click also records an analytics event. The latest instance is kept in a static field so
 * finishActive can close this screen from another class.
 */
package com.dradedex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradedex.app.task.QqLoginManager;
import com.tendcloud.tenddata.TCAgent;

/**
 * 第三方账号登录界面
 * 
 */
public class ThirdpartyActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout qqLoginLayout;
	private LinearLayout xjLoginLayout;
	private RelativeLayout registerLayout;
	/**
	 * Set in onCreate and cleared by finishActive; it holds only the most recently created
	 * instance.
	 */
	private static Context activeContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qw_login);
		
		activeContext = this;
		initViews();		
	}

	/**
	 * Does nothing when no instance is recorded. Clearing the field after finishing makes repeat
	 * calls no-ops.
	 */
	public static void finishActive() {
		if (null != activeContext) {
			Activity activity = (Activity) activeContext;
			activity.finish();
			activeContext = null;
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		qqLoginLayout = (LinearLayout) findViewById(R.id.qq_login_layout);
		xjLoginLayout = (LinearLayout) findViewById(R.id.login_byxj_layout);
		qqLoginLayout.setOnClickListener(this);
		xjLoginLayout.setOnClickListener(this);
		registerLayout = (RelativeLayout) findViewById(R.id.rl_newregist);
		registerLayout.setOnClickListener(this);
	}

	private long backPressTime=0;
	/**
	 * 控制监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_newregist:
			openRegister();
			break;
		case R.id.qq_login_layout:
			openQqLogin();
			break;
		case R.id.login_byxj_layout:
			openXjLogin();
			break;
		default:
			break;
		}
	}

	private void openRegister() {
		Intent intent = new Intent(ThirdpartyActivity.this, RegisterActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		TCAgent.onEvent(ThirdpartyActivity.this, "register_ck");
	}

	public void openXjLogin() {
		Intent intent = new Intent(ThirdpartyActivity.this, LoginActivity.class);
		startActivity(intent);
		TCAgent.onEvent(ThirdpartyActivity.this, "xplogin_ck");
	}

	public void openQqLogin() {
		// Passes the stored instance, which is this activity as long as it is the latest one
		// created.
		new QqLoginManager(activeContext).login();
		TCAgent.onEvent(ThirdpartyActivity.this, "qqlogin_ck");
	}

	/**
	 * 按返回键关闭程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back ends the whole process with System.exit(0), not just this screen, and the key is
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			System.exit(0);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
