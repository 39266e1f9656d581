/*
 * Shows one points-mall good passed in as a serialized GoodsItem and lets the user exchange it,
 * draw for it, or spin a wheel for it. onCreate builds the views and reads the invite extras, then
 * bindGoods lays out the screen by category: 1 is a lottery with a background image, 2 is a wheel
 * whose image goes into circleView and whose pointer starts the spin, and any other value is a
 * plain exchange. The action button checks goodCode and re-fetches category-1 goods before opening
 * DialogActivity. The pointer calls buyGood while a spin animation runs, and messageHandler shows
 * the server's message two seconds after success.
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
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.EmptyData;
import com.dradedex.app.model.GoodsItem;
import com.tendcloud.tenddata.TCAgent;

public class PointMallGoodsActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backButton;
	private TextView titleView;
	private Context context;

	private RelativeLayout notZhuanpanLayout;
	private RelativeLayout zhuanpanLayout;
	private ImageView goodsBgView;
	private ImageView circleView;
	private RelativeLayout choujiangCircleLayout;
	private ImageView pointerView;
	private RelativeLayout goodsInfoLayout;

	private TextView goodsTitleView;
	private TextView numberView;
	private TextView pointView;
	private Button lotteryButton;
	private TextView noteView;
	private TextView friendNumView;
	private TextView friendRateView;
	private LinearLayout inviteLayout;
	private TextView friendHelpDescView;
	private TextView friendPlusLabelView;
	private View lineView;
	private LinearLayout friendPlusContent;

	// 邀请码，更新头像，首页的地址
	private String inviteCode;
	private String avatarFile;
	private String homeUrl;

	private DisplayImageOptions imageOptions;

	/**
	 * Read from the launching intent in initViews and used by every later step. This class never
	 * replaces it with re-fetched data, so checks on it use the values that were passed in.
	 */
	private GoodsItem goods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.point_mall_goods_layout);
		context = this;
		initViews();
		inviteCode = getIntent().getStringExtra("inviteCode");
		avatarFile = getIntent().getStringExtra("avatarFile");
		homeUrl = getIntent().getStringExtra("home_url");
		// bindGoods needs goods, which initViews has already read from the intent, and all the
		// views found there.
		bindGoods();
	}

	private void initViews() {
		// 转盘有关
		notZhuanpanLayout = (RelativeLayout) findViewById(R.id.rl_notzhuanpan);
		zhuanpanLayout = (RelativeLayout) findViewById(R.id.rl_zhuanpan);
		choujiangCircleLayout = (RelativeLayout) findViewById(R.id.rl_choujiang_circle);
		goodsInfoLayout = (RelativeLayout) findViewById(R.id.rl_goodsinfo);
		circleView = (ImageView) findViewById(R.id.img_ciecle);
		pointerView = (ImageView) findViewById(R.id.img_zhizhen);
		pointerView.setOnClickListener(this);
		// bindGoods dereferences goods, so the mall_goods extra has to be present.
		goods = (GoodsItem) getIntent().getSerializableExtra("mall_goods");

		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText(this.getResources().getString(R.string.str_mall_goods));
		backButton = (Button) this.findViewById(R.id.btn_return);
		backButton.setOnClickListener(this);

		// Same placeholder and caching setup as the mall list, but here it is used with loadImage,
		// so the bitmap arrives in a callback instead of being bound to a view.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentouxiang) // 底图
				.showImageForEmptyUri(R.drawable.ic_empty) // URI为空的底图
				.showImageOnFail(R.drawable.morentouxiang) // 加载失败底图
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();

		goodsBgView = (ImageView) this.findViewById(R.id.img_goods_bg);
		goodsTitleView = (TextView) this.findViewById(R.id.txt_title);
		numberView = (TextView) this.findViewById(R.id.txt_number);
		pointView = (TextView) this.findViewById(R.id.txt_point);
		lotteryButton = (Button) this.findViewById(R.id.btn_lottery);
		lotteryButton.setOnClickListener(this);
		noteView = (TextView) this.findViewById(R.id.txt_note);
		friendNumView = (TextView) this.findViewById(R.id.txt_friend_num);
		friendRateView = (TextView) this.findViewById(R.id.txt_friend_rate);
		inviteLayout = (LinearLayout) this.findViewById(R.id.layout_invite);
		inviteLayout.setOnClickListener(this);
		friendHelpDescView = (TextView) this
				.findViewById(R.id.txt_friend_help_desc);

		friendPlusLabelView = (TextView) this
				.findViewById(R.id.friend_plus_label);
		friendPlusContent = (LinearLayout) this
				.findViewById(R.id.friend_plus_content);
		lineView = this.findViewById(R.id.line_v);

	}

	private void bindGoods() {

		goodsTitleView.setText(goods.getTitle());
		// Builds remaining over total; for example count 20 and counted 5 gives 15/20.
		StringBuilder sb = new StringBuilder();
		sb.append("剩余/总数：").append(goods.getCount() - goods.getCounted())
				.append("/").append(goods.getCount());
		numberView.setText(sb.toString());
		if (1 == goods.getCategory()) {
			// 抽奖类型
			ImageLoader.getInstance().loadImage(goods.getImage(), imageOptions,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// Only onLoadingComplete is overridden, so the background changes only
							// when loading succeeds.
							goodsBgView.setImageDrawable(new BitmapDrawable(
									loadedImage));
						}
					});
			// Category 1 labels the button for a lottery and shows the friend-bonus label and
			// content.
			lotteryButton.setText(R.string.str_lottery);
			friendPlusLabelView.setVisibility(View.VISIBLE);
			friendPlusContent.setVisibility(View.VISIBLE);
		} else if (2 == goods.getCategory()) {
			// 转盘类型
			notZhuanpanLayout.setVisibility(View.GONE);
			// The wheel layout replaces the normal one and the action button is hidden, so for
			// category 2 the pointer is the only way to start a draw.
			zhuanpanLayout.setVisibility(View.VISIBLE);
			lotteryButton.setVisibility(View.GONE);

			friendPlusLabelView.setVisibility(View.VISIBLE);
			friendPlusContent.setVisibility(View.VISIBLE);
			// 获取扇形图
			ImageLoader.getInstance().loadImage(goods.getImage(), imageOptions,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// The wheel image goes into circleView, the same view the spin
							// animations run on.
							circleView.setImageDrawable(new BitmapDrawable(
									loadedImage));
						}
					});
		} else {
			// 兑换类型
			ImageLoader.getInstance().loadImage(goods.getImage(), imageOptions,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							goodsBgView.setImageDrawable(new BitmapDrawable(
									loadedImage));
						}

					});
			// Exchange goods hide the friend-help description and its divider line, while
			// friend-plus visibility is left as the layout sets it.
			lotteryButton.setText(R.string.str_change);
			friendHelpDescView.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}

		// The price is enlarged by spanning its digit count from index 0, which expects the
		// formatted string to begin with the price; for example price 300 makes the first 3
		// characters 1.4 times their size.
		String pointWords = context.getString(R.string.str_need_point,
				goods.getPrice());
		int priceDigits = String.valueOf(goods.getPrice()).length();
		SpannableString rs = new SpannableString(pointWords);
		rs.setSpan(new RelativeSizeSpan(1.4f), 0, priceDigits, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		pointView.setText(rs);
		noteView.setText(goods.getNote());
		friendNumView.setText(goods.getInviteFriends());
		friendRateView.setText(goods.getInviteRate());
		friendHelpDescView.setText(goods.getInviteDesc());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.btn_lottery:
			// 兑换和抽奖，点击按钮弹出Dialog
			if (goods.getGoodCode() > 0) {
				// Reached when goodCode is positive: the good's message is shown and the handler
				// returns without opening a dialog.
				CommonToast.showErrorLong(goods.getGoodMsg());
				return;
			}
			// Only category 1 re-fetches before opening the dialog, so its goodCode is checked
			// against the server's answer; other categories open DialogActivity straight away.
			if (goods.getCategory() == 1) {
				// 重新获取商品信息，检查是否可以抽奖
				LoadingDialogHelper.showLoading(context, context.getString(R.string.data_loading), true, null);

				// The loading dialog shown above is dismissed on each callback path.
				ServerApi.getGoodById(goods.getGid(),
						new ResultListener() {
							public void onSuccess(BaseResult baseResult) {
								GoodsItem creditData = (GoodsItem) baseResult;
								openDialog(creditData);
							};

							public void onFail(BaseResult baseResult) {
								GoodsItem creditData = (GoodsItem) baseResult;
								showFailure(creditData);
							};

							public void onError(BaseResult baseResult) {
								GoodsItem creditData = (GoodsItem) baseResult;
								showError(creditData);
							};

							public void openDialog(GoodsItem creditData) {
								LoadingDialogHelper.dismissLoading();
								// The re-fetched goodCode gets the same positive check as the
								// cached one, shown here as a short info toast.
								if(creditData.getGoodCode()>0){
									CommonToast.showInfoShort(creditData.getGoodMsg());
									LoadingDialogHelper.dismissLoading();
									return;
								}
								Intent intent = new Intent(PointMallGoodsActivity.this,
										DialogActivity.class);
								// category is sent as a String built by concatenation; both extras
								// come from the good passed in, not from creditData.
								intent.putExtra("category", goods.getCategory() + "");
								intent.putExtra("gid", goods.getGid());
								startActivity(intent);
							}

							public void showFailure(GoodsItem creditData) {
								CommonToast.showInfoShort(R.string.str_loading_data_fail);
								LoadingDialogHelper.dismissLoading();
							}

							public void showError(GoodsItem creditData) {
								// The error path shows the server's error message, while the fail
								// path shows a generic string.
								CommonToast.showInfoShort(creditData.getErrorMsg());
								LoadingDialogHelper.dismissLoading();
							}
						});
			} else {
				Intent intent = new Intent(this, DialogActivity.class);
				intent.putExtra("category", goods.getCategory() + "");
				intent.putExtra("gid", goods.getGid());
				startActivity(intent);
			}

			break;
		case R.id.layout_invite:
			// 点击邀请好友调转到邀请好友页面
			Intent intent = new Intent(this, InvitefriendsActivity.class);
			// Forwards the three strings this screen received from PointMallActivity.
			intent.putExtra("inviteCode", inviteCode);
			intent.putExtra("avatarFile", avatarFile);
			intent.putExtra("home_url", homeUrl);
			startActivity(intent);
			break;
		case R.id.img_zhizhen:
			// 转盘中心的指针，点击后开始转动
			//统计转盘点击次数
			TCAgent.onEvent(context, "Draw_NewDraw");
			
			// The click is logged through TCAgent before this check, so blocked taps are counted
			// too.
			if (goods.getGoodCode() > 0) {
				CommonToast.showErrorLong(goods.getGoodMsg());
				return;
			}
			// 转盘开始转动
			Animation shakeAnimation = AnimationUtils.loadAnimation(this,
					R.anim.tip);
			// A linear interpolator keeps the first animation at constant speed while the purchase
			// request is pending.
			LinearInterpolator lin = new LinearInterpolator();
			shakeAnimation.setInterpolator(lin);
			circleView.startAnimation(shakeAnimation);
			
			// Stays disabled until a callback re-enables it, so a second tap cannot start another
			// purchase during the spin.
			pointerView.setEnabled(false);
			// Here the gid is sent as a String built by concatenation.
			ServerApi.buyGood(goods.getGid()+"",
					new ResultListener() {
						public void onSuccess(BaseResult baseResult) {
							EmptyData creditData = (EmptyData) baseResult;
							showBuySuccess(creditData);
						};

						public void onFail(BaseResult baseResult) {
							EmptyData creditData = (EmptyData) baseResult;
							showFailure(creditData);
						};

						public void onError(BaseResult baseResult) {
							EmptyData creditData = (EmptyData) baseResult;
							showError(creditData);
						};

						/**
						 * 显示抽奖成功
						 * @param creditData
						 */
						public void showBuySuccess(EmptyData creditData) {
							// Starting tiptwo replaces the running animation, and its decelerating
							// interpolator slows the wheel to a stop; the pointer is re-enabled
							// straight away.
							LoadingDialogHelper.dismissLoading();
							// 旋转至终点
							Animation shakeAnimationtwo = AnimationUtils
									.loadAnimation(context, R.anim.tiptwo);
							DecelerateInterpolator lin = new DecelerateInterpolator();
							shakeAnimationtwo.setInterpolator(lin);
							circleView.startAnimation(shakeAnimationtwo);
							pointerView.setEnabled(true);
							// The server message from getErrorMsg is posted with arg1 set to 1 and
							// a 2000 ms delay, so the toast appears two seconds after the stopping
							// animation starts.
							Message msg = Message.obtain();
							msg.arg1 = 1;
							msg.obj = creditData.getErrorMsg();
							messageHandler.sendMessageDelayed(msg, 2000);
						}

						/**
						 * 请求失败显示提示
						 * @param creditData
						 */
						public void showFailure(EmptyData creditData) {
							CommonToast.showInfoShort(R.string.str_loading_data_fail);
							// Clearing the animation stops the spin on failure, and re-enabling
							// the pointer lets the user try again.
							circleView.clearAnimation();
							pointerView.setEnabled(true);
							LoadingDialogHelper.dismissLoading();
						}

						/**
						 * 显示错误信息
						 * @param creditData
						 */
						public void showError(EmptyData creditData) {
							CommonToast.showInfoShort(creditData.getErrorMsg());
							// 如果出现异常，先停止旋转
							circleView.clearAnimation();
							// As on failure, the spin stops and the pointer is enabled again after
							// the error message is shown.
							pointerView.setEnabled(true);
							LoadingDialogHelper.dismissLoading();
						}
					});
			
		// The pointer case has no break and reaches default, which only breaks.
		default:
			break;
		}
	}
	
	/**
	 * Created on the UI thread, so handleMessage runs there and can show a toast. Only arg1 == 1
	 * acts, and it shows the server's message carried in obj. A message already queued is still
	 * delivered if the activity finishes before the delay ends.
	 */
	private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {   
            switch (msg.arg1) {
        	case 1:
        		CommonToast.showSuccessLong((String) msg.obj);
            	break;
            }
        }
	};

}
