/*
 * Runs a two-page home screen in a ViewPager. Page 0 lists users and page 1 lists activities, and
 * each is a pull-to-refresh list that reloads its first page from the top and loads more from the
 * bottom. onCreateView builds the filter popups, tabs and pages. onPageSelected sets up a page's
 * list the first time it is shown and posts its load 400 ms later. A load shows a saved file
 * snapshot first, then replaces it with the server reply. Filter fields such as sortOrder,
 * sexFilter, gameFilter and currentPage are shared by the popups, the confirm buttons and every
 * request.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dradedex.app.adapter.HomeActivityAdapter;
import com.dradedex.app.adapter.HomePageAdapter;
import com.dradedex.app.adapter.MyPageAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.fragment.BaseFragment;
import com.dradedex.app.model.ActionType;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.ClassInfo;
import com.dradedex.app.model.EventCategory;
import com.dradedex.app.model.EventCategoryListResult;
import com.dradedex.app.model.FeedUser;
import com.dradedex.app.model.HomeActivityResponse;
import com.dradedex.app.model.HomeBannerDetailData;
import com.dradedex.app.model.HomePageData;
import com.dradedex.app.utils.AppDataDao;
import com.dradedex.app.utils.CacheKeys;
import com.dradedex.app.utils.NetworkUtils;
import com.dradedex.app.utils.ObjectFiles;
import com.dradedex.app.utils.OverlayWindow;
import com.dradedex.app.view.HomePageItemView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HomePageFragment extends BaseFragment implements OnPageChangeListener, OnClickListener {
    //ui -----------------------------------------------------------------------
    private Context context;
    /**
     * Built from context in onCreateView. initUserFilterPopup and initActivityTypeFilter inflate
     * their popups with it, so it must be assigned before they run.
     */
    private LayoutInflater inflater;

    //user
    private static PullToRefreshListView userRefreshList;
    private static ListView userListView;
    /**
     * A new HomePageAdapter replaces it on each full load. Bottom-pull paging appends to it and
     * reads its last item to know where to continue.
     */
    private static HomePageAdapter userAdapter;
    /**
     * Backing list for userAdapter. loadUsers swaps in a new list, while refreshes clear and
     * refill the current one.
     */
    private LinkedList<FeedUser> users;

    //temp item view
    private HomePageItemView tempItemView;
    /**
     * Dimming layer shown while the event, sex or game popup is open. popupDismissListener hides
     * it again.
     */
    private View grayLayout;
    private Animation upAnimation, downAnimation;
    private LinearLayout titleLayout;

    //Button
    private CheckBox showMeCheck;
    private RelativeLayout topLayout;
    private Button filterButton;
    private ImageView navArrow;
    private PopupWindow filterPopup;
    private LinearLayout filterTitleLayout;

    //sex
    private TextView bothSexText, maleText, femaleText;
    PopupWindow sexPopup;
    /**
     * Sort choice shared by both pages. The event popup sets 0 for its first item and 1 for its
     * second, and both filter confirms set it back to 0.
     */
    private int sortOrder = 0;

    //event(doings)
    TextView newEventText, nearbyText;
    PopupWindow eventPopup;
    /**
     * 0 for both sexes, 1 male and 2 female. It is set by the sex popup items or by the user
     * filter confirm, and every user request sends it.
     */
    private int sexFilter = 0;

    //game
    PopupWindow gamePopup;
    /**
     * Game value sent with user requests. It holds a category id after a gallery tap, 0 after a
     * long press, or gameScopeChoice after the user filter confirm.
     */
    private int gameFilter = 1;
    /**
     * Copy of gameFilter taken each time a list is shown. onFilterChanged and updateUserFilter
     * compare against it to tell whether the shown list is out of date.
     */
    private int loadedGameFilter = 1;

    //activity
    private Resources resources;
    private List<View> pageViews;
    private PullToRefreshListView activityRefreshList;
    private ListView activityListView;
    private ImageView moveImage;
    private TextView peopleTab;
    private TextView activityTab;
    private RelativeLayout newEventLayout, screeningLayout, gameLayout;
    private ViewPager pager;
    private MyPageAdapter pagerAdapter;
    private TextView eventText, sexText, gameText;
    private ImageView eventIcon;
    private View titleView;
    /**
     * One-time flags, so each page's list is configured only on its first selection.
     */
    private boolean activityListReady = false;
    private boolean userListReady = false;
    private boolean hasCachedActivities = false;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
     */
    private final int cacheExpiryMs = 60 * 60 * 1000;
    /**
     * 0 for the user page and 1 for the activity page. The filter buttons, the title tap and
     * refreshCurrentPage all branch on it.
     */
    private int currentPage = 0;

    //filter
    private LinkedList<ClassInfo> activities;
    private HomeActivityAdapter activityAdapter;
    /**
     * typeAll (0) is the tag given to the 不限 type button, meaning no type limit. typeSame (1) is
     * the scope value of the same-game button.
     */
    private final int typeAll = 0;
    private final int typeSame = 1;

    /**
     * These defaults match the buttons initActivityTypeFilter marks selected: the 不限 type button
     * and the same-game button.
     */
    private int activityTypeFilter = typeAll;
    private int activityGameFilter = typeSame;

    /**
     * Inflates the layout and wires every control. resources and inflater are assigned before the
     * popup builders because those builders read both fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        resources = context.getResources();
        View view = inflater.inflate(R.layout.fragment_doing, container, false);

        this.inflater = LayoutInflater.from(context);

        initUserFilterPopup();
        initActivityTypeFilter();

        initTabs(view);

        showMeCheck = (CheckBox) view.findViewById(R.id.btn_pop);
        // The checkbox starts from the stored show-me preference. toggleInvisible then decides
        // whether each new state is kept.
        showMeCheck.setChecked(AppPrefs.getInstance().getShowMe());
        filterButton = (Button) view.findViewById(R.id.btn_filter);
        // Reassigned after initActivityTypeFilter used this field for its type-button row. From
        // here on it refers to the title bar that opens a filter popup.
        filterTitleLayout = (LinearLayout) view.findViewById(R.id.layout_filter_title);
        navArrow = (ImageView) view.findViewById(R.id.img_nav);
        showMeCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleInvisible();
            }
        });

        filterButton.setOnClickListener(this);
        filterTitleLayout.setOnClickListener(this);

        // 过滤
        topLayout = (RelativeLayout) view.findViewById(R.id.layout_top_include);
        // The popups are built here ahead of time. onClick rebuilds one only if its field is still
        // null.
        initEventPopup();
        initSexPopup();
        // initGamePopup must run before loadGames, because the loadGames callback fills
        // gameGallery.
        initGamePopup();
        newEventLayout = (RelativeLayout) view.findViewById(R.id.new_event);
        newEventLayout.setOnClickListener(this);
        eventText = (TextView) view.findViewById(R.id.event_id);
        sexText = (TextView) view.findViewById(R.id.sex_id);
        gameText = (TextView) view.findViewById(R.id.game_id);
        screeningLayout = (RelativeLayout) view.findViewById(R.id.screening);
        screeningLayout.setOnClickListener(this);
        gameLayout = (RelativeLayout) view.findViewById(R.id.game_layout);
        gameLayout.setOnClickListener(this);

        titleView = view.findViewById(R.id.title);
        grayLayout = view.findViewById(R.id.layout_gray);
        titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
        eventIcon = (ImageView) view.findViewById(R.id.event_icon);
        pager = (ViewPager) view.findViewById(R.id.pager);
        pageViews = new ArrayList<View>();
        // The page views are inflated without a parent. Index 0 is the user page and index 1 the
        // activity page, matching currentPage.
        View userView = this.inflater.inflate(R.layout.view_home_user, null);

        View activityView = this.inflater.inflate(R.layout.view_home_activity, null);

        pageViews.add(userView);
        pageViews.add(activityView);

        pager.setOnPageChangeListener(this);
        pagerAdapter = new MyPageAdapter(pageViews);
        pager.setAdapter(pagerAdapter);

        // onPageSelected(0) is called directly so the user list gets wired and its first load
        // posted. If the pager also reports the selection, removeCallbacks in onPageSelected
        // leaves only one pending load.
        pager.setCurrentItem(currentPage);
        onPageSelected(0);

        loadGames();

        initNavAnimations();
        // Read once here. showActivities later uses it to decide whether the first activity is
        // repeated.
        hasCachedActivities = hasCachedActivities();
        return view;
    }

    /**
     * Both tab labels share tabClickListener, which picks the page from the clicked id.
     */
    private void initTabs(View view) {
        moveImage = (ImageView) view.findViewById(R.id.img_move);
        activityTab = (TextView) view.findViewById(R.id.txt_home_activity);
        peopleTab = (TextView) view.findViewById(R.id.txt_home_people);
        activityTab.setOnClickListener(tabClickListener);
        peopleTab.setOnClickListener(tabClickListener);
    }

    /**
     * Records where the tab indicator sits. The four tab methods check it, so asking again for the
     * tab already shown does nothing.
     */
    private boolean activityTabSelected = false;

    /**
     * Handles a tab tap by sliding the indicator from the people tab's left edge to the activity
     * tab's, then turning the pager when the slide ends. The pager's onPageSelected then calls
     * animateToActivityTab, which returns at once because activityTabSelected is already true.
     */
    private void switchToActivityPage() {
        if (!activityTabSelected) {
            int peopleLeft = peopleTab.getLeft();
            int activityLeft = activityTab.getLeft();

            peopleTab.setTextColor(resources.getColor(R.color.white));
            activityTab.setTextColor(resources.getColor(R.color.color_rp_value));

            // TranslateAnimation takes x offsets from the view's own position. With peopleLeft 0
            // and activityLeft 180, the image moves from offset 0 to 180 px over 150 ms, and
            // fillAfter keeps it there.
            TranslateAnimation animation = new TranslateAnimation(peopleLeft, activityLeft, 0f, 0f);
            animation.setDuration(150);
            animation.setFillAfter(true);
            animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    currentPage = 1;
                    activityTabSelected = true;
                    pager.setCurrentItem(currentPage);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            moveImage.startAnimation(animation);
        }
    }

    /**
     * Handles a swipe. The pager has already changed page, so this only recolors the labels,
     * slides the indicator and sets the flag when the slide ends.
     */
    private void animateToActivityTab() {
        if (!activityTabSelected) {
            int peopleLeft = peopleTab.getLeft();
            int activityLeft = activityTab.getLeft();

            peopleTab.setTextColor(resources.getColor(R.color.white));
            activityTab.setTextColor(resources.getColor(R.color.color_rp_value));

            TranslateAnimation animation = new TranslateAnimation(peopleLeft, activityLeft, 0f, 0f);
            animation.setDuration(150);
            animation.setFillAfter(true);
            animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    activityTabSelected = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            moveImage.startAnimation(animation);
        }
    }

    /**
     * Mirror of switchToActivityPage for a tap on the people tab: it slides back, then sets page 0
     * when the slide ends.
     */
    private void switchToPeoplePage() {
        if (activityTabSelected) {
            int activityLeft = activityTab.getLeft();
            int peopleLeft = peopleTab.getLeft();

            activityTab.setTextColor(resources.getColor(R.color.white));
            peopleTab.setTextColor(resources.getColor(R.color.color_rp_value));

            TranslateAnimation animation = new TranslateAnimation(activityLeft, peopleLeft, 0f, 0f);
            animation.setDuration(150);
            animation.setFillAfter(true);
            animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    currentPage = 0;
                    activityTabSelected = false;
                    pager.setCurrentItem(currentPage);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            moveImage.startAnimation(animation);
        }
    }

    /**
     * Mirror of animateToActivityTab. onPageSelected calls it when page 0 becomes current.
     */
    private void animateToPeopleTab() {
        if (activityTabSelected) {
            int activityLeft = activityTab.getLeft();
            int peopleLeft = peopleTab.getLeft();

            activityTab.setTextColor(resources.getColor(R.color.white));
            peopleTab.setTextColor(resources.getColor(R.color.color_rp_value));

            TranslateAnimation animation = new TranslateAnimation(activityLeft, peopleLeft, 0f, 0f);
            animation.setDuration(150);
            animation.setFillAfter(true);
            animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    activityTabSelected = false;

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            moveImage.startAnimation(animation);
        }
    }

    /**
     * Opens AppDataDao on the application context, reads the category-0 ad banners and closes it.
     * Returns true only for a non-null, non-empty list.
     */
    private boolean hasCachedActivities() {
        AppDataDao appDataDao = new AppDataDao(BaseApp.getAppContext());
        List<HomeBannerDetailData> bannersCache = appDataDao.getCategory0Ads();
        appDataDao.close();
        return (bannersCache != null && bannersCache.size() > 0) ? true : false;
    }

    /**
     * The root view consumes every touch its children leave unhandled, so those touches go no
     * further.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }



    /**
     * Tab选择监听
     */
    private OnClickListener tabClickListener = new OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_home_people:
                    switchToPeoplePage();
                    break;
                case R.id.txt_home_activity:
                    switchToActivityPage();
                    break;
            }
        }
    };

    /**
     * Runs after the checkbox has already flipped itself. Going from hidden back to shown calls
     * updateInvisible at once. Going from shown to hidden first asks for confirmation in a dialog
     * that cannot be cancelled by back or outside taps.
     */
    private void toggleInvisible() {
        if (!AppPrefs.getInstance().getShowMe()) {
            updateInvisible();
        } else {

            new AlertDialog.Builder(getActivity())
                    .setTitle("确定切换至隐身状态？")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setCancelable(false)
                    .setMessage("隐身后你将不会出现在首页和附近的人列表。\n将减少玩家互加请求和陌生玩家消息。")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TCAgent.onEvent(context, "home_invis_ok");
                            updateInvisible();
                        }
                    }).setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    TCAgent.onEvent(context, "home_invis_cancel");
                                    // Cancel puts the checkbox back to the stored preference,
                                    // undoing the flip the tap already made.
                                    showMeCheck.setChecked(AppPrefs.getInstance()
                                            .getShowMe());
                                }
                            }).show();
        }
    }

    /**
     * doShow is the opposite of the stored preference. On success, the checkbox and preference
     * both take doShow. On error or failure, both are set to !doShow, the old value; for example,
     * a stored true gives doShow false, and a failure writes true back.
     */
    private void updateInvisible() {
        final boolean doShow = !AppPrefs.getInstance().getShowMe();

        ServerApi.setShowMe(AppPrefs.getInstance().getUserId(), doShow,
                new ResultListener() {

                    @Override
                    public void onSuccess(BaseResult result) {
                        showMeCheck.setChecked(doShow);
                        AppPrefs.getInstance().setShowMe(doShow);
                    }

                    @Override
                    public void onError(BaseResult result) {
                        showMeCheck.setChecked(!doShow);
                        AppPrefs.getInstance().setShowMe(!doShow);
                    }

                    @Override
                    public void onFail(BaseResult result) {
                        showMeCheck.setChecked(!doShow);
                        AppPrefs.getInstance().setShowMe(!doShow);
                    }
                });
    }

    /**
     * Loads the up and down translate animations, both linear and not kept after they end.
     * upAnimation drives the sequence in its listener.
     */
    private void initNavAnimations() {
        upAnimation = AnimationUtils.loadAnimation(context, R.anim.translate_up);
        upAnimation.setFillAfter(false);
        upAnimation.setInterpolator(new LinearInterpolator());
        upAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Starting upAnimation also starts downAnimation on the user list. When
                // upAnimation ends, the list's animation is cleared, edit mode is turned off and
                // the list scrolls back to row 0.
                userRefreshList.startAnimation(downAnimation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tempItemView.setVisibility(View.INVISIBLE);
                userRefreshList.clearAnimation();
                userAdapter.setEditMode(false);
                ListView listView = userRefreshList.getRefreshableView();
                listView.setSelection(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        downAnimation = AnimationUtils.loadAnimation(context,
                R.anim.translate_down);
        downAnimation.setFillAfter(false);
        downAnimation.setInterpolator(new LinearInterpolator());
    }


    /**
     * Row positions count the list's header view as row 0, so one is subtracted; tapping position
     * 3 opens users.get(2). The user's id and name go to PersonInfoActivity with a slide-left
     * transition.
     */
    private OnItemClickListener createUserItemClickListener() {
        return new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int newPosition = position - 1;
                if (users != null && newPosition < users.size() && users.get(newPosition) != null) {
                    TCAgent.onEvent(context, "home_user_ck");
                    FeedUser feedUser = users.get(newPosition);
                    Intent intent = new Intent(context, PersonInfoActivity.class);
                    intent.putExtra("uid", "" + Integer.valueOf(feedUser.getuId()));
                    intent.putExtra("userName", feedUser.getUserName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        };
    }


    /**
     * Shared by the event, sex and game popups. It passes the current field values, so sort and
     * sex always compare equal and only the game check can fire. For example, if a gallery tap set
     * gameFilter to 5 while the shown list was loaded with 1, closing any of these popups reloads
     * the current page.
     */
    private PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            grayLayout.setVisibility(View.GONE);
            onFilterChanged(sortOrder, sexFilter, gameFilter);
        }
    };

    /**
     * Handles the title-bar controls. The event, sex and game cases toggle their popup just below
     * titleLayout and show the gray layer. The two filter cases open a filter popup 6 px up over
     * topLayout.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_event:
                if (eventPopup == null) {
                    initEventPopup();
                }
                if (eventPopup.isShowing()) {
                    eventPopup.dismiss();
                } else {
                    grayLayout.setVisibility(View.VISIBLE);
                    eventPopup.showAsDropDown(titleLayout, 0, 2);
                    eventPopup.setOutsideTouchable(true);
                    eventPopup.setFocusable(true);
                    eventPopup.setAnimationStyle(R.style.PopupAnimation);
                    eventPopup.update();
                }
                // Highlights the event option that matches the label currently shown: red for the
                // chosen one and gray for the other. Any other label leaves the colors unchanged.
                if (eventText.getText().toString().equals("最新招贴")) {
                    newEventText.setTextColor(Color.RED);
                    nearbyText.setTextColor(Color.GRAY);
                } else if (eventText.getText().toString().equals("离我最近")) {
                    nearbyText.setTextColor(Color.RED);
                    newEventText.setTextColor(Color.GRAY);
                }
                break;
            case R.id.screening:
                // Applies the same highlighting to the sex popup before it opens. The three labels
                // checked are the ones popupItemClickListener writes.
                if (sexText.getText().toString().equals("男生女生")) {
                    bothSexText.setTextColor(Color.RED);
                    maleText.setTextColor(Color.GRAY);
                    femaleText.setTextColor(Color.GRAY);
                } else if (sexText.getText().toString().equals("男生")) {
                    bothSexText.setTextColor(Color.GRAY);
                    maleText.setTextColor(Color.RED);
                    femaleText.setTextColor(Color.GRAY);
                } else if (sexText.getText().toString().equals("女生")) {
                    bothSexText.setTextColor(Color.GRAY);
                    maleText.setTextColor(Color.GRAY);
                    femaleText.setTextColor(Color.RED);
                }
                if (sexPopup == null) {
                    initSexPopup();
                }
                if (sexPopup.isShowing()) {
                    sexPopup.dismiss();
                } else {
                    grayLayout.setVisibility(View.VISIBLE);
                    sexPopup.showAsDropDown(titleLayout, 0, 2);
                    sexPopup.setOutsideTouchable(true);
                    sexPopup.setFocusable(true);
                    sexPopup.setAnimationStyle(R.style.PopupAnimation);
                    sexPopup.update();
                }
                break;
            case R.id.game_layout:
                if (gamePopup == null) {
                    initGamePopup();
                }
                if (gamePopup.isShowing()) {
                    gamePopup.dismiss();
                } else {
                    grayLayout.setVisibility(View.VISIBLE);
                    gamePopup.showAsDropDown(titleLayout, 0, 2);
                    gamePopup.setOutsideTouchable(true);
                    gamePopup.setFocusable(true);
                    gamePopup.setAnimationStyle(R.style.PopupAnimation);
                    gamePopup.update();
                }
                break;
            case R.id.btn_filter:
                TCAgent.onEvent(context, "home_filter_ck");
                // btn_filter opens the user filter popup whatever the current page is.
                if (filterPopup != null) {
                    filterPopup.showAsDropDown(topLayout, 0, -6);
                }
                break;
            case R.id.layout_filter_title:
                // The title tap opens the activity popup on page 1 and the user popup on page 0,
                // and points the arrow up. Each popup's dismiss listener points it down again.
                if (currentPage == 1) {
                    if (activityFilterPopup != null) {
                        activityFilterPopup.showAsDropDown(topLayout, 0, -6);
                        navArrow.setBackgroundResource(R.drawable.nav_arrow_up);
                    }
                } else if (currentPage == 0) {
                    if (filterPopup != null) {
                        navArrow.setBackgroundResource(R.drawable.nav_arrow_up);
                        filterPopup.showAsDropDown(topLayout, 0, -6);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each item writes its label, closes its popup and passes the chosen value to onFilterChanged.
     * dismiss runs popupDismissListener first with the old values, so only a game mismatch can
     * refresh there. The explicit call then stores the new sort or sex and refreshes if it
     * changed.
     */
    View.OnClickListener popupItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_newevent) {
                eventText.setText("最新招贴");
                eventPopup.dismiss();
                // The event items set the sort: 0 for 最新招贴 and 1 for 离我最近. The sex and game
                // filters stay as they were.
                onFilterChanged(0, sexFilter, gameFilter);
            } else if (v.getId() == R.id.tv_from) {
                eventText.setText("离我最近");
                eventPopup.dismiss();
                onFilterChanged(1, sexFilter, gameFilter);
            } else if (v.getId() == R.id.tv_sex0) {
                sexText.setText("男生女生");
                sexPopup.dismiss();
                // The sex items set sexFilter to 0, 1 or 2, in the order 男生女生, 男生, 女生.
                onFilterChanged(sortOrder, 0, gameFilter);
            } else if (v.getId() == R.id.tv_sex1) {
                sexText.setText("男生");
                sexPopup.dismiss();
                onFilterChanged(sortOrder, 1, gameFilter);
            } else if (v.getId() == R.id.tv_sex2) {
                sexText.setText("女生");
                sexPopup.dismiss();
                onFilterChanged(sortOrder, 2, gameFilter);
            }
        }
    };

    /**
     * Builds the event popup as a full-screen window with a fully transparent background drawable,
     * which PopupWindow uses for outside-touch handling. A touch that reaches the content root,
     * outside the two items, closes the popup. Returning false leaves that touch unconsumed.
     */
    private void initEventPopup() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.event_new_popwin, null);
        newEventText = (TextView) view.findViewById(R.id.tv_newevent);
        newEventText.setOnClickListener(popupItemClickListener);
        nearbyText = (TextView) view.findViewById(R.id.tv_from);
        nearbyText.setOnClickListener(popupItemClickListener);


        eventPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        eventPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));

        eventPopup.setOnDismissListener(popupDismissListener);


        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (eventPopup != null && eventPopup.isShowing()) {
                    eventPopup.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Same pattern as initEventPopup, except the height wraps its content and the background is
     * semi-transparent black with alpha 0x55.
     */
    public void initSexPopup() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.pop_sex, null);
        bothSexText = (TextView) view.findViewById(R.id.tv_sex0);
        bothSexText.setOnClickListener(popupItemClickListener);
        maleText = (TextView) view.findViewById(R.id.tv_sex1);
        maleText.setOnClickListener(popupItemClickListener);
        femaleText = (TextView) view.findViewById(R.id.tv_sex2);
        femaleText.setOnClickListener(popupItemClickListener);
        sexPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sexPopup.setBackgroundDrawable(new ColorDrawable(0x55000000));
        sexPopup.setOnDismissListener(popupDismissListener);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (sexPopup != null && sexPopup.isShowing()) {
                    sexPopup.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Horizontal strip of game categories inside gamePopup.
     */
    private Gallery gameGallery;

    /**
     * Categories from listEventCategories, kept in the order they arrive. GameGridAdapter and the
     * gallery listeners index into it by position.
     */
    List<EventCategory> games = new ArrayList<EventCategory>(0);
    /**
     * Position of the checked category. It is -1 after a long press, which matches no position and
     * so leaves every cell unchecked.
     */
    private int selectedGame = 0;

    /**
     * Creates the window and looks up gameGallery only. The gallery gets its adapter and listeners
     * in loadGames once categories arrive, so until then the popup shows an empty strip.
     */
    public void initGamePopup() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.choose_sexorgame, null);
        gameGallery = (Gallery) view.findViewById(R.id.gv_games);
        gamePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        gamePopup.setBackgroundDrawable(new ColorDrawable(0x55000000));
        gamePopup.setOnDismissListener(popupDismissListener);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gamePopup != null && gamePopup.isShowing()) {
                    gamePopup.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * sort is stored without a reload. A reload happens when sex changes or when game differs
     * from the filter of the last loaded list; game is copied only in those cases.
     */
    public void updateUserFilter(int sort, int sex, int game) {
        // filterClickListener's confirm passes 0 as sort, so confirming the user filter sets
        // sortOrder back to 0 without reloading for that change alone.
        if (sortOrder != sort) {
            sortOrder = sort;
        }
        if (sexFilter != sex) {
            sexFilter = sex;

            // Here game is gameScopeChoice (0 or 1) from the user filter popup, so it can replace
            // a category id set from the gallery.
            if (game != loadedGameFilter) {
                gameFilter = game;
            }

            reloadUsers();
        } else if (game != loadedGameFilter) {
            gameFilter = game;
            reloadUsers();
        }
    }

    /**
     * Unlike updateUserFilter, this stores the game scope and type directly and reloads every
     * time, even when nothing changed.
     */
    public void updateActivityFilter(int sort, int gameScope, int type) {
        if (sortOrder != sort) {
            sortOrder = sort;
        }
        activityGameFilter = gameScope;
        activityTypeFilter = type;
        reloadActivities();
    }

    /**
     * 刷新界面数据
     */
    public void refreshCurrentPage() {
        // Runs the full load for the current page: snapshot first, then the server.
        if (currentPage == 1) {
            loadActivities();
        } else if (currentPage == 0) {
            loadUsers();
        }
    }

    /**
     * Request code used to open ActionDetailActivity and matched in onActivityResult.
     */
    private final int activityRequestCode = 10;

    /**
     * Uses the same header offset as the user list, so position 1 opens activities.get(0). The
     * event id is parsed to an int and sent as a string extra.
     */
    public class ActivityItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(context, ActionDetailActivity.class);
            if (activities != null) {
                intent.putExtra("eventId", "" + Integer.parseInt(activities.get(position - 1).getEventId()));
            }
            startActivityForResult(intent, activityRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case activityRequestCode:
                break;
        }
    }

    /**
     * Starts a fresh list on each call. When online, a saved snapshot is shown first, then
     * listEvents fetches the first page with the current sort, game scope and type. A non-empty
     * reply replaces the list, re-attaches the item listener and is saved as the new snapshot. An
     * empty reply shows an empty list and leaves the snapshot as it was. When offline, only the
     * snapshot is shown.
     */
    private void loadActivities() {
        activities = new LinkedList<ClassInfo>();
        if (NetworkUtils.isNetworkAvailable(context)) {
            //cache
            HomeActivityResponse cacheData = ObjectFiles.loadSettingsSnapshot(CacheKeys.HOME_ACTIVITY_KEY);

            if (cacheData != null) {
                showActivities(cacheData);
            }

            ServerApi.listEvents("", 0, sortOrder, activityGameFilter, activityTypeFilter, new ResultListener() {
                @Override
                public void onSuccess(BaseResult result) {
                    final HomeActivityResponse response = (HomeActivityResponse) result;
                    activities.clear();
                    LinkedList<ClassInfo> data = response.getHomeActivitys();
                    if (data != null && data.size() > 0) {
                        activities.addAll(data);
                        activityAdapter = new HomeActivityAdapter(context, activities);
                        activityRefreshList.getRefreshableView().setAdapter(activityAdapter);
                        loadedGameFilter = gameFilter;
                        activityRefreshList.onRefreshComplete();

                        activityRefreshList.setOnItemClickListener(new ActivityItemClickListener());
                        ObjectFiles.saveSettingsSnapshot(CacheKeys.HOME_ACTIVITY_KEY, response);
                    } else {
                        activityAdapter = new HomeActivityAdapter(context, activities);
                        activityRefreshList.getRefreshableView().setAdapter(activityAdapter);
                        activityRefreshList.onRefreshComplete();
                    }
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        // A server message appears as a toast 5000 ms after the list is set.
                        MainThread.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                XinplusToast.showToast(response.getMessage());
                            }
                        }, 5000);
                    }
                }

                // Errors and failures leave whatever the snapshot already put on screen.
                @Override
                public void onError(BaseResult result) {

                }

                @Override
                public void onFail(BaseResult result) {

                }
            });
        } else {
            HomeActivityResponse cacheData = ObjectFiles.loadSettingsSnapshot(CacheKeys.HOME_ACTIVITY_KEY);
            if (cacheData != null) {
                showActivities(cacheData);
            }
        }
    }

    /**
     * Same snapshot-then-server pattern as loadActivities, but for page 0. Every reply, empty or
     * not, goes through showUsers and is saved. Errors and failures show the server's message as a
     * toast and keep the snapshot's list.
     */
    private void loadUsers() {
        users = new LinkedList<FeedUser>();
        if (NetworkUtils.isNetworkAvailable(context)) {
            //cache
            HomePageData cacheData = ObjectFiles.loadUserProfile(CacheKeys.HOME_USER_KEY);

            if (cacheData != null) {
                showUsers(cacheData);
            }

            ServerApi.getUserList("yes", 0, sortOrder,
                    sexFilter, gameFilter, new ResultListener() {
                        @Override
                        public void onSuccess(BaseResult result) {
                            HomePageData response = (HomePageData) result;
                            showUsers(response);
                            ObjectFiles.saveUserProfile(CacheKeys.HOME_USER_KEY, response);
                        }

                        @Override
                        public void onError(BaseResult result) {
                            HomePageData response = (HomePageData) result;
                            CommonToast.showInfo(response.getErrorMsg());
                        }

                        @Override
                        public void onFail(BaseResult result) {
                            HomePageData response = (HomePageData) result;
                            CommonToast.showInfo(response.getErrorMsg());
                        }
                    });
        } else {
            HomePageData cacheData = ObjectFiles.loadUserProfile(CacheKeys.HOME_USER_KEY);
            if (cacheData != null) {
                showUsers(cacheData);
            }
        }
    }

    /**
     * Refills users in place and installs a new HomePageAdapter. onRefreshComplete also ends any
     * pull indicator still showing.
     */
    private void showUsers(HomePageData response) {
        users.clear();
        LinkedList<FeedUser> userList = response.getUserList();
        users.addAll(userList);
        userAdapter = new HomePageAdapter(context, users);
        userRefreshList.getRefreshableView().setAdapter(userAdapter);
        // Marks the shown list as matching gameFilter, which stops onFilterChanged from reloading
        // for the game until gameFilter changes again.
        loadedGameFilter = gameFilter;
        userRefreshList.onRefreshComplete();
    }

    /**
     * Refills activities from a snapshot. When ad banners were cached when the view was created,
     * the list's first item is inserted again at its front, so [A, B] becomes [A, A, B].
     */
    private void showActivities(HomeActivityResponse response) {
        activities.clear();
        LinkedList<ClassInfo> activitys = response.getHomeActivitys();
        if (hasCachedActivities) {
            activitys.addFirst(activitys.get(0));
        }
        activities.addAll(activitys);
        activityAdapter = new HomeActivityAdapter(context, activities);
        activityRefreshList.getRefreshableView().setAdapter(activityAdapter);
        loadedGameFilter = gameFilter;
        activityRefreshList.onRefreshComplete();
    }

    DisplayImageOptions imageOptions;

    /**
     * Sets the image options GameGridAdapter uses: stub, empty and error drawables, memory and
     * disk caching, EXIF handling and RGB_565 decoding. It then asks the server for the game
     * categories.
     */
    private void loadGames() {
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ServerApi.listEventCategories(new ResultListener() {
            @Override
            public void onSuccess(BaseResult result) {
                EventCategoryListResult response = (EventCategoryListResult) result;
                games.addAll(response.getDoings());
                int middlePosition = response.getDoings().size() / 2;
                // On success the categories are appended to games and the gallery is centred. With
                // 7 categories, middlePosition is 7 / 2 = 3.
                gameGallery.setAdapter(new GameGridAdapter());
                gameGallery.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A tap checks that cell, shows its name and sets gameFilter to its
                        // category id. The reload waits until the game popup closes, through
                        // popupDismissListener.
                        selectedGame = position;
                        EventCategory game = games.get(selectedGame);
                        gameText.setText(game.getcName());
                        gameFilter = game.getCid();
                        ((GameGridAdapter) gameGallery.getAdapter()).notifyDataSetChanged();
                    }
                });
                gameGallery.setOnItemLongClickListener(new OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // A long press clears the check mark and sets gameFilter to 0 with the
                        // 所有游戏 label; this also applies when the popup closes. Returning false
                        // leaves the long press unconsumed.
                        selectedGame = -1;
                        ((GameGridAdapter) gameGallery.getAdapter()).notifyDataSetChanged();
                        gameText.setText("所有游戏");
                        gameFilter = 0;
                        return false;
                    }
                });
                gameGallery.setSelection(middlePosition);
            }

            @Override
            public void onError(BaseResult result) {
            }

            @Override
            public void onFail(BaseResult result) {
            }
        });
    }

    /**
     * Posted from onPageSelected. Keeping one instance per page lets removeCallbacks cancel that
     * page's pending load before a new one is posted.
     */
    private Runnable loadActivitiesTask = new Runnable() {
        @Override
        public void run() {
            loadActivities();
        }
    };

    private Runnable loadUsersTask = new Runnable() {
        @Override
        public void run() {
            loadUsers();
        }
    };

    /**
     * Created with the fragment and bound to the looper of the thread that constructs it.
     */
    private Handler handler = new Handler();

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Called by the pager and once from onCreateView. It records the page, moves the tab
     * indicator, configures that page's list the first time it is shown, and posts its load after
     * 400 ms.
     */
    @Override
    public void onPageSelected(int position) {
        // Positions outside the two pages are ignored.
        if (position >= 0 && position < pageViews.size()) {
            switch (position) {
                case 0:
                    currentPage = 0;
                    break;
                case 1:
                    currentPage = 1;
                    break;
            }
            View view = pageViews.get(position);
            if (currentPage == 1) {
                //活动
                animateToActivityTab();
                if (!activityListReady) {
                    activityListReady = true;
                    activityRefreshList = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);

                    activityRefreshList.setOnItemClickListener(new ActivityItemClickListener());
                    // Mode BOTH allows pulling from the top to reload and from the bottom to load
                    // more. The labels set below belong to the bottom, pull-up loading layout.
                    activityRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    activityRefreshList.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
                    activityRefreshList.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");// 下来达到一定距离时，显示的提示
                    activityRefreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");// 刷新时

                    activityRefreshList.setOnRefreshListener(new OnRefreshListener<ListView>() {
                        @Override
                        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                            // Each refresh stamps the loading layout with the current date and
                            // time.
                            String label1 = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间: " + label1);
                            // A top pull reloads the first page, passing "yes" and 0, and replaces
                            // the list. If nothing is shown yet, it just ends the indicator
                            // without a request.
                            if (activityRefreshList.isHeaderShown()) {
                                TCAgent.onEvent(context, "home_load");
                                if (activities == null || activities.size() == 0) {
                                    activityRefreshList.onRefreshComplete();
                                } else {
                                    ClassInfo firstActivity = activities.get(0);
                                    if (firstActivity != null) {
                                        ServerApi.listEvents("yes", 0, sortOrder, activityGameFilter, activityTypeFilter, new ResultListener() {
                                            @Override
                                            public void onSuccess(BaseResult result) {
                                                HomeActivityResponse response = (HomeActivityResponse) result;
                                                TCAgent.onEvent(context, "home_load_ok");
                                                activities.clear();
                                                if (response != null && response.getHomeActivitys() != null && response.getHomeActivitys().size() > 0) {
                                                    LinkedList<ClassInfo> data = response.getHomeActivitys();
                                                    activities.addAll(data);
                                                }

                                                activityAdapter = new HomeActivityAdapter(context, activities);
                                                activityRefreshList.getRefreshableView().setAdapter(activityAdapter);


                                                activityRefreshList.onRefreshComplete();
                                            }

                                            @Override
                                            public void onError(BaseResult result) {
                                                activityRefreshList.onRefreshComplete();
                                            }

                                            @Override
                                            public void onFail(BaseResult result) {
                                                activityRefreshList.onRefreshComplete();
                                            }
                                        });
                                    }
                                }
                            } else if (activityRefreshList.isFooterShown()) {
                                // A bottom pull continues from the adapter's last item by passing
                                // "no" and that item's date line, then appends the reply. Without
                                // an adapter or a last item, it just ends the indicator.
                                if (activityAdapter == null || activityAdapter.getLastItem() == null) {
                                    activityRefreshList.onRefreshComplete();
                                } else {
                                    ServerApi.listEvents("no", activityAdapter.getLastItem()
                                            .getDateLine(), sortOrder, activityGameFilter, activityTypeFilter, new ResultListener() {
                                        @Override
                                        public void onSuccess(BaseResult result) {
                                            HomeActivityResponse response = (HomeActivityResponse) result;
                                            TCAgent.onEvent(context, "home_load_more");
                                            activityAdapter.appendItems(response.getHomeActivitys());
                                            activityRefreshList.onRefreshComplete();
                                        }

                                        @Override
                                        public void onError(BaseResult result) {
                                            activityRefreshList.onRefreshComplete();
                                        }

                                        @Override
                                        public void onFail(BaseResult result) {
                                            activityRefreshList.onRefreshComplete();
                                        }
                                    });
                                }
                            }
                        }
                    });

                    activityListView = activityRefreshList.getRefreshableView();
                    // Registers the inner ListView for context menus.
                    registerForContextMenu(activityListView);
                }
                // Posting again for this page within 400 ms replaces the pending post, so only the
                // latest selection loads.
                handler.removeCallbacks(loadActivitiesTask);
                handler.postDelayed(loadActivitiesTask, 400);
            } else if (currentPage == 0) {
                animateToPeopleTab();
                if (!userListReady) {
                    userListReady = true;
                    // Both pages use the same list id, so each lookup is done inside its own page
                    // view.
                    userRefreshList = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);

                    userRefreshList.setOnItemClickListener(createUserItemClickListener());
                    userRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    userRefreshList.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
                    userRefreshList.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");// 下来达到一定距离时，显示的提示
                    userRefreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");// 刷新时


                    // 临时用户视图
                    tempItemView = (HomePageItemView) view.findViewById(R.id.layout_temp_show);

                    userRefreshList.setOnRefreshListener(new OnRefreshListener<ListView>() {
                        @Override
                        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                            String label1 = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间: " + label1);
                            // Same top and bottom handling as the activity list, except the bottom
                            // pull continues from the last user's last-login value and errors show
                            // the server's message.
                            if (userRefreshList.isHeaderShown()) {
                                TCAgent.onEvent(context, "home_load");
                                if (users == null || users.size() == 0) {
                                    userRefreshList.onRefreshComplete();
                                } else {
                                    FeedUser firstUser = users.get(0);
                                    if (firstUser != null) {
                                        ServerApi.getUserList("yes", 0, sortOrder, sexFilter, gameFilter, new ResultListener() {

                                            @Override
                                            public void onSuccess(
                                                    BaseResult result) {
                                                HomePageData response = (HomePageData) result;
                                                TCAgent.onEvent(context, "home_load_ok");
                                                LinkedList<FeedUser> userList = response
                                                        .getUserList();
                                                users.clear();
                                                LinkedList<FeedUser> userList1 = response.getUserList();
                                                users.addAll(userList1);
                                                userAdapter = new HomePageAdapter(context, users);
                                                userRefreshList.getRefreshableView().setAdapter(userAdapter);
                                                userRefreshList.onRefreshComplete();
                                            }

                                            @Override
                                            public void onError(
                                                    BaseResult result) {
                                                HomePageData response = (HomePageData) result;
                                                TCAgent.onEvent(context, "home_load_fail");
                                                CommonToast.showInfo(response.getErrorMsg());
                                                userRefreshList.onRefreshComplete();
                                            }

                                            @Override
                                            public void onFail(
                                                    BaseResult result) {
                                                HomePageData response = (HomePageData) result;
                                                TCAgent.onEvent(context, "home_load_fail");
                                                CommonToast.showInfo(response.getErrorMsg());
                                                userRefreshList.onRefreshComplete();
                                            }
                                        });
                                    }
                                }
                            } else if (userRefreshList.isFooterShown()) {
                                if (userAdapter == null || userAdapter.getLastItem() == null) {
                                    userRefreshList.onRefreshComplete();
                                } else {
                                    ServerApi.getUserList("no", userAdapter.getLastItem()
                                                    .getLastLogin(), sortOrder, sexFilter,
                                            gameFilter, new ResultListener() {

                                                @Override
                                                public void onSuccess(
                                                        BaseResult result) {
                                                    HomePageData response = (HomePageData) result;
                                                    TCAgent.onEvent(context, "home_load_more");
                                                    userAdapter.appendItems(response.getUserList());
                                                    userRefreshList.onRefreshComplete();
                                                }

                                                @Override
                                                public void onError(
                                                        BaseResult result) {
                                                    HomePageData response = (HomePageData) result;
                                                    CommonToast.showInfo(response.getErrorMsg());
                                                    userRefreshList.onRefreshComplete();
                                                }

                                                @Override
                                                public void onFail(BaseResult result) {
                                                    HomePageData response = (HomePageData) result;
                                                    CommonToast.showInfo(response.getErrorMsg());
                                                    userRefreshList.onRefreshComplete();
                                                }
                                            });
                                }
                            }

                        }
                    });

                    userListView = userRefreshList.getRefreshableView();
                    registerForContextMenu(userListView);
                }
                handler.removeCallbacks(loadUsersTask);
                handler.postDelayed(loadUsersTask, 400);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Compared in the order sort, sex, game. Only the first mismatch is stored, and it triggers a
     * single refresh. game is never stored here: gameFilter is already set by the gallery tap, so
     * it is compared with loadedGameFilter to see whether the shown list is stale.
     */
    private void onFilterChanged(int sort, int sex, int game) {
        if (sort != sortOrder) {
            sortOrder = sort;
            refreshCurrentPage();
        } else if (sex != sexFilter) {
            sexFilter = sex;
            refreshCurrentPage();
        } else if (game != loadedGameFilter) {
            refreshCurrentPage();
        }
    }

    /**
     * Views of one gallery cell, stored as the cell's tag so a recycled cell skips findViewById.
     */
    static class GridItemHolder {
        ImageView imageView, checkView;
        ProgressBar progressBar;
    }

    /**
     * Adapter over games for gameGallery. getItem returns null and item ids are positions, so the
     * click listeners read games directly by position.
     */
    public class GameGridAdapter extends BaseAdapter {
        private LayoutInflater gridInflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            return games.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final GridItemHolder holder;
            if (convertView == null) {
                convertView = gridInflater.inflate(R.layout.item_grid_image, parent, false);
                holder = new GridItemHolder();
                assert convertView != null;
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                holder.checkView = (ImageView) convertView.findViewById(R.id.image_check);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }

            // The check icon follows selectedGame, so calling notifyDataSetChanged after a tap
            // moves it to the new cell.
            if (selectedGame == position) {
                holder.checkView.setImageResource(R.drawable.ic_feed_image_selected);
            } else {
                holder.checkView.setImageResource(R.drawable.ic_feed_image_unselect);
            }

            final GridItemHolder loadingHolder = holder;

            // Loads the category picture with imageOptions. The progress bar is reset and shown
            // when loading starts, and hidden on success or failure.
            ImageLoader.getInstance().displayImage(games.get(position).getcPic(), holder.imageView,
                    imageOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            loadingHolder.progressBar.setProgress(0);
                            loadingHolder.progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            loadingHolder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            loadingHolder.progressBar.setVisibility(View.GONE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current,
                                                       int total) {
                            // Progress is a percentage; 3,000 of 12,000 bytes gives round(100 *
                            // 3000 / 12000) = 25.
                            loadingHolder.progressBar.setProgress(Math.round(100.0f
                                    * current / total));
                        }
                    });

            return convertView;
        }
    }

    /**
     * Fetches the first page with the current filters and swaps in a new adapter, without a
     * snapshot or loading indicator. loadedGameFilter is updated on success; errors or failures
     * leave the list as it was.
     */
    public void reloadUsers() {
        ServerApi.getUserList("yes", 0, sortOrder, sexFilter, gameFilter, new ResultListener() {
            @Override
            public void onSuccess(BaseResult result) {
                HomePageData response = (HomePageData) result;
                users.clear();
                users.addAll(response.getUserList());
                userAdapter = new HomePageAdapter(context, users);
                userRefreshList.getRefreshableView().setAdapter(userAdapter);
                loadedGameFilter = gameFilter;
            }

            @Override
            public void onError(BaseResult result) {
            }

            @Override
            public void onFail(BaseResult result) {
            }
        });
    }

    /**
     * If the reply is empty, activities is cleared and the list is shown empty.
     */
    public void reloadActivities() {
        // Same as reloadUsers but for the activity list, using the activity game scope and type.
        // loadedGameFilter is not touched here.
        ServerApi.listEvents("", 0, sortOrder, activityGameFilter, activityTypeFilter, new ResultListener() {
            @Override
            public void onSuccess(BaseResult result) {
                HomeActivityResponse response = (HomeActivityResponse) result;
                activities.clear();
                if (response != null && response.getHomeActivitys() != null && response.getHomeActivitys().size() > 0) {
                    activities.addAll(response.getHomeActivitys());
                }
                activityAdapter = new HomeActivityAdapter(context, activities);
                activityRefreshList.getRefreshableView().setAdapter(activityAdapter);
            }

            @Override
            public void onError(BaseResult result) {
            }

            @Override
            public void onFail(BaseResult result) {
            }
        });
    }


    /**
     * The activity filter popup, its game-scope and confirm buttons, and one button per action
     * type in display order.
     */
    private PopupWindow activityFilterPopup;
    private Button activitySameButton, activityAllButton, activityConfirmButton;
    private List<Button> typeButtons;

    /**
     * Builds the activity filter popup from the action types stored in AppDataDao. The first type
     * is copied to index 0, and that copy becomes the 不限 button tagged 0, so types [X, Y] give the
     * buttons 不限, X, Y. The first, last and middle buttons use left, right and middle backgrounds.
     */
    private void initActivityTypeFilter() {
        View view = inflater.inflate(R.layout.home_activity_view_filter, null);
        typeButtons = new ArrayList<Button>();
        activitySameButton = (Button) view.findViewById(R.id.btn_game_same);
        activityAllButton = (Button) view.findViewById(R.id.btn_game_all);
        activitySameButton.setOnClickListener(filterClickListener);
        activityAllButton.setOnClickListener(filterClickListener);
        activityConfirmButton = (Button) view.findViewById(R.id.btn_confirm);
        activityConfirmButton.setOnClickListener(filterClickListener);
        // The same-game button starts selected, matching activityGameFilter's default.
        activitySameButton.setSelected(true);
        activitySameButton.setTextColor(resources.getColor(R.color.white));

        // filterTitleLayout holds the type row only during this method. onCreateView points it at
        // the title bar afterwards.
        filterTitleLayout = (LinearLayout) view.findViewById(R.id.layout_activity_type);
        AppDataDao appDataDao = new AppDataDao(BaseApp.getAppContext());
        List<ActionType> actionTypes = appDataDao.getActionTypes();
        appDataDao.close();
        // With no stored types, the row stays empty and only the game-scope buttons remain.
        if (actionTypes != null && actionTypes.size() > 0) {
            actionTypes.add(0, actionTypes.get(0));
            int typesCount = actionTypes.size();
            for (int i = 0; i < typesCount; i++) {
                // Width 0 with weight 1 splits the row evenly among the buttons.
                LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                View childView = inflater.inflate(R.layout.view_action_type_filter, null);
                Button typeButton = (Button) childView.findViewById(R.id.btn_type_filter);
                typeButtons.add(typeButton);
                typeButton.setText(actionTypes.get(i).getaName());
                // The tag carries the type id, which ActivityTypeClickListener reads back as the
                // filter value.
                typeButton.setTag(actionTypes.get(i).getAid());
                typeButton.setClickable(true);
                if (typesCount > 1) {
                    if (i == 0) {
                        typeButton.setText("不限");
                        typeButton.setTag(0);
                        typeButton.setBackgroundResource(R.drawable.icon_filter_left_selector);
                        typeButton.setSelected(true);
                        typeButton.setTextColor(resources.getColor(R.color.white));
                    } else if (i == typesCount - 1) {
                        // Each button after the first moves left by 1 dp, so neighbouring borders
                        // overlap.
                        layoutParams.leftMargin = -OverlayWindow.dpToPx(context, 1);
                        typeButton.setBackgroundResource(R.drawable.icon_filter_right_selector);
                        typeButton.setSelected(false);
                        typeButton.setTextColor(resources.getColor(R.color.gray));
                    } else {
                        layoutParams.leftMargin = -OverlayWindow.dpToPx(context, 1);
                        typeButton.setBackgroundResource(R.drawable.icon_filter_middle_selector);
                        typeButton.setSelected(false);
                        typeButton.setTextColor(resources.getColor(R.color.gray));
                    }
                } else {
                    typeButton.setBackgroundResource(R.drawable.icon_filter_middle_selector);
                    typeButton.setSelected(true);
                    typeButton.setTextColor(resources.getColor(R.color.white));
                }
                typeButton.setOnClickListener(new ActivityTypeClickListener(i));
                filterTitleLayout.addView(childView, layoutParams);
            }
        }
        // The fourth argument makes the popup focusable. With a background drawable set, outside
        // touches close it, and closing turns the title arrow back down.
        activityFilterPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        activityFilterPopup.setOutsideTouchable(true);
        activityFilterPopup.setBackgroundDrawable(resources.getDrawable(R.color.light_transparent));
        activityFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                navArrow.setBackgroundResource(R.drawable.nav_arrow_down);
            }
        });
    }

    /**
     * Remembers its button's index. A tap on a different type stores the tag as
     * activityTypeFilter, shows that button selected in white and turns every other button gray.
     * Nothing reloads until the confirm button is pressed. Example: tapping index 2 tagged 7 sets
     * the filter to 7 and deselects buttons 0, 1 and 3 onward.
     */
    private class ActivityTypeClickListener implements View.OnClickListener {
        public int index;

        public ActivityTypeClickListener(int i) {
            this.index = i;
        }

        @Override
        public void onClick(View v) {
            // The tag is the value set in initActivityTypeFilter, read back as an int through its
            // string form.
            int type = Integer.valueOf(v.getTag().toString());

            if (activityTypeFilter != type) {
                activityTypeFilter = type;
                typeButtons.get(index).setSelected(true);
                typeButtons.get(index).setTextColor(resources.getColor(R.color.white));
                for (int i = 0; i < index; i++) {
                    typeButtons.get(i).setSelected(false);
                    typeButtons.get(i).setTextColor(resources.getColor(R.color.gray));
                }
                for (int i = index + 1; i < typeButtons.size(); i++) {
                    typeButtons.get(i).setSelected(false);
                    typeButtons.get(i).setTextColor(resources.getColor(R.color.gray));
                }
            }
        }
    }

    private Button genderAnyButton, genderWomanButton, genderManButton;
    private Button gameAllButton, gameSameButton;
    private Button confirmButton;

    /**
     * genderChoice: 0 any, 1 man, 2 woman. gameScopeChoice: 0 all, 1 same. The defaults match the
     * buttons selected in initUserFilterPopup.
     */
    private int genderChoice = 0;
    private int gameScopeChoice = 1;

    /**
     * Builds the user filter popup with gender and game-scope buttons. The any-gender and
     * same-game buttons start selected, matching genderChoice 0 and gameScopeChoice 1. The popup
     * is focusable, closes on outside touches and turns the arrow down when it closes.
     */
    private void initUserFilterPopup() {
        View view = inflater.inflate(R.layout.home_page_view_filter, null);
        genderAnyButton = (Button) view.findViewById(R.id.btn_gender_any);
        genderWomanButton = (Button) view.findViewById(R.id.btn_gender_woman);
        genderManButton = (Button) view.findViewById(R.id.btn_gender_man);
        gameAllButton = (Button) view.findViewById(R.id.btn_game_all);
        gameSameButton = (Button) view.findViewById(R.id.btn_game_same);
        genderAnyButton.setOnClickListener(filterClickListener);
        genderWomanButton.setOnClickListener(filterClickListener);
        genderManButton.setOnClickListener(filterClickListener);
        gameAllButton.setOnClickListener(filterClickListener);
        gameSameButton.setOnClickListener(filterClickListener);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(filterClickListener);

        genderAnyButton.setSelected(true);
        gameSameButton.setSelected(true);
        genderAnyButton.setTextColor(resources.getColor(R.color.white));
        gameSameButton.setTextColor(resources.getColor(R.color.white));

        filterPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        filterPopup.setOutsideTouchable(true);
        filterPopup.setBackgroundDrawable(resources.getDrawable(R.color.light_transparent));
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                navArrow.setBackgroundResource(R.drawable.nav_arrow_down);
            }
        });
    }

    /**
     * Shared by both filter popups. Their game-scope and confirm buttons have the same ids, so
     * those cases branch on currentPage. Gender and game taps only change the stored choice and
     * the button states. Confirm closes the current page's popup and applies the choices, passing
     * 0 as sort on both pages.
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_gender_any:
                    // Each gender button acts only when the choice changes. It sets genderChoice,
                    // shows that button selected in white and turns the other two gray.
                    if (genderChoice != 0) {
                        genderChoice = 0;
                        genderAnyButton.setSelected(true);
                        genderWomanButton.setSelected(false);
                        genderManButton.setSelected(false);
                        genderAnyButton.setTextColor(resources.getColor(R.color.white));
                        genderWomanButton.setTextColor(resources.getColor(R.color.gray));
                        genderManButton.setTextColor(resources.getColor(R.color.gray));
                    }
                    break;
                case R.id.btn_gender_woman:
                    TCAgent.onEvent(context, "home_filter_f");
                    if (genderChoice != 2) {
                        genderChoice = 2;
                        genderAnyButton.setSelected(false);
                        genderWomanButton.setSelected(true);
                        genderManButton.setSelected(false);
                        genderAnyButton.setTextColor(resources.getColor(R.color.gray));
                        genderWomanButton.setTextColor(resources.getColor(R.color.white));
                        genderManButton.setTextColor(resources.getColor(R.color.gray));
                    }
                    break;
                case R.id.btn_gender_man:
                    TCAgent.onEvent(context, "home_filter_m");
                    if (genderChoice != 1) {
                        genderChoice = 1;
                        genderAnyButton.setSelected(false);
                        genderWomanButton.setSelected(false);
                        genderManButton.setSelected(true);
                        genderAnyButton.setTextColor(resources.getColor(R.color.gray));
                        genderWomanButton.setTextColor(resources.getColor(R.color.gray));
                        genderManButton.setTextColor(resources.getColor(R.color.white));
                    }
                    break;
                case R.id.btn_game_all:
                    // On the user page the game buttons change gameScopeChoice. On the activity
                    // page they change activityGameFilter directly, and confirm then sends it
                    // through updateActivityFilter.
                    if (currentPage == 0) {
                        if (gameScopeChoice != 0) {
                            gameScopeChoice = 0;
                            gameAllButton.setSelected(true);
                            gameSameButton.setSelected(false);
                            gameAllButton.setTextColor(resources.getColor(R.color.white));
                            gameSameButton.setTextColor(resources.getColor(R.color.gray));
                        }
                    } else if (currentPage == 1) {
                        if (activityGameFilter != 0) {
                            activityGameFilter = 0;
                            activityAllButton.setSelected(true);
                            activitySameButton.setSelected(false);
                            activityAllButton.setTextColor(resources.getColor(R.color.white));
                            activitySameButton.setTextColor(resources.getColor(R.color.gray));
                        }
                    }
                    break;
                case R.id.btn_game_same:
                    TCAgent.onEvent(context, "home_filter_mygame");
                    if (currentPage == 0) {
                        if (gameScopeChoice != 1) {
                            gameScopeChoice = 1;
                            gameAllButton.setSelected(false);
                            gameSameButton.setSelected(true);
                            gameAllButton.setTextColor(resources.getColor(R.color.gray));
                            gameSameButton.setTextColor(resources.getColor(R.color.white));
                        }
                    } else if (currentPage == 1) {
                        if (activityGameFilter != 1) {
                            activityGameFilter = 1;
                            activityAllButton.setSelected(false);
                            activitySameButton.setSelected(true);
                            activityAllButton.setTextColor(resources.getColor(R.color.gray));
                            activitySameButton.setTextColor(resources.getColor(R.color.white));
                        }
                    }
                    break;
                case R.id.btn_confirm:
                    TCAgent.onEvent(context, "home_filter_ok");
                    // The arrow is reset here as well as in each popup's dismiss listener.
                    navArrow.setBackgroundResource(R.drawable.nav_arrow_down);
                    if (currentPage == 0) {
                        if (filterPopup != null) {
                            filterPopup.dismiss();
                        }
                        // Confirm on page 0 goes through updateUserFilter, which reloads only for
                        // a changed sex or game. Page 1 reloads on every confirm through
                        // updateActivityFilter.
                        updateUserFilter(0, genderChoice, gameScopeChoice);
                    } else if (currentPage == 1) {
                        if (activityFilterPopup != null) {
                            activityFilterPopup.dismiss();
                        }
                        updateActivityFilter(0, activityGameFilter, activityTypeFilter);
                    }
                    break;
            }
        }
    };

}
