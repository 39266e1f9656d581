/*
 * Lists the goods of one category from GoodsCategoryData, each row showing an image, a name, a
 * rebate message, a price and, when there is one, a coupon amount. Tapping a row opens
 * RebateWebActivity with the goods detail, the category id and the stored invite code.
 * getItemViewType picks header, cell or footer from headerCount and footerCount, and
 * onCreateViewHolder inflates the matching layout. setData replaces the data, addData appends a
 * page and setFooterCount changes the footer rows, and each of them redraws every row.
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
import com.dradedex.app.model.GoodsCategoryData;
import com.dradedex.app.model.GoodsDetail;

import java.util.LinkedList;

public class MoreRebateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int headerCount = 0;
    private int footerCount = 0;
    private Context context;
    public GoodsCategoryData listData;

    /**
     * Same options as the other list adapters, plus corners rounded with a radius of 8.
     */
    static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.divider_list)
            .showImageForEmptyUri(R.drawable.ic_empty)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(8))
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();


    public MoreRebateListAdapter(Context context, GoodsCategoryData listData) {
        this.context = context;
        this.listData = listData;
        // RecyclerView only accepts this change before observers are registered, which is why it
        // is made in the constructor.
        this.setHasStableIds(true);
    }

    public void setData(GoodsCategoryData listData) {
        this.listData = listData;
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

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_more_rebate, viewGroup, false);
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
            // adapter position 5 reads element 4.
            position = position - headerCount;
            ContentViewHolder dataHolder = ((ContentViewHolder) holder);
            final View view = dataHolder.rootView;
            final GoodsDetail goodsDetail = listData.getDataDetails().get(position);


            // the tag holds the image url already shown; the image is only loaded again when it changes
            if (!goodsDetail.getGoodsimgurl().equals(dataHolder.goodsIconView.getTag())) {
                dataHolder.goodsIconView.setTag(goodsDetail.getGoodsimgurl());
                ImageLoader.getInstance().displayImage(goodsDetail.getGoodsimgurl(), dataHolder.goodsIconView, imageOptions);
            }

            dataHolder.goodsNameView.setText(goodsDetail.getGoodsname());


            // The rebate text is the item's show message preceded by four spaces.
            String rebateString = "    " + goodsDetail.getShowmessage();

            dataHolder.goodsRebateView.setText(rebateString);
            // The coupon is hidden when the amount is null, empty or exactly the text "0.00". This
            // is a string comparison, so "0" or "0.0" still counts as a coupon.
            if (TextUtils.isEmpty(goodsDetail.getCoupontamount()) || "0.00".equals(goodsDetail.getCoupontamount())) {
                // INVISIBLE keeps the coupon's space in the layout, so the row keeps the same
                // shape whether or not a coupon is shown.
                dataHolder.goodsSaleView.setVisibility(View.INVISIBLE);
                dataHolder.saleLeftView.setVisibility(View.INVISIBLE);
                dataHolder.goodsPriceView.setText("￥" + goodsDetail.getGoodsamount());
            } else {
                dataHolder.goodsSaleView.setVisibility(View.VISIBLE);
                dataHolder.saleLeftView.setVisibility(View.VISIBLE);
                dataHolder.goodsSaleView.setText("￥" + goodsDetail.getCoupontamount());
                dataHolder.goodsPriceView.setText("￥" + goodsDetail.getGoodsamount());
            }


            // A fresh listener is set on every bind and captures this row's goodsDetail, so a
            // recycled row opens the item it now shows.
            dataHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RebateWebActivity.class);
                    // putExtra only accepts GoodsDetail if it is Serializable or Parcelable.
                    intent.putExtra("dataDetail", goodsDetail);
                    intent.putExtra("tag", listData.getCategoryid());
                    intent.putExtra("invitecode", AppPrefs.getInstance().getInviteCode());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // context must be an Activity, because it is cast to one right after starting
                    // the activity to set the slide-in transition.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
        } else if (holder instanceof BottomViewHolder) {

        }
    }

    /**
     * For example, footerCount 1 with 20 items and no header gives positions 0 to 19 as cells and
     * 20 as the footer, so getItemCount returns 21.
     */
    public void setFooterCount(int footerCount) {

        this.footerCount = footerCount;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Total rows are headers plus data plus footers.
        return headerCount + listData.getDataDetails().size() + footerCount;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }


    // 加载更多数据 添加到 现有列表上
    public void addData(LinkedList<GoodsDetail> list) {
        listData.getDataDetails().addAll(list);
        // A full refresh rebinds all visible rows instead of signalling only the inserted range.
        notifyDataSetChanged();
    }

    public int getDataCount() {
        return listData.getDataDetails().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer starts at count + headerCount; with 5 items and no header, position 5 is the
        // first footer row.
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
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        private LinearLayout contentLayout;
        private ImageView goodsIconView, saleLeftView;
        private TextView goodsNameView, goodsPriceView, goodsRebateView, goodsSaleView;

        /**
         * All child views are looked up once; saleLeftView and goodsSaleView are shown or hidden
         * together when binding.
         */
        public ContentViewHolder(View view) {
            super(view);
            rootView = view;
            contentLayout = (LinearLayout) view.findViewById(R.id.ll_item_content);
            goodsIconView = (ImageView) view.findViewById(R.id.iv_goods_icon);
            saleLeftView = (ImageView) view.findViewById(R.id.iv_goods_sale_left);
            goodsNameView = (TextView) view.findViewById(R.id.tv_goods_name);
            goodsPriceView = (TextView) view.findViewById(R.id.tv_goods_price);
            goodsSaleView = (TextView) view.findViewById(R.id.tv_goods_sale);
            goodsRebateView = (TextView) view.findViewById(R.id.tv_goods_rebate);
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
