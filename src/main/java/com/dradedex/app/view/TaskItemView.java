/*
 * Compound view for one task row: it inflates task_list_item_view into itself, caches the child
 * views and shows a default icon. bindData then fills the title, tips and price text. When the
 * task has a label, bindData shows it on a rounded background tinted from the label colour string.
 * The icon view is handed out through getmImgIcon for callers to load.
 */
package com.dradedex.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradedex.app.R;
import com.dradedex.app.model.TaskListItem;

@SuppressLint("ResourceAsColor")
public class TaskItemView extends FrameLayout{
	private Context xContext;//context上下文
	private LayoutInflater mInflater;
	private ImageView mImgIcon;//图标
	private TextView mTxtTitle;//标题
	private TextView mTxtTips;//tips
	private LinearLayout mLayoutPrice;//价格的独立布局
	private TextView mTxtPrice;//价格
	private TextView mTxtTag;//标签
	private Resources mResources;
	private TaskListItem mTaskItem;
	
	@SuppressLint("NewApi")
	public TaskItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		 initView(context);
	}

	public TaskItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 initView(context);
	}
	
	public TaskItemView(Context context) {
		super(context);
		 initView(context);
	}
	
	/**
	 * All three constructors funnel here, so the child views exist however the view is created.
	 */
	private void initView(Context context){
		xContext = context;
		mResources = xContext.getResources();
		mInflater = LayoutInflater.from(xContext) ;
		View v = mInflater.inflate(R.layout.task_list_item_view, this);
		this.mImgIcon = (ImageView) v.findViewById(R.id.img_icon);
		this.mTxtTitle = (TextView) v.findViewById(R.id.txt_title);
		this.mTxtTips = (TextView) v.findViewById(R.id.txt_tips);
		this.mLayoutPrice = (LinearLayout) v.findViewById(R.id.layout_price);
		this.mTxtPrice = (TextView) v.findViewById(R.id.txt_price);
		this.mTxtTag = (TextView) v.findViewById(R.id.txt_tag);
		
		Bitmap bitImg = BitmapFactory.decodeResource(xContext.getResources(),
				R.drawable.ic_default_avatar);
		mImgIcon.setImageBitmap(bitImg);
	}
	
	public void bindData(TaskListItem taskItem){
		mTaskItem = taskItem;
		// A null item leaves the views showing whatever was bound before.
		if(taskItem != null){
			this.mTxtTitle.setText(taskItem.getTitle());
			this.mTxtTips.setText(taskItem.getTips());
			
			//价格
			this.mTxtPrice.setText(taskItem.getPricetips());
			this.mTxtPrice.setTextColor(xContext.getResources().getColor(R.color.color_rp_value));
	        
	        //标签
	        if (!TextUtils.isEmpty(taskItem.getShowLabel())){
	        	this.mTxtTag.setVisibility(View.VISIBLE);
	        	this.mTxtTag.setText(taskItem.getShowLabel());
	        	String backgroundColorStr = taskItem.getShowLabelColor() ;
	        	// With an empty colour string the label keeps the background it already had, which
	        	// on a reused row may come from an earlier task.
	        	if(!TextUtils.isEmpty(backgroundColorStr)){
	        		// Strings longer than seven characters lose their first three, e.g.
	        		// "#FF12AB34" becomes "#12AB34"; a seven-character "#12AB34" passes through
	        		// unchanged. Color.parseColor throws IllegalArgumentException on a string it
	        		// cannot parse.
	        		if (backgroundColorStr.length() > 7){
		        		backgroundColorStr = "#" + backgroundColorStr.substring(3);
		        	}
	        		int strokeColor = Color.parseColor(backgroundColorStr);
	        		int fillColor = Color.parseColor(backgroundColorStr);
	        		GradientDrawable gd = new GradientDrawable();
	        		gd.setColor(fillColor);
	        		gd.setCornerRadius(40);
	        		// The stroke width is 0, so the label shows only the fill with 40-pixel
	        		// corners.
	        		gd.setStroke(0, strokeColor);
	        		this.mTxtTag.setBackgroundDrawable(gd);
	        	}
	        }
	        else{
	        	this.mTxtTag.setVisibility(View.GONE);
	        }
		}
	}
	
	public ImageView getmImgIcon() {
		return mImgIcon;
	}
}
