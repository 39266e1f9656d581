/*
 * Parses one banner entry from JSON. It reads display fields such as title, thumb and icon, an
 * action string, a numeric type and package names, then copies two optional arrays of tracking
 * strings under "tracks" ("show" and "click") into String arrays. Everything runs in one try block
 * that swallows JSONException, so a failure keeps the values assigned before it. In toString the
 * show and click arrays appear as array references rather than as lists of their elements.
 */
package com.dradedex.app.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每一个广告的地址
 */
public class HomeBannerDetailData extends BaseResult {


    private int category;
    private String action;
    /**
     * Initialized to -1, but parse overwrites it with optInt, which yields 0 for a missing or
     * non-numeric type.
     */
    private int type = -1;
    private String thumb;
    private String bid;
    private String title;
    private String icon;
    private String cp;
    private String packageName;
    private String package_zh;
    private String[] show;
    private String[] click;
    /**
     * Named type codes 0 through 6, against which a parsed type value can be compared.
     */
    public static int TYPE_NONE = 0;
    public static int TYPE_ACTIVITY = 1;
    public static int TYPE_WEB = 2;
    public static int TYPE_GROUP = 3;
    public static int TYPE_OPEN_PACKAGE = 4;
    public static int TYPE_OPEN_INTENT = 5;
    public static int TYPE_ADBANNER = 6;

    @Override
    protected void parse(JSONObject json) {

        try {
            category = json.optInt("category");
            action = json.optString("action");
            // optInt accepts both a JSON number and a numeric string such as "2".
            type = json.optInt("type");
            if (type == -1) {
                type = Integer.parseInt(json.optString("type"));
            }
            thumb = json.optString("thumb");
            bid = json.optString("bid");
            title = json.optString("title");
            icon = json.optString("icon");
            cp = json.optString("cp");
            packageName = json.optString("package");
            package_zh = json.optString("package_zh");

            // getJSONObject throws when "tracks" is absent. That ends parsing after all scalar
            // fields are set and leaves show and click null.
            JSONObject js = json.getJSONObject("tracks");
            if (js != null) {
                // Each array is sized to its JSON length and filled index by index. A missing
                // "show" or "click" array leaves that field null, while an empty one gives a
                // zero-length array.
                JSONArray iArray = js.optJSONArray("show");
                if (iArray != null) {
                    show = new String[iArray.length()];
                    for (int i = 0; i < iArray.length(); i++) {
                        show[i] = iArray.getString(i);
                    }
                }
                JSONArray cArray = js.optJSONArray("click");
                if (cArray != null) {
                    click = new String[cArray.length()];
                    for (int i = 0; i < cArray.length(); i++) {
                        click[i] = cArray.getString(i);
                    }
                }
            }
        } catch (JSONException e) {
            // do nothing
        }

    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackage_zh() {
        return package_zh;
    }

    public void setPackage_zh(String package_zh) {
        this.package_zh = package_zh;
    }

    public String[] getShow() {
        return show;
    }

    public void setShow(String[] show) {
        this.show = show;
    }

    public String[] getClick() {
        return click;
    }

    public void setClick(String[] click) {
        this.click = click;
    }

    @Override
    public String toString() {
        return "HomeBannerDetailData{" +
                "category=" + category +
                ", action='" + action + '\'' +
                ", type=" + type +
                ", thumb='" + thumb + '\'' +
                ", bid='" + bid + '\'' +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", cp='" + cp + '\'' +
                ", packageName='" + packageName + '\'' +
                ", package_zh='" + package_zh + '\'' +
                ", show=" + show +
                ", click=" + click +
                '}';
    }
}
