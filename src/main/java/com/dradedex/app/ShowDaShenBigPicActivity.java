/*
 * Shows a single picture from the "picPath" extra in a one-page ViewPager, with the "picDiscripe"
 * extra as its description. onCreate reads the extras, initViews builds the page and a fixed
 * one-item adapter, and updatePage writes the title. The back icon and the Back key both finish
 * the activity.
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



import java.util.LinkedList;
import java.util.List;

public class ShowDaShenBigPicActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private ViewPager viewPager;
	
	private int currentIndex;
	private LayoutInflater inflater;
	/** 页卡视图集合 */
	private List<View> pageViews = new LinkedList<View>();
	private TextView titleText;
	private ImageView backButton;
	private String picPath;
	private String picDescribe;
	private TextView descText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showdashenbigpic);
		
		context = this;
		// Used both for the title number and for setCurrentItem.
		currentIndex = getIntent().getIntExtra("index", 0);
		picPath = getIntent().getStringExtra("picPath");
		picDescribe = getIntent().getStringExtra("picDiscripe");
		
		initViews();
		updatePage(currentIndex);
	}

	/**
	 * The total is fixed at 1 and the first number is index + 1 straight from the extra, so the
	 * default index 0 gives "1/1".
	 */
	private void updatePage(int index) {
		StringBuilder sb = new StringBuilder();
		sb.append(index + 1).append("/").append("1");
		titleText.setText(sb.toString());
	}

	private void initViews() {
		descText = (TextView)findViewById(R.id.tv_albumdecripe);
		descText.setText(picDescribe);
		
		backButton = (ImageView)findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);
		
		viewPager = (ViewPager) findViewById(R.id.touxiang_tuce_viewpager);
		
		titleText = (TextView)findViewById(R.id.txt_top);
		
		inflater = LayoutInflater.from(this);
			            
		// Exactly one page is built, and its loading bar is hidden when the load completes, fails
		// or is cancelled.
		View v = inflater.inflate(R.layout.view_show_big_pic, null);
	    ImageView imageView = (ImageView) v.findViewById(R.id.img_view_pic);
		final ProgressBar loadingView = (ProgressBar) v.findViewById(R.id.loading_view);
		ImageLoader.getInstance().displayImage(picPath, imageView,
	    		       new ImageLoadingListener() {
	    				@Override
	    				public void onLoadingStarted(String imageUri, View view) {
	    				}
	    				@Override
	    				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	    					loadingView.setVisibility(View.GONE);
	    				}
	    				@Override
	    				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	    					loadingView.setVisibility(View.GONE);
	    				}
	    				@Override
	    				public void onLoadingCancelled(String imageUri, View view) {
	    					loadingView.setVisibility(View.GONE);
	    				}
	    			});      
	    pageViews.add(v); 
	    	
		// getCount is fixed at 1, so position 0 is the only page the pager can ask for.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public void destroyItem(View arg0, int arg1, Object arg2) {
				((ViewPager) arg0).removeView(pageViews.get(arg1));
			}

			@Override
			public int getCount() {
				return 1;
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
		// ViewPager clamps the requested item to the single page, position 0.
		viewPager.setCurrentItem(currentIndex);

	}



	protected void onResume() {
		super.onResume();
	}

	/**
	 * Back on ACTION_DOWN finishes and consumes the event; other keys go to the base class.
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
