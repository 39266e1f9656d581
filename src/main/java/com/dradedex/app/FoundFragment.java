/*
 * Builds the discover tab: a set of entry rows that open other screens, a weekly ranking strip of
 * avatars, a two-per-row grid of topics and a single feed avatar with a red dot. onCreateView
 * binds the rows and hides the god-list row when a preference equals 1. onViewCreated starts two
 * server loads whose callbacks fill the views and store the counts that onClick later passes on.
 * onResume redraws the feed avatar from preferences each time the fragment returns. Every click
 * logs an analytics event before opening its activity.
 */
package com.dradedex.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.fragment.BaseFragment;
import com.dradedex.app.model.AlbumRanking;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.Album;
import com.dradedex.app.model.Topic;
import com.dradedex.app.model.TopicList;
import com.dradedex.app.model.UserInfo2;
import com.dradedex.app.utils.BitmapUtils;
import com.dradedex.app.utils.OverlayWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * pkNum and totalNum are filled by the weekly ranking callback and read by onClick, so they stay 0
 * until that response arrives.
 */
public class FoundFragment extends BaseFragment implements View.OnClickListener {

	private TextView titleName;
	private Resources resources;
	private Context context;
	private RelativeLayout nearbyLayout;
	private RelativeLayout pointsLayout;
	private RelativeLayout declarationLayout;
	private RelativeLayout playLayout;
	private RelativeLayout playFriendLayout;
	private LinearLayout layoutUser;
	/** 显示用户头像的父容器 */
	private LinearLayout layoutUserTouxiang;
	private LayoutInflater inflater;
	private LinearLayout.LayoutParams avatarParams;
	/**
	 * One listener instance serves all avatar loads in this fragment, whether in the ranking strip
	 * or the feed avatar.
	 */
	private ImageLoadingListener imageListener = new FadeInDisplayListener();
	private DisplayImageOptions options;
	/** 晒晒话题容器 */
	private LinearLayout shaiShaiContainer;
	/** 随机闪电送 */
	private RelativeLayout shanDianSongLayout;
	/** 寻找玩伴头像 */
	private LinearLayout layoutPlayUserTouxiang;
	/** 大神榜 */
	private RelativeLayout superLayout;
	private RelativeLayout jianDingLayout;
	/** 总数 */
	private int totalPkNum;
	/** 本周PK人数 */
	private int pkNum;
	/**
	 * Stores the total from the ranking response; onClick passes it as the "all" extra when
	 * opening the identify screen.
	 */
	private int totalNum;
	
	private TextView tvPkNumber;
	
	/**
	 * Written when topics load and read again, at click time, by the listener on the last topic
	 * when the count is odd.
	 */
	private int topicCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_found, container, false);
		superLayout = (RelativeLayout) view.findViewById(R.id.super_layout);
		superLayout.setOnClickListener(this);
		// The god-list row is hidden only when the stored preference is exactly 1; any other value
		// leaves it visible.
		if(AppPrefs.getInstance().getDashenList()==1){
			superLayout.setVisibility(View.GONE);
		}
		jianDingLayout = (RelativeLayout) view.findViewById(R.id.jianding_layout);
		jianDingLayout.setOnClickListener(this);
		// This row is hidden unconditionally here, whatever the server returns.
		jianDingLayout.setVisibility(View.GONE);
		tvPkNumber = (TextView)view.findViewById(R.id.tv_pknumber);
		shaiShaiContainer = (LinearLayout) view
				.findViewById(R.id.shaishai_container);
		context = getActivity();
		resources = context.getResources();
		// This inflater is kept in a field because the async callbacks and onResume inflate item
		// views after onCreateView has returned.
		this.inflater = LayoutInflater.from(context);
		layoutUserTouxiang = (LinearLayout) view
				.findViewById(R.id.layout_user_touxiang);
		
		layoutPlayUserTouxiang = (LinearLayout) view.findViewById(R.id.layout_playuser_touxiang);

		titleName = (TextView) view.findViewById(R.id.title_name);
		titleName.setText(getResources().getString(R.string.found_tv));

		nearbyLayout = (RelativeLayout) view
				.findViewById(R.id.nearby_layout);
		nearbyLayout.setOnClickListener(this);
		
		shanDianSongLayout = (RelativeLayout) view
				.findViewById(R.id.shandiansong_layout);
		shanDianSongLayout.setOnClickListener(this);
		
		playFriendLayout = (RelativeLayout) view
				.findViewById(R.id.playfriend_layout);
		playFriendLayout.setOnClickListener(this);
		
		pointsLayout = (RelativeLayout) view.findViewById(R.id.points_layout);
		pointsLayout.setOnClickListener(this);

		declarationLayout = (RelativeLayout) view
				.findViewById(R.id.declaration_layout);
		declarationLayout.setOnClickListener(this);

		
		playLayout = (RelativeLayout) view.findViewById(R.id.play_layout);
		playLayout.setOnClickListener(this);
		
		layoutUser = (LinearLayout) view.findViewById(R.id.layout_user);
		
		// Avatars are 36 dp square, converted through dpToPx. The left margin is a raw 10 pixels
		// and is not converted.
		avatarParams = new LinearLayout.LayoutParams(
				OverlayWindow.dpToPx(context, 36.0F),
				OverlayWindow.dpToPx(context, 36.0F));
		avatarParams.leftMargin = 10;

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Returning true consumes any touch that no child view handles, so it does not propagate
		// past the fragment's root view.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Both loads start once for each created view; onResume refreshes only the feed avatar.
		loadWeekGameInfo();
		loadTopics();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		 // Running on every resume lets the avatar follow the preference. For example, after the
		 // play-friend row sets the feed count to 0 and the user returns, no avatar is drawn.
		 showCurrentUserAvatar();
	}
	
	public void showCurrentUserAvatar(){
		View view;
		ImageView imgAvatar;
		// The container is cleared first so that repeated resumes do not stack up duplicate
		// avatars.
		layoutPlayUserTouxiang.removeAllViews();
		// The avatar and its red dot are shown only while the stored feed count is above zero.
		if (AppPrefs.getInstance().getFeed()>0) {
			String url = AppPrefs.getInstance().getFeedNote();
			view = inflater.inflate(R.layout.view_playuser_item, null);
			imgAvatar = (ImageView) view.findViewById(R.id.img_user);
			RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.rl_hongdian);
			rl.setVisibility(View.VISIBLE);
			try {
				// With no URL the default drawable is rounded locally, with half its width as the
				// fourth argument (60 for a 120-pixel image). Otherwise the image loader fetches
				// the URL and the fade-in listener rounds the result.
				if (!TextUtils.isEmpty(url)) {
					ImageLoader.getInstance().displayImage(url, imgAvatar, options,
							imageListener);
				} else {
					Bitmap bitmap = BitmapFactory.decodeResource(resources,
							R.drawable.ic_default_avatar);
					imgAvatar.setImageBitmap(BitmapUtils.toRoundedBitmap(bitmap,
							bitmap.getWidth(), bitmap.getHeight(),
							bitmap.getWidth() / 2, true));
				}
				imgAvatar.setVisibility(View.VISIBLE);
				layoutPlayUserTouxiang.addView(view, avatarParams);
			
			} catch (Exception e) {
				// Any exception during inflation or display is shown as a toast with the
				// exception's message, and the avatar is not added.
				CommonToast.showInfo(e.getMessage());
			}
		}
		
	}

	private void loadWeekGameInfo() {
		ServerApi.getWeekRankHome(AppConfig.classId,
				new ResultListener() {
					@Override
					public void onSuccess(BaseResult ret) {
						handleSuccess((AlbumRanking) ret);
					}

					@Override
					public void onError(BaseResult result) {
						handleError((AlbumRanking) result);
					}

					@Override
					public void onFail(BaseResult result) {
						handleFail((AlbumRanking) result);
					}

					public void handleSuccess(AlbumRanking ret) {
						
						// The label is built from the current game's pknum, and the same value is
						// stored in pkNum for the god-list screen.
						tvPkNumber.setText("本周已有"+ret.getCurrentGame().getPknum()+"人开始角逐");
						totalPkNum = ret.getTotalpknum();
						totalNum = ret.getTotalnum();
						pkNum = ret.getCurrentGame().getPknum();
						if (ret != null) {
							// removeAllViews sits inside this check, so an empty ranking list
							// leaves any earlier avatars on screen.
							if (ret.getmList().size() > 0) {
								int length = ret.getmList().size();
								UserInfo2 user;
								ImageView imgAvatar;
								Bitmap bitmap;
								layoutUserTouxiang.removeAllViews();
								for (int i = 0; i < length; i++) {
									user = ret
											.getmList()
											.get(i).getUserinfo();
									imgAvatar = (ImageView) inflater.inflate(
											R.layout.view_user_item, null)
											.findViewById(R.id.img_user);
									if (!TextUtils
											.isEmpty(user.getAvatarfile())) {
										ImageLoader.getInstance().displayImage(
												user.getAvatarfile(), imgAvatar,
												options, imageListener);
									} else {
										bitmap = BitmapFactory
												.decodeResource(
														resources,
														R.drawable.ic_default_avatar);
										imgAvatar.setImageBitmap(BitmapUtils
												.toRoundedBitmap(bitmap,
														bitmap.getWidth(),
														bitmap.getHeight(),
														bitmap.getWidth() / 2,
														true));
									}
									// Every avatar shares the same avatarParams, so each gets the
									// 36 dp size and the 10-pixel left margin.
									layoutUserTouxiang.addView(imgAvatar,
											avatarParams);
								}
							}
						}
					}

					public void handleError(AlbumRanking result) {
					}

					public void handleFail(AlbumRanking result) {
					}
				});
	}

	private void loadTopics() {
		ServerApi.getAllSubjects(AppPrefs.getInstance().getUserId(),
				new ResultListener() {
					@Override
					public void onSuccess(BaseResult ret) {
						handleSuccess((TopicList) ret);
					}

					@Override
					public void onError(BaseResult result) {
						handleError((TopicList) result);
					}

					@Override
					public void onFail(BaseResult result) {
						handleFail((TopicList) result);
					}

					public void handleSuccess(TopicList ret) {
						
						topicCount = ret.getTopics().size();
						final List<Topic> topics = ret.getTopics();
						int m=0;
						// 每行两个话题
						for(int i=0;i<topicCount/2;i++){
							View view = inflater.inflate(R.layout.shaishaitopic_item, null);
							TextView tvLeft = (TextView) view.findViewById(R.id.tv_left_topic);
							tvLeft.setText(topics.get(m).getTitle());
							// m keeps changing, so each listener captures its index in a final
							// local copy. Reading m at click time would point past the row.
							final int leftIndex = m;
							view.findViewById(R.id.ll_left_topic).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									openTopic(topics.get(leftIndex).getTitle(),topics.get(leftIndex).getSid());
								}
							});
							m++;
							TextView tvRight = (TextView) view.findViewById(R.id.tv_right_topic);
							tvRight.setText(topics.get(m).getTitle());
							final int rightIndex = m;
							view.findViewById(R.id.ll_right_topic).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									openTopic(topics.get(rightIndex).getTitle(),topics.get(rightIndex).getSid());
								}
							});
							m++;
							shaiShaiContainer.addView(view);
						}
						
						// 奇数个话题时最后一行只显示左侧
						if(topicCount%2!=0){
							View view = inflater.inflate(R.layout.shaishaitopic_item, null);
							TextView tvLeft = (TextView) view.findViewById(R.id.tv_left_topic);
							tvLeft.setText(""+topics.get(topicCount-1).getTitle());
							view.findViewById(R.id.ll_right_topic).setVisibility(View.GONE);
							view.findViewById(R.id.ll_right_topic_null).setVisibility(View.VISIBLE);
							view.findViewById(R.id.viewline).setVisibility(View.GONE);
							view.findViewById(R.id.ll_left_topic).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The index is computed from the topicCount field when the
									// click happens, not captured when the row is built.
									openTopic(topics.get(topicCount-1).getTitle(),topics.get(topicCount-1).getSid());
								}
							});
							shaiShaiContainer.addView(view);
						}
					}

					public void handleError(TopicList result) {
					}

					public void handleFail(TopicList result) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playfriend_layout:
			 TCAgent.onEvent(context, "FriendFeed_explore");
			// The feed avatar is cleared and the preference reset to 0, so the next onResume draws
			// nothing until the count rises again.
			layoutPlayUserTouxiang.removeAllViews();
			AppPrefs.getInstance().setFeed(0);
			HomeActivity.doNothing();
			Intent playintent = new Intent(context,
					PlayFriendsActivity.class);
			startActivity(playintent);
			break;
		case R.id.nearby_layout:
			TCAgent.onEvent(getActivity(), "explore_near_ck");
			Intent intent = new Intent(context,
					NearGamerWebActivity.class);
			startActivity(intent);
			break;

		case R.id.play_layout:
			 TCAgent.onEvent(getActivity(), "explore_match_ck");
			AppPrefs.getInstance().setFoundPlay(false);
			((HomeActivity) getActivity()).doNothing();
			layoutUser.removeAllViews();
			Intent intent2 = new Intent(context,
					PlayTogetherActivity.class);
			startActivity(intent2);
			break;
		case R.id.shandiansong_layout:
			 TCAgent.onEvent(context, "explore_quickadd_ck");
			Intent intent3 = new Intent(context,QuicklyHeartActivity.class);
			startActivity(intent3);
			break;
		case R.id.super_layout:
			 TCAgent.onEvent(context, "GodList_explore");
			// pkNum is passed as the "all" extra; it is 0 if the ranking response has not yet
			// arrived.
			openGodList(pkNum);
			break;
		case R.id.jianding_layout:
			 TCAgent.onEvent(context, "GodIdentify_exploreF");
			 openGodIdentify(totalNum);
			break;
		case R.id.points_layout:
			 TCAgent.onEvent(getActivity(), "explore_coin_ck");
			startActivity(new Intent(context,
					IntegralActivity.class));
			break;
		case R.id.declaration_layout:
			 TCAgent.onEvent(getActivity(), "explore_slogan_ck");
			startActivity(new Intent(context,
					SongxinActivity.class));
			break;
		

		}

	}
	private void openGodList(int all){
		Intent mIntent = new Intent(context, ShiShiPaiMingActivity.class);
		mIntent.putExtra("all", all);
		startActivity(mIntent);
	}
	private void openGodIdentify(int all){
		Intent mIntent = new Intent(context, DaShenJianDingActivity.class);
		mIntent.putExtra("all", all);
		startActivity(mIntent);
	}
	
	private void openTopic(String title,int sid){
		// The topic id reaches the target activity through its static field, while the title
		// travels as an extra. That screen must read the extra under the same key, spelled
		// "titile".
		ShaiShaiTopicActivity.topicId = sid;
		Intent intent3 = new Intent(context,ShaiShaiTopicActivity.class);
		intent3.putExtra("titile", title);
		startActivity(intent3);
	}

	/**
	 * Rounds each loaded bitmap with half its width as the fourth argument and sets it on the
	 * view. It fades the image in only the first time a URI is displayed. The static synchronized
	 * list is shared by every instance for the life of the process and gains one entry per
	 * distinct URI.
	 */
	private static class FadeInDisplayListener extends SimpleImageLoadingListener {

		private static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;

				loadedImage = BitmapUtils.toRoundedBitmap(loadedImage,
						loadedImage.getWidth(), loadedImage.getHeight(),
						loadedImage.getWidth() / 2, true);
				imageView.setImageBitmap(loadedImage);
				// contains on the linked list scans every URI seen so far, so the check gets
				// slower as more distinct avatars load.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
}
