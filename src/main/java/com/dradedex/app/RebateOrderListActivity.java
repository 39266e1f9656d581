/*
 * Shows the user's rebate orders in one tab per order category, above a header that summarises
 * this month's rebate, the total rebate and the user's rank. onCreate sets up the views and two
 * popup windows, then loadData sends two independent server requests. The order-list reply builds
 * the tabs and their RebateOrderListFragment pages. The summary reply fills the header. The order
 * reply is kept in orderListResponse for tab selection and the contact action, and the summary in
 * rebateSummary for the goods clicks. Every click, from the header or from either popup, goes
 * through the one onClick switch.
 */
package com.dradedex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.adapter.RebateOrderListFragmentAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.fragment.RebateOrderListFragment;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.Category;
import com.dradedex.app.model.GoodsDetail;
import com.dradedex.app.model.RebateOrderData;
import com.dradedex.app.model.RebateRankData;
import com.dradedex.app.utils.OverlayWindow;
import com.dradedex.app.view.CategoryPopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RebateOrderListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the most recently created instance. It is set in onCreate and is never cleared here.
     */
    public static RebateOrderListActivity instance;
    private LayoutInflater layoutInflater;
    private Resources resources;
    private Context context;
    private Intent intent;
    private RelativeLayout topLayout;
    private RebateRankData rebateSummary;
    private DisplayImageOptions imageOptions;

    //summary
    private TextView titleName, monthRebate, monthGoodsName, totalRebate, totalGoodsName, rankNum;
    private LinearLayout monthGoodsLayout, totalGoodsLayout, moreContent, rankContent;
    private RelativeLayout rankLayout;
    private ImageView moreIcon, totalIcon, monthIcon;
    private AppBarLayout appBarLayout;

    private Button returnButton;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RebateOrderListFragmentAdapter pagerAdapter;
    /**
     * Sent as the order type on the first order-list request in loadData.
     */
    private String defaultOrderType = "0";
    private String showType;
    /**
     * Categories from the order reply, one per tab; index i here matches index i in tabTitles and
     * fragments.
     */
    private LinkedList<Category> orderTypes;
    private List<RebateOrderListFragment> fragments;
    private List<String> tabTitles = new ArrayList<String>();
    /**
     * Stays null until an order reply arrives with non-null details, so selectTrackingTab and the
     * contact action must tolerate null.
     */
    private RebateOrderData orderListResponse;

    //more menu
    private LinearLayout findOrderLayout, withdrawLayout, recordLayout,contactLayout;
    private CategoryPopupWindow moreWindow,tipWindow;
    private TextView confirmText;


    /**
     * Set to 0 by openFindOrder; onActivityResult matches the returned code against that same 0.
     */
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rebate_order);
        context = this;
        instance = this;
        // One set of display options is shared by both goods icons in the summary header.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.morentouxiang)// 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_empty)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.morentouxiang)// 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .build();
        resources = getResources();
        layoutInflater = getLayoutInflater();
        intent = getIntent();
        showType = intent.getStringExtra("showType");
        // The views are bound before loadData runs, because its callbacks write straight into
        // them; both popup initialisers need layoutInflater and resources, which are set above.
        initViews();
        initMoreWindow();
        initTipWindow();
        loadData();
        showInAppMessage();
    }


    private void initViews() {
        titleName = (TextView) findViewById(R.id.title_name);
        monthRebate = (TextView) findViewById(R.id.tv_month_rebate);
        monthGoodsName = (TextView) findViewById(R.id.tv_month_goodsname);
        totalRebate = (TextView) findViewById(R.id.tv_total_rebate);
        totalGoodsName = (TextView) findViewById(R.id.tv_total_goodsname);
        rankNum = (TextView) findViewById(R.id.tv_rank_num);
        rankLayout = (RelativeLayout) findViewById(R.id.rl_rank);
        rankContent = (LinearLayout) findViewById(R.id.ll_rank_content);
        monthGoodsLayout = (LinearLayout) findViewById(R.id.ll_month_goods);
        totalGoodsLayout = (LinearLayout) findViewById(R.id.ll_total_goods);
        returnButton = (Button) findViewById(R.id.btn_return);
        viewPager = (ViewPager) findViewById(R.id.vp_order);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        appBarLayout = (AppBarLayout) findViewById(R.id.abl_content);
        topLayout = (RelativeLayout) findViewById(R.id.layout_top_include);
        moreIcon = (ImageView) findViewById(R.id.iv_more);
        monthIcon = (ImageView) findViewById(R.id.iv_month_icon);
        totalIcon = (ImageView) findViewById(R.id.iv_total_icon);

        titleName.setText("我的订单");
        returnButton.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        rankLayout.setOnClickListener(this);
        monthGoodsLayout.setOnClickListener(this);
        totalGoodsLayout.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the first page is built with data, so selecting any other page triggers its
                // load here through ensureDataLoaded.
                if (pagerAdapter != null && fragments != null && fragments.size() >= position) {
                    //这里加载数据
                    fragments.get(position).ensureDataLoaded();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    //选中“追踪中”订单
    public void selectTrackingTab() {
        // Does nothing until the order reply has built the fragments.
        if (orderListResponse == null || fragments == null) {
            return;
        }
        List<Category> categories = orderListResponse.getTypeStringMaps();
        // Index 3 is the fallback when no category has key "1" with the tracking label. For
        // example, with three fragments and no match, 3 >= 3 and the method returns without
        // changing anything.
        int index = 3;
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            if ("1".equals(category.getKey()) && "追踪中".equals(category.getValue())) {
                index = i;
                break;
            }
        }
        if (index >= fragments.size()) {
            return;
        }
        // The reload runs before the page change. setCurrentItem then fires onPageSelected, which
        // also calls ensureDataLoaded on this same fragment.
        fragments.get(index).resetAndReload();
        viewPager.setCurrentItem(index);
    }

    /**
     * 展示消息
     */
    private void showInAppMessage() {
        // Asks the Umeng in-app messaging library for the card message of the "goodsorder"
        // placement; the close callback does nothing.
        InAppMessageManager.getInstance(this).showCardMessage(this, "goodsorder", new IUmengInAppMsgCloseCallback() {
            @Override
            public void onColse() {

            }
        });
    }

    private void loadData() {
        // One loading dialog covers both requests below, and whichever callback runs first
        // dismisses it.
        LoadingDialogHelper.showLoading(this, "正在获取数据，请稍候", true, null);
        ServerApi.getOrderList("yes", null, defaultOrderType, new ResultListener() {

            @Override
            public void onError(BaseResult result) {
                // Each callback casts the BaseResult to RebateOrderData, so this listener depends
                // on getOrderList delivering that type.
                onOrderError((RebateOrderData) result);
            }

            @Override
            public void onFail(BaseResult result) {
                onOrderFail((RebateOrderData) result);
            }

            @Override
            public void onSuccess(BaseResult result) {
                onOrderLoaded((RebateOrderData) result);
            }

            public void onOrderLoaded(RebateOrderData result) {
                // Tabs are built only when the reply carries details; otherwise the pager stays
                // without an adapter.
                if (result != null && result.getDataDetails() != null) {
                    orderListResponse = result;
                    setupTabs();
                }
                LoadingDialogHelper.dismissLoading();
            }

            public void onOrderError(RebateOrderData result) {
                CommonToast.showInfoLong(result.getErrorMsg());
                dismissLoading();
            }

            public void onOrderFail(RebateOrderData result) {
                CommonToast.showInfoLong(result.getErrorMsg());
                dismissLoading();
            }
        });

        // Runs alongside the order request with no ordering between them; either reply may arrive
        // first.
        ServerApi.getSaveMoney(new ResultListener() {
            @Override
            public void onError(BaseResult result) {
                onSummaryError((RebateRankData) result);
            }

            @Override
            public void onSuccess(BaseResult result) {
                onSummaryLoaded((RebateRankData) result);
            }

            @Override
            public void onFail(BaseResult result) {
                onSummaryFail((RebateRankData) result);
            }

            public void onSummaryLoaded(RebateRankData result) {
                if (result != null) {
                    rebateSummary = result;
                    // The summary block becomes visible only once a summary has arrived.
                    rankContent.setVisibility(View.VISIBLE);
                    //本月返利
                    monthRebate.setText(rebateSummary.getMonthAmount() + "元");
                    // The goods row is hidden when there are no goods, so its click, which passes
                    // getMonthGoods() to openRebateWeb, can only fire while the row is shown.
                    if (rebateSummary.getMonthGoods() != null) { //有返利
                        monthGoodsLayout.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(rebateSummary.getMonthGoods().getGoodsimgurl(), monthIcon, imageOptions);
                        monthGoodsName.setText(rebateSummary.getMonthGoods().getGoodsname());
                    } else {
                        monthGoodsLayout.setVisibility(View.GONE);
                    }
                    //总返利
                    totalRebate.setText(rebateSummary.getTotalAmount() + "元");
                    if (rebateSummary.getTotalGoods() != null) {
                        ImageLoader.getInstance().displayImage(rebateSummary.getTotalGoods().getGoodsimgurl(), totalIcon, imageOptions);
                        totalGoodsName.setText(rebateSummary.getTotalGoods().getGoodsname());
                        totalGoodsLayout.setVisibility(View.VISIBLE);
                    } else {
                        totalGoodsLayout.setVisibility(View.GONE);
                    }

                    //排名
                    rankNum.setText(rebateSummary.getNum() + "");
                }
                LoadingDialogHelper.dismissLoading();
            }

            public void onSummaryError(RebateRankData result) {
                CommonToast.showInfoLong(result.getErrorMsg());
                dismissLoading();
            }

            public void onSummaryFail(RebateRankData result) {
                CommonToast.showInfoLong(result.getErrorMsg());
                dismissLoading();
            }
        });

    }

    /**
     * Builds the tabs and pages from orderListResponse, which must already be set.
     */
    private void setupTabs() {
        LoadingDialogHelper.dismissLoading();
        orderTypes = orderListResponse.getTypeStringMaps();
        // Each category's value becomes a tab title, in reply order.
        for (int i = 0; i < orderTypes.size(); i++) {
            String title = orderTypes.get(i).getValue();
            tabLayout.addTab(tabLayout.newTab().setText(title));
            tabTitles.add(title);
        }
        fragments = new ArrayList<>();
        for (int i = 0; i < tabTitles.size(); i++) {
            // Only page 0 receives the full reply; the other pages wait for onPageSelected to load
            // their data.
            if (i == 0) { //把第一个Fragment的数据传递进去
                fragments.add(new RebateOrderListFragment(orderTypes.get(i), orderListResponse));
            } else {
                fragments.add(new RebateOrderListFragment(orderTypes.get(i)));
            }
        }
        // The adapter gets the same fragments and tabTitles lists, so page i, its title and
        // orderTypes entry i stay aligned.
        pagerAdapter = new RebateOrderListFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        // Five or more categories get a scrollable strip, while four or fewer share the width in
        // fixed mode.
        if (orderTypes.size() > 4) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        // Gives every tab 5dp of margin on each side.
        setTabSpacing(context, tabLayout, 5, 5);
    }

    /**
     * Reaches TabLayout's private tab strip by reflection and re-lays out every tab view with no
     * padding, zero width and weight 1, so the tabs split the strip equally, with margins
     * converted from dip.
     */
    public static void setTabSpacing(Context context, TabLayout tab, int leftDip, int rightDip) {
        View tabView;
        Field f;
        Class<?> tabClass = tab.getClass();//得到TabLayout的class对象
        try {
            // getDeclaredField looks only at the exact runtime class. It finds the private
            // "slidingTabIndicator" (design 28.0.0) only when tab is a plain TabLayout, not a subclass.
            f = tabClass.getDeclaredField("slidingTabIndicator"); // 得到mTabStrip的Field
        } catch (NoSuchFieldException e) {
            f = null;
            e.printStackTrace();
        }
        f.setAccessible(true);// 因为mTabStrip是私有的 更改可见性
        LinearLayout mTabStrip = null;
        try {
            mTabStrip = (LinearLayout) f.get(tab);// 得到mTabStrip
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        //MARGIN
        int left = (int) (getDisplayMetrics(context).density * leftDip);
        int right = (int) (getDisplayMetrics(context).density * rightDip);
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            tabView = mTabStrip.getChildAt(i);
            tabView.setPadding(0, 0, 0, 0);
            // A zero width with weight 1.0 gives every tab the same share of the strip's width
            // after margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
            params.leftMargin = left;//外部距离分布
            params.rightMargin = right;
            tabView.setLayoutParams(params);
            tabView.invalidate();
        }
    }

    /**
     * Casts context to Activity, so callers must pass an Activity or a ClassCastException is
     * thrown.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    private void dismissLoading() {
        LoadingDialogHelper.dismissLoading();
    }

    @Override
    public void onClick(View view) {
        // Serves the header views, the rows of the more-menu popup and the tip popup's confirm
        // text.
        switch (view.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.ll_month_goods:
                // Uses rebateSummary, which is set only by onSummaryLoaded.
                openRebateWeb(rebateSummary.getMonthGoods());
                break;
            case R.id.ll_total_goods:
                openRebateWeb(rebateSummary.getTotalGoods());
                break;
            case R.id.rl_rank:
                openRankList();
                break;
            case R.id.ll_findorder: //找回订单
                openFindOrder();
                break;
            case R.id.ll_withdraw: //提现
                openWithdraw();
                break;
            case R.id.ll_record: //福利记录
                openWelfareRecord();
                break;
            case R.id.ll_contact: //联系客服
                // A missing reply passes null, which addQqCustomerService treats like an empty key
                // and reports with a toast.
                addQqCustomerService(orderListResponse != null ? orderListResponse.getIdkey() : null);
                break;
            case R.id.tv_confirm: //确定
                dismissTipWindow();
                break;
            case R.id.iv_more: //更多
                showMoreWindow();
                break;
            default:
                break;
        }
    }


    /**
     * Inflates the more menu into a full-screen popup and routes its four rows to onClick.
     */
    private void initMoreWindow() {
        View moreMenu = layoutInflater.inflate(R.layout.rebate_order_more_layout, null);
        moreContent = (LinearLayout) moreMenu.findViewById(R.id.layout_content);
        findOrderLayout = (LinearLayout) moreMenu.findViewById(R.id.ll_findorder);
        withdrawLayout = (LinearLayout) moreMenu.findViewById(R.id.ll_withdraw);
        recordLayout = (LinearLayout) moreMenu.findViewById(R.id.ll_record);
        contactLayout = (LinearLayout) moreMenu.findViewById(R.id.ll_contact);
        //popupview的宽和高
        moreWindow = new CategoryPopupWindow(moreMenu,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 点击外部消失
        moreWindow.setBackgroundDrawable(resources.getDrawable(R.color.light_transparent));
        // 设置可以获取点击事件
        moreWindow.setFocusable(true);
        // Together with the background drawable set above, this lets a touch outside the content
        // dismiss the popup.
        moreWindow.setOutsideTouchable(true);
        findOrderLayout.setOnClickListener(this);
        withdrawLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
    }

    private void initTipWindow() {
        View tipMenu = layoutInflater.inflate(R.layout.rebate_order_tip_layout, null);
        // Tapping this text dismisses the tip popup through onClick.
        confirmText = (TextView) tipMenu.findViewById(R.id.tv_confirm);
        tipWindow = new CategoryPopupWindow(tipMenu,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 点击外部消失
        tipWindow.setFocusable(true);
        tipWindow.setOutsideTouchable(true);
        tipWindow.setBackgroundDrawable(resources.getDrawable(R.color.light_transparent));
        confirmText.setOnClickListener(this);
    }

    //显示更多
    public void showMoreWindow() {
        // The isShowing check stops a second show while the popup is open; it drops down below the
        // top bar.
        if (moreWindow != null && !moreWindow.isShowing()) {
            moreWindow.showAsDropDown(topLayout, 0, 0);
        }
    }

    //显示提示
    public void showTipWindow() {
        // Anchored under the top bar like the more menu, and shown only when not already visible.
        if (tipWindow != null && !tipWindow.isShowing()) {
            tipWindow.showAsDropDown(topLayout, 0, 0);
        }
    }

    //取消更多
    public void dismissMoreWindow() {
        if (moreWindow != null && moreWindow.isShowing()) {
            moreWindow.dismiss();
        }
    }

    //取消提示
    public void dismissTipWindow() {
        if (tipWindow != null && tipWindow.isShowing()) {
            tipWindow.dismiss();
        }
    }

    //找回订单
    public void openFindOrder() {
        Intent intent = new Intent(context, RebateFindOrderActivity.class);
        // Code 0 is the one case onActivityResult handles, which reloads the tracking tab after
        // this screen returns.
        requestCode = 0;
        startActivityForResult(intent, requestCode);
        dismissMoreWindow();
    }
    public void openRankList(){
        // Records a Umeng analytics event before opening the rank screen.
        MobclickAgent.onEvent(context,"show_rebate_rank_list");
        Intent intent = new Intent(context,RebateRankActivity.class);
        startActivity(intent);
    }

    //查看返利商品
    public void openRebateWeb(GoodsDetail dataDetail) {
        Intent intent = new Intent(context, RebateWebActivity.class);
        // The goods detail travels as an intent extra, along with the invite code from AppPrefs.
        intent.putExtra("dataDetail", dataDetail);
        intent.putExtra("invitecode", AppPrefs.getInstance().getInviteCode());
        // NEW_TASK lets the start go through context.startActivity; the slide-in animation
        // replaces the default transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    //提现
    public void openWithdraw() {
        Intent intent = new Intent(context, ExchangeListActivity.class);
        startActivity(intent);
        dismissMoreWindow();
    }

    //领取福利记录
    public void openWelfareRecord() {
        Intent intent = new Intent(context, WelfareRecordActivity.class);
        context.startActivity(intent);
        dismissMoreWindow();
    }

    /**
     * 发起添加群流程。
     *
     * @param key 加群用的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     */
    public boolean addQqCustomerService(String key) {
        boolean result = false;
        // A null or empty key shows a toast and returns false without starting anything.
        if (TextUtils.isEmpty(key)) {
            CommonToast.showInfo("添加失败，key参数错误！");
        } else {
            Intent intent = new Intent();
            // The key is appended to a URI whose embedded url parameter is already
            // percent-encoded; the key itself is added as is.
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
            // If no installed app handles this URI scheme, startActivity throws. The catch keeps
            // the result false, and the menu is dismissed on both paths.
            try {
                startActivity(intent);
                dismissMoreWindow();
                result = true;
            } catch (Exception e) {
                // 未安装手Q或安装的版本不支持
                dismissMoreWindow();
            }
        }
        return result;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled, and resultCode is ignored, so the tracking tab reloads
        // whenever the find-order screen returns, even if the user cancelled.
        switch (requestCode) {
            case 0:
                selectTrackingTab();
                break;
        }
    }
}
