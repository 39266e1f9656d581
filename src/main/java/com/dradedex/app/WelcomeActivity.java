/*
 * Shows a two-page swipe introduction and, from the button on the second page, moves on to the
 * next screen. onCreate first writes a boolean flag into a private preferences file, then inflates
 * both pages into a list that the inner PagerAdapter serves by position. The start button sends a
 * user who is not logged in to ThirdpartyActivity and a logged-in user to HomeActivity, then
 * finishes so the introduction does not stay in the back stack.
 */
package com.dradedex.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
	private SharedPreferences prefs;
	private ViewPager viewPager;
	private List<View> pages;
	private View startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		prefs = getSharedPreferences("xinPlusWelcome", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isWelcomeTWENTYEIGHT", true);
		// commit writes the flag synchronously before any page is shown, so it is stored even if
		// the user leaves without tapping start.
		editor.commit();

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// 初始化第一个页面的数据
		View weloneView = LayoutInflater.from(this).inflate(R.layout.welone,
				null, false);

		// 初始化第二个页面的数据
		View weltwoView = LayoutInflater.from(this).inflate(R.layout.weltwo, null, false);
		// 把数据添加到容器中
		pages = new ArrayList<View>();
		pages.add(weloneView);
		pages.add(weltwoView);
		
		// 初始化适配器
		WelcomePagerAdapter adapter = new WelcomePagerAdapter();
		// 设置适配器
		viewPager.setAdapter(adapter);
		// 给ViewPager设置滑动事件监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// The start button belongs to the second page's layout, so it is looked up in that
		// inflated view rather than in the activity.
		startButton = weltwoView.findViewById(R.id.button1);
		// 为进入avtivity按钮事件注册监听器
		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WelcomeActivity.this,
						HomeActivity.class);
				Intent intentthirtyparty = new Intent(WelcomeActivity.this,
						ThirdpartyActivity.class);
				// NEW_TASK is set only on the home intent, not on the one for the other screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (!TextUtils.isEmpty(AppPrefs.getInstance().getToken())) {

				}
				if (!TextUtils.isEmpty(AppPrefs.getInstance().getUserName())) {

				}
				AppPrefs.getInstance().isLoggedIn();
				AppPrefs.getInstance().getUserFlush().booleanValue();
				// Exactly one of the two screens is started, chosen by isLoggedIn; the logged-in
				// path sets the user flush flag to true before starting home.
				if (!AppPrefs.getInstance().isLoggedIn()) {
					startActivity(intentthirtyparty);
				} else if (AppPrefs.getInstance().isLoggedIn()) {
					AppPrefs.getInstance().setUserFlush(true);
					startActivity(intent);
				}
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				// Finishing after the transition is requested removes the introduction from the
				// back stack.
				finish();
			}
		});
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	// 适配器
	class WelcomePagerAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(View container, int position) {
			// The pages are created once in onCreate and reused: the stored view is added to the
			// pager and returned as its own key, which isViewFromObject then matches by identity.
			View view = pages.get(position);
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

		/**
		 * The view is only detached, so the same instance can be added again when the pager
		 * returns to that position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}
	}
}
