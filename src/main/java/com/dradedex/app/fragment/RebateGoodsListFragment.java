/*
 * Shows a two-column grid of goods for one tab and category, fetched with
 * ServerApi.getGoodsByCategory. The first load either reuses data handed to the constructor or
 * calls loadGoods. Each result is stored in goodsData and drawn through the handler: message 1
 * fills the adapter and message 0 closes the loading dialog. Reaching the bottom while scrolling
 * calls loadGoodsPage with a cursor taken from the last item, which appends a page.
 * Pull-to-refresh calls the same method with no cursor, which replaces the list. The flags
 * isLoading, pageLoading and noMoreData keep requests from overlapping and stop paging once an
 * empty page comes back.
 */
package com.dradedex.app.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradedex.app.CommonToast;
import com.dradedex.app.LoadingDialogHelper;
import com.dradedex.app.R;
import com.dradedex.app.adapter.RebateGoodsRecyclerViewAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.GoodsCategoryData;
import com.dradedex.app.model.GoodsDetail;
import com.dradedex.app.utils.OverlayWindow;

import java.util.LinkedList;

public class RebateGoodsListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private Context context;

    private View rootView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private RebateGoodsRecyclerViewAdapter adapter;
    private GridLayoutManager layoutManager;

    private String categoryName;
    /**
     * True while a loadGoods request is outstanding; ensureDataLoaded reads it and shows the
     * dialog instead of starting a second request.
     */
    private boolean isLoading = false;
    /**
     * Set only by the constructor that receives prefetched data; onCreateView then draws that data
     * instead of fetching, and clears the flag so it is used once.
     */
    private boolean needsInitialLoad = false;
    /**
     * Set when a page request returns an empty list, which stops further scroll paging; a
     * successful full load or refresh clears it again.
     */
    private boolean noMoreData = false;
    /**
     * onScrolled fires repeatedly while the list sits at the bottom, so this flag keeps a second
     * page request from starting before the first returns.
     */
    private boolean pageLoading = false;

    /**
     * Message 0 only closes the loading dialog. Message 1 shows goodsData and stops the refresh
     * spinner. With an adapter it refills the list. The first time, it creates the adapter and
     * the span lookup instead. Both clear the queue first, except message 1 on first use.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Case 1 also dismisses the dialog, so if case 1 clears a message 0 queued
                    // behind it, the dialog still closes.
                    removeCallbacksAndMessages(null);
                    LoadingDialogHelper.dismissLoading();
                    break;
                case 1:
                    if (adapter != null) {
                        removeCallbacksAndMessages(null);
                        adapter.setGoodsList(goodsData);
                    }else{

                        adapter = new RebateGoodsRecyclerViewAdapter(context, goodsData);
                        recyclerView.setAdapter(adapter);


                        // With a span count of 2, header and footer positions return 2 and take
                        // the full row, while goods return 1, giving two per row.
                        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                            @Override
                            public int getSpanSize(int position) {
                                boolean isViewType = adapter.isHeaderPosition(position) ||
                                        adapter.isFooterPosition(position);
                                return isViewType? layoutManager.getSpanCount(): 1;
                            }
                        });

                    }
                    // A pull-to-refresh succeeds by way of loadGoodsPage sending message 1, so the
                    // spinner is stopped here.
                    refreshLayout.setRefreshing(false);

                    LoadingDialogHelper.dismissLoading();
                    break;
                default:
                    break;
            }
        }
    };
    private final int type = 1;
    private GoodsCategoryData goodsData;
    private String tabId;

    /**
     * No prefetched data, so onCreateView starts loadGoods.
     */
    public RebateGoodsListFragment(String tabId, String category) {
        this.tabId = tabId;
        this.categoryName = category;
    }

    public RebateGoodsListFragment(String tabId, String category, GoodsCategoryData data) {
        this.tabId = tabId;
        this.categoryName = category;
        this.goodsData = data;
        this.needsInitialLoad = true;
    }

    /**
     * Used when the fragment is recreated; tabId and category then come from the saved state in
     * onCreateView.
     */
    public RebateGoodsListFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the request keys are saved, not goodsData, so a recreated fragment fetches its list
        // again.
        outState.putString("tabId", tabId);
        outState.putString("category", categoryName);
    }

    /**
     * 创建并渲染整个Fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.context = getActivity();
        // Saved values are used only when tabId is still null, so values passed to a constructor
        // take precedence.
        if (tabId == null && savedInstanceState != null) {
            tabId = savedInstanceState.getString("tabId");
            categoryName = savedInstanceState.getString("category");
        }

        // When this instance is asked for its view again, the existing view is reused and detached
        // from its old parent, because a view can have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_rebate_goods_list, container, false);
            bindViews(rootView);

            // Prefetched data with a non-null list is drawn through message 1 and no request is
            // made.
            if(this.needsInitialLoad && goodsData.getDataDetails() != null){
                handler.sendEmptyMessage(1);
                needsInitialLoad = false;
            }else{
                loadGoods(false);
            }
        }


        return rootView;
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_goods_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_layout);

        // Two columns; the span lookup set in message 1 depends on this count.
        layoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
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
                // Paging needs a loaded, non-empty list to read the cursor from, and no request or
                // end-of-list state already in place.
                if(isScrolledToBottom(recyclerView)&& !noMoreData && !pageLoading && goodsData != null && goodsData.getDataDetails().size() != 0){


                    // The last item's id, monthly count and top value are sent together as the
                    // cursor for the next page.
                    String lastId = goodsData.getDataDetails().getLast().getId();
                    String monthCount = goodsData.getDataDetails().getLast().getGoodsmonthcount();
                    String top = goodsData.getDataDetails().getLast().getTop();
                    // The "全部" tab is sent as a null category; the field itself is overwritten, so
                    // later requests also send null.
                    if("全部".equals(categoryName)){
                        categoryName = null;
                    }
                    loadGoodsPage(categoryName, monthCount,top, null, lastId);
                }
            }
        });
    }

    /**
     * At the bottom when extent plus offset reaches range: for example, a range of 3000, an extent
     * of 1200 and an offset of 1800 give 3000 >= 3000, which is true.
     */
    private boolean isScrolledToBottom(RecyclerView recyclerView) {
        return recyclerView != null && recyclerView.computeVerticalScrollExtent() +
                recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     *
     * @param scrollToTop 为 true 时显示加载对话框
     */
    private void loadGoods(boolean scrollToTop) {
        // The "全部" tab is sent as a null category, as in the scroll handler.
        if ("全部".equals(categoryName)) {
            categoryName = null;
        }
        if(scrollToTop)
            LoadingDialogHelper.showLoading(context, "正在获取数据，请稍候", true, null);
        isLoading = true;
        // All paging arguments are null, so this asks for the first page.
        ServerApi.getGoodsByCategory(tabId, categoryName, null,null,null, null, new ResultListener() {
            @Override
            public void onSuccess(BaseResult result) {
                GoodsCategoryData goodsData = (GoodsCategoryData) result;
                handleSuccess(goodsData);
            }


            @Override
            public void onFail(BaseResult result) {
                GoodsCategoryData goodsData = (GoodsCategoryData) result;
                handleFail(goodsData);
            }

            @Override
            public void onError(BaseResult result) {
                GoodsCategoryData goodsData = (GoodsCategoryData) result;
                handleError(goodsData);
            }

            public void handleSuccess(GoodsCategoryData data) {
                if (data != null) {
                    if(data.getDataDetails() != null) {
                        // Because the parameter is named data, this assigns the fragment's field,
                        // which message 1 then hands to the adapter.
                        goodsData = data;
                        handler.sendEmptyMessage(1);
                    }
                }
                // Sent after message 1, so it is handled after the list is drawn; on a null result
                // or list it only closes the dialog.
                handler.sendEmptyMessage(0);
                isLoading = false;
                // A fresh first page means paging can resume even if an earlier page came back
                // empty.
                noMoreData = false;
            }

            public void handleError(GoodsCategoryData goodsData) {
                handler.sendEmptyMessage(0);
                CommonToast.showInfoLong(goodsData.getErrorMsg());
                isLoading = false;
            }

            public void handleFail(GoodsCategoryData goodsData) {
                handler.sendEmptyMessage(0);
                CommonToast.showInfoLong(goodsData.getErrorMsg());
                isLoading = false;
            }

        });
    }

    // 翻页加载商品
    private void loadGoodsPage(final String categoryName,final String monthCount,String top,String refresh,final String lastId) {
        // Cleared in each of the success, error and fail handlers below.
        pageLoading = true;
        ServerApi.getGoodsByCategory(tabId,categoryName, monthCount,top,refresh, lastId, new ResultListener() {
            @Override
            public void onSuccess(BaseResult result) {
                GoodsCategoryData data = (GoodsCategoryData) result;
                handleSuccess(data);
            }


            @Override
            public void onFail(BaseResult result) {
                GoodsCategoryData goodsData = (GoodsCategoryData) result;
                handleFail(goodsData);
            }

            @Override
            public void onError(BaseResult result) {
                GoodsCategoryData goodsData = (GoodsCategoryData) result;
                handleError(goodsData);
            }

            public void handleSuccess(GoodsCategoryData data) {
                pageLoading = false;
                if (data != null) {
                    if(data.getDataDetails() != null){
                        // An empty lastId comes only from onRefresh, so the list is replaced and
                        // the footer hidden; otherwise the page is appended.
                        if(TextUtils.isEmpty(lastId)){
                            noMoreData = false;
                            goodsData = data;
                            handler.sendEmptyMessage(1);
                            if (adapter != null)
                                adapter.setFooterCount(0);
                        }else{
                            LinkedList<GoodsDetail> details = data.getDataDetails();
                            if(details.size() <= 0){
                                noMoreData = true;
                                // An empty page marks the end: one footer row is shown, spanning
                                // both columns through the lookup, and the list scrolls 40dp so it
                                // comes into view.
                                adapter.setFooterCount(1);
                                recyclerView.smoothScrollBy(0, OverlayWindow.dpToPx(context,40));
                            }else{
                                // New items are appended, and scrolling by 40dp brings the first
                                // of them into view.
                                adapter.appendItems(details);
                                recyclerView.smoothScrollBy(0, OverlayWindow.dpToPx(context,40));
                            }
                        }
                    }
                }
            }

            public void handleError(GoodsCategoryData goodsData) {
                pageLoading = false;
                // Message 1 is not sent on failure, so the refresh spinner must be stopped here.
                refreshLayout.setRefreshing(false);
                CommonToast.showInfo(goodsData.getErrorMsg());
            }

            public void handleFail(GoodsCategoryData goodsData) {
                pageLoading = false;
                refreshLayout.setRefreshing(false);
                CommonToast.showInfo(goodsData.getErrorMsg());
            }

        });
    }

    /**
     * Does nothing once a non-empty list is loaded; otherwise it either shows the dialog for the
     * request in flight or starts a load with the dialog.
     */
    public void ensureDataLoaded() {
        if (goodsData == null || goodsData.getDataDetails().size() == 0) {
            if(isLoading){
                LoadingDialogHelper.showLoading(context, "正在获取数据，请稍候", true, null);
            }else{
                loadGoods(true);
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
        // Drops pending messages so the handler does not update views after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh() {
        // Refresh passes "yes" and no cursor, which sends the success handler into its replace
        // branch.
        if("全部".equals(categoryName)){
            categoryName = null;
        }
        loadGoodsPage(categoryName,null,null,"yes", null);
    }


    /**
     * Adds a top offset of spacing to every child except the one at position 0.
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
