/*
 * Wraps one private SharedPreferences file as a lazily created process-wide singleton and offers
 * typed getter and setter pairs for user profile, session, counter and configuration values. Each
 * setter writes through the single shared Editor and commits synchronously before it returns. Each
 * getter reads the stored value or a per-key default, mostly 0, an empty string or false.
 * clearPreferences wipes everything except the device string. getGoodsPackages and
 * setGoodsPackages keep a list as one delimited string. getFieldByKey maps short field names onto
 * the getters.
 */
package com.dradedex.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dradedex.app.model.GoodsPackage;

import java.util.ArrayList;

/**
 * Description  SharedPreferences缓存
 */
@SuppressLint("CommitPrefEdits")
public class AppPrefs {

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static AppPrefs instance = null;

    /**
     * Read side for every getter; opened once in the constructor.
     */
    private SharedPreferences prefs;

    /**
     * One Editor shared by all setters; each put is followed at once by commit, so no change is
     * left waiting in it between calls.
     */
    private SharedPreferences.Editor editor;

    private AppPrefs(Context appContext) {
        // Private mode keeps the file readable only by this app.
        this.prefs = appContext.getSharedPreferences("xinplus", Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    /**
     * Synchronized so two threads racing on the first call cannot build two instances; every later
     * call returns the same object.
     */
    public synchronized static AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs(BaseApp.getAppContext());
        }
        return instance;
    }

    // 清空所有缓存，仅保留设备标识
    public void clearPreferences() {
        // Read before clearing, because clear removes this key too.
        String deviceString = getDeviceString();

        // A commit applies clear before any puts in the same batch, regardless of call order, so
        // the device string restored below survives the wipe.
        editor.clear();

        // setDeviceString commits on its own, so the clear and the restored value reach storage
        // together in that commit.
        setDeviceString(deviceString);
        editor.commit();
    }


    public void setFeedNote(String value) {
        editor.putString("KEY_FEEDNOTE", value);
        editor.commit();
    }

    public String getFeedNote() {
        // Empty string when no note has been stored.
        return prefs.getString("KEY_FEEDNOTE", "");
    }

    public void setFeedDateline(int value) {
        editor.putInt("KEY_FEEDDATELINE", value);
        editor.commit();
    }

    public void setFeed(int value) {
        editor.putInt("KEY_FEED", value);
        editor.commit();
    }

    public int getFeed() {
        return prefs.getInt("KEY_FEED", 0);
    }

    public void setReply(int value) {
        editor.putInt("KEY_REPLY", value);
        editor.commit();
    }

    public int getReply() {
        return prefs.getInt("KEY_REPLY", 0);
    }

    public void setReplyDateline(int value) {
        editor.putInt("KEY_REPLYDATELINE", value);
        editor.commit();
    }

    public int getReplyDateline() {
        return prefs.getInt("KEY_REPLYDATELINE", 0);
    }

    public void setReplyNote(String value) {
        editor.putString("KEY_REPLYNOTE", value);
        editor.commit();
    }

    public String getReplyNote() {
        return prefs.getString("KEY_REPLYNOTE", "");
    }

    public void setAlbumPassNote(String value) {
        editor.putString("KEY_ALBUMPASSNOTE", value);
        editor.commit();
    }

    public String getAlbumPassNote() {
        return prefs.getString("KEY_ALBUMPASSNOTE", "");
    }
    public void setAlbumPassDateline(int value) {
        editor.putInt("KEY_ALBUMPASSDATELINE", value);
        editor.commit();
    }

    public int getAlbumPassDateline() {
        return prefs.getInt("KEY_ALBUMPASSDATELINE", 0);
    }

    public void setAlbumPass(int value) {
        editor.putInt("KEY_ALBUMPASS", value);
        editor.commit();
    }

    public int getAlbumPass() {
        return prefs.getInt("KEY_ALBUMPASS", 0);
    }

    //设置是否弹窗
    public void setIfShowPopup(boolean value) {
        editor.putBoolean("KEY_IFSHOWPOPUP", value);
        editor.commit();
    }

    //获取是否弹窗
    public boolean getIfShowPopup() {
        // False until set, so the popup flag starts off.
        return prefs.getBoolean("KEY_IFSHOWPOPUP", false);
    }
     public void setImSetting(int value) {
        editor.putInt("KEY_IM_SETTING", value);
        editor.commit();
     }
     public int getImSetting() {
         return prefs.getInt("KEY_IM_SETTING", 0);
     }
    //用户ID
    public void setUserId(int value) {
        editor.putInt("KEY_USER_ID", value);
        editor.commit();
    }

    public int getUserId() {
        // 0 is the default when no user is stored; isLoggedIn treats any positive id as signed in.
        return prefs.getInt("KEY_USER_ID", 0);
    }

    public int getUserAlbumClick() {
        return prefs.getInt("KEY_USER_ALBUMCLICK", 0);
    }
    public void setUserAlbumClick(int value) {
        editor.putInt("KEY_USER_ALBUMCLICK", value);
        editor.commit();
    }
    //性别
    public void setUserSex(int value) {
        editor.putInt("KEY_USER_SEX", value);
        editor.commit();
    }

    public int getUserSex() {
        // Defaults to 2 when unset, unlike most integer fields here, which default to 0.
        return prefs.getInt("KEY_USER_SEX", 2);
    }

    public void setFoundPlay(boolean value) {
        editor.putBoolean("KEY_FOUND_PLAY", value);
        editor.commit();
    }
    public boolean isLoggedIn() {
        // After clearPreferences the id falls back to 0, so this returns false.
        return getUserId() > 0;
    }

    //用户名
    public void setUserName(String value) {
        // Null or empty input is ignored and the previous name is kept; only clearPreferences
        // removes it.
        if (!TextUtils.isEmpty(value)) {
            editor.putString("KEY_USER_NAME", value);
            editor.commit();
        }
    }

    public String getUserName() {
        return prefs.getString("KEY_USER_NAME", "");
    }

    //用户昵称
    public void setUserNickname(String value) {
        // Null or empty input is ignored, as in setUserName, so the old nickname stays.
        if (!TextUtils.isEmpty(value)) {
            editor.putString("KEY_USER_NICKNAME", value);
            editor.commit();
        }
    }

    public String getUserNickname() {
        return prefs.getString("KEY_USER_NICKNAME", "");
    }

    //用户头像
    public void setUserPhoto(String value) {
        editor.putString("KEY_USER_PHOTO", value);
        editor.commit();
    }

    public String getUserPhotoUrl() {
        // A value that already contains the avatar host is returned as stored. Anything else is
        // treated as a relative path and gets the host plus the data/avatar directory in front.
        // For example, a stored "12/a.jpg" becomes that base followed by data/avatar/12/a.jpg, and
        // an empty value yields just the directory URL.
        String url = prefs.getString("KEY_USER_PHOTO", "");
        if (!url.contains("http://app.avatar.example/")) {
            return "http://app.avatar.example/data/avatar/" + url;
        }
        return url;
    }


    //用户QQ
    public void setUserQq(String value) {
        editor.putString("KEY_USER_QQ", value);
        editor.commit();
    }

    public String getUserQq() {
        return prefs.getString("KEY_USER_QQ", "");
    }

    //用户微信
    public void setUserWx(String value) {
        editor.putString("KEY_USER_WX", value);
        editor.commit();
    }

    public String getUserWx() {
        return prefs.getString("KEY_USER_WX", "");
    }

    public void setUserEvent(String value) {
        editor.putString("KEY_USER_EVENT", value);
        editor.commit();
    }

    public String getUserEvent() {
        return prefs.getString("KEY_USER_EVENT", "");
    }

    //会员标签
    public void setUserTag(String value) {
        editor.putString("KEY_USER_TAG", value);
        editor.commit();
    }

    public String getUserTag() {
        return prefs.getString("KEY_USER_TAG", "");
    }

    public void setUserFlush(Boolean value) {
        editor.putBoolean("KEY_USER_FLUSH", value);
        editor.commit();
    }

    public Boolean getUserFlush() {
        // Autoboxed to Boolean, but never null, since the default is false.
        return prefs.getBoolean("KEY_USER_FLUSH", false);
    }

    //是否加过好友
    public void setUserRequestFriend(int value) {
        editor.putInt("KEY_USER_REQUEST_FRIEND", value);
        editor.commit();
    }

    public int getUserRequestFriend() {
        return prefs.getInt("KEY_USER_REQUEST_FRIEND", 0);
    }

    public void setFriendRequestNote(String value) {
        editor.putString("KEY_FRIEND_REQUEST_NOTE", value);
        editor.commit();
    }

    public String getFriendRequestNote() {
        return prefs.getString("KEY_FRIEND_REQUEST_NOTE", "");
    }

    public void setUserNotice(int value) {
        editor.putInt("KEY_USER_NOTICE", value);
        editor.commit();
    }

    public int getUserNotice() {
        return prefs.getInt("KEY_USER_NOTICE", 0);
    }

    //新朋友
    public void setFriendRequestsSeen(boolean value) {
        editor.putBoolean("KEY_NEW_FRIEND", value);
        editor.commit();
    }

    public boolean getFriendRequestsSeen() {
        // False until set.
        return prefs.getBoolean("KEY_NEW_FRIEND", false);
    }

    //性别分类
    public void setChenkItemSex(int value) {
        editor.putInt("KEY_CHENKITEM_SEX", value);
        editor.commit();
    }

    public int getChenkItemSex() {
        return prefs.getInt("KEY_CHENKITEM_SEX", 0);
    }

    //是否注册
    public void setRegister(boolean value) {
        editor.putBoolean("KEY_REGISTER", value);
        editor.commit();
    }

    //设置保存定位
    public void setLocation(String value) {
        editor.putString("KEY_LOCATION", value);
        editor.commit();
    }

    //得到保存定位
    public String getLocation() {
        return prefs.getString("KEY_LOCATION", "");
    }

    public void setShowMe(boolean value) {
        editor.putBoolean("KEY_SHOW_ME", value);
        editor.commit();
    }

    public boolean getShowMe() {
        // Defaults to true, so the flag is on until it is explicitly turned off.
        return prefs.getBoolean("KEY_SHOW_ME", true);
    }

    public void setShowNewUsers(boolean value) {
        editor.putBoolean("KEY_SHOW_NEW_USERS", value);
        editor.commit();
    }

    public void setRpNew(int value) {
        editor.putInt("KEY_RP_NEW", value);
        editor.commit();
    }

    public int getRpNew() {
        return prefs.getInt("KEY_RP_NEW", 0);
    }

    public void setRpNote(String value) {
        editor.putString("KEY_RP_NOTE", value);
        editor.commit();
    }

    public String getRpNote() {
        // Falls back to a fixed placeholder message, not an empty string, when no note is stored.
        return prefs.getString("KEY_RP_NOTE", "还没有收到新的人品");
    }

    public void setRpDateline(int value) {
        editor.putInt("KEY_RP_DATELINE", value);
        editor.commit();
    }

    public void setBindPhone(String value) {
        editor.putString("KEY_BIND_PHONE", value);
        editor.commit();
    }
    public String getBindPhone() {
        return prefs.getString("KEY_BIND_PHONE", "");
    }

    public int getDashenList() {
        return prefs.getInt("KEY_DASHENLIST", 0);
    }
    public void setDashenList(int value) {
        editor.putInt("KEY_DASHENLIST", value);
        editor.commit();
    }

    //是否送过爱心
    public int getSendHeart() {
        return prefs.getInt("KEY_SENDHEART", 0);
    }
    public void setSendHeart(int value) {
        editor.putInt("KEY_SENDHEART", value);
        editor.commit();
    }
    //送爱心提示内容
    public String getSendHeartTips() {
        // Default is null rather than empty, unlike the other string getters, so callers must
        // check for null.
        return prefs.getString("KEY_SENDHEARTTIPS", null);
    }
    public void setSendHeartTips(String value) {
        editor.putString("KEY_SENDHEARTTIPS", value);
        editor.commit();
    }

    //获取商品礼包配置信息
    public ArrayList<GoodsPackage> getGoodsPackages() {
        ArrayList<GoodsPackage> goodsPackageList = new ArrayList<GoodsPackage>();
        // Null when never set. setGoodsPackages with an empty list stores an empty string. Both
        // cases skip the block and yield an empty list.
        String goodsPackageStr = prefs.getString("KEY_GOODSPACKAGE", null);
        if (!TextUtils.isEmpty(goodsPackageStr)) {
            // Without the separator the whole string is one package.
            String[] goodsPackageArray = new String[]{goodsPackageStr};
            if (goodsPackageStr.indexOf("!@#") != -1) {
                // split treats the separator as a regex, and its three characters have no special
                // meaning there. Trailing empty pieces are dropped, so "a!@#b!@#" gives two items,
                // while an empty middle piece, as in "a!@#!@#b", is still passed to parse.
                goodsPackageArray = goodsPackageStr.split("!@#");
            }
            for (String goodsPackageItem : goodsPackageArray) {
                GoodsPackage goodsPackage = new GoodsPackage();
                // Every piece yields one list entry in stored order, whatever parse makes of it.
                goodsPackage.parse(goodsPackageItem);
                goodsPackageList.add(goodsPackage);
            }
        }
        return goodsPackageList;
    }

    public void setGoodsPackages(ArrayList<String> goodsPackages) {
        String goodsPackageStr = "";
        for (String goodsPackage : goodsPackages) {
            // Joins items with the separator, so ["a","b"] becomes "a!@#b". While the accumulated
            // string is still blank after trimming, each new item replaces it instead of being
            // appended, so ["", "b"] or [" ", "b"] store just "b".
            if (!TextUtils.isEmpty(goodsPackageStr.trim())) {
                goodsPackageStr += "!@#" + goodsPackage;
            } else {
                goodsPackageStr = goodsPackage;
            }
        }
        // An empty list stores an empty string, which getGoodsPackages reads back as an empty
        // list.
        editor.putString("KEY_GOODSPACKAGE", goodsPackageStr);
        editor.commit();
    }





    public int getRpDateline() {
        return prefs.getInt("KEY_RP_DATELINE", 0);
    }

    public void setNoticeDateline(int value) {
        editor.putInt("KEY_NOTICE_DATELINE", value);
        editor.commit();
    }

    public int getNoticeDateline() {
        return prefs.getInt("KEY_NOTICE_DATELINE", 0);
    }

    public void setNoticeContent(String value) {
        editor.putString("KEY_NOTICE_CONTENT", value);
        editor.commit();
    }

    public String getNoticeContent() {
        // Falls back to a fixed placeholder message, not an empty string, when nothing is stored.
        return prefs.getString("KEY_NOTICE_CONTENT", "还没有新的通知");
    }
    public void setRealMoney(float value) {
        editor.putFloat("KEY_REALMONEY", value);
        editor.commit();
    }

    public void setPollMinutes(int value) {
        editor.putInt("KEY_POLLMINUTES", value);
        editor.commit();
    }

    public String getDeviceString() {
        // Empty when unset; clearPreferences carries this value across a wipe.
        return prefs.getString("KEY_DEVICESTRING","");
    }

    public void setDeviceString(String value) {
        editor.putString("KEY_DEVICESTRING", value);
        editor.commit();
    }

    //获取用户令牌
    public String getToken() {
        // Empty string, not null, when no token is stored, so callers test for emptiness.
        return prefs.getString("KEY_TOKEN","");
    }

    public void setToken(String value) {
        editor.putString("KEY_TOKEN", value);
        editor.commit();
    }

    //获取支付宝账号
    public String getAlipay() {
        return prefs.getString("KEY_ALIPAY","");
    }

    public void setAlipay(String value) {
        editor.putString("KEY_ALIPAY", value);
        editor.commit();
    }

     //获取web站点
    public String getTreasureUrl() {
        return prefs.getString("KEY_TREASUREURL","");
    }

    public void setTreasureUrl(String value) {
        editor.putString("KEY_TREASUREURL", value);
        editor.commit();
    }

    //获取邀请码
    public String getInviteCode() {
        return prefs.getString("KEY_INVITECODE","");
    }
    public void setInviteCode(String value) {
        editor.putString("KEY_INVITECODE", value);
        editor.commit();
    }

    public String getIntentAction() {
        return prefs.getString("KEY_INTENTACTION","");
    }

    public void setIntentAction(String value) {
        editor.putString("KEY_INTENTACTION", value);
        editor.commit();
    }

    //获取和设置打开次数
    public void setOpenTime(int value) {
        // Negative counts are ignored and the stored value is left unchanged; zero is accepted.
        if(value>=0) {
            editor.putInt("KEY_OPENTIME", value);
            editor.commit();
        }
    }
    public int getOpenTime() {
        // 0 until the first accepted setOpenTime call.
        return prefs.getInt("KEY_OPENTIME",0);
    }

    public String getPackageName() {
        return prefs.getString("KEY_PACKAGENAME","");
    }
    public void setPackageName(String value) {
        // Null or empty names are ignored, so the last non-empty name is kept.
        if(!TextUtils.isEmpty(value)) {
            editor.putString("KEY_PACKAGENAME", value);
            editor.commit();
        }
    }

    //邮箱
    public String getEmail() {
        return prefs.getString("KEY_EMAIL","");
    }

    public void setEmail(String value) {
        editor.putString("KEY_EMAIL", value);
        editor.commit();
    }
    public String getMoneyTypeId() {
        return prefs.getString("KEY_MONEYTYPEID","");
    }

    public void setMoneyTypeId(String value) {
        editor.putString("KEY_MONEYTYPEID", value);
        editor.commit();
    }
    public String getQuery() {
        return prefs.getString("KEY_QUERY","");
    }

    public void setQuery(String value) {
        editor.putString("KEY_QUERY", value);
        editor.commit();
    }
    public String getCategoryId() {
        return prefs.getString("KEY_CATEGORYID","");
    }

    public void setCategoryId(String value) {
        editor.putString("KEY_CATEGORYID", value);
        editor.commit();
    }
    public String getGid() {
        return prefs.getString("KEY_GID","");
    }

    public void setGid(String value) {
        editor.putString("KEY_GID", value);
        editor.commit();
    }

    public String getTaskId() {
        return prefs.getString("KEY_TASKID","");
    }

    public void setTaskId(String value) {
        editor.putString("KEY_TASKID", value);
        editor.commit();
    }

    /**
     * 根据key的值获取对应的value
     * 获取uid,username,name,invitecode,token,qq,weixin,sex,mobile,email,Alipay等字段
     * @param key
     * @return
     */
    public String getFieldByKey(String key) {
        // Stays null for any key the switch does not list.
        String result = null;
        // Reads through the singleton instead of this; the constructor is private, so both refer
        // to the same object.
        AppPrefs prefs = AppPrefs.getInstance();
        // Matching is exact and case-sensitive; for example "Alipay" needs the capital A. A null
        // key makes the string switch throw NullPointerException.
        switch (key) {
            case "uid":
                // Integers are turned into text by concatenation, so an unset id gives "0" and an
                // unset sex gives "2".
                result = prefs.getUserId() + "";
                break;
            case "username":
                result = prefs.getUserName();
                break;
            case "name":
                result = prefs.getUserNickname();
                break;
            case "invitecode":
                result = prefs.getInviteCode();
                break;
            case "token":
                result = prefs.getToken();
                break;
            case "qq":
                result = prefs.getUserQq();
                break;
            case "weixin":
                result = prefs.getUserWx();
                break;
            case "sex":
                result = prefs.getUserSex() + "";
                break;
            case "mobile":
                result = prefs.getBindPhone();
                break;
            case "email":
                result = prefs.getEmail();
                break;
            case "Alipay":
                result = prefs.getAlipay();
                break;
        }
        return result;
    }
}
