/*
 * A list row that shows the title and content of a DoingInfo. initView inflates the layout into
 * the row once and keeps its two text views. bind copies both strings on every call, so a recycled
 * row never shows text from an earlier item.
 */
package com.dradedex.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradedex.app.R;
import com.dradedex.app.model.DoingInfo;

@SuppressLint("ResourceAsColor")
public class DoingItemView extends LinearLayout {

	private Context		context;
	private TextView	titleView, contentView;

	//-------------------------------------------------------------------
	public DoingItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	//-------------------------------------------------------------------
	public DoingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	//-------------------------------------------------------------------
	public DoingItemView(Context context) {
		super(context);
		initView(context);
	}

	//-------------------------------------------------------------------
	private void initView(Context context) {
		this.context = context;
		// Uses the same item_guild_list_view layout as EventItemView, taking tv_guild_name for the
		// title and tv_desc for the content.
		final View view = inflate(getContext(), R.layout.item_guild_list_view, this);
		titleView = (TextView) view.findViewById(R.id.tv_guild_name);
		contentView = (TextView) view.findViewById(R.id.tv_desc);
	}

	//--------------------------------------------------------------------
	public void bind(DoingInfo info) {

		titleView.setText(info.getTitle());
		contentView.setText(info.getContent());
	}

}
