/*
 * Shows a RecyclerView list of events from an EventDetailListResult, with room for header and
 * footer rows around them. getItemViewType maps each position to type 0 (header), 1 (cell) or 2
 * (footer), and onCreateViewHolder inflates the matching layout. onBindViewHolder fills only cell
 * rows, subtracting headerCount to find the index in the detail list. setData replaces the whole
 * result and addData appends a page to the current list; both redraw every row with
 * notifyDataSetChanged. Both counts start at 0, and then every position is a cell.
 */
package com.dradedex.app.adapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradedex.app.R;
import com.dradedex.app.model.EventDetailListResult;
import com.dradedex.app.model.EventItem;
import com.dradedex.app.utils.RichTextUtils;

import java.util.LinkedList;

public class EventFragmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header rows placed before the data; positions below this value are headers, and content
     * positions are shifted down by it.
     */
    private int headerCount = 0;
    private int footerCount = 0;
    private Context context;
    public EventDetailListResult detailData;

    /**
     * One static options object is shared by all instances: a divider color while loading, a
     * fallback drawable for an empty URI, disk caching, EXIF orientation and full ARGB_8888
     * bitmaps.
     */
    static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.divider_list)
            .showImageForEmptyUri(R.drawable.ic_empty)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();


    public EventFragmentListAdapter(Context context, EventDetailListResult detailData) {
        this.context = context;
        this.detailData = detailData;
        // RecyclerView only accepts this change before observers are registered, which is why it
        // is made in the constructor.
        this.setHasStableIds(true);
    }

    public void setData(EventDetailListResult detailData) {
        this.detailData = detailData;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stays null for any viewType other than 0, 1 or 2, but getItemViewType only returns those
        // three.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {

            View headerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rebate_goodslist_header, viewGroup, false);
            holder = new HeaderViewHolder(headerView);

        } else if (viewType == 1) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_event, viewGroup, false);
            holder = new ContentViewHolder(view);

        } else if (viewType == 2) {

            View bottomView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rebate_goodslist_bottom, viewGroup, false);
            holder = new BottomViewHolder(bottomView);

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {

        } else if (holder instanceof ContentViewHolder) {
            // Turns the adapter position into a data index; for example, with one header row,
            // adapter position 3 reads list element 2.
            position = position - headerCount;
            ContentViewHolder dataHolder = ((ContentViewHolder) holder);
            final View view = dataHolder.rootView;
            // The shifted index must lie inside the detail list, and getItemCount and
            // getItemViewType keep it there.
            final EventItem eventItem = detailData.getDetailDataList().get(position);



            // the tag holds the icon url already shown, so the image is only reloaded when it changes
            if (!eventItem.getIcon().equals(dataHolder.iconView.getTag())) {
                dataHolder.iconView.setTag(eventItem.getIcon());
                ImageLoader.getInstance().displayImage(eventItem.getIcon(), dataHolder.iconView, imageOptions);
            }
            dataHolder.titleView.setText(eventItem.getTitle());
            // The start and end times are joined as "start - end".
            dataHolder.timeView.setText(eventItem.getStarttime() + " - " + eventItem.getEndtime());

            // Click handling for the whole row is handed to RichTextUtils with this item and a
            // null final argument, and it is bound again on every rebind.
            RichTextUtils.bindSimpleClick(context, view, eventItem, null);

        } else if (holder instanceof BottomViewHolder) {

        }
    }

    @Override
    public int getItemCount() {

        // Total rows are headers plus data plus footers; for example, 0 + 10 + 0 gives 10.
        return headerCount + detailData.getDetailDataList().size() + footerCount;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it matches whatever row currently occupies that slot.
        return position;
    }


    // 加载更多数据 添加到 现有列表上
    public void addData(LinkedList<EventItem> list) {
        detailData.getDetailDataList().addAll(list);
        // A full refresh rebinds all visible rows instead of signalling only the inserted range.
        notifyDataSetChanged();
    }

    public int getDataCount() {
        return detailData.getDetailDataList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 10 items, 1 header and 1 footer, position 0 is a header, 1 to 10 are cells
        // and 11 is the footer. With both counts at 0, every position is a cell.
        int count = getDataCount();

        final int TYPE_HEADER = 0;
        final int TYPE_CELL = 1;        //内容
        final int TYPE_BOTTOM = 2;

        if (headerCount != 0 && position < headerCount) {
            return TYPE_HEADER;
        } else if (footerCount != 0 && position >= (count + headerCount)) {
            return TYPE_BOTTOM;
        } else {
            return TYPE_CELL;
        }
    }


    // item部分
    public static class ContentViewHolder extends RecyclerView.ViewHolder{
        /**
         * Child views are looked up once when the holder is created, so binding only sets their
         * content.
         */
        public final View rootView;
        private LinearLayout contentLayout;
        private ImageView iconView;
        private TextView titleView;
        private TextView timeView;
        public ContentViewHolder(View view) {
            super(view);
            rootView = view;
            contentLayout = (LinearLayout) view.findViewById(R.id.ll_item_content);
            iconView = (ImageView) view.findViewById(R.id.iv_event_icon);
            titleView = (TextView) view.findViewById(R.id.tv_event_title);
            timeView = (TextView) view.findViewById(R.id.tv_event_time);
        }
    }

    // header
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View headerView) {
            super(headerView);
        }
    }

    // footer
    public static class BottomViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the footer's search text view; this adapter binds nothing into it.
         */
        public View rootView;
        private TextView searchView;

        public BottomViewHolder(View view) {
            super(view);
            rootView = view;
            searchView = (TextView) view.findViewById(R.id.tv_search);
        }

    }

}
