/*
 * Hosts two swipeable fragment pages, a friends feed and a same-game feed, under a two-tab header
 * with a sliding cursor image, plus a back button and a button that opens the multi-picture
 * picker. Tab taps and page swipes both animate the cursor to the chosen tab and, after a delay,
 * ask the shown feed to reload. The static currentPage records the selected page, is read by
 * refreshCurrentPage, and is reset to 0 in onDestroy. Other modules can request the same refresh
 * through a callback registered with ListenerRegistry in onCreate and unregistered in onDestroy.
 */
package com.dradedex.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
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

public class PlayFriendsActivity extends FragmentActivity implements View.OnClickListener {

	private RelativeLayout latestTab;//最新tab
	private RelativeLayout sameGameTab;//人们tab
	private ImageView cursor;//光标的ImageView
	private int offset = 0;//光标偏移量
	private int cursorWidth;//光标ImageView宽度
	private int lastPage = 0;//上一页的位置
	
	FriendsTrendsFragment friendsFragment;
	SameGameTrendsFragment sameGameFragment;
	private List<Fragment> fragments = new LinkedList<Fragment>();
	private Button backButton;
	private ImageView shaiButton;//晒一晒按钮
	private TextView titleView;
	private FragmentManager fragmentManager;
	private Context context;

	/**所有fragment的容器ViewPager*/
	private ViewPager pager;
	private MyAdapter pagerAdapter;
	public static int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_playfriends);
		// 日志用户停留分析 TalkingData
		TCAgent.onEvent(this, "topic_show");

		context = this;
		ListenerRegistry.registerCallback(refreshListener);
		// initCursor must come before initViews, because the tab listeners built there read offset
		// and cursorWidth when they are constructed.
		initCursor(this);
		initViews();
	}
	/** 初始化光标 */
	private void initCursor(PlayFriendsActivity activity) {
		cursor = (ImageView) activity.findViewById(R.id.img_cursor);
		cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.a).getWidth();// 获取图片宽度
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenW = metrics.widthPixels;// 获取分辨率宽度
		// Each tab is half the screen wide, so offset is the margin left on each side of the
		// cursor image under the first tab; for example, a 1080-pixel screen and a 100-pixel image
		// give (540 - 100) / 2 = 220.
		offset = (screenW / 2 - cursorWidth) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/** 初始化控件 */
	private void initViews() {
		backButton = (Button) this.findViewById(R.id.btn_return);// 返回按钮
		backButton.setOnClickListener(this);
		shaiButton = (ImageView) this.findViewById(R.id.button_shaishai);//晒一晒按钮
		shaiButton.setOnClickListener(this);
		titleView = (TextView) this.findViewById(R.id.title_name);// 标题
		titleView.setText("玩友动态");

		latestTab = (RelativeLayout) findViewById(R.id.rl_zuixin_continer);
		latestTab.setOnClickListener(new TabClickListener(0));
		sameGameTab = (RelativeLayout) findViewById(R.id.rl_remen_continer);
		sameGameTab.setOnClickListener(new TabClickListener(1));

		pager = (ViewPager) findViewById(R.id.navigation_page);
		friendsFragment = new FriendsTrendsFragment("");// 最新
		sameGameFragment = new SameGameTrendsFragment("");// 人们

		fragments.add(friendsFragment);
		fragments.add(sameGameFragment);

		fragmentManager = getSupportFragmentManager();
		pagerAdapter = new MyAdapter(fragmentManager);
		pager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		// 设置pager滑动监听，控制光标移动
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				currentPage = position;
				// 设置pager滑动控制光标移动
				int one = offset * 2 + cursorWidth;// 两个相邻页面的偏移量
				// One tab step is offset * 2 + cursorWidth, which is half the screen; with the
				// numbers above that is 2 * 220 + 100 = 540, so going from page 0 to page 1
				// animates x from 0 to 540.
				Animation animation = new TranslateAnimation(one * lastPage, one * position, 0, 0);// 平移动画
				// Animation类的三个参数：fromXDelta, toXDelta, fromYDelta,
				// toYDelta
				lastPage = position;
				animation.setFillAfter(true);// 动画终止时停留在最后一帧
				animation.setDuration(300);// 动画持续时间0.3秒
				cursor.startAnimation(animation);// 开始动画
				// The delayed message reaches handler, which calls refreshCurrentPage for the page
				// stored at the top of this method.
				handler.sendEmptyMessageDelayed(0, 500);//通知刷新当前页数据
			}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Serves pages straight from the fragments list; because getItemPosition returns
	 * POSITION_NONE, the pager treats every page as changed on each notifyDataSetChanged and
	 * recreates them.
	 */
	public class MyAdapter extends FragmentStatePagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		public int getCount() {
			return fragments.size();
		}

		public Fragment getItem(int postion) {
			return fragments.get(postion);
		}

		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

	}
	@Override
	protected void onResume() {
		// 日志用户停留分析 TalkingData
		TCAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// 日志用户停留分析 TalkingData
		TCAgent.onPause(this);
	}
	/** 监听是否需要刷新第一页数据*/
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			refreshCurrentPage();
		}
	};
	public void refreshCurrentPage() {
		// Page 0 reloads the friends feed's first page; page 1 reloads that feed as well and then
		// the same-game fragment's data. Any other value does nothing.
		if (currentPage == 0) {
			FriendsTrendsFragment.loadFirstPage();
		}
		if (currentPage == 1) {
			FriendsTrendsFragment.loadFirstPage();
			sameGameFragment.loadData();
		}
	}
	/** 供外部模块调用刷新*/
	Callback refreshListener = new Callback(){
		@Override
		public void call() {
			handler.sendEmptyMessageDelayed(0, 800);
		}
	};
	

	/** 监听头部Tab点击 */
	private class TabClickListener implements View.OnClickListener {
		private int tabIndex = 0;
		/**
		 * Computed once, when the listener is built, so it depends on initCursor having already
		 * run.
		 */
		int cursorOffset = offset * 2 + cursorWidth;// 两个Tab页之间的偏移量
		public TabClickListener(int index) {
			tabIndex = index;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_zuixin_continer:// 翻页以及刷新数据
					pager.setCurrentItem(0, true);
					currentPage = 0;
					handler.postDelayed(friendsRefresh, 500);
					break;
				case R.id.rl_remen_continer:
					TCAgent.onEvent(context, "SameFriends");
					pager.setCurrentItem(1, true);
					currentPage = 1;
					handler.postDelayed(sameGameRefresh, 500);
					break;
			}
			// Animates the cursor from the previous tab to this one and records this tab as
			// lastPage, so the next move starts from here.
			Animation animation = new TranslateAnimation(cursorOffset * lastPage, cursorOffset * tabIndex, 0, 0);
			lastPage = tabIndex;
			animation.setFillAfter(true);// 动画终止时停留在最后一帧
			animation.setDuration(300);// 动画持续时间0.3秒
			cursor.startAnimation(animation);
		}
	}
	Runnable friendsRefresh = new Runnable() {
		@Override
		public void run() {
			friendsFragment.loadFirstPage();
		}
	};	
	
	Runnable sameGameRefresh = new Runnable() {
		@Override
		public void run() {
			sameGameFragment.loadData();
		}
	};


	
	
	@Override
	protected void onDestroy() {
		// Because currentPage is static, it would otherwise carry over into the next instance;
		// resetting it here makes refreshes start from page 0.
		currentPage = 0;
		ListenerRegistry.unregisterCallback(refreshListener);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.btn_return://返回按钮
				finish();
				break;
			case R.id.button_shaishai://晒一晒
				TCAgent.onEvent(context, "shai_ck");// 日志事件分析
				intent = new Intent(context, SelectMultiPicActivity.class);
				intent.putExtra("isPlayFriendsActivity", true);
				startActivity(intent);
				break;
		}
	}

	/**
	 * The back key's down action finishes this activity; other keys and actions fall through to
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (KeyEvent.ACTION_DOWN == event.getAction()) {
					finish();// 返回主activity
					return true;
				}
		}
		return super.onKeyDown(keyCode, event);
	}
	

	
	
}
