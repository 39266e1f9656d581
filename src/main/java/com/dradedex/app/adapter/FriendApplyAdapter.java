/*
 * Shows friend requests as list rows, each with avatar, name, time and an accept button, plus the
 * requester's QQ and WeChat once accepted. setItems fills agreedStates, keyed by uid, where true
 * means still pending and false means accepted. getView reads this map to choose each row's
 * branch, and a successful accept flips the entry. Accepting calls ServerApi.addFriend behind a
 * loading dialog, then updates the same row in place and broadcasts a refresh. Contact fields copy
 * their text to the clipboard and try to open the matching chat app.
 */
package com.dradedex.app.adapter;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.CommonToast;
import com.dradedex.app.LoadingDialogHelper;
import com.dradedex.app.PersonInfoActivity;
import com.dradedex.app.R;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.UserProfile;
import com.dradedex.app.utils.BitmapUtils;
import com.dradedex.app.utils.DateUtils2;
import com.tendcloud.tenddata.TCAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class FriendApplyAdapter extends BaseAdapter {
    LinkedList<UserProfile> items = new LinkedList<UserProfile>();
    private Context context;
    /**
     * Maps uid to a pending flag. It is created only in setItems, so setItems must run before the
     * first getView. Every displayed uid also needs an entry, because getView unboxes the value
     * and a missing key gives null.
     */
    private HashMap<Integer,Boolean> agreedStates;

    public FriendApplyAdapter(Context context,LinkedList<UserProfile> items) {
        this.context = context;
        this.items = items;
        // RGB_565 stores two bytes per pixel instead of four and drops alpha, halving avatar
        // bitmap memory.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.morentouxiang)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 图片缓存的加载属性
     */
    DisplayImageOptions displayOptions;

    /**
     * Field initializers run before the constructor body, so this listener exists before any row
     * is bound.
     */
    private ImageLoadingListener imageListener = new FadeInLoadingListener();

    /**
     * Replaces the list and rebuilds the state map from scratch, so state from an earlier list is
     * dropped and every row starts pending. Two items with the same uid share one entry.
     */
    public void setItems(LinkedList<UserProfile> items) {
        this.items = items;
        agreedStates = new HashMap<>();
        for(int i = 0; i < items.size(); i++){
            //开始都是没有同意
            agreedStates.put(items.get(i).getUid(),true);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the passed-in view is ignored. Each row
        // therefore has its own holder, and the click handlers below refer to this row's views
        // only.
        final FriendApplyHolder holder = new FriendApplyHolder();
        view = LayoutInflater.from(context).inflate(R.layout.user_add_que_item, null);
        holder.nameView = (TextView) view.findViewById(R.id.txt_name);
        holder.addButton = (Button) view.findViewById(R.id.btn_add);
        holder.avatarView = (ImageView) view.findViewById(R.id.driver_photott);
        holder.timeView = (TextView) view.findViewById(R.id.txt_time);
        holder.bottomLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        holder.wxView = (TextView) view.findViewById(R.id.tv_wx);
        holder.qqView = (TextView) view.findViewById(R.id.tv_qq);
        holder.topLayout = (RelativeLayout) view.findViewById(R.id.rl_top_continar);
        // Tapping the upper part opens the requester's profile with the uid passed as a string
        // extra. The Activity cast for the transition requires the adapter's context to be an
        // Activity.
        holder.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonInfoActivity.class);
                intent.putExtra("uid", items.get(position).getUid() + "");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(com.dradedex.app.R.anim.push_left_in, com.dradedex.app.R.anim.push_left_out);
            }
        });
        // A true entry gives a pending row showing 同意 with the contact panel hidden. A false entry
        // goes to the accepted branch below.
        if (agreedStates.get(items.get(position).getUid()) == true) {
            holder.addButton.setText("同意");
            holder.bottomLayout.setVisibility(View.GONE);
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoadingDialogHelper.showLoading(context,"正在发送申请，请稍后",false,null);
                    // Sends the current user id, the requester's uid and eid. All three callbacks
                    // dismiss the loading dialog, so it closes whatever the outcome.
                    ServerApi.addFriend(AppPrefs.getInstance().getUserId(), items.get(position).getUid(), items.get(position).getEid(), new ResultListener<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult baseResult) {
                            TCAgent.onEvent(context, "friend_req_aply");
                            LoadingDialogHelper.dismissLoading();
                            CommonToast.showSuccess("已成为心加好友，快去添加他的游戏帐号吧。");
                            ((Button)view).setText("已同意");
                            // Flipping the entry to false makes later getView calls for this uid
                            // take the accepted branch, so the row stays accepted after scrolling.
                            agreedStates.put(items.get(position).getUid(),false);
                            ((Button)view).setBackgroundResource(R.drawable.bg_gray);
                            ((Button)view).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CommonToast.showSuccess("您已同意TA的好友请求");
                                }
                            });
                            // The contact panel is shown and filled here, on the existing row,
                            // without waiting for the list to rebind.
                            holder.bottomLayout.setVisibility(View.VISIBLE);
                            // An empty QQ shows 未填写 and gets no click handler, so tapping it does
                            // nothing.
                            if (items.get(position).getQq().equals("")) {
                                holder.qqView.setText("未填写");
                            } else {
                                holder.qqView.setText(items.get(position).getQq());
                                holder.qqView.setOnClickListener(new View.OnClickListener() {
                                    @SuppressLint("NewApi")
                                    @Override
                                    public void onClick(View view) {
                                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                        // The shown text is trimmed before it is put on the
                                        // clipboard.
                                        cmb.setText(holder.qqView.getText().toString().trim()); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
                                        Toast.makeText(context, " 好友QQ号已经复制", Toast.LENGTH_LONG).show();
                                        TCAgent.onEvent(context, "friend_qq_copy");
                                        try {
                                            Intent intent = new Intent();
                                            // Opens QQ through an explicit component. If the app
                                            // is missing, startActivity throws and the catch shows
                                            // a toast instead; the number has already been copied
                                            // by then.
                                            ComponentName cmp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                            intent.setComponent(cmp);
                                            context.startActivity(intent);
                                            ((Activity)context).overridePendingTransition(com.dradedex.app.R.anim.push_left_in, com.dradedex.app.R.anim.push_left_out);
                                        } catch (Exception e) {
                                            Toast.makeText(context, "未安装QQ", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                            // Same handling as QQ, but for the WeChat id and the WeChat launcher
                            // component.
                            if (items.get(position).getWx().equals("")) {
                                holder.wxView.setText("未填写");
                            } else {
                                holder.wxView.setText(items.get(position).getWx());
                                holder.wxView.setOnClickListener(new View.OnClickListener() {
                                    @SuppressLint("NewApi")
                                    @Override
                                    public void onClick(View view) {
                                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                        cmb.setText(holder.wxView.getText().toString().trim()); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
                                        Toast.makeText(context, " 好友微信号已经复制", Toast.LENGTH_LONG).show();
                                        TCAgent.onEvent(context, "friend_wx_copy");
                                        try {
                                            Intent intent = new Intent();
                                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                            intent.setAction(Intent.ACTION_MAIN);
                                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setComponent(cmp);
                                            context.startActivity(intent);
                                            ((Activity)context).overridePendingTransition(com.dradedex.app.R.anim.push_left_in, com.dradedex.app.R.anim.push_left_out);
                                        } catch (Exception e) {
                                            Toast.makeText(context, "未安装微信", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                            // Broadcast only after a successful accept, so receivers of
                            // action.refreshFriend can reload their friend data.
                            context.sendBroadcast(new Intent("action.refreshFriend"));
                        }

                        @Override
                        public void onError(BaseResult baseResult) {
                            // On error or failure the map entry stays true and the button keeps
                            // its accept handler, so the user can tap again to retry.
                            LoadingDialogHelper.dismissLoading();
                            CommonToast.showInfoShort(baseResult.errmsg);
                        }

                        @Override
                        public void onFail(BaseResult baseResult) {
                            LoadingDialogHelper.dismissLoading();
                            CommonToast.showInfoShort(baseResult.errmsg);
                        }
                    });
                }
            });
        } else {
            // Accepted rows get the same gray button, toast-only handler and filled contact panel
            // as the success path, without calling the server.
            holder.addButton.setText("已同意");
            agreedStates.put(items.get(position).getUid(),false);
            holder.addButton.setBackgroundResource(R.drawable.bg_gray);
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonToast.showSuccess("您已同意TA的好友请求");
                }
            });
            holder.bottomLayout.setVisibility(View.VISIBLE);
            if (items.get(position).getQq().equals("")) {
                holder.qqView.setText("未填写");

            } else {
                holder.qqView.setText(items.get(position).getQq());
                holder.qqView.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View view) {
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Here the shown text is copied as it is, without trimming.
                        cmb.setText(holder.qqView.getText()); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
                        Toast.makeText(context, " 好友QQ号已经复制", Toast.LENGTH_LONG).show();
                        TCAgent.onEvent(context, "friend_qq_copy");
                        try {
                            Intent intent = new Intent();
                            ComponentName cmp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.setComponent(cmp);
                            context.startActivity(intent);
                            ((Activity)context).overridePendingTransition(com.dradedex.app.R.anim.push_left_in, com.dradedex.app.R.anim.push_left_out);
                        } catch (Exception e) {
                            Toast.makeText(context, "未安装QQ", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
            // WeChat field for accepted rows; an empty id shows 未填写 with no handler.
            if (items.get(position).getWx().equals("")) {
                holder.wxView.setText("未填写");
            } else {
                holder.wxView.setText(items.get(position).getWx());
                holder.wxView.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View view) {
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(holder.wxView.getText()); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
                        Toast.makeText(context, " 好友微信号已经复制", Toast.LENGTH_LONG).show();
                        TCAgent.onEvent(context, "friend_wx_copy");
                        try {
                            Intent intent = new Intent();
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            context.startActivity(intent);
                            ((Activity)context).overridePendingTransition(com.dradedex.app.R.anim.push_left_in, com.dradedex.app.R.anim.push_left_out);
                        } catch (Exception e) {
                            Toast.makeText(context, "未安装微信", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
        // A non-empty avatar URL goes through the loader and the fade listener. Otherwise the
        // bundled default avatar is rounded and set directly.
        if (!TextUtils.isEmpty(items.get(position).getAvatar())) {
            ImageLoader.getInstance().displayImage(items.get(position).getAvatar(), holder.avatarView, displayOptions, imageListener);
        } else {
            Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.morentouxiang);
            holder.avatarView.setImageBitmap(BitmapUtils.toRoundedBitmap(mBitmap, mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getWidth() / 2, true));
        }
        holder.nameView.setText(items.get(position).getName());
        // The raw dateline is turned into display text by DateUtils2.formatTime.
        String dateString = DateUtils2.formatTime(items.get(position).getDateline());
        holder.timeView.setText(dateString);
        return view;
    }

    // 头像裁成圆形显示，每个地址第一次加载时淡入
    private static class FadeInLoadingListener extends SimpleImageLoadingListener {
        /**
         * Static, so shared by all instances of this adapter and never cleared; it gains one entry
         * per distinct avatar address.
         */
        static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                loadedImage = BitmapUtils.toRoundedBitmap(loadedImage, loadedImage.getWidth(), loadedImage.getHeight(), loadedImage.getWidth() / 2, true);
                imageView.setImageBitmap(loadedImage);
                // The fade of 500 ms runs only the first time an address completes. Rebinding the
                // same avatar, which happens on every getView here, shows it at once.
                boolean firstDisplay = !loadedUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUris.add(imageUri);
                }
            }
        }
    }

    /**
     * Holds one row's views. It is never stored as a tag, since rows are not reused.
     */
    class FriendApplyHolder {
        TextView nameView;
        Button addButton;
        TextView timeView;
        ImageView avatarView;
        RelativeLayout bottomLayout;
        TextView wxView;
        TextView qqView;
        RelativeLayout topLayout;
    }
}
