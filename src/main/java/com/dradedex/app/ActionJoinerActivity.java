/*
 * Lists the members who joined one event. onCreate reads the event id, sets up the back button and
 * list view, then loadJoiners requests the members from the server. A loading dialog stays up
 * until any callback arrives. On success, the members and the event id are bound to a new
 * ActivityJoinerAdapter.
 */
package com.dradedex.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.dradedex.app.adapter.ActivityJoinerAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.EventMember;
import com.dradedex.app.model.JoinerResponse;

import java.util.LinkedList;

public class ActionJoinerActivity extends BaseActivity {
	private Resources resources;
	private Context context;
	private ListView listView;
	private Button backButton;

	private LayoutInflater inflater;
	private Integer activityId;
	private ActivityJoinerAdapter adapter;
	private LinkedList<EventMember> joinerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_action_joiner);

		resources = this.getResources();
		context = this;

		inflater = LayoutInflater.from(context);

		try {
			// A missing or non-numeric "activity_id" becomes 0, and that id is still sent to the
			// server.
			activityId = Integer.parseInt(this.getIntent().getStringExtra(
					"activity_id"));
		} catch (NumberFormatException e) {
			activityId = 0;
		}

		// Has to come before loadJoiners so listView is assigned before the success callback uses
		// it.
		initViews();

		loadJoiners();
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionJoinerActivity.this.finish();
			}
		});

		listView = (ListView) findViewById(R.id.listview_activity_joiner);
	}

	private void loadJoiners() {
		LoadingDialogHelper.showLoading(this, "正在获取数据，请稍候", false, null);
		ServerApi.getEventMembers(activityId,
				new ResultListener<JoinerResponse>() {

					@Override
					public void onSuccess(JoinerResponse data) {
						LoadingDialogHelper.dismissLoading();
						// The adapter is built directly on the returned list. On failure or error,
						// no adapter is set and the list stays empty.
						joinerList = data.joinerList;
						adapter = new ActivityJoinerAdapter(context,
								activityId, joinerList);
						listView.setAdapter(adapter);
					}

					@Override
					public void onFail(JoinerResponse data) {
						LoadingDialogHelper.dismissLoading();
					}

					@Override
					public void onError(JoinerResponse data) {
						LoadingDialogHelper.dismissLoading();
					}

				});

	}

}
