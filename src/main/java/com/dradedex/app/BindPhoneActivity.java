/*
 * Lets the user bind a phone number through an SMS code, or shows the number already bound.
 * onCreate reads the stored number, and initViews uses it to show either the read-only "change"
 * layout or the bind form. Requesting a code first asks ServerApi.canSendSms, then SMSSDK sends
 * the message, and smsEventHandler enables the code field and starts the 60-second SendCodeTimer.
 * Submitting posts the number and code to ServerApi.verifySms, and on success the number is saved
 * to AppPrefs and the view switches to the bound layout. lastPhone and codeTimer are shared by the
 * click handler, the phone TextWatcher and the SMS callback.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit; //手机号
    private EditText codeEdit; //验证码
    private RelativeLayout changeLayout; //更换手机
    private LinearLayout bindLayout; //绑定手机
    private ImageView backButton; //返回按钮
    private Button getCodeButton; //获取验证码
    private Button nextButton; //下一步
    private EditText changePhoneEdit; //更换手机
    /**
     * Read once in onCreate, before initViews, so it decides which layout is shown first.
     */
    private String savedPhone;  //保存的手机号
    private Button changePhoneButton; //更换手机号
    /**
     * Holds the number a code was last requested for, and is cleared to "" after a successful
     * verify; the phone TextWatcher compares against it to tell a new number from the same one.
     */
    private String lastPhone; //最后一次手机号
    private Context context;
    private Resources resources;
    /**
     * Created lazily on the first successful send and reused afterwards, since onFinish does not
     * null it; it is nulled when cancelled by a number change or in onDestroy.
     */
    private SendCodeTimer codeTimer; //发送验证码倒计时
    /**
     * Passed as the country code to SMSSDK.getVerificationCode with every code request.
     */
    private final String countryCode = "86"; //国家代码
    private TextView suggestInfo;
    private String suggestUrl = "https://jinshuju.net/f/uO6w70";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bind_phone);
        context = this;
        resources = getResources();
        // Must run before initViews, which reads savedPhone to choose the layout.
        savedPhone = AppPrefs.getInstance().getBindPhone();
        initViews();
        // The SDK is initialised before smsEventHandler is registered, so the send results reach
        // this screen.
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further onTick calls from changing getCodeButton after the
        // activity is gone.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
        // Pairs with the registration in onCreate so the SDK stops calling back into this
        // activity.
        SMSSDK.unregisterEventHandler(smsEventHandler);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // RESULT_OK is set only if some number is stored in AppPrefs; otherwise the caller
            // gets the default cancelled result.
            if (!TextUtils.isEmpty(AppPrefs.getInstance().getBindPhone())) {
                setResult(RESULT_OK, new Intent());
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_back:
                if (!TextUtils.isEmpty(AppPrefs.getInstance().getBindPhone())) {
                    setResult(RESULT_OK, new Intent());
                }
                finish();
                break;
            case R.id.view_get_code:
                String number = phoneEdit.getText().toString();
                // A number shorter than 11 characters is ignored with no message, and no request
                // is made.
                if (!TextUtils.isEmpty(number) && number.length() >= 11) {
                    lastPhone = number;
                    getVerifyCode(number);
                }
                break;
            case R.id.btn_next:
                String phone = phoneEdit.getText().toString();
                if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
                    String code = codeEdit.getText().toString();
                    // The next button is enabled as soon as one character is typed, but fewer than
                    // 4 characters makes the click do nothing.
                    if (!TextUtils.isEmpty(code) && code.length() >= 4) {
                        LoadingDialogHelper.showLoading(context, resources.getString(R.string.str_loading_submit_code), false,
                                                  null);
                        ServerApi.verifySms(phone, code, new ResultListener<BaseResult>() {
                            @Override
                            public void onSuccess(BaseResult r) {
                                LoadingDialogHelper.dismissLoading();
                                // The number is read from the field again here, when the server
                                // replies, and persisted as the bound phone.
                                String phone = phoneEdit.getText().toString();
                                AppPrefs.getInstance().setBindPhone(phone);
                                changeLayout.setVisibility(View.VISIBLE);
                                bindLayout.setVisibility(View.GONE);
                                nextButton.setVisibility(View.GONE);
                                changePhoneEdit.setText(phone);
                                changePhoneEdit.setEnabled(false);
                                // Clearing lastPhone makes any later 11-digit entry count as a new
                                // number in the phone TextWatcher.
                                lastPhone = "";
                            }

                            @Override
                            public void onError(BaseResult r) {
                                LoadingDialogHelper.dismissLoading();
                                CommonToast.showInfoShort(r.getErrorMsg());
                            }

                            @Override
                            public void onFail(BaseResult r) {
                                LoadingDialogHelper.dismissLoading();
                                CommonToast.showInfoShort(r.getErrorMsg());
                            }
                        });
                    }
                }
                break;
            case R.id.view_change_phone:
                // Switches back to the bind form with next disabled and the code field locked
                // until a new code is sent successfully.
                changeLayout.setVisibility(View.GONE);
                bindLayout.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setEnabled(false);
                nextButton.setBackgroundResource(R.drawable.btn_send_normal);
                codeEdit.setEnabled(false);
                break;
            case R.id.tv_suggect_info:
                // Opens suggestUrl in WebActivity with an empty title and slides the new screen in
                // from the left; the cast below works because context is this activity.
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", suggestUrl);
                intent.putExtra("title", "");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ((BindPhoneActivity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            default:
                break;
        }
    }

    private void initViews() {
        backButton = (ImageView)this.findViewById(R.id.view_back);
        backButton.setOnClickListener(this);
        changeLayout = (RelativeLayout)this.findViewById(R.id.layout_change);
        bindLayout = (LinearLayout)this.findViewById(R.id.layout_bind);
        nextButton = (Button)this.findViewById(R.id.btn_next);
        changePhoneEdit = (EditText)this.findViewById(R.id.view_edit_change_phone);
        changePhoneButton = (Button)this.findViewById(R.id.view_change_phone);
        changePhoneButton.setOnClickListener(this);
        getCodeButton = (Button)this.findViewById(R.id.view_get_code);
        getCodeButton.setOnClickListener(this);
        phoneEdit = (EditText)this.findViewById(R.id.view_edit_phone);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // a new number stops a running countdown and re-enables the code button
                String currentPhone = phoneEdit.getText().toString();
                // Only acts while a countdown exists: for example, if a code was sent to one
                // number and the user types a different complete 11-digit number, the countdown
                // stops and the button is ready at once for the new number.
                if (currentPhone.length() == 11 && !currentPhone.equals(lastPhone) && codeTimer != null) {
                    codeTimer.cancel();
                    codeTimer = null;
                    lastPhone = currentPhone;
                    getCodeButton.setText(R.string.str_bind_option_get_code);
                    getCodeButton.setTextColor(resources.getColor(R.color.color_title));
                    getCodeButton.setEnabled(true);
                }
            }
        });
        codeEdit = (EditText)this.findViewById(R.id.view_edit_code);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables and highlights next whenever the code field is non-empty, and greys it
                // out again when the field is cleared.
                if (s.length() > 0) {
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundResource(R.drawable.btn_send_pressed);
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundResource(R.drawable.btn_send_normal);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        nextButton.setOnClickListener(this);
        // A stored number shows the disabled change field holding it; otherwise the bind form
        // opens with next and the code field disabled.
        if (!TextUtils.isEmpty(savedPhone)) {
            changeLayout.setVisibility(View.VISIBLE);
            bindLayout.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            changePhoneEdit.setText(savedPhone);
            changePhoneEdit.setEnabled(false);
        } else {
            changeLayout.setVisibility(View.GONE);
            bindLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.btn_send_normal);
            codeEdit.setEnabled(false);
        }
        suggestInfo = (TextView)this.findViewById(R.id.tv_suggect_info);
        suggestInfo.setOnClickListener(this);
    }

    /**
     * Counts down on getCodeButton while the code request is locked, and restores the button when
     * the countdown ends.
     */
    private class SendCodeTimer extends CountDownTimer {
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (getCodeButton != null) {
                getCodeButton.setEnabled(false);
                getCodeButton.setTextColor(resources.getColor(R.color.color_rp_line));
                // Whole seconds left come from integer division, so 45500 ms shows 45 followed by
                // the seconds suffix string.
                getCodeButton.setText(millisUntilFinished / 1000 + resources
                                      .getString(R.string.str_time_seconds));
            }
        }

        @Override
        public void onFinish() {
            if (getCodeButton != null) {
                getCodeButton.setTextColor(resources.getColor(R.color.color_title));
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.str_bind_option_get_code);
            }
        }
    }

    /**
     * Receives SMSSDK results; only EVENT_GET_VERIFICATION_CODE is handled, and every widget
     * change is posted through MainThread.
     */
    EventHandler smsEventHandler = new EventHandler() {
        @Override
        public void afterEvent(final int event, final int result, Object data) {
            // Runs directly for any event, before the event type is checked.
            LoadingDialogHelper.dismissLoading();
            if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // The code field is unlocked only once the SDK reports the message was
                            // sent.
                            codeEdit.setEnabled(true);
                            if (codeTimer == null) {
                                // 60000 ms total with a 1000 ms tick gives one button update per
                                // second; start() restarts a reused timer from the full minute.
                                codeTimer = new SendCodeTimer(60000, 1000);
                            }
                            CommonToast.showSuccess(R.string.str_loading_send_code);
                            codeTimer.start();
                        }
                    });
                } else {
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            String errorDescription;
                            try {
                                // The failure data is treated as a Throwable whose message is
                                // JSON, and its "description" field is shown; if the message does
                                // not parse, a fixed failure text is shown instead.
                                JSONObject json = new JSONObject(((Throwable)data).getMessage());
                                errorDescription = json.optString("description");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                errorDescription = "获取验证码失败";
                            }
                            CommonToast.showInfoShort(errorDescription);
                        }
                    });
                }
            }
        }
    };

    /**
     * The server check runs before the SDK send, so a number the server rejects gets its error
     * message as a toast and no SMS is sent.
     */
    private void getVerifyCode(String number) {
        LoadingDialogHelper.showLoading(context, resources.getString(R.string.str_loading_get_code), false, null);
        ServerApi.canSendSms(number, new ResultListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult r) {
                LoadingDialogHelper.dismissLoading();
                // The callback below dismisses the loading dialog a second time.
                SMSSDK.getVerificationCode(countryCode, number, new OnSendMessageHandler() {
                    @Override
                    public boolean onSendMessage(String country_code, String phone) {
                        LoadingDialogHelper.dismissLoading();
                        return false;
                    }
                });
            }

            @Override
            public void onError(BaseResult r) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoShort(r.getErrorMsg());
            }

            @Override
            public void onFail(BaseResult r) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoShort(r.getErrorMsg());
            }
        });
    }

}
