/*
 * Asks the server whether a newer build exists and acts on the reply. checkUpdate sends this
 * package's version code and name. The success handler stores the download address and notes in
 * fields. Status 1 shows a dialog whose confirm button starts APKTOupdateDownService, and status 2
 * starts that service at once. showUpdateDialog reads the fields, so it relies on handleSuccess
 * having set them first.
 */
package com.dradedex.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dradedex.app.R;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.VersionInfo;
import com.dradedex.app.service.APKTOupdateDownService;

public class UpdateChecker {

	public Context context; 
	String updateNotes;
	String downloadUrl;
	
	public UpdateChecker(Context context) {
		this.context = context;
	}

	/**
	 * Reads the installed versionCode of "com.dradedex.app"; -1 comes back if the lookup throws
	 * NameNotFoundException.
	 */
	public int getVersionCode() {
		int versionCode = -1;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					"com.dradedex.app", 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	/**
	 * Gives an empty string if the lookup fails; versionName can also be null when the manifest
	 * declares none.
	 */
	public String getVersionName() {
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					"com.dradedex.app", 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	public void checkUpdate(){
		ServerApi.checkAppUpdate(getVersionCode(), getVersionName(), new ResultListener<VersionInfo>() {

			@Override
			public void onSuccess(VersionInfo result) {
				handleSuccess(result );
			}

			@Override
			public void onFail(VersionInfo result) {
				handleFail(result );
			}

			@Override
			public void onError(VersionInfo result) {
				handleError(result );
			}
			
			
			public void handleSuccess(VersionInfo result) {
				downloadUrl = result.getAddress();
				updateNotes = result.getPlu();
				// Any status other than 1 or 2 does nothing.
				if (result.getStatus() == 0) {

				} else if (result.getStatus() == 1) {
					showUpdateDialog();
				} else if (result.getStatus() == 2) {
					// Status 2 starts the download without asking, and this intent carries no
					// "plu" extra, unlike the dialog path.
					Intent installIntent = new Intent(context,
							APKTOupdateDownService.class);
					installIntent.putExtra("app_name", context.getResources()
							.getString(R.string.application_name));
					installIntent.putExtra("address", downloadUrl);
					context.startService(installIntent);
				}
				
			};

			public void handleError(VersionInfo result) {

			};

			public void handleFail(VersionInfo result) {

			};
		});
	
		
	}
	
	private void showUpdateDialog() {
		// show() needs a context that can host a window, normally an Activity.
		new AlertDialog.Builder(context)
				.setMessage(updateNotes)
				.setTitle("发现新版本")
				.setPositiveButton("立即更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(context,
										APKTOupdateDownService.class);
								intent.putExtra("app_name",
										context.getResources().getString(
												R.string.application_name));
								intent.putExtra("address", downloadUrl);
								intent.putExtra("plu", updateNotes);
								context.startService(intent);
							}
						}).setNegativeButton("暂不更新", null).show();
	}

}
