/*
 * Lists the point-earning rules fetched from the server, each as a rule name and a plus-prefixed
 * credit value. onCreate sets up the title, back button and list, then loadPoints requests the
 * rules; on success they are appended to pointsList and a PointsAdapter is attached. On fail or
 * error nothing is shown and the list stays empty. The back button and the back key both finish
 * the activity, and only the button applies a slide-out animation.
 */
package com.dradedex.app;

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

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.CreditRule2;
import com.dradedex.app.model.CreditRuleList;

import java.util.LinkedList;

public class PointsIntroduction extends BaseActivity implements
		View.OnClickListener {

	private Button backButton;
	private TextView titleView;
	private ListView pointsListView;
	private Context context;
	/**
	 * Filled only in the success callback and read directly by PointsAdapter.
	 */
	private LinkedList<CreditRule2> pointsList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.point_introduction_activity_layout);
		context = this;
		initViews();
		// Runs after initViews so pointsListView exists when the adapter is set.
		loadPoints();
	}
	
	private void initViews(){
		titleView = (TextView) this.findViewById(R.id.title_name);
		titleView.setText(this.getResources().getString(R.string.point_introduction));
		backButton  = (Button) this.findViewById(R.id.btn_return);
		backButton.setOnClickListener(this);
		pointsListView = (ListView) this.findViewById(R.id.points_listview);
	}
	
	/**
	 * Creates the empty list before the request, so the list exists before the success callback
	 * appends to it and sets the adapter.
	 */
	private void loadPoints(){
		pointsList = new LinkedList<CreditRule2>();
		ServerApi.getCreditRules(new ResultListener(){
			public void onSuccess(BaseResult baseResult){
				CreditRuleList creditData = (CreditRuleList) baseResult;
				showPoints(creditData);
			};
			
			public void onFail(BaseResult baseResult){
				CreditRuleList creditData = (CreditRuleList) baseResult;
				showFailure(creditData);
			};
			
			public void onError(BaseResult baseResult){
				CreditRuleList creditData = (CreditRuleList) baseResult;
				showError(creditData);
			};
			
			public void showPoints(CreditRuleList creditData){
				// addAll throws if getPoints returns null, so the success response has to carry a
				// list, even an empty one.
				pointsList.addAll(creditData.getPoints());
				pointsListView.setAdapter(new PointsAdapter());
			}
			public void showFailure(CreditRuleList creditData){
			}
			public void showError(CreditRuleList creditData){
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on ACTION_DOWN and consumes the event; unlike the back button, no slide
		// animation is applied.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public class PointsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pointsList.size();
		}

		@Override
		public Object getItem(int position) {
			return pointsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RuleItemHolder holder = null;
			// A row is inflated only when no recycled view is given; otherwise the holder stored
			// as its tag is reused.
			if (null == convertView) {
				holder = new RuleItemHolder();
				convertView = LayoutInflater.from(PointsIntroduction.this.context).inflate(
						R.layout.point_detail_list_item, null);
				holder.ruleNameView = (TextView) convertView.findViewById(R.id.tv_rulename);
				holder.creditView = (TextView) convertView.findViewById(R.id.tv_credit);
				convertView.setTag(holder);
			} else {
				holder = (RuleItemHolder) convertView.getTag();
			}
			holder.ruleNameView.setText(pointsList.get(position).getRulename());
			// Prefixes the credit with a plus sign; for example credit 10 shows +10.
			holder.creditView.setText("+"+pointsList.get(position).getCredit());
			return convertView;
		}

	}
	
	/**
	 * Per-row cache of the two text views, kept as the row's tag.
	 */
	public class RuleItemHolder{
		TextView ruleNameView;
		TextView creditView;
	}
}
