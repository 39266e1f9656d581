/*
 * Shows the receive history for one money type: the icon, name, description and count come from
 * the launching intent, and the records come from the server in pages. onCreate reads the extras,
 * finds the views and shows a loading dialog. bindData then fills the header and asks for the
 * first page; that page's callback builds the list adapter and dismisses the dialog. Pulling up
 * from the end of the list fetches the next page, keyed by the dateline of the last record shown,
 * and appends it. recordAdapter is the state that both callbacks share.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.ReceiveRecord;
import com.dradedex.app.model.ReceiveRecordDetail;
import com.dradedex.app.view.ReceiveListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

public class ReceiveRecordActivity extends BaseActivity implements OnClickListener{
	private Context context;
    private Intent intent;
    private Resources resources;
    private Button btnReturn;
    private TextView titleName;
    private TextView tvReceiveType;
    private TextView tvReceiveDesc;
    private TextView tvReceiveNumber;
    private ImageView ivManager;
    private ImageView ivReceiveIcon;
    private PullToRefreshListView lvReceive;
    private ReceiveListAdapter recordAdapter;
    
    /**
     * Header values copied from the launching intent's extras in onCreate; any extra the caller
     * leaves out stays null here.
     */
    private String moneyTypeId;
    private String moneyTypeName;
    private String moneyTypeDesc;
    private String moneyTypeIconUrl;
    private String moneyTypeNumDesc;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.activity_receive_record);
        resources = getResources();
        context = this;
        intent = getIntent();
        moneyTypeId = intent.getStringExtra("moneyTypeId");
        moneyTypeName = intent.getStringExtra("moneyTypeName");
        // The description is read from the key "moneyTypedes". bindData calls replaceAll on it, so
        // the caller must supply this extra.
        moneyTypeDesc = intent.getStringExtra("moneyTypedes");
        moneyTypeIconUrl = intent.getStringExtra("moneyTypeIconUrl");
        moneyTypeIconUrl = intent.getStringExtra("moneyTypeIconUrl");
        moneyTypeNumDesc = intent.getStringExtra("moneyTypeNumDesc");
        initViews();
        // The dialog cannot be cancelled. Only the first-page callback from createRecordCallback
        // dismisses it, on success, error or failure; the paging callbacks never touch it.
        LoadingDialogHelper.showLoading(this, "正在获取数据，请稍候", false, null);
        bindData();
        showCardMessage3();
        EMGroupManager.getInstance().loadAllGroups();
	}

    private void initViews() {
    	btnReturn = (Button) findViewById(R.id.btn_return);
    	ivReceiveIcon = (ImageView) findViewById(R.id.iv_receive_icon);
    	titleName = (TextView) findViewById(R.id.title_name);
    	tvReceiveType = (TextView) findViewById(R.id.tv_receive_type);
    	tvReceiveDesc = (TextView) findViewById(R.id.tv_receive_desc);
    	tvReceiveNumber = (TextView) findViewById(R.id.tv_receive_number);
    	ivManager = (ImageView) findViewById(R.id.iv_manager);
    	lvReceive = (PullToRefreshListView) findViewById(R.id.lv_receive);
    	titleName.setText("领取记录");
    	ivManager.setVisibility(View.GONE);
    	btnReturn.setOnClickListener(this);
    	// Only the end of the list can be pulled, so a refresh here always loads an older page;
    	// there is no pull-down reload of the first page.
    	lvReceive.setMode(Mode.PULL_FROM_END);
    	lvReceive.setOnRefreshListener(new OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The last-updated label is set to the current date and time in abbreviated form
				// before the request starts.
				String label = DateUtils.formatDateTime(context, 
						System.currentTimeMillis(), 
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | 
						DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间: " + label);
	            // The cursor is "0" when there is no adapter or no last item. Otherwise it is the
	            // last record's dateline as a string, so a last dateline of 12345 sends "12345".
	            // This request passes "no" where the first-page request passes "yes".
	            if (lvReceive.isFooterShown()) {
	            	// load older records, starting after the last shown item's dateline
	            	ServerApi.getMoneyLogById("no", "" + (recordAdapter == null ? 0 :
	            		recordAdapter.getLastItem() == null ? 0 :
	            		recordAdapter.getLastItem().getDateline()), moneyTypeId, new ResultListener<ReceiveRecord>(){
						@Override
						public void onSuccess(ReceiveRecord response) {
							// The new page is appended to the adapter built by the first-page
							// callback, or builds the adapter when none exists yet.
							if (recordAdapter == null) {
								recordAdapter = new ReceiveListAdapter(context, response.getRecordList());
								lvReceive.setAdapter(recordAdapter);
							} else {
								recordAdapter.appendItems(response.getRecordList());
							}
							lvReceive.onRefreshComplete();
						}
						@Override
						public void onError(ReceiveRecord response) {
							// Errors and failures only stop the spinner; no message is shown and
							// the list keeps its current items.
							lvReceive.onRefreshComplete();
						}
						@Override
						public void onFail(ReceiveRecord response) {
							lvReceive.onRefreshComplete();
						}
	            	});
	            }
			}
    		
    	});
    }
    
    /**
     * Asks the in-app message manager to show the card message registered under the label "money";
     * the close callback does nothing.
     */
    private void showCardMessage3() {
		InAppMessageManager manager = InAppMessageManager.getInstance(this);
		manager.showCardMessage(this, "money", new IUmengInAppMsgCloseCallback() {
			@Override
			public void onColse() {
			}
		});
	}
	
	/**
	 * Fills the header from the intent values, then starts the first-page request with the flag
	 * "yes" and an empty cursor.
	 */
	public void bindData() {
		ImageLoader.getInstance().displayImage(moneyTypeIconUrl, ivReceiveIcon);
		tvReceiveType.setText(moneyTypeName);
		// Curly braces are stripped, so "{5} per day" becomes "5 per day". Each brace is escaped
		// because replaceAll takes a regular expression.
		String strDes = moneyTypeDesc.replaceAll("\\{", "").replaceAll("\\}", "");
		tvReceiveDesc.setText(strDes);
		tvReceiveNumber.setText(moneyTypeNumDesc);
		ServerApi.getMoneyLogById("yes", "", moneyTypeId, createRecordCallback());
	}

	/**
	 * Handles the first page. Success replaces any adapter with a new one over the returned
	 * records. Every outcome dismisses the loading dialog opened in onCreate, and error and
	 * failure also toast the server's errmsg.
	 */
	private ResultListener<ReceiveRecord> createRecordCallback() {
		return new ResultListener<ReceiveRecord>(){
			@Override
			public void onSuccess(ReceiveRecord response) {
				recordAdapter = new ReceiveListAdapter(context,response.getRecordList());
				lvReceive.setAdapter(recordAdapter);
				LoadingDialogHelper.dismissLoading();
			}
			@Override
			public void onError(ReceiveRecord response) {
				LoadingDialogHelper.dismissLoading();
				CommonToast.showInfoShort(response.errmsg);
			}
			@Override
			public void onFail(ReceiveRecord response) {
				LoadingDialogHelper.dismissLoading();
				CommonToast.showInfoShort(response.errmsg);
			}
		};
	}

	@Override
	public void onClick(View v) {
		// Only the return button is registered with this listener; any other id falls through and
		// does nothing.
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		default:
			break;
		}
	}
}
