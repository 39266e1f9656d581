/*
 * A list row built from item_guild_list_view that finds its child views once in initView. It has
 * no method of its own that fills them; only iconView and sexIcon are public, so outside code can
 * set those images directly.
 */
package com.dradedex.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradedex.app.R;

@SuppressLint("ResourceAsColor")
public class EventItemView extends LinearLayout {

	private TextView		guildNameView, titleView, descView, levelView,
							memberView, upperCountView;		// 群话题名称、群话题信息

	private Context			context;
	/**
	 * Public so an adapter can set the guild icon and sex icon without going through this class.
	 */
	public  ImageView		iconView, sexIcon;

	//-------------------------------------------------------------------
	@SuppressLint("NewApi")
	public EventItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	//-------------------------------------------------------------------
	public EventItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	//-------------------------------------------------------------------
	public EventItemView(Context context) {
		super(context);
		initView(context);
	}

	//-------------------------------------------------------------------
	private void initView(Context context) {
		this.context = context;
		final View view = inflate(getContext(), R.layout.item_guild_list_view, this);
		guildNameView = (TextView) view.findViewById(R.id.tv_guild_name);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		descView = (TextView) view.findViewById(R.id.tv_desc);
		levelView = (TextView) view.findViewById(R.id.tv_level);
		iconView = (ImageView) view.findViewById(R.id.iv_guild_icon);
		memberView = (TextView) view.findViewById(R.id.tv_member);

		// Searching this instead of view finds the same child, because inflate attached the layout
		// to this row.
		sexIcon		= (ImageView) findViewById(R.id.sex_icon);

		upperCountView = (TextView) view.findViewById(R.id.tv_upper_count);
	}

}
