package com.dradedex.app.view;

import android.content.Context;
import android.view.View;

import com.dradedex.app.R;
import com.dradedex.app.model.ReceiveRecordDetail;

import java.util.LinkedList;

/**
 * Receives is the same list held by the base adapter.
 */
public class ReceiveListAdapter extends BaseListAdapter<ReceiveRecordDetail>{
	private LinkedList<ReceiveRecordDetail> receives;
	private Context context13;
	com.b.a.b.c_2 displayOptions;
	public ReceiveListAdapter(Context context, LinkedList<ReceiveRecordDetail> receives) {
		super(context, receives);
		this.receives=receives;
		this.context13=context;
		displayOptions = new com.b.a.b.c_2.a_2()
		  .a(R.drawable.morentouxiang)
		  .b(R.drawable.ic_empty)
		  .c(R.drawable.morentouxiang)
		  .a(true)
		  .b(true)
		  .c(true)
		  .a(new com.b.a.b.c.c_2(20))
		.a();
	}

	/**
	 * The cast holds because newView only ever creates ReceiveListItemView.
	 */
	@Override
	public void bindView(View v, Context context, int position,
			ReceiveRecordDetail receive, boolean selected) {
		((ReceiveListItemView)v).bind(receive);
	}

	/**
	 * Called only when no recycled view exists, so each call builds a new item view.
	 */
	@Override
	public View newView(View convertView, ReceiveRecordDetail item) {
		return new ReceiveListItemView(context13);
	}

}
