/*
 * List row for a user shown with a distance: it inflates home_page_list_item_view, hides the album
 * block and its divider, and shows a rounded default avatar. bindNearUser formats the distance,
 * sets the name and gender icon, adds coloured tag chips parsed from a '#'-separated string, and
 * then adds either one game label from the shaitu text or one label for each event id that
 * AppDataDao resolves. Each bind clears the tag and game containers first, so a recycled row shows
 * only the current user.
 */
package com.dradedex.app.view;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradedex.app.R;
import com.dradedex.app.model.EventCategory;
import com.dradedex.app.model.FeedUser;
import com.dradedex.app.utils.AppDataDao;
import com.dradedex.app.utils.BitmapUtils;

/**
 * 首页列表item
 */
@SuppressLint("ResourceAsColor")
public class NearPageItemView extends LinearLayout {
	private Context context;
	private TextView txtName;
	private TextView txtDateline;
	private ImageView imgAva;
	private ImageView imgGender;
	private LinearLayout layoutTags;
	private LinearLayout layoutGames;

	private Resources resources;
	/**
	 * The user from the last bindNearUser call; it is read only inside that method.
	 */
	private FeedUser nearUser;

	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	int index = 0;

	@SuppressLint("NewApi")
	public NearPageItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public NearPageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public NearPageItemView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Resolves event ids to categories for the game labels.
	 */
	private AppDataDao helper;

	/**
	 * 初始化
	 *
	 * @param context
	 */
	private void initView(Context context) {
		this.context = context;
		resources = context.getResources();
		inflater = LayoutInflater.from(this.context);
		View view = inflate(getContext(), R.layout.home_page_list_item_view,
				this);

		txtName = (TextView) view.findViewById(R.id.txt_name);
		txtDateline = (TextView) view.findViewById(R.id.txt_dateline);
		imgAva = (ImageView) view.findViewById(R.id.img_ava);
		imgGender = (ImageView) view.findViewById(R.id.img_gender);

		layoutTags = (LinearLayout) view.findViewById(R.id.layout_tags);
		layoutGames = (LinearLayout) view.findViewById(R.id.layout_games);
		// The album block and its separator line are hidden here once, and this class never shows
		// them again.
		findViewById(R.id.layout_albumscontent).setVisibility(View.GONE);
		findViewById(R.id.vw_line3).setVisibility(View.GONE);

		helper = new AppDataDao(context);
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_avatar)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false).build();

		// 默认头像
		Bitmap b = BitmapFactory.decodeResource(this.context.getResources(),
				R.drawable.ic_default_avatar);
		imgAva.setImageBitmap(BitmapUtils.toRoundedBitmap(b, b.getWidth(),
				b.getHeight(), b.getWidth() / 2, true));
	}

	public void bindNearUser(FeedUser user) {
		this.nearUser = user;
		// The distance is truncated to int. -1 shows a fixed placeholder text; otherwise it is
		// rounded to hundreds and divided by ten. For example, 1540 gives round(15.4)=15, then
		// 1.5, shown as "1.5km", while 1040 gives 10, then 1.0, which is not above 1, so it shows
		// "< 1km".
		int distance = (int) this.nearUser.getDistance();
		if (distance == -1) {
			txtDateline.setText("未知");
		} else if (Math.round(distance / (double) 100) / 10.0 > 1) {
			txtDateline.setText(Math.round(distance / (double) 100) / 10.0
					+ "km");
		} else {
			txtDateline.setText("< 1km");

		}
		// Both containers are emptied on each bind, so chips from the previous user in a reused
		// row don't remain.
		layoutGames.removeAllViews();
		layoutTags.removeAllViews();
		if (this.nearUser != null) {
			txtName.setText(this.nearUser.getName());
			// Sex 0 clears the icon, and 1 and 2 pick the male and female drawables; any other
			// value keeps the previous icon.
			if (this.nearUser.getSex() == 0) {
				imgGender.setImageBitmap(null);
			} else if (this.nearUser.getSex() == 1) {
				imgGender.setImageResource(R.drawable.zhuye_man);
			} else if (this.nearUser.getSex() == 2) {
				imgGender.setImageResource(R.drawable.zhuye_woman);
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// One params object with a 10-pixel right margin is shared by every tag chip added
			// below.
			lp.rightMargin = 10;

			// 标签
			if (this.nearUser.getTags() != null) {
				// The substrings "null" and "&" are stripped before the split on '#'. For example,
				// "a#b#null#c" becomes "a#b##c", which splits into ["a","b","","c"], so only a and
				// b are shown.
				String[] s = this.nearUser.getTags().replaceAll("null", "").replaceAll("&", "")
						.split("#");
				View view = null;
				TextView txt = null;
				for (int i = 0; i < s.length; i++) {
					if (!TextUtils.isEmpty(s[i])) {
						view = inflater.inflate(R.layout.view_new_tag_text,
								null);
						txt = (TextView) view
								.findViewById(R.id.txt_view_tag_text);

						// Colour cycles by position: indexes 0, 3 and so on are blue; 1, 4 and so
						// on are orange when the tag text occurs in the fixed phrase string and
						// green otherwise; 2, 5 and so on are green.
						switch (i % 3) {
						case 0:
							txt.setBackgroundResource(R.drawable.tag_circle_blue);
							break;
						case 1:
							if ("有送必回,长期稳定,满级助跑,送钻送Q币".contains(s[i])) {
								txt.setBackgroundResource(R.drawable.tag_circle_orange);
							} else {
								txt.setBackgroundResource(R.drawable.tag_circle_green);
							}
							break;
						case 2:
							txt.setBackgroundResource(R.drawable.tag_circle_green);
							break;
						default:
							break;

						}

						txt.setText(s[i]);
						layoutTags.addView(view, lp);
					} else {
						// The first empty piece ends the loop, so any tags after it are never
						// shown.
						break;
					}
				}
			}

			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.rightMargin = 10;

			// 游戏信息
			if (!TextUtils.isEmpty(nearUser.getShaituStr())) {
				// A non-empty shaitu string takes precedence: it becomes the only game label, and
				// the event ids are not consulted.
				View view = inflater.inflate(R.layout.home_page_view_game_info,
						null);
				TextView txt = (TextView) view
						.findViewById(R.id.txt_view_game_text);
				txt.setText(nearUser.getShaituStr());
				layoutGames.addView(view);
			} else {
				// Otherwise events is split on commas, and each non-empty id that resolves to a
				// category with a non-empty picture adds one label showing the category name.
				String[] s = this.nearUser.getEvents().split(",");
				if (s != null) {
					for (int i = 0; i < s.length; i++) {
						if (!"".equals(s[i])) {
							View view = inflater.inflate(
									R.layout.home_page_view_game_info, null);
							TextView txt = (TextView) view
									.findViewById(R.id.txt_view_game_text);

							EventCategory ec = helper.getGameCategory(s[i]);
							if (ec != null && !TextUtils.isEmpty(ec.getcPic())) {
								txt.setText(ec.getcName());
								layoutGames.addView(view);
							}

						}
					}
				}
			}

		}
	}

	/**
	 * Gives callers the avatar view; bindNearUser leaves it untouched.
	 */
	public ImageView getmImgAva() {
		return imgAva;
	}

}
