/*
 * Shows the list of posts for the album id passed in the "albumid" extra. The title reads as the
 * user's own list when that id equals the logged-in user id, and as someone else's list otherwise.
 * The adapter receives this activity as its IndexCallback. When it calls onIndexSelected with zero
 * or less, the empty label appears.
 */
package com.dradedex.app;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dradedex.app.adapter.ShaiListAdapter;

public class ShaiListActivity extends BaseActivity implements OnClickListener,IndexCallback {

	String albumId;

	private ShaiListAdapter adapter;

	private TextView titleView;
	private ListView listView;
	private TextView emptyView;
	private Button returnButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shai_list_item);
		albumId = getIntent().getStringExtra("albumid");
		initViews();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_name);
		// The "albumid" extra must be present, since equals is called on it. The user id is turned
		// into a string before comparing.
		if (albumId.equals("" + AppPrefs.getInstance().getUserId())){
			titleView.setText(getResources().getString(R.string.my_shaishai));
		}else{
			titleView.setText(getResources().getString(R.string.ta_shaishai));
		}
		returnButton = (Button) findViewById(R.id.btn_return);
		returnButton.setOnClickListener(this);
		emptyView = (TextView) findViewById(R.id.tv_no_shaishaitu);
		listView = (ListView) findViewById(R.id.list_shaitu);
		adapter = new ShaiListAdapter(this, albumId, this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			ShaiListActivity.this.finish();
			break;

		default:
			break;
		}

	}
	
    @Override
    public void onIndexSelected(int index) {
	// Only ever shows the empty label; nothing here hides it again once a positive index arrives.
	if (index <=0) {
	    emptyView.setVisibility(View.VISIBLE);
	}
    }
}
