/*
 * Lets the user view a task's sample image, pick a screenshot of their own and upload it, then
 * tells the caller whether an upload happened. onCreate reads a TaskDetailBean from the data
 * extra, and bindData fills the image views and chooses which of the tip, submit button and status
 * row to show from the task's status and whether it already has the user's image. Tapping the
 * submit image starts SelectTaskPicActivity, and onActivityResult stores the returned path in
 * imagePath. The submit button then zips that file and sends it through ServerApi.uploadTaskPhoto.
 * A successful upload sets uploaded, after which both Back and the return button finish with
 * RESULT_OK.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.ExchangeResult;
import com.dradedex.app.model.TaskDetailBean;
import com.dradedex.app.utils.CacheKeys;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 悬赏任务截图上传界面
 */
public class TaskPictureActivity extends BaseActivity implements OnClickListener {

    private Context context;
    private Resources resources;
    private TaskDetailBean task;

    private Button returnButton;
    private Button submitButton;
    private ImageView sampleImage;
    private ImageView submitImage;
    private LinearLayout statusLayout;
    private TextView submitStatusView;
    private TextView imageTipView;
    /**
     * Used only for the locally picked image; the server images in bindData are shown with the
     * loader's default options.
     */
    private DisplayImageOptions displayOptions;

    private final String imageDir = "image";
    /**
     * Fixed when the activity object is constructed, so every upload from this screen reuses one
     * name. For example, a clock value of 1234 gives image1234 as both the cache subdirectory and
     * the zip name.
     */
    private String uploadKey = imageDir + System.currentTimeMillis();
    /**
     * Request code for the picture picker, checked in onActivityResult.
     */
    private final int REQUEST_PICK_IMAGE = 1;
    /**
     * Set after a successful upload and read on exit to decide whether to return RESULT_OK.
     */
    private boolean uploaded = false;
    /**
     * Path of the picked image; it stays empty until a pick returns, and the submit button does
     * nothing while it is empty.
     */
    private String imagePath = "";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
        setContentView(R.layout.activity_task_picture);
        context = this;

        resources = getResources();

        // RoundedBitmapDisplayer(1) rounds corners with a radius of 1 pixel; the loading and
        // failure placeholders are the same drawable.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.morentouxiang).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.morentouxiang)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(1)).build();

        Intent intent = this.getIntent();
        task = (TaskDetailBean) intent.getSerializableExtra("data");
        initViews();
        bindData();
    }

    private void initViews() {
        returnButton = (Button) findViewById(R.id.btn_return);
        sampleImage = (ImageView) findViewById(R.id.img_sample);
        submitImage = (ImageView) findViewById(R.id.img_submit);
        statusLayout = (LinearLayout) findViewById(R.id.layout_status);

        imageTipView = (TextView) findViewById(R.id.txt_img_tip);

        submitStatusView = (TextView) findViewById(R.id.txt_submit_status);
        submitButton = (Button) findViewById(R.id.btn_submit_img);

        submitImage.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void bindData() {
        // Without a task, the views keep their layout defaults.
        if (task == null) {
            return;
        }
        if (!TextUtils.isEmpty(task.getImage())) {
            ImageLoader.getInstance().displayImage(task.getImage(), sampleImage);
        }
        if (!TextUtils.isEmpty(task.getMyImage())) {
            ImageLoader.getInstance().displayImage(task.getMyImage(), submitImage);
        }

        // Statuses 1 and 2 hide the tip and status row and change only the button text. Status 0
        // shows the tip and submit button when the user has no image yet, or the status row when
        // they do. Any other status leaves the views as laid out.
        if (task.getStatus() == 1) {
            imageTipView.setVisibility(View.GONE);
            submitButton.setText(R.string.str_task_examine_doing);
            statusLayout.setVisibility(View.GONE);
        } else if (task.getStatus() == 2) {// 审核失败
            imageTipView.setVisibility(View.GONE);
            submitButton.setText(R.string.str_task_examine_fail);
            statusLayout.setVisibility(View.GONE);
        } else if (task.getStatus() == 0) {
            if (TextUtils.isEmpty(task.getMyImage())) {
                imageTipView.setVisibility(View.VISIBLE);
                statusLayout.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
            } else {
                imageTipView.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                statusLayout.setVisibility(View.VISIBLE);
                submitStatusView.setText(R.string.str_task_examine_success);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back returns RESULT_OK only after an upload, so the caller can tell whether anything
            // changed, then slides out to the right.
            if (uploaded) {
                setResult(RESULT_OK);
            }
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                if (uploaded) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.btn_submit_img:
                if (!TextUtils.isEmpty(imagePath)) {
                    uploadImage(imagePath);
                }
                break;
            case R.id.img_submit:
                // Picking is allowed only while the task has no image from the user; the chosen
                // path comes back in onActivityResult under REQUEST_PICK_IMAGE.
                if (task != null && TextUtils.isEmpty(task.getMyImage())) {// 只有未提交的时候才允许上传图片
                    Intent intent = new Intent(this, SelectTaskPicActivity.class);
                    startActivityForResult(intent, REQUEST_PICK_IMAGE);
                }
                break;
            default:
                break;

        }
    }

    private void uploadImage(String imagePath) {
        // The loading dialog stays up until a reply handler, or the branch taken when zipping
        // fails, dismisses it.
        LoadingDialogHelper.showLoading(context, context.getString(R.string.str_uploading), false, null);
        List<String> imagePaths = new ArrayList<String>();
        imagePaths.add(imagePath);
        // Zips the single picked file. The path built next must match the directory and name
        // passed here, giving cacheDir + key + "/" + key + ".zip".
        if (CacheKeys.zipFiles(imagePaths, CacheKeys.cacheDir + uploadKey, uploadKey)) {
            StringBuilder zipPath = new StringBuilder();
            zipPath.append(CacheKeys.cacheDir).append(uploadKey).append("/").append(uploadKey).append(".zip");
            File f = new File(zipPath.toString());
            try {
                ServerApi.uploadTaskPhoto(task.getGid(), f, new ResultListener() {

                    @Override
                    public void onError(BaseResult result) {
                        ExchangeResult exchangeResult = (ExchangeResult) result;
                        handleError(exchangeResult);
                    }

                    @Override
                    public void onFail(BaseResult result) {
                        ExchangeResult exchangeResult = (ExchangeResult) result;
                        handleFail(exchangeResult);
                    }

                    @Override
                    public void onSuccess(BaseResult result) {
                        ExchangeResult exchangeResult = (ExchangeResult) result;
                        handleSuccess(exchangeResult);
                    }

                    // Dismisses the dialog, stores any new token and clears the cache that held
                    // the zip. It then switches the views to the same state bindData shows for
                    // status 0 with the user's image present.
                    public void handleSuccess(ExchangeResult exchangeResult) {
                        LoadingDialogHelper.dismissLoading();
                        if (!TextUtils.isEmpty(exchangeResult.getToken())) {
                            AppPrefs.getInstance().setToken(exchangeResult.getToken());
                        }
                        uploaded = true;
                        CacheKeys.clearCache();
                        Toast.makeText(context, R.string.str_upload_success, Toast.LENGTH_SHORT).show();
                        imageTipView.setVisibility(View.GONE);
                        submitButton.setVisibility(View.GONE);
                        statusLayout.setVisibility(View.VISIBLE);
                        submitStatusView.setText(R.string.str_task_examine_success);
                    }

                    public void handleError(ExchangeResult exchangeResult) {
                        // Only error code 1010 stores the token from the reply; the message is
                        // shown for every error.
                        if (1010 == exchangeResult.getErrorCode()) {
                            if (!TextUtils.isEmpty(exchangeResult.getToken())) {
                                AppPrefs.getInstance().setToken(exchangeResult.getToken());
                            }
                        }
                        CommonToast.showInfoLong(exchangeResult.getErrorMsg());
                        LoadingDialogHelper.dismissLoading();
                    }

                    public void handleFail(ExchangeResult exchangeResult) {
                        CommonToast.showInfoLong("2131231371" + exchangeResult.getErrorMsg());
                        LoadingDialogHelper.dismissLoading();
                    }

                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            LoadingDialogHelper.dismissLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled picks are ignored, which leaves imagePath unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:// 选择图片
                    imagePath = data.getStringExtra("img_url");
                    imageTipView.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage("file://" + imagePath, submitImage, displayOptions);
                    break;
                default:
                    break;
            }

        }
    }
}
