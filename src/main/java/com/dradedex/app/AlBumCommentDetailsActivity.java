/*
 * Shows one album post with its pictures, author details and comments, and lets the user like the
 * album and post comments or replies. onCreate parses the launch extras, asks the server for the
 * post's comments and, when an Album is passed, fills the header, praise bar, tags, games and
 * picture strip from it. Row clicks store the reply target in replyId, replyAuthor and
 * replyAuthorId, and the send handler reads those fields when it calls ServerApi.postComment. On
 * success it appends the new row locally and, through fragmentFlag and itemId, pushes the comment
 * into one of four list fragments.
 */
package com.dradedex.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;


import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.Album;
import com.dradedex.app.model.AlbumComment;
import com.dradedex.app.model.AlbumRanking;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.CommentListResult;
import com.dradedex.app.model.EventCategory;
import com.dradedex.app.utils.AppDataDao;
import com.dradedex.app.utils.BitmapUtils;
import com.dradedex.app.utils.DateUtils2;
import com.tendcloud.tenddata.TCAgent;

/**
 * 专辑评论详情
 * 
 */
@SuppressLint("NewApi")
public class AlBumCommentDetailsActivity extends BaseActivity implements OnClickListener {

	/**
	 * Widgets bound in initViews; initViews must run before onClick can fire, because onClick
	 * reads sendButton and commentInput directly.
	 */
	private Button returnButton;
	private EditText commentInput;
	private Button commentButton;
	private Button getCommentButton, sendButton;

	/**
	 * The activity itself, stored so anonymous listeners and callbacks can build Intents, Toasts
	 * and resources without qualifying this.
	 */
	private Context context;
	/**
	 * Local lookup used to turn each event id from the author's profile into an EventCategory with
	 * a name and picture.
	 */
	private AppDataDao gameInfoHelper;

	/** 帖子ID */
	private Integer pid;
	/** 用户ID */
	private Integer uid;
	/** 专辑ID */
	private Integer albumId;
	/**
	 * Combined with shaiTopic to build the topic line: "#topic#" followed by this name, or this
	 * name alone when there is no topic.
	 */
	private String albumName;
	private String shaiTopic;
	/**
	 * Holder for the header, praise and comment views; it stays null when no Album extra was
	 * passed, which is why the send-success path checks it before use.
	 */
	private CommentViews views;
	private LayoutInflater inflater;
	/** 被回复人的名字 */
	private String replyAuthor = "";
	/** 评论ScrollView */
	private ScrollView commentScroll;
	/**
	 * 评论条数
	 */
	private Integer commentNum = -1;
	/**
	 * Number of comment rows this screen knows about: set from the fetched list size, then
	 * incremented on each successful post.
	 */
	private int commentCount;
	/** 被回复的评论id */
	private int replyId;
	/** 评论人avatar */
	private String avatarUrl;
	/** 被回复人id */
	private int replyAuthorId;
	/**
	 * Position of this album in the list that opened the screen, passed to the target fragment's
	 * addComment so the fragment can update that entry.
	 */
	private Integer itemId;

	/**
	 * Picks which list fragment gets a newly posted comment: 1, 2, 3 and 4 map to four fragments,
	 * and any other value, including the 0 fallback, updates none.
	 */
	public Integer fragmentFlag;
	/** 专辑内容 */
	private Album album;
	/**
	 * Loaded from anim_praise in onCreate; fillAfter is false, so the image returns to its resting
	 * state when the animation ends.
	 */
	private Animation praiseAnimation;
	private Resources resources;
	/**
	 * Only its parity matters: even hides the soft keyboard on entry and odd shows it; the
	 * fallback 1 shows it.
	 */
	private Integer isTop;
	/**
	 * One set of loader options shared by every avatar and album picture: placeholder, empty and
	 * error drawables, plus memory and disk caching.
	 */
	private DisplayImageOptions displayOptions;
	/**
	 * Shared by every avatar load; a static nested class, so it holds no reference to the
	 * activity.
	 */
	private ImageLoadingListener imageLoadListener = new AvatarRoundingListener();
	/**
	 * Turns each loaded avatar into a circle: toRoundedBitmap gets the bitmap's own width and
	 * height and a radius of half the width, so a 100x100 image gets radius 50.
	 */
	private static class AvatarRoundingListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
			// A failed or empty load passes null here, and then the placeholder or error drawable
			// from displayOptions stays in place.
			if (loadedBitmap != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(BitmapUtils.toRoundedBitmap(loadedBitmap, loadedBitmap.getWidth(),
						loadedBitmap.getHeight(), loadedBitmap.getWidth() / 2, true));
			}
		}
	}
	
	
	
	/**
	 * Reads the signed-in user's photo URL at construction, so an avatar exists for the first
	 * posted comment even before any row is tapped.
	 */
	public AlBumCommentDetailsActivity() {
		super();
		avatarUrl = AppPrefs.getInstance().getUserPhotoUrl();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏App自己的标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layout must be set before initViews and the findViewById calls below;
		// requestWindowFeature has to come before it.
		setContentView(R.layout.activity_albumcommentdetails);

		context = this;
		gameInfoHelper = new AppDataDao(context);
		inflater = LayoutInflater.from(context);
		resources = context.getResources();
		// Loaded once here and reused on each praise tap instead of reloaded.
		praiseAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_praise);
		praiseAnimation.setFillAfter(false);
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_default_avatar)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(false)
		.build();

		// Binds the bottom input widgets and their click handlers; this happens whether or not an
		// Album extra is present.
		initViews();

		// Every numeric extra arrives as a String; parseInt throws NumberFormatException both for
		// bad text and for a missing (null) extra, so each catch sets a default: 1 for isTop, 0
		// for the rest.
		try {
			isTop = Integer.parseInt(getIntent().getStringExtra("isTop"));
		} catch (NumberFormatException e1) {
			isTop = 1;
		}
		try {
			pid = Integer.parseInt(getIntent().getStringExtra("pid"));
		} catch (NumberFormatException e) {
			pid = 0;
		}
		try {
			uid = Integer.parseInt(getIntent().getStringExtra("uid"));
		} catch (NumberFormatException e) {
			uid = 0;
		}

		try {
			albumId = Integer.parseInt(getIntent().getStringExtra("albumId"));
		} catch (NumberFormatException e) {
			albumId = 0;
		}

		// Both strings may be null; the topic check below treats null, empty and the literal text
		// "null" as no topic.
		shaiTopic = getIntent().getStringExtra("shaishaiTopic");

		albumName = getIntent().getStringExtra("albumName");
		try {
			this.fragmentFlag = Integer.parseInt(getIntent().getStringExtra("fragmentFlag"));
		} catch (NumberFormatException e) {
			this.fragmentFlag = 0;
		}
		try {
			this.itemId = Integer.parseInt(getIntent().getStringExtra("itemId"));
		} catch (NumberFormatException e) {
			this.itemId = 0;
		}
		try {
			this.commentNum = Integer.parseInt(getIntent().getStringExtra("commentNum"));
		} catch (NumberFormatException e) {
			this.commentNum = 0;
		}
		// The post shown here; when it is absent the whole header, picture strip and comment
		// loading below are skipped.
		album = (Album)getIntent().getSerializableExtra("ALBUM");
		// 根据isTop决定软键盘是否弹出
		if (isTop % 2 == 0) {
			// For example isTop "4" gives 4 % 2 == 0, so the keyboard starts hidden; "3" or a
			// missing extra (default 1) opens it.
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} else {
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		// Starts the comment request before the views holder is built; the callback writes into
		// views.commentCountView and views.commentContainer.
		if(album != null){
			//获取评论列表
			ServerApi.getComments(pid, new ResultListener() {
				// The three callbacks cast the generic BaseResult to CommentListResult, so the
				// request must answer with that type.
				@Override
				public void onSuccess(BaseResult result) {
					handleSuccess((CommentListResult) result);
				}

				@Override
				public void onError(BaseResult result) {
					handleError((CommentListResult) result);
				}

				@Override
				public void onFail(BaseResult result) {
					handleFail((CommentListResult) result);
				}

				/**
				 * 处理结果
				 * 
				 * @param result
				 */
				public void handleSuccess(CommentListResult result) {
					// An empty list adds no rows and leaves the count view untouched.
					if (result.getcomments().size() > 0) {
						views.commentCountView.setText(result.getcomments().size() + "");
						commentCount = result.getcomments().size();
						for (int i = 0; i < result.getcomments().size(); i++) {
							// A non-zero reply id marks a reply, shown with the commenttwo layout
							// that has a replied-to name field; otherwise the plain commentone
							// layout is used.
							if (result.getcomments().get(i).getReplyid() != 0) {
								View layout = LayoutInflater.from(context).inflate(R.layout.commenttwo, null);
								TextView author = ((TextView) layout.findViewById(R.id.tv_author));
								ImageView avatarView = (ImageView) layout.findViewById(R.id.iv_touxiang);//头像
								ImageLoader.getInstance().displayImage(result.getcomments().get(i).getAvatarfile(), avatarView, displayOptions, imageLoadListener);
								// Copies the loop index into a final local so the click listeners
								// below can look the comment up again at click time.
								final int number = i;
								avatarView.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(context, PersonInfoActivity.class);
										intent.putExtra("uid", ""+result.getcomments().get(number).getAuthorid());
										startActivity(intent);
									}
								});
								author.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(context, PersonInfoActivity.class);
										intent.putExtra("uid", ""+result.getcomments().get(number).getAuthorid());
										startActivity(intent);
									}
								});
								author.setText(result.getcomments().get(i).getAuthor());
								TextView replyName = (TextView) layout.findViewById(R.id.tv_replyname);
								replyName.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(context, PersonInfoActivity.class);
										// Opens the profile of the replied-to user, using this
										// comment's reply id as the uid extra.
										intent.putExtra("uid", ""+result.getcomments().get(number).getReplyid());
										startActivity(intent);
									}
								});
								replyName.setText(result.getcomments().get(i).getReplyname() + ":");
								TextView content = (TextView) layout.findViewById(R.id.tv_contnet);
								content.setText(result.getcomments().get(i).getMessage());
								// Tapping the row or its text selects the reply target: on one's
								// own comment it switches back to a plain comment (replyId 0, hint
								// "评论:"); on anyone else's it stores their name, the comment id as
								// replyId and their user id, and logs a "Reply" event. Either way
								// the keyboard is toggled.
								layout.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										// Compares the stored user id with the comment author's
										// id; the two are assumed to be the same numeric kind, so
										// the == test is by value.
										if (AppPrefs.getInstance().getUserId() == result.getcomments().get(number).getAuthorid()) {
											avatarUrl = AppPrefs.getInstance().getUserPhotoUrl();
											commentInput.setHint("评论:");
											replyId = 0;
										} else {
											TCAgent.onEvent(context, "Reply");
											avatarUrl = AppPrefs.getInstance().getUserPhotoUrl();
											commentInput.setHint("回复" + result.getcomments().get(number).getAuthor() + ":");
											replyAuthor = result.getcomments().get(number).getAuthor();
											replyId = result.getcomments().get(number).getCid();
											replyAuthorId = result.getcomments().get(number).getAuthorid();
										}
										((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
												0, InputMethodManager.HIDE_NOT_ALWAYS);
									}
								});
								content.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										if (AppPrefs.getInstance().getUserId() == result.getcomments().get(number).getAuthorid()) {
											avatarUrl = AppPrefs.getInstance().getUserPhotoUrl();
											commentInput.setHint("评论:");
											replyId = 0;
										} else {
											TCAgent.onEvent(context, "Reply");
											avatarUrl = AppPrefs.getInstance().getUserPhotoUrl();
											commentInput.setHint("回复" + result.getcomments().get(number).getAuthor() + ":");
											replyAuthor = result.getcomments().get(number).getAuthor();
											replyId = result.getcomments().get(number).getCid();
											replyAuthorId = result.getcomments().get(number).getAuthorid();
										}
										((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
												0, InputMethodManager.HIDE_NOT_ALWAYS);
									}
								});
								// Rows are appended in list order, so the list's first comment
								// ends up at the top.
								views.commentContainer.addView(layout);
							}else {
								// Plain comment row: the author label carries a trailing colon
								// here, unlike the reply layout, where the colon goes after the
								// replied-to name.
								View layout = LayoutInflater.from(context).inflate(R.layout.commentone, null);
								TextView author = ((TextView) layout.findViewById(R.id.tv_author));
								author.setText(result.getcomments().get(i).getAuthor() + ":");
								ImageView avatarView = (ImageView) layout.findViewById(R.id.iv_touxiang);//头像
								ImageLoader.getInstance().displayImage(result.getcomments().get(i).getAvatarfile(), avatarView, displayOptions, imageLoadListener);
								final int number = i;
								avatarView.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(context, PersonInfoActivity.class);
										intent.putExtra("uid", ""+result.getcomments().get(number).getAuthorid());
										startActivity(intent);
									}
								});
								author.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(context, PersonInfoActivity.class);
										intent.putExtra("uid", ""+result.getcomments().get(number).getAuthorid());
										startActivity(intent);
									}
								});
								TextView content = (TextView) layout.findViewById(R.id.tv_contnet);
								content.setText(result.getcomments().get(i).getMessage());
								layout.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										if (AppPrefs.getInstance().getUserId() == result.getcomments().get(number).getAuthorid()) {
											avatarUrl = AppPrefs.getInstance().getUserPhotoUrl();
											commentInput.setHint("评论:");
											replyId = 0;
										} else {
											TCAgent.onEvent(context, "Reply");
											avatarUrl = AppPrefs.getInstance().getUserPhotoUrl();
											commentInput.setHint("回复" + result.getcomments().get(number).getAuthor() + ":");
											replyAuthor = result.getcomments().get(number).getAuthor();
											replyId = result.getcomments().get(number).getCid();
											replyAuthorId = result.getcomments().get(number).getAuthorid();
										}
										((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
												0, InputMethodManager.HIDE_NOT_ALWAYS);
									}
								});
								content.setOnClickListener(new OnClickListener() {
									public void onClick(View v) {
										if (AppPrefs.getInstance().getUserId() == result.getcomments().get(number).getAuthorid()) {
											avatarUrl = AppPrefs.getInstance().getUserPhotoUrl();
											commentInput.setHint("评论:");
											replyId = 0;
										} else {
											TCAgent.onEvent(context, "Reply");
											avatarUrl = AppPrefs.getInstance().getUserPhotoUrl();
											commentInput.setHint("回复" + result.getcomments().get(number).getAuthor() + ":");
											replyAuthor = result.getcomments().get(number).getAuthor();
											replyId = result.getcomments().get(number).getCid();
											replyAuthorId = result.getcomments().get(number).getAuthorid();
										}
										((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
												0, InputMethodManager.HIDE_NOT_ALWAYS);
									}
								});
								views.commentContainer.addView(layout);
							}
						}
					}
				}

				// Error and failure of the first fetch are ignored, so the list simply stays
				// empty.
				public void handleError(CommentListResult result) {

				}

				public void handleFail(CommentListResult result) {

				}

			});
			
			// Built only inside this branch, so it stays null whenever no Album extra was passed.
			views = new CommentViews();
			// 上部基本信息
			views.topLayout = (RelativeLayout) findViewById(R.id.layout_top);
			// Tapping the header opens the profile of the uid extra.
			views.topLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, PersonInfoActivity.class);
					intent.putExtra("uid", ""+uid);
					startActivity(intent);
				}
			});
			views.avatarView = (ImageView) findViewById(R.id.iv_guild_icon);
			views.sexIcon = (ImageView) findViewById(R.id.sex_icon);
			views.dateView = (TextView) findViewById(R.id.tv_dateline);
			views.authorNameView = (TextView) findViewById(R.id.tv_guild_name);
			views.tagsLayout = (LinearLayout) findViewById(R.id.layout_tags);
			views.gamesLayout = (LinearLayout) findViewById(R.id.layout_games);
			// 主要内容
			views.commentContainer = (LinearLayout) findViewById(R.id.layout_comment_content);
			views.commentContainer.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
							0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			// 自定义布局
			views.customLayout = (LinearLayout) findViewById(R.id.custom_layout_view);
			views.topicView = (TextView) findViewById(R.id.txt_topic);
			// "null" is rejected as text too, because a missing topic can arrive as that literal
			// string.
			if(shaiTopic != null && !shaiTopic.equals("") && !shaiTopic.equals("null")){
				// Example: topic "cats" and album "Trip" give "#cats#Trip"; length is 6, so the
				// span covers "#cats#" and the album name keeps the normal style.
				String mTopic = "#" + shaiTopic + "#";
				int length = mTopic.length();
				SpannableStringBuilder style = new SpannableStringBuilder(mTopic+albumName);
				style.setSpan(new TopicSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				views.topicView.setMovementMethod(LinkMovementMethod.getInstance());
				views.topicView.setText(style);
			}else{
				views.topicView.setText(albumName);
			}

			views.praiseCountView = (TextView) findViewById(R.id.txt_praise);
			views.commentCountView = (TextView) findViewById(R.id.tv_comment);
			views.praiseImage = (ImageView) findViewById(R.id.img_praise);
			views.commentIcon = (ImageView) findViewById(R.id.iv_comment);
			views.praiseLayout = (RelativeLayout) findViewById(R.id.layout_praise);
			views.commentEntryLayout = (RelativeLayout) findViewById(R.id.layout_comment);
			views.bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
			
			// 1 means the current user already liked this album, so the bar starts in its pink
			// selected style.
			if(album.getIsalbumclick() == 1){
				views.praiseCountView.setTextColor(resources.getColor(R.color.color_light_fen));
				views.praiseImage.setImageResource(R.drawable.ic_praise_selected);
				views.praiseLayout.setBackgroundResource(R.drawable.tag_circled_fen);
			}else{
				views.praiseCountView.setTextColor(resources.getColor(R.color.color_s_light));
				views.praiseImage.setImageResource(R.drawable.ic_praise_normal);
				views.praiseLayout.setBackgroundResource(R.drawable.tag_circle_gray);
			}
			
			// A count of 0 or less shows no number at all instead of "0".
			int clickCount = album.getAlbumClick();
			if(clickCount > 0){
				views.praiseCountView.setText(String.valueOf(clickCount));
			}else{
				views.praiseCountView.setText("");
			}
			
			views.bottomLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					replyId = 0;
					commentInput.setHint("评论");
					avatarUrl = AppPrefs.getInstance().getUserPhotoUrl();
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
							0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			// Likes are one-way: a second tap only shows a toast. The first tap updates the album
			// object and the view at once, before the server answers.
			views.praiseLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					TCAgent.onEvent(context, "feed_zan_ck");
					if(album.getIsalbumclick() == 1){
						Toast.makeText(context, R.string.str_txt_praised_tip, Toast.LENGTH_LONG).show();
					}else{
						views.praiseCountView.setTextColor(resources.getColor(R.color.color_light_fen));
						views.praiseImage.setImageResource(R.drawable.ic_praise_selected);
						views.praiseLayout.setBackgroundResource(R.drawable.tag_circled_fen);
						// Example: a count of 7 becomes 8 and the flag becomes 1, so the next tap
						// goes to the toast branch.
						int clickNum = album.getAlbumClick();
						clickNum = clickNum + 1;
						album.setIsalbumclick(1);
						album.setAlbumClick(clickNum);
						views.praiseCountView.setText(String.valueOf(clickNum));
						startPraiseAnimation(views.praiseImage);
						// Sent with a null listener, so the server's reply is never read and the
						// local count stays incremented whatever the result.
						ServerApi.clickAlbum(album.getAlbumId(), null);    
					}
				}
			});
				
			// Cleared before the tag and game chips are added, so only this album's author's chips
			// are shown.
			views.tagsLayout.removeAllViews();
			views.gamesLayout.removeAllViews();
			
			views.topicView.setMovementMethod(LinkMovementMethod.getInstance());
			views.authorNameView.setText(album.getUserinfo().getName());
			String dateText = DateUtils2.formatDateTime(album.getDateLine());
			views.dateView.setText(dateText); 
			
			// Values other than 0, 1 and 2 leave the icon as the layout set it.
			if(album.getUserinfo().getSex()==0){
				views.sexIcon.setImageBitmap(null);
			}else if(album.getUserinfo().getSex()==1){
				views.sexIcon.setImageResource(R.drawable.zhuye_man);
			}else if(album.getUserinfo().getSex()==2){
				views.sexIcon.setImageResource(R.drawable.zhuye_woman);
			}
			String photoUrl = album.getUserinfo().getAvatarfile(); 
			// Without a photo URL the default avatar is decoded and rounded here, the same way the
			// shared listener rounds loaded avatars.
			if(!TextUtils.isEmpty(photoUrl)){
				ImageLoader.getInstance().displayImage(photoUrl, views.avatarView, displayOptions, imageLoadListener);
			}else{
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default_avatar);
				views.avatarView.setImageBitmap(BitmapUtils.toRoundedBitmap(bitmap, bitmap.getWidth(),
						bitmap.getHeight(), bitmap.getWidth() / 2, true));
			}
			
			
			// Shared layout params for every tag chip, giving each a 10-pixel right gap.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 10;
			if (album.getUserinfo().getTags() != null) {
				// Strips the text "null" and every '&' before splitting on '#'; for example
				// "a&b#null#c" becomes "ab##c", which splits into "ab", "" and "c".
				String tagsStr = album.getUserinfo().getTags().replaceAll("null", "").replaceAll("&", "");
				String[] tags = tagsStr.split("#");
				// The loop ends at the first empty element, not just skips it: in the example
				// above only "ab" is shown, and a string that begins with '#' shows no tags.
				for (int i = 0; i < tags.length && !TextUtils.isEmpty(tags[i]); i++) {
					Log.d("sampletag", " 1111111111 " + album.getUserinfo().getTags());
					View tagInfo = inflater.inflate(R.layout.view_new_tag_text, null);
					TextView txtTagText = (TextView) tagInfo.findViewById(R.id.txt_view_tag_text);
					txtTagText.setTextColor(context.getResources().getColor(R.color.white));
					// Colors cycle by position: index 0, 3 and so on are blue, index 2, 5 and so
					// on are orange, and index 1, 4 and so on are pink when the tag text appears
					// inside the fixed phrase list and orange otherwise.
					switch (i%3) {
						case 0:
							txtTagText.setBackgroundResource(R.drawable.tag_circle_blue);
							break;
						case 1:
							// String.contains checks whether the tag is a substring of the phrase,
							// so a tag made of part of one phrase also matches.
							if("有送必回,长期稳定,满级助跑,送钻送Q币".contains(tags[i])){
								txtTagText.setBackgroundResource(R.drawable.tag_circle_fen);
							}else{
								txtTagText.setBackgroundResource(R.drawable.tag_circle_orange);
							}
							break;
						case 2:
							txtTagText.setBackgroundResource(R.drawable.tag_circle_orange);
							break;
						default:
					}
					txtTagText.setText(tags[i]);
					views.tagsLayout.addView(tagInfo, params);
				}
			}
			// Comma-separated event ids; a single id without commas still gives a one-element
			// array.
			String eventIdStr = album.getUserinfo().getEvents();
			// 如果单个就是直接的Event值
			String[] eventIds = eventIdStr != null ? eventIdStr.split(",") : null;
			if (eventIds != null) {
				for (int i = 0; i < eventIds.length; i++) {
					// Empty ids, as from "3,,5" or a trailing comma, are skipped rather than
					// looked up.
					if ("".equals(eventIds[i]))
						continue;
					View gameInfo = inflater.inflate(R.layout.view_new_game_info, null);
					TextView txtGameText = (TextView) gameInfo.findViewById(R.id.txt_view_game_text);
					// A game chip is added only when the id maps to a known category that has a
					// picture; unknown ids add nothing.
					EventCategory appGame = gameInfoHelper.getGameCategory(eventIds[i]);
					if (appGame != null && !TextUtils.isEmpty(appGame.getcPic())) {
						txtGameText.setText(appGame.getcName());
						views.gamesLayout.addView(gameInfo);
					}
				}
			}
			// Picture strip: one thumbnail per picture, each opening the full-size viewer at its
			// position.
			views.customLayout.removeAllViews();
			int itemCount = album.getPicNum();
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			itemParams.rightMargin = 10;
			// Runs picNum times and indexes getPicList() by i, so the list must hold at least
			// picNum entries.
			for (int i = 0; i < itemCount; i++) {
				View itemLayout = inflater.inflate(R.layout.new_img_view, null);
				final ImageView imageView = (ImageView) itemLayout.findViewById(R.id.imgview_item);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// loadImage does not bind to a view; the final imageView captured below receives
				// the bitmap when loading completes.
				String url = album.getPicList().get(i).getPic();
				// Requests the image at a 160x160 target size.
				ImageLoader.getInstance().loadImage(url, new ImageSize(160, 160), displayOptions, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String url, View view, Bitmap bitmap) {
	                    imageView.setImageBitmap(bitmap);
	                }
				});
				views.customLayout.addView(itemLayout, itemParams);
				final int picPosition = i;
				// Passes the position, the whole album and its like state, so the viewer opens on
				// the tapped picture and can show the current like count.
				itemLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TCAgent.onEvent(context, "feed_shai_ck");
						Intent intent = new Intent(context, ShowBigPicActivity.class);
							intent.putExtra("ID", picPosition);
							intent.putExtra("data", album);
							intent.putExtra("albumid", album.getAlbumId());
							intent.putExtra("clicknum", album.getAlbumClick());
							intent.putExtra("ispraise", album.getIsalbumclick());
							context.startActivity(intent);
							((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				});
			}
		}
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * On each finger move the keyboard is hidden, so scrolling closes it; the event is still
	 * passed on to super, so touch handling goes on as usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Only ACTION_MOVE does work; DOWN and UP fall through to the normal dispatch.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			// peekDecorView returns null if the window has no decor yet, hence the check before
			// asking for its token.
			View view = ((AlBumCommentDetailsActivity) context).getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) ((AlBumCommentDetailsActivity) context).getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.dispatchTouchEvent(ev);

	}

	/**
	 * Binds the bottom bar and the scroll view and routes all four buttons to this activity's
	 * onClick.
	 */
	private void initViews() {
		// 回复评论
		commentButton = (Button) this.findViewById(R.id.btn_conmment);
		commentButton.setOnClickListener(this);
		// 返回键
		returnButton = (Button) this.findViewById(R.id.btn_return);
		returnButton.setOnClickListener(this);
		// 发表
		sendButton = (Button) this.findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);
		// 评论输入框
		commentInput = (EditText) this.findViewById(R.id.et);
		// 获取评论列表
		getCommentButton = (Button) this.findViewById(R.id.btn_getcomment);
		getCommentButton.setOnClickListener(this);

		commentScroll = (ScrollView) this.findViewById(R.id.sc_container);

	}

	/** 物理按键返回 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back finishes the activity on key down and consumes the event, so the default back
			// handling never runs.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 按钮点击事件 */
	@Override
	public void onClick(View v) {

		// The buttons are told apart by view id; each one set to this listener in initViews has a
		// case here.
		switch (v.getId()) {
		// 返回
		case R.id.btn_return:
			finish();
			break;
		// 回复评论
		case R.id.btn_conmment:

			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
					0, InputMethodManager.HIDE_NOT_ALWAYS);

			break;
		// 获取评论列表
		case R.id.btn_getcomment:

			// Fetches the same comment list as onCreate but only shows a toast for the result; no
			// rows are added.
			ServerApi.getComments(pid, new ResultListener() {
				@Override
				public void onSuccess(BaseResult result) {
					handleSuccess((CommentListResult) result);
				}

				@Override
				public void onError(BaseResult result) {
					handleError((CommentListResult) result);
				}

				@Override
				public void onFail(BaseResult result) {
					handleFail((CommentListResult) result);
				}

				/**
				 * 处理结果
				 * 
				 * @param result
				 */
				public void handleSuccess(CommentListResult result) {
					Toast.makeText(context, "获取评论成功", Toast.LENGTH_LONG).show();
				}

				public void handleError(CommentListResult result) {
					Toast.makeText(context, "获取评论onError", Toast.LENGTH_LONG).show();
				}

				public void handleFail(CommentListResult result) {
					Toast.makeText(context, "获取评论onFail", Toast.LENGTH_LONG).show();
				}

			});
			break;
		// 发表评论
		case R.id.btn_send:
			// Disabled until the request ends so a double tap cannot post twice; every exit below,
			// the empty-text check included, turns it back on.
			sendButton.setClickable(false);
			TCAgent.onEvent(context, "Comment");
			// getText().toString() does not give null, so the empty-string test is the check that
			// matters here.
			final String commentStr = commentInput.getText().toString();
			// Whitespace-only text counts as non-empty and is sent.
			if (commentStr == null || commentStr.equals("")) {
				Toast.makeText(context, "不能发送空消息", Toast.LENGTH_LONG).show();
				sendButton.setClickable(true);
			} else {
				// replyId is whatever the last row tap or bottom-bar tap left: 0 posts a plain
				// comment on post pid, and a comment id posts a reply to that comment.
				ServerApi.postComment(replyId, pid, commentStr, new ResultListener() {
					@Override
					public void onSuccess(BaseResult result) {
						handleSuccess((AlbumRanking) result);
					}

					@Override
					public void onError(BaseResult result) {
						handleError((AlbumRanking) result);
					}

					@Override
					public void onFail(BaseResult result) {
						handleFail((AlbumRanking) result);
					}

					/**
					 * 处理结果
					 * 
					 * @param result
					 */
					public void handleSuccess(AlbumRanking result) {
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
								0, InputMethodManager.HIDE_NOT_ALWAYS);
						// Toggles the keyboard, shows a toast and scrolls to the bottom, where the
						// new row will be appended.
						Toast.makeText(context, "评论成功", Toast.LENGTH_LONG).show();
						commentScroll.fullScroll(ScrollView.FOCUS_DOWN);
						// commentNum starts from the launch extra and commentCount from the
						// fetched list size, and each success adds one to both; the visible count
						// is taken from commentNum.
						commentNum = commentNum + 1;
						commentCount++;
						if (views != null) views.commentCountView.setText(String.valueOf(commentNum));
						// The branch follows replyId as it stands when the response arrives, so a
						// row tapped while the request was pending changes which layout is used.
						if (replyId != 0) { // 回复别人
							View layout = LayoutInflater.from(context).inflate(R.layout.commenttwo, null);
							TextView author = ((TextView) layout.findViewById(R.id.tv_author));
							author.setText(AppPrefs.getInstance().getUserNickname());
							ImageView avatarView = (ImageView) layout.findViewById(R.id.iv_touxiang);//头像
							ImageLoader.getInstance().displayImage(avatarUrl, avatarView, displayOptions, imageLoadListener);
							avatarView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent(context, PersonInfoActivity.class);
									intent.putExtra("uid", ""+AppPrefs.getInstance().getUserId());
									startActivity(intent);
								}
							});
							author.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent(context, PersonInfoActivity.class);
									intent.putExtra("uid", ""+AppPrefs.getInstance().getUserId());
									startActivity(intent);
								}
							});
							TextView replyName = (TextView) layout.findViewById(R.id.tv_replyname);
							// Uses the replyAuthor and replyAuthorId stored by the last row tap,
							// not values from the server response.
							replyName.setText(replyAuthor + ":");
							replyName.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent(context, PersonInfoActivity.class);
									intent.putExtra("uid", ""+replyAuthorId);
									startActivity(intent);
								}
							});
							TextView content = (TextView) layout.findViewById(R.id.tv_contnet);
							// The input is read again here for the row text; this works only
							// because the field is cleared at the very end, after every read.
							content.setText(commentInput.getText().toString());
							// Tapping the user's own new row drops back to plain-comment mode by
							// resetting replyId and the hint.
							layout.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									commentInput.setHint("评论:");
									((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
											0, InputMethodManager.HIDE_NOT_ALWAYS);
									replyId = 0;
								}
							});
							content.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									commentInput.setHint("评论:");
									((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
											0, InputMethodManager.HIDE_NOT_ALWAYS);
									replyId = 0;
								}
							});
							// Adds the row only when the header views exist, as they do only when
							// an Album extra was passed.
							if (views != null) views.commentContainer.addView(layout);
							// Builds a local AlbumComment from the user's nickname, id, avatar and
							// text and hands it, with itemId, to the fragment picked by
							// fragmentFlag, so that list can show the comment without a refetch.
							if (fragmentFlag == 1) {
								AlbumComment alcomment1 = new AlbumComment();
								alcomment1.setAuthor(AppPrefs.getInstance().getUserNickname());
								alcomment1.setAuthorid(AppPrefs.getInstance().getUserId());
								alcomment1.setReplyname(replyAuthor);
								// The reply id set here is the replied-to user's id, not the
								// replied-to comment's id held in replyId.
								alcomment1.setReplyid(replyAuthorId);
								alcomment1.setAvatarfile(avatarUrl);
								alcomment1.setMessage(commentInput.getText().toString());
								ShaiShaiRemenFragment.addComment(itemId, alcomment1);//更新shaishairemen评论数据
							}
							if (fragmentFlag == 2) {
								AlbumComment alcomment1 = new AlbumComment();
								alcomment1.setAuthor(AppPrefs.getInstance().getUserNickname());
								alcomment1.setAuthorid(AppPrefs.getInstance().getUserId());
								alcomment1.setReplyname(replyAuthor);
								alcomment1.setReplyid(replyAuthorId);
								alcomment1.setAvatarfile(avatarUrl);
								alcomment1.setMessage(commentInput.getText().toString());
								ShaishaizuixinFragment.addComment(itemId, alcomment1);//更新shaizuixin评论数据
							}
							if (fragmentFlag == 3) {
								AlbumComment alcomment1 = new AlbumComment();
								alcomment1.setAuthor(AppPrefs.getInstance().getUserNickname());
								alcomment1.setAuthorid(AppPrefs.getInstance().getUserId());
								alcomment1.setReplyname(replyAuthor);
								alcomment1.setReplyid(replyAuthorId);
								alcomment1.setAvatarfile(avatarUrl);
								alcomment1.setMessage(commentInput.getText().toString());
								FriendsTrendsFragment.addComment(itemId, alcomment1);//更新friendTrend评论数据
							}
							if (fragmentFlag == 4) {
								AlbumComment alcomment1 = new AlbumComment();
								alcomment1.setAuthor(AppPrefs.getInstance().getUserNickname());
								alcomment1.setAuthorid(AppPrefs.getInstance().getUserId());
								alcomment1.setReplyname(replyAuthor);
								alcomment1.setReplyid(replyAuthorId);
								alcomment1.setAvatarfile(avatarUrl);
								alcomment1.setMessage(commentInput.getText().toString());
								SameGameTrendsFragment.addComment(itemId, alcomment1);//更新sameGameTrend评论数据
							}
						} else { // 评论
							// Plain comment row: same steps as the reply branch but with the
							// commentone layout and no replied-to name.
							View layout = LayoutInflater.from(context).inflate(R.layout.commentone, null);
							TextView author = ((TextView) layout.findViewById(R.id.tv_author));
							author.setText(AppPrefs.getInstance().getUserNickname() + ":");
							ImageView avatarView = (ImageView) layout.findViewById(R.id.iv_touxiang);//头像
							ImageLoader.getInstance().displayImage(avatarUrl, avatarView, displayOptions, imageLoadListener);
							avatarView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent(context, PersonInfoActivity.class);
									intent.putExtra("uid", ""+AppPrefs.getInstance().getUserId());
									startActivity(intent);
								}
							});
							author.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent(context, PersonInfoActivity.class);
									intent.putExtra("uid", ""+AppPrefs.getInstance().getUserId());
									startActivity(intent);
								}
							});
							TextView content = (TextView) layout.findViewById(R.id.tv_contnet);
							content.setText(commentInput.getText().toString());
							// Unlike the reply branch, these taps only reset the hint and toggle
							// the keyboard; replyId is left as it is.
							layout.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									commentInput.setHint("评论:");
									((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
											0, InputMethodManager.HIDE_NOT_ALWAYS);
								}
							});
							content.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									commentInput.setHint("评论:");
									((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
											0, InputMethodManager.HIDE_NOT_ALWAYS);
								}
							});
							if (views != null) views.commentContainer.addView(layout);
							// The same four-way hand-off as the reply branch, minus the reply name
							// and reply id fields.
							if (fragmentFlag == 1) {
								AlbumComment alcomment1 = new AlbumComment();
								alcomment1.setAuthor(AppPrefs.getInstance().getUserNickname());
								alcomment1.setAuthorid(AppPrefs.getInstance().getUserId());
								alcomment1.setAvatarfile(avatarUrl);
								alcomment1.setMessage(commentInput.getText().toString());
								ShaiShaiRemenFragment.addComment(itemId, alcomment1);//更新shaishairemen评论数据
							}
							if (fragmentFlag == 2) {
								AlbumComment alcomment1 = new AlbumComment();
								alcomment1.setAuthor(AppPrefs.getInstance().getUserNickname());
								alcomment1.setAuthorid(AppPrefs.getInstance().getUserId());
								alcomment1.setAvatarfile(avatarUrl);
								alcomment1.setMessage(commentInput.getText().toString());
								ShaishaizuixinFragment.addComment(itemId, alcomment1);//更新shaizuixin评论数据
							}
							if (fragmentFlag == 3) {
								AlbumComment alcomment1 = new AlbumComment();
								alcomment1.setAuthor(AppPrefs.getInstance().getUserNickname());
								alcomment1.setAuthorid(AppPrefs.getInstance().getUserId());
								alcomment1.setAvatarfile(avatarUrl);
								alcomment1.setMessage(commentInput.getText().toString());
								FriendsTrendsFragment.addComment(itemId, alcomment1);//更新friendTrend评论数据
							}
							if (fragmentFlag == 4) {
								AlbumComment alcomment1 = new AlbumComment();
								alcomment1.setAuthor(AppPrefs.getInstance().getUserNickname());
								alcomment1.setAuthorid(AppPrefs.getInstance().getUserId());
								alcomment1.setAvatarfile(avatarUrl);
								alcomment1.setMessage(commentInput.getText().toString());
								SameGameTrendsFragment.addComment(itemId, alcomment1);//更新sameGameTrend评论数据
							}
						}
						// Clearing the input must stay last in the success path: every earlier
						// step reads the comment text from this field.
						commentInput.setText("");
						sendButton.setClickable(true);
					}

					// Both failure paths turn the button back on and keep the typed text for
					// another try.
					public void handleError(AlbumRanking result) {
						sendButton.setClickable(true);
						Toast.makeText(context, "亲，请检查您的网络设置", Toast.LENGTH_LONG).show();
					}

					public void handleFail(AlbumRanking result) {
						sendButton.setClickable(true);
						Toast.makeText(context, "评论onFail", Toast.LENGTH_LONG).show();
					}

				});

			}
			break;
		}

	}

	/**
	 * 点赞动画
	 * 
	 * @param view
	 *            执行动画的图片
	 */
	private void startPraiseAnimation(View view) {
		// Asks the parent to lay out and redraw and brings the image to the front, so the
		// animation draws over its siblings.
		View animationLayer = (View)view.getParent(); 
		animationLayer.requestLayout();
		animationLayer.invalidate();
		view.bringToFront();
		view.startAnimation(praiseAnimation);
	}
	
	/**
	 * Colors the "#topic#" part of the topic line and removes the link underline; tapping it does
	 * nothing.
	 */
	private class TopicSpan extends ClickableSpan {
        @Override
        public void onClick(View tv) {
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            // Looks the color up on every draw rather than caching it.
            ds.setColor(context.getResources().getColor(R.color.color_sname));
            ds.setUnderlineText(false);
        }
	}

    /**
     * Holder for the header, praise bar, picture strip and comment list views, filled in onCreate
     * only when an Album extra is present.
     */
    class CommentViews{
        LinearLayout customLayout;
        LinearLayout commentContainer;
        ImageView praiseImage;
        ImageView commentIcon;
        TextView praiseCountView;
        TextView commentCountView;
    	TextView topicView;
    	TextView dateView;
        ImageView avatarView;
        ImageView sexIcon;
        TextView authorNameView;
        LinearLayout tagsLayout;
        LinearLayout gamesLayout;
    	RelativeLayout praiseLayout;
    	RelativeLayout commentEntryLayout;
    	RelativeLayout bottomLayout;
    	RelativeLayout topLayout;
    }
}
