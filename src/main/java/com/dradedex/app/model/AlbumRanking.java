/*
 * Reads a ranking response in three steps. First, every element of the albumlist array becomes an
 * Album appended to a list. Next, the currentgame object is parsed into an ActivityInfo2. Last,
 * three integer counters are read. All reads sit in one try block whose JSONException is
 * swallowed, so a missing or mistyped key stops parsing at that point and every later value keeps
 * what it had.
 */
package com.dradedex.app.model;

import android.util.Log;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumRanking extends BaseResult {

    private int totalpknum;
    private int rank;
    private int totalnum;
    /**
     * Filled by parse and never cleared there, so parsing twice into one instance repeats the
     * albums; getmList hands out this same list.
     */
    private LinkedList<Album> mAlbumList = new LinkedList<Album>();
    private ActivityInfo2 currentGame = new ActivityInfo2();


    @Override
    protected void parse(JSONObject obj) {
        try {
            JSONArray list = obj.getJSONArray("albumlist");
            int num = list.length();

            for (int i = 0; i < num; i++) {
                JSONObject lobj = list.getJSONObject(i);
                Album item = new Album();
                item.parse(lobj);
                // Logs only entries that carry a userinfo object.
                if (item.getUserinfo() != null) {
                    Log.d("albumrank", " --------- index->" + i + "  username->" + item.getUserinfo().getName() + " uid->" + item.getUserinfo().getUid());
                }
                mAlbumList.add(item);

            }

            // Read after the album loop, so a missing currentgame key still leaves the albums
            // filled but leaves rank and both totals at 0.
            JSONObject lobj = obj.getJSONObject("currentgame");
            currentGame.parse(lobj);

            rank = obj.getInt("rank");
            totalpknum = obj.getInt("totalpknum");
            totalnum = obj.getInt("totalnum");
        } catch (
                JSONException e
                )

        {
        }

    }

    public int getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }

    public int getTotalpknum() {
        return totalpknum;
    }

    public void setTotalpknum(int totalpknum) {
        this.totalpknum = totalpknum;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public LinkedList<Album> getmList() {
        return mAlbumList;
    }

    public void setmList(LinkedList<Album> mList) {
        this.mAlbumList = mList;
    }

    public ActivityInfo2 getCurrentGame() {
        return currentGame;
    }

    public void setCurrentGame(ActivityInfo2 currentGame) {
        this.currentGame = currentGame;
    }
}
