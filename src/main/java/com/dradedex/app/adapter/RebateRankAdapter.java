/*
 * Lists ranked users with avatar, rank number, name and total rebate. getItemCount and
 * getItemViewType add optional header and bottom positions around the users, and
 * onCreateViewHolder picks a layout for each type. onBindViewHolder subtracts headerCount before
 * reading users. The list given to the constructor is held by reference, and its order is the
 * ranking shown.
 */
package com.dradedex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradedex.app.R;
import com.dradedex.app.model.RankItem;
import com.dradedex.app.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

public class RebateRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	private  final int viewTypeCount = 1;
	static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.color.divider_list)
	.showImageForEmptyUri(R.drawable.default_avatar)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.bitmapConfig(Bitmap.Config.ARGB_4444)
	.build();
	
	/**
	 * A message whose what is 1 redraws the whole list on the looper of the thread that created
	 * the adapter.
	 */
	protected Handler handler = new Handler()
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				RebateRankAdapter.this.notifyDataSetChanged();
				break;
			}
		};
	};
	public LinkedList<RankItem> users = new LinkedList<RankItem>();
	private int headerCount=0;
	private int unusedCounter = 0;
	private Context context;
	private int userCount=0;

	/**
	 * users must be non-null because its size is read here, and it is kept rather than copied.
	 */
	public RebateRankAdapter(Context context,LinkedList<RankItem>users) {
		this.context = context;
		this.users=users;
		this.userCount = users.size();
		setHasStableIds(true);
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewholder;

		// The header slot reuses the headerView object itself; any type other than header or
		// bottom inflates item_rebate_rank.
		if (headerView != null && viewType == HEADVIEW) {
			viewholder = new HeaderViewHolder(headerView);
		} else if (bottomView != null && viewType == BOTTOMVIEW) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rebate_goodslist_bottom, parent, false);
			viewholder = new BottomViewHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rebate_rank, parent, false);
			viewholder = new ContentViewHolder(view);
		}
		return viewholder;
	}
	public static class ContentViewHolder extends RecyclerView.ViewHolder {
		public final View rootView;
		private CircleImageView avatarView;
		private TextView rankView;
		private TextView nameView;
		private TextView moneyView;
		public ContentViewHolder(View rootView)
		{
			super(rootView);
			this.rootView = rootView;
			avatarView=(CircleImageView)this.rootView.findViewById(R.id.iv_avatar);
			rankView=(TextView)this.rootView.findViewById(R.id.tv_rank);
			nameView=(TextView)this.rootView.findViewById(R.id.tv_name);
			moneyView=(TextView)this.rootView.findViewById(R.id.tv_money);
		}
	}
	/**
	 * The rank is computed from the data index after the header slot is removed, so a header never
	 * shifts numbering: users.get(0) shows 1.
	 */
	@Override
	public void onBindViewHolder( final RecyclerView.ViewHolder myholder, int position) {

		if(getItemViewType(position)==RECYCLE_ITEM)
		{
			position=position-headerCount;

			ContentViewHolder holder=(ContentViewHolder)myholder;
			View rootview=holder.rootView;
			final RankItem rankItem = users.get(position);
			// The avatar is loaded again only when its URL differs from the tag. Rank, name and
			// amount are always rebound. getAvatar() must not be null.
			if(!rankItem.getAvatar().equals(holder.avatarView.getTag()))
			{
				holder.avatarView.setTag(rankItem.getAvatar());
				ImageLoader.getInstance().displayImage(rankItem.getAvatar(), holder.avatarView,imageOptions);
			}
			holder.rankView.setText((position+1)+"");
			// Indices 0 to 2 (ranks 1 to 3) leave the rank view enabled, and index 3 onward (rank
			// 4 and below) disables it. Both branches set the state because holders are recycled.
			if(position>=3)
			{
				holder.rankView.setEnabled(false);
			}else
			{
				holder.rankView.setEnabled(true);
			}
			holder.nameView.setText(rankItem.getName());
			holder.moneyView.setText("共返利"+rankItem.getAmount());
		}
	}

	private View headerView;
	private View  bottomView;
	/**
	 * One extra slot for each view that is set: 20 users with both header and bottom gives 22.
	 */
	@Override
	public int getItemCount() {
		if(headerView==null && bottomView==null)
		{
			return users.size();
		}
		else if(headerView==null && bottomView!=null)
		{
			return users.size()+1;
		}
		else if(headerView!=null && bottomView==null)
		{
			return users.size()+1;
		}else
		{
			return users.size()+2;
		}
	}
	 /**
	  * Ids equal positions.
	  */
	 @Override
     public long getItemId(int position) {
         return position;
     }
	//获取数据个数
	public  int getDataSize() {
		return users.size();
	}
	// 列表项类型：头部、底部、内容
	private  final int RECYCLE_ITEM = viewTypeCount + 1;
	/**
	 * RECYCLE_ITEM is 2, HEADVIEW 0 and BOTTOMVIEW 1.
	 */
	private  final int HEADVIEW = RECYCLE_ITEM - 2;
	private  final int BOTTOMVIEW = RECYCLE_ITEM - 1;
	/**
	 * Position 0 is the header when one is set, and the last position is the bottom when one is
	 * set. Every other position is a content row, and so is every position when neither view is
	 * set.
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
