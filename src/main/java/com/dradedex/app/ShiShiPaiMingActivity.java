/*
 * Shows a ranking list with the user's own rank, loaded through ServerApi.getMyRank and extended
 * by pulling at either end. onCreate reads counts from the intent, builds the views and two
 * popups, then calls loadRankList. That order matters because the result handlers write to
 * emptyText, listView and rankText, which initViews looks up. A top pull sends the first entry's
 * hot value with "yes" and puts the answer at the head, while a bottom pull sends the last entry's
 * hot value with "no" and appends. Both refresh the shown rank when entries come back. The static
 * active flag is true from onCreate until the return button or back key closes the screen, and
 * instance holds the latest created activity.
 */
package com.dradedex.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.adapter.RealtimeRankAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.AlbumRanking;
import com.dradedex.app.model.BaseResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

public class ShiShiPaiMingActivity extends BaseActivity implements View.OnClickListener{
	
	private Context context;
	private RelativeLayout topLayout;
	private Button returnButton;
	private TextView rankText;			//排名
	private TextView emptyText;			//当前列表为空
	private Button rankButton;			//我要冲榜
	private TextView gameSwitchText;
	private PullToRefreshListView listView;
	/**
	 * Comes from the "all" extra, or 0 if it is absent, and is forwarded unchanged as "all" when
	 * the rank button opens DaShenJianDingActivity.
	 */
	private int totalCount;
	private int jiandingCount;
	/**
	 * Set by the initial load in every case, and by a refresh only when that refresh returned
	 * entries.
	 */
	private int myRank;
	private RealtimeRankAdapter adapter;
	private LinearLayout rankLayout;					//"冲榜"布局出发多图发布界面
	private PopupWindow firstPopup;
	private PopupWindow secondPopup;
	private RelativeLayout firstPopupOk;
	private RelativeLayout secondPopupOk;
	private Resources resources;
	
	/**
	 * Static, so other classes can check whether this screen is open; it is set in onCreate and
	 * cleared by the return button and the back key.
	 */
	public static boolean active = false;

	/**
	 * Assigned in onCreate, so it points at the most recently created instance.
	 */
	public static ShiShiPaiMingActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shishi);
		totalCount = getIntent().getIntExtra("all",0);
		context = this;
		instance = this;
		resources = context.getResources();
		jiandingCount = getIntent().getIntExtra("jiandingNum", 0);
		initViews();
		initFirstPopup();
		initSecondPopup();
		loadRankList();		//加载实时竞猜排行
		active = true;
	}
	
	public void loadRankList(){
		// The initial request sends hot 0 and an empty flag, meaning there is no anchor entry.
		ServerApi.getMyRank(AppConfig.classId,0,"", new ResultListener()
		{
			@Override
			public void onSuccess(BaseResult result) {
				this.handleSuccess((AlbumRanking)result);
			}

			@Override
			public void onFail(BaseResult result) {
				this.handleFail((AlbumRanking)result);
			}

			@Override
			public void onError(BaseResult result) {
				this.handleError((AlbumRanking)result);
			}


			public void handleSuccess(AlbumRanking result)
			{
				// An empty result hides the list and shows the empty hint. The adapter is still
				// created below, so later pulls see a count of 0 and stop early.
				if(result.getmList().size() <= 0){
					emptyText.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}else{
					emptyText.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
				myRank = result.getRank();					 //我的排名
				rankText.setText("我的排名: " + myRank);
				// A new adapter replaces any earlier one, so calling loadRankList again reloads
				// the whole list instead of merging into it.
				adapter = new RealtimeRankAdapter(context, result.getmList());
				listView.setAdapter(adapter);
			}
			// Fail and error change nothing. If this was the first load, adapter stays null and
			// every pull then ends at once without a request.
			public void handleFail(AlbumRanking result)
			{
			}
			public void handleError(AlbumRanking result)
			{
			}
		});
	}
	
	public void initViews(){
		
		topLayout = (RelativeLayout)findViewById(R.id.layout_top_include);
		emptyText = (TextView)findViewById(R.id.tv_tishi);
		returnButton = (Button)findViewById(R.id.btn_return);
		returnButton.setOnClickListener(this);
		
		rankLayout = (LinearLayout)findViewById(R.id.layout_chongbang);
		rankLayout.setOnClickListener(this);
		
		listView =(PullToRefreshListView)findViewById(R.id.pullToRefreshListView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				TCAgent.onEvent(context, "GodIdentifyHome_LiveList");
				// Position includes the pull-to-refresh header row, so position 1 is entry 0 of
				// the adapter.
				int index = position - 1;
				Intent intent = new Intent(context,IdentifyOfGodPersonActivity.class);
				intent.putExtra("uid", adapter.getEntry(index).getUserinfo().getUid()+"");
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView){
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (listView.isHeaderShown()){
					// With no entry to anchor on, the spinner stops and no request is sent; this
					// also covers a failed initial load, where adapter is still null.
					if(adapter == null || adapter.getCount() <= 0){
						listView.onRefreshComplete();
						return;
					}
					// The anchor is the first entry's hot value, and with "yes" the answer is
					// placed at the head of the list.
					ServerApi.getMyRank(AppConfig.classId,adapter.getEntry(0).getHot(),"yes",new ResultListener() {
						@Override
						public void onSuccess(BaseResult result) {
							this.handleSuccess((AlbumRanking)result);
						}

						@Override
						public void onFail(BaseResult result) {
							this.handleFail((AlbumRanking)result);
						}

						@Override
						public void onError(BaseResult result) {
							this.handleError((AlbumRanking)result);
						}


						public void handleSuccess(AlbumRanking result)
						{
							// An empty answer leaves the rank and the list unchanged. Visibility
							// is still worked out again from the adapter's total count.
							if(result.getmList().size() > 0){
								myRank = result.getRank();		//我的排名
								rankText.setText("我的排名: " + myRank);
								adapter.prependList(result.getmList());		//添加到表头
							}
							if(adapter.getCount() > 0){
								emptyText.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
							}else{
								emptyText.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
							// The spinner stops on success, fail and error alike, so a pull never
							// stays stuck.
							listView.onRefreshComplete();
						}
						public void handleFail(AlbumRanking result)
						{
							listView.onRefreshComplete();
						}
						public void handleError(AlbumRanking result)
						{
							listView.onRefreshComplete();
						}
					});
				}else if (listView.isFooterShown())
				{
					if(adapter == null || adapter.getCount() <= 0){
						listView.onRefreshComplete();
						return;
					}
					// The anchor is the last entry's hot value; for example, with 20 entries that
					// is getEntry(19), and the "no" answer is appended after it.
					ServerApi.getMyRank(AppConfig.classId,adapter.getEntry(adapter.getCount() - 1).getHot(),"no",new ResultListener() {
						@Override
						public void onSuccess(BaseResult result) {
							this.handleSuccess((AlbumRanking)result);
						}

						@Override
						public void onFail(BaseResult result) {
							this.handleFail((AlbumRanking)result);
						}

						@Override
						public void onError(BaseResult result) {
							this.handleError((AlbumRanking)result);
						}


						public void handleSuccess(AlbumRanking result)
						{
							if(result.getmList().size() > 0){
								myRank = result.getRank();		//我的排名
								rankText.setText("我的排名: " + myRank);
								adapter.appendList(result.getmList());
							}
							
							if(adapter.getCount() > 0){
								emptyText.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
							}else{
								emptyText.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
							listView.onRefreshComplete();
						}
						public void handleFail(AlbumRanking result)
						{
							listView.onRefreshComplete();
						}
						public void handleError(AlbumRanking result)
						{
							listView.onRefreshComplete();
						}
					});
				}
			}
		});
		
		// These lookups follow the listener setup, which is fine because the result handlers only
		// run after loadRankList, and onCreate calls that after initViews.
		rankButton = (Button)findViewById(R.id.btn_chongbang);
		rankButton.setOnClickListener(this);
		rankText = (TextView)findViewById(R.id.tv_rank);
		gameSwitchText = (TextView)findViewById(R.id.tv_qiehuangame);
		gameSwitchText.setOnClickListener(this);
	}
	@Override
	public void onClick(View v){
		// One handler serves the screen's buttons and both popups' ok views, and it picks the
		// action by view id.
		switch (v.getId()){
		// Clears active before finishing, the same as the back key does.
		case R.id.btn_return: 		 active = false; 		finish();			break;
		case R.id.tv_qiehuangame:	TCAgent.onEvent(context, "GodList_LiveList");	openSuperRank();	break;
		case R.id.layout_chongbang:  openMultiPic();		  			 break;
		case R.id.btn_chongbang:	  								 
									Intent intent = new Intent(context,DaShenJianDingActivity.class);
									intent.putExtra("all", totalCount);
									startActivity(intent); 	   			 break;
		// The first popup's ok view closes the whole activity, while the second's only dismisses
		// its popup.
		case R.id.ok_first: 		finish();					 	  	 break;
		case R.id.ok_two:    		secondPopup.dismiss();       		 break;
		default: ;}
	}
	
	private void openSuperRank(){
		Intent intent = new Intent(context,SuperRankActivity.class);
		// The classId extra is AppConfig.classId sent as a string. getMyRank takes the same value as
		// an int.
		intent.putExtra("classId", AppConfig.classId + "");
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back is consumed here: active is cleared, the activity finishes, and returning true
		// skips the default back handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN){
			active = false;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 进入多图发布界面
	 */
	private void openMultiPic(){
		Intent intent = new Intent(context,SelectMultiPicActivity.class);
		intent.putExtra("SHISHIPAIMINGACTIVITY_FLAG",true);
		startActivity(intent);
	}
	
	
	
	private void initFirstPopup(){
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.shishipaimingpopupone,null);
		firstPopupOk = (RelativeLayout)layout.findViewById(R.id.ok_first);
		firstPopupOk.setOnClickListener(this);
		// Full-screen and focusable (third argument true). With outside touches turned off, a tap
		// outside does not dismiss it, so closing is left to its ok view.
		firstPopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
		firstPopup.setBackgroundDrawable(resources.getDrawable(R.color.light_transparent));
		firstPopup.setOutsideTouchable(false);
	}
	private void initSecondPopup(){
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.shishipaimingpopuptwo, null);
		secondPopupOk = (RelativeLayout)layout.findViewById(R.id.ok_two);
		secondPopupOk.setOnClickListener(this);
		// Built the same way as the first popup, but its ok view only dismisses this popup.
		secondPopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		secondPopup.setBackgroundDrawable(resources.getDrawable(R.color.light_transparent));
		secondPopup.setOutsideTouchable(false);
	}
}
