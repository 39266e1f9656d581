/*
 * A row for one received-money record with an avatar, a name, an amount and a time. All three
 * constructors inflate item_receive_layout into this view through init and keep its four views.
 * bind then copies one ReceiveRecordDetail into them.
 */
package com.dradedex.app.view;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradedex.app.R;
import com.dradedex.app.model.ReceiveRecordDetail;

@SuppressLint("ResourceAsColor")
public class ReceiveListItemView extends LinearLayout {

	private Context context;
	private LayoutInflater inflater;
	private Resources resources;
	/**
	 * The record from the latest bind, replaced on each call.
	 */
	private ReceiveRecordDetail receive;

	private ImageView avatarView;
	private TextView nameView;
	private TextView moneyView;
	private TextView timeView;
	private String surveyUrl="https://jinshuju.net/f/LUZYA6";

	public ReceiveListItemView(Context context) {
		super(context);
		init(context);
	}

	public ReceiveListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public ReceiveListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.resources = this.context.getResources();
		inflater = LayoutInflater.from(this.context);
		// Inflating with this as root attaches the layout to this view, so the lookups below find
		// its children.
		View view = inflater.inflate(R.layout.item_receive_layout, this);
		avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
		nameView = (TextView) view.findViewById(R.id.tv_receive_name);
		moneyView = (TextView) view.findViewById(R.id.tv_receive_money);
		timeView = (TextView) view.findViewById(R.id.tv_receive_time);
	}

	/**
	 * receive must be non-null, because every line reads from it. The avatar is loaded
	 * asynchronously by the shared image loader, while the texts are set at once.
	 */
	public void bind(ReceiveRecordDetail receive) {
		this.receive = receive;
		ImageLoader.getInstance().displayImage(receive.getIconUrl(), avatarView);
		nameView.setText(receive.getUserName());
		moneyView.setText(receive.getReceiverMoney());
		timeView.setText(receive.getDatelineStr());
	}
}
