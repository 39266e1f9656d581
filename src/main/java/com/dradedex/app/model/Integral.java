/*
 * Holds credit, invite and sharing details plus two lists of InviteFriend entries built from
 * "invite_list" and "rank". parse sets most scalar fields only when their key exists, so absent
 * keys keep earlier values. The two lists are created only when their arrays are non-empty, so
 * callers must expect null from getInviteList and getRankList.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Integral extends BaseResult {

    private int credit;
    private String invite;
    private String avatarfile;
    private String description;
    private String shareContent;
    private String home_url;
    private String currentcredit;
    /**
     * Null until parse meets a non-empty "invite_list" array; a missing or empty array never
     * creates it.
     */
    private LinkedList<InviteFriend> inviteList;
    /**
     * Null until parse meets a non-empty "rank" array, following the same rule as inviteList.
     */
    private LinkedList<InviteFriend> rankList;

    public String getHome_url() {
        return home_url;
    }

    public void setHome_url(String home_url) {
        this.home_url = home_url;
    }

    public String getCurrentcredit() {
        return currentcredit;
    }

    public void setCurrentcredit(String currentcredit) {
        this.currentcredit = currentcredit;
    }

    public int getCredit() {
        return credit;
    }

    public String getAvatarfile() {
        return avatarfile;
    }

    public void setAvatarfile(String avatarfile) {
        this.avatarfile = avatarfile;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public String getInvite() {
        return invite;
    }

    public void setInvite(String invite) {
        this.invite = invite;
    }

    public String getShareContent() {
        return shareContent;
    }

    public LinkedList<InviteFriend> getInviteList() {
        return inviteList;
    }

    public void setInviteList(LinkedList<InviteFriend> inviteList) {
        this.inviteList = inviteList;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public LinkedList<InviteFriend> getRankList() {
        return rankList;
    }

    public void setRankList(LinkedList<InviteFriend> rankList) {
        this.rankList = rankList;
    }

    @Override
    public String toString() {
        return "Integral{" +
                "credit=" + credit +
                ", invite='" + invite + '\'' +
                ", avatarfile='" + avatarfile + '\'' +
                ", description='" + description + '\'' +
                ", shareContent='" + shareContent + '\'' +
                ", home_url='" + home_url + '\'' +
                ", currentcredit='" + currentcredit + '\'' +
                ", inviteList=" + inviteList +
                ", rankList=" + rankList +
                '}';
    }

    @Override
    protected void parse(JSONObject jsonObject) {
        // Each has() guard means an absent key leaves that field unchanged rather than resetting
        // it to 0 or "".
        if (jsonObject.has("credit")) {
            credit = jsonObject.optInt("credit");
        }
        if (jsonObject.has("invite")) {
            invite = jsonObject.optString("invite");
        }
        if (jsonObject.has("currentcredit")) {
            currentcredit = jsonObject.optString("currentcredit");
        }
        if (jsonObject.has("avatarfile")) {
            // The server gives a bare file name, which is stored joined to the fixed avatar base
            // URL, so "a.jpg" becomes that base followed by "a.jpg".
            avatarfile = "http://app.host.example/data/avatar/" + jsonObject.optString("avatarfile");
        }
        if (jsonObject.has("home_url")) {
            home_url = jsonObject.optString("home_url");
        }
        if (jsonObject.has("sharecontent")) {
            shareContent = jsonObject.optString("sharecontent");
        }

        // Unlike the fields above, description is set on every parse and becomes "" when the key
        // is absent.
        description = jsonObject.optString("description");

        if (jsonObject.has("invite_list")) {
            JSONArray inviteListJsonArray = jsonObject.optJSONArray("invite_list");
            if (inviteListJsonArray != null) {
                try {
                    // An empty array skips creating the list, so inviteList stays null, or keeps
                    // an earlier list, instead of becoming empty.
                    if (inviteListJsonArray.length() > 0) {
                        int size = inviteListJsonArray.length();
                        // A fresh list is created each time, so a repeated parse replaces the
                        // previous entries rather than appending to them.
                        inviteList = new LinkedList<InviteFriend>();
                        for (int i = 0; i < size; i++) {
                            // getJSONObject throws on a non-object element. The catch prints the
                            // trace and keeps the entries already added before it.
                            JSONObject obj = inviteListJsonArray.getJSONObject(i);
                            InviteFriend data = new InviteFriend();
                            data.parse(obj);
                            inviteList.add(data);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        // Same steps as invite_list, applied to the "rank" array and stored in rankList, which
        // stays null when the array is empty or absent.
        if (jsonObject.has("rank")) {
            JSONArray inviteListJsonArray = jsonObject.optJSONArray("rank");
            if (inviteListJsonArray != null) {
                try {
                    if (inviteListJsonArray.length() > 0) {
                        int size = inviteListJsonArray.length();
                        rankList = new LinkedList<InviteFriend>();
                        for (int i = 0; i < size; i++) {
                            JSONObject obj = inviteListJsonArray.getJSONObject(i);
                            InviteFriend data = new InviteFriend();
                            data.parse(obj);
                            rankList.add(data);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
