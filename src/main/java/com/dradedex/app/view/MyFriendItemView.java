/*
 * Friend-list row that inflates my_friend_list_item_view into itself, shows a rounded default
 * avatar, and wires a chat button that opens ChatActivity for the bound friend. bindFriend fills
 * the row from a UserProfile: the name, a gender icon, an RP badge styled through setRpLevel, and
 * one game label for each comma-separated event id that AppDataDao resolves to a category with a
 * picture. The chat touch handler reads the friend field that bindFriend sets, so a press before
 * any bind only recolours the button. getmImgAva hands the avatar view out to callers.
 */
package com.dradedex.app.view;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.dradedex.app.R;
import com.dradedex.app.model.EventCategory;
import com.dradedex.app.model.UserProfile;
import com.dradedex.app.utils.AppDataDao;
import com.dradedex.app.utils.BitmapUtils;
import com.dradedex.app.utils.RankLevel;
import com.tendcloud.tenddata.TCAgent;

/**
 * 好友列表item
 */
@SuppressLint("ResourceAsColor")
public class MyFriendItemView extends LinearLayout {
    private Context context;
    private RelativeLayout layoutHome;
    private TextView txtName;
    private Button btnChat;
    private ImageView imgAva;
    private ImageView imgGender;
    private TextView txtRpValue;
    private LinearLayout layoutGames;

    private Resources resources;
    /**
     * Profile last passed to bindFriend; it is null until then, and the chat touch handler checks
     * it before starting a chat.
     */
    private UserProfile friend;

    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    int index = 0;

    @SuppressLint("NewApi")
    public MyFriendItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public MyFriendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyFriendItemView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Looks up event categories by id, so bindFriend can turn the friend's event ids into game
     * names.
     */
    private AppDataDao gameInfoCache;

    /**
     * 初始化
     *
     * @param context
     */
    private void initView(Context context) {
        this.context = context;
        resources = context.getResources();
        inflater = LayoutInflater.from(this.context);
        View view = inflate(getContext(), R.layout.my_friend_list_item_view, this);

        layoutHome = (RelativeLayout) view.findViewById(R.id.layout_home_item);
        txtName = (TextView) view.findViewById(R.id.txt_name);
        btnChat = (Button) view.findViewById(R.id.btn_chat);
        // A touch listener rather than a click listener: DOWN whitens the text as pressed
        // feedback, and UP restores the title colour and opens the chat with the uid passed as the
        // string extra "userId".
        btnChat.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    btnChat.setTextColor(resources.getColor(R.color.white));
                } else if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    btnChat.setTextColor(resources.getColor(R.color.color_title));
                    if (friend != null) {
                        Intent intent = new Intent(context,
                                ChatActivity.class);
                        intent.putExtra("userId", friend.getUid() + "");
                        context.startActivity(intent);
                    }
                }
                // This runs for every event the listener receives, not only UP, so a single tap
                // records it once for DOWN, once for UP and once for each MOVE in between.
                TCAgent.onEvent(context, "Chat_FriendList");
                // Returning false leaves the event unconsumed, so the Button's own pressed state
                // and click handling still run.
                return false;
            }
        });
        imgAva = (ImageView) view.findViewById(R.id.img_ava);
        imgGender = (ImageView) view.findViewById(R.id.img_gender);
        txtRpValue = (TextView) view.findViewById(R.id.txt_rp_value);
        layoutGames = (LinearLayout) view.findViewById(R.id.layout_games);

        gameInfoCache = new AppDataDao(context);
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_avatar)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false).build();

        // Decodes the default avatar and rounds it through BitmapUtils.toRoundedBitmap, passing
        // half its width, so an unbound row already shows a circular placeholder.
        Bitmap b = BitmapFactory.decodeResource(this.context.getResources(),
                R.drawable.ic_default_avatar);
        imgAva.setImageBitmap(BitmapUtils.toRoundedBitmap(b, b.getWidth(),
                b.getHeight(), b.getWidth() / 2, true));
    }

    /**
     * Rows get reused, so layoutGames is cleared first to stop the previous friend's labels from
     * piling up. With a null user, the old name, gender icon and RP badge stay as they were.
     */
    public void bindFriend(UserProfile user) {
        this.friend = user;
        layoutHome.setVisibility(View.VISIBLE);
        layoutGames.removeAllViews();
        if (this.friend != null) {
            txtName.setText(this.friend.getName());
            // Sex 0 clears the icon, and 1 and 2 pick the male and female drawables; any other
            // value leaves the previous icon in place.
            if (this.friend.getSex() == 0) {
                imgGender.setImageBitmap(null);
            } else if (this.friend.getSex() == 1) {
                imgGender.setImageResource(R.drawable.zhuye_man);
            } else if (this.friend.getSex() == 2) {
                imgGender.setImageResource(R.drawable.zhuye_woman);
            }

            // A non-positive RP hides the badge; otherwise RankLevel maps the RP to a level, which
            // setRpLevel turns into text and colours.
            if (this.friend.getRp() <= 0) {
                txtRpValue.setVisibility(View.GONE);
            } else {
                txtRpValue.setVisibility(View.VISIBLE);
                setRpLevel(RankLevel.getLevel(this.friend.getRp()));
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = 10;

            // 游戏信息
            String[] s = this.friend.strEvent.split(",");
            if (s != null) {
                // strEvent holds comma-separated event ids. split drops trailing empty strings but
                // keeps inner ones, so "3,,7" gives ["3","","7"], and the empty check skips the
                // middle entry.
                for (int i = 0; i < s.length; i++) {
                    if (!"".equals(s[i])) {
                        // The label is inflated without a parent, so its root layout attributes
                        // are ignored and addView applies the LinearLayout defaults.
                        View view = inflater.inflate(
                                R.layout.home_page_view_game_info, null);
                        TextView txt = (TextView) view
                                .findViewById(R.id.txt_view_game_text);

                        // A label is added only when the id resolves to a category with a
                        // non-empty picture, and it shows the category name; ids that don't
                        // resolve leave nothing behind.
                        EventCategory ec = gameInfoCache.getGameCategory(s[i]);
                        if (ec != null
                                && !TextUtils.isEmpty(ec.getcPic())) {
                            txt.setText(ec.getcName());
                            layoutGames.addView(view);
                        }

                    }
                }
            }
        }
    }

    /**
     * Writes "RP." plus the level, then picks the badge and text colour: 0 is grey on rp_level_0,
     * 1 is white on rp_level_1, 2 to 4 share rp_level_2, and 5 uses rp_level_3. Any other level
     * updates only the text and keeps the previous background and colour.
     */
    public void setRpLevel(int level) {
        txtRpValue.setText("RP." + level);
        switch (level) {
            case 0:
                txtRpValue.setBackgroundResource(R.drawable.rp_level_0);
                txtRpValue.setTextColor(resources.getColor(R.color.color_font_gray));
                break;
            case 1:
                txtRpValue.setBackgroundResource(R.drawable.rp_level_1);
                txtRpValue.setTextColor(resources.getColor(R.color.white));
                break;
            case 2:
            case 3:
            case 4:
                txtRpValue.setBackgroundResource(R.drawable.rp_level_2);
                txtRpValue.setTextColor(resources.getColor(R.color.white));
                break;
            case 5:
                txtRpValue.setBackgroundResource(R.drawable.rp_level_3);
                txtRpValue.setTextColor(resources.getColor(R.color.white));
                break;
        }
    }

    /**
     * Exposes the avatar ImageView; bindFriend never sets it, so it keeps the default circle
     * unless a caller changes it.
     */
    public ImageView getmImgAva() {
        return imgAva;
    }

}
