/*
 * Task list row that inflates task_album_item_view into itself and shows a default icon. bindData
 * fills the title, tips and price from a TaskListItem, shows the status view when the main status
 * is "0", and shows an optional label. The label is drawn on a rounded background in the item's
 * label color. getmImgIcon exposes the icon view so it can be filled later.
 */
package com.dradedex.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradedex.app.R;
import com.dradedex.app.model.TaskListItem;

@SuppressLint("ResourceAsColor")
public class TaskAlbumItemView extends FrameLayout {

     private Context context;
     private Resources resources;
     private LayoutInflater inflater;

     private TaskListItem item;
     private ImageView iconImage;
     private TextView titleText;
     private TextView tagText;
     private TextView tipsText;
     private TextView statusText;
     private LinearLayout  priceLayout;
     private TextView priceText;

    @SuppressLint("NewApi")
    public TaskAlbumItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public TaskAlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TaskAlbumItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context paramContext) {
        this.context = paramContext;
        resources = this.context.getResources();
        inflater = LayoutInflater.from(this.context);


        // Inflating into this FrameLayout attaches the layout, so the lookups below search it.
        View inVoew = inflater.inflate(R.layout.task_album_item_view, this);
        iconImage = (ImageView) inVoew.findViewById(R.id.img_icon);
        titleText = (TextView) inVoew.findViewById(R.id.txt_title);
        tipsText = (TextView) inVoew.findViewById(R.id.txt_tips);
        statusText = (TextView) inVoew.findViewById(R.id.tv_task_status);
        priceLayout = (LinearLayout) inVoew.findViewById(R.id.layout_price);
        priceText = (TextView) inVoew.findViewById(R.id.txt_price);
        tagText = (TextView) inVoew.findViewById(R.id.txt_tag);



        Bitmap mBitmap = BitmapFactory.decodeResource(this.context.getResources(),R.drawable.ic_default_avatar);
        iconImage.setImageBitmap(mBitmap);


    }


    public void bindData(TaskListItem item) {

        this.item = item;

        // The item is stored before this check; with null, the views keep their previous values.
        if (item == null) {
            return;
        }

        titleText.setText(item.getTitle());
        tipsText.setText(item.getTips());
        priceText.setText(item.getTotalpricetip());
        priceText.setTextColor(this.context.getResources().getColor(R.color.color_rp_value));

        String label = item.getShowLabel();

        // "0".equals also handles a null status, which hides the status view.
        if("0".equals(item.getMainstatus())){
            statusText.setVisibility(VISIBLE);
        }else{
            statusText.setVisibility(GONE);
        }
        // An empty or null label hides the tag. A non-empty label shows it and, when a color is
        // given, paints a rounded background.
        if(!TextUtils.isEmpty(label)){
            tagText.setVisibility(VISIBLE);
            tagText.setText(item.getShowLabel());
            String backColor = item.getShowLabelColor();
            if(!TextUtils.isEmpty(backColor)){
                // A color longer than 7 characters loses its first three characters and gets a new
                // "#". For example, "#AARRGGBB" becomes "#RRGGBB", so the alpha pair is dropped.
                // Color.parseColor throws IllegalArgumentException if the result is not a color it
                // accepts.
                if(backColor.length()>7){
                    backColor = "#"+backColor.substring(3);
                }

                int strokeColor = Color.parseColor(backColor);
                int fillColor = Color.parseColor(backColor);
                GradientDrawable gd = new GradientDrawable();//创建drawable
                gd.setColor(fillColor);
                // A 40 px corner radius with a zero-width stroke gives a filled pill shape; the
                // stroke color has no visible effect.
                gd.setCornerRadius(40);
                gd.setStroke(0, strokeColor);
                tagText.setBackgroundDrawable(gd);
            }
        }else{
            tagText.setVisibility(GONE);
        }



    }

     public ImageView getmImgIcon() {
         return iconImage;
     }
}
