/*
 * Shows a grid of local image paths for choosing one picture; position 0 is always a camera tile,
 * and every other position shows a thumbnail with a selection mark. getView reuses holders through
 * the view tag and loads each thumbnail asynchronously from a file URI. It shows the result only
 * if the row is still bound to that path. Selection lives in selectedPosition and selectedHolder:
 * getView restores the mark while binding, and ItemClickListener moves the mark and reports the
 * position to OnItemSelectListener. updateItems replaces the list and the selection together, then
 * redraws.
 */
package com.dradedex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradedex.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    protected LayoutInflater inflater;

    /**
     * The constructor replaces this with the caller's list instance, so later changes the caller
     * makes to that list show up here.
     */
    private List<String> items = new ArrayList<>();

    /**
     * -1 means nothing is selected; otherwise it is an index into items. Clicks never set 0,
     * because the camera tile has no click listener here.
     */
    private int selectedPosition = -1;

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    private OnItemSelectListener listener;

    /**
     * The holder that currently shows the selected mark, so a click can clear it without redrawing
     * the grid.
     */
    private ImageViewHolder selectedHolder;

    private DisplayImageOptions displayOptions;

    public ImageGridAdapter(Context context, List<String> selectedItems) {
        this.context = context;
        items = selectedItems;
        inflater = LayoutInflater.from(context);

        // Caches in memory only; the stub drawable shows while loading, for an empty URI and on
        // failure.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_stub).cacheInMemory(true).cacheOnDisk(false).considerExifParams(false).build();
    }

    /**
     * Sets the list and the selection in one call, so the next round of getView sees a matching
     * pair.
     */
    public void updateItems(List<String> newItems, int selectedPosition) {
        this.items = newItems;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageViewHolder holder;

        // A row is inflated only when no recycled view is passed in; storing the holder as the tag
        // lets later calls skip the findViewById lookups.
        if (convertView == null) {
            holder = new ImageViewHolder();

            convertView = inflater.inflate(
                    R.layout.view_task_img_item, null);
            holder.layoutParent = (RelativeLayout) convertView
                    .findViewById(R.id.layout_parent);
            holder.sdcardImage = (ImageView) convertView
                    .findViewById(R.id.image_sdcard);
            holder.grayView = convertView
                    .findViewById(R.id.view_gray);
            holder.cameraLayout = (LinearLayout) convertView
                    .findViewById(R.id.layout_camera);
            holder.picLayout = (FrameLayout) convertView
                    .findViewById(R.id.layout_pic);
            holder.checkedView = convertView
                    .findViewById(R.id.check_selected);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        // With an empty list the row is returned unbound.
        if(items.size() <= 0){
            return convertView;
        }

        // mark first as camera
        if (position == 0) {
            holder.checkedView.setVisibility(View.GONE);
            holder.cameraLayout.setVisibility(View.VISIBLE);
            holder.picLayout.setVisibility(View.GONE);
        } else {
            holder.cameraLayout.setVisibility(View.GONE);
            holder.picLayout.setVisibility(View.VISIBLE);
            holder.checkedView.setVisibility(View.VISIBLE);
            holder.grayView.setVisibility(View.GONE);
            holder.sdcardImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Resets a recycled image to a placeholder before the async load, so the previous
            // thumbnail does not linger meanwhile.
            holder.sdcardImage.setImageResource(R.drawable.ic_launcher);

            final ImageViewHolder finalHolder = holder;
            final String path = items.get(position);
            // The path tag lets the callback check whether this row has since been rebound to
            // another position.
            finalHolder.sdcardImage.setTag(path);
            // loadImage decodes at a 200 by 200 target and only hands the bitmap to the listener;
            // the adapter sets the image itself.
            ImageLoader.getInstance().loadImage("file://"+path, new ImageSize(200, 200), displayOptions, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Example: if a row is bound to path A, then rebound to B before A finishes,
                    // the tag is now B, so A's bitmap is dropped.
                    if (path.equals(finalHolder.sdcardImage.getTag())) {
                        finalHolder.sdcardImage.setImageBitmap(loadedImage);
                    }
                }
            });

            // A new listener is made on each bind, so a recycled row reports its current position
            // and holder.
            holder.picLayout
                    .setOnClickListener(new ItemClickListener(position, holder));
            // Recorded during binding so that a later click can clear this holder's mark.
            if (selectedPosition == position) {
                selectedHolder = holder;
                holder.grayView.setVisibility(View.VISIBLE);
                holder.checkedView
                        .setBackgroundResource(R.drawable.ic_feed_image_selected);
            } else {
                holder.grayView.setVisibility(View.GONE);
                holder.checkedView
                        .setBackgroundResource(R.drawable.ic_feed_image_unselect);
            }
        }
        return convertView;
    }

    /**
     * Updates the marks directly on the holders rather than calling notifyDataSetChanged.
     */
    private class ItemClickListener implements View.OnClickListener {

        private int position;
        private ImageViewHolder holder;

        public ItemClickListener(int position, ImageViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {

            // Clears the mark on the holder last recorded as selected, if there is one.
            if (selectedPosition != -1 && selectedHolder != null) {
                selectedHolder.grayView.setVisibility(View.GONE);
                selectedHolder.checkedView
                        .setBackgroundResource(R.drawable.ic_feed_image_unselect);
            }

            selectedPosition = position;
            selectedHolder = holder;
            holder.grayView.setVisibility(View.VISIBLE);
            holder.checkedView
                    .setBackgroundResource(R.drawable.ic_feed_image_selected);

            // Always reports true as the flag; clicking the selected tile again marks it again
            // rather than toggling it off.
            listener.onItemSelected(true, position);
        }

    }


    /**
     * The cached child views of one grid cell, stored as that cell's tag.
     */
    public class ImageViewHolder {
        private RelativeLayout layoutParent;
        private View grayView;
        private ImageView sdcardImage;
        private LinearLayout cameraLayout;
        private FrameLayout picLayout;
        private View checkedView;
    }

    public interface OnItemSelectListener {
        void onItemSelected(boolean isSelected, int position);
    }


}
