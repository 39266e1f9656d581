/*
 * Shows the signed-in user's credit log as a list. onCreate sets up the title and the return
 * button, then calls loadRecords. loadRecords asks ServerApi for the log, using the AppPrefs user
 * id as a string. On success the entries are appended to records and a RecordAdapter is attached,
 * which reads records by position for every row. The Back key and the return button both just
 * finish the activity.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.CreditRule;
import com.dradedex.app.model.PointRecordList;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;

import java.util.LinkedList;

@SuppressLint("ResourceAsColor")
public class PointsRecordActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView listView;
	private Context context;
	/**
	 * Filled only by the success callback; the adapter reads this list directly, so it must
	 * already hold the entries when the adapter is set.
	 */
	private LinkedList<CreditRule> records;
	private TextView titleView;
	private TextView returnButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.point_record_activity_layout);
		context = this;
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText("积分记录");
		returnButton = (Button) findViewById(R.id.btn_return);
		returnButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView1);
		loadRecords();
	}

	private void loadRecords() {
		// A new list on each call, so entries from an earlier load are dropped rather than merged.
		records = new LinkedList<CreditRule>();
		// The callbacks cast every result to PointRecordList, so a result of any other BaseResult
		// subtype would throw ClassCastException.
		ServerApi.getCreditLog("" + AppPrefs.getInstance().getUserId(),
				new ResultListener() {

					@Override
					public void onError(BaseResult result) {
						handleError((PointRecordList) result);
					}

					@Override
					public void onFail(BaseResult result) {
						handleFail((PointRecordList) result);
					}

					@Override
					public void onSuccess(BaseResult result) {
						handleSuccess((PointRecordList) result);
					}

					public void handleSuccess(PointRecordList list) {
						records.addAll(list.getPointRecord());
						// The adapter is attached only once data has arrived, so the list stays
						// empty until then, and also after a failure or error.
						listView.setAdapter(new RecordAdapter());
					}

					public void handleFail(PointRecordList list) {
					}

					public void handleError(PointRecordList list) {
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

	/**
	 * Holds the three row views, so a recycled row skips the findViewById lookups.
	 */
	public class RecordHolder {
		TextView titleText;
		TextView timeText;
		TextView pointsText;
	}

	@SuppressLint("ResourceAsColor")
	public class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecordHolder holder;
			// A null convertView means there is no recycled row to reuse: inflate one and store
			// its holder as the tag; otherwise take the holder back from the tag.
			if (convertView == null) {
				holder = new RecordHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.point_recond_list_item, null);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.pointsText = (TextView) convertView
						.findViewById(R.id.tv_points);

				convertView.setTag(holder);
			} else {
				holder = (RecordHolder) convertView.getTag();
			}
			// Rewards not tied to a gift add points; everything else deducts them
			if (records.get(position).getRewardtype() != 0
					&& records.get(position).getGid() <= 0) {
				// For example, rewardtype 2, gid 0 and credit 10 show "+10"; the sign is added
				// here, so credit is displayed as stored.
				holder.pointsText.setText("+"
						+ records.get(position).getCredit());

				holder.pointsText.setTextColor(
						context.getResources().getColor(R.color.color_homep));
			} else {
				// Reached when rewardtype is 0 or gid is positive; for example, rewardtype 1, gid
				// 3 and credit 20 show "-20".
				holder.pointsText.setText("-"
						+ records.get(position).getCredit());
				holder.pointsText.setTextColor(context.getResources().getColor(
						R.color.point_reward_to_remove));
			}
			holder.timeText.setText(records.get(position).getDatalineStr());
			// Uses the same positive-gid test as the sign: gift entries show their gift info, and
			// the others show the rule name.
			if (records.get(position).getGid() > 0)
				holder.titleText.setText(records.get(position).getGinfo());
			else
				holder.titleText.setText(records.get(position).getRulename());
			return convertView;
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_return:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Only the down action of Back finishes and consumes the event; key-up and all other keys
		// go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
