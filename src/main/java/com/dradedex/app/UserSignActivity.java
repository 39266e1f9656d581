/*
 * Daily check-in screen: it fetches the user's check-in record from the server, shows the streak
 * count and description, fills a seven-slot reward strip and a month calendar, and lets the user
 * check in. onCreate finds the calendar before initViews because initViews registers the
 * month-change listener on it. Loading data and checking in both use ServerApi callbacks that open
 * and close a shared loading dialog, and a successful check-in starts a fresh load so the views
 * redraw from server data. The month arrows page the calendar, whose callback hides an arrow at
 * either end of its range, and an in-app card for the "sign" event is requested on entry.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.SignData;
import com.dradedex.app.view.SignCalendar;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserSignActivity extends BaseActivity implements View.OnClickListener {

    private Resources resources;
    private Intent intent;
    private Context context;
    private LayoutInflater inflater;
    private TextView dayText, currentDateText;
    private TextView titleName, descriptionText;
    private TextView day1Text, day2Text, day4Text, day5Text, day6Text, bonus3Text, bonus7Text;
    private RelativeLayout topLayout;
    private Button returnButton, signButton;
    private RelativeLayout prevMonthLayout, nextMonthLayout;
    private String currentDate;
    private SignData signInfo;
    private SignCalendar calendar;
    private TextView[] dayViews = null;
    /**
     * Shared by all instances: empty URIs show ic_empty, images are cached on disk, EXIF
     * orientation is applied, and bitmaps are decoded as ARGB_4444.
     */
    static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_4444).build();
    /**
     * Streak length from the last successful load. It stays 0 until the server answers with
     * non-null data.
     */
    private int signCount = 0;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_usersign);
        context = this;
        resources = context.getResources();
        intent = this.getIntent();
        inflater = android.view.LayoutInflater.from(context);
        // Today's date as yyyy-MM-dd in the device's default time zone.
        currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        // Must be found before initViews, which attaches the date-change listener to it.
        calendar = (SignCalendar) findViewById(R.id.sc_sign);
        initViews();
        // 加载签到信息
        loadSignData();
        // 展示卡片
        showSignCardMessage();
    }

    private void initViews() {
        titleName = (TextView) findViewById(R.id.title_name);
        returnButton = (Button) findViewById(R.id.btn_return);
        signButton = (Button) findViewById(R.id.btn_sign);
        topLayout = (RelativeLayout) findViewById(R.id.layout_top_include);
        prevMonthLayout = (RelativeLayout) findViewById(R.id.rl_month_left);
        nextMonthLayout = (RelativeLayout) findViewById(R.id.rl_month_right);
        dayText = (TextView) findViewById(R.id.tv_day);
        descriptionText = (TextView) findViewById(R.id.tv_des);
        currentDateText = (TextView) findViewById(R.id.tv_current_date);
        day1Text = (TextView) findViewById(R.id.tv_day_1);
        day2Text = (TextView) findViewById(R.id.tv_day_2);
        bonus3Text = (TextView) findViewById(R.id.tv_bouns_3);
        day4Text = (TextView) findViewById(R.id.tv_day_4);
        day5Text = (TextView) findViewById(R.id.tv_day_5);
        day6Text = (TextView) findViewById(R.id.tv_day_6);
        bonus7Text = (TextView) findViewById(R.id.tv_bouns_7);
        // Order matters: indexes 2 and 6 are the two bonus slots for the third and seventh day,
        // and updateSignViews handles them differently from the plain day slots.
        dayViews = new TextView[] { day1Text, day2Text, bonus3Text, day4Text, day5Text, day6Text, bonus7Text };
        // Dropping the last three characters removes "-dd" and leaves year-month for the header.
        currentDateText.setText(currentDate.substring(0, currentDate.length() - 3));
        returnButton.setOnClickListener(this);
        prevMonthLayout.setOnClickListener(this);
        nextMonthLayout.setOnClickListener(this);
        signButton.setOnClickListener(this);
        calendar.setOnCalendarDateChangedListener(new SignCalendar.OnCalendarDateChangedListener() {

            @Override
            public void onDateChanged(int year, int month, boolean isMin, boolean isMax) {
                // Built from the raw ints, so a single-digit month has no leading zero, unlike the
                // text set in initViews.
                currentDateText.setText(year + "-" + month);
                if (isMin) {
                    // INVISIBLE rather than GONE, so the arrow keeps its place in the layout.
                    prevMonthLayout.setVisibility(View.INVISIBLE);
                } else {
                    prevMonthLayout.setVisibility(View.VISIBLE);
                }
                if (isMax) {
                    nextMonthLayout.setVisibility(View.INVISIBLE);
                } else {
                    nextMonthLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 展示卡片
     */
    private void showSignCardMessage() {
        // Asks for a card tied to the event id "sign". The close callback is empty, so nothing
        // follows when the card is dismissed.
        InAppMessageManager inAppMessageManager = InAppMessageManager.getInstance(this);
        // 调用InAppMessageManager接口自行请求消息，并传递触发的事件ID
        inAppMessageManager.showCardMessage(this, "sign", new IUmengInAppMsgCloseCallback() {
            @Override
            public void onColse() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // 按返回键时
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 按钮的点击事件
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                // Finishes without the slide transition used by the back key.
                this.finish();
                break;
            case R.id.rl_month_left:
                calendar.showPreviousMonth();
                break;
            case R.id.rl_month_right:
                calendar.showNextMonth();
                break;
            case R.id.btn_sign:
                performSign();
                break;
            default:
                break;
        }
    }

    /**
     * 点击签到
     */
    private void performSign() {
        // Every callback path below dismisses this dialog.
        LoadingDialogHelper.showLoading(context, "正在签到中，请稍候...", true, null);
        ServerApi.dailySign(new ResultListener() {
            @Override
            public void onError(BaseResult result) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfo(result.getErrorMsg());
            }

            @Override
            public void onFail(BaseResult result) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfo(result.getErrorMsg());
            }

            @Override
            public void onSuccess(BaseResult result) {
                // The text from getErrorMsg is shown on success as well. loadSignData then opens
                // its own dialog for the refresh.
                CommonToast.showInfo(result.getErrorMsg());
                LoadingDialogHelper.dismissLoading();
                loadSignData();
            }
        });
    }

    /**
     * 请求数据并渲染界面元素
     */
    private void loadSignData() {
        // Called from onCreate and after each successful check-in. Each call opens the dialog, and
        // each of the three callbacks closes it.
        LoadingDialogHelper.showLoading(context, "正在获取数据，请稍候", true, null);
        ServerApi.getDailySign(new ResultListener<SignData>() {
            @Override
            public void onError(SignData data) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfo(data.getErrorMsg());
            }

            @Override
            public void onFail(SignData data) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfo(data.getErrorMsg());
            }

            @Override
            public void onSuccess(SignData data) {
                UserSignActivity.this.signInfo = data;
                // A null payload on success leaves signCount and the views as they were but still
                // closes the dialog.
                if (signInfo != null) {
                    signCount = signInfo.getCount();
                    descriptionText.setText(signInfo.getDes());
                    // 渲染签到卡片以及界面其他元素
                    updateSignViews();
                }
                LoadingDialogHelper.dismissLoading();
            }
        });

    }

    private void updateSignViews() {
        dayText.setText("" + signCount);
        // 如果今天签过到，按钮不可点击
        if (signInfo.getStatus() == 0) {
            signButton.setEnabled(true);
        } else {
            signButton.setEnabled(false);
        }
        // 签到连续的天数需要更改背景颜色,同时也应该置灰
        if (signCount == 0) {
            for (int i = 0; i <= 6; i++) {
                if (i != 2 && i != 6) {
                    dayViews[i].setEnabled(true);
                } else {
                    dayViews[i].setVisibility(View.INVISIBLE);
                }
            }
        } else {
            for (int i = 0; i < signCount && i < dayViews.length; i++) {
                if (i != 2 && i != 6) {
                    dayViews[i].setEnabled(false);
                } else {
                    dayViews[i].setVisibility(View.VISIBLE);
                }
            }
        }
        // 在日历上标记本月获得的奖励和本月的签到情况
        if (signInfo.getAwardList() != null) {
            calendar.markDates(signInfo.getAwardList(), 1);
        }
        if (signInfo.getSignList() != null) {
            calendar.markDates(signInfo.getSignList(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
