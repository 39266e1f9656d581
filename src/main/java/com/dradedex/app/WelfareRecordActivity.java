/*
 * Shows the user's money records as tabs, one per record type, with each tab backed by a list
 * fragment in a ViewPager. onCreate binds the views and asks getMoneyLog for records. On success
 * the response's type list becomes the tabs: the first fragment gets the response already loaded,
 * and the others load when their page is selected. setTabSpacing then gives every tab equal width
 * and side margins by reaching into TabLayout's internal strip by reflection, using
 * getDisplayMetrics to turn dp into pixels.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.adapter.WelfareRecordListFragmentAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.fragment.WelfareRecordListFragment;
import com.dradedex.app.model.Category;
import com.dradedex.app.model.WelfareRecordList;
import com.dradedex.app.utils.OverlayWindow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WelfareRecordActivity extends BaseActivity implements OnClickListener {
	
	private Context context;
	private int userId;
	private Resources resources;
	private Intent intent;
	private TextView titleView;
	private Button returnButton;
	/**
	 * Record types from the response in tab order; index i here matches tab title i and fragment
	 * i.
	 */
	private LinkedList<Category> typeList;
	private WelfareRecordListFragmentAdapter pagerAdapter;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	/**
	 * Null until setupTabs runs, which is why onPageSelected checks it before use.
	 */
	private List<WelfareRecordListFragment> fragments;
	private RelativeLayout topLayout;
	private WelfareRecordList recordResponse;
	private AppBarLayout appBar;
	private LayoutInflater inflater;
	/**
	 * Shared image options: empty URIs show ic_empty, images are cached on disk, EXIF orientation
	 * is honoured, and bitmaps use the smaller ARGB_4444 format.
	 */
	static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_empty).cacheOnDisk(true)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_4444).build();
	private List<String> tabTitles = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welfare_record);
		inflater = LayoutInflater.from(context);
		intent = getIntent();
		resources = getResources();
		userId = AppPrefs.getInstance().getUserId();
		bindViews();
		loadRecords();
	}
	
	private void bindViews() {
		titleView = (TextView) findViewById(R.id.title_name);
		returnButton = (Button) findViewById(R.id.btn_return);
		topLayout = (RelativeLayout) findViewById(R.id.layout_top_include);
		viewPager = (ViewPager) findViewById(R.id.vp_record);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		appBar = (AppBarLayout) findViewById(R.id.abl_content);
		returnButton.setOnClickListener(this);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			}
			
			@Override
			public void onPageSelected(int arg0) {
			
				// Selecting a page asks its fragment to load only if it holds no data, so
				// returning to a tab does not fetch again.
				if (pagerAdapter != null) {
					if (fragments != null && fragments.size() >= arg0) {
						WelfareRecordListFragment fragment = fragments.get(arg0);
						fragment.loadIfEmpty();
					}
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			
			}
		});
	}
	
	private ResultListener<WelfareRecordList> newRecordCallback() {
		return new ResultListener<WelfareRecordList>() {
			
			@Override
			public void onFail(WelfareRecordList response) {
				handleRecordFail(response);
			}
			
			@Override
			public void onError(WelfareRecordList response) {
				handleRecordError(response);
			}
			
			@Override
			public void onSuccess(WelfareRecordList response) {
				handleRecordSuccess(response);
			}
			
			public void handleRecordSuccess(WelfareRecordList response) {
				// Tabs are built only when both the response and its record list are non-null;
				// otherwise the dialog just closes and no tabs appear.
				if (response != null) {
					if (response.getRecordList() != null) {
						recordResponse = response;
						setupTabs();
					}
				}
				LoadingDialogHelper.dismissLoading();
			}
			
			public void handleRecordError(WelfareRecordList response) {
				CommonToast.showInfo(response.getErrorMsg());
				LoadingDialogHelper.dismissLoading();
			}
			
			public void handleRecordFail(WelfareRecordList response) {
				CommonToast.showInfo(response.getErrorMsg());
				LoadingDialogHelper.dismissLoading();
			}
		};
	}
	
	private void loadRecords() {
		LoadingDialogHelper.showLoading(context, "获取资料中，请稍候", true, null);
		// A single request at start; its callback builds the tabs and closes the dialog opened
		// here in every outcome.
		ServerApi.getMoneyLog("yes", 0L, null, newRecordCallback());
	}
	
	private void setupTabs() {
		LoadingDialogHelper.dismissLoading();
		typeList = recordResponse.getTypeStringMaps();
		String type = "";
		for (int i = 0; i < typeList.size(); i++) {
			type = typeList.get(i).getValue();
			tabLayout.addTab(tabLayout.newTab().setText(type));
			tabTitles.add(type);
		}
		fragments = new ArrayList<WelfareRecordListFragment>();
		for (int i = 0; i < tabTitles.size(); i++) {
			// Only the first fragment receives the response already fetched, so the first tab
			// shows data without a second request; the others get only their type.
			if (i == 0) {
				fragments.add(new WelfareRecordListFragment(typeList.get(i), recordResponse));
			} else {
				fragments.add(new WelfareRecordListFragment(typeList.get(i)));
			}
		}
		pagerAdapter = new WelfareRecordListFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabsFromPagerAdapter(pagerAdapter);
		// More than four types switch the tabs to scrollable mode, and four or fewer share the
		// width in fixed mode; for example, 5 types scroll and 4 are fixed.
		if (typeList.size() > 4) {
			tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		} else {
			tabLayout.setTabMode(TabLayout.MODE_FIXED);
		}
		// Runs after setupWithViewPager, so the tab views already exist in the strip when the
		// margins are applied.
		setTabSpacing(context, tabLayout, 5, 5);
		
	}
	
	/**
	 * This reaches TabLayout's private "slidingTabIndicator" field by reflection, so it depends on that
	 * field name in the support library in use. Every tab gets equal weight and the given side
	 * margins.
	 */
	public static void setTabSpacing(Context context, TabLayout mTabLayout, int leftDp, int rightDp) {
		Class<?> tabLayout = mTabLayout.getClass();
		Field tabStrip = null;
		try {
			tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		tabStrip.setAccessible(true);
		
		LinearLayout linearLayout = null;
		try {
			linearLayout = (LinearLayout) tabStrip.get(mTabLayout);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		// Converts dp to pixels: with density 2.0 and 5 dp, left is 10 px, and the cast truncates,
		// so 1.5 × 5 = 7.5 gives 7.
		int left = (int) (getDisplayMetrics(context).density * leftDp);
		int right = (int) (getDisplayMetrics(context).density * rightDp);
		
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			View child = linearLayout.getChildAt(i);
			child.setPadding(0, 0, 0, 0);
			// Width 0 with weight 1 splits the strip evenly among the tabs, and each tab's padding
			// is cleared first so that only the margins space the tabs apart.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			
			params.leftMargin = left;
			params.rightMargin = right;
			child.setLayoutParams(params);
			child.invalidate();
		}
	}
	
	public static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_return:
				finish();
				break;
			default:
				break;
		}
		
	}
	
}
