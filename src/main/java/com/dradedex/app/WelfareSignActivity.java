/*
 * Shows the list of daily sign-in red packets and a full-screen popup for opening one of them.
 * onCreate builds the popup's views first, then the title bar and list, and then fetches the list.
 * Each row's button either opens the task list for the row's bound category or calls
 * showMoneyType. showMoneyType fetches the packet's detail, sets up the popup for the packet's
 * time window and shows it below the top bar. The popup's open button calls openRedPacket, which
 * claims the packet and reloads the list; the fields moneyType and redPacketDetail carry the
 * tapped item and its fetched detail between these steps.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.MoneyTypeData;
import com.dradedex.app.model.TaskListItem;
import com.dradedex.app.model.WelfareDataDetail;
import com.dradedex.app.model.WelfareMoney2;
import com.dradedex.app.utils.DateUtils2;
import com.dradedex.app.utils.RichTextUtils;
import com.dradedex.app.view.RichTextView;
import com.dradedex.app.view.TimeTextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

import java.util.Date;
import java.util.LinkedList;

/**
 * 每日签到红包列表页面。
 */
public class WelfareSignActivity extends BaseActivity implements OnClickListener{

    /**
     * Shared by every row icon and the popup banner: empty URIs show ic_empty, images are cached
     * on disk, EXIF orientation is applied, and bitmaps are decoded as ARGB_4444 to use half the
     * memory of ARGB_8888.
     */
    static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.ARGB_4444).build();

	private Context context;
    private Resources resources;
    private Button returnButton;
    private TextView titleView;
    private LayoutInflater inflater;
    /**
     * Result of the latest list fetch; it is replaced on every loadSignData success, and the
     * adapter reads its detail list.
     */
    private WelfareMoney2 response;
	private PullToRefreshListView listView;
	private SignAdapter adapter;
	private RelativeLayout topLayout;
	private PopupWindow popupWindow;
	private TextView openButton;
	private ImageView closeIcon, signIcon, taskIcon, jumpQueueIcon, bannerImage;
    private TextView infoView, signDescView, receiveRecordView, taskLinkView, signMoneyView;
	private RichTextView descText;
	
    private Intent intent;
    
    /**
     * The list item last passed to showMoneyType. openRedPacket uses its id and category, and the
     * popup's title, description and icon are read from it rather than from the fetched detail.
     */
    private WelfareDataDetail moneyType;

    private LinearLayout signMoneyLayout, inviteLayout, detailLayout, taskLayout;
    
    /**
     * Cleared in onDestroy so that a network callback arriving after the activity is gone does not
     * try to show the popup.
     */
    private boolean alive = true;

    private RelativeLayout otherLinkLayout;
	
    private TimeTextView timeView;
    /**
     * Detail fetched for the tapped item. openRedPacket's banner code and the jump-queue and
     * record click handlers read it, which depends on the fetch having succeeded; the popup is
     * only shown after that point.
     */
    private MoneyTypeData redPacketDetail;
    
    private RelativeLayout contentLayout;
    
    private RelativeLayout signContentLayout;
    
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welfaresign);
        context = this;
        resources = context.getResources();
        intent = getIntent();
        inflater = LayoutInflater.from(context);
        // initPopup must run after inflater is set, and both it and initViews must run before
        // loadSignData, because its callback uses listView.
        initPopup();
        initViews();
        loadSignData();
        // Asks the in-app message manager for the card message under the "sign" label; the close
        // callback does nothing.
        showCardMessage5();
    }
    
    private void initViews()
    {
    	titleView = (TextView) findViewById(R.id.title_name);
    	listView = (PullToRefreshListView)findViewById(R.id.lv_sign);
    	returnButton = (Button) findViewById(R.id.btn_return);
    	topLayout =(RelativeLayout)findViewById(R.id.layout_top_include);
    	returnButton.setOnClickListener(this);
    	titleView.setText("签到红包");
        // Pull-to-refresh is turned off; the list is only refreshed by loadSignData, which also
        // runs again after a successful claim.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    	
    }
    
    private void showCardMessage5() {
        InAppMessageManager.getInstance(this).showCardMessage(this, "sign",
                new IUmengInAppMsgCloseCallback() {
                    @Override
                    public void onColse() {
                    }
                });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the key-down half of a back press finishes the screen, so the slide-right
                // exit animation runs once; the key-up event goes to the default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    result = true;
                }
                else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
    
    
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		// The same listener serves the title bar's return button and the popup's open and close
		// views, told apart by view id.
		switch (v.getId()) {
		case R.id.btn_return:
			this.finish();
			break;
			
		case R.id.btn_open:
			openRedPacket();
			break;
			
		case R.id.iv_close:
			dismissPopup();
			break;

		default:
			break;
		}
	}
    
    /**
     * 加载签到列表数据
     */
    private void loadSignData() {
    	LoadingDialogHelper.showLoading(context, "正在获取数据，请稍候", true, null);
    	
    	// The three callbacks follow ResultListener: onSuccess fills the list, while onError and
    	// onFail both close the dialog and show the message carried by the result.
    	ServerApi.getDailyGet(new ResultListener<WelfareMoney2>() {

			@Override
			public void onSuccess(WelfareMoney2 t) {
				response = t;
				// A new adapter is built each time, so reloading after a claim redraws every row's
				// button text and state from fresh data.
				adapter = new SignAdapter(response.getDataDetails());
				listView.setAdapter(adapter);
		    	LoadingDialogHelper.dismissLoading();
			}

			@Override
			public void onError(WelfareMoney2 t) {
				LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoLong(t.getErrorMsg());
			}

			@Override
			public void onFail(WelfareMoney2 t) {
				LoadingDialogHelper.dismissLoading();
				CommonToast.showInfoLong(t.getErrorMsg());
			}
		});
    }

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only passes the result on to the superclass; this screen does nothing with activity
		// results.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 初始化Popup.
	 */
	private void initPopup(){
		
		// The popup layout is inflated once and its views are kept in fields, so each call to
		// showMoneyType reconfigures the same views instead of building new ones.
		View contentView=inflater.inflate(R.layout.welfare_sign_view,  null);
        
		contentLayout = (RelativeLayout) contentView.findViewById(R.id.layout_content);
		otherLinkLayout = (RelativeLayout) contentView.findViewById(R.id.rl_otherlink);
        signContentLayout = (RelativeLayout) contentView.findViewById(R.id.rl_sign_content);
        detailLayout = (LinearLayout) contentView.findViewById(R.id.ll_detail);
		signMoneyLayout = (LinearLayout) contentView.findViewById(R.id.ll_sign_money);
		inviteLayout = (LinearLayout) contentView.findViewById(R.id.ll_invite);
		taskLayout = (LinearLayout) contentView.findViewById(R.id.ll_task);
		closeIcon = (ImageView) contentView.findViewById(R.id.iv_close);
		signIcon = (ImageView) contentView.findViewById(R.id.iv_sign_icon);
		taskIcon = (ImageView) contentView.findViewById(R.id.iv_task_icon);
		jumpQueueIcon = (ImageView) contentView.findViewById(R.id.iv_jump_queue);
		openButton = (TextView) contentView.findViewById(R.id.btn_open);
		infoView = (TextView) contentView.findViewById(R.id.tv_info);
		descText = (RichTextView) contentView.findViewById(R.id.tv_desc);
		signDescView = (TextView) contentView.findViewById(R.id.tv_sign_desc);
		receiveRecordView = (TextView) contentView.findViewById(R.id.tv_receiver_record);
		signMoneyView = (TextView) contentView.findViewById(R.id.tv_sign_money);
		bannerImage = (ImageView) contentView.findViewById(R.id.iv_banner);
		taskLinkView = (TextView) contentView.findViewById(R.id.tv_task_link);
		timeView = (TimeTextView) contentView.findViewById(R.id.tv_time);
        // 创建PopupWindow对象
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 需要设置一下此参数，点击外边可消失
        popupWindow.setOutsideTouchable(true);
        // 这个参数是为了点击其他地方后使之消失设置的，如果没有这个popWindow不会消失。

        popupWindow.setBackgroundDrawable(resources.getDrawable(R.color.light_transparent));
        
        // The open and close views route to onClick; other popup views get their listeners later,
        // inside showMoneyType and openRedPacket.
        openButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
	
	}

	
    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder
     {
        public ImageView icon;
        public TextView nameView;
        public TextView statusView;
        public TextView openTipView;
        public TextView countView;
        public RichTextView moneyView;
        public Button actionButton;
        public LinearLayout openTipLayout;
         
     }
    
    /**
     * Adapter over the WelfareDataDetail list from the latest fetch; row position maps straight to
     * the list index.
     */
    private class SignAdapter extends BaseAdapter {

    	private LinkedList<WelfareDataDetail> items;
		
		public SignAdapter(LinkedList<WelfareDataDetail> items) {
			this.items = items;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			
			ViewHolder holder;
			// A row is inflated only when the list gives no view to recycle; otherwise the cached
			// holder is reused and every field below is set again, so no state from the row's
			// previous item remains.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_album_sign, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_welfare_icon);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_welfare_name);
				holder.moneyView = (RichTextView) convertView.findViewById(R.id.tv_welfare_money);
				holder.statusView = (TextView) convertView.findViewById(R.id.tv_is_sign);
				holder.actionButton = (Button) convertView.findViewById(R.id.btn_welfare);
				holder.openTipView = (TextView) convertView.findViewById(R.id.tv_open_tip);
				holder.openTipLayout = (LinearLayout) convertView.findViewById(R.id.ll_open_tip);
				holder.countView = (TextView) convertView.findViewById(R.id.tv_welfare_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final WelfareDataDetail item = items.get(position);
			
			holder.nameView.setText(item.getMoneytypename());
			holder.moneyView.setText(item.getMoneytypedes());
			
			// The daily count is hidden when it is empty or reads "不限量", and shown as-is
			// otherwise.
			if (TextUtils.isEmpty(item.getMoneytypedaycount()) || "不限量".equals(item.getMoneytypedaycount())) {
				holder.countView.setVisibility(View.GONE);
			} else {
				holder.countView.setVisibility(View.VISIBLE);
				holder.countView.setText(item.getMoneytypedaycount());
			}
			
			ImageLoader.getInstance().displayImage(item.getMoneytypeiconurl(), holder.icon, imageOptions);
			
			// A non-empty status tip disables the button and shows the tip as its label; otherwise
			// the button is enabled with the item's button text.
			if (!TextUtils.isEmpty(item.getMoneytypestatustip())) {
				holder.actionButton.setEnabled(false);
				holder.actionButton.setText(item.getMoneytypestatustip());
			} else {
				holder.actionButton.setEnabled(true);
				holder.actionButton.setText(item.getMoneytypebtn());
			}
			
			// The open-tip row appears only when the item has a tip, and is hidden again on
			// recycled rows that had one.
			if (!TextUtils.isEmpty(item.getOpenTip())) {
				holder.openTipLayout.setVisibility(View.VISIBLE);
				holder.openTipView.setText(item.getOpenTip());
			} else {
				holder.openTipLayout.setVisibility(View.GONE);
			}
			
			// A bound task category overrides the status tip: the button is enabled again and
			// leads to the task list, whatever its label says. Without a category, the click opens
			// the packet popup, which a disabled button cannot do.
			if (!TextUtils.isEmpty(item.getBindtaskcategory())) {
				holder.actionButton.setEnabled(true);
				
				holder.actionButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startTaskList(item.getBindtaskcategory());
					}
				});
			} else {
				
				holder.actionButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						showMoneyType(item);
					}
				});
			}
			
			return convertView;
		}
	}
    
    /**
     * Starts the task list for a category with a slide-left animation and closes the popup if it
     * is open. The context cast works because context holds this activity.
     */
    public void startTaskList(String taskCategory) {
    	Intent intent = new Intent(context, TaskListActivity.class);
    	intent.putExtra("taskcategory", taskCategory);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		dismissPopup();
    }
    
    /**
     * Packets with both a start and an end time get countdown and task-link handling; packets
     * without them skip straight to a plain popup. The views are reset in both paths because the
     * popup is reused between packets.
     */
    public void showMoneyType(WelfareDataDetail moneyType) {
    	this.moneyType = moneyType;
    	
    	//如果签到红包带有时间限制
    	if (!TextUtils.isEmpty(this.moneyType.getMoneytypestarttime()) && !TextUtils.isEmpty(this.moneyType.getMoneytypeendtime())) {
    		// The loading dialog opens before the request and is closed at the end of each
    		// callback.
    		LoadingDialogHelper.showLoading(context, "正在获取数据，请稍候", true, null);
        	ServerApi.getMoneyTypeById(this.moneyType.getMoneytypeid(), new ResultListener<MoneyTypeData>() {

    			@Override
    			public void onSuccess(final MoneyTypeData detail) {
    				redPacketDetail = detail;
    				MobclickAgent.onEvent(context, "newuserbonus_ck");
    	    		TCAgent.onEvent(context, "bonus_sign_ck");
    				// Everything optional in the popup is hidden first; the time checks below turn
    				// parts back on. The open button starts out enabled with the text "拆红包".
    				otherLinkLayout.setVisibility(View.GONE);
    		        taskLayout.setVisibility(View.GONE);
    		        inviteLayout.setVisibility(View.GONE);
    		        signMoneyLayout.setVisibility(View.GONE);
    		        timeView.setVisibility(View.GONE);
    		        jumpQueueIcon.setVisibility(View.GONE);
    		        detailLayout.setVisibility(View.GONE);
    		        openButton.setVisibility(View.VISIBLE);
    		        openButton.setEnabled(true);
                	openButton.setText("拆红包");
                	
                	// The server's timestamp, in seconds, is used as the current time, so the
                	// device clock plays no part in the window checks.
                	String nowTime = DateUtils2.timestampToString(detail.getTimestamp());
                	// The text up to and including the first space of the formatted current time
                	// is kept, then the hh:mm value and ":00" are appended. A start time of
                	// "10:00" therefore becomes the current date followed by "10:00:00". The end
                	// and pre-start times are built the same way.
                	String startTime = nowTime.substring(0, nowTime.indexOf(" ") + 1) + detail.getMoneytypestarttime() + ":00";
                	String endTime = nowTime.substring(0, nowTime.indexOf(" ") + 1) + detail.getMoneytypeendtime() + ":00";
                	String preStartTime = nowTime.substring(0, nowTime.indexOf(" ") + 1) + detail.getPrestarttime() + ":00";
                	
                	Date startDate =  DateUtils2.stringToDate(startTime);
                	Date endDate =  DateUtils2.stringToDate(endTime);
                	Date preStartDate = DateUtils2.stringToDate(preStartTime);
                	long startTimestamp = startDate.getTime();
                	long endTimestamp = endDate.getTime();
                	long preStartTimestamp = preStartDate.getTime();
                	
                	// The timestamp is multiplied by 1000L because it is in seconds and the Date
                	// values are in milliseconds. A time equal to the start or the end counts as
                	// inside the window and goes to the last branch.
                	if (detail.getTimestamp() * 1000L < startTimestamp) {
                		
                		// Between the pre-start time and the start, the jump-queue icon is shown;
                		// tapping it opens the task list for the packet's category with the tip
                		// popup flag set.
                		if (detail.getTimestamp() * 1000L >= preStartTimestamp) {
                			WelfareSignActivity.this.jumpQueueIcon.setVisibility(View.VISIBLE);
                    		WelfareSignActivity.this.jumpQueueIcon.setOnClickListener(new OnClickListener() {
    							
    							@Override
    							public void onClick(View v) {
    								Intent intent = new Intent(context, TaskListActivity.class);
    								intent.putExtra("taskcategory", redPacketDetail.getBindtaskcategory());
    								intent.putExtra("isShowTipPopWindow", true);
    								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    								context.startActivity(intent);
    								((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    								dismissPopup();
    							}
    						});
                		} else {
                			WelfareSignActivity.this.jumpQueueIcon.setVisibility(View.GONE);
                		}
                		

                		// Before the start the open button is disabled with the text "未开始" (not
                		// started), and the countdown is shown.
                		openButton.setEnabled(false);
                    	openButton.setText("未开始");
                    	timeView.setVisibility(View.VISIBLE);
                		// A task link is shown only for a task id that is neither empty nor "0".
                		// It reads the first entry of the task detail list for the icon and text,
                		// so that list needs at least one entry whenever a task id is set.
                		if (!TextUtils.isEmpty(detail.getMoneytypetaskid()) && !"0".equals(detail.getMoneytypetaskid())  && !"0".equals(detail.getMoneytypetaskid())) {
                    		TCAgent.onEvent(context, "task_bind_show");
                    		ImageLoader.getInstance().displayImage(detail.getTaskDetailList().get(0).getIcon(), taskIcon);
                    		taskLinkView.setText(detail.getTaskDetailList().get(0).getTitle() + detail.getTaskDetailList().get(0).getTotalpricetip());
                            taskLayout.setVisibility(View.VISIBLE);
                            otherLinkLayout.setVisibility(View.VISIBLE);
        					otherLinkLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_cash_red_pocket_yellow));
        					otherLinkLayout.setOnClickListener(new OnClickListener() {
    							
    							@Override
    							public void onClick(View v) {
    								TCAgent.onEvent(context, "task_bind_ck");
    								openTaskDetail(detail.getMoneytypetaskid());
    								dismissPopup();
    							}
    						});
                		}
                		
                		// 距开始时间的时、分、秒
                		long[] time = new long[3];
                		// The time left to the start is split into whole hours, then minutes, then
                		// seconds. For example, 1,785,000 ms (29 min 45 s) gives 0, then 29, then
                		// 45.
                		time[0] = (startTimestamp - detail.getTimestamp() * 1000L) / (60 * 60 * 1000);
                		time[1] = (startTimestamp - detail.getTimestamp() * 1000L - (60 * 60 * 1000) * time[0]) / (60 * 1000);
                		time[2] = (startTimestamp - detail.getTimestamp() * 1000L - (60 * 60 * 1000) * time[0] - (60 * 1000) * time[1]) / 1000;
                		timeView.setTimes(time);
                    	timeView.start();
                    	// When the countdown ends, the popup switches to the openable state in
                    	// place, without fetching the detail again.
                    	timeView.setOnTimeStopListener(new TimeTextView.OnTimeStopListener() {
    						
    						@Override
    						public void onTimeStop() {
    							timeView.setVisibility(View.GONE);
    							openButton.setEnabled(true);
    							openButton.setText("拆红包");
    							otherLinkLayout.setVisibility(View.GONE);
    						}
    					});
                    	
                    	// A pre-flag of "1" undoes the not-started setup: the countdown and jump
                    	// icon are hidden and the packet can be opened at once, although the
                    	// countdown timer has already been started.
                    	if ("1".equals(redPacketDetail.getPreflag())) {
                    		timeView.setVisibility(View.GONE);
                    		WelfareSignActivity.this.jumpQueueIcon.setVisibility(View.GONE);
                			openButton.setEnabled(true);
        					openButton.setText("拆红包");
        					otherLinkLayout.setVisibility(View.GONE);
                    	}
                    	
                	} else if (detail.getTimestamp() * 1000L > endTimestamp) {
                		// After the end time the button again reads "未开始", and the countdown
                		// targets the next day's start rather than reporting that the window has
                		// closed.
                		openButton.setEnabled(false);
                    	openButton.setText("未开始");
                    	timeView.setVisibility(View.VISIBLE);
                		if (!TextUtils.isEmpty(detail.getMoneytypetaskid()) && !"0".equals(detail.getMoneytypetaskid())) {
                			TCAgent.onEvent(context, "task_bind_show");
                    		ImageLoader.getInstance().displayImage(detail.getTaskDetailList().get(0).getIcon(), taskIcon);
                    		taskLinkView.setText(detail.getTaskDetailList().get(0).getTitle() + detail.getTaskDetailList().get(0).getTotalpricetip());
                            taskLayout.setVisibility(View.VISIBLE);
                            otherLinkLayout.setVisibility(View.VISIBLE);
        					otherLinkLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_cash_red_pocket_yellow));
        					otherLinkLayout.setOnClickListener(new OnClickListener() {
    							
    							@Override
    							public void onClick(View v) {
    								TCAgent.onEvent(context, "task_bind_ck");
    								openTaskDetail(detail.getMoneytypetaskid());
    								dismissPopup();
    							}
    						});
                		}
                		// 距次日开始时间的时、分、秒
                		long[] time = new long[3];
                		// Counts down to the same start time one day later. With the start at
                		// 10:00 and the current time at 22:00:00, 10:00 + 24 h - 22:00 = 12 h,
                		// which gives 12, then 0, then 0.
                		time[0] = (startTimestamp + (60 * 60 * 1000) * 24 - detail.getTimestamp() * 1000L) / (60 * 60 * 1000);
                		time[1] = (startTimestamp + (60 * 60 * 1000) * 24 - detail.getTimestamp() * 1000L - (60 * 60 * 1000) * time[0]) / (60 * 1000);
                		time[2] = (startTimestamp + (60 * 60 * 1000) * 24 - detail.getTimestamp() * 1000L - (60 * 60 * 1000) * time[0] - (60 * 1000) * time[1]) / 1000;
                		timeView.setTimes(time);
                    	timeView.start();
                    	timeView.setOnTimeStopListener(new TimeTextView.OnTimeStopListener() {
    						
    						@Override
    						public void onTimeStop() {
    							timeView.setVisibility(View.GONE);
    							openButton.setText("拆红包");
    							openButton.setEnabled(true);
    							otherLinkLayout.setVisibility(View.GONE);
    						}
    					});
                    	
                    	WelfareSignActivity.this.jumpQueueIcon.setVisibility(View.GONE);
                	} else {
                		
                		// Inside the window, a done flag of 1 swaps the open button for the detail
                		// layout, whose record link opens the receive-record screen. A packet that
                		// is not done keeps the enabled open button set above.
                		if (detail.getMoneytypedone() == 1) {
                			detailLayout.setVisibility(View.VISIBLE);
                    		openButton.setVisibility(View.GONE);
                    		receiveRecordView.setOnClickListener(new OnClickListener() {
            					
            					@Override
            					public void onClick(View v) {
            						Intent intent = new Intent(context, ReceiveRecordActivity.class);
            						intent.putExtra("moneyTypeId", detail.getMoneytypeid());
            						intent.putExtra("moneyTypeName", WelfareSignActivity.this.moneyType.getMoneytypename());
            						intent.putExtra("moneyTypedes", WelfareSignActivity.this.moneyType.getMoneytypedes());
            						intent.putExtra("moneyTypeIconUrl", WelfareSignActivity.this.moneyType.getMoneytypeiconurl());
            						// The count text passed on is the daily count and the daily
            						// limit joined by a slash, for example "3/10".
            						intent.putExtra("moneyTypeNumDesc", detail.getMoneytypedaycount() + "/" + detail.getMoneytypedaylimit());
            						
            						
            						startActivity(intent);
            						dismissPopup();
            					}
            				});
                			
                			if (!TextUtils.isEmpty(detail.getMoneytypetaskid()) && !"0".equals(detail.getMoneytypetaskid())) {
                				TCAgent.onEvent(context, "task_bind_show");
                        		ImageLoader.getInstance().displayImage(detail.getTaskDetailList().get(0).getIcon(), taskIcon);
                        		taskLinkView.setText(detail.getTaskDetailList().get(0).getTitle() + detail.getTaskDetailList().get(0).getTotalpricetip());
                                taskLayout.setVisibility(View.VISIBLE);
                                otherLinkLayout.setVisibility(View.VISIBLE);
            					otherLinkLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_cash_red_pocket_yellow));
            					otherLinkLayout.setOnClickListener(new OnClickListener() {
        							
        							@Override
        							public void onClick(View v) {
        								TCAgent.onEvent(context, "task_bind_ck");
        								openTaskDetail(detail.getMoneytypetaskid());
        								dismissPopup();
        							}
        						});
                			} 
                		}
                		// The jump-queue icon only belongs to the pre-start branch, so the other
                		// two branches hide it.
                		WelfareSignActivity.this.jumpQueueIcon.setVisibility(View.GONE);
                	}
                	
                	// The popup is shown only if it is not already showing and the activity is
                	// alive. The title, description and icon come from the tapped list item, not
                	// from the fetched detail.
                	if (popupWindow != null && !popupWindow.isShowing() && alive) {
            			popupWindow.showAsDropDown(topLayout,0, 0);
            			infoView.setText(WelfareSignActivity.this.moneyType.getMoneytypename());
            			descText.setText(WelfareSignActivity.this.moneyType.getMoneytypedes());
            			ImageLoader.getInstance().displayImage(WelfareSignActivity.this.moneyType.getMoneytypeiconurl(), signIcon);
            		}
                	
    		    	// The dialog is closed whether or not the popup was shown, for example when it
    		    	// was already showing.
    		    	LoadingDialogHelper.dismissLoading();
    			}

    			@Override
    			public void onError(MoneyTypeData t) {
    				LoadingDialogHelper.dismissLoading();
                    CommonToast.showInfoLong(t.getErrorMsg());
    			}

    			@Override
    			public void onFail(MoneyTypeData t) {
    				LoadingDialogHelper.dismissLoading();
    				CommonToast.showInfoLong(t.getErrorMsg());
    			}
    		});
    	} else {
    		
    		// In the untimed path the views are reset before the request rather than inside the
    		// callback, and only the open button is left visible.
    		LoadingDialogHelper.showLoading(context, "正在获取数据，请稍候", true, null);
    		otherLinkLayout.setVisibility(View.GONE);
            taskLayout.setVisibility(View.GONE);
            inviteLayout.setVisibility(View.GONE);
            signMoneyLayout.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            detailLayout.setVisibility(View.GONE);
            jumpQueueIcon.setVisibility(View.GONE);
            openButton.setVisibility(View.VISIBLE);
            openButton.setText("拆红包");
            openButton.setEnabled(true);
            
    		// The fetched detail is only stored here, because openRedPacket needs its banner data
    		// and id. Nothing about a time window is checked.
    		ServerApi.getMoneyTypeById(this.moneyType.getMoneytypeid(), new ResultListener<MoneyTypeData>() {

				@Override
				public void onSuccess(MoneyTypeData t) {
					redPacketDetail = t;
					// Hides the claim result left over from the previous packet opened in this
					// reused popup.
					signMoneyLayout.setVisibility(View.GONE);
			    	if (popupWindow != null && !popupWindow.isShowing() && alive) {
						popupWindow.showAsDropDown(topLayout,0, 0);
						infoView.setText(WelfareSignActivity.this.moneyType.getMoneytypename());
		    			descText.setText(WelfareSignActivity.this.moneyType.getMoneytypedes());
		    			ImageLoader.getInstance().displayImage(WelfareSignActivity.this.moneyType.getMoneytypeiconurl(), signIcon);
					}
			    	LoadingDialogHelper.dismissLoading();
				}

				@Override
				public void onError(MoneyTypeData t) {
					LoadingDialogHelper.dismissLoading();
	                CommonToast.showInfoLong(t.getErrorMsg());
				}

				@Override
				public void onFail(MoneyTypeData t) {
					LoadingDialogHelper.dismissLoading();
					CommonToast.showInfoLong(t.getErrorMsg());
				}
			});
    	}
    	
    }
    
    /**
     * Only dismisses a popup that is showing, so handlers can call it without checking first.
     */
    public void dismissPopup() {
    	if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
    }
    
    /**
     * Opens the task detail screen for a task id; unlike startTaskList, it adds no new-task flag
     * or animation.
     */
    public void openTaskDetail(String gid) {
    	Intent intent = new Intent(context, TaskListDetailActivity.class);
    	intent.putExtra("gid", gid);
    	context.startActivity(intent);
    }
    
    /**
     * Can be reached only from the popup's open button, which is shown after a successful
     * showMoneyType, so moneyType and redPacketDetail are both set when this runs.
     */
    public void openRedPacket() {
    	
        LoadingDialogHelper.showLoading(context, "正在拆红包，请稍候", false, null);
    	// The claim is made by the tapped item's id and category. The false argument here differs
    	// from the true passed to showLoading elsewhere.
    	ServerApi.getMoneyByCategory(this.moneyType.getMoneytypeid(), this.moneyType.getMoneytypecategory(), new ResultListener<BaseResult>() {

			@Override
			public void onSuccess(BaseResult t) {
				openButton.setVisibility(View.GONE);
				signMoneyLayout.setVisibility(View.VISIBLE);
				// On success, the result's message text is shown as the claimed amount.
				signMoneyView.setText(t.getErrorMsg());
				taskLayout.setVisibility(View.GONE);
				inviteLayout.setVisibility(View.VISIBLE);
				// After a claim, the task link is replaced by the invite section and a banner
				// taken from the fetched detail's banner data, and the banner's action is bound to
				// the link area.
				ImageLoader.getInstance().displayImage(redPacketDetail.getBannerDetailData().getThumb(), bannerImage, imageOptions);
				otherLinkLayout.setVisibility(View.VISIBLE);
				// An empty drawable clears the yellow task background that showMoneyType may have
				// set on the same layout.
				otherLinkLayout.setBackgroundDrawable(new BitmapDrawable());
				RichTextUtils.bindActionClick(context, otherLinkLayout, redPacketDetail.getBannerDetailData(), null);
		    	LoadingDialogHelper.dismissLoading();
		    	// The list is reloaded so the claimed row shows its new status; the popup stays
		    	// open showing the result.
		    	loadSignData();
			}

			@Override
			public void onError(BaseResult t) {
				LoadingDialogHelper.dismissLoading();
				// Error code 1002 is handled like a done packet in showMoneyType: the open button
				// is hidden and the record link opens the receive-record screen. The error message
				// is toasted for every error code.
				if (t.getErrorCode() == 1002) {
					detailLayout.setVisibility(View.VISIBLE);
		    		openButton.setVisibility(View.GONE);
		    		receiveRecordView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ReceiveRecordActivity.class);
							intent.putExtra("moneyTypeId", redPacketDetail.getMoneytypeid());
							intent.putExtra("moneyTypeName", moneyType.getMoneytypename());
							intent.putExtra("moneyTypedes", moneyType.getMoneytypedes());
							intent.putExtra("moneyTypeIconUrl", moneyType.getMoneytypeiconurl());
							intent.putExtra("moneyTypeNumDesc", redPacketDetail.getMoneytypedaycount() + "/" + redPacketDetail.getMoneytypedaylimit());
							
							startActivity(intent);
							dismissPopup();
						}
					});
				}
                CommonToast.showInfoLong(t.getErrorMsg());
			}

			@Override
			public void onFail(BaseResult t) {
				LoadingDialogHelper.dismissLoading();
				CommonToast.showInfoLong(t.getErrorMsg());
			}
		});
    }
    
    @Override
    protected void onDestroy() {
    	// Cleared before the superclass teardown so pending callbacks see the activity as gone.
    	alive = false;
    	super.onDestroy();
    }
}
