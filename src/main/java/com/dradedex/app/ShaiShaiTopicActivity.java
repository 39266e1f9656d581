/*
 * Topic screen with two pages in a ViewPager: the latest fragment at index 0 and the hot fragment
 * at index 1. A cursor image under the tabs slides to the selected tab. Its step is worked out
 * once from the screen width and the cursor bitmap width, and both swipes and tab taps animate it
 * from currentIndex to the new page. A callback registered in ListenerRegistry on creation, and
 * removed in onDestroy, reloads the fragments 800 ms after it is called. The static currentPage
 * tracks the selected page and is reset to 0 on destroy.
 */
package com.dradedex.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.listener.Callback;
import com.dradedex.app.listener.ListenerRegistry;
import com.tendcloud.tenddata.TCAgent;

import java.util.LinkedList;
import java.util.List;

public class ShaiShaiTopicActivity extends FragmentActivity implements OnClickListener {
	
	/**
	 * Read by ShaiShaiRemenFragment as the topic id for its requests; it is not assigned in this
	 * class.
	 */
	public static int topicId;
	private Context context;
	private ImageView cursor;
	private TextView titleView;
	private RelativeLayout zuixinTab;
	private RelativeLayout remenTab;
	private ViewPager viewPager;
	private Button returnButton;
	private int offset = 0;// 移动条图片的偏移量 
	private int currentIndex = 0;// 当前页卡编号 
	private int cursorWidth;
	private ImageView shaishaiButton;
	private MyAdapter pagerAdapter;
	private FragmentManager fragmentManager;
	ShaishaizuixinFragment latestFragment;
	ShaiShaiRemenFragment hotFragment;
	private List<Fragment> fragments = new LinkedList<Fragment>();
	/**
	 * Static, so the fragments' reload path can see it. onDestroy resets it so a new screen starts
	 * on page 0.
	 */
	public static int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shaishai_topic);
		context = ShaiShaiTopicActivity.this;
		TCAgent.onEvent(context, "topic_show");
		ListenerRegistry.registerCallback(refreshListener);
		initCursor(this);
		initViews();
	}

	private void initCursor(ShaiShaiTopicActivity shaiShaiTopicActivity) {
		cursor = (ImageView) shaiShaiTopicActivity.findViewById(R.id.img_cursor);
		// The cursor width in pixels comes from decoding the drawable.
		cursorWidth = BitmapFactory.decodeResource(getResources(),R.drawable.a).getWidth(); // 这里a为cursor的图标
		DisplayMetrics dm = new DisplayMetrics();
		shaiShaiTopicActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;// 获取分辨率宽度
		// Each tab spans half the screen, and this centers the cursor in the first half. For
		// example, a 1080 px screen and a 200 px cursor give (540 - 200) / 2 = 170.
		offset = (screenWidth / 2 - cursorWidth) / 2;// 计算偏移量 
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	private void initViews() {
		// The key must match the one the caller uses, spelled exactly as here.
		String topic = getIntent().getStringExtra("titile");
		returnButton = (Button) findViewById(R.id.btn_return);
		returnButton.setOnClickListener(this);
		shaishaiButton = (ImageView) findViewById(R.id.button_shaishai);
		shaishaiButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_name);
		// Concatenating with "" turns a missing extra into the text "null" instead of throwing.
		titleView.setText(topic+"");
		zuixinTab = (RelativeLayout) findViewById(R.id.rl_zuixin_continer);
		zuixinTab.setOnClickListener(new TabClickListener(0));
		remenTab = (RelativeLayout) findViewById(R.id.rl_remen_continer);
		remenTab.setOnClickListener(new TabClickListener(1));
		viewPager = (ViewPager) findViewById(R.id.navigation_page);
		// Both fragments get the same topic. Their order in fragments sets the page indices 0 and
		// 1.
		latestFragment = new ShaishaizuixinFragment(topic);
		hotFragment = new ShaiShaiRemenFragment(topic);
		fragments.add(latestFragment);
		fragments.add(hotFragment);
		fragmentManager = getSupportFragmentManager();
		pagerAdapter = new MyAdapter(fragmentManager);
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				// The distance between tab positions is half the screen width. With the numbers
				// above, 170 * 2 + 200 = 540.
				int one = offset * 2 + cursorWidth; // 页卡1 -> 页卡2 偏移量
				Animation animation = new TranslateAnimation(currentIndex * one, one * position, 0.0f, 0.0f);
				currentIndex = position;
				// setFillAfter keeps the cursor at the end position once the 300 ms animation
				// ends.
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}
		});
	}
    
	@Override
	protected void onResume() {
		TCAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
	
	public void refreshCurrentFragment(){
		// On page 0 only the latest fragment reloads. On page 1 both fragments reload.
		if (currentPage ==0) {
			latestFragment.loadData();
		}
		if (currentPage == 1) {
			latestFragment.loadData();
			hotFragment.loadData();
		}
	}
	/**
	 * Bound to the main looper, so the reload runs on the UI thread whichever thread calls the
	 * callback.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			refreshCurrentFragment();
		}
	};
	
	
	Callback refreshListener = new Callback() {
		
		@Override
		public void call() {
			// Each call schedules a reload 800 ms later.
			refreshHandler.sendEmptyMessageDelayed(0, 800);
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the registry from calling into this destroyed screen.
		ListenerRegistry.unregisterCallback(refreshListener);
		currentPage = 0;
	}

	/**
	 * Serves the fragments from the list by position, and the page count is the list size, which
	 * is 2 here.
	 */
	public class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	private class TabClickListener implements OnClickListener {
		private int index = 0;
		/**
		 * Computed when the listener is built in initViews, so initCursor must run first to set
		 * offset and cursorWidth.
		 */
		int step = offset * 2 + cursorWidth;
		public TabClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_zuixin_continer:
				viewPager.setCurrentItem(0,true);
				currentPage = 0;
				break;
			case R.id.rl_remen_continer:
				viewPager.setCurrentItem(1,true);
				currentPage = 1;
				break;
			}
			// Slides the cursor from the page at currentIndex to this tab's index, using the same
			// step as swipes.
			Animation animation = new TranslateAnimation(step * currentIndex, step * index,0, 0);
			currentIndex = index;
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			ShaiShaiTopicActivity.this.finish();
			break;
		case R.id.button_shaishai:
			TCAgent.onEvent(context, "shai_ck");
			Intent shaiIntent = new Intent(context,SelectMultiPicActivity.class);
			startActivity(shaiIntent);
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
