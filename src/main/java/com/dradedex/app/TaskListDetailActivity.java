/*
 * Shows one reward task fetched from the server by id, lets the user move through up to three
 * reward steps, and submits each step once a timed visit to the task's app or page is reported
 * back. Installable tasks have their APK downloaded on a worker thread, which posts progress and
 * completion codes to the main-thread `handler`; the handler then reports the download to the
 * server and opens the system installer. Opening a task either launches the app, a web activity or
 * a URL, and may start `AppOpenService` through the shared `serviceIntent`. A broadcast handled by
 * `AppOpenReceiver` then submits `currentStep` and advances it. `detail`, `currentStep` and the
 * two hide flags are shared by all of these paths. `loadTaskDetail` must fill `detail` before the
 * buttons are meaningful.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.ExchangeResult;
import com.dradedex.app.model.Integral;
import com.dradedex.app.model.TaskDetailBean;
import com.dradedex.app.permission.OnPermissionDenied;
import com.dradedex.app.permission.OnPermissionGranted;
import com.dradedex.app.permission.PermissionRequest;
import com.dradedex.app.service.AppOpenService;
import com.dradedex.app.utils.OverlayWindow;
import com.dradedex.app.utils.RichTextUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * Drives a single task's screen: its views, download, timed opening and step submission all read
 * the `detail` bean and the `currentStep` counter kept here.
 */
public class TaskListDetailActivity extends BaseActivity implements View.OnClickListener {
    private Button returnButton;
    private ImageView appIcon;
    private TextView titleText;
    private TextView numText;
    private TextView tipsText;
    private RelativeLayout buttonLayout;
    private RelativeLayout downloadLayout;
    ProgressBar progressBar;
    private RelativeLayout noteImageLayout;
    private RelativeLayout noteTextLayout;
    private Button installButton;
    private Button openButton;
    private Button submitImageButton;
    private LinearLayout mainLayout;
    private LinearLayout subLayout;
    private LinearLayout thirdLayout;
    private ImageView mainIcon, subIcon, thirdIcon;
    private TextView mainTitle, mainPrice, mainStatus;
    private TextView subTitle, subPrice, subStatus;
    private TextView thirdTitle, thirdPrice, thirdStatus;
    private TextView priceText;
    private DisplayImageOptions options;
    private TaskDetailBean detail;
    private String taskId;
    private Context context;
    /**
     * Written by the download thread and read by `handler` on the main thread to size and advance
     * the progress bar; both are in bytes.
     */
    long totalSize;
    long downloadedSize;
    /**
     * Step codes also sent to the server as the step being done: 1 is the main reward, 2 the
     * second and 3 the third. `currentStep` also takes -1 for all steps done.
     */
    private final int TYPE_DOWNLOAD = 1;
    private final int TYPE_SHARE = 2;
    private final int TYPE_STEP = 3;
    /**
     * Result code returned to the caller when the main reward was already claimed (`mainstatus`
     * "0") at the moment the screen is closed.
     */
    private final int RESULT_CANCEL = 9;
    /**
     * Starts at the first step and is moved by `updateStatusViews`, the unlock methods and
     * `AppOpenReceiver`. `openApp` switches on it.
     */
    private int currentStep = TYPE_DOWNLOAD;
    TextView progressText;
    /**
     * Set in `onDestroy` so the one-second retry loop for download reporting in `handler` case 5
     * stops rescheduling itself.
     */
    private boolean destroyed = false;
    /**
     * While true, `refreshActionButtons` leaves the buttons alone, so the download view shown
     * after tapping install is not replaced when the permission dialog causes a resume.
     */
    private boolean isInstalling = false;
    private Resources resources;
    String apkFileName;
    /**
     * Created once and reused; its "packageName" and "openTime" extras record a pending timed
     * visit, which `checkOpenTimeout` inspects and `AppOpenReceiver` clears.
     */
    private Intent serviceIntent;
    private AppOpenReceiver appOpenReceiver;
    private DownloadReceiver downloadReceiver;
    private DecimalFormat decimalFormat;
    private TextView submitStatus;
    private TextView imageTip;
    private ImageView noteImageOne;
    private ImageView noteImageTwo;
    /**
     * Filled in `initViews` in display order; index i shows `detail.getNoteimg().get(i)`, so only
     * two images can be shown.
     */
    private List<ImageView> noteImageViews = new ArrayList<ImageView>();
    private TextView noteTextTip;
    private TextView noteText;
    private ClipboardManager clipboardManager;
    private Integer albumIndex;
    /**
     * Set by `hideEmptyRows` and never reset here, so once a row is hidden it stays hidden across
     * reloads of the task.
     */
    private boolean hideSubSection, hideThirdSection;
    /**
     * Fallback package name put into `serviceIntent` when the task itself has none.
     */
    private String taskPackageName = "com.dradedex.app";
    private boolean submitting = false;
    private View subDivider;
    private View thirdDivider;
    private View intervalDivider;
    /**
     * Set just before opening usage-access settings so the next `onResume` skips the open-timeout
     * check for that one return.
     */
    private boolean isReloadFromSettings = false;
    /**
     * Checked after each downloaded chunk. `onDestroy` clears it to end the loop and delete the
     * partial file.
     */
    private boolean isDownloading = true;
    /**
     * Sets up the layout, image options, task id, receivers and service intent, then builds the
     * views before the first fetch, because the fetch callback writes into those views.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_task_detail);
        context = this;
        resources = getResources();
        //图片显示选项
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.morentouxiang)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.morentouxiang)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(1))
                .build();
        // The task id comes from the "gid" extra. If that is empty, the id saved in preferences is
        // used, and only then the fixed default.
        taskId = getIntent().getStringExtra("gid");
        if (TextUtils.isEmpty(taskId)) {
            if (!TextUtils.isEmpty(AppPrefs.getInstance().getTaskId()))
                taskId = AppPrefs.getInstance().getTaskId();
            else
                taskId = "720";
        }
        // `Integer.parseInt` throws `NumberFormatException` for a null or non-numeric extra, so a
        // missing "albumIndex" becomes 0.
        try {
            albumIndex = Integer.parseInt(getIntent().getStringExtra("albumIndex"));
        } catch (NumberFormatException e) {
            albumIndex = 0;
        }

        // Registered with a permission string, so this receiver only accepts the open-status
        // broadcast from senders holding that permission.
        appOpenReceiver = new AppOpenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dradedex.app.APPOPENRECEIVER");
        registerReceiver(appOpenReceiver, filter, "com.dradedex.app.permission.APPOPEN", null);
        // The receiver is given the activity's handler so a system download completion can trigger
        // the same download report (code 5) as the in-app downloader.
        downloadReceiver = new DownloadReceiver(handler);
        registerReceiver(downloadReceiver, downloadFilter);
        serviceIntent = new Intent(context, AppOpenService.class);


        // Pattern "0.00" always prints two decimals, for example 1.5 becomes "1.50".
        decimalFormat = new DecimalFormat();
        decimalFormat.applyPattern("0.00");
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // Views must exist before `loadTaskDetail`, whose success callback sets text and
        // visibility on them.
        initViews();
        loadTaskDetail();

        //UMeng触发应用内消息
        showInAppCard();
    }

    /**
     * Looks up every view this screen writes to and routes the four buttons to `onClick`.
     */
    private void initViews() {
        returnButton = (Button) findViewById(R.id.btn_return);
        appIcon = (ImageView) findViewById(R.id.img_icon);
        titleText = (TextView) findViewById(R.id.txt_title);
        numText = (TextView) findViewById(R.id.tx_num);
        priceText = (TextView) findViewById(R.id.tx_price);
        tipsText = (TextView) findViewById(R.id.tx_main_tips);
        submitStatus = (TextView) findViewById(R.id.txt_submit_status);
        imageTip = (TextView) findViewById(R.id.txt_img_tip);
        buttonLayout = (RelativeLayout) findViewById(R.id.rl_btn);
        installButton = (Button) findViewById(R.id.btn_install_app);
        openButton = (Button) findViewById(R.id.btn_open_app);
        submitImageButton = (Button) findViewById(R.id.btn_submit_img);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        subLayout = (LinearLayout) findViewById(R.id.ll_sub);
        thirdLayout = (LinearLayout) findViewById(R.id.ll_third);
        mainIcon = (ImageView) findViewById(R.id.iv_main_icon);
        subIcon = (ImageView) findViewById(R.id.iv_sub_icon);
        thirdIcon = (ImageView) findViewById(R.id.iv_third_icon);

        subDivider = findViewById(R.id.view_sub);
        thirdDivider = findViewById(R.id.view_third);

        mainTitle = (TextView) findViewById(R.id.tv_main_title);
        subTitle = (TextView) findViewById(R.id.tv_sub_title);
        thirdTitle = (TextView) findViewById(R.id.tv_third_title);
        mainPrice = (TextView) findViewById(R.id.tv_main_price);
        subPrice = (TextView) findViewById(R.id.tv_sub_price);
        thirdPrice = (TextView) findViewById(R.id.tv_third_price);
        mainStatus = (TextView) findViewById(R.id.tv_main_status);
        subStatus = (TextView) findViewById(R.id.tv_sub_status);
        thirdStatus = (TextView) findViewById(R.id.tv_third_status);
        intervalDivider = findViewById(R.id.view_interval);
        noteImageLayout = (RelativeLayout) findViewById(R.id.rl_note_img);
        noteTextLayout = (RelativeLayout) findViewById(R.id.rl_note_text);
        noteImageOne = (ImageView) findViewById(R.id.iv_note_img_one);
        noteImageTwo = (ImageView) findViewById(R.id.iv_note_img_two);
        // Order matters: the first server image goes to `noteImageOne` and the second to
        // `noteImageTwo`.
        noteImageViews.add(noteImageOne);
        noteImageViews.add(noteImageTwo);
        noteTextTip = (TextView) findViewById(R.id.tv_note_text_tip);
        noteText = (TextView) findViewById(R.id.tv_note_text);

        downloadLayout = (RelativeLayout) findViewById(R.id.rl_download);
        progressBar = (ProgressBar) findViewById(R.id.pb_down);
        progressText = (TextView) findViewById(R.id.tv_progress);

        returnButton.setOnClickListener(this);
        installButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        submitImageButton.setOnClickListener(this);
    }

    /**
     * Asks the in-app message library to show its card for the "taskdetail" label; closing the
     * card needs no handling here.
     */
    private void showInAppCard() {
        InAppMessageManager manager = InAppMessageManager.getInstance(this);
        manager.showCardMessage(this, "taskdetail", new IUmengInAppMsgCloseCallback() {
            @Override
            public void onColse() {

            }
        });
    }

    /**
     * Shows a loading dialog and fetches the task by `taskId`. On success it fills the header,
     * reward rows, status labels, note images and note text, then refreshes the buttons. All three
     * outcomes dismiss the dialog.
     */
    private void loadTaskDetail() {
        LoadingDialogHelper.showLoading(context,"正在获取数据，请稍候",true,null);
        ServerApi.getTaskById(taskId, new ResultListener<TaskDetailBean>() {
            @Override
            public void onSuccess(TaskDetailBean data) {
                MobclickAgent.onEvent(context, "task_det_show");//统计
                TCAgent.onEvent(context, "task_det_show");//统计
                // Each reload replaces the whole bean, so later reads of `detail` see the newest
                // server state.
                detail = data;
                if (detail != null) {
                    String iconUrl = detail.getIcon();
                    ImageLoader.getInstance().displayImage(iconUrl, appIcon);
                    titleText.setText(detail.getTitle());
                    String note = detail.getNote();
                    // The link movement method makes links in the parsed rich text clickable, and
                    // the transparent highlight hides the tap flash on them.
                    tipsText.setHighlightColor(Color.TRANSPARENT);
                    tipsText.setMovementMethod(LinkMovementMethod.getInstance());
                    tipsText.setText(RichTextUtils.parseRichText(context, note));
                    numText.setText(detail.getTips());
                    priceText.setText(detail.getPriceTip());
                    // The server's button label is used only when non-empty; otherwise the
                    // layout's text stays.
                    if (!TextUtils.isEmpty(detail.getBtnTip()))
                        installButton.setText(detail.getBtnTip());

                    // Must run before the price block and `updateStatusViews`, which read
                    // `hideSubSection` and `hideThirdSection` to decide which rows to fill and
                    // unlock.
                    hideEmptyRows();

                    mainTitle.setText(detail.getMaintitle());
                    // Main status codes: "1" under review, "0" claimed, "2" not passed (shown in
                    // the highlight colour), and "-1" with a positive time keeps the first step
                    // active.
                    if(!TextUtils.isEmpty(detail.getMainstatus())){
                        if ("1".equals(detail.getMainstatus())) {
                            mainStatus.setText("审核中");
                        } else if ("0".equals(detail.getMainstatus())) {
                            mainStatus.setText("已领取");
                        } else if("2".equals(detail.getMainstatus())){
                            mainStatus.setTextColor(getResources().getColor(R.color.color_homep));
                            mainStatus.setText("未通过");
                        } else if ("-1".equals(detail.getMainstatus()) && detail.getMainmills() > 0) {
                            currentStep = TYPE_DOWNLOAD;
                        }
                    }

                    try {
                        // Prices arrive in cents, so "150" becomes 1.5 and shows "+1.5元". A
                        // non-numeric price throws here and skips filling the second and third
                        // rows, which share this try block.
                        mainPrice.setText("+" + (Double.parseDouble(detail.getPrice()) / 100) + "元");
                        if (false == hideSubSection) {
                            subTitle.setText(detail.getSubtips());
                            // Integer cents are widened before dividing, so 250 gives 2.5 rather
                            // than 2.
                            double subFloat = (double) detail.getSubmoney() / 100;
                            subPrice.setText("+" + subFloat + "元");
                            if ("0".equals(detail.getSubstatus())) {
                                subStatus.setText("已领取");
                            }
                        }
                        if (false == hideThirdSection) {
                            thirdTitle.setText(detail.getThirdtips());
                            double thirdFloat = (double) detail.getThirdmoney() / 100;
                            thirdPrice.setText("+" + thirdFloat + "元");
                            if ("0".equals(detail.getThirdstatus())) {
                                thirdStatus.setText("已领取");
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // May advance `currentStep` from the statuses, so it must run before the
                    // submit-image check just below.
                    updateStatusViews();

                    // Photo submission only belongs to the first step, so its button is hidden
                    // once any later step or completion is current.
                    if (currentStep != TYPE_DOWNLOAD) {
                        submitImageButton.setVisibility(View.GONE);
                    }

                    if (detail.getNoteimg() != null && detail.getNoteimg().size() > 0) {
                        noteImageLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < detail.getNoteimg().size(); i++) {
                            // Extra server images beyond the two views are ignored.
                            if (i < 2) {//目前最多放两张 所以这里需要进行判断
                                ImageLoader.getInstance().displayImage(detail.getNoteimg().get(i), noteImageViews.get(i));
                            }
                        }
                    } else {
                        noteImageLayout.setVisibility(View.GONE);
                    }

                    // A literal "null" string from the server is treated like an empty note.
                    if (TextUtils.isEmpty(detail.getNotetext()) || "null".equals(detail.getNotetext())) {
                        noteTextLayout.setVisibility(View.GONE);
                    } else {
                        noteTextLayout.setVisibility(View.VISIBLE);
                        noteText.setText(RichTextUtils.parseRichText(context, detail.getNotetext()));
                    }

                    refreshActionButtons();
                }
                LoadingDialogHelper.dismissLoading();
            }

            @Override
            public void onError(TaskDetailBean data) {
                LoadingDialogHelper.dismissLoading();
            }

            @Override
            public void onFail(TaskDetailBean data) {
                LoadingDialogHelper.dismissLoading();
            }
        });
    }

    /**
     * Runs on the worker thread from `startDownloadThread`. It streams the APK to external
     * storage, posting message 0 once, message 1 per chunk and message 2 at the end. A file
     * already on disk with the expected size is reported and installed without downloading again.
     */
    public void downloadApk(String apkUrl) throws IOException {
        // Takes the text after the last slash, so ".../files/game.apk" gives "game.apk". A URL
        // ending in "/" gives an empty name, and "task.apk" is used instead.
        apkFileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(apkFileName)) {
            apkFileName = "task.apk";
        }
        URL url = new URL(apkUrl);
        URLConnection urlConnection = url.openConnection();
        urlConnection.connect();
        InputStream is = urlConnection.getInputStream();
        // Content length is -1 when the server does not send it; zero or unknown sizes stop the
        // download with a runtime exception, since the progress math divides by this size.
        totalSize = urlConnection.getContentLength();
        if (totalSize <= 0) {
            throw new RuntimeException("无法获知文件大小 ");
        }
        if (is == null) {
            throw new RuntimeException("stream is null");
        }
        apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/XinPlusDownload";
        File folderPath = new File(apkPath);
        if (!folderPath.exists()) {
            folderPath.mkdirs();
        }
        // `apkPath` is first the folder and then extended with the file name; `handler` case 2
        // reads this final value.
        apkPath = apkPath + "/" + apkFileName;
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            apkFile.createNewFile();
        } else {
            // The bytes available from a fresh stream serve as the existing file's size. A match
            // is treated as a finished earlier download: it is reported with code 5 and installed
            // straight away.
            long tmpSize = new FileInputStream(apkFile).available();
            if (tmpSize == totalSize) {
                handler.sendEmptyMessage(5);
                installApk(apkPath);
                return;
            } else {
                // A size mismatch means a partial or different file, so it is replaced with an
                // empty one before writing.
                apkFile.delete();
                apkFile.createNewFile();
            }
        }
        FileOutputStream fos = new FileOutputStream(apkPath);
        byte[] buf = new byte[1024];
        int len = 0;
        downloadedSize = 0;
        // Message 0 sets the bar maximum before any message 1 can advance it.
        sendHandlerMessage(0);
        while ((len = is.read(buf)) != -1) {
            fos.write(buf, 0, len);
            downloadedSize += len;
            sendHandlerMessage(1);
            // Cleared by `onDestroy`; breaking here stops reading mid-file.
            if (isDownloading) {

            } else {
                break;
            }
        }

        if (isDownloading) {
            sendHandlerMessage(2);
        } else {
            // A cancelled download leaves a partial APK, which is deleted so the size check above
            // cannot mistake it later.
            if (apkFile.exists() && apkFile.isFile()) {
                apkFile.delete();
            }
        }

        try {
            is.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Main-thread handler for download events: 0 start, 1 progress, 2 finished, 5 report the
     * download to the server, -1 error. It also retries the report every second on failure.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 正在下载
                case 0:
                    // Sizes are scaled to thousands of bytes to fit the int progress range. There
                    // is no break, so case 0 falls through to case 1 and shows 0% at once.
                    progressBar.setMax((int) (totalSize / 1000));
                case 1:
                    progressBar.setProgress((int) (downloadedSize / 1000));
                    // Example: 2,500,000 of 5,000,000 bytes gives 2500 * 100 / 5000 = 50, shown as
                    // "50%".
                    int percent = (int) (downloadedSize / 1000 * 100 / (totalSize / 1000));
                    progressText.setText(percent + "%");
                    break;
                // 下载完成
                case 2:
                    // Clears queued progress and retry messages so none run after completion, then
                    // reports the download before starting the installer.
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessage(5);
                    CommonToast.showInfoLong("下载已完成,安装成功后返回领奖");
                    installApk(apkPath);
                    break;
                // 上报下载,失败时一秒后重试
                case 5:
                    if (detail != null) {
                        // Tells the server the task's package was downloaded. Success saves any
                        // new token and sets `isdownload` to 1, which `refreshActionButtons` needs
                        // before it shows the open button for install tasks.
                        ServerApi.doTaskByPkg(detail.getGid(), detail.getPkgname(), new ResultListener<ExchangeResult>() {
                            @Override
                            public void onSuccess(ExchangeResult data) {
                                if (!TextUtils.isEmpty(data.getToken())) {
                                    AppPrefs.getInstance().setToken(data.getToken());
                                }
                                detail.setIsdownload(1);
                            }

                            @Override
                            public void onError(ExchangeResult data) {
                                // Server errors retry after one second while the screen lives,
                                // except error code 10000, which stops retrying and shows the
                                // server's message.
                                if (!destroyed && data.getErrorCode() != 10000) {
                                    handler.removeCallbacksAndMessages(null);
                                    handler.sendEmptyMessageDelayed(5, 1000);
                                } else {
                                    handler.removeCallbacksAndMessages(null);
                                    CommonToast.showInfoLong(data.getErrorMsg());
                                }
                            }

                            @Override
                            public void onFail(ExchangeResult data) {
                                // A failed request keeps retrying each second until `onDestroy`
                                // sets `destroyed`.
                                if (!destroyed) {
                                    handler.removeCallbacksAndMessages(null);
                                    handler.sendEmptyMessageDelayed(5, 1000);
                                }
                            }
                        });
                    }
                    break;
                // 下载失败
                case -1:
                    // The error text travels in the message bundle under "error". The install
                    // button is restored so the user can try again.
                    String error = msg.getData().getString("error");
                    CommonToast.showInfo(error);
                    installButton.setEnabled(true);
                    installButton.setVisibility(View.VISIBLE);
                    downloadLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    private String apkPath;

    /**
     * A new message per call; only the what code is used, since the sizes are read from fields.
     */
    private void sendHandlerMessage(int statusCode) {
        Message msg = new Message();
        msg.what = statusCode;
        handler.sendMessage(msg);
    }

    /**
     * Packs the text into the message bundle under the "error" key read by case -1.
     */
    private void sendDownloadError(String error) {
        Message msg = handler.obtainMessage(-1);
        Bundle data = new Bundle();
        data.putString("error", error);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Clears `isInstalling` so the next resume can refresh buttons, then opens the system
     * installer on a file URI with the APK MIME type. The new-task flag lets it start from any
     * context.
     */
    private void installApk(String path) {
        isInstalling = false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Unlocks rows from server statuses. With the second row shown and main status "0", step 2
     * becomes current; with it hidden, "0" means all done (-1). If the third row is shown and
     * second status is "0", the third row is unlocked and the step becomes 3, or -1 if third
     * status is also "0".
     */
    private void updateStatusViews() {
        if (false == hideSubSection) {
            if ("0".equals(detail.getMainstatus())) {
                unlockSubReward();
            }
        } else {
            if ("0".equals(detail.getMainstatus())) {
                currentStep = -1;
            }
        }

        if (false == hideThirdSection) {
            if ("0".equals(detail.getSubstatus())) {
                if ("0".equals(detail.getThirdstatus())) {
                    currentStep = -1;
                } else {
                    currentStep = TYPE_STEP;
                }
                thirdTitle.setTextColor(getResources().getColor(R.color.color_font_dark_gray));
                thirdPrice.setTextColor(getResources().getColor(R.color.color_font_dark_gray));
                thirdDivider.setBackgroundColor(getResources().getColor(R.color.view_wire_bg));
                thirdIcon.setImageResource(R.drawable.icon_cash_unlocked);
            }
        }

    }

    /**
     * Makes step 2 current and restyles the second row from locked to unlocked.
     */
    private void unlockSubReward() {
        currentStep = TYPE_SHARE;
        subTitle.setTextColor(getResources().getColor(R.color.color_font_dark_gray));
        subPrice.setTextColor(getResources().getColor(R.color.color_font_dark_gray));
        subDivider.setBackgroundColor(getResources().getColor(R.color.view_wire_bg));
        subIcon.setImageResource(R.drawable.icon_cash_unlocked);
    }
    /**
     * Makes step 3 current and restyles the third row from locked to unlocked.
     */
    private void unlockThirdReward() {
        currentStep = TYPE_STEP;
        thirdTitle.setTextColor(getResources().getColor(R.color.color_font_dark_gray));
        thirdPrice.setTextColor(getResources().getColor(R.color.color_font_dark_gray));
        thirdDivider.setBackgroundColor(getResources().getColor(R.color.view_wire_bg));
        thirdIcon.setImageResource(R.drawable.icon_cash_unlocked);
    }

    /**
     * Decides which reward rows exist. If any of the second row's tips, time, money or status is
     * missing or zero, both later rows are hidden. Otherwise the third row is hidden on its own
     * when any of its four fields is missing.
     */
    private void hideEmptyRows() {
        //如果副标题或者第二个step为空,则隐藏step二和三
        if (TextUtils.isEmpty(detail.getSubtips()) ||
                detail.getSubmills() == 0 ||
                detail.getSubmoney() == 0 ||
                TextUtils.isEmpty(detail.getSubstatus())) {
            subLayout.setVisibility(View.GONE);
            thirdLayout.setVisibility(View.GONE);
            subDivider.setVisibility(View.GONE);
            hideSubSection = true;
            hideThirdSection = true;
        } else {
            if (TextUtils.isEmpty(detail.getThirdtips()) ||
                    detail.getThirdmills() == 0 ||
                    detail.getThirdmoney() == 0 ||
                    TextUtils.isEmpty(detail.getThirdstatus())) {
                thirdLayout.setVisibility(View.GONE);
                thirdDivider.setVisibility(View.GONE);
                hideThirdSection = true;
            }
        }
    }

    /**
     * Back press with no task loaded uses the default handling. Otherwise it returns
     * `RESULT_CANCEL` with the launching intent when the main reward is claimed, finishes, and
     * plays the slide-out animation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (detail == null) {
                return super.onKeyDown(keyCode, event);
            }
            if ("0".equals(detail.getMainstatus())) {
                setResult(RESULT_CANCEL, getIntent());
            }
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                if (detail != null && "0".equals(detail.getMainstatus())) {
                    setResult(RESULT_CANCEL, getIntent());
                }
                finish();
                break;
            //下载安装
            case R.id.btn_install_app:
                MobclickAgent.onEvent(context, "task_det_start");//统计
                TCAgent.onEvent(context, "task_det_start");//统计
                if (detail != null) {
                    // Both a download URL and a package name are required, since the package is
                    // later checked for installation and reported to the server.
                    if (!TextUtils.isEmpty(detail.getFileurl()) && !TextUtils.isEmpty(detail.getPkgname())) {
                        // Keeps `onResume`, triggered by the permission dialog, from resetting the
                        // buttons before the download view appears.
                        isInstalling = true;//下载按钮点击之后，返回时不刷新按钮
                        //下载之前,先检查权限
                        PermissionRequest.with(this)
                                .setRequestCode(3)
                                .setPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                                .request();
                    } else {
                        CommonToast.showInfoLong("应用路径错误！");
                    }
                }
                break;
            //启动任务
            case R.id.btn_open_app:
                if (detail != null) {
                    openApp(detail.getPkgname());
                }
                break;
            //提交图片
            case R.id.btn_submit_img:
                // Request code 1 makes `onActivityResult` reload the task after a successful
                // submission.
                Intent intent = new Intent(context, TaskPictureActivity.class);
                intent.putExtra("data", detail);
                startActivityForResult(intent, 1);
                break;
        }

    }

    /**
     * Swaps the install button for the progress area and disables the button so a second download
     * cannot start.
     */
    private void hideInstallButton() {
        //下载过程中,不允许点击安装按钮
        installButton.setEnabled(false);
        installButton.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.VISIBLE);
    }

    private void startDownloadThread(final String apkUrl) {
        // Runs `downloadApk` off the main thread; protocol and I/O failures both become a
        // "download failed" message for the handler.
        CommonToast.showInfoLong("开始下载");
        new Thread() {
            @Override
            public void run() {
                try {
                    downloadApk(apkUrl);
                } catch (ClientProtocolException e1) {
                    e1.printStackTrace();
                    sendDownloadError("下载失败");
                } catch (IOException e1) {
                    e1.printStackTrace();
                    sendDownloadError("下载失败");
                }
            }
        }.start();
    }

    /**
     * 有存储权限,开始下载APK
     */
    @OnPermissionGranted(requestCode = 3)
    private void canDownloadApk() {
        // Called through the permission helper after request code 3 is granted; the button swap
        // comes first so the progress views are visible before messages arrive.
        hideInstallButton();
        //有权限,开始下载
        startDownloadThread(detail.getFileurl());
    }

    /**
     * 无存储权限,无法下载APK
     */
    @OnPermissionDenied(requestCode = 3)
    private void canNotDownloadApk() {
        // Called for a denied request code 3; the install button stays as it was.
        CommonToast.showInfoLong("请允许存储权限，否则将无法正常进行任务！");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Only request code 3 is forwarded, so the helper can call the methods annotated with that
        // code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3:
                // 转递权限请求结果
                PermissionRequest.dispatchResult(this, 3, permissions);
                break;
            default:
                break;
        }
    }

    /**
     * Only download-complete broadcasts from the system download manager reach `downloadReceiver`
     * through this filter.
     */
    IntentFilter downloadFilter
            = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

    @Override
    protected void onResume() {
        // Skips the timeout check once after returning from usage-access settings. The buttons are
        // refreshed before `isInstalling` is cleared, so the resume right after tapping install
        // keeps the download view.
        super.onResume();
        if (false == isReloadFromSettings) {
            //在此处判断是否有超过打开时间
            checkOpenTimeout();
        }
        refreshActionButtons();
        isReloadFromSettings = false;
        isInstalling = false;
    }

    /**
     * A "packageName" or nonzero "openTime" still present in `serviceIntent` means a timed visit
     * was started and not confirmed. For task types 1 and 5 this shows the not-enough-time message
     * and stops the timing service.
     */
    private void checkOpenTimeout() {
        if (serviceIntent != null) {
            String packageName = serviceIntent.getStringExtra("packageName");
            int openTime = serviceIntent.getIntExtra("openTime", 0);
            if ((!(TextUtils.isEmpty(packageName) && openTime == 0))
                    && (detail.getTasktype() == 1 || detail.getTasktype() == 5)) {
                CommonToast.showInfoLong("未达到时间要求，请重新体验！");
                stopService(serviceIntent);
            }
        }
    }

    /**
     * 跳转任务页面
     */
    public void openTaskWeb(int type) {
        // Opens the web task with the task URL, type, current step, bean and main time; request
        // code 2 later shows the completion notification and reloads.
        final Intent intent = new Intent(context, TaskWebActivity.class);
        intent.putExtra("url", detail.getFileurl());
        intent.putExtra("title", "");
        intent.putExtra("taskType", "" + type);
        intent.putExtra("taskIndex", "" + currentStep);
        intent.putExtra("data", detail);
        intent.putExtra("time", "" + detail.getMainmills());
        // The web task needs an invite code: a cached one is used at once, otherwise it is
        // fetched, cached and added before launching. On fetch errors nothing is opened.
        if (!TextUtils.isEmpty(AppPrefs.getInstance().getInviteCode())) {
            intent.putExtra("invitecode", AppPrefs.getInstance().getInviteCode());
            startActivityForResult(intent, 2);
            ((TaskListDetailActivity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            ServerApi.getInvite(AppPrefs.getInstance().getUserId(), new ResultListener<Integral>() {
                @Override
                public void onSuccess(Integral data) {
                    AppPrefs.getInstance().setInviteCode(data.getInvite());
                    intent.putExtra("invitecode", data.getInvite());
                    startActivityForResult(intent, 2);
                    ((TaskListDetailActivity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }

                @Override
                public void onError(Integral data) {
                    CommonToast.showInfoLong(data.getErrorMsg());
                }

                @Override
                public void onFail(Integral data) {
                    CommonToast.showInfoLong(data.getErrorMsg());
                }
            });
        }
    }

    /**
     * 根据各任务状态刷新按钮状态
     */
    public void refreshActionButtons() {
        // Skipped while a download is starting or with no task. Types 0 and 1 are install tasks, 5
        // opens a URL, and 2 to 4 are repeated web tasks that always show the open button.
        if (!isInstalling && detail != null) {
            //如果是单次安装类任务
            if (detail.getTasktype() == 0 || detail.getTasktype() == 1) {
                // `&&` binds tighter than `||`: the open button shows when the task has neither
                // package nor URL, or when the package is installed and the download was reported.
                if ((TextUtils.isEmpty(detail.getPkgname()) && TextUtils.isEmpty(detail.getFileurl())) ||
                        OverlayWindow.isPackageInstalled(context, detail.getPkgname()) && detail.getIsdownload() == 1) {
                    installButton.setVisibility(View.GONE);
                    downloadLayout.setVisibility(View.GONE);
                    openButton.setVisibility(View.VISIBLE);
                    if (detail.getTasktype() == 0) {
                        //如果是晒图任务
                        intervalDivider.setVisibility(View.VISIBLE);
                        submitImageButton.setVisibility(View.VISIBLE);
                    }
                    // Without a download URL, the whole button area is hidden, even the open
                    // button just shown.
                    if (TextUtils.isEmpty(detail.getFileurl())) {
                        //如果没有下载地址,不显示按钮
                        intervalDivider.setVisibility(View.GONE);
                        buttonLayout.setVisibility(View.GONE);
                    }

                } else {
                    // Otherwise the install button is restored with its default label, replacing
                    // any server label set in `loadTaskDetail`.
                    installButton.setEnabled(true);
                    installButton.setVisibility(View.VISIBLE);
                    downloadLayout.setVisibility(View.GONE);
                    installButton.setText(getResources().getText(R.string.str_title_task_install));
                }
            } else if (detail.getTasktype() == 5) {
                //打开网址
                installButton.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.GONE);
                openButton.setVisibility(View.VISIBLE);
            } else {
                //多次多种类型任务
                if (detail.getTasktype() == 2 || detail.getTasktype() == 3 || detail.getTasktype() == 4) {
                    //多次任务操作时,需要正确显示按钮状态
                    installButton.setVisibility(View.GONE);
                    downloadLayout.setVisibility(View.GONE);
                    openButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing `isDownloading` ends the download loop and `destroyed` ends report retries. The
        // handler queue is emptied, the timing service stopped, and both receivers registered in
        // `onCreate` unregistered.
        isDownloading = false;
        handler.removeCallbacksAndMessages(null);
        destroyed = true;
        stopService(serviceIntent);
        unregisterReceiver(appOpenReceiver);
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    private void openApp(String packageName) {
        try {
            // The launch intent is looked up first because every step branch may start it. Any
            // exception thrown in this method ends in the not-installed message.
            final Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            serviceIntent.removeExtra("packageName");
            if (detail != null && !TextUtils.isEmpty(detail.getPkgname())) {
                taskPackageName = detail.getPkgname();
            }
            // The package to be timed is put into `serviceIntent` again on every open, replacing
            // the previous value.
            serviceIntent.putExtra("packageName", taskPackageName);

            switch (currentStep) {
                // First step by task type: 0 just launches the app without timing; 1 launches with
                // the main timer; 2 to 4 open the web task with a matching type; 5 opens the task
                // URL with the main timer.
                case TYPE_DOWNLOAD:
                    if (detail.getTasktype() == 0 && !TextUtils.isEmpty(detail.getPkgname())) {
                        //晒图任务
                        startActivity(intent);
                    } else if (detail.getTasktype() == 1 && !TextUtils.isEmpty(detail.getPkgname())) {
                        checkUsagePermissionAndOpen(intent, detail.getMainmills());
                    } else if (detail.getTasktype() == 2) {
                        CommonToast.showInfoLong("浏览" + detail.getMainmills() + "秒，即可获得奖励！");
                        openTaskWeb(TYPE_DOWNLOAD);
                    } else if (detail.getTasktype() == 3) {
                        CommonToast.showInfoLong("分享成功，即可获得奖励！");
                        openTaskWeb(TYPE_SHARE);
                    } else if (detail.getTasktype() == 4) {
                        CommonToast.showInfoLong("按步骤完成，即可获得奖励！");
                        openTaskWeb(TYPE_STEP);
                    } else if (detail.getTasktype() == 5) {
                        openTaskUrl();
                    }
                    break;
                case TYPE_SHARE:
                    final int subMills = detail.getSubmills();
                    // Asks the server whether step 2 may start. If yes, it opens with the second
                    // row's timer. A server error shows "not time yet" and launches the app
                    // without timing; a failed request does nothing.
                    ServerApi.canDoTask(detail.getGid(), currentStep, new ResultListener<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult data) {
                            checkUsagePermissionAndOpen(intent, detail.getSubmills());
                        }

                        @Override
                        public void onError(BaseResult data) {
                            CommonToast.showInfoLong("未到任务时间！");
                            startActivity(intent);
                        }

                        @Override
                        public void onFail(BaseResult data) {
                        }
                    });

                    break;
                case TYPE_STEP:
                    final int thirdMills = detail.getThirdmills();
                    // Same check for step 3, using the third row's timer on success.
                    ServerApi.canDoTask(detail.getGid(), currentStep, new ResultListener<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult data) {
                            checkUsagePermissionAndOpen(intent, detail.getThirdmills());
                        }

                        @Override
                        public void onError(BaseResult data) {
                            CommonToast.showInfoLong("未到任务时间！");
                            startActivity(intent);
                        }

                        @Override
                        public void onFail(BaseResult data) {
                        }
                    });

                    break;
                case -1:
                    // All steps done: repeated web tasks reopen the web page with type 0; other
                    // types only report completion.
                    if (detail.getTasktype() == 2 || detail.getTasktype() == 3 || detail.getTasktype() == 4) {
                        CommonToast.showInfoLong("任务已完成");
                        openTaskWeb(0);
                    } else {
                        CommonToast.showInfoLong("任务全部完成");
                    }
                    break;
            }

        } catch (Exception e) {
            CommonToast.showInfoLong("您还未安装此应用！");
            e.printStackTrace();
        }
    }

    private void openTaskUrl() {
        // Opens the task URL in a view intent, timed with the main duration; the task's own
        // package name is recorded for the timing service.
        final String taskApkUrl = detail.getFileurl();
        if (!TextUtils.isEmpty(taskApkUrl)) {
            serviceIntent.putExtra("packageName", detail.getPkgname());
            Intent openTaskUrl = new Intent();
            openTaskUrl.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(taskApkUrl);
            openTaskUrl.setData(uri);
            checkUsagePermissionAndOpen(openTaskUrl, detail.getMainmills());
        }
    }

    private void checkUsagePermissionAndOpen(Intent intent, int timeSeconds) {
        // Above Lollipop the timer needs usage access. Without it the user is sent to usage-access
        // settings with request code 3, and `isReloadFromSettings` stops the coming resume from
        // treating the visit as cut short.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            boolean isHavePerission = hasUsageAccess();
            Log.e("xinplusLog", "openTaskSubmitCheck Success subMills = " + timeSeconds + " && isHavePerission" + isHavePerission);
            if (isHavePerission) {
                CommonToast.showInfoLong("目前已获取权限！");
                startTimedOpen(intent, timeSeconds);
            } else {
                CommonToast.showInfoLong("请前往设置，授权应用在有权查看使用情况，否则无法正常使用任务功能");
                isReloadFromSettings = true;
                startActivityForResult(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS), 3);
            }
        } else {
            //直接开始任务，开启计时
            startTimedOpen(intent, timeSeconds);

        }

    }

    private void startTimedOpen(Intent intent, int timeSeconds) {
        // Launches the target first, then starts the timing service with the seconds stored in
        // `serviceIntent`. Completion is handled when `AppOpenReceiver` later gets a "true"
        // status.
        CommonToast.showInfoLong("开始体验，" + timeSeconds + "秒后发放奖金！");
        startActivity(intent);
        serviceIntent.putExtra("openTime", timeSeconds);
        startService(serviceIntent);
    }

    private boolean hasUsageAccess() {
        // Devices before KitKat count as granted. Otherwise only `MODE_ALLOWED` for the
        // usage-stats app-op on this app's uid counts, so `MODE_DEFAULT` reads as not granted.
        boolean granted = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = AppOpsManager.MODE_ALLOWED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getPackageName());
        }
        granted = mode == AppOpsManager.MODE_ALLOWED;
        return granted;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled: 1 reloads after photo submission, 2 notifies and reloads
        // after a web task, and 3 rechecks usage access after the settings screen.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                //晒图提交成功后刷新任务数据
                case 1:
                    loadTaskDetail();
                    break;
                //WEB任务完成后刷新
                case 2:
                    try {
                        // The notification is skipped when no task is loaded, but the reload still
                        // runs.
                        if (detail != null)
                            showTaskNotification(detail.getTitle());
                    } catch (NullPointerException ex) {

                    }
                    loadTaskDetail();
                    break;
                //回到页面,检查权限状态
                case 3:
                    // Same app-op check as `hasUsageAccess`, used here only to prompt again when
                    // access is still missing.
                    AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                    int mode = AppOpsManager.MODE_ALLOWED;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                                android.os.Process.myUid(), getPackageName());
                    }
                    boolean granted = mode == AppOpsManager.MODE_ALLOWED;
                    if (!granted) {
                        CommonToast.showInfo("请开启该权限");
                    }
                    break;
            }
        }
    }

    /**
     * 显示任务完成通知
     */
    public void showTaskNotification(String taskTitle) {
        // Builds the same completion notification through the platform builder on API 11 to 15 and
        // the support builder otherwise. Tapping it opens the welfare record screen.
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent resultIntent = new Intent(context, WelfareRecordActivity.class);
        resultIntent.setFlags(8);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Notification notification = new Notification.Builder(this)
                    .setContentTitle("任务完成")
                    .setContentText("任务“" + taskTitle + "”已完成")
                    .setContentIntent(
                            buildActivityPendingIntent(resultIntent, Notification.FLAG_AUTO_CANCEL))
                    .setTicker("任务完成提醒")
                            //震动需要vibrate权限
                    .setVibrate(new long[]{0, 300, 500, 700})
                    .setLights(0xff0000ff, 300, 0)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_launcher).getNotification();
            nm.notify(notificationId, notification);
        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    this)
                    .setContentTitle("任务完成")
                    .setContentText("任务“" + taskTitle + "”已完成")
                    .setContentIntent(
                            buildActivityPendingIntent(resultIntent, Notification.FLAG_AUTO_CANCEL))
                    .setTicker("任务完成提醒")
                            //震动需要vibrate权限
                    .setVibrate(new long[]{0, 300, 500, 700})
                    .setLights(0xff0000ff, 300, 0)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_launcher);
            nm.notify(notificationId, mBuilder.build());
        }
    }

    /**
     * One fixed id, so each completion notification replaces the previous one instead of stacking.
     */
    private int notificationId = 23;

    /**
     * Request code 1 is fixed, so pending intents built here for the same target share one slot.
     */
    public PendingIntent buildActivityPendingIntent(Intent intent,
                                                    int flags) {
        return PendingIntent.getActivity(TaskListDetailActivity.this, 1, intent, flags);
    }

    /**
     * Handles system download-manager broadcasts. A completed download is looked up by id,
     * reported through the given handler (code 5) and handed to the installer. A clicked download
     * notification removes those downloads.
     */
    public class DownloadReceiver extends BroadcastReceiver {

        private Handler handler;

        public DownloadReceiver(Handler h) {
            handler = h;
        }

        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // A missing id extra gives 0, which the query then filters by.
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                DownloadManager.Query mQuery = new DownloadManager.Query();
                mQuery.setFilterById(downId);
                Cursor mCursor = dm.query(mQuery);
                if (mCursor.moveToFirst()) {
                    String savePath = "";
                    // Below API 24 the local file name column gives the saved path; on newer
                    // versions the path is left empty.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        savePath = mCursor.getString(mCursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    } else {
                        savePath = "";
                    }
                    if (savePath != null) {
                        // Pending handler messages are cleared before reporting, matching the
                        // in-app completion path in `handler` case 2.
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessage(5);
                        CommonToast.showInfoLong("下载已完成,安装成功后返回领奖");
                        Intent downIntent = new Intent(Intent.ACTION_VIEW);
                        downIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        downIntent.setDataAndType(Uri.parse("file://" + savePath), "application/vnd.android.package-archive");
                        context.startActivity(downIntent);
                    }

                }
            } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
                long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
                dm.remove(ids);
                CommonToast.showInfoLong("已经取消下载");
            }
        }

    }

    /**
     * Receives the open-status broadcast. "true" means the timed visit succeeded: the service is
     * stopped and its extras cleared so `checkOpenTimeout` no longer fires, and `currentStep` is
     * submitted. Any other status runs the timeout check.
     */
    public class AppOpenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String str = intent.getStringExtra("status");
            if ("true".equals(str)) {
                stopService(serviceIntent);
                serviceIntent.removeExtra("packageName");
                serviceIntent.removeExtra("openTime");
                submitting = true;
                LoadingDialogHelper.showLoading(TaskListDetailActivity.this.context, "正在提交任务，请稍候", false, null);
                // Submits the current step for `taskId`; results only apply while a task is
                // loaded, and error messages come from the server.
                ServerApi.doTaskById(taskId, currentStep, new ResultListener<ExchangeResult>() {
                    @Override
                    public void onSuccess(ExchangeResult data) {
                        if (detail != null) {
                            if (!TextUtils.isEmpty(data.getToken())) {
                                AppPrefs.getInstance().setToken(data.getToken());
                            }
                            showTaskNotification(detail.getTitle());//发送提示消息

                            CommonToast.showInfoLong("恭喜你，任务已完成！");
                            // Advancing the step: 1 becomes 2 and marks the main reward claimed,
                            // unlocking row two or finishing (-1) if it is hidden. 2 becomes 3 and
                            // marks row two claimed, unlocking row three or finishing. 3 becomes 4
                            // and marks row three claimed before setting -1. A starting value of
                            // -1 becomes 0, which matches no branch.
                            currentStep += 1;
                            if (currentStep == TYPE_SHARE) {
                                //第一步完成 显示第二步的LAYOUT
                                detail.setMainstatus("0");
                                if (false == hideSubSection) {
                                    // Photo submission belongs to the first step only, so its
                                    // button goes away once step 2 unlocks.
                                    submitImageButton.setVisibility(View.GONE);
                                    unlockSubReward();
                                } else {
                                    currentStep = -1;
                                }
                            } else if (currentStep == TYPE_STEP) {
                                //第二步 完成,显示第三步的LAYOUT
                                if (false == hideThirdSection) {
                                    subStatus.setText("已领取");
                                    unlockThirdReward();
                                } else {
                                    currentStep = -1;
                                }
                            } else if (currentStep == 4) {
                                //第3步 完成 所有任务已完成
                                currentStep = -1;
                                thirdStatus.setText("已领取");
                            }
                            LoadingDialogHelper.dismissLoading();
                        }
                    }

                    @Override
                    public void onError(ExchangeResult data) {
                        CommonToast.showInfoLong(data.getErrorMsg());
                        LoadingDialogHelper.dismissLoading();
                    }

                    @Override
                    public void onFail(ExchangeResult data) {
                        LoadingDialogHelper.dismissLoading();
                    }
                });
            } else {
                checkOpenTimeout();
            }
        }
    }
}
