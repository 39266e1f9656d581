/*
 * Shows the logged-in user's friends in a pull-to-refresh list whose first row is a friend-request
 * badge. onActivityCreated starts the first load through createLoadCallback, which builds the
 * adapter. Until then adapter is null, and any pull just ends the refresh. Pulling down sends the
 * first item's dateline with "yes" and puts the results at the top. Pulling up sends the last
 * item's dateline with "no" and appends the results. Tapping the header marks requests as seen and
 * opens the request screen, and onResume redraws the badge from the stored count and flag.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.fragment.BaseFragment;
import com.dradedex.app.model.FriendList;
import com.dradedex.app.model.UserProfile;
import com.dradedex.app.view.MyFriendListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.LinkedList;

public class FriendFragment extends BaseFragment implements View.OnClickListener {

    private ListView listView;
    private MyFriendListAdapter adapter;
    /**
     * Backing list handed to the adapter; it is created only when the user is logged in, so
     * otherwise it stays null.
     */
    private LinkedList<UserProfile> friends;
    /**
     * Set from getActivity() in onCreateView and used for date formatting, intents, analytics
     * events and the adapter.
     */
    private Context context;
    private PullToRefreshListView refreshList;
    private TextView titleView;
    private TextView emptyView;

    /**
     * 小红点显示数量
     */
    private TextView requestCountView;
    /**
     * Clickable part of the list header; it and requestCountView are set together in onCreateView,
     * and refreshRequestCount checks both for null before touching them.
     */
    private RelativeLayout requestLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_item, container, false);

        titleView = (TextView) rootView.findViewById(R.id.title_name);
        titleView.setText(getResources().getString(R.string.friend_tv));

        emptyView = (TextView) rootView.findViewById(R.id.tv_no_friends);

        // The header is inflated without a parent so that it can be attached to the ListView later
        // with addHeaderView.
        View v = inflater.inflate(R.layout.friengfragment_listview_header, null);
        requestCountView = (TextView) v.findViewById(R.id.txt_request);
        requestLayout = (RelativeLayout) v.findViewById(R.id.request_layout);
        requestLayout.setOnClickListener(this);

        refreshList = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
        // BOTH turns on pull-down at the top and pull-up at the bottom; onRefresh tells the two
        // apart with isHeaderShown and isFooterShown.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);

        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the loading layout with the current date and time, abbreviated, before
                // the request goes out.
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (refreshList.isHeaderShown()) {
                    // The adapter exists only after the first load callback has run, so a pull
                    // before that, or while logged out, just stops the spinner.
                    if (adapter == null) {
                        refreshList.onRefreshComplete();
                        return;
                    }
                    // With an empty list the dateline stays 0, the same value the first load
                    // sends.
                    int dateline = 0;
                    if (adapter.getFirstItem() != null) {
                        dateline = adapter.getFirstItem().getDateline();
                    }
                    ServerApi.getFriends("yes", AppPrefs.getInstance().getUserId(), dateline, new ResultListener<FriendList>() {
                        @Override
                        public void onSuccess(FriendList result) {
                            // Only hides the empty view; an empty response leaves it as it was.
                            if (result.getUsers().size() > 0) {
                                emptyView.setVisibility(View.GONE);
                            }
                            adapter.addItemsFirst(result.getUsers());
                            // Each of the three callbacks ends the refresh, so the spinner stops
                            // on success, error and failure alike.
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
                } else if (refreshList.isFooterShown()) {
                    if (adapter == null) {
                        refreshList.onRefreshComplete();
                        return;
                    }
                    // Pull-up sends the last item's dateline with "no", and appendItems puts the
                    // results after the existing rows.
                    int dateline = 0;
                    if (adapter.getLastItem() != null) {
                        dateline = adapter.getLastItem().getDateline();
                    }
                    ServerApi.getFriends("no", AppPrefs.getInstance().getUserId(), dateline, new ResultListener<FriendList>() {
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
        });

        // The listener has an empty body, so scrolling to the bottom without pulling loads
        // nothing.
        refreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
            }
        });
        listView = refreshList.getRefreshableView();
        // Adding the request header here makes it a row of the list view ahead of the friends,
        // which is why item clicks offset the position.
        listView.addHeaderView(v);

        registerForContextMenu(listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts header rows before the friends, the request header among
                // them; subtracting 2 turns it into the adapter index, so position 2 opens the
                // first friend.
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
        // pull, release and loading labels apply to pull-up.
        refreshList.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        refreshList.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
        refreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When logged out, friends and adapter stay null, so the list gets no adapter and every
        // pull ends at once.
        if (AppPrefs.getInstance().isLoggedIn()) {
            friends = new LinkedList<UserProfile>();
            friends.clear();

            // Dateline 0 with "yes" asks for the first page; the response goes to
            // createLoadCallback.
            ServerApi.getFriends("yes", AppPrefs.getInstance().getUserId(), 0, createLoadCallback());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, so the badge disappears once the request screen
        // has set the seen flag.
        refreshRequestCount();
    }

    /**
     * Each outcome builds a new adapter over friends and sets it on the list, which the pull
     * handlers need. On error or failure the adapter wraps whatever friends already holds, empty
     * on the first load, and the empty view is left unchanged.
     */
    private ResultListener<FriendList> createLoadCallback() {
        return new ResultListener<FriendList>() {
            @Override
            public void onSuccess(FriendList result) {
                if (result.getUsers().size() > 0) {
                    // Success adds to the existing list rather than replacing it.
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
                adapter = new MyFriendListAdapter(context, friends);
                refreshList.setAdapter(adapter);
            }

            @Override
            public void onFail(FriendList result) {
                adapter = new MyFriendListAdapter(context, friends);
                refreshList.setAdapter(adapter);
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
                // The flag is stored before the request screen opens, so the next onResume clears
                // the badge.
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
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void retry() {

    }

    @SuppressLint("NewApi")
    public void refreshRequestCount() {
        if (requestLayout != null && requestCountView != null) {
            boolean requestsSeen = AppPrefs.getInstance().getFriendRequestsSeen();
            int requestCount = AppPrefs.getInstance().getUserRequestFriend();
            // The badge shows only when the count is positive and the requests-seen flag is still
            // false. Opening the request screen sets the flag, so the badge is cleared on the next
            // onResume.
            if (!requestsSeen && requestCount > 0) {
                requestCountView.setBackgroundResource(R.drawable.eiz);
                requestCountView.setText("" + requestCount);
            } else {
                requestCountView.setBackgroundDrawable(null);
            }
        }
    }
}
