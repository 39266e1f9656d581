/*
 * Reacts to DownloadManager broadcasts. When a download completes, it looks up the finished file
 * by id and opens it with the package installer. When that download's notification is clicked, it
 * removes the listed downloads. The id used for the lookup comes only from the broadcast extra.
 */
package com.dradedex.app.utils;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.dradedex.app.CommonToast;

public class DownloadReceiver extends BroadcastReceiver {

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onReceive(Context context, Intent intent) {
		DownloadManager dManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())){
			Query query = new Query();
			// With no extra the id is 0, and the query filters on that value.
			long myDownId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			query.setFilterById(myDownId);
			Cursor c = dManager.query(query);
			// An empty cursor, as for an unknown or removed id, skips the install step entirely.
			if(c.moveToFirst()){
				String filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
				// COLUMN_LOCAL_FILENAME can be null when the row has no local path, so the toast
				// and the installer only happen for rows that have one.
				if(filePath!=null){
					CommonToast.showInfoLong("下载已完成");
					Intent install = new Intent(Intent.ACTION_VIEW);
					// NEW_TASK is needed because a receiver's context is not an Activity.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					install.setDataAndType(Uri.parse("file://" + filePath),
						"application/vnd.android.package-archive");
					context.startActivity(install);
				}
			}
		}else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())){
			// 点击通知栏取消下载
			dManager.remove(intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS));
			// remove() ran just before with every id carried by the notification click, so
			// downloads still in progress are cancelled.
			CommonToast.showInfoLong("已经取消下载");
		}
	} 
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg); 
		};
	};
	
}
