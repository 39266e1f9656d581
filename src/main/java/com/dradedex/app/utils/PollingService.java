/*
 * Polls the server once per start for the logged-in user's notice counts and turns the reply into
 * status-bar notifications, stored preferences and app-wide broadcasts. onCreate prepares the
 * notification builders. Each onStart then sends a request whose success callback feeds
 * handleNoticeCounts. That method compares the new friend-request count with the stored one and
 * writes counts, dates and notes to AppPrefs. It shows or cancels notifications with ids 1001 and
 * 1002. After each group of values is written, receivers of "com.xinplus.action.broadcast" get an
 * extra "request" or "notice" set to 1.
 */
package com.dradedex.app.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.Builder;

import com.dradedex.app.AppPrefs;
import com.dradedex.app.BaseApp;
import com.dradedex.app.FriendAddListActivity;
import com.dradedex.app.HomeActivity;
import com.dradedex.app.R;
import com.dradedex.app.api.ResultListener;
import com.dradedex.app.api.ServerApi;
import com.dradedex.app.model.NoticeCounts;
import com.tendcloud.tenddata.TCAgent;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PollingService extends Service {

	/**
	 * Shared by showNotification and cancelNotification; it is set in onCreate, so both only work
	 * after onCreate has run.
	 */
	private NotificationManager notificationManager;
	/**
	 * One builder is reused and mutated for every notification shown, whatever its type.
	 */
	private Builder notificationBuilder;
	private Builder reminderBuilder;

	@Override
	public IBinder onBind(Intent intent) {
		// The service is started, not bound; returning null refuses binding.
		return null;
	}

	@Override
	public void onCreate() {
		 initNotification();
		 initReminder();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A user id of 0 or less means no request is sent, so prefs and notifications stay as they
		// are.
		if (AppPrefs.getInstance().getUserId() > 0){
			ServerApi.requestMessages(AppPrefs.getInstance().getUserId(), createCallback());
		}
	}

	/**
	 * Ticker, sound and auto-cancel are fixed here; title, text and tap target are filled in per
	 * type by showNotification.
	 */
	private void initNotification() {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(
				BaseApp.getAppContext())
				.setSmallIcon(R.drawable.ic_launcher)
				.setAutoCancel(true).setTicker("心加提醒");
		notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
	}

	private void initReminder() {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		reminderBuilder = new NotificationCompat.Builder(
				BaseApp.getAppContext())
				.setSmallIcon(R.drawable.ic_launcher)
				.setAutoCancel(true).setTicker("心加提醒");
		reminderBuilder.setDefaults(Notification.DEFAULT_SOUND);
	}

	// type 1001：好友请求通知，1002：消息通知
	private void showNotification(int type, int num) { 
		// type is also the id passed to notify and cancel, so a new 1001 notice replaces the
		// previous one instead of stacking.
		if (type == 1001) {
			Intent notificationIntent = new Intent(this, FriendAddListActivity.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The extra here is the String "1001", while the 1002 branch puts an int, so a reader
			// needs the getter that matches each type.
			notificationIntent.putExtra("tofragment", ""+type);
			// FLAG_CANCEL_CURRENT replaces an earlier PendingIntent with the same request code and
			// matching intent, so the tap carries the latest extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
					 PendingIntent.FLAG_CANCEL_CURRENT);
			notificationBuilder.setContentTitle("心加消息提醒");
			notificationBuilder.setContentText("您有" + num + "个好友请求，点击查看!");
			notificationBuilder.setContentIntent(pendingIntent);
			TCAgent.onEvent(BaseApp.getAppContext(), "friend_req_notice");
		} else if (type == 1002) {
			Intent notificationIntent = new Intent(this, HomeActivity.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.putExtra("tofragment", type);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			notificationBuilder.setContentTitle("心加消息提醒");
			notificationBuilder.setContentText("您的好友请求已通过，快来添加TA的游戏账号!");
			notificationBuilder.setContentIntent(pendingIntent);
			TCAgent.onEvent(BaseApp.getAppContext(),
					"friend_apply_notice");
		}
		// A type other than 1001 or 1002 reaches notify with whatever content the builder kept
		// from its last use.
		notificationManager.notify(type, notificationBuilder.build());
	}

	private void cancelNotification(int type) {
		notificationManager.cancel(type);
	}

	private void handleNoticeCounts(NoticeCounts noticeCount) {
		int requestnums = noticeCount.getRequestFriendNums();
		if (requestnums > 0) {
			// A notification appears only when the count changes. For example, with 2 stored and 3
			// from the server it notifies; the next poll returning 3 again stays silent. The seen
			// flag is cleared in the same case.
			if (AppPrefs.getInstance().getUserRequestFriend() != requestnums) {
				showNotification(1001, requestnums);
				AppPrefs.getInstance().setFriendRequestsSeen(false);
			}
			// The note is stored on every positive poll, even when the count is unchanged.
			AppPrefs.getInstance().setFriendRequestNote(noticeCount.friendrequestnote);
			Intent intent = new Intent("com.xinplus.action.broadcast");
			intent.putExtra("request", 1);
			sendBroadcast(intent);
		} else {
			// A count of 0 or less removes the 1001 notification, but receivers are still told to
			// look at the request data.
			AppPrefs.getInstance().setUserRequestFriend(requestnums);
			cancelNotification(1001);
			Intent intent = new Intent("com.xinplus.action.broadcast");
			intent.putExtra("request", 1);
			sendBroadcast(intent);
		}
		// 更新请求值
		AppPrefs.getInstance().setUserRequestFriend(requestnums);

		int noticenums = noticeCount.getNoticeNums();
		int albumclicknums = noticeCount.getAlbumclick();
		int rpnums = noticeCount.getRp();
		int albumdateline = noticeCount.getAlbumdateline();
		String albumenote = noticeCount.getAlbumenote();
		String rpnote = noticeCount.getRpnote();
		int rpdateline = noticeCount.getRpdateline();
		int albumpass = noticeCount.getAlbumpass();
		int albumpassdateline = noticeCount.getAlbumpassdateline();
		String albumpassnote = noticeCount.getAlbumpassnote();
		int reply = noticeCount.getReply();
		int replydateline = noticeCount.getReplydateline();
		String replynote = noticeCount.getReplynote();
		int feed = noticeCount.getFeed();
		int feeddateline = noticeCount.getFeeddateline();
		String feednote = noticeCount.getFeednote();
		
		// These values are written only when positive or non-empty, so a zero or empty value from
		// the server keeps the previously stored value.
		if( feed>0 ){
			AppPrefs.getInstance().setFeed(feed);
		}
		if( feeddateline>0 ){
			AppPrefs.getInstance().setFeedDateline(feeddateline);
		}
		if( feednote!=null && !feednote.equals("") ){
			AppPrefs.getInstance().setFeedNote(feednote);
		}
		if( reply>0 ){
			AppPrefs.getInstance().setReply(reply);
		}
		if( replydateline>0 ){
			AppPrefs.getInstance().setReplyDateline(replydateline);
		}
		if( replynote!=null && !replynote.equals("") ) {
			AppPrefs.getInstance().setReplyNote(replynote);
		}
		if( albumpass>0 ) {
			AppPrefs.getInstance().setAlbumPass(albumpass);
		}
		if( albumpassdateline>0 ){
			AppPrefs.getInstance().setAlbumPassDateline(albumpassdateline);
		}
		if( albumpassnote!=null && !albumpassnote.equals("") ){
			AppPrefs.getInstance().setAlbumPassNote(albumpassnote);
		}
		if( rpnums>0 ){
			AppPrefs.getInstance().setRpNew(rpnums);	
		}
		// Unlike the other notes, any non-null rpnote overwrites the stored one, including an
		// empty string.
		if( rpnote!=null  ) {
			AppPrefs.getInstance().setRpNote(rpnote);
		}
		if(rpdateline>0){
			AppPrefs.getInstance().setRpDateline(rpdateline);
		}
		
		
		// The rp count does not take part in this test, so new rp alone leads to the else branch.
		if (noticenums > 0 || albumclicknums > 0 || albumpass > 0 || reply>0||feed>0 ) {
			if (noticenums > 0) {
				// 全局设置通知数
				showNotification(1002, noticenums);
				AppPrefs.getInstance().setUserNotice(noticenums);
			} else {
				cancelNotification(1002);
				// 全局设置通知数
				AppPrefs.getInstance().setUserNotice(noticenums);
			}
			// Both branches write the same three values, so album click count, dateline and note
			// are always overwritten, even with zero or null.
			if (albumclicknums > 0) {
				AppPrefs.getInstance().setUserAlbumClick(albumclicknums);
				// 设置时间
				AppPrefs.getInstance().setNoticeDateline(albumdateline);
				// 设置内容
				AppPrefs.getInstance().setNoticeContent(albumenote);
			} else {
				AppPrefs.getInstance().setUserAlbumClick(albumclicknums);
				// 设置时间
				AppPrefs.getInstance().setNoticeDateline(albumdateline);
				// 设置内容
				AppPrefs.getInstance().setNoticeContent(albumenote);
			}
			Intent intent = new Intent("com.xinplus.action.broadcast");
			intent.putExtra("notice", 1);
			sendBroadcast(intent);
		} else {
			// When every tested count is zero, reply and album-pass are reset here. This is the
			// only place they return to zero, since the earlier block writes them only when
			// positive.
			AppPrefs.getInstance().setUserNotice(noticenums);
			AppPrefs.getInstance().setUserAlbumClick(albumclicknums);
			AppPrefs.getInstance().setReply(reply);
			AppPrefs.getInstance().setAlbumPass(albumpass);
			cancelNotification(1002);
			Intent intent = new Intent("com.xinplus.action.broadcast");
			intent.putExtra("notice", 1);
			sendBroadcast(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("Service:onDestroy");
	}

	/**
	 * Only success has an effect; fail and error leave prefs and notifications untouched until the
	 * next start.
	 */
	private ResultListener<NoticeCounts> createCallback() {
		return new ResultListener<NoticeCounts>() {
			@Override
			public void onSuccess(NoticeCounts result) {
				handleSuccess(result);
			}

			@Override
			public void onFail(NoticeCounts result) {
				handleFail(result);
			}

			@Override
			public void onError(NoticeCounts result) {
				handleError(result);
			}
			
			public void handleSuccess(NoticeCounts result) {
				handleNoticeCounts(result);
			};

			public void handleError(NoticeCounts result) {

			};

			public void handleFail(NoticeCounts result) {

			};
		};
	}
}
