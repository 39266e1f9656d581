/*
 * Shows free-order goods in a RecyclerView, one row per GoodsDetail from the RebateFreeData passed
 * in, with optional header and footer slots around the rows. getItemViewType sorts positions into
 * header, content or footer using headerCount and footerCount, onCreateViewHolder inflates one
 * layout per type, and onBindViewHolder fills each content row. Tapping a row opens
 * RebateWebActivity for that row's goods. setFreeOrderList swaps in a new data object and
 * appendItems extends the current one, and both redraw the whole list. Item IDs are the positions
 * themselves.
 */
package com.dradedex.app.adapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.R;
import com.dradedex.app.RebateWebActivity;
import com.dradedex.app.model.GoodsDetail;
import com.dradedex.app.model.RebateFreeData;

import java.util.LinkedList;

public class RebateFreeOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    /**
     * Read by getItemCount, getDataCount and binding, so it and its getDataDetails list must be
     * non-null before the list is drawn, or those calls throw.
     */
    public RebateFreeData freeOrderList;

    /**
     * Counts of rows placed before and after the data. headerCount stays 0 in this class, and
     * footerCount changes only through setFooterCount.
     */
    private int headerCount = 0;
    private int footerCount = 0;

    public RebateFreeOrderListAdapter(Context context, RebateFreeData freeOrderList) {
        this.context = context;
        this.freeOrderList = freeOrderList;

        // With stable IDs on, RecyclerView trusts getItemId to tag each item, and here the ID is
        // the position, so an ID belongs to a slot rather than to a particular goods item.
        setHasStableIds(true);
    }

    public void setFreeOrderList(RebateFreeData freeOrderList) {
        this.freeOrderList = freeOrderList;
        notifyDataSetChanged();
    }

    /**
     * Shared by every instance: a divider color while loading, ic_empty for an empty URL, disk
     * caching, EXIF-aware orientation, full ARGB_8888 bitmaps, and corners rounded with a radius
     * of 8 pixels.
     */
    static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.divider_list)
            .showImageForEmptyUri(R.drawable.ic_empty)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(8))
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0, 1 and 2 map to the header, content and footer layouts. Any other type leaves
        // holder null, but getItemViewType returns only these three.
        RecyclerView.ViewHolder holder = null;
        if(viewType==0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rebate_goodslist_header, parent, false);
            holder = new HeaderViewHolder(view);
        }else if(viewType==1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_rebate, parent, false);
            holder = new ContentViewHolder(view);
        }else if(viewType==2){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rebate_goodslist_bottom, parent, false);
            holder = new BottomViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {

        }else  if (holder instanceof ContentViewHolder) {
            // Turns the adapter position into a data index; with headerCount at 0, position 4
            // reads item 4.
            int dataPosition = position-headerCount;
            ContentViewHolder vh = ((ContentViewHolder)holder);
            View view = vh.rootView;
            final GoodsDetail goodsDetail = freeOrderList.getDataDetails().get(dataPosition);
            // The icon's tag holds the URL last loaded into it. When a recycled holder already has
            // this URL, only the image load is skipped. On a first bind the tag is null, so the
            // image loads. getGoodsimgurl() must not be null, or equals throws.
            if (!goodsDetail.getGoodsimgurl().equals(vh.goodsIcon.getTag())) {
                vh.goodsIcon.setTag(goodsDetail.getGoodsimgurl());
                ImageLoader.getInstance().displayImage(goodsDetail.getGoodsimgurl(), vh.goodsIcon, imageOptions);
            }
            vh.nameText.setText(goodsDetail.getGoodsname());
            vh.rebateText.setText("    "+goodsDetail.getShowmessage());
            // TextUtils.isEmpty covers both null and "", so a missing coupon, an empty coupon or
            // exactly "0.00" counts as no coupon. In that case the coupon text and icon go
            // INVISIBLE and keep their space, so the row does not shift. A value such as "0" or
            // "0.0" does not match and is shown as a coupon.
            if(TextUtils.isEmpty(goodsDetail.getCoupontamount())||"0.00".equals(goodsDetail.getCoupontamount())){
                vh.saleText.setVisibility(View.INVISIBLE);
                vh.saleIcon.setVisibility(View.INVISIBLE);
                vh.priceText.setText("￥"+goodsDetail.getGoodsamount());
            }else{
                // Both branches set visibility because a recycled holder still carries the state
                // of the row it showed before.
                vh.saleText.setVisibility(View.VISIBLE);
                vh.saleIcon.setVisibility(View.VISIBLE);
                vh.saleText.setText("￥"+goodsDetail.getCoupontamount());
                vh.priceText.setText("￥"+goodsDetail.getGoodsamount());
            }
            // Each bind replaces the listener, so the captured goodsDetail always matches the row
            // now shown.
            vh.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RebateWebActivity.class);
                    // putExtra needs GoodsDetail to be Serializable or Parcelable. The fixed tag
                    // "free" and the stored invite code travel with it.
                    intent.putExtra("dataDetail", goodsDetail);
                    intent.putExtra("tag", "free");
                    intent.putExtra("invitecode", AppPrefs.getInstance().getInviteCode());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The cast on the next line needs context to be an Activity; any other Context
                    // throws ClassCastException after the new activity has already been started.
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }
            });
        }else if (holder instanceof BottomViewHolder) {

        }
    }


    /**
     * Changing the count moves where getItemViewType places footer rows, so every row is redrawn.
     */
    public void setFooterCount(int footerCount) {
        this.footerCount = footerCount;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Example: 10 goods with footerCount 1 give 11 rows.
        return headerCount
                +freeOrderList.getDataDetails().size()
                +footerCount;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the views of one goods row once, when the holder is created, so each bind only sets
     * their values.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder{
        public final View rootView;

        private LinearLayout contentLayout;
        private ImageView goodsIcon;
        private ImageView saleIcon;
        private TextView nameText;
        private TextView priceText;
        private TextView saleText;
        private TextView rebateText;

        public ContentViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            contentLayout = (LinearLayout)itemView.findViewById(R.id.ll_item_content);
            goodsIcon = (ImageView) itemView.findViewById(R.id.iv_goods_icon);
            saleIcon = (ImageView) itemView.findViewById(R.id.iv_goods_sale_left);
            nameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_goods_price);
            saleText = (TextView) itemView.findViewById(R.id.tv_goods_sale);
            rebateText = (TextView) itemView.findViewById(R.id.tv_goods_rebate);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

    }

    public static class BottomViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        private TextView searchText;

        public BottomViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            searchText = (TextView) itemView.findViewById(R.id.tv_search);
        }
    }

    /**
     * Adds the new items in order to the end of the list getDataDetails returns, then redraws
     * every row instead of notifying an inserted range.
     */
    public void appendItems(LinkedList<GoodsDetail> newItems) {
        freeOrderList.getDataDetails().addAll(newItems);
        notifyDataSetChanged();
    }

    public int getDataCount(){
        return freeOrderList.getDataDetails().size();
    }

    // 0: header, 1: content, 2: footer
    @Override
    public int getItemViewType(int position) {
        // Example with 10 goods, headerCount 0 and footerCount 1: positions 0 to 9 give 1 and
        // position 10 gives 2. With footerCount 0, every position gives 1.
        int itemNum = getDataCount();
        if (headerCount != 0 && position < headerCount) {
            return 0;
        } else if (footerCount != 0 && position >= (itemNum + headerCount)) {
            return 2;
        }
        return 1;
    }
}
