/*
 * Shows the logged-in user's friends in a pull-to-refresh screen with a friend-request badge row.
 * onCreate registers a receiver for "action.refreshFriend", marks the static isRunning flag,
 * builds the views and starts the first load through createLoadCallback. Pulling down sends the
 * first item's dateline with "yes" and puts the results at the top. Pulling up sends the last
 * item's dateline with "no" and appends them. Each refresh broadcast discards the list and reloads
 * it from dateline 0 through the same callback. Both the Back key and the back button go through
 * goBack, which starts HomeActivity first when it is not visible. onDestroy clears isRunning and
 * unregisters the receiver.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.FriendList;
import com.dradedex.app.model.UserProfile;
import com.dradedex.app.view.MyFriendListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.LinkedList;

public class FriendsListActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private MyFriendListAdapter adapter;
    /**
     * Replaced by a new list on each refresh broadcast; the adapter keeps the list it was built
     * with until a load callback builds a new adapter.
     */
    private LinkedList<UserProfile> friends;
    private Context context;
    private PullToRefreshListView refreshList;
    private TextView titleView;
    private TextView emptyView;

    /**
     * 小红点显示数量
     */
    private TextView requestCountView;
    private RelativeLayout requestLayout;
    /**
     * Static, so it can be read without a reference to this activity; it is true from onCreate
     * until onDestroy.
     */
    public static Boolean isRunning = false;
    private Button backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.friends_list_activity);
        // 接收到刷新好友的广播后，刷新好友列表。
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refreshFriend");
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two calls must stay balanced.
        registerReceiver(refreshReceiver, filter);
        isRunning = true;
        // The context is this activity itself, which lets the item click handler cast it to
        // Activity.
        context = this;
        initViews();

        // When logged out, friends and adapter stay null, so pulls end at once and refresh
        // broadcasts still start a load.
        if (AppPrefs.getInstance().isLoggedIn()) {
            friends = new LinkedList<UserProfile>();
            friends.clear();

            ServerApi.getFriends("yes", AppPrefs.getInstance().getUserId(), 0, createLoadCallback());
        }
    }

    /**
     * 1、每次进入好友列表页面刷新小红点数量 2、each visible
     * activity，repeating refresh redpoint.
     */
    protected void onResume() {
        super.onResume();
        refreshRequestCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
        // Undoes the registration made in onCreate, so no broadcast reaches a destroyed activity.
        unregisterReceiver(refreshReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the key-down of Back is handled here; returning true keeps the default handling
        // from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void goBack() {
        // When HomeActivity.isVisible is false, HomeActivity is started before this screen
        // finishes, so going back always leads there.
        if (!HomeActivity.isVisible) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
        this.finish();
        // Called after finish so that closing uses the right-push animations.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText(getResources().getString(R.string.friend_tv));

        backButton = (Button) findViewById(R.id.btn_return);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        emptyView = (TextView) findViewById(R.id.tv_no_friends);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The header is inflated without a parent so that it can be attached to the ListView with
        // addHeaderView.
        View v = inflater.inflate(R.layout.friengfragment_listview_header, null);
        requestCountView = (TextView) v.findViewById(R.id.txt_request);
        requestLayout = (RelativeLayout) v.findViewById(R.id.request_layout);
        requestLayout.setOnClickListener(this);

        refreshList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // BOTH turns on pulling at both ends; onRefresh tells them apart with isHeaderShown and
        // isFooterShown.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);

        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (refreshList.isHeaderShown()) {
                    // Before the first load callback there is no adapter, so the pull only stops
                    // the spinner.
                    if (adapter == null) {
                        refreshList.onRefreshComplete();
                    } else {
                        // With an empty list the dateline stays 0, the same value a full load
                        // sends.
                        int dateline = 0;
                        if (adapter.getFirstItem() != null) {
                            dateline = adapter.getFirstItem().getDateline();
                        }
                        ServerApi.getFriends("yes", AppPrefs.getInstance().getUserId(), dateline,
                            new ResultListener<FriendList>() {
                                @Override
                                public void onSuccess(FriendList result) {
                                    // Only hides the empty view; an empty response leaves it
                                    // unchanged.
                                    if (result.getUsers().size() > 0) {
                                        emptyView.setVisibility(View.GONE);
                                    }
                                    adapter.addItemsFirst(result.getUsers());
                                    refreshList.onRefreshComplete();
                                }

                                @Override
                                public void onError(FriendList result) {
                                    refreshList.onRefreshComplete();
                                }

                                @Override
                                public void onFail(FriendList result) {
                                    refreshList.onRefreshComplete();
                                }
                            });
                    }
                } else if (refreshList.isFooterShown()) {
                    // 上拉加载
                    if (adapter == null) {
                        refreshList.onRefreshComplete();
                    } else {
                        // Pull-up sends the last item's dateline with "no", and the results are
                        // appended after the existing rows.
                        int dateline = 0;
                        if (adapter.getLastItem() != null) {
                            dateline = adapter.getLastItem().getDateline();
                        }
                        ServerApi.getFriends("no", AppPrefs.getInstance().getUserId(), dateline,
                            new ResultListener<FriendList>() {
                                @Override
                                public void onSuccess(FriendList result) {
                                    adapter.appendItems(result.getUsers());
                                    refreshList.onRefreshComplete();
                                }

                                @Override
                                public void onError(FriendList result) {
                                    refreshList.onRefreshComplete();
                                }

                                @Override
                                public void onFail(FriendList result) {
                                    refreshList.onRefreshComplete();
                                }
                            });
                    }
                }
            }
        });

        // The listener has an empty body, so reaching the bottom without pulling loads nothing.
        refreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
            }
        });
        listView = refreshList.getRefreshableView();
        // The request header becomes a row of the list view before the friends, which is why item
        // clicks offset the position.
        listView.addHeaderView(v);

        registerForContextMenu(listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts the header rows before the friends; subtracting 2 gives the
                // adapter index, so position 2 opens the first friend.
                UserProfile user = (UserProfile) adapter.getItem(position - 2);

                Intent i = new Intent(context, PersonInfoActivity.class);
                TCAgent.onEvent(context, "friend_info_view");
                i.putExtra("uid", "" + user.getUid());
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

        });

        // getLoadingLayoutProxy(false, true) targets only the bottom loading layout, so these
        // labels apply to pull-up.
        refreshList.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        refreshList.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
        refreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
    }

    /**
     * Used both by onCreate and by each refresh broadcast. On success it always builds a new
     * adapter over the current friends list, so a broadcast reload shows only the new response. On
     * error or failure it builds an adapter and shows the empty view only when no adapter exists
     * yet. After a broadcast, the existing adapter keeps the rows it already had.
     */
    private ResultListener<FriendList> createLoadCallback() {
        return new ResultListener<FriendList>() {
            @Override
            public void onSuccess(FriendList result) {
                if (result.getUsers().size() > 0) {
                    // After a broadcast, friends is a new empty list, so it ends up holding only
                    // this response.
                    friends.addAll(result.getUsers());
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }

                adapter = new MyFriendListAdapter(context, friends);
                refreshList.setAdapter(adapter);
            }

            @Override
            public void onError(FriendList result) {
                if (adapter == null) {
                    emptyView.setVisibility(View.VISIBLE);
                    adapter = new MyFriendListAdapter(context, friends);
                    refreshList.setAdapter(adapter);
                }
            }

            @Override
            public void onFail(FriendList result) {
                if (adapter == null) {
                    emptyView.setVisibility(View.VISIBLE);
                    adapter = new MyFriendListAdapter(context, friends);
                    refreshList.setAdapter(adapter);
                }
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_load_fail:
                retry();
                break;
            case R.id.request_layout:
                // The flag is stored before the request screen opens, so the badge is gone on the
                // next onResume.
                AppPrefs.getInstance().setFriendRequestsSeen(true);
                openFriendRequests();
                break;
            default:
                break;
        }

    }

    private void openFriendRequests() {
        TCAgent.onEvent(context, "friend_req_view");
        Intent intent = new Intent(context, FriendAddListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void retry() {

    }

    @SuppressLint("NewApi")
    public void refreshRequestCount() {
        if (requestLayout != null && requestCountView != null) {
            boolean requestsSeen = AppPrefs.getInstance().getFriendRequestsSeen();
            int requestCount = AppPrefs.getInstance().getUserRequestFriend();
            // The badge shows only when the count is positive and the request screen has not set
            // the requests-seen flag.
            if (!requestsSeen && requestCount > 0) {
                requestCountView.setBackgroundResource(R.drawable.eiz);
                requestCountView.setText("" + requestCount);
            } else {
                requestCountView.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Built as a field initializer, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent filter admits only this action, so the check always matches for
            // broadcasts received through that registration.
            if (intent.getAction().equals("action.refreshFriend")) {
                // 刷新好友列表
                refreshFriends();
            }
        }

        // Assigns the activity's friends field, not a local, so the callback's addAll and its new
        // adapter both use the new list, loaded from dateline 0.
        private void refreshFriends() {
            friends = new LinkedList<UserProfile>();
            friends.clear();
            ServerApi.getFriends("yes", AppPrefs.getInstance().getUserId(), 0, createLoadCallback());
        }
    };

}
