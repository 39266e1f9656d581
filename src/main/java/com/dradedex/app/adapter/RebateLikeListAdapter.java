/*
 * Adapts a list of goods into RecyclerView rows, with room for an optional header view at the top
 * and a bottom view at the end. getItemCount and getItemViewType add those extra slots around
 * items, and onCreateViewHolder builds a holder for each type. onBindViewHolder subtracts
 * headerOffset to map an adapter position back to an index in items. Tapping a goods row logs an
 * analytics event to two services and opens RebateWebActivity with that goods and the stored
 * invite code. The items list is held by reference, so setItems and addItems act on the caller's
 * list.
 */
package com.dradedex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

public class RebateLikeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	private  final int viewTypeCount = 1;
	/**
	 * Image options shared by every instance: a divider colour while loading, a placeholder for an
	 * empty URL, disk caching, EXIF orientation and full 32-bit bitmaps.
	 */
	static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.color.divider_list)
	.showImageForEmptyUri(R.drawable.ic_empty)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.build();
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * the adapter; a message whose what is 1 redraws the whole list, and any other value is
	 * ignored.
	 */
	protected Handler handler = new Handler()
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				RebateLikeListAdapter.this.notifyDataSetChanged();
				break;
			}
		};
	};
	private GoodsDetail emptyGoods=new GoodsDetail();
	public LinkedList<GoodsDetail> items = new LinkedList<GoodsDetail>();
	public LinkedList<GoodsDetail> headerItems = new LinkedList<GoodsDetail>();
	private int listStartIndex=0;
	private int unusedCounter = 0,headerOffset=0;
	private Context context;

	/**
	 * The context is later used to start activities and is cast to Activity on click, so it has to
	 * be an Activity.
	 */
	public RebateLikeListAdapter(Context context) {
		this.context = context;
		headerItems.add(emptyGoods);
		setHasStableIds(true);
	}
	/**
	 * Keeps the caller's list itself rather than a copy, so later addItems calls append to that
	 * same list.
	 */
	public void setItems(LinkedList<GoodsDetail> items) {
		this.items= items;
		notifyDataSetChanged();
	}
	public void setItemsFrom(LinkedList<GoodsDetail> items,int start) {
		this.items= items;
		listStartIndex = start;
		notifyDataSetChanged();
	}
	/**
	 * The header holder wraps the single headerView object given to setHeaderView rather than
	 * inflating a layout.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewholder;

		// Any type other than HEADVIEW and BOTTOMVIEW inflates a goods row.
		if (headerView != null && viewType == HEADVIEW) {
			viewholder = new HeaderViewHolder(headerView);
		} else if (bottomView != null && viewType == BOTTOMVIEW) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rebate_goodslist_bottom, parent, false);
			viewholder = new BottomViewHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rebate, parent, false);
			viewholder = new ContentViewHolder(view);
		}
		return viewholder;
	}
	public static class LikeContentViewHolder extends RecyclerView.ViewHolder {

		protected LikeContentViewHolder() {
			super(null);
		}
	}
	public static class ContentViewHolder extends RecyclerView.ViewHolder {
		public final View rootView;
		private ImageView iconView;
		private TextView nameView;
		private TextView saleView,priceView,pricetipView,originalPriceView;
		private LinearLayout contentLayout;
		private ImageView saleLeftView;
		public ContentViewHolder(View rootView)
		{
			super(rootView);
			this.rootView = rootView;
			iconView=(ImageView)this.rootView.findViewById(R.id.iv_rebate_icon);
			saleLeftView=(ImageView)this.rootView.findViewById(R.id.iv_sale_left);
			contentLayout=(LinearLayout)this.rootView.findViewById(R.id.ll_rebate_content);
			nameView=(TextView)this.rootView.findViewById(R.id.tv_rebate_name);
			priceView=(TextView)this.rootView.findViewById(R.id.tv_rebate_price);
			pricetipView=(TextView)this.rootView.findViewById(R.id.tv_rebate_pricetip);
			saleView=(TextView)this.rootView.findViewById(R.id.tv_rebate_sale);
			originalPriceView=(TextView)this.rootView.findViewById(R.id.tv_rebate_original_price);
		}
	}
	/**
	 * Only content rows get data here; header and bottom holders are left as they are. With a
	 * header present headerOffset is 1, so adapter position 3 reads items.get(2).
	 */
	@Override
	public void onBindViewHolder( final RecyclerView.ViewHolder myholder, int position) {

		if(getItemViewType(position)==RECYCLE_ITEM)
		{
			position=position-headerOffset;

			ContentViewHolder holder=(ContentViewHolder)myholder;
			View rootview=holder.rootView;
			final GoodsDetail goods = items.get(position);
			// The image URL kept in the tag decides whether the image is loaded again. Name, prices
			// and click listener are always rebound. getGoodsimgurl() must not be null.
			if(!goods.getGoodsimgurl().equals(holder.iconView.getTag()))
			{
				holder.iconView.setTag(goods.getGoodsimgurl());
				ImageLoader.getInstance().displayImage(goods.getGoodsimgurl(), holder.iconView,imageOptions);
			}
			holder.nameView.setText(goods.getGoodsname());
			// The coupon views show only when the coupon amount is non-empty and not exactly the
			// string "0.00"; otherwise they become INVISIBLE, which keeps their layout space.
			if(!TextUtils.isEmpty(goods.getCoupontamount())&&!"0.00".equals(goods.getCoupontamount()))
			{
				holder.saleView.setVisibility(View.VISIBLE);
				holder.saleLeftView.setVisibility(View.VISIBLE);
				holder.saleView.setText("￥"+goods.getCoupontamount());
				holder.originalPriceView.setVisibility(View.VISIBLE);
				holder.originalPriceView.setText("￥"+goods.getGoodsamount_origin());
				holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线 
				holder.priceView.setText(goods.getGoodsamount());
			}
			else
			{
				holder.originalPriceView.setVisibility(View.INVISIBLE);
				holder.saleView.setVisibility(View.INVISIBLE);
				holder.saleLeftView.setVisibility(View.INVISIBLE);
				holder.priceView.setText(goods.getGoodsamount());
			}
			holder.pricetipView.setText("返￥"+goods.getReturnamount());
			// A new listener is attached on every bind so a click on a recycled row carries the
			// goods it currently shows.
			holder.contentLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					//返利猜你喜欢商品点击数
					MobclickAgent.onEvent(context, "rebate_like_goods");
					TCAgent.onEvent(context, "rebate_like_goods");
					// The goods is passed whole as the dataDetail extra, so GoodsDetail has to be
					// a type an Intent extra accepts.
					Intent intent =new Intent(context,RebateWebActivity.class);
					intent.putExtra("dataDetail", goods);
					intent.putExtra("invitecode", AppPrefs.getInstance().getInviteCode());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		}
	}

	//增加列表头部,一次性增加
	public void setHeaderView(View view) {
		// headerOffset becomes 1, shifting every content index by one, and position 0 is reported
		// as inserted while getItemCount grows by one to match.
		headerView = view;
		headerOffset=1;
		notifyItemInserted(0);
	}
	private View headerView;
	private View  bottomView;
	@Override
	public int getItemCount() {
		// Adds one slot for each extra view that is set: 10 items with only a header gives 11, and
		// with both header and bottom gives 12.
		if(headerView==null && bottomView==null)
		{
			return items.size();
		}
		else if(headerView==null && bottomView!=null)
		{
			return items.size()+1;
		}
		else if(headerView!=null && bottomView==null)
		{
			return items.size()+1;
		}else
		{
			return items.size()+2;
		}
	}
	 /**
	  * With stable ids on, each id equals its position, so a row's id changes when items are
	  * inserted before it.
	  */
	 @Override
     public long getItemId(int position) {
         return position;
     }
	/**
	 * Appends in place and redraws everything rather than notifying only the added range.
	 */
	public void addItems(LinkedList<GoodsDetail> list) {
		items.addAll(list);
		notifyDataSetChanged();
	}
	//获取数据个数
	public  int getDataSize() {
		return items.size();
	}
	// 列表项类型：头部、底部、内容
	private  final int RECYCLE_ITEM = viewTypeCount + 1;
	/**
	 * With viewTypeCount at 1, RECYCLE_ITEM is 2, HEADVIEW 0 and BOTTOMVIEW 1, so the three types
	 * never collide.
	 */
	private  final int HEADVIEW = RECYCLE_ITEM - 2;
	private  final int BOTTOMVIEW = RECYCLE_ITEM - 1;
	/**
	 * Position 0 is the header when one is set, and the last position is the bottom when one is
	 * set. With only a bottom and 5 items, position 5 is BOTTOMVIEW and positions 0 to 4 are
	 * content. When neither view is set, every position is a content row.
	 */
	@Override
	public int getItemViewType(int position) {
		getDataSize();
		if (headerView == null && bottomView == null) {
			return RECYCLE_ITEM;
		} else if (headerView != null && position == 0) {
			return HEADVIEW;
		} else if (bottomView != null && position == getItemCount()-1) {
			return BOTTOMVIEW;
		} else {
			return RECYCLE_ITEM;
		}
	}
	public static class HeaderViewHolder extends RecyclerView.ViewHolder {
		public View rootView;
		public HeaderViewHolder(View rootview) {
			super(rootview);
			this.rootView = rootview;
		}
	}
	public static class BottomViewHolder extends RecyclerView.ViewHolder {
		public View rootView;
		private TextView serachView;
		public BottomViewHolder(View rootview) {
			super(rootview);
			this.rootView = rootview;
			serachView=(TextView) rootView.findViewById(R.id.tv_search);
		}
	}
	
}
