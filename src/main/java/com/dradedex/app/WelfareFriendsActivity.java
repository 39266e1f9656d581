/*
 * Shows the user's invite code and a description of a red-packet reward, and lets the user copy
 * the code or share an invite link. Two server requests feed the screen. getInvite fills in the
 * code, home URL, avatar and share text, and getTasks, made only when the launching Intent has no
 * money extra, finds the reward amount. The flags inviteLoaded and recordLoaded let each callback
 * close the shared loading dialog once both answers are in, whether they succeeded or not.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.Integral;
import com.dradedex.app.model.WelfareData;
import com.dradedex.app.model.WelfareDataDetail;
import com.dradedex.app.view.RichTextView;
import com.tendcloud.tenddata.TCAgent;

public class WelfareFriendsActivity extends BaseActivity implements OnClickListener {
	private String money;
	private Button returnButton;
	private Button inviteButton;
	private RichTextView descView;
	private TextView copyView;
	private TextView inviteCodeView;
	private String homeUrl;
	private ClipboardManager clipboard;
	private String shareContent;
	private String avatarUrl;
	private String inviteCode;
	private WelfareData recordData;
	private boolean inviteLoaded = false;
	/**
	 * Completion flags for the two requests; dismissLoadingIfReady needs both to be true, and each
	 * is set on success, error and fail alike.
	 */
	private boolean recordLoaded = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welfarefriends);
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		Intent intent = getIntent();
		money = intent.getStringExtra("money");
		// With a money extra the amount is shown at once and no records are fetched, so
		// recordLoaded starts out true. Without it, the records are requested and the flag waits
		// for their callback.
		if (TextUtils.isEmpty(money)) {
			inviteLoaded = false;
			recordLoaded = false;
			loadRecords();
		} else {
			inviteLoaded = false;
			recordLoaded = true;
		}
		initViews();
		// The dialog opened here is closed only by dismissLoadingIfReady, once both requests have
		// answered.
		LoadingDialogHelper.showLoading(this, "正在获取数据，请稍候", false, null);
		loadInviteInfo();
	}
	
	private void loadInviteInfo() {
		// Both onCreate and onResume call this, so the invite data is fetched again every time the
		// activity comes back to the front.
		ServerApi.getInvite(AppPrefs.getInstance().getUserId(), new ResultListener<Integral>() {

			@Override
			public void onError(Integral result) {
				handleInviteError(result);
			}
			
			@Override
			public void onFail(Integral result) {
				handleInviteFail(result);
			}
			
			@Override
			public void onSuccess(Integral result) {
				handleInviteSuccess(result);
			}
			
			public void handleInviteSuccess(Integral result) {
				inviteLoaded = true;
				homeUrl = result.getHome_url();
				avatarUrl = result.getAvatarfile();
				inviteCode = result.getInvite();
				// inviteCodeView is bound in initViews, which onCreate runs before the first
				// request.
				inviteCodeView.setText(inviteCode);
				shareContent = result.getShareContent();
				dismissLoadingIfReady();
			}
			
			public void handleInviteError(Integral result) {
				inviteLoaded = true;
				dismissLoadingIfReady();
				CommonToast.showInfoLong(result.getErrorMsg());
			}
			
			public void handleInviteFail(Integral result) {
				inviteLoaded = true;
				dismissLoadingIfReady();
				CommonToast.showInfoLong(result.getErrorMsg());
			}
			
		});
		
		
	}
	
	private void loadRecords() {
		ServerApi.getTasks(new ResultListener<WelfareData>() {
			
			@Override
			public void onError(WelfareData result) {
				handleRecordError(result);
			}
			
			@Override
			public void onFail(WelfareData result) {
				handleRecordFail(result);
			}
			
			@Override
			public void onSuccess(WelfareData result) {
				handleRecordSuccess(result);
			}
			
			public void handleRecordSuccess(WelfareData result) {
				recordLoaded = true;
				recordData = result;
				if (result != null) {
					if (result.getDataDetails() != null && result.getDataDetails().size() > 0) {
						int size = result.getDataDetails().size();
						for (int i = 0; i < size; i++) {
							WelfareDataDetail detail = result.getDataDetails().get(i);
							String type = detail.getMoneytypecategory();
							// The details are scanned in order, and the first one whose category
							// parses to 1 is taken; a category that is not numeric makes parseInt
							// throw.
							if (!TextUtils.isEmpty(type) && Integer.parseInt(type) == 1) {
								// The amount is the text from the first '{' through the first '}',
								// braces included; for example, the description "get {5} now"
								// gives money "{5}". If either brace is missing, the substring
								// call throws.
								money = detail.getMoneytypedes().substring(detail.getMoneytypedes().indexOf("{"),
										detail.getMoneytypedes().indexOf("}") + 1);
								descView.setText("给好友发一个 " + money + " 元的拼手气红包");
								break;
							}
						}
					}
				}
				dismissLoadingIfReady();
			}
			
			public void handleRecordError(WelfareData result) {
				recordLoaded = true;
				CommonToast.showInfoLong(result.getErrorMsg());
				dismissLoadingIfReady();
			}
			
			public void handleRecordFail(WelfareData result) {
				recordLoaded = true;
				CommonToast.showInfoLong(result.getErrorMsg());
				dismissLoadingIfReady();
			}
			
		});
	}
	
	/**
	 * Called from all six callbacks, so the dialog closes when the second of the two answers
	 * arrives, in either order.
	 */
	private void dismissLoadingIfReady() {
		if (inviteLoaded && recordLoaded) {
			LoadingDialogHelper.dismissLoading();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadInviteInfo();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_return:
				finish();
				break;
			case R.id.tv_copy:
				// Copies whatever the code view currently shows, which is its layout text until
				// the invite request succeeds.
				clipboard.setText(inviteCodeView.getText().toString());
				CommonToast.showInfoLong(getString(R.string.copu_invite_code));
				break;
			case R.id.btn_invite:
				// Records an analytics event, copies the invite code, then opens the share sheet.
				TCAgent.onEvent(this, "bonus_invite_send");
				clipboard.setText(inviteCodeView.getText().toString());
				shareInvite();
				break;
			default:
				break;
		}
	}
	
	private void initViews() {
		returnButton = (Button) findViewById(R.id.btn_return);
		inviteButton = (Button) findViewById(R.id.btn_invite);
		descView = (RichTextView) findViewById(R.id.tv_desc);
		copyView = (TextView) findViewById(R.id.tv_copy);
		inviteCodeView = (TextView) findViewById(R.id.tv_inviteCode);
		if (!TextUtils.isEmpty(money)) {
			descView.setText("给好友发一个 " + money + " 元的拼手气红包");
		}
		inviteButton.setOnClickListener(this);
		returnButton.setOnClickListener(this);
		copyView.setOnClickListener(this);
	}
	
	/**
	 * Shares the home URL with a fixed title and text and the user's avatar as the image, and the
	 * custom entry copies the home URL rather than the code. Before the invite request succeeds,
	 * homeUrl and avatarUrl are still null.
	 */
	private void shareInvite() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle("送你50积分，100%换Q币！");
		oks.setTitleUrl(homeUrl);
		oks.setText("大神、女神都在这送心互赞，快来一起high！");
		oks.setImageUrl(avatarUrl);
		oks.setUrl(homeUrl);
		oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(), R.drawable.ic_compose_inverse), "复制链接",
				new OnClickListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				clipboard.setText(homeUrl);
					
				CommonToast.showInfoLong(getString(R.string.copy_invite_link));
			
					
					
				}
			});
		oks.show(this);
	}
	
}
