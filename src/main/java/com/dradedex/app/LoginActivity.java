/*
 * Login screen that sends the trimmed user name and password to ServerApi.login and routes the
 * user based on the profile that comes back. A loading dialog is shown before the request and
 * closed in every callback. On success the profile fields are saved into AppPrefs, then the user
 * is sent to GetDetailActivity or HomeActivity depending on which fields are empty, and this
 * screen finishes. The return button, the back key and the home menu item close the screen; the
 * quick button opens RegisterActivity and finishes this one.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.ImLoginResponse;
import com.tendcloud.tenddata.TCAgent;

public class LoginActivity extends BaseActivity implements OnClickListener {

    private EditText usernameInput;
    private EditText passwordInput;
    private Button loginButton;
    private Button quickButton;
    private Context context;
    private Button returnButton;
    private TextView titleView;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        context = this;

        initTitleBar();

        usernameInput = (EditText) findViewById(R.id.et_username);
        passwordInput = (EditText) findViewById(R.id.et_pwd);
        loginButton = (Button) findViewById(R.id.btn_login);
        quickButton = (Button) findViewById(R.id.btn_quick);
        loginButton.setOnClickListener(this);
        quickButton.setOnClickListener(this);
    }

    private void initTitleBar(){
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText(getResources().getString(R.string.login));
        returnButton = (Button) findViewById(R.id.btn_return);
        returnButton.setOnClickListener(this);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the options menu stays empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean superResult;
        switch (item.getItemId()) {
            // The home item finishes with the right-push animation; any other item goes to the
            // default handler.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                superResult = true;
                break;

            default:
                superResult = super.onOptionsItemSelected(item);
        }

        return superResult;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_quick:
                openRegister();
                break;
        }
    }

    private void login() {
        TCAgent.onEvent(this, "xplogin2_ck");
        // Both inputs are trimmed, so "  bob " is sent as "bob", and empty fields are passed on
        // without any check.
        String username = usernameInput.getText().toString().trim();

        String password = passwordInput.getText().toString().trim();

        /**
         * 登录请求
         */
        LoadingDialogHelper.showLoading(this, "正在登录，请稍后", false, null);

        ServerApi.login(username, password, createLoginCallback());
    }

    /**
     * Register is started, then this screen finishes, so backing out of register does not return
     * to login.
     */
    private void openRegister() {
        startActivity(new Intent(context, RegisterActivity.class));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        TCAgent.onEvent(this, "register_ck");
        finish();
    }

    /**
     * A new callback is built for each login attempt and calls back into this Activity's methods.
     */
    private ResultListener<ImLoginResponse> createLoginCallback() {
        return new ResultListener<ImLoginResponse>() {
            @Override
            public void onError(ImLoginResponse result) {
                onLoginError(result);
            }

            @Override
            public void onFail(ImLoginResponse result) {
                onLoginFail(result);
            }

            @Override
            public void onSuccess(ImLoginResponse result) {
                onLoginSuccess(result);
            }

            private void onLoginSuccess(ImLoginResponse status) {
                TCAgent.onEvent(LoginActivity.this, "xplogin2_success");
                LoadingDialogHelper.dismissLoading();
                CommonToast.showSuccess("登录成功");
                // Every profile field is saved before routing, so the next screen can read them
                // from AppPrefs.
                AppPrefs.getInstance().setUserId(status.getUid());
                AppPrefs.getInstance().setShowMe(status.isShowMe());
                AppPrefs.getInstance().setUserName(status.getUserName());
                AppPrefs.getInstance().setUserPhoto(status.getPhoto());
                AppPrefs.getInstance().setUserQq(status.getQq());
                AppPrefs.getInstance().setUserWx(status.getWx());
                AppPrefs.getInstance().setUserNickname(status.getName());
                AppPrefs.getInstance().setUserSex(status.getSex());
                AppPrefs.getInstance().setUserEvent(status.getEvent());
                AppPrefs.getInstance().setUserTag(status.getTags());
                AppPrefs.getInstance().setBindPhone(status.getMobile());
                AppPrefs.getInstance().setEmail(status.getEmail());
                AppPrefs.getInstance().setAlipay(status.getAlipay());

                Log.d("logindebug", " status.getUid() " + status.getUid());

                // QQ 和微信都为空
                boolean noQqOrWechat = TextUtils.isEmpty(status.getQq());
                if (noQqOrWechat) {
                    noQqOrWechat = TextUtils.isEmpty(status.getWx());
                }

                // Routing is as follows. With name and photo both empty, a missing event, missing
                // tags or no QQ/WeChat opens GetDetailActivity; otherwise Home opens as a fresh
                // task. With a name or a photo present, the flush flag is set and Home opens.
                // Example: name "", photo "", event "x", tags "y", qq "1" gives Home.
                if (TextUtils.isEmpty(status.getName()) && TextUtils.isEmpty(status.getPhoto())) {
                    if (TextUtils.isEmpty(status.getEvent()) || TextUtils.isEmpty(status.getTags()) || noQqOrWechat){
                        // GetDetailActivity opens without clearing the task, unlike the two Home
                        // routes.
                        Intent intent = new Intent(context, GetDetailActivity.class);
                        startActivity(intent);
                    } else {
                        Intent mainIntent = new Intent(context, HomeActivity.class);
                        // NEW_TASK with CLEAR_TASK drops every earlier activity, so Home becomes
                        // the task's only activity.
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mainIntent);
                    }
                }else {
                    AppPrefs.getInstance().setUserFlush(true);
                    Intent mainIntent = new Intent(context,
                            HomeActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mainIntent);
                }

                // The animation is set right after startActivity, then this screen finishes and a
                // broadcast tells registered receivers that login completed.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                finish();
                sendBroadcast(new Intent("com.xinplus.action.broadcast"));
            }

            // Error and failure both close the dialog and show the response's errmsg field as a
            // short toast.
            private void onLoginError(ImLoginResponse status) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoShort(status.errmsg);
            }

            private void onLoginFail(ImLoginResponse status) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoShort(status.errmsg);
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on ACTION_DOWN finishes with the right-push animation and consumes the event; other
        // keys go to the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
