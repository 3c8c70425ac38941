/*
 * Holds one download request passed in from a web page: the game id, display name, cover, package
 * name, download address and a point mark. Its fields match the parameters that
 * DownloadService.startDownload takes, pointMark included.
 */
package com.game.alarm.beans;

/**
 * Download request a web page sends through the JS bridge.
 */
public class WebDownloadInfo {

    private String id;
    private String name;
    private String cover;
    private String package_name;
    private String down_url;
    /**
     * A primitive int, so it reads 0 until it is set.
     */
    private int get_point_mark;//下载后可得积分的标记

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public int getGet_point_mark() {
        return get_point_mark;
    }

    public void setGet_point_mark(int get_point_mark) {
        this.get_point_mark = get_point_mark;
    }
}
