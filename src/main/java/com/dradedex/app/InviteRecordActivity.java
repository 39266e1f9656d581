/*
 * Shows the signed-in user's invite records in a list and opens a person's profile when a row is
 * tapped. onCreate sets the layout and calls initViews. initViews wires the return button,
 * attaches an empty adapter, shows a loading dialog and asks ServerApi.getInviteList for the
 * stored user id. Every callback dismisses the dialog, but only success fills the adapter, saves
 * the rows in recordList for the click handler and switches the empty-state layout.
 */
package com.dradedex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.adapter.InviteFriendAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.InviteFriend;
import com.dradedex.app.model.InviteFriendList;

import java.util.List;

/**
 * 
 * 邀请明细记录
 * @ClassName: InviteRecordActivity
 */
public class InviteRecordActivity extends BaseActivity {

	private Button returnButton;
	private TextView titleName;
	private ListView recordListView;
	private RelativeLayout noRecordLayout;

	private InviteFriendAdapter adapter;
	private Context context;
	private List<InviteFriend> recordList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title window feature has to be requested before setContentView, or Android throws
		// when it is requested afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invite_record_layout);
		// The Activity is kept as a Context so the anonymous listeners below can start activities
		// and read resources.
		context = this;

		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(getResources().getString(R.string.my_invite_friend));
		returnButton = (Button) findViewById(R.id.btn_return);
		returnButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 退出当前页面
				InviteRecordActivity.this.finish();
			}
		});
		// 无记录
		noRecordLayout = (RelativeLayout) findViewById(R.id.no_record_layout);

		recordListView = (ListView) findViewById(R.id.list_invite_record);
		// The adapter is attached while still empty, and rows arrive later through setItems once
		// the request succeeds.
		adapter = new InviteFriendAdapter(this);
		recordListView.setAdapter(adapter);

		/**
		 * 获取邀请好友数据
		 */
		LoadingDialogHelper.showLoading(context, context.getResources().getString(R.string.data_loading), false, null);
		// The request runs asynchronously, so initViews returns with the dialog still showing and
		// the list still empty.
		ServerApi.getInviteList(AppPrefs.getInstance().getUserId(), new ResultListener<InviteFriendList>(){


			@Override
			public void onSuccess(InviteFriendList result) {
				onRecordLoaded(result);
				
			}


			@Override
			public void onError(InviteFriendList result) {
				
				 onRecordError(result);
				
			}

			@Override
			public void onFail(InviteFriendList result) {
				onRecordFail(result);
				
			}

		private void onRecordLoaded(InviteFriendList result){
				LoadingDialogHelper.dismissLoading();
				// recordList and the adapter get the same list, because the click handler indexes
				// recordList with the row position the ListView reports.
				recordList = result.getList();

				// 设置邀请列表
				adapter.setItems(result.getList());
				// A non-empty list hides the no-record panel; zero rows show it.
				if (recordList.size() > 0) {
					noRecordLayout.setVisibility(View.GONE);
				} else {
					noRecordLayout.setVisibility(View.VISIBLE);
				}
			}

		// Error and failure only close the dialog, so recordList stays null and row clicks do
		// nothing.
		private void onRecordError(InviteFriendList result){
				LoadingDialogHelper.dismissLoading();
			}

		private void onRecordFail(InviteFriendList result){
				LoadingDialogHelper.dismissLoading();
			}

		});
		
		recordListView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// recordList is null until a successful load, so taps before then are ignored.
				if(null != recordList){
					if(recordList.get(position).getUid() > 0){ // 点击前往他人个人中心，ID为0不跳转

						Intent intent = new Intent(context, PersonInfoActivity.class);
						// The uid goes in as a String by concatenation, so uid 42 is passed as
						// "42".
						intent.putExtra("uid", ""+recordList.get(position).getUid());
						intent.putExtra("userName", recordList.get(position).getUsername());
						// NEW_TASK is set on an intent started from this Activity's own context.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						
					}
				}
			}
			
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
