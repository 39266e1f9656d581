/*
 * Shows a confirmation screen with a close control, three share icons and an invite button. Each
 * share icon initialises ShareSDK and posts a fixed title, text and link to one platform: WeChat
 * chat, WeChat Moments or QQ. The invite button asks the server for the user's friend ids and
 * sends each friend the same text chat message through the Easemob chat manager. After that it
 * swaps the invite button for the already-invited button. Both the close control and the back key
 * finish the activity.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.FriendListResult;
import com.tendcloud.tenddata.TCAgent;

/**
 * Every clickable view registers this activity as its listener in initViews, so onClick dispatches
 * on the view id.
 */
@SuppressLint("NewApi")
public class FaBuSuceessActivity extends BaseActivity implements View.OnClickListener {

	/** 关闭 */
	private TextView tvClose;
	/** 微信 */
	private ImageView ivWechat;
	/** 微信好友 */
	private ImageView ivWechatFriend;
	/** QQ好友 */
	private ImageView ivQqFriend;
	/** 立即邀请 */
	private Button btnInvite;
	/** 已发出邀请 */
	private Button btnInviteAlready;

	/**
	 * Points at the activity itself once onCreate has run; the share calls and the analytics
	 * events use it.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fabusuccess);
		this.context = this;
		// This runs after setContentView because findViewById only finds views in the layout that
		// is already inflated.
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		tvClose = (TextView) findViewById(R.id.tv_close);
		tvClose.setOnClickListener(this);
		ivWechat = (ImageView) findViewById(R.id.iv_wechat);
		ivWechat.setOnClickListener(this);
		ivWechatFriend = (ImageView) findViewById(R.id.iv_wechatfriend);
		ivWechatFriend.setOnClickListener(this);
		ivQqFriend = (ImageView) findViewById(R.id.iv_qqfriend);
		ivQqFriend.setOnClickListener(this);
		btnInvite = (Button) findViewById(R.id.btn_invite);
		btnInvite.setOnClickListener(this);
		btnInviteAlready = (Button) findViewById(R.id.btn_invitealready);
		// onClick has no case for this button's id, so tapping it does nothing.
		btnInviteAlready.setOnClickListener(this);
	}

	/** 截获back键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's ACTION_DOWN finishes the screen; every other key event goes to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_close:// 关闭
			finish();
			break;
		case R.id.iv_wechat:// 分享微信
			shareToWechat();
			break;
		case R.id.iv_wechatfriend:// 分享到微信朋友圈
			shareToWechatMoments();
			break;
		case R.id.iv_qqfriend:// 分享到QQ
			shareToQq();
			break;
		case R.id.btn_invite:
			// The event is logged before the request starts, so it is counted even when the friend
			// list never arrives.
			TCAgent.onEvent(context, "friendNotice");
			inviteFriends();
			break;
		}
	}

	private void inviteFriends() {
		// Every callback casts its result to FriendListResult. The error and fail handlers are
		// empty, so on failure the invite button stays visible and can be tapped again.
		ServerApi.getFriendIds(new ResultListener() {
			@Override
			public void onSuccess(BaseResult ret) {
				handleSuccess((FriendListResult) ret);
			}

			@Override
			public void onError(BaseResult result) {
				handleError((FriendListResult) result);
			}

			@Override
			public void onFail(BaseResult result) {
				handleFail((FriendListResult) result);
			}

			public void handleSuccess(FriendListResult ret) {
				// An empty friend list sends nothing and leaves both buttons as they were. For
				// example, three friend ids send three messages and then swap the buttons.
				if (ret.getFriends().size() > 0) {
					for (int i = 0; i < ret.getFriends().size(); i++) {
						// Each friend id becomes the recipient by concatenation with "".
						sendInviteMessage("我正在参与“大神鉴定”，从发现页进来鉴定一下吧~", ""
								+ ret.getFriends().get(i));
					}
					// The buttons are swapped once the loop has issued a send to every friend,
					// whatever those sends later report.
					btnInvite.setVisibility(View.GONE);
					btnInviteAlready.setVisibility(View.VISIBLE);
				}
			}

			public void handleError(FriendListResult result) {
			}

			public void handleFail(FriendListResult result) {
			}
		});
	}

	public void shareToQq() {
		// The SDK is initialised on every share, before the platform is looked up.
		ShareSDK.initSDK(context);
		Platform platform = ShareSDK.getPlatform(QQ.NAME);
		QQ.ShareParams shareParams = new QQ.ShareParams();
		shareParams.setTitle("点击下载心加");
		shareParams
				.setTitleUrl("http://blog.example/s/download.html");
		shareParams.setText("text");
		platform.share(shareParams);
	}

	public void shareToWechat() {
		ShareSDK.initSDK(context);
		Platform platform = ShareSDK.getPlatform(Wechat.NAME);
		Wechat.ShareParams shareParams = new Wechat.ShareParams();
		shareParams.setShareType(2);
		shareParams.setTitle("Title");
		shareParams
				.setText("点击下载心加http://blog.example/s/download.html");
		shareParams
				.setImageUrl("https://www.baidu.com/img/bd_logo1.png");
		platform.share(shareParams);
	}

	public void shareToWechatMoments() {
		ShareSDK.initSDK(context);
		Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
		WechatMoments.ShareParams shareParams = new WechatMoments.ShareParams();
		shareParams.setShareType(2);
		shareParams.setTitle("Title点击下载心加http://blog.example/s/download.html");
		shareParams.setText("Text点击下载心加http://blog.example/s/download.html");
		shareParams.setImageUrl("https://www.baidu.com/img/bd_logo1.png");
		platform.share(shareParams);
	}

	/**
	 * The body text is taken from the text parameter, and toUid is both the recipient and the
	 * conversation key. The message is added to the local conversation before sending, so it shows
	 * in history whatever the send result. All callback outcomes are ignored.
	 */
	public void sendInviteMessage(String text, String toUid) {
        // The event is logged once per message, so inviting five friends logs it five times.
        TCAgent.onEvent(context, "match_hi_ck");
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(text);
        message.addBody(txtBody);
        message.setReceipt(toUid);
        // The conversation is looked up by the same id the message is addressed to, so the invite
        // appears in that friend's chat thread.
        EMConversation conversation = EMChatManager.getInstance().getConversation(toUid);
        conversation.addMessage(message);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {

            }

        });
 }

}
