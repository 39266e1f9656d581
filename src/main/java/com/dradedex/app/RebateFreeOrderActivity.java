/*
 * Shows a pull-to-refresh list of free-order goods that it fetches page by page from
 * ServerApi.getFreeGoods. loadData fetches the first page at creation. The scroll listener calls
 * loadOrders with the last item's id to append the next page, and a pull-down calls it with null
 * to replace everything. Network callbacks post message 1 or 0 to the handler, which builds or
 * updates the adapter, sets the title and closes the loading dialog. The flags isRequesting and
 * noMoreData are shared by these paths and stop scrolling from starting a second request, or from
 * asking again after an empty page.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dradedex.app.adapter.RebateFreeOrderListAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.GoodsDetail;
import com.dradedex.app.model.RebateFreeData;
import com.dradedex.app.utils.OverlayWindow;

import java.util.LinkedList;

public class RebateFreeOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
	private Context context;
	private Resources resources;
	private Intent intent;
	private LayoutInflater layoutInflater;
	private boolean showing = false;

	private String lastTitle;
	private Button returnButton;
	private TextView titleView;
	private RebateFreeData data;
	private RecyclerView recyclerView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private boolean noMoreData = false;
	private LinearLayoutManager layoutManager;
	private RebateFreeOrderListAdapter adapter;
	private final int pageSize = 1;
    /**
     * Message 1 means the data field holds a fresh result to show; message 0 means a request ended
     * and only the loading dialog must close.
     */
    private Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
    		case 1:
    			if (adapter != null) {
					// The title changes only when the server sends a non-empty one that differs
					// from the last one shown, so repeated refreshes with the same title leave the
					// text alone.
					if (!TextUtils.isEmpty(data.getTitle()) && !data.getTitle().equals(lastTitle)) {
						lastTitle = data.getTitle();
						titleView.setText(data.getTitle());
					}
    	    		// Clearing the queue here drops any 0 message posted right after this 1, as
    	    		// loadData does; the loading dialog is still dismissed a few lines below.
    	    		removeCallbacksAndMessages(null);
    	    		adapter.setFreeOrderList(data);
    			} else {
            		// The first result to arrive builds the adapter; later results go through
            		// setFreeOrderList instead.
            		adapter = new RebateFreeOrderListAdapter(context, data);
            		recyclerView.setAdapter(adapter);
    			}
    			swipeRefreshLayout.setRefreshing(false);
            	LoadingDialogHelper.dismissLoading();
    			break;
    		case 0:
    			removeCallbacksAndMessages(null);
            	LoadingDialogHelper.dismissLoading();
    			break;
    		}
    	}
    };

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rebate_free_order);
		
		this.context = this; 
		resources = context.getResources();
		intent = getIntent();
		layoutInflater = LayoutInflater.from(context);

		initViews();
		loadData();
	}

	private void initViews() {
		recyclerView = (RecyclerView) findViewById(R.id.rv_goods_list);
		swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.srl_layout);
        returnButton = (Button) findViewById(R.id.btn_return);
        returnButton.setOnClickListener(this);
		titleView = (TextView)findViewById(R.id.title_name);
        
		layoutManager = new LinearLayoutManager(recyclerView.getContext());
		recyclerView.setLayoutManager(layoutManager);

		swipeRefreshLayout.setColorSchemeResources(
		        R.color.color_btn_press,
		        R.color.color_font_gray);
		swipeRefreshLayout.setOnRefreshListener(this);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            	super.onScrolled(recyclerView, dx, dy);
        		// load the next page once the list is scrolled to its end
        		if (isAtBottom(recyclerView) && !isRequesting && !noMoreData && data != null && data.getDataDetails().size() != 0) { 
            		// The id of the last loaded item is the cursor the server uses to return the
            		// next page.
            		String lastId = data.getDataDetails().getLast().getId();
            		loadOrders(lastId);
            	}
            }			
		});
	}

	/**
	 * True when the visible extent plus the scrolled offset reaches the full content height. For
	 * example, extent 800 and offset 1200 against range 2000 gives 2000 >= 2000. A null view
	 * counts as not at the bottom.
	 */
	private boolean isAtBottom(RecyclerView rv) {
		if (rv == null)
			return false;

		return rv.computeVerticalScrollExtent() + rv.computeVerticalScrollOffset() >= rv.computeVerticalScrollRange();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back press finishes with a slide-right animation; the on-screen return button in onClick
		// finishes without it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_return:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * A null cursor asks for the first page. On success, message 1 is sent only when the result
	 * has a list, and message 0 is always sent after it, so the dialog closes even for an empty
	 * result.
	 */
	private void loadData() {
		LoadingDialogHelper.showLoading(context, "正在获取数据，请稍候", true, null);

		isRequesting  = true;
		ServerApi.getFreeGoods(null, new ResultListener() {
			@Override
			public void onSuccess(BaseResult result) {
				if (result != null && ((RebateFreeData)result).getDataDetails() != null) {
					RebateFreeOrderActivity.this.data = (RebateFreeData) result;
					handler.sendEmptyMessage(1);
				}
				handler.sendEmptyMessage(0);
	            isRequesting = false;
	            // A fresh first page means later pages may exist again.
	            noMoreData = false;
			}

			@Override
			public void onFail(BaseResult result) {
            	handler.sendEmptyMessage(0);
				CommonToast.showInfoLong(((RebateFreeData)result).getErrorMsg());
				isRequesting = false;
			}

			@Override
			public void onError(BaseResult result) {
            	handler.sendEmptyMessage(0);
				CommonToast.showInfoLong(((RebateFreeData)result).getErrorMsg());
				isRequesting = false;
			}
		});
	}
	
	/**
	 * An empty lastId is treated as a full reload: data is replaced, noMoreData is cleared and the
	 * footer count is reset. Otherwise the returned items are appended to the adapter, and an
	 * empty page sets noMoreData so the scroll listener stops asking. Both append branches scroll
	 * the list down by 40 dp converted to pixels.
	 */
	private void loadOrders(final String lastId) {
		isRequesting = true;
		ServerApi.getFreeGoods(lastId, new ResultListener() {
			@Override
			public void onSuccess(BaseResult result) {
				// Cleared first, so a later scroll can request again even when the result holds no
				// list.
				isRequesting = false;
				if (result != null && ((RebateFreeData)result).getDataDetails() != null) {
					if (TextUtils.isEmpty(lastId)) {
						noMoreData = false;
						RebateFreeOrderActivity.this.data = (RebateFreeData) result;
						handler.sendEmptyMessage(1);
						if (adapter != null)
							adapter.setFooterCount(0);
					} else {
						LinkedList<GoodsDetail> list = ((RebateFreeData)result).getDataDetails();
						if (list.size() <= 0) {
							noMoreData = true;
							recyclerView.smoothScrollBy(0, OverlayWindow.dpToPx(context, 40));
						} else {
							adapter.appendItems(list);
							recyclerView.smoothScrollBy(0, OverlayWindow.dpToPx(context, 40));
						}
					}
				}
			}

			@Override
			public void onFail(BaseResult result) {
				isRequesting = false;
    			// Stops the pull-to-refresh spinner here; on a successful reload the handler stops
    			// it instead.
    			swipeRefreshLayout.setRefreshing(false);
				CommonToast.showInfo(((RebateFreeData)result).getErrorMsg());
			}

			@Override
			public void onError(BaseResult result) {
				isRequesting = false;
    			swipeRefreshLayout.setRefreshing(false);
				CommonToast.showInfo(((RebateFreeData)result).getErrorMsg());
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so none reach the handler after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	private boolean isRequesting = false;
	@Override
	public void onRefresh() {
		// A pull-down reloads from the first page through the null-cursor path of loadOrders.
		loadOrders(null);
	}
	
	/**
	 * Adds a top offset to every item except the first.
	 */
	public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
		private int spacing;

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			if (parent.getChildPosition(view) != 0)
				outRect.top = spacing;
		}
	}

}
