/*
 * Shows and dismisses one app-wide loading dialog held in a static field. The dialog has an
 * animated icon and a message. showLoading builds a new dialog each time and shows it.
 * dismissLoading closes whatever dialog is currently held and clears it.
 */
package com.dradedex.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoadingDialogHelper {
	/**
	 * Only one dialog is tracked. A second showLoading replaces the reference, so dismissLoading
	 * then closes only the newest dialog.
	 */
	private static Dialog loadingDialog;
	private static boolean loadingShowing = false;
	private static boolean loadingCancelable = false;

	public static void showLoading(Context context, String info,
			boolean cancelable,
			DialogInterface.OnCancelListener onCancelListener) {
		try {		
			// Failures while building or showing the dialog are swallowed, so the caller continues
			// without a dialog and loadingShowing stays unchanged. One such failure is
			// BadTokenException, thrown when the context's window is already gone.
			loadingDialog = createLoadingDialog(context, info, cancelable);
			loadingDialog.setOnCancelListener(onCancelListener);
			loadingDialog.show();
			loadingShowing = true;
		} catch (IllegalArgumentException iae) {
		} catch (WindowManager.BadTokenException bte) {
		}
	}

	public static void dismissLoading() {
		if (loadingDialog != null) {
			// If the dialog has no context, the method returns before dismissing. In that case the
			// reference and loadingShowing are both left as they were.
			boolean need_check = loadingDialog.getContext() == null;
			if (need_check) {
				return;
			}
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingShowing = false;
	}

	public static Dialog createLoadingDialog(Context context, String msg,
			boolean cancelable) {

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so its root layout parameters are ignored. The content layout
		// is given explicit MATCH_PARENT sizes below.
		View v = inflater.inflate(R.layout.view_dialog, null);// 得到加载view
		RelativeLayout layout = (RelativeLayout) v
				.findViewById(R.id.rl_dialog_content);// 加载布局
		ImageView spaceshipImage = (ImageView) v
				.findViewById(R.id.iv_dialog_icon);
		TextView tipTextView = (TextView) v.findViewById(R.id.tv_dialog_tip);// 提示文字

		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		// The spin animation starts before the dialog is shown and runs for as long as the view is
		// displayed.
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);// 使用ImageView显示动画
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.BaseDialogStyle);// 创建自定义样式dialog

		loadingDialog.setCancelable(cancelable);// 是否可被取消
		loadingDialog.setContentView(layout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));// 设置布局
		return loadingDialog;

	}
}
