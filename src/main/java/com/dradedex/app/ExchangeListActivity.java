/*
 * Shows the user's cash balance and a list of goods that can be bought with it, behind one loading
 * dialog that waits for two server requests. onCreate takes the balance from the "realmoney" extra
 * when it is present; otherwise loadRealMoney fetches it. In both cases loadExchangeList fetches
 * the goods. Every callback of either request sets its own loaded flag and calls
 * dismissLoadingIfReady, so the dialog closes only when both flags are true, whichever request
 * finishes last. ExchangeAdapter draws rows from the shared items list and moneyFormat, and
 * tapping a row opens ExchangeDetailActivity with that item's gid.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.DoingItem;
import com.dradedex.app.model.ExchangeGoodsList;
import com.dradedex.app.model.WelfareMoney;
import com.dradedex.app.view.CircleProgressBar;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

import java.text.DecimalFormat;
import java.util.LinkedList;

public class ExchangeListActivity extends BaseActivity implements View.OnClickListener{

	private Context context;
	/**
	 * Set to the screen being created in onCreate; nothing in this class clears it.
	 */
	public static ExchangeListActivity instance;
	private TextView titleView;
	private ListView exchangeList;
	private Button backButton;
	private DisplayImageOptions imageOptions;
	
	private TextView descView;
	private TextView suggestView;
    private TextView realMoneyView;
    
	private RelativeLayout joinQunLayout;
	
    private LinkedList<DoingItem> items;
    private DecimalFormat moneyFormat;
    /**
     * Text shown before "元". When it comes from the intent it is formatted to two decimals. When
     * it comes from the server it is String.valueOf of the raw value without moneyFormat, so 12.5
     * shows as "12.5".
     */
    private String realMoney;
    
    /**
     * Both flags start false and only ever become true; dismissLoadingIfReady needs both.
     */
    private boolean listLoaded = false;
    private boolean moneyLoaded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exchange);
        context = this;
        instance = this;
        realMoney = getIntent().getStringExtra("realmoney");
        
        moneyFormat = new DecimalFormat();
        // Always two decimals with at least one integer digit: 5 becomes "5.00", 0.5 becomes
        // "0.50", and 3.456 rounds to "3.46".
        moneyFormat.applyPattern("0.00");
        
        // Shown before either request starts, so every callback can close it through
        // dismissLoadingIfReady.
        LoadingDialogHelper.showLoading(this, "正在获取数据，请稍候", true, null);
        
        // The extra must be numeric text; "12.5" is stored as "12.50". Because the balance is
        // already known, the money side counts as loaded and only the goods list is awaited.
        if (!TextUtils.isEmpty(realMoney)) {
        	realMoney = moneyFormat.format(Double.parseDouble(realMoney));
        	moneyLoaded = true;
        	listLoaded = false;
        } else {
        	// The placeholder "0.00" is what initViews shows until the server balance arrives.
        	realMoney = "0.00";
        	moneyLoaded = false;
        	listLoaded = false;
        	loadRealMoney();
        }
        // Views are looked up here; the goods callbacks fill descView and exchangeList, and the
        // money callbacks update realMoneyView.
        initViews();
        loadExchangeList();
        // Asks for the in-app card registered under the "exchange" key; closing it triggers
        // nothing.
        showInAppCard();
	}
	
	private void initViews() {
		titleView = (TextView)findViewById(R.id.title_name);
		titleView.setText("奖金兑换");
		
		realMoneyView = (TextView)findViewById(R.id.tv_realmoney);
		realMoneyView.setText(realMoney + "元");
		
		descView = (TextView)findViewById(R.id.tv_desc);
		
		backButton = (Button)findViewById(R.id.btn_return);
		backButton.setOnClickListener(this);
		
		// Footer holding the feedback link. It is attached before any adapter is set, which
		// happens only on a successful goods load.
		View footView = View.inflate(context, R.layout.layout_suggect, null);
		suggestView = (TextView)footView.findViewById(R.id.tv_suggect_info);
		suggestView.setOnClickListener(this);
		
		exchangeList = (ListView)findViewById(R.id.lv_exchange_list);
		exchangeList.addFooterView(footView);
		
		joinQunLayout = (RelativeLayout)findViewById(R.id.join_qun_layout);
		joinQunLayout.setOnClickListener(this);
		// Hidden, and its click case in onClick does nothing.
		joinQunLayout.setVisibility(View.GONE);
		
		// Icons show morentouxiang while loading and on failure, ic_empty for an empty URI, and
		// are cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.morentouxiang)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.morentouxiang)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}
	
	private void showInAppCard() {
		InAppMessageManager.getInstance(this).showCardMessage(this, "exchange", new IUmengInAppMsgCloseCallback() {

			@Override
			public void onColse() {

			}
		});
	}
	
	private void loadExchangeList() {
		// A fresh list is created on every call, so a repeated load does not append onto earlier
		// rows.
		items = new LinkedList<DoingItem>();
		ServerApi.getMoneyGoods(new ResultListener() {
			
			@Override
			public void onSuccess(BaseResult result) {
				ExchangeGoodsList data = (ExchangeGoodsList) result;
				handleSuccess(data);
			}
			
			@Override
			public void onFail(BaseResult result) {
				ExchangeGoodsList data = (ExchangeGoodsList) result;
				handleFail(data);
			}

			@Override
			public void onError(BaseResult result) {
				ExchangeGoodsList data = (ExchangeGoodsList) result;
				handleError(data);
			}
			
			public void handleSuccess(ExchangeGoodsList result) {
				ExchangeGoodsList giftList = result;
                // An empty description leaves the layout's existing text in tv_desc.
                if (!TextUtils.isEmpty(giftList.getDes())) {
                	descView.setText(giftList.getDes());
                }
                items.addAll(giftList.getDoings());
                // A new adapter over items is set only after all doings are copied in.
                exchangeList.setAdapter(new ExchangeAdapter());
                listLoaded = true;
                dismissLoadingIfReady();
			}
			
			// Fail and error are handled the same way: the message is toasted, but the list still
			// counts as loaded so the dialog can close. No adapter is set, so only the footer is
			// shown.
			public void handleFail(ExchangeGoodsList result) {
				ExchangeGoodsList giftList = result;
				CommonToast.showInfoLong(giftList.getErrorMsg());
				listLoaded = true;
                dismissLoadingIfReady();
			}

			public void handleError(ExchangeGoodsList result) {
				ExchangeGoodsList giftList = result;
				CommonToast.showInfoLong(giftList.getErrorMsg());
				listLoaded = true;
                dismissLoadingIfReady();
			}
		});
	}
	
	private void loadRealMoney() {
		ServerApi.getSpaceMoney(new ResultListener() {
            
            @Override
            public void onFail(BaseResult result) {
                WelfareMoney money = (WelfareMoney) result;
                handleFail(money);
            }
            
            @Override
            public void onSuccess(BaseResult result) {
                WelfareMoney money = (WelfareMoney) result;
                handleSuccess(money);
            }
            
            @Override
            public void onError(BaseResult result) {
                WelfareMoney money = (WelfareMoney) result;
                handleError(money);
            }
            
            public void handleSuccess(WelfareMoney result) {
            	moneyLoaded = true;
            	// The balance is also saved in AppPrefs.
            	realMoney = String.valueOf(result.getRealmoney());
            	realMoneyView.setText(realMoney + "元");
                AppPrefs.getInstance().setRealMoney(result.getRealmoney());
                
                dismissLoadingIfReady();
            }
            
            // On error or failure the balance text keeps its current value ("0.00" when it was not
            // passed in), and the flag is still set so the dialog can close.
            public void handleError(WelfareMoney result) {
            	moneyLoaded = true;
            	CommonToast.showInfoLong(result.getErrorMsg());
                dismissLoadingIfReady();
            }
            
            public void handleFail(WelfareMoney result) {
            	moneyLoaded = true;
            	CommonToast.showInfoLong(result.getErrorMsg());
                dismissLoadingIfReady();
            }
        });
	}
	
	// The loading dialog closes only once both the goods list and the money have been loaded
	private void dismissLoadingIfReady() {
		if (listLoaded && moneyLoaded)
			LoadingDialogHelper.dismissLoading();
	}

	/**
	 * Stores a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	public class ViewHolder {
		ImageView icon;
		Button exchangeButton;
		TextView nameView;
		TextView priceView;
		CircleProgressBar progressBar;
	}
	
	public class ExchangeAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means a new row must be inflated; otherwise the holder stored in
			// its tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_welfare_exchange, null);
				holder.icon = (ImageView)convertView.findViewById(R.id.iv_exchange_icon);
				holder.exchangeButton = (Button)convertView.findViewById(R.id.btn_exchange);
				holder.nameView = (TextView)convertView.findViewById(R.id.tv_exchange_name);
				holder.priceView = (TextView)convertView.findViewById(R.id.tv_exchange_price);
				holder.progressBar = (CircleProgressBar)convertView.findViewById(R.id.cp_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			final DoingItem item = items.get(position);
			final ViewHolder capturedHolder = holder;
			
			// The bitmap is loaded in the background and placed on the holder captured for this
			// call once it arrives.
			ImageLoader.getInstance().loadImage(item.getIcon(), imageOptions, new SimpleImageLoadingListener() {
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					capturedHolder.icon.setImageDrawable(new BitmapDrawable(arg2));
				}
			});
			
			holder.nameView.setText(item.getTitle());
			// For example, a price of 10 shows as "10.00元兑换".
			holder.priceView.setText(moneyFormat.format(item.getPrice()) + "元兑换");
			
			// A new listener is bound on each call so it holds this position's item, even when the
			// row is recycled.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ExchangeDetailActivity.class);
					intent.putExtra("gid", item.getGid());
					context.startActivity(intent);
				}
				
			});
			
			// Remaining share in percent; full when there is no chance count
			int percent;
			if (item.getChance() > 0) {
				// Integer arithmetic. With chance 50 and goodCount 20 this gives 100 - 2000/50 =
				// 60. With chance 3 and goodCount 1 it gives 100 - 33 = 67. With goodCount 60
				// against chance 50 it gives -20, which is then clamped to 0.
				percent = 100 - (item.getGoodCount() * 100) / item.getChance();
				if (percent < 0) 
					percent = 0;
			}
			else
				percent = 100;
			
			holder.progressBar.setProgress(percent);
			
			return convertView;
		}
		
	}

	@Override
	public void onClick(View v) {
		
		// The row and footer clicks are bound elsewhere; this switch covers only the back button,
		// the feedback footer and the hidden group layout.
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
			
		case R.id.tv_suggect_info:
			startActivity(new Intent(this, UserFeedbackActivity.class));
			break;
		case R.id.join_qun_layout:
			break;
			

		}
	}
}
