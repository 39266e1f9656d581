/*
 * Binds a list of photo posts ("albums") to list rows: each row shows the poster's avatar, name,
 * sex icon, time, profile tags and event names, a topic-prefixed title, the post's pictures, a
 * praise button with its count, and up to three comment previews. Data comes in through
 * replaceAll, addToFront or appendAll, which change the shared albums list and then call
 * notifyDataSetChanged so the list asks getView again. getView reads every value for a row from
 * albums at the given position, both while building the row and later inside its click listeners.
 * Praising a post writes the new state back into the same Album object before the server call, so
 * later rebuilds of that row show it as praised. Most taps open a detail, profile or picture
 * screen through an Intent, and several taps also send a TCAgent event.
 */
package com.dradedex.app.adapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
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
import com.dradedex.app.PersonInfoActivity;
import com.dradedex.app.R;
import com.dradedex.app.ShowBigPicActivity;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.Album;
import com.dradedex.app.model.AlbumComment;
import com.dradedex.app.model.DoingPic;
import com.dradedex.app.model.EventCategory;
import com.dradedex.app.utils.AppDataDao;
import com.dradedex.app.utils.BitmapUtils;
import com.dradedex.app.utils.DateUtils2;
import com.tendcloud.tenddata.TCAgent;

import java.util.LinkedList;

/**
 * Adapter for the post list; the Context given to the constructor must be an Activity, because
 * picture taps cast it to Activity to set the transition animation.
 */
public class AlbumListAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * Passed through unchanged as the "fragmentFlag" string extra to the comment detail screen.
     */
    public int fragmentFlag;
    private LayoutInflater inflater;
    /**
     * Backing list for the rows; positions in getView index straight into it, so callers that
     * change it directly must call notifyDataSetChanged themselves.
     */
    public LinkedList<Album> albums = new LinkedList<Album>();
    /**
     * One shared listener that turns each loaded avatar into a round bitmap; it holds no state, so
     * every row can use it.
     */
    private ImageLoadingListener avatarLoadingListener = new CircleAvatarLoadingListener();
    /**
     * Looks up an EventCategory for each event id in a user's comma-separated events string.
     */
    private AppDataDao gameLookup;
    /**
     * Shared by the avatar loads, the comment avatar loads and the post picture loads: it shows a
     * placeholder while loading, other drawables for an empty URI or a failure, and caches in
     * memory and on disk.
     */
    private DisplayImageOptions displayOptions;
    private Resources resources;
    private Animation praiseAnimation;
    /**
     * Topic name that getView puts in front of every post title as "#topic#", and that is passed
     * on as "shaishaiTopic".
     */
    private String topic;

    public AlbumListAdapter2(Context mContext, String shaitopic, int flag) {
        this.context = mContext;
        this.fragmentFlag = flag;
        topic = shaitopic;
        this.inflater = LayoutInflater.from(mContext);
        gameLookup = new AppDataDao(context);
        // The same options serve every image load in getView, so changing the placeholder here
        // also changes it for the post pictures.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_avatar)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .build();

        resources = mContext.getResources();
        // Loaded once and reused for every praise tap. With fillAfter false the icon goes back to
        // its normal state when the animation ends.
        praiseAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_praise);
        praiseAnimation.setFillAfter(false);

    }

    /**
     * Returns the first post, or null when the list is empty, instead of the
     * NoSuchElementException that LinkedList.getFirst would throw.
     */
    public Album getFirst() {
        if (albums.size() > 0) {
            return albums.getFirst();
        }
        return null;
    }

    /**
     * Returns the last post, or null when the list is empty.
     */
    public Album getLast() {
        if (albums.size() > 0) {
            return albums.getLast();
        }
        return null;
    }

    /**
     * Clears the list and then adds the new posts through addToFront, so the list is refreshed
     * with a single notifyDataSetChanged.
     */
    public void replaceAll(LinkedList<Album> src) {
        albums.clear();
        addToFront(src);
    }

    /**
     * 新数据插入到列表的前面
     *
     * @param src 要插入的数据
     */
    public void addToFront(LinkedList<Album> src) {
        // addAll at index 0 keeps src in its own order: for current [C, D] and src [A, B] the
        // result is [A, B, C, D].
        albums.addAll(0, src);
        notifyDataSetChanged();
    }

    /**
     * Adds the posts to the end, for example a following page, and refreshes the list.
     */
    public void appendAll(LinkedList<Album> src) {
        albums.addAll(src);
        notifyDataSetChanged();
    }

    public int getCount() {
        return albums.size();
    }

    public Object getItem(int i) {
        return albums.get(i);
    }

    /**
     * The position is used as the id, so ids follow list order and change when posts are added at
     * the front.
     */
    public long getItemId(int i) {
        return i;
    }

    /**
     * Each call inflates a new row and fills a new ViewHolder, then binds comments, praise state,
     * pinned marker, title, user info, tags, events and pictures in that order; listeners capture
     * position and read albums again when tapped.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(
                R.layout.new_item_guild_list_view, null);
        holder.avatar = (ImageView) view
                .findViewById(R.id.iv_guild_icon);
        holder.sexIcon = (ImageView) view.findViewById(R.id.sex_icon);
        holder.dateline = (TextView) view.findViewById(R.id.tv_dateline);
        holder.name = (TextView) view.findViewById(R.id.tv_guild_name);
        holder.tagsLayout = (LinearLayout) view.findViewById(R.id.layout_tags);
        holder.gamesLayout = (LinearLayout) view.findViewById(R.id.layout_games);
        holder.commentContentLayout = (LinearLayout) view
                .findViewById(R.id.layout_comment_content);
        holder.picsLayout = (LinearLayout) view.findViewById(R.id.custom_layout_view);
        holder.topicText = (TextView) view.findViewById(R.id.txt_topic);
        holder.praiseText = (TextView) view.findViewById(R.id.txt_praise);
        holder.commentText = (TextView) view.findViewById(R.id.tv_comment);
        holder.praiseImage = (ImageView) view.findViewById(R.id.img_praise);
        holder.topImage = (ImageView) view.findViewById(R.id.img_top);

        holder.commentIcon = (ImageView) view.findViewById(R.id.iv_comment);
        holder.praiseLayout = (RelativeLayout) view.findViewById(R.id.layout_praise);
        holder.commentLayout = (RelativeLayout) view.findViewById(R.id.layout_comment);
        holder.bottomLayout = (RelativeLayout) view.findViewById(R.id.layout_bottom);
        // 评论发布的信息
        if (this.albums.get(position).getComments().size() > 0) {
            holder.commentContentLayout.removeAllViews();
            holder.commentText.setText(this.albums.get(position).getReplynum() + "");
            // Indexes 0 to 2 each get a preview row, index 3 adds the "more comments" link, and
            // any later comments are skipped; with 5 comments, rows 0 to 2 and the link are shown.
            for (int i = 0; i < this.albums.get(position).getComments().size(); i++) {
                if (i < 3) {
                    // A non-zero replyid marks a reply to another user, shown with the commenttwo
                    // layout that has both names; a zero replyid uses the single-name commentone
                    // layout.
                    if (this.albums.get(position).getComments().get(i)
                            .getReplyid() != 0) {// 评论回复
                        View view1 = LayoutInflater.from(context).inflate(
                                R.layout.commenttwo, null);
                        TextView tv_name1 = (TextView) view1
                                .findViewById(R.id.tv_author);
                        final ImageView touxiang = (ImageView) view1
                                .findViewById(R.id.iv_touxiang);
                        ImageLoader.getInstance().displayImage(
                                this.albums.get(position).getComments().get(i)
                                        .getAvatarfile(), touxiang,
                                displayOptions, avatarLoadingListener);
                        // Copies the loop index into a final local so the click listener can read
                        // it later.
                        final int indexi = i;
                        tv_name1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, PersonInfoActivity.class);
                                intent.putExtra("uid", ""
                                        + albums.get(position).getComments().get(indexi).getAuthorid());
                                context.startActivity(intent);
                            }
                        });
                        tv_name1.setText(this.albums.get(position).getComments()
                                .get(i).getAuthor());

                        TextView tv_replayname = (TextView) view1
                                .findViewById(R.id.tv_replyname);
                        tv_replayname
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        Intent intent = new Intent(context,
                                                PersonInfoActivity.class);
                                        // Opens the profile of the user being replied to, using
                                        // the comment's replyid as the uid.
                                        intent.putExtra("uid", ""
                                                + albums.get(position)
                                                .getComments().get(indexi)
                                                .getReplyid());
                                        context.startActivity(intent);
                                    }
                                });
                        tv_replayname.setText(this.albums.get(position).getComments()
                                        .get(i).getReplyname() + ":");

                        TextView tv_replay = (TextView) view1
                                .findViewById(R.id.tv_contnet);
                        tv_replay.setText(this.albums.get(position).getComments()
                                .get(i).getMessage());

                        // Tapping the comment text opens the post's comment detail screen with the
                        // post, its position, the poster's uid, the comment count and the topic;
                        // "isTop" is always sent as "2".
                        tv_replay.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                TCAgent.onEvent(context, "ShaiDetail_ShaiList");
                                Intent intent = new Intent(context,
                                        AlBumCommentDetailsActivity.class);
                                intent.putExtra("pid", ""
                                        + albums.get(position).getReplyid());
                                intent.putExtra("ALBUM", albums
                                        .get(position));
                                intent.putExtra("fragmentFlag", ""
                                        + fragmentFlag);
                                intent.putExtra("itemId", "" + position);
                                intent.putExtra("uid", ""
                                        + albums.get(position).getUserinfo().getUid());
                                intent.putExtra("isTop", "2");
                                intent.putExtra("commentNum", ""
                                        + albums.get(position).getReplynum());
                                intent.putExtra("shaishaiTopic", topic);
                                intent.putExtra("albumName",
                                        albums.get(position).getAlbumName());
                                context.startActivity(intent);
                            }
                        });
                        holder.commentContentLayout.addView(view1);
                    } else {// 评论

                        View view3 = LayoutInflater.from(context).inflate(
                                R.layout.commentone, null);
                        TextView tv_name = (TextView) view3
                                .findViewById(R.id.tv_author);
                        // In this layout the author name has the colon after it, because there is
                        // no reply name to follow it.
                        tv_name.setText(this.albums.get(position).getComments()
                                        .get(i).getAuthor() + ":");
                        final ImageView touxiang1 = (ImageView) view3
                                .findViewById(R.id.iv_touxiang);
                        ImageLoader
                                .getInstance()
                                .displayImage(this.albums.get(position).getComments()
                                                .get(i).getAvatarfile(), touxiang1,
                                        displayOptions, avatarLoadingListener);

                        final int indexi1 = i;
                        tv_name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, PersonInfoActivity.class);
                                intent.putExtra("uid", ""
                                        + albums.get(position).getComments().get(indexi1).getAuthorid());
                                context.startActivity(intent);
                            }
                        });

                        TextView tv_replay = (TextView) view3
                                .findViewById(R.id.tv_contnet);
                        tv_replay.setText(this.albums.get(position).getComments()
                                .get(i).getMessage());
                        tv_replay.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                TCAgent.onEvent(context, "ShaiDetail_ShaiList");
                                Intent intent = new Intent(context,
                                        AlBumCommentDetailsActivity.class);
                                intent.putExtra("pid", ""
                                        + albums.get(position).getReplyid());
                                intent.putExtra("ALBUM", albums
                                        .get(position));
                                intent.putExtra("fragmentFlag", ""
                                        + fragmentFlag);
                                intent.putExtra("itemId", "" + position);
                                intent.putExtra("uid", ""
                                        + albums.get(position).getUserinfo().getUid());
                                intent.putExtra("isTop", "2");
                                intent.putExtra("commentNum", ""
                                        + albums.get(position).getReplynum());
                                intent.putExtra("shaishaiTopic", topic);
                                intent.putExtra("albumName",
                                        albums.get(position).getAlbumName());
                                context.startActivity(intent);
                            }
                        });
                        holder.commentContentLayout.addView(view3);
                    }
                } else if (i == 3) {
                    TextView tv = new TextView(context);
                    tv.setText("查看更多评论");
                    tv.setTextSize(14);
                    tv.setTextColor(context.getResources().getColor(
                            R.color.color_light_gray));
                    android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The margin is in raw pixels, not dp.
                    params.topMargin = 10;
                    tv.setLayoutParams(params);
                    holder.commentContentLayout.addView(tv);
                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            TCAgent.onEvent(context, "ShaiDetail_ShaiList");
                            Intent intent = new Intent(context,
                                    AlBumCommentDetailsActivity.class);
                            intent.putExtra("pid", ""
                                    + albums.get(position).getReplyid());
                            intent.putExtra("ALBUM", albums.get(position));
                            intent.putExtra("fragmentFlag", "" + fragmentFlag);
                            intent.putExtra("itemId", "" + position);
                            intent.putExtra("uid", ""
                                    + albums.get(position).getUserinfo().getUid());
                            intent.putExtra("shaishaiTopic", topic);
                            intent.putExtra("albumName",
                                    albums.get(position).getAlbumName());
                            intent.putExtra("isTop", "2");
                            intent.putExtra("commentNum", ""
                                    + albums.get(position).getReplynum());
                            context.startActivity(intent);
                        }
                    });
                }
            }
        }

        // The whole comment area also opens the comment detail screen, with the same extras as the
        // comment text taps.
        holder.commentContentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TCAgent.onEvent(context, "ShaiDetail_ShaiList");
                Intent intent = new Intent(context,
                        AlBumCommentDetailsActivity.class);
                intent.putExtra("pid", ""
                        + albums.get(position).getReplyid());
                intent.putExtra("ALBUM", albums.get(position));
                intent.putExtra("uid", ""
                        + albums.get(position).getUserinfo().getUid());
                intent.putExtra("shaishaiTopic", topic);
                intent.putExtra("fragmentFlag", "" + fragmentFlag);
                intent.putExtra("itemId", "" + position);
                intent.putExtra("isTop", "2");
                intent.putExtra("commentNum", ""
                        + albums.get(position).getReplynum());
                intent.putExtra("albumName",
                        albums.get(position).getAlbumName());
                context.startActivity(intent);
            }
        });

        // An isalbumclick value of 1 means the current user has already praised the post, shown
        // with the pink text, icon and background; any other value gets the grey style.
        if (this.albums.get(position).getIsalbumclick() == 1) {
            holder.praiseText.setTextColor(resources.getColor(R.color.color_light_fen));
            holder.praiseImage.setImageResource(R.drawable.ic_praise_selected);
            holder.praiseLayout.setBackgroundResource(R.drawable.tag_circled_fen);
        } else {
            holder.praiseText.setTextColor(resources.getColor(R.color.color_s_light));
            holder.praiseImage.setImageResource(R.drawable.ic_praise_normal);
            holder.praiseLayout.setBackgroundResource(R.drawable.tag_circle_gray);
        }
        int praiseCount = this.albums.get(position).getAlbumClick();
        // A zero or negative count shows an empty label instead of a number.
        if (praiseCount > 0) {
            holder.praiseText.setText(String.valueOf(praiseCount));
        } else {
            holder.praiseText.setText("");
        }

        // Shows the pinned marker only when isTop is 1.
        if (this.albums.get(position).isTop == 1) {
            holder.topImage.setVisibility(View.VISIBLE);
        } else {
            holder.topImage.setVisibility(View.GONE);
        }

        // The bottom bar opens the same detail screen but sends no "isTop" extra.
        holder.bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(context, "ShaiDetail_ShaiList");
                Intent intent = new Intent(context,
                        AlBumCommentDetailsActivity.class);
                intent.putExtra("pid", ""
                        + albums.get(position).getReplyid());
                intent.putExtra("ALBUM", albums.get(position));
                intent.putExtra("uid", ""
                        + albums.get(position).getUserinfo().getUid());
                intent.putExtra("fragmentFlag", "" + fragmentFlag);
                intent.putExtra("itemId", "" + position);
                intent.putExtra("shaishaiTopic", topic);
                intent.putExtra("commentNum", ""
                        + albums.get(position).getReplynum());
                intent.putExtra("albumName",
                        albums.get(position).getAlbumName());
                context.startActivity(intent);
            }
        });
        // On a second tap after praising, only a toast is shown. On a first tap the Album is
        // updated before the request is sent, so a rebuilt row keeps the praised state; for
        // example a count of 7 becomes 8 both on screen and in the model.
        holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(context, "feed_zan_ck");
                if (albums.get(position).getIsalbumclick() == 1) {
                    Toast.makeText(context, R.string.str_txt_praised_tip, Toast.LENGTH_LONG).show();
                } else {
                    holder.praiseText.setTextColor(resources
                            .getColor(R.color.color_light_fen));
                    holder.praiseImage.setImageResource(R.drawable.ic_praise_selected);
                    holder.praiseLayout.setBackgroundResource(R.drawable.tag_circled_fen);
                    int praiseNum = albums.get(position).getAlbumClick() + 1;
                    albums.get(position).setIsalbumclick(1);
                    albums.get(position).setAlbumClick(praiseNum);
                    holder.praiseText.setText(String.valueOf(praiseNum));
                    playPraiseAnimation(holder.praiseImage);
                    // A null callback is passed, so the result of the request does not change the
                    // row.
                    ServerApi.clickAlbum(albums.get(position).getAlbumId(), null);
                }
            }
        });

        // Clearing both containers keeps tag and event views from piling up if these layouts
        // already hold children.
        holder.tagsLayout.removeAllViews();
        holder.gamesLayout.removeAllViews();
        // The span covers only the "#topic#" prefix: for topic "cat" the text is "#cat#" followed
        // by the album name, and the span runs from 0 to 5.
        String tag = "#" + topic + "#";
        int   textStart = tag.length();
        SpannableStringBuilder style = new SpannableStringBuilder(tag+albums.get(position).getAlbumName());
        style.setSpan(new TopicClickableSpan(), 0, textStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for a ClickableSpan to receive taps inside a TextView.
        holder.topicText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.topicText.setText(style);
        holder.name.setText(this.albums.get(position).getUserinfo().getName());
        String time = DateUtils2.formatTime(this.albums.get(position).getDateLine());
        holder.dateline.setText(time);
        // Sex 0 clears the icon, 1 and 2 pick the male and female drawables, and any other value
        // leaves the icon as the layout defines it.
        if (this.albums.get(position).getUserinfo().getSex() == 0) {
            holder.sexIcon.setImageBitmap(null);
        } else if (this.albums.get(position).getUserinfo().getSex() == 1) {
            holder.sexIcon.setImageResource(R.drawable.zhuye_man);
        } else if (this.albums.get(position).getUserinfo().getSex() == 2) {
            holder.sexIcon.setImageResource(R.drawable.zhuye_woman);

        }

        // Opens the poster's profile with both the uid and the username as extras.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonInfoActivity.class);
                intent.putExtra("uid", ""
                        + albums.get(position).getUserinfo().getUid());
                intent.putExtra("userName", albums.get(position).getUserinfo().getUsername());
                context.startActivity(intent);
            }
        });

        if (!TextUtils.isEmpty(this.albums.get(position).getUserinfo()
                .getAvatarfile())) {
            ImageLoader.getInstance().displayImage(
                    this.albums.get(position).getUserinfo().getAvatarfile(),
                    holder.avatar, displayOptions, avatarLoadingListener);
        } else {
            // With no avatar URL the default drawable is decoded and made round here, because the
            // loading listener only rounds images that come through ImageLoader.
            final Bitmap src = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.ic_default_avatar);
            Bitmap bitmap = BitmapUtils.toRoundedBitmap(src, src.getWidth(),
                    src.getHeight(), src.getWidth() / 2, true);
            holder.avatar.setImageBitmap(bitmap);
        }
        // One LayoutParams object with a 10px right margin is shared by every tag view in this
        // row.
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 10;

        if (this.albums.get(position).getUserinfo().getTags() != null) {
            // All "null" and "&" text is removed and the rest is split on "#". split drops
            // trailing empty strings, so "a#b#" gives ["a", "b"].
            String[] tags = this.albums.get(position).getUserinfo().getTags()
                    .replaceAll("null", "").replaceAll("&", "").split("#");
            for (int i = 0; i < tags.length; i++) {
                // The first empty segment ends the loop, so "a#b##c" shows only a and b.
                if (TextUtils.isEmpty(tags[i])) {
                    break;
                }
                Log.d("albumlist", " 1111111111 "
                        + this.albums.get(position).getUserinfo().getTags());
                View v = inflater.inflate(R.layout.view_new_tag_text, null);
                TextView textView = (TextView) v
                        .findViewById(R.id.txt_view_tag_text);
                textView.setTextColor(context.getResources().getColor(
                        R.color.white));
                // Background colours cycle by index: 0 blue, 1 pink if the tag is a substring of
                // the fixed phrase list below and orange otherwise, 2 orange, then blue again at
                // 3.
                switch (i % 3) {
                    case 0:
                        textView.setBackgroundResource(R.drawable.tag_circle_blue);
                        break;
                    case 1:
                        // String.contains tests for a substring, so a tag matches if it appears
                        // anywhere in this literal, even as part of a phrase.
                        if ("有送必回,长期稳定,满级助跑,送钻送Q币".contains(tags[i])) {
                            textView.setBackgroundResource(R.drawable.tag_circle_fen);
                        } else
                            textView.setBackgroundResource(R.drawable.tag_circle_orange);
                        break;
                    case 2:
                        textView.setBackgroundResource(R.drawable.tag_circle_orange);
                        break;
                }
                textView.setText(tags[i]);
                holder.tagsLayout.addView(v, params);
            }
        }
        String eventsValue = this.albums.get(position).getUserinfo().getEvents();
        // The events string is split on commas; empty entries are skipped, and a null string adds
        // no event views.
        String events[] = eventsValue != null ? eventsValue.split(",") : null;
        if (events != null) {
            for (int j = 0; j < events.length; j++) {
                if (!"".equals(events[j])) {
                    View gv = inflater.inflate(R.layout.view_new_game_info, null);
                    TextView textView = (TextView) gv
                            .findViewById(R.id.txt_view_game_text);
                    EventCategory eventCategory = gameLookup
                            .getGameCategory(events[j]);
                    // An event is shown only when the lookup finds a category with a non-empty
                    // picture field, but only the category name is displayed.
                    if (eventCategory != null
                            && !TextUtils.isEmpty(eventCategory.getcPic())) {
                        textView.setText(eventCategory.getcName());
                        holder.gamesLayout.addView(gv);
                    }
                }
            }
        }

        holder.picsLayout.removeAllViews();// 之前显示的图片删除
        // picNum sets the loop count and each index reads getPicList(), so the picture list must
        // hold at least picNum entries.
        int picNum = this.albums.get(position).getPicNum();
        android.widget.LinearLayout.LayoutParams params1 = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.rightMargin = 10;

        for (int i = 0; i < picNum; i++) {
            View root = inflater.inflate(R.layout.new_img_view, null);
            final ImageView picView = (ImageView) root
                    .findViewById(R.id.imgview_item);
            picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = this.albums.get(position).getPicList().get(i).getPic();
            // Each picture is decoded at about 160x160 and set on the view when loading finishes,
            // so the placeholder option has no effect on these views.
            ImageLoader.getInstance().loadImage(url,
                    new ImageSize(160, 160),
                    displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            picView.setImageBitmap(loadedImage);
                        }
                    });
            holder.picsLayout.addView(root, params1);
            // Keeps the picture index so the viewer can open at the tapped picture.
            final int j = i;
            root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    TCAgent.onEvent(context, "feed_shai_ck");
                    Intent intent = new Intent(context,
                            ShowBigPicActivity.class);
                    // Sends the tapped index, the whole Album, and its id, praise count and praise
                    // flag to the full-size picture screen.
                    intent.putExtra("ID", j);
                    intent.putExtra("data", albums.get(position));
                    intent.putExtra("albumid", albums.get(
                            position).getAlbumId());
                    intent.putExtra("clicknum", albums.get(
                            position).getAlbumClick());
                    intent.putExtra("ispraise", albums.get(
                            position).getIsalbumclick());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.push_left_in, R.anim.push_left_out);
                }
            });

        }
        return view;
    }

    /**
     * Swaps the backing list reference without calling notifyDataSetChanged, so the caller has to
     * refresh the list.
     */
    public void setAlbums(LinkedList<Album> albums) {
        this.albums = albums;
    }

    /**
     * Groups the child views of one row so the click listeners and the praise animation can reach
     * them after getView returns.
     */
    class ViewHolder {

        ImageView avatar;
        ImageView commentIcon;

        ImageView sexIcon;
        TextView dateline;
        TextView name;
        LinearLayout tagsLayout;
        LinearLayout commentContentLayout;

        LinearLayout gamesLayout;
        LinearLayout picsLayout;

        TextView topicText;
        TextView praiseText;
        TextView commentText;
        ImageView praiseImage;
        RelativeLayout praiseLayout;

        RelativeLayout commentLayout;
        RelativeLayout bottomLayout;
        ImageView topImage;
    }

    /**
     * Styles the "#topic#" prefix with the topic colour and turns off the underline that
     * ClickableSpan would otherwise draw.
     */
    private class TopicClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.color_sname));
            ds.setUnderlineText(false);
        }
    }


    /**
     * Rounds a loaded bitmap with a corner radius of half its width and puts it on the target
     * ImageView; a null bitmap leaves the current image, such as the placeholder, in place.
     */
    private static class CircleAvatarLoadingListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String src, View view, Bitmap bitmap) {
            if (bitmap != null) {
                Bitmap newBitmap = BitmapUtils.toRoundedBitmap(bitmap, bitmap.getWidth(),
                        bitmap.getHeight(), bitmap.getWidth() / 2, true);
                ((ImageView) view).setImageBitmap(newBitmap);
            }
        }
    }

    /**
     * Relayout and redraw the parent and bring the icon to the front so the animation draws above
     * its siblings, then play the shared praise animation on it.
     */
    private void playPraiseAnimation(View view) {
        View parent = (View) view.getParent();
        parent.requestLayout();
        parent.invalidate();
        view.bringToFront();
        view.startAnimation(praiseAnimation);
    }
}
