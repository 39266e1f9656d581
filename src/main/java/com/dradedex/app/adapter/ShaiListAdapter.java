/*
 * Shows one user's photo posts in a list, each with its comments, pictures, likes and topic. The
 * constructor starts a server fetch through loadAlbums. The result callback fills dataList in
 * reverse order and posts message 1 to the handler, which refreshes the list on the thread that
 * built the adapter. getView builds a fresh row for each position and wires every click to another
 * screen, a like, or a delete confirmation. A confirmed delete that succeeds posts message 2,
 * which reloads the whole list.
 */
package com.dradedex.app.adapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradedex.app.AlBumCommentDetailsActivity;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.IndexCallback;
import com.dradedex.app.PersonInfoActivity;
import com.dradedex.app.R;
import com.dradedex.app.ShaiShaiTopicActivity;
import com.dradedex.app.ShowBigPicActivity;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.listener.ListenerRegistry;
import com.dradedex.app.model.Album;
import com.dradedex.app.model.AlbumListResult;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.utils.BitmapUtils;
import com.dradedex.app.utils.DateUtils2;
import com.dradedex.app.view.CustomViewPager;
import com.tendcloud.tenddata.TCAgent;

import java.io.Serializable;
import java.util.LinkedList;

public class ShaiListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Replaced by a new empty list at the start of every load, so getCount reports zero until a
	 * fetch succeeds.
	 */
	private LinkedList<Album> dataList;
	private IndexCallback callback;

	/**
	 * One shared listener is enough because it keeps no state and only rounds the bitmap handed to
	 * it.
	 */
	private ImageLoadingListener avatarLoadingListener = new CircleAvatarLoadingListener();
	private DisplayImageOptions displayOptions;
	private Animation praiseAnimation;

	/**
	 * Handler() binds to the looper of the constructing thread, so both messages run there: 1
	 * redraws after a load, 2 reloads after a delete.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					notifyDataSetChanged();
					break;
				case 2:
					loadAlbums(userId);
					break;
			}
		};
	};

	private Resources resources;

	/**
	 * The user whose posts are listed. It is reused for reloads and compared with the logged-in id
	 * to decide whether delete buttons appear.
	 */
	String userId;

	public ShaiListAdapter(Context context,String uid, IndexCallback callback) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		resources = context.getResources();
		userId = uid;
		this.callback = callback;
		// The stub image covers loading, empty URLs and failures. Images are cached in memory
		// only, never on disk.
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_stub)
				.showImageOnFail(R.drawable.ic_stub).cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).build();
		praiseAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_praise);
		// With fillAfter false, the like icon snaps back to its resting state once the animation
		// ends.
		praiseAnimation.setFillAfter(false);
		// Runs last so that dataList is non-null before the list first asks for a count.
		loadAlbums(uid);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {

		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Positions double as ids, so ids change whenever the list is reloaded or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		// Each call inflates a new row and ignores convertView, so the holder belongs to this row
		// only and is never recycled.
		View view = inflater.inflate(R.layout.shai_shai_item_tm, null);
		final ViewHolder holder = new ViewHolder();
		holder.picPager = (CustomViewPager) view
				.findViewById(R.id.custome_pager_view);
		holder.dateText = (TextView) view
				.findViewById(R.id.date_tv_line);
		holder.praiseIcon = (ImageView) view
				.findViewById(R.id.img_praise);
		holder.praiseLayout = (RelativeLayout) view
				.findViewById(R.id.layout_praise);
		holder.praiseCountText = (TextView) view
				.findViewById(R.id.txt_praise);
		holder.picContainer = (LinearLayout) view
				.findViewById(R.id.custom_layout_view);
		holder.deleteLayout = (RelativeLayout) view
				.findViewById(R.id.layout_delete);
		holder.commentLayout = (RelativeLayout) view
				.findViewById(R.id.layout_comment);
		holder.topicText = (TextView) view
				.findViewById(R.id.txt_topic);
		holder.commentCountText = (TextView) view
				.findViewById(R.id.tv_comment);
		holder.commentContent = (LinearLayout) view
				.findViewById(R.id.layout_comment_content);


		// At most three comments get their own row, one "more comments" link is added at index 3,
		// and later comments are skipped. For example, five comments give three rows plus the
		// link.
		if(dataList.get(position).getComments().size()>0){
			holder.commentContent.removeAllViews();
			for(int i=0;i<dataList.get(position).getComments().size();i++){
				if(i<3){
					// A nonzero replyid marks a reply. It uses the two-name layout, author then
					// reply target, while a plain comment shows only the author followed by a
					// colon.
					if(dataList.get(position).getComments().get(i).getReplyid()!=0){
						View view1=LayoutInflater.from(context).inflate(R.layout.commenttwo, null);
						ImageView iv_avatar1=(ImageView) view1.findViewById(R.id.iv_touxiang);
						ImageLoader.getInstance().displayImage(
								dataList.get(position).getComments().get(i).getAvatarfile(), iv_avatar1,
								displayOptions, avatarLoadingListener);
						TextView tv_author=(TextView) view1.findViewById(R.id.tv_author);
						// Copies the loop index into a final local so the click listeners can read
						// this comment's ids later.
						final int tmp=i;
						tv_author.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(context,PersonInfoActivity.class);
								intent.putExtra("uid",dataList.get(position).getComments().get(tmp).getAuthorid()+"");
								context.startActivity(intent);
							}
						});

						tv_author.setText(dataList.get(position).getComments().get(i).getAuthor());
						TextView tv_replyname=(TextView) view1.findViewById(R.id.tv_replyname);
						tv_replyname.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(context,PersonInfoActivity.class);
								intent.putExtra("uid",dataList.get(position).getComments().get(tmp).getReplyid()+"");

								context.startActivity(intent);
							}
						});
						tv_replyname.setText(dataList.get(position).getComments().get(i).getReplyname()+":");
						TextView tv_contnet=(TextView) view1.findViewById(R.id.tv_contnet);
						tv_contnet.setText(dataList.get(position).getComments().get(i).getMessage());
						// Tapping the comment text opens the post's comment details, passing the
						// whole album plus topic, count and name extras.
						tv_contnet.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TCAgent.onEvent(context,"ShaiDetail_ShaiList");
								Intent intent=new Intent(context,AlBumCommentDetailsActivity.class);
								intent.putExtra("pid",""+dataList.get(position).getReplyid());
								intent.putExtra("ALBUM",(Serializable) dataList.get(position));
								intent.putExtra("uid",""+dataList.get(position).getUserinfo().getUid());
								intent.putExtra("shaishaiTopic",dataList.get(position).getSname());
								intent.putExtra("isTop","2");
								intent.putExtra("commentNum",""+dataList.get(position).getReplynum());
								intent.putExtra("albumName",dataList.get(position).getAlbumName());
								context.startActivity(intent);
							}
						});
						holder.commentContent.addView(view1);
					}else {
						View view2=LayoutInflater.from(context).inflate(R.layout.commentone, null);
						ImageView iv_avatar2=(ImageView) view2.findViewById(R.id.iv_touxiang);
						ImageLoader.getInstance().displayImage(
								dataList.get(position).getComments().get(i).getAvatarfile(), iv_avatar2,
								displayOptions, avatarLoadingListener);
						TextView tv_author=(TextView) view2.findViewById(R.id.tv_author);
						tv_author.setText(dataList.get(position).getComments().get(i).getAuthor()+":");
						final int tmp=i;
						tv_author.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(context,PersonInfoActivity.class);
								intent.putExtra("uid",dataList.get(position).getComments().get(tmp).getAuthorid()+"");
								context.startActivity(intent);
							}
						});
						TextView tv_contnet=(TextView) view2.findViewById(R.id.tv_contnet);
						tv_contnet.setText(dataList.get(position).getComments().get(i).getMessage());
						tv_contnet.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TCAgent.onEvent(context,"ShaiDetail_ShaiList");
								Intent intent=new Intent(context,AlBumCommentDetailsActivity.class);
								intent.putExtra("pid",""+dataList.get(position).getReplyid());
								intent.putExtra("ALBUM",(Serializable) dataList.get(position));
								intent.putExtra("uid",""+dataList.get(position).getUserinfo().getUid());
								intent.putExtra("shaishaiTopic",dataList.get(position).getSname());
								intent.putExtra("isTop","2");
								intent.putExtra("commentNum",""+dataList.get(position).getReplynum());
								intent.putExtra("albumName",dataList.get(position).getAlbumName());
								context.startActivity(intent);
							}
						});
						holder.commentContent.addView(view2);
					}
				}else if(i==3){
					TextView textView=new TextView(context);
					textView.setText("查看更多评论");
					textView.setTextSize(14);
					textView.setTextColor(context.getResources().getColor(R.color.color_light_gray));
					LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params1.topMargin=10;
					textView.setLayoutParams(params1);
					holder.commentContent.addView(textView);
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TCAgent.onEvent(context,"ShaiDetail_ShaiList");
							Intent intent=new Intent(context,AlBumCommentDetailsActivity.class);
							intent.putExtra("pid",""+dataList.get(position).getReplyid());
							intent.putExtra("ALBUM",(Serializable) dataList.get(position));
							intent.putExtra("uid",""+dataList.get(position).getUserinfo().getUid());
							intent.putExtra("shaishaiTopic",dataList.get(position).getSname());
							intent.putExtra("albumName",dataList.get(position).getAlbumName());
							intent.putExtra("isTop","2");
							intent.putExtra("commentNum",""+dataList.get(position).getReplynum());
							context.startActivity(intent);
						}
					});

				}
			}
		}
		// Taps on empty space in the comment area also open the detail screen.
		holder.commentContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TCAgent.onEvent(context,"ShaiDetail_ShaiList");
				Intent intent=new Intent(context,AlBumCommentDetailsActivity.class);
				intent.putExtra("pid",""+dataList.get(position).getReplyid());
				intent.putExtra("ALBUM",(Serializable) dataList.get(position));
				intent.putExtra("uid",""+dataList.get(position).getUserinfo().getUid());
				intent.putExtra("isTop","2");
				intent.putExtra("commentNum",""+dataList.get(position).getReplynum());
				intent.putExtra("shaishaiTopic",dataList.get(position).getSname());
				intent.putExtra("albumName",dataList.get(position).getAlbumName());
				context.startActivity(intent);
			}
		});
		// Only posts with a positive topic id get the clickable prefix. For sname "Cat", text is
		// "#Cat#", so the span covers indices 0 to 5 and the album name after it stays plain.
		if(dataList.get(position).getSid()>0){
			//设置topic的内容
			String text="#"+dataList.get(position).getSname()+"#";

			int start=0;
			int end=text.length();
			SpannableStringBuilder builder = new SpannableStringBuilder(text+dataList.get(position).getAlbumName());
			builder.setSpan(new TopicClickSpan(position),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// LinkMovementMethod is what routes taps inside the text to the ClickableSpan. Without
			// it the topic would not react.
			holder.topicText.setMovementMethod(LinkMovementMethod.getInstance());
			holder.topicText.setText(builder);
		}else{
			holder.topicText.setText(dataList.get(position).getAlbumName());
		}

		String date = DateUtils2.formatDate(dataList.get(position).getDateLine());
		holder.dateText.setText(date);
		LinearLayout.LayoutParams imgViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imgViewParams.rightMargin = 10;

		// With no picture list, the like styling, thumbnails and picListener are all left unset,
		// though the like button below is still wired.
		if (dataList.get(position).getPicList() != null) {

			if (dataList.get(position).getIsalbumclick() == 1)// 已经被点赞
			{
				holder.praiseCountText.setTextColor(resources.getColor(R.color.color_light_fen));
				holder.praiseIcon.setImageResource(R.drawable.ic_praise_selected);
				holder.praiseLayout
						.setBackgroundResource(R.drawable.tag_circled_fen);
			} else {
				holder.praiseCountText.setTextColor(resources
						.getColor(R.color.color_s_light));
				holder.praiseIcon.setImageResource(R.drawable.ic_praise_normal);
				holder.praiseLayout
						.setBackgroundResource(R.drawable.tag_circle_gray);
			}
			// A zero or negative count shows empty text rather than "0".
			int clickNum = dataList.get(position).getAlbumClick();
			if (clickNum > 0) {
				holder.praiseCountText.setText(String.valueOf(clickNum));
			} else {
				holder.praiseCountText.setText("");
			}


			// The loop runs getPicNum times while indexing getPicList, so the number must not
			// exceed the list size.
			holder.picContainer.removeAllViews();
			for (int i = 0; i < dataList.get(position).getPicNum(); i++) {
				Log.i("ShaiListAdapter","---------"+dataList.get(position).getPicNum());
				View item_view = inflater.inflate(R.layout.new_img_view, null);

				final ImageView imgView = (ImageView) item_view.findViewById(R.id.imgview_item);
				imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String picUrl=dataList.get(position).getPicList().get(i).getPic();

                // Loads a 160 by 160 decode and sets the bitmap in the callback. imgView is final
                // so the callback can reach this row's own image view.
                ImageLoader.getInstance().loadImage(picUrl,new ImageSize(160,160),displayOptions,new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri,View view,Bitmap bitmap){
						imgView.setImageBitmap(bitmap);
                    }
                });

				holder.picContainer.addView(item_view, imgViewParams);
				final int picPosition = i;
				// The click reads holder.picListener at tap time, so setting it after this loop
				// still works. It is registered globally so the big picture screen can report a
				// like back to this row.
				item_view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TCAgent.onEvent(context,"feed_shai_ck");
						ListenerRegistry.registerPicListener(holder.picListener);
						Intent intent = new Intent(context,
								ShowBigPicActivity.class);
						intent.putExtra("ID", picPosition);
						intent.putExtra("data", (Serializable) dataList.get(position));
						intent.putExtra("albumid", dataList.get(position).getAlbumId());
						intent.putExtra("clicknum", dataList.get(position).getAlbumClick());
						intent.putExtra("ispraise", dataList.get(position).getIsalbumclick());
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(
								R.anim.push_left_in,R.anim.push_left_out);
					}
				});
			}

			// One listener per row that has pictures, replaced whenever the row is rebuilt.
			holder.picListener = new ShowBigPicActivity.OnPraiseChangeListener() {

				@Override
				public void onPraiseChanged(int index, boolean isLiked) {
					// Unregisters itself first, so each registration handles at most one report.
					ListenerRegistry.unregisterPicListener(this);

					// Applies only a new like. An unlike, or a post already marked liked, changes
					// nothing, and the count goes up by exactly one, for example 7 to 8.
					if (isLiked && dataList.get(position).getIsalbumclick() != 1) {
						dataList.get(position).setIsalbumclick(1);
						TCAgent.onEvent(context,"user_shailist_zan_ck");

						holder.praiseCountText.setTextColor(resources.getColor(R.color.color_light_fen));
						holder.praiseIcon.setImageResource(R.drawable.ic_praise_selected);
						holder.praiseLayout.setBackgroundResource(R.drawable.tag_circled_fen);

						int clickNum = dataList.get(position).getAlbumClick() + 1;
						dataList.get(position).setAlbumClick(clickNum);
						holder.praiseCountText.setText(String.valueOf(clickNum));
					}
				}
			};

		}

		// Likes are applied locally right away and then sent to the server. The null listener
		// means the server's answer is ignored, and nothing is rolled back.
		holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap on an already liked post only shows a toast, so the count can rise
				// at most once per post.
				if (dataList.get(position).getIsalbumclick() == 1) {
					Toast.makeText(context, R.string.str_txt_praised_tip, Toast.LENGTH_LONG).show();
				} else {
					holder.praiseCountText.setTextColor(resources.getColor(R.color.color_light_fen));
					holder.praiseIcon.setImageResource(R.drawable.ic_praise_selected);
					holder.praiseLayout.setBackgroundResource(R.drawable.tag_circled_fen);

					int praiseNum = dataList.get(position).getAlbumClick()+1;
					dataList.get(position).setIsalbumclick(1);
					dataList.get(position).setAlbumClick(praiseNum);
					holder.praiseCountText.setText(String.valueOf(praiseNum));

					playPraiseAnimation(holder.praiseIcon);
					ServerApi.clickAlbum(dataList.get(position).getAlbumId(), null);
				}
			}
		});
		// Compares the listed user id with the logged-in id as strings, so delete shows only on
		// the viewer's own posts.
		if(userId.equals(""+AppPrefs.getInstance().getUserId())){
			// 如果是本人
			holder.deleteLayout.setVisibility(View.VISIBLE);
			holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The album id is kept as a string. parseInt throws NumberFormatException if
					// it is not numeric.
					confirmDelete(Integer.parseInt(dataList.get(position).getAlbumId()));
				}
			});
		}else {
			// 非本人
			holder.deleteLayout.setVisibility(View.GONE);
		}

		// Unlike the other detail launches, this one sends no isTop extra.
		holder.commentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TCAgent.onEvent(context,"ShaiDetail_ShaiList");
				Intent intent=new Intent(context,AlBumCommentDetailsActivity.class);
				intent.putExtra("pid",""+dataList.get(position).getReplyid());
				intent.putExtra("ALBUM",(Serializable) dataList.get(position));
				intent.putExtra("uid",""+dataList.get(position).getUserinfo().getUid());

				intent.putExtra("commentNum",""+dataList.get(position).getReplynum());
				intent.putExtra("shaishaiTopic",dataList.get(position).getSname());
				intent.putExtra("albumName",dataList.get(position).getAlbumName());
				context.startActivity(intent);
			}
		});
		// The count is written only when positive. Otherwise the text from the freshly inflated
		// layout stays.
		if(dataList.get(position).getReplynum()>0){
			holder.commentCountText.setText(dataList.get(position).getReplynum()+"");
		}

		// A tap anywhere else on the row opens the same comment detail screen.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TCAgent.onEvent(context,"ShaiDetail_ShaiList");
				Intent intent=new Intent(context,AlBumCommentDetailsActivity.class);
				intent.putExtra("pid",""+dataList.get(position).getReplyid());
				intent.putExtra("ALBUM",(Serializable) dataList.get(position));
				intent.putExtra("uid",""+dataList.get(position).getUserinfo().getUid());
				intent.putExtra("isTop","2");
				intent.putExtra("commentNum",""+dataList.get(position).getReplynum());
				intent.putExtra("shaishaiTopic",dataList.get(position).getSname());
				intent.putExtra("albumName",dataList.get(position).getAlbumName());
				context.startActivity(intent);
			}
		});

		return view;
	}

	/**
	 * Deletes only after the user confirms. On success it reloads the list from the server through
	 * message 2 instead of removing the row locally. Errors and failures do nothing, so the row
	 * stays.
	 */
	private void confirmDelete(final int albumId) {
		new AlertDialog.Builder(context)
				.setMessage("确认删除这条晒晒记录？")
				.setTitle("提示")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ServerApi.deleteAlbum(AppPrefs.getInstance().getUserId(), albumId, new ResultListener<BaseResult>() {
							@Override
							public void onSuccess(BaseResult result) {
								// The reload goes through the handler so loadAlbums and its
								// adapter refresh run on the handler's thread.
								Message msg = Message.obtain();
								msg.what = 2;
								handler.sendMessage(msg);
							}

							@Override public void onError(BaseResult result) {
							}

							@Override public void onFail(BaseResult result) {
							}
						});
					}
				}).setNegativeButton("取消",null).show();
	}

	/**
	 * Re-lays out and redraws the parent and brings the icon to the front, so the scaling icon
	 * draws above its siblings. All rows share one Animation instance.
	 */
	private void playPraiseAnimation(View icon) {
		View iconParent = (View) icon.getParent();
		iconParent.requestLayout();
		iconParent.invalidate();
		icon.bringToFront();
		icon.startAnimation(praiseAnimation);
	}

	/**
	 * Rounds each loaded avatar, using half the width as the corner radius; a 120 by 120 bitmap
	 * gets radius 60. A null bitmap leaves the stub image.
	 */
	private static class CircleAvatarLoadingListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String s, View view, Bitmap bitmap) {
			if (bitmap != null) {
				ImageView iv_av = (ImageView) view;
				Bitmap bm = BitmapUtils.toRoundedBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), bitmap.getWidth()/2, true);
				iv_av.setImageBitmap(bm);
			}
		}
	}

	/**
	 * Holds the row position rather than the album, so a tap reads whatever dataList holds at that
	 * position when clicked.
	 */
	private class TopicClickSpan extends ClickableSpan {
		private int position;

		private TopicClickSpan(int position) {
			this.position = position;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(context.getResources().getColor(R.color.color_sname));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(context, ShaiShaiTopicActivity.class);
			intent.putExtra("titile", dataList.get(position).getSname());
			// The topic id is handed over through a static field, which must be set before the
			// activity starts. The title travels under the "titile" key.
			ShaiShaiTopicActivity.topicId = dataList.get(position).getSid();
			context.startActivity(intent);
		}
	}

	/**
	 * Empties the list and refreshes first, so the old rows disappear while the fetch runs.
	 */
	private void loadAlbums(String uid) {
		dataList = new LinkedList<>();
		notifyDataSetChanged();
		ServerApi.getAlbumList(uid, new ResultListener<AlbumListResult>() {
			@Override
			public void onSuccess(AlbumListResult albumListResult) {
				if(dataList!=null){
					dataList.clear();
				}
				// An empty result reports a size of 0 through the callback and leaves the list
				// empty.
				if(albumListResult.getmList().size()<=0){
					callback.onIndexSelected(albumListResult.getmList().size());
				}else {
					// Walks the result backwards, so the server order [A, B, C] is shown as C, B,
					// A.
					for (int i=albumListResult.getmList().size()-1;i>=0;i--){
						//将数据放到集合中
						dataList.add(albumListResult.getmList().get(i));
					}
				}
				// The refresh is posted to the handler instead of being called directly from the
				// callback.
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
			}

			// Errors and failures leave the list empty, and the callback is not told.
			@Override public void onError(AlbumListResult albumListResult) {

			}

			@Override public void onFail(AlbumListResult albumListResult) {

			}
		});
	}

	/**
	 * Holds the views of one freshly built row plus the listener that the picture screen reports
	 * likes to.
	 */
	class ViewHolder {
		CustomViewPager picPager;
		TextView dateText;
		ImageView praiseIcon;
		RelativeLayout praiseLayout;
		TextView praiseCountText;
		LinearLayout picContainer;
		RelativeLayout deleteLayout;
		RelativeLayout commentLayout;
		LinearLayout commentContent;
		TextView topicText;
		TextView commentCountText;
		ShowBigPicActivity.OnPraiseChangeListener picListener;
	}
}
