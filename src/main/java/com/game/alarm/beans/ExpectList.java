/*
 * One reservable game, with a getter and a setter for every field, used as the entry type of
 * ExpectListBean pages. All values, including times, size and version, are held as text.
 */
package com.game.alarm.beans;

import java.util.List;

/**
 * One upcoming (reservable) game.
 */
public class ExpectList {

    private String id;
    private String name;
    private String cover;
    private String description;
    private String version;
    private String filesize;
    private String down_url;
    private String first_time;//上线时间
    private String publish_time;
    /**
     * Numeric text: a caller that wants a date must parse it and handle "0" separately before
     * converting the seconds.
     */
    private String down_time;//开放下载时间（秒），"0" 未定
    /**
     * Like every field it has a setter, so a shown entry can be updated in place, for example
     * follow set to "1", without reloading the page.
     */
    private String follow;//"1" 已关注
    /**
     * A plain list of image strings, kept in the order received.
     */
    private List<String> images;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getFirst_time() {
        return first_time;
    }

    public void setFirst_time(String first_time) {
        this.first_time = first_time;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getDown_time() {
        return down_time;
    }

    public void setDown_time(String down_time) {
        this.down_time = down_time;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
