/*
 * Runs a points exchange for the good whose id arrives in the "gid" extra, in one of two forms
 * chosen by the "category" extra. With category 1 it shows a shaking box, and three seconds after
 * the shake starts it calls ServerApi.buyGood. The reply then swaps the box for a result panel
 * with a success or fail icon and the server message, and that panel is closed by its own button.
 * Any other category, including a missing or non-numeric extra, sets no layout: it shows a loading
 * dialog, sends the request at once, then dismisses the dialog, finishes and shows a toast. The
 * response callbacks read category to choose between these two paths.
 */
package com.dradedex.app;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.EmptyData;

public class DialogActivity extends BaseActivity {

    private RelativeLayout layoutBox;
    private ImageView imgLotteryBox;
    private RelativeLayout layoutLottery;
    private ImageView imgLotteryTip;
    private TextView txtTip;
    private LinearLayout layoutBottom;
    private TextView txtIKnow;
    
    /**
     * Overwritten in onCreate with the extra, which is null when the extra is absent.
     */
    private String gid = "";
    /**
     * 1 selects the animated box presentation; every other value means a direct exchange.
     */
    private Integer category = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gid = getIntent().getStringExtra("gid");
        try {
            // parseInt throws NumberFormatException for a null or non-numeric string. A missing
            // extra therefore gives category 0 and the direct path.
            category = Integer.parseInt(getIntent().getStringExtra("category"));
        } catch (NumberFormatException e) {
            category = 0;
        }
        if (category == 1) {
            setContentView(R.layout.activity_dialog);
            initViews();
        } else {
            // This path never sets a layout, so the fields filled by initViews stay null. The
            // callbacks call showSuccess or showFail only when category is 1.
            LoadingDialogHelper.showLoading(this, "积分兑换中...", false, null);
            requestExchange();
        }
    }
    
    private void initViews() {
        layoutBox = (RelativeLayout) findViewById(R.id.layout_box);
        imgLotteryBox = (ImageView) findViewById(R.id.img_lottery_box);
        layoutLottery = (RelativeLayout) findViewById(R.id.layout_lottery);
        imgLotteryTip = (ImageView) findViewById(R.id.img_lottery_tip);
        txtTip = (TextView) findViewById(R.id.txt_tip);
        layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
        txtIKnow = (TextView) findViewById(R.id.txt_i_know);
        txtIKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
        Animation shakeAnimation = AnimationUtils.loadAnimation(this,
                R.anim.anim_shake);   
        // A repeat count of 10 plays the shake 11 times, and RESTART starts each run from the
        // beginning.
        shakeAnimation.setRepeatCount(10);
        shakeAnimation.setRepeatMode(Animation.RESTART); 
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation arg0) {
                // onAnimationStart fires once per startAnimation, not once per repeat, so the
                // request goes out a single time, 3000 ms after the shake begins, whatever the
                // shake's length.
                MainThread.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        requestExchange();
                    }
                }, 3000L);
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                
            }
        });
        imgLotteryBox.startAnimation(shakeAnimation);
    }
    
    private void requestExchange() {
        // The raw ResultListener hands back a BaseResult, and each callback casts it to EmptyData
        // before handling it.
        ServerApi.buyGood(gid, new ResultListener() {

            @Override
            public void onSuccess(BaseResult baseResult) {
                onSuccessResult((EmptyData) baseResult);
            }

            @Override
            public void onError(BaseResult baseResult) {
                onErrorResult((EmptyData) baseResult);
            }

            @Override
            public void onFail(BaseResult baseResult) {
                onFailResult((EmptyData) baseResult);
            }
            
            public void onSuccessResult(EmptyData data) {
                // Category 1 keeps the activity open and shows the result panel. Otherwise the
                // loading dialog is dismissed and the activity finishes before the toast appears.
                if (category == 1) {
                    showSuccess(data.getErrorMsg());
                } else {
                    LoadingDialogHelper.dismissLoading();
                    finish();
                    CommonToast.showSuccessLong(data.getErrorMsg());
                }
            }
            
            public void onFailResult(EmptyData data) {
                if (category == 1) {
                    showFail(data.getErrorMsg());
                } else {
                    LoadingDialogHelper.dismissLoading();
                    finish();
                    // In direct mode a failure shows a fixed message, while category 1 shows the
                    // server's message.
                    CommonToast.showErrorLong("积分兑换失败");
                }
            }
            
            public void onErrorResult(EmptyData data) {
                if (category == 1) {
                    showFail(data.getErrorMsg());
                } else {
                    LoadingDialogHelper.dismissLoading();
                    finish();
                    CommonToast.showErrorLong(data.getErrorMsg());
                }
            }
        });
    }
    
    /**
     * Hides the box, shows the result panel with the success icon and the message, and reveals the
     * bottom bar whose button finishes the activity. showFail does the same with the fail icon.
     */
    private void showSuccess(String errorMsg) {
        layoutBox.setVisibility(View.GONE);
        layoutLottery.setVisibility(View.VISIBLE);
        imgLotteryTip.setBackgroundResource(R.drawable.icon_lottery_success);
        txtTip.setText(errorMsg);
        layoutBottom.setVisibility(View.VISIBLE);
    }
    
    private void showFail(String errorMsg) {
        layoutBox.setVisibility(View.GONE);
        layoutLottery.setVisibility(View.VISIBLE);
        imgLotteryTip.setBackgroundResource(R.drawable.icon_lottery_fail);
        txtTip.setText(errorMsg);
        layoutBottom.setVisibility(View.VISIBLE);
    }

}
