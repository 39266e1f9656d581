package com.dradedex.app;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.task.QqTokenStore;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.DoingPic;
import com.dradedex.app.model.RewardPicList;
import com.dradedex.app.model.WelfareMoney;
import com.dradedex.app.fragment.BaseFragment;
import com.dradedex.app.utils.BitmapUtils;
import com.dradedex.app.utils.CacheKeys;
import com.dradedex.app.utils.NotificationUtils;
import com.dradedex.app.utils.ObjectFiles;
import com.dradedex.app.utils.OverlayWindow;
import com.dradedex.app.view.CircleImageView;
import com.dradedex.app.view.CountView;
import com.tendcloud.tenddata.TCAgent;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    private static  boolean myFragmentFlag = true;
    public static int picCount = 0;//图册照片数量
    private static LinkedList<DoingPic> picList =  new LinkedList<DoingPic>();
    public static MyFragment instance;
    /**
     * These display options are shared by every album photo load in refreshPictureViews.
     */
    static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.morentouxiang)
            .showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.morentouxiang)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private Resources resources;
    private LayoutInflater layoutInflater;
    private Button settingsButton;
    private LinearLayout.LayoutParams iconLayoutParams;

    private WelfareMoney userInfo;

    private float totalMoney;//零钱总额
    private float realMoney;//可用现金
    private float verifyingMoney;//审核中金额

    /**
     * User info panel
     */
    private LinearLayout unloginLayout;
    private LinearLayout accessibilityLayout;
    private RelativeLayout loginLayout;
    private TextView nickNameText;
    private TextView messageBadgeText;
    private ImageView sexImage;
    private ImageView signImage;
    private TextView userIdText;
    private CircleImageView avatarImage;
    private RelativeLayout accountMoneyLayout;
    private RelativeLayout checkMoneyLayout;
    private RelativeLayout moneyCountLayout;
    private RelativeLayout orderLayout;
    private RelativeLayout inviteLayout;
    private RelativeLayout exchangeLayout;
    private RelativeLayout messageLayout;
    private RelativeLayout settingLayout;
    private RelativeLayout accessibilityStatusLayout;
    private CountView totalMoneyView;//余额
    private CountView accountMoneyView;//可用余额
    private CountView checkMoneyView;//未审核金额

    private int unreadCount = 0;

    private ImageLoadingListener imageLoadingListener = new FadeInImageListener();

    /**
     * 性别图标
     */
    private int[] sexIcons = {R.drawable.zhuye_man, R.drawable.zhuye_woman};


    int userId;

    //图册图片
    private List<ImageView> pictureViews = new ArrayList<ImageView>();
    private String hintText = "<点击添加按钮，长按照片可修改";


    /**
     * Handler 消息类型
     */
    private final int msgRefreshInfo = 0;
    private final int msgNone = 1;
    private final int msgOpenAppDetails = 3;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgRefreshInfo:
                    loadUserInfo();
                    break;
                // msgNone is handled but does nothing.
                case msgNone:
                    break;
                case msgOpenAppDetails:
                    openAppDetails(appContext);
                    break;
            }
        }
    };

    private  static Context  appContext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // appContext and instance are static, and each onCreateView repoints them to the newest
        // activity and fragment. The handler's delayed settings call reads appContext when it
        // fires.
        appContext =  getActivity();
        instance = this;
        resources = appContext.getResources();
        layoutInflater = LayoutInflater.from(appContext);
        View  view = inflater.inflate(R.layout.fragment_my,
                container, false);

        bindViews(view);
        showCachedUserInfo();
        return view;
    }


    private void bindViews(View view) {
        settingsButton=(Button)view.findViewById(R.id.btn_shezhi);
        unloginLayout = (LinearLayout) view.findViewById(R.id.ll_unlogin);
        sexImage = (ImageView) view.findViewById(R.id.sex);
        loginLayout = (RelativeLayout) view.findViewById(R.id.rl_login);
        nickNameText = (TextView) view.findViewById(R.id.nick_name);
        userIdText = (TextView) view.findViewById(R.id.tv_user_id);
        avatarImage = (CircleImageView) view.findViewById(R.id.iv_avatar);
        moneyCountLayout = (RelativeLayout) view.findViewById(R.id.ll_money_count);
        accessibilityLayout = (LinearLayout) view.findViewById(R.id.ll_open_accessibility);
        accountMoneyLayout = (RelativeLayout) view.findViewById(R.id.rl_account_money);
        checkMoneyLayout = (RelativeLayout) view.findViewById(R.id.rl_eheck_money);
        accessibilityStatusLayout = (RelativeLayout) view.findViewById(R.id.rl_accessibility_status);
        orderLayout = (RelativeLayout) view.findViewById(R.id.rl_order);
        inviteLayout = (RelativeLayout) view.findViewById(R.id.rl_invite);
        exchangeLayout = (RelativeLayout) view.findViewById(R.id.rl_exchange);
        messageLayout = (RelativeLayout) view.findViewById(R.id.rl_message);
        settingLayout = (RelativeLayout) view.findViewById(R.id.rl_setting);

        totalMoneyView = (CountView) view.findViewById(R.id.tv_money_count);
        accountMoneyView = (CountView) view.findViewById(R.id.tv_account_money);
        checkMoneyView = (CountView) view.findViewById(R.id.tv_check_money);
        messageBadgeText = (TextView) view.findViewById(R.id.img_message);
        signImage = (ImageView) view.findViewById(R.id.iv_mine_sign);
        pictureViews.clear();
        for (int id : new int[]{R.id.touxiang_iv1, R.id.touxiang_iv2, R.id.touxiang_iv3, R.id.touxiang_iv4}) {
            pictureViews.add((ImageView) view.findViewById(id));
        }

        settingsButton.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        unloginLayout.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        moneyCountLayout.setOnClickListener(this);
        accountMoneyLayout.setOnClickListener(this);
        checkMoneyLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        exchangeLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        signImage.setOnClickListener(this);
        accessibilityLayout.setOnClickListener(this);

        // The icon is 36 dp square, but leftMargin is set in raw pixels, not dp.
        iconLayoutParams = new LinearLayout.LayoutParams(OverlayWindow.dpToPx(appContext, 36.0F), OverlayWindow.dpToPx(appContext, 36.0F));
        iconLayoutParams.leftMargin = 10;
    }


    /**
     * Load the user's money summary from the server.
     */
    private boolean isLoadingUserInfo = false;

    private void loadUserInfo() {
        // The flag stops overlapping requests. Every outcome clears it, including success with
        // null data, so the next resume can load again.
        if (!isLoadingUserInfo) {
            isLoadingUserInfo = true;

            ServerApi.getSpaceMoney(new ResultListener() {

                @Override
                public void onSuccess(BaseResult result) {
                    // Each cast assumes the result is a WelfareMoney; any other subtype throws
                    // ClassCastException.
                    handleSuccess((WelfareMoney) result);
                }

                @Override
                public void onFail(BaseResult result) {
                    handleFail((WelfareMoney) result);
                }

                @Override
                public void onError(BaseResult result) {
                    handleError((WelfareMoney) result);
                }

                public void handleSuccess(WelfareMoney data) {

                    if (data != null) {
                        userInfo = data;
                        totalMoneyView.animateNumber(data.getTotalmoney());
                        accountMoneyView.animateNumber(data.getRealmoney());
                        checkMoneyView.animateNumber(data.getVerifyingmoney());

                        totalMoney = data.getTotalmoney();
                        realMoney = data.getRealmoney();
                        verifyingMoney = data.getVerifyingmoney();
                        //保持每一次用户数据的记录
                        ObjectFiles.saveTaskRecord(CacheKeys.WELFARE_MONEY, data);

                        //判断签到状态
                        if (data.getSign_status() == 0) {
                            // A sign_status of 0 shows the not-yet-signed icon. Any other value
                            // counts as signed.
                            signImage.setImageResource(R.drawable.icon_mine_chickin);
                        } else {
                            signImage.setImageResource(R.drawable.icon_mine_chickin_ok);
                        }

                    }
                    isLoadingUserInfo = false;


                }

                public void handleError(WelfareMoney data) {

                    isLoadingUserInfo = false;
                    // data must be non-null here, because getErrorMsg is called on it directly.
                    CommonToast.showInfoLong(data.getErrorMsg());
                }

                public void handleFail(WelfareMoney data) {

                    isLoadingUserInfo = false;
                    CommonToast.showInfoLong(data.getErrorMsg());
                }
            });
        }
    }

    public void refreshUnreadCount() {
        // When chat is not logged in, the badge is left in whatever state it was last given.
        if(EMChat.getInstance().isLoggedIn()){
            try {
                // If the lookup throws, unreadCount keeps its previous value and the badge shows
                // that old count.
                unreadCount = EMChatManager.getInstance().getConversation("98").getUnreadMsgCount();
            } catch (Exception e) {

            }

            if(unreadCount > 0){
                messageBadgeText.setVisibility(View.VISIBLE);
                messageBadgeText.setText(""+unreadCount);
            }
            else{
                messageBadgeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Show the last cached money figures
     */
    private void showCachedUserInfo() {
        // A null record means nothing is cached yet. The counters then keep their layout defaults
        // until loadUserInfo succeeds.
        final WelfareMoney cachedMoney = ObjectFiles.loadTaskRecord(CacheKeys.WELFARE_MONEY);
        if(cachedMoney != null){
            totalMoney = cachedMoney.getTotalmoney();
            realMoney = cachedMoney.getRealmoney();
            verifyingMoney = cachedMoney.getVerifyingmoney();
            totalMoneyView.animateNumber(totalMoney);
            accountMoneyView.animateNumber(realMoney);
            checkMoneyView.animateNumber(verifyingMoney);
        }
    }

    /***********************************************************************************************
     * 刷新图册显示的图片
     * @param count 照片数量
     *
     */
    private void refreshPictureViews(int count) {
        // count is the number of photos. For 0 to 3, the first count slots show photos, slot count shows
        // the add button and later slots are hidden. For example, 2 gives photos in slots 0 and 1,
        // the add button in slot 2, and slot 3 onward hidden. At 4 every slot shows a photo.
        // Values above 4 match no case and leave the views as they were.
        switch (count) {
            case 0:
                //分类讨论
                for (int i = 0; i < pictureViews.size(); i++) {
                    if (i == 0) {
                        pictureViews.get(i).setVisibility(View.VISIBLE);
                        pictureViews.get(i).setImageResource(R.drawable.jiahao);
                        pictureViews.get(i).setLongClickable(false);
                        pictureViews.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openPictureSelector();
                            }
                        });
                    } else {
                        pictureViews.get(i).setVisibility(View.GONE);
                    }
                }
                break;
            case 1:
                //分类讨论
                for (int i = 0; i < pictureViews.size(); i++) {
                    if (i <= 1) {
                        if (i == 0) {
                            pictureViews.get(i).setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(picList.get(i).getPic(), pictureViews.get(i), displayOptions);
                            final int pos = i;//在onClick中使用非final i 会报错
                            pictureViews.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showBigPicture(pos);
                                }
                            });
                            pictureViews.get(i).setLongClickable(true);
                            pictureViews.get(i).setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    openPictureDelete(pos);
                                    return true;
                                }
                            });
                        } else {
                            pictureViews.get(i).setVisibility(View.VISIBLE);
                            pictureViews.get(i).setImageResource(R.drawable.jiahao);
                            pictureViews.get(i).setLongClickable(false);
                            pictureViews.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openPictureSelector();
                                }
                            });
                        }
                    } else {
                        pictureViews.get(i).setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                //分类讨论
                for (int i = 0; i < pictureViews.size(); i++) {
                    if (i <= 2) {
                        if (i <= 1) {
                            pictureViews.get(i).setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(picList.get(i).getPic(), pictureViews.get(i), displayOptions);
                            final int pos = i;
                            pictureViews.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showBigPicture(pos);
                                }
                            });
                            pictureViews.get(i).setLongClickable(true);
                            pictureViews.get(i).setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    openPictureDelete(pos);
                                    return true;
                                }
                            });
                        } else {
                            pictureViews.get(i).setVisibility(View.VISIBLE);
                            pictureViews.get(i).setImageResource(R.drawable.jiahao);
                            pictureViews.get(i).setLongClickable(false);
                            pictureViews.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openPictureSelector();
                                }
                            });
                        }
                    } else {
                        pictureViews.get(i).setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
                //分类讨论
                for (int i = 0; i < pictureViews.size(); i++) {
                    if (i <= 3) {
                        if (i <= 2) {
                            pictureViews.get(i).setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(picList.get(i).getPic(), pictureViews.get(i), displayOptions);
                            final int pos = i;
                            pictureViews.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showBigPicture(pos);
                                }
                            });
                            pictureViews.get(i).setLongClickable(true);
                            pictureViews.get(i).setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    openPictureDelete(pos);
                                    return true;
                                }
                            });
                        } else {
                            pictureViews.get(i).setVisibility(View.VISIBLE);
                            pictureViews.get(i).setImageResource(R.drawable.jiahao);
                            pictureViews.get(i).setLongClickable(false);
                            pictureViews.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openPictureSelector();
                                }
                            });
                        }
                    } else {
                        pictureViews.get(i).setVisibility(View.GONE);
                    }
                }
                break;
            case 4:
                //分类讨论
                for (int i = 0; i < pictureViews.size(); i++) {
                    pictureViews.get(i).setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(picList.get(i).getPic(), pictureViews.get(i), displayOptions);
                    final int pos = i;
                    pictureViews.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showBigPicture(pos);
                        }
                    });
                    pictureViews.get(i).setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            openPictureDelete(pos);
                            return true;
                        }
                    });

                }
                break;

        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Returning true consumes every touch that reaches the root view, so it does not pass
        // through to whatever lies behind this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUnreadCount();
        userId = AppPrefs.getInstance().getUserId();

        if (userId > 0) {
            unloginLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);

            loadAvatar(AppPrefs.getInstance().getUserPhotoUrl());

            int sex = AppPrefs.getInstance().getUserSex();
            // 0 clears the icon, 1 and 2 pick the first and second drawables, and any other value
            // leaves the previous image.
            if(sex == 0){
                sexImage.setImageBitmap(null);
            }
            else if(sex == 1){
                sexImage.setImageResource(sexIcons[0]);
            }
            else if(sex == 2){
                sexImage.setImageResource(sexIcons[1]);
            }
        } else {
            unloginLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);

            avatarImage.setImageResource(R.drawable.morentouxiang);
        }
        checkWelfareState();


        String key = "qd+"+QqTokenStore.loadToken(appContext).getFirst();
        String userName = AppPrefs.getInstance().getUserName();
        // The QQ label is shown when the user name contains "qd+" plus the stored QQ openId.
        if(userName.contains(key)){
            userIdText.setText("通过QQ登录");
        }else {
            userIdText.setText("账号：" + userName);
        }
        if(!TextUtils.isEmpty(AppPrefs.getInstance().getUserNickname())){
            nickNameText.setText(""+AppPrefs.getInstance().getUserNickname());
        } else {
            nickNameText.setText("昵称未设置");
        }
        Log.d("xinplus", " status.getUserName() " + AppPrefs.getInstance().getUserName()
                + " status.getUserNickName() " + AppPrefs.getInstance().getUserNickname());
        loadPictureList();
        // Pending messages are dropped first so repeated resumes keep only one refresh in the
        // queue. This also cancels a settings screen still waiting on its 3 s delay from
        // checkNotificationPermission.
        handler.removeCallbacksAndMessages(null);
        // The money refresh runs 1 s after resume, not at once. Until then the cached figures from
        // showCachedUserInfo stay on screen.
        handler.sendEmptyMessageDelayed(msgRefreshInfo, 1000L);

    }

    private void loadPictureList() {
        try {
            ServerApi.getPhotos(AppPrefs.getInstance().getUserId(), new ResultListener() {

                @Override
                public void onError(BaseResult result) {
                    handleError((RewardPicList) result);
                }

                @Override
                public void onFail(BaseResult result) {
                    handleFail((RewardPicList) result);
                }

                @Override
                public void onSuccess(BaseResult result) {
                    handleSuccess((RewardPicList) result);
                }

                public void handleSuccess(RewardPicList data) {
                    // picCount is taken from the new list before the old one is cleared, so it
                    // always matches the list that refreshPictureViews reads.
                    picCount = data.getPicList().size();
                    if(picList!=null){
                        // clear() empties the old list object in place, so any other reference to
                        // that same object sees it empty before picList is pointed at the new one.
                        picList.clear();
                    }
                    picList = data.getPicList();
                    TouXiangAlblumActivity.getPicList().clear();
                    TouXiangAlblumActivity.getPicList().addAll(picList);
                    refreshPictureViews(picCount);
                }

                public void handleError(RewardPicList data) {
                    CommonToast.showInfo(data.getErrorMsg());
                }

                public void handleFail(RewardPicList data) {
                    CommonToast.showInfo(data.getErrorMsg());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void checkWelfareState() {

        int requestFriend = AppPrefs.getInstance().getUserRequestFriend();

        if (!AppPrefs.getInstance().getFriendRequestsSeen() && requestFriend > 0) {
        }


    }


    /**
     * Load user profile image by url
     */
    private void loadAvatar(String photoUrl) {
        if (!TextUtils.isEmpty(photoUrl)) {
            Log.d("xinplus", " loadPhoto url-> " + photoUrl);
            AvatarLoader.load(photoUrl, new AvatarLoader.Callback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    if(bitmap != null && bitmap.getHeight() > 0) {
                        // The height check skips zero-sized bitmaps before rounding. The radius is
                        // half the width, as in the album listener.
                        avatarImage.setImageBitmap(BitmapUtils.toRoundedBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), bitmap.getWidth()/2, true));
                    }
                }
            });
        }
    }

    @Override
    public void onDetach() {
        handler.removeMessages(msgOpenAppDetails);
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (AppPrefs.getInstance().isLoggedIn()) {
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_avatar:
                if (AppPrefs.getInstance().isLoggedIn()) {
                    openUserProfile();
                } else {
                    startActivity(new Intent(appContext, LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;
            case R.id.ll_unlogin:
                openLogin();
                break;
            case R.id.rl_login:
                openUserProfile();
                break;
            case R.id.ll_money_count:
                TCAgent.onEvent(appContext, "bonus_total_ck");//"零钱点击"
                openWelfareRecord();
                break;
            case R.id.iv_mine_sign:
                openSignPage();
                break;
            case R.id.rl_eheck_money:
                TCAgent.onEvent(appContext, "bonus_unusable_ck");//"未审核现金点击"
                openWelfareRecord();
                break;
            case R.id.rl_account_money:
                TCAgent.onEvent(appContext, "bonus_usable_ck");//"可用现金点击"
                openExchangeList();
                break;
            case R.id.ll_open_accessibility://打开辅助功能服务
                checkNotificationPermission();
                break;
            case R.id.rl_order:
                openRebateOrders();
                break;
            case R.id.rl_invite:
                openInvite();
                break;
            case R.id.rl_exchange:
                openExchangeList();
                break;
            case R.id.rl_message:
                openMessages();
                break;
            case R.id.rl_setting:
                openSettings();
                break;
            default:
                break;
        }

    }

    private void checkNotificationPermission() {
        boolean canNotify = NotificationUtils.isNotificationEnabled(appContext);
        Log.e("xinplusLog", "canNotify = " + canNotify);
        if (!canNotify) {
            Toast.makeText(
                    appContext,
                    "您未开启通知权限！\n" +
                            "如需接收优惠券提醒，请先开启［" +
                            getString(R.string.application_name) +
                            "］的通知权限。", Toast.LENGTH_SHORT).show();
            // 三秒之后打开应用设置界面
            handler.sendEmptyMessageDelayed(msgOpenAppDetails, 3000L);
        } else {
            openAccessibilitySettings();
        }
    }

    /**
     * 打开设置界面
     * 跳转到系统内部的辅助功能界面
     */
    private void openAccessibilitySettings() {
        // The help activity is started right after this one, so it opens on top of the system
        // accessibility screen.
        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));

        // 打开辅助服务的帮助页面
        startActivity(new Intent(appContext, WindowChangeHelpActivity.class));
    }

    /**
     * 打开 App 的详情设置
     */
    private void openAppDetails(Context context) {
        Intent appDetailIntent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is added in both branches before the action is chosen.
        appDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later open the standard app details screen for this package. API 8 and below
        // name the Settings class directly and pass the package as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            appDetailIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            appDetailIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            appDetailIntent.setAction(Intent.ACTION_VIEW);
            appDetailIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            appDetailIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        startActivity(appDetailIntent);
    }

    /**
     * 打开签到页面
     */
    private void openSignPage() {
        Intent intent = new Intent(appContext, UserSignActivity.class);
        startActivity(intent);
    }

    /**
     * 打开邀请好友界面
     */
    private void openInvite() {
        Intent intent = new Intent(appContext,InvitefriendsActivity.class);
        startActivity(intent);

    }

    /**
     * 打开消息列表
     */
    private void openMessages() {
        Intent intent = new Intent(appContext, ChatActivity.class);
        // The same conversation id "98" is read in refreshUnreadCount, so the badge and this
        // message list refer to one conversation.
        intent.putExtra("userId", "98");
        startActivityForResult(intent, 3);
    }

    /**
     * 打开福利记录
     */
    public void openWelfareRecord() {
        Intent intent   = new Intent(appContext,WelfareRecordActivity.class);
        // This starts through appContext, the activity captured in onCreateView, rather than
        // through the fragment.
        appContext.startActivity(intent);
    }

    /**
     * 打开兑换列表
     */
    public void openExchangeList() {
        Intent intent = new Intent(appContext, ExchangeListActivity.class);
        // The available cash goes as a string, for example 12.5f becomes "12.5".
        intent.putExtra("realmoney", ""+realMoney);
        startActivity(intent);
    }

    /**
     * Open Rebate Order List Activity
     */
    private void openRebateOrders() {
        Intent intent = new Intent(appContext, RebateOrderListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 打开图片选择界面
     */
    private void openPictureSelector() {
        Intent intent =  new Intent(appContext,SelectMultiPicActivity.class);
        intent.putExtra("TOUXIANGALBLUMACTIVITY_FLAG",myFragmentFlag);
        // The current album count is passed along so the selector knows how many photos the album
        // already has.
        intent.putExtra("touxiangAlblum_Tuce_Num",picCount);
        startActivity(intent);
    }

    /**
     * 打开登录界面
     */
    private void openLogin() {
        Intent intent = new Intent(appContext, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

    /**
     * Open User Profile
     */
    private void openUserProfile() {
        Intent intent = new Intent(appContext, UserActivity.class);
        // userId is set in onResume, so this passes the id from the latest resume as a string.
        intent.putExtra("uid", ""+userId);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 打开设置界面
     */
    private void openSettings() {
        Intent intent = new Intent(appContext, SettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    /**
     * ****************************************************************************
     *照片长按删除功能
     */

    public void showBigPicture(int index) {
        // The static sourceType is set before the intent is sent, so the new activity finds it
        // already set when it starts.
        ShowBigTouXiangTuCeActivity.sourceType = 0;

        Intent intent  = new Intent(appContext,ShowBigTouXiangTuCeActivity.class);
        intent.putExtra("index",index);
        startActivity(intent);
    }
    public  void  openPictureDelete(int index){
        Intent intent   = new Intent(appContext,TouXiangTuCeDeleteActivity.class);
        intent.putExtra("index",index);
        startActivityForResult(intent,1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The delete screen (request 1) reloads the album.
        switch (requestCode) {
            case 1:
                loadPictureList();
                break;
        }
    }

    private static class FadeInImageListener extends SimpleImageLoadingListener {
        static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The corner radius is half the width, so a 120 px wide image gets radius 60.
                imageView.setImageBitmap(BitmapUtils.toRoundedBitmap(loadedImage, loadedImage.getWidth(), loadedImage.getHeight(), loadedImage.getWidth()/2, true));

                // loadedUrls is static and shared by every listener, so the 500 call runs only the
                // first time a URI completes. Later loads of the same URI skip it. The list grows
                // by one entry per distinct URI.
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    //新图片
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }
}
