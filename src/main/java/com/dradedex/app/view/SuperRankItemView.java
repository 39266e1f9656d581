/*
 * Row view for a ranking list. It inflates super_rank_list_item_view into itself, finds the rank,
 * name, avatar, gender and hot-count views, and shows a rounded default avatar. bindData then
 * fills the row from an Album's user info and weekly hot value, and uses the list position to
 * choose the rank badge. getmImgAva exposes the avatar view, for example so an image can be loaded
 * into it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dradedex.app.R;
import com.dradedex.app.model.Album;
import com.dradedex.app.utils.AppDataDao;
import com.dradedex.app.utils.BitmapUtils;

@SuppressLint("ResourceAsColor")
public class SuperRankItemView extends LinearLayout {

    private Context context;
    private Resources resources;
    private LayoutInflater inflater;

    private Album rankItem;

    private ImageView avatarImage;
    private TextView nameText;
    private ImageView genderImage;
    private TextView hotText;
    private TextView rankText;


    int index = 0;

    private DisplayImageOptions displayOptions;

    private AppDataDao itemHelper;

	@SuppressLint("NewApi")
	public SuperRankItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        initView(context);
	}

    public SuperRankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SuperRankItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context paramContext) {
        this.context = paramContext;
        resources = this.context.getResources();
        inflater = LayoutInflater.from(this.context);


        // With this view as the root, the layout's views become children of this LinearLayout, so
        // the lookups below find them.
        View inVoew = inflate(getContext(), R.layout.super_rank_list_item_view, this);
        rankText = (TextView) inVoew.findViewById(R.id.txt_rank);
        nameText = (TextView) inVoew.findViewById(R.id.txt_name);
        avatarImage = (ImageView) inVoew.findViewById(R.id.img_ava);
        genderImage = (ImageView) inVoew.findViewById(R.id.img_gender);
        hotText = (TextView) inVoew.findViewById(R.id.txt_number);

        itemHelper = new AppDataDao(this.context);
        // Placeholders for loading, an empty address and a failure, with caching in memory and on
        // disk.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_avatar)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .build();


        Bitmap mBitmap = BitmapFactory.decodeResource(this.context.getResources(),R.drawable.ic_default_avatar);
        // The corner radius is half the width, so a square default avatar becomes a circle.
        Bitmap roundBitmap = BitmapUtils.toRoundedBitmap(mBitmap, mBitmap.getWidth(),
                mBitmap.getHeight(), mBitmap.getWidth() / 2, true);
        avatarImage.setImageBitmap(roundBitmap);

    }


    public void bindData(Album rankItem, int positon) {

        this.rankItem = rankItem;

        // The item is stored before this check, so a null item clears it, but the views keep
        // whatever they last showed.
        if (rankItem == null) {
            return;
        }

        nameText.setText(this.rankItem.getUserinfo().getName());
        // Sex 0 clears the icon, 1 and 2 choose the male or female drawable, and any other value
        // leaves the previous icon in place.
        if(this.rankItem.getUserinfo().getSex() == 0 ){
            genderImage.setImageBitmap(null);
        }else if(this.rankItem.getUserinfo().getSex() == 1){
            genderImage.setImageResource(R.drawable.zhuye_man);
        }else if(this.rankItem.getUserinfo().getSex() == 2){
            genderImage.setImageResource(R.drawable.zhuye_woman);
        }
        // The weekly hot value is formatted into the str_super_rank_hot string resource.
        hotText.setText(context.getString(R.string.str_super_rank_hot, rankItem.weekhot));

        // Positions 0 to 2 show a badge drawable with no text. Any later position shows its
        // 1-based rank on a gray circle, so position 3 shows "4".
        switch (positon) {
            case 0:
                rankText.setText("");
                rankText.setBackgroundResource(R.drawable.icon_no_1);

                break;
            case 1:
                rankText.setText("");
                rankText.setBackgroundResource(R.drawable.icon_no_2);
                break;
            case 2:
                rankText.setText("");
                rankText.setBackgroundResource(R.drawable.icon_no_3);
                break;
            default:
                rankText.setText(String.valueOf(positon + 1));
                rankText.setBackgroundResource(R.drawable.circle_gray);
                break;
        }
    }

    public ImageView getmImgAva() {
        return avatarImage;
    }
}
