/*
 * Binds search-result goods into one kind of row, with onCreateViewHolder and onBindViewHolder
 * delegating to createItemViewHolder and bindItemViewHolder. Each row shows image, name, shop,
 * monthly sales, price and rebate. A tap opens RebateWebActivity with the goods and the stored
 * invite code. The items list is shared with the caller and may be null, which counts as empty.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

public class RebateSearchAdapter extends RecyclerView.Adapter {

	/**
	 * Full 32-bit bitmaps with disk caching and a placeholder for an empty URL.
	 */
	static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.color.divider_list)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();

	public LinkedList<GoodsDetail> items;
	private Context context;
	private String formUrl = "https://jinshuju.net/f/example";
	/**
	 * The cast holds because createItemViewHolder is the only source of holders for this adapter.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItemViewHolder((ViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	public RebateSearchAdapter(Context context, LinkedList<GoodsDetail> items) {
		this.context = context;
		this.items = items;
		setHasStableIds(true);
	}


	public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rebate_search, parent, false);
		return new ViewHolder(view);
	}

	/**
	 * The image reloads only when its URL differs from the one kept in the tag, so
	 * getGoodsimgurl() must not be null; name, shop, sales and prices are rebound every time.
	 */
	public void bindItemViewHolder(ViewHolder holder, int position) {
		View rootview = holder.rootView;
		final GoodsDetail goods = items.get(position);
		if (!goods.getGoodsimgurl().equals(holder.iconView.getTag())) {
			holder.iconView.setTag(goods.getGoodsimgurl());
			ImageLoader.getInstance().displayImage(goods.getGoodsimgurl(), holder.iconView, imageOptions);
		}
		holder.nameView.setText(goods.getGoodsname());
		holder.shopView.setText(goods.getPlatformtitle());
		holder.salesView.setText("月销" + goods.getGoodsmonthcount());
		holder.priceView.setText(goods.getGoodsamount());
		holder.pricetipView.setText("返￥" + goods.getReturnamount());
		// A fresh listener on each bind ties the click to the goods now in the row. The context
		// must be an Activity for the transition cast, and GoodsDetail must be a type an Intent
		// extra accepts.
		holder.contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				//搜索结果点击

				Intent intent = new Intent(context, RebateWebActivity.class);
				intent.putExtra("dataDetail", goods);
				intent.putExtra("invitecode", AppPrefs.getInstance().getInviteCode());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}


	public static class ViewHolder extends RecyclerView.ViewHolder {
		public final View rootView;
		private ImageView iconView;
		private TextView nameView;
		private TextView shopView;
		private TextView salesView;
		private TextView priceView;
		private TextView pricetipView;
		private LinearLayout contentLayout;

		public ViewHolder(View rootView) {
			super(rootView);
			this.rootView = rootView;
			iconView = (ImageView) this.rootView.findViewById(R.id.iv_search_icon);
			contentLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_search_content);
			nameView = (TextView) this.rootView.findViewById(R.id.tv_rebate_goods_name);
			shopView = (TextView) this.rootView.findViewById(R.id.tv_rebate_goods_shop);
			salesView = (TextView) this.rootView.findViewById(R.id.tv_rebate_goods_sales);
			priceView = (TextView) this.rootView.findViewById(R.id.tv_rebate_goods_price);
			pricetipView = (TextView) this.rootView.findViewById(R.id.tv_rebate_goods_pricetip);
		}
	}

	// 返回项目个数
	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * Ids equal positions, so they shift when items are inserted before a row.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends in place, so items must be non-null here even though getItemCount tolerates null.
	 */
	public void addItems(LinkedList<GoodsDetail> list) {
		items.addAll(list);
		notifyDataSetChanged();
	}
}
