/*
 * A list row for one other user, showing their name, last-active date, gender icon, the games they
 * share with the signed-in user, and a greet button. init inflates the layout, reads the signed-in
 * user's game ids once, and wires the button. bind fills the row each time it is reused. A greet
 * click fetches message text from the server and sends it as an instant message to the user id
 * held in the name view's tag. It then records that id in the set passed to bind, so bind must run
 * before any click.
 */
package com.dradedex.app.view;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.CommonToast;
import com.dradedex.app.R;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.EventCategory;
import com.dradedex.app.model.UserInfo;
import com.dradedex.app.utils.AppDataDao;
import com.dradedex.app.utils.BitmapUtils;
import com.dradedex.app.utils.DateUtils2;
import com.dradedex.app.utils.OverlayWindow;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashSet;
import java.util.Set;

public class PlayTogetherItemView extends LinearLayout {

	private TextView userNameView;
	private TextView dateView;
	private ImageView avatarView;
	private ImageView genderIcon;
	private Button greetButton;
	private LinearLayout gamesLayout;

	private Context context;
	private Resources resources;
	private DisplayImageOptions imageOptions;
	private LayoutInflater inflater;
	/**
	 * Ids of games the signed-in user plays, filled once in init; bind only shows a game whose id
	 * is in this set.
	 */
	private Set<String> gameIds;
	private AppDataDao gameCache;
	/**
	 * The same set object the caller passes to bind, shared across rows; a successful greet adds
	 * to it, so rows bound later show that user as already greeted.
	 */
	private HashSet<String> sentUserIds;
	private UserInfo currentUser;
	/**
	 * Raised by one on every bind. Each image callback keeps the value from its own bind and adds
	 * its icon only if the value is unchanged. Example: bind A sets 5, then bind B sets 6 before
	 * A's image arrives, so A's callback sees 5 != 6 and adds nothing.
	 */
	private int bindToken;

	@SuppressLint("NewApi")
	public PlayTogetherItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PlayTogetherItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlayTogetherItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.resources = this.context.getResources();
		gameCache = new AppDataDao(this.context);
		inflater = LayoutInflater.from(this.context);

		View layout = inflate(getContext(), R.layout.play_together_list_view, this);

		userNameView = (TextView) layout.findViewById(R.id.tv_user_name);
		dateView = (TextView) layout.findViewById(R.id.tv_dateline);
		avatarView = (ImageView) layout.findViewById(R.id.img_user_ava);
		genderIcon = (ImageView) layout.findViewById(R.id.sex_icon);
		greetButton = (Button) layout.findViewById(R.id.btn_greet);
		greetButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TCAgent.onEvent(PlayTogetherItemView.this.context, "match_hi_ck");
				// Read at click time, so the success path still greets and records this user even
				// if the row is rebound before the server answers.
				final String receiverId = userNameView.getTag().toString();
				// On success, the result's message text, not a fixed string, becomes the greeting
				// body.
				ServerApi.loadImMessages(AppPrefs.getInstance().getUserId() + "", userNameView.getTag().toString(), new ResultListener<BaseResult>() {

					@Override
					public void onSuccess(BaseResult result) {

						EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
						TextMessageBody messageBody = new TextMessageBody(result.getErrorMsg());
						// 设置消息body
						message.addBody(messageBody);
						// 设置接收人
						message.setReceipt(receiverId);
						// The message is added to the local conversation before sending, so it
						// shows in that chat history right away.
						EMConversation conversation = EMChatManager.getInstance().getConversation(receiverId);
						// 把消息加入到此会话对象中
						conversation.addMessage(message);
						// 发送消息
						EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

							@Override
							public void onSuccess() {
							}

							@Override
							public void onError(int arg0, String arg1) {
							}

							@Override
							public void onProgress(int arg0, String arg1) {
							}
						});

						// A row rebound to another user meanwhile keeps that user's button state.
						if (receiverId.equals(userNameView.getTag().toString())) {
							greetButton.setText(R.string.str_sended);
							greetButton.setEnabled(false);
						}
						// Recorded even when the row now shows someone else, so bind marks this
						// user as greeted when their row is bound again.
						sentUserIds.add(receiverId);
						CommonToast.showSuccess("和" + userNameView.getText() + "打招呼成功");

					}

					@Override
					public void onError(BaseResult result) {
						CommonToast.showInfoShort("和" + userNameView.getText() + "打招呼失败");
					}

					@Override
					public void onFail(BaseResult result) {
						CommonToast.showInfoShort("和" + userNameView.getText() + "打招呼失败");
					}
				});

			}
		});
		gamesLayout = (LinearLayout) layout.findViewById(R.id.layout_games);

		// Options for game icon loads: a placeholder while loading, separate images for an empty
		// URL and a failure, and memory plus disk caching.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_avatar).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
				.build();

		// The default avatar is drawn rounded with a radius of half its width, which makes a
		// circle when the image is square; a 96x96 image gets radius 48.
		Bitmap bm = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_default_avatar);
		avatarView.setImageBitmap(BitmapUtils.toRoundedBitmap(bm, bm.getWidth(), bm.getHeight(), (bm.getWidth() / 2), true));

		gameIds = new HashSet<String>();
		String events = AppPrefs.getInstance().getUserEvent();
		// Ids are parsed only when the string holds a comma. "12,34," gives {12, 34}, skipping the
		// empty last piece, while a lone "12" leaves the set empty.
		if (!"".equals(events) && events.indexOf(",") != -1) {
			String[] userEvents = events.split(",");
			for (int i = 0; i < userEvents.length; i++) {
				if (!"".equals(userEvents[i])) {
					gameIds.add(userEvents[i]);
				}
			}
		}

	}

	public void bind(UserInfo user, HashSet<String> friends) {
		// A null user leaves everything in the row, including the button, as it was.
		if (user != null) {
			currentUser = user;
			bindToken++;
			final int token = bindToken;
			sentUserIds = friends;
			String dateline = DateUtils2.formatDateline(user.getDateLine());
			dateView.setText(dateline);
			userNameView.setText(user.getUserName());
			// The user id stored here is what the greet click reads as the receiver.
			userNameView.setTag(user.getUserId());
			// 0 clears the icon; a value other than 0, 1 or 2 leaves the previous user's icon in
			// place.
			if (user.getUserGender() == 0) {
				genderIcon.setImageBitmap(null);
			} else if (user.getUserGender() == 1) {
				genderIcon.setImageResource(R.drawable.zhuye_man);
			} else if (user.getUserGender() == 2) {
				genderIcon.setImageResource(R.drawable.zhuye_woman);
			}
			String userEvents = user.getEvents();

			String gamesTip = "";
			// Cleared on every bind, because a reused row would otherwise keep the previous user's
			// game icons.
			gamesLayout.removeAllViews();
			// The games row is filled only when the user has events.
			if (userEvents != null && !"".equals(userEvents)) {
				String[] gameIds = userEvents.split(",");
				// Each game icon is a 20dp square converted to pixels.
				final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(OverlayWindow.dpToPx(context, 20.0F), OverlayWindow.dpToPx(context, 20.0F));
				ImageView view;
				int length = gameIds.length;
				// The tip view goes in first, so game icons always follow it.
				TextView gameTipView = (TextView) inflater.inflate(R.layout.view_text_tip, null);
				gamesLayout.addView(gameTipView);
				for (int i = 0; i < length; i++) {
					// Empty pieces and games the signed-in user doesn't play are skipped.
					if (!"".equals(gameIds[i]) && this.gameIds.contains(gameIds[i])) {
						view = (ImageView) inflater.inflate(R.layout.view_game_image, null);
						EventCategory cat = gameCache.getGameCategory(gameIds[i]);
						// A category without a picture URL is left out of both the icons and the
						// tip text.
						if (cat != null && !TextUtils.isEmpty(cat.getcPic())) {
							gamesTip += "," + cat.getcName();
							final ImageView gameView = view;
							// Icons are appended when their images finish loading, so their order
							// can differ from the order of the ids.
							ImageLoader.getInstance().loadImage(cat.getcPic(), imageOptions, new SimpleImageLoadingListener() {

								@SuppressWarnings("deprecation")
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									// The background is set even for a stale load; only adding the
									// view is guarded by the token.
									gameView.setBackgroundDrawable(new BitmapDrawable(loadedImage));
									if (token == bindToken) {
										gamesLayout.addView(gameView, params);
									}
								}

							});
						}
					}
				}
			}
				// Each name was added with a leading comma, and replaceFirst drops the first one.
				// ",A,B" becomes "你也在玩A,B?". With no shared games, the result is "你也在玩?". The text
				// is stored as the games layout's tag.
				gamesTip = "你也在玩" + gamesTip.replaceFirst(",", "") + "?";
				gamesLayout.setTag(gamesTip);
				// Set explicitly in both branches because a reused row may still show the previous
				// user's button state.
				if (sentUserIds.contains(user.getUserId())) {
					greetButton.setText(R.string.str_sended);
					greetButton.setEnabled(false);
				} else {
					greetButton.setText(R.string.str_greet);
					greetButton.setEnabled(true);
				}
		}
	}

	public ImageView getmImgAva() {
		return avatarView;
	}

}
