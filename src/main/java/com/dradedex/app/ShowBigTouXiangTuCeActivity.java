/*
 * Shows a pager of pictures whose source is chosen by the static sourceType, which must be set
 * before launch. Value 0 takes TouXiangAlblumActivity.getPicList(), 1 takes
 * PersonInfoActivity.getPicList(), and 2 takes local file paths from
 * PublishPrintDetailActivity.getPicPaths(). onCreate reads the start "index", picks the list, then
 * initViews builds one page per entry and installs an inline PagerAdapter over pageViews.
 * updatePage writes the "n/total" title at start and on each swipe.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;


import com.dradedex.app.model.DoingPic;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShowBigTouXiangTuCeActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Static, so a value stays set across launches until changed; any value other than 0, 1 or 2
	 * leaves both lists at their empty initial values and the pager with no pages.
	 */
	public static int sourceType = 0;//来自头像页面
	private Context context;
	private ViewPager viewPager;
	private int currentIndex;
	private LayoutInflater inflater;
	private LinkedList<DoingPic> picList = new LinkedList<DoingPic>();
	private ArrayList<String>  filePaths = new ArrayList<String>() ;
	private List<View> pageViews = new LinkedList<View>();
	private TextView titleText;
	private ImageView backButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_touxiang_tuce);
		context = this;
		
		// Defaults to 0, the first picture, when the extra is absent.
		currentIndex = getIntent().getIntExtra("index", 0);
		if(sourceType == 0){
			picList = TouXiangAlblumActivity.getPicList();
		}
		if(sourceType == 1){
			picList = PersonInfoActivity.getPicList();
		}
		if(sourceType == 2){
			filePaths =  PublishPrintDetailActivity.getPicPaths();
		}
		initViews();
		updatePage(currentIndex);
	}

	/**
	 * The total comes from whichever list sourceType selects: sourceType 2 with 3 paths and index
	 * 0 gives "1/3".
	 */
	private void updatePage(int index) {
		StringBuilder sb = new StringBuilder();
		if(sourceType == 2){
			sb.append(index + 1).append("/").append(filePaths.size());
		}else{
			sb.append(index + 1).append("/").append(picList.size());
		}
		titleText.setText(sb.toString());
	}

	private void initViews() {
		backButton = (ImageView)findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.touxiang_tuce_viewpager);
		viewPager.setOnPageChangeListener(pageChangeListener);
		titleText = (TextView)findViewById(R.id.txt_top);
		inflater = LayoutInflater.from(this);
		if(sourceType == 2){
			for (int i=0; i<filePaths.size(); i++) {
				View v = inflater.inflate(R.layout.view_show_big_pic, null);
				ImageView imageView = (ImageView) v.findViewById(R.id.img_view_pic);
				final ProgressBar loadingView = (ProgressBar) v.findViewById(R.id.loading_view);
				
				ImageLoader.getInstance().displayImage("file://"+filePaths.get(i), imageView,
		    		       new ImageLoadingListener() {
		    				@Override
		    				public void onLoadingStarted(String arg0, View arg1) {
		    					
		    				}
		    				@Override
		    				public void onLoadingFailed(String arg0, View arg1,
		    						FailReason arg2) {
		    					loadingView.setVisibility(View.GONE);
		    				}
		    				
		    				@Override
		    				public void onLoadingComplete(String arg0, View arg1,
		    						Bitmap arg2) {
		    					loadingView.setVisibility(View.GONE);
		    				}
		    				@Override
		    				public void onLoadingCancelled(String arg0, View arg1) {
		    					loadingView.setVisibility(View.GONE);
		    				}
		    			});
				
				pageViews.add(v);
			}
		}else{
			for (int i=0; i<picList.size(); i++) {
				View v = inflater.inflate(R.layout.view_show_big_pic, null);
				ImageView imageView = (ImageView) v.findViewById(R.id.img_view_pic);
				final ProgressBar loadingView = (ProgressBar) v.findViewById(R.id.loading_view);
				
				ImageLoader.getInstance().displayImage(picList.get(i).getFilePath(), imageView,
			    		       new ImageLoadingListener() {
			    				@Override
			    				public void onLoadingStarted(String arg0, View arg1) {
			    					
			    				}
			    				@Override
			    				public void onLoadingFailed(String arg0, View arg1,
			    						FailReason arg2) {
			    					loadingView.setVisibility(View.GONE);
			    				}
			    				
			    				@Override
			    				public void onLoadingComplete(String arg0, View arg1,
			    						Bitmap arg2) {
			    					loadingView.setVisibility(View.GONE);
			    				}
			    				@Override
			    				public void onLoadingCancelled(String arg0, View arg1) {
			    					loadingView.setVisibility(View.GONE);
			    				}
			    			});
				
				pageViews.add(v);
			}
		}
		

		// getCount reads the same list sourceType picked for building pageViews, so positions line
		// up with prebuilt views. instantiateItem adds the stored view and returns it as the page
		// key, isViewFromObject matches by identity, and destroyItem only detaches the view, which
		// stays in pageViews for reuse.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public void destroyItem(View arg0, int arg1, Object arg2) {
				((ViewPager) arg0).removeView(pageViews.get(arg1));
			}

			@Override
			public int getCount() {
				
					return sourceType==2?filePaths.size():picList.size();
			
			}

			@Override
			public Object instantiateItem(View arg0, int arg1) {
				((ViewPager) arg0).addView(pageViews.get(arg1));
				return pageViews.get(arg1);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
		});
		// Set after the adapter so the pager has items to select; out-of-range indexes are clamped
		// by ViewPager.
		viewPager.setCurrentItem(currentIndex);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			updatePage(arg0);
		}
	};

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Back on ACTION_DOWN finishes and consumes the event; everything else goes to the base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				finish();
				return true;
				
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
