package com.dradedex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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
 * Publishes the pictures picked in SelectMultiPicActivity ("result_pic_list") with a caption: to the
 * chosen game's ranking (SHISHIPAIMINGACTIVITY_FLAG), without a topic (isPlayFriendsActivity) or to
 * ShaiShaiTopicActivity.topicId.
 */
public class PublishPrintDetailActivity extends BaseActivity implements View.OnClickListener {

	private static ArrayList<String> picPaths = new ArrayList<String>();
	private Context context;
	private EditText descInput;
	private PublishDetailAdapter adapter;
	private boolean isShishiPaiming;
	private boolean isPlayFriends;
	private String tempDirName = "image" + System.currentTimeMillis();

	public static ArrayList<String> getPicPaths() {
		return picPaths;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_publish_print_detail);
		context = this;
		picPaths = getIntent().getStringArrayListExtra("result_pic_list");
		isShishiPaiming = getIntent().getBooleanExtra("SHISHIPAIMINGACTIVITY_FLAG", false);
		isPlayFriends = getIntent().getBooleanExtra("isPlayFriendsActivity", false);
		descInput = (EditText) findViewById(R.id.edit_publish_desc);
		((Button) findViewById(R.id.btn_return)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_publish)).setOnClickListener(this);
		GridView gridView = (GridView) findViewById(R.id.gridview_publish_pics);
		adapter = new PublishDetailAdapter(context, picPaths);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BitmapUtils.cachedPaths = new ArrayList<String>(picPaths);
				Intent intent = new Intent(context, PrintPhotoActivity.class);
				intent.putExtra("ID", position);
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && data != null && data.getBooleanExtra("change_pic", false)) {
			picPaths = new ArrayList<String>(BitmapUtils.cachedPaths);
			adapter.setPaths(picPaths);
			if (picPaths.isEmpty()) {
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_publish:
			publish(descInput.getText().toString());
			break;
		}
	}

	private void publish(String desc) {
		LoadingDialogHelper.showLoading(context, getString(R.string.str_publish_loading_txt), false, null);
		if (!CacheKeys.zipFiles(picPaths, CacheKeys.baseDir + tempDirName, tempDirName)) {
			LoadingDialogHelper.dismissLoading();
			return;
		}
		File file = new File(CacheKeys.baseDir + tempDirName + "/" + tempDirName + ".zip");
		ResultListener<BaseResult> listener = new ResultListener<BaseResult>() {
			@Override
			public void onSuccess(BaseResult result) {
				LoadingDialogHelper.dismissLoading();
				Toast.makeText(context, R.string.str_publish_pic_success, Toast.LENGTH_SHORT).show();
				ListenerRegistry.runAllCallbacks();
				if (isShishiPaiming) {
					startActivity(new Intent(context, FaBuSuceessActivity.class));
				}
				finish();
			}

			@Override
			public void onError(BaseResult result) {
				LoadingDialogHelper.dismissLoading();
				Toast.makeText(context, R.string.str_publish_pic_fail, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFail(BaseResult result) {
				onError(result);
			}
		};
		try {
			if (isShishiPaiming) {
				ServerApi.uploadAlbumToClass(AppConfig.cacheDays, desc, file, listener);
			} else if (isPlayFriends) {
				ServerApi.uploadAlbumWithoutClass(0, desc, file, listener);
			} else {
				ServerApi.uploadAlbum(ShaiShaiTopicActivity.topicId, desc, file, listener);
			}
		} catch (FileNotFoundException e) {
			LoadingDialogHelper.dismissLoading();
		}
	}
}
