/*
 * Shows one album post with its author header, tags, game badges, pictures, praise state and
 * comment thread, and lets the user praise the post and send comments or replies. onCreate reads
 * the album id and keyboard mode from the intent extras, then loadAlbumDetail fetches the album
 * and its callback fills the header views. Only after that does it request the comment list,
 * because the thread id comes from the album response. Tapping a comment sets the reply target in
 * replyCid, replyAuthor and replyAuthorId. The send button later reads those fields to post, and
 * on success it appends a locally built comment row.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.Album;
import com.dradedex.app.model.AlbumDetailResult;
import com.dradedex.app.model.AlbumRanking;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.CommentListResult;
import com.dradedex.app.model.EventCategory;
import com.dradedex.app.utils.AppDataDao;
import com.dradedex.app.utils.BitmapUtils;
import com.dradedex.app.utils.DateUtils2;
import com.tendcloud.tenddata.TCAgent;

/**
 * NewApi lint checks are suppressed for the whole activity, so calls above the minimum API level
 * are not flagged here.
 */
@SuppressLint("NewApi")
public class AlBumCommentDetailstwoActivity extends BaseActivity implements
		OnClickListener {

	private Context context;
	private Button btnReturn;
	private Button btnSend;
	private Animation praiseAnim;
	private LayoutInflater inflater;
	private AppDataDao gameManager;
	private AlbumHeaderViews header;
	private Resources resources;
	private Album albumDetail;
	private Button btnComment;
	/**
	 * Parsed from the "isTop" string extra; only its parity is used, to pick the initial
	 * soft-keyboard mode.
	 */
	private Integer isTop;
	/**
	 * Album to fetch, parsed from the "albumId" string extra; it falls back to 0 when the extra is
	 * missing or not numeric.
	 */
	private Integer albumId;
	private AlBumCommentDetailstwoActivity owner;
	private Button btnGetComment;
	private ScrollView scrollContainer;
	/**
	 * replyCid is the comment id being replied to, where 0 means a top-level comment. albumReplyId
	 * is the thread id taken from the album detail and used both to load and to post comments.
	 */
	private int replyCid, albumReplyId;
	/**
	 * Seeded from the loaded comment list size and incremented after each successful send, to
	 * drive the comment count label.
	 */
	private int commentCount;
	/**
	 * Name shown after the reply arrow in a locally appended reply row; it is set when the user
	 * taps someone else's comment.
	 */
	private String replyAuthor = "";
	/**
	 * Profile uid opened when the reply name in a locally appended reply row is tapped.
	 */
	private int replyAuthorId;
	/**
	 * Avatar URL used for the user's own newly sent comment row. It is read once at construction
	 * and re-read from AppPrefs whenever a reply target is chosen.
	 */
	private String userAvatar = AppPrefs.getInstance().getUserPhotoUrl();

	private EditText commentInput;
	private DisplayImageOptions imageOptions;
	/**
	 * One shared listener that rounds every avatar loaded through displayImage in this screen.
	 */
	private ImageLoadingListener avatarLoadListener = new CircleAvatarListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_albumcommentdetails);
		context = this;
		owner = this;
		gameManager = new AppDataDao(context);
		inflater = LayoutInflater.from(context);
		resources = context.getResources();
		praiseAnim = AnimationUtils.loadAnimation(context, R.anim.anim_praise);
		// With fill-after off, the praise icon returns to its normal transform once the animation
		// ends.
		praiseAnim.setFillAfter(false);

		// Shared by the author avatar, the post pictures and all comment avatars. It shows a stub
		// while loading, separate images for an empty URI and for a failure, and caches results in
		// memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_default_avatar)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(false).build();

		// Must run before the extras are read and the fetch starts, because the fetch callbacks
		// use commentInput and the send button.
		initViews();

		try {
			// Integer.parseInt throws NumberFormatException for a null string too, so a missing
			// extra takes the fallback of 1 as well.
			isTop = Integer.parseInt(getIntent().getStringExtra("isTop"));
		} catch (NumberFormatException e) {
			isTop = 1;
		}

		try {
			// With the fallback of 0 the screen still requests album 0 from the server.
			albumId = Integer.parseInt(getIntent().getStringExtra("albumId"));
		} catch (NumberFormatException e) {
			albumId = 0;
		}

		// Even values hide the keyboard on entry and odd values show it. For example "2" hides it,
		// while a missing extra gives 1, which shows it.
		if (isTop % 2 == 0) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} else {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}

		// This is the only network load started from onCreate; the comment load is chained inside
		// its success path.
		loadAlbumDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 加载控件
	 */
	private void initViews() {
		// Only the fixed buttons, input and scroll container are looked up here. The album header
		// views are looked up later, in the detail callback.
		btnComment = (Button) findViewById(R.id.btn_conmment);
		btnComment.setOnClickListener(this);
		btnReturn = (Button) findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(this);
		btnSend = (Button) findViewById(R.id.btn_send);
		btnSend.setOnClickListener(this);
		commentInput = (EditText) findViewById(R.id.et);
		btnGetComment = (Button) findViewById(R.id.btn_getcomment);
		btnGetComment.setOnClickListener(this);
		scrollContainer = (ScrollView) findViewById(R.id.sc_container);
	}

	/**
	 * 获取相册详情数据
	 */
	private void loadAlbumDetail() {
		// Each outcome is cast to AlbumDetailResult, so ServerApi is expected to deliver that type
		// for this request.
		ServerApi.getAlbumById(albumId, new ResultListener() {

			@Override
			public void onSuccess(final BaseResult result) {
				handleAlbumDetail((AlbumDetailResult) result);
			}

			@Override
			public void onFail(BaseResult result) {
				handleFail((AlbumDetailResult) result);
			}

			@Override
			public void onError(BaseResult result) {
				handleError((AlbumDetailResult) result);
			}

			// Builds a fresh AlbumHeaderViews on every success and binds all header widgets from
			// albumDetail. It then starts the comment request, since albumReplyId is only known
			// from this response.
			public void handleAlbumDetail(AlbumDetailResult result) {
				albumDetail = result.getAlbumDetail();
				// Stored in a field because both the comment fetch below and postComment in
				// onClick need it.
				albumReplyId = albumDetail.getReplyid();
				header = new AlbumHeaderViews();
				header.topLayout = (RelativeLayout) owner
						.findViewById(R.id.layout_top);
				header.topLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								PersonInfoActivity.class);
						// The uid is passed as a string extra by concatenating it with an empty
						// string.
						intent.putExtra("uid", albumDetail.getUserinfo()
								.getUid() + "");
						startActivity(intent);
					}
				});

				header.avatarView = (ImageView) owner
						.findViewById(R.id.iv_guild_icon);
				header.sexIcon = (ImageView) owner.findViewById(R.id.sex_icon);
				header.dateView = (TextView) owner.findViewById(R.id.tv_dateline);
				header.authorNameView = (TextView) owner.findViewById(R.id.tv_guild_name);
				header.tagsLayout = (LinearLayout) owner.findViewById(R.id.layout_tags);
				header.gamesLayout = (LinearLayout) owner.findViewById(R.id.layout_games);
				header.commentsLayout = (LinearLayout) owner.findViewById(R.id.layout_comment_content);
				// Tapping the comment area toggles the soft keyboard: it is shown if hidden and
				// hidden if shown.
				header.commentsLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						m.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});
				header.picsLayout = (LinearLayout) owner.findViewById(R.id.custom_layout_view);
				header.topicView = (TextView) owner.findViewById(R.id.txt_topic);
				// The span covers indices 0 up to the prefix length, so only the fixed prefix gets
				// TopicSpan styling and the album name after it stays plain.
				int mStringLength = "#俱乐部收人#".length();
				String content = "#俱乐部收人#" + albumDetail.getAlbumName();
				SpannableStringBuilder style = new SpannableStringBuilder(content);
				style.setSpan(new TopicSpan(), 0, mStringLength,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// LinkMovementMethod is needed for a ClickableSpan inside a TextView to receive
				// taps.
				header.topicView.setMovementMethod(LinkMovementMethod.getInstance());
				header.topicView.setText(style);

				header.praiseCountView = (TextView) owner.findViewById(R.id.txt_praise);
				header.commentCountView = (TextView) owner.findViewById(R.id.tv_comment);
				header.praiseIcon = (ImageView) owner.findViewById(R.id.img_praise);
				header.commentIcon = (ImageView) owner.findViewById(R.id.iv_comment);
				header.praiseLayout = (RelativeLayout) owner.findViewById(R.id.layout_praise);
				header.commentButtonLayout = (RelativeLayout) owner.findViewById(R.id.layout_comment);
				header.bottomLayout = (RelativeLayout) owner.findViewById(R.id.layout_bottom);
				// A value of 1 means the current user already praised the post, which shows the
				// selected icon, colour and background.
				if (albumDetail.getIsalbumclick() == 1) {
					header.praiseCountView.setTextColor(resources.getColor(R.color.color_light_fen));
					header.praiseIcon.setImageResource(R.drawable.ic_praise_selected);
					header.praiseLayout.setBackgroundResource(R.drawable.tag_circled_fen);
				} else {
					header.praiseCountView.setTextColor(resources.getColor(R.color.color_s_light));
					header.praiseIcon.setImageResource(R.drawable.ic_praise_normal);
					header.praiseLayout.setBackgroundResource(R.drawable.tag_circle_gray);
				}
				int clickNum = albumDetail.getAlbumClick();
				// A count of 0 or less leaves the label blank instead of showing "0".
				if (clickNum > 0) {
					header.praiseCountView.setText(String.valueOf(clickNum));
				} else {
					header.praiseCountView.setText("");
				}
				// Tapping the bottom bar switches back to a top-level comment by clearing replyCid
				// and resetting the hint, then toggles the keyboard.
				header.bottomLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						replyCid = 0;
						userAvatar = AppPrefs.getInstance().getUserPhotoUrl();
						commentInput.setHint("评论");
						InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						m.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});
				header.praiseLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						TCAgent.onEvent(context, "feed_zan_ck");
						// This guard stops a second praise. Once praised, isalbumclick stays 1 for
						// this album object, so later taps only show the toast.
						if (albumDetail.getIsalbumclick() == 1) {
							Toast.makeText(context,
									R.string.str_txt_praised_tip,
									Toast.LENGTH_LONG).show();
						} else {
							header.praiseCountView.setTextColor(resources.getColor(R.color.color_light_fen));
							header.praiseIcon.setImageResource(R.drawable.ic_praise_selected);
							header.praiseLayout.setBackgroundResource(R.drawable.tag_circled_fen);
							// The UI and model are updated before the server call. For example a
							// count of 4 becomes 5 and the flag becomes 1 at once. The report
							// after this passes no listener, so nothing here reacts to its
							// outcome.
							int n = albumDetail.getAlbumClick() + 1;
							albumDetail.setIsalbumclick(1);
							albumDetail.setAlbumClick(n);
							header.praiseCountView.setText(String.valueOf(n));
							animatePraise(header.praiseIcon);
							// 上报服务器、调用点赞接口
							ServerApi.clickAlbum(albumDetail.getAlbumId(), null);
						}
					}
				});
				// Clearing first keeps tag and game badges from piling up if the header is bound
				// again.
				header.tagsLayout.removeAllViews();
				header.gamesLayout.removeAllViews();
				header.topicView.setMovementMethod(LinkMovementMethod.getInstance());
				
				// 设置昵称名字
				header.authorNameView.setText(albumDetail.getUserinfo().getName());
				// 设置时间操作
				String dateStr = DateUtils2.formatDate(albumDetail.getDateLine());
				header.dateView.setText(dateStr);

				// Sex 0 clears the icon and 1 or 2 pick an icon; any other value leaves the icon
				// unchanged.
				if (albumDetail.getUserinfo().getSex() == 0) {
					header.sexIcon.setImageBitmap(null);
				} else if (albumDetail.getUserinfo().getSex() == 1) {
					header.sexIcon.setImageResource(R.drawable.zhuye_man);
				} else if (albumDetail.getUserinfo().getSex() == 2) {
					header.sexIcon.setImageResource(R.drawable.zhuye_woman);
				}

				// A non-empty avatar URL loads through ImageLoader and is rounded by
				// avatarLoadListener. Otherwise the bundled default avatar is rounded directly.
				if (!TextUtils.isEmpty(albumDetail.getUserinfo().getAvatarfile())) {
					ImageLoader.getInstance().displayImage(albumDetail
							.getUserinfo().getAvatarfile(), header.avatarView,
							imageOptions, avatarLoadListener);
				} else {
					Bitmap bitmapDefaultAvatar = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_default_avatar);

					// The corner radius is half the width, which makes a square bitmap into a
					// circle.
					header.avatarView.setImageBitmap(BitmapUtils.toRoundedBitmap(bitmapDefaultAvatar,
											bitmapDefaultAvatar.getWidth(),
											bitmapDefaultAvatar.getHeight(),
											bitmapDefaultAvatar.getWidth() / 2, true));
				}

				// The right margin of 10 is in pixels, since LayoutParams margins take raw pixel
				// values.
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				mLayoutParams.rightMargin = 10;
				if (albumDetail.getUserinfo().getTags() != null) {
					// "null" substrings and "&" characters are removed before splitting on "#".
					// For example "a#b&c" becomes ["a", "bc"].
					String[] tags = albumDetail.getUserinfo().getTags().replaceAll("null", "").replaceAll("&","").split("#");
					// The loop ends at the first empty piece, so any tags after an empty piece are
					// not shown. A leading "#" shows no tags at all, because the first piece is
					// empty.
					for (int i = 0; i < tags.length
							&& !TextUtils.isEmpty(tags[i]); i++) {
						Log.d("hbbsoft", " 1111111111 "+albumDetail.getUserinfo().getTags());
						View view = inflater.inflate(R.layout.view_new_tag_text, null);
						TextView textView = (TextView) view.findViewById(R.id.txt_view_tag_text);
						textView.setTextColor(context.getResources().getColor(R.color.white));
						// Colours rotate by position: 0 is blue, 2 is orange, and 1 is pink only
						// when the tag text appears inside the fixed phrase string, otherwise
						// orange.
						switch (i % 3) {
						case 0:
							textView.setBackgroundResource(R.drawable.tag_circle_blue);
							break;
						case 1:
							if ("有送必回,长期稳定,满级助跑,送钻送Q币".contains(tags[i])) {
								textView.setBackgroundResource(R.drawable.tag_circle_fen);
							} else {
								textView.setBackgroundResource(R.drawable.tag_circle_orange);
							}
							break;
						case 2:
							textView.setBackgroundResource(R.drawable.tag_circle_orange);
							break;
						}
						textView.setText(tags[i]);
						header.tagsLayout.addView(view, mLayoutParams);
					}
				}
				// Event ids are comma separated, and a null value skips the game badges entirely.
				String gameIdsValue = albumDetail.getUserinfo().getEvents();
				String[] gameIds = gameIdsValue != null ? gameIdsValue.split(",") : null;
				if (gameIds != null) {
					for (int i = 0; i < gameIds.length; i++) {
						if (!"".equals(gameIds[i])) {
							View view = inflater.inflate(R.layout.view_new_game_info, null);
							TextView textView = (TextView) view.findViewById(R.id.txt_view_game_text);
							// Each id is resolved through the local AppDataDao; empty pieces such
							// as those from "3,,5" are skipped before lookup.
							EventCategory eventCategory = gameManager.getGameCategory(gameIds[i]);
							// A badge is added only when the category exists and has a non-empty
							// picture. Otherwise the inflated view is discarded.
							if(eventCategory != null && !TextUtils.isEmpty(eventCategory.getcPic())) {
								textView.setText(eventCategory.getcName());
								header.gamesLayout.addView(view);
							}
						}
					}
				}
				header.picsLayout.removeAllViews();
				// getPicList must hold at least picCount entries, because the loop indexes it by
				// position up to getPicNum.
				int picCount = albumDetail.getPicNum();
				LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				lLayoutParams.rightMargin = 10;
				for (int i = 0; i < picCount; i++) {
					View v = inflater.inflate(R.layout.new_img_view, null);
					final ImageView imageViewItem = (ImageView) v.findViewById(R.id.imgview_item);
					imageViewItem.setScaleType(ScaleType.CENTER_CROP);
					String url = albumDetail.getPicList().get(i).getPic();
					// loadImage decodes toward a 160x160 target and sets the bitmap only in
					// onLoadingComplete. A failed load therefore leaves the item without the fail
					// image from imageOptions.
					ImageLoader.getInstance().loadImage(url,new ImageSize(160, 160), imageOptions,
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingComplete(String imageUri, View view,Bitmap loadedBitmap) {
											imageViewItem.setImageBitmap(loadedBitmap);
										}
									});
					header.picsLayout.addView(v, lLayoutParams);
					// This copy of the loop index is captured by the click listener, so each
					// picture opens at its own position.
					final int picPosition = i;
					v.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							TCAgent.onEvent(context, "feed_shai_ck");
							// The viewer receives the start position, the whole album object, its
							// id and the current praise count and flag. A praise made on this
							// screen is therefore carried into the viewer.
							Intent it = new Intent(context,ShowBigPicActivity.class);
							it.putExtra("ID", picPosition);
							it.putExtra("data", albumDetail);
							it.putExtra("albumid", albumDetail.getAlbumId());
							it.putExtra("clicknum", albumDetail.getAlbumClick());
							it.putExtra("ispraise", albumDetail.getIsalbumclick());
							context.startActivity(it);
							((Activity) context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						}
					});
				}
				// 加载评论
				ServerApi.getComments(albumReplyId, new ResultListener() {

					@Override
					public void onSuccess(final BaseResult result) {
						// Each outcome is cast to CommentListResult, the type this request is
						// expected to return.
						handleComments((CommentListResult) result);
					}

					@Override
					public void onFail(BaseResult result) {
						handleFail((CommentListResult) result);
					}

					@Override
					public void onError(BaseResult result) {
						handleError((CommentListResult) result);
					}

					public void handleComments(
							final CommentListResult commentResult) {
						// An empty list leaves the count label untouched and commentCount at 0, so
						// the first sent comment shows 1.
						if (commentResult.getcomments().size() > 0) {
							header.commentCountView.setText(""+ commentResult.getcomments().size());
							commentCount = commentResult.getcomments().size();
							for (int i = 0; i < commentResult.getcomments().size(); i++) {
								// A non-zero reply id selects the two-name reply layout, and zero
								// selects the single-name top-level layout.
								if (commentResult.getcomments().get(i).getReplyid() != 0) {
									View view = LayoutInflater.from(context).inflate(R.layout.commenttwo, null);
									TextView name = (TextView) view.findViewById(R.id.tv_author);
									// This copy of i is captured by the listeners so that each row
									// refers to its own comment.
									final int index = i;
									name.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(context,PersonInfoActivity.class);
											intent.putExtra("uid", commentResult.getcomments().get(index).getAuthorid()+ "");
											startActivity(intent);
										}
									});
									name.setText(commentResult.getcomments().get(i).getAuthor());
									TextView replyname = (TextView) view.findViewById(R.id.tv_replyname);
									ImageView imageView = (ImageView) view.findViewById(R.id.iv_touxiang);
									imageView.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(context,PersonInfoActivity.class);
											intent.putExtra("uid", commentResult.getcomments().get(index).getAuthorid()+ "");
											startActivity(intent);
										}
									});
									ImageLoader.getInstance().displayImage(commentResult.getcomments().get(i).getAvatarfile(), imageView,imageOptions, avatarLoadListener);
									
									replyname.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(context,PersonInfoActivity.class);
											// This opens a profile using the comment's reply id as
											// the uid.
											intent.putExtra("uid", commentResult.getcomments().get(index).getReplyid()+ "");
											startActivity(intent);
										}
									});
									// The colon is appended to the replied-to name here, while the
									// author name in this layout is shown without one.
									replyname.setText(commentResult.getcomments().get(i).getReplyname()+ ":");
									TextView contentView = (TextView) view.findViewById(R.id.tv_contnet);
									contentView.setText(commentResult.getcomments().get(i).getMessage());
									
									view.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// Tapping your own comment turns the next send into a
											// top-level comment. Tapping anyone else's comment
											// stores that author and comment id as the reply
											// target.
											if (AppPrefs.getInstance().getUserId() == commentResult
													.getcomments().get(index)
													.getAuthorid()) {
												userAvatar = AppPrefs.getInstance().getUserPhotoUrl();
												commentInput.setHint("评论:");
												replyCid = 0;
											} else {
												TCAgent.onEvent(context,"Reply");
												userAvatar = AppPrefs.getInstance().getUserPhotoUrl();
												commentInput.setHint("回复"+ commentResult.getcomments().get(index).getAuthor()+ ":");
												replyAuthor = commentResult.getcomments().get(index).getAuthor();
												// The target is read later by onClick when the send
												// button posts with postComment.
												replyCid = commentResult.getcomments().get(index).getCid();
												replyAuthorId = commentResult.getcomments().get(index).getAuthorid();
											}

											// Toggling shows the keyboard if it was hidden, but a
											// second tap on a comment hides it again.
											InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
											m.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
										}
									});
									contentView.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											if (AppPrefs.getInstance().getUserId() == commentResult
													.getcomments().get(index)
													.getAuthorid()) {
												userAvatar = AppPrefs.getInstance().getUserPhotoUrl();
												commentInput.setHint("评论:");
												replyCid = 0;
											} else {
												TCAgent.onEvent(context,"Reply");
												userAvatar = AppPrefs.getInstance().getUserPhotoUrl();
												commentInput.setHint("回复"+ commentResult.getcomments().get(index).getAuthor()+ ":");
												replyAuthor = commentResult.getcomments().get(index).getAuthor();
												replyCid = commentResult.getcomments().get(index).getCid();
												replyAuthorId = commentResult.getcomments().get(index).getAuthorid();
											}

											InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
											m.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
										}
									});
									header.commentsLayout.addView(view);
								} else {// 一级评论布局
									// Top-level rows have no reply-name view, and their author
									// name carries the trailing colon.
									View view = LayoutInflater.from(context).inflate(R.layout.commentone, null);
									TextView name = (TextView) view.findViewById(R.id.tv_author);
									name.setText(commentResult.getcomments().get(i).getAuthor()+ ":");
									ImageView imageView = (ImageView) view.findViewById(R.id.iv_touxiang);
									
									ImageLoader.getInstance().displayImage(commentResult.getcomments().get(i).getAvatarfile(), imageView,imageOptions, avatarLoadListener);
									final int index = i;
									imageView.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(context,PersonInfoActivity.class);
											intent.putExtra("uid", commentResult.getcomments().get(index).getAuthorid()+ "");
											startActivity(intent);
										}
									});
									name.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(context,PersonInfoActivity.class);
											intent.putExtra("uid", commentResult.getcomments().get(index).getAuthorid()+ "");
											startActivity(intent);
										}
									});
									TextView contentView = (TextView) view.findViewById(R.id.tv_contnet);
									contentView.setText(commentResult.getcomments().get(i).getMessage());
									// Same reply-target logic as for reply rows, so tapping any
									// comment row sets or clears the reply target the same way.
									view.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											if (AppPrefs.getInstance().getUserId() == commentResult
													.getcomments().get(index)
													.getAuthorid()) {
												userAvatar = AppPrefs.getInstance().getUserPhotoUrl();
												commentInput.setHint("评论:");
												replyCid = 0;
											} else {
												TCAgent.onEvent(context,"Reply");
												userAvatar = AppPrefs.getInstance().getUserPhotoUrl();
												commentInput.setHint("回复"
														+ commentResult
																.getcomments()
																.get(index)
																.getAuthor()
														+ ":");
												replyAuthor = commentResult
														.getcomments()
														.get(index).getAuthor();
												replyCid = commentResult
														.getcomments()
														.get(index).getCid();
												replyAuthorId = commentResult
														.getcomments()
														.get(index)
														.getAuthorid();
											}

											InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
											m.toggleSoftInput(0,
													InputMethodManager.HIDE_NOT_ALWAYS);
										}
									});
									contentView.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											if (AppPrefs.getInstance().getUserId() == commentResult
													.getcomments().get(index)
													.getAuthorid()) {
												userAvatar = AppPrefs
														.getInstance()
														.getUserPhotoUrl();
												commentInput.setHint("评论:");
												replyCid = 0;
											} else {
												TCAgent.onEvent(context,
														"Reply");
												userAvatar = AppPrefs
														.getInstance()
														.getUserPhotoUrl();
												commentInput.setHint("回复"
														+ commentResult
																.getcomments()
																.get(index)
																.getAuthor()
														+ ":");
												replyAuthor = commentResult
														.getcomments()
														.get(index).getAuthor();
												replyCid = commentResult
														.getcomments()
														.get(index).getCid();
												replyAuthorId = commentResult
														.getcomments()
														.get(index)
														.getAuthorid();
											}

											InputMethodManager m = (InputMethodManager) getSystemService(
													Context.INPUT_METHOD_SERVICE);
											m.toggleSoftInput(
													0,
													InputMethodManager.HIDE_NOT_ALWAYS);
										}
									});
									header.commentsLayout.addView(view);
								}
							}
						}
					}

					public void handleFail(CommentListResult result) {
					}

					public void handleError(CommentListResult result) {
					}

				});
			}

			public void handleFail(AlbumDetailResult result) {

			}

			public void handleError(AlbumDetailResult result) {

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and consumes the event, so the default back handling
		// does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_conmment:
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.btn_send:
			// The button is disabled to block duplicate sends while the request is in flight.
			// Every outcome path below turns it back on: empty input, fail, error, and both
			// success branches.
			btnSend.setClickable(false);
			TCAgent.onEvent(context, "Comment");
			String addComment = commentInput.getText().toString();
			// Posts the text with the current replyCid and albumReplyId. Empty text never reaches
			// the server.
			if (addComment != null && !addComment.equals("")) {
				// 加入评论接口调用
				ServerApi.postComment(replyCid, albumReplyId, addComment,
						new ResultListener() {

							@Override
							public void onSuccess(final BaseResult result) {
								// Each outcome is cast to AlbumRanking, the type this request is
								// expected to return.
								handleCommentSent((AlbumRanking) result);
							}

							@Override
							public void onFail(BaseResult result) {
								handleFail((AlbumRanking) result);
							}

							@Override
							public void onError(BaseResult result) {
								handleError((AlbumRanking) result);
							}

							public void handleCommentSent(AlbumRanking result) {

								InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								m.toggleSoftInput(0,
										InputMethodManager.HIDE_NOT_ALWAYS);
								Toast.makeText(context, "评论成功",
										Toast.LENGTH_LONG).show();

								scrollContainer
										.fullScroll(ScrollView.FOCUS_DOWN);
								// The count goes up even when the header is not built yet, so a
								// later header would still start from the earlier loaded size.
								commentCount++;
								// The header is null until the album detail has loaded, so there
								// is no list to append to. The input is still cleared and the
								// button re-enabled.
								if (header == null) {
									commentInput.setText("");
									btnSend.setClickable(true);
									return;
								}
								header.commentCountView.setText(""+ commentCount);
								// The reply target chosen before sending decides which layout the
								// new local row uses.
								if (replyCid != 0) {
									View view = LayoutInflater.from(context).inflate(R.layout.commenttwo,null);
									TextView name = (TextView) view.findViewById(R.id.tv_author);
									name.setText(AppPrefs.getInstance().getUserNickname());
									ImageView imageView = (ImageView) view.findViewById(R.id.iv_touxiang);
									ImageLoader.getInstance().displayImage(userAvatar, imageView,imageOptions,avatarLoadListener);
									imageView.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(context,PersonInfoActivity.class);
											intent.putExtra("uid", AppPrefs.getInstance().getUserId()+ "");
											startActivity(intent);
										}

									});
									name.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(context,PersonInfoActivity.class);
											intent.putExtra("uid", AppPrefs.getInstance().getUserId()+ "");
											startActivity(intent);
										}
									});
									TextView replyname = (TextView) view.findViewById(R.id.tv_replyname);
									// replyAuthor and replyAuthorId still hold the values from the
									// last tapped comment of another user.
									replyname.setText(replyAuthor + ":");
									replyname.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(context,PersonInfoActivity.class);
											intent.putExtra("uid", replyAuthorId+ "");
											startActivity(intent);
										}
									});
									TextView contentView = (TextView) view.findViewById(R.id.tv_contnet);
									// The text is read from the input before it is cleared at the
									// end of this method. Clearing first would leave the new row
									// empty.
									contentView.setText(commentInput.getText().toString());
									view.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											commentInput.setHint("评论:");
											InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
											m.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
											// Tapping your own new reply switches the next send
											// back to a top-level comment.
											replyCid = 0;
										}
									});
									contentView.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											commentInput.setHint("评论:");
											InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
											m.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
											replyCid = 0;
										}
									});
									header.commentsLayout.addView(view);
								} else {
									View view = LayoutInflater.from(context).inflate(R.layout.commentone, null);
									TextView name = (TextView) view.findViewById(R.id.tv_author);
									name.setText(AppPrefs.getInstance().getUserNickname() + ":");
									ImageView imageView = (ImageView) view.findViewById(R.id.iv_touxiang);

									ImageLoader.getInstance().displayImage(userAvatar,imageView, imageOptions,avatarLoadListener);
									imageView.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(context,PersonInfoActivity.class);
											intent.putExtra("uid", AppPrefs.getInstance().getUserId()+ "");
											startActivity(intent);
										}

									});
									name.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(context,PersonInfoActivity.class);
											intent.putExtra("uid", AppPrefs.getInstance().getUserId()+ "");
											startActivity(intent);
										}
									});

									TextView contentView = (TextView) view.findViewById(R.id.tv_contnet);
									contentView.setText(commentInput.getText().toString());
									// The top-level branch only resets the hint, since replyCid is
									// already 0 in this branch.
									view.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											commentInput.setHint("评论:");
											InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
											m.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
										}
									});
									contentView.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											commentInput.setHint("评论:");
											InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
											m.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
										}
									});
									header.commentsLayout.addView(view);
								}

								// Clearing the input must come after both branches have copied its
								// text into the new row.
								commentInput.setText("");
								btnSend.setClickable(true);
							}

							public void handleFail(AlbumRanking result) {
								// Failure and network error both re-enable sending; only the toast
								// text differs.
								btnSend.setClickable(true);
								Toast.makeText(context, "评论onFail",Toast.LENGTH_LONG).show();
							}

							public void handleError(AlbumRanking result) {
								btnSend.setClickable(true);
								Toast.makeText(context, "亲，请检查您的网络设置",Toast.LENGTH_LONG).show();
							}
						});
			} else {
				Toast.makeText(context, "不能发送空消息", Toast.LENGTH_LONG).show();
				btnSend.setClickable(true);
			}
			break;
		}
	}

	/**
	 * Holds the views bound from the album response. Its existence also tells the send path
	 * whether there is a comment list to append to.
	 */
	class AlbumHeaderViews {
		RelativeLayout topLayout;
		ImageView avatarView;
		TextView dateView;
		TextView authorNameView;
		TextView topicView;
		ImageView sexIcon;
		LinearLayout tagsLayout;
		LinearLayout gamesLayout;
		LinearLayout picsLayout;
		LinearLayout commentsLayout;
		TextView commentCountView;
		RelativeLayout bottomLayout;
		
		RelativeLayout praiseLayout;
		TextView praiseCountView;
		ImageView praiseIcon;

		ImageView commentIcon;
		RelativeLayout commentButtonLayout;
	}

	/** 动画执行方法 */
	private void animatePraise(View target) {
		// Relayout and invalidate the parent, then bring the icon to the front so the praise
		// animation draws above its siblings.
		View parent = (View) target.getParent();
		parent.requestLayout();
		parent.invalidate();
		target.bringToFront();

		target.startAnimation(praiseAnim);
	}

	/** 此方法是将用户头像处理成圆形 */
	private static class CircleAvatarListener extends
			SimpleImageLoadingListener {
		/**
		 * As a static nested class it holds no reference to the activity. It rounds each avatar
		 * after loading using half the width as radius, and a null bitmap leaves the view
		 * unchanged.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				((ImageView) view).setImageBitmap(BitmapUtils
						.toRoundedBitmap(loadedImage, loadedImage.getWidth(),
								loadedImage.getHeight(),
								loadedImage.getWidth() / 2, true));
			}
		}
	}
	
	/**
	 * Styles the topic prefix through ClickableSpan, which works because the topic view uses
	 * LinkMovementMethod.
	 */
	private class TopicSpan extends ClickableSpan{
	    /**
	     * Draws the prefix in the topic colour without the default link underline.
	     */
	    @Override  
	    public void updateDrawState(TextPaint ds) {  
	      //set font color
	      ds.setColor(context.getResources().getColor(R.color.color_sname));  
	    //it is cut underline
	      ds.setUnderlineText(false);       
	    } 

		@Override
		public void onClick(View widget) {
			
		} 
	}
}
