/*
 * Binds task list rows: newView builds an ExtraTaskItemView and bindView fills it from a
 * TaskListItem, then sets its icon. A non-empty icon address is loaded by the shared ImageLoader
 * with memory and disk caching. The load goes to a listener that rounds the bitmap, sets it, and
 * fades it in the first time that address appears. With no address, a bundled default avatar is
 * rounded and set directly, without the loader.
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
import com.dradedex.app.model.TaskListItem;
import com.dradedex.app.utils.BitmapUtils;
import com.dradedex.app.view.BaseListAdapter;
import com.dradedex.app.view.ExtraTaskItemView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ExtraTaskAdapter extends BaseListAdapter<TaskListItem> {

    private LinkedList<TaskListItem> items2;
    private Context context3;
    private ImageLoadingListener loadingListener = new FadeInLoadingListener();
    DisplayImageOptions displayOptions;

    public ExtraTaskAdapter(Context context, LinkedList<TaskListItem> results) {
        super(context, results);
        context3 = context;
        items2 = results;
        // EXIF orientation is honoured and both caches are on. The listener below also rounds the
        // finished bitmap and sets it itself.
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
    public void bindView(View view, Context context, int i, TaskListItem taskListItem, boolean b) {
        // The cast depends on newView always returning an ExtraTaskItemView, so the two methods
        // must stay in step.
        ExtraTaskItemView itemView = (ExtraTaskItemView) view;
        // Text fields are filled before the icon so the row is complete even while the icon is
        // still loading.
        itemView.bindTask(taskListItem);
        if (!TextUtils.isEmpty(taskListItem.getIcon())) {
            ImageLoader.getInstance().displayImage(taskListItem.getIcon(), itemView.getmImgIcon(), displayOptions, loadingListener);
        } else {
            // When a task has no icon, the default avatar is decoded from resources again on every
            // bind.
            Bitmap mBitmap = BitmapFactory.decodeResource(context3.getResources(), R.drawable.ic_default_avatar);
            itemView.getmImgIcon().setImageBitmap(BitmapUtils.toRoundedBitmap(mBitmap, mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getWidth() / 2, true));
        }
    }

    @Override
    public View newView(View view, TaskListItem taskListItem) {
        return new ExtraTaskItemView(context3);
    }

    // 图标裁成圆形显示，每个地址第一次加载时淡入
    private static class FadeInLoadingListener extends SimpleImageLoadingListener {
        /**
         * Static, so it is shared by every instance of this adapter for the life of the process.
         * It gains one entry per distinct address and is never cleared.
         */
        static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only non-null bitmaps reach here, so a failed load keeps the fail placeholder
                // from the options.
                loadedImage = BitmapUtils.toRoundedBitmap(loadedImage, loadedImage.getWidth(), loadedImage.getHeight(), loadedImage.getWidth() / 2, true);
                imageView.setImageBitmap(loadedImage);
                // An address fades in over 500 ms only on its first completed load. Later loads of
                // it, even into other rows, appear at once.
                boolean firstDisplay = !loadedUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUris.add(imageUri);
                }
            }
        }
    }
}
