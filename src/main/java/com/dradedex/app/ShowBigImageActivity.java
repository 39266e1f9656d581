/*
 * Shows the photos of an ActionData from the intent as full-screen pages in a ViewPager, starting
 * at the "index" extra. initView inflates one page per photo, starts loading each image and hides
 * that page's spinner once loading ends in any way. It then hands the pages to MyPageAdapter. The
 * top text shows "current/total" and is updated on every page change. Leaving by the back icon or
 * the back key first calls ListenerRegistry.dispatchPicState with selectedIndex and false, then
 * finishes.
 */
package com.dradedex.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.adapter.MyPageAdapter;
import com.dradedex.app.listener.ListenerRegistry;
import com.dradedex.app.model.ActionData;
import com.dradedex.app.model.Photo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ShowBigImageActivity
 * @Description: 查看大图
 */
public class ShowBigImageActivity extends BaseActivity {
	private Context context;
	private Resources resources;
	private LayoutInflater inflater;
	private ViewPager viewPager;
	private MyPageAdapter pageAdapter;
	private List<View> pageViews = null;
	private TextView topText;
	private TextView numText;
	private TextView descText;
	private RelativeLayout bottomLayout;
	private int photoCount = 0; // 图片个数
	private int currentIndex; // 当前位置
	private ImageView backButton;
	private String placeholder = "";
	private ActionData photoData;
	/**
	 * Sent to dispatchPicState on exit; nothing in this class changes it from 0.
	 */
	private int selectedIndex = 0;
	private final int mode = 1;
	/**
	 * Any message dismisses the loading dialog, and messages 0 and 1 do nothing more.
	 */
	private Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingDialogHelper.dismissLoading();
			switch(msg.what){
			case 0:
			case 1:
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_pic);
		context = this;
		resources = getResources();
		inflater = LayoutInflater.from(context);
		initView();
	}
	private void initView() {
		bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
		// The bottom bar and the description are hidden, so the screen shows only the image pages
		// and the top counter.
		bottomLayout.setVisibility(View.GONE);
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListenerRegistry.dispatchPicState(selectedIndex, false);
				finish();
			}
		});
		Intent intent = getIntent();
		currentIndex = intent.getIntExtra("index", 0);
		// The "data" extra must hold an ActionData, because getPhotos is called on it straight
		// away.
		photoData = (ActionData) intent.getSerializableExtra("data");
		List<Photo> photos = photoData.getPhotos();
		// Sets both the number of pages and the counter's total; with no photos the pager is empty
		// and the counter reads 1/0 for the default index.
		photoCount = photos.size();
		topText = (TextView) findViewById(R.id.txt_top);
		numText = (TextView) findViewById(R.id.txt_num);
		descText =(TextView)findViewById(R.id.txt_desc);
		descText.setVisibility(View.GONE);
		// ===============以下是处理ViewPager的数据=====================
		if (pageViews == null){
			pageViews = new ArrayList<View>();
		}	
		// 显示图片
		for (int i = 0; i < photoCount; i++){
			// 获取布局
			View view = inflater.inflate(R.layout.view_show_big_pic, null);
			// 图片控件
			final ImageView imageView = (ImageView) view.findViewById(R.id.img_view_pic);
			// Each page has its own spinner, and the final local lets this page's listener hide
			// the right one.
			final ProgressBar loadingView = (ProgressBar)view.findViewById(R.id.loading_view);
			// 显示图片
			ImageLoader.getInstance().displayImage(photos.get(i).getFilepath(),imageView, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					loadingView.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					loadingView.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					loadingView.setVisibility(View.GONE);
				}
			});
			// 添加到页数
			pageViews.add(view);
		}// end for
		// ================ 设置ViewPager =======================
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// 监听ViewPager发生变化
		viewPager.setOnPageChangeListener(pageListener);
		// 定义一个自适应器，用它来管理每个tab的视图
		pageAdapter = new MyPageAdapter(pageViews);
		// 将自适应器设置给ViewPager
		viewPager.setAdapter(pageAdapter);
		// 默认当前点击第几个
		viewPager.setCurrentItem(currentIndex);
		// setCurrentItem does not report the start page through onPageSelected when it equals the
		// pager's current item, as with index 0, so the counter is set directly.
		updateIndicator(currentIndex);
	}
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		// 当前页面，及 你点击滑动的页面
		@SuppressWarnings("deprecation")
		@Override
		public void onPageSelected(int position) {
			updateIndicator(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	};

	/**
	 * The counter is one-based; for example, position 2 with 5 photos shows "3/5".
	 */
	private void updateIndicator(int position){
		currentIndex = position;
		StringBuilder s = new StringBuilder();
		s.append(currentIndex + 1).append("/").append(photoCount);
		topText.setText(s.toString());
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Same exit as the back icon: report the state, finish, and return true so the default
			// back handling is skipped.
			ListenerRegistry.dispatchPicState(selectedIndex, false);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
