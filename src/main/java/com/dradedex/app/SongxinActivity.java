/*
 * Shows one slogan fetched from the server next to the user's photo, and lets the user page
 * through slogans and share one. Each request sends sloganIndex, and the index in the reply
 * replaces it, so every change tap continues from where the last reply left off. The text shown is
 * also kept in slogan, which the share button copies to the clipboard before the share dialog and
 * the share panel appear. The slogan text itself is not part of the share content, so the
 * clipboard is how it reaches the chosen app. The back key and the home menu item both close the
 * screen with the same slide-out animation.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.Slogan;
import com.dradedex.app.utils.DateUtils2;
import com.tendcloud.tenddata.TCAgent;

import java.util.LinkedList;

@SuppressLint("NewApi")
public class SongxinActivity extends BaseActivity{
	private Button returnButton,shareButton,changeButton;
	private ImageView photoView;
	private TextView titleView,sloganView;
	
	//内容索引
	private int sloganIndex = 0;
	/**
	 * Holds the formatted text currently on screen, and only a successful load replaces it.
	 */
	private String slogan="";
	LinkedList<Integer> shownIds = new LinkedList<Integer>();
	
	int[] emojis = new int[]{0x1F526, 0x1F624};
	
	private ClipboardManager clipboard;
	@SuppressLint({"SetJavaScriptEnabled","NewApi"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.songxin);
		
		// This one clipboard serves both the slogan copy and the copy-link entry in the share
		// panel, so whichever runs last decides what the clipboard holds.
		clipboard =  (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		
		initTitleBar();
        
        sloganView = (TextView) findViewById(R.id.txt_view);
        
        changeButton = (Button) findViewById(R.id.xuanyan_change_btn);
        
        // The photo URL comes from the stored preferences, and ImageLoader fills the view
        // asynchronously.
        photoView = (ImageView) findViewById(R.id.iv_photo);
		//载入头像
        ImageLoader.getInstance().displayImage(AppPrefs.getInstance().getUserPhotoUrl(), photoView);
        
        //切换
        changeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The event is logged before the request, so taps are counted even when the load
				// then fails.
				TCAgent.onEvent(SongxinActivity.this, "slogan_next_ck");
				loadSlogan();
			}
		});
        
        shareButton = (Button) findViewById(R.id.xuanyan_share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TCAgent.onEvent(SongxinActivity.this, "slogan_send_ck");
				showCopySuccessDialog();
			}
		});
        
        // The first load sends the starting index of 0, and the server's reply supplies the index
        // for the next tap.
        loadSlogan();
	}
	
	/**
	 * Copies the current slogan to the clipboard, as the title says. Sharing only starts
	 * when the positive button is tapped, so dismissing the dialog another way skips it.
	 */
	private void showCopySuccessDialog(){
		clipboard.setText(slogan);
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		// The view is inflated with no parent and is used only as the dialog's body under the
		// title.
		View view = inflater.inflate(R.layout.xuanyan_diglog_view, null);
		new AlertDialog.Builder(this)
		.setTitle("送心宣言已复制成功！")
		.setView(view)
		.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				shareSlogan();
			}
		})
		.show();
	}
	
	private void initTitleBar(){
		titleView = (TextView) findViewById(R.id.title_name);
		// The same title_name and btn_return ids are also set up by SuperRankActivity, so both
		// screens' layouts provide this title bar.
		titleView.setText(getResources().getString(R.string.songxin_title));
		
		returnButton=(Button) findViewById(R.id.btn_return);
		 returnButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	

	private void loadSlogan(){	
		// One loading dialog goes up per request, and success, failure and error each dismiss it,
		// so none of the three outcomes leaves it on screen.
		LoadingDialogHelper.showLoading(this,"切换中...", false, null);
		// The server decides what the next index is; the client only echoes back what it received
		// last.
		ServerApi.getXuanyan(sloganIndex, new ResultListener() {
			@Override
			public void onSuccess(BaseResult result) {
				onSloganLoaded((Slogan)result);
			}
			@Override
			public void onFail(BaseResult result) {
				onSloganFail((Slogan)result);
			}
			@Override
			public void onError(BaseResult result) {
				onSloganError((Slogan)result);
			}	
			public void onSloganLoaded(Slogan result) {
				LoadingDialogHelper.dismissLoading();
				
				// The formatted text is stored before being shown, so the clipboard copy matches
				// the screen.
				slogan = DateUtils2.formatText(result.getXuanyan());
				sloganView.setText(slogan);
				// For example, a reply with index 3 makes the next change tap request 3.
				sloganIndex = result.getIndex();
				
			}
			// On error the old text and index stay, so the next tap asks for the same index again.
			public void onSloganError(Slogan result) {
				LoadingDialogHelper.dismissLoading();
			}
			// A failure is handled like an error: only the loading dialog is dismissed.
			public void onSloganFail(Slogan result) {
				LoadingDialogHelper.dismissLoading();
			}
		});
		
	}
	
	
	private void shareSlogan(){
		// 初始化ShareSDK
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		        //关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		// The title, link, text and image are all fixed, so every share looks the same whichever
		// slogan is on screen.
		oks.setTitle("通过【心加-送心宣言】发送");
		oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.xinplus.app");
		oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.xinplus.app");
		oks.setText("一键发送N套搞怪送心宣言模版，点击获取你的专属宣言>>");
		String imageurl = "http://pp.myapp.com/ma_icon/0/icon_11563019_20670688_1426242470/96";
		oks.setImageUrl(imageurl);
		// Adds an extra entry to the share panel with its own logo, label and click handler, next
		// to the built-in platforms.
		oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(), R.drawable.ic_compose_inverse),
				"复制链接",
				new View.OnClickListener() {
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public void onClick(View v) {
						// This replaces the slogan that the share button copied just before.
						clipboard.setText("http://a.app.qq.com/o/simple.jsp?pkgname=com.xinplus.app");
						CommonToast.showInfoLong(getString(R.string.copy_invite_link));
					}
				});
		// 启动分享GUI
		oks.show(this);
	}

	 @Override
		public boolean onOptionsItemSelected(MenuItem item) {
	        boolean isHandled = false;
	        int menuId = item.getItemId();
	        switch (menuId) {
	            case android.R.id.home:
	            	finish();
	            	// The transition is overridden right after finish so the closing animation
	            	// applies to this exit.
	            	overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	                isHandled = true;
	                break;
	            default:
	            	// Any other menu item is left to the base class, and its return value is
	            	// passed back.
	            	isHandled = super.onOptionsItemSelected(item);
	                break;
	        }
	        return isHandled;
	    }
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        // Only a back key press is handled here, and it returns true so the default back handling
        // does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        	finish();
        	overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        	isHandled = true;
        }else{
        	isHandled = super.onKeyDown(keyCode, event);
        }

        return isHandled;
    }

}
