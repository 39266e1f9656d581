/*
 * Shows one category's goods in a RecyclerView, with pull-to-refresh and paging when the list is
 * scrolled to the bottom, all fetched through ServerApi.getGoodsByCategory. The first page either
 * comes preloaded through the three-argument constructor or is requested by loadData. Refresh and
 * paging both go through fetchPage, which sends the last shown item's id, month count and top
 * value as the paging cursor. Network callbacks post message 1 to the handler to bind the shared
 * data field to the adapter, and message 0 to dismiss the loading dialog. The flags loading,
 * pageLoading and noMoreData stop overlapping requests and end paging after an empty page.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradedex.app.CommonToast;
import com.dradedex.app.LoadingDialogHelper;
import com.dradedex.app.R;
import com.dradedex.app.adapter.MoreRebateListAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.GoodsCategoryData;
import com.dradedex.app.model.GoodsDetail;
import com.dradedex.app.utils.OverlayWindow;

import java.util.LinkedList;

/**
 * 全部商品分类Fragment
 */
public class MoreRebateListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set from getActivity() on each onCreateView call, and used for the loading dialog, the
     * adapter and the dp conversion.
     */
    private Context context;
    private View rootView;
    private String category;
    private String type;
    private final int viewType = 1;
    /**
     * Holds the result last handed to the adapter through message 1, and the scroll listener reads
     * its last item as the paging cursor.
     */
    private GoodsCategoryData data;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;
    private MoreRebateListAdapter adapter;
    //是否预加载了数据
    private boolean hasPreloadedData = false;
    //是否已经没有更多数据了
    private boolean noMoreData = false;
    //是否正在获取下一页数据
    private boolean pageLoading = false;

    /**
     * Without preloaded data, onCreateView requests the first page itself.
     */
    public MoreRebateListFragment(String type,String category) {
        this.type=type;
        this.category = category;
    }
    /**
     * Marks the data as preloaded, so onCreateView binds it through the handler instead of calling
     * the server.
     */
    public MoreRebateListFragment(String type,String category, GoodsCategoryData data) {
        this.type=type;
        this.category = category;
        this.data = data;
        hasPreloadedData = true;
    }
    /**
     * Used when the system recreates the fragment, in which case type and category are read back
     * from the saved state in onCreateView.
     */
    public MoreRebateListFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only type and category are saved, not the list, so a restored fragment loads its goods
        // from the server again.
        outState.putString("type", type);
        outState.putString("category", category);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // Restores the saved values only when no constructor has set type.
        if (type == null && savedInstanceState != null) {
            type = savedInstanceState.getString("type");
            category = savedInstanceState.getString("category");
        }
        // The inflated view is kept across view recreations, and a reused view must first be
        // detached from its old parent, because Android throws when adding a view that already has
        // one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_more_rebate_list, container, false);
            bindViews(rootView);
            // Posting message 1 binds the preloaded data the same way a network result is bound,
            // and clearing the flag means the preload is used once.
            if (hasPreloadedData && data.getDataDetails() != null) {
                handler.sendEmptyMessage(1);
                hasPreloadedData = false;
            } else {
                loadData(false);
            }
        }
        return rootView;
    }

    private void bindViews(View rootView){
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_goods_list);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_layout);
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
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
                // onScrolled runs many times while the list sits at the bottom, so pageLoading
                // blocks a second request until fetchPage's callback clears it, and noMoreData
                // stops requests once an empty page has come back.
                if (isScrolledToBottom(recyclerView) && !noMoreData && !pageLoading) {
                    if (data == null || data.getDataDetails().size() == 0) {
                        return;
                    }
                    // The last loaded item is the cursor: its id goes as lastId, along with its
                    // month count and top value, so the server returns the items that follow it.
                    String goodsId = data.getDataDetails().getLast().getId();
                    String monthCount = data.getDataDetails().getLast().getGoodsmonthcount();
                    String top = data.getDataDetails().getLast().getTop();
                    //全部分类下category=全部，请求服务器时必须改为null
                    if("全部".equals(category)){
                        category=null;
                    }
                    fetchPage(category, monthCount, top, null, goodsId);
                }
            }
        });
    }
    /**
     * 是否拉到底部
     * @param recyclerView
     * @return
     */
    private boolean isScrolledToBottom(RecyclerView recyclerView) {
        // The bottom is reached when the visible extent plus the scroll offset covers the whole
        // range, for example extent 1000 plus offset 2000 against range 3000; this is also true
        // when the content is shorter than the view, where the offset is 0 and the extent is at
        // least the range.
        return recyclerView != null && (recyclerView.computeVerticalScrollExtent() +
                recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * True while loadData's request is in flight, so loadIfEmpty only shows the dialog instead of
     * sending a duplicate request.
     */
    private boolean loading = false;
    /**
     * 加载商品数据
     */
    private void loadData(boolean showDialog) {
        //全部分类下category=全部，请求服务器时必须改为null
        if("全部".equals(category)){
            category=null;
        }
        if (showDialog) {
            LoadingDialogHelper.showLoading(context, "正在获取数据，请稍候", true, null);
        }
        loading = true;
        // The first-page request passes null for every paging argument.
        ServerApi.getGoodsByCategory(type,category, null, null,null, null, new ResultListener() {

            @Override
            public void onError(BaseResult baseResult) {
                handleError((GoodsCategoryData) baseResult);
            }

            @Override
            public void onFail(BaseResult baseResult) {
                handleFail((GoodsCategoryData) baseResult);
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                handleSuccess((GoodsCategoryData) baseResult);
            }


            private void handleSuccess(final GoodsCategoryData response) {
                // A null response or null list leaves data unchanged. Message 1 is queued before
                // message 0, so it is handled first, because handling 0 clears the handler's
                // queue. noMoreData is reset so paging can start again.
                if (response == null || response.getDataDetails() == null) {

                } else {
                    data = response;
                    handler.sendEmptyMessage(1);
                }
                handler.sendEmptyMessage(0);
                loading = false;
                noMoreData = false;
            }

            void handleError(final GoodsCategoryData response) {
                // Dismisses the dialog and clears loading, so a later loadIfEmpty call can retry.
                handler.sendEmptyMessage(0);
                CommonToast.showInfoLong(response.getErrorMsg());
                loading = false;
            }

            void handleFail(final GoodsCategoryData response) {
                handler.sendEmptyMessage(0);
                CommonToast.showInfoLong(response.getErrorMsg());
                loading = false;
            }

        });

    }

    /**
     * 请求数据：lastId为空时刷新，否则加载lastId之后的数据
     */
    private void fetchPage(String category, String monthCount, String top, String refresh, final String lastId) {
        // Set before the request, so the scroll listener sends no second page request while this
        // one is pending.
        pageLoading = true;
        ServerApi.getGoodsByCategory(type,category, monthCount, top, refresh, lastId, new ResultListener() {
            @Override
            public void onError(BaseResult baseResult) {
                handleError((GoodsCategoryData) baseResult);
            }

            @Override
            public void onFail(BaseResult baseResult) {
                handleFail((GoodsCategoryData) baseResult);
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                handleSuccess((GoodsCategoryData) baseResult);
            }

            private void handleSuccess(final GoodsCategoryData response) {
                pageLoading = false;
                if (response != null) {
                    if (response.getDataDetails() != null) {
                        // An empty lastId marks a refresh: the new result replaces data and is
                        // rebound through message 1, and the adapter's footer count is reset.
                        if (TextUtils.isEmpty(lastId)) {//为空，刷新数据
                            noMoreData = false;
                            data = response;
                            handler.sendEmptyMessage(1);
                            if (adapter != null)
                                adapter.setFooterCount(0);
                        } else {
                            LinkedList<GoodsDetail> dataDetails = response.getDataDetails();

                            // An empty page marks the end of the list. Either way the list is
                            // scrolled a further 40dp, converted to pixels for the current screen.
                            if (dataDetails.size() <= 0) {
                                noMoreData = true;
                                recyclerView.smoothScrollBy(0, OverlayWindow.dpToPx(context, 40));
                            } else {
                                adapter.addData(dataDetails);
                                recyclerView.smoothScrollBy(0, OverlayWindow.dpToPx(context, 40));
                            }

                        }
                    }
                }

            }

            // Clearing pageLoading lets the next scroll to the bottom retry, and the refresh
            // spinner is stopped.
            void handleError(final GoodsCategoryData response) {
                pageLoading = false;
                refreshLayout.setRefreshing(false);
                CommonToast.showInfo(response.getErrorMsg());
            }

            void handleFail(final GoodsCategoryData response) {
                pageLoading = false;
                refreshLayout.setRefreshing(false);
                CommonToast.showInfo(response.getErrorMsg());
            }

        });
    }

    /**
     * 显示并开始加载数据。
     */
    public void loadIfEmpty() {
        // Acts only when nothing has been loaded yet. If the first load is already running, only
        // the dialog is shown, and that load's message 0 dismisses it.
        if (data == null || data.getDataDetails().size() == 0) {
            if (loading) {
                LoadingDialogHelper.showLoading(context, "正在获取数据，请稍候", true, null);
            } else {
                loadData(true);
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

    /**
     * Runs on the thread that created the fragment, so callbacks post here to touch views. Message
     * 0 clears pending messages and dismisses the dialog; message 1 binds data to the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    this.removeCallbacksAndMessages(null);
                    LoadingDialogHelper.dismissLoading();
                    break;
                }
                case 1: {
                    if (adapter != null) {
                        // With an existing adapter, pending messages are dropped before the new
                        // data is set.
                        this.removeCallbacksAndMessages(null);
                        adapter.setData(data);
                    } else {
                        // The first bind creates the adapter around data and attaches it to the
                        // list.
                        adapter = new MoreRebateListAdapter(context, data);
                        recyclerView.setAdapter(adapter);
                    }
                    refreshLayout.setRefreshing(false);
                    LoadingDialogHelper.dismissLoading();
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending messages keeps the handler from touching views after the fragment is
        // destroyed.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh() {
        //全部分类下category=全部，请求服务器时必须改为null
        if("全部".equals(category)){
            category=null;
        }
        // A refresh sends the "yes" refresh flag with a null lastId, which fetchPage's success
        // path treats as replacing the whole list.
        fetchPage(category, null, null, "yes", null);
    }
    /**
     * Adds topOffset of space above every item except the one at adapter position 0.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int topOffset;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildPosition(view) != 0)
                outRect.top = topOffset;
        }
    }

}
