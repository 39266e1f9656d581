/*
 * Edits one profile field, chosen by the "key" intent extra and prefilled from "value".
 * setupFields sets the title and input limits for that key, and saveField sends the trimmed text
 * to ServerApi.updateInfo. On success the callback from createSaveCallback copies the value into
 * AppPrefs for some keys, returns result code 1 and closes the screen.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;

public class ChangeNickNameActivity extends Activity implements View.OnClickListener {
    private ImageView returnView;
    private TextView titleView;
    private EditText contentEdit;
    private TextView saveView;
    private String fieldKey;
    private String fieldValue;
    /**
     * Set by saveField before the request and read later by the success callback, so the value
     * cached is the one that was sent.
     */
    private String newValue;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_nickname);
        fieldKey = getIntent().getStringExtra("key");
        fieldValue = getIntent().getStringExtra("value");
        initViews();
        setupFields();
    }

    private void initViews() {
        contentEdit = (EditText)this.findViewById(R.id.et_intro);
        titleView = (TextView)this.findViewById(R.id.title_name);
        saveView = (TextView)this.findViewById(R.id.tv_save);
        returnView = (ImageView)this.findViewById(R.id.iv_return);
        returnView.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    private void setupFields() {
        // "qq" accepts only digits and a decimal point, "name" is capped at 12 characters, and
        // "msn" and "weixin" share one title; other keys keep the default input.
        if (this.fieldKey.equals("qq")) {
            this.titleView.setText("游戏QQ");
            contentEdit.setKeyListener(new DigitsKeyListener(false, true));
        } else if (this.fieldKey.equals("msn") || this.fieldKey.equals("weixin")) {
            this.titleView.setText("微信号");
        } else if (this.fieldKey.equals("email")) {
            this.titleView.setText("邮箱号");
        } else if (this.fieldKey.equals("mobile")) {
            this.titleView.setText("手机号");
        } else if (this.fieldKey.equals("name")) {
            this.titleView.setText("昵称");
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        } else if (this.fieldKey.equals("Alipay")) {
            this.titleView.setText("支付宝");
        }
        contentEdit.setText(fieldValue);
    }

    private ResultListener<BaseResult> createSaveCallback() {
        return new ResultListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult r) {
                LoadingDialogHelper.dismissLoading();
                // Only name, qq, msn or weixin, and Alipay are cached in AppPrefs; other keys such
                // as email or mobile are only sent to the server.
                if (fieldKey.equals("name")) {
                    AppPrefs.getInstance().setUserNickname(newValue);
                } else if (fieldKey.equals("qq")) {
                    AppPrefs.getInstance().setUserQq(newValue);
                } else if (fieldKey.equals("msn") || fieldKey.equals("weixin")) {
                    AppPrefs.getInstance().setUserWx(newValue);
                } else if (fieldKey.equals("Alipay")) {
                    AppPrefs.getInstance().setAlipay(newValue);
                }
                CommonToast.showInfo("保存成功");
                // Result code 1 is what the caller receives after a successful save; leaving by
                // the back icon sets no result.
                setResult(1);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }

            @Override
            public void onError(BaseResult r) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoShort(r.errmsg);
            }

            @Override
            public void onFail(BaseResult r) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoShort(r.errmsg);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.tv_save:
                saveField();
                break;
            default:
                break;
        }
    }

    private void saveField() {
        // Trimming means input made only of spaces counts as empty and is refused with the toast
        // below.
        newValue = contentEdit.getText().toString().trim();
        if (newValue == null || this.newValue.equals("")) {
            Toast.makeText(this, "资料不能为空", Toast.LENGTH_LONG).show();
        } else {
            // Sends the current user id from AppPrefs, the field key and the new value; no request
            // is made for empty input.
            ServerApi.updateInfo(AppPrefs.getInstance().getUserId(), this.fieldKey, this.newValue,
                        createSaveCallback());
        }
    }
}
