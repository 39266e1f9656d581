/*
 * Lists the user's events in two pager pages: events they published and events they joined.
 * onCreate parses the uid, and initViews builds two list pages and the tab indicator, starting on
 * page 0. onPageSelected records currentType, recolours the tab labels, points listView at the
 * chosen page and loads that page's events at most once. The callback from createActionCallback
 * stores the result in the list for its type. It then attaches an ActionAdapter and click handler
 * to whichever page listView points at when the response arrives.
 */
package com.dradedex.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradedex.app.adapter.MyPageAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.MyAction;
import com.dradedex.app.model.MyActionList;
import com.dradedex.app.view.MessageTabIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的活动
 * 
 */
public class MyActionActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private Context context;
	private LayoutInflater layoutInflater;
	private Button returnButton;// 返回按钮
	private TextView titleView;// 标题
	private TextView publishView;// 发布
	private TextView publishTab;// 发布
	private TextView joinTab;// 参与
	private MessageTabIndicator tabIndicator;//标题栏
	private ViewPager pager; // 当前viewPager
	/**
	 * Two pages: index 0 for published and index 1 for joined. Each is an inflated view_listview
	 * layout, cast to ListView in onPageSelected.
	 */
	private List<View> pageViews; // 临时缓存的pageView对象
	private MyPageAdapter pageAdapter; // pager 内容的adapter对象
	private Resources resources;
	private ActionAdapter actionAdapter;
	private ListView listView;
	private Intent intent;
	private Integer userId;
	private LayoutInflater itemInflater;
	/**
	 * These are the values currentType takes and the type passed to createActionCallback.
	 */
	public final int typePublish = 1;//我发布的
	public final int typeJoin = 2;//我参与的
	/**
	 * Each flag is set before its request is sent, so switching back to a tab never repeats the
	 * request, even after an error.
	 */
	private boolean publishLoaded = false;
	private boolean joinLoaded = false;
	public int currentType = typePublish;//默认是我发布的
	private ArrayList<MyAction> actions = new ArrayList<MyAction>();
	private ArrayList<MyAction> publishActions = new ArrayList<MyAction>();//我发布的
	private ArrayList<MyAction> joinActions = new ArrayList<MyAction>();//我参与的
	public int selectedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myaction);
		resources = getResources();
		context = MyActionActivity.this;
		layoutInflater = LayoutInflater.from(this);
		intent = getIntent();
		itemInflater = LayoutInflater.from(context);
		try {
			// A missing or non-numeric "uid" extra gives 0, which is still sent to the server.
			userId = Integer.parseInt(intent.getStringExtra("uid"));
		} catch (NumberFormatException e) {
			userId = 0;
		}

		initViews();
		initTitle();
	}

	private void initViews() {
		//设置标题栏
		returnButton = (Button) findViewById(R.id.btn_return);
		titleView = (TextView) findViewById(R.id.title_name);
		publishView = (TextView) findViewById(R.id.tv_publish);
		publishTab = (TextView) findViewById(R.id.txt_publish);
		joinTab = (TextView) findViewById(R.id.txt_join);
		
		tabIndicator = (MessageTabIndicator) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		returnButton.setOnClickListener(this);
		publishTab.setOnClickListener(this);
		joinTab.setOnClickListener(this);
		pageViews = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view1 = inflater.inflate(R.layout.view_listview, null);
		View view2 = inflater.inflate(R.layout.view_listview, null);
		pageViews.add(view1);
		pageViews.add(view2);
		pageAdapter = new MyPageAdapter(pageViews);
		pager.setAdapter(pageAdapter);
		tabIndicator.setViewPager(pager);
		tabIndicator.setOnPageChangeListener(this);
		tabIndicator.setCurrentItem(0);
		tabIndicator.onPageSelected(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.txt_publish:
			// A tab label tap moves the indicator to that page and recolours both labels at once.
			tabIndicator.setCurrentItem(0);
			tabIndicator.onPageSelected(0);
			publishTab.setTextColor(context.getResources().getColor(R.color.color_title));
			joinTab.setTextColor(context.getResources().getColor(R.color.gray_normal));
			break;
		case R.id.txt_join:
			tabIndicator.setCurrentItem(1);
			tabIndicator.onPageSelected(1);
			publishTab.setTextColor(context.getResources().getColor(R.color.gray_normal));
			joinTab.setTextColor(context.getResources().getColor(R.color.color_title));
			break;
		default:
			break;
		}
	}

	private void initTitle() {
		titleView.setText(getString(R.string.title_myaction));
		publishView.setVisibility(View.GONE);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Positions outside the two pages are ignored, so listView and the flags stay unchanged.
		if (position < 0 || position >= pageViews.size())
			return;
		switch (position) {
		case 0:
			currentType = typePublish;
			publishTab.setTextColor(context.getResources().getColor(R.color.color_title));
			joinTab.setTextColor(context.getResources().getColor(R.color.gray_normal));
			break;
		case 1:
			currentType = typeJoin;
			publishTab.setTextColor(context.getResources().getColor(R.color.gray_normal));
			joinTab.setTextColor(context.getResources().getColor(R.color.color_title));
			break;
		}
		// The load callbacks bind to this field, so it must be set before the request is made.
		listView = (ListView) pageViews.get(position);
        if(currentType == typePublish){
			if(!publishLoaded){
				publishLoaded = true;
				loadPublishedActions();
			}
        }else if(currentType == typeJoin){
			if(!joinLoaded){
				joinLoaded = true;
				loadJoinedActions();
			}
        }
	}

    /**
     * typePublish stores published events and typeJoin stores joined events. Item clicks read from the
     * list of the tab current at click time.
     */
    private ResultListener<MyActionList> createActionCallback(final int type){
        return new ResultListener(){
            @Override
            public void onError(BaseResult result) {
                handleError((MyActionList) result);
            }

            @Override
            public void onFail(BaseResult result) {
                handleFail((MyActionList) result);
            }

            @Override
            public void onSuccess(BaseResult result) {
                handleSuccess((MyActionList) result);
            }

            public void handleSuccess(MyActionList result) {
                // The type captured by this callback, not currentType, decides which stored list
                // the result replaces.
                if(type == typePublish){
                    publishActions = result.getMyActions();
                }else if(type == typeJoin)
                    joinActions = result.getMyActions();
                actionAdapter = new ActionAdapter(result.getMyActions());
                listView.setAdapter(actionAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(context,ActionDetailActivity.class);
                        int eventId = 0;
                        // The tapped position indexes the stored list of the tab current at tap
                        // time; if that list is null, eventId stays 0. An id of 37 is sent as the
                        // string "37".
                        if(currentType == typePublish){//我发布的
                            if(publishActions!=null){
                                eventId = publishActions.get(position).getEventid();
                            }
                        }else if(currentType == typeJoin){//我参与的
                            if(joinActions!=null){
                                eventId = joinActions.get(position).getEventid();
                            }
                        }
                        intent.putExtra("eventId",eventId+"");
                        startActivity(intent);
                    }
                });
                LoadingDialogHelper.dismissLoading();
            }

            public void handleError(MyActionList result) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoShort(result.errmsg);
            }

            public void handleFail(MyActionList result) {
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoShort(result.errmsg);
            }
        };
    }

	private void loadJoinedActions(){
		LoadingDialogHelper.showLoading(this,"正在获取数据，请稍候",false, null);
		// Joined events are requested with null in the published slot and "yes" in the joined
		// slot; published events use the opposite pair.
		ServerApi.listMyEvents(userId,null,"yes", createActionCallback(typeJoin));
	}

	private void loadPublishedActions() {
        LoadingDialogHelper.showLoading(this,"正在获取数据，请稍候",false, null);
        ServerApi.listMyEvents(userId,"yes",(String) null, createActionCallback(typePublish));
	}

	static class ViewHolder {
		public ImageView iconView;// 活动图标
		public TextView nameView;// 名称
		public TextView memberNumView;// 人数
		public TextView timeView;// 剩余时间
		public TextView closeView;//已结束
	}

	/**
	 * Keeps the list it is given and reads it directly for count and items.
	 */
	public class ActionAdapter extends BaseAdapter {
		private List<MyAction> items;

		public ActionAdapter(List<MyAction> items) {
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
			// Every row reports id 0; clicks are resolved by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row inflates item_myaction_layout and keeps its views in a ViewHolder tag; a
			// recycled row reuses the holder.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = itemInflater.inflate(R.layout.item_myaction_layout, null);
				viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_action_icon);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_typeandgame_name);
				viewHolder.memberNumView = (TextView) convertView.findViewById(R.id.tv_member_num);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.closeView = (TextView) convertView.findViewById(R.id.tv_close);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MyAction item = (MyAction) getItem(position);
			ImageLoader.getInstance().displayImage(item.getTypeicon(), viewHolder.iconView);
			viewHolder.nameView.setText(item.getTypename()+":"+item.getClassname());
			viewHolder.memberNumView.setText("人数：" + item.getMembernum());
			// A lefttime of "5" shows "剩余:5小时"; exactly "0" also shows the ended label.
			viewHolder.timeView.setText("剩余:" + item.getLefttime() + "小时");
			//判断是否结束
			if("0".equals(item.getLefttime())){
				viewHolder.closeView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.closeView.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

}
