/*
 * Binds a caller-owned LinkedList of UserProfile notices into list rows. Each row is one inflated
 * message_center_item view whose child views are cached in a MessageViewHolder tag. getView
 * chooses each row's text, visibility and click target from the item's type and ext strings, then
 * loads the row picture and avatar through the shared ImageLoader singleton. Avatars loaded from a
 * URL pass through MessageFadeInListener, which rounds them and fades them in the first time a URI
 * completes. Rows with no avatar URL get a bundled drawable that is rounded locally.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.AlBumCommentDetailstwoActivity;
import com.dradedex.app.PersonInfoActivity;
import com.dradedex.app.R;
import com.dradedex.app.model.UserProfile;
import com.dradedex.app.utils.BitmapUtils;
import com.dradedex.app.utils.DateUtils2;
import com.tendcloud.tenddata.TCAgent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MessageCenterAdapter extends BaseAdapter {
	/**
	 * This empty list is replaced by the constructor's argument. From then on the adapter reads
	 * the caller's list object directly, so the caller's later edits appear on the next getView.
	 */
	LinkedList<UserProfile> items =  new LinkedList<UserProfile>();;
	private Context context;
	DisplayImageOptions displayOptions;
	public MessageCenterAdapter(Context context, LinkedList<UserProfile> items) {
		super();
		this.context = context;
		this.items = items;
		// The loading and failure placeholders are morentouxiang, and ic_empty is shown for an
		// empty URI. Images are cached in memory and on disk, EXIF orientation is applied, and
		// RGB_565 uses 2 bytes per pixel with no alpha. No displayer is set, so rounding is left
		// to imageListener. The ic_empty case is not reached from getView, because empty avatars
		// take the local branch.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.morentouxiang).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.morentouxiang)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
	}
	/**
	 * Only swaps the reference. The caller must call notifyDataSetChanged afterwards, or the list
	 * keeps drawing with the old count.
	 */
	public void setItems(LinkedList<UserProfile> items) {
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
		// The id is just the row index, so it is not stable when items are inserted or removed.
		return position;
	}

	/**
	 * position is final so the anonymous click listeners can read it. Every call installs a new
	 * listener on the recycled topContainer, so a click always refers to the item the row shows
	 * now.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			MessageViewHolder holder = null;
		// A null convertView means no recycled row is available. A new row is inflated, and its
		// views are looked up once and stored as the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.message_center_item, null);
			holder = new MessageViewHolder();
			holder.nameText=(TextView) convertView.findViewById(R.id.tv_name);
			holder.commentText=(TextView) convertView.findViewById(R.id.tv_comment);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.driver_photott);
			holder.topContainer=(RelativeLayout) convertView.findViewById(R.id.rl_top_ontainer);
			holder.addByText=(TextView) convertView.findViewById(R.id.tv_addby);
			holder.picContainer=(RelativeLayout) convertView.findViewById(R.id.rl_shaishai_container);
			holder.datelineText=(TextView) convertView.findViewById(R.id.tv_dataline);
			holder.picImage=(ImageView) convertView.findViewById(R.id.iv_shaishai);
			holder.commentLayout=(LinearLayout) convertView.findViewById(R.id.ll_comment);
			convertView.setTag(holder);
		}else{
			holder = (MessageViewHolder) convertView.getTag();
		}
		// An avatar URL that is neither null nor empty is loaded asynchronously. Otherwise the
		// bundled drawable is decoded and rounded on the spot.
		if(!TextUtils.isEmpty(items.get(position).getAvatar())){
			Log.i("", "-------------mUsers.get(position).getAvatar()---------->"+items.get(position).getAvatar());
			ImageLoader.getInstance().displayImage(items.get(position).getAvatar(),holder.avatarImage , displayOptions,imageListener);
		}else{
			// The default avatar is rounded with half its width passed along, for example 60 for a
			// 120 px drawable.
			Bitmap tempBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.morentouxiang);
			holder.avatarImage.setImageBitmap(BitmapUtils.toRoundedBitmap(tempBitmap, tempBitmap.getWidth(), tempBitmap.getHeight(), tempBitmap.getWidth()/2, true));
		}
			// getUserName must be non-null, since toString is called on it.
			String s=items.get(position).getUserName().toString();
			Log.i("", "------------------holder.tv_name.setText(s);----------->"+s);
			// getType must be non-null. For "clickpic", an ext of exactly "0" gives the praise
			// text and any other ext gives the approval text. Both cases open the author's
			// profile.
			if(items.get(position).getType().equals("clickpic")){
				if(items.get(position).getExt().equals("0")){
					// The author id is turned into a string extra "uid". overridePendingTransition
					// casts context to Activity, so this adapter needs an Activity context or the
					// click throws ClassCastException.
					holder.topContainer.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(context,PersonInfoActivity.class);
							intent.putExtra("uid",""+items.get(position).getAuthorid());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							 ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							
						}
					});
					
					holder.addByText.setText("赞了你的晒晒");
					holder.picContainer.setVisibility(View.VISIBLE);
					// The comment block is hidden here, because only "piccomment" rows show
					// comment text.
					holder.commentLayout.setVisibility(View.GONE);
						for(int i=0;i+2<s.length();i++){
							if(s.charAt(i)=='对'&&s.charAt(i+1)=='你'&&s.charAt(i+2)=='的'){
								}
						}
					holder.nameText.setText(items.get(position).getAuthor());
					// Only a positive dateline is formatted into the time label.
					if(items.get(position).getDateline()>0){
						String time = DateUtils2.formatDateline(Long.parseLong(items.get(position).getDateline()+""));
						holder.datelineText.setText(time);
						}
					// The picture loads with the loader's default options and no listener, so
					// unlike the avatar it is not rounded.
					ImageLoader.getInstance().displayImage(items.get(position).getPicpath(),holder.picImage);
					
				}else{
					holder.topContainer.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent intent=new Intent(context,PersonInfoActivity.class);
							intent.putExtra("uid",""+items.get(position).getAuthorid());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							 ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					});
					
					holder.addByText.setText("通过了你的大神鉴定");
					holder.picContainer.setVisibility(View.VISIBLE);
					holder.commentLayout.setVisibility(View.GONE);
					holder.nameText.setText(items.get(position).getAuthor());
					if(items.get(position).getDateline()>0){
						String time = DateUtils2.formatDateline(Long.parseLong(items.get(position).getDateline()+""));
						holder.datelineText.setText(time);
						}
					
					ImageLoader.getInstance().displayImage(items.get(position).getPicpath(),holder.picImage);
				}
				
			}if(items.get(position).getType().equals("piccomment")){
				holder.topContainer.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The TCAgent event is logged before the album detail opens. The detail
						// receives albumId as a string and isTop set to "2".
						TCAgent.onEvent(context,"ShaiDetail_NoticeList");
						Intent intent=new Intent(context,AlBumCommentDetailstwoActivity.class);
						intent.putExtra("albumId",""+items.get(position).getAlbumid());
						intent.putExtra("isTop","2");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						 ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				});
				holder.commentLayout.setVisibility(View.VISIBLE);
				// For comment notices, ext carries the comment body and getNoTe supplies the
				// action line.
				holder.commentText.setText(items.get(position).getExt());
				holder.addByText.setText(items.get(position).getNoTe());
				holder.picContainer.setVisibility(View.VISIBLE);
				holder.nameText.setText(items.get(position).getAuthor());
				if(items.get(position).getDateline()>0){
				String time = DateUtils2.formatDateline(Long.parseLong(items.get(position).getDateline()+""));
				holder.datelineText.setText(time);
				}
				ImageLoader.getInstance().displayImage(items.get(position).getPicpath(),holder.picImage);
			}
			
		return convertView;
	}
	
	/**
	 * Holds the row's child views so that recycled rows reuse the lookups made at inflation.
	 */
	class MessageViewHolder {
		TextView nameText;
		ImageView avatarImage,picImage;
		RelativeLayout topContainer,picContainer;
		TextView datelineText,commentText;
		private LinearLayout commentLayout;
		private TextView addByText;
	}
	/**
	 * For a non-null bitmap, the rounded copy gets half the width, e.g. 50 for a 100 px image.
	 * FadeInBitmapDisplayer.animate with 500 runs only the first time a URI is seen.
	 */
	private static class MessageFadeInListener extends SimpleImageLoadingListener{
		  /**
		   * The list is static, so it is shared by every MessageCenterAdapter. A URI that has
		   * faded in once does not fade again, even in a new adapter.
		   */
		  static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());	
		  @Override
		  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if( loadedImage != null){
					ImageView imageView = (ImageView)view;
					imageView.setImageBitmap(BitmapUtils.toRoundedBitmap(loadedImage, loadedImage.getWidth(), loadedImage.getHeight(), loadedImage.getWidth()/2, true));
					// contains walks the linked list, so this check takes longer as more URIs are
					// recorded.
					boolean isFirstDisplay = !loadedUrls.contains(imageUri);
					if( isFirstDisplay){
						FadeInBitmapDisplayer.animate(imageView, 500);
						loadedUrls.add(imageUri);
					}
				}
			}
	}
	/**
	 * This field is initialised when the adapter is constructed, before any getView call, even
	 * though it is declared after getView.
	 */
	private ImageLoadingListener imageListener = new MessageFadeInListener();

}
