/*
 * Shows one user's profile page and lets the viewer act on it. onCreate reads a uid extra, sizes
 * the header from the screen width, then requests the profile through ServerApi.getInfo and the
 * photo album through ServerApi.getPhotos. Each callback fills the views it owns: bindUserInfo
 * handles profile fields and friend state, and handlePictures builds the swipeable photo pager and
 * its dot indicators. Friend state is shown by making exactly one of four bottom layouts in
 * statusLayouts visible; click handlers, server callbacks and onActivityResult switch that layout
 * or refresh RP values and photos. Static fields (instance, messageButton, messageEnabled,
 * picList, tags) let other screens read or change this page's state.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.DoingPic;
import com.dradedex.app.model.EventCategory;
import com.dradedex.app.model.RewardPicList;
import com.dradedex.app.model.UserProfile;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.utils.AppDataDao;
import com.dradedex.app.utils.BitmapUtils;
import com.dradedex.app.utils.DateUtils2;
import com.dradedex.app.utils.RankLevel;
import com.dradedex.app.view.CircleImageView;
import com.dradedex.app.view.CustomViewPager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A single onClick switch by view id serves every view registered with setOnClickListener(this);
 * the few anonymous listeners handle the close icon, photo pages and the empty-album header.
 */
@SuppressLint("ResourceAsColor")
public class PersonInfoActivity extends BaseActivity implements OnClickListener {
    /**
     * Points at the most recently created instance; it is assigned only in onCreate and never
     * cleared in this class.
     */
    public static PersonInfoActivity instance;
    /**
     * qq and wx keep the raw contact strings from the profile so updateFriendStatus can reveal
     * them once a request is accepted; hiNotes holds the profile text that parseTags splits.
     */
    String qq, wx, hiNotes;
    private Context context;
    /**
     * Passed unchanged as the first argument of ServerApi.getInfo; nothing in this class writes
     * it.
     */
    private static int queryType = 2;
    DisplayImageOptions imageOptions;

    private TextView titleText;
    private Button returnButton, sureAddButton, ignoreButton, NewsayHelloButton, waitFriendButton;
    private Button chatButton, addFriendButton, chatFriendButton, sayHelloButton, addFriendTopButton, ignoreFriendButton;
    private TextView moreText, nickNameText, qqText, wxText,
            tagText1, tagText2, tagText3, shaiNumText, gameInfoText, myShaiText, distanceText, provinceText,
            cityText, lastOnlineText, copyTipText, noShaiText, touxiangTipText, superText;
    /**
     * Static so the static updateBlockState can reach it; it holds the button found by the latest
     * onCreate, so opening another profile replaces the earlier page's reference.
     */
    private static Button messageButton;
    private String userName, displayName;
    private LinearLayout customInfoLayout, shaiLayout, tipLayout, diantuLayout;
    private CircleImageView avatarView;
    private ImageView sexIcon, closeIcon;
    private RelativeLayout bottomLayout, myShaiLayout, homeTitleLayout, avatarLayout, godLayout;
    private CustomViewPager shaiPager;
    /**
     * Null until bindUserInfo runs for someone else's profile, then true unless the profile has
     * isblack 1; updateBlockState can flip it, and it is forwarded to MoreChoice_Activity as the
     * "flag" extra.
     */
    private static Boolean messageEnabled;
    private TextView editorText;
    private LinearLayout chatLayout, noFriendLayout, waitLayout, ignoreLayout;
    /**
     * Filled by initFriendViews in a fixed order that every visibility loop indexes into: 0 chat,
     * 1 not a friend, 2 waiting, 3 incoming request with accept and ignore.
     */
    private List<View> statusLayouts = new LinkedList<View>();
    /**
     * True only when the server reports isFriend 1 and the profile is not the signed-in user's
     * own; sent to MoreChoice_Activity.
     */
    private boolean isFriendly = false;
    /**
     * Profile last bound by bindUserInfo; the QQ, WeChat and say-hello click cases read it.
     */
    private UserProfile userInfo;
    private LayoutInflater itemInflater;
    private int blackState;
    private Integer uid;
    private LayoutInflater layoutInflater;
    private ViewPager touxiangPager;
    /**
     * Static list that ShowBigTouXiangTuCeActivity can read through getPicList; loadPictures
     * replaces it on every call, and any instance of this screen can overwrite it.
     */
    private static LinkedList<DoingPic> picList;
    /**
     * This instance's own reference to the list it displays, kept so openPhoto can put it back
     * into the static field.
     */
    private LinkedList<DoingPic> shownPictures;
    /**
     * One prebuilt page per photo; the PagerAdapter serves these by index, and indicatorViews is
     * filled in the same loop so both lists keep the same length and order.
     */
    private List<View> pictureViews = new LinkedList<View>();
    /**
     * Games matched from the profile's event string in bindUserInfo; one icon view is inflated per
     * entry.
     */
    List<EventCategory> userEvents = new ArrayList<EventCategory>(0);

    // 人品等级组件
    private RelativeLayout rpLevelLayout;
    private TextView rpLevelText;
    private TextView rpValueText;
    private TextView opValueText;
    private TextView tipRpText;
    private RelativeLayout rankGodLayout;
    private Resources resources;

    /**
     * Request code for RPOperateActivity, which lets onActivityResult tell the RP result apart
     * from the album's request code 0.
     */
    private final int activityRequestCode = 101;

    /**
     * rpValue and rpLimit come from the profile, are forwarded when RPOperateActivity opens, and
     * are replaced by the values that screen returns.
     */
    private Integer rpValue;
    private Integer rpLimit;

    /**
     * Dot views under the photo pager, index-matched to the pages in pictureViews.
     */
    private List<ImageView> indicatorViews;

    /**
     * Set by parseTags from hinotes and exposed through getTags; being static, it holds whichever
     * profile loaded last.
     */
    public static String[] tags;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set, so this has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.float_user_info_view);
        instance = this;
        resources = this.getResources();
        getScreenWidth();
        // Must run before loadPictures, because handlePictures shows or hides touxiangTipText,
        // which is found here.
        initTitleViews();
        // Builds statusLayouts before bindUserInfo or any friend callback indexes into it.
        initFriendViews();

        showCardMessage2();

        closeIcon = (ImageView) findViewById(R.id.iv_close);
        // The listener reads tipLayout only when clicked, so it works even though the field is
        // assigned a few lines further down.
        closeIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tipLayout.setVisibility(View.GONE);
            }
        });

        tipLayout = (LinearLayout) findViewById(R.id.ll_aihaotishi);

        // diantuLayout (and touxiangPager below) must be found before loadPictures runs, since
        // that method clears both at once.
        diantuLayout = (LinearLayout) findViewById(R.id.diantu_layout);
        homeTitleLayout = (RelativeLayout) findViewById(R.id.ll_title_homepage);
        RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) homeTitleLayout.getLayoutParams();
        // The header height is 56% of the screen width: on a 1080-px-wide screen it becomes 1080 x
        // 604 (0.56 x 1080 = 604.8, truncated by the int cast).
        param1.height = (int) (getScreenWidth() * 0.56);
        param1.width = getScreenWidth();
        homeTitleLayout.setLayoutParams(param1);

        avatarLayout = (RelativeLayout) findViewById(R.id.rrl_avatar);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) avatarLayout.getLayoutParams();
        // The avatar here and the god badge below are pushed down by 45% and 44% of the width, 486
        // and 475 px on a 1080-px screen, so both overlap the lower edge of the header.
        params2.topMargin = (int) (getScreenWidth() * 0.45);
        avatarLayout.setLayoutParams(params2);

        godLayout = (RelativeLayout) findViewById(R.id.my_God_layout);
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) godLayout.getLayoutParams();
        params3.topMargin = (int) (getScreenWidth() * 0.44);
        godLayout.setLayoutParams(params3);


        distanceText = (TextView) findViewById(R.id.adr_discanse_tv);
        provinceText = (TextView) findViewById(R.id.adr_provice_tv);
        cityText = (TextView) findViewById(R.id.adr_city_tv);
        lastOnlineText = (TextView) findViewById(R.id.last_online);
        copyTipText = (TextView) findViewById(R.id.tv_copy_tishi);
        noShaiText = (TextView) findViewById(R.id.tv_no_shaishai);
        // 晒晒展示
        shaiPager = (CustomViewPager) findViewById(R.id.custome_pager_shaishai_view);

        // Kept for listeners and callbacks that need a Context after onCreate has returned.
        context = PersonInfoActivity.this;

        layoutInflater = LayoutInflater.from(this);

        touxiangPager = (ViewPager) findViewById(R.id.touxiang_tuce_viewpager);

        try {
            // A missing extra yields null, and Integer.parseInt(null) also throws
            // NumberFormatException, so both a missing and a non-numeric uid fall back to 0.
            uid = Integer.parseInt(getIntent().getStringExtra("uid"));
        } catch (NumberFormatException e) {
            uid = 0;
        }

        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);

        userName = getIntent().getStringExtra("userName");

        tagText1 = (TextView) findViewById(R.id.tg_tag1);
        tagText2 = (TextView) findViewById(R.id.tg_tag2);
        tagText3 = (TextView) findViewById(R.id.tg_tag3);
        shaiNumText = (TextView) findViewById(R.id.tv_shaishai_Num);
        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        nickNameText = (TextView) findViewById(R.id.nick_name);
        qqText = (TextView) findViewById(R.id.tv_qq);
        qqText.setOnClickListener(this);
        wxText = (TextView) findViewById(R.id.tv_wx);
        wxText.setOnClickListener(this);
        addFriendTopButton = (Button) findViewById(R.id.btn_add_friend);
        ignoreFriendButton = (Button) findViewById(R.id.btn_lgnore_friend);
        chatFriendButton = (Button) findViewById(R.id.btn_chat_friend);
        customInfoLayout = (LinearLayout) findViewById(R.id.custom_layout_view);
        shaiLayout = (LinearLayout) findViewById(R.id.custom_layout_aishai_shview);
        shaiLayout.setOnClickListener(this);

        sexIcon = (ImageView) findViewById(R.id.sex);
        // Shared by the game icons and shai thumbnails: a placeholder while loading and on
        // failure, a separate drawable for an empty URI, memory and disk caching, EXIF orientation
        // applied, and RGB_565 at 2 bytes per pixel instead of ARGB_8888's 4.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.morentouxiang)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.morentouxiang)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // The dialog stays up until a profile callback dismisses it; the photo request started
        // next never touches it.
        LoadingDialogHelper.showLoading(this, "获取资料中，请稍后", true, null);
        ServerApi.getInfo(queryType, uid, createUserInfoCallback());
        // 加载图片列表展示
        loadPictures();

        rpLevelLayout = (RelativeLayout) findViewById(R.id.layout_rp_level);
        rpValueText = (TextView) findViewById(R.id.txt_rp_value);
        opValueText = (TextView) findViewById(R.id.txt_op_value);
        tipRpText = (TextView) findViewById(R.id.txt_tip_rp);
        rpLevelText = (TextView) findViewById(R.id.txt_rp_level);

        // On the signed-in user's own page the op value is hidden and the tip switches to the
        // first-person wording.
        if (uid == AppPrefs.getInstance().getUserId()) {
            opValueText.setVisibility(View.GONE);
            tipRpText.setText(R.string.str_rp_level_me);
        } else {
            opValueText.setVisibility(View.VISIBLE);
            tipRpText.setText(R.string.str_rp_level);
        }

        rpLevelLayout.setOnClickListener(this);

        rankGodLayout = (RelativeLayout) findViewById(R.id.layout_rank_god);
        rankGodLayout.setOnClickListener(this);

        superText = (TextView) findViewById(R.id.tv_context_super);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the avatar each time the screen comes back to the foreground, but only for a
        // signed-in user (id above 0) viewing their own page, so a photo changed on another screen
        // appears without fetching the profile again.
        if (AppPrefs.getInstance().getUserId() > 0 && AppPrefs.getInstance().getUserId() == uid) {
            loadAvatar(AppPrefs.getInstance().getUserPhotoUrl());
        }
    }

    /**
     * 显示消息推送的卡片消息
     */
    private void showCardMessage2() {
        // Asks the Umeng in-app manager for a card message tied to the "person" label; the close
        // callback does nothing.
        InAppMessageManager inAppMessageManager = InAppMessageManager.getInstance(this);
        inAppMessageManager.showCardMessage(PersonInfoActivity.this, "person", new IUmengInAppMsgCloseCallback() {
            @Override
            public void onColse() {
            }
        });
    }

    /**
     * Registers this activity as the click handler for each friend-action button and collects the
     * four bottom layouts in the order the visibility loops rely on.
     */
    private void initFriendViews() {
        chatButton = (Button) findViewById(R.id.btn_chat);
        chatButton.setOnClickListener(this);
        sayHelloButton = (Button) findViewById(R.id.btn_sayhello);
        sayHelloButton.setOnClickListener(this);
        addFriendButton = (Button) findViewById(R.id.btn_add_friend);
        addFriendButton.setOnClickListener(this);
        NewsayHelloButton = (Button) findViewById(R.id.btn_sayhello2);
        NewsayHelloButton.setOnClickListener(this);
        waitFriendButton = (Button) findViewById(R.id.btn_wait_friend);
        waitFriendButton.setOnClickListener(this);
        sureAddButton = (Button) findViewById(R.id.btn_sure_add);
        sureAddButton.setOnClickListener(this);
        ignoreButton = (Button) findViewById(R.id.btn_ignore);
        ignoreButton.setOnClickListener(this);

        chatLayout = (LinearLayout) findViewById(R.id.ll_chat);
        noFriendLayout = (LinearLayout) findViewById(R.id.ll_nofriend);
        waitLayout = (LinearLayout) findViewById(R.id.ll_wait);
        ignoreLayout = (LinearLayout) findViewById(R.id.ll_ignore);
        statusLayouts.add(chatLayout);
        statusLayouts.add(noFriendLayout);
        statusLayouts.add(waitLayout);
        statusLayouts.add(ignoreLayout);
    }

    /**
     * Clears the pager, its adapter and the dot row, swaps in fresh view lists, then asks the
     * server for the album. It runs from onCreate and again whenever a child screen returns
     * RESULT_CANCELED, so this reset keeps a reload from adding a second set of pages and dots to
     * the first.
     */
    private void loadPictures() {
        picList = new LinkedList<DoingPic>();
        touxiangPager.removeAllViews();
        touxiangPager.setAdapter(null);
        diantuLayout.removeAllViews();

        pictureViews = new LinkedList<View>();
        indicatorViews = new ArrayList<ImageView>();

        try {
            ServerApi.getPhotos(uid, new ResultListener<RewardPicList>() {

                @SuppressWarnings("static-access")
                @Override
                public void onSuccess(RewardPicList picList) {
                    handlePictures(picList);
                }

                @Override
                public void onFail(RewardPicList picList) {
                    handleFail(picList);
                }

                @Override
                public void onError(RewardPicList picList) {
                    handleError(picList);
                }

                // The parameter name hides the static picList field, which is why every use of the
                // field is qualified with the class name.
                public void handlePictures(RewardPicList picList) {
                    // shownPictures keeps this instance's list before another profile screen can
                    // replace the static field.
                    PersonInfoActivity.picList = picList.getPicList();
                    shownPictures = PersonInfoActivity.picList;
                    // A non-empty album gets one pager page and one dot per photo, with the first
                    // dot focused; an empty album only changes anything for the owner, who gets
                    // the upload tip and a tappable header.
                    if (PersonInfoActivity.picList.size() > 0) {
                        touxiangTipText.setVisibility(View.GONE);
                        for (int i = 0; i < PersonInfoActivity.picList.size(); i++) {
                            View pictureWrapper = layoutInflater.inflate(
                                    R.layout.viewpager_personinfo_item, null);
                            View diantuView = layoutInflater.inflate(
                                    R.layout.home_page_ditu, null);
                            ImageView indicatorView = (ImageView) diantuView
                                    .findViewById(R.id.imageView1);
                            LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            // A 10 px gap between dots; LayoutParams margins are raw pixels, not
                            // dp.
                            lParam.rightMargin = 10;
                            diantuLayout.addView(diantuView, lParam);
                            final ImageView picView = (ImageView) pictureWrapper
                                    .findViewById(R.id.img_view_pic);
                            ImageLoader.getInstance().displayImage(
                                    PersonInfoActivity.picList.get(i).getFilePath(),
                                    picView, new SimpleImageLoadingListener() {

                                        // Puts the decoded bitmap on the captured final picView
                                        // once the loader finishes.
                                        @Override
                                        public void onLoadingComplete(
                                                String imageUri, View loadedView,
                                                Bitmap picBitmap) {

                                            picView.setImageBitmap(picBitmap);

                                        }

                                    });

                            // A final copy of i lets each page's listener open the photo it was
                            // built for: tapping the third page calls openPhoto(2).
                            final int clickPosition = i;

                            pictureWrapper
                                    .setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            openPhoto(clickPosition);
                                        }
                                    });
                            pictureViews.add(pictureWrapper);
                            indicatorViews.add(indicatorView);
                            if (i == 0) {
                                indicatorView
                                        .setBackgroundResource(R.drawable.img_indicator_focused);
                            } else {
                                indicatorView
                                        .setBackgroundResource(R.drawable.img_indicator_unfocused);
                            }
                        }
                        // Uses the View-container overloads. Each page key is the prebuilt view
                        // itself, so isViewFromObject is a plain identity check.
                        touxiangPager.setAdapter(new PagerAdapter() {

                            @Override
                            public void destroyItem(View container, int position, Object object) {
                                ((ViewPager) container).removeView(pictureViews.get(position));
                            }

                            @Override
                            public int getCount() {
                                return pictureViews.size();
                            }

                            // Adds the cached view for this position and returns it as the page
                            // key; destroyItem removes the same view, so it can be added again
                            // when the page comes back.
                            @Override
                            public Object instantiateItem(View container, int position) {
                                ((ViewPager) container).addView(pictureViews.get(position));

                                return pictureViews.get(position);
                            }

                            @Override
                            public boolean isViewFromObject(View view, Object object) {
                                return view == object;
                            }
                        });
                        touxiangPager
                                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                    @Override
                                    public void onPageSelected(int currentPage) {
                                        // Focuses only the dot matching the selected page: with
                                        // three photos and page 1 selected, dots 0 and 2 become
                                        // unfocused and dot 1 focused.
                                        for (int i = 0; i < indicatorViews
                                                .size(); i++) {
                                            if (currentPage == i) {
                                                (indicatorViews.get(i))
                                                        .setBackgroundResource(R.drawable.img_indicator_focused);
                                            } else {
                                                (indicatorViews.get(i))
                                                        .setBackgroundResource(R.drawable.img_indicator_unfocused);
                                            }
                                        }

                                    }

                                    @Override
                                    public void onPageScrolled(int position,
                                                               float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }
                                });
                    } else {
                        // Only the owner sees the empty-album tip. The header tap opens the album
                        // with request code 0, and a cancelled result from it reloads this list in
                        // onActivityResult.
                        if (PersonInfoActivity.this.uid == AppPrefs
                                .getInstance().getUserId()) {
                            touxiangTipText.setVisibility(View.VISIBLE);
                            homeTitleLayout.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, TouXiangAlblumActivity.class);
                                    startActivityForResult(intent, 0);
                                }
                            });
                        }
                    }
                }

                // Failure and error leave the pager and dots empty and show no message.
                public void handleFail(RewardPicList picList) {
                }

                public void handleError(RewardPicList picList) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 初始化界面
    private void initTitleViews() {
        // Finds the title-bar and shai-header views and routes their clicks to onClick; the
        // other-user title set here is replaced by the own-page title in bindUserInfo.
        touxiangTipText = (TextView) findViewById(R.id.tv_touxiang_tishi);
        titleText = (TextView) findViewById(R.id.title_name);
        titleText.setText(getResources().getString(R.string.ta_homepage));
        returnButton = (Button) findViewById(R.id.btn_return);
        messageButton = (Button) findViewById(R.id.btn_message);
        moreText = (TextView) findViewById(R.id.btn_more);

        myShaiLayout = (RelativeLayout) findViewById(R.id.layout_my_shai);
        editorText = (TextView) findViewById(R.id.txt_editor);
        gameInfoText = (TextView) findViewById(R.id.game_info);
        myShaiText = (TextView) findViewById(R.id.my_shaishai_tv);

        returnButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        moreText.setOnClickListener(this);
        myShaiLayout.setOnClickListener(this);
        editorText.setOnClickListener(this);

    }

    /**
     * On a back-key press-down, finishes with a right-slide animation and reports the event as
     * handled; other keys and the back key's up event go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if ((KeyEvent.KEYCODE_BACK == keyCode)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            this.overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Ids without a case, and views never registered with this listener, reach default and do
     * nothing.
     */
    @SuppressLint({"NewApi", "ResourceAsColor"})
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sends a friend request from the signed-in user to uid. On success, the server's
            // status text labels the waiting button and only the waiting layout (index 2) stays
            // visible; failures and errors show the server's errmsg and leave the layout
            // unchanged.
            case R.id.btn_add_friend:
                //to friend_add_ck
                TCAgent.onEvent(context, "friend_add_ck");
                LoadingDialogHelper.showLoading(context, "正在添加中，请稍后", false, null);
                ServerApi.addFriend(AppPrefs.getInstance().getUserId(), uid, 0, new ResultListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        LoadingDialogHelper.dismissLoading();
                        CommonToast.showSuccessLong(baseResult.getErrorMsg());
                        waitFriendButton.setText(baseResult.getFiendStatusStr());
                        for (int i = 0; i < statusLayouts.size(); i++) {
                            if (i == 2) {
                                statusLayouts.get(2).setVisibility(View.VISIBLE);
                            } else {
                                statusLayouts.get(i).setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFail(BaseResult result) {
                        LoadingDialogHelper.dismissLoading();
                        CommonToast.showInfoShort(result.errmsg);
                    }

                    @Override
                    public void onError(BaseResult result) {
                        LoadingDialogHelper.dismissLoading();
                        CommonToast.showInfoShort(result.errmsg);
                    }
                });
                break;
            case R.id.btn_return:
                finish();
                break;
            case R.id.iv_avatar:
                Intent intent = new Intent(this, DisPlayHeadActivity.class);
                // As in most extras here, uid travels as a string.
                intent.putExtra("uid", uid + "");
                startActivity(intent);
                break;
            case R.id.layout_rp_level:
                // 查看/操作人品信息
                Intent rpIntent = new Intent(this, RPOperateActivity.class);
                // Unlike the other screens, this one receives uid as an Integer extra; its result
                // comes back through onActivityResult under activityRequestCode.
                rpIntent.putExtra("uid", uid);
                rpIntent.putExtra("uname", displayName);
                rpIntent.putExtra("rp_value", rpValue);
                rpIntent.putExtra("rp_limit", rpLimit);
                startActivityForResult(rpIntent, activityRequestCode);
                break;
            case R.id.btn_more:
                Intent intent6 = new Intent(this, MoreChoice_Activity.class);
                intent6.putExtra("uid", uid + "");
                intent6.putExtra("name", displayName);
                intent6.putExtra("ifFriendly", isFriendly);
                // messageEnabled is null until bindUserInfo has run for another user's profile.
                intent6.putExtra("flag", messageEnabled);
                startActivity(intent6);
                break;
            case R.id.btn_ignore:
                // Declines the incoming request. On success, the add button is relabelled and only
                // the not-friend layout (index 1) is shown; no loading dialog is used, and
                // failures change nothing.
                ServerApi.ignoreFriend(AppPrefs.getInstance().getUserId(), uid, new ResultListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {

                        addFriendButton.setText("加为好友");
                        for (int i = 0; i < statusLayouts.size(); i++) {
                            if (i == 1) {
                                statusLayouts.get(1).setVisibility(View.VISIBLE);
                            } else {
                                statusLayouts.get(i).setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFail(BaseResult result) {
                    }

                    @Override
                    public void onError(BaseResult result) {
                    }
                });
                break;
            case R.id.tv_qq:
                // Both placeholder texts are compared after trim, since bindUserInfo pads them
                // with spaces and updateFriendStatus does not; only a real number is copied and QQ
                // opened.
                if (!qqText.getText().toString().trim().equals("成为好友后可见") && !qqText.getText().toString().trim().equals("未填写")) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(qqText.getText().toString().trim());
                    //to friend_qq_copy
                    CommonToast.showInfo("好友QQ号已经复制");
                    TCAgent.onEvent(context, "friend_qq_copy");
                    try {
                        Intent intent2 = new Intent();
                        // Opens QQ by explicit component with launcher category and new-task
                        // flags; if no such activity exists, startActivity throws and the catch
                        // reports that QQ is not installed.
                        ComponentName cn = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                        intent2.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent2.setComponent(cn);
                        startActivity(intent2);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } catch (Exception e) {
                        Toast.makeText(context, "未安装QQ", Toast.LENGTH_LONG).show();
                    }
                }
                // A separate check: a friend whose QQ is empty gets a toast, while non-friends see
                // the placeholder with no message.
                if (qqText.getText().toString().trim().equals("未填写") && userInfo.getIsFriend() == 1) {
                    CommonToast.showInfo("好友未填写QQ账号");
                }
                break;

            case R.id.layout_rank_god:
                // 查看成为排行榜大神的方式
                Intent rankGodIntent = new Intent(this, IdentifyOfGodPersonActivity.class);
                rankGodIntent.putExtra("uid", uid + "");
                startActivity(rankGodIntent);
                break;

            case R.id.btn_message:
                startActivity(new Intent(this, ChatActivity.class).putExtra("userId", uid + ""));
                break;
            case R.id.tv_wx:
                // Same rule as QQ: only a real id is copied, and WeChat is launched through an
                // ACTION_MAIN launcher intent aimed at its launcher UI.
                if (!wxText.getText().toString().trim().equals("成为好友后可见") && !wxText.getText().toString().trim().equals("未填写")) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(wxText.getText().toString().trim());
                    CommonToast.showInfo("好友微信号已经复制");
                    //to friend_wx_copy
                    TCAgent.onEvent(context, "friend_wx_copy");
                    try {
                        //to 打开微信
                        Intent intent3 = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent3.setAction(Intent.ACTION_MAIN);
                        intent3.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent3.setComponent(cmp);
                        startActivity(intent3);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } catch (Exception e) {
                        Toast.makeText(context, "未安装微信", Toast.LENGTH_LONG).show();
                    }
                }
                if (wxText.getText().toString().trim().equals("未填写") && userInfo.getIsFriend() == 1) {
                    CommonToast.showInfo("好友未填写微信账号");
                }
                break;
            // Both the shai header and the thumbnail strip open ShaiListActivity with uid as the
            // album id.
            case R.id.layout_my_shai:
                Intent intentShowShaiList = new Intent(this, ShaiListActivity.class);
                intentShowShaiList.putExtra("albumid", uid + "");
                startActivity(intentShowShaiList);
                break;
            case R.id.custom_layout_aishai_shview:
                Intent intentShowShaiList2 = new Intent(this, ShaiListActivity.class);
                intentShowShaiList2.putExtra("albumid", uid + "");
                startActivity(intentShowShaiList2);

                break;
            case R.id.btn_chat:
                startActivity(new Intent(this, ChatActivity.class).putExtra("userId", uid + ""));
                break;
            // Say-hello goes to the greeting screen when the profile's hasgame is 1, otherwise
            // straight to chat; btn_sayhello2 behaves the same way.
            case R.id.btn_sayhello:
                if (userInfo.getHasgame() == 1) {
                    startActivity(new Intent(this, DaZhaoHuWenAnActivity.class).putExtra("userId", uid + ""));
                } else {
                    startActivity(new Intent(this, ChatActivity.class).putExtra("userId", uid + ""));
                }
                break;
            case R.id.btn_sayhello2:
                if (userInfo.getHasgame() == 1) {
                    startActivity(new Intent(this, DaZhaoHuWenAnActivity.class).putExtra("userId", uid + ""));
                } else {
                    startActivity(new Intent(this, ChatActivity.class).putExtra("userId", uid + ""));
                }
                break;
            // The request is already pending, so this only logs the event and tells the user to
            // wait.
            case R.id.btn_wait_friend:
                //to friend_add_ck
                TCAgent.onEvent(context, "friend_add_ck");
                CommonToast.showSuccessLong("等待对方同意");
                break;
            // Accepts an incoming request through the same addFriend call; createFriendCallback
            // switches to the chat layout only if the result reports friend status 1.
            case R.id.btn_sure_add:
                //确认添加好友---
                //to friend_add_ck
                TCAgent.onEvent(context, "friend_add_ck");
                LoadingDialogHelper.showLoading(context, "正在添加中，请稍后", false, null);
                ServerApi.addFriend(AppPrefs.getInstance().getUserId(), uid, 0, createFriendCallback());
                break;
            case R.id.btn_login:
                this.login();
                break;
            case R.id.btn_quick:
                this.quickLogin();
                break;
            // Only reachable on the own page, since bindUserInfo hides this text for anyone else.
            case R.id.txt_editor:
                //编辑资料
                Intent edit = new Intent(this, UserActivity.class);
                edit.putExtra("uid", uid + "");
                startActivity(edit);
                break;
            default:
                break;

        }

    }

    private void login() {

    }

    private void quickLogin() {

    }

    /**
     * Success goes to handleProfile. Fail and error both dismiss the dialog and toast the server's
     * errmsg, so which of the two identical helpers each one calls makes no visible difference.
     */
    private ResultListener<UserProfile> createUserInfoCallback() {
        return new ResultListener<UserProfile>() {
            @Override
            public void onSuccess(UserProfile userProfile) {
                handleProfile(userProfile);
            }

            @Override
            public void onFail(UserProfile userProfile) {
                handleError(userProfile);
            }

            @Override
            public void onError(UserProfile userProfile) {
                handleFail(userProfile);
            }


            // Steps in order: parse tags, dismiss the dialog, store friend and name state, set RP
            // text and style, then let bindUserInfo fill everything else.
            public void handleProfile(UserProfile userProfile) {
                hiNotes = userProfile.getHinotes();
                if (hiNotes != null) {
                    parseTags(hiNotes);
                }

                LoadingDialogHelper.dismissLoading();
                if (userProfile.getIsFriend() == 1 && userProfile.getUid() != AppPrefs.getInstance().getUserId()) {
                    isFriendly = true;
                }

                // Uses the nickname when set, else the account name: name "" with userName "abc"
                // gives "abc". bindUserInfo applies the same fallback to the nickname view.
                displayName = TextUtils.isEmpty(userProfile.getName()) ? userProfile.getUserName() : userProfile.getName();

                rpValue = userProfile.getRpValue();
                rpValueText.setText(String.valueOf(rpValue));

                rpLimit = userProfile.getRpLimit();

                // RankLevel turns the raw value into the level index that setRpLevelStyle styles.
                setRpLevelStyle(RankLevel.getLevel(rpValue));

                bindUserInfo(userProfile);

            }

            public void handleFail(UserProfile userProfile) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoShort(userProfile.errmsg);
            }

            public void handleError(UserProfile userProfile) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoShort(userProfile.errmsg);
            }

        };
    }


    /**
     * Fills every profile view from one UserProfile: place, distance, last login, name, sex,
     * contacts, avatar, game icons, shai thumbnails, tags, friend layout, own-page changes and the
     * greeting tip. It also stores userInfo, qq and wx for the click handlers and
     * updateFriendStatus.
     */
    @SuppressWarnings("unchecked")
    protected void bindUserInfo(UserProfile userProfile) {
        itemInflater = LayoutInflater.from(context);
        userInfo = userProfile;
        wx = userProfile.getWx();
        qq = userProfile.getQq();
        // Place text is set only when both province and city are non-null; otherwise both views
        // keep their layout text.
        if (userProfile.getProvince() != null && userProfile.getCity() != null) {
            provinceText.setText(userProfile.getProvince());
            cityText.setText(userProfile.getCity());
        }

        // -1 means unknown. Any other value is divided by 100, rounded, then divided by 10, giving
        // one decimal per 1000 units: 2345 becomes 23, then 2.3, shown as "2.3km"; 1049 rounds to
        // 1.0, which is not above 1, so it shows "< 1km".
        int sourcedist = (int) userProfile.getDistance();
        if (sourcedist == -1) {
            distanceText.setText("未知");
        } else {
            if ((Math.round(sourcedist / 100.0)) / 10.0 > 1) {
                distanceText.setText(((Math.round(sourcedist / 100.0)) / 10.0) + "km");
            } else {
                distanceText.setText("< 1km");
            }
        }

        // Hidden for null, empty or "0"; any other value must be a decimal number that
        // Long.parseLong accepts before DateUtils2 formats it.
        if (userProfile.getLastlogin() == null || userProfile.getLastlogin().equals("") || userProfile.getLastlogin().equals("0")) {
            lastOnlineText.setVisibility(View.GONE);
        } else {
            String timesamp = DateUtils2.formatTime(Long.parseLong(userProfile.getLastlogin()));
            lastOnlineText.setText("    " + timesamp);
        }

        if (TextUtils.isEmpty(userProfile.getName())) {
            nickNameText.setText(userProfile.getUserName());
        } else {
            nickNameText.setText(userProfile.getName());
        }

        // Sex 1 shows sexImageRes[0] and 2 shows sexImageRes[1]; any other value hides the icon.
        if (userProfile.getSex() == 1 || userProfile.getSex() == 2) {
            if (userProfile.getSex() == 1) {
                sexIcon.setImageResource(sexImageRes[0]);
            } else if (userProfile.getSex() == 2) {
                sexIcon.setImageResource(sexImageRes[1]);
            }
        } else {
            sexIcon.setVisibility(View.GONE);
        }

        // These checks run in order and later ones win. The net result: an empty QQ shows " 未填写 ";
        // otherwise friends and the owner see the number, and everyone else sees " 成为好友后可见 ".
        // getQq must be non-null, since equals is called on it.
        if (!userProfile.getQq().equals("") && userProfile.getIsFriend() == 1) {
            qqText.setText(" " + userProfile.getQq());
        }
        if (!userProfile.getQq().equals("") && userProfile.getIsFriend() != 1) {
            qqText.setText(" 成为好友后可见 ");
        }
        if (!userProfile.getQq().equals("") && userProfile.getUid() == (AppPrefs.getInstance().getUserId())) {
            qqText.setText(" " + userProfile.getQq());
        }
        if (userProfile.getQq().equals("")) {
            qqText.setText(" 未填写 ");
        }
        if (userProfile.getUid() == (AppPrefs.getInstance().getUserId())
                && !userProfile.getQq().equals("")) {
            qqText.setText(" " + userProfile.getQq());
        }

        // WeChat ends up with the same outcome as QQ; here the own-page check comes first and the
        // empty check last.
        if (userProfile.getUid() == (AppPrefs.getInstance().getUserId())
                && !userProfile.getWx().equals("")) {
            wxText.setText(" " + userProfile.getWx());
        }

        if (!userProfile.getWx().equals("") && userProfile.getIsFriend() == 1) {
            wxText.setText(" " + userProfile.getWx());
        }
        if (!userProfile.getWx().equals("") && userProfile.getIsFriend() != 1) {
            wxText.setText(" 成为好友后可见 ");
        }
        if (!userProfile.getWx().equals("")
                && userProfile.getUid() == (AppPrefs.getInstance().getUserId())) {
            wxText.setText(" " + userProfile.getWx());
        }
        if (userProfile.getWx().equals("")) {
            wxText.setText(" 未填写 ");
        }

        // The own page loads the photo URL stored in AppPrefs through loadAvatar, as onResume
        // does; other users' avatars come from the profile URL through ImageLoader's default
        // options.
        if (userProfile.getUid() == AppPrefs.getInstance().getUserId()) {
            loadAvatar(AppPrefs.getInstance().getUserPhotoUrl());
        } else {
            ImageLoader.getInstance().displayImage(userProfile.getAvatar(),
                    avatarView);
        }
        AppDataDao dao = new AppDataDao(this);
        List<EventCategory> gameList = dao.getGameCategories();
        // The event string must wrap each id in commas, including the first and last: ",3,7,"
        // matches categories 3 and 7, while "3,7" matches neither. userEvents is not cleared
        // first, so each call appends to it.
        for (EventCategory category : gameList) {
            if (userProfile.getEvent().contains("," + category.getCid() + ",")) {
                userEvents.add(category);
            }
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < userEvents.size(); i++) {
            View img_item = itemInflater.inflate(R.layout.info_img_view, null);
            ImageView imageView = (ImageView) img_item
                    .findViewById(R.id.imgview_item);
            String imgURl = userEvents.get(i).getcPic();
            ImageLoader.getInstance().displayImage(imgURl, imageView,
                    imageOptions);

            customInfoLayout.addView(img_item);

        }
        // getPiclist must be non-null. Its size is shown as "(n)", and "(0)" swaps the pager for
        // the no-shai text.
        LinkedList<DoingPic> result = userProfile.getPiclist();

        shaiNumText.setText("(" + result.size() + ")");
        if (shaiNumText.getText().toString().equals("(0)")) {
            shaiPager.setVisibility(View.GONE);
            noShaiText.setVisibility(View.VISIBLE);
        }
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param.rightMargin = 4;
        for (int i = 0; i < result.size(); i++) {
            View view = itemInflater.inflate(R.layout.activity_person_shaishai, null);
            ImageView imgView = (ImageView) view.findViewById(R.id.imgview_item);
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String urlStr;
            urlStr = result.get(i).getFilePath();
            // Items flagged with thumb 1 load a thumbnail by appending ".thumb.jpg" to the file
            // path: "a/b.png" becomes "a/b.png.thumb.jpg".
            if (result.get(i).getThumb() == 1) {
                urlStr = urlStr + ".thumb.jpg";
            }
            ImageLoader.getInstance().displayImage(urlStr, imgView, imageOptions);
            shaiLayout.addView(view, param);
        }
        // Null, empty or the literal text "null" hides all three tag views.
        if (userProfile.getTags() == null || userProfile.getTags().equals("") || userProfile.getTags().equals("null")) {
            tagText1.setVisibility(View.GONE);
            tagText2.setVisibility(View.GONE);
            tagText3.setVisibility(View.GONE);

        } else {
            // Ampersands are stripped and the rest is split on '#': "&fps#&moba#rpg" gives fps,
            // moba and rpg. The loop stops at the first empty piece, so a leading '#' changes none
            // of the tag views, and pieces after the third are walked but not shown.
            String[] str = userProfile.getTags().replaceAll("\\&", "").split("\\#");

            int countTag = 0;
            for (int i = 0; (i < str.length) && (!TextUtils.isEmpty(str[i])); i++) {
                if (countTag == 0) {
                    tagText1.setText(str[countTag]);
                    tagText2.setVisibility(View.GONE);
                    tagText3.setVisibility(View.GONE);
                } else if (countTag == 1) {
                    tagText2.setVisibility(View.VISIBLE);
                    tagText3.setVisibility(View.GONE);
                    tagText2.setText(str[countTag]);
                } else if (countTag == 2) {
                    tagText3.setVisibility(View.VISIBLE);
                    tagText3.setText(str[countTag]);
                }
                countTag++;
            }
        }

        // Maps the server's two flags to the bottom layout: isFriend 1 shows chat; isFriend 0 with
        // isFriendb -1 shows waiting; isFriend -1 with isFriendb 0 shows accept or ignore;
        // anything else shows add friend. The copy tip appears only for friends.
        if (userProfile.getIsFriend() == 1) {
            copyTipText.setVisibility(View.VISIBLE);
            for (int i = 0; i < statusLayouts.size(); i++) {
                if (i == 0) {
                    statusLayouts.get(0).setVisibility(View.VISIBLE);
                } else {
                    statusLayouts.get(i).setVisibility(View.GONE);
                }
            }
        } else {
            copyTipText.setVisibility(View.GONE);
            if ((userProfile.getIsFriend() == 0)
                    && (userProfile.getIsFriendb() == -1)) {
                waitFriendButton.setText(userProfile.getFiendStatusStr());
                for (int i = 0; i < statusLayouts.size(); i++) {
                    if (i == 2) {
                        statusLayouts.get(2).setVisibility(View.VISIBLE);
                    } else {
                        statusLayouts.get(i).setVisibility(View.GONE);
                    }
                }
            } else if ((userProfile.getIsFriend() == -1)
                    && (userProfile.getIsFriendb() == 0)) {
                sureAddButton.setText(userProfile.getFiendStatusStr());
                for (int i = 0; i < statusLayouts.size(); i++) {
                    if (i == 3) {
                        statusLayouts.get(3).setVisibility(View.VISIBLE);
                    } else {
                        statusLayouts.get(i).setVisibility(View.GONE);
                    }
                }
            } else {
                addFriendButton.setText(userProfile.getFiendStatusStr());
                for (int i = 0; i < statusLayouts.size(); i++) {
                    if (i == 1) {
                        statusLayouts.get(1).setVisibility(View.VISIBLE);
                    } else {
                        statusLayouts.get(i).setVisibility(View.GONE);
                    }
                }
            }

        }

        blackState = userProfile.getIsblack();
        // On the own page, titles, labels and the empty-shai text switch to first person, the
        // contact tip, more, message, distance and the whole bottom bar are hidden, and the edit
        // text is shown. This runs after the friend block, so the bottom bar is hidden whichever
        // layout was chosen above.
        if (userProfile.getUid() == (AppPrefs.getInstance().getUserId())) {
            titleText.setText(getResources().getString(R.string.my_homepage));
            messageButton.setVisibility(View.GONE);
            copyTipText.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            distanceText.setVisibility(View.GONE);
            gameInfoText.setText("我的游戏");
            myShaiText.setText("我的晒晒");
            noShaiText.setText(getResources().getString(
                    R.string.you_no_release_shai));
            editorText.setVisibility(View.VISIBLE);

        } else {

            editorText.setVisibility(View.GONE);
            // isblack 1 hides the message button, and messageEnabled mirrors that choice for
            // MoreChoice_Activity.
            if (userProfile.getIsblack() == 1) {
                messageButton.setVisibility(View.GONE);
                messageEnabled = false;
            } else {
                messageButton.setVisibility(View.VISIBLE);
                messageEnabled = true;
            }
        }

        //if uid!myuid && hasgame==1 &&!(isFriend==-1 && isFriendb==0)&&!isFreind==1
        if (uid != AppPrefs.getInstance().getUserId() && userProfile.getHasgame() == 1 &&
                (!((userProfile.getIsFriend() == -1) && (userProfile.getIsFriendb() == 0)) && !(userProfile.getIsFriend() == 1))) {
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used when accepting a request. Success, failure and error all dismiss the dialog, toast a
     * message and pass the result to updateFriendStatus, which acts only on friend status 1.
     */
    private ResultListener<BaseResult> createFriendCallback() {
        return new ResultListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showSuccessLong(baseResult.getErrorMsg());
                updateFriendStatus(baseResult);
            }

            @Override
            public void onFail(BaseResult result) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoShort(result.errmsg);
                updateFriendStatus(result);

            }

            @Override
            public void onError(BaseResult result) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoShort(result.errmsg);
                updateFriendStatus(result);

            }
        };
    }

    /**
     * With status 1, shows only the chat layout and reveals qq and wx as captured by bindUserInfo,
     * or "未填写" without padding when empty; any other status leaves the screen as it is. qq and wx
     * are set only by bindUserInfo, so they stay null until the profile has loaded.
     */
    private void updateFriendStatus(BaseResult baseResult) {
        if (baseResult.getFriendStatus() == 1) {
            for (int i = 0; i < statusLayouts.size(); i++) {
                if (i == 0) {
                    statusLayouts.get(0).setVisibility(View.VISIBLE);
                } else {
                    statusLayouts.get(i).setVisibility(View.GONE);
                }
            }
            if (!qq.equals("")) {
                qqText.setText(" " + qq);
            } else {
                qqText.setText("未填写");
            }
            if (!wx.equals("")) {
                wxText.setText(" " + wx);
            } else {
                wxText.setText("未填写");
            }

        }

    }

    /**
     * Static entry point for other screens to apply a block change: 1 hides the message button and
     * disables messaging, and any other value shows and enables it. It acts on the button stored
     * by the latest onCreate.
     */
    public static void updateBlockState(int state) {

        if (state == 1) {
            messageButton.setVisibility(View.GONE);
            messageEnabled = false;
        } else {
            messageButton.setVisibility(View.VISIBLE);
            messageEnabled = true;
        }

    }

    /**
     * bindUserInfo uses index 0 for sex 1 and index 1 for sex 2.
     */
    private int sexImageRes[] = new int[]{R.drawable.zhuye_man, R.drawable.zhuye_woman};


    /**
     * Reads the default display's current metrics on each call and returns the width in pixels;
     * onCreate scales the header, avatar and badge from it.
     */
    public int getScreenWidth() {

        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;

    }


    /**
     * The owner goes to the album editor with request code 0. Anyone else opens the full-screen
     * viewer at the tapped index, with the viewer's static sourceType set to 1 before it starts.
     */
    public void openPhoto(int currentPosition) {
        if (uid == AppPrefs.getInstance().getUserId()) {
            Intent intent = new Intent(context, TouXiangAlblumActivity.class);
            startActivityForResult(intent, 0);
        } else {
            ShowBigTouXiangTuCeActivity.sourceType = 1;
            // Another profile opened from this one may have replaced the static list the viewer reads.
            picList = shownPictures;
            Intent intent = new Intent(context, ShowBigTouXiangTuCeActivity.class);
            intent.putExtra("index", currentPosition);
            startActivity(intent);
        }

    }

    /**
     * Read by the full-screen viewer; returns whichever list was set last, by loadPictures,
     * handlePictures or openPhoto.
     */
    public static LinkedList<DoingPic> getPicList() {
        return picList;
    }

    /**
     * Applies results from child screens: RP changes from RPOperateActivity, and photo reloads
     * after cancelled results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result for the RP request updates RP; missing extras fall back to 0 before
        // the label and style are refreshed.
        if (activityRequestCode == requestCode && resultCode == RESULT_OK) {
            rpValue = intent.getIntExtra("rp_value", 0);
            rpLimit = intent.getIntExtra("rp_limit", 0);
            rpValueText.setText(String.valueOf(rpValue));
            setRpLevelStyle(RankLevel.getLevel(rpValue));
        } else {
            // Any other RESULT_CANCELED reloads the photo list, so backing out of the album
            // screen or cancelling the RP screen also refreshes the photos.
            switch (resultCode) {
                case RESULT_CANCELED:
                    loadPictures();
                    break;
            }
        }

    }


    /**
     * Splits the notes on the double-quote character, so a"b gives a and b. A null argument leaves
     * tags unchanged.
     */
    private void parseTags(String hiNotes) {
        if (hiNotes != null) {
            tags = hiNotes.split("\"");
        }
    }


    /**
     * Static access to the last parsed tags; null until a profile with hinotes has loaded.
     */
    public static String[] getTags() {
        return tags;
    }


    /**
     * The label is "RP." plus the level, e.g. "RP.3". Level 0 uses gray text on both halves, 1 has
     * its own colors, 2 to 4 share one style and 5 has another; any other level only updates the
     * label and keeps the previous backgrounds and colors.
     */
    public void setRpLevelStyle(int level) {
        rpLevelText.setText("RP." + level);
        switch (level) {
            case 0:
                rpValueText.setBackgroundResource(R.drawable.rp_right_bg_0);
                rpValueText.setTextColor(resources.getColor(R.color.color_font_gray));

                rpLevelText.setBackgroundResource(R.drawable.rp_left_bg_0);
                rpLevelText.setTextColor(resources.getColor(R.color.color_font_gray));
                break;
            case 1:
                rpValueText.setBackgroundResource(R.drawable.rp_right_bg_1);
                rpValueText.setTextColor(resources.getColor(R.color.color_rp_level_1));

                rpLevelText.setBackgroundResource(R.drawable.rp_left_bg_1);
                rpLevelText.setTextColor(resources.getColor(R.color.white));
                break;
            case 2:
            case 3:
            case 4:
                rpValueText.setBackgroundResource(R.drawable.rp_right_bg_2);
                rpValueText.setTextColor(resources.getColor(R.color.color_rp_level_2));

                rpLevelText.setBackgroundResource(R.drawable.rp_left_bg_2);
                rpLevelText.setTextColor(resources.getColor(R.color.white));
                break;
            case 5:
                rpValueText.setBackgroundResource(R.drawable.rp_right_bg_3);
                rpValueText.setTextColor(resources.getColor(R.color.color_rp_level_3));

                rpLevelText.setBackgroundResource(R.drawable.rp_left_bg_3);
                rpLevelText.setTextColor(resources.getColor(R.color.white));
                break;
        }
    }

    /**
     * Skips null or empty URLs. A returned bitmap with positive height is shown through
     * BitmapUtils.toRoundedBitmap, which is passed the bitmap's full size and half its width (100
     * for a 200-px-wide bitmap); a null bitmap leaves the current avatar in place.
     */
    private void loadAvatar(String photoUrl) {
        if (!TextUtils.isEmpty(photoUrl)) {
            Log.d("sample_user", " loadPhoto url-> " + photoUrl);
            AvatarLoader.load(photoUrl, new AvatarLoader.Callback() {

                @Override
                public void onLoaded(Bitmap bitmap) {
                    if (bitmap != null && bitmap.getHeight() > 0) {
                        avatarView.setImageBitmap(BitmapUtils.toRoundedBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(),
                                bitmap.getWidth() / 2, true));
                    }
                }
            });
        }
    }
}
