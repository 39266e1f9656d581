/*
 * Feeds a ranking list view from a list of Album entries, one row per album. The constructor keeps
 * the caller's list itself rather than a copy, so prependList and appendList change that same list
 * and then call notifyDataSetChanged to redraw. getView builds each row from scratch: a rank badge
 * chosen by position, the avatar loaded through the shared ImageLoader and rounded by
 * AvatarLoadingListener (or a rounded default picture when the user has no avatar address), then
 * the name, sex icon, hot count and the album's first picture.
 */
package com.dradedex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dradedex.app.R;
import com.dradedex.app.model.Album;
import com.dradedex.app.utils.BitmapUtils;

import java.util.LinkedList;

public class RealtimeRankAdapter  extends BaseAdapter{
	private Context context;
	/**
	 * Holds the caller's list once the constructor runs, so the empty list created here is
	 * dropped.
	 */
	protected LinkedList<Album> rankList = new LinkedList<Album>(); 
	DisplayImageOptions displayOptions;
	private ImageLoadingListener displayListener = new AvatarLoadingListener();
	
	public RealtimeRankAdapter(Context context, LinkedList<Album> rankList) {
		super();
		this.context = context;
		this.rankList = rankList;
		// Avatar options: a default picture while loading, separate pictures for an empty address
		// and a failed load, caching in memory and on disk, and EXIF orientation ignored.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_default_avatar)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(false)
		.build();
	}
	/**
	 * 在列表头部添加数据
	 * @param prependList
	 */
	public void prependList(LinkedList<Album> prependList){
		// Index 0 puts the new items ahead of the existing ones in their own order, e.g. [a,b]
		// prepended to [c] gives [a,b,c].
		this.rankList.addAll(0, prependList);
		notifyDataSetChanged();
	}
	/**
	 * 在列表尾部添加数据
	 * @param appendList
	 */
	public void appendList(LinkedList<Album> appendList){
		this.rankList.addAll(appendList);
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return rankList.size();
	}
	public Object getItem(int position) {
		return rankList.get(position);
	}
	/**
	 * 获得每一条的对象
	 * @param position
	 * @return
	 */
	public Album getEntry(int position){
		// Returns null at or past the end, e.g. position 5 in a list of 5; a negative position
		// still reaches get and throws IndexOutOfBoundsException.
		if(rankList!=null && rankList.size()>position){
			return rankList.get(position);
		}
		return null;
	}
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(R.layout.shishipaiming_item,null);

		viewHolder.rankNum = (TextView) convertView.findViewById(R.id.tv_num);//榜单排名
		viewHolder.avatar=(ImageView) convertView.findViewById(R.id.iv_touxiang);//头像
		viewHolder.sex = (ImageView) convertView.findViewById(R.id.iv_sex);//用户性别
		viewHolder.sharePic = (ImageView) convertView.findViewById(R.id.iv_shaitu);//晒图
		viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);//用户名称
		viewHolder.verifiedCount = (TextView) convertView.findViewById(R.id.tv_jiandingnum);//鉴定人数
		
		// The first three rows show only a medal background; every later row uses the plain badge
		// with its 1-based rank, e.g. position 3 prints "4" because position+1 is summed before
		// the empty string is appended.
		if(position==0){
			viewHolder.rankNum.setBackgroundResource(R.drawable.icon_one);
			
		}else if(position==1){
			viewHolder.rankNum.setBackgroundResource(R.drawable.icon_two);
			
		}else if(position==2){
			viewHolder.rankNum.setBackgroundResource(R.drawable.icon_three);
			
		}else{
			viewHolder.rankNum.setBackgroundResource(R.drawable.icon_four);
			viewHolder.rankNum.setText(position+1+"");
		}
		
		// A null or empty avatar address skips the loader and decodes the bundled default, passing
		// half its width, e.g. 60 for a 120-pixel image, to the rounding helper.
		if(!TextUtils.isEmpty(rankList.get(position).getUserinfo().getAvatarfile())){
			ImageLoader.getInstance().displayImage(rankList.get(position).getUserinfo().getAvatarfile(), viewHolder.avatar, displayOptions,displayListener);
		}else{
			Bitmap src = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default_avatar);
			viewHolder.avatar.setImageBitmap(BitmapUtils.toRoundedBitmap(src, src.getWidth(), src.getHeight(), src.getWidth() / 2, true));
		}
		
		viewHolder.name.setText(rankList.get(position).getUserinfo().getName());
		// Sex 0 clears the bitmap, 1 and 2 set a background picture, and any other value leaves
		// the icon as inflated.
		if(rankList.get(position).getUserinfo().getSex() == 0){
			viewHolder.sex.setImageBitmap(null);
		}else if(rankList.get(position).getUserinfo().getSex() == 1){
			viewHolder.sex.setBackgroundResource(R.drawable.zhuye_man);
		}else if(rankList.get(position).getUserinfo().getSex() == 2){
			viewHolder.sex.setBackgroundResource(R.drawable.zhuye_woman);
		}
		viewHolder.verifiedCount.setText("经"+rankList.get(position).getHot()+"人鉴定");
		// Reads the album's first picture with no check, so each album needs at least one picture
		// or get(0) throws.
		ImageLoader.getInstance().displayImage(rankList.get(position).getPicList().get(0).getPic(), viewHolder.sharePic);
		return convertView;
	}
	/**设置圆头像*/
	private static class AvatarLoadingListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Only a non-null bitmap is replaced, by a rounded copy built from its own width the
			// same way as getView's fallback.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				loadedImage=BitmapUtils.toRoundedBitmap(loadedImage, loadedImage.getWidth(), loadedImage.getHeight(), loadedImage.getWidth() / 2, true);
				imageView.setImageBitmap(loadedImage);
			}
		}
	}
	
	
	class ViewHolder {
        TextView rankNum;//排名
        ImageView avatar;//头像
        ImageView sex; //性别
        ImageView sharePic;//晒出的图片
        TextView name;//名字
        TextView verifiedCount;//经过多少人鉴定
    }

}
