/*
 * Shows the goods of one category in a tab per goods type, each tab with its own list page.
 * onCreate works out the category id and title from the intent, falling back to a stored id or a
 * fixed default. It then wires the views and makes one server request. On success
 * setupTabsAndPages turns the response's type list into tabs, one MoreRebateListFragment per type
 * and a pager adapter. Only the first fragment gets the fetched response; the others load when
 * their page is selected. With two or more types, a popup of type labels lets the user jump to a
 * page, and popupShowing and the arrow icon track whether it is open.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.adapter.MoreRebateFragmentAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.fragment.MoreRebateListFragment;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.GoodsCategoryData;
import com.dradedex.app.utils.OverlayWindow;
import com.dradedex.app.view.CategoryPopupWindow;
import com.dradedex.app.view.SearchQueryLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多品类返利
 */
public class MoreRebateActivity extends  BaseActivity implements View.OnClickListener  {

    // 顶部自定义布局
    private TextView titleView;// 标题
    private Button returnButton;// 返回
    private TabLayout tabLayout;
    private RelativeLayout topLayout, typesLayout;
    private ViewPager viewPager;
    private LinearLayout tabContainer;
    private AppBarLayout appBarLayout;
    private RelativeLayout searchLayout;
    /**
     * The single response from loadRebateData; only the first fragment is given it when it is
     * built.
     */
    private GoodsCategoryData rebateResponse;
    /**
     * Index i holds the fragment for typeNames.get(i), which is also pager position i.
     */
    private List<MoreRebateListFragment> fragments;
    private MoreRebateFragmentAdapter pagerAdapter;
    private String categoryId, categoryName;
    /**
     * The list returned by getTypeList; setupTabsAndPages adds "全部" to it before building tabs.
     */
    private List<String> typeNames;
    private ImageView typeIcon;

    private CategoryPopupWindow typePopup;
    /**
     * Also cleared by the popup's dismiss listener, so closing the popup with an outside tap keeps
     * the flag and the arrow icon in step.
     */
    private boolean popupShowing = false;
    private SearchQueryLayout typeQueryLayout;
    private LayoutInflater inflater;
    private Resources resources;
    private Context context;
    private Intent intent;

    /**
     * Image options: the divider colour shows while an image loads, ic_empty shows for an empty
     * URI, images are cached on disk, EXIF orientation is respected and bitmaps are decoded as
     * ARGB_8888.
     */
    static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.divider_list)
            .showImageForEmptyUri(R.drawable.ic_empty).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_more_rebate);
        context       = this;
        resources     = context.getResources();
        intent        = getIntent();
        inflater      = LayoutInflater.from(context);
        categoryName  = intent.getStringExtra("categoryname");
        if(TextUtils.isEmpty(categoryName))
            categoryName = "多倍返利";
        categoryId = intent.getStringExtra("categoryid");
        // An explicit category id keeps the intent's title, or "多倍返利" if that title is empty. With
        // no id, the stored id is used, or "20" if none is stored, and the title is always "多倍返利".
        if(TextUtils.isEmpty(categoryId)){
        	if (!TextUtils.isEmpty(AppPrefs.getInstance().getCategoryId())) {
        		categoryId = AppPrefs.getInstance().getCategoryId();
        	} else {
        		categoryId = "20";
        	}
            categoryName = "多倍返利";
        }
        initViews();
        loadRebateData();
    }

    private void initViews() {
        titleView    = (TextView) findViewById(R.id.title_name);// 标题
        returnButton = (Button) findViewById(R.id.btn_return);// 返回
        topLayout = (RelativeLayout) findViewById(R.id.layout_top_include);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        appBarLayout = (AppBarLayout) findViewById(R.id.abl_content);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_target_search);
        typesLayout = (RelativeLayout) findViewById(R.id.rl_types_view);
        typeIcon = (ImageView) findViewById(R.id.iv_show_type);
        tabContainer = (LinearLayout) findViewById(R.id.ll_tab);
        titleView.setText(categoryName);
        returnButton.setOnClickListener(this);
        // Pages load lazily: selecting a page asks its fragment to load if it has nothing yet.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {}

			@Override
			public void onPageSelected(int i) {
				// The listener can fire before the response arrives, while the adapter and
				// fragment list are still null.
				if (pagerAdapter == null || fragments == null) {
					return;
				}
				if (fragments.size() < i) {
					return;
				}
				MoreRebateListFragment fragment = fragments.get(i);
				fragment.loadIfEmpty();
			}

			@Override
			public void onPageScrollStateChanged(int i) {}
		});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The return button closes the screen without the slide animation that the back key
            // uses.
            case R.id.btn_return:
                finish();
                break;
            // rl_types_view gets this listener only in the two-or-more-types branch of
            // setupTabsAndPages, after the popup has been built.
            case R.id.rl_types_view:
                toggleTypePopup();
                break;
        }
    }

    /**
     * Builds the type popup full-screen from rebate_type_goods_layout, with 30/30 spacing between
     * labels. The popup is not focusable, closes on outside touches and has a translucent colour
     * background. Its dismiss listener resets the flag and the down arrow.
     */
    private void initTypePopup() {
        View contentView = inflater.inflate(R.layout.rebate_type_goods_layout, null);
        typeQueryLayout = (SearchQueryLayout) contentView.findViewById(R.id.sql_types);
        typeQueryLayout.setSpacing(30, 30);
        typePopup = new CategoryPopupWindow(contentView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        typePopup.setFocusable(false);
        typePopup.setOutsideTouchable(true);
        typePopup.setBackgroundDrawable(resources.getDrawable(R.color.light_transparent));
        typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupShowing = false;
                typeIcon.setImageResource(R.drawable.system_icon_down);
            }
        });
    }

    /**
     * If the popup is open, it is closed and the arrow points down; otherwise the arrow points up
     * and the labels are rebuilt and shown.
     */
    private void toggleTypePopup() {
        if (typePopup != null && popupShowing) {
            typeIcon.setImageResource(R.drawable.system_icon_down);
            typePopup.dismiss();
            popupShowing = false;
        } else {
            typeIcon.setImageResource(R.drawable.system_icon_up);
            showTypePopupItems();
        }
    }

    private void showTypePopupItems() {
        popupShowing = true;
        // The current pager position picks the highlighted label; on page 2, the label at index 2
        // gets rebate_type_goods_tab and the rest dark grey.
        final int currentPageIndex = viewPager.getCurrentItem();
        // Old labels are removed first, because this runs on every opening of the popup.
        typeQueryLayout.removeAllViews();
        for (int i = 0; i < typeNames.size(); i++) {
            String typeStr = typeNames.get(i);
            TextView typeTV = new TextView(this);
            typeTV.setText(typeStr);
            typeTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            typeTV.setGravity(Gravity.CENTER);
            // Padding is 7dp top and bottom and 6dp left and right, converted to pixels for this
            // device.
            int vPadding = OverlayWindow.dpToPx(this, 7);
            int hPadding = OverlayWindow.dpToPx(this, 6);
            typeTV.setPadding(hPadding, vPadding, hPadding, vPadding);
            setViewMargins(typeTV, 20, 10, 20, 10);
            typeTV.setClickable(false);
            typeTV.setMaxLines(1);
            typeTV.setEllipsize(TruncateAt.END);
            if (i == currentPageIndex) {
                typeTV.setTextColor(getResources().getColor(R.color.rebate_type_goods_tab));
            } else {
                typeTV.setTextColor(getResources().getColor(R.color.color_font_dark_gray));
            }
            typeTV.setBackgroundResource(R.drawable.search_query_label_bg);
            final int index = i;
            typeTV.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A label tap moves the pager, which fires onPageSelected and its lazy load,
                    // and then closes the popup.
                    selectPage(index);
                    dismissTypePopup();
                }
            });
            typeQueryLayout.addView(typeTV);
        }
        // The popup is anchored just below the tab row.
        typePopup.showAsDropDown(tabContainer);
    }

    /**
     * Does nothing when the popup was never built or is not showing.
     */
    public void dismissTypePopup() {
        if (typePopup != null && typePopup.isShowing()) {
            typePopup.dismiss();
            popupShowing = false;
        }
    }

    private void selectPage(int index) {
        viewPager.setCurrentItem(index);
    }

    /**
     * Margins change only if the view already has MarginLayoutParams; any other layout params, or
     * none, leave the view untouched.
     */
    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof MarginLayoutParams) {
            ((MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    private void loadRebateData() {
        // The loading dialog stays up until one of the three handlers dismisses it.
        LoadingDialogHelper.showLoading(context, "正在获取数据，请稍候", true, null);
        // Only the category id is sent; the five other request arguments are null.
        ServerApi.getGoodsByCategory(categoryId,
                null, null, null, null, null,
                new ResultListener() {
                    @Override
                    public void onError(BaseResult result) {
                        handleError((GoodsCategoryData) result);
                    }

                    @Override
                    public void onFail(BaseResult result) {
                        handleFail((GoodsCategoryData) result);
                    }

                    @Override
                    public void onSuccess(BaseResult result) {
                        handleSuccess((GoodsCategoryData) result);
                    }

                    public void handleSuccess(GoodsCategoryData result) {
                        // A null result or null details builds no tabs and only closes the dialog.
                        if (result != null && result.getDataDetails() != null) {
                            rebateResponse = result;
                            setupTabsAndPages();
                        }
                        LoadingDialogHelper.dismissLoading();
                    }

                    public void handleError(GoodsCategoryData result) {
                        LoadingDialogHelper.dismissLoading();
                        CommonToast.showInfoLong(result.getErrorMsg());
                    }

                    public void handleFail(GoodsCategoryData result) {
                        LoadingDialogHelper.dismissLoading();
                        CommonToast.showInfoLong(result.getErrorMsg());
                    }
                });
    }

    private void setupTabsAndPages() {
        LoadingDialogHelper.dismissLoading();
        typeNames = rebateResponse.getTypeList();
        int size = typeNames.size();
        // With 0 or 1 type, the tab row and the type selector are hidden; 0 types give one "全部"
        // page. With 3 types there are 4 tabs and pages.
        if (size <= 1) {
            // This branch never calls initTypePopup, so typePopup stays null and the type selector
            // gets no click listener.
            tabContainer.setVisibility(View.GONE);
            typesLayout.setVisibility(View.GONE);
            if (typeNames.isEmpty())
                typeNames.add("全部");
        } else {
            tabContainer.setVisibility(View.VISIBLE);
            typesLayout.setVisibility(View.VISIBLE);
            initTypePopup();
            typesLayout.setOnClickListener(this);
            typeNames.add(0, "全部");
        }
        for (int i = 0; i < typeNames.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(typeNames.get(i)));
        }
        fragments    = new ArrayList<>();
        for (int i = 0; i < typeNames.size(); i ++) {
            if (i == 0) {
                // Only page 0 is built with the already fetched response; the other pages get only
                // the category id and their type name.
                fragments.add(new MoreRebateListFragment(categoryId, typeNames.get(i), rebateResponse));
            } else {
                fragments.add(new MoreRebateListFragment(categoryId, typeNames.get(i)));
            }
        }
        // The adapter gets the same fragments and typeNames lists, so page titles match tab order.
        pagerAdapter = new MoreRebateFragmentAdapter(getSupportFragmentManager(), fragments, typeNames);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
