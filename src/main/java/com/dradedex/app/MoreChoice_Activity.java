/*
 * Screen of extra actions on another user: report them, block or unblock them, and delete them as
 * a friend. onCreate reads the target's uid, name, friend flag and message flag from the launching
 * intent, and initViews then chooses which controls show and what block state the screen starts
 * in. Taps on the block icon and on the delete row share onClick. Block changes are copied into
 * PersonInfoActivity through its static updateBlockState. Friend deletion asks for confirmation in
 * a dialog before it calls the server.
 */
package com.dradedex.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.tendcloud.tenddata.TCAgent;

/**
 * 更多
 */
public class MoreChoice_Activity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private TextView titleView;
	private Button returnButton;
	private RelativeLayout reportLayout;// 举报布局
	private TextView blockTextView;// 屏蔽的中间文字
	private ImageView blockIcon;// 屏蔽按钮
	private RelativeLayout deleteFriendLayout;// 删除好友布局
	/**
	 * Parsed from the "uid" string extra; a missing or non-numeric value ends up as 0 because
	 * parseInt throws NumberFormatException for both.
	 */
	private Integer userId;//目标用户的id
	/**
	 * True while the target counts as blocked; set from messageEnabled in initViews and flipped on
	 * every tap of the block icon.
	 */
	private Boolean blocked;//屏蔽或开启
	private String friendName;//好友的名字
	/**
	 * Read from the "flag" extra; false means the screen opens in the blocked state.
	 */
	private Boolean messageEnabled;
	/**
	 * Read from the "ifFriendly" extra; decides whether the delete-friend row is visible.
	 */
	private boolean friendly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morechoice);
		context = this;
		// The intent is checked before reading extras; if it were null, messageEnabled would stay null
		// and unboxing it in initViews would throw.
		if (null != getIntent()) {
			try {
				userId = Integer.parseInt(getIntent().getStringExtra("uid"));
			} catch (NumberFormatException e) {
				userId = 0;
			}
			friendName = getIntent().getStringExtra("name");
			friendly = getIntent().getBooleanExtra("ifFriendly", false);
            messageEnabled = getIntent().getBooleanExtra("flag",false);
		}
        Log.i("uid", "----------uid---------->" + userId);
		initViews();
	}

    private void initViews() {
		// 屏蔽按钮
		blockTextView = (TextView) findViewById(R.id.tv_pingbi);
		// 屏蔽按钮的图标
		blockIcon = (ImageView) findViewById(R.id.iv_pingbi);
		// 删除好友布局
		deleteFriendLayout = (RelativeLayout) findViewById(R.id.delete_friend_layout);
		deleteFriendLayout.setOnClickListener(this);
		if (friendly) {
			deleteFriendLayout.setVisibility(View.VISIBLE);
		} else {
			deleteFriendLayout.setVisibility(View.GONE);
		}
        // Example: a "flag" extra of false gives blocked = true and the pingbikai drawable, so the
        // first tap takes the unblock branch in onClick.
        if(!messageEnabled){
            blocked = true;
            blockIcon.setBackgroundResource(R.drawable.pingbikai);
        }else{
            blocked = false;
            blockIcon.setBackgroundResource(R.drawable.pingbiguan);
        }
        blockIcon.setOnClickListener(this);
		// 举报布局
		reportLayout = (RelativeLayout) findViewById(R.id.rl_jubao);

		reportLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 添加统计
				TCAgent.onEvent(MoreChoice_Activity.this, "user_report_ck");
				Intent intent = new Intent(MoreChoice_Activity.this, InformAgainstActivity.class);// 去举报的界面
				// userId + "" turns the number into text, so a bad uid extra reaches the report
				// screen as "0".
				intent.putExtra("uid", String.valueOf(userId + ""));
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		// 标题
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText("更多");
		// 返回按钮
		returnButton = (Button) findViewById(R.id.btn_return);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is handled on ACTION_DOWN: the screen closes with the right-slide animation and the
		// event is reported as consumed; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pingbi:
            // Local state, icon and PersonInfoActivity are switched before the server answers.
            // A failed block restores the previous state and shows the server message; a failed
            // unblock leaves the new state showing. Only success gives a toast.
            if(!blocked){//屏蔽带有开启 未屏蔽
                //添加统计
                TCAgent.onEvent(this, "user_black_on_ck");
                blocked = true;
                // 1 is passed for blocked and 0 for unblocked, here and in the rollback and
                // unblock paths.
                PersonInfoActivity.updateBlockState(1);
                blockIcon.setBackgroundResource(R.drawable.pingbikai);
                // The signed-in user's id from AppPrefs is the blocker and userId is the target.
                ServerApi.blockUser(AppPrefs.getInstance().getUserId(),userId,new ResultListener<BaseResult>() {

                    @Override
      				public void onSuccess(BaseResult result) {
                        Toast.makeText(getApplicationContext(), "屏蔽成功", Toast.LENGTH_LONG).show();
      				}

                    @Override
      				public void onError(BaseResult result) {
                        blocked = false;
                        PersonInfoActivity.updateBlockState(0);
                        blockIcon.setBackgroundResource(R.drawable.pingbiguan);
                        CommonToast.showInfoShort(result.errmsg);
      				}

                    @Override
      				public void onFail(BaseResult result) {
                        blocked = false;
                        PersonInfoActivity.updateBlockState(0);
                        blockIcon.setBackgroundResource(R.drawable.pingbiguan);
                        CommonToast.showInfoShort(result.errmsg);
      				}
      			});
            }else{//已屏蔽带有关闭
                //添加统计
                TCAgent.onEvent(this, "user_black_off_ck");
                blocked = false;
                PersonInfoActivity.updateBlockState(0);
                blockIcon.setBackgroundResource(R.drawable.pingbiguan);
                ServerApi.deleteBlock(AppPrefs.getInstance().getUserId(),userId,new ResultListener<BaseResult>() {
                    @Override
      				public void onSuccess(BaseResult result) {
                        Toast.makeText(getApplicationContext(), "取消屏蔽", Toast.LENGTH_LONG).show();
      				}
                    @Override
      				public void onError(BaseResult result) {

      				}

                    @Override
      				public void onFail(BaseResult result) {

      				}
      			});
            }
			break;
		case R.id.delete_friend_layout:
			showDeleteDialog();
			break;

		}

	}
	
	private void showDeleteDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确定将好友"+friendName+"删除？");
		builder.setTitle("提示");
		
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletion runs only from the confirm button; the cancel button has no listener
				// and just closes the dialog.
				deleteFriend();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	private void deleteFriend(){
		// On success the profile screen is rebuilt: the static PersonInfoActivity.instance is
		// finished, a new PersonInfoActivity for the same uid is started in a new task, an
		// "action.refreshFriend" broadcast is sent, and this screen closes.
		ServerApi.ignoreFriend(AppPrefs.getInstance().getUserId(), userId, new ResultListener<BaseResult>() {
            @Override
			public void onSuccess(BaseResult result) {
                CommonToast.showSuccess("删除好友成功");
				PersonInfoActivity.instance.finish();
				Intent intent = new Intent(MoreChoice_Activity.this,PersonInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("uid",String.valueOf(userId+""));
				startActivity(intent);
			    Intent intent3 = new Intent();
			    intent3.setAction("action.refreshFriend");
			    sendBroadcast(intent3);
				finish();
			}

            @Override
			public void onError(BaseResult result) {
                CommonToast.showInfoShort(result.errmsg);
			}

			@Override
			public void onFail(BaseResult result) {
                CommonToast.showInfoShort(result.errmsg);
			}
		});
	}


    }
