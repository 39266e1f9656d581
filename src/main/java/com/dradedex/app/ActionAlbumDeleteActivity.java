/*
 * Confirms deletion of one album photo, chosen by the "index" extra, from the list
 * ActionAlbumActivity shares through getPhotoList. Tapping the delete text hides it and shows a
 * spinner. A network photo is deleted on the server first, while a local one is accepted right
 * away. On success, RESULT_OK is returned and the caller removes the entry; this screen does not
 * change the list itself.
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
import android.widget.Toast;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class ActionAlbumDeleteActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;

	private TextView deleteText;
	private RelativeLayout rootLayout;
	private ProgressBar loadingView;

	/**
	 * The initial empty list is replaced in onCreate by the album's shared list.
	 */
	private static List<PhotoItem> photoList = new ArrayList<PhotoItem>();

	private Integer index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_touxiangtucedelete);

		try {
			// A missing or non-numeric index falls back to 0.
			index = Integer.parseInt(this.getIntent().getStringExtra("index"));
		} catch (NumberFormatException e) {
			index = 0;
		}

		photoList = ActionAlbumActivity.getPhotoList();

		initViews();
	}

	private void initViews() {
		context = this;
		deleteText = (TextView) findViewById(R.id.tv_delete);
		deleteText.setOnClickListener(this);

		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		loadingView = (ProgressBar) findViewById(R.id.loading_view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setResult, so the album sees RESULT_CANCELED and keeps the photo.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			ActionAlbumDeleteActivity.this.finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_delete:
			deleteText.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);

			// The list is read at click time, and index must lie inside it.
			if (photoList.get(index).isNet()) {
				ServerApi.deletePic(AppPrefs.getInstance().getUserId(), photoList.get(
						index).getPicid(), new ResultListener<BaseResult>() {

					@Override
					public void onSuccess(BaseResult data) {
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT)
								.show();
						loadingView.setVisibility(View.GONE);

						setResult(RESULT_OK, new Intent());
						ActionAlbumDeleteActivity.this.finish();
					}

					@Override
					public void onFail(BaseResult data) {
						loadingView.setVisibility(View.GONE);
					}

					@Override
					public void onError(BaseResult data) {
						loadingView.setVisibility(View.GONE);
					}
				});
			} else {
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				loadingView.setVisibility(View.GONE);

				setResult(RESULT_OK, new Intent());
				ActionAlbumDeleteActivity.this.finish();
			}
			break;
		}
	}
}
