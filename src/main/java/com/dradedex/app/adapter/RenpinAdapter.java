/*
 * Lists RenPinMessage notices, each row showing the author, a fixed plus-or-minus message chosen
 * by ext, a formatted time and an avatar. The caller's list is used directly. Row views are
 * inflated once and reused through a RenpinViewHolder tag. Tapping a row opens the author's
 * PersonInfoActivity. URL avatars go through RenpinFadeInListener, and rows without one get a
 * locally rounded default.
 */
package com.dradedex.app.adapter;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.PersonInfoActivity;
import com.dradedex.app.R;
import com.dradedex.app.model.RenPinMessage;
import com.dradedex.app.utils.BitmapUtils;
import com.dradedex.app.utils.DateUtils2;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RenpinAdapter extends BaseAdapter{
	private Context context;
	LinkedList<RenPinMessage> items = new LinkedList<RenPinMessage>();
	DisplayImageOptions displayOptions;
	public RenpinAdapter(Context context, LinkedList<RenPinMessage> items) {
		super();
		this.context = context;
		this.items = items;
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.morentouxiang).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.morentouxiang)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
	}
	/**
	 * Only swaps the reference. The caller must call notifyDataSetChanged for the change to
	 * appear.
	 */
	public void setItems(LinkedList<RenPinMessage> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final so the click listener can read it. Each call replaces the recycled row's
	 * listener, so a tap opens the profile of the item shown now.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RenpinViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.renpin_item_layout, null);
			holder = new RenpinViewHolder();
			holder.avatarImage=(ImageView) convertView.findViewById(R.id.img_head);
			holder.nameText=(TextView) convertView.findViewById(R.id.name_tv);
			holder.timeText=(TextView) convertView.findViewById(R.id.time);
			holder.contentText=(TextView) convertView.findViewById(R.id.renpin_context);
			holder.noticeLayout=(RelativeLayout) convertView.findViewById(R.id.notice_layout);
			convertView.setTag(holder);
		}else{
			holder = (RenpinViewHolder) convertView.getTag();
		}
		holder.noticeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,PersonInfoActivity.class);
				// The author id is sent as a string "uid". The following cast requires context to
				// be an Activity.
				intent.putExtra("uid",""+items.get(position).getAuthorid());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				 ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		holder.nameText.setText(items.get(position).getAuthor());
		// An ext of 1 shows the plus message. Every other value, including 0 or negative numbers,
		// shows the minus message, so one of the two texts is always set.
		if(items.get(position).getExt()==1){
			holder.contentText.setText("给我加了1点人品");
		}else if(items.get(position).getExt()!=1){
			holder.contentText.setText("给我减了1点人品");
		}
		// The raw dateline goes straight to DateUtils2.formatTime, with no positivity check.
		String time=DateUtils2.formatTime(items.get(position).getDateline());
		holder.timeText.setText(time);
		// A non-empty avatar file URL is loaded with the rounding and fading listener.
		if(!TextUtils.isEmpty(items.get(position).getAvatarfile())){
			ImageLoader.getInstance().displayImage(items.get(position).getAvatarfile(),holder.avatarImage , displayOptions,imageListener);
		}else{
			// Cancels any load still pending for this recycled ImageView. Without it, a finished
			// download for the row's previous item could overwrite the default avatar set next.
			ImageLoader.getInstance().cancelDisplayTask(holder.avatarImage);
			Bitmap tempBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.morentouxiang);
			// The default drawable is rounded with half its width, for example 50 for a 100 px
			// image.
			holder.avatarImage.setImageBitmap(BitmapUtils.toRoundedBitmap(tempBitmap, tempBitmap.getWidth(), tempBitmap.getHeight(), tempBitmap.getWidth()/2, true));
		}
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views as the convertView tag.
	 */
	class RenpinViewHolder {
		ImageView avatarImage;
		TextView nameText,timeText,contentText;
		RelativeLayout noticeLayout;
	}
	/**
	 * Rounds each non-null bitmap using half its width. FadeInBitmapDisplayer.animate with 500 runs
	 * only on a URI's first appearance in the static list, which is never trimmed.
	 */
	private static class RenpinFadeInListener extends SimpleImageLoadingListener{
		  static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());	
		  @Override
		  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if( loadedImage != null){
					ImageView imageView = (ImageView)view;
					imageView.setImageBitmap(BitmapUtils.toRoundedBitmap(loadedImage, loadedImage.getWidth(), loadedImage.getHeight(), loadedImage.getWidth()/2, true));
					boolean isFirstDisplay = !loadedUrls.contains(imageUri);
					if( isFirstDisplay){
						FadeInBitmapDisplayer.animate(imageView, 500);
						loadedUrls.add(imageUri);
					}
				}
			}
	}
	/**
	 * This field is initialised when the adapter is constructed, so getView always finds a
	 * listener.
	 */
	private ImageLoadingListener imageListener = new RenpinFadeInListener();

}
