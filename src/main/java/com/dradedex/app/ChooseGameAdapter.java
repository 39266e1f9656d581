/*
 * Grid or list adapter that shows game categories, each with a name, an image and a check box
 * marking whether the user already follows that category. The constructor starts an asynchronous
 * category download. Until it succeeds the adapter reports zero items. On success it fills the
 * list and rebuilds the static checked map from the category IDs in AppPrefs' user-event string.
 * It then posts message 1 to its Handler, which calls notifyDataSetChanged on the thread that
 * created the adapter. Other code can read and change the checked state through the static
 * getCheckedMap.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.EventCategory;
import com.dradedex.app.model.EventCategoryListResult;
import com.dradedex.app.utils.AppDataDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class ChooseGameAdapter extends BaseAdapter {

	private LinkedList<EventCategory> games;
	private Activity activity;
	/**
	 * Static, so every adapter instance shares the same map. Each successful load replaces it. It
	 * is keyed by category cid, and the value is whether that category's box is checked.
	 */
	private static HashMap<Integer, Boolean> checkedMap;
	DisplayImageOptions imageOptions;
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread
	 * building the adapter. The refresh therefore runs there, whichever thread delivers the server
	 * callback.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	public ChooseGameAdapter(Activity activity) {
		super();
		this.activity = activity;
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// Must run after imageOptions is set and the activity is stored, because the success
		// callback reads the activity.
		loadGames();
	}

	@Override
	public int getCount() {
		// games is created empty in loadGames before the request is sent. getCount is 0 until the
		// success callback fills it, and the adapter is never null-backed.
		return games.size();
	}

	@Override
	public Object getItem(int position) {
		return getGame(position);
	}

	public EventCategory getGame(int position) {
		return games.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.game_choose_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_game_id);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.choose_true);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.nameView.setText(games.get(position).getcName());
		// Reads the box state by cid, not by position. It depends on handleSuccess having put an
		// entry for every loaded cid.
		viewHolder.checkBox.setChecked(getCheckedMap().get(games.get(position).getCid()));
		ImageLoader.getInstance().displayImage(games.get(position).getcPic(), viewHolder.imageView,imageOptions, new SimpleImageLoadingListener() {});
		return convertView;
	}

	public static HashMap<Integer, Boolean> getCheckedMap() {
		return checkedMap;
	}

	// 加载分类数据
	private void loadGames() {
		// A fresh empty list, so after addAll its index i matches index i of result.getDoings().
		// The checked-map loop below relies on this.
		games = new LinkedList<EventCategory>();
		ServerApi.listEventCategories(new ResultListener() {

			@Override
			public void onSuccess(BaseResult result) {
				handleSuccess((EventCategoryListResult) result);
			}

			public void handleSuccess(EventCategoryListResult result) {
				games.addAll(result.getDoings());
				checkedMap = new HashMap<Integer, Boolean>();
				
				List<EventCategory> doingsList = new AppDataDao(activity).getGameCategories();
				List<EventCategory> userGames = new ArrayList<EventCategory>(0);
				for(EventCategory e : doingsList)
				{
					
					// The user-event string is matched as a comma-wrapped list. For example,
					// ",3,7," contains ",7," for cid 7, but cid 17 looks for ",17," and does not
					// match.
					if(AppPrefs.getInstance().getUserEvent().contains("," + e.getCid() + ","))
					{
						userGames.add(e);
					}
				}
				// Every loaded category first gets false. It is switched to true when its cid
				// equals a user-selected category's cid. For loaded cids 3, 5, 7 and user cids 7,
				// 9, the map becomes 3→false, 5→false, 7→true. Cid 9 is not loaded, so it gets no
				// entry.
				for (int i = 0; i < games.size(); i++) {
					checkedMap.put(result.getDoings().get(i).getCid(), false);
					for (int j = 0; j < userGames.size(); j++) {
						if ((games.get(i)).getCid() == (userGames.get(j)).getCid()) {
							getCheckedMap().put((userGames.get(j)).getCid(), true);
						}
					}
				}
				// Sends message 1, the only case the Handler acts on.
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
			}

			@Override
			public void onFail(BaseResult result) {
				handleFail((EventCategoryListResult) result);
			}

			public void handleFail(EventCategoryListResult result) {
			}

			@Override
			public void onError(BaseResult result) {
				handleError((EventCategoryListResult) result);
			}

			public void handleError(EventCategoryListResult result) {
			}
		});
	}

	class ViewHolder {
		ImageView imageView;
		TextView nameView;
		CheckBox checkBox;
	}
}
