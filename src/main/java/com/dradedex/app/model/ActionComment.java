package com.dradedex.app.model;

import org.json.JSONObject;

/**
 * One comment on an event: the album comment fields plus its time in seconds.
 */
public class ActionComment extends AlbumComment {

    private int dateline;

    @Override
    protected void parse(JSONObject json) {
        super.parse(json);
        dateline = json.optInt("dateline");
    }

    public int getDateline() {
        return dateline;
    }

    public void setDateline(int dateline) {
        this.dateline = dateline;
    }
}
