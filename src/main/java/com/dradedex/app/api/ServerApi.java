/*
 * Builds and sends every request the app makes to its backend, one static method per server
 * operation, and hands the reply to the caller's ResultListener. Each method creates a fresh
 * UploadParams (or an AjaxParams form when a file is attached), fills in string fields, and passes
 * the URL, parameters, listener and a new instance of the expected result type to a new
 * NetRequest. Most URLs combine a fixed address with an "ac" selector, while an "op" field picks
 * the action within it. Most calls end with AppConfig.locationQuery appended to the URL. The class
 * keeps no state of its own: the current user id and token are read from the AppPrefs singleton at
 * the moment each call is made, so a value saved later is not seen by requests already built.
 */
package com.dradedex.app.api;

import android.text.TextUtils;
import android.util.Log;

import com.dradedex.app.AppConfig;
import com.dradedex.app.AppPrefs;
import com.dradedex.app.BaseApp;
import com.dradedex.app.model.ActionDetail;
import com.dradedex.app.model.AlbumDetailResult;
import com.dradedex.app.model.AlbumListResult;
import com.dradedex.app.model.AlbumRanking;
import com.dradedex.app.model.BaseResult;
import com.dradedex.app.model.ClickListResult;
import com.dradedex.app.model.CommentListResult;
import com.dradedex.app.model.CreditRuleList;
import com.dradedex.app.model.DoingList;
import com.dradedex.app.model.DoingListResult;
import com.dradedex.app.model.EmptyData;
import com.dradedex.app.model.EventCategoryListResult;
import com.dradedex.app.model.EventDetail;
import com.dradedex.app.model.EventDetailListResult;
import com.dradedex.app.model.ExchangeGoodsDetail;
import com.dradedex.app.model.ExchangeGoodsList;
import com.dradedex.app.model.ExchangeResult;
import com.dradedex.app.model.FriendList;
import com.dradedex.app.model.FriendListResult;
import com.dradedex.app.model.GoodsCategoryData;
import com.dradedex.app.model.GoodsData;
import com.dradedex.app.model.GoodsItem;
import com.dradedex.app.model.GoodsList;
import com.dradedex.app.model.HomeActivityResponse;
import com.dradedex.app.model.HomeBannerList;
import com.dradedex.app.model.HomeData;
import com.dradedex.app.model.HomePageData;
import com.dradedex.app.model.ImLoginResponse;
import com.dradedex.app.model.Integral;
import com.dradedex.app.model.InviteFriendList;
import com.dradedex.app.model.JoinerResponse;
import com.dradedex.app.model.KeywordData;
import com.dradedex.app.model.MessageData;
import com.dradedex.app.model.MoneyTypeData;
import com.dradedex.app.model.MyActionList;
import com.dradedex.app.model.NoticeCounts;
import com.dradedex.app.model.PointRecordList;
import com.dradedex.app.model.RebateDefaultData;
import com.dradedex.app.model.RebateFineData;
import com.dradedex.app.model.RebateFreeData;
import com.dradedex.app.model.RebateOrderData;
import com.dradedex.app.model.RebateRankData;
import com.dradedex.app.model.RebateRankDetailData;
import com.dradedex.app.model.RebateRecommendGoodsData;
import com.dradedex.app.model.RebateSearchData;
import com.dradedex.app.model.ReceiveRecord;
import com.dradedex.app.model.RenPinList;
import com.dradedex.app.model.RewardPicList;
import com.dradedex.app.model.SignData;
import com.dradedex.app.model.Slogan;
import com.dradedex.app.model.SpecialAlbumList;
import com.dradedex.app.model.TaskDetailBean;
import com.dradedex.app.model.TaskListData;
import com.dradedex.app.model.TopicList;
import com.dradedex.app.model.Treasure;
import com.dradedex.app.model.UserList;
import com.dradedex.app.model.UserProfile;
import com.dradedex.app.model.VersionInfo;
import com.dradedex.app.model.WelfareData;
import com.dradedex.app.model.WelfareMoney;
import com.dradedex.app.model.WelfareMoney2;
import com.dradedex.app.model.WelfareNewsList;
import com.dradedex.app.model.WelfareRecordList;
import com.dradedex.app.model.XinplusConfig;

import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 服务器接口封装
 */
public class ServerApi {
    /**
     * 注册
     */
    public static void register(String username, String password, String email, ResultListener listener) {
        // Username and password go in the form, and the same password string fills both password
        // and password2, so the two always match. Only the username is written to the debug log.
        // The reply goes to the listener through an ImLoginResponse instance, the same result type
        // used by login, imLogin and the other account calls.
        String url = "http://app.service.example/home/do.php?ac=appregister" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("username", username);
        params.put("password", password);
        params.put("password2", password);
        Log.d("httprequest", "register->username:" + username);
        new NetRequest().requestPost(url, params, listener, new ImLoginResponse());
    }

    /**
     * 获取简单信息
     */
    public static void getSimpleInfo(String uid, ResultListener listener) {
        // Takes the user id as a string and sends it unchanged, so the caller must already have it
        // in the form the server expects. The "op" value getsimpleinfo picks the action within the
        // appinfo selector.
        String url = "http://app.service.example/home/do.php?ac=appinfo" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", uid);
        params.put("op", "getsimpleinfo");
        Log.d("httprequest", "getSimpleInfo->uid:" + uid);
        new NetRequest().requestPost(url, params, listener, new ImLoginResponse());
    }

    /**
     * IM消息
     */
    public static void loadImMessages(String uid, String tid, ResultListener listener) {
        // Sends both parties of a conversation: uid and tid are passed through as given, with op
        // loadingim. The reply is parsed into the ImLoginResponse type, like the other IM and
        // account requests.
        String url = "http://app.service.example/home/do.php?ac=appim" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", uid);
        params.put("tid", tid);
        params.put("op", "loadingim");
        Log.d("httprequest", "loadingIm->uid:" + uid + "|tid:" + tid);
        new NetRequest().requestPost(url, params, listener, new ImLoginResponse());
    }

    /*登录逻辑*/
    public static void login(String username, String password, ResultListener listener) {
        // Unlike most calls, this one reads nothing from AppPrefs. The username and password are
        // the only identity sent, so it works before any user id has been stored.
        String url = "http://app.service.example/home/do.php?ac=applogin" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("username", username);
        params.put("password", password);
        Log.d("httprequest", "login->username:" + username);
        new NetRequest().requestPost(url, params, listener, new ImLoginResponse());
    }

    /**
     * 根据ID获取专辑
     */
    public static void getAlbumById(int albumId, final ResultListener listener) {
        // The current user id is read from AppPrefs when the call is made and turned into text by
        // string concatenation. The int album id becomes a decimal string, so 42 is sent as "42".
        String url = "http://app.service.example/home/do.php?ac=appalbum" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("op", "getalbumbyaid");
        params.put("albumid", "" + albumId);
        Log.d("hebinbin", "getShiShiPaiMingData uid->" + AppPrefs.getInstance().getUserId());
        new NetRequest().requestPost(url, params, listener, new AlbumDetailResult());
    }

    /**
     * 评论
     */
    public static void postComment(int cid, int pid, String message, ResultListener listener) {
        // The comment goes to the appcomment selector with op comment. Both cid and pid are ints
        // turned into decimal text, and the reply is parsed into an AlbumRanking instance.
        String url = "http://app.service.example/home/do.php?ac=appcomment" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("op", "comment");
        params.put("pid", "" + pid);
        params.put("cid", "" + cid);
        // Concatenating with an empty string means a null message is sent as the four-letter text
        // "null" rather than being left out.
        params.put("message", "" + message);
        Log.d("hebinbin", "getShiShiPaiMingData uid->" + AppPrefs.getInstance().getUserId());
        new NetRequest().requestPost(url, params, listener, new AlbumRanking());
    }

    /**
     * Fetches the comments for one pid through the same appcomment selector that postComment
     * writes to, with op getcomment. The reply arrives as a CommentListResult.
     */
    public static void getComments(int pid, ResultListener listener) {
        String url = "http://app.service.example/home/do.php?ac=appcomment" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("op", "getcomment");
        params.put("pid", "" + pid);
        Log.d("hebinbin", "getShiShiPaiMingData uid->" + AppPrefs.getInstance().getUserId());
        new NetRequest().requestPost(url, params, listener, new CommentListResult());
    }

    /**
     * 获取排行
     */
    public static void getMyRank(int classId, int hot, String refresh, ResultListener listener) {
        // The hot flag and classId are ints turned into text. The refresh string is passed through
        // unchanged, and the reply is parsed into AlbumRanking.
        String url = "http://app.service.example/home/do.php?ac=appsubject" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("op", "getmyrank");
        params.put("hot", "" + hot);
        params.put("refresh", refresh);
        params.put("classid", "" + classId);
        Log.d("hebinbin", "getShiShiPaiMingData uid->" + AppPrefs.getInstance().getUserId());
        new NetRequest().requestPost(url, params, listener, new AlbumRanking());
    }

    /**
     * 首页周榜
     */
    public static void getWeekRankHome(int classId, ResultListener listener) {
        // Builds the URL from AppConfig.subjectUrl instead of a literal address. It sends only the
        // stored user id, the op and the classid, and logs nothing.
        String url = AppConfig.subjectUrl + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("op", "getweekrankhome");
        params.put("classid", "" + classId);
        new NetRequest().requestPost(url, params, listener, new AlbumRanking());
    }

    /**
     * The reporting user's id comes from the caller, not from AppPrefs. idType is concatenated
     * into a string, so null becomes "null", while the reason is put as given.
     */
    public static void reportUser(int uid, int reportUid, String idType, String reason, ResultListener listener) {
        String url = "http://app.service.example/home/do.php?ac=app" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("op", "report");
        params.put("idtype", "" + idType);
        params.put("reportuid", "" + reportUid);
        params.put("reason", reason);
        Log.d("httprequest", "report->uid:" + uid);
        new NetRequest().requestPost(url, params, listener, new BaseResult());
    }

    /**
     * Adds tid to uid's block list with op blacklist. deleteBlock sends the same uid/tid pair with
     * op deleteblack to reverse it.
     */
    public static void blockUser(int uid, int tid, final ResultListener listener) {
        String url = "http://app.service.example/home/do.php?ac=app" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("op", "blacklist");
        params.put("tid", "" + tid);
        Log.d("httprequest", "shield->uid:" + uid);
        new NetRequest().requestPost(url, params, listener, new BaseResult());
    }

    /**
     * Pages a subject's albums by dateline: the caller passes the last-seen dateline and a refresh
     * marker. getHotAlbumsBySid uses the same op and sid but sends a hot value instead of a
     * dateline.
     */
    public static void getAlbumsBySid(final int sid, String refresh, int type, int dateline, ResultListener<AlbumListResult> listener) {
        UploadParams params = UploadParams.create();
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("op", "getalbumsbysid");
        params.put("type", "" + type);
        params.put("dateline", "" + dateline);
        params.put("refresh", refresh);
        params.put("sid", "" + sid);
        Log.d("httprequest", "getTopicZuiXinContent->uid:" + AppPrefs.getInstance().getUserId());
        new NetRequest().requestPost(AppConfig.subjectUrl + AppConfig.locationQuery, params, listener, new AlbumListResult());
    }

    /**
     * Sends the friend-feed op with the stored user id, a dateline cursor and a refresh marker.
     * The reply is parsed into AlbumListResult, the same type as the per-subject listings.
     */
    public static void getFriendAlbums(String refresh, int dateline, ResultListener<AlbumListResult> listener) {
        UploadParams params = UploadParams.create();
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("op", "getfriendalbums");
        params.put("dateline", "" + dateline);
        params.put("refresh", refresh);
        new NetRequest().requestPost(AppConfig.subjectUrl + AppConfig.locationQuery, params, listener, new AlbumListResult());
    }

    /**
     * Lists game albums, paged by a hot value instead of a dateline, together with the refresh
     * marker.
     */
    public static void getGameAlbums(String refresh, int hot, ResultListener<AlbumListResult> listener) {
        UploadParams params = UploadParams.create();
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("op", "getgamealbums");
        params.put("hot", "" + hot);
        params.put("refresh", refresh);
        new NetRequest().requestPost(AppConfig.subjectUrl + AppConfig.locationQuery, params, listener, new AlbumListResult());
    }

    /**
     * Lists albums by class, paged by dateline. The listener is typed AlbumRanking rather than
     * AlbumListResult, which matches the result instance passed in.
     */
    public static void getAlbumsByClassId(int classId, String refresh, int dateline, ResultListener<AlbumRanking> listener) {
        UploadParams params = UploadParams.create();
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("op", "getalbumsbyclassid");
        params.put("dateline", "" + dateline);
        params.put("refresh", refresh);
        params.put("classid", "" + classId);
        Log.d("httprequest", "getTopicZuiXinContent->uid:" + AppPrefs.getInstance().getUserId());
        new NetRequest().requestPost(AppConfig.subjectUrl + AppConfig.locationQuery, params, listener, new AlbumRanking());
    }

    /**
     * classId is already a string and is put unchanged. The reply is parsed into HomeData, not the
     * AlbumRanking used by getWeekRankHome.
     */
    public static void getWeekRank(String classId, ResultListener<HomeData> listener) {
        String url = "http://app.service.example/home/do.php?ac=appsubject" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "2");
        params.put("op", "getweekrank");
        params.put("classid", classId);
        new NetRequest().requestPost(url, params, listener, new HomeData());
    }

    /**
     * Uses the same op as getAlbumsBySid and differs only in sending a hot value in place of the
     * dateline.
     */
    public static void getHotAlbumsBySid(int sid, String refresh, int type, int hot, ResultListener<AlbumListResult> listener) {
        UploadParams params = UploadParams.create();
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("op", "getalbumsbysid");
        params.put("type", "" + type);
        params.put("hot", "" + hot);
        params.put("refresh", refresh);
        params.put("sid", "" + sid);
        new NetRequest().requestPost(AppConfig.subjectUrl + AppConfig.locationQuery, params, listener, new AlbumListResult());
    }

    public static void ignoreFriend(int uid, int tid, final ResultListener listener) {
        // Sends uid and tid to AppConfig.friendUrl with op ignorefriend. This is the only method
        // here that uses friendUrl.
        String url = AppConfig.friendUrl + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("op", "ignorefriend");
        params.put("tid", "" + tid);
        new NetRequest().requestPost(url, params, listener, new BaseResult());
    }

    public static void sayHello(int uid, String tid, ResultListener listener) {
        // tid is already a String, so concatenating it with an empty string only matters when it
        // is null, in which case "null" is sent.
        String url = "http://app.service.example/home/do.php?ac=appgame" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("op", "sayhello");
        params.put("tid", "" + tid);
        new NetRequest().requestPost(url, params, listener, new BaseResult());
    }

    /**
     * Undoes blockUser: the same uid/tid pair goes to the same selector with op deleteblack.
     */
    public static void deleteBlock(int uid, int tid, ResultListener listener) {
        String url = "http://app.service.example/home/do.php?ac=app" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("op", "deleteblack");
        params.put("tid", "" + tid);
        new NetRequest().requestPost(url, params, listener, new BaseResult());
    }

    public static void getInvite(int uid, ResultListener listener) {
        // getInvite and inviteCredit share the appinvite selector and both parse into Integral.
        // Only inviteCredit adds the invite code.
        String url = "http://app.service.example/home/do.php?ac=appinvite" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("op", "getinvite");
        new NetRequest().requestPost(url, params, listener, new Integral());
    }

    public static void inviteCredit(int uid, String code, ResultListener listener) {
        String url = "http://app.service.example/home/do.php?ac=appinvite" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("op", "invitecredit");
        params.put("code", code);
        new NetRequest().requestPost(url, params, listener, new Integral());
    }

    /**
     * 获得所有专题
     */
    public static void getAllSubjects(int uid, ResultListener listener) {
        // The user id is a parameter here rather than being read from AppPrefs. The reply is
        // parsed into TopicList.
        String url = "http://app.service.example/home/do.php?ac=appsubject" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("op", "getallsubject");
        Log.d("httprequest", "getTopic->uid:" + uid);
        new NetRequest().requestPost(url, params, listener, new TopicList());
    }

    /**
     * Uses the same op as getAllBannerList. This variant appends locationQuery and parses into
     * TopicList, while getAllBannerList posts to the bare bannerUrl and parses into
     * HomeBannerList.
     */
    public static void getAllBanner(ResultListener listener) {
        String url = AppConfig.bannerUrl + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("op", "getallbanner");
        new NetRequest().requestPost(url, params, listener, new TopicList());
    }

    /**
     * 初始化IM
     *
     * @param uid      用户ID
     * @param listener IM认证信息
     */
    public static void imLogin(int uid, ResultListener listener) {
        // Requests IM credentials for the given uid with op imlogin. The reply comes back as
        // ImLoginResponse, which the listener receives.
        String url = "http://app.service.example/home/do.php?ac=app" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("op", "imlogin");
        Log.d("httprequest", "initIM->uid:" + uid);
        new NetRequest().requestPost(url, params, listener, new ImLoginResponse());
    }

    /**
     * No user id is sent. Paging relies only on the refresh marker and the doId cursor, and the
     * reply is a DoingListResult.
     */
    public static void postDoing(String refresh, int doId, ResultListener listener) {
        String url = "http://app.service.example/home/do.php?ac=app" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("op", "doing");
        params.put("refresh", refresh);
        params.put("doid", "" + doId);
        new NetRequest().requestPost(url, params, listener, new DoingListResult());
    }

    /**
     * 获取活动类别列表
     */
    public static void listEventCategories(ResultListener listener) {
        // Sends only the listcat op, with no user or paging fields.
        String url = "http://app.service.example/home/do.php?ac=appevent" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("op", "listcat");
        new NetRequest().requestPost(url, params, listener, new EventCategoryListResult());
    }

    /**
     * Pages the friend list of an explicit uid using a dateline cursor and a refresh marker, and
     * parses into FriendList.
     */
    public static void getFriends(String refresh, int uid, int dateline, ResultListener listener) {
        String url = "http://app.service.example/home/do.php?ac=app" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("dateline", "" + dateline);
        params.put("refresh", refresh);
        params.put("op", "friend");
        new NetRequest().requestPost(url, params, listener, new FriendList());
    }

    /**
     * The current user is passed under the key myid rather than uid, with op requestfriend. The
     * reply is read as FriendList.
     */
    public static void requestFriend(int myId, ResultListener listener) {
        String url = "http://app.service.example/home/do.php?ac=app" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("myid", "" + myId);
        params.put("op", "requestfriend");
        new NetRequest().requestPost(url, params, listener, new FriendList());
    }

    /**
     * 通知
     */
    public static void getNotices(int uid, ResultListener listener) {
        // The "new" field is always "1". The reply reuses the FriendList result type, as
        // requestFriend does.
        String url = "http://app.service.example/home/do.php?ac=app" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("new", "1");
        params.put("op", "notice");
        new NetRequest().requestPost(url, params, listener, new FriendList());
    }

    /**
     * 提醒个数
     */
    public static void requestMessages(int uid, ResultListener listener) {
        // The user id goes under myid. The reply is parsed into NoticeCounts, which carries the
        // reminder counts.
        String url = "http://app.service.example/home/do.php?ac=appmsg" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("myid", "" + uid);
        // BaseApp.isForeground is read when the call is made: "1" is sent while the app is in the
        // foreground and "2" otherwise, so a request built just before backgrounding still says
        // "1".
        params.put("isfront", BaseApp.isForeground ? "1" : "2");
        params.put("op", "request");
        new NetRequest().requestPost(url, params, listener, new NoticeCounts());
    }

    /**
     * 获取人品榜
     */
    public static void getRpList(int uid, ResultListener listener) {
        String url = AppConfig.rpUrl + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("op", "getrplist");
        new NetRequest().requestPost(url, params, listener, new RenPinList());
    }

    /**
     * 修改用户数据
     *
     * @param uid   用户ID
     * @param key   字段名
     * @param value 字段值
     */
    public static void updateInfo(int uid, String key, String value, ResultListener listener) {
        // Changes exactly one field: key names the field and value is its new content, both passed
        // unchanged. updateInfoPlus sends several fields in one request.
        String url = "http://app.service.example/home/do.php?ac=app" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("op", "addinfo");
        params.put("key", key);
        params.put("value", value);
        Log.d("xinplus", "update info key: " + key + " -- value: " + value);
        // Both the field name and its value are written to the debug log, so anything passed as
        // value appears in logcat.
        Log.d("httprequest", "updateInfo->uid:" + uid + "key:" + key + " -- va lue:" + value);
        new NetRequest().requestPost(url, params, listener, new BaseResult());
    }

    /**
     * 批量修改用户数据
     */
    public static void updateInfoPlus(int uid, HashMap<String, String> info, boolean checkAvatar,
                                      ResultListener listener) {
        // Sends every entry of info as its own form field, next to uid and op addinfoplus, in one
        // request. The reply is an ImLoginResponse rather than the BaseResult of updateInfo.
        String url = "http://app.service.example/home/do.php?ac=app" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("op", "addinfoplus");
        // When checkAvatar is false the checkavatar field is left out entirely rather than sent as
        // "0".
        if (checkAvatar) {
            params.put("checkavatar", "1");
        }
        // HashMap iteration order is not defined, so the fields may be logged and added in any
        // order. A null key or value throws NullPointerException from toString before any request
        // is sent.
        for (Iterator<Map.Entry<String, String>> it = info.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> item = it.next();
            Log.d("httprequest", "update info key: " + item.getKey().toString() + " -- value: " + item.getValue().toString());
            params.put(item.getKey().toString(), item.getValue().toString());
        }

        Log.d("httprequest", "updateInfo->uid:" + uid);
        new NetRequest().requestPost(url, params, listener, new ImLoginResponse());
    }

    /**
     * 是否可以发短信
     */
    public static void canSendSms(String phone, ResultListener listener) {
        // Checks with the server whether an SMS may be sent to the phone number, with op cansms.
        // The stored user id goes with the request.
        String url = "http://app.service.example/home/do.php?ac=appsms" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("op", "cansms");
        params.put("phone", phone);
        new NetRequest().requestPost(url, params, listener, new BaseResult());
    }

    /**
     * 验证短信
     */
    public static void verifySms(String phone, String code, ResultListener listener) {
        // Sends the phone number and the code the user typed, with op smsverify, to the same
        // selector as canSendSms.
        String url = "http://app.service.example/home/do.php?ac=appsms" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("phone", phone);
        params.put("code", code);
        params.put("op", "smsverify");
        new NetRequest().requestPost(url, params, listener, new BaseResult());
    }

    /**
     * uid is the profile being looked up and myid is the stored current user, so the server sees
     * both viewer and subject. The type int becomes decimal text.
     */
    public static void getInfo(int type, int uid, ResultListener listener) {
        String url = "http://app.service.example/home/do.php?ac=app" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("type", "" + type);
        params.put("myid", "" + AppPrefs.getInstance().getUserId());
        params.put("op", "info");
        Log.d("httprequest", "getInfo->uid:" + uid);
        new NetRequest().requestPost(url, params, listener, new UserProfile());
    }

    /**
     * 添加活动
     */
    public static void addEvent(int uid, String username, int classId, String title, String detail,
                                String qq, String wx, ResultListener listener) {
        // Every detail of the event, including the qq and wx contact strings, is put unchanged.
        // The reply is a BaseResult only.
        String url = "http://app.service.example/home/do.php?ac=appevent" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("op", "addevent");
        params.put("uid", "" + uid);
        params.put("classid", "" + classId);
        params.put("username", username);
        params.put("title", title);
        params.put("detail", detail);
        params.put("qq", qq);
        params.put("wx", wx);
        new NetRequest().requestPost(url, params, listener, new BaseResult());
    }

    /**
     * myId is the requesting user and uid is the target. eid is an extra id sent with the request.
     * All three are ints turned into text.
     */
    public static void addFriend(int myId, int uid, int eid, ResultListener listener) {
        String url = "http://app.service.example/home/do.php?ac=app" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("myid", "" + myId);
        params.put("uid", "" + uid);
        params.put("eid", "" + eid);
        params.put("op", "addfriend");
        new NetRequest().requestPost(url, params, listener, new BaseResult());
    }

    /**
     * Sends the installed versionCode and versionName with no user id. The reply is parsed into
     * VersionInfo, which the listener receives.
     */
    public static void checkAppUpdate(int versionCode, String versionName, ResultListener listener) {
        String url = "http://app.service.example/home/do.php?ac=app" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("op", "appupdate");
        params.put("versionCode", "" + versionCode);
        params.put("versionName", versionName);
        new NetRequest().requestPost(url, params, listener, new VersionInfo());
    }

    /**
     * 上传专辑到专题
     *
     * @param sid      专题ID
     * @param fileName 专辑名称
     * @param file     专辑照片
     * @param listener 状态回调
     */
    public static void uploadAlbum(int sid, String fileName, File file, ResultListener listener) throws FileNotFoundException {
        // File uploads use afinal's AjaxParams form instead of UploadParams and go through
        // requestWithParams. Putting the File can throw FileNotFoundException, which reaches the
        // caller before any request starts.
        AjaxParams formParams = new AjaxParams();
        formParams.put("uid", "" + AppPrefs.getInstance().getUserId());
        formParams.put("op", "uploadalbum");
        formParams.put("sid", "" + sid);
        // The picture goes under the form field Filedata, the same field name used by every upload
        // method here.
        formParams.put("Filedata", file);
        formParams.put("albumname", fileName);
        new NetRequest().requestWithParams("http://app.service.example/home/do.php?ac=appalbum" + AppConfig.locationQuery, formParams, listener, new BaseResult());
    }

    /**
     * 上传专辑到分之道
     *
     * @param classId  分之道
     * @param fileName 专辑名称
     * @param file     专辑照片
     * @param listener 状态回调
     */
    public static void uploadAlbumToClass(int classId, String fileName, File file, ResultListener listener) throws FileNotFoundException {
        // Same form as uploadAlbum, except the album is tied to a classid instead of a sid.
        AjaxParams formParams = new AjaxParams();
        formParams.put("uid", "" + AppPrefs.getInstance().getUserId());
        formParams.put("op", "uploadalbum");
        formParams.put("classid", "" + classId);
        formParams.put("Filedata", file);
        formParams.put("albumname", fileName);
        new NetRequest().requestWithParams("http://app.service.example/home/do.php?ac=appalbum" + AppConfig.locationQuery, formParams, listener, new BaseResult());
    }

    /**
     * 不挂载于分之道
     *
     * @param fileName 专辑名称
     * @param file     专辑照片
     * @param listener 状态回调
     */
    public static void uploadAlbumWithoutClass(int classId, String fileName, File file, ResultListener listener) throws FileNotFoundException {
        // The form carries no sid or classid field, and that is what separates this upload from
        // the two above.
        AjaxParams formParams = new AjaxParams();
        formParams.put("uid", "" + AppPrefs.getInstance().getUserId());
        formParams.put("op", "uploadalbum");
        formParams.put("Filedata", file);
        formParams.put("albumname", fileName);
        new NetRequest().requestWithParams("http://app.service.example/home/do.php?ac=appalbum" + AppConfig.locationQuery, formParams, listener, new BaseResult());
    }

    /**
     * 获取全部照片
     */
    public static void getPhotos(int uid, ResultListener<RewardPicList> listener) {
        // Lists all photos of an explicit uid. getEventPhotos sends the same op with an extra
        // eventid.
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("op", "getphotos");
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appalbum" + AppConfig.locationQuery, params, listener, new RewardPicList());
    }

    /**
     * 获取照片
     */
    public static void getEventPhotos(int uid, String eventId, ResultListener<RewardPicList> listener) {
        // eventId is a String and is put as given. The reply type, RewardPicList, is the same as
        // in getPhotos.
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("eventid", eventId);
        params.put("op", "getphotos");
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appalbum" + AppConfig.locationQuery, params, listener, new RewardPicList());
    }

    /**
     * 上传照片
     */
    public static void uploadPhoto(String albumName, File file, int eventId, ResultListener listener) throws FileNotFoundException {
        // Uses op photoupload like uploadTaskPhoto but without a task id or token. It declares
        // FileNotFoundException for the same reason as the album uploads.
        AjaxParams formParams = new AjaxParams();
        formParams.put("uid", "" + AppPrefs.getInstance().getUserId());
        formParams.put("op", "photoupload");
        formParams.put("Filedata", file);
        // An eventId of 0 means the photo is not linked to an event: the eventid field is left out
        // rather than sent as "0".
        if (eventId != 0)
            formParams.put("eventid", "" + eventId);
        formParams.put("albumname", albumName);
        new NetRequest().requestWithParams("http://app.service.example/home/do.php?ac=appalbum" + AppConfig.locationQuery, formParams, listener, new BaseResult());
    }

    /**
     * 获取专辑列表
     */
    public static void getAlbumList(String ouid, ResultListener<AlbumListResult> listener) {
        // The stored user id goes as uid and the ouid argument is sent unchanged. The request goes
        // to the appfeed selector, not appalbum.
        UploadParams params = UploadParams.create();
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("op", "getalbumlist");
        params.put("ouid", ouid);
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appfeed" + AppConfig.locationQuery, params, listener, new AlbumListResult());
    }

    /**
     * clickAlbum, passAlbum and ignoreAlbum each send the stored user id and an album id string to
     * the album selector. They differ in op, and passAlbum also sends a classid.
     */
    public static void clickAlbum(String albumId, ResultListener<BaseResult> listener) {
        UploadParams params = UploadParams.create();
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("op", "clickalbum");
        params.put("albumid", albumId);
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appalbum" + AppConfig.locationQuery, params, listener, new BaseResult());
    }

    public static void passAlbum(int classId, String albumId, ResultListener<BaseResult> listener) {
        UploadParams params = UploadParams.create();
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("op", "passalbum");
        params.put("albumid", albumId);
        params.put("classid", "" + classId);
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appalbum" + AppConfig.locationQuery, params, listener, new BaseResult());
    }

    public static void ignoreAlbum(String albumId, ResultListener<BaseResult> listener) {
        UploadParams params = UploadParams.create();
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("op", "ignorealbum");
        params.put("albumid", albumId);
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appalbum" + AppConfig.locationQuery, params, listener, new BaseResult());
    }

    /**
     * Sends no user id, only the album id, and parses the reply into ClickListResult.
     */
    public static void getAlbumClick(String albumId, ResultListener<ClickListResult> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "getalbumclick");
        params.put("albumid", albumId);
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appalbum" + AppConfig.locationQuery, params, listener, new ClickListResult());
    }

    public static void getAllBannerList(ResultListener<HomeBannerList> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "getallbanner");
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        // Posts to AppConfig.bannerUrl without appending locationQuery. The user id is turned into
        // text with String.valueOf, which gives the same digits as concatenation.
        new NetRequest().requestPost(AppConfig.bannerUrl, params, listener, new HomeBannerList());
    }

    /**
     * Paging uses dateline plus refresh. sort, sex and game are int filters turned into decimal
     * text, for example sex 2 is sent as "2".
     */
    public static void getUserList(String refresh, int dateline, int sort, int sex, int game, ResultListener<HomePageData> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "getuserlist");
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        params.put("refresh", refresh);
        params.put("dateline", "" + dateline);
        params.put("sort", "" + sort);
        params.put("sex", "" + sex);
        params.put("game", "" + game);

        new NetRequest().requestPost(AppConfig.userUrl + AppConfig.locationQuery, params, listener, new HomePageData());
    }

    /**
     * Shares the listevent op with listMyEvents. This version sends the paging and filter fields
     * and parses into HomeActivityResponse instead of MyActionList.
     */
    public static void listEvents(String refresh, int dateline, int sort, int game, int type, ResultListener<HomeActivityResponse> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "listevent");
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        params.put("refresh", refresh);
        params.put("dateline", "" + dateline);
        // appversion is a fixed literal here, independent of AppConfig.appVersion, which
        // uploadTaskPhoto sends.
        params.put("appversion", "0.2.1");
        params.put("sort", "" + sort);
        params.put("type", "" + type);
        params.put("game", "" + game);
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appevent" + AppConfig.locationQuery, params, listener, new HomeActivityResponse());
    }

    /**
     * 获取活动参与者列表
     */
    public static void getEventMembers(int id, ResultListener<JoinerResponse> listener) {
        // Asks for the members of event id. The stored user id goes with it, so the server knows
        // who is asking.
        UploadParams params = UploadParams.create();
        params.put("op", "members");
        params.put("id", "" + id);
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appevent" + AppConfig.locationQuery, params, listener, new JoinerResponse());
    }

    /**
     * 把某参与者踢出活动
     */
    public static void deleteEventMember(int id, int mid, ResultListener<BaseResult> listener) {
        // Uses the same op, delete, as deleteEvent. The extra mid field names the member to
        // remove; without it the request is deleteEvent's.
        UploadParams params = UploadParams.create();
        params.put("op", "delete");
        params.put("id", "" + id);
        params.put("mid", "" + mid);
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appevent" + AppConfig.locationQuery, params, listener, new BaseResult());
    }

    /**
     * 删除某活动
     */
    public static void deleteEvent(int id, ResultListener<BaseResult> listener) {
        // Without a mid field, op delete applies to the event itself. Compare deleteEventMember,
        // which adds mid.
        UploadParams params = UploadParams.create();
        params.put("op", "delete");
        params.put("id", "" + id);
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appevent" + AppConfig.locationQuery, params, listener, new BaseResult());
    }

    /**
     * Sends the event id and stored user id with op reward, and receives only a BaseResult.
     */
    public static void rewardEvent(int id, ResultListener<BaseResult> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "reward");
        params.put("id", "" + id);
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appevent" + AppConfig.locationQuery, params, listener, new BaseResult());
    }

    public static void getNewGameUsers(ResultListener<UserList> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "getnewgameuser");
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        // Posts to the appgame selector without appending locationQuery, unlike getAllGameUsers,
        // which appends it.
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appgame", params, listener, new UserList());
    }

    /**
     * refresh and sortId are Strings put as given, while sex is an int turned into text. The reply
     * is a UserList.
     */
    public static void getAllGameUsers(String refresh, String sortId, int sex, ResultListener<UserList> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "getAllGameUser");
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        params.put("refresh", refresh);
        params.put("sortid", sortId);
        params.put("sex", "" + sex);
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appgame" + AppConfig.locationQuery, params, listener, new UserList());
    }

    /**
     * 积分规则
     */
    public static void getCreditRules(ResultListener<CreditRuleList> listener) {
        // The URL is built after the params object is created, but nothing is sent until
        // requestPost, so the order has no effect.
        UploadParams params = UploadParams.create();
        String url = "http://app.service.example/home/do.php?ac=appinvite" + AppConfig.locationQuery;
        params.put("op", "creditrule");
        new NetRequest().requestPost(url, params, listener, new CreditRuleList());
    }

    /**
     * The "new" field is always "1" and the stored user id goes with it. The reply is a GoodsList.
     */
    public static void getCreditGoods(ResultListener<GoodsList> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "getcreditgoods");
        params.put("new", "1");
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        String url = "http://app.service.example/home/do.php?ac=appcredit" + AppConfig.locationQuery;
        new NetRequest().requestPost(url, params, listener, new GoodsList());
    }


    /**
     * Looks up one points-shop item by gid under the appcredit selector. getMoneyGoodById uses the
     * same op under appmoney.
     */
    public static void getGoodById(String gid, ResultListener<GoodsItem> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "getgoodbyid");
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        params.put("gid", gid);
        String url = "http://app.service.example/home/do.php?ac=appcredit" + AppConfig.locationQuery;
        new NetRequest().requestPost(url, params, listener, new GoodsItem());
    }

    /**
     * 兑换商品 （积分消费）
     */
    public static void buyGood(String gid, ResultListener<EmptyData> listener) {
        // Spends points on gid. The reply is parsed into EmptyData, so the listener gets no
        // payload beyond the result itself.
        UploadParams params = UploadParams.create();
        params.put("op", "buygood");
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        params.put("gid", gid);
        String url = "http://app.service.example/home/do.php?ac=appcredit" + AppConfig.locationQuery;
        new NetRequest().requestPost(url, params, listener, new EmptyData());
    }

    /**
     * 积分日志
     */
    public static void getCreditLog(String uid, ResultListener<PointRecordList> listener) {
        // The uid is a String from the caller and is put unchanged.
        UploadParams params = UploadParams.create();
        String url = "http://app.service.example/home/do.php?ac=appinvite" + AppConfig.locationQuery;
        params.put("uid", uid);
        params.put("op", "creditlog");
        new NetRequest().requestPost(url, params, listener, new PointRecordList());
    }

    /**
     * 获取注册宣言
     */
    public static void getXuanyan(int index, ResultListener<Slogan> listener) {
        // The int index becomes decimal text. The debug log line carries no values.
        UploadParams params = UploadParams.create();
        String url = "http://app.service.example/home/do.php?ac=appgame" + AppConfig.locationQuery;
        params.put("op", "getxuanyan");
        params.put("index", "" + index);
        Log.d("httprequest", "getXuanyan->");
        new NetRequest().requestPost(url, params, listener, new Slogan());
    }

    /**
     * The album id is sent under the key aid, not albumid.
     */
    public static void deleteAlbum(int uid, int albumId, ResultListener listener) {
        String url = "http://app.service.example/home/do.php?ac=appalbum" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("op", "deletealbum");
        params.put("aid", "" + albumId);
        Log.d("httprequest", "DeleteAlbumById->uid:" + uid);
        new NetRequest().requestPost(url, params, listener, new BaseResult());
    }

    /**
     * The picture id goes under the key pid, the same key postComment uses for its own id.
     */
    public static void deletePic(int uid, String picId, ResultListener listener) {
        String url = "http://app.service.example/home/do.php?ac=appalbum" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("op", "deletepic");
        params.put("pid", "" + picId);
        Log.d("httprequest", "DeletePicById->uid:" + uid);
        new NetRequest().requestPost(url, params, listener, new BaseResult());
    }

    /**
     * Shares the getuserlist op with getUserList. This version adds from=near and a distance, and
     * sends no dateline or game filter.
     */
    public static void getNearUsers(String refresh, double distance, int sex, int sort, ResultListener<HomePageData> listener) {
        String url = AppConfig.userUrl + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("op", "getuserlist");
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        params.put("refresh", refresh);
        // The double is turned into Java's decimal text, so 3.5 becomes "3.5" and a whole 5
        // becomes "5.0".
        params.put("distance", "" + distance);
        params.put("sort", "" + sort);
        params.put("sex", "" + sex);
        params.put("from", "near");
        Log.d("httprequest", "GetNearContent->uid:" + AppPrefs.getInstance().getUserId());
        new NetRequest().requestPost(url, params, listener, new HomePageData());
    }

    /**
     * Sends an explicit uid to AppConfig.userUrl with op showme and a showme flag taken from the
     * boolean.
     */
    public static void setShowMe(int uid, boolean showMe, ResultListener listener) {
        String url = AppConfig.userUrl + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("op", "showme");
        params.put("showme", showMe ? "0" : "1");
        Log.d("httprequest", "setShowMe->uid:" + uid);
        new NetRequest().requestPost(url, params, listener, new BaseResult());
    }

    /**
     * tid and type are ints turned into text with String.valueOf. The request goes to
     * AppConfig.rpUrl, as getRpList does.
     */
    public static void updateRp(int tid, int type, ResultListener listener) {
        String url = AppConfig.rpUrl + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        params.put("tid", String.valueOf(tid));
        params.put("type", String.valueOf(type));
        params.put("op", "updaterp");
        new NetRequest().requestPost(url, params, listener, new BaseResult());
    }

    /**
     * 获取邀请好友列表
     */
    public static void getInviteList(int uid, ResultListener listener) {
        // Uses AppConfig.inviteUrl rather than the literal appinvite address used by getInvite.
        // The reply is parsed into InviteFriendList.
        String url = AppConfig.inviteUrl + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("op", "getinvitelist");
        new NetRequest().requestPost(url, params, listener, new InviteFriendList());
    }

    /**
     * uid is the profile owner and myid is the stored current user. The op string is sent exactly
     * as written.
     */
    public static void getMySpecialAlbum(int uid, ResultListener listener) {
        String url = AppConfig.subjectUrl + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("myid", String.valueOf(AppPrefs.getInstance().getUserId()));
        params.put("op", "getmyspecailalbum");
        new NetRequest().requestPost(url, params, listener, new SpecialAlbumList());
    }

    /**
     * 获得所有好友ID
     */
    public static void getFriendIds(ResultListener listener) {
        // Asks for the stored user's friend ids with op friendids. The reply is read into
        // FriendListResult.
        String url = "http://app.service.example/home/do.php?ac=app" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("op", "friendids");
        new NetRequest().requestPost(url, params, listener, new FriendListResult());
    }

    /**
     * 获取最新配置
     */
    public static void getConfig(ResultListener listener) {
        // Sends the stored user id with op config and parses the reply into XinplusConfig.
        String url = "http://app.service.example/home/do.php?ac=appconfig" + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("op", "config");
        new NetRequest().requestPost(url, params, listener, new XinplusConfig());
    }

    /**
     * 创建活动
     */
    public static void addEventWithGroup(int uid, String title, int classId, long deadTime, int typeId, int server, String groupId, ResultListener listener) {
        // Sends the same addevent op as addEvent but with type, deadline, server and group fields.
        // deadTime is a long turned into decimal text, and no locationQuery is appended to the
        // URL.
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("op", "addevent");
        params.put("title", title);
        params.put("classid", "" + classId);
        params.put("typeid", "" + typeId);
        params.put("deadtime", "" + deadTime);
        // TextUtils.isEmpty is true for both null and "", so in either case the groupid field is
        // left out rather than sent empty.
        if (!TextUtils.isEmpty(groupId))
            params.put("groupid", groupId);
        params.put("server", "" + server);
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appevent", params, listener, new BaseResult());
    }

    /**
     * Sends only the op and parses the reply into DoingList, the same container used by
     * postDoing's list type family.
     */
    public static void listEventTypes(ResultListener listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "listeventtype");
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appevent", params, listener, new DoingList());
    }

    /**
     * getEvent, joinEvent and commentEvent all post to the event selector without locationQuery.
     * Each sends an explicit uid and an event id.
     */
    public static void getEvent(int uid, int id, ResultListener listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "event");
        params.put("uid", "" + uid);
        params.put("id", "" + id);
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appevent", params, listener, new ActionDetail());
    }

    public static void joinEvent(int uid, int id, ResultListener listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "join");
        params.put("uid", "" + uid);
        params.put("id", "" + id);
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appevent", params, listener, new BaseResult());
    }

    /**
     * uid is a long here, while the other event calls take an int. Its decimal text is the same
     * for the same value.
     */
    public static void commentEvent(long uid, int id, String message, ResultListener listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "comment");
        params.put("id", "" + id);
        params.put("uid", "" + uid);
        params.put("message", message);
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appevent", params, listener, new BaseResult());
    }

    /**
     * Uses the same listevent op as listEvents, but narrows the list with either ismy or isjoin.
     */
    public static void listMyEvents(int uid, String ismy, String isjoin, ResultListener listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "listevent");
        params.put("uid", "" + uid);
        // ismy takes priority: when it is non-empty, isjoin is ignored even if set. When both are
        // null or empty, neither field is sent.
        if (!TextUtils.isEmpty(ismy))
            params.put("ismy", ismy);
        else if (!TextUtils.isEmpty(isjoin))
            params.put("isjoin", isjoin);
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appevent", params, listener, new MyActionList());
    }

    /**
     * The boolean becomes "1" for true and "0" for false. The uid is an explicit long.
     */
    public static void setSendHeart(long uid, boolean isSendHeart, ResultListener listener) {
        String url = AppConfig.userUrl + AppConfig.locationQuery;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + uid);
        params.put("op", "setsendheart");
        params.put("sendheart", isSendHeart ? "1" : "0");
        new NetRequest().requestPost(url, params, listener, new BaseResult());
    }

    /**
     * Lists the stored user's send-heart entries from AppConfig.userUrl. The reply uses the same
     * HomePageData type as the user lists.
     */
    public static void getSendHeartList(ResultListener<HomePageData> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "getsendheartlist");
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        String url = AppConfig.userUrl + AppConfig.locationQuery;
        new NetRequest().requestPost(url, params, listener, new HomePageData());
    }

    /**
     * tid is a String put as given, alongside the stored user id.
     */
    public static void updateSendHeart(String tid, ResultListener<BaseResult> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "updatesendheart");
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        params.put("tid", tid);
        String url = AppConfig.userUrl + AppConfig.locationQuery;
        new NetRequest().requestPost(url, params, listener, new BaseResult());
    }

    /**
     * Posts to the appmoney selector without locationQuery, as do all the other welfare-money
     * calls below.
     */
    public static void getMoneyByCategory(String moneyTypeId, String category, ResultListener<BaseResult> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "getmoneybycategory");
        params.put("moneytypeid", moneyTypeId);
        params.put("category", category);
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appmoney", params, listener, new BaseResult());
    }

    /**
     * refresh is always sent. dateline and taskcategory are optional and only added when they are
     * non-zero.
     */
    public static void getTaskList(String refresh, int dateline, int type, ResultListener<TaskListData> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "gettasklist");
        params.put("refresh", refresh);
        // A dateline of 0 means the first page: the field is left out rather than sent as "0".
        if (dateline != 0)
            params.put("dateline", "" + dateline);
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        // A type of 0 means all categories, so no taskcategory field is sent. Any other value,
        // such as 3, is sent as "3".
        if (type != 0) {
            params.put("taskcategory", "" + type);
        }
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appmoney", params, listener, new TaskListData());
    }

    /**
     * Follows the same type-0 rule as getTaskList, but has no paging fields at all.
     */
    public static void getExtTaskList(int type, ResultListener<TaskListData> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "getexttasklist");
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        if (type != 0) {
            params.put("taskcategory", "" + type);
        }
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appmoney", params, listener, new TaskListData());
    }

    public static void getTaskById(String taskId, ResultListener<TaskDetailBean> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "gettaskbyid");
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        // The task id is sent under the key gid, the same key the goods lookups use.
        params.put("gid", taskId);
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appmoney", params, listener, new TaskDetailBean());
    }

    /**
     * 完成任务图片验证
     */
    public static void uploadTaskPhoto(String taskId, File file, ResultListener<ExchangeResult> listener) throws FileNotFoundException {
        // Uses the same photoupload op as uploadPhoto, but adds taskid, AppConfig.appVersion and
        // the token currently stored in AppPrefs. The reply is parsed into ExchangeResult.
        AjaxParams formParams = new AjaxParams();
        formParams.put("uid", "" + AppPrefs.getInstance().getUserId());
        formParams.put("op", "photoupload");
        formParams.put("taskid", taskId);
        formParams.put("Filedata", file);
        formParams.put("appversion", AppConfig.appVersion);
        formParams.put("token", AppPrefs.getInstance().getToken());
        new NetRequest().requestWithParams("http://app.service.example/home/do.php?ac=appalbum" + AppConfig.locationQuery, formParams, listener, new ExchangeResult());
    }

    /**
     * 获取消费记录
     */
    public static void getMoneyLog(String refresh, long dateline, String type, ResultListener<WelfareRecordList> listener) {
        // All three filters are optional. An empty refresh, a zero dateline or an empty type each
        // leave out their field, so a call with "", 0 and null sends only op and uid.
        UploadParams params = UploadParams.create();
        params.put("op", "getmoneylog");
        if (!TextUtils.isEmpty(refresh))
            params.put("refresh", refresh);
        if (dateline != 0)
            params.put("dateline", "" + dateline);
        if (!TextUtils.isEmpty(type))
            params.put("type", type);
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appmoney", params, listener, new WelfareRecordList());
    }

    /**
     * 获取可兑换商品列表
     */
    public static void getMoneyGoods(ResultListener<ExchangeGoodsList> listener) {
        // Sends the stored user id with op getmoneygoods and parses into ExchangeGoodsList.
        UploadParams params = UploadParams.create();
        params.put("op", "getmoneygoods");
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appmoney", params, listener, new ExchangeGoodsList());
    }

    /**
     * 获取兑换商品详情
     */
    public static void getMoneyGoodById(String gid, ResultListener<ExchangeGoodsDetail> listener) {
        // Same op as getGoodById, but under the appmoney selector, and the reply is parsed into
        // ExchangeGoodsDetail.
        UploadParams params = UploadParams.create();
        params.put("op", "getgoodbyid");
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        params.put("gid", gid);

        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appmoney", params, listener, new ExchangeGoodsDetail());
    }

    /**
     * 用福利币兑换商品
     */
    public static void buyMoneyGood(String gid, boolean dropGoodslimit, ResultListener<ExchangeResult> listener) {
        // Sends the token currently held by AppPrefs, so a token must already be stored for the
        // server to see one.
        UploadParams params = UploadParams.create();
        params.put("op", "buygood");
        params.put("gid", gid);
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("token", AppPrefs.getInstance().getToken());
        // The boolean becomes its Java text, so the server receives "true" or "false", not "1" or
        // "0".
        params.put("dropgoodslimit", dropGoodslimit + "");
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appmoney", params, listener, new ExchangeResult());
    }

    /**
     * Reports progress on a task by step number and sends the stored token with it. doTaskByPkg
     * uses the same op but sends a package name instead of a step.
     */
    public static void doTaskById(String taskId, int step, ResultListener<ExchangeResult> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "dotaskbyid");
        params.put("taskid", taskId);
        params.put("step", "" + step);
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("token", AppPrefs.getInstance().getToken());
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appmoney", params, listener, new ExchangeResult());

    }


    /**
     * Takes the same taskid and step as doTaskById but sends no token. The listener gets a
     * BaseResult rather than an ExchangeResult.
     */
    public static void canDoTask(String taskId, int step, ResultListener listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "candotask");
        params.put("taskid", taskId);
        params.put("step", "" + step);
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appmoney", params, listener, new BaseResult());

    }

    /**
     * 完成任务验证
     */
    public static void doTaskByPkg(String taskId, String pkg, ResultListener<ExchangeResult> listener) {
        // Same dotaskbyid op as doTaskById, but identifies completion by pkg instead of a step
        // number. It also sends the stored token.
        UploadParams params = UploadParams.create();
        params.put("op", "dotaskbyid");
        params.put("taskid", taskId);
        params.put("pkg", pkg);
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("token", AppPrefs.getInstance().getToken());
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appmoney", params, listener, new ExchangeResult());

    }

    /**
     * Shares the newgetmoneytypebyid op with getMoneyTypeByCategory. This version sends no
     * category field.
     */
    public static void getMoneyTypeById(String moneyTypeId, ResultListener<MoneyTypeData> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "newgetmoneytypebyid");
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        params.put("moneytypeid", moneyTypeId);
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appmoney", params, listener, new MoneyTypeData());
    }

    /**
     * dateline is a String here and is left out when null or empty. refresh is always put as
     * given.
     */
    public static void getMoneyLogById(String refresh, String dateline, String moneyTypeId, ResultListener<ReceiveRecord> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "getmoneylogbyid");
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        if (!TextUtils.isEmpty(dateline))
            params.put("dateline", dateline);
        params.put("moneytypeid", moneyTypeId);
        params.put("refresh", refresh);
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appmoney", params, listener, new ReceiveRecord());
    }

    /**
     * Sends only op moneylog, with no user id, and parses into WelfareNewsList.
     */
    public static void getMoneyLogAll(ResultListener<WelfareNewsList> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "moneylog");
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appmoney", params, listener, new WelfareNewsList());
    }

    /**
     * 获取我的福利币
     */
    public static void getSpaceMoney(ResultListener<WelfareMoney> listener) {
        // Sends the stored user id with op spacemoney and parses into WelfareMoney.
        UploadParams params = UploadParams.create();
        params.put("op", "spacemoney");
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appmoney", params, listener, new WelfareMoney());
    }

    /**
     * Sends the stored user id with op task and parses into WelfareData.
     */
    public static void getTasks(ResultListener<WelfareData> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "task");
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appmoney", params, listener, new WelfareData());
    }

    /**
     * Sends the stored user id with op dailyget and parses into WelfareMoney2, a different type
     * from getSpaceMoney's WelfareMoney.
     */
    public static void getDailyGet(ResultListener<WelfareMoney2> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "dailyget");
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appmoney", params, listener, new WelfareMoney2());
    }

    /**
     * Same op as getMoneyTypeById plus a moneytypecategory field, which is the int classify turned
     * into decimal text.
     */
    public static void getMoneyTypeByCategory(String moneyTypeId, int classify, ResultListener<MoneyTypeData> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "newgetmoneytypebyid");
        params.put("moneytypeid", moneyTypeId);
        params.put("moneytypecategory", "" + classify);
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appmoney", params, listener, new MoneyTypeData());
    }

    /**
     * Get Token
     */
    public static void getToken(ResultListener<ExchangeResult> listener) {
        // Asks the bare bannerUrl for a token for the stored user. The reply only goes to the
        // listener, since this method stores nothing itself; the calls that send a token read it
        // from AppPrefs.
        String url = AppConfig.bannerUrl;
        UploadParams params = UploadParams.create();
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));

        params.put("op", "gettoken");
        new NetRequest().requestPost(url, params, listener, new ExchangeResult());
    }

    /**
     * Sends only op gettreasure, with no user id, to the bare bannerUrl.
     */
    public static void getTreasure(ResultListener<Treasure> listener) {
        String url = AppConfig.bannerUrl;
        UploadParams params = UploadParams.create();
        params.put("op", "gettreasure");
        new NetRequest().requestPost(url, params, listener, new Treasure());
    }

    /*---------------------------------优惠券-------------------------------------*/

    public static void getNav(ResultListener<RebateDefaultData> listener) {
        // Sends only op getnav to the goods selector. The coupon calls from here on never append
        // locationQuery.
        UploadParams params = UploadParams.create();
        params.put("op", "getnav");
        String url = "http://app.service.example/home/do.php?ac=appgoods";
        new NetRequest().requestPost(url, params, listener, new RebateDefaultData());
    }

    /**
     * Sends the stored user id with op fine and parses into RebateFineData.
     */
    public static void getFine(ResultListener<RebateFineData> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "fine");
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        String url = "http://app.service.example/home/do.php?ac=appgoods";
        new NetRequest().requestPost(url, params, listener, new RebateFineData());
    }

    /**
     * The category id is always sent. goodsCategory, goodsMonthCount, top and gids are each left
     * out when null or empty, so callers can drop any of them.
     */
    public static void getGoodsByCategory(String id, String goodsCategory, String goodsMonthCount, String
            top, String refresh, String gids, ResultListener<GoodsCategoryData> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "getgoodsbycategoryid");
        params.put("categoryid", id);
        if (!TextUtils.isEmpty(goodsCategory)) {
            params.put("goodscategory", goodsCategory);
        }
        if (!TextUtils.isEmpty(goodsMonthCount)) {
            params.put("goodsmonthcount", goodsMonthCount);
        }
        if (!TextUtils.isEmpty(top)) {
            params.put("top", top);
        }
        // An empty or null refresh is replaced by "no", so the server always receives some refresh
        // value.
        params.put("refresh", TextUtils.isEmpty(refresh) ? "no" : refresh);

        if (!TextUtils.isEmpty(gids)) {
            // The gids argument is sent under the key id, while the category goes under
            // categoryid.
            params.put("id", gids);
        }
        String url = "http://app.service.example/home/do.php?ac=appgoods";
        new NetRequest().requestPost(url, params, listener, new GoodsCategoryData());
    }

    public static void paySuccess(String goodsId, String payUrl, String platformId, String
            goodsName, String goodsAmount, String returnAmount, String tag, ResultListener<ExchangeResult>
                                          listener) {
        // Reports a finished purchase together with the stored token. All amounts and ids are
        // strings put as given, and tag is left out when null or empty.
        UploadParams params = UploadParams.create();
        params.put("op", "paysuccess");
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("token", AppPrefs.getInstance().getToken());
        params.put("goodsid", goodsId);
        params.put("paysuccurl", payUrl);
        params.put("platformid", platformId);
        params.put("goodsname", goodsName);
        params.put("goodsamount", goodsAmount);
        params.put("returnamount", returnAmount);
        if (!TextUtils.isEmpty(tag))
            params.put("tag", tag);
        String url = "http://app.service.example/home/do.php?ac=appgoods";
        new NetRequest().requestPost(url, params, listener, new ExchangeResult());

    }

    /**
     * dateline is optional. refresh and type always get a value: an empty refresh becomes "no" and
     * an empty type becomes "0".
     */
    public static void getOrderList(String refresh, String dateline, String type, ResultListener<RebateOrderData> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "orderlist");
        if (!TextUtils.isEmpty(dateline))
            params.put("dateline", dateline);
        params.put("refresh", TextUtils.isEmpty(refresh) ? "no" : refresh);
        params.put("type", TextUtils.isEmpty(type) ? "0" : type);
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        String url = "http://app.service.example/home/do.php?ac=appgoods";
        new NetRequest().requestPost(url, params, listener, new RebateOrderData());
    }

    /**
     * Sends the stored user id with op message and parses into MessageData.
     */
    public static void getMessage(ResultListener<MessageData> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "message");
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        String url = "http://app.service.example/home/do.php?ac=appgoods";
        new NetRequest().requestPost(url, params, listener, new MessageData());
    }

    /**
     * page is always sent as decimal text. A null priceMin or priceMax means no bound and leaves
     * its field out; a given bound is sent as Java double text, so 20.0 becomes "20.0".
     */
    public static void searchGoods(int page, String order, String query, Double priceMin, Double priceMax, String platformId, ResultListener<RebateSearchData> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "search");
        params.put("page", "" + page);
        params.put("order", order);
        params.put("query", query);
        if (priceMin != null)
            params.put("priceMin", "" + priceMin);
        if (priceMax != null)
            params.put("priceMax", "" + priceMax);
        // An empty or null platformId leaves out the plat field.
        if (!TextUtils.isEmpty(platformId))
            params.put("plat", platformId);
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        String url = "http://app.service.example/home/do.php?ac=appgoods";
        new NetRequest().requestPost(url, params, listener, new RebateSearchData());
    }

    /**
     * Sends the stored user id with op getkeywords and parses into KeywordData.
     */
    public static void getKeywords(ResultListener<KeywordData> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "getkeywords");
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        String url = "http://app.service.example/home/do.php?ac=appgoods";
        new NetRequest().requestPost(url, params, listener, new KeywordData());
    }

    /**
     * Sends the text to the appmsg selector without locationQuery. The listener gets only a
     * BaseResult.
     */
    public static void filterMessage(String message, ResultListener<BaseResult> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "filtermessage");
        params.put("message", message);
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        String url = "http://app.service.example/home/do.php?ac=appmsg";
        new NetRequest().requestPost(url, params, listener, new BaseResult());
    }

    /**
     * Pages recommended goods by an int page number.
     */
    public static void getLikedGoods(int page, ResultListener<GoodsData> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "cainixihuan");
        params.put("uid", String.valueOf(AppPrefs.getInstance().getUserId()));
        params.put("page", "" + page);
        String url = "http://app.service.example/home/do.php?ac=appgoods";
        new NetRequest().requestPost(url, params, listener, new GoodsData());
    }

    /**
     * orderId and amount are put as given. The amount goes under the key payamount.
     */
    public static void traceOrder(String orderId, String amount, ResultListener<BaseResult> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "traceorder");
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("orderid", orderId);
        params.put("payamount", amount);
        String url = "http://app.service.example/home/do.php?ac=appgoods";
        new NetRequest().requestPost(url, params, listener, new BaseResult());
    }

    /**
     * dailySign and getDailySign share the appmoney selector and the SignData reply, and differ
     * only in their op.
     */
    public static void dailySign(ResultListener<SignData> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "dailysign");
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appmoney", params, listener, new SignData());
    }

    public static void getDailySign(ResultListener<SignData> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "getdailysign");
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        new NetRequest().requestPost("http://app.service.example/home/do.php?ac=appmoney", params, listener, new SignData());
    }

    /**
     * A null lastId means the first page: no dateline field is sent. Otherwise the Long's decimal
     * text goes under the key dateline.
     */
    public static void getActivity(Long lastId, ResultListener<EventDetailListResult> listener) {
        String url = AppConfig.bannerUrl;
        UploadParams params = UploadParams.create();
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        if (lastId != null) {
            params.put("dateline", "" + lastId);
        }
        params.put("op", "getactivity");
        new NetRequest().requestPost(url, params, listener, new EventDetailListResult());
    }

    /**
     * id is optional and is left out when null or empty.
     */
    public static void getFreeGoods(String id, ResultListener<RebateFreeData> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "free");
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        String url = "http://app.service.example/home/do.php?ac=appgoods";
        new NetRequest().requestPost(url, params, listener, new RebateFreeData());
    }

    /**
     * Each of the four goods fields is optional, and any that is null or empty is left out. Note
     * that id goes under goodsid and returnRate under returnrate.
     */
    public static void getAmountRecommend(String id, String goodsName, String
            returnRate, String goodsAmount, ResultListener<RebateRecommendGoodsData> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "amountrecommend");
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        if (!TextUtils.isEmpty(id)) {
            params.put("goodsid", id);
        }
        if (!TextUtils.isEmpty(goodsName)) {
            params.put("goodsname", goodsName);
        }
        if (!TextUtils.isEmpty(returnRate)) {
            params.put("returnrate", returnRate);
        }
        if (!TextUtils.isEmpty(goodsAmount)) {
            params.put("goodsamount", goodsAmount);
        }
        String url = "http://app.service.example/home/do.php?ac=appgoods";
        new NetRequest().requestPost(url, params, listener, new RebateRecommendGoodsData());
    }

    /**
     * The id goes under the key bid, with op activity_detail, to the bare bannerUrl.
     */
    public static void getActivityDetail(String id, ResultListener<EventDetail> listener) {
        String url = AppConfig.bannerUrl;
        UploadParams params = UploadParams.create();
        params.put("op", "activity_detail");
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        params.put("bid", id);
        new NetRequest().requestPost(url, params, listener, new EventDetail());
    }

    /**
     * Sends the stored user id with op saveMoney and parses into RebateRankData.
     */
    public static void getSaveMoney(ResultListener<RebateRankData> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "saveMoney");
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        String url = "http://app.service.example/home/do.php?ac=appgoods";
        new NetRequest().requestPost(url, params, listener, new RebateRankData());
    }

    /**
     * Sends the stored user id with op rank and parses into RebateRankDetailData.
     */
    public static void getRank(ResultListener<RebateRankDetailData> listener) {
        UploadParams params = UploadParams.create();
        params.put("op", "rank");
        params.put("uid", "" + AppPrefs.getInstance().getUserId());
        String url = "http://app.service.example/home/do.php?ac=appgoods";
        new NetRequest().requestPost(url, params, listener, new RebateRankDetailData());
    }

    /**
     * The only GET request here. The caller's URL is trimmed of surrounding whitespace and used
     * without locationQuery or parameters, and a null url throws NullPointerException from trim
     * before any request is made.
     */
    public static void fetchUrl(String url, ResultListener<BaseResult> listener) {
        new NetRequest().requestGet(url.trim(), listener, new BaseResult());
    }

}
