/*
 * Shows a list of UserProfile entries as name-and-avatar rows. The items list starts null, and
 * getCount, getItem and getView each treat null as an empty list until setItems supplies data.
 * Every row's avatar goes through ImageLoader with PraiseFadeInListener, which rounds the loaded
 * bitmap and fades it in the first time its URI completes.
 */
package com.dradedex.app.adapter;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradedex.app.R;
import com.dradedex.app.model.UserProfile;
import com.dradedex.app.utils.BitmapUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PraiseListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	/**
	 * Null until setItems is called.
	 */
	private List<UserProfile> items;
	
	private DisplayImageOptions displayOptions;
	
	private PraiseFadeInListener imageListener;
	
	public PraiseListAdapter(Context context){
		inflater = LayoutInflater.from(context);
		// The same placeholder is used while loading, for an empty URI and on failure. Disk
		// caching is off, so avatars are kept only in memory.
		displayOptions=new DisplayImageOptions.Builder().
				showImageOnLoading(R.drawable.morentouxiang).
				showImageForEmptyUri(R.drawable.morentouxiang).
				showImageOnFail(R.drawable.morentouxiang).
				cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)).
				build();
		imageListener=new PraiseFadeInListener();
	}
	
	/**
	 * Unlike the other adapters here, this setter calls notifyDataSetChanged itself, so callers
	 * need not. Passing null empties the list.
	 */
	public void setItems(List<UserProfile> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(items!=null){
			return items.size();
		}else{
			return 0;
		}
		
	}

	@Override
	public Object getItem(int position) {
		// With no items the position itself is returned, boxed as an Integer.
		return items!=null? items.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PraiseViewHolder viewHolder;
		if(convertView == null){
			// Inflating against parent with attachToRoot false keeps the row's layout parameters
			// without adding it to the list yet.
			convertView = inflater.inflate(R.layout.view_praise_item_list_view, parent, false);
			viewHolder = new PraiseViewHolder();
			viewHolder.avatarImage=(ImageView)convertView.findViewById(R.id.iv_guild_icon);
			viewHolder.nameText=(TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (PraiseViewHolder) convertView.getTag();
		}
		if(items!=null){
			viewHolder.nameText.setText(items.get(position).getName());
			// The avatar is always sent to the loader, even when it is empty, so an empty URI
			// shows the placeholder from displayOptions.
			ImageLoader.getInstance().displayImage(items.get(position).getAvatar(), viewHolder.avatarImage,displayOptions,imageListener);
		}
		return convertView;
	}
	/**
	 * 头像动画
	 */
	private static class PraiseFadeInListener extends SimpleImageLoadingListener {
		
		  /**
		   * This list is static and shared by every PraiseListAdapter, so a URI fades in only once
		   * per process.
		   */
		  static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());	
		  
		  @Override
		  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if( loadedImage != null){
					ImageView imageView = (ImageView)view;
					imageView.setImageBitmap(BitmapUtils.toRoundedBitmap(loadedImage, loadedImage.getWidth(), loadedImage.getHeight(), loadedImage.getWidth()/2, true));
					boolean isFirstDisplay = !loadedUrls.contains(imageUri);
					if( isFirstDisplay){
						FadeInBitmapDisplayer.animate(imageView, 500);
						loadedUrls.add(imageUri);
					}
				}
			}
	
	}
	
	public class PraiseViewHolder {
		ImageView avatarImage;
		TextView nameText;
	}
}
