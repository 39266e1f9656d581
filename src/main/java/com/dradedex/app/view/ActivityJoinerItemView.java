/*
 * Shows one member of an event as a list row: name, gender icon, admin badge, a contact line, a
 * delete icon and a friend-request button. All three constructors run initView, which inflates the
 * layout once, finds the child views and installs the delete and avatar click handlers. bind runs
 * for each member and stores the member, the group id and the refresh callback, and those handlers
 * read them when tapped, so bind must run before any tap. Each server call shows a blocking
 * loading dialog, and every ResultListener branch (onSuccess, onError, onFail) dismisses it.
 */
package com.dradedex.app.view;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.CommonToast;
import com.dradedex.app.LoadingDialogHelper;
import com.dradedex.app.PersonInfoActivity;
import com.dradedex.app.R;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.EventMember;
import com.dradedex.app.utils.BitmapUtils;

@SuppressLint("ResourceAsColor")
public class ActivityJoinerItemView extends FrameLayout {
	private TextView	    nameText;												//	用户 名字
	private ImageView       deleteIcon;
	private TextView	    contactText;											//	联系方式
	private ImageView	    avatarView, genderIcon, ownerIcon;						//	头像、性别、管理员图标
	private Button		    addFriendButton;
	private Context		    context;												//	上下文
	private Resources	    resources;											//	资源
	private	LayoutInflater  inflater;											//	布局填充器
	private DisplayImageOptions displayOptions;									//	图片载入选择器
	private com.dradedex.app.utils.AppDataDao			    imageCache;
	/**
	 * The member, group id and callback from the latest bind; a recycled row overwrites all three,
	 * so the click handlers always act on the member currently shown.
	 */
	private	EventMember		userInfo;
	private	int				groupId;
	private	OnRefreshCallback	callback;

	/**
	 *   刷新 接口回调
	 */
	public interface OnRefreshCallback {
		/**
		 * Called only after a successful delete, once the member is already out of the adapter's
		 * items, so the implementer can redraw the list.
		 */
		public void onRefresh();
	}

	//------------------------------------------------------------------
	@SuppressLint("NewApi")
	public ActivityJoinerItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Every constructor goes through initView, so the row gets the same children whether it is
		// created from XML or from code.
		initView(context);
	}

	//------------------------------------------------------------------
	public ActivityJoinerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	//------------------------------------------------------------------
	public ActivityJoinerItemView(Context context) {
		super(context);
		initView(context);
	}

	//------------------------------------------------------------------
	private void initView(Context context) {
		
		// 上下文赋值
		this.context = context;
		resources = context.getResources();

		// 布局填充器
		inflater = LayoutInflater.from(this.context);

		//  填充布局
		final View view = inflate(getContext(), R.layout.ac_joiner_list_item_view, this);

		// 用户信息  名字
		nameText = (TextView) view.findViewById(R.id.txt_name);

		// 用户信息   头像
		avatarView = (ImageView) view.findViewById(R.id.img_ava);

		ownerIcon = (ImageView) view.findViewById(R.id.img_owner);

		genderIcon = (ImageView) view.findViewById(R.id.img_gender);

		addFriendButton = (Button) view.findViewById(R.id.btn_add_friend);

		contactText = (TextView) view.findViewById(R.id.txt_contact_type);

		deleteIcon = (ImageView) view.findViewById(R.id.img_delete);
		// Deletes the most recently bound member from groupId. Only success drops the member from
		// the list's items and calls the refresh callback. On error or failure the dialog closes
		// and the row stays as it is.
		deleteIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadingDialogHelper.showLoading(ActivityJoinerItemView.this.context, "正在删除用户", false, null);
				// Sends the group id and the member uid stored by the latest bind.
				ServerApi.deleteEventMember(groupId, userInfo.getUid(), new ResultListener<BaseResult>() {
					@Override
					public void onSuccess(BaseResult baseResult) {
						LoadingDialogHelper.dismissLoading();
						((BaseListAdapter<?>) ((AdapterView<?>) getParent()).getAdapter()).items.remove(userInfo);
						callback.onRefresh();
					}

					@Override
					public void onError(BaseResult baseResult) {
						LoadingDialogHelper.dismissLoading();
					}

					@Override
					public void onFail(BaseResult baseResult) {
						LoadingDialogHelper.dismissLoading();
					}
				});
			}
		});

		imageCache = new com.dradedex.app.utils.AppDataDao(context);

		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_avatar)			//	加载中
				.showImageForEmptyUri(R.drawable.ic_empty)						//	空白
				.showImageOnFail(R.drawable.ic_error)					//	错误
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.build();										//	创建配置类

		// Shows a default avatar until the caller loads a real one through getmImgAva; the corner
		// radius is half the width, so a square 100x100 bitmap gets radius 50 and becomes a
		// circle.
		Bitmap avatarBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_default_avatar);
		avatarView.setImageBitmap(BitmapUtils.toRoundedBitmap(avatarBitmap, avatarBitmap.getWidth(), avatarBitmap.getHeight(), avatarBitmap.getWidth() / 2, true));

		avatarView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The avatar can be tapped before any bind or after binding null, so no screen
				// opens without a member.
				if (userInfo != null) {
					Intent	intent = new Intent(getContext(), PersonInfoActivity.class);
					// The uid goes into the intent as a String extra, made by concatenating it
					// with an empty string.
					intent.putExtra("uid", "" + userInfo.getUid());
					ActivityJoinerItemView.this.context.startActivity(intent);
				}
			}
		});

	}

	/**
	 *   绑定 活动成员
	 * @param userInfo 成员信息
	 * @param gid 活动 id
	 * @param callback 删除成员后的刷新回调
	 */
	public void bind(EventMember userInfo, int gid, OnRefreshCallback callback) {
		this.userInfo = userInfo;
		this.callback = callback;
		this.groupId = gid;

		// With a null member the child views keep whatever the previous bind put there, while the
		// stored member, callback and group id are still replaced.
		if (this.userInfo != null) {

			// 名字
			nameText.setText(userInfo.getUsername());

			// Sex 0 clears the icon, 1 and 2 choose the two drawables, and any other value leaves
			// the icon from an earlier bind.
			if (this.userInfo.getSex()==0) {
				genderIcon.setImageBitmap(null);
			} else if (this.userInfo.getSex()==1) {
				genderIcon.setImageResource(R.drawable.zhuye_man);
			} else if (this.userInfo.getSex()==2) {
				genderIcon.setImageResource(R.drawable.zhuye_woman);
			}
			// The button is reset on every bind because a recycled row may still show the greyed,
			// disabled state left by another member's request.
			addFriendButton.setText("复制账号并加为好友");
			// getOwnerAdmin controls the delete icon and getIsadmin controls the badge; each shows
			// only when its value is exactly 1.
			if (userInfo.getOwnerAdmin()==1) {
				deleteIcon.setVisibility(VISIBLE);
			} else {
				deleteIcon.setVisibility(GONE);
			}
			if (userInfo.getIsadmin()==1) {
				ownerIcon.setVisibility(VISIBLE);
			} else {
				ownerIcon.setVisibility(GONE);
			}
			addFriendButton.setTextColor(context.getResources().getColor(R.color.color_title));
			addFriendButton.setBackgroundResource(R.drawable.btn_chat_selector);
			addFriendButton.setEnabled(true);

			addFriendButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LoadingDialogHelper.showLoading(context, "正在添加中，请稍后", false, null);
					// Sends the request from the user id kept in AppPrefs to the bound member's
					// uid.
					ServerApi.addFriend(AppPrefs.getInstance().getUserId(), ActivityJoinerItemView.this.userInfo.getUid(), 0, new ResultListener<BaseResult>() {
						@Override
						public void onSuccess(BaseResult baseResult) {
							LoadingDialogHelper.dismissLoading();
							// The success toast shows the server's errorMsg text.
							CommonToast.showSuccessLong(baseResult.getErrorMsg());
							addFriendButton.setText("等待对方同意");
							addFriendButton.setEnabled(false);
							addFriendButton.setTextColor(context.getResources().getColor(R.color.gray_normal));
							addFriendButton.setBackgroundResource(R.drawable.btn_gray_normal);
						}

						@Override
						public void onError(BaseResult baseResult) {
							LoadingDialogHelper.dismissLoading();
							// Errno 3004 puts the button into the same disabled waiting state as a
							// success; any other error only closes the dialog and leaves the
							// button enabled for another try.
							if (baseResult.errno==3004) {
								addFriendButton.setText("等待对方同意");
								addFriendButton.setEnabled(false);
								addFriendButton.setTextColor(context.getResources().getColor(R.color.gray_normal));
								addFriendButton.setBackgroundResource(R.drawable.btn_gray_normal);
							}
						}

						@Override
						public void onFail(BaseResult baseResult) {
							LoadingDialogHelper.dismissLoading();
							if (baseResult.errno==3004) {
								addFriendButton.setText("等待对方同意");
								addFriendButton.setEnabled(false);
								addFriendButton.setTextColor(context.getResources().getColor(R.color.gray_normal));
								addFriendButton.setBackgroundResource(R.drawable.btn_gray_normal);
							}
						}
					});
				}
			});
			// QQ takes priority over Weixin, and the line is hidden when both are empty; for
			// example, an empty QQ with Weixin "abc" shows "微信: abc".
			if (!TextUtils.isEmpty(userInfo.getQq())) {
				contactText.setVisibility(VISIBLE);
				contactText.setText("QQ: " + userInfo.getQq());
			} else if (!TextUtils.isEmpty(userInfo.getWeixin())) {
				contactText.setVisibility(VISIBLE);
				contactText.setText("微信: " + userInfo.getWeixin());
			} else {
				contactText.setVisibility(GONE);
			}
		}
	}

	/**
	 *   获取头像 图片控件
	 * @return 头像控件
	 */
	public ImageView getmImgAva() {
		// Gives callers the avatar ImageView so they can load the member's picture into it.
		return this.avatarView;
	}
}
