/*
 * Holds one activity record read from a JSON object by parse. Parse copies the scalar keys into
 * fields, turns the remaining-seconds value into an hours label, and joins the image keys to fixed
 * base addresses. It fills the photos, members and comments lists by handing each array element to
 * that type's own parse. The getters and setters only read or replace fields; nothing recomputes
 * the derived values, so lefttime, avatarFile and classPic keep the form parse gave them. toString
 * dumps most fields and the three lists for logging.
 */
package com.dradedex.app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionData extends BaseResult {

	private int eventId;// 活动Id
	private int typeId;// 活动类型Id
	private int uId;// 创建者Id
	private String userName;// 创建者用户名
	private String title;// 活动主题
	private long dateLine;// 创建活动时间戳
	/**
	 * Display text built in parse from the seconds-left value, not a number; it stays null when
	 * the JSON has no lefttime key.
	 */
	private String lefttime; // 剩余小时数的文字
	private int classId;// 活动类别ID
	private int memberNum;// 参加活动人数
	private int followNum;// 关注活动数
	private int viewNum;// 浏览该活动的人数
	private String qq;// QQ
	private String weixin;// 微信
	private String avatarFile;// 头像
	private String typeIcon;// 活动类型Icon
	private String typeName;// 活动类型名称
	private String className; // 类别名称
	private String classPic;// 类别图片地址
	private int isFriend; // 是否是好友
	private int isjoin;// 是否已经参加该活动
	private int credit;
	private int reward;
	private int typecate;
	private String name;
	private int server;
	private int sex;
	private String detail;
	private int limitnum;
	/**
	 * The three lists start empty here and parse only appends to them, so parsing into the same
	 * instance twice keeps the earlier entries ahead of the new ones.
	 */
	private List<Photo> photos = new ArrayList<Photo>();
	private List<Member> members = new ArrayList<Member>();
	private List<ActionComment> comments = new ArrayList<ActionComment>();
	/**
	 * groupid and groupId both read the groupid key, one through optLong and one through
	 * optString, so either form is available; a non-numeric value gives 0 here but keeps its text
	 * in groupId.
	 */
	private long groupid;
	private String groupId;
	

	public int getLimitnum() {
		return limitnum;
	}

	public void setLimitnum(int limitnum) {
		this.limitnum = limitnum;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getServer() {
		return server;
	}

	public void setServer(int server) {
		this.server = server;
	}

	public long getGroupid() {
		return groupid;
	}

	public void setGroupid(long groupid) {
		this.groupid = groupid;
	}

	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}

	public void setIsjoin(int isjoin) {
		this.isjoin = isjoin;
	}

	public int getIsFriend() {
		return isFriend;
	}

	public int getReward() {
		return reward;
	}

	public void setReward(int reward) {
		this.reward = reward;
	}

	public int getIsjoin() {
		return isjoin;
	}

	public String getLefttime() {
		return lefttime;
	}

	public void setLefttime(String lefttime) {
		this.lefttime = lefttime;
	}

	public List<Photo> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Photo> photos) {
		this.photos = photos;
	}

	public List<Member> getMembers() {
		return members;
	}

	public void setMembers(List<Member> members) {
		this.members = members;
	}

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getuId() {
		return uId;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getDateLine() {
		return dateLine;
	}

	public void setDateLine(long dateLine) {
		this.dateLine = dateLine;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public int getMemberNum() {
		return memberNum;
	}

	public void setMemberNum(int memberNum) {
		this.memberNum = memberNum;
	}

	public int getFollowNum() {
		return followNum;
	}

	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}

	public int getViewNum() {
		return viewNum;
	}

	public void setViewNum(int viewNum) {
		this.viewNum = viewNum;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getAvatarFile() {
		return avatarFile;
	}

	public void setAvatarFile(String avatarFile) {
		this.avatarFile = avatarFile;
	}

	public String getTypeIcon() {
		return typeIcon;
	}

	public int getTypecate() {
		return typecate;
	}

	public void setTypecate(int typecate) {
		this.typecate = typecate;
	}

	public void setTypeIcon(String typeIcon) {
		this.typeIcon = typeIcon;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassPic() {
		return classPic;
	}

	public void setClassPic(String classPic) {
		this.classPic = classPic;
	}

	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetail() {
		return detail;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public List<ActionComment> getComments() {
		return comments;
	}

	public void setComments(List<ActionComment> comments) {
		this.comments = comments;
	}

	/**
	 * Missing or unreadable numeric keys become 0 and missing string keys become empty strings
	 * through the opt methods, so absent scalars never make parse throw.
	 */
	@Override
	protected void parse(JSONObject json) {
		this.eventId = json.optInt("eventid");
		this.typeId = json.optInt("typeid");
		this.typecate = json.optInt("typecate");
		this.uId = json.optInt("uid");
		this.reward = json.optInt("reward");
		this.userName = json.optString("username");
		this.limitnum = json.optInt("limitnum");
		this.title = json.optString("title");
		this.dateLine = json.optLong("dateline");
		if (json.has("lefttime")) {
			long time = json.optLong("lefttime");
			// A zero or negative remaining time yields the zero-hours label.
			if (time <= 0) {
				this.lefttime = "0小时";
			} else {
				// Integer division truncates to whole hours: 1800 seconds gives 0, so the
				// less-than-one-hour label is used; 5400 gives 1 hour and 7200 gives 2. Resetting
				// time to 1 only supplies the digit for that label.
				if ((time / (60 * 60)) < 1) {
					time = 1;
					this.lefttime = "小于"+time+"小时";
				} else {
					this.lefttime = time/60/60 + "小时";
				}

			}
		}
		this.classId = json.optInt("classid");
		this.memberNum = json.optInt("membernum");
		this.followNum = json.optInt("follownum");
		this.viewNum = json.optInt("viewnum");
		this.qq = json.optString("qq");
		this.weixin = json.optString("weixin");
		// avatarFile is prefixed only when the key exists and stays null otherwise; an existing
		// but empty value yields the bare base address.
		if (json.has("avatarfile")) {
			this.avatarFile = "http://app.service.example/data/avatar/"
					+ json.optString("avatarfile");
		}
		this.typeIcon = json.optString("typeicon");
		this.typeName = json.optString("typename");
		this.server = json.optInt("server");
		this.className = json.optString("classname");
		// classPic is first read as-is, which gives an empty string when the key is absent, then
		// overwritten with the prefixed address when the key is present.
		this.classPic = json.optString("classpic");
		if (json.has("classpic")) {
			this.classPic = "http://app.service.example/home/"
					+ json.optString("classpic");
		}

		this.isFriend = json.optInt("isfriend");
		this.groupid = json.optLong("groupid");
		this.isjoin = json.optInt("isjoin");
		this.credit = json.optInt("credit");
		this.name = json.optString("name");
		this.detail = json.optString("detail");
		this.sex = json.optInt("sex");
		this.groupId = json.optString("groupid");
		// 解析出图片
		JSONArray photoJson;
		// Each array is parsed in its own try, so a missing or malformed photos array does not
		// stop members or comments from loading; on an exception inside a loop, the elements
		// already added stay in the list.
		try {
			photoJson = json.getJSONArray("photos");
			for (int i = 0, len = photoJson.length(); i < len; i++) {
				JSONObject obj = photoJson.getJSONObject(i);
				Photo photo = new Photo();
				// Photo.parse applies its own address prefixes to each element.
				photo.parse(obj);
				photos.add(photo);
			}
		} catch (JSONException e) {
		}
		// 解析出成员
		try {
			JSONArray memberJson = json.getJSONArray("members");
			for (int i = 0, len = memberJson.length(); i < len; i++) {
				JSONObject obj = memberJson.getJSONObject(i);
				Member member = new Member();
				member.parse(obj);
				members.add(member);
			}
		} catch (JSONException e) {
		}
		try {
			//评论
			JSONArray commentArray = json.getJSONArray("comments");
			for (int i = 0, len = commentArray.length(); i < len; i++) {
				JSONObject obj = commentArray.getJSONObject(i);
				ActionComment ac = new ActionComment();
				ac.parse(obj);
				comments.add(ac);
			}
		} catch (JSONException e) {
		}

	}

	/**
	 * Leaves out reward, typecate, server, sex, limitnum and the numeric groupid; the lists print
	 * through their elements' toString.
	 */
	@Override
	public String toString() {
		return "ActionData{eventId=" + eventId + ", typeId=" + typeId
				+ ", uId=" + uId + ", userName='" + userName + "', title='"
				+ title + "', dateLine=" + dateLine + ", lefttime='" + lefttime
				+ "', classId=" + classId + ", memberNum=" + memberNum
				+ ", followNum=" + followNum + ", viewNum=" + viewNum + ", qq='"
				+ qq + "', weixin='" + weixin + "', avatarFile='" + avatarFile
				+ "', typeIcon='" + typeIcon + "', typeName='" + typeName
				+ "', className='" + className + "', classPic='" + classPic
				+ "', isFriend=" + isFriend + ", isjoin=" + isjoin + ", credit="
				+ credit + ", name='" + name + "', detail='" + detail
				+ "', groupId='" + groupId + "', photos=" + photos + ", members="
				+ members + ", comments=" + comments + "}";
	}

}
