/*
 * Shows a list of RenPinMessage items for the current user in a pull-to-refresh list. onCreate
 * sets up the title bar, the list and an adapter over an empty list. It then asks the server for
 * the items of the user id stored in AppPrefs, which RegisterActivity writes on successful
 * registration. Pulling down from the top repeats the same request. Each success hands the
 * returned items to the adapter and attaches it to the list, while error or failure shows a short
 * toast. Every callback path ends the refresh spinner.
 */
package com.dradedex.app;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradedex.app.adapter.RenpinAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.RenPinList;
import com.dradedex.app.model.RenPinMessage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;

public class RenPinListActivity extends BaseActivity {

		/**
		 * These fields hold the views of this instance.
		 */
		private PullToRefreshListView refreshListView;
		/**
		 * The inner ListView taken from refreshListView in initListView; it receives the adapter
		 * after each successful load.
		 */
		private ListView listView;
		/**
		 * Starts empty; initAdapter builds the adapter over it.
		 */
		private LinkedList<RenPinMessage> renPins;
		private Context context;
		private RenpinAdapter adapter;
		private TextView titleView;
		private Button btnReturn;
		
        
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.renpin_list_activity_layout);
            context = this;
            initTitleBar();
            // The list view must be found before initListView runs. Both initListView and
            // initAdapter must run before loadRenPins, because its callback uses listView and
            // adapter.
            refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
            initListView();
            initAdapter();
            loadRenPins();

        }
        private void initTitleBar() {
            titleView = (TextView) findViewById(R.id.title_name);
            titleView.setText("人品提醒");
            btnReturn = (Button) findViewById(R.id.btn_return);
            btnReturn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	finish();       
                }
            });
             
        }
        @Override
        public void onResume(){
            super.onResume();

        }
        

		private void initListView() {
			// In this mode only the top can be pulled, so the footer branch below just ends the
			// refresh without loading anything.
			refreshListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					String label = DateUtils.formatDateTime(context, 
							System.currentTimeMillis(), 
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | 
							DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		            if (refreshListView.isHeaderShown()) {
		            	loadRenPins();
		            } else if (refreshListView.isFooterShown()) {
		                refreshListView.onRefreshComplete();
		            }
				}
			});
			listView = refreshListView.getRefreshableView();
			this.registerForContextMenu(listView);
			// These labels apply only to the end (footer) loading layout; the first argument false
			// leaves the header labels unchanged.
			refreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
			refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
			refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		}
		
		private void initAdapter() {
			renPins = new LinkedList<RenPinMessage>();
			adapter = new RenpinAdapter(context, renPins);
		}
		
		private void loadRenPins() {
			ServerApi.getRpList(AppPrefs.getInstance().getUserId(), new ResultListener<RenPinList>() {
				@Override
				public void onSuccess(RenPinList response) {
					refreshListView.onRefreshComplete();
					// setAdapter runs on every success and attaches the same adapter instance
					// again after its items are set.
					adapter.setItems(response.getRenPins());	
					// 设置adapter
					listView.setAdapter(adapter);
				}
				@Override
				public void onError(RenPinList response) {
					refreshListView.onRefreshComplete();
					Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onFail(RenPinList response) {
					refreshListView.onRefreshComplete();
					Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
				}
				
			});
		
		}
}
