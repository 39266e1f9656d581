/*
 * Shows the goods of one category in a RecyclerView, one row per GoodsDetail from a
 * GoodsCategoryData, with optional header and footer slots. getItemViewType sorts positions into
 * header, content or footer, and onCreateViewHolder inflates the layout for each type.
 * onBindViewHolder fills a content row, and the category's showtype chooses which line carries the
 * row's message. Tapping a row opens RebateWebActivity with the goods and the category ID, and
 * tapping the footer's search text opens RebateSearchActivity. setGoodsList, appendItems and
 * setFooterCount change what is shown, and each redraws the whole list.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.R;
import com.dradedex.app.RebateSearchActivity;
import com.dradedex.app.RebateWebActivity;
import com.dradedex.app.model.GoodsCategoryData;
import com.dradedex.app.model.GoodsDetail;

import java.util.LinkedList;

public class RebateGoodsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    /**
     * Holds the goods rows together with the category-wide showtype and categoryid read during
     * binding. It and its getDataDetails list must be non-null before the list is drawn.
     */
    public GoodsCategoryData goodsList;

    /**
     * headerCount stays 0 in this class, so a data index equals its adapter position. footerCount
     * is set only through setFooterCount.
     */
    private int headerCount = 0;
    private int footerCount = 0;

    public RebateGoodsRecyclerViewAdapter(Context context, GoodsCategoryData goodsCategoryData) {
        this.context = context;
        this.goodsList = goodsCategoryData;

        // Stable IDs come from getItemId, which returns the position, so an ID follows the slot
        // and not the goods shown in it.
        setHasStableIds(true);
    }

    public void setGoodsList(GoodsCategoryData goodsList) {
        this.goodsList = goodsList;
        notifyDataSetChanged();
    }

    /**
     * Shared by every instance: a divider color while loading, ic_empty for an empty URL, disk
     * caching, EXIF orientation and ARGB_8888 bitmaps. No displayer is set, so corners stay
     * square.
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
        // A view type other than 0, 1 or 2 would return null, and getItemViewType produces none.
        RecyclerView.ViewHolder holder = null;
        if(viewType==0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rebate_goodslist_header, parent, false);
            holder = new HeaderViewHolder(view);
        }else if(viewType==1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rebate_goods, parent, false);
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
            // With headerCount 0, adapter position 6 reads goods index 6.
            int dataPosition = position-headerCount;
            final ContentViewHolder vh = ((ContentViewHolder)holder);
            View view = vh.rootView;
            final GoodsDetail goodsDetail = goodsList.getDataDetails().get(dataPosition);
            // The icon's tag stores the last URL it loaded, so the image load runs only when this
            // URL differs from that tag. A null URL throws here.
            if (!goodsDetail.getGoodsimgurl().equals(vh.goodsIcon.getTag())) {
                vh.goodsIcon.setTag(goodsDetail.getGoodsimgurl());
                ImageLoader.getInstance().displayImage(goodsDetail.getGoodsimgurl(), vh.goodsIcon, imageOptions);
            }
            vh.nameText.setText(goodsDetail.getGoodsname());
            vh.priceText.setText("￥"+goodsDetail.getGoodsamount());
                // showtype is one value for the whole category and picks which view shows
                // showmessage: 1 and 2 use the plain default text, 3 uses a rebate line, so
                // message "5" shows "返￥5", 4 uses the sale amount inside saleLayout, and 5 uses
                // the shop line. Each case sets all four visibilities because holders are
                // recycled. Any other showtype changes nothing, so the row keeps whatever its
                // previous bind left.
                switch (goodsList.getShowtype()){
                    case 1:
                    case 2:
                        vh.saleLayout.setVisibility(View.GONE);
                        vh.rebateText.setVisibility(View.GONE);
                        vh.defaultText.setVisibility(View.VISIBLE);
                        vh.shopText.setVisibility(View.GONE);
                        vh.defaultText.setText(goodsDetail.getShowmessage());
                        break;
                    case 3:
                        vh.saleLayout.setVisibility(View.GONE);
                        vh.rebateText.setVisibility(View.VISIBLE);
                        vh.defaultText.setVisibility(View.GONE);
                        vh.shopText.setVisibility(View.GONE);
                        vh.rebateText.setText("返￥"+goodsDetail.getShowmessage());
                        break;
                    case 4:
                        vh.saleLayout.setVisibility(View.VISIBLE);
                        vh.rebateText.setVisibility(View.GONE);
                        vh.defaultText.setVisibility(View.GONE);
                        vh.shopText.setVisibility(View.GONE);
                        vh.saleText.setText("￥"+goodsDetail.getShowmessage());
                        break;
                    case 5:
                        vh.saleLayout.setVisibility(View.GONE);
                        vh.rebateText.setVisibility(View.GONE);
                        vh.defaultText.setVisibility(View.GONE);
                        vh.shopText.setVisibility(View.VISIBLE);
                        vh.shopText.setText(goodsDetail.getShowmessage());
                        break;

            }
            // The listener goes on the whole row view. It is replaced on each bind, so it captures
            // this row's goodsDetail.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, RebateWebActivity.class);
                    intent.putExtra("dataDetail", goodsDetail);
                    // The category ID is sent as the "tag" extra; the free-order list sends the
                    // fixed string "free" in this place.
                    intent.putExtra("tag", goodsList.getCategoryid());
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
                    // isActivity is passed as the string "true", not a boolean, so the receiver
                    // must read it as a string. Unlike the row click, this start sets no
                    // FLAG_ACTIVITY_NEW_TASK and no transition.
                    intent.putExtra("isActivity", "true");
                    context.startActivity(intent);
                }
            });
        }
    }


    /**
     * Each footer counted here is a separate row inflated from the bottom layout, so 2 gives two
     * footer rows. Any change moves positions, so every row is redrawn.
     */
    public void setFooterCount(int footerCount) {
        this.footerCount = footerCount;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Example: 20 goods with footerCount 1 give 21 rows.
        return headerCount
                +goodsList.getDataDetails().size()
                +footerCount;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds one goods row's views, looked up once. saleLayout, rebateText, defaultText and
     * shopText are the four views that showtype switches between on each bind.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder{
        public final View rootView;

        private LinearLayout contentLayout;
        private ImageView goodsIcon;
        private RelativeLayout saleLayout;
        private TextView nameText;
        private TextView priceText;
        private TextView saleText;
        private TextView rebateText;
        private TextView defaultText;
        private TextView shopText;


        public ContentViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            goodsIcon = (ImageView) itemView.findViewById(R.id.iv_search_icon);
            contentLayout= (LinearLayout) itemView.findViewById(R.id.ll_search_item_content);
            saleLayout = (RelativeLayout) itemView.findViewById(R.id.rl_search_sale);
            nameText = (TextView) itemView.findViewById(R.id.tv_search_name);
            saleText = (TextView) itemView.findViewById(R.id.tv_search_sale);
            priceText = (TextView) itemView.findViewById(R.id.tv_search_price);
            rebateText = (TextView)itemView.findViewById(R.id.tv_search_rebate);
            defaultText = (TextView) itemView.findViewById(R.id.tv_search_default);
            shopText = (TextView) itemView.findViewById(R.id.tv_search_shop);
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
     * Appends in order to the list getDataDetails returns and redraws every row. With n goods and
     * footerCount 1, the footer moves from position n to position n plus the number added.
     */
    public void appendItems(LinkedList<GoodsDetail> newItems) {
        goodsList.getDataDetails().addAll(newItems);
        notifyDataSetChanged();
    }

    public int getDataCount(){
        return goodsList.getDataDetails().size();
    }

    /**
     * Uses the same test as type 0 in getItemViewType, so the two always agree. While headerCount
     * is 0, it returns false.
     */
    public boolean isHeaderPosition(int pos){
        if (headerCount != 0 && pos < headerCount) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Matches type 2 in getItemViewType: with 10 goods, headerCount 0 and footerCount 1, position
     * 10 gives true and position 9 gives false.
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
        // The header test runs first, so it wins if both could match. Any position neither test
        // claims is content.
        int itemNum = getDataCount();
        if (headerCount != 0 && position < headerCount) {
            return 0;
        } else if (footerCount != 0 && position >= (itemNum + headerCount)) {
            return 2;
        }
        return 1;
    }
}
