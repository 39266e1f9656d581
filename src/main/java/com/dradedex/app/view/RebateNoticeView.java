/*
 * A banner that cycles rebate notices through an auto-flipping ViewFlipper. It is built in the
 * constructors from the same title layout and animations as the public notice banner. setData
 * replaces the list and rebuilds one item per MessageDetail with the name, the earned amount and
 * the avatar. Tapping any item logs an analytics event and opens the rebate rank screen.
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

import com.dradedex.app.R;
import com.dradedex.app.RebateRankActivity;
import com.dradedex.app.model.MessageDetail;
import com.tendcloud.tenddata.TCAgent;

import java.util.LinkedList;

public class RebateNoticeView extends LinearLayout{
	/**
	 * Kept by reference from setData and null until then; refreshNotices iterates it.
	 */
	private LinkedList<MessageDetail> notices;
	private ViewFlipper flipper;
	
	private View titleView;
	private Context context;
	
	public RebateNoticeView(Context context) {
		super(context);
		this.context = context;
		start();
	}
	
	public RebateNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		start();
	}
	protected void refreshNotices() {
		  // Old items are removed first, so each setData call rebuilds the flipper from scratch.
		  flipper.removeAllViews();
		  MessageDetail messageDetail;
		  for (int i = 0; i < notices.size(); i++) {
		    LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(
		        R.layout.item_title_rebate_notice, null);
		    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		    messageDetail = notices.get(i);
		    TextView nameTxt = (TextView) item.findViewById(R.id.tv_notice_name);
		    TextView descTxt = (TextView) item.findViewById(R.id.tv_notice_desc);
		    CircleImageView avatarImg = (CircleImageView) item.findViewById(R.id.iv_notice_avatar);
		    nameTxt.setText(messageDetail.getName());
		    // The amount is wrapped in fixed text, so a return amount of 12.5 shows as "赚12.5元".
		    descTxt.setText("赚" + messageDetail.getReturnamount() + "元");
		    // The avatar's tag stores the last photo URL loaded into it. Calling equals on
		    // getUserphoto requires the photo URL to be non-null.
		    if(!messageDetail.getUserphoto().equals(avatarImg.getTag())){
		    	avatarImg.setTag(messageDetail.getUserphoto());
			    ImageLoader.getInstance().displayImage(messageDetail.getUserphoto(), avatarImg);
		    }
		    ImageLoader.getInstance().displayImage(messageDetail.getUserphoto(), avatarImg);
		    // Each listener holds its whole MessageDetail, though onNoticeClick does not read it.
		    item.setOnClickListener(new RebateClickListener(context, messageDetail));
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
	 * Called from both constructors, so the flipper exists before setData needs it.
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
	    // The flipper is looked up inside the inflated title layout.
	    flipper = (ViewFlipper) titleView.findViewById(R.id.flipper_scrollTitle);
	    flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
	    flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
	    // Flipping starts with no children; items appear only after setData.
	    flipper.startFlipping();
	    flipper.getCurrentView();
	  }
	
	public void setData(LinkedList<MessageDetail> messageDetails) {
		    notices = messageDetails;
		    refreshNotices();
	}
	  
	class RebateClickListener implements OnClickListener {
	    private Context context;
	    private MessageDetail notice;
	    
		public RebateClickListener(Context context, MessageDetail notice) {
	      this.context = context;
	      this.notice = notice;
	    }

	    @Override
	    public void onClick(View v) {
	      
	      onNoticeClick(notice);
	    }
	  }

	  public void onNoticeClick(MessageDetail contentId) {

		TCAgent.onEvent(context, "bonus_notice_ck");
		Intent intent = new Intent(context, RebateRankActivity.class);
		// NEW_TASK allows starting from any context, but the cast below requires an Activity
		// context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	  }
}
