/*
 * Submits one order to the server in the background and reports the outcome by broadcast.
 * onStartCommand copies the order details from the start intent into fields, builds an analytics
 * Order and posts MSG_SUBMIT to the handler. The handler uses isSubmitting to keep a second submit
 * from starting while one is in flight, then calls submitOrder. Its listener stores any returned
 * token, clears orderUrl and broadcasts statusIntent with "status" "true" or "false"; timeouts are
 * resubmitted. requestToken, reached through MSG_GET_TOKEN or a direct call, refreshes the token
 * and then posts MSG_RESET_SUBMITTING and MSG_SUBMIT again.
 */
package com.dradedex.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.CommonToast;
import com.dradedex.app.LoadingDialogHelper;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.ExchangeResult;
import com.dradedex.app.utils.RichTextUtils;
import com.tendcloud.tenddata.Order;
import com.tendcloud.tenddata.TCAgent;

public class SubmitOrderService extends Service {

	/**
	 * One Intent is reused for every broadcast, so extras put by an earlier outcome, such as
	 * "errorMsg", stay on it for later broadcasts.
	 */
	private Intent statusIntent = new Intent("com.dradedex.app.SUBMITORDERRECEIVER");
	private long timeoutMs = 5000 ;
	private Context context;
	private Order order;
	private String returnAmount;//获得返利金额
	private String orderUrl;
	private int pendingCount;
	private String goodsId;
	private String platformId;
	private String goodsName;
	private String goodsAmount;
	private String submitExtra;
	/**
	 * Message codes for the handler; MSG_RESET_* messages only clear the matching flag.
	 */
	public final int MSG_SUBMIT = 0x01;
	public final int MSG_RESET_SUBMITTING = 0x02;
	public final int MSG_GET_TOKEN = 0x03;
	public final int MSG_RESET_GETTING_TOKEN = 0x04;
	private boolean isSubmitting = false;
	private boolean isGettingToken = false;
	//当前提交订单重试次数
	private int retrySubmitCount = 3;
	//当前获取token重试次数
	private int retryTokenCount = 6;
	//网络请求的最大重试次数
	private int maxRetries = 3;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		context = this;
		// Defaults used when the service is restarted with a null intent; buildOrder then parses
		// "0.0" and records an amount of 0.
		returnAmount = "0.0";
		orderUrl = "";
		pendingCount = 0;
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A non-empty orderUrl means an order is still being submitted; it is cleared when that
		// order succeeds or finally fails.
		if (!TextUtils.isEmpty(orderUrl)) {
			// The new intent is ignored while an order is pending; the default Service result is
			// START_STICKY, so a restart can arrive with a null intent, which the check below
			// handles.
			return super.onStartCommand(intent, 0, startId);
		} else {
			if (intent != null) {
				// 获取传入参数
				returnAmount = intent.getStringExtra("returnamount");
				orderUrl = intent.getStringExtra("orderUrl");
				goodsId = intent.getStringExtra("goodsid");
				platformId = intent.getStringExtra("platformid");
				goodsName = intent.getStringExtra("goodsname");
				goodsAmount = intent.getStringExtra("goodsamount");
				goodsId = intent.getStringExtra("goodsid");
				// Retry budgets are reset for each new order; they default to 3 submit retries and
				// 6 token retries when the extras are absent.
				retrySubmitCount = intent.getIntExtra("retrySubmitOrder",3);
				retryTokenCount = intent.getIntExtra("retryGetToken",6);
			}
			//移除huandler中的所有信息
			handler.removeCallbacksAndMessages(null);
			//创建一个新的订单对象
			buildOrder();
			// Must follow buildOrder, because it reports the order field that buildOrder just
			// replaced.
			TCAgent.onPlaceOrder(AppPrefs.getInstance().getInviteCode(), order);
			//发送handler消息
			handler.sendEmptyMessage(MSG_SUBMIT);

			return super.onStartCommand(intent, 0, startId);
		}
	}

	private void buildOrder() {
		// Math.random() * 89 + 10 lies in [10, 99), so x is always a two-digit number from 10 to
		// 98.
		int x = (int) (Math.random() * 89 + 10);
		String time = RichTextUtils.currentTimestamp();
		// The id is the timestamp text followed by those two digits, e.g. timestamp T and x = 57
		// give "T57".
		String orderId = time + x;

		// The amount is converted to cents and truncated, e.g. "5.5" gives 550; the "returnamount"
		// extra must be present and numeric, or parsing throws.
		order = Order.createOrder(orderId,(int) (Double.parseDouble(returnAmount) * 100),"CNY");
	}

	@Override
	public void onDestroy() {
		if(handler!=null) {
			// Drops queued submits and resets so nothing runs against the destroyed service.
			handler.removeCallbacksAndMessages(null);
		}
		stopForeground(true);
		super.onDestroy();
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the service,
	 * which is the main thread for a started Service.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SUBMIT:
					Log.e("xinplusLog","isSubmiting"+isSubmitting);
					// isSubmitting is cleared by MSG_RESET_SUBMITTING after success and directly
					// in the error and failure paths.
					if(!isSubmitting) {
						isSubmitting = true;
						submitOrder(goodsId, orderUrl, platformId, goodsName, goodsAmount, returnAmount);
					}
					break;
				case MSG_RESET_SUBMITTING:
					isSubmitting = false;
					break;
				case MSG_GET_TOKEN:
					Log.e("xinplusLog","getToken isGettingToken = " + isGettingToken);
					// Clears every pending message, including a queued MSG_SUBMIT or reset, before
					// asking for a new token.
					handler.removeCallbacksAndMessages(null);
					requestToken();
					break;
				case MSG_RESET_GETTING_TOKEN:
					isGettingToken = false;
					break;
			}
		}
	};

	public void submitOrder(final String goodsId, final String orderUrl, final String platformId,
							final String goodsName, final String goodsAmount, final String returnAmount) {
		Log.e("xinplusLog","submitOrder "+Process.myPid()+" Thread: "+Process.myTid()+" name "+Thread.currentThread().getName());
		// Every callback casts its result to ExchangeResult, so the API must deliver that type.
		ServerApi.paySuccess(goodsId, orderUrl, platformId, goodsName,goodsAmount,returnAmount,submitExtra, new ResultListener() {
			@Override
			public void onSuccess(BaseResult result) {
				handleSuccess((ExchangeResult) result);
			}

			@Override
			public void onError(BaseResult result) {
				handleError((ExchangeResult) result);
			}

			@Override
			public void onFail(BaseResult result) {
				handleFail((ExchangeResult) result);
			}

			public void handleSuccess(ExchangeResult exchangeResult) {
				Log.e("xinplusLog","submitOrder onSuccess "+Process.myPid()+" Thread: "+Process.myTid()+" name "+Thread.currentThread().getName());
				// An empty token leaves the stored one unchanged.
				if (!TextUtils.isEmpty(exchangeResult.getToken())) {
					AppPrefs.getInstance().setToken(exchangeResult.getToken());
				}
				// orderUrl is cleared before the broadcast, so a receiver that starts the service
				// again in response has its new order accepted; the flag is reset through the
				// handler instead of directly.
				new Thread(new Runnable() {
					public void run() {
						handler.removeCallbacksAndMessages(null);
						handler.sendEmptyMessageDelayed(MSG_RESET_SUBMITTING, 0);
						TCAgent.onOrderPaySucc(AppPrefs.getInstance().getInviteCode(), "Normal", order);
						SubmitOrderService.this.orderUrl = "";
						statusIntent.putExtra("status","true");
						Log.e("xinplusLog","订单提交成功！");
						sendBroadcast(statusIntent);
					}
				}).start();
			}

			public void handleError(ExchangeResult exchangeResult) {
				Log.e("xinplusLog","onError && ErrorCode = " + exchangeResult.getErrorCode() + " && ErrorMsg = " + exchangeResult.getErrorMsg());
				// A server error is final: no retry, the loading dialog is closed and the service
				// is freed for the next order.
				CommonToast.showInfoLong(exchangeResult.getErrorMsg());
				LoadingDialogHelper.dismissLoading();
				isSubmitting = false;
				SubmitOrderService.this.orderUrl = "";
				statusIntent.putExtra("status","false");
				statusIntent.putExtra("errorMsg",exchangeResult.getErrorMsg());
				Log.e("xinplusLog","订单提交失败！");
				sendBroadcast(statusIntent);
			}

			public void handleFail(ExchangeResult exchangeResult) {
				Log.e("xinplusLog","submitOrder onFail");
				isSubmitting = false;
				Log.e("xinplusLog","onFail && ErrorCode = " + exchangeResult.getErrorCode() + " && ErrorMsg = " + exchangeResult.getErrorMsg());
				// Only a failure with exactly this timeout message is retried; any other failure
				// goes to the final branch below.
				if ("请求超时了！".equals(exchangeResult.getErrorMsg())) {
					// With retrySubmitCount = 3 the resubmits leave it at 2, 1 and 0, giving four
					// attempts in all; the fifth branch entry gives up.
					if (retrySubmitCount > 0 ) {
						retrySubmitCount--;
						Log.e("xinplusLog","提交订单 retrySubmitOrder = " + retrySubmitCount);
						// Calls submitOrder directly, bypassing the handler and the isSubmitting
						// guard that was just cleared.
						submitOrder(goodsId,  SubmitOrderService.this.orderUrl, platformId, goodsName,goodsAmount,returnAmount);
					} else {
						Log.e("xinplusLog","提交订单超过最大重试次数 errorMessage : " + exchangeResult.getErrorCode());
						// The budget is restored to maxRetries (3), not to the value the intent
						// supplied.
						retrySubmitCount = maxRetries;
						CommonToast.showInfoLong(exchangeResult.getErrorMsg());
						LoadingDialogHelper.dismissLoading();
						SubmitOrderService.this.orderUrl = "";
						statusIntent.putExtra("status","false");
						statusIntent.putExtra("errorMsg",exchangeResult.getErrorMsg());
						Log.e("xinplusLog","订单提交失败！");
						sendBroadcast(statusIntent);
					}
				} else {
					CommonToast.showInfoLong(exchangeResult.getErrorMsg());
					LoadingDialogHelper.dismissLoading();
					SubmitOrderService.this.orderUrl = "";
					statusIntent.putExtra("status","false");
					statusIntent.putExtra("errorMsg",exchangeResult.getErrorMsg());
					Log.e("xinplusLog","订单提交失败！");
					sendBroadcast(statusIntent);
				}
			}
		});
	}

	public void requestToken() {
		ServerApi.getToken(new ResultListener() {
			@Override
			public void onSuccess(BaseResult result) {
				handleSuccess((ExchangeResult) result);
			}

			@Override
			public void onError(BaseResult result) {
				handleError((ExchangeResult) result);
			}

			@Override
			public void onFail(BaseResult result) {
				handleFail((ExchangeResult) result);
			}

			public void handleSuccess(final ExchangeResult result) {
				new Thread(new Runnable() {
					public void run() {
						Log.e("xinplusLog","获取token Success token = " + result.getToken() + "isSubmiting" + isSubmitting);
						if (!TextUtils.isEmpty(result.getToken())) {
							AppPrefs.getInstance().setToken(result.getToken());
						}
						// The reset at 800 ms runs before the submit at 1000 ms, so MSG_SUBMIT
						// finds isSubmitting false and is not skipped.
						handler.sendEmptyMessageDelayed(MSG_RESET_SUBMITTING, 800);
						handler.sendEmptyMessageDelayed(MSG_SUBMIT, 1000);
					}
				}).start();
			}

			public void handleError(final ExchangeResult result) {
				// With retryTokenCount = 6 and maxRetries = 3, checks on 6, 5 and 4 retry and the
				// check on 3 gives up, leaving the count at 2; only a new start intent restores
				// it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Asks again every second, counting retryTokenCount down to maxRetries.
						if (retryTokenCount-- > maxRetries) {
							Log.e("xinplusLog","获取token");
							handler.sendEmptyMessageDelayed(MSG_GET_TOKEN, 1000);
						} else {
							Log.e("xinplusLog","获取Token超过最大重试次数 errorMessage : " + result.getErrorCode());
							LoadingDialogHelper.dismissLoading();
						}
					}
				}).start();
			}

			public void handleFail(ExchangeResult exchangeResult) {
				Log.e("xinplusLog","获取token onFail");
				// A failure is final: clearing the queue also drops any pending MSG_SUBMIT, so the
				// order is not resent.
				handler.removeCallbacksAndMessages(null);
				LoadingDialogHelper.dismissLoading();
			}
		});
	}

}
