/*
 * Shows goods from a GoodsCategoryData in a RecyclerView, each with an image, name, price and one
 * extra label chosen by the data's show type. onCreateViewHolder inflates a row and records the
 * parent's context. populateViewHolder later uses that context to start RebateWebActivity with the
 * goods item and the saved invite code when a row is tapped. An image is loaded through the shared
 * ImageLoader only when the row's tagged URL differs from the new one.
 */
package com.dradedex.app.adapter;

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
import android.widget.TextView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.R;
import com.dradedex.app.RebateWebActivity;
import com.dradedex.app.model.GoodsDetail;
import com.dradedex.app.model.GoodsCategoryData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WrapRecyclerAdapter extends RecyclerView.Adapter<WrapRecyclerAdapter.ViewHolder> {


    /**
     * Shared by all instances; ARGB_8888 keeps full colour at four bytes per pixel, and no memory
     * cache is requested.
     */
    static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.divider_list)
            .showImageForEmptyUri(R.drawable.ic_empty)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888).build();

    /**
     * Caches one row's views; the four label views are toggled so that each show type displays one
     * of them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;

        private ImageView searchIcon;
        private TextView nameText;//商品名称
        private TextView saleText; //促销
        private TextView priceText; //价格
        private TextView rebateText; //返利
        private TextView defaultText;
        private TextView shopText; //商家
        private LinearLayout contentLayout;

        public ViewHolder(View view) {
            super(view);
            itemView = view;

            this.searchIcon = (ImageView) view.findViewById(R.id.iv_search_icon);

            this.contentLayout = (LinearLayout) view.findViewById(R.id.ll_search_item_content);

            this.nameText = (TextView) view.findViewById(R.id.tv_search_name);
            this.saleText = (TextView) view.findViewById(R.id.tv_search_sale);
            this.priceText = (TextView) view.findViewById(R.id.tv_search_price);
            this.rebateText = (TextView) view.findViewById(R.id.tv_search_rebate);
            this.defaultText = (TextView) view.findViewById(R.id.tv_search_default);
            this.shopText = (TextView) view.findViewById(R.id.tv_search_shop);
        }
    }

    /**
     * Must be set before binding, since getItemCount and populateViewHolder read its detail list
     * directly.
     */
    public GoodsCategoryData dataSource;
    private Context context;

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        populateViewHolder(holder, i);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    /**
     * context is taken from the parent here, so it is only set once the first row has been
     * created; binding and clicks rely on onCreateViewHolder running first.
     */
    public ViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        // Create a new view.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_rebate_goods, viewGroup, false);
        // used to start the detail page on click
        context = viewGroup.getContext();

        return new ViewHolder(v);
    }
    public void populateViewHolder(ViewHolder holder, int position) {

        View v = holder.itemView;
        final GoodsDetail goodsDetail = dataSource.getDataDetails().get(position);

        // Skips reloading when a recycled row already shows this URL; a new row's tag starts null,
        // so its first bind always loads. The image URL must not be null, since equals is called
        // on it.
        if (!goodsDetail.getGoodsimgurl().equals(holder.searchIcon.getTag())) {
            holder.searchIcon.setTag(goodsDetail.getGoodsimgurl());
            ImageLoader.getInstance().displayImage(goodsDetail.getGoodsimgurl(), holder.searchIcon, displayOptions);
        }

        holder.nameText.setText(goodsDetail.getGoodsname());

        holder.priceText.setText("\uffe5" + goodsDetail.getGoodsamount());


        // Types 1 and 2 show the message plainly, 3 as a rebate amount, 4 as a price and 5 as shop
        // text. Any other value leaves the labels as the row's previous bind set them.
        switch (dataSource.getShowtype()) {
            case 1:
            case 2:
                holder.saleText.setVisibility(View.GONE);
                holder.rebateText.setVisibility(View.GONE);
                holder.defaultText.setVisibility(View.VISIBLE);
                holder.shopText.setVisibility(View.GONE);
                holder.defaultText.setText(goodsDetail.getShowmessage());
                break;
            case 3:
                holder.saleText.setVisibility(View.GONE);
                holder.rebateText.setVisibility(View.VISIBLE);
                holder.defaultText.setVisibility(View.GONE);
                holder.shopText.setVisibility(View.GONE);
                // Example: show type 3 with message "3" displays "返¥3".
                holder.rebateText.setText("返\uffe5"+goodsDetail.getShowmessage());
                break;
            case 4:
                holder.saleText.setVisibility(View.VISIBLE);
                holder.rebateText.setVisibility(View.GONE);
                holder.defaultText.setVisibility(View.GONE);
                holder.shopText.setVisibility(View.GONE);
                holder.saleText.setText("\uffe5"+goodsDetail.getShowmessage());
                break;
            case 5:
                holder.saleText.setVisibility(View.GONE);
                holder.rebateText.setVisibility(View.GONE);
                holder.defaultText.setVisibility(View.GONE);
                holder.shopText.setVisibility(View.VISIBLE);
                holder.shopText.setText(goodsDetail.getShowmessage());
                break;
            default:
                break;
        }


        // A new listener is made on each bind, so each click carries this row's goodsDetail.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(context, RebateWebActivity.class);
                mIntent.putExtra("dataDetail", goodsDetail);
                mIntent.putExtra("invitecode", AppPrefs.getInstance().getInviteCode());
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The cast after this call requires the context recorded in inflateViewHolder to
                // be an Activity.
                context.startActivity(mIntent);
                ((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataSource.getDataDetails().size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list changes.
        return position;
    }
}
