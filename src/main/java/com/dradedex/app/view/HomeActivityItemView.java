/*
 * Builds one home-list row for a ClassInfo. init inflates the row layout into this frame, caches
 * its views, sets a rounded default avatar and wires an avatar tap that opens a person page for
 * the bound item's user id. bindItem shows the item section, hides the banner section and fills in
 * the date, name, counts, gender icon, type icon, top badge, title and game line. The banner
 * section pairs a ViewPager with a list of image views and a list of dot indicators, with an extra
 * page at each end for wrap-around. The page listener jumps from an end page to the matching real
 * page and moves the focused dot. The autoScroller runnable cycles through the real pages,
 * re-posting itself every five seconds on the home activity's UI handler.
 */
package com.dradedex.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradedex.app.HomeActivity;
import com.dradedex.app.PersonInfoActivity;
import com.dradedex.app.R;
import com.dradedex.app.model.ClassInfo;
import com.dradedex.app.utils.AppDataDao;
import com.dradedex.app.utils.BitmapUtils;
import com.dradedex.app.utils.DateUtils2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class HomeActivityItemView extends FrameLayout {

    private Context context;
    private Resources resources;
    private ClassInfo item;
    private LayoutInflater inflater;
    private AppDataDao helper;
    private RelativeLayout homeLayout, bannerLayout;
    private BannerViewPager bannerPager;
    /**
     * Banner pages in pager order. When more than one exists, the first and last are the extra end
     * pages, so the real pages sit at positions 1 to indicators.size().
     */
    private List<ImageView> bannerViews = new LinkedList<ImageView>();
    private LinearLayout dotLayout;
    /**
     * One dot per real banner page; dot i belongs to pager position i + 1.
     */
    private List<ImageView> indicators;
    private TextView nameText, dateText, gameText,viewText,
            peopleText, commentText;
    private ImageView avatar, genderIcon, newBadge,topBadge;
    private LinearLayout tagsLayout;
    private ImageView tagIcon;
    private TextView tagText;

    DisplayImageOptions imageOptions;

    public HomeActivityItemView(Context context) {
        super(context);
        this.init(context);
    }

    public HomeActivityItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    @SuppressLint("NewApi")
	public HomeActivityItemView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    private void init(Context context) {

        this.context = context;
        this.resources = this.context.getResources();
        this.inflater = LayoutInflater.from(this.context);

        final View view =inflate(getContext(), R.layout.home_activity_list_item_view, this);
        bannerViews.clear();
        this.indicators = new ArrayList<ImageView>();
        this.homeLayout = (RelativeLayout) view.findViewById(R.id.layout_home_item);
        this.bannerLayout=(RelativeLayout)view.findViewById(R.id.layout_banner);
        this.dotLayout = (LinearLayout) view.findViewById(R.id.dot_bannder);
        this.bannerPager = (BannerViewPager) view.findViewById(R.id.viewpage_banner);
        this.bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With one page or none, there is no wrap-around and no dot update.
                if (bannerViews.size()>1) {
                    // Position 0 is the extra page before the first real one, so the pager jumps
                    // without animation to the last real page, at position indicators.size(). For
                    // example, with 3 dots it lands on position 3 and focuses dot 2.
                    if (position<1){
                        int PositionCtr=indicators.size();
                        bannerPager.setCurrentItem(PositionCtr, false);
                        indicators.get(PositionCtr-1).setBackgroundResource(R.drawable.img_indicator_focused);
                        for (int i = 0; i < indicators.size()-1; i++) {
                            indicators.get(i).setBackgroundResource(R.drawable.img_indicator_unfocused);
                        }
                    }else if (position>indicators.size()){
                        // A position past the last real page wraps to position 1 and focuses dot
                        // 0. For example, with 3 dots, position 4 goes to 1.
                        bannerPager.setCurrentItem(1, false);
                        indicators.get(0).setBackgroundResource(R.drawable.img_indicator_focused);
                        for (int i = 1; i < indicators.size(); i++) {
                            indicators.get(i).setBackgroundResource(R.drawable.img_indicator_unfocused);
                        }
                    }else{
                        for (int i = 0; i < indicators.size(); i++) {
                            // Real pages map to dots by position minus one, so position 2 focuses
                            // dot 1 and unfocuses the rest.
                            if ((position-1) == i) {
                                indicators.get(i).setBackgroundResource(R.drawable.img_indicator_focused);
                            } else {
                                indicators.get(i).setBackgroundResource(R.drawable.img_indicator_unfocused);
                            }
                        }
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        this.nameText = (TextView) view.findViewById(R.id.txt_name);
        this.dateText = (TextView) view.findViewById(R.id.txt_dateline);
        this.avatar = (ImageView) view.findViewById(R.id.img_ava);
        this.genderIcon = (ImageView) view.findViewById(R.id.img_gender);
        this.gameText = (TextView) view.findViewById(R.id.txt_game_value);
        this.newBadge = (ImageView) view.findViewById(R.id.img_new);
        this.tagsLayout = (LinearLayout) view.findViewById(R.id.layout_tags);
        this.tagIcon = (ImageView) view.findViewById(R.id.img_tag);
        this.tagText = (TextView) view.findViewById(R.id.txt_tag);
        this.peopleText = (TextView) view.findViewById(R.id.txt_people);
        this.commentText = (TextView) view.findViewById(R.id.txt_comment);
        this.viewText=(TextView)view.findViewById(R.id.txt_view);
        this.helper = new AppDataDao(this.context);
        this.imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_avatar)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(false).build();
        Bitmap bm = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_default_avatar);
        bm = BitmapUtils.toRoundedBitmap(bm, bm.getWidth(), bm.getHeight(), bm.getWidth() / 2, true);
        this.avatar.setImageBitmap(bm);

        //个人主页
        this.avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before bindItem has set an item does nothing. Otherwise the user id goes
                // to PersonInfoActivity as its decimal string under the extra key uid.
                if (HomeActivityItemView.this.item != null) {
                    final Intent intent = new Intent(HomeActivityItemView.this.getContext(), PersonInfoActivity.class);
                    intent.putExtra("uid", "" + Integer.valueOf(HomeActivityItemView.this.item.getuId()));
                    // The activity is started from the context stored at construction, so that
                    // context must be able to start activities.
                    HomeActivityItemView.this.context.startActivity(intent);
                }
            }
        });
        this.topBadge = (ImageView) view.findViewById(R.id.img_top);

    }

    public void bindItem(ClassInfo item, int position) {
        this.item = item;
        // Every bind shows the item section and hides the banner section, so a row whose banner
        // was visible before returns to the item section.
        this.homeLayout.setVisibility(View.VISIBLE);
        this.bannerLayout.setVisibility(View.GONE);

        String showDate=DateUtils2.formatDate(this.item.getDateLine());
        this.dateText.setText(showDate);
        if (this.item != null) {
            this.nameText.setText(this.item.getUserName());
            this.peopleText.setText(this.item.getMemberNum());
            this.commentText.setText(this.item.getFollowNum());
            this.viewText.setText(this.item.getViewNum());
            // Sex 0 clears the gender icon, and 1 and 2 pick the man and woman icons. Any other
            // value leaves the icon from an earlier bind in place.
            if(this.item.getSex()==0){
                this.genderIcon.setImageBitmap(null);
            }else if(this.item.getSex()==1){
                this.genderIcon.setImageResource(R.drawable.zhuye_man);
            }else if(this.item.getSex()==2){
                this.genderIcon.setImageResource(R.drawable.zhuye_woman);
            }
            // The type icon loads through ImageLoader with imageOptions. It shows the default
            // avatar while loading and separate images for an empty URI or a failure.
            ImageLoader.getInstance().displayImage(this.item.getTypeIcon(), this.tagIcon, this.imageOptions);
            // Only an isTop value of 1 shows the badge. Both branches set visibility, so the badge
            // state from an earlier bind does not carry over.
            if(this.item.getIsTop()==1){
                this.topBadge.setVisibility(View.VISIBLE);
            }else{
                this.topBadge.setVisibility(View.GONE);
            }
            this.tagText.setText(this.item.getTitle());
            // The game line is rewritten only when a class name exists, so an empty name keeps
            // whatever the view showed before. Otherwise the start-game label, two spaces and the
            // name wrapped in a font tag are rendered with Html.fromHtml.
            if (!TextUtils.isEmpty(this.item.getClassName())) {
                final StringBuilder sb = new StringBuilder();
                sb.append(this.resources.getString(R.string.str_start_game)).append("  ").append("<font color='#333'>")
                        .append(this.item.getClassName())
                        .append("</font>");
                this.gameText.setText(Html.fromHtml(sb.toString()));
            }
        }
    }

    public ImageView getmImgAva() {
        return avatar;
    }

    private Runnable autoScroller = new Runnable() {
        @Override
        public void run() {
            // Needs at least three pages, one real page plus the two end pages. current % (count -
            // 2) + 1 cycles over the real pages: with count 5, the pager moves from 1 to 2, from 2
            // to 3, then from 3 back to 1. With two or fewer pages it stops without re-posting.
            int count = bannerAdapter.getCount();
            if(count > 2){
                int index = bannerPager.getCurrentItem() % (count - 2) + 1;
                bannerPager.setCurrentItem(index, true);
                // Re-posts itself after 5000 ms only while HomeActivity's instance and its UI
                // handler exist, so the cycle ends when either is gone.
                if (HomeActivity.getInstance() != null && HomeActivity.getInstance().getUiHandler() != null) {
                    HomeActivity.getInstance().getUiHandler().postDelayed(this, 5000);
                }
            }
        }
    };

    /**
     * Adapter over bannerViews. Each page object is the image view itself, added to and removed
     * from the pager by position, which is why isViewFromObject compares identity.
     */
    private PagerAdapter bannerAdapter = new PagerAdapter() {
        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(bannerViews.get(position));
        }

        @Override
        public int getCount() {
            return bannerViews.size();
        }

        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(bannerViews.get(position));
            return bannerViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    };
}
