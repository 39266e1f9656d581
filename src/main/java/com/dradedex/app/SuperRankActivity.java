/*
 * Shows a weekly ranking of players for one game category and lets the user switch categories
 * through a popup. onCreate resolves classId and starts two independent requests: one fills the
 * header and the ranking list, the other builds the category popup from the categories whose
 * isdoing flag is 1. Picking a category in the popup writes the shared AppConfig.classId and the
 * local classId, then requests the ranking again. The latest ranking result is kept in rankInfo,
 * which the list's item clicks and the bottom bar read to open detail screens. The popup stays
 * null until the category list arrives, so the switch button does nothing before then.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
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

import com.dradedex.app.adapter.SuperRankAdapter;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.EventCategory;
import com.dradedex.app.model.EventCategoryListResult;
import com.dradedex.app.model.HomeData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SuperRankActivity extends BaseActivity implements View.OnClickListener{
	private PullToRefreshListView listView;
	private TextView titleName;
	private Button returnButton;
	private Context context;
	private SuperRankAdapter adapter;
	private LinearLayout second_layout;
	private TextView activity_msg1,activity_msg2;
	private DisplayImageOptions displayOptions;
	private ImageView game_img;
	private TextView game_txt,game_time,hot_num,emptyTip;
	/**
	 * A single listener instance is used for every header image load, so its record of shown URIs
	 * lasts as long as the activity.
	 */
	private ImageLoadingListener imageListener = new FadeInDisplayListener();
	/**
	 * The latest ranking result, null until the first success; it is replaced whenever
	 * onRankInfoLoaded runs.
	 */
	private HomeData rankInfo;
	private RelativeLayout layout_bottom;
	private String classId;
	/**
	 * Created only in onGameListLoaded, so each null check below covers the time before the
	 * category list arrives or when it never does.
	 */
	private PopupWindow gamePopUpWindow;    //游戏选择弹出功能
	private Resources resources; 
	private TextView btn_more;
    private LinearLayout title;
    /**
     * Filled only with categories whose isdoing is 1; its indexes line up with ivgamechoose and
     * with the rows in the popup.
     */
    List<EventCategory>  selectList=new LinkedList<EventCategory>();
	/**
	 * The checkmark views of the popup rows, added in the same order as selectList.
	 */
	private LinkedList<ImageView> ivgamechoose = new LinkedList<ImageView>();
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_super_rank);
		context = this;
		resources = getResources();
		// These options apply only to the game header image: a default image while loading and on
		// failure, caching in memory and on disk, and corners rounded with a radius of 2.
		displayOptions = new DisplayImageOptions.Builder()
						    .showImageOnLoading(R.drawable.morentouxiang)
							.showImageForEmptyUri(R.drawable.ic_empty)
							.showImageOnFail(R.drawable.morentouxiang)
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.considerExifParams(true)
							.displayer(new RoundedBitmapDisplayer(2))
							.build();
		
		// A missing or empty classId extra falls back to AppConfig.classId, the same value the
		// game popup writes when a category is picked.
		classId = getIntent().getStringExtra("classId");
		if(classId==null || "".equals(classId)){
			classId=String.valueOf(AppConfig.classId);
		}
		btn_more=(TextView) findViewById(R.id.btn_more);
		btn_more.setText(R.string.str_super_switch_game);
		
		title=(LinearLayout) findViewById(R.id.title);
		titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText(R.string.str_super_rank_title);
		btn_more=(TextView) findViewById(R.id.btn_more);
		btn_more.setOnClickListener(this);
		
		returnButton=(Button) findViewById(R.id.btn_return);
		returnButton.setOnClickListener(this);
		
		game_img=(ImageView) findViewById(R.id.game_img);
		game_txt=(TextView) findViewById(R.id.game_txt);
		game_time=(TextView) findViewById(R.id.game_time);
		second_layout = (LinearLayout) findViewById(R.id.layout_second);
		activity_msg1 = (TextView) findViewById(R.id.activity_msg1);
		activity_msg2 = (TextView) findViewById(R.id.activity_msg2);
		
		emptyTip = (TextView)findViewById(R.id.txt_default_tip);
		
		layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
		layout_bottom.setOnClickListener(this);
		hot_num = (TextView) findViewById(R.id.txt_super_hot_num);
		
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// Pull gestures are turned off; the list is filled only by the explicit loads.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnItemClickListener(createItemClickListener());
		
		// The two requests do not depend on each other, so their callbacks may arrive in either
		// order.
		loadRankInfo();
		loadGameList();
	}
	private void loadRankInfo(){
		// classId is read when the call is made, so after a popup pick this requests the new
		// category.
		ServerApi.getWeekRank(classId, new ResultListener() {
			
			@Override
			public void onSuccess(BaseResult result) {
				onRankInfoLoaded((HomeData) result);
			}
			
			@Override
			public void onFail(BaseResult result) {
				onRankFail((HomeData) result);
			}
			
			@Override
			public void onError(BaseResult result) {
				onRankError((HomeData) result);
			}
			
			public void onRankInfoLoaded(HomeData result){
				// The result is stored before the null check, so a null result clears rankInfo and
				// the item and bottom-bar clicks then do nothing.
				rankInfo = result;
				// An empty or absent album list hides the ranking section and shows the empty tip.
				// The header fields below are filled whenever a result is present.
				if(result == null || result.mAlbumList == null || result.mAlbumList.size()<=0){
					second_layout.setVisibility(View.GONE);
					emptyTip.setVisibility(View.VISIBLE);
					if(result == null){
						return;
					}
				}else{
					emptyTip.setVisibility(View.GONE);
					second_layout.setVisibility(View.VISIBLE);
					// Each load builds a new adapter over the new album list instead of updating
					// the old one.
					adapter=new SuperRankAdapter(context,result.mAlbumList);
					listView.getRefreshableView().setAdapter(adapter);
					listView.onRefreshComplete();
				}
				// This point is reached both with a full list and with an empty one, so the header
				// is refreshed even when no ranking is shown.
				ImageLoader.getInstance().displayImage(result.gameUrl, 
						game_img,displayOptions, imageListener);
				game_txt.setText(result.gameTitle);
				game_time.setText(result.updateMsg);
				activity_msg1.setText(result.currentActivity);
				// activityEnd is shown wrapped in parentheses after the current activity text.
				activity_msg2.setText("("+result.activityEnd+")");
				// pkNum is put into a formatted string resource instead of being shown raw.
				hot_num.setText(context.getString(R.string.str_super_hot_numbers,
						result.pkNum));
			}
			
			// Failure and error leave the screen untouched, so whatever the previous load showed
			// stays on screen.
			public void onRankFail(HomeData result){
				
			}
			
			public void onRankError(HomeData result){
				
			}
		});
	}
	
	private class FadeInDisplayListener extends SimpleImageLoadingListener {
		/**
		 * The record of URIs that have already faded in, so each image animates only the first
		 * time it appears.
		 */
		final List<String> shownUris = Collections.synchronizedList(new LinkedList<String>());

		public void onLoadingComplete(String uri, View view, Bitmap b) {
			if (b != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(b);

				// For example, when the category changes and then changes back, an image URI that
				// already faded in is just set with no animation.
				if(!shownUris.contains(uri)){
					FadeInBitmapDisplayer.animate(imageView, 500);
					shownUris.add(uri);
				}
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        	// While the popup is open, back closes it instead of the screen; the key counts as
        	// handled either way.
        	if(gamePopUpWindow!=null&&gamePopUpWindow.isShowing()){
        		gamePopUpWindow.dismiss();
        	}else{
        		finish();
        	}
        	return true;
        }else{
        	return super.onKeyDown(keyCode, event);
        }
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_return://返回按钮
			if(gamePopUpWindow!=null&&gamePopUpWindow.isShowing()){
				gamePopUpWindow.dismiss();
			}else{
				finish();
			}
			break;
		case R.id.layout_bottom://跳转到大神鉴定
			// The bar opens the next screen only after a ranking with a non-empty pkNum has
			// loaded; for example, "12" is parsed and passed as 12 under the "all" extra.
			if(rankInfo != null && !TextUtils.isEmpty(rankInfo.pkNum)){
				Intent intent = new Intent(context,DaShenJianDingActivity.class);
				intent.putExtra("all", Integer.valueOf(rankInfo.pkNum));
				startActivity(intent);
			}
			break;
		case R.id.btn_more://游戏选择
			// The popup drops down below the title bar, and the switch does nothing until the
			// category list has arrived.
			if(gamePopUpWindow!=null){
				gamePopUpWindow.showAsDropDown(title);
			}
			break;
		default:
			break;
		}
	}
	
	//ITEM的点击响应
	private AdapterView.OnItemClickListener createItemClickListener(){
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TCAgent.onEvent(context, "GodIdentifyHome_GodList");
				// The list's header view takes the first position, so tapping the first album row
				// gives position 1, which becomes index 0 in mAlbumList.
				position -- ; //align HeaderView
				if(rankInfo != null){
					Intent intent = new Intent(context,IdentifyOfGodPersonActivity.class);
					// The uid is passed as a string extra, made by concatenating it onto an empty
					// string.
					intent.putExtra("uid",""+rankInfo.mAlbumList.get(position).getUserinfo().getUid());
					startActivity(intent);
				}
			}
		};
	}
	//游戏选择弹出功能
	private void loadGameList() {
		ServerApi.listEventCategories(new ResultListener() {
			
			@Override
			public void onSuccess(BaseResult result) {
				onGameListLoaded((EventCategoryListResult) result);
			}
			
			@Override
			public void onFail(BaseResult result) {
				onGameListFail((EventCategoryListResult)result);
			}
			
			@Override
			public void onError(BaseResult result) {
				onGameListError((EventCategoryListResult)result);
			}
			
			public void onGameListLoaded(EventCategoryListResult eventListResult){
				// Only categories with isdoing equal to 1 are kept in selectList.
				LinkedList<EventCategory> toolList = eventListResult.getDoings();
				for (int i = 0; i < toolList.size(); i++) {
					if(toolList.get(i).getIsdoing()==1){
						selectList.add(toolList.get(i));
					}
				}
				LayoutInflater inflater = LayoutInflater.from(context);
				// The popup's content is inflated once here, and one row is added to its container
				// for each kept category.
				View view = inflater.inflate(R.layout.dashenjiandinggamexuanzepopupwidow, null);
				LinearLayout ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
				LayoutInflater inflater2 = LayoutInflater.from(context);
				for (int i = 0; i < selectList.size(); i++) {
					View view2 = inflater2.inflate(R.layout.mroegamechoose_item, null);
					ImageView iv_gameicon = (ImageView) view2.findViewById(R.id.iv_gameicon);
					ImageLoader.getInstance().displayImage(selectList.get(i).getcPic(),iv_gameicon);
					TextView tv_gamecontent = (TextView) view2.findViewById(R.id.tv_gamecontent);
					tv_gamecontent.setText(selectList.get(i).getcName());
					ImageView iv_gameicon_choose = (ImageView) view2.findViewById(R.id.iv_gameicon_choose);//默认选择
					// Every row's checkmark is recorded, visible or not, so the click handler can
					// toggle all of them by index.
					ivgamechoose.add(iv_gameicon_choose);
					// The checkmark starts on the category matching the current
					// AppConfig.classId.
					if(selectList.get(i).getCid()==AppConfig.classId){
						iv_gameicon_choose.setVisibility(View.VISIBLE);
					}
					// The loop index is copied to a final local so each row's click handler keeps
					// its own position.
					final int index= i;
					view2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// With four rows and a tap on row 2, the checkmarks at j = 0, 1 and 3
							// are hidden and only the one at j = 2 is shown.
							for (int j = 0; j < ivgamechoose.size(); j++) {
								if(index==j){
									ivgamechoose.get(j).setVisibility(View.VISIBLE);
									// The shared AppConfig.classId is updated first, and the local
									// string copy is then taken from it, so both agree before the
									// reload.
									AppConfig.classId=selectList.get(index).getCid();
									classId=String.valueOf(AppConfig.classId);
									loadRankInfo();
									gamePopUpWindow.dismiss();
								}else{
									ivgamechoose.get(j).setVisibility(View.GONE);
								}
							}
						}
					});
					ll_container.addView(view2);
				}
				View view4 = inflater2.inflate(R.layout.mroegamechoose_item, null);
				ll_container.addView(view4);
				// The popup fills the parent and takes focus; setting a background together with
				// outside touches lets a tap outside its content dismiss it.
				gamePopUpWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);  
				gamePopUpWindow.setBackgroundDrawable(resources.getDrawable(R.color.light_transparent));
				gamePopUpWindow.setOutsideTouchable(true);
			}
			
			// On error the popup is never created, so the switch button has no effect.
			public void onGameListError(EventCategoryListResult result){
				
			}
			
			// A failure is handled like an error: the popup is not created.
			public void onGameListFail(EventCategoryListResult result){
				
			}
		});
	}
}
