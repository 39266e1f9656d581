/*
 * Renders one row of the home feed, and for row 0 either an ad banner carousel or the user card,
 * plus a quick-send entry. bind is the entry point: row 0 rebuilds banners through loadBanners and
 * addBanner. When banners exist, the user card is hidden; otherwise it is filled from the
 * FeedUser. The carousel keeps the banners page list and the indicators dot list in step with the
 * pager adapter, the page-change listener and the autoScroll runnable. The runnable reposts itself
 * on the HomeActivity UI handler every 5000 ms.
 */
package com.dradedex.app.view;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.HomeActivity;
import com.dradedex.app.HomeChatActivity;
import com.dradedex.app.PersonInfoActivity;
import com.dradedex.app.QuicklyHeartActivity;
import com.dradedex.app.R;
import com.dradedex.app.ShowBigPicActivity;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.Album;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.EventCategory;
import com.dradedex.app.model.FeedUser;
import com.dradedex.app.model.HomeBannerDetailData;
import com.dradedex.app.utils.AppDataDao;
import com.dradedex.app.utils.BitmapUtils;
import com.dradedex.app.utils.DateUtils2;
import com.dradedex.app.utils.RankLevel;
import com.dradedex.app.utils.RichTextUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 首页
 *
 */
@SuppressLint("ResourceAsColor")
public class HomePageItemView extends FrameLayout {
    private LinearLayout tagsLayout;
    private LinearLayout gamesLayout;
    private ImageView avatar;
    private Context context;
    private Resources resources;
    private FeedUser currentUser;
    private TextView nameText;
    private ImageView genderIcon;
    private TextView rpText;
    /**
     * 图片加载问题
     */
    DisplayImageOptions avatarOptions;
    /**
     * Used for album thumbnails, decoded as RGB_565 with EXIF orientation honoured.
     */
    DisplayImageOptions albumOptions;

    int index = 0;

    private LinearLayout chatButton;
    private TextView datelineText;
    private AppDataDao dataManager;

    private View addFriendButton;
    private LinearLayout albumsContainer;
    private TextView albumsTopic;

    private LayoutInflater inflater;

    private LinearLayout customLayout;
    // 首页速转
    private LinearLayout quicklySendLayout;
    /**
     * Page i of the pager shows banners.get(i) through bannerAdapter.
     */
    private BannerViewPager bannerPager;
    /**
     * One dot per real banner, so with n banners indicators has n entries while banners has n + 2.
     */
    private List<ImageView> indicators;
    private RelativeLayout sendHeartLayout;
    private LinearLayout dotBanner;
    private TextView peopleCount;
    private ImageView sendHeartIcon;
    private TextView sendHeartStatus;

    private RelativeLayout homeItemLayout;
    private View line2;
    private View line3;
    private RelativeLayout bannerLayout;

    /**
     * Pager pages in display order, shared by bannerAdapter, the page-change listener and
     * autoScroll. With several banners it holds a copy of the last banner, the real ones, then a
     * copy of the first, which lets the carousel loop.
     */
    private List<ImageView> banners = new LinkedList<>();


    public HomePageItemView(Context context) {
        super(context);
        init(context);
    }

    public HomePageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    public HomePageItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors; inflates the layout into this view, builds both image
     * option sets and wires the listeners that do not depend on a bound user.
     */
    private void init(Context context) {
        this.context = context;
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
        // With this as root the layout is attached here and the returned view is this view, so
        // layout.findViewById and the plain findViewById calls below search the same tree.
        View layout = inflate(getContext(), R.layout.home_page_list_item_view, this);
        banners.clear();
        indicators = new ArrayList<>();
        homeItemLayout = (RelativeLayout) layout.findViewById(R.id.layout_home_item);
        line2 = layout.findViewById(R.id.vw_line2);
        line3 = layout.findViewById(R.id.vw_line3);
        bannerLayout = (RelativeLayout) layout.findViewById(R.id.layout_banner);
        quicklySendLayout = (LinearLayout) layout.findViewById(R.id.layout_quicklysend);
        peopleCount = (TextView) layout.findViewById(R.id.tv_people_count);
        sendHeartIcon = (ImageView) layout.findViewById(R.id.iv_sendheart_statu);
        sendHeartStatus = (TextView) layout.findViewById(R.id.tv_sendheart_statu);
        sendHeartLayout = (RelativeLayout) layout.findViewById(R.id.layout_sendheart);
        dotBanner = (LinearLayout) layout.findViewById(R.id.dot_bannder);
        bannerPager = (BannerViewPager) layout.findViewById(R.id.viewpage_banner);
        // Opens the quick-send screen with request code 2, so the context must be a HomeActivity
        // for the cast to succeed.
        sendHeartLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TCAgent.onEvent(HomePageItemView.this.context, "home_quickadd_ck");
                Intent intent = new Intent(HomePageItemView.this.context, QuicklyHeartActivity.class);
                ((HomeActivity) HomePageItemView.this.context).startActivityForResult(intent, 2);
            }
        });
        // Keeps the looping carousel on real pages: the two edge copies are never left selected.
        // For n = 3, banners is [c, a, b, c, a]. Selecting page 0 jumps to page 3 (the real c) and
        // focuses dot 2. Selecting page 4 jumps to page 1 and focuses dot 0. Any other page p
        // focuses dot p − 1.
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A single banner has no dots and nothing to wrap, so the listener does nothing.
                if (banners.size() > 1) {
                    if (position < 1) {
                        position = indicators.size();
                        bannerPager.setCurrentItem(position, false);
                        indicators.get(position - 1).setBackgroundResource(R.drawable.img_indicator_focused);
                        // Stops one short of the end because the last dot was just focused.
                        for (int i = 0; i < indicators.size() - 1; i++) {
                            indicators.get(i).setBackgroundResource(R.drawable.img_indicator_unfocused);
                        }
                    } else if (position > indicators.size()) {
                        bannerPager.setCurrentItem(1, false);
                        indicators.get(0).setBackgroundResource(R.drawable.img_indicator_focused);
                        for (int i = 1; i < indicators.size(); i++) {
                            indicators.get(i).setBackgroundResource(R.drawable.img_indicator_unfocused);
                        }
                    } else {
                        for (int j = 0; j < indicators.size(); j++) {
                            if (position -  1 == j) {
                                indicators.get(j).setBackgroundResource(R.drawable.img_indicator_focused);
                            } else {
                                indicators.get(j).setBackgroundResource(R.drawable.img_indicator_unfocused);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        nameText = (TextView) layout.findViewById(R.id.txt_name);
        datelineText = (TextView) layout.findViewById(R.id.txt_dateline);
        avatar = (ImageView) layout.findViewById(R.id.img_ava);
        genderIcon = (ImageView) layout.findViewById(R.id.img_gender);
        rpText = (TextView) layout.findViewById(R.id.txt_rp_value);
        tagsLayout = (LinearLayout) layout.findViewById(R.id.layout_tags);
        gamesLayout = (LinearLayout) layout.findViewById(R.id.layout_games);
        dataManager = new AppDataDao(this.context);
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_avatar)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .build();
        // The placeholder avatar is shown rounded, with half the bitmap width passed as the corner
        // size, before any user is bound.
        Bitmap defaultBitmap = BitmapFactory.decodeResource(this.context.getResources(),
                R.drawable.ic_default_avatar);
        avatar.setImageBitmap(BitmapUtils.toRoundedBitmap(defaultBitmap,
                defaultBitmap.getWidth(), defaultBitmap.getHeight(),
                defaultBitmap.getWidth() / 2, true));
        chatButton = (LinearLayout) findViewById(R.id.btn_chat);
        albumsTopic = (TextView) findViewById(R.id.txt_albumstopic);
        albumOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.morentouxiang)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.morentouxiang)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
                .build();
        addFriendButton = layout.findViewById(R.id.btn_add_friend);
        customLayout = (LinearLayout) layout.findViewById(R.id.custom_layout_view);
        albumsContainer = (LinearLayout) layout.findViewById(R.id.layout_albumscontent);
    }

    /**
     * Fills the row for the given list position. Only position 0 shows the quick-send strip and
     * may show the banner carousel. When the carousel has at least one ad, the whole user card and
     * its divider are hidden. Every other position always shows the user card.
     */
    public void bind(final FeedUser user, final int position) {
        currentUser = user;
        boolean isHaveBanner = false;
        if (position == 0) {
            // Both lists are cleared before loadBanners appends to them; otherwise a second bind
            // of row 0 would double the pages and dots.
            banners.clear();
            indicators.clear();
            isHaveBanner = loadBanners();
            String people = AppPrefs.getInstance().getSendHeartTips();
            boolean isSendHeart = AppPrefs.getInstance().getSendHeart() == 1;
            peopleCount.setText(people);
            // Only a stored value of 1 switches the icon and status text; any other value leaves
            // whatever these views already show.
            if (isSendHeart) {
                sendHeartIcon.setImageResource(R.drawable.icon_bolt_open);
                sendHeartStatus.setText("已开启");
            }
            quicklySendLayout.setVisibility(View.VISIBLE);

        } else {
            quicklySendLayout.setVisibility(View.GONE);
        }
        // All user-card filling below runs only when no banner is shown; the matching else at the
        // end shows the banner instead.
        if (!isHaveBanner) {
            homeItemLayout.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.GONE);

        String date = DateUtils2.formatTime(currentUser.getLastLogin());
        datelineText.setText(date);

        gamesLayout.removeAllViews();
        tagsLayout.removeAllViews();
        if (currentUser != null) {
            nameText.setText(currentUser.getName());
            // Listeners capture the user passed to this bind, so a recycled row opens the user it
            // currently shows.
            chatButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(getContext(), HomeChatActivity.class);
                    intent.putExtra("uid", user.getuId());
                    HomePageItemView.this.context.startActivity(intent);
                    ((Activity) HomePageItemView.this.context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }
            });
            addFriendButton.setTag(position);
            addFriendButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PersonInfoActivity.class);
                    intent.putExtra("uid", user.getuId());
                    intent.putExtra("userName", user.getName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    HomePageItemView.this.context.startActivity(intent);
                    ((Activity) HomePageItemView.this.context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }
            });
            // Sex 0 clears the icon; values other than 0, 1 or 2 leave the previous icon in place.
            if (currentUser.getSex() == 0) {
                genderIcon.setImageBitmap(null);
            } else if (currentUser.getSex() == 1) {
                genderIcon.setImageResource(R.drawable.zhuye_man);
            } else if (currentUser.getSex() == 2) {
                genderIcon.setImageResource(R.drawable.zhuye_woman);
            }
            // RankLevel turns the RP value into a level that setRpLevel maps to a badge style.
            setRpLevel(RankLevel.getLevel(currentUser.getRp()));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = 10;
            if (currentUser.getTags() != null) {
                // The literal text "null" and every "&" are stripped before the string is split on
                // '#'. For example, "a&#null#b" becomes "a##b" and yields tags "a", "", "b".
                String tagstr = currentUser.getTags().replaceAll("null", "").replaceAll("&", "");
                String tags[] = tagstr.split("#");

                for (int i = 0; i < tags.length; i++) {
                    // Stops at the first empty tag rather than skipping it, so in the example
                    // above only "a" is shown.
                    if (TextUtils.isEmpty(tags[i])) {
                        break;
                    }
                    View view = inflater.inflate(R.layout.view_new_tag_text, null);
                    TextView txtTag = (TextView) view.findViewById(R.id.txt_view_tag_text);
                    // Colours cycle by index: 0 is blue, 2 is green, and 1 is orange only when the
                    // tag text occurs as a substring of the fixed phrase list below, otherwise
                    // green.
                    switch (i % 3) {
                        case 0:
                            txtTag.setBackgroundResource(R.drawable.tag_circle_blue);
                            break;
                        case 1:
                            if ("有送必回,长期稳定,满级助跑,送钻送Q币"
                                    .contains(tags[i])) {
                                txtTag.setBackgroundResource(R.drawable.tag_circle_orange);
                            } else {
                                txtTag.setBackgroundResource(R.drawable.tag_circle_green);
                            }
                            break;
                        case 2:
                            txtTag.setBackgroundResource(R.drawable.tag_circle_green);
                            break;
                        default:
                            break;
                    }
                    txtTag.setText(tags[i]);
                    tagsLayout.addView(view, layoutParams);
                }
            }
            LinearLayout.LayoutParams layoutParamsGame = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsGame.rightMargin = 10;
            // Events is a comma-separated list of game ids; getEvents must not be null here.
            String[] games = currentUser.getEvents().split(",");
            if (games != null) {
                for (int i = 0; i < games.length; i++) {
                    if (!"".equals(games[i])) {
                        View view = inflater.inflate(R.layout.home_page_view_game_info, null);
                        TextView txtTag = (TextView) view.findViewById(R.id.txt_view_game_text);
                        // A game is shown only when the local data source knows its id and the
                        // category has a non-empty picture; only the name is displayed.
                        EventCategory category = dataManager.getGameCategory(games[i]);
                        if (category != null) {
                            String cPic = category.getcPic();
                            if (!TextUtils.isEmpty(cPic)) {
                                txtTag.setText(category.getcName());
                                gamesLayout.addView(view);
                            }
                        }

                    }
                }
            }
            // 加载晒图展示
            final Album album = currentUser.getAlbumDetail();
            customLayout.removeAllViews();
            Log.d("xinplus"," 000000000000000000 ");
            // With no album the album block and its divider are hidden, so a recycled row does not
            // keep an older album.
            if (album != null) {
                Log.d("xinplus"," 1111111111111111111 ");
                albumsContainer.setVisibility(View.VISIBLE);
                line3.setVisibility(View.VISIBLE);
                albumsTopic.setText(album.getAlbumName());
                final int picNum = album.getPicNum();
                layoutParamsGame.rightMargin = 10;
                // Thumbnails are built from picNum, not from the list size, so getPicList must
                // hold at least picNum entries.
                for (int i = 0; i < picNum; i++) {
                    View v = inflater.inflate(R.layout.new_img_view, null);
                    final ImageView imgItemView = (ImageView) v.findViewById(R.id.imgview_item);
                    imgItemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    final String URL = album.getPicList().get(i).getPic();
                    Log.d("xinplus", "pic: " + URL);
                    // loadImage fetches at a 160×160 target and the listener sets the bitmap. The
                    // ImageView is not handed to the loader, so a late result still lands in the
                    // captured view.
                    ImageLoader.getInstance().loadImage(URL, new ImageSize(160, 160), albumOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            imgItemView.setImageBitmap(loadedImage);
                        }
                    });

                    // Copied into a final so each click handler opens the viewer at its own
                    // picture index.
                    final int actionID = i;
                    customLayout.addView(v, layoutParamsGame);

                    v.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TCAgent.onEvent(HomePageItemView.this.context, "feed_shai_ck");
                            // The viewer receives the tapped index, the whole album, and its id,
                            // click count and praise flag.
                            Intent intent = new Intent(HomePageItemView.this.context, ShowBigPicActivity.class);
                            intent.putExtra("ID", actionID);
                            intent.putExtra("data", album);
                            intent.putExtra("albumid", album.getAlbumId());
                            intent.putExtra("clicknum", album.getAlbumClick());
                            intent.putExtra("ispraise", album.getIsalbumclick());
                            HomePageItemView.this.context.startActivity(intent);
                            ((Activity) HomePageItemView.this.context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    });
                }
            } else {
                albumsContainer.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                }
        }
        } else {
            homeItemLayout.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the carousel from the category-0 ads and returns true when at least one ad exists.
     * With n > 1 ads the pages are ad[n−1], ad[0..n−1], ad[0], with one dot per ad and the first
     * dot focused. With exactly one ad there is a single page and no dots.
     */
    private boolean loadBanners() {
        int count = 0;
        boolean isHaveBanner = false;
        List<HomeBannerDetailData> categories = dataManager.getCategory0Ads();
        if (categories != null && categories.size() > 0) {
            count = categories.size();
            dotBanner.removeAllViews();
            if (count > 1) {
                dotBanner.setVisibility(View.VISIBLE);
                // Leading copy of the last ad, reached by swiping back from the first real page.
                addBanner(categories.get(count - 1));
                for (int i = 0; i < count; i++) {
                    View view = inflater.inflate(R.layout.home_page_ditu, null);
                    ImageView indicator = (ImageView)view.findViewById(R.id.imageView1);
                    indicators.add(indicator);
                    if (i == 0) {
                        indicator.setBackgroundResource(R.drawable.img_indicator_focused);
                    } else {
                        indicator.setBackgroundResource(R.drawable.img_indicator_unfocused);
                    }
                    LinearLayout.LayoutParams layoutParamsdot = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParamsdot.rightMargin = 10;
                    dotBanner.addView(view, layoutParamsdot);
                    addBanner(categories.get(i));
                }
                // Trailing copy of the first ad, reached by swiping forward from the last real
                // page.
                addBanner(categories.get(0));
            } else {
                addBanner(categories.get(count - 1));
                dotBanner.setVisibility(View.GONE);
            }
            // The adapter is set only after banners is complete, because getCount reads its size.
            bannerPager.setAdapter(bannerAdapter);
            if (indicators.size() > 1) {
                // Starts on page 1, the first real ad, since page 0 is the leading copy.
                bannerPager.setCurrentItem(1);
                if (HomeActivity.getInstance() != null && HomeActivity.getInstance().getUiHandler() != null) {
                    // Removing the pending runnable first keeps repeated binds from stacking
                    // several auto-scroll loops on the handler.
                    HomeActivity.getInstance().getUiHandler().removeCallbacks(autoScroll);
                    HomeActivity.getInstance().getUiHandler().postDelayed(autoScroll, 5000);
                }
            }

            isHaveBanner = true;
        }
        return isHaveBanner;
    }
    /**
     * Appends one banner page: its image goes into banners and is loaded with the banner options.
     * Each of its show URLs is requested once through ServerApi with the results ignored.
     * RichTextUtils then wires the banner's click action onto the image.
     */
    private void addBanner(HomeBannerDetailData banner) {
        View bannerView = inflater.inflate(R.layout.view_img_banner, null);
        ImageView imgBanner = (ImageView) bannerView.findViewById(R.id.img_home_banner);
        banners.add(imgBanner);
        ImageLoader.getInstance().displayImage(banner.getThumb(), imgBanner, avatarOptions, null);
        if (banner.getShow() != null && banner.getShow().length != 0) {
            for (int i = 0; i < banner.getShow().length;i++ ) {
                ServerApi.fetchUrl(banner.getShow()[i], new ResultListener<BaseResult>() {

                    @Override
                    public void onSuccess(BaseResult result) {

                    }

                    @Override
                    public void onError(BaseResult result) {

                    }

                    @Override
                    public void onFail(BaseResult result) {

                    }
                });
            }
        }
        RichTextUtils.bindActionClick(context, imgBanner, banner, null);
    }

    /**
     * Advances the carousel every 5000 ms. With count = n + 2 pages, the next page is current % n
     * + 1. For n = 3: page 1 goes to 2, 2 goes to 3, and 3 goes back to 1, so the animated scroll
     * never lands on a copy page. The runnable stops reposting when there are fewer than three
     * pages or when HomeActivity or its handler is unavailable.
     */
    private Runnable autoScroll = new Runnable() {

        @Override
        public void run() {
            int count = bannerAdapter.getCount();
            if (count > 2) {
                int index = bannerPager.getCurrentItem();
                index = index % (count - 2)+1;
                bannerPager.setCurrentItem(index, true);
                if (HomeActivity.getInstance() != null && HomeActivity.getInstance().getUiHandler() != null) {
                    HomeActivity.getInstance().getUiHandler().postDelayed(this, 5000);
                }
            }
        }
    };

    /**
     * Pages are the ImageViews in banners, and each view is its own key, so isViewFromObject is an
     * identity check and destroyItem removes the view it was given.
     */
    private PagerAdapter bannerAdapter = new PagerAdapter() {
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) arg2);
        }

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(banners.get(arg1));
            return banners.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    };

    /**
     * Sets the "RP.<level>" label and its style: level 0 is grey text on the level-0 badge, and
     * level 1 is white on level 1. Levels 2 to 4 share the level-2 badge and level 5 uses the
     * level-3 badge. Any other level keeps the previous background and text colour.
     */
    public void setRpLevel(int level) {
        rpText.setText("RP." + level);
        switch (level) {
            case 0:
                rpText.setBackgroundResource(R.drawable.rp_level_0);
                rpText.setTextColor(resources.getColor(R.color.color_font_gray));
                break;
            case 1:
                rpText.setBackgroundResource(R.drawable.rp_level_1);
                rpText.setTextColor(resources.getColor(R.color.white));
                break;
            case 2:
            case 3:
            case 4:
                rpText.setBackgroundResource(R.drawable.rp_level_2);
                rpText.setTextColor(resources.getColor(R.color.white));
                break;
            case 5:
                rpText.setBackgroundResource(R.drawable.rp_level_3);
                rpText.setTextColor(resources.getColor(R.color.white));
                break;

            default:
                break;
        }
    }

    /**
     * Exposes the avatar view so callers can load the user's picture into it; bind does not set
     * it.
     */
    public ImageView getmImgAva() {
        return avatar;
    }

}
