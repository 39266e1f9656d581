/*
 * Shows goods in a RecyclerView, one row per GoodsDetail from a GoodsCategoryData, with each row
 * giving the name, the price and a return amount. getItemViewType sorts positions into header,
 * content or footer, onCreateViewHolder inflates a layout for each type, and onBindViewHolder
 * fills the rows and attaches their clicks. setHistoryList swaps in a new data object and redraws
 * every row. Item IDs are the positions.
 */
package com.dradedex.app.adapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.R;
import com.dradedex.app.RebateSearchActivity;
import com.dradedex.app.RebateWebActivity;
import com.dradedex.app.model.GoodsCategoryData;
import com.dradedex.app.model.GoodsDetail;

public class RebateHistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    public GoodsCategoryData historyList;
    /**
     * Neither count has a setter in this class, so both stay 0 and every position is a content
     * row.
     */
    private int headerCount = 0;
    private int footerCount = 0;

    public RebateHistoryListAdapter(Context context,GoodsCategoryData historyList) {
        this.context = context;
        this.historyList = historyList;
        // Stable IDs equal positions through getItemId, so RecyclerView ties an ID to a slot
        // rather than to a goods item.
        setHasStableIds(true);
    }

    public void setHistoryList(GoodsCategoryData historyList) {
        this.historyList = historyList;
        notifyDataSetChanged();
    }

    /**
     * Shared by every instance: a divider color while loading, ic_empty for an empty URL, disk
     * caching, EXIF orientation and ARGB_8888 bitmaps.
     */
    static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.divider_list)
            .showImageForEmptyUri(R.drawable.ic_empty)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType==0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rebate_goodslist_header, parent, false);
            holder = new HeaderViewHolder(view);
        }else if(viewType==1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_goods, parent, false);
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
            // Both counts are 0, so position and data index match: position 2 reads item 2.
            int dataPosition = position-headerCount;
            final ContentViewHolder vh = ((ContentViewHolder)holder);
            View view = vh.rootView;
            final GoodsDetail goodsDetail = historyList.getDataDetails().get(dataPosition);
            // The icon keeps its last URL as its tag, so a rebind with the same URL skips the
            // load. The URL must not be null here.
            if (!goodsDetail.getGoodsimgurl().equals(vh.goodsIcon.getTag())) {
                vh.goodsIcon.setTag(goodsDetail.getGoodsimgurl());
                ImageLoader.getInstance().displayImage(goodsDetail.getGoodsimgurl(), vh.goodsIcon, imageOptions);
            }
            vh.nameText.setText(goodsDetail.getGoodsname());
            vh.priceText.setText("￥"+goodsDetail.getGoodsamount());
            // The rebate line uses returnamount, not showmessage, so a return amount of "3.50"
            // shows as "返￥3.50".
            vh.rebateText.setText("返￥"+goodsDetail.getReturnamount());

            // No "tag" extra is sent here, unlike the other two goods lists, so the receiver gets
            // none for these rows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, RebateWebActivity.class);
                    intent.putExtra("dataDetail", goodsDetail);
                    intent.putExtra("invitecode", AppPrefs.getInstance().getInviteCode());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The cast on the next line needs context to be an Activity; any other Context
                    // throws after the new activity is already started.
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }
            });
        }else if (holder instanceof BottomViewHolder) {
            ((BottomViewHolder)holder).searchText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, RebateSearchActivity.class);
                    // isActivity is sent as the string "true", so the receiver must read it as a
                    // string.
                    intent.putExtra("isActivity", "true");
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With both counts at 0, 7 goods give 7 rows.
        return headerCount
                + historyList.getDataDetails().size()
                + footerCount;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder{
        public final View rootView;

        private ImageView goodsIcon;
        private TextView nameText;
        private TextView priceText;
        private TextView rebateText;


        public ContentViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            goodsIcon = (ImageView) itemView.findViewById(R.id.iv_histore_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_history_name);
            priceText = (TextView)itemView.findViewById(R.id.tv_price);
            rebateText = (TextView)itemView.findViewById(R.id.tv_rebate);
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

    public int getDataCount(){
        return historyList.getDataDetails().size();
    }

    /**
     * Uses the same test as type 0 in getItemViewType. With headerCount fixed at 0, it returns
     * false for every position.
     */
    public boolean isHeaderPosition(int pos){
        if (headerCount != 0 && pos < headerCount) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Uses the same test as type 2 in getItemViewType. With footerCount fixed at 0, it returns
     * false for every position.
     */
    public boolean isFooterPosition(int pos){
        if(footerCount !=0 && pos>=headerCount+getDataCount()){
            return true;
        }else{
            return false;
        }
    }

    // 0: header, 1: content, 2: footer
    @Override
    public int getItemViewType(int position) {
        // While both counts are 0, this returns 1 for every position.
        int itemNum = getDataCount();
        if (headerCount != 0 && position < headerCount) {
            return 0;
        } else if (footerCount != 0 && position >= (itemNum + headerCount)) {
            return 2;
        }
        return 1;
    }
}
