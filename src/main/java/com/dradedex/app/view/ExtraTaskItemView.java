/*
 * Inflates a fixed list-item layout into this frame and caches its icon, title, tips and price
 * views. It shows a default avatar bitmap until a caller replaces it through getmImgIcon. Callers
 * fill the row with bindTask, which writes the task's title and price tip and colours the price
 * text; a null task leaves whatever the row showed before.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradedex.app.R;
import com.dradedex.app.model.TaskListItem;

@SuppressLint("ResourceAsColor")
public class ExtraTaskItemView extends FrameLayout {

    private Context context;
    private Resources resources;
    private TaskListItem task;
    private LayoutInflater inflater;

    private TextView titleText;
    private TextView tipsText;
    private ImageView icon;
    private TextView priceText;
    private LinearLayout priceLayout;
    @SuppressLint("NewApi")
	public ExtraTaskItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    public ExtraTaskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public ExtraTaskItemView(Context context) {
        super(context);
        this.init(context);
    }

    /**
     * All three constructors go through init, so every instance gets the same inflated children
     * whichever constructor the framework uses. The cached views must exist before bindTask runs.
     */
    private void init(Context context) {
        this.context = context;
        this.resources = this.context.getResources();
        this.inflater = LayoutInflater.from(this.context);

        // Passing this as the root attaches the layout's views directly under this frame, so the
        // findViewById lookups below search the new children.
        View view = this.inflater.inflate(R.layout.extratask_list_item_view, this);
        this.icon = (ImageView) view.findViewById(R.id.img_icon);
        this.titleText = (TextView) view.findViewById(R.id.txt_title);
        this.tipsText = (TextView) view.findViewById(R.id.txt_tips);
        this.priceLayout = (LinearLayout) view.findViewById(R.id.layout_price);
        this.priceText = (TextView) view.findViewById(R.id.txt_price);
        
        // The default avatar is decoded again for each new instance. It stays in place until a
        // caller sets another image on the view returned by getmImgIcon.
        Bitmap bm = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_default_avatar);
      	this.icon.setImageBitmap(bm);
    }

    /**
     * Stores the task even when it is null, but only a non-null task updates the views. tipsText
     * and priceLayout are not changed here and keep their inflated state.
     */
    public void bindTask(TaskListItem task) {
        this.task = task;
        if (this.task != null) {
            this.titleText.setText(this.task.getTitle());
            this.priceText.setText(this.task.getPricetips());
            this.priceText.setTextColor(context.getResources().getColor(R.color.color_rp_value));
        }
    }

    public ImageView getmImgIcon() {
        return icon;
    }
}
