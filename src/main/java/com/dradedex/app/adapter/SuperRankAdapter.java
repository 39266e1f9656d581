/*
 * Binds Album entries to SuperRankItemView rows for the list adapter base class. newView only
 * creates an empty SuperRankItemView, and bindView casts the given view back to that type, lets it
 * fill its own fields from the album and position, then sets the avatar: loaded from the user's
 * avatar address, rounded and faded in once per address by FadeInLoadingListener, or a rounded
 * default picture when the address is empty.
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
import com.dradedex.app.model.Album;
import com.dradedex.app.utils.BitmapUtils;
import com.dradedex.app.view.BaseListAdapter;
import com.dradedex.app.view.SuperRankItemView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SuperRankAdapter extends BaseListAdapter<Album>{

	private Context mContext;
	DisplayImageOptions displayOptions;
	private ImageLoadingListener displayListener = new FadeInLoadingListener();
	
	public SuperRankAdapter(Context context, LinkedList<Album> items) {
		super(context, items);
		mContext = context;
		// One default avatar serves as both the loading and the failure picture; images are cached
		// in memory and on disk and EXIF orientation is honoured.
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
	public void bindView(View view, Context context, int postion, Album obj, boolean selected) {
		SuperRankItemView  superRankItemView = (SuperRankItemView)view;
		superRankItemView.bindData(obj, postion);
		
		if(!TextUtils.isEmpty(obj.getUserinfo().getAvatarfile())){
			ImageLoader.getInstance().displayImage(obj.getUserinfo().getAvatarfile(), superRankItemView.getmImgAva(), displayOptions,displayListener);
		}else{
			Bitmap src = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_avatar);
			superRankItemView.getmImgAva().setImageBitmap(BitmapUtils.toRoundedBitmap(src, src.getWidth(), src.getHeight(), src.getWidth() / 2, true));
		}
	}

	@Override
	public View newView(View view, Album obj) {
		return new SuperRankItemView(mContext);
	}
	
	/**圆角头像*/
	private static class FadeInLoadingListener extends SimpleImageLoadingListener {
		/**
		 * Static, so shared by every instance of this listener; it gains one entry per distinct
		 * URI and is never cleared here, so a URI fades in only once while the process lives.
		 */
		static final List<String> shownUris = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				loadedImage=BitmapUtils.toRoundedBitmap(loadedImage, loadedImage.getWidth(), loadedImage.getHeight(), loadedImage.getWidth() / 2, true);
				imageView.setImageBitmap(loadedImage);
				// The 500 ms fade runs only on the first completed load of each URI; later loads,
				// e.g. when a row is rebound while scrolling, show the rounded image at once.
				boolean firstDisplay = !shownUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					shownUris.add(imageUri);
				}
			}
		}
	}
}
