/*
 * Compound LinearLayout for a user row that inflates view_useritem into itself and keeps
 * references to its name, tag, time and icon views, the add button and a photo.
 */
package com.dradedex.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradedex.app.R;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class UserItemView extends LinearLayout {
	private Context context;
	private TextView nameView;
	private TextView cardView, tag1View, tag2View, tag3View, timeView;
	private Button addButton;
	// Package-private, so classes in this package can reach the photo view directly.
	ImageView driverPhoto;
	private ImageView sexIcon;
	// Public so outside code can change these icons directly.
	public ImageView qqIcon;
	public ImageView wxIcon;
	public UserItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public UserItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public UserItemView(Context context) {
		super(context);
		initView(context);
	}

	// Every constructor routes here, so inflation and view lookup happen whether the view comes
	// from XML or code; the card text starts hidden.
	private void initView(Context context) {
		this.context = context;
		View v;
		v = inflate(getContext(), R.layout.view_useritem, this);
		nameView = (TextView) v.findViewById(R.id.txt_name);
		cardView = (TextView) v.findViewById(R.id.txt_card);
		cardView.setVisibility(GONE);
		tag1View = (TextView) v.findViewById(R.id.txt_tag1);
		tag2View = (TextView) v.findViewById(R.id.txt_tag2);
		tag3View = (TextView) v.findViewById(R.id.txt_tag3);
		addButton = (Button) v.findViewById(R.id.btn_add);
		driverPhoto=(ImageView) v.findViewById(R.id.driver_photott);
		timeView = (TextView) v.findViewById(R.id.txt_time);
		sexIcon = (ImageView) v.findViewById(R.id.sex_icon);
		qqIcon=(ImageView) v.findViewById(R.id.qq_icon);
		wxIcon=(ImageView) v.findViewById(R.id.wx_icon);
	
	}

	
}
