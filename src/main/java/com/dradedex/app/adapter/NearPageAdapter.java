/*
 * Feeds nearby FeedUser entries into NearPageItemView rows with rounded avatars. The base adapter
 * calls newView to create a row and bindView to fill it. bindView passes the user to bindNearUser,
 * then either queues the avatar URL with the shared ImageLoader or rounds a bundled default image
 * when no avatar file is set. Loaded avatars go through NearImageFadeListener, whose static URI
 * list limits the fade-in to the first showing of each URI in the process.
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
import com.dradedex.app.model.FeedUser;
import com.dradedex.app.utils.BitmapUtils;
import com.dradedex.app.view.BaseListAdapter;
import com.dradedex.app.view.NearPageItemView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NearPageAdapter extends BaseListAdapter<FeedUser> {
    private Context context;
    /**
     * One listener instance serves all rows here. Its recorded URIs are static, so they are shared
     * with every other NearPageAdapter.
     */
    private ImageLoadingListener displayListener = new NearImageFadeListener();
    DisplayImageOptions displayOptions;

    public NearPageAdapter(Context context, LinkedList<FeedUser> datas) {
        super(context, datas);
        this.context = context;
        // Loading and failure share one placeholder and an empty URI has its own. Caching is
        // memory-only, unlike the home list, so an avatar evicted from memory is downloaded again.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.morentouxiang)
                .showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true)
                .cacheOnDisk(false).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)).build();
    }

    @Override
    public void bindView(View convertView, Context context, int index,
                         FeedUser item, boolean selected) {
        NearPageItemView itemView = (NearPageItemView) convertView;
        itemView.bindNearUser(item);
        // A null or empty avatar path bypasses the loader, so the empty-URI option above is not
        // used from here.
        if (!TextUtils.isEmpty(item.getAvatarFile())) {
            ImageLoader.getInstance().displayImage(item.getAvatarFile(), itemView.getmImgAva(),
                    displayOptions, displayListener);
        } else {
            // The default image is decoded from resources on each bind of such a row.
            Bitmap bitmap = BitmapFactory
                    .decodeResource(this.context.getResources(),
                            R.drawable.ic_default_avatar);
            // The fourth argument is half the width; for example, a 96-pixel-wide image passes 48.
            itemView.getmImgAva()
                    .setImageBitmap(
                            BitmapUtils.toRoundedBitmap(bitmap,
                                    bitmap.getWidth(), bitmap.getHeight(),
                                    bitmap.getWidth() / 2, true));
        }
    }

    /**
     * Stores the flag in the inherited hideFirst field and redraws the visible rows.
     */
    public void setEditMode(boolean flag) {
        this.hideFirst = flag;
        this.notifyDataSetChanged();
    }

    /**
     * Rounds each loaded avatar and fades it in only the first time its URI is shown.
     */
    private static class NearImageFadeListener extends
            SimpleImageLoadingListener {

        static final List<String> displayedUris = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View img, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) img;
                imageView.setImageBitmap(BitmapUtils.toRoundedBitmap(
                        loadedImage, loadedImage.getWidth(),
                        loadedImage.getHeight(), loadedImage.getWidth() / 2,
                        true));
                // contains walks the whole list. Because a URI is added only when absent, each
                // distinct avatar appears once.
                boolean firstDisplay = !displayedUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedUris.add(imageUri);
                }
            }
        }
    }

    @Override
    public View newView(View convertView, FeedUser item) {
        // Always builds a new row view; convertView and item are ignored here.
        return new NearPageItemView(context);
    }
}
