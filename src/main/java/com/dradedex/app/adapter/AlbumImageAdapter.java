/*
 * Feeds a photo grid of at most nine cells from a list of PhotoItem. Each photo's thumbnail is
 * loaded asynchronously through the shared ImageLoader, and while there are fewer than nine
 * photos, one extra empty cell follows them. getView reuses cells through a holder kept as the
 * view tag. It also stores the bound photo as the image view's tag, so that a finished load can
 * check whether the cell still shows the photo it was started for.
 */
package com.dradedex.app.adapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradedex.app.R;
import com.dradedex.app.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册适配器
 */
public class AlbumImageAdapter extends BaseAdapter {
    private Context context;
    private List<PhotoItem> photos = new ArrayList<>();

    private DisplayImageOptions displayOptions;
    protected LayoutInflater inflater;
    /**
     * Size of the list, taken once in the constructor. getCount and getView both use it, so photos
     * added to or removed from the list later are not counted by this adapter.
     */
    private int photoCount;
    private final int maxCount = 9;

    public AlbumImageAdapter(Context context, List<PhotoItem> photos) {
        this.context = context;
        this.photos = photos;
        inflater = LayoutInflater.from(context);
        photoCount = photos.size();
        // Placeholders cover loading, empty and failed images, and bitmaps go only to the memory
        // cache, never to disk.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_stub)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(false)
                .build();
    }

    @Override
    public int getCount() {
        // For example, 3 photos give 4 cells with the last one empty, while 9 or more photos give
        // exactly 9 cells and no empty one.
        return photoCount < maxCount ? photoCount + 1 : maxCount;
    }

    @Override
    public Object getItem(int i) {
        return photos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final AlbumImageHolder holder;
        if (view == null) {
             holder = new AlbumImageHolder();
            view = inflater.inflate(R.layout.view_album_imgs, null);
            holder.imageView = (ImageView) view.findViewById(R.id.item_grida_image);
            view.setTag(holder);
        } else {
             holder = (AlbumImageHolder) view.getTag();
        }
        // The trailing empty cell gets a null tag, so a load still running for a photo this
        // recycled view used to show no longer matches and is dropped.
        holder.imageView.setTag(i < photoCount ? photos.get(i) : null);
        if (i < photoCount) {
            final PhotoItem item = photos.get(i);
            if(!TextUtils.isEmpty(item.getUrlPath())) {
                // A remote URL is preferred over a local file, and the image is decoded for a 200
                // by 200 target. The callback sets the bitmap only if the tag is still this item,
                // because the view may have been recycled for another position meanwhile.
                ImageLoader.getInstance().loadImage(item.getUrlPath(), new ImageSize(200, 200), displayOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (item == holder.imageView.getTag()) {
                            holder.imageView.setImageBitmap(loadedImage);
                        }
                    }
                });
            }else if(!TextUtils.isEmpty(item.getFilePath())){
                Log.e("album", "path : " + item.getFilePath());
                ImageLoader.getInstance().loadImage("file://" + item.getFilePath(), new ImageSize(200, 200), displayOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (item == holder.imageView.getTag()) {
                            holder.imageView.setImageBitmap(loadedImage);
                        }
                    }
                });
            }
        }
        return view;
    }

    public class AlbumImageHolder {
        private ImageView imageView;
    }

}
