/*
 * Shows a user's avatar full screen in a draggable image view. onCreate reads the screen size and
 * the "uid" extra, shows a loading dialog and requests the profile through ServerApi.getInfo. On
 * success, an AvatarLoadTask downloads the avatar URL in the background and, back on the main
 * thread, scales the image, adds the view to the container and dismisses the dialog. A global
 * layout listener measures the status bar height and passes the usable height and the width to the
 * view. Tapping the top bar finishes the activity.
 */
package com.dradedex.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.UserProfile;
import com.dradedex.app.view.DragImageView;

import java.net.URL;

public class DisPlayHeadActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so every instance passes the same request type to getInfo.
	 */
	private static int headType = 3;

	private ImageView ivBack ;

	private RelativeLayout topBack; // 手动关闭

	private DragImageView dragImageView;
	private ViewTreeObserver viewTreeObserver;
	private RelativeLayout picContainer;

	/**
	 * statusBarHeight starts at 0, and the layout listener treats 0 as "not yet measured".
	 */
	private int screenWidth, screenHeight, statusBarHeight;
	private Integer uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_head);
		ivBack = (ImageView) findViewById(R.id.iv_back);

		topBack = (RelativeLayout) findViewById(R.id.top_back);
		topBack.setOnClickListener(this);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		picContainer = (RelativeLayout) findViewById(R.id.pic_container);
		dragImageView = new DragImageView(this);
		try {
            // A missing or non-numeric extra falls back to uid 0.
            uid = Integer.parseInt(getIntent().getStringExtra("uid"));
        } catch (NumberFormatException e) {
            uid = 0;
        }
		Log.i("","------------uid------------>" + uid);
		 viewTreeObserver = dragImageView.getViewTreeObserver();
		 // The view is not in the window until showBitmap adds it, so this listener first has real
		 // work after that layout pass. It fires on every later layout too, and the zero check
		 // limits the measurement to the first pass unless the frame top is itself 0.
		 viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if(statusBarHeight == 0) {
					//获取状态栏高度
					Rect r = new Rect();
					DisPlayHeadActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
					statusBarHeight = r.top;
					dragImageView.setScreen_H(screenHeight - statusBarHeight);
					dragImageView.setScreen_W(screenWidth);
				}
			}
		});


		LoadingDialogHelper.showLoading(this, "正在玩命加载中...", false,null);
		// The dialog is dismissed by the error and fail callbacks, or by showBitmap once the
		// download finishes. The success path does not dismiss it directly.
		ServerApi.getInfo(headType, uid, createHeadCallback());
	}

	/**
	 * 处理请求响应
	 */
	private ResultListener<UserProfile> createHeadCallback() {
		return new ResultListener() {

			@Override
			public void onSuccess(BaseResult baseResult) {
				onSuccessResult((UserProfile) baseResult);
			}

			@Override
			public void onError(BaseResult baseResult) {
				onErrorResult((UserProfile) baseResult);
			}

			@Override
			public void onFail(BaseResult baseResult) {
				onFailResult((UserProfile) baseResult);
			}

			public void onSuccessResult(UserProfile result) {
				showAvatar(result);
			}

			public void onErrorResult(UserProfile result) {
				LoadingDialogHelper.dismissLoading();
				CommonToast.showInfoShort(result.errmsg);
			}

			public void onFailResult(UserProfile result) {
				LoadingDialogHelper.dismissLoading();
				CommonToast.showInfoShort(result.errmsg);
			}

		};
	}

	protected void showAvatar(UserProfile result) {
		AvatarLoadTask task = new AvatarLoadTask(dragImageView);
		task.execute(result.getAvatar());
	}


	/**
	 * Converts both target sizes from dp to px and scales each axis on its own, so the result is
	 * exactly newWidth by newHeight whatever the source aspect. Example: a 200 px wide source with
	 * a 90 dp target at density 2 gives 180 px and an x scale of 0.9.
	 */
	public Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
		int height = origin.getHeight();
		int width = origin.getWidth();
		Matrix matrix = new Matrix();
		matrix.postScale((float) dpToPx(this, newWidth) / width, (float) dpToPx(this, newHeight) / height); // 长和宽放大缩小的比例
		Bitmap bitmap = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
		return bitmap;
	}

	public static int pxToDp(final Context context, final float px) {
		// Adding 0.5 before truncating rounds to the nearest integer. Example: 1080 px at density
		// 3 gives 360.5, which becomes 360.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(final Context context, final float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 加载头像信息
	 */
	public class AvatarLoadTask extends AsyncTask<String, Void, Bitmap> {
		DragImageView imageView;
		public AvatarLoadTask(DragImageView dragImg) {
			this.imageView = dragImg;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return downloadBitmap(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showBitmap(result);
		}

		protected Bitmap downloadBitmap(String... params) {
			String url = params[0];
			Bitmap bmp = null;
			try {
				// Any exception, from a bad or null URL or a network failure, leaves bmp null.
				// onPostExecute then shows the default drawable.
				bmp = BitmapFactory.decodeStream(new URL(url).openStream());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bmp;
		}

		/**
		 * 显示图片
		 */
		protected void showBitmap(Bitmap result) {
			LoadingDialogHelper.dismissLoading();
			if(result != null) {

				// Side = width/100 × 0.25 × screen width in dp. Example: a 400 px wide image on a
				// 360 dp screen gives d = 4, scale = 1 and a side of 360 dp. The output is always
				// square, whatever the image height.
				float d = result.getWidth() / 100f;
				float scale = d * (float) 0.25;
				int screenWidthDp = pxToDp(DisPlayHeadActivity.this,screenWidth);
				float sideDp = scale*screenWidthDp;
				result = scaleBitmap(result, (int)sideDp, (int)sideDp);
				imageView.setImageBitmap(result);
			} else {
				imageView.setBackgroundResource(R.drawable.morentouxiang);
			}
			// The view is added to the container only here, so it appears only after the download
			// completes.
			picContainer.addView(imageView);
			imageView.setmActivity(DisPlayHeadActivity.this);

		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
