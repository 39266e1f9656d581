/*
 * Displays invite-friend entries as rows of avatar, name and formatted date. The list starts null
 * and is supplied through setItems, which also redraws; until then the adapter reports zero rows.
 * getView inflates a row once, keeps its three child views in a FriendViewHolder stored in the row
 * tag, and reuses them on recycled rows. Avatars load through the shared ImageLoader and pass
 * through InviteImageFadeListener.
 */
package com.dradedex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dradedex.app.R;
import com.dradedex.app.model.InviteFriend;
import com.dradedex.app.utils.BitmapUtils;
import com.dradedex.app.utils.DateUtils2;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 邀请好友adapter
 */
public class InviteFriendAdapter extends BaseAdapter {
	private List<InviteFriend> items;
	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	/**
	 * A single listener serves every row. Its URI list is static, so a fade already shown by any
	 * instance in the process is not repeated.
	 */
	private InviteImageFadeListener avatarListener;

	public InviteFriendAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);

		// Loading, empty URI and failure all show the same placeholder. Avatars are cached in
		// memory only, so they are fetched again once evicted.
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentouxiang)
				.showImageForEmptyUri(R.drawable.morentouxiang)
				.showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		avatarListener = new InviteImageFadeListener();
	}

	public void setItems(List<InviteFriend> items) {
		// The list is stored by reference, so later changes the caller makes to it appear only
		// after the next notifyDataSetChanged.
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder = null;
		// A new row is inflated with the parent passed but not attached, so the parent's layout
		// params apply. Recycled rows reuse the holder stored in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.view_invite_friend_item_list_view, parent, false);
			holder = new FriendViewHolder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_guild_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.tv_guild_right);
			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}
		// Rows are filled only while a list is set. The avatar request is queued asynchronously,
		// and the placeholder shows until it completes.
		if (items != null) {
			holder.nameText.setText(items.get(position).getName());
			holder.dateText.setText(DateUtils2.formatDate(items.get(position)
					.getDateline()));
			ImageLoader.getInstance().displayImage(items.get(position).getAvatar(),
					holder.avatar, displayOptions, avatarListener);
		}
		return convertView;
	}

	public class FriendViewHolder {
		ImageView avatar;
		TextView nameText;
		TextView dateText;
	}

	/**
	 * Rounds each loaded avatar and fades it in only the first time its URI is shown.
	 */
	private static class InviteImageFadeListener extends SimpleImageLoadingListener {
		static final List<String> displayedUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View img,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) img;
				imageView.setImageBitmap(BitmapUtils.toRoundedBitmap(
						loadedImage, loadedImage.getWidth(),
						loadedImage.getHeight(), loadedImage.getWidth() / 2,
						true));
				// Each check scans the whole list of URIs seen so far; a URI is recorded only
				// after its first fade.
				boolean firstDisplay = !displayedUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedUris.add(imageUri);
				}
			}
		}
	}
}
