/*
 * An order row that inflates item_rebate_order into itself and keeps references to the icon, order
 * id, time, name, status, price, rebate price and action views. All three constructors route
 * through init, so every instance has these references set once construction returns. The options
 * field holds image-loader settings with a loading placeholder color, an empty-URL image and disk
 * caching.
 */
package com.dradedex.app.view;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradedex.app.R;

@SuppressLint("ResourceAsColor")
public class RebateOrderItemView extends LinearLayout {

	private Context context;
	private LayoutInflater inflater;
	private Resources resources;

	private ImageView iconView;
	private TextView orderIdView;
	private TextView timeView;
	private TextView nameView;
	private TextView statusView;
	private TextView priceView, rebatePriceView, buttonView;

	/**
	 * ARGB_4444 uses 2 bytes per pixel instead of ARGB_8888's 4, so a 100x100 icon takes 20,000
	 * bytes instead of 40,000. considerExifParams lets the loader apply EXIF orientation.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.color.divider_list)
			.showImageForEmptyUri(R.drawable.ic_empty).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_4444).build();
	public RebateOrderItemView(Context context) {
		super(context);
		init(context);
	}

	public RebateOrderItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public RebateOrderItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Shared by every constructor so the view references are set however the view is created.
	 */
	private void init(Context context) {
		this.context = context;
		this.resources = this.context.getResources();
		inflater = LayoutInflater.from(this.context);
		// Passing this as the root attaches the inflated layout as children of this view and
		// returns this view, so the lookups below search it.
		View view = inflater.inflate(R.layout.item_rebate_order, this);
		iconView = (ImageView) view.findViewById(R.id.iv_order_icon);
		orderIdView = (TextView) view.findViewById(R.id.tv_order_id);
		timeView = (TextView) view.findViewById(R.id.tv_order_time);
		nameView = (TextView) view.findViewById(R.id.tv_order_name);
		statusView = (TextView) view.findViewById(R.id.tv_order_status);
		priceView = (TextView) view.findViewById(R.id.tv_price);
		rebatePriceView = (TextView) view.findViewById(R.id.tv_rebate_price);
		buttonView = (TextView) view.findViewById(R.id.tv_order_button);
	}
}
