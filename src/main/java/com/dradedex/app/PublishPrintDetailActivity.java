package com.dradedex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradedex.app.adapter.PublishDetailAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.listener.ListenerRegistry;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.utils.BitmapUtils;
import com.dradedex.app.utils.CacheKeys;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Publishes the pictures picked in SelectMultiPicActivity ("result_pic_list") as one album with the
 * typed name: into the chosen game's ranking (SHISHIPAIMINGACTIVITY_FLAG), without a topic
 * (isPlayFriendsActivity) or into ShaiShaiTopicActivity.topicId. A tap shows a picture full screen,
 * a long press opens PrintPhotoActivity to drop pictures.
 */
public class PublishPrintDetailActivity extends BaseActivity implements OnClickListener {

    private static ArrayList<String> picPaths = new ArrayList<String>();

    private Context context;
    private EditText nameInput;
    private PublishDetailAdapter adapter;
    private boolean toRanking;
    private boolean isPlayFriends;
    private String tempDirName = "image" + System.currentTimeMillis();

    public static ArrayList<String> getPicPaths() {
        return picPaths;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_print_detail);
        context = this;
        ((TextView) findViewById(R.id.title_name)).setText(R.string.my_shaishai);
        nameInput = (EditText) findViewById(R.id.et_album_name);
        ((Button) findViewById(R.id.btn_publish)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_return)).setOnClickListener(this);

        ArrayList<String> picked = getIntent().getStringArrayListExtra("result_pic_list");
        picPaths = picked != null ? picked : new ArrayList<String>();
        toRanking = getIntent().getBooleanExtra("SHISHIPAIMINGACTIVITY_FLAG", false);
        isPlayFriends = getIntent().getBooleanExtra("isPlayFriendsActivity", false);
        GridView gridView = (GridView) findViewById(R.id.gridview_publish_pics);
        adapter = new PublishDetailAdapter(context, picPaths);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShowBigTouXiangTuCeActivity.sourceType = 2;
                startActivity(new Intent(context, ShowBigTouXiangTuCeActivity.class).putExtra("index", position));
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                BitmapUtils.cachedPaths = new ArrayList<String>(picPaths);
                startActivityForResult(new Intent(context, PrintPhotoActivity.class).putExtra("ID", position), 1);
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null && data.getBooleanExtra("change_pic", false)) {
            picPaths = new ArrayList<String>(BitmapUtils.cachedPaths);
            adapter.setPaths(picPaths);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_return) {
            finish();
            return;
        }
        if (picPaths.isEmpty()) {
            return;
        }
        LoadingDialogHelper.showLoading(context, getString(R.string.str_publish_loading_txt), false, null);
        if (!CacheKeys.zipFiles(picPaths, CacheKeys.cacheDir + tempDirName, tempDirName)) {
            LoadingDialogHelper.dismissLoading();
            return;
        }
        File file = new File(CacheKeys.cacheDir + tempDirName + "/" + tempDirName + ".zip");
        String name = nameInput.getText().toString().trim();
        try {
            if (toRanking) {
                ServerApi.uploadAlbumToClass(AppConfig.classId, name, file, uploadCallback());
            } else if (isPlayFriends) {
                ServerApi.uploadAlbumWithoutClass(0, name, file, uploadCallback());
            } else {
                ServerApi.uploadAlbum(ShaiShaiTopicActivity.topicId, name, file, uploadCallback());
            }
        } catch (FileNotFoundException e) {
            LoadingDialogHelper.dismissLoading();
        }
    }

    private ResultListener<BaseResult> uploadCallback() {
        return new ResultListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
                LoadingDialogHelper.dismissLoading();
                CacheKeys.clear();
                Toast.makeText(context, R.string.str_publish_pic_success, Toast.LENGTH_SHORT).show();
                ListenerRegistry.runAllCallbacks();
                startActivity(new Intent(context, FaBuSuceessActivity.class));
                finish();
            }

            @Override
            public void onFail(BaseResult response) {
                onError(response);
            }

            @Override
            public void onError(BaseResult response) {
                LoadingDialogHelper.dismissLoading();
                Toast.makeText(context, R.string.str_publish_pic_fail, Toast.LENGTH_SHORT).show();
            }
        };
    }
}
