/*
 * Shows UserProfile items as MyFriendItemView rows with a round avatar. When a profile has an
 * avatar address, the shared ImageLoader fetches it with this adapter's display options and
 * AvatarLoadingListener. That listener reshapes the loaded bitmap into a circle and fades it in
 * once per address. Otherwise the bundled default drawable is rounded locally.
 */
package com.dradedex.app.view;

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
import com.dradedex.app.model.UserProfile;
import com.dradedex.app.utils.BitmapUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MyFriendListAdapter extends BaseListAdapter<UserProfile>{
	private Context context14;
	DisplayImageOptions displayOptions;
	private ImageLoadingListener loadingListener = new AvatarLoadingListener();
	private static class AvatarLoadingListener extends SimpleImageLoadingListener {
		/**
		 * Static, so the record of already shown addresses is shared by every listener instance
		 * and lasts for the process; the synchronized wrapper guards concurrent contains and add
		 * calls.
		 */
		static final List<String> displayedUrls = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A corner radius of half the width turns a square bitmap into a circle; this
				// replaces whatever the RoundedBitmapDisplayer had already set.
				Bitmap bitmap = BitmapUtils.toRoundedBitmap(loadedImage, loadedImage.getWidth(), loadedImage.getHeight(), loadedImage.getWidth() / 2, true);
				imageView.setImageBitmap(bitmap);
				// animate only the first time an avatar URL is shown
				boolean firstDisplay = !displayedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedUrls.add(imageUri);
				}
			}
		}
	}
	public MyFriendListAdapter(Context context, LinkedList<UserProfile> friends) {
		super(context, friends);
		this.context14=context;
		// Default avatar while loading and on failure, a separate image for an empty address, and
		// results cached in memory and on disk.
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
			UserProfile friend, boolean selected) {
		MyFriendItemView item = (MyFriendItemView)v;
		item.bindFriend(friend);
		 if(!TextUtils.isEmpty(friend.getAvatar())){
			   ImageLoader.getInstance().displayImage(friend.getAvatar(), item.getmImgAva(), displayOptions,
					   loadingListener);
		   }else{
			   // Without an avatar address, the default drawable is decoded and rounded again on
			   // each bind.
			   Bitmap bitImg = BitmapFactory.decodeResource(context14.getResources(),
						R.drawable.morentouxiang);
				Bitmap b1 = BitmapUtils.toRoundedBitmap(bitImg, bitImg.getWidth(),
						bitImg.getHeight(), bitImg.getWidth() / 2, true);
			   item.getmImgAva().setImageBitmap(b1);
		   }
	}

	@Override
	public View newView(View convertView, UserProfile item) {
		return new MyFriendItemView(context14);
	}

}
