/*
 * Shows a pull-to-refresh list of extra tasks for the category in the "taskcategory" extra.
 * onCreate shows a loading dialog, and loadTaskList then either installs an ExtraTaskAdapter or
 * reveals the empty layout. Pulling down from the top fetches the same category again and replaces
 * taskItems and the adapter; the click listeners read from taskItems. Tapping a row opens
 * TaskListDetailActivity with that task's gid and a left-slide animation.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradedex.app.adapter.ExtraTaskAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.TaskListData;
import com.dradedex.app.model.TaskListItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.LinkedList;

public class ExtraTaskListActivity extends BaseActivity implements View.OnClickListener{

	private Resources resources;
	private Context context;
	private PullToRefreshListView pullListView;
	private ListView contentList;
	private ExtraTaskAdapter adapter;
	private LinkedList<TaskListItem> taskItems;
	private Button backButton;
	private Integer taskCategory;
	private LinearLayout emptyLayout;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_extra_task);
		this.context = this;
		this.resources = this.getResources();
		try {
			// Integer.parseInt throws NumberFormatException for both a missing extra (null) and
			// non-numeric text, so either case falls back to category 0.
			taskCategory = Integer.parseInt(getIntent().getStringExtra("taskcategory"));
		} catch (NumberFormatException nfe) {
			taskCategory = 0;
		}
		
		initViews();
		
		LoadingDialogHelper.showLoading(context, "正在获取数据，请稍候", true, null);
		loadTaskList();
	}

	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void initViews() {
		backButton = (Button)findViewById(R.id.btn_return);
		pullListView = (PullToRefreshListView)findViewById(R.id.list_view);
		emptyLayout = (LinearLayout)findViewById(R.id.ll_list_notify);
		backButton.setOnClickListener(this);
		// Only pulling down from the top triggers a refresh.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		contentList = pullListView.getRefreshableView();
		registerForContextMenu(contentList);
		
		contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int arg2, long arg3) {
				// Looks up the task at the clicked position and opens its detail screen.
				if (taskItems.size() >= arg2 && taskItems.get(arg2) != null) {
					TaskListItem item = taskItems.get(arg2);
					Intent intent = new Intent(context, TaskListDetailActivity.class);
					intent.putExtra("gid", item.getGid());
					context.startActivity(intent);
				}
			}
		});

		// The (false, true) arguments set these labels on the end (footer) loading layout only.
		pullListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		pullListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
		pullListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The "last updated" label is stamped with the current time before the request is
				// sent.
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间: " + label);
				// Only a pull from the top starts a request; the footer branch does nothing.
				if (pullListView.isHeaderShown()) {
					ServerApi.getExtTaskList(taskCategory, new ResultListener() {
	    				
	    				@Override
	    				public void onSuccess(BaseResult result) {
	    					TaskListData data = (TaskListData) result;
	    					handleSuccess(data);
	    				}
	    				
	    				@Override
	    				public void onError(BaseResult result) {
	    					TaskListData data = (TaskListData) result;
	    					handleError(data);
	    				}
	    				
	    				@Override
	    				public void onFail(BaseResult result) {
	    					TaskListData data = (TaskListData) result;
	    					handleFail(data);
	    				}
	    				
	    				// A refresh replaces both taskItems and the adapter. Unlike the first
	    				// load, it sets the adapter even when the list is empty and does not touch
	    				// emptyLayout.
	    				public void handleSuccess(TaskListData data) {
	    					taskItems = data.getTaskListItems();
	    					adapter = new ExtraTaskAdapter(context, data.getTaskListItems());
	    					pullListView.setAdapter(adapter);
	    					pullListView.onRefreshComplete();
	    				}
	    				
	    				// On error or failure the refresh spinner stops, with no message, and the
	    				// old list stays.
	    				public void handleError(TaskListData data) {
	    					pullListView.onRefreshComplete();
	    				}
	    				
	    				public void handleFail(TaskListData data) {
	    					pullListView.onRefreshComplete();
	    				}
	    			});
				} else if (pullListView.isFooterShown()) {
				
				}
			}
		});
		
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int arg2, long arg3) {
				//subtract the header
				int index = arg2 - 1;
				if (taskItems != null && taskItems.get(index) != null) {
					Intent intent = new Intent(context, TaskListDetailActivity.class);
					intent.putExtra("gid", taskItems.get(index).getGid());
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
	}
	
	private void loadTaskList() {
		ServerApi.getExtTaskList(taskCategory, new ResultListener() {
			
			@Override
			public void onSuccess(BaseResult result) {
				TaskListData data = (TaskListData) result;
				handleSuccess(data);
			}
			
			@Override
			public void onError(BaseResult result) {
				TaskListData data = (TaskListData) result;
				handleError(data);
			}
			
			@Override
			public void onFail(BaseResult result) {
				TaskListData data = (TaskListData) result;
				handleFail(data);
			}
			
			public void handleSuccess(TaskListData data) {
				taskItems = data.getTaskListItems();
				// An empty result logs the "task_extra_none" analytics event and shows the empty
				// layout instead of setting an adapter.
				if (taskItems.size() > 0) {
					adapter = new ExtraTaskAdapter(context, data.getTaskListItems());
					pullListView.setAdapter(adapter);
				} else {
					TCAgent.onEvent(context, "task_extra_none");
					emptyLayout.setVisibility(View.VISIBLE);
				}
				// The dialog opened in onCreate is closed in every branch: success, error and
				// failure.
				LoadingDialogHelper.dismissLoading();
			}
			
			// Error and failure both close the dialog and toast the server's message; nothing else
			// changes.
			public void handleError(TaskListData data) {
				LoadingDialogHelper.dismissLoading();
				CommonToast.showInfoLong(data.getErrorMsg());
			}
			
			public void handleFail(TaskListData data) {
				LoadingDialogHelper.dismissLoading();
				CommonToast.showInfoLong(data.getErrorMsg());
			}
		});
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret =false ;
        
        if (keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            ret=true ;
        }else {
            ret=super.onKeyDown(keyCode, event);
        }
        return ret ;
    }
}
