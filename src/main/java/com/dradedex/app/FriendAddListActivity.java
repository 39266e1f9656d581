/*
 * Shows the current user's incoming friend requests in a pull-down-to-refresh list. onCreate sets
 * up the title bar and the list, reads the "tofragment" extra only to log it, and builds the
 * adapter over an empty list before the first load. Each load asks the server for the user's
 * requests. On success it replaces the adapter's items and attaches the adapter. Every outcome
 * ends the refresh spinner. The return button, the home item and the back key all go through
 * closeActivity, which finishes the activity with a slide-right animation.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dradedex.app.adapter.FriendApplyAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.FriendList;
import com.dradedex.app.model.UserProfile;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
public class FriendAddListActivity extends BaseActivity {
	private Button btnReturn;
	private Context context;

	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private FriendApplyAdapter friendAdapter;
	/**
	 * Starts empty in initAdapter; the adapter holds this list until setItems replaces its
	 * contents on a successful load.
	 */
	private LinkedList<UserProfile> friendList;

	private TextView titleName;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_friend_list);

		ActivityManager mActivityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> mServiceList = mActivityManager
				.getRunningServices(30);

		for (RunningServiceInfo si : mServiceList) {
		}

		initTitleBar();
		initListView();
		// context is assigned after initListView, but the refresh listener reads it only when the
		// user pulls. initAdapter runs after this line, so the adapter gets the activity rather
		// than null.
		context = this;
		Intent intent = getIntent();
		Integer fromInteger = 0;
		String from = intent.getStringExtra("tofragment");
		try {
			// A missing extra makes parseInt throw NumberFormatException just like text that is
			// not a number, and either way the value stays 0. For example, "2" gives 2 and "abc"
			// gives 0.
			fromInteger = Integer.parseInt(from);
		} catch (NumberFormatException e) {
		}
		Log.d("hbbb", "  FriendAddListActivity from is " + fromInteger);

		initAdapter();
		loadFriends();

	}

	/**
	 * 初始化listview
	 */
	private void initListView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		pullToRefreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String updateTime = DateUtils.formatDateTime(context,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 更新显示第一行时间
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(updateTime);
						// A pull from the header reloads the whole list. A footer refresh only
						// stops the spinner and does not fetch anything.
						if (pullToRefreshListView.isHeaderShown()) {
							loadFriends();
						} else if (pullToRefreshListView.isFooterShown()) {
							pullToRefreshListView.onRefreshComplete();
						}
					}
				});
		listView = pullToRefreshListView.getRefreshableView();
		registerForContextMenu(listView);
		// The arguments (false, true) select only the end (footer) loading layout, so these labels
		// do not change the header.
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉刷新");
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"释放立即刷新");
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("加载中...");
	}

	/**
	 * 初始化titleName
	 */
	private void initTitleBar() {
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(getResources().getString(R.string.add_friend_list));
		btnReturn = (Button) this.findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
	}

	private void initAdapter() {
		friendList = new LinkedList<UserProfile>();
		friendAdapter = new FriendApplyAdapter(context, friendList);
	}

	private void loadFriends() {
		// Every call fetches the full request list for the stored user id; there is no paging or
		// offset.
		ServerApi.requestFriend(
				AppPrefs.getInstance().getUserId(), new ResultListener() {
					@Override
					public void onSuccess(BaseResult ret) {
						handleSuccess((FriendList) ret);
					}

					@Override
					public void onError(BaseResult result) {
						handleError((FriendList) result);
					}

					@Override
					public void onFail(BaseResult result) {
						handleFail((FriendList) result);
					}

					public void handleSuccess(FriendList ret) {
						pullToRefreshListView.onRefreshComplete();
						// The adapter is attached only here, not in initAdapter, so the list stays
						// empty until the first successful load. Later successes attach the same
						// adapter again after replacing its items.
						friendAdapter.setItems(ret.getUsers());
						listView.setAdapter(friendAdapter);

					}

					public void handleError(FriendList result) {
						// On error or fail the spinner stops and the items from the last
						// successful load stay on screen.
						pullToRefreshListView.onRefreshComplete();
					}

					public void handleFail(FriendList result) {
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's up button closes the screen the same way as the return button and the
		// back key.
		case android.R.id.home:
			closeActivity();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/** 截获back键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			closeActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void closeActivity() {
		if (FriendsListActivity.isRunning) {
		}
		FriendAddListActivity.this.finish();
		// The transition is set right after finish so that the slide-right animation replaces the
		// default exit animation.
		this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
}
