/*
 * Backs a photo-picking grid in which position 0 is a camera entry and every later position shows
 * a local image file with a selection marker. Selection is a set of positions that taps change
 * through PhotoClickListener. The listener enforces a cap chosen from the constructor flags and
 * setLimit, then reports each change to the SelectionListener before updating the set and the
 * marker. updateData swaps in new paths and a new selection set together. Images load
 * asynchronously from file paths and are applied only if the view still shows the same path.
 */
package com.dradedex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dradedex.app.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhotoPickerAdapter extends BaseAdapter {
	private List<String> paths = new ArrayList<String>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Holds positions that index into paths, counting the camera slot at 0. getView attaches no
	 * click handler for position 0.
	 */
	private Set<Integer> selectedPositions;
	private SelectionListener selectionListener;
	private DisplayImageOptions displayOptions;
	/**
	 * When set, the cap is 4 minus pickedCount, and it takes precedence over isSingleChoice and
	 * setLimit.
	 */
	private boolean isMultiLimit;
	private boolean isSingleChoice;
	private int pickedCount;
	/**
	 * Consulted only when neither isMultiLimit nor isSingleChoice is set. With it off, the cap
	 * falls back to 9.
	 */
	private boolean hasMaxCount = false;
	private int maxCount = 0;

	public PhotoPickerAdapter(Context context, List<String> paths,
			boolean isMultiLimit, boolean isSingleChoice, int pickedCount) {
		this.context = context;
		this.paths = paths;
		this.isMultiLimit = isMultiLimit;
		this.isSingleChoice = isSingleChoice;
		this.pickedCount = pickedCount;
		inflater = LayoutInflater.from(context);
		// 初始化图片加载配置
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_stub)
				.showImageOnFail(R.drawable.ic_stub).cacheInMemory(true).cacheOnDisk(false).considerExifParams(false).build();

		selectedPositions = new HashSet<Integer>();
	}

	/**
	 * Takes effect on the next tap. Selections already above the new cap are kept, but no new ones
	 * can be added until enough are removed.
	 */
	public void setLimit(boolean flag, int count) {
		hasMaxCount = flag;
		maxCount = count;
	}

	/**
	 * Must be set before the first tap that passes the cap check, because onClick calls it
	 * directly.
	 */
	public void setListener(SelectionListener listener) {
		this.selectionListener = listener;
	}

	/**
	 * 更新列表数据
	 * 
	 * @param newPaths
	 * @param checkedSet
	 */
	public void updateData(List<String> newPaths, Set<Integer> checkedSet) {
		// Both references are stored as given, so the caller's set is the one later taps modify.
		this.paths = newPaths;
		this.selectedPositions = checkedSet;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count includes the camera slot, so paths needs an entry at index 0 for it; that
		// entry's file is never loaded.
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new PhotoViewHolder();
			convertView = inflater.inflate(R.layout.view_photo_item, null);
			viewHolder.layoutParent = (RelativeLayout) convertView
					.findViewById(R.id.layout_parent);
			viewHolder.sdcardImage = (ImageView) convertView
					.findViewById(R.id.image_sdcard);
			viewHolder.checkView = convertView
					.findViewById(R.id.check_selected);
			viewHolder.grayView = convertView.findViewById(R.id.view_gray);
			viewHolder.cameraLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_camera);
			viewHolder.picLayout = (FrameLayout) convertView
					.findViewById(R.id.layout_pic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PhotoViewHolder) convertView.getTag();
		}
		if (paths.size() > 0) {
			// 第一个位置是拍照入口
			if (position == 0) {
				viewHolder.checkView.setVisibility(View.GONE);
				viewHolder.cameraLayout.setVisibility(View.VISIBLE);
				viewHolder.picLayout.setVisibility(View.GONE);
			} else {
				// Every visibility is reset here because a recycled row may come from the camera
				// slot or from a selected photo.
				viewHolder.cameraLayout.setVisibility(View.GONE);
				viewHolder.picLayout.setVisibility(View.VISIBLE);
				viewHolder.checkView.setVisibility(View.VISIBLE);
				viewHolder.grayView.setVisibility(View.GONE);
				viewHolder.sdcardImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Setting an image before the load keeps a recycled row from showing its previous
				// photo while the new one decodes.
				viewHolder.sdcardImage.setImageResource(R.drawable.ic_launcher);

				final PhotoViewHolder holder = viewHolder;
				final String path = paths.get(position);
				// Tagging the view with its path lets the callback drop results meant for a row
				// that has since moved to another position.
				holder.sdcardImage.setTag(path);
				ImageLoader.getInstance().loadImage("file://" + path,
						new ImageSize(200, 200), displayOptions, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (path.equals(holder.sdcardImage.getTag())) {
									holder.sdcardImage.setImageBitmap(loadedImage);
								}
							}
						});

				// A fresh handler on each bind captures this position and holder, replacing the
				// one left from the row's earlier use.
				viewHolder.picLayout
						.setOnClickListener(new PhotoClickListener(position,
								viewHolder));
				// Restores the selected look from the set, since the recycled row may still show
				// another position's state.
				if (selectedPositions.contains(position)) {
					viewHolder.grayView.setVisibility(View.VISIBLE);
					viewHolder.checkView
							.setBackgroundResource(R.drawable.ic_feed_image_selected);
				} else {
					viewHolder.grayView.setVisibility(View.GONE);
					viewHolder.checkView
							.setBackgroundResource(R.drawable.ic_feed_image_unselect);
				}
			}
		}

		return convertView;
	}

	private class PhotoClickListener implements View.OnClickListener {
		private int position;
		private PhotoViewHolder holder;

		public PhotoClickListener(int position, PhotoViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// With pickedCount 1 the cap is 3. Holding three selections, tapping a fourth
			// unselected photo shows the limit toast and returns. Tapping one already selected
			// passes every check and deselects it.
			if (isMultiLimit) {
				if (selectedPositions.size() >= 4 - pickedCount
						&& !selectedPositions.contains(position)) {
					Toast.makeText(
							context,
							"您最多只能选择" + (4 - pickedCount) + "张图~",
							Toast.LENGTH_LONG).show();
					return;
				}
			} else {
				if (isSingleChoice) {
					if (selectedPositions.size() >= 1
							&& !selectedPositions.contains(position)) {
						Toast.makeText(context, "您最多只能选择1张图~",
								Toast.LENGTH_LONG).show();
						return;
					}
				} else {
					if (hasMaxCount) {
						if (selectedPositions.size() >= maxCount
								&& !selectedPositions.contains(position)) {
							Toast.makeText(context,
									"您最多只能选择" + maxCount + "张图~",
									Toast.LENGTH_LONG).show();
							return;
						}
					} else {
						// The default cap is 9, and its message comes from a string resource
						// rather than inline text.
						if (selectedPositions.size() >= 9
								&& !selectedPositions.contains(position)) {
							Toast.makeText(context,
									R.string.str_limit_pics,
									Toast.LENGTH_LONG).show();
							return;
						}
					}
				}
			}

			// The listener hears of the change before the set is updated, so inside the callback
			// the set still reflects the old state.
			if (!selectedPositions.contains(position)) {
				selectionListener.onSelectionChanged(true, position);
				selectedPositions.add(position);
				holder.grayView.setVisibility(View.VISIBLE);
				holder.checkView
						.setBackgroundResource(R.drawable.ic_feed_image_selected);
			} else if (selectedPositions.contains(position)) {
				selectionListener.onSelectionChanged(false, position);
				// remove gets the boxed position, which matches the Integer added above.
				selectedPositions.remove(position);
				holder.grayView.setVisibility(View.GONE);
				holder.checkView
						.setBackgroundResource(R.drawable.ic_feed_image_unselect);
			}
		}
	}

	public class PhotoViewHolder {
		private RelativeLayout layoutParent;
		private ImageView sdcardImage;
		private View checkView;
		private View grayView;
		private LinearLayout cameraLayout;
		private FrameLayout picLayout;
	}

	public interface SelectionListener {
		public void onSelectionChanged(boolean isSelected, int position);
	}
}
