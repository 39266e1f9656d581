/*
 * Shows one exchangeable good and lets the user exchange it. onCreate takes the good id from the
 * intent, falling back to the stored gid and then to "19", and fetches the detail; on success it
 * is kept in exchangeInfo, and the stored account for its exchange type is shown, with the
 * exchange button disabled when that account is empty or "未填写". The exchange button sends the user
 * to bind a phone when none is stored; otherwise it shows a confirmation dialog whose OK button
 * calls buyMoneyGood. Editing the account opens BindPhoneActivity for the "mobile" type or
 * ChangeNickNameActivity otherwise, and onActivityResult re-reads the account and may re-enable
 * the button.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.ExchangeGoodsDetail;
import com.dradedex.app.model.ExchangeResult;
import com.dradedex.app.utils.RichTextUtils;
import com.dradedex.app.view.ExchangeDialog;

import java.text.DecimalFormat;

public class ExchangeDetailActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleView;
	private TextView nameView;
	private TextView moneyView;
	private TextView typeView;
	private TextView setAccountView;
	private TextView infoView;
	private Button backButton;
	private Button exchangeButton;
	private ImageView iconView;
	// display options for the image loader
	static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.ic_empty)
	.cacheOnDisk(true).considerExifParams(true)
	.bitmapConfig(Bitmap.Config.ARGB_4444)
	.build();
	private Context context;
	private LayoutInflater inflater;
	private Resources resources;
	private ExchangeGoodsDetail exchangeInfo;
	private Intent intent;
	/**
	 * The stored value for the current exchange type, shown next to the type name and passed to
	 * ChangeNickNameActivity as "value".
	 */
	private String account;
	/**
	 * The pattern "0.00" always prints two decimals: a price of 12.5 shows as "12.50" and 3 as
	 * "3.00".
	 */
	private DecimalFormat priceFormat;
	private int userId;
	private String exchangeGid;
	/**
	 * Passed to buyMoneyGood; when false, a successful exchange also finishes
	 * ExchangeListActivity.
	 */
	private boolean dropGoodsLimit;
	private String phone="";
	/**
	 * Request code for BindPhoneActivity; ChangeNickNameActivity uses 2, which lands in the
	 * default branch of onActivityResult.
	 */
	private final int bindRequestCode = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exchange_detail);
		inflater = LayoutInflater.from(context);
		intent = getIntent();
		resources = getResources();
		exchangeGid = intent.getStringExtra("gid");
		// An id from the intent wins, then the gid kept in AppPrefs, then the fixed "19".
		if (TextUtils.isEmpty(exchangeGid)) {
			if(!TextUtils.isEmpty(AppPrefs.getInstance().getGid())){
				exchangeGid = AppPrefs.getInstance().getGid();
			} else {
				exchangeGid = "19";
			}
		}
		dropGoodsLimit = intent.getBooleanExtra("dropgoodslimit", false);
		userId = AppPrefs.getInstance().getUserId();
		Bundle bundle = intent.getExtras();
		priceFormat = new DecimalFormat();
		priceFormat.applyPattern("0.00");
		initViews();
		// The dialog opens before the request, and each callback of loadExchangeDetail dismisses
		// it.
		LoadingDialogHelper.showLoading(context,"获取资料中，请稍候", true, null);
		loadExchangeDetail();
	}
	
	public void initViews() {
		this.titleView = (TextView) findViewById(R.id.title_name);
		this.titleView.setText("兑换详情");
		this.backButton = (Button) findViewById(R.id.btn_return);
		this.nameView = (TextView) findViewById(R.id.tv_exchange_name);
		this.moneyView = (TextView) findViewById(R.id.tv_exchange_money);
		this.infoView = (TextView) findViewById(R.id.tv_exchange_info);
		this.typeView = (TextView) findViewById(R.id.tv_qq);
		this.setAccountView = (TextView) findViewById(R.id.tv_setqq);
		this.exchangeButton = (Button) findViewById(R.id.btn_exchange);
		this.iconView = (ImageView) findViewById(R.id.iv_exchange_icon);

		backButton.setOnClickListener(this);
		setAccountView.setOnClickListener(this);
		exchangeButton.setOnClickListener(this);
	}

	private void loadExchangeDetail(){
		ServerApi.getMoneyGoodById(exchangeGid, new ResultListener() {

			@Override
			public void onError(BaseResult result) {
				handleError((ExchangeGoodsDetail)result);
			}

			@Override
			public void onFail(BaseResult result) {
				handleFail((ExchangeGoodsDetail)result);
			}

			@Override
			public void onSuccess(BaseResult result) {
				handleSuccess((ExchangeGoodsDetail)result);
			}

			private void handleSuccess(ExchangeGoodsDetail result){
				exchangeInfo = result;
				ImageLoader.getInstance().displayImage(exchangeInfo.getIcon(),
						iconView);
				// The exchange type doubles as the AppPrefs key, so for type "mobile" the value
				// stored under "mobile" is shown.
				account = AppPrefs.getInstance().getFieldByKey(exchangeInfo.getExchangeType());
				typeView.setText(result.getExchangeTypeName() + "："+account);
				setAccountView.setText("修改"+result.getExchangeTypeName()+"号");
				nameView.setText(exchangeInfo.getTitle());
				moneyView.setText(priceFormat.format(exchangeInfo.getPrice()));
				infoView.setText(RichTextUtils.parseRichText(context, exchangeInfo.getNote()));
				// This is the only place the button is disabled; only a filled account returned
				// through onActivityResult enables it again.
				if("".equals(account)||"未填写".equals(account)){
					exchangeButton.setEnabled(false);
				}
				LoadingDialogHelper.dismissLoading();
			}

			private void handleError(ExchangeGoodsDetail result){
				LoadingDialogHelper.dismissLoading();
				CommonToast.showInfoLong(result.getErrorMsg());
			}

			private void handleFail(ExchangeGoodsDetail result){
				LoadingDialogHelper.dismissLoading();
				CommonToast.showInfoLong(result.getErrorMsg());
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_return:
			finish();
			break;
		case R.id.tv_setqq:
			changeAccount();
			break;
		case R.id.btn_exchange:
			// The phone check runs first, even before the detail has loaded; the bind screen is
			// started without a result, so this screen does not refresh when it returns.
			if(TextUtils.isEmpty(AppPrefs.getInstance().getBindPhone())){
				Intent intent = new Intent(context, BindPhoneActivity.class);
				startActivity(intent);
			}else if(exchangeInfo != null){
				ExchangeDialog.Builder builder = new ExchangeDialog.Builder(this);
				// The dialog shows the raw note, while infoView shows it parsed by RichTextUtils.
				builder.setMessage(exchangeInfo.getNote());
				builder.setTitle(context.getResources().getString(R.string.text_exchange_title));
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						exchange();
					}
				});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.create().show();
			}
			break;
		}
	}
	
	private void exchange(){
		// Guards the confirm path; the request is only sent for a loaded good.
		if(exchangeInfo!=null){
			LoadingDialogHelper.showLoading(this, "正在兑换奖励，请稍候", true, null);
			ServerApi.buyMoneyGood(exchangeInfo.getGid(),dropGoodsLimit, new ResultListener() {
				
				@Override
				public void onSuccess(BaseResult result) {
					handleSuccess((ExchangeResult)result);
				}
				
				@Override
				public void onFail(BaseResult result) {
					handleFail((ExchangeResult)result);
				}
				
				@Override
				public void onError(BaseResult result) {
					handleError((ExchangeResult)result);
				}
				
				private void handleSuccess(ExchangeResult result){
					LoadingDialogHelper.dismissLoading();
					// On success the server's message still arrives through getErrorMsg.
					CommonToast.showInfoLong(result.getErrorMsg());
					// A returned token replaces the stored one; an empty token leaves it as it
					// was.
					if (!TextUtils.isEmpty(result.getToken())) {
						AppPrefs.getInstance().setToken(result.getToken());
					}
					if(!dropGoodsLimit){
						ExchangeListActivity.instance.finish();
					}
					// Moves to the welfare record list and closes this screen.
					Intent intent = new Intent(context, WelfareRecordActivity.class);
					context.startActivity(intent);
					finish();
				}
				
				private void handleError(ExchangeResult result){
					LoadingDialogHelper.dismissLoading();
					// the server hands out a fresh token with this error code
					if(1010 == result.getErrorCode() && !TextUtils.isEmpty(result.getToken())){
						AppPrefs.getInstance().setToken(result.getToken());
					}
					CommonToast.showInfoLong(result.getErrorMsg());
				}
				
				private void handleFail(ExchangeResult result){
					LoadingDialogHelper.dismissLoading();
					CommonToast.showInfoLong(result.getErrorMsg());
				}
			});
		}
	}
	
	private void changeAccount(){
		// Without a loaded detail there is no exchange type to edit.
		if(exchangeInfo == null){
			return;
		}
		// The "mobile" type edits the bound phone under bindRequestCode; any other type edits a
		// field through ChangeNickNameActivity, keyed by the type and seeded with the current
		// account, under request code 2.
		if("mobile".equals(exchangeInfo.getExchangeType())){
			Intent intent = new Intent(ExchangeDetailActivity.this,BindPhoneActivity.class);
			startActivityForResult(intent, bindRequestCode);
			ExchangeDetailActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}else{
			Intent changeNickNameIntent = new Intent(context, ChangeNickNameActivity.class);
			changeNickNameIntent.putExtra("key", exchangeInfo.getExchangeType());
			changeNickNameIntent.putExtra("value", account);
			startActivityForResult(changeNickNameIntent,2);
			ExchangeDetailActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Usable as a case label because it is a final int field initialized with a constant.
		case bindRequestCode:
			if(resultCode == RESULT_OK){
				// Both values are re-read from AppPrefs, which the bind screen is expected to have
				// updated.
				phone = AppPrefs.getInstance().getBindPhone();
				account = AppPrefs.getInstance().getFieldByKey(exchangeInfo.getExchangeType());
				typeView.setText(exchangeInfo.getExchangeTypeName() + "："+account);
				// The empty branch leaves the button as it was; only a filled account enables it.
				if("".equals(account)||"未填写".equals(account)){
				}else{
					exchangeButton.setEnabled(true);
				}
			}
			break;

		// Covers request code 2 and any other code, acting only when the result code is 1, which
		// is not RESULT_OK (-1).
		default:
			switch (resultCode) {
			case 1:
				
				// exchangeInfo is non-null here, because changeAccount only starts these screens
				// after its null check.
				account = AppPrefs.getInstance().getFieldByKey(exchangeInfo.getExchangeType());
				typeView.setText(exchangeInfo.getExchangeTypeName() + "："+account);
				if("".equals(account)||"未填写".equals(account)){
				}else{
					exchangeButton.setEnabled(true);
				}
				break;
			}
			break;
		}
	}
}
