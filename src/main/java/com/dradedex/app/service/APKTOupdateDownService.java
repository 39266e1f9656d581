/*
 * Downloads an APK from the URL in the start intent into external storage and shows a custom
 * progress notification while it does so. When the download finishes it opens the package
 * installer and posts a tap-to-install notification. onStartCommand must call prepareApkFile,
 * initNotification and startDownload in that order, because the download writes into the static
 * apkFile and updates the remoteViews, notification and notificationManager that the earlier steps
 * create. The transfer runs on a worker thread and reports what=1 or what=0 to a main-thread
 * Handler. That Handler replaces the notification under the shared notificationId and stops the
 * service.
 */
package com.dradedex.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.dradedex.app.HomeActivity;
import com.dradedex.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class APKTOupdateDownService extends Service {

	/**
	 * These are static, so the paths chosen by the last prepareApkFile call are shared by every
	 * instance and stay set between starts; apkFile becomes null when the requested name resolves
	 * outside saveDir.
	 */
	public static File saveDir = null;
	public static File apkFile = null;
	/**
	 * downloadFile changes this layout's percent text and bar, then re-posts notification so the
	 * change shows.
	 */
	RemoteViews remoteViews;

	private Context context;
	private String appName = "";
	/**
	 * Progress, success and failure notifications all use this one id, so each new one replaces
	 * the previous one in place.
	 */
	private int notificationId = 0;
	/**
	 * Holds the HomeActivity opener until a successful download replaces it with the installer
	 * intent; the failure notification reuses whichever one is current.
	 */
	private PendingIntent pendingIntent;
	private NotificationManager notificationManager;
	private Notification notification;
	private String downloadUrl;
	private Intent homeIntent;

	@Override
	public IBinder onBind(Intent arg0) {
		context = this;
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent starts nothing and leaves the previous fields as they were.
		if (intent != null) {
			appName = intent.getStringExtra("app_name");
			downloadUrl = intent.getStringExtra("address");
			prepareApkFile(appName);
			initNotification();
			startDownload();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public void startDownload() {
		// The Handler is created on the calling thread, which is the main thread when reached from
		// onStartCommand, so handleMessage runs there even though the worker thread posts to it.
		final Handler handler = new Handler() {
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// On success the installer is launched at once through openFile, and the
				// notification carries the same ACTION_VIEW APK intent for a later tap.
				case 1:
					openFile(apkFile);
					Uri uri = Uri.fromFile(apkFile);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					pendingIntent = PendingIntent
							.getActivity(APKTOupdateDownService.this, 0, intent,
									0);
					// From Honeycomb up to but not including Jelly Bean the framework
					// Notification.Builder and getNotification are used; every other level goes
					// through NotificationCompat, which also takes setPriority.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
						Notification resultNotification = new Notification.Builder(APKTOupdateDownService.this)
							.setContentTitle("下载成功，点击安装")			// 设置通知标题
							.setContentText("下载成功，点击安装") 			// 设置通知内容
							.setContentIntent(pendingIntent) 				// 设置通知操作内容为安装app
							.setTicker("下载完成提醒") 						// 通知消息
							.setVibrate(new long[] { 0, 300, 500, 700 })	// 控制震动长度
							.setLights(Color.BLUE, 300, 0) 					// 设置呼吸灯
							.setDefaults(Notification.DEFAULT_ALL) 			// 震动， 铃声
							.setWhen(System.currentTimeMillis()) 			// 时间
							.setAutoCancel(true) 							// 是否点击之后从通知菜单中移除
							.setSmallIcon(R.drawable.ic_launcher).getNotification();
						notificationManager.notify(notificationId, resultNotification);		// 发送通知
					}else{
						NotificationCompat.Builder builder = new NotificationCompat.Builder(APKTOupdateDownService.this)
						.setContentTitle("下载成功，点击安装")			// 设置通知标题
						.setContentText("下载成功，点击安装") 			// 设置通知内容
						.setContentIntent(pendingIntent) 				// 设置通知操作内容为安装app
						.setTicker("下载完成提醒") 						// 通知消息
						.setVibrate(new long[] { 0, 300, 500, 700 })	// 控制震动长度
						.setLights(Color.BLUE, 300, 0) 					// 设置呼吸灯
						.setDefaults(Notification.DEFAULT_ALL) 			// 震动， 铃声
						.setWhen(System.currentTimeMillis()) 			// 时间
						.setPriority(Notification.PRIORITY_DEFAULT) 	// 权重
						.setAutoCancel(true) 							// 是否点击之后从通知菜单中移除
						.setSmallIcon(R.drawable.ic_launcher);			// 设置状态栏中的小图片
						notificationManager.notify(notificationId, builder.build());// 发送通知
					} 
					stopSelf();
					break;
				case 0:
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
					Notification resultNotification = new Notification.Builder(APKTOupdateDownService.this)
							.setContentTitle("下载失败")
							.setContentText("下载失败")
							.setContentIntent(pendingIntent)
							.setTicker("下载失败提醒")
							.setVibrate(new long[] { 0, 300, 500, 700 })
							.setLights(Color.BLUE, 300, 0)
							.setDefaults(Notification.DEFAULT_ALL)
							.setWhen(System.currentTimeMillis())
							.setAutoCancel(true)
							.setSmallIcon(R.drawable.ic_launcher).getNotification();
					notificationManager.notify(notificationId, resultNotification);
					}else{
					NotificationCompat.Builder builder = new NotificationCompat.Builder(APKTOupdateDownService.this)
							.setContentTitle("下载失败")			// 设置通知标题
							.setContentText("下载失败") 			// 设置通知内容
							.setContentIntent(pendingIntent)
							.setTicker("下载失败提醒") 			// 通知消息
							.setVibrate(new long[] { 0, 300, 500, 700 })	// 控制震动长度
							.setLights(Color.BLUE, 300, 0) 		// 设置呼吸灯
							.setDefaults(Notification.DEFAULT_ALL) 		// 震动， 铃声
							.setWhen(System.currentTimeMillis()) 	// 时间
							.setPriority(Notification.PRIORITY_DEFAULT) // 权重
							.setAutoCancel(true) 				// 是否点击之后从通知菜单中移除
							.setSmallIcon(R.drawable.ic_launcher);//设置状态栏中的小图片
					notificationManager.notify(notificationId, builder.build());
					}
					stopSelf();
					break;
				default:
					stopSelf();
					break;
				}
			}
		};
		final Message msg = new Message();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Only a positive byte count posts what=1, and any exception, including the
					// 404 thrown by downloadFile, posts what=0; a count of zero posts no message.
					long x = downloadFile(downloadUrl, apkFile.toString());
					if (x > 0) {
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	public void initNotification() {
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The legacy Notification gets its fields assigned directly, with the RemoteViews as its
		// content; the bar starts at 0 of a maximum of 100 and is not indeterminate.
		notification = new Notification();
		notification.icon = R.drawable.logo;
		notification.tickerText = "正在下載,請等待...";
		remoteViews = new RemoteViews(getPackageName(),
				R.layout.notification_item);
		remoteViews.setImageViewResource(R.id.notificationImage,
				R.drawable.logo);
		remoteViews.setTextViewText(R.id.notificationTitle, "正在下载");
		remoteViews.setTextViewText(R.id.notificationPercent, "0%");
		remoteViews.setProgressBar(R.id.notificationProgress, 100, 0, false);
		notification.contentView = remoteViews;
		homeIntent = new Intent(this, HomeActivity.class);
		homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(this, 0, homeIntent, 0);
		notification.contentIntent = pendingIntent;
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * 文件下载功能
	 *
	 * @param path
	 *            String 文件下载路经
	 * @param savePath
	 *            String 文件保存路径
	 * @return long 已下载的字节数
	 * @throws Exception
	 */
	public long downloadFile(String path, String savePath) throws Exception {
		long len = 0;
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		// The declared length is the divisor for the percentage below.
		int allLen = conn.getContentLength();
		// Only 404 is rejected here; other error codes make getInputStream throw.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
			throw new Exception("fail!");

		InputStream is = conn.getInputStream();
		// Passing append=false truncates the placeholder or any earlier file.
		OutputStream os = new FileOutputStream(savePath, false);
		byte[] buffer = new byte[1024];
		int temp = 0;
		int percent = 0;
		while ((temp = is.read(buffer)) != -1) {
			os.write(buffer, 0, temp);
			len += temp;
			// percent moves up at most 5 per 1024-byte chunk, and only once real progress is at
			// least 5 points ahead of it. The first chunk always sets 5%. With allLen 100000, the
			// next step comes when len*100/100000 reaches 10, at len 10000, and shows 10%.
			if (percent == 0 || (len * 100 / allLen) - 5 >= percent) {
				percent += 5;
				remoteViews.setTextViewText(R.id.notificationPercent, percent
						+ "%");
				remoteViews.setProgressBar(R.id.notificationProgress, 100,
						percent, false);
				notificationManager.notify(notificationId, notification);
			}
		}

		if (conn != null)
			conn.disconnect();
		is.close();
		os.close();
		return len;
	}

	/**
	 * Acts only when external storage is mounted; the name comes straight from the app_name extra,
	 * so containment is checked before anything is created.
	 */
	public void prepareApkFile(String filename) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			saveDir = new File(Environment.getExternalStorageDirectory()+ "/xinplus/");
			apkFile = new File(saveDir, filename + ".apk");
			// Example: a name of ../x resolves beside the xinplus folder, fails the prefix test,
			// and leaves apkFile null.
			if (!isInsideDir(saveDir, apkFile)) {
				apkFile = null;
				return;
			}
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			if (!apkFile.exists()) {
				try {
					apkFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private static boolean isInsideDir(File dir, File file) {
		try {
			// Appending the separator keeps a sibling such as xinplus2 from matching; canonical
			// paths resolve .. and symbolic links, and an IOException counts as outside.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private void openFile(File file) {
		Log.e("OpenFile", file.getName());
		Intent intent = new Intent();
		// NEW_TASK is required because a Service has no activity task to start the installer in.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}
}
