/*
 * Lists the users who praised an album, identified by the "albumid" intent extra. initViews
 * attaches an empty PraiseListAdapter, shows a loading dialog and requests the click list. On
 * success the user list goes to the adapter and a copy is kept in userList. Every outcome
 * dismisses the dialog. Tapping a row logs a TCAgent event and opens PersonInfoActivity for that
 * user.
 */
package com.dradedex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.ClickListResult;
import com.dradedex.app.model.UserProfile;
import com.dradedex.app.adapter.PraiseListAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class PraiseBluePrintActivity extends BaseActivity {

	private Context context;
	private ListView listView;
	private Button backButton;
	private PraiseListAdapter adapter;
	/**
	 * Set only on success; taps made before then are ignored by the null check in the item
	 * listener.
	 */
	private List<UserProfile> userList;
	private String albumId;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blue_print_person);
		context = this;
		Intent intent = getIntent();
		albumId = intent.getStringExtra("albumid");
		initViews();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.listview_people);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PraiseBluePrintActivity.this.finish();
			}
		});
		adapter = new PraiseListAdapter(this);
		listView.setAdapter(adapter);
		// Stays up until one of the three callbacks dismisses it.
		LoadingDialogHelper.showLoading(context,
				context.getResources().getString(R.string.data_loading), false,
				null);
		ServerApi.getAlbumClick(albumId, new ResultListener() {

			@Override
			public void onError(BaseResult result) {
				handleError((ClickListResult) result);
			}

			@Override
			public void onFail(BaseResult result) {
				handleFail((ClickListResult) result);

			}

			@Override
			public void onSuccess(BaseResult result) {
				handleSuccess((ClickListResult) result);

			}

			public void handleSuccess(ClickListResult result) {
				LoadingDialogHelper.dismissLoading();
				userList = result.getUserList();
				adapter.setItems(result.getUserList());
			}

			public void handleError(ClickListResult result) {

				LoadingDialogHelper.dismissLoading();
			}

			public void handleFail(ClickListResult result) {

				LoadingDialogHelper.dismissLoading();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions index userList, which is filled from the same result the adapter
				// received, so each row maps to its user.
				if (userList != null) {
					TCAgent.onEvent(context, "feed_zan_list_user_ck");
					openPersonInfo(userList.get(position).getUid(), userList.get(position).getUserName());
				}

			}
		});
	}
	
	private void openPersonInfo(int uid, String userName) {
		Intent intent = new Intent(context, PersonInfoActivity.class);
		// The numeric uid is sent as a string extra, with the name alongside.
		intent.putExtra("uid", "" + uid);
		intent.putExtra("userName", userName);
		context.startActivity(intent);
	}

}
