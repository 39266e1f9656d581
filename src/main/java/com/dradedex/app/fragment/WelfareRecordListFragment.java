package com.dradedex.app.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dradedex.app.CommonToast;
import com.dradedex.app.LoadingDialogHelper;
import com.dradedex.app.R;
import com.dradedex.app.adapter.WelfareRecordRecyclerViewAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.Category;
import com.dradedex.app.model.WelfareRecord;
import com.dradedex.app.model.WelfareRecordList;
import com.dradedex.app.utils.OverlayWindow;
import com.dradedex.app.utils.RecycleViewDivider;

import java.util.LinkedList;

/**
 * 福利记录列表，支持下拉刷新和上拉加载更多
 *
 * 封装了RecyclerView一些操作
 *
 */

public class WelfareRecordListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Category whose key is sent with every record request.
     */
    private Category category;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private SwipeRefreshLayout refreshLayout;
    private WelfareRecordRecyclerViewAdapter adapter;
    private Context activity;
    private final int pageMode = 1;
    /**
     * Also the paging cursor: its last record's dateline is sent to fetch the next page.
     */
    private WelfareRecordList recordResult;//上拉更新是使用的需要有有效日志
    /**
     * Message 0 closes the loading dialog. Message 1 shows recordResult, creating the adapter on
     * first delivery. The handler runs on the looper of the thread that built the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Drops any queued messages so nothing left over runs after the dialog is
                    // closed.
                    this.removeCallbacksAndMessages(null);
                    LoadingDialogHelper.dismissLoading();
                    break;
                case 1:
                    if (adapter != null) {
                        this.removeCallbacksAndMessages(null);
                        adapter.setData(recordResult);
                        refreshLayout.setRefreshing(false);
                    } else {//第一次加载消息的处理
                        // An empty first result shows the empty view, but the adapter is still
                        // created with it.
                        if (recordResult == null || recordResult.getRecordList().size() == 0) {//收到结果但是没有数据
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        adapter = new WelfareRecordRecyclerViewAdapter(activity, recordResult);
                        recyclerView.setAdapter(adapter);
                        refreshLayout.setRefreshing(false);
                    }
                    LoadingDialogHelper.dismissLoading();
                    break;
            }

        }
    };
    private View rootView;
    private boolean loading = false;
    private boolean useCachedRecords = false;
    private boolean noMoreRecords = false;

    public WelfareRecordListFragment(Category category) {
        this.category = category;
    }

    /**
     * A passed-in result is shown on the first onCreateView with no network request.
     */
    public WelfareRecordListFragment(Category category,WelfareRecordList recordResult) {
        this.category = category;
        this.recordResult = recordResult;
        this.useCachedRecords = true;
    }

    public WelfareRecordListFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("category", category);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        if (category == null && savedInstanceState != null) {
            category = (Category) savedInstanceState.getSerializable("category");
        }
        // The view is inflated only once and reused. A View can have only one parent, so the old
        // root is detached before being returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_welfare_record_list, container, false);
            initViews(rootView);
            // Cached records are shown by posting message 1 directly, and the flag is cleared so a
            // later view creation does not reuse them.
            if (useCachedRecords && recordResult.getRecordList() != null) {
                handler.sendEmptyMessage(1);//直接模拟加载日志列表
                useCachedRecords = false;
            } else {
                loadRecords(false);
            }
        }
        return rootView;
    }

    /**
     * 只执行一次
     */
    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_record_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_layout);
        emptyView = (TextView) view.findViewById(R.id.tv_notify);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        refreshLayout.setColorSchemeResources(R.color.color_btn_press, R.color.color_font_gray);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
          

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //滑动到底部
                if (isAtBottom(recyclerView) && !noMoreRecords && recordResult != null && recordResult.getRecordList().size() != 0) {//到了底部并且没有没有更多消息
                    // The dateline of the last record is the cursor; a null last record sends 0.
                    long lastDateline = recordResult.getRecordList().getLast() != null ? recordResult.getRecordList().getLast().getDateline() : 0;
                    // "no" with isReplace false appends the returned page instead of replacing the
                    // list.
                    fetchRecords("no", lastDateline, category.getKey(), false);
                }
            }


        });
        recyclerView.addItemDecoration(new RecycleViewDivider(activity, LinearLayoutManager.VERTICAL, 1, R.drawable.divide_gray_color));
    }

    private boolean isAtBottom(RecyclerView recyclerView) {
        // Bottom means extent + offset >= range; e.g. extent 800, offset 1200 and range 2000
        // counts as the bottom.
        return recyclerView != null && recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 加载默认日志列表
     */
    private void loadRecords(boolean forceLoading) {
        // Only a forced load shows the blocking dialog; loading stays true until a callback
        // arrives.
        if (forceLoading) {
            LoadingDialogHelper.showLoading(activity, "正在获取数据，请稍候", true, null);
        }
        loading = true;
        // First page: no reset flag and dateline 0.
        ServerApi.getMoneyLog(null, 0, category.getKey(), new ResultListener() {
            @Override
            public void onError(BaseResult data) {
                handleError((WelfareRecordList) data);
            }


            @Override
            public void onFail(BaseResult data) {
                handleFail((WelfareRecordList) data);
            }


            @Override
            public void onSuccess(BaseResult data) {
                handleSuccess((WelfareRecordList) data);
            }

            public void handleSuccess(WelfareRecordList data) {
                if (data != null && data.getRecordList() != null) {
                    recordResult = data;
                    // Message 1 is queued before message 0, so the list is filled before the
                    // dialog is dismissed.
                    handler.sendEmptyMessage(1);
                } else {//没有数据
                    emptyView.setVisibility(View.VISIBLE);
                }
                handler.sendEmptyMessage(0);
                loading = false;
                // A successful full load allows paging again.
                noMoreRecords = false;
            }


            public void handleError(WelfareRecordList data) {
                handler.sendEmptyMessage(0);
                // The error callbacks dereference data, so they need a non-null WelfareRecordList.
                CommonToast.showInfoLong(data.getErrorMsg());
                loading = false;
            }


            public void handleFail(WelfareRecordList data) {
                handler.sendEmptyMessage(0);
                CommonToast.showInfoLong(data.getErrorMsg());
                loading = false;
            }

        });

    }

    /**
     * 获取下个分页的日志或者刷新
     */
    private void fetchRecords(final String isReset, long dateline, String key, final boolean isReplace) {
        ServerApi.getMoneyLog(isReset, dateline, key, new ResultListener() {
            @Override
            public void onError(BaseResult data) {
                handleError((WelfareRecordList) data);
            }


            @Override
            public void onFail(BaseResult data) {
                handleFail((WelfareRecordList) data);
            }


            @Override
            public void onSuccess(BaseResult data) {
                handleSuccess((WelfareRecordList) data);
            }

            public void handleSuccess(WelfareRecordList data) {
                if (data != null && data.getRecordList() != null) {
                    if (isReplace) {
                        noMoreRecords = false;
                        recordResult = data;
                        handler.sendEmptyMessage(1);//用新数据替换整个列表
                        Toast.makeText(activity, "数据刷新成功", Toast.LENGTH_SHORT).show();
                    } else {
                        LinkedList<WelfareRecord> appendResult = data.getRecordList();//上拉刷新返回的消息列表
                        if ((appendResult.size() > 0)) {
                            adapter.appendRecords(appendResult);
                            // Scrolls 20dp so the newly appended rows come into view.
                            recyclerView.smoothScrollBy(0, OverlayWindow.dpToPx(activity, 20.0F));
                        } else {
                            // An empty page ends paging until a refresh or full load resets the
                            // flag.
                            noMoreRecords = true;//到了界面底部拉上去是不能加载日志
                        }
                    }
                } else {//没有数据
                    emptyView.setVisibility(View.VISIBLE);
                }


            }


            public void handleError(WelfareRecordList data) {
                // Stops the pull-to-refresh spinner, since no message 1 follows a failure.
                refreshLayout.setRefreshing(false);
                CommonToast.showInfo(data.getErrorMsg());
            }


            public void handleFail(WelfareRecordList data) {
                refreshLayout.setRefreshing(false);
                CommonToast.showInfo(data.getErrorMsg());
            }

        });

    }

    /**
     * 没有数据时加载，正在加载时只显示加载框
     */
    public void loadIfEmpty() {
        // Only acts when nothing is shown. If a load is already running it shows the dialog
        // instead of starting a second request.
        if (recordResult == null || recordResult.getRecordList().size() == 0) {
            if (loading) {
                LoadingDialogHelper.showLoading(activity, "正在获取数据，请稍候", true, null);
            } else {
                loadRecords(true);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

	@Override
	public void onPause() {
		super.onPause();

	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending messages so the handler does not touch views after destruction.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onRefresh() {
        // Refresh restarts from the beginning: reset "yes", dateline 0, replacing the list.
        fetchRecords("yes", 0, category.getKey(), true);
    }

    /**
     * Adds spacing above every item except position 0.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            if (parent.getChildPosition(view) != 0) {
                outRect.top = spacing;
            }
        }
    }
}
