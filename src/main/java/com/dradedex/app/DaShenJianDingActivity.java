/*
 * Runs a one-at-a-time review screen for albums of the game whose id is in AppConfig.classId. Each
 * album fetched through ServerApi becomes an inflated item view, and only the head of itemViews is
 * shown in contentLayout. Pass and ignore both send a server request, animate the head view away
 * and drop the heads of pendingAlbums and itemViews together. When that queue runs empty, the next
 * page is fetched from lastDateLine. A game chooser popup, built from the server's running events,
 * changes AppConfig.classId and reloads, and a guide popup is shown on resume until a preference
 * records it.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.Album;
import com.dradedex.app.model.AlbumRanking;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.EventCategory;
import com.dradedex.app.model.EventCategoryListResult;
import com.dradedex.app.utils.BitmapUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
public class DaShenJianDingActivity extends BaseActivity implements OnClickListener {
	/**
	 * Batch used to fill the item views, replaced whole by each successful page load and read by
	 * index while inflating, so index i matches the i-th item view built.
	 */
	private LinkedList<Album> albums = new LinkedList<Album>();
	/**
	 * Albums still awaiting a decision. Its head is the album whose view heads itemViews, and both
	 * lists lose their head together on pass or ignore.
	 */
	private LinkedList<Album> pendingAlbums = new LinkedList<Album>();
	private LinkedList<View> itemViews = new LinkedList<View>();// 图文item的View列表
	/**
	 * Check-mark views of the chooser rows, in the same order as doingGames, so index i in either
	 * list refers to the same game.
	 */
	private LinkedList<ImageView> chooseIcons = new LinkedList<ImageView>();// 游戏选择窗口要用到

	/**
	 * Filled from the category response with only entries whose isdoing is 1, and the chooser rows
	 * are built from it in order.
	 */
	List<EventCategory> doingGames = new LinkedList<EventCategory>();// 正在进行的游戏

	private TextView titleText;
	private TextView tipText;
	private RelativeLayout shishiLayout;
	private Button throughButton;
	private Button ignoreButton;
	private LinearLayout contentLayout;

	private Button returnButton;
	private TextView switchGameText;

	private ImageView gameIconView;
	private TextView matchNameText;
	private TextView endDateText;

	private RelativeLayout firstPopupLayout;
	private RelativeLayout secondPopupLayout;
	private PopupWindow firstPopup;
	private PopupWindow secondPopup;

	private PopupWindow gamePopup;// 游戏选择窗口
	private RelativeLayout topLayout;// 弹出窗口的锚，也就是layout_top_include控件

	private Resources resources;
	private Context context;

	/**
	 * dateLine of the last album in the latest non-empty batch, passed to loadMoreAlbums as the
	 * paging cursor once the queue runs out.
	 */
	private int lastDateLine;
	/**
	 * Counts ignores and accepted passes made on this screen, and is sent to the ranking screen as
	 * the jiandingNum extra.
	 */
	private int identifyCount;
	private int firstClassId;


	/**
	 * 图文通过后，执行动画及移除操作
	 */
	private Handler albumHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {

			}
			if (msg.arg1 == 1) {// 图文通过后,画面要有向上移出的动画。

				// Slides the head item 2000 pixels upward over one second. Because fillAfter is
				// false, the view does not keep the end position after the animation.
				TranslateAnimation translate = new TranslateAnimation(0, 0, 0,
						-2000);
				translate.setDuration(1000);
				translate.setFillAfter(false);
				itemViews.get(0).startAnimation(translate);

				// Head album and head view are removed together so the two queues stay aligned.
				pendingAlbums.remove(0);

				// 通过之后，要去掉第一个图文
				contentLayout.removeAllViews();
				itemViews.remove(0);
				if (itemViews.size() > 0) {// 要判断一下，如果图文列表没有了，则去掉布局中的图文的View。

					ignoreButton.setClickable(true);
					throughButton.setClickable(true);

					contentLayout.addView(itemViews.get(0));
				} else {
					// 如果图文列表没有图文了，要按钮不能点，并从网络再去拿新的图文。

					ignoreButton.setClickable(false);
					throughButton.setClickable(false);

					// Asks for the page after the current batch. The buttons stay disabled until
					// that request returns a non-empty batch.
					loadMoreAlbums(lastDateLine);

				}

			}
		}
	};

	/**
	 * 显示新手指南弹出窗口并记录已显示
	 */
	private Handler popupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Message 3 is posted from onResume. firstPopup was already built in onCreate, so it
			// can be anchored below the top bar here.
			if (msg.arg1 == 3) {
				firstPopup.showAsDropDown(topLayout);

				// 弹出窗口显示后，修改状态，确保只弹一次。
				AppPrefs.getInstance().setIfShowPopup(true);
			}

			// Records the guide as shown without displaying it.
			if (msg.arg1 == 4) {
				// 修改状态，确保只弹一次。
				AppPrefs.getInstance().setIfShowPopup(true);

			}
		}
	};

	/**
	 * Replaces each loaded avatar with a rounded copy whose radius argument is half the width, for
	 * example 60 for a 120-pixel-wide image. A null bitmap leaves whatever the loader already set.
	 */
	private static class CircleAvatarLoadListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				((ImageView) view).setImageBitmap(BitmapUtils.toRoundedBitmap(
						loadedImage, loadedImage.getWidth(),
						loadedImage.getHeight(), loadedImage.getWidth() / 2,
						true));
			}
		}

	}

	/**
	 * Shared by every remote avatar load in both page loaders.
	 */
	private ImageLoadingListener imageLoadListener = new CircleAvatarLoadListener();


	/**
	 * Placeholders for loading, empty-URI and failed loads, with memory and disk caching. It is
	 * used only for avatars, not for album pictures or game icons.
	 */
	DisplayImageOptions displayOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// requestWindowFeature above has to run before setContentView, because the platform
		// rejects window features requested after content is set.
		setContentView(R.layout.activity_dashenjianding);

		context =this;
		resources = context.getResources();
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						R.drawable.ic_default_avatar)
				.showImageForEmptyUri(
						R.drawable.ic_empty)
				.showImageOnFail(R.drawable
						.ic_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(false).build();

		// Views are looked up first because every later step and network callback writes to them.
		// Both guide popups are built here so they exist before onResume posts the show message.
		// The chooser and the album list load asynchronously, so their callbacks may arrive in
		// either order.
		initViews();
		showGameChooser();
		initFirstPopup();
		initSecondPopup();

		loadCurrentAlbums();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Until the preference is set, the guide is posted on every resume. The 100 ms delay lets
		// the window be up before a popup is anchored to topLayout.
		if (AppPrefs.getInstance().getIfShowPopup() != true) {
			Message msg = Message.obtain();
			msg.arg1 = 3;
			popupHandler.sendMessageDelayed(msg, 100);
		}
	}

	/**
	 * Binds layout views to fields and routes their clicks to this activity's onClick.
	 */
	private void initViews() {
		titleText = (TextView) this.findViewById(R.id.title_name);
		titleText.setOnClickListener(this);

		tipText = (TextView) this.findViewById(R.id.tv_tishi);

		shishiLayout = (RelativeLayout) findViewById(R.id.rl_shishi);
		shishiLayout.setOnClickListener(this);
		throughButton = (Button) findViewById(R.id.btn_through);
		throughButton.setOnClickListener(this);
		// Both decision buttons start unclickable and are enabled only when a batch puts an item
		// view on screen.
		throughButton.setClickable(false);

		ignoreButton = (Button) findViewById(R.id.btn_ignore);
		ignoreButton.setOnClickListener(this);
		ignoreButton.setClickable(false);

		contentLayout = (LinearLayout) findViewById(R.id.ll_tuwenitem_content);
		contentLayout.setOnClickListener(this);

		returnButton = (Button) findViewById(R.id.btn_return);
		returnButton.setOnClickListener(this);
		switchGameText = (TextView) findViewById(R.id.tv_qiehuangame);
		switchGameText.setOnClickListener(this);

		topLayout = (RelativeLayout) findViewById(R.id.layout_top_include);
		gameIconView = (ImageView) findViewById(R.id.iv_icongame);
		matchNameText = (TextView) findViewById(R.id.tv_saiji);
		endDateText = (TextView) findViewById(R.id.tv_enddateline);

	}

	/**
	 * Loads the first page for the selected game, fills the header from the response's current
	 * game and replaces the whole queue. It is called from onCreate and again after each chooser
	 * selection.
	 */
	private void loadCurrentAlbums() {
		// The first page is requested with dateLine 0; later pages pass the stored cursor.
		// AppConfig.classId holds the selected game's cid, so the list follows the game picked
		// in the chooser.
		ServerApi.getAlbumsByClassId(AppConfig.classId, "yes", 0,
				new ResultListener<AlbumRanking>() {

					@Override
					public void onError(AlbumRanking result) {

					}

					@Override
					public void onSuccess(AlbumRanking data) {
						// Header fields come from the response's current game even when its album
						// list is empty.
						ImageLoader
								.getInstance()
								.displayImage("http://app.imagehost.example/home/"
										+ data.getCurrentGame().getPic(),
										gameIconView);
						matchNameText.setText(data.getCurrentGame()
								.getClassname());
						titleText.setText(data.getCurrentGame().getClassname());
						endDateText.setText(data.getCurrentGame()
								.getActivitystopmsg());
						// An empty first page only shows the tip text, leaving the queue, views
						// and buttons as they were.
						if (data.getmList().size() > 0) {
							tipText.setVisibility(View.GONE);
							albums = data.getmList();
							pendingAlbums = data.getmList();
							// Cursor for the next page is the last album's dateLine. For example,
							// a batch ending with dateLine 1500 makes the next request pass 1500.
							lastDateLine = data.getmList()
									.get(data.getmList().size() - 1)
									.getDateLine();

							firstClassId = data.getmList().get(0).getClassid();

							// ==========================把获取的图文加入到itemView列表中。
							itemViews = new LinkedList<View>();

							// One item view per album, in list order, so itemViews.get(i) shows
							// albums.get(i).
							for (int i = 0; i < data.getmList().size(); i++) {
								// 获取到图文item的View，后面将数据加入其中。
								View itemView = LayoutInflater.from(context)
										.inflate(R.layout.dashenjiandingtuwen_item, null);

								TextView tuwenDecripeText = (TextView) itemView
										.findViewById(R.id.tv_albumdecripe);
								tuwenDecripeText.setText(albums.get(i)
										.getAlbumName());

								ImageView tuWenImg = (ImageView) itemView
										.findViewById(R.id.iv_pic);
								// Shows only the album's first picture, so each album is expected
								// to carry at least one.
								ImageLoader.getInstance().displayImage(
										albums.get(i).getPicList().get(0)
												.getFilePath(), tuWenImg);

								ImageView touxiangView = (ImageView) itemView
										.findViewById(R.id.iv_touxiang);
								// 头像显示为圆形
								if (!TextUtils.isEmpty(albums.get(i)
										.getUserinfo().getAvatarfile())) {

									// Remote avatars load asynchronously and are rounded by
									// imageLoadListener when they arrive.
									ImageLoader
											.getInstance()
											.displayImage(albums.get(i).getUserinfo()
													.getAvatarfile(),
													touxiangView,
													displayOptions,
													imageLoadListener);
								} else {
									// With no avatar path, the bundled default avatar is decoded
									// and rounded here, synchronously, with a radius of half its
									// width.
									Bitmap bitmap = BitmapFactory
											.decodeResource(
													context.getResources(),
													R.drawable.ic_default_avatar);
									touxiangView.setImageBitmap(BitmapUtils
											.toRoundedBitmap(bitmap,
													bitmap.getWidth(),
													bitmap.getHeight(),
													bitmap.getWidth() / 2, true));
								}

								TextView nameText = (TextView) itemView
										.findViewById(R.id.tv_name);
								nameText.setText(albums.get(i).getUserinfo()
										.getName());

								ImageView sexView = (ImageView) itemView
										.findViewById(R.id.iv_sex);
								// Sex 0 clears the bitmap, and 1 or 2 set a background drawable.
								// Any other value leaves the layout's default.
								if (albums.get(i).getUserinfo().getSex() == 0) {
									sexView.setImageBitmap(null);
								} else if (albums.get(i).getUserinfo().getSex() == 1) {
									sexView.setBackgroundResource(R.drawable.zhuye_man);
								} else if (albums.get(i).getUserinfo().getSex() == 2) {
									sexView.setBackgroundResource(R.drawable.zhuye_woman);
								}

								itemViews.add(itemView);
							}
							// ================添加itemViews完毕
							// =============================

							contentLayout.removeAllViews();// 将列表中的第一个视图添加到contentlayout中。
							// Only the head view is attached, and the rest wait in itemViews until
							// earlier ones are passed or ignored.
							contentLayout.addView(itemViews.get(0));
							ignoreButton.setClickable(true);
							throughButton.setClickable(true);

						} else {// 没有图文时，显示提示。
							tipText.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onFail(AlbumRanking result) {

					}
				});

	}

	/**
	 * Fetches the page after dateLine with the flag "no" and rebuilds the queue the same way
	 * loadCurrentAlbums does, but leaves the game header untouched.
	 */
	public void loadMoreAlbums(int dateLine) {
		ServerApi
				.getAlbumsByClassId(
						AppConfig.classId,
						"no",
						dateLine,
						new ResultListener<AlbumRanking>() {
							@Override
							public void onError(AlbumRanking result) {

							}

							@Override
							public void onSuccess(AlbumRanking data) {

								if (data.getmList().size() > 0) {
									albums = data.getmList();
									pendingAlbums = data.getmList();
									lastDateLine = data.getmList()
											.get(data.getmList().size() - 1)
											.getDateLine();
									firstClassId = data.getmList().get(0)
											.getClassid();

									// ==========================把获取的图文加入到itemView列表中。
									itemViews = new LinkedList<View>();

									for (int i = 0; i < data.getmList().size(); i++) {
										// 获取到图文item的View，后面将数据加入其中。
										View itemView = LayoutInflater.from(
												context).inflate(
												R.layout.dashenjiandingtuwen_item,
												null);

										TextView tuwenDecripeText = (TextView) itemView
												.findViewById(R.id.tv_albumdecripe);
										tuwenDecripeText.setText(albums.get(i)
												.getAlbumName());

										ImageView tuWenImg = (ImageView) itemView
												.findViewById(R.id.iv_pic);
										ImageLoader.getInstance().displayImage(
												albums.get(i).getPicList()
														.get(0).getFilePath(),
														tuWenImg);

										ImageView touxiangView = (ImageView) itemView
												.findViewById(R.id.iv_touxiang);
										// 头像显示为圆形
										if (!TextUtils.isEmpty(albums.get(i)
												.getUserinfo().getAvatarfile())) {

											ImageLoader
													.getInstance()
													.displayImage(albums.get(i)
															.getUserinfo()
															.getAvatarfile(),
															touxiangView,
															displayOptions,
															imageLoadListener);
										} else {
											Bitmap bitmap = BitmapFactory
													.decodeResource(
															context.getResources(),
															R.drawable.ic_default_avatar);
											touxiangView.setImageBitmap(BitmapUtils
													.toRoundedBitmap(
															bitmap,
															bitmap.getWidth(),
															bitmap.getHeight(),
															bitmap.getWidth() / 2,
															true));
										}

										TextView nameText = (TextView) itemView
												.findViewById(R.id.tv_name);
										nameText.setText(albums.get(i)
												.getUserinfo().getName());

										ImageView sexView = (ImageView) itemView
												.findViewById(R.id.iv_sex);
										if (albums.get(i).getUserinfo()
												.getSex() == 0) {
											sexView.setImageBitmap(null);
										} else if (albums.get(i).getUserinfo()
												.getSex() == 1) {
											sexView.setBackgroundResource(R.drawable.zhuye_man);
										} else if (albums.get(i).getUserinfo()
												.getSex() == 2) {
											sexView.setBackgroundResource(R.drawable.zhuye_woman);
										}

										itemViews.add(itemView);
									}
									// ================添加itemViews完毕
									// =============================

									contentLayout.removeAllViews();// 将列表中的第一个视图添加到contentlayout中。
									contentLayout.addView(itemViews.get(0));
									ignoreButton.setClickable(true);
									throughButton.setClickable(true);

								} else {
									// The caller already disabled both buttons, so after an empty
									// page the screen offers no decisions until a later load fills
									// the queue.
									Toast.makeText(context, "没有更多了，去冲个榜吧" ,
											Toast.LENGTH_LONG).show();

								}

							}

							@Override
							public void onFail(AlbumRanking result) {

							}
						});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the game chooser if it is open and otherwise leaves the screen. The event is
		// consumed either way.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

			if (gamePopup == null || gamePopup.isShowing() == false) {
				finish();
			} else {
				gamePopup.dismiss();
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			// Return behaves like back: an open chooser is dismissed first.
			if (gamePopup != null && gamePopup.isShowing() == true) {
				gamePopup.dismiss();
			} else {
				finish();
			}
			break;
		case R.id.tv_qiehuangame:// 达人建鼎中的切换游戏

			// Records an analytics event, then opens the ranking screen with the current review
			// count.
			TCAgent.onEvent(context, "LiveList_GodIdentify");

			openShiShiRanking();
			break;

		case R.id.rl_shishi:

			TCAgent.onEvent(context, "GodSprint_GodIdentify");

			// Same intent as openPhotoSelect: the multi-picture picker with the flag set to true.
			Intent showInent = new Intent(context, SelectMultiPicActivity.class);
			showInent.putExtra("SHISHIPAIMINGACTIVITY_FLAG", true);
			startActivity(showInent);
			break;

		case R.id.ll_tuwenitem_content:// 此处需要将图片的大图显示出来
			// Opens the head album's first picture and name in the full-size viewer. Nothing
			// happens when the queue is empty.
			if (pendingAlbums.size() > 0) {
				String pic = pendingAlbums.get(0).getPicList().get(0)
						.getFilePath();
				String decripePic = pendingAlbums.get(0).getAlbumName();
				Intent intent = new Intent(context, ShowDaShenBigPicActivity.class);
				intent.putExtra("picPath", pic);
				intent.putExtra("picDiscripe", decripePic);
				startActivity(intent);
			}
			break;
		case R.id.btn_ignore:

			TCAgent.onEvent(context, "GodLose_GodIdentify");
			// Counted before any server reply. The ignore request is sent without waiting for its
			// result or acting on it.
			identifyCount++;
			Message msg = Message.obtain();
			msg.arg1 = 0;
			albumHandler.sendMessage(msg);
			if (itemViews.size() > 0) {
				ServerApi.ignoreAlbum(pendingAlbums.get(0).getAlbumId(),
						new ResultListener<BaseResult>() {

							@Override
							public void onError(BaseResult result) {
							}

							@Override
							public void onSuccess(BaseResult data) {
							}

							@Override
							public void onFail(BaseResult result) {

							}
						});

				// Slides the head item 5000 pixels left in half a second and removes it at once,
				// with no handler delay as in the pass path.
				TranslateAnimation translate = new TranslateAnimation(0, -5000,
						0, 0);
				translate.setDuration(500);
				translate.setFillAfter(false);
				itemViews.get(0).startAnimation(translate);

				contentLayout.removeAllViews();
				// Head album and head view are dropped together, keeping the queues aligned.
				pendingAlbums.remove(0);
				itemViews.remove(0);
				if (itemViews.size() > 0) {// 要判断一下，如果图文列表没有了，则去掉布局中的图文的View。
					ignoreButton.setClickable(true);
					throughButton.setClickable(true);

					contentLayout.addView(itemViews.get(0));
				} else {
					// 如果图文列表没有图文了，要按钮不能点，并从网络再去拿新的图文。
					ignoreButton.setClickable(false);
					throughButton.setClickable(false);

					loadMoreAlbums(lastDateLine);

				}
			} else {
				// 如果图文列表没有图文了，要按钮不能点。
				ignoreButton.setClickable(false);
				throughButton.setClickable(false);
			}
			break;
		case R.id.btn_through:// 通过时，显示“键”字的放大动画，并用Handler延后移除图文。

			TCAgent.onEvent(context, "GodPass_GodIdentify");

			// Reads the head album directly and relies on the button being clickable only while
			// the queue has a head.
			ServerApi.passAlbum(AppConfig.classId,
					pendingAlbums.get(0).getAlbumId(),
					new ResultListener<BaseResult>() {

						@Override
						public void onError(BaseResult data) {
							// An error shows the returned message and leaves the item on screen
							// with the buttons unchanged.
							CommonToast.showInfoShort(data.errmsg);

						}

						@Override
						public void onSuccess(BaseResult data) {
							// Counted only once the server accepts the pass.
							identifyCount++;

							if (itemViews.size() > 0) {

								ImageView pia = (ImageView) itemViews.get(0)
										.findViewById(R.id.iv_pia);

								// The stamp shrinks from 1.4 times to normal size around its
								// centre (relative pivot 0.5, 0.5) in 200 ms, then stays visible.
								ScaleAnimation animation = new ScaleAnimation(
										(float) 1.4, (float) 1, (float) 1.4,
										(float) 1, (float) 0.5, (float) 0.5);
								animation.setDuration(200);// 0.2秒的动画
								pia.startAnimation(animation);// 执行动画
								pia.setVisibility(View.VISIBLE);// 使“键”可见

								// Removal waits 500 ms so the stamp animation can finish first.
								// The arg1 value 1 makes albumHandler slide the view up and
								// advance the queue.
								Message msg = Message.obtain();
								msg.arg1 = 1;
								albumHandler.sendMessageDelayed(msg, 500);

								// Both buttons stay off during the delay, so a second click cannot
								// act on the same head album.
								ignoreButton.setClickable(false);
								throughButton.setClickable(false);

							} else {

								ignoreButton.setClickable(false);
								throughButton.setClickable(false);

							}

						}

						@Override
						public void onFail(BaseResult result) {

							CommonToast.showInfoShort(result.errmsg);

						}
					});

			break;

		case R.id.title_name:// 点击标题打开游戏选择窗口
			// The chooser exists only after listEventCategories has returned. Before then, a title
			// click does nothing.
			if (gamePopup != null && gamePopup.isShowing() == false) {
				gamePopup.showAsDropDown(topLayout);
			}
			break;

		// ok_first and ok_two belong to the guide popups' layouts, whose click listener is this
		// activity.
		case R.id.ok_first:
			firstPopup.dismiss();
			break;

		case R.id.ok_two:
			secondPopup.dismiss();
			// Dismissing the second tip leads straight to the multi-picture picker.
			openPhotoSelect();
			break;
		}
	}

	/**
	 * 打开多图选择页面
	 */
	private void openPhotoSelect() {

		Intent showInent = new Intent(context, SelectMultiPicActivity.class);
		showInent.putExtra("SHISHIPAIMINGACTIVITY_FLAG", true);
		startActivity(showInent);

	}

	/**
	 * 进入时事排名页面
	 */
	private void openShiShiRanking() {

		// Passes how many albums were passed or ignored on this screen.
		Intent showInent = new Intent(context, ShiShiPaiMingActivity.class);
		showInent.putExtra("jiandingNum", identifyCount);
		startActivity(showInent);

	}

	/***
	 * 加载正在进行的游戏，并构建游戏选择窗口。
	 */
	private void showGameChooser() {
		// Builds the chooser only when the category response arrives, so gamePopup stays null
		// until then.
		ServerApi
				.listEventCategories(new ResultListener<EventCategoryListResult>() {
					@Override
					public void onError(EventCategoryListResult result) {
					}

					@Override
					public void onSuccess(EventCategoryListResult result) {

						LinkedList<EventCategory> gameData = result.getDoings();

						// Keeps only entries whose isdoing is 1, appending to doingGames without
						// clearing it.
						for (int i = 0; i < gameData.size(); i++) {
							if (gameData.get(i).getIsdoing() == 1) {
								doingGames.add(gameData.get(i));
							}
						}

						View gameChoose = LayoutInflater.from(context).inflate(
								R.layout.dashenjiandinggamexuanzepopupwidow,
								null);
						LinearLayout gameChooseContainer = (LinearLayout) gameChoose
								.findViewById(R.id.ll_container);

						LayoutInflater inflater = LayoutInflater
								.from(context);

						for (int i = 0; i < doingGames.size(); i++) {

							View gameChooseItem = inflater.inflate(
									R.layout.mroegamechoose_item, null);
							final ImageView gameChooseIcon = (ImageView) gameChooseItem
									.findViewById(R.id.iv_gameicon);

							ImageLoader.getInstance().displayImage(doingGames.get(i).getcPic(),
									gameChooseIcon);

							TextView gameChooseText = (TextView) gameChooseItem
									.findViewById(R.id.tv_gamecontent);
							gameChooseText.setText(doingGames.get(i).getcName());

							final ImageView gameIconChoose = (ImageView) gameChooseItem
									.findViewById(R.id.iv_gameicon_choose);

							// 将每个选择项的选择钩添加到表中，以便在点击某个选择项时，另外的选择项选择钩自动消失。
							chooseIcons.add(gameIconChoose);

							// 进入到游戏选择界面时，当前游戏选项后或有钩，此语句为其设置。
							if (doingGames.get(i).getCid() == AppConfig.classId) {
								gameIconChoose.setVisibility(View.VISIBLE);
							}

							// Captured per row so the listener knows which game the row stands
							// for.
							final int position = i;
							gameChooseItem
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// 当选择了某一项后，其它项的“钩”要消失
											for (int i = 0; i < chooseIcons
													.size(); i++) {
												// The loop shows the chosen row's mark and hides
												// every other one. Setting the game, reloading and
												// dismissing run once, on the matching index.
												if (position == i) {
													chooseIcons.get(i)
															.setVisibility(
																	View.VISIBLE);
													// 当选择了某一项时，重设当前游戏ID
													AppConfig.classId = doingGames
															.get(position)
															.getCid();

													// 在此处重新加载数据
													loadCurrentAlbums();

													gamePopup.dismiss();

												} else {
													chooseIcons.get(i)
															.setVisibility(
																	View.GONE);
												}
											}
										}
									});

							gameChooseContainer.addView(gameChooseItem);

						}
						// 在末尾再添加一个条目
						View gameChooseItem = inflater.inflate(
								R.layout.mroegamechoose_item, null);
						// The trailing row is added without text, icon or click listener.
						gameChooseContainer.addView(gameChooseItem);

						// Full-screen, focusable popup over a translucent background, shown below
						// topLayout when the title is clicked.
						gamePopup = new PopupWindow(gameChoose,
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT, true);
						gamePopup.setBackgroundDrawable(resources
								.getDrawable(R.color.light_transparent));
						gamePopup.setOutsideTouchable(true);

					}

					@Override
					public void onFail(EventCategoryListResult result) {

					}
				});

	}

	/**
	 * 初始化新手指南窗口
	 */
	private void initFirstPopup() {
		// Outside touches do not dismiss this guide. Only a click on ok_first closes it, through
		// onClick.
		View guideView = LayoutInflater.from(context).inflate(
				R.layout.dashenjiandingpopupbuju, null);
		firstPopupLayout = (RelativeLayout) guideView
				.findViewById(R.id.ok_first);
		firstPopupLayout.setOnClickListener(this);
		firstPopup = new PopupWindow(guideView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		firstPopup.setBackgroundDrawable(resources
				.getDrawable(R.color.light_transparent));
		firstPopup.setOutsideTouchable(false);
	}

	/**
	 * 初始化晒图操作提示窗口
	 */
	private void initSecondPopup() {
		// Built the same way as the first guide, and dismissed by ok_two, whose click then opens
		// the picture picker.
		View tipView = LayoutInflater.from(context).inflate(
				R.layout.dashenjiandingpopuptwo, null);
		secondPopupLayout = (RelativeLayout) tipView
				.findViewById(R.id.ok_two);
		secondPopupLayout.setOnClickListener(this);
		secondPopup = new PopupWindow(tipView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		secondPopup.setBackgroundDrawable(resources
				.getDrawable(R.color.light_transparent));
		secondPopup.setOutsideTouchable(false);
	}

}
