/*
 * Compound LinearLayout that inflates the friend_info layout into itself from every constructor,
 * so the same content appears whether it is built in code or from XML; it keeps the Context it was
 * given and adds no other behaviour.
 */
package com.dradedex.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dradedex.app.R;

@SuppressLint("ResourceAsColor")
public class MessageView extends LinearLayout {
	private Context context;

	public MessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public MessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MessageView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		this.context = context;
		inflate(getContext(), R.layout.friend_info, this);
	}

	
}
