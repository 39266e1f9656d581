/*
 * Shows the current user's notices in a pull-to-refresh list, loaded by ServerApi.getNotices with
 * the user id held by AppPrefs. onCreate wires the title bar and refresh list, creates the adapter
 * over an empty list and then sends the first request; each pull-down sends it again. Every
 * success ends the refresh, hands the returned users to the adapter and attaches it to the list,
 * while errors and failures only end the refresh.
 */
package com.dradedex.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dradedex.app.adapter.MessageCenterAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.FriendList;
import com.dradedex.app.model.UserProfile;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;

public class NoticeActivity extends BaseActivity {
    /**
     * Starting backing list for noticeAdapter; later content reaches the adapter through setItems.
     */
    private LinkedList<UserProfile> notices;
    /**
     * Views of this activity instance.
     */
    private ListView listView;
    private PullToRefreshListView refreshListView;
    private MessageCenterAdapter noticeAdapter;
    private TextView titleView;
    private Button returnButton;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notice_fragement_nearly);
        context = this;
        initTitle();
        // Found before initRefresh, which configures this view and reads its inner list.
        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        initRefresh();
        for (ActivityManager.RunningServiceInfo serviceInfo : ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(30)){
        }
        // The adapter must exist before loadNotices, whose success handler fills it; until that
        // first success the list has no adapter bound.
        initAdapter();
        loadNotices();
    }
    
    private void initTitle() {
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("通知");
        returnButton = (Button) findViewById(R.id.btn_return);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    private void initRefresh() {
        // Only pull-down is enabled, so the footer branch below has nothing to load.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (refreshListView.isHeaderShown()) {
                    loadNotices();
                } else if (refreshListView.isFooterShown()) {
                    // A footer refresh is closed at once so the indicator does not stay spinning.
                    refreshListView.onRefreshComplete();
                }
            }
        });
        listView = refreshListView.getRefreshableView();
        registerForContextMenu(listView);
        // These labels belong to the pull-up footer, which the mode above leaves disabled.
        refreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
        refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
    }
    
    private void initAdapter() {
    	notices = new LinkedList<>();
        noticeAdapter = new MessageCenterAdapter(context, notices);

    }
    
    private void loadNotices() {

        // Uses the user id held by AppPrefs at call time.
        ServerApi.getNotices(AppPrefs.getInstance().getUserId(), new ResultListener() {
            @Override
            public void onError(BaseResult result) {
                handleError((FriendList) result);
            }

            @Override
            public void onFail(BaseResult result) {
                handleFail((FriendList) result);
            }

            @Override
            public void onSuccess(BaseResult result) {
                handleSuccess((FriendList) result);
            }

            public void handleSuccess(FriendList result) {
                refreshListView.onRefreshComplete();
                // setAdapter runs again on every success, re-binding the same adapter after its
                // items are replaced.
                noticeAdapter.setItems(result.getUsers());
                listView.setAdapter(noticeAdapter);
            }

            public void handleError(FriendList result) {
                // Errors and failures keep the current notices and only stop the refresh
                // indicator.
                refreshListView.onRefreshComplete();
            }

            public void handleFail(FriendList result) {
                refreshListView.onRefreshComplete();
            }
        });
    }
}
