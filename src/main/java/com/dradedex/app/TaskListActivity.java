/*
 * Shows two pull-to-refresh task lists, a regular list and an extra-reward list, as pages of a
 * ViewPager that the user switches by swiping or by tapping the two tab labels. onCreate parses
 * the category extra, builds the popup and pages, and starts a first regular-list load through
 * ServerApi. Each later selection of a page goes through onPageSelected, which wires that page's
 * list only once (guarded by taskLoaded or extraLoaded) and then schedules a reload on the shared
 * handler 500 ms later. The regular list keeps its rows in taskItems, which the first load
 * replaces and later pulls refill or extend, while each extra-list load replaces that list whole.
 * Every network reply goes to a ResultListener whose onError, onFail and onSuccess cast the result
 * to TaskListData and pass it to handleError, handleFail or handleSuccess.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.adapter.ExtraTaskAdapter;
import com.dradedex.app.adapter.MyPageAdapter;
import com.dradedex.app.adapter.TaskAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.TaskListData;
import com.dradedex.app.model.TaskListItem;
import com.dradedex.app.view.MessageTabIndicator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 悬赏列表界面
 */
public class TaskListActivity extends BaseActivity implements OnPageChangeListener, OnClickListener {

    /**
     * Holds this activity so the anonymous listeners below can reach it, since inside them `this`
     * is the listener.
     */
    private Context context;
    private Intent intent;
    private Resources resources;
    private LayoutInflater inflater;

    private TextView confirmView;
    private PopupWindow jumpQueuePopup;
    private RelativeLayout topLayout;
    private Button returnButton;
    /**
     * Category id sent with every list request; it is 0 when the taskcategory extra is missing or
     * not a number.
     */
    private int taskCategory;// 悬赏分类id
    /**
     * When true, the first successful regular-list load opens the jump-queue popup; it comes from
     * the isShowTipPopWindow extra and defaults to false.
     */
    private boolean showTipPopup;

    // --------------悬赏------------------------------
    private TextView taskTabView;// 任务选项
    private TextView extraTabView;// 额外任务

    /**
     * Values held by currentTab: onPageSelected sets taskTab for page 0 and extraTab for page 1.
     */
    public final int taskTab = 1;
    public final int extraTab = 2;

    public int currentTab = taskTab;
    /**
     * Each flag lets onPageSelected find and wire its page's list view, listeners and labels only
     * the first time that page is selected; later selections only reschedule a load.
     */
    private boolean taskLoaded = false;// 任务视图是否已经加载
    private boolean extraLoaded = false;//额外赏金列表
    private PullToRefreshListView taskListView;//购物任务普通列表
    private PullToRefreshListView extraListView;//额外赏金列表
    private MessageTabIndicator tabIndicator;
    private ViewPager viewPager;
    private MyPageAdapter pageAdapter;
    private List<View> pageViews;
    private TaskAdapter taskAdapter;
    private ExtraTaskAdapter extraAdapter;

    /**
     * Rows shown by the regular-list adapter. The first load assigns them from its result, a
     * header pull clears and refills the same list object, and the item click listener reads them
     * to map rows to gids.
     */
    private LinkedList<TaskListItem> taskItems;// 购物赏金列表数据
    private LinkedList<TaskListItem> extraItems;// 额外赏金列表数据

    private LinearLayout taskNotifyLayout;// 提示信息
    private LinearLayout extraNotifyLayout;// 额外赏金提示信息
    /**
     * Created while the activity object is constructed on the main thread, so the delayed load
     * runnables posted to it run on the UI thread.
     */
    private Handler handler = new Handler();

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
        setContentView(R.layout.activity_task);
        context = this;
        intent = this.getIntent();
        resources = context.getResources();

        inflater = LayoutInflater.from(context);

        // Integer.parseInt throws NumberFormatException for a missing (null) or non-numeric extra,
        // so both cases fall back to category 0; for example "12" gives 12 and "abc" gives 0.
        try {
            this.taskCategory = Integer.parseInt(intent.getStringExtra("taskcategory"));
        } catch (NumberFormatException e) {
            this.taskCategory = 0;//默认全部分类
        }
        showTipPopup = intent.getBooleanExtra("isShowTipPopWindow", false);
        initPopup();
        initViews();

        // The success handler of this load writes to taskListView and taskNotifyLayout, which are
        // assigned only in this class's onPageSelected for page 0.
        loadTasks();

        // Asks the in-app messaging SDK to show a card message for the "tasklist" label; closing
        // the card triggers nothing here.
        showInAppMessage();
    }

    private void initPopup() {
        View jumpQueueView = inflater.inflate(R.layout.tasklist_jump_queue_view, null);
        confirmView = (TextView) jumpQueueView.findViewById(R.id.tv_confirm);
        // Matches its parent in both directions and is focusable (last argument true); a click on
        // the confirm view goes through onClick to dismissPopup.
        jumpQueuePopup = new PopupWindow(jumpQueueView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        jumpQueuePopup.setOutsideTouchable(true);
        jumpQueuePopup.setBackgroundDrawable(resources.getDrawable(R.color.light_transparent));
        confirmView.setOnClickListener(this);
    }

    private void initViews() {
        returnButton = (Button) findViewById(R.id.btn_return);
        topLayout = (RelativeLayout) findViewById(R.id.layout_top_include);
        returnButton.setOnClickListener(this);
        taskTabView = (TextView) findViewById(R.id.txt_task_view);
        extraTabView = (TextView) findViewById(R.id.txt_task_extra_view);

        taskTabView.setTextColor(context.getResources().getColor(R.color.color_title));
        extraTabView.setTextColor(context.getResources().getColor(R.color.gray_normal));
        taskTabView.setOnClickListener(this);
        extraTabView.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabIndicator = (MessageTabIndicator) findViewById(R.id.view_indicator);
        // The order of the pages fixes their indexes: index 0 is the regular list and index 1 the
        // extra list, which both onPageSelected and the tab clicks in onClick rely on.
        pageViews = new ArrayList<View>();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View taskPageView = layoutInflater.inflate(R.layout.view_task_list, null);
        View extraPageView = layoutInflater.inflate(R.layout.view_task_extra_list, null);
        pageViews.add(taskPageView);
        pageViews.add(extraPageView);
        pageAdapter = new MyPageAdapter(pageViews);
        viewPager.setAdapter(pageAdapter);

        // The indicator is given the ViewPager and reports page changes to this activity; page 0
        // is then selected as the starting page.
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(this);
        tabIndicator.setCurrentItem(0);
        tabIndicator.onPageSelected(0);
    }

    private void showPopup() {
        // Returns without doing anything when the popup is absent or already showing, so repeated
        // loads cannot open it twice.
        if (jumpQueuePopup == null || jumpQueuePopup.isShowing()) {
            return;
        }
        // Anchored under the top bar with no offset.
        jumpQueuePopup.showAsDropDown(topLayout, 0, 0);
    }

    private void showInAppMessage() {
        InAppMessageManager.getInstance(this).showCardMessage(this, "tasklist", new IUmengInAppMsgCloseCallback() {
            @Override
            public void onColse() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the slide-right animation and consumes the key; every other
        // key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        // Each tab label moves the indicator to its page and recolors both labels at once, using
        // the same colors onPageSelected applies for that page.
        switch (v.getId()) {
            case R.id.btn_return:
                // The return button finishes without the slide animation that the Back key uses.
                finish();
                break;
            case R.id.txt_task_view:
                tabIndicator.setCurrentItem(0);
                tabIndicator.onPageSelected(0);

                taskTabView.setTextColor(context.getResources().getColor(R.color.color_title));
                extraTabView.setTextColor(context.getResources().getColor(R.color.gray_normal));
                break;
            case R.id.txt_task_extra_view:
                tabIndicator.setCurrentItem(1);
                tabIndicator.onPageSelected(1);

                taskTabView.setTextColor(context.getResources().getColor(R.color.gray_normal));
                extraTabView.setTextColor(context.getResources().getColor(R.color.color_title));
                break;
            case R.id.tv_confirm:
                dismissPopup();
                break;
            default:
                break;
        }
    }

    private void dismissPopup() {
        // Returns unless the popup exists and is showing, so a stray confirm click does nothing.
        if (jumpQueuePopup == null || !jumpQueuePopup.isShowing()) {
            return;
        }
        jumpQueuePopup.dismiss();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pageIndex) {
        // Ignores indexes outside the two built pages.
        if (pageIndex < 0 || pageIndex >= pageViews.size()) {
            return;
        }
        switch (pageIndex) {
            case 0:
                currentTab = taskTab;
                taskTabView.setTextColor(context.getResources().getColor(R.color.color_title));
                extraTabView.setTextColor(context.getResources().getColor(R.color.gray_normal));
                break;
            case 1:
                currentTab = extraTab;
                taskTabView.setTextColor(context.getResources().getColor(R.color.gray_normal));
                extraTabView.setTextColor(context.getResources().getColor(R.color.color_title));
                break;
            default:
                break;
        }

        // After the switch, currentTab decides which page's setup and load run below.
        View view = pageViews.get(pageIndex);

        if (currentTab == taskTab) {
            if (!taskLoaded) {
                taskLoaded = true;
                // The list is looked up inside the page view rather than the activity, because
                // initViews inflated each page layout separately.
                taskListView = (PullToRefreshListView) view.findViewById(R.id.task_list_view);
                taskNotifyLayout = (LinearLayout) view.findViewById(R.id.task_list_notify_layout);
                // BOTH lets the list refresh from a header pull, which reloads from the start, and
                // from a footer pull, which loads the next batch.
                taskListView.setMode(Mode.BOTH);
                // 设置下拉刷新监听接口 这是PtlrListView提出来的东东
                taskListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Formats the current time as an abbreviated date and time for the
                        // last-updated label.
                        String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_ABBREV_ALL);
                        // 设置最后刷新时间
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                        // A header pull made before any rows exist only ends the refresh
                        // animation, because no load has filled taskItems yet.
                        if (taskListView.isHeaderShown()) {
                            if (taskItems == null || taskItems.size() == 0) {// 数据没有加载好
                                taskListView.onRefreshComplete();
                                return;
                            }
                            TaskListItem taskItem = taskItems.get(0);
                            if (taskItem == null) {// 数据没有加载好
                                return;
                            }
                            // 顶部下拉刷新
                            ServerApi.getTaskList("", 0, taskCategory, new ResultListener() {
                                @Override
                                public void onError(BaseResult result) {
                                    TaskListData taskListResult = (TaskListData) result;
                                    handleError(taskListResult);
                                }

                                @Override
                                public void onFail(BaseResult result) {
                                    TaskListData taskListResult = (TaskListData) result;
                                    handleFail(taskListResult);
                                }

                                @Override
                                public void onSuccess(BaseResult result) {
                                    TaskListData taskListResult = (TaskListData) result;
                                    handleSuccess(taskListResult);
                                }

                                public void handleSuccess(TaskListData taskListResult) {
                                    // Clears taskItems and refills it in place, so an empty or
                                    // missing result leaves an empty list; a new adapter is then
                                    // bound around that same list.
                                    taskItems.clear();
                                    if (taskListResult != null && taskListResult.getTaskListItems() != null && taskListResult.getTaskListItems().size() > 0) {
                                        LinkedList<TaskListItem> tempItems = taskListResult.getTaskListItems();
                                        taskItems.addAll(tempItems);
                                    }
                                    taskAdapter = new TaskAdapter(context, taskItems);
                                    taskListView.getRefreshableView().setAdapter(taskAdapter);
                                    taskListView.onRefreshComplete();
                                }

                                public void handleError(TaskListData taskListResult) {
                                    taskListView.onRefreshComplete();
                                    CommonToast.showInfoLong(taskListResult.getErrorMsg());
                                }

                                public void handleFail(TaskListData taskListResult) {
                                    taskListView.onRefreshComplete();
                                    CommonToast.showInfoLong(taskListResult.getErrorMsg());
                                }
                            });
                        } else if (taskListView.isFooterShown()) {
                            // 底部上拉刷新
                            int dateLine = 0;
                            if (taskAdapter != null && taskAdapter.getLastItem() != null) {
                                dateLine = taskAdapter.getLastItem().getDateLine();
                            }
                            ServerApi.getTaskList("no", dateLine, taskCategory, new ResultListener() {
                                @Override
                                public void onError(BaseResult result) {
                                    TaskListData taskListResult = (TaskListData) result;
                                    handleError(taskListResult);
                                }

                                @Override
                                public void onFail(BaseResult result) {
                                    TaskListData taskListResult = (TaskListData) result;
                                    handleFail(taskListResult);
                                }

                                @Override
                                public void onSuccess(BaseResult result) {
                                    TaskListData taskListResult = (TaskListData) result;
                                    handleSuccess(taskListResult);
                                }

                                public void handleSuccess(TaskListData taskListResult) {
                                    // Binds an adapter over taskItems when none exists yet, so
                                    // appendItems always has a target.
                                    if (taskAdapter == null) {
                                        taskAdapter = new TaskAdapter(context, taskItems);
                                        taskListView.getRefreshableView().setAdapter(taskAdapter);
                                    }
                                    taskAdapter.appendItems(taskListResult.getTaskListItems());
                                    taskListView.onRefreshComplete();

                                }

                                public void handleError(TaskListData taskListResult) {
                                    // A failed footer pull only ends the refresh animation; unlike
                                    // the header pull, it shows no message.
                                    taskListView.onRefreshComplete();

                                }

                                public void handleFail(TaskListData taskListResult) {
                                    taskListView.onRefreshComplete();
                                }
                            });

                        }
                    }
                });
                // Registers the inner ListView so that long presses can open the activity's
                // context menu.
                registerForContextMenu(taskListView.getRefreshableView());

                taskListView.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int clickedPosition, long id) {
                        // The analytics event is recorded on every click, before the bounds check.
                        TCAgent.onEvent(context, "UserHome_FriendList");
                        // Shifts the position by one, so clickedPosition 1 maps to taskItems index
                        // 0.
                        int position = clickedPosition - 1;
                        if (taskItems == null || position >= taskItems.size() || taskItems.get(position) == null) {
                            return;
                        }
                        // Opens the detail screen for the row's gid and slides it in from the
                        // left.
                        Intent intent = new Intent(context, TaskListDetailActivity.class);
                        intent.putExtra("gid", taskItems.get(position).getGid());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                    }
                });
                // getLoadingLayoutProxy(false, true) targets only the end (footer) loading layout,
                // so these labels apply to the pull-up load.
                taskListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
                taskListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
                taskListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
            }
            // Removing any pending post before posting again debounces reloads: selecting page 0
            // twice within 500 ms runs loadTasks once, 500 ms after the second selection.
            handler.removeCallbacks(loadTaskRunnable);
            handler.postDelayed(loadTaskRunnable, 500);

        } else if (currentTab == extraTab) {
            if (!extraLoaded) {
                extraLoaded=true;
                extraListView = (PullToRefreshListView) view.findViewById(R.id.task_extra_list_view);
                extraNotifyLayout = (LinearLayout) view.findViewById(R.id.task_extra_list_notify_layout);
                // The extra list refreshes only from the top, and each header pull replaces its
                // whole contents.
                extraListView.setMode(Mode.PULL_FROM_START);
                registerForContextMenu(extraListView.getRefreshableView());
                extraListView.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int clickedPosition, long id) {
                        // The same one-row shift as the regular list: clickedPosition 1 maps to
                        // extraItems index 0.
                        int position = clickedPosition - 1;
                        if (extraItems.size() < position || extraItems.get(position) == null) {
                            return;
                        }
                        TaskListItem taskItem = extraItems.get(position);
                        Intent intent = new Intent(context, TaskListDetailActivity.class);
                        intent.putExtra("gid", taskItem.getGid());
                        context.startActivity(intent);

                    }
                });
                extraListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
                extraListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
                extraListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");

                // 设置下拉刷新监听接口 这是PtlrListView提出来的东东
                extraListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_ABBREV_ALL);
                        // 设置最后刷新时间
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间: " + label);

                        if (extraListView.isHeaderShown()) {
                            ServerApi.getExtTaskList(taskCategory, new ResultListener() {
                                @Override
                                public void onError(BaseResult result) {
                                    TaskListData taskListResult = (TaskListData) result;
                                    handleError(taskListResult);
                                }

                                @Override
                                public void onFail(BaseResult result) {
                                    TaskListData taskListResult = (TaskListData) result;
                                    handleFail(taskListResult);
                                }

                                @Override
                                public void onSuccess(BaseResult result) {
                                    TaskListData taskListResult = (TaskListData) result;
                                    handleSuccess(taskListResult);
                                }

                                public void handleSuccess(TaskListData taskListResult) {
                                    // Replaces extraItems with the reply's list, the same list
                                    // that is handed to the new adapter, so click lookups and the
                                    // adapter use the same rows.
                                    extraItems = taskListResult.getTaskListItems();
                                    extraAdapter = new ExtraTaskAdapter(context, taskListResult.getTaskListItems());
                                    extraListView.getRefreshableView().setAdapter(extraAdapter);
                                    extraListView.onRefreshComplete();
                                }

                                public void handleError(TaskListData taskListResult) {
                                    extraListView.onRefreshComplete();
                                    CommonToast.showInfoLong(taskListResult.getErrorMsg());
                                }

                                public void handleFail(TaskListData taskListResult) {
                                    extraListView.onRefreshComplete();
                                    CommonToast.showInfoLong(taskListResult.getErrorMsg());
                                }
                            });
                        } else if (extraListView.isFooterShown()) {
                        }
                    }
                });
                // A second click listener, set on the pull-to-refresh wrapper instead of its inner
                // ListView; it checks extraItems for null and adds the slide-in animation.
                extraListView.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int clickedPosition, long id) {
                        int position = clickedPosition - 1;
                        if (extraItems == null || extraItems.get(position) == null) {
                            return;
                        }
                        Intent intent = new Intent(context, TaskListDetailActivity.class);
                        intent.putExtra("gid", extraItems.get(position).getGid());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                });
            }
            handler.removeCallbacks(loadExtraRunnable);
            handler.postDelayed(loadExtraRunnable, 500);

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Runs from onCreate and from loadTaskRunnable. Its reply replaces taskItems and binds a fresh
     * adapter, or shows the notice layout when the reply has no rows.
     */
    private void loadTasks() {
        ServerApi.getTaskList("", 0, taskCategory, new ResultListener() {
            @Override
            public void onError(BaseResult result) {
                TaskListData taskListResult = (TaskListData) result;
                handleError(taskListResult);
            }

            @Override
            public void onFail(BaseResult result) {
                TaskListData taskListResult = (TaskListData) result;
                handleFail(taskListResult);
            }

            @Override
            public void onSuccess(BaseResult result) {
                TaskListData taskListResult = (TaskListData) result;
                handleSuccess(taskListResult);
            }

            public void handleSuccess(TaskListData taskListResult) {
                // Replaces the reference held in taskItems, so later header pulls clear and refill
                // the list from this reply.
                taskItems = taskListResult.getTaskListItems();
                // The popup opens only when the launching intent asked for it, and showPopup skips
                // it if it is already showing.
                if (showTipPopup) {
                    showPopup();
                }
                // 显示任务列表
                if (taskItems.size() > 0) {
                    taskAdapter = new TaskAdapter(context, taskItems);
                    taskListView.setAdapter(taskAdapter);
                } else {
                    TCAgent.onEvent(context, "task_list_none");
                    taskNotifyLayout.setVisibility(View.VISIBLE);
                }
                // The loading dialog is dismissed on every outcome: success, error and failure.
                LoadingDialogHelper.dismissLoading();
            }

            public void handleError(TaskListData taskListResult) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoLong(taskListResult.getErrorMsg());

            }

            public void handleFail(TaskListData taskListResult) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoLong(taskListResult.getErrorMsg());
            }
        });
    }

    /**
     * Counterpart of loadTasks for the extra list, run from loadExtraRunnable. Its reply replaces
     * extraItems and the adapter, or shows extraNotifyLayout when it has no rows.
     */
    private void loadExtraTasks() {
        ServerApi.getExtTaskList(taskCategory, new ResultListener() {
            @Override
            public void onError(BaseResult result) {
                TaskListData taskListResult = (TaskListData) result;
                handleError(taskListResult);
            }

            @Override
            public void onFail(BaseResult result) {
                TaskListData taskListResult = (TaskListData) result;
                handleFail(taskListResult);
            }

            @Override
            public void onSuccess(BaseResult result) {
                TaskListData taskListResult = (TaskListData) result;
                handleSuccess(taskListResult);
            }

            public void handleSuccess(TaskListData taskListResult) {
                extraItems = taskListResult.getTaskListItems();
                if (extraItems.size() > 0) {
                    extraAdapter = new ExtraTaskAdapter(context, taskListResult.getTaskListItems());
                    extraListView.setAdapter(extraAdapter);
                } else {
                    TCAgent.onEvent(context, "task_extra_none");
                    extraNotifyLayout.setVisibility(View.VISIBLE);
                }
                LoadingDialogHelper.dismissLoading();
            }

            public void handleError(TaskListData taskListResult) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoLong(taskListResult.getErrorMsg());

            }

            public void handleFail(TaskListData taskListResult) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoLong(taskListResult.getErrorMsg());
            }
        });
    }

    /**
     * Field initializers run when the activity object is constructed, before onCreate, so this
     * runnable exists before onPageSelected first posts it. Keeping a single instance lets
     * removeCallbacks cancel a pending post.
     */
    private Runnable loadTaskRunnable = new Runnable() {
        @Override
        public void run() {
            loadTasks();
        }
    };

    /**
     * Uses the same single-instance pattern for the extra list's debounced load.
     */
    private Runnable loadExtraRunnable = new Runnable() {
        @Override
        public void run() {
            loadExtraTasks();
        }
    };
}
