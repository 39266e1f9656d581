/*
 * Shows an album's pictures full screen in a swipeable pager and lets the user praise the album
 * once. onCreate sets the layout and calls initViews, which reads the start page, album, praise
 * flag, praise count, feed id and album id from the launching Intent. It then builds one page view
 * per picture, each loaded through ImageLoader, and hands them to MyPageAdapter. updatePage runs
 * once after setup and again from the page listener on each swipe, refreshing the "n/total" title
 * and the caption. isPraised and praiseCount are shared by the initial setup and the praise click
 * handler, and both the back icon and the Back key call ListenerRegistry.dispatchPicState with
 * false before finishing.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;


import com.dradedex.app.adapter.MyPageAdapter;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.listener.ListenerRegistry;
import com.dradedex.app.model.Album;
import com.dradedex.app.model.DoingPic;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class ShowBigPicActivity extends BaseActivity{
	private ViewPager viewPager;
	private MyPageAdapter pageAdapter;
	private List<View> pageViews = null;
	private LayoutInflater inflater;

	/**
	 * Starts as the "ID" extra and is then overwritten by updatePage with whatever page the pager
	 * reports.
	 */
	private int currentPosition;
	private Context context;
	private Resources resources;
	private TextView titleText;
	private RelativeLayout praiseLayout;
	private LinearLayout praiseNumLayout;
	private TextView praiseNumText;
	private TextView descText;
	private ImageView praiseImage;
	private Album album;
	private int picCount = 0;
	private int praiseCount = 0;
	/**
	 * 1 means already praised and any other value means not praised; the praise click sets it to
	 * 1, so later taps only show a toast.
	 */
	private int isPraised = 0;
	private String albumId = "";
	private int feedId = 0;
	
	private final int sourceType = 1;
	/**
	 * Every message dismisses the shared loading dialog, whatever its what value.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingDialogHelper.dismissLoading();
			int what = msg.what;
		}
	};
	private ImageView backButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_pic);
		context = this;
		resources = getResources();
		inflater = LayoutInflater.from(context);
		initViews();
	}
		
	private void initViews() {
		backButton = (ImageView)findViewById(R.id.iv_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The back icon does the same as the Back key in onKeyDown: it reports false for
				// this feed, then finishes.
				ListenerRegistry.dispatchPicState(feedId, false);
				ShowBigPicActivity.this.finish();
			}
		});
		
		Intent intent = getIntent();
		// Every int extra falls back to 0 when absent, so a missing "ID" opens the first picture
		// and a missing "clicknum" hides the count.
		currentPosition = intent.getIntExtra("ID", 0);
		album = (Album)intent.getSerializableExtra("data");
		isPraised = intent.getIntExtra("ispraise",0);
		feedId = intent.getIntExtra("feedid",0);
		praiseCount = intent.getIntExtra("clicknum",0);
		// getStringExtra has no default, so a missing "albumid" replaces the "" initializer with
		// null.
		albumId = intent.getStringExtra("albumid");
		
		
		// album is dereferenced here without a check, so the "data" extra must hold an Album; the
		// null check in updatePage comes too late to guard this line.
		List<DoingPic> picList = album.getPicList();
		picCount = picList.size();
		
		titleText = (TextView)findViewById(R.id.txt_top);
		praiseLayout = (RelativeLayout)findViewById(R.id.layout_praise);
		praiseLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//图册赞次数
				TCAgent.onEvent(context, "feed_item_zan_ck");
				// A praise can only be added, never removed, from this screen.
				if(isPraised == 1){
					Toast.makeText(context, R.string.str_txt_praised_tip, Toast.LENGTH_LONG).show();
				}else{
					isPraised = 1;
					// After an increment the count is at least 1, so the count row is always made
					// visible here.
					praiseNumLayout.setVisibility(View.VISIBLE);
					praiseImage.setImageResource(R.drawable.ic_praise_selected);
					praiseLayout.setBackgroundResource(R.drawable.img_circle_selected);
					// For example, "clicknum" 4 becomes 5 and the label shows "5".
					praiseCount++;
					praiseNumText.setText(String.valueOf(praiseCount));
					playPraiseAnimation(praiseImage);
					
					//赞图册
					ListenerRegistry.dispatchPicState(feedId, true);
					ServerApi.clickAlbum(albumId,null);
				}
			}
		});		
		praiseImage = (ImageView)findViewById(R.id.img_praise);
		praiseNumText = (TextView)findViewById(R.id.txt_num); 
		praiseNumLayout = (LinearLayout)findViewById(R.id.layout_num);
		// Tapping the count opens PraiseBluePrintActivity for the same album id.
		praiseNumLayout.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				TCAgent.onEvent(context, "feed_item_zan_list_ck" );
				Intent intent = new Intent(context, PraiseBluePrintActivity.class);
				intent.putExtra("albumid",albumId);
				startActivity(intent);
			}
		});
		
		descText = (TextView)findViewById(R.id.txt_desc);
		// This block sets the initial icon and background from isPraised; its visibility choice is
		// then replaced by the count check below.
		if(isPraised == 1){
			praiseImage.setImageResource(R.drawable.ic_praise_selected);
			praiseLayout.setBackgroundResource(R.drawable.img_circle_selected);
			praiseNumLayout.setVisibility(View.VISIBLE);
		}else{
			praiseImage.setImageResource(R.drawable.ic_praise_normal);
			praiseLayout.setBackgroundResource(R.drawable.img_circle_normal);
			praiseNumLayout.setVisibility(View.GONE);
		}	
		
		// Count decides visibility last: praised with count 0 ends hidden, while not praised with
		// count 3 ends visible showing "3".
		if(praiseCount == 0){
			praiseNumLayout.setVisibility(View.GONE);
		}else{
			praiseNumLayout.setVisibility(View.VISIBLE);
			praiseNumText.setText(String.valueOf(praiseCount));
		}
		
		if (pageViews == null) {
			pageViews = new ArrayList<View>();
		}
			
		// All pages are built up front; each ProgressBar is captured as final so its own listener
		// hides it when loading completes, fails or is cancelled.
		for (int i=0; i<picCount; i++) {
			View v = inflater.inflate(R.layout.view_show_big_pic, null);
			ImageView imageView = (ImageView) v.findViewById(R.id.img_view_pic);
			final ProgressBar loadingView = (ProgressBar) v.findViewById(R.id.loading_view);
			
			ImageLoader.getInstance().displayImage(picList.get(i).getFilePath(), imageView,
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
		}

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageChangeListener);
		pageAdapter = new MyPageAdapter(pageViews);
		viewPager.setAdapter(pageAdapter);
		// ViewPager clamps the requested item to 0..count-1, so an "ID" of 7 with 5 pictures opens
		// page 4.
		viewPager.setCurrentItem(currentPosition);
		
		// Called directly with the pager's own current item, so the title and caption are filled
		// even when no page-selected callback fires for this first position.
		updatePage(viewPager.getCurrentItem());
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
	
	/**
	 * The title is one-based: index 2 with 5 pictures shows "3/5". The caption is the picture's
	 * title, falling back to the album name when that title is null or empty.
	 */
	private void updatePage(int index) {
		currentPosition = index;
		StringBuilder sb = new StringBuilder();
		sb.append(currentPosition + 1).append("/").append(picCount);
		titleText.setText(sb.toString());
		
		//设置描述
		if(album != null){
			String desc = album.getPicList().get(index).getTitle();
			if(desc == null || "".equals(desc)){
				desc = album.getAlbumName();
				descText.setText(desc);
			}else{
				descText.setText(desc);
			}
		}
	}
	
	/**
	 * The parent is re-laid-out and invalidated and the icon brought to front so the animation
	 * draws above its siblings; fillAfter false returns the icon to its resting state when the
	 * animation ends.
	 */
	private void playPraiseAnimation(View imageView){
	    View parent = (View)imageView.getParent();
	    parent.requestLayout();
	    parent.invalidate();
	    imageView.bringToFront();
        Animation swingAnimation = AnimationUtils.loadAnimation (context, R.anim.anim_praise);
        swingAnimation.setFillAfter(false);
        imageView.startAnimation (swingAnimation);
	}
	
	/**
	 * Callback type carrying a page position and a flag for a cancelled praise.
	 */
	public static interface OnPraiseChangeListener{
		public void onPraiseChanged(int position, boolean isCancelPraise);
	}
	
	/**
	 * Only the ACTION_DOWN of Back is consumed; other keys and actions go to the base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				ListenerRegistry.dispatchPicState(feedId, false);
				ShowBigPicActivity.this.finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
