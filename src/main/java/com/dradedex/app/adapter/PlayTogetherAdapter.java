/*
 * Supplies UserInfo rows to BaseListAdapter, using a PlayTogetherItemView for each row. bindView
 * hands the item and a shared selection set to the view, then fills its avatar. A non-empty avatar
 * URL is loaded through ImageLoader and finished by PlayTogetherFadeInListener. An empty one is
 * replaced by a locally rounded ic_default_avatar.
 */
package com.dradedex.app.adapter;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dradedex.app.R;
import com.dradedex.app.model.UserInfo;
import com.dradedex.app.utils.BitmapUtils;
import com.dradedex.app.view.BaseListAdapter;
import com.dradedex.app.view.PlayTogetherItemView;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class PlayTogetherAdapter extends BaseListAdapter<UserInfo>
{
	/**
	 * Starts empty and is passed to every item view's bind, so all rows see the same set instance.
	 */
	private HashSet<String> selectedIds;
	private Context context;
	private DisplayImageOptions displayOptions;
	private ImageLoadingListener imageListener = new PlayTogetherFadeInListener();
	public PlayTogetherAdapter(Context context,
			LinkedList<UserInfo> items)
	{
		super(context, items);
		this.context=context;
		// DIO头像
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.morentouxiang).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.morentouxiang)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)).build();
		selectedIds=new HashSet<String>();
	}
	
	@Override
	public void bindView(View view, Context context, int position,
			UserInfo item, boolean selected)
	{
		PlayTogetherItemView itemView=(PlayTogetherItemView) view;
		// The item view fills its own fields from the item and selectedIds. Only the avatar is set
		// here.
		itemView.bind(item, selectedIds);
		if(!TextUtils.isEmpty(item.getAvaFile())){
			ImageLoader.getInstance().displayImage(item.getAvaFile(),itemView.getmImgAva() , displayOptions,imageListener);
		}else{
			Bitmap tempBitmap = BitmapFactory.decodeResource(
					this.context.getResources(), R.drawable.ic_default_avatar);
			// The fallback here is ic_default_avatar, rounded with half its width, for example 48
			// for a 96 px image.
			itemView.getmImgAva().setImageBitmap(BitmapUtils.toRoundedBitmap(tempBitmap, tempBitmap.getWidth(), tempBitmap.getHeight(), tempBitmap.getWidth()/2, true));
		}
	}
	@Override
	public View newView(View convertView, UserInfo item)
	{
		// Builds a fresh item view on every call, ignoring both convertView and item.
		return new PlayTogetherItemView(context);
	}
	private static class PlayTogetherFadeInListener extends SimpleImageLoadingListener{
		
		  /**
		   * This list is static and only ever grows, so each URI fades in once for the life of the
		   * process.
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
	
}
