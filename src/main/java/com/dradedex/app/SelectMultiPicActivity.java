/*
 * Lets the user pick several gallery images, or take a new photo, and then either uploads them as
 * one zip or hands their paths to PublishPrintDetailActivity. onCreate reads the mode flags from
 * the Intent, and initViews asks for storage permission. Once that is granted, loadImages scans
 * MediaStore on a worker thread and posts to loadHandler, which builds the PhotoPickerAdapter on
 * the main thread. The adapter reports taps through onSelectionChanged into selectedPositions, and
 * the confirm button turns those positions back into paths. picPaths and selectedPositions share
 * one index space, so any insert into picPaths must shift the stored positions.
 */
package com.dradedex.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradedex.app.adapter.PhotoPickerAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.permission.OnPermissionDenied;
import com.dradedex.app.permission.OnPermissionGranted;
import com.dradedex.app.permission.PermissionRequest;
import com.dradedex.app.utils.CacheKeys;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectMultiPicActivity extends BaseActivity implements PhotoPickerAdapter.SelectionListener {

    private Context context;
    private Resources resources;

    private GridView gridView;
    private Button confirmButton, backButton;
    private TextView titleView;
    private final String mimeType = "image/*";
    /**
     * Name of the photo the camera is writing. openCamera sets it and onActivityResult reads it to
     * find the file in CacheKeys.cameraDir, so only one capture can be pending at a time.
     */
    private String cameraFileName = "";
    private PhotoPickerAdapter adapter;

    private final int REQUEST_CAPTURE = 1;
    private final int REQUEST_PICK = 2;

    /**
     * Holds indices into picPaths. Index 0 is the camera entry, so gallery selections are 1 or
     * higher.
     */
    private Set<Integer> selectedPositions = new HashSet<Integer>();// 存放选中的位置
    private List<String> picPaths = new ArrayList<String>();
    /**
     * These four mode flags are set once in onCreate. isAvatarAlbum is checked first both in the
     * confirm handler and in the title counter, so it wins when several flags are set.
     */
    private boolean isAvatarAlbum;
    private boolean isShishiPaiming;
    private boolean isPlayFriends;
    private int albumPhotoCount;

    private boolean isFromHome;

    private boolean isFromActionAlbum;

    private String title = "";

    /**
     * Used both as the adapter limit and as the denominator of the title counter when
     * isFromActionAlbum is set.
     */
    private int lastRequireNum = 0;

    private PopupWindow popupWindow;
    private RelativeLayout okFirstLayout;

    private RelativeLayout topLayout;
    /**
     * Passed to publishPics as the upload mode for action albums.
     */
    private int eventId = 0;

    private final String imagePrefix = "image";
    /**
     * Unique for each instance because it uses the creation time. onCreate creates this folder,
     * and publishPics uses the name for both the zip folder and the archive file.
     */
    private String tempDirName = imagePrefix + System.currentTimeMillis();

    /**
     * Handles only messages whose arg1 is 3, which onResume posts in Shishi mode.
     */
    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 3:
                    popupWindow.showAsDropDown(topLayout);
                    break;
            }
        }
    };

    /**
     * Created by a field initializer on the main thread, so handleMessage runs there even when the
     * worker thread in loadImages sends the message. A new adapter is built on every message, so a
     * reload replaces the old adapter outright.
     */
    private Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LoadingDialogHelper.dismissLoading();
                    // albumPhotoCount and lastRequireNum both come from the launching Intent and default
                    // to 0 when absent.
                    adapter = new PhotoPickerAdapter(SelectMultiPicActivity.this, picPaths, isAvatarAlbum, isShishiPaiming, albumPhotoCount);
                    adapter.setLimit(isFromActionAlbum, lastRequireNum);
                    adapter.setListener(SelectMultiPicActivity.this);
                    gridView.setAdapter(adapter);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_multi_pic);
        // CacheKeys.init runs before createDir and before cameraDir or baseDir are read anywhere
        // in this class.
        CacheKeys.init();
        try {
            // A failure here is only logged, and the activity continues without the temp folder.
            CacheKeys.createDir(tempDirName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        title = getResources().getString(R.string.str_select_pics);
        context = this;
        resources = context.getResources();
        // A missing boolean extra reads as false, and a missing int extra reads as 0.
        isAvatarAlbum = getIntent().getBooleanExtra("TOUXIANGALBLUMACTIVITY_FLAG", false);
        isPlayFriends = getIntent().getBooleanExtra("isPlayFriendsActivity", false);
        isShishiPaiming = getIntent().getBooleanExtra("SHISHIPAIMINGACTIVITY_FLAG", false);
        albumPhotoCount = getIntent().getIntExtra("touxiangAlblum_Tuce_Num", 0);
        isFromHome = getIntent().getBooleanExtra("isFromHomeActivity", false);
        isFromActionAlbum = getIntent().getBooleanExtra("from_action_album_ac", false);
        lastRequireNum = getIntent().getIntExtra("last_require_num", 0);
        eventId = getIntent().getIntExtra("from_action_eventid", 0);
        initViews();
        initPopup();
    }

    private void initViews() {
        topLayout = (RelativeLayout) findViewById(R.id.layout_top);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        backButton = (Button) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.txt_view_title);
        gridView = (GridView) findViewById(R.id.gridview_multi_pic);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the camera entry. This listener ignores every other position,
                // because selection of images is reported through the adapter's SelectionListener
                // instead.
                if (position == 0) {
                    PermissionRequest.with(SelectMultiPicActivity.this)
                            .setRequestCode(5)
                            .setPermissions(new String[]{Manifest.permission.CAMERA})
                            .request();
                }
            }
        });

        backButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);

        // The grid stays empty until this request is granted and canSearchImages runs.
        requestStoragePermission();
    }

    /**
     * Called when the camera request (code 5) is granted, which happens after a tap on position 0.
     */
    @OnPermissionGranted(requestCode = 5)
    private void canStartCamera() {
        openCamera();
    }

    @OnPermissionDenied(requestCode = 5)
    private void canNotStartCamera() {
        CommonToast.showInfoLong("您拒绝了相机权限！");
    }

    private void openCamera() {
        CommonToast.showInfoLong("打开摄像头");
        cameraFileName = "camera_" + System.currentTimeMillis() + ".JPEG";
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(CacheKeys.cameraDir, cameraFileName)));
        startActivityForResult(openCameraIntent, REQUEST_CAPTURE);
    }

    private void requestStoragePermission() {
        PermissionRequest.with(this)
                .setRequestCode(4)
                .setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .request();
    }

    /**
     * selectedPositions is cleared here because loadImages rebuilds picPaths, and any old
     * positions would then point at different paths.
     */
    @OnPermissionGranted(requestCode = 4)
    private void canSearchImages() {
        loadImages();
        selectedPositions.clear();
    }

    /**
     * Without storage access there is nothing to list, so the activity closes.
     */
    @OnPermissionDenied(requestCode = 4)
    private void canNotSearchImages() {
        finish();
    }

    /**
     * Only codes 4 (storage) and 5 (camera) are forwarded to PermissionRequest, which matches them
     * to the annotated methods above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 4:
                PermissionRequest.dispatchResult(this, 4, permissions);
                break;
            case 5:
                PermissionRequest.dispatchResult(this, 5, permissions);
                break;
        }
    }

    private void loadImages() {
        // This dialog stays up until loadHandler receives message 1.
        LoadingDialogHelper.showLoading(context, context.getString(R.string.str_loading_sdcard_pics), false, null);
        picPaths.clear();
        // Reserves index 0 for the camera entry so that the grid position and the list index stay
        // the same.
        picPaths.add("0000");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Results are sorted with the most recently modified first. The loop reads the
                // columns by position: 1 is DATA, 2 is WIDTH and 3 is HEIGHT.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT},
                        null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC ");
                while (cursor.moveToNext()) {
                    int width = cursor.getInt(2);
                    int height = cursor.getInt(3);
                    // Both sides must be at least 400, so a 1200x399 image is skipped.
                    if (width >= 400 && height >= 400) {
                        String path = cursor.getString(1);
                        // Images in a folder named "xinjia" (any case) go to index 1, ahead of all
                        // others. Each one inserted later pushes the earlier ones back, so among
                        // them the oldest ends up first. For example, if A is newer than B, A goes
                        // in first and B then lands in front of it.
                        if (new File(path).getParentFile().getName().equalsIgnoreCase("xinjia")) {
                            picPaths.add(1, path);
                        } else {
                            picPaths.add(path);
                        }
                    }
                }
                // The message is posted before the cursor closes. The adapter reads picPaths,
                // which is already complete by this point.
                loadHandler.sendEmptyMessage(1);
                cursor.close();
            }
        });
        thread.start();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_confirm:
                    // With nothing selected, confirm only shows a toast.
                    if (selectedPositions.size() > 0) {
                        ArrayList<String> tempList = new ArrayList<String>();
                        // The list follows the set's iteration order, not the order in which the
                        // user tapped the images.
                        for (Integer position : selectedPositions) {
                            tempList.add(picPaths.get(position));
                        }
                        // Avatar albums upload with mode 0 and action albums upload with eventId.
                        // Every other mode opens the publish screen with the chosen paths.
                        if (isAvatarAlbum) {
                            publishPics(0, tempList);
                        } else {
                            if (isFromActionAlbum) {
                                // If from_action_eventid is absent, eventId is 0. The call then
                                // takes the same mode-0 path as an avatar upload, with the publish
                                // messages and setResult(1).
                                publishPics(eventId, tempList);
                            } else {
                                // The mode flags are passed on so that the next screen can tell
                                // which mode started the flow.
                                Intent data = new Intent(context, PublishPrintDetailActivity.class);
                                data.putStringArrayListExtra("result_pic_list", tempList);
                                data.putExtra("SHISHIPAIMINGACTIVITY_FLAG", isShishiPaiming);
                                data.putExtra("isPlayFriendsActivity", isPlayFriends);
                                data.putExtra("isFromHomeActivity", isFromHome);
                                startActivity(data);
                                finish();
                            }
                        }
                    } else {
                        Toast.makeText(context, R.string.str_unselect_pic, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Zips the images and uploads the archive. mode 0 picks the "publish" messages and
     * setResult(1); any other mode picks the "upload" messages and returns the local paths under
     * "native_list" with RESULT_OK. On success the activity finishes, and on error or failure it
     * stays open so the user can confirm again.
     */
    private void publishPics(final int mode, final ArrayList<String> images) {
        if (mode == 0) {
            LoadingDialogHelper.showLoading(context, context.getString(R.string.str_publish_loading_txt), false, null);
        } else {
            LoadingDialogHelper.showLoading(context, context.getString(R.string.str_uploading), false, null);
        }

        // zipFiles is given the folder baseDir+tempDirName and the archive name tempDirName.
        boolean success = CacheKeys.zipFiles(images, CacheKeys.baseDir + tempDirName, tempDirName);
        if (success) {
            StringBuilder fileBuilder = new StringBuilder();
            // This path must match where zipFiles writes its archive. For tempDirName "image123",
            // it becomes baseDir + "image123/image123.zip".
            fileBuilder.append(CacheKeys.baseDir).append(tempDirName).append("/").append(tempDirName).append(".zip");
            File file = new File(fileBuilder.toString());
            try {
                ServerApi.uploadPhoto(resources.getString(R.string.str_publish_tip), file, mode, new ResultListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        LoadingDialogHelper.dismissLoading();
                        // The cache is cleared only after a successful upload.
                        CacheKeys.clear();
                        if (mode == 0) {
                            setResult(1);
                            Toast.makeText(context, R.string.str_publish_pic_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Intent data = new Intent();
                            data.putExtra("native_list", images);
                            setResult(RESULT_OK, data);
                            Toast.makeText(context, R.string.str_upload_success, Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }

                    @Override
                    public void onError(BaseResult result) {
                        // onError and onFail behave the same way: a toast chosen by mode, then the
                        // loading dialog is dismissed.
                        if (mode == 0) {
                            Toast.makeText(context, R.string.str_publish_pic_fail, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.str_upload_fail, Toast.LENGTH_SHORT).show();
                        }
                        LoadingDialogHelper.dismissLoading();
                    }

                    @Override
                    public void onFail(BaseResult result) {
                        if (mode == 0) {
                            Toast.makeText(context, R.string.str_publish_pic_fail, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.str_upload_fail, Toast.LENGTH_SHORT).show();
                        }
                        LoadingDialogHelper.dismissLoading();
                    }
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // If zipping fails, the dialog is dismissed and no message is shown.
            LoadingDialogHelper.dismissLoading();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only camera results are handled. A canceled capture changes nothing.
        switch (requestCode) {
            case REQUEST_CAPTURE:
                if (resultCode == Activity.RESULT_CANCELED) {
                } else if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote to this file because openCamera passed it as EXTRA_OUTPUT.
                    File image = new File(CacheKeys.cameraDir, cameraFileName);
                    //通知图库更新
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(image);
                    mediaScanIntent.setData(contentUri);
                    // The media-scan broadcast lets MediaStore index the new file, so a later
                    // loadImages can find it.
                    context.sendBroadcast(mediaScanIntent);
                    // The photo goes to index 1, just after the camera entry, which moves every
                    // existing gallery entry down by one.
                    picPaths.add(1, image.getAbsolutePath());
                    // Every stored position is shifted by one to follow the insert. The originals
                    // are removed before the shifted values are added, so overlapping values do
                    // not collide. For example, {1,2} becomes {2,3} and not {3}.
                    if (selectedPositions.size() > 0) {
                        Set<Integer> tempSet = new HashSet<Integer>();
                        List<Integer> removeItems = new ArrayList<Integer>();
                        for (Integer position : selectedPositions) {
                            removeItems.add(position);
                            tempSet.add(position + 1);
                        }
                        selectedPositions.removeAll(removeItems);
                        selectedPositions.addAll(tempSet);
                    }
                    // The adapter receives the shifted selection so that the same images stay
                    // marked.
                    adapter.updateData(picPaths, selectedPositions);
                    // If the camera also returned a bitmap in "data", that bitmap is inserted into
                    // MediaStore under cameraFileName as well.
                    if (data != null && null != data.getExtras()) {
                        Bitmap bm = (Bitmap) data.getExtras().get("data");
                        MediaStore.Images.Media.insertImage(getContentResolver(), bm, cameraFileName, "");
                    }
                }
                break;
        }
    }

    @Override
    public void onSelectionChanged(boolean isSelect, int position) {
        if (isSelect) {
            if (!selectedPositions.contains(position)) {
                selectedPositions.add(position);
            }
        } else {
            if (selectedPositions.contains(position)) {
                selectedPositions.remove(position);
            }
        }
        // Once the selection is empty, the title goes back to the plain text with no counter.
        if (selectedPositions.size() > 0) {
            StringBuilder builder = new StringBuilder();
            // The limit shown depends on the mode. For an avatar album it is 4 minus albumPhotoCount, so
            // albumPhotoCount 1 shows "(2/3)". The other limits are 1 for Shishi, lastRequireNum for an
            // action album and 9 otherwise.
            if (isAvatarAlbum) {
                builder.append(title).append("(").append(selectedPositions.size()).append("/" + (4 - albumPhotoCount) + ")");
            } else if (isShishiPaiming) {
                builder.append(title).append("(").append(selectedPositions.size()).append("/1").append(")");
            } else if (isFromActionAlbum) {
                builder.append(title).append("(").append(selectedPositions.size()).append("/" + lastRequireNum + ")");
            } else {
                builder.append(title).append("(").append(selectedPositions.size()).append("/9").append(")");
            }
            titleView.setText(builder.toString());
        } else {
            titleView.setText(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only Shishi mode shows the tip popup. It is posted 100 ms after onResume so that it
        // appears after resume completes, anchored below topLayout.
        if (isShishiPaiming) {
            Message msg = Message.obtain();
            msg.arg1 = 3;
            popupHandler.sendMessageDelayed(msg, 100);
        }
    }

    /**
     * Builds a full-screen, focusable popup from selectpicspoptishi. Outside touches do not
     * dismiss it; only a tap on ok_first does.
     */
    private void initPopup() {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.selectpicspoptishi, null);
        okFirstLayout = (RelativeLayout) contentView.findViewById(R.id.ok_first);
        okFirstLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                true);
        popupWindow.setBackgroundDrawable(resources.getDrawable(R.color.light_transparent));
        popupWindow.setOutsideTouchable(false);
    }
}
