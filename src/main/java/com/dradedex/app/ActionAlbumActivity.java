/*
 * Shows the photo album of one event, lets the user add or remove photos and asks the server for a
 * reward for the event. onCreate reads the event and user ids from the intent. initViews wires the
 * grid and buttons, then loadAlbum fetches the server photos and the reward status. Tapping a cell
 * at or past the last photo opens a picker, up to nine photos in total, and long-pressing a photo
 * opens a delete screen. onActivityResult merges what those screens return into photoList, which
 * is static so the delete screen reads the same list through getPhotoList.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradedex.app.adapter.AlbumImageAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.DoingPic;
import com.dradedex.app.model.PhotoItem;
import com.dradedex.app.model.RewardPicList;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ActionAlbumActivity extends BaseActivity {
	private Context context;
	private Resources resources;

	private GridView gridView;
	private AlbumImageAdapter adapter;
	/**
	 * Shared with ActionAlbumDeleteActivity through getPhotoList. It is replaced with a new list
	 * in every onCreate, so the newest instance of this screen owns it.
	 */
	private static List<PhotoItem> photoList;// 图片集合
	private final int maxCount = 9;// 最大照片数目

	private LayoutInflater inflater;
	/**
	 * Cached size of photoList. The click handlers compare grid positions against it, so it is
	 * refreshed after every change to the list.
	 */
	private int photoCount;// 显示多少张选中的图片
	private Button returnButton;
	private Integer activityId;
	private Integer userId;

	/**
	 * These two codes tell the picker result from the delete result in onActivityResult. They are
	 * constant-initialized finals, which is what lets them serve as switch case labels.
	 */
	private final int selectRequestCode = 100;// 选择照片
	private final int deleteRequestCode = 101;// 删除照片
	/**
	 * Set on long-press and read when the delete screen returns RESULT_OK, to remove that entry.
	 */
	private int deletePosition = 0;
	private ImageView playImage;
	private Button requestButton;
	private TextView statusText;

	private DisplayImageOptions imageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_action_album);

		resources = this.getResources();
		context = this;

		inflater = LayoutInflater.from(context);

		try {
			// getStringExtra returns null when the extra is absent, and Integer.parseInt(null)
			// throws NumberFormatException, so a missing or non-numeric id becomes event 0.
			activityId = Integer.parseInt(this.getIntent().getStringExtra(
					"activity_id"));
		} catch (NumberFormatException e) {
			activityId = 0;
		}

		try {
			// A missing or non-numeric "userId" extra falls back to the stored user id.
			userId = Integer.parseInt(this.getIntent().getStringExtra("userId"));
		} catch (NumberFormatException e) {
			userId = AppPrefs.getInstance().getUserId();
		}

		photoList = new ArrayList<PhotoItem>();
		photoCount = photoList.size();
		initViews();
	}

	private void initViews() {
		returnButton = (Button) findViewById(R.id.btn_return);
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ActionAlbumActivity.this.finish();
			}
		});

		gridView = (GridView) findViewById(R.id.gridview_imgs);
		playImage = (ImageView) findViewById(R.id.img_play);

		requestButton = (Button) findViewById(R.id.btn_request);

		requestButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				requestReward();
			}
		});

		statusText = (TextView) findViewById(R.id.txt_status);

		// Bound to the empty list first; loadAlbum and onActivityResult later rebind with a fresh
		// adapter.
		adapter = new AlbumImageAdapter(this, photoList);

		gridView.setAdapter(adapter);

		// 下载相册
		loadAlbum();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only positions at or beyond the last photo react, and only while fewer than nine
				// photos are held. For example, with 6 photos, tapping position 6 asks the picker
				// for at most 9 - 6 = 3 more.
				if (arg2 >= photoCount && photoCount < maxCount) {
					Intent intent = new Intent(context,
							SelectMultiPicActivity.class);
					intent.putExtra("from_action_album_ac", true);
					intent.putExtra("from_action_eventid", activityId);
					intent.putExtra("last_require_num", maxCount - photoCount);
					startActivityForResult(intent, selectRequestCode);
				}
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Only cells that hold a photo open the delete screen. The index travels as a
				// string because that screen parses it with Integer.parseInt.
				if (arg2 < photoCount && photoCount <= maxCount) {
					deletePosition = arg2;
					Intent intent = new Intent(context,
							ActionAlbumDeleteActivity.class);
					intent.putExtra("index", "" + arg2);
					startActivityForResult(intent, deleteRequestCode);
				}
				// Returning false does not consume the long press. The item-click handler ignores
				// positions below photoCount, so a following click does nothing here.
				return false;
			}
		});

		// Used for the reward picture: a placeholder while loading, for an empty URI and on
		// failure, with memory and disk caching.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_avatar)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(false).build();
	}

	/**
	 * Returns the shared list itself, so removals and additions made by callers are seen here.
	 */
	public static List<PhotoItem> getPhotoList() {
		return photoList;
	}

	private void loadAlbum() {
		LoadingDialogHelper.showLoading(this, "正在获取数据，请稍候", false, null);
		// Cleared before the request so that reloading does not append the server photos a second
		// time.
		photoList.clear();

		try {
			ServerApi.getEventPhotos(userId, String.valueOf(activityId),
					new ResultListener<RewardPicList>() {

						@Override
						public void onSuccess(RewardPicList result) {
							LoadingDialogHelper.dismissLoading();

							// Each DoingPic becomes a network PhotoItem with its URL and picture
							// id and an empty file path; this happens only when the list is
							// non-empty.
							if (result != null
									&& result.getPicList() != null
									&& result.getPicList().size() > 0) {
								final LinkedList<DoingPic> resultList = result
										.getPicList();
								int doingListNum = resultList.size();
								for (int i = 0; i < doingListNum; i++) {
									PhotoItem photoItem = new PhotoItem();

									photoItem.setUrlPath(resultList.get(i)
											.getPic());
									photoItem.setFilePath("");
									photoItem.setIsNet(true);
									photoItem.setPicid(resultList.get(i)
											.getPicId());

									photoList.add(photoItem);
								}

								// A new adapter is set instead of notifying the old one, and
								// photoCount is then synced to the new size.
								adapter = new AlbumImageAdapter(context,
										photoList);
								gridView.setAdapter(adapter);
								photoCount = photoList.size();
							}

							// A null result stops here, but an empty photo list still goes on to
							// show the reward status.
							if (result == null) {
								return;
							}

							StringBuffer buf = new StringBuffer();
							// Reward 1 and 2 show status texts 2 and 3 and disable the request
							// button. Reward 0 shows status text 1 and leaves the button enabled.
							// Any other value leaves the status text empty.
							if (result.reward == 1) {
								buf.append(context
										.getString(R.string.str_require_status))
										.append(" ")
										.append(context
												.getString(R.string.str_require_status_2));
								requestButton.setEnabled(false);
								requestButton
										.setText(getString(R.string.str_require_commit));
							} else if (result.reward == 2) {
								buf.append(context
										.getString(R.string.str_require_status))
										.append(" ")
										.append(context
												.getString(R.string.str_require_status_3));
								requestButton.setEnabled(false);
								requestButton
										.setText(getString(R.string.str_require_commit));
							} else if (result.reward == 0) {
								buf.append(context
										.getString(R.string.str_require_status))
										.append(" ")
										.append(context
												.getString(R.string.str_require_status_1));
							}
							statusText.setText(buf.toString());

							// The reward picture is loaded only when the server sent a non-empty
							// URL.
							if (!TextUtils.isEmpty(result.rewardpic)) {
								ImageLoader.getInstance().displayImage(result.rewardpic, playImage,
										imageOptions, null);
							}
						}

						@Override
						public void onFail(RewardPicList data) {
							LoadingDialogHelper.dismissLoading();
						}

						@Override
						public void onError(RewardPicList data) {
							LoadingDialogHelper.dismissLoading();
						}
					});
		} catch (Exception e) {
			// Only exceptions thrown while issuing the request reach this catch, and they are just
			// printed.
			e.printStackTrace();
		}
	}

	/**
	 * On success, disables the button and shows the same status text as reward 1 without reloading
	 * the album; on failure or error, only a toast is shown.
	 */
	private void requestReward() {
		LoadingDialogHelper.showLoading(this, context
				.getString(R.string.str_require_jifen_award_doing), false,
				null);

		ServerApi.rewardEvent(activityId, new ResultListener<BaseResult>() {

			@Override
			public void onSuccess(BaseResult data) {
				LoadingDialogHelper.dismissLoading();
				CommonToast.showInfo(context
						.getString(R.string.str_require_jifen_award_success));

				requestButton.setEnabled(false);

				StringBuffer buf = new StringBuffer();
				buf.append(context.getString(R.string.str_require_status))
						.append(" ")
						.append(context.getString(R.string.str_require_status_2));
				statusText.setText(buf.toString());
			}

			@Override
			public void onFail(BaseResult data) {
				LoadingDialogHelper.dismissLoading();
				CommonToast.showInfo(context
						.getString(R.string.str_require_jifen_award_fail));
			}

			@Override
			public void onError(BaseResult data) {
				LoadingDialogHelper.dismissLoading();
				CommonToast.showInfo(context
						.getString(R.string.str_require_jifen_award_fail));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case selectRequestCode:
			if (resultCode == android.app.Activity.RESULT_OK) {
				// "native_list" holds local file paths from the picker. Each path becomes a local
				// PhotoItem appended after the photos already present.
				ArrayList<String> list = (ArrayList<String>) data
						.getSerializableExtra("native_list");
				if (list != null) {
					int len = list.size();
					for (int i = 0; i < len; i++) {
						PhotoItem photoItem = new PhotoItem();
						photoItem.setFilePath(list.get(i));
						photoItem.setIsNet(false);
						photoList.add(photoItem);
					}

					adapter = new AlbumImageAdapter(context, photoList);
					gridView.setAdapter(adapter);
					photoCount = photoList.size();
				}
			}
			break;
		case deleteRequestCode:
			if (resultCode == android.app.Activity.RESULT_OK) {
				// The entry is removed only after the delete screen confirms; for network photos,
				// that screen has already deleted the picture on the server.
				photoList.remove(deletePosition);
				adapter = new AlbumImageAdapter(context, photoList);
				gridView.setAdapter(adapter);
				photoCount = photoList.size();
			}
			break;
		}
	}

}
