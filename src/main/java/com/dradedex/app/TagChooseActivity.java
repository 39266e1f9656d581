package com.dradedex.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;

/**
 * 选择个人标签（在选择游戏之后），保存后进入填写游戏帐号
 */
public class TagChooseActivity extends BaseActivity implements View.OnClickListener {
    private ListView tagList;
    private String[] tags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_choose);
        tags = getResources().getStringArray(R.array.user_tags);
        tagList = (ListView) findViewById(R.id.tag_list);
        tagList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        tagList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, tags));
        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.btn_tag_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.btn_tag_done:
                // 标签以 # 分隔，与资料页的解析一致
                final StringBuilder value = new StringBuilder();
                SparseBooleanArray checked = tagList.getCheckedItemPositions();
                for (int i = 0; i < tags.length; i++) {
                    if (checked.get(i)) {
                        value.append(tags[i]).append("#");
                    }
                }
                if (value.length() == 0) {
                    CommonToast.showInfo("请至少选择一个标签");
                    return;
                }
                ServerApi.updateInfo(AppPrefs.getInstance().getUserId(), "tags", value.toString(), new ResultListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        AppPrefs.getInstance().setUserTag(value.toString());
                        startActivity(new Intent(TagChooseActivity.this, GameNumberActivity.class));
                        finish();
                    }

                    @Override
                    public void onError(BaseResult result) {
                        CommonToast.showInfoShort(result.errmsg);
                    }

                    @Override
                    public void onFail(BaseResult result) {
                        CommonToast.showInfoShort(result.errmsg);
                    }
                });
                break;
        }
    }
}
