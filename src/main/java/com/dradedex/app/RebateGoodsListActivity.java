/*
 * Lists the goods of one category in swipeable tab pages, one page per goods type. onCreate
 * resolves the category id and title from the Intent, falling back to a stored id and then to a
 * fixed default. loadGoodsList then fetches the category once, and bindTypes turns its type list
 * into tabs and RebateGoodsListFragment pages, handing the fetched data to the first page only.
 * With more than one type, a popup of type labels opened from the types view lets the user jump to
 * a page; its open state is kept in typesShowing and shown by the arrow icon.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.adapter.GoodsListFragmentAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.fragment.RebateGoodsListFragment;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.GoodsCategoryData;
import com.dradedex.app.utils.OverlayWindow;
import com.dradedex.app.view.CategoryPopupWindow;
import com.dradedex.app.view.SearchQueryLayout;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

import java.util.ArrayList;
import java.util.List;

public class RebateGoodsListActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private String categoryName;
	private String categoryId;
	private Resources resources;
	private Intent intent;
	private LayoutInflater inflater;

	private TextView titleView;
	private Button returnButton;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private AppBarLayout appBarLayout;
	private List<String> typeNames;
	private List<RebateGoodsListFragment> fragments;
	private GoodsListFragmentAdapter pagerAdapter;
	private GoodsCategoryData goodsListData;
	private RelativeLayout topLayout;
	private RelativeLayout searchLayout;
	private RelativeLayout typesLayout;
	private LinearLayout tabContainer;
	private ImageView typeIndicator;
	private boolean typesShowing = false;
	private SearchQueryLayout typesQueryLayout;
	private CategoryPopupWindow typesPopup;
    /**
     * Shared image options: a divider-coloured placeholder while loading, an empty icon for
     * missing URIs, disk caching, EXIF orientation and full ARGB_8888 bitmaps.
     */
    static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.divider_list)
			.showImageForEmptyUri(R.drawable.ic_empty).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rebate_goodslist);
		
		this.context = this; 
		resources = context.getResources();
		intent = getIntent();
		inflater = LayoutInflater.from(context);
		
		// Without a category name from the Intent, the default title is used.
		categoryName = intent.getStringExtra("categoryname");
		if (TextUtils.isEmpty(categoryName))
			categoryName = "返利购";
		
		categoryId = intent.getStringExtra("categoryid");
		// When no id comes in, the stored preference id is used if set, otherwise "4". The title
		// is then forced back to the default even if a name was passed, so a name with no id still
		// shows the default title.
		if (TextUtils.isEmpty(categoryId)) {
			if (!TextUtils.isEmpty(AppPrefs.getInstance().getCategoryId()))
				categoryId = AppPrefs.getInstance().getCategoryId();
			else
				categoryId = "4";
			categoryName = "返利购";
		}
		initViews();
		loadGoodsList();
		showInAppMessage();
	}

	private void initViews() {
        titleView = (TextView)findViewById(R.id.title_name);
        returnButton = (Button) findViewById(R.id.btn_return);
        topLayout = (RelativeLayout) findViewById(R.id.layout_top_include);
        viewPager = (ViewPager) findViewById(R.id.viewpager); 
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        appBarLayout = (AppBarLayout) findViewById(R.id.abl_content);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_target_search);
        typesLayout = (RelativeLayout) findViewById(R.id.rl_types_view);
        typeIndicator = (ImageView)findViewById(R.id.iv_show_type);
        tabContainer = (LinearLayout) findViewById(R.id.ll_tab);
        
        titleView.setText(categoryName);
        returnButton.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            	// Pages after the first are built without data in bindTypes, so selecting a page
            	// is where its fragment gets asked to make sure it has loaded. The null checks
            	// skip this before bindTypes has run.
            	if (pagerAdapter != null && fragments != null && fragments.size() >= position) {
            		fragments.get(position).ensureDataLoaded();
            	}
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
	}
	
	private void showInAppMessage() {
		InAppMessageManager manager = InAppMessageManager.getInstance(this);
		// The close callback is empty, so closing the card changes nothing here.
		manager.showCardMessage(this, "goodslist", new IUmengInAppMsgCloseCallback() {
			@Override
			public void onColse() {
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_return:
			finish();
			break;
		// The types view gets this listener only in bindTypes when there are two or more types, so
		// toggleTypes is reached only after initTypesPopup.
		case R.id.rl_types_view:
			toggleTypes();
			break;
		}
	}
	
	/**
	 * The popup fills the screen over a translucent background, takes no focus and closes on
	 * outside touches. Its dismiss listener resets typesShowing and the arrow, so a popup closed
	 * by an outside touch leaves the toggle ready to open it again.
	 */
	private void initTypesPopup() {
		View contentView = inflater.inflate(R.layout.rebate_type_goods_layout, null);
		typesQueryLayout = (SearchQueryLayout)contentView.findViewById(R.id.sql_types);
		typesQueryLayout.setSpacing(30, 30);
		typesPopup = new CategoryPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		typesPopup.setFocusable(false);
		typesPopup.setOutsideTouchable(true);
		typesPopup.setBackgroundDrawable(resources.getDrawable(R.color.light_transparent));
		typesPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				typesShowing = false;
				typeIndicator.setImageResource(R.drawable.system_icon_down);
			}
		});
	}

	/**
	 * If the flag says the popup is open, it closes the popup and points the arrow down; otherwise
	 * it points the arrow up and rebuilds and shows the labels.
	 */
	private void toggleTypes() {
		if (typesPopup != null && typesShowing) {
			typeIndicator.setImageResource(R.drawable.system_icon_down);
    		typesPopup.dismiss();
    		typesShowing = false;
		} else {
			typeIndicator.setImageResource(R.drawable.system_icon_up);
			this.showTypes();
		}
	}
	
	/**
	 * Labels are rebuilt on every open so the highlight follows the current page. For example,
	 * with page 2 selected, the third label gets the tab colour and the rest are dark gray.
	 * typeNames and typesQueryLayout must already exist, which bindTypes ensures before the types
	 * view becomes clickable.
	 */
	private void showTypes() {
		typesShowing = true;
		
		int position = viewPager.getCurrentItem();
		typesQueryLayout.removeAllViews();
		for (int i = 0; i < typeNames.size(); i++) {
			String name = typeNames.get(i);
			TextView textView = new TextView(this);
			textView.setText(name);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textView.setGravity(Gravity.CENTER);
			int paddingV = OverlayWindow.dpToPx(this, 7);
			int paddingH = OverlayWindow.dpToPx(this, 6);
			textView.setPadding(paddingH, paddingV, paddingH, paddingV);
			RebateGoodsListActivity.setMargins2(textView, 20, 10, 20, 10);
			textView.setClickable(false);
			textView.setMaxLines(1);
			textView.setEllipsize(TextUtils.TruncateAt.END);

			if (i == position)
				textView.setTextColor(getResources().getColor(R.color.rebate_type_goods_tab));
			else
				textView.setTextColor(getResources().getColor(R.color.color_font_dark_gray));
			textView.setBackgroundResource(R.drawable.search_query_label_bg);
			// Copied into a final local so each click listener keeps its own index; tapping a
			// label switches to that page and closes the popup.
			final int index = i;
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectType(index);
					dismissTypes();
				}
			});
			typesQueryLayout.addView(textView);
		}

		typesPopup.showAsDropDown(tabContainer);
	}

	/**
	 * Checks isShowing, so calling it with no popup or a closed one does nothing.
	 */
	public void dismissTypes() {
		if (typesPopup != null && typesPopup.isShowing()) {
			typesPopup.dismiss();
			typesShowing = false;
		}
	}
	
	private void selectType(int index) {
		viewPager.setCurrentItem(index);
	}
	
	/**
	 * Sets the margins in raw pixels and requests a new layout, but only when the view's current
	 * layout params support margins; otherwise nothing changes.
	 */
	public static void setMargins2 (View v, int l, int t, int r, int b) {
	  if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
	    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
	    p.setMargins(l, t, r, b);
	    v.requestLayout();
	  }
	}		

	/**
	 * Fetches the category with every other filter null. On success with a list, the result is
	 * kept and bindTypes builds the pages; on failure the server's error message is shown. The
	 * loading dialog is dismissed on every path.
	 */
	private void loadGoodsList() {
		LoadingDialogHelper.showLoading(context, "正在获取数据，请稍候", true, null);

		ServerApi.getGoodsByCategory(categoryId, null, null, null, null, null, new ResultListener() {
			@Override
			public void onSuccess(BaseResult result) {
				if (result != null && ((GoodsCategoryData)result).getDataDetails() != null) {
					goodsListData = (GoodsCategoryData) result;
					bindTypes();
				}
				LoadingDialogHelper.dismissLoading();
			}

			@Override
			public void onFail(BaseResult result) {
            	LoadingDialogHelper.dismissLoading();
				CommonToast.showInfoLong(((GoodsCategoryData)result).getErrorMsg());
			}

			@Override
			public void onError(BaseResult result) {
            	LoadingDialogHelper.dismissLoading();
				CommonToast.showInfoLong(((GoodsCategoryData)result).getErrorMsg());
			}
		});
	}
	
	private void bindTypes() {
		LoadingDialogHelper.dismissLoading();

		typeNames = goodsListData.getTypeList();
		// With zero or one type the tab row and type toggle are hidden, yet a tab and page are
		// still made per name, "all" when there is none. With several types the pages are the types plus "all", e.g. 3 types
		// give 4 pages.
		if (typeNames.size() <= 1) {
			tabContainer.setVisibility(View.GONE);
			typesLayout.setVisibility(View.GONE);
			if (typeNames.isEmpty())
				typeNames.add("全部");
		} else {
			tabContainer.setVisibility(View.VISIBLE);
			typesLayout.setVisibility(View.VISIBLE);
			// The popup is created only here, so with one type or none it never exists and the
			// types view stays hidden.
			initTypesPopup();
			typesLayout.setOnClickListener(this);
			typeNames.add(0, "全部");
		}

		for (int i = 0; i < typeNames.size(); i++) {
			tabLayout.addTab(tabLayout.newTab().setText(typeNames.get(i)));
		}
		fragments = new ArrayList<RebateGoodsListFragment>();
		for (int i = 0; i < typeNames.size(); i++) {
			// the first page reuses the data already loaded here
			if (i == 0)
				fragments.add(new RebateGoodsListFragment(categoryId, typeNames.get(i), goodsListData));
			else
				fragments.add(new RebateGoodsListFragment(categoryId, typeNames.get(i)));
		}
		// The adapter gets the same fragments and typeNames lists, so page i shows
		// fragments.get(i) under name i. The tabs are then tied to the pager so swiping and tab
		// taps stay in step.
		pagerAdapter = new GoodsListFragmentAdapter(getSupportFragmentManager(), fragments, typeNames);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabsFromPagerAdapter(pagerAdapter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
