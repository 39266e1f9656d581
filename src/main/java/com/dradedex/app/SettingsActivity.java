/*
 * Settings screen that sends each row to its own screen, shows the logout button only while logged
 * in, and labels the update row from a server version check started in onCreate. Logout shows a
 * progress dialog and calls BaseApp's logout. On success it dismisses the dialog, clears
 * preferences, hides the button and calls HomeActivity.finishHome. Half a second later exitHandler
 * opens ThirdpartyActivity and finishes this screen. On error it dismisses the dialog and shows
 * the error message in a toast.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.activity.IMSettingActivity;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.VersionInfo;
import com.dradedex.app.utils.UpdateChecker;

public class SettingsActivity extends BaseActivity implements OnClickListener {
	
	private Button logoutButton;
	private RelativeLayout checkUpdateLayout, aboutUsLayout;
	private RelativeLayout feedbackLayout,newGiftLayout,imSettingLayout,callForYhLayout;
	private TextView updateSubtitle;
	private TextView titleName;
	private Button returnButton;
	/**
	 * Holds this activity; set in onCreate before loadVersionInfo builds an UpdateChecker from it.
	 */
	private Context context;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		// Must come before loadVersionInfo, which passes context to the UpdateChecker constructor.
		context = this;
		// The request starts here, but its success handler writes to updateSubtitle, which is only
		// looked up at the end of this method.
		loadVersionInfo();
		initTitleBar();
		logoutButton = (Button) findViewById(R.id.btn_logout);
		logoutButton.setOnClickListener(this);
		checkUpdateLayout = (RelativeLayout) findViewById(R.id.check_update_layout);
		checkUpdateLayout.setOnClickListener(this);
		feedbackLayout = (RelativeLayout) findViewById(R.id.feedback_layout);
		feedbackLayout.setOnClickListener(this);
		imSettingLayout = (RelativeLayout) findViewById(R.id.imsetting_layout);
		imSettingLayout.setOnClickListener(this);
		newGiftLayout = (RelativeLayout) findViewById(R.id.newp_gift);
		newGiftLayout.setOnClickListener(this);
		callForYhLayout = (RelativeLayout) findViewById(R.id.call_for_yh);
		callForYhLayout.setOnClickListener(this);
		aboutUsLayout = (RelativeLayout) findViewById(R.id.about_us_layout);
		aboutUsLayout.setOnClickListener(this);
		// Returning false leaves the long press unconsumed, so the framework still performs the
		// click when the finger lifts, and onClick also opens About Us.
		aboutUsLayout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				Toast.makeText(
						SettingsActivity.this,
						"Version:" + AppConfig.appVersion + "," + "Channel:"+ AppConfig.channel, Toast.LENGTH_LONG).show();
				return false;
			}
		});
		updateSubtitle = (TextView) findViewById(R.id.update_subtitle);
	}

	private void initTitleBar() {
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(getResources().getString(R.string.setting));
		returnButton = (Button) findViewById(R.id.btn_return);
		returnButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		 // Checked on every resume, not only on creation, so a login or logout done on another
		 // screen is reflected when the user comes back.
		 AppPrefs appState = AppPrefs.getInstance();
		if (appState.isLoggedIn()) {
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			logoutButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each case is keyed on the view id; an id with no case does nothing.
		switch (v.getId()) {
		case R.id.btn_return:
			this.finish();
			break;
		case R.id.btn_logout:
			logout();
			break;
		case R.id.about_us_layout:
			Intent intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.imsetting_layout:
			Intent intent2 = new Intent(this, IMSettingActivity.class);
			startActivity(intent2);
			break;
		case R.id.feedback_layout:
			Intent feedbackIntent = new Intent(this, UserFeedbackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.newp_gift:
			Intent newpIntent = new Intent(this, GiftTOFirstUserActivity.class);
			startActivity(newpIntent);
			break;
		case R.id.call_for_yh:
			Intent callforyhIntent = new Intent(this, CallTOpeopleActivity.class);
			startActivity(callforyhIntent);
			break;
		case R.id.check_update_layout:
			// A new UpdateChecker is built on each tap, so no check state carries over between
			// taps.
			UpdateChecker updateChecker = new UpdateChecker(context);
			updateChecker.checkUpdate();
			break;
		}
	}

	/**
	 * Shows a non-dismissable progress dialog. The dialog is closed in onSuccess or onError.
	 */
	private void logout() {
		// Final so both callbacks below can dismiss the same dialog.
		final ProgressDialog pd = new ProgressDialog(this);
		String st = "正在退出登陆..";
		pd.setMessage(st);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// Both handlers post to the UI thread with runOnUiThread before touching the dialog or
		// views; onProgress is ignored.
		BaseApp.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						AppPrefs.getInstance().clearPreferences();
						CommonToast.showSuccessLong("注销成功");
						logoutButton.setVisibility(View.GONE);
						HomeActivity.finishHome();
						// exitHandler opens ThirdpartyActivity and finishes this activity 500 ms
						// after the other success steps have run.
						exitHandler.sendEmptyMessageDelayed(0, 500);
						
					}
				});
			}
			@Override
			public void onProgress(int progress, String status) {
			}
			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						Toast.makeText(SettingsActivity.this, "退出登陆失败: " + message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// A back key down finishes the screen with a slide-right exit and returns true to consume
		// the key. Other keys go to the base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			// Called right after finish so the exit uses these animations instead of the default
			// one.
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Sends the installed version code and name to checkAppUpdate. Only onSuccess changes the
	 * view. The fail and error handlers are empty, so the subtitle keeps its layout text when the
	 * check does not succeed.
	 */
	public void loadVersionInfo() {
		UpdateChecker updateChecker = new UpdateChecker(context);
		ServerApi.checkAppUpdate(updateChecker.getVersionCode(), updateChecker.getVersionName(), new ResultListener() {

			@Override
			public void onFail(BaseResult baseResult) {
				handleFail((VersionInfo) baseResult);
			}

			@SuppressLint("ResourceAsColor")
			@Override
			public void onSuccess(BaseResult baseResult) {
			   updateVersionView((VersionInfo) baseResult);
			}

			@Override
			public void onError(BaseResult baseResult) {
				handleError((VersionInfo) baseResult);
			}
			
			@SuppressLint("ResourceAsColor") 
			public void updateVersionView(VersionInfo result) {
				// Any positive status shows the red new-version text. For example, status 1 gives
				// red, while 0 or a negative status gives the over_new_apk color.
				if (result.getStatus() > 0) {
					updateSubtitle.setText("有新版本");
					updateSubtitle
							.setTextColor(Color.RED);
				} else {
					updateSubtitle.setText("已是最新版");
					// From API 23 the two-argument getColor is used with a null theme. Older
					// devices use the single-argument form.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
						updateSubtitle
						.setTextColor(getResources().getColor(
								R.color.over_new_apk, null));
						
					}else{
						updateSubtitle
						.setTextColor(getResources().getColor(
								R.color.over_new_apk));
					}
					
				}
			}
			
			public void handleFail(VersionInfo result) {
			}

			public void handleError(VersionInfo result) {
			}
		});
	}

	
	/**
	 * Created on the main thread, so it runs there. Any message, whatever its what value, opens
	 * ThirdpartyActivity and finishes this screen.
	 */
	Handler exitHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent(SettingsActivity.this, ThirdpartyActivity.class);
			SettingsActivity.this.startActivity(intent);
			SettingsActivity.this.finish();
		}
	};
	
}
