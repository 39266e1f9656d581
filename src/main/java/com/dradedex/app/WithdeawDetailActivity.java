/*
 * Screen showing one redeemable goods item and letting the user exchange it. onCreate reads the
 * goods ID and the dropgoodslimit flag from the intent, then fetches the detail behind a
 * cancelable loading dialog. On success it fills the views and looks up the user's stored account
 * value for the item's exchange type. The exchange button is disabled while that value is empty or
 * the placeholder text. Pressing exchange first requires a bound phone, then asks for
 * confirmation, then calls buyMoneyGood. Editing the account opens the bind-phone or nickname
 * screen. onActivityResult re-reads the stored value and can re-enable the button.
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

public class WithdeawDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView, exchangeNameView, exchangeMoneyView, accountView,
			exchangeInfoView, editAccountView;
	private Button  returnButton,exchangeButton;
	private ImageView iconView;
	private Intent intent;
	private Context context;
	private int userId;
	private LayoutInflater layoutInflater;
	private Resources resources;
	private String gid;
	private boolean dropGoodsLimit;
	private DecimalFormat priceFormat;

	private ExchangeGoodsDetail exchangeItem;
	
	private String exchangevalue;
	static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.ic_empty)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.bitmapConfig(Bitmap.Config.ARGB_4444)
	.build();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = WithdeawDetailActivity.this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_withdraw_detail);
		layoutInflater = LayoutInflater.from(context);
		intent = getIntent();
		resources = getResources();
		// Passed unchanged to ServerApi.getMoneyGoodById. A missing extra gives null.
		gid = intent.getStringExtra("gid");
		// Defaults to false. When false, a successful exchange also finishes
		// ExchangeListActivity.instance.
		dropGoodsLimit = intent.getBooleanExtra("dropgoodslimit", false);
		userId = AppPrefs.getInstance().getUserId();
		intent.getExtras();
		priceFormat = new DecimalFormat();
	    // Always two decimals, for example 5 becomes "5.00" and 0.5 becomes "0.50".
	    priceFormat.applyPattern("0.00");
		initViews();
		// The dialog is cancelable with no cancel listener. Cancelling it does not stop the
		// request, whose callbacks still update the views later.
		LoadingDialogHelper.showLoading(context, "获取资料中，请稍候", true, null);
		loadExchangeDetail();
	}

	public void initViews() {
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText("兑换详情");
		returnButton = (Button) findViewById(R.id.btn_return);
		exchangeNameView = (TextView) findViewById(R.id.tv_exchange_name);
		exchangeMoneyView = (TextView) findViewById(R.id.tv_exchange_money);
		exchangeInfoView = (TextView) findViewById(R.id.tv_exchange_info);
		accountView = (TextView) findViewById(R.id.tv_qq);
		editAccountView = (TextView) findViewById(R.id.tv_setqq);
		exchangeButton = (Button) findViewById(R.id.btn_exchange);
		iconView = (ImageView) findViewById(R.id.iv_exchange_icon);

		returnButton.setOnClickListener(this);
		editAccountView.setOnClickListener(this);
		exchangeButton.setOnClickListener(this);
	}
	
	private void loadExchangeDetail() {

		// Each callback casts its BaseResult to ExchangeGoodsDetail, so a result of another class
		// would throw ClassCastException.
		ServerApi.getMoneyGoodById(gid, new ResultListener() {

			@Override
			public void onSuccess(BaseResult result) {
				handleSuccess((ExchangeGoodsDetail) result);
			}

			public void handleSuccess(ExchangeGoodsDetail exchangeGoodItem) {
				// Kept for later clicks: onClick, editAccount and submitExchange all do nothing
				// with the item while this is still null.
				exchangeItem = exchangeGoodItem;
				ImageLoader.getInstance().displayImage(exchangeItem.getIcon(), iconView);
				// The exchange type, such as "mobile", is used as the AppPrefs key holding the
				// user's account value for that type.
				exchangevalue = AppPrefs.getInstance().getFieldByKey(exchangeItem.getExchangeType());
				accountView.setText(exchangeGoodItem.getExchangeTypeName() + "：" + exchangevalue);
				editAccountView.setText("修改" + exchangeGoodItem.getExchangeTypeName() + "号");
				exchangeNameView.setText(exchangeItem.getTitle());
				exchangeMoneyView.setText(priceFormat.format(exchangeItem.getPrice()));
				exchangeInfoView.setText(RichTextUtils.parseRichText(context, exchangeItem.getNote()));
				// An empty value or the placeholder text means no account is set yet. The button
				// stays disabled until onActivityResult sees a real value.
				if("".equals(exchangevalue) || "未填写".equals(exchangevalue))
				{
					exchangeButton.setEnabled(false);
				}
				LoadingDialogHelper.dismissLoading();
			}

			@Override
			public void onFail(BaseResult result) {
				handleFail((ExchangeGoodsDetail) result);
			}

			// On failure, exchangeItem stays null, so the exchange and edit actions remain no-ops.
			public void handleFail(ExchangeGoodsDetail exchangeGoodItem) {
				LoadingDialogHelper.dismissLoading();
				CommonToast.showInfoLong(exchangeGoodItem.getErrorMsg());
			}

			@Override
			public void onError(BaseResult result) {
				handleError((ExchangeGoodsDetail) result);
			}

			public void handleError(ExchangeGoodsDetail exchangeGoodItem) {
				LoadingDialogHelper.dismissLoading();
				CommonToast.showInfoLong(exchangeGoodItem.getErrorMsg());
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the three views registered in initViews.
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.tv_setqq:
			editAccount();
			break;
		case R.id.btn_exchange:
			// A bound phone is checked before anything else. Without one, the user is sent to bind
			// a phone and no dialog appears.
			if(TextUtils.isEmpty(AppPrefs.getInstance().getBindPhone()))
			{
				startActivity(new Intent(context, BindPhoneActivity.class));
			}else if(exchangeItem != null){
				ExchangeDialog.Builder exchangebuilder = new ExchangeDialog.Builder(WithdeawDetailActivity.this);
				exchangebuilder.setMessage(exchangeItem.getNote());
				exchangebuilder.setTitle(context.getResources().getString(R.string.text_exchange_title));
				exchangebuilder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Closes the confirmation dialog before submitExchange shows its loading
						// dialog.
						submitExchange();
					}
				});
				exchangebuilder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				exchangebuilder.create().show();
			}
			
			break;
		default:
			break;
		}
	}

	private void submitExchange()
	{
		// Guards a direct call made before the detail loaded.
		if(exchangeItem != null){
			LoadingDialogHelper.showLoading(this,"正在兑换奖励，请稍候", true, null);
			// Sends the goods ID together with the dropGoodsLimit flag read from the launching
			// intent.
			ServerApi.buyMoneyGood(exchangeItem.getGid(), dropGoodsLimit, new ResultListener() {
                @Override
                public void onSuccess(BaseResult result)
                {
                    handleSuccess((ExchangeResult) result);
                }
                public void handleSuccess(ExchangeResult result)
                {
                    LoadingDialogHelper.dismissLoading();
                    // The server's message is shown even on success.
                    CommonToast.showInfoLong(result.getErrorMsg());
                    if (!TextUtils.isEmpty(result.getToken())) {
                        // A non-empty token in the result replaces the stored token.
                        AppPrefs.getInstance().setToken(result.getToken());
                    }
                    if (!dropGoodsLimit) {
                        // Reads a static activity reference. Only done when dropGoodsLimit is
                        // false, so screens launched with the flag set leave the list open.
                        ExchangeListActivity.instance.finish();
                    }
                    Intent intent = new Intent(context,WelfareRecordActivity.class);
                    context.startActivity(intent);
                    finish();
                }
                @Override
                public void onFail(BaseResult result)
                {
                    handleFail((ExchangeResult) result);
                }
                public void handleFail(ExchangeResult result)
                {
                    LoadingDialogHelper.dismissLoading();
                    CommonToast.showInfoLong(result.getErrorMsg());
                }
                @Override
                public void onError(BaseResult result)
                {
                    handleError((ExchangeResult) result);
                }

                public void handleError(ExchangeResult result)
                {
                    LoadingDialogHelper.dismissLoading();
                    // Only error code 1010 may carry a replacement token to store. Other codes
                    // just show the message.
                    if (1010 == result.getErrorCode()) {
                        if (!TextUtils.isEmpty(result.getToken())) {
                            AppPrefs.getInstance().setToken(result.getToken());
                        }
                    }
                    CommonToast.showInfoLong(result.getErrorMsg());
                }
            });
		}
		
	}
	/**
	 * boundPhone is only ever written here, after a successful bind result.
	 */
	private String boundPhone = "";
	/**
	 * Request code matched in onActivityResult. Any other request code, such as the 2 used for the
	 * nickname screen, falls through to the resultCode switch.
	 */
	private final int bindPhoneRequestCode = 100;
	
	private void editAccount() {
		// Nothing to edit until the detail has loaded, because the exchange type comes from it.
		if(exchangeItem == null)
		{
			return;
		}
		
		// The "mobile" exchange type is edited through phone binding, not through the generic
		// field editor.
		if("mobile".equals(exchangeItem.getExchangeType()))
		{
			Intent intent = new Intent(this,BindPhoneActivity.class);
			startActivityForResult(intent,bindPhoneRequestCode);
			
		}else{
			Intent intent = new Intent(context,ChangeNickNameActivity.class);
			// The editor receives the AppPrefs key and the current value, so it can edit the same
			// field this screen reads back.
			intent.putExtra("key", exchangeItem.getExchangeType());
			intent.putExtra("value", exchangevalue);
			startActivityForResult(intent,2);
		}
		// Applies a push-left transition to whichever editor screen was started.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == bindPhoneRequestCode)
		{
			// Any result other than RESULT_OK from phone binding leaves the displayed value and
			// button state unchanged.
			if(resultCode == RESULT_OK)
			{
				boundPhone = AppPrefs.getInstance().getBindPhone();
				// Assumes exchangeItem is set. editAccount only starts this request after the
				// detail has loaded.
				exchangevalue = AppPrefs.getInstance().getFieldByKey(exchangeItem.getExchangeType());
				accountView.setText(exchangeItem.getExchangeTypeName() + "：" +exchangevalue);
				// The button can only be re-enabled here. If the new value is still empty or the
				// placeholder, it keeps its current state.
				if(!"".equals(exchangevalue) && !"未填写".equals(exchangevalue))
				{
					exchangeButton.setEnabled(true);
				}
			}
		}else{
			// Result code 1 from the field editor means the value changed and should be re-read.
			// Any other code is ignored.
			switch (resultCode) {
				case 1:
					exchangevalue = AppPrefs.getInstance().getFieldByKey(exchangeItem.getExchangeType());
					accountView.setText(exchangeItem.getExchangeTypeName() + "：" +exchangevalue);
					if(!"".equals(exchangevalue) && !"未填写".equals(exchangevalue))
					{
						exchangeButton.setEnabled(true);


					}
					break;
				default:
					break;
			}
		}

	}
}
