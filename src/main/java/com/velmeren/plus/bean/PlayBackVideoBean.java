/*
 * Plain data holder for one playback record, with a type string, a numeric media type and a record
 * path, exposed through getters and setters that do no checks.
 */
package com.velmeren.plus.bean;

public class PlayBackVideoBean {

    private String md_type;
    /**
     * Stays 0 until setMedia_type is called, while both strings start as null.
     */
    private int media_type;
    private String recordpath;

    public String getMd_type() {
        return md_type;
    }

    public void setMd_type(String md_type) {
        this.md_type = md_type;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public String getRecordpath() {
        return recordpath;
    }

    public void setRecordpath(String recordpath) {
        this.recordpath = recordpath;
    }
}
