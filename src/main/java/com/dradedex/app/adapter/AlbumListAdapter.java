/*
 * Backs a scrolling list of photo albums. Each row shows the poster's avatar, name, sex icon and
 * date, profile tags and game entries, a clickable topic title, up to three comment previews, a
 * thumbnail strip and a praise button. Albums sit in a LinkedList that callers fill through
 * prependAlbums, appendAlbums or setAlbums. getView reads that list by position when it binds a
 * row, and each click handler reads it again when tapped. Most taps open another screen with the
 * album and its ids as intent extras, while a praise tap updates the album and the row in place
 * and then calls ServerApi.
 */
package com.dradedex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dradedex.app.AlBumCommentDetailsActivity;
import com.dradedex.app.PersonInfoActivity;
import com.dradedex.app.R;
import com.dradedex.app.ShaiShaiTopicActivity;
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
 * 相册列表适配器
 */
public class AlbumListAdapter extends BaseAdapter {

    /**
     * The list read by position in getView and in every click handler. It is public and setAlbums
     * can swap it, so a handler sees whatever list is current when it fires, not the one present
     * when the row was bound.
     */
    public LinkedList<Album> albums = new LinkedList<Album>();
    private Context context;
    /**
     * Built once in the constructor and shared by row avatars, comment avatars and thumbnails. It
     * shows the default avatar while loading, ic_empty for an empty URI and ic_error on failure,
     * and caches in memory and on disk.
     */
    private DisplayImageOptions displayOptions;
    private Resources resources;
    /**
     * A single listener instance serves every avatar load, because it only works on the view and
     * bitmap handed to each callback.
     */
    private ImageLoadingListener avatarLoadListener = new AvatarBitmapLoader();

    /**
     * Holds the views of one row. getView makes a new one per call, and the click listeners
     * capture it as final, so each listener changes the row it was bound with.
     */
    class ViewHolder {
        ImageView avatarView;
        ImageView sexIcon;
        TextView dateView;
        TextView guildNameView;
        LinearLayout tagsContainer;
        LinearLayout gamesContainer;
        LinearLayout commentsContainer;
        LinearLayout picsContainer;
        TextView topicView;
        TextView praiseCountView;
        TextView commentCountView;
        ImageView praiseIcon;
        ImageView commentIcon;
        RelativeLayout praiseLayout;
        RelativeLayout commentLayout;
        RelativeLayout bottomLayout;
    }

    private LayoutInflater inflater;

    /**
     * Local lookup that turns the game event ids in a user's profile into categories carrying a
     * name and a picture field.
     */
    private AppDataDao gameInfoCache;

    /**
     * Copied as a string extra into every intent that opens the comment details screen; nothing in
     * this adapter branches on it.
     */
    public int fragmentFlag;

    /**
     * Loaded once and reused for every praise tap. With fillAfter false the icon returns to its
     * resting state when the animation ends.
     */
    private Animation praiseAnimation;
    /**
     * Topic given at construction and forwarded as the shaishaiTopic extra to the comment details
     * screen.
     */
    private String shaiTopic;

    /**
     * Returns null for an empty list instead of letting LinkedList.getFirst throw
     * NoSuchElementException.
     */
    public Album getFirstAlbum() {
        return albums.size() <= 0 ? null : albums.getFirst();
    }

    /**
     * Same null-on-empty rule as getFirstAlbum, applied to the last album.
     */
    public Album getLastAlbum() {
        return albums.size() <= 0 ? null : albums.getLast();
    }

    /**
     * Inserts the batch ahead of the current items in its own order, then notifies the list.
     * Existing rows shift by the batch size: adding 3 albums moves the old item 0 to position 3.
     */
    public void prependAlbums(LinkedList<Album> newAlbums) {
        albums.addAll(0 , newAlbums);
        notifyDataSetChanged();
    }

    /**
     * Adds the batch at the tail and notifies the list; positions of existing rows do not change.
     */
    public void appendAlbums(LinkedList<Album> moreAlbums) {
        albums.addAll(moreAlbums);
        notifyDataSetChanged();
    }

    /**
     * Tapping a thumbnail casts this Context to Activity, so the Context must be an Activity for
     * that tap to work.
     */
    public AlbumListAdapter(Context context , String topic , int fragmentFlag) {
        this.context = context;
        this.fragmentFlag = fragmentFlag;
        this.shaiTopic = topic;
        inflater = LayoutInflater.from(context);
        gameInfoCache = new AppDataDao(context);
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_avatar).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false).build();
        resources = context.getResources();

        praiseAnimation = AnimationUtils.loadAnimation(context , R.anim.anim_praise);
        praiseAnimation.setFillAfter(false);
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Album at that index; an index outside the list makes LinkedList.get throw
        // IndexOutOfBoundsException.
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so after prependAlbums the same album reports a different
        // id.
        return position;
    }

    @Override
    public View getView(final int position , View convertView , ViewGroup parent) {

        final ViewHolder holder = new ViewHolder();

        // A new layout is inflated on every call and convertView is not reused, so nothing from an
        // earlier album carries into this row.
        convertView = LayoutInflater.from(context).inflate(R.layout.samegame_itemview , null);
        holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_guild_icon);
        holder.sexIcon = (ImageView) convertView.findViewById(R.id.sex_icon);
        holder.dateView = (TextView) convertView.findViewById(R.id.tv_dateline);
        holder.guildNameView = (TextView) convertView.findViewById(R.id.tv_guild_name);
        holder.tagsContainer = ((LinearLayout) convertView.findViewById(R.id.layout_tags));
        holder.gamesContainer = ((LinearLayout) convertView.findViewById(R.id.layout_games));
        holder.commentsContainer = ((LinearLayout) convertView.findViewById(R.id.layout_comment_content));
        holder.picsContainer = (LinearLayout) convertView.findViewById(R.id.custom_layout_view);
        holder.topicView = (TextView) convertView.findViewById(R.id.txt_topic);
        holder.praiseCountView = (TextView) convertView.findViewById(R.id.txt_praise);
        holder.commentCountView = (TextView) convertView.findViewById(R.id.tv_comment);
        holder.praiseIcon = (ImageView) convertView.findViewById(R.id.img_praise);
        holder.commentIcon = (ImageView) convertView.findViewById(R.id.iv_comment);
        holder.praiseLayout = ((RelativeLayout) convertView.findViewById(R.id.layout_praise));
        holder.commentLayout = ((RelativeLayout) convertView.findViewById(R.id.layout_comment));
        holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.layout_bottom);

        // The reply count text is set only when the album has comments. With none, no previews are
        // added and the count keeps the layout's own text.
        if (this.albums.get(position).getComments().size() > 0) {
            holder.commentsContainer.removeAllViews();
            holder.commentCountView.setText(this.albums.get(position).getReplynum() + "");

            // Shows at most three comment previews plus one link. With 5 comments, indices 0 to 2
            // get preview rows, index 3 adds the link and index 4 adds nothing; with exactly 3
            // comments no link appears.
            for (int i = 0; i < this.albums.get(position).getComments().size(); i++)
                if ((i < 3))
                    if (this.albums.get(position).getComments().get(i).getReplyid() != 0) {
                        View layout1 = LayoutInflater.from(context)
                                .inflate(R.layout.commenttwo, null);
                        TextView tv_author = (TextView) layout1.findViewById(R.id.tv_author);
                        ImageView iv_avatar = (ImageView) layout1.findViewById(R.id.iv_touxiang);
                        ImageLoader.getInstance().displayImage(this.albums.get(position).getComments().get(i).getAvatarfile(), iv_avatar, displayOptions, avatarLoadListener);
                        // Copies the loop index into a final local so the anonymous listeners can
                        // use it to fetch this comment again when tapped.
                        final int k = i;
                        tv_author.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context , PersonInfoActivity.class);
                                // Extras are passed as strings by joining with an empty string, so
                                // author id 42 becomes "42". This opens the profile of the
                                // comment's author.
                                intent.putExtra("uid" , "" + albums.get(position).getComments().get(k).getAuthorid());
                                context.startActivity(intent);
                            }
                        });
                        tv_author.setText(this.albums.get(position).getComments().get(i).getAuthor());
                        TextView tv_replyname = (TextView) layout1.findViewById(R.id.tv_replyname);
                        tv_replyname.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context , PersonInfoActivity.class);
                                // This opens the profile of the user being replied to, taken from
                                // the comment's replyid rather than its author id.
                                intent.putExtra("uid" , "" + albums.get(position).getComments().get(k).getReplyid());
                                context.startActivity(intent);
                            }
                        });
                        tv_replyname.setText(this.albums.get(position).getComments().get(i)
                                .getReplyname() + ":");
                        TextView tv_contnet = (TextView) layout1.findViewById(R.id.tv_contnet);
                        tv_contnet.setText(this.albums.get(position).getComments().get(i)
                                .getMessage());
                        // Tapping the message records the analytics event and opens the comment
                        // details screen with the same extras as the link and the container tap.
                        tv_contnet.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TCAgent.onEvent(context , "ShaiDetail_ShaiList");
                                Intent intent = new Intent(context , AlBumCommentDetailsActivity.class);
                                // pid comes from the album's own replyid, not from the tapped
                                // comment.
                                intent.putExtra("pid" , "" + albums.get(position).getReplyid());
                                intent.putExtra("ALBUM" , albums.get(position));
                                intent.putExtra("fragmentFlag" , "" + fragmentFlag);
                                intent.putExtra("itemId" , "" + position);
                                intent.putExtra("uid" , "" + albums.get(position).getUserinfo().getUid());
                                intent.putExtra("isTop" , "2");
                                intent.putExtra("commentNum" , "" + albums.get(position).getReplynum());
                                intent.putExtra("shaishaiTopic" , shaiTopic);
                                intent.putExtra("albumName" , albums.get(position).getAlbumName());
                                context.startActivity(intent);
                            }
                        });
                        holder.commentsContainer.addView(layout1);
                    } else {
                        // Plain comment: here the colon follows the author's name, while the reply
                        // layout puts it after the replied-to name.
                        View layout = LayoutInflater.from(context)
                                .inflate(R.layout.commentone, null);
                        TextView tv_author = (TextView) layout.findViewById(R.id.tv_author);
                        tv_author.setText(this.albums.get(position).getComments().get(i)
                                .getAuthor() + ":");
                        ImageView iv_avatar = (ImageView) layout.findViewById(R.id.iv_touxiang);
                        ImageLoader.getInstance().displayImage(this.albums.get(position).getComments().get(i).getAvatarfile(), iv_avatar, displayOptions, avatarLoadListener);

                        final int k = i;
                        tv_author.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context , PersonInfoActivity.class);
                                intent.putExtra("uid" , "" + albums.get(position).getComments().get(k).getAuthorid());
                                context.startActivity(intent);
                            }
                        });
                        TextView tv_contnet = (TextView) layout.findViewById(R.id.tv_contnet);
                        tv_contnet.setText(this.albums.get(position).getComments().get(i)
                                .getMessage());
                        tv_contnet.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TCAgent.onEvent(context , "ShaiDetail_ShaiList");
                                Intent intent = new Intent(context , AlBumCommentDetailsActivity.class);
                                intent.putExtra("pid" , "" + albums.get(position).getReplyid());
                                intent.putExtra("ALBUM" , albums.get(position));
                                intent.putExtra("fragmentFlag" , "" + fragmentFlag);
                                intent.putExtra("itemId" , "" + position);
                                intent.putExtra("uid" , "" + albums.get(position).getUserinfo().getUid());
                                intent.putExtra("isTop" , "2");
                                intent.putExtra("commentNum" , "" + albums.get(position).getReplynum());
                                intent.putExtra("shaishaiTopic" , shaiTopic);
                                intent.putExtra("albumName" , albums.get(position).getAlbumName());
                                context.startActivity(intent);
                            }
                        });
                        holder.commentsContainer.addView(layout);
                    }
                else if (i == 3) {
                    // Reached only at index 3, so the link is added at most once. Its text size,
                    // gray colour and 10-pixel top margin are set in code, not taken from a
                    // layout.
                    final TextView textView = new TextView(context);
                    textView.setText("\u67e5\u770b\u66f4\u591a\u8bc4\u8bba");
                    textView.setTextSize(14.0F);
                    textView.setTextColor(context.getResources().getColor(R.color.color_light_gray));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = 10;
                    textView.setLayoutParams(layoutParams);
                    holder.commentsContainer.addView(textView);
                    textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            TCAgent.onEvent(context , "ShaiDetail_ShaiList");
                            Intent intent = new Intent(context , AlBumCommentDetailsActivity.class);
                            intent.putExtra("pid" , "" + albums.get(position).getReplyid());
                            intent.putExtra("ALBUM" , albums.get(position));
                            intent.putExtra("fragmentFlag" , "" + fragmentFlag);
                            intent.putExtra("itemId" , "" + position);
                            intent.putExtra("uid" , "" + albums.get(position).getUserinfo().getUid());
                            intent.putExtra("shaishaiTopic" , shaiTopic);
                            intent.putExtra("albumName" , albums.get(position).getAlbumName());
                            intent.putExtra("isTop" , "2");
                            intent.putExtra("commentNum" , "" + albums.get(position).getReplynum());
                            context.startActivity(intent);
                        }
                    });
                }
        }

        // Tapping elsewhere in the comments area opens the comment details screen, even when the
        // album has no comments. Unlike the bottom bar handler, this one also sends isTop "2".
        holder.commentsContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TCAgent.onEvent(context , "ShaiDetail_ShaiList");
                Intent intent = new Intent(context , AlBumCommentDetailsActivity.class);
                intent.putExtra("pid" , "" + albums.get(position).getReplyid());
                intent.putExtra("ALBUM" , albums.get(position));
                intent.putExtra("uid" , "" + albums.get(position).getUserinfo().getUid());
                intent.putExtra("shaishaiTopic" , shaiTopic);
                intent.putExtra("fragmentFlag" , "" + fragmentFlag);
                intent.putExtra("itemId" , "" + position);
                intent.putExtra("isTop" , "2");
                intent.putExtra("commentNum" , "" + albums.get(position).getReplynum());
                intent.putExtra("albumName" , albums.get(position).getAlbumName());
                context.startActivity(intent);
            }
        });

        // The praised look is used only when the flag equals 1; every other value gets the normal
        // look.
        if (albums.get(position).getIsalbumclick() == 1) {
            holder.praiseCountView.setTextColor(resources.getColor(R.color.color_light_fen));
            holder.praiseIcon.setImageResource(R.drawable.ic_praise_selected);
            holder.praiseLayout.setBackgroundResource(R.drawable.tag_circled_fen);
        } else {
            holder.praiseCountView.setTextColor(resources.getColor(R.color.color_s_light));
            holder.praiseIcon.setImageResource(R.drawable.ic_praise_normal);
            holder.praiseLayout.setBackgroundResource(R.drawable.tag_circle_gray);
        }

        int praiseCount = albums.get(position).getAlbumClick();
        // A count of zero or below shows blank text instead of "0".
        if (praiseCount > 0) {
            holder.praiseCountView.setText(String.valueOf(praiseCount));
        } else {
            holder.praiseCountView.setText("");
        }

        // The bottom bar opens the same details screen as the comment taps but leaves out the
        // isTop extra.
        holder.bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(context , "ShaiDetail_ShaiList");
                Intent intent = new Intent(context , AlBumCommentDetailsActivity.class);
                intent.putExtra("pid" , "" + albums.get(position).getReplyid());
                intent.putExtra("ALBUM" , albums.get(position));
                intent.putExtra("uid" , "" + albums.get(position).getUserinfo().getUid());
                intent.putExtra("fragmentFlag" , "" + fragmentFlag);
                intent.putExtra("itemId" , "" + position);
                intent.putExtra("shaishaiTopic" , shaiTopic);
                intent.putExtra("commentNum" , "" + albums.get(position).getReplynum());
                intent.putExtra("albumName" , albums.get(position).getAlbumName());
                context.startActivity(intent);
            }
        });

        // The row and the album object are updated before ServerApi is called, so the screen shows
        // the praise at once.
        holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(context , "feed_zan_ck");
                // A tap on an already praised album only shows a toast, so this handler raises the
                // count at most once per album object.
                if (albums.get(position).getIsalbumclick() == 1) {
                    Toast.makeText(context , R.string.str_txt_praised_tip , Toast.LENGTH_LONG).show();
                }
                else {
                    holder.praiseCountView.setTextColor(resources.getColor(R.color.color_light_fen));
                    holder.praiseIcon.setImageResource(R.drawable.ic_praise_selected);
                    holder.praiseLayout.setBackgroundResource(R.drawable.tag_circled_fen);
                    // A count of 4 becomes 5, is stored on the album together with the flag, and
                    // is shown at once. Because the album object itself changes, a later rebind of
                    // this row also shows the praised state.
                    int count = albums.get(position).getAlbumClick();
                    ++count;
                    albums.get(position).setIsalbumclick(1);
                    albums.get(position).setAlbumClick(count);
                    holder.praiseCountView.setText(String.valueOf(count));
                    startPraiseAnimation(holder.praiseIcon);
                    // Sent after the local update, with null as the second argument.
                    ServerApi.clickAlbum(albums.get(position).getAlbumId() , null);
                }
            }
        });

        holder.tagsContainer.removeAllViews();
        holder.gamesContainer.removeAllViews();

        // With no topic name, the title is just the album name. Otherwise the topic is wrapped in
        // # marks and placed in front of it.
        if (TextUtils.isEmpty(albums.get(position).getSname())) {
            holder.topicView.setText(albums.get(position).getAlbumName());
        }
        else {
            // Topic "cats" and album "day one" give "#cats#day one", and endIndex 6 limits the
            // clickable span to "#cats#".
            String sname = "#" + albums.get(position).getSname() + "#";
            int endIndex = sname.length();
            SpannableStringBuilder ssb = new SpannableStringBuilder(sname + albums.get(position).getAlbumName());
            TopicSpan clickableSpan = new TopicSpan(position);
            ssb.setSpan(clickableSpan , 0 , endIndex , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod passes touches on the TextView to the ClickableSpan; without it
            // the topic prefix would not respond to taps.
            holder.topicView.setMovementMethod(LinkMovementMethod.getInstance());
            holder.topicView.setText(ssb);
        }

        holder.guildNameView.setText(albums.get(position).getUserinfo().getName());
        String dateStr = DateUtils2.formatDateline(albums.get(position).getDateLine());
        holder.dateView.setText(dateStr);

        // Sex 0 clears the icon, and 1 and 2 pick the male and female drawables. Any other value
        // leaves whatever the new layout shows.
        if (albums.get(position).getUserinfo().getSex() == 0) {
            holder.sexIcon.setImageBitmap(null);
        }
        else if (albums.get(position).getUserinfo().getSex() == 1) {
            holder.sexIcon.setImageResource(R.drawable.zhuye_man);
        }
        else if (albums.get(position).getUserinfo().getSex() == 2) {
            holder.sexIcon.setImageResource(R.drawable.zhuye_woman);
        }

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context , PersonInfoActivity.class);
                intent.putExtra("uid" , "" + albums.get(position).getUserinfo().getUid());
                intent.putExtra("userName" , albums.get(position).getUserinfo().getUsername());
                context.startActivity(intent);
            }
        });

        // A non-empty avatar URL is loaded asynchronously and rounded by avatarLoadListener.
        // Otherwise the default avatar is decoded and rounded here, on every bind.
        if (!TextUtils.isEmpty(albums.get(position).getUserinfo().getAvatarfile())) {
            ImageLoader.getInstance().displayImage(albums.get(position).getUserinfo().getAvatarfile(), holder.avatarView, displayOptions, avatarLoadListener);

        }
        else {
            Bitmap orgAvatarBitmap = BitmapFactory.decodeResource(context.getResources() , R.drawable.ic_default_avatar);
            // The radius is half the width, which gives a circle when the image is square.
            Bitmap circledBitmap = BitmapUtils.toRoundedBitmap(orgAvatarBitmap , orgAvatarBitmap.getWidth() , orgAvatarBitmap.getHeight() , orgAvatarBitmap.getWidth() / 2 , true);
            holder.avatarView.setImageBitmap(circledBitmap);
        }

        // One LayoutParams object with a 10-pixel right margin is reused for every tag view in the
        // row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = 10;
        if (albums.get(position).getUserinfo().getTags() != null) {
            // Every "null" and "&" substring is removed before splitting on #, so a tag that
            // contains those characters loses them as well.
            String tagStr = albums.get(position).getUserinfo().getTags().replaceAll("null" , "").replaceAll("&" , "");
            // "a#b##c" splits into a, b, an empty entry and c, so only a and b are shown. A string
            // that starts with # yields an empty first entry, so no tags are shown at all.
            String[] tagArr = tagStr.split("#");
            // stops at the first empty tag
            for (int i = 0; i < tagArr.length && !TextUtils.isEmpty(tagArr[i]); i++) {
                // Logs the whole raw tag string once for each tag shown.
                Log.d("TagDebug" , " 1111111111 " + albums.get(position).getUserinfo().getTags());
                View view_tag = inflater.inflate(R.layout.view_new_tag_text, null);
                TextView tag_item = (TextView) view_tag.findViewById(R.id.txt_view_tag_text);
                tag_item.setTextColor(context.getResources().getColor(R.color.white));
                // Background follows the tag's index. Indices 0, 3, 6 get blue and indices 2, 5
                // get orange. Indices 1, 4 get tag_circle_fen when the fixed string below contains
                // the tag as a substring, and orange otherwise.
                switch (i % 3) {
                    case 0:
                        tag_item.setBackgroundResource(R.drawable.tag_circle_blue);
                        break;
                    case 1:
                        if ("有送必回,长期稳定,满级助跑,送钻送Q币".contains(tagArr[i])) {
                            tag_item.setBackgroundResource(R.drawable.tag_circle_fen);
                        }
                        else {
                            tag_item.setBackgroundResource(R.drawable.tag_circle_orange);
                        }
                        break;
                    case 2:
                        tag_item.setBackgroundResource(R.drawable.tag_circle_orange);
                        break;

                }
                tag_item.setText(tagArr[i]);
                holder.tagsContainer.addView(view_tag, lp);
            }
        }

        // Event ids are comma-separated and empty entries are skipped. An id is shown only when
        // the cache returns a category with a non-empty picture field, yet only the category's
        // name is displayed.
        String gameEventsValue = albums.get(position).getUserinfo().getEvents();
        String[] gameEvents = gameEventsValue != null ? gameEventsValue.split(",") : null;
        if (gameEvents != null) {
            for (int j = 0; j < gameEvents.length; j++) {
                if (!"".equals(gameEvents[j])) {
                    View view_game = inflater.inflate(R.layout.view_new_game_info, null);
                    TextView txt_view_game_text = (TextView) view_game.findViewById(R.id.txt_view_game_text);
                    EventCategory eventCategory = gameInfoCache.getGameCategory(gameEvents[j]);
                    if (eventCategory != null && !TextUtils.isEmpty(eventCategory.getcPic())) {
                        txt_view_game_text.setText(eventCategory.getcName());
                        holder.gamesContainer.addView(view_game);
                    }
                }
            }
        }

        holder.picsContainer.removeAllViews();

        // The loop runs getPicNum times and reads getPicList().get(j). The list must therefore
        // hold at least that many entries, or get throws IndexOutOfBoundsException.
        int picCount = albums.get(position).getPicNum();

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.rightMargin = 10;
        for (int j = 0; j < picCount; j++) {
            View view = inflater.inflate(R.layout.new_img_view, null);
            final ImageView picImageView = (ImageView) view.findViewById(R.id.imgview_item);
            picImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String photoUrl = albums.get(position).getPicList().get(j).getPic();
            // loadImage targets about 160 by 160 and is not tied to a view, so the callback sets
            // the bitmap on the ImageView captured from this iteration.
            ImageLoader.getInstance().loadImage(photoUrl, new ImageSize(160 , 160), displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri , View view , Bitmap loadedImage) {
                    picImageView.setImageBitmap(loadedImage);
                }

            });

            holder.picsContainer.addView(view, layoutParam);

            // Captures this thumbnail's index so the full-screen viewer opens on the tapped
            // picture; the third thumbnail sends ID 2.
            final int clickPicIndex = j;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgent.onEvent(context , "feed_shai_ck");
                    Intent intent = new Intent(context , ShowBigPicActivity.class);
                    intent.putExtra("ID" , clickPicIndex);
                    intent.putExtra("data" , albums.get(position));
                    intent.putExtra("albumid" , albums.get(position).getAlbumId());
                    intent.putExtra("clicknum" , albums.get(position).getAlbumClick());
                    intent.putExtra("ispraise" , albums.get(position).getIsalbumclick());
                    // The next line casts the Context to Activity to apply the push_left_in and
                    // push_left_out transition right after the viewer starts.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_left_in , R.anim.push_left_out);
                }
            });

        }

        return convertView;
    }

    /**
     * Replaces the list reference without notifying. Rows change only after notifyDataSetChanged
     * runs, but click handlers read the new list at once.
     */
    public void setAlbums(LinkedList<Album> newList) {
        albums = newList;
    }

    // opens the topic page when the "#topic#" prefix is clicked
    private class TopicSpan extends ClickableSpan {
        /**
         * Row position at bind time; a click looks up the album at this index when tapped.
         */
        private int itemPosition;

        private TopicSpan(int itemPosition) {
            super();
            this.itemPosition = itemPosition;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the topic prefix in color_sname and turns off the default link underline.
            ds.setColor(context.getResources().getColor(R.color.color_sname));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context , ShaiShaiTopicActivity.class);
            intent.putExtra("titile" , albums.get(itemPosition).getSname());
            // The topic id goes to the target activity through a static field, set before
            // startActivity, and not as an intent extra. Only the topic name travels in the
            // intent, under the key "titile".
            ShaiShaiTopicActivity.topicId = albums.get(itemPosition).getSid();
            context.startActivity(intent);
        }
    }

    /**
     * Static nested class with no reference to the adapter, which is why a single instance can
     * serve every row.
     */
    private static class AvatarBitmapLoader extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri , View view , Bitmap loadedImage) {
            // A null bitmap leaves the view as the display options left it.
            if (loadedImage != null) {
                // Assumes the view is an ImageView, which holds for each displayImage call in this
                // adapter.
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap(BitmapUtils.toRoundedBitmap(loadedImage , loadedImage.getWidth() , loadedImage.getHeight() , loadedImage.getWidth() / 2 , true));
            }
        }
    }

    /**
     * Requests a layout and redraw of the parent and moves the icon above its siblings in drawing
     * order before starting the shared animation, so the animated icon is drawn over neighbouring
     * views.
     */
    private void startPraiseAnimation(View view) {
        View parentView = (View) view.getParent();
        parentView.requestLayout();
        parentView.invalidate();
        view.bringToFront();
        view.startAnimation(praiseAnimation);
    }
}
