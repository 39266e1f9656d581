package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BaseActivity;
import com.dradedex.app.R;

/**
 * 聊天设置：新消息通知开关（AppPrefs imSetting，0 为开启）
 */
public class IMSettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_setting);
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		CheckBox notifyBox = (CheckBox) findViewById(R.id.cb_im_notify);
		notifyBox.setChecked(AppPrefs.getInstance().getImSetting() == 0);
		notifyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPrefs.getInstance().setImSetting(isChecked ? 0 : 1);
			}
		});
	}
}
