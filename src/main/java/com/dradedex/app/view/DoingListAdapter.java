/*
 * Shows DoingInfo items as DoingItemView rows: newView builds a new view from the stored context,
 * and bindView casts the row back and passes the item to bind.
 */
package com.dradedex.app.view;

import android.content.Context;
import android.view.View;

import com.dradedex.app.model.DoingInfo;

import java.util.LinkedList;

public class DoingListAdapter extends BaseListAdapter<DoingInfo>{
	private Context context12;

	public DoingListAdapter(Context context, LinkedList<DoingInfo> doings) {
		super(context, doings);
		this.context12=context;
	}
	@Override
	public void bindView(View v, Context context, int position, DoingInfo item,
			boolean selected) {
		((DoingItemView)v).bind(item);
	}

	@Override
	public View newView(View convertView, DoingInfo item) {
		return new DoingItemView(context12);
	}


}
