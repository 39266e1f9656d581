package com.dradedex.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.b.a.b.d_2;
import com.dradedex.app.R;
import com.dradedex.app.model.UserProfile;
import com.dradedex.app.utils.BitmapUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MyFriendListAdapter extends BaseListAdapter<UserProfile>{
	private Context context14;
	com.b.a.b.c_2 displayOptions;
	private com.b.a.b.f.a_2 loadingListener = new AvatarLoadingListener();
	private static class AvatarLoadingListener extends com.b.a.b.f.c_2 {
		/**
		 * Static, so shared by every adapter instance; each URL animates once per process.
		 */
		static final List<String> displayedUrls = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A radius of half the width rounds a square image into a circle, e.g. 100x100
				// with radius 50.
				Bitmap bitmap = BitmapUtils.toRoundedBitmap(loadedImage, loadedImage.getWidth(), loadedImage.getHeight(), loadedImage.getWidth() / 2, true);
				imageView.setImageBitmap(bitmap);
				// animate only the first time an avatar URL is shown
				boolean firstDisplay = !displayedUrls.contains(imageUri);
				if (firstDisplay) {
					com.b.a.b.c.b_2.a(imageView, 500);
					displayedUrls.add(imageUri);
				}
			}
		}
	}
	public MyFriendListAdapter(Context context, LinkedList<UserProfile> friends) {
		super(context, friends);
		this.context14=context;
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
	 * Friend must not be null. With no avatar URL, the default picture is decoded and rounded
	 * again on every bind. Otherwise the image loader fills the avatar and the listener rounds it
	 * when loading completes.
	 */
	@Override
	public void bindView(View v, Context context, int position,
			UserProfile friend, boolean selected) {
		MyFriendItemView item = (MyFriendItemView)v;
		item.bindFriend(friend);
		 if(!TextUtils.isEmpty(friend.getAvatar())){
			   d_2.a().a(friend.getAvatar(), item.getmImgAva(), displayOptions,
					   loadingListener);
		   }else{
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
