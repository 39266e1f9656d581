/*
 * Shows an album of tasks for one money type fetched from the server, tracks how many are
 * finished, and lets the user open a red pocket once they are all done. onCreate resolves the
 * money type id, builds the popup and the views, then loadTaskList fills the list and calls
 * updateProgress, which enables the open button once progress reaches 100%. That button runs
 * showOnceSign, which fetches the money type's detail and shows the popup; the popup's open button
 * runs openRedPocket, which claims the money and switches the popup to its reward layout. Rows of
 * category "21" open a detail screen, and its result code 9 marks that row finished through
 * onActivityResult. Fields such as taskList, onceData and onceDetailData are shared across these
 * asynchronous callbacks, so each popup step relies on the step before it having succeeded.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.adapter.TaskAlbumAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.MoneyTypeData;
import com.dradedex.app.model.TaskListItem;
import com.dradedex.app.utils.RichTextUtils;
import com.dradedex.app.view.RichTextView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

import java.util.LinkedList;

/**
 * Acts as click listener for the return and open-album buttons and for the popup's close and open
 * controls; the popup views are inflated once in initPopup and reused each time it is shown.
 */
public class TaskAlbumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Launching intent, read in onCreate for the moneyTypeId and isNovice extras.
     */
    private Intent              intent;
    /**
     * Resolved in onCreate from the intent, then the saved preference, then a fixed default;
     * loadTaskList sends it to the server.
     */
    private String              moneyTypeId;
    /**
     * Server description with every brace removed, e.g. "a{b}c" becomes "abc".
     */
    private String              moneyTypeDesc;
    private Context             context;
    private Resources           resources;
    private LayoutInflater      inflater;

    private PopupWindow         popupWindow;
    private RelativeLayout      onceTaskLayout;
    private RelativeLayout      otherLinkLayout;
    private LinearLayout        signMoneyLayout;
    private LinearLayout        inviteLayout;
    private TextView            onceInfoText;
    private RichTextView        onceDescText;
    private ImageView           closeImage;
    private ImageView           signIconImage;
    private Button              onceOpenButton;
    /**
     * Album data handed to showOnceSign; its id and category drive both the detail fetch and the
     * redemption request in openRedPocket.
     */
    private MoneyTypeData       onceData;
    /**
     * Detail returned by getMoneyTypeById; it supplies the banner after redemption and the goods
     * id used by the delayed jump in messageHandler.
     */
    private MoneyTypeData       onceDetailData;

    private TextView            taskStatusText;
    private TextView            onceTaskText;

    private TextView            signMoneyText;
    private ImageView           bannerImage;
    private Button              doTaskButton;

    private RelativeLayout      topLayout;
    private TextView            titleText;
    private TextView            notifyText;
    private TextView            progressText;
    private ListView            albumList;
    private Button              openAlbumButton;
    /**
     * Set in onAlbumLoaded and passed to showOnceSign when the open-album button is tapped.
     */
    private MoneyTypeData       albumData;
    private Button              returnButton;
    private LinearLayout        bottomLayout;
    private LinearLayout        notifyLayout;
    /**
     * Same list instance the adapter wraps, so a status change made here shows after
     * notifyDataSetChanged without rebuilding the adapter.
     */
    private LinkedList<TaskListItem> taskList;
    private TaskAlbumAdapter    adapter;

    /**
     * From the intent extra, default false; it gates the footer description rows and the automatic
     * jump to the exchange page after redemption.
     */
    private boolean             isNovice;
    /**
     * Cleared in onDestroy so a detail reply that arrives after the activity is gone does not show
     * the popup.
     */
    private boolean             canShowPopup = true;

    /**
     * Used for the banner image: a missing URI shows ic_empty, images are cached on disk, EXIF
     * orientation is honoured, and ARGB_4444 takes two bytes per pixel instead of four.
     */
    static DisplayImageOptions                  displayOptions = new DisplayImageOptions.Builder()//
                .showImageForEmptyUri(R.drawable.ic_empty)//
                .cacheOnDisk(true)//
                .considerExifParams(true)//
                .bitmapConfig(Bitmap.Config.ARGB_4444)//
                .build();//

    public final int            startMode = 1;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView; requesting it after content
        // is added throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_taskalbum);

        context = this;
        resources = this.context.getResources();
        intent = this.getIntent();

        inflater = LayoutInflater.from(context);
        // initPopup uses the inflater and resources assigned just above, so these assignments must
        // come first.
        initPopup();

        this.moneyTypeId = this.intent.getStringExtra("moneyTypeId");
        // An empty or absent extra falls back to the stored id, and only when that is empty too to
        // the fixed one.
        if (TextUtils.isEmpty(this.moneyTypeId)) {
            if (TextUtils.isEmpty(AppPrefs.getInstance().getMoneyTypeId()) == false) {
                this.moneyTypeId = AppPrefs.getInstance().getMoneyTypeId();
            }
            else {
                this.moneyTypeId = "69";
            }

        }

        this.isNovice = this.intent.getBooleanExtra("isNovice", false);
        // initViews must run before loadTaskList, because the load callback writes to these views
        // and to the footer.
        initViews();

        this.loadTaskList();
        // Shows the in-app card message registered under the "taskalbum" key; the close callback
        // does nothing.
        this.showCardMessage4();
    }

    private void initViews() {
        this.titleText = (TextView) this.findViewById(R.id.title_name);
        this.notifyText = (TextView) this.findViewById(R.id.tv_notify);
        this.progressText = (TextView) this.findViewById(R.id.tv_progress);
        this.albumList = (ListView) this.findViewById(R.id.lv_album);
        this.bottomLayout = (LinearLayout) this.findViewById(R.id.ll_bottom);
        this.notifyLayout = (LinearLayout) this.findViewById(R.id.ll_notify);
        this.openAlbumButton = (Button) this.findViewById(R.id.btn_album_open);
        this.returnButton = (Button) this.findViewById(R.id.btn_return);
        this.topLayout = (RelativeLayout) this.findViewById(R.id.layout_top_include);
        this.returnButton.setOnClickListener(this);
        this.openAlbumButton.setOnClickListener(this);

        // Inflated without a parent and attached as a list footer only for novices whose data has
        // at least three descriptions.
        this.bottomView = this.inflater.inflate(R.layout.activity_taskalbum_bottom, null);

        this.descText1 = (TextView) this.bottomView.findViewById(R.id.tv_desc_1);
        this.descText2 = (TextView) this.bottomView.findViewById(R.id.tv_desc_2);
        this.descText3 = (TextView) this.bottomView.findViewById(R.id.tv_desc_3);
    };

    private TextView descText1;
    private TextView descText2;
    private TextView descText3;
    private View     bottomView;

    private void showCardMessage4() {
        InAppMessageManager mInAppMessageManager = InAppMessageManager.getInstance(this);
        mInAppMessageManager.showCardMessage(this, "taskalbum", new IUmengInAppMsgCloseCallback() {

            @Override
            public void onColse() {
            }
        });
    }

    /**
     * Back key presses finish the screen with a slide-right transition and return true to consume
     * the event; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            this.finish();
            // The transition override must follow finish so that it applies to this exit
            // animation.
            this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @SuppressLint("NewApi")
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(final View view) {
        // The close and open cases come from views inside the popup: the close listener is set in
        // initPopup, the open listener only after the detail arrives in onSignLoaded.
        switch (view.getId()) {
            case R.id.btn_return: {
                this.finish();
                break;
            }

            case R.id.btn_album_open: {
                this.showOnceSign(this.albumData);
                break;
            }

            case R.id.iv_once_close: {
                this.hidePopup();
                break;
            }

            case R.id.btn_once_open: {
                this.openRedPocket();
                break;
            }
        }
    }

    /**
     * Shows a loading dialog, then asks the server for this money type's tasks with category 3;
     * error and fail both dismiss the dialog and toast the server message.
     */
    private void loadTaskList() {
        LoadingDialogHelper.showLoading(this.context, "正在获取数据，请稍候", true, null);

        ServerApi.getMoneyTypeByCategory(this.moneyTypeId, 3, new ResultListener<MoneyTypeData>() {

            @Override
            public void onError(final MoneyTypeData result) {
                this.onAlbumError(result);
            }

            private void onAlbumError(final MoneyTypeData result) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoLong(result.getErrorMsg());
            }

            @Override
            public void onFail(final MoneyTypeData result) {
                this.onAlbumFail(result);
            }

            private void onAlbumFail(final MoneyTypeData result) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoLong(result.getErrorMsg());
            }

            @Override
            public void onSuccess(final MoneyTypeData result) {
                this.onAlbumLoaded(result);
            }

            private void onAlbumLoaded(final MoneyTypeData result) {
                albumData = result;
                taskList = result.getTaskDetailList();
                // The adapter is rebuilt on each successful load and bound to the list fetched for
                // this money type.
                adapter = new TaskAlbumAdapter(context, taskList);
                albumList.setAdapter(adapter);
                albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                        // Guards taps on the footer: with 5 tasks the footer sits at position 5,
                        // which is not less than the size and is ignored.
                        if (position < taskList.size()) {
                            final TaskListItem taskListItem = taskList.get(position);
                            // Category "21" opens the task detail screen; category "11" opens the
                            // exchange screen; any other category does nothing on tap.
                            if ("21".equals(taskListItem.getCategory())) {
                                final Intent intent = new Intent(context, TaskListDetailActivity.class);
                                intent.putExtra("gid", taskListItem.getGid());
                                // Sent as text, the row position: tapping row 3 sends "3".
                                // onActivityResult parses it back and marks that index of
                                // taskList as finished.
                                intent.putExtra("albumIndex", "" + position);
                                // 0 代表完成
                                if ("0".equals(taskListItem.getMainstatus())) {
                                    // A finished task is opened without expecting a result, since
                                    // there is nothing left to mark.
                                    context.startActivity(intent);
                                }
                                else {
                                    // An unfinished task is opened for a result so that a result
                                    // code of 9 can mark its row finished in onActivityResult.
                                    final int requestCode = 0;
                                    startActivityForResult(intent, requestCode);
                                }

                            }
                            else {
                                if ("11".equals(taskListItem.getCategory())) {
                                    final Intent intent = new Intent(context, ExchangeDetailActivity.class);
                                    intent.putExtra("gid", taskListItem.getGid());
                                    intent.putExtra("dropgoodslimit", true);
                                    startActivity(intent);
                                }
                            }

                        }
                    }
                });

                // Recomputes the percentage from the newly loaded statuses and may enable the
                // open-album button.
                updateProgress();
                titleText.setText(result.getMoneytypename());
                moneyTypeDesc = result.getMoneytypedes().replaceAll("\\{", "");
                moneyTypeDesc = moneyTypeDesc.replaceAll("\\}", "");
                notifyText.setText(moneyTypeDesc);

                // The size check needs more than two entries because indices 0 to 2 are read; with
                // only two entries the footer is not added at all.
                if (isNovice && result.getDescription() != null && result.getDescription().size() > 2) {
                    descText1.setText(RichTextUtils.parseRichText(context, result.getDescription().get(0)));
                    descText2.setText(RichTextUtils.parseRichText(context, result.getDescription().get(1)));
                    descText3.setText(RichTextUtils.parseRichText(context, result.getDescription().get(2)));
                    albumList.addFooterView(bottomView);
                }

                // The dialog is dismissed last, after the list, title and footer are filled.
                LoadingDialogHelper.dismissLoading();
            }

        });
    }

    /**
     * Only result code 9 is handled and the request code is not checked; the returned albumIndex
     * text is turned back into a row index.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 9: {
                // Starts at 0, so a missing or non-numeric index (both make parseInt throw
                // NumberFormatException) marks the first row.
                Integer albumIndex = Integer.valueOf(0);
                try {
                    albumIndex = Integer.parseInt(data.getStringExtra("albumIndex"));
                }
                catch (final NumberFormatException e1) {
                }
                final String gid = data.getStringExtra("gid");
                try {
                    // An index outside the list is swallowed; the adapter is still refreshed and
                    // progress recounted below.
                    taskList.get(albumIndex.intValue()).setMainstatus("0");
                }
                catch (final IndexOutOfBoundsException e) {

                }
                adapter.notifyDataSetChanged();
                updateProgress();
            }
                break;
        }
    }

    /**
     * Counts rows whose main status is "0" and shows the share as a whole percentage; it never
     * disables the button and does nothing while taskList is null.
     */
    public void updateProgress() {
        int finished = 0;
        if (taskList != null) {
            for (final TaskListItem taskListItem : taskList) {
                if ("0".equals(taskListItem.getMainstatus())) {
                    finished += 1;
                }
            }
        }
        if (taskList != null && taskList.size() != 0) {
            // Integer division rounds down: 2 of 3 finished gives 200 / 3 = 66, so only a fully
            // finished list reaches exactly 100.
            final int progress = 100 * finished / (taskList.size());
            progressText.setText("已完成：" + progress + "%");
            if (progress == 100) {
                openAlbumButton.setEnabled(true);

            }
        }
        else {
            // An empty list counts as complete, showing 100% and enabling the button.
            if (taskList != null && taskList.size() == 0) {
                progressText.setText("已完成：100%");
                openAlbumButton.setEnabled(true);
            }

        }
    }

    private void initPopup() {
        final View popView = this.inflater.inflate(R.layout.welfare_once_sign_view, null);
        this.onceTaskLayout = (RelativeLayout) popView.findViewById(R.id.rl_once_task);
        this.otherLinkLayout = (RelativeLayout) popView.findViewById(R.id.rl_once_otherlink);
        this.signMoneyLayout = (LinearLayout) popView.findViewById(R.id.ll_once_sign_money);
        this.inviteLayout = (LinearLayout) popView.findViewById(R.id.ll_once_invite);
        this.closeImage = (ImageView) popView.findViewById(R.id.iv_once_close);
        this.signIconImage = (ImageView) popView.findViewById(R.id.iv_once_sign_icon);
        this.doTaskButton = (Button) popView.findViewById(R.id.btn_dotask);
        this.onceOpenButton = (Button) popView.findViewById(R.id.btn_once_open);
        this.onceDescText = (RichTextView) popView.findViewById(R.id.tv_once_desc);
        this.onceInfoText = (TextView) popView.findViewById(R.id.tv_once_info);

        this.onceTaskText = (TextView) popView.findViewById(R.id.tv_once_task);
        this.taskStatusText = (TextView) popView.findViewById(R.id.tv_task_status);

        this.signMoneyText = (TextView) popView.findViewById(R.id.tv_once_sign_money);
        this.bannerImage = (ImageView) popView.findViewById(R.id.iv_once_banner);

        // Full-screen and focusable (the last argument), with outside touches allowed and a
        // translucent color background drawable.
        this.popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(this.resources.getDrawable(R.color.light_transparent));
        this.closeImage.setOnClickListener(this);
    }

    /**
     * Resets the popup to its pre-redemption state, with money and task sections hidden and the
     * open button visible, before fetching the detail by id.
     */
    public void showOnceSign(final MoneyTypeData data) {
        LoadingDialogHelper.showLoading(this.context, "正在获取数据，请稍候", true, null);

        this.onceData = data;
        this.signMoneyLayout.setVisibility(View.GONE);
        this.onceTaskLayout.setVisibility(View.GONE);
        this.onceOpenButton.setVisibility(View.VISIBLE);

        // Records an analytics event named task_must_show each time the sign popup is requested.
        TCAgent.onEvent(this.context, "task_must_show");

        ServerApi.getMoneyTypeById(this.onceData.getMoneytypeid(), new ResultListener<MoneyTypeData>() {

            @Override
            public void onError(final MoneyTypeData result) {
                this.onSignError(result);
            }

            private void onSignError(final MoneyTypeData result) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoLong(result.getErrorMsg());
            }

            @Override
            public void onFail(final MoneyTypeData result) {
                this.onSignFail(result);
            }

            private void onSignFail(final MoneyTypeData result) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoLong(result.getErrorMsg());
            }

            @Override
            public void onSuccess(final MoneyTypeData result) {
                this.onSignLoaded(result);
            }

            private void onSignLoaded(final MoneyTypeData result) {
                onceDetailData = result;
                // The open button gets its listener only here, so openRedPocket cannot be
                // triggered from the popup before a detail reply has arrived.
                onceOpenButton.setEnabled(true);
                onceOpenButton.setOnClickListener(TaskAlbumActivity.this);
                // Shows the popup below the top bar only if it is not already showing and the
                // activity has not been destroyed; name, description and icon come from onceData,
                // not from this reply.
                if (popupWindow != null && popupWindow.isShowing() == false && canShowPopup) {
                    popupWindow.showAsDropDown(topLayout, 0, 0);
                    onceInfoText.setText(onceData.getMoneytypename());
                    onceDescText.setText(onceData.getMoneytypedes());
                    ImageLoader.getInstance().displayImage(TaskAlbumActivity.this.onceData.getMoneytypeiconurl(), TaskAlbumActivity.this.signIconImage);
                }

                LoadingDialogHelper.dismissLoading();

            }

        });
    }

    /**
     * Dismisses only when showing, so a repeated close tap does nothing.
     */
    public void hidePopup() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    /**
     * Claims the money for onceData's id and category; the loading call passes false where the
     * other loads pass true.
     */
    public void openRedPocket() {
        LoadingDialogHelper.showLoading(this.context, "正在拆红包，请稍候", false, null);
        ServerApi.getMoneyByCategory(this.onceData.getMoneytypeid(), this.onceData.getMoneytypecategory(), new ResultListener<BaseResult>() {

            @Override
            public void onError(final BaseResult result) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoLong(result.getErrorMsg());
            }

            @Override
            public void onFail(final BaseResult result) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoLong(result.getErrorMsg());
            }

            @Override
            public void onSuccess(final BaseResult result) {
                onceOpenButton.setVisibility(View.GONE);
                signMoneyLayout.setVisibility(View.VISIBLE);
                doTaskButton.setVisibility(View.GONE);
                taskStatusText.setVisibility(View.GONE);
                onceTaskLayout.setVisibility(View.GONE);
                // The reply's message field is shown as the text of the claimed money.
                signMoneyText.setText(result.getErrorMsg());
                inviteLayout.setVisibility(View.VISIBLE);
                // Banner and click action come from onceDetailData, set by the detail reply in
                // onSignLoaded.
                ImageLoader.getInstance().displayImage(TaskAlbumActivity.this.onceDetailData.getBannerDetailData().getThumb(), bannerImage, TaskAlbumActivity.displayOptions);
                otherLinkLayout.setVisibility(View.VISIBLE);
                otherLinkLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_cash_red_pocket_yellow));
                RichTextUtils.bindActionClick(context, otherLinkLayout, onceDetailData.getBannerDetailData(), null);
                // The open-album button is disabled and relabeled after a successful claim.
                openAlbumButton.setEnabled(false);
                openAlbumButton.setText("已领取");
                if (isNovice) {
                    CommonToast.showInfo("正在跳转到兑换页面...");
                    // For novices, message 1 is posted with a 3000 ms delay, so the exchange page
                    // opens about three seconds after the toast.
                    messageHandler.sendEmptyMessageDelayed(1, 3000);
                }

                LoadingDialogHelper.dismissLoading();
            }
        });

    }

    /**
     * Created as a field initializer on the UI thread, so messages run on the main looper; only
     * message 1 is handled, opening the exchange page for the new-user goods id with
     * dropgoodslimit set.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    Intent intent = new Intent(context, ExchangeDetailActivity.class);
                    intent.putExtra("gid", onceDetailData.getNewusergoodsid());
                    intent.putExtra("dropgoodslimit", true);
                    context.startActivity(intent);
                }
                    break;
            }
        }

    };

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so that any later detail reply sees the flag and skips
        // showing the popup.
        this.canShowPopup = false;
        super.onDestroy();
    }
}
