/*
 * Notification-list row built on the view_useritem layout: it changes the add button's caption to
 * a fixed one, puts a rounded default picture on driverPhoto, and hides the three tag views, the
 * sex icon and both social icons. Only qqIcon, wxIcon and driverPhoto are reachable from outside;
 * the name, card and time views are held in private fields that this class finds but never fills.
 */
package com.dradedex.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradedex.app.R;
import com.dradedex.app.utils.BitmapUtils;

/**
 * 通知列表item
 */
@SuppressLint({ "ResourceAsColor", "NewApi" })
public class NoticeItemView extends LinearLayout {
	private Context context;
	private TextView txtName;
	private Button btnAdd;
	private TextView txtTime;
	private TextView txtCard;
	private TextView txtTag1;
	private TextView txtTag2;
	private TextView txtTag3;
	private ImageView sexIcon;
	// Public and hidden from the start, so anything that wants these icons visible has to show
	// them itself.
	public ImageView qqIcon;
	public ImageView wxIcon;

	public ImageView driverPhoto;

	public NoticeItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public NoticeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public NoticeItemView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 初始化
	 *
	 * @param context
	 */
	private void initView(Context context) {
		this.context = context;
		View view = inflate(getContext(), R.layout.view_useritem, this);
		txtName = (TextView) view.findViewById(R.id.txt_name);
		txtCard = (TextView) view.findViewById(R.id.txt_card);

		btnAdd = (Button)view.findViewById(R.id.btn_add);
		// The layout's own button text is replaced with a fixed caption for this list.
		btnAdd.setText("查看");

		driverPhoto = (ImageView) view.findViewById(R.id.driver_photott);
		// The default avatar is rounded through BitmapUtils with half its width passed, as in the
		// other list rows.
		Bitmap b = BitmapFactory.decodeResource(this.context.getResources(),
                R.drawable.ic_default_avatar);
		driverPhoto.setImageBitmap(BitmapUtils.toRoundedBitmap(b,
				b.getWidth(), b.getHeight(), b.getWidth() / 2, true));

		txtTag1 = (TextView) view.findViewById(R.id.txt_tag1);
		txtTag2 = (TextView) view.findViewById(R.id.txt_tag2);
		txtTag3 = (TextView) view.findViewById(R.id.txt_tag3);

		// The tag, sex and social views start as GONE, so they take up no space unless something
		// shows them later.
		txtTag1.setVisibility(View.GONE);
		txtTag2.setVisibility(View.GONE);
		txtTag3.setVisibility(View.GONE);
		sexIcon = (ImageView) view.findViewById(R.id.sex_icon);
		sexIcon.setVisibility(View.GONE);
		qqIcon = (ImageView) view.findViewById(R.id.qq_icon);
		qqIcon.setVisibility(View.GONE);
		wxIcon = (ImageView) view.findViewById(R.id.wx_icon);
		wxIcon.setVisibility(View.GONE);

		txtTime = (TextView) view.findViewById(R.id.txt_time);
	}
}
