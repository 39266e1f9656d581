/*
 * A notice banner whose constructors inflate a title layout holding an auto-flipping ViewFlipper
 * with left-push animations. setData replaces the notice list and rebuilds one flipper item per
 * WelfareUser, showing its name, money tip and avatar. Tapping any item logs an analytics event
 * and opens the exchange list screen.
 */
package com.dradedex.app.view;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradedex.app.ExchangeListActivity;
import com.dradedex.app.R;
import com.dradedex.app.model.WelfareUser;
import com.tendcloud.tenddata.TCAgent;

import java.util.LinkedList;

public class PublicNoticeView extends LinearLayout{
	/**
	 * Kept by reference from setData and null until then; refreshNotices iterates it.
	 */
	private LinkedList<WelfareUser> notices;
	private ViewFlipper flipper;
	
	private View titleView;
	private Context context;
	
	public PublicNoticeView(Context context) {
		super(context);
		this.context = context;
		start();
	}
	
	public PublicNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		start();
	}
	protected void refreshNotices() {
		  // Old items are removed first, so repeated setData calls replace the items rather than
		  // add to them.
		  flipper.removeAllViews();
		  WelfareUser welfareUser;
		  for (int i = 0; i < notices.size(); i++) {
		    LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(
		        R.layout.item_title_public_notice, null);
		    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		    welfareUser = notices.get(i);
		    TextView nameTxt = (TextView) item.findViewById(R.id.tv_notice_name);
		    TextView descTxt = (TextView) item.findViewById(R.id.tv_notice_desc);
		    CircleImageView avatarImg = (CircleImageView) item.findViewById(R.id.iv_notice_avatar);
		    nameTxt.setText(welfareUser.getName());
		    descTxt.setText(welfareUser.getMoneytips());
		    // The avatar loads asynchronously through the shared image loader.
		    ImageLoader.getInstance().displayImage(welfareUser.getAvatarurl(), avatarImg);
		    // The listener carries the user's id, but onNoticeClick opens the same screen for
		    // every item.
		    item.setOnClickListener(new NoticeClickListener(context, welfareUser.getuId()));
		    flipper.addView(item, lp);
		  }
		}
	Handler handler = new Handler() {
		  @Override
		  public void handleMessage(Message msg) {
		    switch (msg.what) {
		    case 1:
		     
		      break;
		    default:
		      break;
		    }
		  }

		};
	/**
	 * Run from both constructors, so the flipper exists before setData can fill it.
	 */
	private void start() {
	    setupFlipper();
	    Message msg = new Message();
	    msg.what = 1;
	    handler.sendMessageDelayed(msg, 3000);
	  }
	  public void setupFlipper() {
	    titleView = LayoutInflater.from(context).inflate(R.layout.main_public_notice_title,
	        null);
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    addView(titleView, lp);
	    // The flipper lives inside the inflated title layout, not directly in this view.
	    flipper = (ViewFlipper) titleView.findViewById(R.id.flipper_scrollTitle);
	    flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
	    flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
	    // Flipping starts while the flipper is still empty; items appear once setData adds them.
	    flipper.startFlipping();
	    flipper.getCurrentView();
	  }
	
	public void setData(LinkedList<WelfareUser> welfareUsers) {
		    notices = welfareUsers;
		    refreshNotices();
	}
	  
	class NoticeClickListener implements OnClickListener {
	    private Context context;
	    private String notice;
	    
		public NoticeClickListener(Context context, String notice) {
	      this.context = context;
	      this.notice = notice;
	    }

	    @Override
	    public void onClick(View v) {
	      
	      onNoticeClick(notice);
	    }
	  }

	  public void onNoticeClick(String contentId) {

		TCAgent.onEvent(context, "bonus_notice_ck");
		Intent intent = new Intent(context, ExchangeListActivity.class);
		// NEW_TASK lets the start work from a non-Activity context, but the cast on the next line
		// still requires the context to be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	  }
}
