/*
 * Invite-friends screen that shows the user's invite code, lists invited friends and top inviters,
 * and lets the user copy the code or share an invite link. onCreate sets the flags, builds the
 * views, shows a loading dialog and calls loadData. The ServerApi.getInvite callback stores
 * homeUrl and avatarUrl, writes the code into inviteCodeView and fills the two RecyclerViews.
 * Every callback path closes the dialog through dismissLoadingIfDone, which waits on requestDone
 * and pageReady. Clicks copy the code from the TextView to the clipboard, and the share dialog
 * reads the URLs saved by the callback, so these stay null until a successful load.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dradedex.app.adapter.InviteExpertAdapter;
import com.dradedex.app.adapter.InviteFriendsAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.Integral;
import com.dradedex.app.model.InviteFriend;
import com.tendcloud.tenddata.TCAgent;

import java.util.LinkedList;

public class InvitefriendsActivity extends BaseActivity implements
        OnClickListener {

    private Context context;
    private Button returnButton;
    private Button inviteButton;
    private TextView inviteCodeView;

    private RecyclerView friendsList;
    private RecyclerView expertList;

    private TextView copyView;
    private TextView tipView;
    private RelativeLayout notifyLayout;
    private LinearLayout friendsLayout;
    private LinearLayout expertLayout;

    private InviteFriendsAdapter friendsAdapter;
    private InviteExpertAdapter expertAdapter;
    private String inviteCode;
    private String homeUrl;
    private String avatarUrl;
    private String shareContent;
    /**
     * System clipboard service, used for the invite code and for the share link.
     */
    private ClipboardManager clipboard;
    private LinearLayoutManager friendsLayoutManager;
    private LinearLayoutManager expertLayoutManager;

    // 两个标志都为 true 时才关闭加载框
    private boolean requestDone = false;
    /**
     * pageReady is set true in onCreate before the request starts, so in practice requestDone
     * alone decides when the dialog closes.
     */
    private boolean pageReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_invitefriends);
        context = this;
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // The flags are set before the dialog and request start, so a callback always sees
        // pageReady as true.
        requestDone = false;
        pageReady = true;

        initViews();

        // The dialog goes up before loadData, so every callback path must dismiss it.
        LoadingDialogHelper.showLoading(this, "正在获取数据，请稍候", false, null);

        loadData();
    }

    private void initViews() {
        returnButton = (Button) findViewById(R.id.btn_return);
        inviteButton = (Button) findViewById(R.id.btn_invite);
        copyView = (TextView) findViewById(R.id.tv_copy);
        inviteCodeView = (TextView) findViewById(R.id.tv_inviteCode);
        tipView = (TextView) findViewById(R.id.tv_tip);
        friendsList = (RecyclerView) findViewById(R.id.rv_friends_list);
        expertList = (RecyclerView) findViewById(R.id.rv_invite_expert_list);

        notifyLayout = (RelativeLayout) findViewById(R.id.rl_notify);
        friendsLayout = (LinearLayout) findViewById(R.id.ll_friends);
        expertLayout = (LinearLayout) findViewById(R.id.ll_invite_expert);

        inviteButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);

        copyView.setOnClickListener(this);
        // setFlags replaces all of the paint's flags with underline alone, rather than adding
        // underline to the existing ones.
        copyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        friendsLayoutManager = new LinearLayoutManager(friendsList.getContext());
        friendsLayoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure lets each list take the height of its rows instead of a fixed viewport.
        friendsLayoutManager.setAutoMeasureEnabled(true);
        friendsList.setLayoutManager(friendsLayoutManager);
        friendsList.setHasFixedSize(true);
        // With nested scrolling off, neither list scrolls on its own; drags go to the surrounding
        // layout.
        friendsList.setNestedScrollingEnabled(false);

        expertLayoutManager = new LinearLayoutManager(expertList.getContext());
        expertLayoutManager.setSmoothScrollbarEnabled(true);
        expertLayoutManager.setAutoMeasureEnabled(true);
        expertList.setLayoutManager(expertLayoutManager);
        expertList.setHasFixedSize(true);
        expertList.setNestedScrollingEnabled(false);
    }

    private void loadData() {
        // Each of the three callbacks sets requestDone before dismissing, so the dialog closes on
        // success, error and failure alike.
        ServerApi.getInvite(AppPrefs.getInstance().getUserId(),
                new ResultListener<Integral>() {
                    @Override
                    public void onError(Integral result) {
                        handleError(result);
                    }

                    @Override
                    public void onFail(Integral result) {
                        handleFail(result);
                    }

                    @Override
                    public void onSuccess(Integral result) {
                        onDataLoaded(result);
                    }

                    private void onDataLoaded(Integral integral) {
                        requestDone = true;
                        homeUrl = integral.getHome_url();
                        avatarUrl = integral.getAvatarfile();

                        inviteCode = integral.getInvite();
                        // The copy and share actions read the code back from this TextView, not
                        // from inviteCode.
                        inviteCodeView.setText(inviteCode);
                        shareContent = integral.getShareContent();
                        LinkedList<InviteFriend> inviteList = integral.getInviteList();
                        LinkedList<InviteFriend> rankList = integral.getRankList();

                        // The server's description replaces the tip text only when it is
                        // non-empty; otherwise the layout's own tip stays.
                        if (!TextUtils.isEmpty(integral.getDescription())) {
                            tipView.setText(integral.getDescription());
                        }

                        // 初始化邀请好友界面
                        if(null != inviteList && inviteList.size() > 0) {
                            notifyLayout.setVisibility(View.GONE);
                            friendsList.setVisibility(View.VISIBLE);
                            // getInviteList() is called again here and gives the adapter the same
                            // data that inviteList was tested on.
                            friendsAdapter = new InviteFriendsAdapter(
                                    context,
                                    integral.getInviteList());
                            friendsList.setAdapter(friendsAdapter);
                        }else{
                            notifyLayout.setVisibility(View.VISIBLE);
                            friendsList.setVisibility(View.GONE);
                        }
                        // 初始化邀请达人界面
                        if (null != rankList && rankList.size() > 0) {
                            expertLayout.setVisibility(View.VISIBLE);
                            expertAdapter = new InviteExpertAdapter(context, rankList);
                            expertList.setAdapter(expertAdapter);
                        } else {
                            expertLayout.setVisibility(View.GONE);
                        }

                        // Dismissal comes last, so the dialog covers the screen while the views
                        // are being filled.
                        dismissLoadingIfDone();
                    }

                    // Error and failure are handled the same way: mark the request done, close the
                    // dialog and show the server's message, leaving both lists in their layout
                    // state.
                    private void handleError(Integral integral) {
                        requestDone = true;
                        dismissLoadingIfDone();
                        CommonToast.showInfoLong(integral.getErrorMsg());
                    }

                    private void handleFail(Integral integral) {
                        requestDone = true;
                        dismissLoadingIfDone();
                        CommonToast.showInfoLong(integral.getErrorMsg());
                    }
                });
    }

    /**
     * The dialog closes only when both flags are true; if either is false the call does nothing.
     */
    private void dismissLoadingIfDone()
    {
        if(requestDone && pageReady)
        {
            LoadingDialogHelper.dismissLoading();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on ACTION_DOWN finishes the screen and consumes the event; every other key goes to
        // the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // Invite copies the code to the clipboard before opening the share dialog, so it can
            // be pasted after sharing.
            case R.id.btn_invite:
                /**
                 * 统计 邀请好友 发送
                 */
                TCAgent.onEvent(this, "bonus_invite_send");

                // Before the data loads, this copies whatever text the layout gives
                // inviteCodeView.
                clipboard.setText(inviteCodeView.getText().toString());
                showShareDialog();
                break;
            case R.id.btn_return:
                finish();
                break;
            case R.id.tv_copy:
                clipboard.setText(inviteCodeView.getText().toString());
                CommonToast.showInfoLong(getString(R.string.copu_invite_code));
                break;
        }
    }

    private void showShareDialog() {
        // ShareSDK is initialized every time the dialog opens, before OnekeyShare is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle("送你50积分，100%换Q币！");
        // titleUrl是标题的网络链接
        oks.setTitleUrl(homeUrl);
        // text是分享文本
        oks.setText("大神、女神都在这送心互赞，快来一起high！");
        // The avatar URL and home URL come from the last successful load and are null if none has
        // happened.
        oks.setImageUrl(avatarUrl);
        oks.setUrl(homeUrl);
        // Adds a custom entry to the share panel; tapping it copies homeUrl to the clipboard
        // instead of sharing.
        oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_compose_inverse),
                "复制链接", new OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    @Override
                    public void onClick(View v) {
                        clipboard.setText(homeUrl);
                        CommonToast.showInfoLong(getString(R.string.copy_invite_link));
                    }
                });
        // 启动分享GUI
        oks.show(this);
    }
}
