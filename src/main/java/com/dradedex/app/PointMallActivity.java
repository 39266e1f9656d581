/*
 * Shows the points-mall goods list and opens a detail screen for a tapped item. onCreate builds
 * the views and reads the invite code, avatar file and home URL from the launching intent.
 * loadGoods then requests the goods; on success the items are appended to goodsList and a
 * MallGoodsAdapter is attached, so the list stays empty until then. A row tap re-fetches that item
 * by gid under a loading dialog and, on success, passes it with the three intent strings to
 * PointMallGoodsActivity. Back, from the button or the key, reopens IntegralActivity unless its
 * isOpen flag is set, then finishes.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.GoodsItem;
import com.dradedex.app.model.GoodsList;

import java.util.LinkedList;

public class PointMallActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backButton;
	private TextView titleView;
	private ListView pointsListView;
	private Context context;
	/**
	 * Items shown by the list. It is created in loadGoods and filled only on a successful
	 * response, and row taps index into it by position, which lines up because the adapter reads
	 * this same list.
	 */
	private LinkedList<GoodsItem> goodsList;
	
	/**
	 * Built in initViews and used by MallGoodsAdapter.getView for every row icon.
	 */
	private DisplayImageOptions imageOptions;
	
	private RelativeLayout joinQunLayout;
	//邀请码，更新头像，首页的地址
	private String inviteCode;
	private String avatarFile;
	private String homeUrl;
	/**
	 * Key appended to the end of the group-join URI by joinQun when the join layout is tapped.
	 */
	private String qunKey = "YOUR_QQ_GROUP_KEY";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.point_mall_layout);
		context = this;
		initViews();
		// The three extras are only forwarded to PointMallGoodsActivity; a missing extra comes
		// back as null and is forwarded as null.
		inviteCode = getIntent().getStringExtra("inviteCode");
		avatarFile = getIntent().getStringExtra("avatarFile");
		homeUrl = getIntent().getStringExtra("home_url");
		// Runs after initViews so pointsListView already exists when the success callback sets the
		// adapter.
		loadGoods();
	}
	
	private void initViews(){
		titleView = (TextView) this.findViewById(R.id.title_name);
		titleView.setText(this.getResources().getString(R.string.point_mall));
		backButton  = (Button) this.findViewById(R.id.btn_return);
		backButton.setOnClickListener(this);
		pointsListView = (ListView) this.findViewById(R.id.points_listview);
		pointsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog stays up until one of the three callbacks below dismisses it.
				LoadingDialogHelper.showLoading(context, context.getString(R.string.data_loading), true, null);
				// Fetches the tapped item again by gid instead of reusing the list entry, so the
				// detail screen gets the server's response for that good.
				ServerApi.getGoodById(goodsList.get(position).getGid(), new ResultListener(){
					public void onSuccess(BaseResult baseResult){
						// The listener receives a BaseResult, and this cast relies on getGoodById
						// delivering a GoodsItem.
						GoodsItem creditData = (GoodsItem) baseResult;
						openDetail(creditData);
					};
					
					public void onFail(BaseResult baseResult){
						GoodsItem creditData = (GoodsItem) baseResult;
						showFailure(creditData);
					};
					
					public void onError(BaseResult baseResult){
						GoodsItem creditData = (GoodsItem) baseResult;
						showError(creditData);
					};
					
					// Dismisses the loading dialog before starting the detail screen, then
					// forwards the invite code, avatar file and home URL this screen received.
					public void openDetail(GoodsItem creditData){
						LoadingDialogHelper.dismissLoading();
						Intent intent = new Intent(context, PointMallGoodsActivity.class);
						// The GoodsItem goes in as an extra, and PointMallGoodsActivity reads it
						// back with getSerializableExtra.
						intent.putExtra("mall_goods", creditData);
						intent.putExtra("inviteCode", inviteCode);
						intent.putExtra("avatarFile", avatarFile);
						intent.putExtra("home_url", homeUrl);
						PointMallActivity.this.startActivity(intent);
					}
					// Failure and error show the same generic toast, and neither reads the result
					// object.
					public void showFailure(GoodsItem creditData){
						Toast.makeText(context, R.string.str_loading_data_fail, Toast.LENGTH_SHORT).show();
						LoadingDialogHelper.dismissLoading();
					}
					public void showError(GoodsItem creditData){
						Toast.makeText(context, R.string.str_loading_data_fail, Toast.LENGTH_SHORT).show();
						LoadingDialogHelper.dismissLoading();
					}
				});
				
				
			}
		});
		
		joinQunLayout = (RelativeLayout) this.findViewById(R.id.join_qun_layout);
		joinQunLayout.setOnClickListener(this);
		
		// Sets one placeholder for loading and for failure and a separate one for an empty icon
		// URI; caching in memory and on disk lets rows that scroll back in reuse the bitmap.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.morentouxiang) // 底图
		.showImageForEmptyUri(R.drawable.ic_empty) // URI为空的底图
		.showImageOnFail(R.drawable.morentouxiang) // 加载失败底图
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}
	
	/**
	 * Resets goodsList to a new empty list, then requests the goods asynchronously. On success the
	 * returned items are appended and an adapter is set; on fail or error the callbacks do
	 * nothing, so the list stays empty and no message is shown.
	 */
	private void loadGoods(){
		goodsList = new LinkedList<GoodsItem>();
		ServerApi.getCreditGoods(new ResultListener(){
			public void onSuccess(BaseResult baseResult){
				GoodsList creditData = (GoodsList) baseResult;
				addGoods(creditData);
			};
			
			public void onFail(BaseResult baseResult){
				GoodsList creditData = (GoodsList) baseResult;
				showFailure(creditData);
			};
			
			public void onError(BaseResult baseResult){
				GoodsList creditData = (GoodsList) baseResult;
				showError(creditData);
			};
			
			public void addGoods(GoodsList creditData){
				goodsList.addAll(creditData.getDoings());
				// A new adapter is set only after the items are added, since no adapter is
				// attached before this point.
				pointsListView.setAdapter(new MallGoodsAdapter());
			}
			public void showFailure(GoodsList creditData){
			}
			public void showError(GoodsList creditData){
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			// Back returns to IntegralActivity, starting it only when its static isOpen flag is
			// false, so another instance is not opened over one already shown.
			if(!IntegralActivity.isOpen){
				startActivity(new Intent(this,IntegralActivity.class));
			}
			// finish runs in both branches, and the slide animation is applied after it so the
			// exit uses push_right_in and push_right_out.
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
			
		// After joinQun returns, control falls through to default, which only breaks; the boolean
		// result is not used.
		case R.id.join_qun_layout:
			//点击加入Q群
			joinQun(qunKey);
			
		default:
			break;
		}
	}
	
	/****************
	 * 
	 * 发起手Q客户端申请加群的流程
	 *
	 * @param key
	 *            群的key
	 * @return 返回true表示呼起手Q成功，返回false表示呼起失败
	 ******************/
	public boolean joinQun(String key) {
		// The intent carries only the URI with the key at its end. If no activity can handle it,
		// startActivity throws, and the catch turns that into a false return.
		Intent intent = new Intent();
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			// 无法呼起手Q
			return false;
		}        
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on ACTION_DOWN so one press triggers once. It mirrors the back button without
		// the slide animation, and returning true stops the default back handling; every other key
		// goes to super.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(!IntegralActivity.isOpen){
				startActivity(new Intent(this,IntegralActivity.class));
			}
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Reads goodsList directly, so it is set only once the list is filled; getItemId is just the
	 * row position.
	 */
	public class MallGoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is given, caching its child views in a
			// MallItemHolder stored as the tag; a recycled view hands back that holder and skips
			// the findViewById calls.
			MallItemHolder holder = null;
			if (null == convertView) {
				holder = new MallItemHolder();
				convertView = LayoutInflater.from(PointMallActivity.this.context).inflate(
						R.layout.point_mall_layout_item, null);
				holder.iconView = (ImageView) convertView.findViewById(R.id.iv_draw);
				holder.titleView = (TextView) convertView.findViewById(R.id.title_draw);
				holder.countView = (TextView) convertView.findViewById(R.id.num_draw);
				holder.lotteryView = (TextView) convertView.findViewById(R.id.txt_lottery);
				holder.pointView = (TextView) convertView.findViewById(R.id.point_num_draw);
				convertView.setTag(holder);
			} else {
				holder = (MallItemHolder) convertView.getTag();
			}
			GoodsItem data = goodsList.get(position);
			// The icon is bound to the row's own view, so a recycled row drops any earlier load.
			final MallItemHolder tempHolder = holder;
			ImageLoader.getInstance().displayImage(data.getIcon(), tempHolder.iconView, imageOptions);
			holder.titleView.setText(data.getTitle());
			holder.pointView.setText(context.getString(R.string.str_need_point,data.getPrice()));
			// Remaining stock is count minus counted; for example count 50 and counted 12 shows 38
			// in the str_last_num format.
			holder.countView.setText(context.getString(R.string.str_last_num,data.getCount()-data.getCounted()));
			// Category 1 shows the lottery label and every other category hides it. Setting GONE
			// explicitly matters because a recycled row may have had the label visible.
			if(data.getCategory()==1){
				holder.lotteryView.setVisibility(View.VISIBLE);
			}else{
				holder.lotteryView.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	/**
	 * Per-row cache of child views, kept as the row view's tag.
	 */
	public class MallItemHolder{
		ImageView iconView;
		TextView titleView;
		TextView countView;
		TextView lotteryView;
		TextView pointView;
	}

}
