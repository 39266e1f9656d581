package com.dradedex.app.model;

/**
 * One picture of an event album: a local file to upload, or one already on the server (isNet)
 * with its url and picid.
 */
public class PhotoItem {

    private String filePath;
    private String urlPath;
    private String picid;
    private boolean isNet;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public String getPicid() {
        return picid;
    }

    public void setPicid(String picid) {
        this.picid = picid;
    }

    public boolean isNet() {
        return isNet;
    }

    public void setIsNet(boolean isNet) {
        this.isNet = isNet;
    }
}
