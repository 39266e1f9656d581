/*
 * Lets the user pick exactly one gallery image, or take a new photo, and returns its path to the
 * caller under "img_url" with RESULT_OK. initViews asks for storage permission. Once that is
 * granted, loadImages scans MediaStore on a worker thread and posts to loadHandler, which builds
 * the ImageGridAdapter on the main thread. The adapter reports taps to onItemSelected, which keeps
 * selectedIndex as an index into picPaths; -1 means no selection. A camera photo is inserted at
 * index 1, so onActivityResult shifts selectedIndex to match.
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

import com.dradedex.app.adapter.ImageGridAdapter;
import com.dradedex.app.permission.OnPermissionDenied;
import com.dradedex.app.permission.OnPermissionGranted;
import com.dradedex.app.permission.PermissionRequest;
import com.dradedex.app.utils.CacheKeys;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectTaskPicActivity extends BaseActivity implements ImageGridAdapter.OnItemSelectListener {

    private Context context;
    private Resources resources;
    private GridView gridView;
    private Button confirmButton, backButton;
    private TextView titleView;
    private final String mimeType = "image/*";
    /**
     * Set by openCamera and read in onActivityResult to find the captured file in
     * CacheKeys.cameraDir.
     */
    private String cameraFileName = "";
    private ImageGridAdapter adapter;

    private final int REQUEST_CAPTURE = 1;
    private final int REQUEST_PICK = 2;

    /**
     * An index into picPaths, where -1 means nothing is selected. Index 0 is the camera entry, so
     * a real selection is 1 or higher.
     */
    private int selectedIndex = -1;// 存放选中的位置
    private List<String> picPaths = new ArrayList<String>();

    private String title = "";

    private PopupWindow popupWindow;
    private RelativeLayout okFirstLayout;

    private RelativeLayout topLayout;

    private final String imagePrefix = "image";
    /**
     * Unique for each instance because it uses the creation time. onCreate creates this folder,
     * although no later step in this class reads it.
     */
    private String tempDirName = imagePrefix + System.currentTimeMillis();

    /**
     * Handles only messages whose arg1 is 3. Nothing in this class posts such a message.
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
     * Created on the main thread, so the adapter is built there even though the worker thread
     * sends the message.
     */
    private Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LoadingDialogHelper.dismissLoading();
                    adapter = new ImageGridAdapter(SelectTaskPicActivity.this, picPaths);
                    adapter.setListener(SelectTaskPicActivity.this);
                    gridView.setAdapter(adapter);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_task_pic);
        CacheKeys.init();
        try {
            // A failure to create the folder is only logged.
            CacheKeys.createDir(tempDirName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        title = getResources().getString(R.string.str_select_pics);
        context = this;
        resources = context.getResources();
        initViews();
        initPopup();
    }

    private void initViews() {
        topLayout = (RelativeLayout) findViewById(R.id.layout_top);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        backButton = (Button) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.txt_view_title);
        gridView = (GridView) findViewById(R.id.gridview_task_pic);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the camera entry and asks for camera permission. Image selection
                // arrives through onItemSelected instead.
                if (position == 0) {
                    PermissionRequest.with(SelectTaskPicActivity.this)
                            .setRequestCode(5)
                            .setPermissions(new String[]{Manifest.permission.CAMERA})
                            .request();
                }
            }
        });
        backButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        // The grid fills only after this storage request is granted, through canSearchImages.
        PermissionRequest.with(this)
                .setRequestCode(4)
                .setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .request();
    }

    private void openCamera() {
        cameraFileName = "camera_" + System.currentTimeMillis() + ".JPEG";
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(CacheKeys.cameraDir, cameraFileName)));
        startActivityForResult(openCameraIntent, REQUEST_CAPTURE);
    }

    @OnPermissionGranted(requestCode = 5)
    private void canStartCamera() {
        openCamera();
    }

    @OnPermissionDenied(requestCode = 5)
    private void canNotStartCamera() {
        CommonToast.showInfoLong("您拒绝了相机权限！");
    }

    /**
     * The selection is reset because the rebuilt list would make an old index point at a different
     * image.
     */
    @OnPermissionGranted(requestCode = 4)
    private void canSearchImages() {
        loadImages();
        selectedIndex = -1;
    }

    /**
     * Without storage access there is no list to show, so the activity closes.
     */
    @OnPermissionDenied(requestCode = 4)
    private void canNotSearchImages() {
        finish();
    }

    /**
     * Forwards only codes 4 and 5, which match the annotated handlers above.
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
        LoadingDialogHelper.showLoading(context, context.getString(R.string.str_loading_sdcard_pics), false, null);
        picPaths.clear();
        // Reserves index 0 for the camera entry so that grid positions equal list indices.
        picPaths.add("0000");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT},
                        null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC ");
                // Columns are read by position: 1 is the path, 2 is the width and 3 is the height.
                // Images under 400 on either side are skipped, and those in a "xinjia" folder move
                // to the front at index 1.
                while (cursor.moveToNext()) {
                    int width = cursor.getInt(2);
                    int height = cursor.getInt(3);
                    if (width >= 400 && height >= 400) {
                        String path = cursor.getString(1);
                        if (new File(path).getParentFile().getName().equalsIgnoreCase("xinjia")) {
                            picPaths.add(1, path);
                        } else {
                            picPaths.add(path);
                        }
                    }
                }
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
                    // Only the single selected path is returned, and the caller receives it
                    // through onActivityResult.
                    if (selectedIndex != -1) {
                        Intent data = new Intent();
                        data.putExtra("img_url", picPaths.get(selectedIndex));
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        Toast.makeText(context, R.string.str_unselect_pic_normal, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAPTURE:
                if (resultCode == Activity.RESULT_CANCELED) {
                } else if (resultCode == Activity.RESULT_OK) {
                    // This is the file openCamera named as EXTRA_OUTPUT. The broadcast that
                    // follows lets the media scanner index it.
                    File image = new File(CacheKeys.cameraDir, cameraFileName);
                    //通知图库更新
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(image);
                    mediaScanIntent.setData(contentUri);
                    context.sendBroadcast(mediaScanIntent);
                    // The new photo is inserted at index 1, which pushes every gallery entry down
                    // one place.
                    picPaths.add(1, image.getAbsolutePath());
                    // A selection follows its image, so 3 becomes 4. A value of -1 stays -1
                    // because no image is selected.
                    if (selectedIndex != -1) {
                        selectedIndex++;
                    }
                    adapter.updateItems(picPaths, selectedIndex);
                    // If the camera also returned a bitmap in "data", it is inserted into
                    // MediaStore under cameraFileName.
                    if (data != null && null != data.getExtras()) {
                        Bitmap bm = (Bitmap) data.getExtras().get("data");
                        MediaStore.Images.Media.insertImage(getContentResolver(), bm, cameraFileName, "");
                    }
                }
                break;
        }
    }


    /**
     * Builds a full-screen, focusable tip popup that only a tap on ok_first dismisses.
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

    @Override
    public void onItemSelected(boolean isSelect, int position) {
        // A selection stores its position, and deselecting the chosen position clears it.
        if (isSelect) {
            selectedIndex = position;
        } else if (selectedIndex == position) {
            // Deselecting a position other than the current one leaves the selection unchanged.
            selectedIndex = -1;
        }
    }
}
