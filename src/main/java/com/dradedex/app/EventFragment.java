/*
 * Lists events in a RecyclerView, with pull-to-refresh and paging on scroll. The first load, and
 * onResume while nothing is loaded, fetch with a null cursor, store the page in eventData and post
 * message 1 to refreshHandler, which creates the adapter the first time and afterwards replaces
 * its data. Pull-to-refresh calls loadEventsBefore(null), which also replaces eventData. Scrolling
 * to the bottom calls it with the last item's dateline, and that page is appended to the adapter.
 * The pageLoading and noMoreData flags are shared by the scroll listener and the callbacks: they
 * keep one page request in flight and stop paging after an empty page.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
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
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.adapter.EventFragmentListAdapter;
import com.dradedex.app.fragment.BaseFragment;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.EventDetailListResult;
import com.dradedex.app.model.EventItem;
import com.dradedex.app.utils.OverlayWindow;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

import java.util.LinkedList;

public class EventFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private Context context;
	private Resources resources;
	private Button backButton;
	private RecyclerView eventList;
	// display options for the image loader
	static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.color.divider_list)
	.showImageForEmptyUri(R.drawable.ic_empty)
	.cacheOnDisk(true).considerExifParams(true)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.build();
	private LayoutInflater inflater;
	private RelativeLayout topLayout;
	private RelativeLayout searchLayout;
	private RelativeLayout typesLayout;
	private SwipeRefreshLayout refreshLayout;
	private EventFragmentListAdapter listAdapter;
	private EventDetailListResult eventData;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity serves as the context; showInAppMessage later casts it back to
		// Activity.
		context = getActivity();
		View view = inflater.inflate(R.layout.fragment_event, container,
				false);
		this.resources = context.getResources();
		this.inflater = LayoutInflater.from(context);
		bindViews(view);
		// The list request starts as soon as the view is built; its result reaches the views
		// through refreshHandler.
		loadEventList();
		showInAppMessage();
		return view;
	}

	private void bindViews(View view) {
		this.eventList = (RecyclerView) view.findViewById(R.id.rv_event_list);
		this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_layout);
		this.backButton = (Button) view.findViewById(R.id.btn_return);
		this.topLayout = (RelativeLayout) view.findViewById(R.id.layout_top_include);
		this.searchLayout = (RelativeLayout) view.findViewById(R.id.rl_target_search);
		this.typesLayout = (RelativeLayout) view.findViewById(R.id.rl_types_view);
		this.backButton.setOnClickListener(this);
		// Vertical linear layout; the bottom check in the scroll listener relies on vertical
		// scroll extents.
		eventList.setLayoutManager(new LinearLayoutManager(eventList.getContext()));
		refreshLayout.setColorSchemeResources(R.color.color_btn_press, R.color.color_font_gray);
		refreshLayout.setOnRefreshListener(this);
		eventList.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}


			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Paging needs a loaded, non-empty list and stops once a page comes back empty.
				// The cursor is the dateline of the last item in eventData, not the adapter's
				// list. A page still loading is not asked for again.
				if (isAtBottom(recyclerView)&&!noMoreData&&!pageLoading&&eventData!=null&&eventData.getDetailDataList().size()!=0) {
					// Set before the request goes out, so the burst of onScrolled calls from the
					// same fling does not send duplicates.
					pageLoading = true;
					Long minBid = eventData.getDetailDataList().getLast().getDateline();
					loadEventsBefore(minBid);
				}
			}

			private boolean isAtBottom(RecyclerView recyclerView) {
				// The bottom is reached when the visible extent plus the offset covers the whole
				// range: with extent 1000 and range 3000, an offset of 2000 counts as the bottom,
				// but 1999 does not.
				return recyclerView != null
						&& (recyclerView.computeVerticalScrollExtent() + recyclerView
								.computeVerticalScrollOffset()) >= recyclerView
								.computeVerticalScrollRange();
			}
		});
	}

	private void showInAppMessage() {
		InAppMessageManager inAppMessageManager = InAppMessageManager
				.getInstance(context);
		// Shows an in-app card message for the "goodslist" label; the close callback does nothing.
		inAppMessageManager.showCardMessage((Activity) context, "goodslist",
				new IUmengInAppMsgCloseCallback() {

					@Override
					public void onColse() {
					}
				});
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void loadEventList() {
		LoadingDialogHelper
		.showLoading(context, "正在加载数据，请稍候...", true, null);
		// A null cursor asks for the first page, the same mode that refresh uses.
		ServerApi.getActivity((Long) null,
				new ResultListener() {

					@Override
					public void onError(BaseResult result) {
						handleError((EventDetailListResult)result);
					}

					@Override
					public void onFail(BaseResult result) {
						handleFail((EventDetailListResult)result);
					}

					@Override
					public void onSuccess(BaseResult result) {
						handleSuccess((EventDetailListResult)result);
					}

					private void handleSuccess(EventDetailListResult result) {
						eventData = result;
						// The loading dialog is dismissed by the handler once the adapter holds
						// the data, not here.
						refreshHandler.sendEmptyMessage(1);
					}

					private void handleError(EventDetailListResult result) {
						CommonToast.showInfoLong(result.getErrorMsg());
						LoadingDialogHelper.dismissLoading();
					}

					private void handleFail(EventDetailListResult result) {
						CommonToast.showInfoLong(result.getErrorMsg());
						LoadingDialogHelper.dismissLoading();
					}
				});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads when the first request has not yet delivered a list, for example after an error
		// left eventData null.
		if(eventData==null||eventData.getDetailDataList()==null){
			Log.e("xinplusLog", "切换页卡无数据时刷新");
			loadEventList();
		}
	}
	
	/**
	 * Created on the main thread with the no-argument constructor, so its messages run on the main
	 * looper and may touch the views.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Drops every queued message and closes the loading dialog.
				removeCallbacksAndMessages(null);
				LoadingDialogHelper.dismissLoading();
				break;
			case 1:
				// Removes queued messages, swaps in the new data and stops the refresh spinner;
				// the first time, it builds the adapter from eventData and attaches it instead.
				if(listAdapter!=null){
					removeCallbacksAndMessages(null);
					listAdapter.setData(eventData);
					refreshLayout.setRefreshing(false);
				}else{
					listAdapter = new EventFragmentListAdapter(context,eventData);
					eventList.setAdapter(listAdapter);
				}
				LoadingDialogHelper.dismissLoading();
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// A refresh reloads from the top by passing no cursor.
		loadEventsBefore(null);
	}
	/**
	 * Set by an empty page and cleared only by a refresh.
	 */
	private boolean noMoreData = false;
	private boolean pageLoading = false;
	private final int firstPage=1;;

	private void loadEventsBefore(final Long minBid) {
		ServerApi.getActivity(minBid,
				new ResultListener() {

					@Override
					public void onError(BaseResult result) {
						handleError((EventDetailListResult)result);
					}

					@Override
					public void onFail(BaseResult result) {
						handleFail((EventDetailListResult)result);
					}

					@Override
					public void onSuccess(BaseResult result) {
						handleSuccess((EventDetailListResult)result);
					}

					private void handleSuccess(EventDetailListResult result) {
						// Cleared in all three outcomes, so a later scroll can page again.
						pageLoading = false;
						// Refresh mode replaces eventData and clears noMoreData, so paging can
						// resume after an empty page.
						if (minBid == null) {//刷新模式
							eventData = result;
							noMoreData = false;
							refreshHandler.sendEmptyMessage(1);
						}else{//成功加载后续商品
							LinkedList<EventItem> newDataList = result.getDetailDataList();
							// A non-empty page is appended and the list nudged up 40dp to reveal
							// the new rows; an empty page ends paging until the next refresh.
							if(newDataList.size() > 0){
								listAdapter.addData(newDataList);
								eventList.smoothScrollBy(0, OverlayWindow.dpToPx(context, 40.0F));
							}else{
								noMoreData = true;
							}
						}
					}


					private void handleError(EventDetailListResult result) {
						pageLoading = false;
						// Stops the refresh spinner so that a failed pull does not keep spinning.
						refreshLayout.setRefreshing(false);
						CommonToast.showInfoLong(result.getErrorMsg());
					}

					private void handleFail(EventDetailListResult result) {
						pageLoading = false;
						refreshLayout.setRefreshing(false);
						CommonToast.showInfoLong(result.getErrorMsg());
					}
				});
	}
}
