/*
 * Lists nearby users in a pull-to-refresh list fetched by ServerApi.getNearUsers with the current
 * gender and game filters, while a location client builds the device position into a query string
 * kept in AppPrefs and AppConfig.locationQuery. onCreate starts location first, then builds the
 * list, which sends the first-page request with "yes" and offset 0. Pulling down restarts location
 * and reloads the first page; pulling up restarts location and asks for the page after the last
 * item's distance, appending it. The filter popup changes genderFilter and gameFilter at once, and
 * its confirm button refetches.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dradedex.app.adapter.NearPageAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.FeedUser;
import com.dradedex.app.model.HomePageData;
import com.dradedex.app.utils.NetworkUtils;
import com.dradedex.app.view.NearPageItemView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.LinkedList;

@SuppressLint("ResourceAsColor")
public class NearGamerWebActivity extends BaseActivity {

	/**
	 * Each instance of this activity holds its own list view and adapter, set in its onCreate.
	 */
	private PullToRefreshListView refreshListView;
	/**
	 * Backing list for the adapter built in showGamers and fetchGamers; loadGamers replaces it
	 * with a new empty list on every call, and item clicks index into it.
	 */
	private LinkedList<FeedUser> gamers;
	/**
	 * Null until the first successful load, so the pull-up branch only ends the refresh while it
	 * is missing.
	 */
	private NearPageAdapter gamerAdapter;
	private ListView listView;
	private Context context;
	private LayoutInflater inflater;
	private Resources resources;
	private NearPageItemView tempShowView;
	private RelativeLayout topLayout;

	private Animation translateUpAnim;
	private Animation translateDownAnim;

	private TextView titleView;
	private Button filterButton;
	private PopupWindow filterPopup;

	private RelativeLayout lbsTipLayout;

	private Button genderAnyButton;
	private Button genderWomanButton;
	private Button genderManButton;

	private Button gameAllButton;
	private Button gameSameButton;

	private Button confirmButton;
	/**
	 * Replaced by every startLocation call, and set to null once a good fix stops it or the
	 * activity is destroyed.
	 */
	private LocationClient locationClient = null;

	// 1: 男 2: 女
	private int genderFilter = 0;
	/**
	 * Like genderFilter, where 0 means any gender, 0 here is the all-games option and 1 the recent
	 * option; both are sent with every getNearUsers request.
	 */
	private int gameFilter = 0;
	/**
	 * True means the location-off event has not been sent since the last pull; the location
	 * callback sends it once and clears the flag, and each pull sets it back to true.
	 */
	private boolean lbsOffReported = true;

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because the platform refuses
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.near_gamer_layout);

		context = this;
		resources = context.getResources();
		inflater = LayoutInflater.from(context);
		startLocation();
		initViews();
		// The popup is built before initTitleBar so the filter button's click handler finds
		// filterPopup already set.
		initFilterPopup();
		initAnimations();
		initTitleBar();
		
	}
	/**
	 * 定位
	 */
	private void startLocation() {
		// Each call stops the previous client, builds a new one and replaces the field; every
		// pull calls this again.
		if (locationClient != null && locationClient.isStarted()) {
			// Stopping the old client first keeps only one client delivering fixes at a time.
			locationClient.stop();
		}
		locationClient = new LocationClient(this);
		// Captured so the callback stops the client that delivered the fix, even after a later
		// startLocation has put a new client in the field.
		final LocationClient client = locationClient;
		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		// Because a scan span is set, fixes keep arriving at this interval until the callback or
		// onDestroy stops the client.
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		locationClient.setLocOption(option);

		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {

					// StringBuffer appends a null getter result as the text null, so a fix without
					// an address still yields a full query string.
					StringBuffer sb = new StringBuffer(256);
					sb.append("&loctype=");
					sb.append(location.getLocType());
					sb.append("&lat=");
					sb.append(location.getLatitude());
					sb.append("&lng=");
					sb.append(location.getLongitude());
					sb.append("&radius=");
					sb.append(location.getRadius());
					sb.append("&province=");
					sb.append(location.getProvince());
					sb.append("&city=");
					sb.append(location.getCity());
					sb.append("&citycode=");
					sb.append(location.getCityCode());
					sb.append("&district=");
					sb.append(location.getDistrict());
					sb.append("&street=");
					sb.append(location.getStreet());

					sb.append("&addr=");

					sb.append(location.getAddrStr());
					// Only a fix where neither coordinate is exactly 0 is saved to AppPrefs; a 0,0
					// result leaves the last saved string in place.
					if ((location.getLatitude() != 0)
							&& (location.getLongitude() != 0)) {
						AppPrefs.getInstance().setLocation(sb.toString());
					}
					// Counted as location unavailable when either coordinate is below 2.0 or
					// equals Double.MIN_VALUE; for example latitude 0.0 shows the tip and sends
					// explore_near_lbsoff once per pull, while 31.2, 121.5 hides the tip.
					if ((location.getLatitude() < 2.0)
							|| (location.getLongitude() < 2.0)
							|| (location.getLatitude() == Double.MIN_VALUE)
							|| (location.getLongitude() == Double.MIN_VALUE)) {
						if (lbsOffReported) {
							lbsOffReported = false;
							TCAgent.onEvent(context,
									"explore_near_lbsoff");
						}
						lbsTipLayout.setVisibility(View.VISIBLE);
					} else {
						lbsTipLayout.setVisibility(View.GONE);
					}
					// Unlike the AppPrefs copy, AppConfig.locationQuery is overwritten by every
					// non-null fix, even one counted as unavailable.
					AppConfig.locationQuery = sb.toString();
					// Only a fix with both coordinates above 10 ends tracking; for example 5.0,
					// 5.0 hides the tip but the client keeps polling every 5000 ms.
					if (location.getLatitude() > 10
							&& location.getLongitude() > 10) {
						if (client.isStarted()) {
							client.stop();
							// The field is cleared only if no newer startLocation has replaced it,
							// so a fresh client is not dropped.
							if (locationClient == client) {
								locationClient = null;
							}
						}
					}
					Log.d("zhangsan", "  location-->" + sb.toString());
				}
			}

			@Override
			public void onConnectHotSpotMessage(String wifiName, int stateCode) {
			}
		});

		locationClient.start();
		if (locationClient != null) {
			// Asks for a fix right away instead of waiting for the first periodic one.
			locationClient.requestLocation();
			
		} else {
			Log.d("LocSDK4", "locClient is null or not started");
		}
	}

	@Override
	protected void onResume() {
		// TCAgent.onResume and onPause bracket the time the screen is visible for analytics.
		TCAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a still-running client so fixes stop arriving once the activity is gone.
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
			locationClient = null;
		}
	}

	private void initViews() {

		topLayout = (RelativeLayout) findViewById(R.id.layout_top_include);
		tempShowView = (NearPageItemView) findViewById(R.id.layout_temp_show);
		lbsTipLayout = (RelativeLayout) findViewById(R.id.rrl_tishi);

		refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		refreshListView.setOnItemClickListener(createItemClickListener());
		// BOTH turns on the pull-down header, which reloads, and the pull-up footer, which loads
		// the next page.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(context,
								System.currentTimeMillis(),
								DateUtils.FORMAT_ABBREV_ALL
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_SHOW_TIME);
						// 更新上次刷新时间的label
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// isHeaderShown tells a pull-down apart from a pull-up, which
						// isFooterShown detects below.
						if (refreshListView.isHeaderShown()) {
							// 执行刷新任务
							// 下拉刷新
							TCAgent.onEvent(context,
									"explore_near_load");
							// Each pull-down re-arms the one-time location-off event and restarts
							// location.
							lbsOffReported = true;
							startLocation();
							ServerApi.getNearUsers("yes", 0, genderFilter,
									gameFilter, new ResultListener() {

										@Override
										public void onError(BaseResult result) {
											handleError((HomePageData) result);
										}

										@Override
										public void onFail(BaseResult result) {
											handleFail((HomePageData) result);
										}

										@Override
										public void onSuccess(BaseResult result) {
											handleSuccess((HomePageData) result);
										}

										public void handleSuccess(
												HomePageData result) {
											TCAgent.onEvent(
													context,
													"explore_near_loadok");
											 // The list in this response is not used; loadGamers
											 // sends another first-page request, and its
											 // showGamers rebuilds the adapter and ends the
											 // refresh.
											 loadGamers();

										}

										public void handleError(
												HomePageData result) {
											TCAgent.onEvent(
													context,
													"explore_near_loadf");
											// Error and failure only end the refresh, leaving the
											// shown list as it was.
											refreshListView.onRefreshComplete();
										}

										public void handleFail(
												HomePageData result) {
											TCAgent.onEvent(
													context,
													"explore_near_loadf");
											refreshListView.onRefreshComplete();
										}

									});
						} else if (refreshListView.isFooterShown()) {
							// 上拉加载
							lbsOffReported = true;
							startLocation();
							// Paging needs a last item because its distance is the cursor for the
							// next request; with no adapter or no last item the pull-up just ends.
							if (gamerAdapter != null
									&& gamerAdapter.getLastItem() != null) {
								// "no" with the last item's distance asks for the users after it;
								// if the last item's distance is 850, 850 is sent along with the
								// current filters.
								ServerApi.getNearUsers("no",
										gamerAdapter.getLastItem()
												.getDistance(), genderFilter,
										gameFilter, new ResultListener() {

											@Override
											public void onError(BaseResult result) {
												handleError((HomePageData) result);
											}

											@Override
											public void onFail(BaseResult result) {
												handleFail((HomePageData) result);
											}

											@Override
											public void onSuccess(BaseResult result) {
												handleSuccess((HomePageData) result);
											}

											public void handleSuccess(
													HomePageData result) {
												TCAgent.onEvent(
														context,
														"explore_near_more");
												// New users go to the adapter through appendItems
												// rather than into gamers directly.
												gamerAdapter
														.appendItems(result
																.getUserList());
												refreshListView
														.onRefreshComplete();
											}

											public void handleError(
													HomePageData result) {
												refreshListView.onRefreshComplete();
											}

											public void handleFail(
													HomePageData result) {
												refreshListView.onRefreshComplete();
											}

										});
							} else {
								refreshListView.onRefreshComplete();
							}
						}
					}
				});

		refreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					// Left empty, so more users load only on an explicit pull-up.
					@Override
					public void onLastItemVisible() {

					}
				});

		listView = refreshListView.getRefreshableView();
		registerForContextMenu(listView);
		// First load of the screen, with both filters still at their default 0.
		loadGamers();
		// getLoadingLayoutProxy(false, true) targets only the footer, so these labels apply to the
		// pull-up gesture.
		refreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉刷新");
		refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"释放立即刷新");
		refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"加载中...");
	}

	private void loadGamers() {
		// Until showGamers fills this new list, item clicks find it empty and the size check
		// ignores them.
		gamers = new LinkedList<FeedUser>();
		// Without a network no request is sent, so the list view keeps whatever adapter it already
		// had.
		if (NetworkUtils.isNetworkAvailable(context)) {
			ServerApi.getNearUsers("yes", 0, genderFilter, gameFilter,
					new ResultListener() {

						@Override
						public void onError(BaseResult result) {
							handleError((HomePageData) result);
						}

						@Override
						public void onFail(BaseResult result) {
							handleFail((HomePageData) result);
						}

						@Override
						public void onSuccess(BaseResult result) {
							handleSuccess((HomePageData) result);
						}

						public void handleSuccess(HomePageData result) {
							showGamers(result);
						}

						// Failures only stop the refresh indicator; the old adapter stays bound.
						public void handleError(HomePageData result) {
							refreshListView.onRefreshComplete();
						}

						public void handleFail(HomePageData result) {
							refreshListView.onRefreshComplete();
						}
					});

		}
	}

	private void initAnimations() {
		translateUpAnim = AnimationUtils.loadAnimation(context,
				R.anim.translate_up);
		// With fill-after off the views snap back to their layout positions once the animations
		// finish.
		translateUpAnim.setFillAfter(false);
		translateUpAnim.setInterpolator(new LinearInterpolator());
		translateUpAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Starting the translate-up animation also slides the list down; when it ends the
				// temporary view is hidden, the list's animation cleared, edit mode turned off and
				// the list scrolled to the top, which needs gamerAdapter set by then.
				refreshListView.startAnimation(translateDownAnim);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tempShowView.setVisibility(View.INVISIBLE);
				refreshListView.clearAnimation();

				gamerAdapter.setEditMode(false);
				refreshListView.getRefreshableView().setSelection(0);
			}
		});
		translateDownAnim = AnimationUtils.loadAnimation(context,
				R.anim.translate_down);
		translateDownAnim.setFillAfter(false);
		translateDownAnim.setInterpolator(new LinearInterpolator());
	}

	private AdapterView.OnItemClickListener createItemClickListener() {

		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int index, long l) {
				// Position 0 is the header row the pull-to-refresh list adds, so clicked position
				// 1 maps to gamers.get(0).
				index -= 1;
				if ((gamers != null) && (index < gamers.size())
						&& (gamers.get(index) != null)) {
					TCAgent.onEvent(context, "explore_near_uck");
					FeedUser user = gamers.get(index);
					Intent intent = new Intent(context,
							PersonInfoActivity.class);
					// Concatenating with an empty string sends uid as a String extra.
					intent.putExtra("uid", "" + user.getuId());
					intent.putExtra("userName", user.getUserName());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);

				}
			}
		};
	}

	private void showGamers(HomePageData result) {
		// Clears and refills the same list, binds a new adapter over it and ends any pull in
		// progress.
		gamers.clear();
		gamers.addAll(result.getUserList());
		gamerAdapter = new NearPageAdapter(context, gamers);
		refreshListView.getRefreshableView().setAdapter(gamerAdapter);
		refreshListView.onRefreshComplete();
	}

	@Override
	public void back(View view) {
		this.finish();
	}

	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText(getResources().getString(R.string.near_play));

		filterButton = (Button) findViewById(R.id.btn_filter);
		filterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TCAgent.onEvent(context, "explore_near_filter");
				if (filterPopup != null) {
					// Drops the popup just below the top bar, shifted up 4 pixels.
					filterPopup.showAsDropDown(topLayout, 0, -4);
				}
			}
		});
	}

	private void initFilterPopup() {
		View filterView = inflater.inflate(R.layout.home_page_view_filter,
				null);

		genderAnyButton = (Button) filterView.findViewById(R.id.btn_gender_any);
		genderWomanButton = (Button) filterView
				.findViewById(R.id.btn_gender_woman);
		genderManButton = (Button) filterView.findViewById(R.id.btn_gender_man);

		TextView onlineTimeText = (TextView) filterView
				.findViewById(R.id.txt_time);
		onlineTimeText.setText("最后在线时间");

		gameAllButton = (Button) filterView.findViewById(R.id.btn_game_all);
		gameSameButton = (Button) filterView.findViewById(R.id.btn_game_same);
		gameAllButton.setText("全部");
		gameSameButton.setText("最近");

		genderAnyButton.setOnClickListener(filterClickListener);
		genderWomanButton.setOnClickListener(filterClickListener);
		genderManButton.setOnClickListener(filterClickListener);

		gameAllButton.setOnClickListener(filterClickListener);
		gameSameButton.setOnClickListener(filterClickListener);

		confirmButton = (Button) filterView.findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(filterClickListener);

		// The initial selection matches the defaults genderFilter 0 and gameFilter 0; a selected
		// button gets white text and the others gray.
		genderAnyButton.setSelected(true);
		gameAllButton.setSelected(true);
		genderAnyButton.setTextColor(resources.getColor(R.color.white));
		gameAllButton.setTextColor(resources.getColor(R.color.white));

		// Full-screen and focusable, so it takes touches and the back key while shown.
		filterPopup = new PopupWindow(filterView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		filterPopup.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the content can dismiss the popup.
		filterPopup
				.setBackgroundDrawable(resources
						.getDrawable(R.color.light_transparent));

	}

	private View.OnClickListener filterClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Option taps change genderFilter or gameFilter immediately, even without confirm, so
			// a later pull uses them too; tapping the option already selected does nothing.
			switch (v.getId()) {
			case R.id.btn_confirm:
				TCAgent.onEvent(context, "explore_near_filterok");
				if (filterPopup != null) {
					filterPopup.dismiss();
				}
				// Confirm refetches the first page with the filters now held.
				fetchGamers(genderFilter, gameFilter);
				break;
			case R.id.btn_gender_any:
				if (genderFilter != 0) {
					genderFilter = 0;
					genderAnyButton.setSelected(true);
					genderWomanButton.setSelected(false);
					genderManButton.setSelected(false);

					genderAnyButton
							.setTextColor(resources.getColor(R.color.white));
					genderWomanButton.setTextColor(resources
							.getColor(R.color.gray));
					genderManButton.setTextColor(resources
							.getColor(R.color.gray));
				}

				break;
			case R.id.btn_gender_woman:
				if (genderFilter != 2) {
					genderFilter = 2;
					genderAnyButton.setSelected(false);
					genderWomanButton.setSelected(true);
					genderManButton.setSelected(false);

					genderAnyButton.setTextColor(resources
							.getColor(R.color.gray));
					genderWomanButton.setTextColor(resources
							.getColor(R.color.white));
					genderManButton.setTextColor(resources
							.getColor(R.color.gray));
				}

				break;
			case R.id.btn_gender_man:
				if (genderFilter != 1) {
					genderFilter = 1;
					genderAnyButton.setSelected(false);
					genderWomanButton.setSelected(false);
					genderManButton.setSelected(true);

					genderAnyButton.setTextColor(resources
							.getColor(R.color.gray));
					genderWomanButton.setTextColor(resources
							.getColor(R.color.gray));
					genderManButton.setTextColor(resources
							.getColor(R.color.white));
				}

				break;
			case R.id.btn_game_all:
				if (gameFilter != 0) {
					gameFilter = 0;
					gameAllButton.setSelected(true);
					gameSameButton.setSelected(false);

					gameAllButton
							.setTextColor(resources.getColor(R.color.white));
					gameSameButton
							.setTextColor(resources.getColor(R.color.gray));
				}

				break;
			case R.id.btn_game_same:
				if (gameFilter != 1) {
					gameFilter = 1;
					gameAllButton.setSelected(false);
					gameSameButton.setSelected(true);

					gameAllButton
							.setTextColor(resources.getColor(R.color.gray));
					gameSameButton
							.setTextColor(resources.getColor(R.color.white));
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Replaces the list with the first page for the given filters; it does not end a refresh, and
	 * errors or failures leave the current list shown. gamers must already exist, which loadGamers
	 * in initViews ensures.
	 */
	public void fetchGamers(int gender, int game) {
		ServerApi.getNearUsers("yes", 0, gender, game, new ResultListener() {

			@Override
			public void onError(BaseResult result) {
				handleError((HomePageData) result);
			}

			@Override
			public void onFail(BaseResult result) {
				handleFail((HomePageData) result);
			}

			@Override
			public void onSuccess(BaseResult result) {
				handleSuccess((HomePageData) result);
			}

			public void handleSuccess(HomePageData result) {
				gamers.clear();
				gamers.addAll(result.getUserList());
				gamerAdapter = new NearPageAdapter(context, gamers);
				refreshListView.getRefreshableView()
						.setAdapter(gamerAdapter);
			}

			public void handleError(HomePageData result) {

			}

			public void handleFail(HomePageData result) {
			}

		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home button finishes with the right-slide transition, the same as the back key.
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled on key down and returns true so the default back handling does not also
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}
}
