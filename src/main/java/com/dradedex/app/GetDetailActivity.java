package com.dradedex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.ImLoginResponse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 完善资料界面：昵称与性别，QQ登录时带入QQ的昵称、头像和性别，然后进入选择游戏
 */
public class GetDetailActivity extends BaseActivity implements View.OnClickListener {
    private EditText nicknameEdit;
    private RadioGroup sexGroup;
    private String openId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_get_detail);
        Intent intent = getIntent();
        openId = intent.getStringExtra("openid");
        // GameNumberActivity reads where the user came from
        getSharedPreferences("xinPlusIsFromByQq", Context.MODE_PRIVATE).edit()
                .putBoolean("isFromQq", "QQ".equals(intent.getStringExtra("from"))).commit();

        ((TextView) findViewById(R.id.title_name)).setText("完善资料");
        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        sexGroup = (RadioGroup) findViewById(R.id.rg_sex);

        String nickName = intent.getStringExtra("nickName");
        nicknameEdit.setText(TextUtils.isEmpty(nickName) ? AppPrefs.getInstance().getUserNickname() : nickName);
        String gender = intent.getStringExtra("gender");
        int sex = gender == null ? AppPrefs.getInstance().getUserSex() : ("男".equals(gender) ? 1 : 2);
        sexGroup.check(sex == 1 ? R.id.rb_male : R.id.rb_female);
        String imageUrl = intent.getStringExtra("imageURL");
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, (ImageView) findViewById(R.id.iv_avatar));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.btn_next:
                final String name = nicknameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    CommonToast.showInfoShort("资料不能为空");
                } else if (!AppPrefs.getInstance().isLoggedIn() && !TextUtils.isEmpty(openId)) {
                    registerQq(name);
                } else {
                    saveDetail(name);
                }
                break;
            default:
                break;
        }
    }

    /**
     * QQ用户在服务器上还没有帐号(1001)：用QqLoginManager登录时的帐号和密码注册
     */
    private void registerQq(final String name) {
        String userName = "qd+" + openId;
        String password = userName.length() > 10 ? userName.substring(0, 6) : userName;
        LoadingDialogHelper.showLoading(this, "正在加载中，请稍候...", false, null);
        ServerApi.register(userName, password, password, new ResultListener<ImLoginResponse>() {
            @Override
            public void onSuccess(ImLoginResponse response) {
                AppPrefs.getInstance().setRegister(true);
                AppPrefs.getInstance().setUserId(response.getUid());
                AppPrefs.getInstance().setUserName(response.getUserName());
                saveDetail(name);
            }

            @Override
            public void onError(ImLoginResponse response) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoShort(response.errmsg);
            }

            @Override
            public void onFail(ImLoginResponse response) {
                onError(response);
            }
        });
    }

    private void saveDetail(final String name) {
        final int sex = sexGroup.getCheckedRadioButtonId() == R.id.rb_male ? 1 : 2;
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("name", name);
        info.put("sex", "" + sex);
        LoadingDialogHelper.showLoading(this, "正在加载中，请稍候...", false, null);
        ServerApi.updateInfoPlus(AppPrefs.getInstance().getUserId(), info, false, new ResultListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                LoadingDialogHelper.dismissLoading();
                AppPrefs.getInstance().setUserNickname(name);
                AppPrefs.getInstance().setUserSex(sex);
                startActivity(new Intent(GetDetailActivity.this, GameChooseActivity.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }

            @Override
            public void onError(BaseResult result) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoShort(result.errmsg);
            }

            @Override
            public void onFail(BaseResult result) {
                onError(result);
            }
        });
    }
}
