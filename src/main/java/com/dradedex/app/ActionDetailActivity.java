/*
 * Shows the detail screen for one event. onCreate reads the event id, binds the views, asks the
 * server for the event and builds the manager popup. When the load succeeds, showActionDetail
 * fills the header, photo wall, comments and member grid, and chooses which join, chat and comment
 * controls are visible: one set for the creator, one for a joined member and one for an outsider.
 * Clicks on the page and on the popup all go through one onClick switch, which starts other
 * activities, calls ServerApi or joins a chat group. The photos and members fields are shared
 * between these methods and the two grid adapters, so list changes appear once the adapter
 * refreshes.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.exceptions.EaseMobException;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.ActionComment;
import com.dradedex.app.model.ActionData;
import com.dradedex.app.model.ActionDetail;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.Member;
import com.dradedex.app.model.Photo;
import com.dradedex.app.utils.DateUtils2;
import com.dradedex.app.utils.OverlayWindow;
import com.dradedex.app.view.CircleImageView;
import com.dradedex.app.view.HorizontalListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 活动详情页面
 */
public class ActionDetailActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "actiondetail";
    /**
     * Set by showActionDetail. It is null until the first successful load, which is why the avatar
     * click checks it first.
     */
    public ActionData actionData;
    private Intent actionIntent;
    /**
     * Event id used by the load, delete, album and member-list requests. It is passed on as a
     * string extra.
     */
    private Integer eventId;
    private Context context;
    private LayoutInflater inflater;
    private LayoutInflater viewInflater;

    private Button btnReturn;//返回
    private TextView tvActManager;//活动管理

    private HorizontalListView hlvActPhoto;//活动图片墙
    private CircleImageView ivActIcon;//活动图标
    private ImageView ivActGameIcon;//游戏图标
    private TextView tvActType;//活动类型
    private TextView tvActGameName;//游戏名字
    private ImageView ivActPlatformIcon;//平台图标
    private TextView tvActCount;//活动参与人数
    private TextView tvActViewCount;//活动查看人数

    private TextView tvActStatus;//活动状态
    private TextView tvActTime;//活动剩余时间
    private CircleImageView ivUserAvatar;//用户头像
    private TextView tvNickName;//用户昵称
    private ImageView ivSex;//用户性别
    private TextView tvActDesc;//活动文字描述

    private LinearLayout llActJoinOrManager;//活动管理按钮或活动参加按钮
    private TextView tvActUserCount;//参与成员
    private TextView tvActImageCount;//活动的图片
    private TextView tvActCommentCount;//活动的评论
    private TextView tvImageNotify;//请期待活动配图
    private TextView tvCommentNotify;//请期待活动评论或者没有评论提示
    private TextView tvTalk;//聊天


    private TextView tvTalkNone;//不能聊天时显示的
    private TextView tvTalks;//聊天群
    private TextView tvComment;//评论


    private TextView tvCommentNone;// 不能评论时显示


    private Button btnJoin;//申请参加活动

    private ImageView ivMemberRight;

    /**
     * Holds the list last passed to showPhotos. PhotoAdapter reads this field directly, so it must
     * be assigned before the adapter is attached.
     */
    private List<Photo> photos;
    private Resources resources;
    private PopupWindow popupWindow;
    private View popupView;
    private TextView tvActivityMember, tvActivityImage, tvActivityDelete;
    /**
     * Logged-in user id from AppPrefs. It is compared with the creator's uid to pick the owner
     * layout, and it is sent with the load, join and comment requests.
     */
    private int currentUid;
    private RelativeLayout rlMemberEntry;
    /**
     * Holds the creator and the joiners shown in the avatar grid. showMembers builds it once, the
     * join callback grows it, and MemberAdapter reads it.
     */
    private List<Member> members;
    /**
     * Created on the first showMembers call. Later calls only notify it, so the grid keeps the
     * same adapter.
     */
    private MemberAdapter memberAdapter;

    /**
     * Passed to startActivityForResult for the comment page. onActivityResult switches only on
     * resultCode, so this value is not compared on return.
     */
    private int requestCode = 1001;
    private LinearLayout llComment;
    private GridView gvAvatars;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws when the
        // feature is added to a window that already has content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_action_detail);
        resources = getResources();
        context = this;
        inflater = LayoutInflater.from(this);
        actionIntent = getIntent();
        viewInflater = LayoutInflater.from(context);
        currentUid = AppPrefs.getInstance().getUserId();
        // Integer.parseInt throws NumberFormatException for a null or non-numeric string. A
        // missing or bad "eventId" extra therefore becomes 0, and the load request is still sent.
        try {
            eventId = Integer.parseInt(actionIntent.getStringExtra("eventId"));
        } catch (NumberFormatException e) {
            eventId = Integer.valueOf(0);
        }
        // Views are bound before the load starts because the load callback writes into them.
        initViews();
        loadActionDetail();
        initPopupWindow();
        //加载所有群组
        EMGroupManager.getInstance().loadAllGroups();
    }

    /**
     * Looks up the view fields and registers this activity as the click listener for the fixed
     * controls. rlMemberEntry gets its listener later, and only when the viewer is the creator or
     * a joined member.
     */
    private void initViews() {
        btnReturn = (Button) findViewById(R.id.btn_return);
        gvAvatars = (GridView) findViewById(R.id.gv_avatars);
        ivActIcon = (CircleImageView) findViewById(R.id.iv_act_icon);
        hlvActPhoto = (HorizontalListView) findViewById(R.id.hlv_act_photo);
        ivActGameIcon = (ImageView) findViewById(R.id.iv_act_game_icon);
        tvActType = (TextView) findViewById(R.id.tv_act_type);
        tvActGameName = (TextView) findViewById(R.id.tv_act_game_name);
        ivActPlatformIcon = (ImageView) findViewById(R.id.iv_act_platform_icon);
        tvActCount = (TextView) findViewById(R.id.tv_act_count);
        tvActViewCount = (TextView) findViewById(R.id.tv_act_view_count);
        tvActTime = (TextView) findViewById(R.id.tv_act_time);
        tvActStatus = (TextView) findViewById(R.id.tv_action_status);

        ivUserAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
        tvNickName = (TextView) findViewById(R.id.nick_name);
        ivSex = (ImageView) findViewById(R.id.iv_sex);
        tvActDesc = (TextView) findViewById(R.id.tv_act_desc);
        ivActSeal = (ImageView) findViewById(R.id.iv_act_seal);
        tvActUserCount = (TextView) findViewById(R.id.tv_act_user_count);
        tvActImageCount = (TextView) findViewById(R.id.tv_act_image_count);
        tvActCommentCount = (TextView) findViewById(R.id.tv_act_comment_count);
        tvImageNotify = (TextView) findViewById(R.id.tv_image_notify);
        tvCommentNotify = (TextView) findViewById(R.id.tv_comment_notify);
        tvTalk = (TextView) findViewById(R.id.tv_talk);
        tvTalkNone = (TextView) findViewById(R.id.tv_talk_none);
        tvTalks = (TextView) findViewById(R.id.tv_talks);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        tvCommentNone = (TextView) findViewById(R.id.tv_comment_none);

        btnJoin = (Button)findViewById(R.id.btn_join);
        tvActManager = (TextView) findViewById(R.id.tv_act_manager);

        llActJoinOrManager = (LinearLayout) findViewById(R.id.ll_act_joinormanager);
        llComment = (LinearLayout) findViewById(R.id.ll_comment);
        ivMemberRight = (ImageView) findViewById(R.id.iv_member_right);
        rlMemberEntry = (RelativeLayout) findViewById(R.id.rl_member_entry);

        btnReturn.setOnClickListener(this);
        tvActManager.setOnClickListener(this);
        btnJoin.setOnClickListener(this);
        tvTalk.setOnClickListener(this);
        tvTalkNone.setOnClickListener(this);
        tvTalks.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        tvCommentNone.setOnClickListener(this);
        ivUserAvatar.setOnClickListener(this);
    }

    /**
     * Inflates the manager menu once and wraps it in a focusable, wrap-content PopupWindow. The
     * menu's three items route back to onClick like the page's own buttons.
     */
    private void initPopupWindow() {
        popupView = viewInflater.inflate(R.layout.manageraction_popwindow_layout,
                null);
        tvActivityMember = (TextView) popupView
                .findViewById(R.id.tv_activity_member);
        tvActivityImage = (TextView) popupView
                .findViewById(R.id.tv_activity_image);
        tvActivityDelete = (TextView) popupView
                .findViewById(R.id.tv_activity_delete);
        tvActivityMember.setOnClickListener(this);
        tvActivityImage.setOnClickListener(this);
        tvActivityDelete.setOnClickListener(this);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // Setting a background drawable together with outside-touchable lets a touch outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(resources
                .getDrawable(R.color.transparent));
        popupWindow.setFocusable(true);
    }

    /**
     * Shows the loading dialog and requests the event. On success the dialog is dismissed at the
     * end of showActionDetail; the error and fail handlers dismiss it themselves.
     */
    public void loadActionDetail() {
        LoadingDialogHelper.showLoading(this,"正在获取数据，请稍候",false,null);
        ServerApi.getEvent(currentUid, eventId, createLoadCallback());
    }

    /**
     * Returns a raw ResultListener and casts every BaseResult to ActionDetail. The server layer
     * must therefore hand back ActionDetail instances for success, error and fail alike.
     */
    private ResultListener<ActionDetail> createLoadCallback() {
        return new ResultListener() {
            @Override
            public void onSuccess(BaseResult result) {
                handleSuccess((ActionDetail) result);
            }

            @Override
            public void onError(BaseResult result) {
                handleError((ActionDetail) result);
            }

            @Override
            public void onFail(BaseResult result) {
                handleFail((ActionDetail) result);
            }

            // Leaves the loading dialog open; showActionDetail closes it after every view is
            // filled.
            public void handleSuccess(final ActionDetail actionDetail){
                showActionDetail(actionDetail);
            }

            // Error and fail are handled the same way: close the dialog and show the server's
            // errmsg.
            public void handleError(final ActionDetail actionDetail){
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoShort(actionDetail.errmsg);
            }

            public void handleFail(final ActionDetail actionDetail){
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoShort(actionDetail.errmsg);
            }
        };
    }

    /**
     * 显示活动数据
     * @param actionDetail
     */
    public void showActionDetail(ActionDetail actionDetail){
        actionData = actionDetail.getActionData();
        tvActType.setText(actionData.getTypeName()+":");
        tvActGameName.setText(actionData.getClassName());
        tvActCount.setText(actionData.getMemberNum()+"");
        tvActViewCount.setText(actionData.getViewNum()+"");
        tvNickName.setText(actionData.getUserName());
        tvActDesc.setText(actionData.getTitle());
        //活动分类图标
        if(!TextUtils.isEmpty(actionData.getTypeIcon())){
            ImageLoader.getInstance().displayImage(actionData.getTypeIcon(), ivActIcon);
        }
        //活动游戏图标
        if(!TextUtils.isEmpty(actionData.getClassPic())){
            ImageLoader.getInstance().displayImage(actionData.getClassPic(),ivActGameIcon);
        }
        //团长头像
        if(!TextUtils.isEmpty(actionData.getAvatarFile())){
            ImageLoader.getInstance().displayImage(actionData.getAvatarFile(), ivUserAvatar);
        }
        //团长性别
        if (2 == actionData.getSex()) {
            ivSex.setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.zhuye_woman));
        }
        //平台图标
        if (actionData.getServer() == 0){
            ivActPlatformIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_activity_qq));
        } else if (actionData.getServer() == 1){
            ivActPlatformIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_activity_wechat));
        }
        //活动状态
        if("0小时".equals(actionData.getLefttime())){
            tvActStatus.setText("已结束");
            btnJoin.setEnabled(false);
        }else{
            tvActStatus.setText("进行中");
        }
        //如果该活动被官方加章
        if (actionData.getReward() == 2) {
            ivActSeal.setVisibility(View.VISIBLE);
        }
        //图片数量
        tvActImageCount.setText("图片"+ " ("+actionData.getPhotos().size()+")");
        //自己发布的活动
        if(currentUid == actionData.getuId()){
            rlMemberEntry.setOnClickListener(this);
            tvCommentNone.setVisibility(View.GONE);
            tvComment.setVisibility(View.VISIBLE);
            tvActManager.setVisibility(View.VISIBLE);
            List<Photo> data = actionData.getPhotos();
            Photo photo = new Photo("add");
            data.add(photo);
            actionData.setPhotos(data);
            tvComment.setEnabled(true);
            // For typecate 1, the creator gets the group chat button in place of the disabled
            // private-chat label. Otherwise that label stays visible but disabled.
            if (actionData.getTypecate() == 1) {
                tvTalkNone.setVisibility(View.GONE);
                tvTalkNone.setEnabled(false);
                tvTalks.setVisibility(View.VISIBLE);
                tvTalks.setEnabled(true);
            }else{
                tvTalkNone.setEnabled(false);
            }
        }else{
            // Viewer has already joined. The join button becomes a disabled "已参加" label, and the
            // chat and comment controls replace their locked counterparts. Type ids 27 and 28 get
            // the group chat button instead of private chat.
            if(actionData.getIsjoin() == 1){
                rlMemberEntry.setOnClickListener(this);
                btnJoin.setEnabled(false);
                btnJoin.setVisibility(View.VISIBLE);
                btnJoin.setText("已参加");
                tvTalkNone.setVisibility(View.GONE);
                tvCommentNone.setVisibility(View.GONE);
                tvTalk.setVisibility(View.VISIBLE);
                tvComment.setVisibility(View.VISIBLE);
                 if (actionData.getTypeId() == 28 || actionData.getTypeId() == 27) {
                     tvTalk.setVisibility(View.GONE);
                     tvTalks.setVisibility(View.VISIBLE);
                     tvTalks.setEnabled(true);
                 }
            }else{
                // Outsider view: the join button is shown and the member arrow hidden.
                // rlMemberEntry gets no click listener here, so the member list cannot be opened
                // until a join succeeds.
                btnJoin.setVisibility(View.VISIBLE);
                btnJoin.setText("参加");
                ivMemberRight.setVisibility(View.GONE);
            }
        }


        //参与成员
        tvActUserCount.setText("参与成员 ("+actionData.getMemberNum()+")");
        //活动时间
        tvActTime.setText(actionData.getLefttime());
        //活动图片墙
        if(actionData.getPhotos() != null && actionData.getPhotos().size()>0){
            hlvActPhoto.setVisibility(View.VISIBLE);
            showPhotos(actionData.getPhotos());
        }else{
            hlvActPhoto.setVisibility(View.GONE);
            ivActSeal.setVisibility(View.GONE);
            tvImageNotify.setVisibility(View.VISIBLE);
        }
        tvActCommentCount.setText("评论"+" ("+actionData.getComments().size()+")");
        // Comments are appended in list order by showComments. With none, the notice text is shown
        // instead.
        if(actionData.getComments() != null && actionData.getComments().size()>0){
            showComments(actionData);
        }else{
            tvCommentNotify.setVisibility(View.VISIBLE);
        }
        // The member grid is built before the loading dialog is dismissed. This first call is the
        // one that creates the members list.
        showMembers(actionData);
        LoadingDialogHelper.dismissLoading();
    }

    /**
     * Builds a text message addressed to a user id, or to a group id when chatType is
     * CHATTYPE_GROUP, and sends it through EMChatManager. All three send callbacks are empty, so
     * the caller learns nothing about the outcome.
     */
    public void sendChatMessage(String username, int chatType, String content) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);

        // Only CHATTYPE_GROUP makes a group message; any other value keeps the default single chat,
        // and username is then a user id.
        if(chatType==ChatActivity.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }

        // 如果是群聊，设置chattype,默认是单聊
        TextMessageBody txtBody = new TextMessageBody(content);
        // 设置消息body
        message.addBody(txtBody);
        // 设置要发给谁,用户username或者群聊groupid
        message.setReceipt(username);
        // 把messgage加到conversation中
        EMConversation conversation = EMChatManager.getInstance()
                .getConversation(username);
        // The message is stored in the local conversation before sending, so it is in the chat
        // history whatever the send does.
        conversation.addMessage(message);
        // 发送消息
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }

        });
    }


    @Override
    public void onClick(View v) {
        // One switch serves both the page controls and the popup items, because initViews and
        // initPopupWindow both register this activity as the listener.
        switch (v.getId()){
            // 返回
            case R.id.btn_return:
                finish();
                break;
            // 头像
            case R.id.iv_avatar:
                if (actionData != null) {
                    openUserInfo(actionData.getuId());
                }
                break;
            // 成员
            case R.id.rl_member_entry:
                openMemberList();
                break;
            // 聊天
            case R.id.tv_talk_none:
                CommonToast.showInfo("私聊需参加当前活动！");
                break;
            // Opens a one-to-one chat with the creator, passing the uid as a string extra.
            case R.id.tv_talk:
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("userId", actionData.getuId()+"");
                context.startActivity(intent);
                break;
            // Joins the event's chat group if needed, then opens it; see joinChatGroup.
            case R.id.tv_talks:
                joinChatGroup(actionData.getGroupId());
                break;
            // 评论
            case R.id.tv_comment_none:
                CommonToast.showInfo("评论需参加当前活动！");
                break;
            case R.id.tv_comment:
                openCommentPage();
                break;
            // 参加活动
            case R.id.btn_join:
                joinAction();
                break;
            // 活动管理
            case R.id.tv_act_manager:
                showPopupWindow();
                break;
            // 成员
            case R.id.tv_activity_member:
                openMemberList();
                break;
            // 发布图片
            case R.id.tv_activity_image:
                // Opens the album page for uploading, with both the creator id and the event id
                // passed as strings.
                Intent intentImage = new Intent(context, ActionAlbumActivity.class);
                intentImage.putExtra("userId", actionData.getuId() + "");
                intentImage.putExtra("activity_id", eventId + "");
                context.startActivity(intentImage);
                break;
            // 删除
            case R.id.tv_activity_delete:
                deleteAction();
                break;
        }
    }

    /**
     * Opens the joiner list for this event. It is reachable from the member entry and from the
     * manager popup.
     */
    public void openMemberList() {
        Intent intent = new Intent(context, ActionJoinerActivity.class);
        intent.putExtra("activity_id", eventId + "");
        context.startActivity(intent);
    }

    /**
     * Asks the server to delete this event. On success it shows a toast and closes the page; on
     * error or failure the page stays open with a failure toast.
     */
    private void deleteAction() {
        LoadingDialogHelper.showLoading(this,
                context.getString(R.string.str_delete_action_doing), false,
                null);
        ServerApi.deleteEvent(eventId, new ResultListener<BaseResult>() {

            @Override
            public void onSuccess(BaseResult result) {
                LoadingDialogHelper.dismissLoading();
                CommonToast
                        .showInfo(context
                                .getString(R.string.str_delete_action_success));
                finish();
            }

            @Override
            public void onError(BaseResult result) {
                LoadingDialogHelper.dismissLoading();
                CommonToast
                        .showInfo(context
                                .getString(R.string.str_delete_action_fail));
            }

            @Override
            public void onFail(BaseResult result) {
                LoadingDialogHelper.dismissLoading();
                CommonToast
                        .showInfo(context
                                .getString(R.string.str_delete_action_fail));
            }
        });
    }

    /**
     * Opens a user's profile with the uid as a string extra and a slide-left transition. It serves
     * the creator avatar, the member grid and the comment avatars.
     */
    public void openUserInfo(int uid){
        Intent intent = new Intent(context, PersonInfoActivity.class);
        intent.putExtra("uid", uid + "");
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.push_left_in,  R.anim.push_left_out);
    }


    /**
     * Sends the join request with the loaded event's id. createJoinCallback updates the page in
     * place instead of reloading it.
     */
    public void joinAction(){
        LoadingDialogHelper.showLoading(context,"正在申请参加，请稍候",false,null);
        ServerApi.joinEvent(currentUid, actionData.getEventId(), createJoinCallback());
    }

    /**
     * Passes the group id together with CHATTYPE_GROUP so that ChatActivity opens a group
     * conversation rather than a single one.
     */
    private void openGroupChat() {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("groupId", actionData.getGroupId());
        intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
        startActivity(intent);
    }
    /**
     * Looks up the group locally, joins it in the background only when it is not found, then opens
     * the group chat on success or shows a toast on failure.
     */
    private void joinChatGroup(final String groupId) {

        new AsyncTask<Void, Void, Boolean>() {
            private EMGroup group;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                LoadingDialogHelper.showLoading(context, "正在申请参加，请稍候", false, null);
                // Runs on the UI thread before the background step. Because onCreate loaded all
                // groups, an existing membership is found here and the network join is skipped.
                group = EMGroupManager.getInstance().getGroup(groupId);
            }

            @Override
            protected Boolean doInBackground(Void... params) {

                boolean succ = true;
                // A group already known locally counts as success without any server call. Only a
                // failed join, reported by EaseMobException, yields false.
                if(group == null) {
                    try {
                        EMGroupManager.getInstance().joinGroup(actionData.getGroupId());
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                        succ = false;
                    }
                }
                return succ;
            }

            // Runs on the UI thread, so it can dismiss the dialog, start the chat activity or show
            // the toast.
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                LoadingDialogHelper.dismissLoading();

                if (result) {
                    openGroupChat();
                } else {
                    CommonToast.showInfoLong("群聊失败，请联系管理员！");
                }
            }
        }.execute();

    }
    private ResultListener<BaseResult> createJoinCallback() {
        return new ResultListener<BaseResult>() {

            @Override
            public void onSuccess(BaseResult result) {
                // On success the page is switched to the joined-member state locally, without
                // reloading the event.
                Log.e(TAG, "success"+result.toString());
                btnJoin.setEnabled(false);
                btnJoin.setText("已参加");
                ivMemberRight.setVisibility(View.VISIBLE);
                rlMemberEntry.setOnClickListener(ActionDetailActivity.this);
                // Adds the current user with placeholder fields and the stored avatar, so the grid
                // and count change at once. For example, a creator plus two joiners is 3 entries,
                // and after this add the label reads "参与成员 (4)".
                members.add(new Member(actionData.getEventId(),currentUid,AppPrefs.getInstance().getUserName(),0L,0,0,null,AppPrefs.getInstance().getUserPhotoUrl()));
                tvActUserCount.setText("参与成员"+" ("+members.size()+")");
                showMembers(actionData);
                tvTalkNone.setVisibility(View.GONE);
                tvCommentNone.setVisibility(View.GONE);
                tvTalk.setVisibility(View.VISIBLE);
                tvComment.setVisibility(View.VISIBLE);
                // Events with typecate 1 switch to the group chat button. Other events instead
                // greet the creator by private message, naming the event type.
                if (actionData.getTypecate() == 1) {
                    tvTalk.setVisibility(View.GONE);
                    tvTalks.setVisibility(View.VISIBLE);
                    tvTalks.setEnabled(true);
                } else {

                    sendChatMessage(actionData.getuId() + "", ChatActivity.CHATTYPE_SINGLE, "hi，我参加了你的"
                            + actionData.getTypeName() + "活动。");
                }
                LoadingDialogHelper.dismissLoading();
                CommonToast.showInfoShort("活动已参加");
            }

            @Override
            public void onError(BaseResult result) {
                LoadingDialogHelper.dismissLoading();
                Log.e(TAG, "error"+result.toString());
                CommonToast.showInfoShort(result.errmsg);
            }

            @Override
            public void onFail(BaseResult result) {
                LoadingDialogHelper.dismissLoading();
                Log.e(TAG, "fail"+result.toString());
                CommonToast.showInfoShort(result.errmsg);
            }
        };
    }

    /**
     * Shows the menu only when it is not already visible, placed above llActJoinOrManager. The y
     * position is the anchor's screen top minus the popup's measured height minus 10 px; an anchor
     * at 800 with a 120 px popup puts the popup top at 670. The x position is shifted by the
     * measured height minus the anchor width.
     */
    public void showPopupWindow() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            int[] location = new int[2];
            llActJoinOrManager.getLocationOnScreen(location);
            int popupHeight = popupWindow.getContentView().getMeasuredHeight();
            int offsetX = popupWindow.getContentView().getMeasuredHeight()
                    - llActJoinOrManager.getWidth();
            popupWindow.showAtLocation(llActJoinOrManager, Gravity.NO_GRAVITY, location[0] - offsetX, location[1] - popupHeight - 10);
        }
    }

    /**
     * Sends uid as an int extra but eventid as a string. A posted comment comes back through
     * onActivityResult.
     */
    public void openCommentPage(){
        Intent intent = new Intent(context,ActionCommentActivity.class);
        intent.putExtra("uid", currentUid);
        intent.putExtra("eventid", actionData.getEventId()+"");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Stores the list in the shared photos field before attaching a new PhotoAdapter, because the
     * adapter reads that field.
     */
    public void showPhotos(final List<Photo> data){
        photos = data;
        if(data != null && data.size()>0){
            hlvActPhoto.setAdapter(new PhotoAdapter());
            hlvActPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap opens the upload page only when it hits the last position and that
                    // element's filename is "add". Every other tap opens the big image viewer.
                    if(position == (data.size()-1) && "add".equals((data.get(position)).getFilename())){
                        Intent intent = new Intent(context, ActionAlbumActivity.class);
                        intent.putExtra("userId", actionData.getuId() + "");
                        intent.putExtra("activity_id", String.valueOf(eventId));
                        context.startActivity(intent);
                    }else if(actionData != null){
                        // Passes a copy of actionData without the trailing "add" placeholder, so
                        // the big image viewer gets only real photos and the wall keeps its tile.
                        // Real photo positions are unchanged because the placeholder is last.
                        ActionData shown = actionData;
                        if ("add".equals(data.get(data.size() - 1).getFilename())) {
                            shown = (ActionData) actionData.clone();
                            shown.setPhotos(new ArrayList<Photo>(data.subList(0, data.size() - 1)));
                        }
                        Intent intent = new Intent(context, ShowBigImageActivity.class);
                        intent.putExtra("index", position);
                        intent.putExtra("data", shown);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
            });
        }
    }

    /**
     * Fills the avatar grid from the shared members list. It is called once after loading and
     * again after a successful join.
     */
    public void showMembers(final ActionData data){
        if (members == null) {
            // Members are taken from the event data only on the first call, with the creator
            // inserted at index 0. Later calls keep the existing list, so the creator is not
            // inserted twice.
            members = data.getMembers();
            members.add(0,new Member(data.getEventId(),data.getuId(),data.getUserName(),data.getDateLine(),0,0,null,data.getAvatarFile()));
        }
        // More than seven avatars, for example 8, raise the grid height to 100dp. No shown path
        // lowers it again.
        if(members.size()>7){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)gvAvatars.getLayoutParams();
            layoutParams.height = OverlayWindow.dpToPx(context,100.0F);
            gvAvatars.setLayoutParams(layoutParams);
        }
        if (memberAdapter == null) {
            memberAdapter = new MemberAdapter();
            gvAvatars.setAdapter(memberAdapter);
        } else {
            memberAdapter.notifyDataSetChanged();
        }
        // The listener is replaced on every call. It looks up the tapped member through
        // data.getMembers() at the grid position.
        gvAvatars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int uid = data.getMembers().get(position).getUid();
                openUserInfo(uid);
            }
        });
    }

    /**
     * Uses one CommentHolder for every comment. Its fields are overwritten on each call and are
     * only used inside addCommentView.
     */
    public void showComments(final ActionData data){
        List<ActionComment> comments = data.getComments();
        CommentHolder holder = new CommentHolder();
        for(int i=0;i<comments.size();i++){
            addCommentView(-1,holder,comments.get(i));
        }
    }

    /**
     * An index of -1 appends a loaded comment with its formatted date. Any other index inserts the
     * comment at the top with "刚刚", which is the form onActivityResult uses for a comment just
     * posted.
     */
    public void addCommentView(int index, final CommentHolder holder,final ActionComment comment){
        final LinearLayout commentLayout = (LinearLayout) viewInflater.inflate(R.layout.item_comment_layout, null);
        CircleImageView ivAvatar = (CircleImageView) commentLayout
                .findViewById(R.id.iv_avatar);
        holder.nameView = (TextView) commentLayout
                .findViewById(R.id.tv_comment_name);
        holder.contentView = (TextView) commentLayout
                .findViewById(R.id.tv_comment_content);
        holder.timeView = (TextView) commentLayout
                .findViewById(R.id.tv_comment_time);
        ImageLoader.getInstance().displayImage(comment.getAvatarfile(), ivAvatar);
        holder.nameView.setText(comment.getAuthor());
        holder.contentView.setText(comment.getMessage());
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserInfo(comment.getAuthorid());
            }
        });
        if(index != -1){
            llComment.addView(commentLayout, 0);
            holder.timeView.setText("刚刚");
        }else{
            llComment.addView(commentLayout);
            holder.timeView.setText(DateUtils2.formatTime(comment.getDateline()));
        }
    }


    /**
     * Seal image bound in initViews. It is shown for reward 2 and hidden when the photo wall is
     * empty.
     */
    private ImageView ivActSeal;

    // 图片墙适配器
    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the shared photos field, so the count always matches the list last given to
            // showPhotos, including any "add" placeholder.
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are all 0; the click handler works from the position alone.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView;
            ImageView ivPhoto = null;
            // A new row caches its ImageView in the row's tag, and a recycled row takes it back
            // from there, so findViewById is not repeated for the photo.
            if (convertView == null) {
                contentView = inflater.inflate(
                        R.layout.item_activitydetail_photos, null);
                ivPhoto = (ImageView) contentView
                        .findViewById(R.id.iv_activity_photo);
                contentView.setTag(ivPhoto);
            } else {
                ivPhoto = (ImageView) convertView.getTag();
                contentView = convertView;
            }
            Photo photo = photos.get(position);
            ImageView ivReward = (ImageView) contentView.findViewById(R.id.iv_reward);
            // 添加加号的图片
            if ("add".equals(photo.getFilename())) {
                ivPhoto.setTag(null);
                ivPhoto.setImageBitmap(null);
                Bitmap bitmap = BitmapFactory.decodeResource(resources,
                        R.drawable.jiahao);
                ivReward.setVisibility(View.VISIBLE);
                ivPhoto.setImageBitmap(bitmap);
            } else {
                // The ImageView's tag holds the URL last requested for it. A load starts only when
                // the URL differs, so rebinding the same photo does not reload it.
                if (!photo.getPic().equals(ivPhoto.getTag())
                        || ivPhoto.getTag() == null) {
                    ivPhoto.setTag(photo.getPic());
                    ImageLoader.getInstance().displayImage(photo.getPic(),ivPhoto);
                }
                ivReward.setVisibility(View.GONE);
            }
            return contentView;
        }
    }

    private class MemberAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the shared members list, so entries added by the join callback appear after
            // notifyDataSetChanged.
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView;
            CircleImageView ivPhoto = null;
            if (convertView == null) {
                contentView = inflater.inflate(
                        R.layout.item_activitydetail_member, null);
                ivPhoto = (CircleImageView) contentView
                        .findViewById(R.id.cv_view_pic);
                contentView.setTag(ivPhoto);
            } else {
                ivPhoto = (CircleImageView) convertView.getTag();
                contentView = convertView;
            }
            Member member = members.get(position);
            // The avatar is requested on every bind; unlike the photo wall, no URL is cached in
            // the tag.
            ImageLoader.getInstance().displayImage(member.getAvatarfile(),ivPhoto);
            return contentView;
        }
    }

    /**
     * Plain view holder that addCommentView fills for each inflated comment row.
     */
    static class CommentHolder {
        public TextView contentView;
        public TextView timeView;
        public TextView nameView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, and requestCode is not checked. The new comment is built
        // locally from the stored profile and the "message" extra, without reloading the event.
        switch (resultCode){
            case Activity.RESULT_OK :
                ActionComment actionComment = new ActionComment();
                actionComment.setAvatarfile(AppPrefs.getInstance().getUserPhotoUrl());
                actionComment.setAuthor(AppPrefs.getInstance().getUserNickname());
                actionComment.setMessage(data.getStringExtra("message"));
                actionComment.setDateline(new Date().getDate());
                // Index 0 puts the comment at the top with the "刚刚" label, so the dateline set
                // above is not displayed on this path.
                addCommentView(0, new CommentHolder(), actionComment);
                tvCommentNotify.setVisibility(View.GONE);
                // The count comes from the number of comment views. One loaded comment plus a new
                // post therefore shows "评论 (2)".
                tvActCommentCount.setText("评论" + " (" + llComment.getChildCount() + ")");
                CommonToast.showInfoShort("评论已发布");
                break;
            default :
                break;
        }
    }
}
