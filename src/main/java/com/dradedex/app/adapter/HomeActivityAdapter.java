/*
 * Binds home list rows of ClassInfo: newView builds a HomeActivityItemView and bindView fills it
 * with the item and its position, then sets the avatar. A non-empty avatar address is loaded by
 * the shared ImageLoader with memory and disk caching. A listener rounds the result, sets it, and
 * fades it in the first time that address appears. With no address, a bundled default avatar is
 * rounded and set directly.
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
import com.dradedex.app.model.ClassInfo;
import com.dradedex.app.utils.BitmapUtils;
import com.dradedex.app.view.BaseListAdapter;
import com.dradedex.app.view.HomeActivityItemView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HomeActivityAdapter extends BaseListAdapter<ClassInfo> {
    private Context context4;
    DisplayImageOptions displayOptions;
    private ImageLoadingListener loadingListener = new FadeInLoadingListener();

    public HomeActivityAdapter(Context context, LinkedList<ClassInfo> results) {
        super(context, results);
        context4 = context;
        // Corner rounding of 20 applies through the displayer, and EXIF orientation is honoured.
        // The listener below also rounds the finished bitmap and sets it itself.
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
    public void bindView(View view, Context context, int i, final ClassInfo classInfo, boolean b) {
        // The cast depends on newView always returning a HomeActivityItemView, so the two methods
        // must stay in step.
        HomeActivityItemView itemView = (HomeActivityItemView) view;
        // The row view receives the position as well as the item.
        itemView.bindItem(classInfo, i);
        if (!TextUtils.isEmpty(classInfo.getAvatarFile())) {
            ImageLoader.getInstance().displayImage(classInfo.getAvatarFile(), itemView.getmImgAva(), displayOptions, loadingListener);
        } else {
            // When there is no avatar, the default one is decoded from resources again on every
            // bind.
            Bitmap mBitmap = BitmapFactory.decodeResource(context4.getResources(), R.drawable.ic_default_avatar);
            itemView.getmImgAva().setImageBitmap(BitmapUtils.toRoundedBitmap(mBitmap, mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getWidth() / 2, true));
        }
    }

    @Override
    public View newView(View view, ClassInfo classInfo) {
        return new HomeActivityItemView(context4);
    }

    // 头像裁成圆形显示，每个地址第一次加载时淡入
    private static class FadeInLoadingListener extends SimpleImageLoadingListener {
        /**
         * This list is separate from the ones in the other adapters' listener classes, so an
         * address already faded in elsewhere still fades in once here. Being static, it is shared
         * by all instances and never cleared.
         */
        static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap leaves the fail placeholder from the options in place.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                loadedImage = BitmapUtils.toRoundedBitmap(loadedImage, loadedImage.getWidth(), loadedImage.getHeight(), loadedImage.getWidth() / 2, true);
                imageView.setImageBitmap(loadedImage);
                // The 500 ms fade runs only on an address's first completed load; later loads show
                // the bitmap at once.
                boolean firstDisplay = !loadedUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUris.add(imageUri);
                }
            }
        }
    }
}
