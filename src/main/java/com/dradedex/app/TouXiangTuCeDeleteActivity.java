/*
 * Confirms and performs the deletion of one album picture. onCreate reads the slot index from the
 * intent and takes the album's static picture list. Tapping the delete text sends that picture's
 * id to the server. On success the page finishes with result code 2, so the album reloads its
 * list.
 */
package com.dradedex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.DoingPic;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;

import java.util.LinkedList;

/**
 * 背景相册删除确认
 */
public class TouXiangTuCeDeleteActivity extends BaseActivity implements View.OnClickListener {

    private TextView deleteView;
    private static LinkedList<DoingPic> picList = new LinkedList<>();
    private Context context;
    private int index;
    private RelativeLayout rootLayout;
    private ProgressBar loadingView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_touxiangtucedelete);
        // Defaults to 0 when the extra is missing, which selects the first picture.
        index = getIntent().getIntExtra("index", 0);
        // Shares the album's list object, so the index refers to the same position the album
        // displayed.
        picList = TouXiangAlblumActivity.getPicList();
        initViews();
    }

    private void initViews() {
        context = this;
        deleteView = (TextView) findViewById(R.id.tv_delete);
        deleteView.setOnClickListener(this);
        rootLayout = (RelativeLayout)findViewById(R.id.root_layout);
        loadingView = (ProgressBar) findViewById(R.id.loading_view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back finishes without setting a result, so the album receives RESULT_CANCELED and does
        // not reload.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                // The delete text stays hidden for the rest of the request. On error or failure
                // only the spinner is hidden and the page stays open.
                deleteView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                final String id = picList.get(index).getPicId();
                ServerApi.deletePic(AppPrefs.getInstance().getUserId(), id, new ResultListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult response) {
                        CommonToast.showInfo("删除成功");
                        loadingView.setVisibility(View.GONE);
                        setResult(2, new Intent());
                        finish();
                    }

                    @Override
                    public void onError(BaseResult response) {
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFail(BaseResult response) {
                        loadingView.setVisibility(View.GONE);
                    }
                });
                break;
        }
    }
}
