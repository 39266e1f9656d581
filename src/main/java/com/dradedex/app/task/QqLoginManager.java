/*
 * Signs a user in with QQ through the Tencent SDK, then logs them into the app's own server. login
 * starts authorization; its callback saves openid, token and expiry through QqTokenStore, builds
 * the UserInfo client and calls fetchUserInfo. fetchUserInfo fills the nickname, avatar, gender
 * and address fields and only then calls loginToServer, so those fields are set before the server
 * callback puts them into intents. On success the server profile is copied into AppPrefs and
 * either a profile-completion screen or the home screen opens. context must be an Activity, since
 * it is cast for login, transitions and finish.
 */
package com.dradedex.app.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.CommonToast;
import com.dradedex.app.GetDetailActivity;
import com.dradedex.app.HomeActivity;
import com.dradedex.app.LoadingDialogHelper;
import com.dradedex.app.R;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.ImLoginResponse;
import com.dradedex.app.model.TextTriple;

import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登录
 */
public class QqLoginManager {
    String nickName;
    String avatarUrl;
    String gender;
    String address;
    /**
     * 腾讯登录组件
     */
    public static com.tencent.tauth.Tencent tencentAuth;

    public com.tencent.connect.UserInfo connectApi;

    public Context context;

    public QqLoginManager(Context context) {
        this.context = context;
        // Uses the application context so the SDK instance does not hold on to the calling
        // Activity.
        tencentAuth = com.tencent.tauth.Tencent.createInstance("QQ_APP_ID", context.getApplicationContext());
    }

    /**
     * QQ登录
     */
    public void login() {
        // Acts as a toggle: with a valid session this call logs out instead of logging in.
        if (!tencentAuth.isSessionValid()) {
            tencentAuth.login((Activity) context, "get_simple_userinfo", new BaseUiListener() {
                protected void handleResponse(JSONObject response) {
                    TextTriple token = new TextTriple();
                    try {
                        // Kept in a field because loginToServer builds the username from it and
                        // both server callbacks pass it on to GetDetailActivity.
                        openId = response.getString("openid");
                        token.setFirst(response.getString("openid"));
                        token.setSecond(response.getString("access_token"));
                        token.setThird(response.getString("expires_in"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even if parsing failed above, so the token may be only partly filled
                    // when it is saved.
                    QqTokenStore.saveToken(context, token); // 将登录信息保存到本地
                    // Built from the token the SDK just received, so fetchUserInfo must not run
                    // before this point.
                    connectApi = new com.tencent.connect.UserInfo(context, tencentAuth.getQQToken());
                    fetchUserInfo();
                }
            });
        } else {
            tencentAuth.logout(context);
        }
    }

    /**
     * 获取用户信息
     */
    public void fetchUserInfo() {
        connectApi.getUserInfo(new BaseUiListener() {
            protected void handleResponse(JSONObject JSONresponse) {
                try {
                    // The larger avatar is preferred; when it is empty the smaller one is used.
                    avatarUrl = JSONresponse.getString("figureurl_qq_2");
                    if (TextUtils.isEmpty(avatarUrl)) avatarUrl = JSONresponse.getString("figureurl_qq_1");
                    // getString throws when a key is missing, which skips the remaining fields but
                    // still reaches loginToServer below.
                    gender = JSONresponse.getString("gender");
                    nickName = JSONresponse.getString("nickname");
                    String province = JSONresponse.optString("province");
                    String city = JSONresponse.optString("city");
                    // The address is saved only when both province and city are present, for
                    // example "Guangdong Shenzhen", in the "SP" preferences under "address".
                    if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
                        address = province + " " + city;
                        SharedPreferences.Editor editor = context.getSharedPreferences("SP", Context.MODE_PRIVATE).edit();
                        editor.putString("address", address);
                        editor.commit();//提交修改
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loginToServer();

                // Records the analytics event once the profile step has run and the server login
                // has been started.
                TCAgent.onEvent(context, "qqlogin_success");
            }


        });
    }

    /**
     * Stays empty until authorization succeeds, so loginToServer would then send just the bare
     * prefix.
     */
    String openId = "";

    /**
     * QQ登录到服务器
     */
    final void loginToServer() {
        // The password is derived from the username: openId "ABCDEF12" gives username
        // "qd+ABCDEF12" (11 characters) and password "qd+ABC"; a username of 10 characters or
        // fewer is also used as the password.
        String username = "qd+" + openId;
        String password = username;
        if (username.length() > 10) password = username.substring(0, 6);

        LoadingDialogHelper.showLoading(context, "正在登录，请稍后", false, null);
        ServerApi.login(username, password, createLoginCallback(username, password));
    }

        private ResultListener<ImLoginResponse> createLoginCallback( final String username, final String password){
            return new ResultListener() {

                @Override
                public void onError(BaseResult baseResult) {
                    handleError((ImLoginResponse) baseResult);
                }

                @Override
                public void onFail(BaseResult baseResult) {
                    handleFail((ImLoginResponse) baseResult);
                }

                @Override
                public void onSuccess(BaseResult baseResult) {
                    handleSuccess((ImLoginResponse) baseResult);
                }


                // Only error code 0 is handled. The server profile is copied into AppPrefs before
                // any screen is opened, so the next Activity can read it.
                private void handleSuccess(final ImLoginResponse status) {
                    if (status.getErrorCode() == 0) {
                        LoadingDialogHelper.dismissLoading();
                        CommonToast.showSuccess("登录成功");
                        AppPrefs.getInstance().setUserId(status.getUid());
                        AppPrefs.getInstance().setShowMe((status.isShowMe()));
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

                        Log.d("xinplus", " status.getUserName() " + AppPrefs.getInstance().getUserName() + " status.getUserNickName() " + AppPrefs.getInstance().getUserNickname());
                        String user_nickname = status.getName();
                        String user_pic = status.getPhoto();
                        // The profile counts as incomplete when the name is empty or the literal
                        // text "null", or the photo is empty. The user is then sent to
                        // GetDetailActivity with the QQ profile; otherwise they go to
                        // HomeActivity.
                        if (TextUtils.isEmpty(status.getName()) || "null".equals(user_nickname) || TextUtils.isEmpty(status.getPhoto())) {
                            Intent intent = new Intent(context, GetDetailActivity.class);
                            intent.putExtra("openid", openId);
                            intent.putExtra("imageURL", avatarUrl);
                            intent.putExtra("gender", gender);
                            intent.putExtra("nickName", nickName);
                            intent.putExtra("from", "QQ");
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, HomeActivity.class);
                            context.startActivity(intent);
                        }

                        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        ((Activity) context).finish();
                        // Sent after this Activity is finished, to tell other screens that a login
                        // has happened.
                        Intent broadcast = new Intent("com.xinplus.action.broadcast");
                        ((Activity) context).sendBroadcast(broadcast);

                    }

                }


                void handleError(final ImLoginResponse status) {
                    LoadingDialogHelper.dismissLoading();
                    // Code 1001 leads to the same profile-completion screen as an incomplete
                    // profile; every other error code only closes the dialog.
                    if (status.getErrorCode() == 1001) {
                        Intent intent = new Intent(context, GetDetailActivity.class);
                        intent.putExtra("openid", openId);
                        intent.putExtra("imageURL", avatarUrl);
                        intent.putExtra("gender", gender);
                        intent.putExtra("nickName", nickName);
                        intent.putExtra("from", "QQ");
                        context.startActivity(intent);
                    }
                }

                void handleFail(ImLoginResponse status) {
                    LoadingDialogHelper.dismissLoading();
                    // A failure shows the server's errmsg briefly.
                    CommonToast.showInfoShort(status.errmsg);
                }
            };
        }





    /**
     * QQ授权回调监听，处理完成、错误、取消三种结果
     */
    public class BaseUiListener implements com.tencent.tauth.IUiListener {

        /**
         * Hook that login and fetchUserInfo override to receive the SDK's JSON; the default does
         * nothing.
         */
        protected void handleResponse(JSONObject response) {
        }

        @Override
        public void onError(com.tencent.tauth.UiError e) {
            // Errors and cancellation only show a toast, so the login chain stops there without
            // calling handleResponse.
            Toast.makeText(context, e.errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(context, "取消操作", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object response) {
            // The SDK result is treated as a JSONObject before being handed to handleResponse.
            handleResponse((JSONObject) response);


        }
    }
}
