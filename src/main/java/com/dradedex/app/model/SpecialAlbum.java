/*
 * Parses one special album group: rank, deadline and status from the top level, class details from
 * "currentgame", and Album entries from "albumlist". Each album receives the group's class name
 * and status after it is parsed. The two sections sit in separate try blocks, so a failure in one
 * does not stop the other.
 */
package com.dradedex.app.model;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialAlbum extends BaseResult {
    private String currentstatus;
    private String deadline;
    private int rank;

    private String classname;
    private int classid;
    private String eventpkg;
    private String pic;
    private LinkedList<Album> doings = new LinkedList<Album>();

    @Override
    protected void parse(JSONObject jsonObject) {
        // These guards leave rank, deadline and currentstatus unchanged when their keys are
        // absent.
        if (jsonObject.has("rank")) {
            rank = jsonObject.optInt("rank");
        }
        if (jsonObject.has("deadline")) {
            deadline = jsonObject.optString("deadline");
        }
        if (jsonObject.has("currentstatus")) {
            currentstatus = jsonObject.optString("currentstatus");
        }
        try {
            // getJSONObject throws when "currentgame" is missing. The catch then leaves classname,
            // classid, eventpkg and pic unset, and the album list is still parsed.
            JSONObject currentObj = jsonObject.getJSONObject("currentgame");
            if (currentObj.has("classname")) {
                classname = currentObj.optString("classname");
            }
            if (currentObj.has("classid")) {
                classid = currentObj.optInt("classid");
            }
            if (currentObj.has("eventpkg")) {
                eventpkg = currentObj.optString("eventpkg");
            }
            if (currentObj.has("pic")) {
                // pic stores the bare name joined to a fixed home path, so "x.png" becomes that
                // path followed by "x.png".
                pic = "http://app.host.example/home/" + currentObj.optString("pic");
            }
        } catch (JSONException e) {
        }

        // This block must run after currentgame and currentstatus are read, because each album
        // copies classname and currentstatus; reversing the order would give them stale or null
        // values.
        try {
            JSONArray array = jsonObject.getJSONArray("albumlist");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = array.getJSONObject(i);
                Album album = new Album();
                album.parse(obj);
                // These assignments override anything Album.parse set in these two fields, so the
                // group's values always win.
                album.className = classname;
                album.currentstatus = currentstatus;
                // doings is never cleared, so parsing twice appends another full set of albums.
                doings.add(album);
            }
        } catch (JSONException e) {
        }

    }

    public String getCurrentstatus() {
        return currentstatus;
    }

    public void setCurrentstatus(String currentstatus) {
        this.currentstatus = currentstatus;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public String getEventpkg() {
        return eventpkg;
    }

    public void setEventpkg(String eventpkg) {
        this.eventpkg = eventpkg;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public LinkedList<Album> getDoings() {
        return doings;
    }

    public void setDoings(LinkedList<Album> doings) {
        this.doings = doings;
    }
}
