/*
 * Binds TaskListItem entries to TaskAlbumItemView rows for the list adapter base class. newView
 * creates an empty TaskAlbumItemView, and bindView casts the given view back to that type, has it
 * show the item, then fills its icon image: loaded from the item's icon address, rounded and faded
 * in the first time by FadeInLoadingListener, or, when the address is empty, any pending load for
 * that image is cancelled and a rounded default picture is shown.
 */
package com.dradedex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dradedex.app.R;
import com.dradedex.app.model.TaskListItem;
import com.dradedex.app.utils.BitmapUtils;
import com.dradedex.app.view.BaseListAdapter;
import com.dradedex.app.view.TaskAlbumItemView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TaskAlbumAdapter extends BaseListAdapter<TaskListItem>{

	private LinkedList<TaskListItem> taskItems;
	private Context mContext;
	DisplayImageOptions displayOptions;
	private ImageLoadingListener displayListener = new FadeInLoadingListener();
	
	public TaskAlbumAdapter(Context context, LinkedList<TaskListItem> items) {
		super(context, items);
		this.mContext = context;
		this.taskItems = items;
		// One default picture serves for loading and failure, with caching in memory and on disk;
		// after display, the listener replaces the bitmap with its own rounded copy.
		displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.morentouxiang)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.morentouxiang)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(1))
			.build();
	}
	

	@Override
	public void bindView(View view, Context context,  int postion, TaskListItem obj, boolean selected) {
		TaskAlbumItemView taskItemView = (TaskAlbumItemView)view;
		taskItemView.bindData(obj);
		
		if(!TextUtils.isEmpty(obj.getIcon())){
			ImageLoader.getInstance().displayImage(obj.getIcon(), taskItemView.getmImgIcon(), displayOptions,displayListener);
		}else{
			// Cancels a load still pending for this image view, e.g. one started when the row
			// showed another item, so that it cannot replace the default picture set just below.
			ImageLoader.getInstance().cancelDisplayTask(taskItemView.getmImgIcon());
			Bitmap src = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_avatar);
			taskItemView.getmImgIcon().setImageBitmap(BitmapUtils.toRoundedBitmap(src, src.getWidth(), src.getHeight(), src.getWidth() / 2, true));
		}
		
	}

	@Override
	public View newView(View view, TaskListItem obj) {
		return new TaskAlbumItemView(mContext);
	}
	/**声明头像同时设置圆角的方法*/
	private static class FadeInLoadingListener extends SimpleImageLoadingListener {
		/**
		 * Static and owned by this nested class alone, it records every URI already faded in,
		 * grows by one entry per new URI and is never cleared here.
		 */
		static final List<String> shownUris = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				loadedImage=BitmapUtils.toRoundedBitmap(loadedImage, loadedImage.getWidth(), loadedImage.getHeight(), loadedImage.getWidth() / 2, true);
				imageView.setImageBitmap(loadedImage);
				boolean firstDisplay = !shownUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					shownUris.add(imageUri);
				}
			}
		}
	}
}
