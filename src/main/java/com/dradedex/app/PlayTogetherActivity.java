/*
 * Lists other game users fetched from the server, filtered by a gender choice, in a
 * pull-to-refresh list, and opens a user's profile when a row is tapped. onCreate builds the
 * views, which starts the first load through loadList and prepares the filter popup shown from the
 * top bar. loadList swaps in an empty list and adapter and sends the request, and showList fills
 * them when the response arrives. Pulling down from the top requests more users after the
 * adapter's last item and appends them. Choosing a different gender in the popup stores it and
 * reloads the list.
 */
package com.dradedex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.adapter.PlayTogetherAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.UserInfo;
import com.dradedex.app.model.UserList;
import com.dradedex.app.utils.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.LinkedList;

public class PlayTogetherActivity extends BaseActivity {

	private LayoutInflater inflater;
	private Resources resources;
	private Context context; 

	private RelativeLayout topLayout;
	private Button backButton;
	private TextView filterButton;

	private PopupWindow filterPopup;


	private RelativeLayout manTab;
	private RelativeLayout womanTab;
	private RelativeLayout allTab;
	private View dotMan;
	private View dotWoman;
	private View dotAll;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private PlayTogetherAdapter adapter;
	
	private LinkedList<UserInfo> items = new LinkedList<UserInfo>();
	// 0: all, 1: man, 2: woman
	private int gender = 0;

	private boolean filterChanged = false;
	/** True while loadList's request is out; its own refresh must not be ended by onRefresh. */
	private boolean loading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_play_together);

		context = this;
		inflater = LayoutInflater.from(context);
		resources = getResources();
		
		initViews();
	}
	


	private void initViews() {
		
		topLayout = (RelativeLayout) findViewById(R.id.layout_top_include);
		pullListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
		// Only pulling from the top is enabled, so onRefresh takes the header branch; the footer
		// branch and the bottom labels set at the end of initViews only matter if this mode
		// changes.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new PlayTogetherAdapter(context, items);
		pullListView.getRefreshableView().setAdapter(adapter);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is treated as the list's header row, so position 1 maps to items[0].
				// items is read at click time, and loadList replaces that field.
				int pos = position - 1;
				if (null != items && null != items.get(pos)) {
					UserInfo userInfo = items.get(pos);
					Intent intent = new Intent(context, PersonInfoActivity.class);
					String userId = "" + Integer.valueOf(userInfo.getUserId());
					intent.putExtra("uid", userId);
					intent.putExtra("userName", userInfo.getUserName());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});

		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		filterButton = (TextView) findViewById(R.id.txt_filter);
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != filterPopup) {
					// Drops the popup below the top bar, 10 pixels down.
					filterPopup.showAsDropDown(topLayout, 0, 10);
				}
				// 日志事件分析
				TCAgent.onEvent(PlayTogetherActivity.this, "match_filter_ck");
			}
		});
		
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Builds the last-updated label from the current time as an abbreviated date and
				// time.
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Do work to refresh the list here.
				if (pullListView.isHeaderShown()) {
					// A header pull loads the next batch. It passes the last shown user's id where
					// loadList passes the current user's id, passes an empty string where loadList
					// passes "yes", and appends the results instead of replacing the list.
					UserInfo lastItem = adapter.getLastItem();
					if (null != lastItem) {
						ServerApi.getAllGameUsers("", lastItem.getUserId(), gender, new ResultListener() {
							@Override
							public void onSuccess(BaseResult result) {
								handleOk((UserList) result);
							}

							@Override
							public void onError(BaseResult result) {
								handleError((UserList) result);
							}

							@Override
							public void onFail(BaseResult result) {
								handleFailure((UserList) result);
							}

							// The parameter items is the server response and hides the field of
							// the same name.
							public void handleOk(UserList items) {
								LinkedList<UserInfo> temp = items.getList();
								adapter.appendItems(temp);
								pullListView.onRefreshComplete();
							}

							public void handleError(UserList items) {
								pullListView.onRefreshComplete();
							}

							public void handleFailure(UserList items) {
								pullListView.onRefreshComplete();
							}
						});
					} else if (!loading) {
						pullListView.onRefreshComplete();
					}
				} else if (pullListView.isFooterShown()) {
					pullListView.onRefreshComplete();
				}
			}
		});
		pullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {

			}
		});
		
		listView = pullListView.getRefreshableView();
		registerForContextMenu(listView);
		// Runs before initFilterPopup, and the filter dots keep their layout defaults until the
		// first filter tap, since updateFilterDots is called only from that click handler.
		loadList(gender);
		
		
		initFilterPopup();
		
		pullListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");// 刚上拉时，显示的提示
		pullListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");// 上拉达到一定距离时，显示的提示
		pullListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");// 刷新时
	}
	/**
	 * The gender parameter hides the field, and callers pass the field. setRefreshing shows the
	 * spinner first. items and adapter are then replaced with empty ones, so the old rows
	 * disappear at once and the response lands in the new list. Without a network connection the
	 * spinner is closed and the list stays empty.
	 */
	private void loadList(int gender) {

		pullListView.setRefreshing();
		items = new LinkedList<UserInfo>();
		adapter = new PlayTogetherAdapter(context, items);
		pullListView.getRefreshableView().setAdapter(adapter);
		if (NetworkUtils.isNetworkAvailable(context)) {
			// Set only when a request is actually sent; showList, handleError and handleFailure
			// clear it again.
			loading = true;
			ServerApi.getAllGameUsers("yes", String.valueOf(AppPrefs.getInstance().getUserId()), gender, new ResultListener() {
				@Override
				public void onSuccess(BaseResult result) {
					handleOk((UserList) result);
				}

				@Override
				public void onError(BaseResult result) {
					handleError((UserList) result);
				}

				@Override
				public void onFail(BaseResult result) {
					handleFailure((UserList) result);
				}

				public void handleOk(UserList result) {
					showList(result);
				}

				public void handleError(UserList result) {
					loading = false;
					pullListView.onRefreshComplete();
				}

				public void handleFailure(UserList result) {
					loading = false;
					pullListView.onRefreshComplete();
				}
			});
		} else {
			pullListView.onRefreshComplete();
		}
	}
	/**
	 * Clears and refills the list that loadList created, then binds a fresh adapter over it. Every
	 * response path ends with onRefreshComplete so the spinner closes.
	 */
	private void showList(UserList result) {
		loading = false;

		items.clear();
		items.addAll(result.getList());
		adapter = new PlayTogetherAdapter(context, items);
		pullListView.getRefreshableView().setAdapter(adapter);
		pullListView.onRefreshComplete();
	}
	
	private void initFilterPopup() {

		View filterView = inflater.inflate(R.layout.view_filter_game, null);

		manTab = (RelativeLayout) filterView.findViewById(R.id.layout_filter_man);
		womanTab = (RelativeLayout) filterView.findViewById(R.id.layout_filter_woman);
		allTab = (RelativeLayout) filterView.findViewById(R.id.layout_filter_all);

		dotMan = filterView.findViewById(R.id.view_dot_man);
		dotWoman = filterView.findViewById(R.id.view_dot_woman);
		dotAll = filterView.findViewById(R.id.view_dot_all);

		manTab.setOnClickListener(filterClickListener);
		womanTab.setOnClickListener(filterClickListener);
		allTab.setOnClickListener(filterClickListener);

		// Fills its parent and takes focus. The background drawable is set together with
		// setOutsideTouchable, which PopupWindow needs before an outside touch can dismiss it.
		filterPopup = new PopupWindow(filterView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		filterPopup.setOutsideTouchable(true);
		filterPopup.setBackgroundDrawable(resources.getDrawable(R.color.light_transparent));

	}
	private View.OnClickListener filterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (null != filterPopup) {
				// The popup closes on every choice, including one that leaves the filter
				// unchanged.
				filterPopup.dismiss();
			}
			switch (view.getId()) {
				case R.id.layout_filter_man:
					if (1 != gender) {
						gender = 1;
						filterChanged = true;
					}
					break;
				case R.id.layout_filter_woman:
					if (2 != gender) {
						gender = 2;
						filterChanged = true;
					}
					break;
				case R.id.layout_filter_all:
					if (0 != gender) {
						gender = 0;
						filterChanged = true;
					}
					break;
				default:
					break;
			}
			// The dots are updated every time, but the list only reloads when the choice differs;
			// for example, tapping man while gender is already 1 leaves filterChanged false and
			// sends no request.
			updateFilterDots(gender);
			if (filterChanged) {
				loadList(gender);
				// Reset so that the next tap starts from an unchanged state.
				filterChanged = false;
			}
		}
	};
	
	/**
	 * Shows the dot beside the selected option and hides the other two; a value outside 0 to 2
	 * leaves all three as they were.
	 */
	private void updateFilterDots(int sex) {
		switch (sex) {
			case 0:
				dotAll.setVisibility(View.VISIBLE);
				dotMan.setVisibility(View.GONE);
				dotWoman.setVisibility(View.GONE);
				break;
			case 1:
				dotAll.setVisibility(View.GONE);
				dotMan.setVisibility(View.VISIBLE);
				dotWoman.setVisibility(View.GONE);
				break;
			case 2:
				dotAll.setVisibility(View.GONE);
				dotMan.setVisibility(View.GONE);
				dotWoman.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}
}
