/*
 * Shows rebate orders from a RebateOrderData in two row styles. getItemViewType picks type 1 (a
 * follow row) when an order's id is empty and type 0 (a full order row) otherwise.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder tells the two apart by
 * holder class. Full rows show image, order number, time, name, a status taken from getAvailable,
 * amounts, and a button that asks the hosting RebateOrderListActivity to show its tip window. The
 * data object can be swapped with setOrderList or extended with addItems.
 */
package com.dradedex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradedex.app.R;
import com.dradedex.app.RebateOrderListActivity;
import com.dradedex.app.model.Category;
import com.dradedex.app.model.RebateOrderData;
import com.dradedex.app.model.RebateOrderDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

public class RebateOrderRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Uses 16-bit ARGB_4444 bitmaps, half the memory per pixel of ARGB_8888.
	 */
	static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.color.divider_list)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.ARGB_4444)
			.build();

	private Context context;
	private RebateOrderData orderList;
	private Category filter;

	/**
	 * orderList may be null, which getItemCount reports as an empty list, but getItemViewType and
	 * addItems need it set. Stable ids are the positions themselves.
	 */
	public RebateOrderRecyclerViewAdapter(Context context, RebateOrderData orderList,Category filter) {
		this.context = context;
		this.orderList = orderList;
		this.filter = filter;
		setHasStableIds(true);
	}
	public void setOrderList(RebateOrderData orderList) {
		this.orderList= orderList;
		notifyDataSetChanged();
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		if(viewType==1)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rebate_order_follow, parent, false);
			holder=new FollowViewHolder(view);
		}else
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rebate_order, parent, false);
			holder=new OrderViewHolder(view);
		}
		return holder;
	}

	/**
	 * TextUtils.isEmpty treats a null id and an empty id alike, so both give a follow row of type
	 * 1; any other id gives type 0.
	 */
	@Override
	public int getItemViewType(int position) {
		RebateOrderDetail rebateOrder = orderList.getDataDetails().get(position);
		if(TextUtils.isEmpty(rebateOrder.getId()))
		{
			return 1;
		}else
		{
			return 0;
		}
	}
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
		final RebateOrderDetail rebateOrder = orderList.getDataDetails().get(position);
		if(viewHolder instanceof OrderViewHolder)
		{
			final OrderViewHolder holder=(OrderViewHolder)viewHolder;
			// The image reloads only when its URL differs from the one kept in the tag, so
			// getPic() must not be null.
			if(!rebateOrder.getPic().equals(holder.iconView.getTag()))
			{
				holder.iconView.setTag(rebateOrder.getPic());
				ImageLoader.getInstance().displayImage(rebateOrder.getPic(), holder.iconView, imageOptions);
			}
			holder.orderIdView.setText("订单号:"+rebateOrder.getOrderid());
			holder.orderTimeView.setText("下单时间:"+rebateOrder.getDatelineStr());
			holder.nameView.setText(rebateOrder.getGoodsname());
			// Re-enabled on every bind because a click disables the button and the holder may be
			// reused for another order.
			holder.buttonView.setEnabled(true);
			// Available 1 shows awaiting reward and keeps the button, 2 shows reward issued and 3
			// shows expired, both hiding it; any other value only hides the button.
			switch (rebateOrder.getAvailable()) {
			case 1:
				holder.statusView.setText("待发奖");
				holder.buttonView.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.statusView.setText("已发奖");
				holder.buttonView.setVisibility(View.GONE);
				break;
			case 3:
				holder.statusView.setText("失效");
				holder.buttonView.setVisibility(View.GONE);
				break;
			default:
				holder.buttonView.setVisibility(View.GONE);
				break;
			}
			holder.priceView.setText("￥"+rebateOrder.getPayamount());
			holder.rebatePriceView.setText("返￥"+rebateOrder.getReturnamount());

			holder.buttonView.setOnClickListener(new View.OnClickListener() {

				// The context must be a RebateOrderListActivity for this cast; after the tip
				// window is requested, the button stays disabled until the row is bound again.
				@Override
				public void onClick(View view) {
					((RebateOrderListActivity)context).showTipWindow();
					holder.buttonView.setEnabled(false);
				}
			});
		}
		else
		{
			// Follow rows show only order number, start time and paid amount.
			FollowViewHolder holder=(FollowViewHolder)viewHolder;
			holder.orderIdView.setText("订单号:"+rebateOrder.getOrderid());
			holder.orderTimeView.setText("开始时间:"+rebateOrder.getDatelineStr());
			holder.priceView.setText("￥"+rebateOrder.getPayamount());
		}
	}


	// 返回项目个数
	@Override
	public int getItemCount() {
		return orderList!=null?orderList.getDataDetails().size():0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends into the data object's own list, so orderList must already be set.
	 */
	public void addItems(LinkedList<RebateOrderDetail> list) {
		orderList.getDataDetails().addAll(list);
		notifyDataSetChanged();
	}

	public static class FollowViewHolder extends RecyclerView.ViewHolder {
		public final View rootView;

		private TextView orderIdView;
		private TextView orderTimeView;
		private TextView priceView;

		public FollowViewHolder(View rootView) {
			super(rootView);
			this.rootView = rootView;

			this.orderIdView = (TextView) this.rootView
					.findViewById(R.id.tv_order_id);
			this.orderTimeView = (TextView) this.rootView
					.findViewById(R.id.tv_order_time);
			this.priceView = (TextView) this.rootView
					.findViewById(R.id.tv_price);
		}
	}

	public static class OrderViewHolder extends RecyclerView.ViewHolder {
		public final View rootView;

		private ImageView iconView;
		private TextView orderIdView;
		private TextView orderTimeView;
		private TextView nameView;
		private TextView statusView;
		private TextView priceView;
		private TextView rebatePriceView;
		private TextView buttonView;

		public OrderViewHolder(View rootView) {
			super(rootView);
			this.rootView = rootView;

			this.iconView = (ImageView) this.rootView
					.findViewById(R.id.iv_order_icon);
			this.orderIdView = (TextView) this.rootView
					.findViewById(R.id.tv_order_id);
			this.orderTimeView = (TextView) this.rootView
					.findViewById(R.id.tv_order_time);
			this.nameView = (TextView) this.rootView
					.findViewById(R.id.tv_order_name);
			this.statusView = (TextView) this.rootView
					.findViewById(R.id.tv_order_status);
			this.priceView = (TextView) this.rootView
					.findViewById(R.id.tv_price);
			this.rebatePriceView = (TextView) this.rootView
					.findViewById(R.id.tv_rebate_price);
			this.buttonView = (TextView) this.rootView
					.findViewById(R.id.tv_order_button);
		}
	}

	
}
