/*
 * Shows the signed-in user's notices as a list of user profiles fetched from the server, and sends
 * the user back to the home screen when the action-bar up button or the back key is pressed.
 * onCreate sets up the list view, creates the empty users list and then starts the request. The
 * success callback builds the adapter and fills the list, while the error and failure callbacks
 * leave it empty.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;

import com.dradedex.app.adapter.MessageCenterAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.FriendList;
import com.dradedex.app.model.UserProfile;

import java.util.LinkedList;

@SuppressLint("NewApi")
public class NoticeListActivity extends BaseActivity {
	private ListView listView;
	private Context context;
	private LinkedList<UserProfile> users;
	private MessageCenterAdapter adapter;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getActionBar().setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.add_friend_list);

		this.context = this;
		listView = (ListView) this.findViewById(R.id.addfriend);
		initUsers();

		loadNotices();
	}

	/**
	 * Must run before loadNotices, since the success callback appends into users.
	 */
	private void initUsers() {
		users = new LinkedList<UserProfile>();
	}

	private void loadNotices() {
		ServerApi.getNotices(AppPrefs.getInstance().getUserId(), new ResultListener() {
			@Override
			public void onSuccess(BaseResult result) {
				handleOk((FriendList) result);
			}

			@Override
			public void onError(BaseResult result) {
				handleError((FriendList) result);
			}

			@Override
			public void onFail(BaseResult result) {
				handleFailure((FriendList) result);
			}

			// The adapter is first built over the response's own list and then handed the
			// accumulated users list, which after a single response holds the same profiles.
			public void handleOk(FriendList friendslist) {
				users.addAll(friendslist.getUsers());
				adapter = new MessageCenterAdapter(context, friendslist.getUsers());
				listView.setAdapter(adapter);

				adapter.setItems(users);
			}

			public void handleError(FriendList friendslist) {

			}

			public void handleFailure(FriendList result) {

			}

		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			goHome();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Only the back key's down action is consumed here; every other key or action goes to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (KeyEvent.ACTION_DOWN == event.getAction()) {
				goHome();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens HomeActivity and finishes this one instead of returning through the back stack,
	 * applying the slide-right transition after finish.
	 */
	private void goHome() {
		Intent intent = new Intent(this, HomeActivity.class);
		this.startActivity(intent);
		NoticeListActivity.this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
