/*
 * An Android screen for a quick-match feature. The user opts in through a start popup, and then a
 * server list of users is shown one card at a time. onCreate reads the stored join flag and, if it
 * is set, loadUsers inflates one card per user and shows the first. userList and cardViews are
 * kept in the same order, so index 0 of each is the shown user; "change" drops both heads and
 * greets the new head. "View" opens a contact popup for the head user and sends a friend request.
 * Joining and leaving go through joinQuickly and its callback, which update the stored flag and
 * the static joined field.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.CommonUtils;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.DoingPic;
import com.dradedex.app.model.EventCategory;
import com.dradedex.app.model.FeedUser;
import com.dradedex.app.model.HomePageData;
import com.dradedex.app.utils.AppDataDao;
import com.dradedex.app.utils.RankLevel;
import com.dradedex.app.view.CircleImageView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/*
 * 类说明：心动速配
 */
public class QuicklyHeartActivity extends BaseActivity implements OnClickListener {
    /**
     * Static, so its value is shared by every instance of this screen. onCreate resets it from
     * AppPrefs, and a join or leave result overwrites it. While it is false, every window focus
     * change reopens the start popup.
     */
    private static boolean joined = false;
    /**
     * Set to this activity; the anonymous callbacks use it, and openPersonInfo casts it back to
     * Activity.
     */
    private Context context;
    private ImageButton closeButton;
    private LinearLayout closeLayout;
    private LinearLayout feedbackLayout;
    private TextView copyQqText;
    private PopupWindow managerPopup;
    private TextView copyWechatText;
    private PopupWindow accountPopup;
    private ClipboardManager clipboardManager;
    private ImageView managerIcon;
    private LinearLayout titleBar;
    private LayoutInflater inflater;
    private RelativeLayout contentLayout;
    private Button startWechatBtn;
    private Button startQqBtn;
    /**
     * Holds one inflated card per loaded user, in userList order. It stays null until the first
     * successful load, and nextUser only reaches it after userList holds at least two users.
     */
    private ArrayList<View> cardViews;
    /**
     * Starts as an empty list, so the size checks in onClick and nextUser are false before any
     * load. After a load, the head is the user currently on screen.
     */
    private LinkedList<FeedUser> userList = new LinkedList<FeedUser>();
    private TextView infoText;
    private Button btnView;
    private Button btnChange;
    private Button btnReturn;
    private Button btnBreak;
    private Button btnConfirm;
    private PopupWindow startPopup;
    private Resources resources;
    private View wireView;
    /**
     * Read once in onCreate and sent as the account id when joining or leaving.
     */
    private int userId;
    private TextView wechatText;
    private TextView qqText;
    private LinearLayout wechatContent;
    private LinearLayout qqContent;
    private Intent intent;

	/* use for config the displayOption of imageloader */
    static DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.morentouxiang)
            .showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.morentouxiang)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quickly_heart);
        inflater = LayoutInflater.from(context);

        intent = getIntent();
        resources = getResources();
        userId = AppPrefs.getInstance().getUserId();
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        //判断是否已经加入
        joined = AppPrefs.getInstance().getSendHeart() == 1 ? true : false;
        // initViews has to run before loadUsers, because the load callbacks write to
        // contentLayout, btnChange and infoText.
        initViews();

        //如果已经加入，拉数据
        if (joined) {
            // Shows a blocking loading dialog; each of the load callbacks dismisses it.
            LoadingDialogHelper.showLoading(context, "正在获取数据，请稍候", false, null);
            loadUsers();
        }

        // The popups are built after the load is started. showContactInfo does nothing while
        // accountPopup is still null.
        initStartPopup();
        initAccountPopup();
        initManagerPopup();
    }

    private void loadUsers() {

        // All three callbacks cast the result to HomePageData.
        ServerApi.getSendHeartList(new ResultListener() {

            @Override
            public void onSuccess(BaseResult result) {
                showUsers((HomePageData) result);
            }

            @Override
            public void onError(BaseResult result) {
                showLoadError((HomePageData) result);
            }

            @Override
            public void onFail(BaseResult result) {
                showLoadFailure((HomePageData) result);
            }

            public void showUsers(HomePageData result) {
                // Each load builds a fresh card list, which replaces the old one.
                cardViews = new ArrayList<View>();
                //拿userlist
                userList = result.getUserList();

                //拿到有的游戏list
                AppDataDao appDataDao = new AppDataDao(context);
                // The game categories are read from local storage once per load and matched
                // against every user's events.
                List<EventCategory> categories = appDataDao.getGameCategories();

                //填充卡内容
                for (int i = 0; i < userList.size(); i++) {
                    final FeedUser user = userList.get(i);
                    View mCard = LayoutInflater.from(context).inflate(R.layout.item_quicklyheart, null);
                    ImageView bg_icon = (ImageView) mCard.findViewById(R.id.iv_bg_icon);
                    CircleImageView avatar = (CircleImageView) mCard.findViewById(R.id.iv_avatar);
                    ImageLoader.getInstance().displayImage(user.getAvatarFile(), avatar);
                    avatar.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // uId is a string, parsed to int when the avatar is tapped.
                            openPersonInfo(Integer.parseInt(user.getuId()));
                        }
                    });

                    TextView nickName = (TextView) mCard.findViewById(R.id.nick_name);
                    nickName.setText(user.getName());


                    ImageView sex = (ImageView) mCard.findViewById(R.id.iv_sex);
                    // Sex 0 clears the icon, 1 and 2 set the two drawables, and any other value
                    // leaves the layout's image.
                    if (user.getSex() == 0) {
                        sex.setImageBitmap(null);
                    } else if (user.getSex() == 1) {
                        sex.setImageResource(R.drawable.zhuye_man);
                    } else if (user.getSex() == 2) {
                        sex.setImageResource(R.drawable.zhuye_woman);
                    }

                    int rpLevel = RankLevel.getLevel(user.getRp());

                    TextView RP = (TextView) mCard.findViewById(R.id.tv_rp_value);

                    setRpLevel(RP, rpLevel);

                    // The latest picture is the one with the largest numeric picId. For example,
                    // ids "12", "40", "7" give max 12 at index 0, then 40 at index 1; 7 is
                    // smaller, so index 1 is used. Ids of 0 or less never beat the starting max of
                    // 0, so the card falls back to the avatar.
                    int latestPicIndex = -1;
                    if (user.getAlbumDetail() != null && user.getAlbumDetail().getPicList() != null) {
                        List<DoingPic> picList = user.getAlbumDetail().getPicList();
                        int max = 0;
                        for (int j = 0; j < picList.size(); j++) {
                            DoingPic thePic = picList.get(j);
                            if (max < Integer.parseInt(thePic.getPicId())) {
                                max = Integer.parseInt(thePic.getPicId());
                                latestPicIndex = j;
                            }
                        }
                    }
                    if (latestPicIndex != -1) {
                        ImageLoader.getInstance().displayImage(user.getAlbumDetail().getPicList().get(latestPicIndex).getFilePath(), bg_icon);
                    } else {
                        ImageLoader.getInstance().displayImage(user.getAvatarFile(), bg_icon);
                    }
                    //游戏
                    List<EventCategory> displayCategories = new ArrayList<EventCategory>();
                    LinearLayout eventIcons = (LinearLayout) mCard.findViewById(R.id.ll_games);
                    //先找到需要显示的游戏
                    for (EventCategory category : categories) {
                        // events is a comma-delimited string with commas at both ends. For
                        // example, ",3,7," matches cids 3 and 7, and the surrounding commas stop
                        // cid 3 from matching inside ",13,".
                        if (user.getEvents().contains("," + category.getCid() + ",")) {
                            displayCategories.add(category);
                        }
                    }

                    if (displayCategories.size() > 0) {
                        // One LayoutParams with a 15 px right margin is shared by every icon on
                        // this card.
                        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        for (int j = 0; j < displayCategories.size(); j++) {
                            EventCategory category = displayCategories.get(j);
                            layoutParams.rightMargin = 15;
                            View mItem = inflater.inflate(R.layout.item_quicklyheart_games, null);
                            ImageView imgview_item = (ImageView) mItem.findViewById(R.id.imgview_item);
                            String picUrl = category.getcPic();
                            ImageLoader.getInstance().displayImage(picUrl, imgview_item, avatarOptions);
                            eventIcons.addView(mItem, layoutParams);
                        }
                    }

                    cardViews.add(mCard);
                }
                // Old cards are cleared first. On an empty list the content area stays blank, no
                // greeting is sent, and only the dialog is closed.
                contentLayout.removeAllViews();
                if (userList.isEmpty()) {
                    LoadingDialogHelper.dismissLoading();
                    return;
                }
                //打招呼
                sendHeart();
                contentLayout.addView(cardViews.get(0));

                // The counter shows the users left after the current one; for example, 5 loaded
                // users give "换一换(4)".
                btnChange.setText("换一换(" + (userList.size() - 1) + ")");
                LoadingDialogHelper.dismissLoading();
                // Fills the contact popup with the first user's accounts.
                showContactInfo(userList.get(0));

            }

            public void showLoadError(HomePageData result) {
                // A server error shows its message inside the page, while a failure only shows a
                // toast.
                LoadingDialogHelper.dismissLoading();
                infoText.setVisibility(View.VISIBLE);
                infoText.setText(result.getErrorMsg());
            }

            public void showLoadFailure(HomePageData result) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfo(result.getErrorMsg());
            }
        });

    }

    public void openPersonInfo(int uid) {
        Intent intent = new Intent(context, PersonInfoActivity.class);
        // The uid is passed to PersonInfoActivity as a string extra named "uid".
        intent.putExtra("uid", "" + uid);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    /**
     * @方法说明：显示具体数据
     */
    private void showContactInfo(FeedUser user) {
        // Nothing to fill before initAccountPopup has built the views.
        if (accountPopup == null) return;
        // The divider wireView ends up visible only when both accounts are set. With WeChat set
        // and QQ empty, the first block shows it and the QQ block hides it. With WeChat empty, the
        // first block hides it and the QQ block does not show it again.
        if (TextUtils.isEmpty(user.getWeixin())) {
            wireView.setVisibility(View.GONE);
            wechatContent.setVisibility(View.GONE);
        } else {
            wireView.setVisibility(View.VISIBLE);
            wechatContent.setVisibility(View.VISIBLE);
            wechatText.setText(user.getWeixin());
        }

        if (TextUtils.isEmpty(user.getQq())) {
            wireView.setVisibility(View.GONE);
            qqContent.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(user.getWeixin())) {
                wireView.setVisibility(View.VISIBLE);
            }
            qqContent.setVisibility(View.VISIBLE);
            qqText.setText(user.getQq());
        }
    }

    public void setRpLevel(TextView RP, int rpLevel) {
        // Level 0 uses gray text, 1 and 5 each have their own background, and 2 to 4 share one.
        // Any other level changes only the text and keeps the layout's style.
        RP.setText("RP." + rpLevel);
        switch (rpLevel) {
            case 0:
                RP.setBackgroundResource(R.drawable.rp_level_0);
                RP.setTextColor(resources.getColor(R.color.color_font_gray));
                break;
            case 1:
                RP.setBackgroundResource(R.drawable.rp_level_1);
                RP.setTextColor(resources.getColor(R.color.white));

                break;
            case 2:
            case 3:
            case 4:
                RP.setBackgroundResource(R.drawable.rp_level_2);
                RP.setTextColor(resources.getColor(R.color.white));

                break;
            case 5:
                RP.setBackgroundResource(R.drawable.rp_level_3);
                RP.setTextColor(resources.getColor(R.color.white));
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!joined) {
            showStartPopup();
        }
    }

    public void initViews() {
        titleBar = (LinearLayout) findViewById(R.id.title);
        btnReturn = (Button) findViewById(R.id.btn_return);
        managerIcon = (ImageView) findViewById(R.id.iv_manager);
        btnView = (Button) findViewById(R.id.btn_view);
        btnChange = (Button) findViewById(R.id.btn_change);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        infoText = (TextView) findViewById(R.id.tv_info);
        btnReturn.setOnClickListener(this);
        managerIcon.setOnClickListener(this);
        btnView.setOnClickListener(this);
        btnChange.setOnClickListener(this);

    }

    // 初始化开始弹框
    private void initStartPopup() {
        // Break finishes the screen and confirm joins; both clicks go to onClick. The popup is
        // created focusable, so it takes key and touch input.
        View view = inflater.inflate(R.layout.quickly_heart_start_view, null);
        btnBreak = (Button) view.findViewById(R.id.btn_break);
        btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        startPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        startPopup.setOutsideTouchable(true);
        startPopup.setBackgroundDrawable(resources
                .getDrawable(R.color.light_transparent));
        btnBreak.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    // 显示开始弹框
    public void showStartPopup() {
        // Shown full-size below the title bar; the isShowing check keeps it from being shown
        // twice.
        if (startPopup != null && !startPopup.isShowing()) {
            startPopup.showAsDropDown(titleBar, 0, 0);
        }
    }

    private void initAccountPopup() {
        // The account TextViews are read back in onClick, so copying always uses the text last set
        // by showContactInfo.
        View view = inflater.inflate(R.layout.quickly_heart_account_view, null);
        closeButton = (ImageButton) view.findViewById(R.id.ib_close);
        copyWechatText = (TextView) view.findViewById(R.id.tv_copy_wechat);
        copyQqText = (TextView) view.findViewById(R.id.tv_copy_qq);
        wechatText = (TextView) view.findViewById(R.id.tv_account_wechat);
        qqText = (TextView) view.findViewById(R.id.tv_account_qq);
        startWechatBtn = (Button) view.findViewById(R.id.btn_start_wechat);
        startQqBtn = (Button) view.findViewById(R.id.btn_start_qq);
        wireView = view.findViewById(R.id.view_wire);
        wechatContent = (LinearLayout) view.findViewById(R.id.ll_content_wechat);
        qqContent = (LinearLayout) view.findViewById(R.id.ll_content_qq);
        copyWechatText.setOnClickListener(this);
        copyQqText.setOnClickListener(this);
        startWechatBtn.setOnClickListener(this);
        startQqBtn.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        accountPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        accountPopup.setOutsideTouchable(true);
        accountPopup.setBackgroundDrawable(resources
                .getDrawable(R.color.light_transparent));
    }

    // 显示联系方式弹框
    public void showAccountPopup() {
        if (accountPopup != null && !accountPopup.isShowing()) {
            accountPopup.showAsDropDown(titleBar, 0, 0);
        }
    }

    private void initManagerPopup() {
        View view = inflater.inflate(R.layout.quickly_heart_manager_view, null);
        closeLayout = (LinearLayout) view.findViewById(R.id.ll_close);
        feedbackLayout = (LinearLayout) view.findViewById(R.id.ll_feedback);
        closeLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        managerPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        managerPopup.setOutsideTouchable(true);
        managerPopup.setBackgroundDrawable(resources
                .getDrawable(R.color.light_transparent));
    }

    // 显示管理员模块弹框
    public void showManagerPopup() {
        if (managerPopup != null && !managerPopup.isShowing()) {
            managerPopup.showAsDropDown(titleBar, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // The activity and all three popups share this one listener, which dispatches by view id.
        switch (v.getId()) {
            case R.id.btn_return://返回
                // Result code 2 is set on every exit: return, break, the back key and a successful
                // leave.
                setResult(2);
                finish();
                break;
            case R.id.btn_change://换一换
                nextUser();
                break;
            case R.id.btn_view://查看账号
                // Runs only when a user is loaded. The friend request targets the head user, and
                // the null callback means its result is not handled.
                if (userList.size() != 0) {
                    showAccountPopup();
                    TCAgent.onEvent(context, "quickadd_check_ck");

                    //添加好友
                    int from = AppPrefs.getInstance().getUserId();
                    FeedUser user = userList.get(0);
                    ServerApi.addFriend(from, Integer.parseInt(user.getuId()), 0, null);
                }
                break;
            case R.id.btn_confirm://弹框点击确定
                joinQuickly(true);
                break;
            case R.id.ib_close://关闭账号弹框
                if (accountPopup != null && accountPopup.isShowing()) {
                    accountPopup.dismiss();
                }
                break;
            case R.id.btn_start_wechat:
                TCAgent.onEvent(context, "quickadd_wx_copy");

                // Type 0 is WeChat and type 1 is QQ. The buttons pass true to also open the app,
                // while the "copy" texts pass false.
                copyAccount(wechatText.getText().toString().trim(), 0, true);//微信号码
                break;
            case R.id.tv_copy_wechat:
                TCAgent.onEvent(context, "quickadd_wx_copyonly");
                copyAccount(wechatText.getText().toString().trim(), 0, false);//微信号码
                break;
            case R.id.btn_start_qq:
                TCAgent.onEvent(context, "quickadd_qq_copy");
                copyAccount(qqText.getText().toString().trim(), 1, true);//QQ号码
                break;
            case R.id.tv_copy_qq:
                TCAgent.onEvent(context, "quickadd_qq_copyonly");
                copyAccount(qqText.getText().toString().trim(), 1, false);//QQ号码
                break;
            case R.id.ll_close: //退出速配
                joinQuickly(false);
                break;
            case R.id.ll_feedback:
                startActivity(new Intent(this, UserFeedbackActivity.class));
                break;
            case R.id.btn_break:
                TCAgent.onEvent(context, "quickadd_info_quit");
                setResult(2);
                finish();
                break;
            case R.id.iv_manager: //管理员模块
                showManagerPopup();
                break;
        }
    }

    //换下一个
    private void nextUser() {
        // The event is logged even when the device is offline or on the last user.
        TCAgent.onEvent(context, "quickadd_next_ck");
        if (!CommonUtils.isNetWorkConnected(context)) {
            CommonToast.showInfo(resources.getString(R.string.network_unavailable));
        } else {
            // The last user always stays on screen; with a single user left, only the toast is
            // shown.
            if (userList.size() > 1) {
                TranslateAnimation animation = new TranslateAnimation(0, -5000, 0, 0);
                animation.setDuration(500);
                animation.setFillAfter(false);
                cardViews.get(0).startAnimation(animation);
                contentLayout.removeAllViews();

                // userList drops its head before showContactInfo, and cardViews drops its head
                // before sendHeart and addView, so both lists stay aligned. For example, 5 users
                // become 4 and the label reads "换一换(3)".
                userList.remove(0);
                btnChange.setText("换一换(" + (userList.size() - 1) + ")");

                showContactInfo(userList.get(0));

                cardViews.remove(0);
                sendHeart();
                contentLayout.addView(cardViews.get(0));

            } else {
                CommonToast.showInfo(getString(R.string.sendheart_last_info));
            }
        }
    }

    //打招呼
    public void sendHeart() {
        // Greets whoever is at the head of userList, which is the user now on screen.
        ServerApi.updateSendHeart(userList.get(0).getuId(),
                createHeartCallback());
    }

    private ResultListener<BaseResult> createHeartCallback() {
        // The greeting's result is ignored on every path.
        return new ResultListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {

            }

            @Override
            public void onError(BaseResult result) {

            }

            @Override
            public void onFail(BaseResult result) {

            }
        };
    }

    public void copyAccount(String account, int type, boolean isForward) {

        String name = null;
        if (type == 0) {
            name = "微信";
        } else {
            name = "QQ";
        }
        // If the shown text equals the not_write string resource, a toast is shown and nothing is
        // copied or opened.
        if (account.equals(getString(R.string.not_write))) {
            CommonToast.showInfo("该用户未填写" + name + "账号!");
            return;
        }
        // Uses the legacy android.text ClipboardManager, which only takes plain text.
        clipboardManager.setText(account);
        CommonToast.showInfo(" 好友" + name + "号已经复制!");


        if(isForward) {
            // startActivity throws ActivityNotFoundException when the target component is missing,
            // and the catch turns that into a "not installed" toast.
            try {
                Intent intent = new Intent();
                // Both apps are started through an explicit launcher component in a new task. For
                // QQ, the flags also reset the task if it is needed.
                if (type == 1) {
                    ComponentName componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setComponent(componentName);
                } else if (type == 0) {
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } catch (Exception e) {
                CommonToast.showInfo(getString(R.string.not_install) + name);
            }
        }

    }

    /**
     * 加入发布或退出
     */
    public void joinQuickly(final boolean isJoin) {

        // The loading text depends on the direction; every callback path dismisses the dialog.
        if (isJoin) {
            LoadingDialogHelper.showLoading(this, "正在加入...", false, null);
        } else {
            LoadingDialogHelper.showLoading(this, "正在退出...", false, null);
        }

        ServerApi.setSendHeart((long) userId, isJoin,
                createJoinCallback(isJoin));

    }

    private ResultListener<BaseResult> createJoinCallback(final boolean isJoin) {
        return new ResultListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                LoadingDialogHelper.dismissLoading();
                // Leaving stores 0 and finishes the screen. Joining stores 1, closes the start
                // popup and loads the list.
                if (!isJoin) {
                    AppPrefs.getInstance().setSendHeart(0);
                    setResult(2);
                    finish();
                } else {
                    AppPrefs.getInstance().setSendHeart(1);

                    if (startPopup != null && startPopup.isShowing()) {
                        startPopup.dismiss();
                    }
                    LoadingDialogHelper.showLoading(context, "正在获取数据，请稍候", false, null);
                    loadUsers();
                }
                // Set in both branches; it stops onWindowFocusChanged from reopening the start
                // popup. After a leave, the next onCreate re-reads it from AppPrefs.
                joined = true;
            }

            @Override
            public void onError(BaseResult result) {
                // The error message from the server is shown as a long toast.
                LoadingDialogHelper.dismissLoading();
                // On an error reply, joined stays false and the start popup stays open, so the
                // user can try again.
                CommonToast.showErrorLong(result.errmsg);
            }

            @Override
            public void onFail(BaseResult result) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showErrorLong(result.errmsg);
                // On a failure the start popup is closed and joined is set true, but no list
                // is fetched and the stored flag is not changed.
                joined = true;
                if (startPopup != null && startPopup.isShowing()) {
                    startPopup.dismiss();
                }
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with result 2 and returns without calling super. Other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(2);
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
