package com.dradedex.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.listener.ListenerRegistry;
import com.dradedex.app.model.BaseResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Publishes the pictures picked in SelectMultiPicActivity ("result_pic_list") as albums with the
 * typed name: into the ranking's class when opened from the live ranking
 * (SHISHIPAIMINGACTIVITY_FLAG), else without a class. When every upload is answered the album
 * lists are refreshed through ListenerRegistry and the after-publish screen opens.
 */
public class PublishPrintDetailActivity extends BaseActivity implements OnClickListener {

    private static ArrayList<String> picPaths = new ArrayList<String>();

    private EditText nameInput;
    private boolean toRanking;
    private int pending;
    private boolean failed;

    public static ArrayList<String> getPicPaths() {
        return picPaths;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_print_detail);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.my_shaishai);
        nameInput = (EditText) findViewById(R.id.et_album_name);
        ((Button) findViewById(R.id.btn_publish)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_return)).setOnClickListener(this);

        ArrayList<String> picked = getIntent().getStringArrayListExtra("result_pic_list");
        picPaths = picked != null ? picked : new ArrayList<String>();
        toRanking = getIntent().getBooleanExtra("SHISHIPAIMINGACTIVITY_FLAG", false);
        LinearLayout picsLayout = (LinearLayout) findViewById(R.id.ll_pics);
        for (int i = 0; i < picPaths.size(); i++) {
            final int index = i;
            ImageView imageView = new ImageView(this);
            picsLayout.addView(imageView, new LinearLayout.LayoutParams(160, 160));
            ImageLoader.getInstance().displayImage("file://" + picPaths.get(i), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PublishPrintDetailActivity.this, ShowBigTouXiangTuCeActivity.class);
                    ShowBigTouXiangTuCeActivity.sourceType = 2;
                    intent.putExtra("index", index);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_return) {
            finish();
            return;
        }
        if (pending > 0 || picPaths.isEmpty()) {
            return;
        }
        String name = nameInput.getText().toString().trim();
        pending = picPaths.size();
        failed = false;
        LoadingDialogHelper.showLoading(this, getString(R.string.data_loading), false, null);
        for (String path : picPaths) {
            try {
                if (toRanking) {
                    ServerApi.uploadAlbumToClass(AppConfig.cacheDays, name, new File(path), uploadCallback());
                } else {
                    ServerApi.uploadAlbumWithoutClass(0, name, new File(path), uploadCallback());
                }
            } catch (FileNotFoundException e) {
                failed = true;
                uploadDone();
            }
        }
    }

    private ResultListener<BaseResult> uploadCallback() {
        return new ResultListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
                uploadDone();
            }

            @Override
            public void onFail(BaseResult response) {
                failed = true;
                uploadDone();
            }

            @Override
            public void onError(BaseResult response) {
                CommonToast.showInfo(response.errmsg);
                failed = true;
                uploadDone();
            }
        };
    }

    private void uploadDone() {
        if (--pending > 0) {
            return;
        }
        LoadingDialogHelper.dismissLoading();
        if (!failed) {
            ListenerRegistry.runAllCallbacks();
            startActivity(new Intent(this, FaBuSuceessActivity.class));
            finish();
        }
    }
}
