/*
 * Full-screen pager over the photos whose paths are in BitmapUtils.cachedPaths, where the user can
 * delete some. loadPhotos copies the paths and decodes every bitmap on a worker thread, then
 * messages handler. On the main thread, handler builds one ImageView per bitmap and opens the
 * pager at the "ID" extra. Each delete removes the current index from bitmaps, photoPaths and
 * pageViews in step. Confirming, or deleting the last photo, writes the remaining paths and count
 * back to BitmapUtils. Every exit returns RESULT_OK with a "change_pic" flag.
 */
package com.dradedex.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dradedex.app.adapter.MyPageAdapter;
import com.dradedex.app.utils.BitmapUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PrintPhotoActivity extends BaseActivity {

	private ViewPager viewPager;
	private List<View> pageViews = null;
	private MyPageAdapter pageAdapter;
	/**
	 * Kept parallel with photoPaths and pageViews: index i is the same photo in each, so a
	 * deletion must remove the same index from all three.
	 */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * The page on screen, set from initialIndex and then by pageListener; delete acts on this
	 * index.
	 */
	private int currentIndex;
	private int photoCount = 0;
	private final int pageLimit = 1;
	private int initialIndex;
	private Button exitButton;
	private Button deleteButton;
	private Button confirmButton;
	private Context context;
	private Resources resources;
	private List<String> photoPaths = new ArrayList<String>();
	public List<String> deletedPaths = new ArrayList<String>();
	private boolean changed = false;
	/**
	 * Runs on the main thread and dismisses the loading dialog for any message. Only message 1
	 * builds pages; after message 0 pageAdapter stays null, so the delete button does nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingDialogHelper.dismissLoading();
			switch (msg.what) {
			case 1:

				// photoCount was set by the worker before it sent the message, so this loop covers
				// every decoded bitmap.
				for (int i = 0; i < photoCount; i++) {
					ImageView img = new ImageView(context);
					img.setBackgroundColor(Color.argb(0xff, 0x00, 0x00, 0x00));
					img.setImageBitmap(bitmaps.get(i));
					img.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					pageViews.add(img);

				}
				currentIndex = initialIndex;
				pageAdapter = new MyPageAdapter(pageViews);
				viewPager.setAdapter(pageAdapter);
				viewPager.setCurrentItem(initialIndex);
				break;
			}
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_photo);
		context = this;
		resources = getResources();
		loadPhotos();
	}

	private void loadPhotos() {

		final Intent intent = getIntent();
		// Defaults to the first photo when the extra is absent.
		initialIndex = intent.getIntExtra("ID", 0);
		bitmaps.clear();
		if(pageViews == null){
			pageViews = new ArrayList<View>();
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageListener);
		// A separate copy, so deletions here leave BitmapUtils.cachedPaths as it was until confirm
		// writes photoPaths back.
		for (int i = 0; i < BitmapUtils.cachedPaths.size(); i++) {
			photoPaths.add(BitmapUtils.cachedPaths.get(i));
		}
		// The count before any deletion; with a single photo, the first delete takes the closing
		// branch.
		originalCount = photoPaths.size();
		LoadingDialogHelper.showLoading(context,
				resources.getString(R.string.str_show_pic_loading), true, null);
		// Decoding runs off the main thread; bitmaps is filled here and read on the main thread
		// only after message 1 arrives.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					for (int i = 0; i < BitmapUtils.cachedPaths.size(); i++) {
						bitmaps.add(BitmapUtils
								.decodeSampledBitmap(BitmapUtils.cachedPaths
										.get(i)));
					}

					photoCount = bitmaps.size();
					handler.sendEmptyMessage(1);
				} catch (IOException e) {
					e.printStackTrace();
					// Message 0 only dismisses the dialog, leaving the pager without pages.
					handler.sendEmptyMessage(0);
				}

			}
		}).start();

		
		exitButton = (Button) findViewById(R.id.photo_btn_exit);
		deleteButton = (Button) findViewById(R.id.photo_btn_del);
		confirmButton = (Button) findViewById(R.id.photo_btn_confirm);

		
		exitButton.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
	}
	private int originalCount = 0;
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.photo_btn_exit:
				finishWithResult();
				break;
			case R.id.photo_btn_del:
				if (pageAdapter == null) {
					break;
				}
				// Deleting the last remaining photo saves the list and closes
				if (originalCount == 1 || pageViews.size() == 1) {
					bitmaps.get(currentIndex).recycle();
					bitmaps.remove(currentIndex);
					deletedPaths.add(photoPaths.get(currentIndex));
					photoPaths.remove(currentIndex);
					photoCount--;
					// The remaining list, possibly empty, is written back before closing, just as
					// on confirm.
					BitmapUtils.cachedPaths = photoPaths;
					BitmapUtils.remainingCount = photoCount;
					if (deletedPaths.size() > 0)
						changed = true;
					finishWithResult();
				} else {
					// For example, with three photos and page 1 showing: the bitmap is recycled
					// and index 1 leaves bitmaps, photoPaths and pageViews, so two remain;
					// BitmapUtils is untouched until confirm.
					bitmaps.get(currentIndex).recycle();
					bitmaps.remove(currentIndex);
					deletedPaths.add(photoPaths.get(currentIndex));
					photoPaths.remove(currentIndex);
					photoCount--;
					// The pager's views are cleared before the adapter gets the shortened list, so
					// the pages are rebuilt from it.
					viewPager.removeAllViews();
					pageViews.remove(currentIndex);
					pageAdapter.setViews(pageViews);
					pageAdapter.notifyDataSetChanged();
				}

				break;
			case R.id.photo_btn_confirm:
				BitmapUtils.cachedPaths = photoPaths;
				BitmapUtils.remainingCount = photoCount;
				if (deletedPaths.size() > 0)
					changed = true;
				finishWithResult();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * changed becomes true only on the confirm and last-photo paths, so the exit button reports
	 * change_pic as false.
	 */
	private void finishWithResult() {
		Intent data = new Intent();
		data.putExtra("change_pic", changed);
		setResult(RESULT_OK, data);
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// Deleted bitmaps were recycled and removed already, so this covers only the photos still
		// held.
		for (int i = 0; i < photoCount; i++) {
			Bitmap bitmap = bitmaps.get(i);
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		super.onDestroy();
	}

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Keeps currentIndex in step with swipes, so delete removes the photo being viewed.
			currentIndex = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

}
