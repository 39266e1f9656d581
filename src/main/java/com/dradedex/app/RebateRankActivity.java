/*
 * Shows the rebate ranking screen and lets the user save a shareable image of their rebate total
 * and invite QR code. onCreate builds the image options, prepares the screenshots directory,
 * inflates a second layout that is never attached to the window, and starts the rank request. On
 * success with a non-empty detail list, the callback fills both the visible header and list and
 * the detached layout, and only then wires the save button. Saving measures and draws the detached
 * layout into a bitmap, writes it as a PNG into the screenshots directory and hands the path to
 * the media scanner. The static activityInstance is set in onCreate and is read later by the
 * request callback.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.adapter.RebateRankAdapter;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.RebateRankDetailData;
import com.dradedex.app.utils.BitmapUtil;
import com.dradedex.app.utils.OverlayWindow;
import com.dradedex.app.view.CircleImageView;
import com.dradedex.app.view.FullyLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 返利榜单
 */
public class RebateRankActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Overwritten by each onCreate, so the callback's save-button listener and QR context are
     * whichever instance was created last.
     */
    public static RebateRankActivity activityInstance;

    private LayoutInflater inflater;
    private Resources resources;
    private Intent intent;
    private Context context;
    private DisplayImageOptions imageOptions;
    private RebateRankDetailData rankData;
    private RebateRankAdapter adapter;
    private FullyLinearLayoutManager layoutManager;
    /**
     * Target file for the QR PNG that createQrImage writes; set in onCreate before the request
     * starts.
     */
    private String qrPath

    //Layout组件
            ;
    private TextView titleView, monthRebateView, diffView, rankNumView, rankTipView;
    private Button returnButton, saveButton;
    private RelativeLayout topLayout;
    private CircleImageView avatarView;
    private ImageView qrImageView;
    private TextView nameView, rebateView;
    private RecyclerView rankList;
    private RelativeLayout drawableLayout;
    private boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.activity_rebate_rank);

        context = this;
        activityInstance = this;
        imageOptions = new DisplayImageOptions.Builder()//
                .showImageOnLoading(R.drawable.morentouxiang)//
                .showImageForEmptyUri(R.drawable.ic_empty)//
                .showImageOnFail(R.drawable.morentouxiang)//
                .cacheInMemory(true)//
                .cacheOnDisk(true)//
                .considerExifParams(true)//
                .build();

        resources = this.getResources();//获取资源
        inflater = this.getLayoutInflater();
        intent = getIntent();

        // The directory is created up front because both the QR file and the saved image are
        // written into it.
        qrPath = AppConfig.screenshotsDir + File.separator + "QRdrawable.png";
        new File(AppConfig.screenshotsDir).mkdirs();
        initViews();
        loadRankData();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_name);
        monthRebateView = (TextView) findViewById(R.id.tv_month_rebate);
        diffView = (TextView) findViewById(R.id.tv_diff);
        rankNumView = (TextView) findViewById(R.id.tv_rank_num);
        rankTipView = (TextView) findViewById(R.id.tv_rank_tip);
        returnButton = (Button) findViewById(R.id.btn_return);
        saveButton = (Button) findViewById(R.id.btn_save);
        rankList = (RecyclerView) findViewById(R.id.rv_list);
        topLayout = (RelativeLayout) findViewById(R.id.layout_top_include);

        returnButton.setOnClickListener(this);

        // Turns off nested scrolling so the RecyclerView does not take part in nested scroll
        // gestures with its parent.
        rankList.setNestedScrollingEnabled(false);

        //initial rebateImage
        View v = inflater.inflate(R.layout.activity_rebate_rank_drawable, null);

        // The layout was inflated with a null root, so it has no parent and is never shown; it
        // exists only to be drawn into the saved image.
        drawableLayout = (RelativeLayout) v.findViewById(R.id.rl_main);
        avatarView = (CircleImageView) v.findViewById(R.id.iv_avatar);
        qrImageView = (ImageView) v.findViewById(R.id.iv_rebate);
        nameView = (TextView) v.findViewById(R.id.tv_name);
        rebateView = (TextView) v.findViewById(R.id.tv_rebate);

        // Gives the detached views a measured size before any data arrives; createViewBitmap
        // measures again at save time with the filled-in content.
        measureView(drawableLayout);
        measureView(nameView);
    }

    private void loadRankData() {
        // The loading dialog is shown before the request, and each of the three callbacks
        // dismisses it.
        LoadingDialogHelper.showLoading(RebateRankActivity.this,
                "正在获取数据，请稍候", true,
                null);
        ServerApi.getRank(new ResultListener() {
            @Override
            public void onSuccess(BaseResult result) {
                onDataLoaded((RebateRankDetailData)result);
            }

            public void onDataLoaded(RebateRankDetailData rebateRankData) {
                rankData = rebateRankData;
                // With null data or an empty detail list nothing is filled in and the save button
                // gets no listener, so tapping it does nothing.
                if (rankData != null && rankData.getDetailDataList().size() != 0) {
                    ImageLoader.getInstance().displayImage(rankData.getAvatar(), avatarView, imageOptions);
                    nameView.setText(rankData.getName());
                    rebateView.setText(rankData.getTotalAmount());
                    Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                    // 80 dp is converted to pixels for both sides, and the logo bitmap is passed
                    // in with qrPath as the output file; the next call separately renders the QR
                    // into the detached layout's image view.
                    BitmapUtil.createQrImage(rankData.getInvite(), OverlayWindow.dpToPx(context, 80.0F), OverlayWindow.dpToPx(context, 80.0F), logo, qrPath);

                    BitmapUtil.showQrImage(RebateRankActivity.activityInstance, rankData.getInvite(), qrImageView, R.drawable.logo);

                    monthRebateView.setText(rankData.getAmount());
                    // Concatenating "" turns the diff value into a String before it is set as
                    // text.
                    diffView.setText(rankData.getDiff() + "");
                    rankNumView.setText(rankData.getNum());

                    adapter = new RebateRankAdapter(context, rankData.getDetailDataList());
                    layoutManager = new FullyLinearLayoutManager(rankList.getContext(), LinearLayoutManager.VERTICAL, false);
                    rankList.setLayoutManager(layoutManager);
                    rankList.setAdapter(adapter);
                    // The listener is attached only here, so a save cannot start before the
                    // detached layout holds the loaded data.
                    saveButton.setOnClickListener(activityInstance);
                }
                dismissLoading();
            }

            @Override
            public void onError(BaseResult result) {
                // The result is cast to RebateRankDetailData to read its error message; onFail
                // below handles it the same way.
                RebateRankDetailData rebateRankData = (RebateRankDetailData) result;
                CommonToast.showInfoLong(rebateRankData.getErrorMsg());
                dismissLoading();
            }

            @Override
            public void onFail(BaseResult result) {
                RebateRankDetailData rebateRankData = (RebateRankDetailData) result;
                CommonToast.showInfoLong(rebateRankData.getErrorMsg());
                dismissLoading();
            }
        });
    }

    private void dismissLoading() {
        LoadingDialogHelper.dismissLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.btn_save:
                saveInvitePhoto();
                break;
            default:
                break;
        }
    }

    private void saveInvitePhoto() {
        // The analytics event is recorded before the null check, so it counts attempts, including
        // failed ones.
        MobclickAgent.onEvent(context, "save_invite_photo");

        if (drawableLayout == null) {
            CommonToast.showInfo("图片错误");
        } else {
            viewSaveToImage(drawableLayout);
        }
    }

    /**
     * The drawing cache is enabled, built, disabled and finally destroyed around the capture, but
     * the bitmap itself comes from createViewBitmap drawing onto a new canvas.
     */
    public void viewSaveToImage(View rlyt) {
        // 把当前View转换成bitmap对象
        rlyt.setDrawingCacheEnabled(true);
        rlyt.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);//质量
        rlyt.setDrawingCacheBackgroundColor(Color.WHITE);
        // 允许构图缓存
        rlyt.setDrawingCacheEnabled(true);
        rlyt.buildDrawingCache();
        Bitmap cachebmp = createViewBitmap(rlyt);
        // 并禁止它下次创建
        rlyt.setDrawingCacheEnabled(false);
        if (null == cachebmp) {
            Log.e("xinplusLog", "cachebmp = null");
            return;
        }
        Bitmap finalbmp = Bitmap.createBitmap(cachebmp);
        File file;
        FileOutputStream fos;
        try {
            // 判断手机设备是否有SD卡
            boolean isHasSDCard = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED); // 判断当前设备是否有SD卡
            // The file is written only when external storage reports MEDIA_MOUNTED; otherwise the
            // thrown exception leads to the same failure toast as an I/O error.
            if (isHasSDCard) {
                // The file name is fixed, so each save overwrites the previous image.
                String fileName = File.separator + "省钱攻略.png";
                String path = AppConfig.screenshotsDir + fileName;
                file = new File(path);
                fos = new FileOutputStream(file);
                // PNG is lossless, so Android ignores the quality value of 90.
                finalbmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                scanImage(path);
                CommonToast.showInfo("图片已保存，可在手机相册中查看分享~");
            } else {
                throw new Exception("创建文件失败!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonToast.showInfo("图片保存失败");
        }
        rlyt.destroyDrawingCache();
    }

    /**
     * Measuring with UNSPECIFIED on both axes lets the view take its full content size; content
     * measuring 300 by 500 px yields a 300 by 500 ARGB_8888 bitmap of 600,000 bytes.
     */
    private Bitmap createViewBitmap(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();
        Bitmap bitmap = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill means transparent areas of the layout come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        // A detached view has never been laid out, so it is positioned at the origin with its
        // measured size before draw.
        v.layout(0, 0, width, height);//确定大小
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Without layout params, the view is treated as MATCH_PARENT wide and WRAP_CONTENT high.
     * getChildMeasureSpec against an unspecified parent of size 0 gives EXACTLY for a fixed pixel
     * width and UNSPECIFIED for MATCH_PARENT or WRAP_CONTENT. The height works the same way: a
     * height of 120 becomes EXACTLY 120, while WRAP_CONTENT (-2) becomes UNSPECIFIED.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec;
        childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);

        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * The application context is used for the scan request, and the null callback means completion
     * is not observed.
     */
    public void scanImage(String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{path}, new String[]{"image/jpeg"}, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every request code falls through to default and returns without action.
        switch (requestCode) {
            default:
                return;
        }
    }
}
