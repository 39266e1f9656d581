/*
 * Collects a QQ account, a WeChat account and an optional invite code, and sends them in one
 * ServerApi.updateInfoPlus call under the keys "qq", "msn" and "code". At least one of the two
 * accounts must be filled in. On success the accounts go into AppPrefs, an invite result is
 * toasted when invite_status is 1, and HomeActivity starts in a cleared task. A loading dialog is
 * shown before the request and is dismissed in each of the three callbacks.
 */
package com.dradedex.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;

import java.util.HashMap;

/**
 * 填写游戏帐号界面
 */
public class GameNumberActivity extends BaseActivity {
    // 标题
    private TextView titleView;
    // 返回按钮
    private Button backButton;
    // QQ号
    String qqAccount;
    // 微信号
    String wxAccount;
    // 输入QQ号
    private EditText qqInput;
    // 输入微信号
    private EditText wxInput;
    // 完成按钮
    private Button okButton;
    // SharedPreferences
    SharedPreferences prefs;
    // 邀请码
    String inviteCode;
    // 邀请码输入
    private EditText inviteInput;
    // 邀请码layout
    private LinearLayout inviteLayout;
    /**
     * Used as the Context for the loading dialog and the toasts inside the anonymous callbacks.
     */
    private Context context;
    private boolean fromQq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 将自定义的Title隐藏掉
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fill_game);
        context = this;
        // fromQq is read once, from a private preferences file, and defaults to false.
        prefs = getSharedPreferences("xinPlusIsFromByQq", Context.MODE_PRIVATE);
        fromQq = prefs.getBoolean("isFromQq", false);
        initViews();
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("游戏帐号");
        backButton = (Button) findViewById(R.id.btn_return);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        qqInput = (EditText) findViewById(R.id.et_qq_by);
        wxInput = (EditText) findViewById(R.id.et_wx_by);

        inviteLayout = (LinearLayout) findViewById(R.id.yaoqing_layout);
        inviteInput = (EditText) findViewById(R.id.et_yaoq_by);
        okButton = (Button) findViewById(R.id.okinfm_btn);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The three fields are read again on every tap before validation.
                readInputs();
                // Because the inputs are trimmed, an account made only of spaces counts as empty;
                // the request goes out when at least one account has text.
                if (qqAccount.equals("") && wxAccount.equals("")) {
                    Toast.makeText(GameNumberActivity.this, "至少填写一个游戏账号。", Toast.LENGTH_SHORT).show();
                } else {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("qq", qqAccount);
                    // The WeChat account is sent under the key "msn".
                    params.put("msn", wxAccount);
                    // An invite code, when given, goes under "code", as in ServerApi.inviteCredit.
                    if (!inviteCode.equals("")) {
                        params.put("code", inviteCode);
                    }
                    // The loading dialog is shown with false passed as its third argument and must
                    // be dismissed by whichever callback runs.
                    LoadingDialogHelper.showLoading(context, context.getResources().getString(R.string.data_loading), false, null);
                    ServerApi.updateInfoPlus(AppPrefs.getInstance().getUserId(), params, false, new ResultListener<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult result) {
                            LoadingDialogHelper.dismissLoading();
                            AppPrefs.getInstance().setUserQq(qqAccount);
                            AppPrefs.getInstance().setUserWx(wxAccount);
                            // When invite_status is 1, the server's message is shown if it has
                            // one, and otherwise the stock success string.
                            if (result.getInvite_status() == 1) {
                                if (!TextUtils.isEmpty(result.getErrorMsg())) {
                                    Toast.makeText(context, result.getErrorMsg(), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(context, getResources().getString(R.string.invite_exchange_success), Toast.LENGTH_LONG).show();
                                }
                            }
                            Intent intent = new Intent(GameNumberActivity.this, HomeActivity.class);
                            // CLEAR_TASK together with NEW_TASK leaves HomeActivity alone in a
                            // fresh task, so back does not return to this screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onFail(BaseResult result) {
                            // A failure only removes the dialog and keeps every input as typed.
                            LoadingDialogHelper.dismissLoading();
                        }

                        @Override
                        public void onError(BaseResult result) {
                            LoadingDialogHelper.dismissLoading();
                            // An error clears just the invite code, so the accounts stay filled in
                            // for a retry.
                            inviteInput.setText("");
                            if (!TextUtils.isEmpty(result.getErrorMsg())) {
                                Toast.makeText(context, result.getErrorMsg(), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.invite_no_corrent), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 读取各项输入
     */
    public void readInputs() {
        // Each value is trimmed, and the invite code is later sent only when it is non-empty.
        inviteCode = inviteInput.getText().toString().trim();
        qqAccount = qqInput.getText().toString().trim();
        wxAccount = wxInput.getText().toString().trim();
    }
}
