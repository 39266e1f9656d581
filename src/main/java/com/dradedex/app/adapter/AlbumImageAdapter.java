package com.dradedex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.b.a.b.d_2;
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

    private com.b.a.b.c_2 displayOptions;
    protected LayoutInflater inflater;
    /**
     * Captured once in the constructor, so items added to or removed from photos later do not
     * change getCount.
     */
    private int photoCount;
    private final int maxCount = 9;

    public AlbumImageAdapter(Context context, List<PhotoItem> photos) {
        this.context = context;
        this.photos = photos;
        inflater = LayoutInflater.from(context);
        photoCount = photos.size();
        displayOptions = new com.b.a.b.c_2.a_2()
                .a(R.drawable.ic_stub)
                .b(R.drawable.ic_stub)
                .c(R.drawable.ic_stub)
                .a(true)
                .b(false)
                .c(false)
                .a();
    }

    @Override
    public int getCount() {
        // Adds one trailing cell while there are fewer than 9 photos and caps the grid at 9. For
        // example, 3 photos give 4 cells, and 9 or 12 photos give 9 cells.
        return photoCount < maxCount ? photoCount + 1 : maxCount;
    }

    @Override
    public Object getItem(int i) {
        // Valid only for i below the photo count, because the trailing cell has no backing item.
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
        // No image is requested for the trailing cell.
        if (i < photoCount) {
            PhotoItem item = photos.get(i);
            if(!TextUtils.isEmpty(item.getUrlPath())) {
                d_2.a().a(item.getUrlPath(), new com.b.a.b.a.e(200, 200), displayOptions, new com.b.a.b.f.c_2() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.imageView.setImageBitmap(loadedImage);
                    }
                });
            }else if(!TextUtils.isEmpty(item.getFilePath())){
                Log.e("album", "path : " + item.getFilePath());
                d_2.a().a("file://" + item.getFilePath(), new com.b.a.b.a.e(200, 200), displayOptions, new com.b.a.b.f.c_2() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.imageView.setImageBitmap(loadedImage);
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
