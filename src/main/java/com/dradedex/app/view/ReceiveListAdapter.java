/*
 * Shows ReceiveRecordDetail items as ReceiveListItemView rows: newView creates a view from the
 * stored context, and bindView casts the row and passes the record to bind.
 */
package com.dradedex.app.view;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import android.content.Context;
import android.view.View;

import com.dradedex.app.R;
import com.dradedex.app.model.ReceiveRecordDetail;

import java.util.LinkedList;

public class ReceiveListAdapter extends BaseListAdapter<ReceiveRecordDetail>{
	/**
	 * The same list object the base class holds as items, so changes made through appendItems or
	 * replaceItems appear here too.
	 */
	private LinkedList<ReceiveRecordDetail> receives;
	private Context context13;
	DisplayImageOptions displayOptions;
	public ReceiveListAdapter(Context context, LinkedList<ReceiveRecordDetail> receives) {
		super(context, receives);
		this.receives=receives;
		this.context13=context;
		// Default avatar while loading and on failure, caching in memory and on disk, and corners
		// rounded by 20.
		displayOptions = new DisplayImageOptions.Builder()
		  .showImageOnLoading(R.drawable.morentouxiang)
		  .showImageForEmptyUri(R.drawable.ic_empty)
		  .showImageOnFail(R.drawable.morentouxiang)
		  .cacheInMemory(true)
		  .cacheOnDisk(true)
		  .considerExifParams(true)
		  .displayer(new RoundedBitmapDisplayer(20))
		.build();
	}

	@Override
	public void bindView(View v, Context context, int position,
			ReceiveRecordDetail receive, boolean selected) {
		((ReceiveListItemView)v).bind(receive);
	}

	@Override
	public View newView(View convertView, ReceiveRecordDetail item) {
		return new ReceiveListItemView(context13);
	}

}
