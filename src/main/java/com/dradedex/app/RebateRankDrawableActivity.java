/*
 * Shows a full-screen card with avatar, name, amount and invite QR code for a RebateRankDetailData
 * passed in the launching Intent under "data". onCreate reads the extra, binds the views and fills
 * them, also writing a QR PNG to the external storage root. The click listener on the QR image is
 * attached once the window gains focus. Tapping the QR image captures the whole decor view into a
 * PNG named after application_name in the same root and hands the path to the media scanner.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradedex.app.model.RebateRankDetailData;
import com.dradedex.app.utils.BitmapUtil;
import com.dradedex.app.utils.OverlayWindow;
import com.dradedex.app.view.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;

public class RebateRankDrawableActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    /**
     * Static, so every instance shares the same options; RGB_565 uses 2 bytes per pixel instead of
     * 4 and drops alpha.
     */
    static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()//
            .showImageOnLoading(R.drawable.morentouxiang)//
            .showImageForEmptyUri(R.drawable.ic_empty)//
            .showImageOnFail(R.drawable.morentouxiang)//
            .cacheInMemory(true)//
            .cacheOnDisk(true)//
            .considerExifParams(true)//
            .bitmapConfig(Bitmap.Config.RGB_565)//
            .build();
    private RebateRankDetailData rankData;
    private String qrPath;

    private CircleImageView avatarView;
    private ImageView qrImageView;
    private TextView nameView, rebateView;
    private boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去除状态栏
        setContentView(R.layout.activity_rebate_rank_drawable);
        context = this;
        // If the extra is missing, rankData is null and fillData leaves every view empty.
        rankData = (RebateRankDetailData) getIntent().getSerializableExtra("data");

        // Unlike the ranking screen, the QR file goes straight into the external storage root.
        qrPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "QRdrawable.png";
        initViews();
        fillData();
    }

    private void initViews() {
        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        qrImageView = (ImageView) findViewById(R.id.iv_rebate);
        nameView = (TextView) findViewById(R.id.tv_name);
        rebateView = (TextView) findViewById(R.id.tv_rebate);
    }

    private void fillData() {
        if (rankData != null) {
            ImageLoader.getInstance().displayImage(rankData.getAvatar(), avatarView, RebateRankDrawableActivity.imageOptions);
            nameView.setText(rankData.getName());
            rebateView.setText(rankData.getAmount());
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            BitmapUtil.createQrImage(rankData.getInvite(), OverlayWindow.dpToPx(context, 80.0F), OverlayWindow.dpToPx(context, 80.0F), logo, qrPath);

            BitmapUtil.showQrImage(this, rankData.getInvite(), qrImageView, R.drawable.logo);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The listener is attached whenever the window gains focus; setting it again only replaces
        // the same listener, so repeated focus changes are harmless.
        if (hasFocus || loaded) {
            qrImageView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_rebate:
                saveQrImage();
                break;
            default:
                break;
        }
    }

    private void saveQrImage() {
        // The decor view covers the whole window, and with FLAG_FULLSCREEN set in onCreate no
        // status bar is captured.
        View decorview = this.getWindow().getDecorView();
        decorview.setDrawingCacheEnabled(true);
        decorview.buildDrawingCache();
        // If the drawing cache cannot be produced, the method ends with no file and no message.
        final Bitmap bitmap = decorview.getDrawingCache();
        if (bitmap != null) {
            try {
                final String dir = Environment.getExternalStorageDirectory().getPath();
                final String fileName = File.separator + "QR" + getResources().getString(R.string.application_name) + ".png";
                final String path = dir + fileName;
                File file = new File(path);
                FileOutputStream fos = new FileOutputStream(file);
                // Quality 100 has no effect for lossless PNG output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // substring(1) drops the leading separator, so "/QRname.png" is shown as
                // "QRname.png".
                CommonToast.showInfo("图片" + fileName.substring(1, fileName.length()) + "保存成功");
                scanImage(path);   //通知相册更新
            } catch (Exception e) {
                // The exception message is appended so the toast shows the cause.
                CommonToast.showInfo("二维码保存失败 " + e.getMessage());
            }
        }
    }

    /**
     * The application context is used for the scan request, and the null callback means completion
     * is not observed.
     */
    public void scanImage(String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{path}, new String[]{"image/jpeg"}, null);
    }

}
