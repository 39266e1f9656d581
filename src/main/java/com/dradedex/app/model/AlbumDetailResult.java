/*
 * Wraps the single album of a detail response: parse reads the "album" object into the Album the
 * constructor created.
 */
package com.dradedex.app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumDetailResult extends BaseResult {
    private Album albumDetail;

    public AlbumDetailResult() {
        albumDetail = new Album();
    }

    @Override
    protected void parse(JSONObject json) {
        // If "album" is missing or not an object, the exception is logged and the Album stays as
        // the constructor made it, with default fields.
        try {
            JSONObject albumJson = json.getJSONObject("album");
            albumDetail.parse(albumJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Album getAlbumDetail() {
        return albumDetail;
    }

    public void setAlbumDetail(Album albumDetail) {
        this.albumDetail = albumDetail;
    }
}
