/*
 * Builds one feed row. init inflates the row layout into this linear layout, caches its text,
 * image, pager and praise views, sets a rounded default avatar and loads the praise animation.
 * Praise state lives on the bound feed's album. A tap on the praise area marks the album as
 * praised, raises its click count by one, restyles the praise views, plays the animation and
 * passes the album id to ServerApi.clickAlbum. picListener applies the same flag and count change
 * when a praise arrives for the same feed id, and both paths check the flag first, so an album is
 * counted at most once.
 */
package com.dradedex.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dradedex.app.R;
import com.dradedex.app.ShowBigPicActivity;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.listener.ListenerRegistry;
import com.dradedex.app.model.Feed;
import com.dradedex.app.utils.AppDataDao;
import com.dradedex.app.utils.BitmapUtils;
import com.tendcloud.tenddata.TCAgent;

@SuppressLint("ResourceAsColor")
public class FeedItemView extends LinearLayout {


    private Context context;
    private Resources resources;
    private Feed feed;
    private LayoutInflater inflater;

    private TextView guildNameText, descText, datelineText;
    private ImageView avatar, genderIcon, newBadge;
    private CustomViewPager contentPager;
    private LinearLayout customLayout;
    private LinearLayout contentLayout;
    private RelativeLayout bottomLayout;

    private TextView richDescText;
    private LinearLayout tagsLayout, gamesLayout;
    private RelativeLayout praiseLayout;
    private ImageView praiseIcon;
    private TextView praiseCountText;
    private Animation praiseAnim;

    private AppDataDao prefs;
    private DisplayImageOptions imageOptions;

    @SuppressLint("NewApi")
	public FeedItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    public FeedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public FeedItemView(Context context) {
        super(context);
        this.init(context);
    }

    int flag = 0;
    /**
     * 点赞
     */
    private ShowBigPicActivity.OnPraiseChangeListener picListener = new ShowBigPicActivity.OnPraiseChangeListener() {
        @Override
        public void onPraiseChanged(final int feedId, boolean isPraise) {
            // Acts only when the bound feed's id matches the event's id. It unregisters itself
            // from ListenerRegistry on the first match, so it handles at most one matching event
            // per registration. An event with isPraise false changes nothing.
            if (feed != null && feed.getFeedId() == feedId) {
                ListenerRegistry.unregisterPicListener(picListener);
                if (isPraise) {
                    // The flag check keeps an already-praised album from being counted twice. For
                    // example, a count of 7 with the flag unset becomes 8, and the flag becomes 1.
                    if (feed.getAlbum().getIsalbumclick() != 1) {
                        feed.getAlbum().setIsalbumclick(1);
                        praiseCountText.setTextColor(FeedItemView.this.resources.getColor(
                          R.color.color_light_fen));
                        praiseIcon.setImageResource(R.drawable.ic_praise_selected);
                        praiseLayout.setBackgroundResource(R.drawable.tag_circle_fen);
                        // 点赞数量加1
                        int praiseCount = feed.getAlbum().getAlbumClick() + 1;
                        feed.getAlbum().setAlbumClick(praiseCount);
                        praiseCountText.setText(String.valueOf(praiseCount));
                    }
                }
            }
        }
    };

    private void init(Context context) {
        this.context = context;
        this.resources = this.context.getResources();
        this.inflater = LayoutInflater.from(this.context);

        View view = inflate(getContext(), R.layout.new_item_guild_list_view, this);
        this.guildNameText = (TextView) view.findViewById(R.id.tv_guild_name);
        this.descText = (TextView) view.findViewById(R.id.tv_desc);
        this.datelineText = (TextView) view.findViewById(R.id.tv_dateline);
        this.avatar = (ImageView) view.findViewById(R.id.iv_guild_icon);
        this.genderIcon = (ImageView) view.findViewById(R.id.sex_icon);
        this.newBadge = (ImageView) view.findViewById(R.id.item_new);
        this.contentPager = (CustomViewPager) view.findViewById(R.id.custome_pager_view);
        this.customLayout = (LinearLayout) view.findViewById(R.id.custom_layout_view);
        this.contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
        this.bottomLayout = (RelativeLayout) view.findViewById(R.id.layout_bottom);
        this.richDescText = (TextView) view.findViewById(R.id.txt_desc);
        this.tagsLayout = (LinearLayout) view.findViewById(R.id.layout_tags);
        this.gamesLayout = (LinearLayout) view.findViewById(R.id.layout_games);
        this.praiseLayout = (RelativeLayout) view.findViewById(R.id.layout_praise);
        this.praiseIcon = (ImageView) view.findViewById(R.id.img_praise);
        this.praiseCountText = (TextView) view.findViewById(R.id.txt_praise);
        // A tap on an already-praised album only shows a toast. Otherwise the views switch to the
        // praised colour, icon and background before the count changes.
        this.praiseLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            	// The event is reported on every tap, praised or not, because it runs before the
            	// state check.
            	TCAgent.onEvent(context, "feed_zan_ck");
                if (feed.getAlbum().getIsalbumclick() == 1) {
                    Toast.makeText(context, R.string.str_txt_praised_tip, Toast.LENGTH_LONG).show();
                } else {
                    praiseCountText.setTextColor(FeedItemView.this.resources.getColor(R.color.color_light_fen));
                    praiseIcon.setImageResource(R.drawable.ic_praise_selected);
                    praiseLayout.setBackgroundResource(R.drawable.tag_circle_fen);
                    // 点赞数量加1
                    int praiseCount = feed.getAlbum().getAlbumClick() + 1;
                    // The count was raised by one from the stored value, for example from 12 to
                    // 13. Setting the flag to 1 sends any later tap to the toast branch.
                    feed.getAlbum().setIsalbumclick(1);
                    // 存入点赞数
                    feed.getAlbum().setAlbumClick(praiseCount);
                    // The local count and the views update before the server call, so the row
                    // shows the praise without waiting for anything from the server.
                    praiseCountText.setText(String.valueOf(praiseCount));
                    // 做个动画特效
                    animatePraise(praiseIcon);
                  //调用接口
           		 ServerApi.clickAlbum(feed.getAlbum().getAlbumId(), null);
                }
            }
        });
        this.prefs = new AppDataDao(this.context);
        // Remote images loaded with these options show the default avatar while loading and
        // separate images for an empty URI or a failure. They are cached in memory and on disk,
        // and EXIF orientation is ignored.
        this.imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_avatar)
          .showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true)
          .considerExifParams(false).build();
        
        Bitmap bm = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_default_avatar);
    	// The decoded default avatar goes through BitmapUtils.toRoundedBitmap with its own width
    	// and height and half its width. The result replaces the bitmap before it is set on the
    	// avatar.
    	bm = BitmapUtils.toRoundedBitmap(bm, bm.getWidth(), bm.getHeight(), bm.getWidth()/2, true);
    	
        this.avatar.setImageBitmap(bm);

        this.praiseAnim = AnimationUtils.loadAnimation(this.context, R.anim.anim_praise);
        // With fill-after off, the icon returns to its untransformed state when the praise
        // animation ends, so each play starts from the same place.
        this.praiseAnim.setFillAfter(false);
    }

    /**
     * 动画特效
     *
     * @param praise
     */
    private void animatePraise(View praise) {
        // The icon's parent is laid out again and redrawn, then the icon is raised above its
        // siblings, so the animation can draw over them.
        View v = (View) praise.getParent();
        v.requestLayout();
        v.invalidate();
        praise.bringToFront();
        praise.startAnimation(this.praiseAnim);
    }

    public ImageView getmImgAva() {
        return avatar;
    }
}
