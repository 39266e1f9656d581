/*
 * Binds event members into ActivityJoinerItemView rows and draws each avatar as a circle. bindView
 * passes the member, the display mode and one shared refresh callback to the row. When the member
 * has an avatar file, bindView loads it through the shared ImageLoader, whose listener rounds the
 * bitmap and fades it in the first time that URI appears. Otherwise it rounds a bundled default
 * avatar and sets it directly. A refresh request from any row is forwarded to the adapter's own
 * onRefresh.
 */
package com.dradedex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dradedex.app.R;
import com.dradedex.app.model.EventMember;
import com.dradedex.app.utils.BitmapUtils;
import com.dradedex.app.view.ActivityJoinerItemView;
import com.dradedex.app.view.BaseListAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActivityJoinerAdapter extends BaseListAdapter<EventMember> {

    /**
     * Passed unchanged to every row's bind call.
     */
    private int displayMode;
    /**
     * Kept so newView can build rows and bindView can decode the default avatar resource.
     */
    private Context context2;
    DisplayImageOptions displayOptions;
    /**
     * One listener is shared by every row, so the fade-in record kept by FadeInImageListener
     * covers all loads in this adapter.
     */
    private ImageLoadingListener imageListener = new FadeInImageListener();

    /**
     * Shared by all rows, so a refresh from any row reaches ActivityJoinerAdapter.this.onRefresh.
     */
    private ActivityJoinerItemView.OnRefreshCallback itemListener=new ActivityJoinerItemView.OnRefreshCallback() {
        @Override
        public void onRefresh() {
            ActivityJoinerAdapter.this.onRefresh();
        }
    };

    /**
     * Constructs a new generic list adapter.
     *
     * @param context  the context required for layout inflation.
     * @param dataList the data list used for internal storage.
     */
    public ActivityJoinerAdapter(Context context,int displayMode, LinkedList<EventMember> dataList) {
        super(context, dataList);
        this.context2 = context;
        this.displayMode = displayMode;
        // The RoundedBitmapDisplayer rounds corners by 20 pixels, then the listener sets a fully
        // circular copy in its place once loading completes.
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
    public void bindView(View itemView, Context context, int position, EventMember member, boolean selected) {
        ActivityJoinerItemView joinerItemView = (ActivityJoinerItemView)itemView;
        joinerItemView.bind(member, displayMode, itemListener);
        // TextUtils.isEmpty treats null and "" the same, so either one skips the loader and uses
        // the default avatar.
        if (!TextUtils.isEmpty(member.getAvatarfile())) {
            ImageLoader.getInstance().displayImage(member.getAvatarfile(), joinerItemView.getmImgAva(), displayOptions, imageListener);
        } else {
            // Decoded again on every bind of a row without an avatar; a radius of half the width
            // makes a circle, e.g. a 120x120 image gets radius 60.
            Bitmap defaultAvatarBitmap = BitmapFactory.decodeResource(this.context2.getResources(), R.drawable.ic_default_avatar);

            joinerItemView.getmImgAva().setImageBitmap(BitmapUtils.toRoundedBitmap(defaultAvatarBitmap, defaultAvatarBitmap.getWidth(), defaultAvatarBitmap.getHeight(), defaultAvatarBitmap.getWidth() / 2, true));
        }
    }

    @Override
    public View newView(View convertView, EventMember member) {
        // Always builds a new row and ignores convertView, so rows are never reused here.
        return new ActivityJoinerItemView(context2);
    }

    /**
     * Replaces each loaded bitmap with a circular version and fades it in only on the first
     * display of its URI.
     */
    private static class FadeInImageListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so it is shared across adapters and loader threads; entries are
         * only ever added, so the list grows by one for each distinct URI shown.
         */
        static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap(BitmapUtils.toRoundedBitmap(loadedImage, loadedImage.getWidth(), loadedImage.getHeight(), loadedImage.getWidth() / 2, true));
                // Example: the first load of a URI finds it absent, animates for 500 ms and
                // records it; later loads of that URI, such as from cache, appear without
                // animation.
                boolean firstDisplay = !loadedUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUris.add(imageUri);
                }
            }
        }

    }



}
