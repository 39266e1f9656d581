/*
 * Lists rebate orders for one Category filter in a vertical list with dividers, fetched with
 * ServerApi.getOrderList. loadOrders requests the first page with "yes" and no dateline, stores
 * orderData and shows or hides the empty-notice layout. Message 1 then creates or refills the
 * adapter, and message 0 closes the loading dialog. Reaching the bottom calls loadOrderPage with
 * "no" and the last order's dateline to append a page. Pull-to-refresh calls loadOrderPage with
 * "yes" and 0 to replace the data. The flags isLoading, pageLoading and noMoreData keep requests
 * apart and stop paging after an empty page.
 */
package com.dradedex.app.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradedex.app.CommonToast;
import com.dradedex.app.LoadingDialogHelper;
import com.dradedex.app.R;
import com.dradedex.app.adapter.RebateOrderRecyclerViewAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.Category;
import com.dradedex.app.model.RebateOrderData;
import com.dradedex.app.model.RebateOrderDetail;
import com.dradedex.app.utils.OverlayWindow;
import com.dradedex.app.utils.RecycleViewDivider;
import com.dradedex.app.utils.RichTextUtils;

import java.util.LinkedList;

public class RebateOrderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private Context context;

    private View rootView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout notifyLayout;
    private TextView emptyTipView;

    private RebateOrderRecyclerViewAdapter adapter;

    /**
     * True while loadOrders is outstanding; ensureDataLoaded reads it to show the dialog instead
     * of starting another request.
     */
    private boolean isLoading = false;
    /**
     * Set only by the constructor that receives prefetched data, so onCreateView draws it without
     * fetching.
     */
    private boolean needsInitialLoad = false;
    /**
     * Set when a page comes back empty, which blocks scroll paging until loadOrders or a refresh
     * clears it.
     */
    private boolean noMoreData = false;
    /**
     * Stops onScrolled, which fires repeatedly at the bottom, from starting overlapping page
     * requests.
     */
    private boolean pageLoading = false;
    private Category filter;
    private static int MODE_INITIAL = 0;
    private static int MODE_REFRESH = 1;
    private static int MODE_LOAD_MORE = 2;
    private int mode = MODE_INITIAL;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    removeCallbacksAndMessages(null);
                    LoadingDialogHelper.dismissLoading();
                    break;
                case 1:
                    // When an adapter exists, only the list is replaced and the spinner stopped;
                    // the empty notice is not changed on this path.
                    if (adapter != null) {
                        removeCallbacksAndMessages(null);
                        adapter.setOrderList(orderData);
                        refreshLayout.setRefreshing(false);
                    }else{
                        // 显示提示
                        if (orderData == null || orderData.getDataDetails().size() == 0) {
                            // With no orders, the notice is shown and, when the result has detail
                            // data, that text is bound to emptyTipView as clickable rich text.
                            notifyLayout.setVisibility(View.VISIBLE);
                            if(orderData != null && orderData.getDetailData()!=null){
                                RichTextUtils.bindSimpleClick(context, emptyTipView,
                                        orderData.getDetailData(),null);
                            }
                        }else{
                            // 隐藏提示
                            notifyLayout.setVisibility(View.GONE);
                        }

                        // The adapter also receives the filter category along with the data.
                        adapter = new RebateOrderRecyclerViewAdapter(context, orderData,filter);
                        recyclerView.setAdapter(adapter);
                        refreshLayout.setRefreshing(false);
                    }
                    LoadingDialogHelper.dismissLoading();
                    break;
                default:
                    break;
            }
        }
    };
    private final int type = 1;
    private RebateOrderData orderData;


    /**
     * No prefetched data, so onCreateView starts loadOrders.
     */
    public RebateOrderListFragment(Category category) {
        this.filter = category;
    }

    public RebateOrderListFragment(Category category, RebateOrderData data) {
        this.filter = category;
        this.orderData = data;
        this.needsInitialLoad = true;
    }

    /**
     * Used on recreation; the filter is then read back from the saved state.
     */
    public RebateOrderListFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the filter is saved, not orderData, so a recreated fragment fetches again.
        outState.putSerializable("filter", filter);
    }


    /**
     * 创建并渲染整个Fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.context = getActivity();
        // The saved filter is used only when no constructor supplied one; loadOrders and paging
        // call filter.getKey(), so a filter must be present by then.
        if (filter == null && savedInstanceState != null) {
            filter = (Category) savedInstanceState.getSerializable("filter");
        }

        // When this instance is asked for its view again, the view is reused after being detached
        // from its old parent, since a view can have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_rebate_order_list, container, false);
            bindViews(rootView);

            // Prefetched data goes straight to message 1, which builds the adapter and sets the
            // empty notice.
            if(this.needsInitialLoad && this.orderData != null){
                handler.sendEmptyMessage(1);
                needsInitialLoad = false;
            }else{
                loadOrders(false);
            }
        }


        return rootView;
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_layout);
        notifyLayout = (LinearLayout) view.findViewById(R.id.ll_notify);
        emptyTipView = (TextView) view.findViewById(R.id.tv_order_notify);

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
                if(isScrolledToBottom(recyclerView)&& !noMoreData && !pageLoading){
                    long lastDateLine = 0;
                    // No loaded orders means no dateline to page from.
                    if(orderData == null || orderData.getDataDetails().size() == 0){
                        return;
                    }
                    // The dateline of the last order is the cursor; it stays 0 if the last entry
                    // is null.
                    if(orderData.getDataDetails().getLast() != null)
                        lastDateLine = orderData.getDataDetails().getLast().getDateline();
                    // "no" with a dateline asks for older entries, and scrollToTop false sends the
                    // result to the append branch.
                    loadOrderPage("no", lastDateLine, filter.getKey(), false);
                }
            }
        });
        // Draws a divider using divide_gray_color between rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(
                context, LinearLayoutManager.VERTICAL, 1,R.drawable.divide_gray_color));
    }

    /**
     * At the bottom when extent plus offset reaches range: for example, a range of 2000, an extent
     * of 800 and an offset of 1200 give 2000 >= 2000, which is true.
     */
    private boolean isScrolledToBottom(RecyclerView recyclerView) {
        return recyclerView != null && recyclerView.computeVerticalScrollExtent() +
                recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    private void loadOrders(boolean scrollToTop) {
        if(scrollToTop)
            LoadingDialogHelper.showLoading(context, "正在获取数据，请稍候", true, null);
        isLoading = true;
        // "yes" with no dateline requests the first page for the filter key.
        ServerApi.getOrderList("yes", null, filter.getKey(), new ResultListener() {
            @Override
            public void onSuccess(BaseResult result) {
                RebateOrderData data = (RebateOrderData) result;
                handleSuccess(data);
            }


            @Override
            public void onFail(BaseResult result) {
                RebateOrderData orderData = (RebateOrderData) result;
                handleFail(orderData);
            }

            @Override
            public void onError(BaseResult result) {
                RebateOrderData orderData = (RebateOrderData) result;
                handleError(orderData);
            }

            public void handleSuccess(RebateOrderData data) {
                if (data != null) {
                    // The result is stored even when empty; in that case message 1 is not sent, so
                    // the notice is set here and the adapter is left as it was.
                    RebateOrderListFragment.this.orderData = data;
                    if(data.getDataDetails().size() > 0){
                        notifyLayout.setVisibility(View.GONE);
                        handler.sendEmptyMessage(1);
                    }else{
                        notifyLayout.setVisibility(View.VISIBLE);
                        if(orderData != null && orderData.getDetailData()!=null){
                            RichTextUtils.bindSimpleClick(context, emptyTipView,
                                    orderData.getDetailData(),null);
                        }
                    }
                }
                // Always sent, so the dialog closes whether the result was empty, full or null.
                handler.sendEmptyMessage(0);
                isLoading = false;
                // A fresh first page lets paging resume after an earlier empty page.
                noMoreData = false;
            }

            public void handleError(RebateOrderData orderData) {
                handler.sendEmptyMessage(0);
                CommonToast.showInfoLong(orderData.getErrorMsg());
                isLoading = false;
            }

            public void handleFail(RebateOrderData orderData) {
                handler.sendEmptyMessage(0);
                CommonToast.showInfoLong(orderData.getErrorMsg());
                isLoading = false;
            }

        });
    }

    // 翻页加载订单
    private void loadOrderPage(String getnew, long lastDateLine, String key, final boolean scrollToTop) {
        pageLoading = true;
        // The dateline is sent as text; a refresh passes 0, which is sent as "0".
        ServerApi.getOrderList(getnew, lastDateLine+"", key, new ResultListener() {

            @Override
            public void onError(BaseResult result) {
                RebateOrderData orderData = (RebateOrderData) result;
                handleError(orderData);
            }

            @Override
            public void onFail(BaseResult result) {
                RebateOrderData orderData = (RebateOrderData) result;
                handleFail(orderData);
            }

            @Override
            public void onSuccess(BaseResult result) {
                RebateOrderData data = (RebateOrderData) result;
                handleSuccess(data);
            }

            public void handleSuccess(RebateOrderData data) {
                pageLoading = false;
                if (data != null) {

                    // Only onRefresh passes true: the data is replaced through message 1, which
                    // also stops the spinner, and a success toast is shown.
                    if (scrollToTop) {
                        noMoreData = false;
                        RebateOrderListFragment.this.orderData = data;
                        handler.sendEmptyMessage(1);
                        Toast.makeText(context,"数据刷新成功", Toast.LENGTH_SHORT).show();
                    } else {
                        LinkedList<RebateOrderDetail> details = data.getDataDetails();
                        if (details.size() <= 0) {
                            // An empty page ends paging; unlike the goods list, no footer row is
                            // shown.
                            noMoreData = true;
                        } else {
                            // New orders are appended and the list scrolls 20dp to bring them into
                            // view.
                            adapter.addItems(details);
                            recyclerView.smoothScrollBy(0, OverlayWindow.dpToPx(context, 20));
                        }
                    }
                }
            }

            public void handleError(RebateOrderData orderData) {
                pageLoading = false;
                // The spinner is stopped here because message 1 is not sent on failure.
                refreshLayout.setRefreshing(false);
                CommonToast.showInfo(orderData.getErrorMsg());
            }

            public void handleFail(RebateOrderData orderData) {
                pageLoading = false;
                refreshLayout.setRefreshing(false);
                CommonToast.showInfo(orderData.getErrorMsg());
            }

        });
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Runs only while nothing is loaded: it shows the dialog if loadOrders is already running,
     * otherwise it starts loadOrders with the dialog.
     */
    public void ensureDataLoaded() {
        if (orderData == null || orderData.getDataDetails().size() == 0) {
            if (isLoading) {
                LoadingDialogHelper.showLoading(context, "正在获取数据，请稍候", true, null);
            } else {
                loadOrders(true);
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
        // Drops pending messages so the handler does not touch views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh() {
        // "yes" with dateline 0 and scrollToTop true sends the result to the replace branch.
        loadOrderPage("yes", 0, filter.getKey(),true);
    }

    /**
     * 重置滚动位置，自动加载最新的数据
     * 只有已经获取过第一页数据，才会重新加载数据
     */
    public void resetAndReload() {
        Log.e("appLog", "resetFollowData && mData = " + orderData);
        if (orderData != null && recyclerView != null) {
            // Moves to the top before the reload so the fresh first page is shown from its start;
            // the guard skips this before any data or view exists.
            recyclerView.scrollToPosition(0);
            loadOrders(true);
        }

    }


    /**
     * Gives each child except position 0 a top offset equal to spacing.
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
