/*
 * Loads one fixed goods category from the server and turns its type list into tabs and a ViewPager
 * of RebateGoodsListFragment pages, plus a popup grid of type labels that jumps to a page. Data
 * flows from onCreateView through initData; the success callback stores the reply and calls
 * initViewPager, and onResume repeats the request while no usable reply is stored. The popup is
 * built only when there is more than one type, and its open state is shared by clickTypesBtn,
 * showAllTypes, closeTypePop and the popup's dismiss listener. Selecting a page asks that page's
 * fragment to make sure its data is loaded.
 */
package com.easemob.chatuidemo.activity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.CommonToast;
import com.dradedex.app.LoadingDialogHelper;
import com.dradedex.app.R;
import com.dradedex.app.adapter.GoodsListFragmentAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.fragment.BaseFragment;
import com.dradedex.app.fragment.RebateGoodsListFragment;
import com.dradedex.app.model.GoodsCategoryData;
import com.dradedex.app.utils.OverlayWindow;
import com.dradedex.app.view.CategoryPopupWindow;
import com.dradedex.app.view.SearchQueryLayout;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RebateSaleFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Image display settings: a divider colour while loading, an empty-image drawable for a
     * missing URI, disk caching, EXIF orientation and ARGB_8888 bitmaps.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.divider_list).showImageForEmptyUri(R.drawable.ic_empty).cacheOnDisk(true)
            .considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();

    private TextView title_name;

    private Button btn_return;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private RelativeLayout layout_top_include;
    private List<String> titles;
    private List<RebateGoodsListFragment> fragments;
    private GoodsListFragmentAdapter mGoodsListFragmentAdapteradapter;
    private String categoryid;
    private String categoryname;

    private Context mContext;
    private Resources mRes;
    private GoodsCategoryData rebateGoodsData;

    private LayoutInflater mInflater;
    private AppBarLayout abl_content;
    private RelativeLayout rl_types_view;
    private ImageView iv_show_type;
    private CategoryPopupWindow typePop;
    /**
     * Chooses the branch in clickTypesBtn, so it must be set when the popup opens and cleared on
     * every way it closes.
     */
    private boolean typePopIsShowing = false;
    private SearchQueryLayout sql_types;
    private LinearLayout ll_tab;
    private RelativeLayout rl_target_search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View v = inflater.inflate(R.layout.fragment_rebate_sale, container, false);
        mRes = mContext.getResources();
        mInflater = LayoutInflater.from(mContext);

        // The category id is fixed here; it is sent with the server request and handed to every
        // page fragment.
        categoryid = "3";
        categoryname = "9块9";

        initView(v);
        // Cleared before initData so that the next successful reply on this new view passes the
        // null check in initViewPager and builds tabs and pages.
        fragments = null;
        initData();
        initUMENGPush();
        return v;
    }

    private void initView(View v) {
        title_name = (TextView) v.findViewById(R.id.title_name);
        btn_return = (Button) v.findViewById(R.id.btn_return);
        layout_top_include = (RelativeLayout) v.findViewById(R.id.layout_top_include);
        mViewPager = (ViewPager) v.findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) v.findViewById(R.id.tabs);
        abl_content = (AppBarLayout) v.findViewById(R.id.abl_content);
        rl_target_search = (RelativeLayout) v.findViewById(R.id.rl_target_search);
        rl_types_view = (RelativeLayout) v.findViewById(R.id.rl_types_view);
        iv_show_type = (ImageView) v.findViewById(R.id.iv_show_type);
        ll_tab = (LinearLayout) v.findViewById(R.id.ll_tab);
        title_name.setText(categoryname);
        btn_return.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guards skip the call before initViewPager has created the adapter and page list;
                // otherwise the selected page's fragment loads its data on demand.
                if (mGoodsListFragmentAdapteradapter != null && fragments != null && fragments.size() >= position) {
                    fragments.get(position).ensureDataLoaded();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //增加友盟推送消息
    private void initUMENGPush() {
        // Asks the in-app message manager for a card message under the "goodslist" label; mContext
        // must be an Activity for the cast, and closing the card triggers nothing.
        InAppMessageManager.getInstance(mContext)
                .showCardMessage((Activity) mContext, "goodslist", new IUmengInAppMsgCloseCallback() {
                    @Override
                    public void onColse() {

                    }
                });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressLint("NewApi")
    public void onClick(View v) {
        // The types button only reaches this listener when initViewPager registered it, which
        // happens only when there is more than one type.
        switch (v.getId()) {
            case R.id.btn_return:
                ((Activity) mContext).onBackPressed();
                break;
            case R.id.rl_types_view:
                clickTypesBtn();
                break;
        }
    }

    private void initTypePop() {
        View contentView = mInflater.inflate(R.layout.rebate_type_goods_layout, null);
        sql_types = (SearchQueryLayout) contentView.findViewById(R.id.sql_types);
        sql_types.setSpacing(30, 30);
        // Full-screen popup that takes no focus; with a background drawable set and outside
        // touches allowed, a touch outside dismisses it, and the dismiss listener then resets the
        // flag and arrow.
        typePop = new CategoryPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        typePop.setFocusable(false);
        typePop.setOutsideTouchable(true);
        typePop.setBackgroundDrawable(mRes.getDrawable(R.color.light_transparent));
        typePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typePopIsShowing = false;
                iv_show_type.setImageResource(R.drawable.system_icon_down);
            }
        });
    }

    private void clickTypesBtn() {
        // typePopIsShowing is tracked apart from isShowing(); closeTypePop, this branch and the
        // popup's dismiss listener reset it.
        if (typePop != null && typePopIsShowing) {
            iv_show_type.setImageResource(R.drawable.system_icon_down);
            typePop.dismiss();
            typePopIsShowing = false;
        } else {
            iv_show_type.setImageResource(R.drawable.system_icon_up);
            showAllTypes();
        }
    }

    /**
     * Needs initTypePop to have run, since it uses sql_types and typePop. Labels are rebuilt on
     * every open so the highlight follows the current page: with the pager on page 2, only the
     * third label gets the tab colour.
     */
    private void showAllTypes() {
        typePopIsShowing = true;
        int curIndex = mViewPager.getCurrentItem();
        sql_types.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final String typeName = titles.get(i);
            TextView textView = new TextView(mContext);
            textView.setText(typeName);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.CENTER);
            int verticalPadding = OverlayWindow.dpToPx(mContext, 7);
            int horizontalPadding = OverlayWindow.dpToPx(mContext, 6);
            textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            // Changes margins only if the view already holds MarginLayoutParams; otherwise the
            // view is left as it is.
            setMargins(textView, 20, 10, 20, 10);
            textView.setClickable(false);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            if (i == curIndex) {
                textView.setTextColor(getResources().getColor(R.color.rebate_type_goods_tab));
            } else {
                textView.setTextColor(getResources().getColor(R.color.color_font_dark_gray));
            }
            textView.setBackgroundResource(R.drawable.search_query_label_bg);
            // A final copy of the loop index for the click listener to capture.
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setCurrentItem fires onPageSelected, which makes the chosen page load its
                    // data before the popup closes.
                    targetLocation(finalI);
                    closeTypePop();
                }
            });
            sql_types.addView(textView);
        }
        typePop.showAsDropDown(ll_tab);
    }

    /**
     * Checks the popup's own isShowing rather than typePopIsShowing, so it does nothing when the
     * popup is already closed.
     */
    public void closeTypePop() {
        if (typePop != null && typePop.isShowing()) {
            typePop.dismiss();
            typePopIsShowing = false;
        }
    }

    private void targetLocation(int index) {
        mViewPager.setCurrentItem(index);
    }

    /**
     * Does nothing when the view has no layout params or they are not MarginLayoutParams; values
     * are applied as given, without unit conversion.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    private void initData() {
        // Only the category id is sent; the other filters are null. A reply without data details
        // is ignored, which leaves rebateGoodsData null so onResume asks again, and error or
        // failure replies only show their error message.
        ServerApi.getGoodsByCategory(categoryid, null, null, null, null, null, new ResultListener<GoodsCategoryData>() {
            @Override
            public void onSuccess(GoodsCategoryData response) {
                if (response != null && response.getDataDetails() != null) {
                    rebateGoodsData = response;
                    initViewPager();
                }
            }

            @Override
            public void onError(GoodsCategoryData response) {
                CommonToast.showInfoLong(response.getErrorMsg());
            }

            @Override
            public void onFail(GoodsCategoryData response) {
                CommonToast.showInfoLong(response.getErrorMsg());
            }
        });
    }

    /**
     * Runs only once per view, because fragments is non-null after the first build and is cleared
     * when the view is created again; later successful loads do not add tabs or pages again.
     */
    private void initViewPager() {
        if (fragments == null) {
            // Closes the shared loading dialog once pages are about to be built.
            LoadingDialogHelper.dismissLoading();
            titles = rebateGoodsData.getTypeList();
            // With zero or one type there is nothing to switch between, so the tab row and types
            // button are hidden and the popup is never built; an empty list gets a single label so
            // there is still one page.
            if (titles.size() <= 1) {
                ll_tab.setVisibility(View.GONE);
                rl_types_view.setVisibility(View.GONE);
                if (titles.isEmpty())
                    titles.add("全部");
            } else {
                ll_tab.setVisibility(View.VISIBLE);
                rl_types_view.setVisibility(View.VISIBLE);
                initTypePop();
                rl_types_view.setOnClickListener(this);
                // With several types an extra label is put first, so n types give n + 1 tabs:
                // types A and B give three tabs, with A at index 1.
                titles.add(0, "全部");
            }
            for (int i = 0; i < titles.size(); i++) {
                mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(i)));
            }
            fragments = new ArrayList<>();
            for (int j = 0; j < titles.size(); j++) {
                // Only the first page receives the reply already loaded here; the other pages get
                // just the category id and their type name.
                if (j == 0) {
                    fragments.add(new RebateGoodsListFragment(categoryid, titles.get(j), rebateGoodsData));
                } else {
                    fragments.add(new RebateGoodsListFragment(categoryid, titles.get(j)));
                }
            }
            mGoodsListFragmentAdapteradapter = new GoodsListFragmentAdapter(((FragmentActivity) mContext).getSupportFragmentManager(), fragments, titles);
            mViewPager.setAdapter(mGoodsListFragmentAdapteradapter);
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.setTabsFromPagerAdapter(mGoodsListFragmentAdapteradapter);
        }
    }

    // Reads TabLayout's private tab strip by reflection and sets equal-width tabs with the given margins in dip
    public static void setIndicator(Context context, TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // Reads the private tab-strip field of the TabLayout class by its name.
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Dip to pixels by screen density, truncated: with density 2.0 and leftDip 10 the left
        // margin is 20 px.
        int left = (int) (getDisplayMetrics(context).density * leftDip);
        int right = (int) (getDisplayMetrics(context).density * rightDip);

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 gives every tab an equal share of the strip, less its
            // margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }


    /**
     * The context must be an Activity, because the metrics come from its window manager's default
     * display.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If no usable reply is stored yet, for example while the request from onCreateView is
        // still pending, another request is sent; the fragments check in initViewPager keeps a
        // later success from building tabs and pages a second time.
        if (rebateGoodsData == null || rebateGoodsData.getDataDetails() == null) {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
