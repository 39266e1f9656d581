/*
 * Shows a grid of local image files, one ImageView per path. setPaths replaces the list and
 * redraws. getView reuses rows through an ImageViewHolder kept in the row tag and shows a stub
 * first. It then asks the shared ImageLoader to decode the file at reduced size and applies the
 * bitmap only if the view is still bound to that file.
 */
package com.dradedex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dradedex.app.R;

import java.util.ArrayList;

public class PublishDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference and read directly by getCount, getItem and getView, so the constructor and
     * setPaths must receive a list.
     */
    private ArrayList<String> paths;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;

    public PublishDetailAdapter(Context context, ArrayList<String> paths) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.paths = paths;
        // 初始化图片加载配置
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_stub).cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).build();
    }

    public void setPaths(ArrayList<String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_publish_detail_item,
                    parent, false);
            viewHolder = new ImageViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ImageViewHolder) convertView.getTag();
        }
        final ImageViewHolder holder = viewHolder;
        final String uri = "file://" + paths.get(position);
        holder.imageView.setTag(uri);
        // Resetting to the stub first keeps a recycled row from showing its previous image while
        // the new one loads.
        holder.imageView.setImageResource(R.drawable.ic_stub);
        // A 200 by 200 target lets the loader decode a smaller bitmap than the full file.
        ImageLoader.getInstance().loadImage(uri,
                new ImageSize(200, 200), displayOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        // If the row was rebound to another path before this load finished, the
                        // tag no longer matches and the result is ignored.
                        if (uri.equals(holder.imageView.getTag())) {
                            holder.imageView.setImageBitmap(loadedImage);
                        }
                    }
                });
        return convertView;
    }

    public class ImageViewHolder {
        public ImageView imageView;
    }
}
