/*
 * Shows a pull-to-refresh list of DoingInfo items loaded through ServerApi.postDoing. onCreateView
 * starts with a load using "yes" and id 0. Pulling down sends "yes" with the first item's doId and
 * puts the results at the top; pulling up sends "no" with the last item's doId and appends them.
 * The adapter is built on feedList by whichever load succeeds first, and item clicks read feedList
 * by position. Tapping a row opens PersonInfoActivity with that item's uid.
 */
package com.dradedex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.fragment.BaseFragment;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.DoingInfo;
import com.dradedex.app.model.DoingListResult;
import com.dradedex.app.view.DoingListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;

public class DoingFragment extends BaseFragment {
    private Context context;

    private PullToRefreshListView listView;
    /**
     * Handed to the adapter when it is created, and read directly by the item click listener.
     */
    private LinkedList<DoingInfo> feedList;
    /**
     * Stays null until a load succeeds. Both refresh branches check for null before using it.
     */
    private DoingListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        context = getActivity();

        rootView = inflater.inflate(R.layout.fragment_doing, container, false);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
        listView.setOnItemClickListener(createItemClickListener());
        // BOTH enables pull-down and pull-up. onRefresh tells them apart by whether the header or
        // the footer is showing.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                if(listView.isHeaderShown()){
                    // With no adapter or no first item, the id sent is 0, the same request as the
                    // initial load.
                    ServerApi.postDoing("yes", adapter == null || adapter.getFirstItem() == null ? 0 : adapter.getFirstItem().getDoId(), new ResultListener() {

                        @Override
                        public void onSuccess(BaseResult baseResult) {
                            onSuccessResult((DoingListResult) baseResult);
                        }

                        @Override
                        public void onError(BaseResult baseResult) {
                            onErrorResult((DoingListResult) baseResult);
                        }

                        @Override
                        public void onFail(BaseResult baseResult) {
                            onFailResult((DoingListResult) baseResult);
                        }

                        public void onSuccessResult(DoingListResult result) {
                            // Success, error and fail all call onRefreshComplete so the refresh
                            // indicator is reset.
                            if (adapter == null) {
                                // Reached when the initial load has not produced an adapter yet;
                                // the pull-down then fills feedList and builds the adapter itself.
                                feedList.addAll(result.getDoings());
                                adapter = new DoingListAdapter(context, feedList);
                                listView.getRefreshableView().setAdapter(adapter);
                            } else {
                                adapter.addItemsFirst(result.getDoings());
                            }
                            listView.onRefreshComplete();
                        }

                        public void onErrorResult(DoingListResult result) {
                            listView.onRefreshComplete();
                        }

                        public void onFailResult(DoingListResult result) {
                            listView.onRefreshComplete();
                        }
                    });
                }else if(listView.isFooterShown()){
                    // Pull-up sends "no" with the last item's doId and appends the result. When
                    // there is no adapter or no last item yet, the refresh just completes.
                    if (adapter == null || adapter.getLastItem() == null) {
                        // Without a last item there is no doId to page from, so the refresh
                        // indicator is reset and no request is sent.
                        listView.onRefreshComplete();
                        return;
                    }
                    ServerApi.postDoing("no", adapter.getLastItem().getDoId(), new ResultListener() {

                        @Override
                        public void onSuccess(BaseResult baseResult) {
                            onSuccessResult((DoingListResult) baseResult);
                        }

                        @Override
                        public void onError(BaseResult baseResult) {
                            onErrorResult((DoingListResult) baseResult);
                        }

                        @Override
                        public void onFail(BaseResult baseResult) {
                            onFailResult((DoingListResult) baseResult);
                        }

                        public void onSuccessResult(DoingListResult result) {
                            // The adapter is known to be non-null here, because the branch
                            // returned early when it was null.
                            adapter.appendItems(result.getDoings());
                            listView.onRefreshComplete();
                        }

                        public void onErrorResult(DoingListResult result) {
                            listView.onRefreshComplete();
                        }

                        public void onFailResult(DoingListResult result) {
                            listView.onRefreshComplete();
                        }
                    });
                }
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Shown every time the last row scrolls into view, with or without more data on
                // the server.
                Toast.makeText(context, "End of List!", Toast.LENGTH_SHORT).show();
            }
        });

        // Need to use the Actual ListView when registering for Context Menu
        registerForContextMenu(listView.getRefreshableView());

        // Created before the initial request, so its success callback, and any pull-down that
        // succeeds before an adapter exists, both have a list to fill.
        feedList = new LinkedList<DoingInfo>();
        // Initial load: "yes" with 0, the same as a pull-down on an empty list. The adapter is
        // created only when a load succeeds, so until then the list has no adapter.
        ServerApi.postDoing("yes", 0, new ResultListener() {

            @Override
            public void onSuccess(BaseResult baseResult) {
                onSuccessResult((DoingListResult) baseResult);
            }

            @Override
            public void onError(BaseResult baseResult) {
                onErrorResult((DoingListResult) baseResult);
            }

            @Override
            public void onFail(BaseResult baseResult) {
                onFailResult((DoingListResult) baseResult);
            }

            // Builds a new adapter on feedList, the same path a pull-down takes when no adapter
            // exists yet.
            public void onSuccessResult(DoingListResult result) {
                feedList.addAll(result.getDoings());
                adapter = new DoingListAdapter(context, feedList);
                listView.getRefreshableView().setAdapter(adapter);
            }

            // Error and fail are ignored here, so the list keeps no adapter until a pull-down
            // succeeds.
            public void onErrorResult(DoingListResult result) {
            }

            public void onFailResult(DoingListResult result) {
            }
        });

        // getLoadingLayoutProxy(false, true) selects only the end loading layout, so these labels
        // change the pull-up indicator and leave the pull-down one as it is.
        listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 条目点击事件
     */
    private AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh ListView puts a header view at position 0, so row position 1
                // maps to feedList index 0.
                int index = position - 1;
                if ( feedList != null && feedList.get(index) != null) {
                    DoingInfo info = feedList.get(index);
                    Intent intent = new Intent(context, PersonInfoActivity.class);
                    intent.putExtra("uid", "" + info.getUid());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

        };
    }

}
