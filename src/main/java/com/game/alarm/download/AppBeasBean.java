/*
 * The string fields are serialized with the object. The three transient fields are skipped by Java
 * serialization, so a copy restored from a Bundle reads false, false and null until the list code
 * sets them again.
 */
package com.game.alarm.download;

import java.io.Serializable;

/**
 * 可下载应用的基类：游戏列表项(GameNewList)与游戏详情(GameDetailBean.DataBean)共用的字段，
 * 以及列表显示时附加的安装、更新与下载状态。
 * 附加的状态只在界面中使用，不参与 JSON 解析，也不随 Bundle 序列化。
 */
public class AppBeasBean implements Serializable {
    /**
     * id, down_url and package_name have no setters here, so once filled they are only read.
     */
    private String id;
    private String name;
    private String cover;
    private String down_url;
    private String package_name;
    private String version;
    private String filesize;
    private String firstpay;

    /**
     * 是否已安装
     */
    private transient boolean isanzhuang;
    /**
     * 已安装时是否需要更新
     */
    private transient boolean isUpdate;
    /**
     * 下载记录，没有下载过为 null
     */
    private transient DownloadInfo info;

    public String getId() {
        return id;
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

    public String getDown_url() {
        return down_url;
    }

    public String getPackage_name() {
        return package_name;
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

    public String getFirstpay() {
        return firstpay;
    }

    public void setFirstpay(String firstpay) {
        this.firstpay = firstpay;
    }

    public boolean isanzhuang() {
        return isanzhuang;
    }

    public void setIsanzhuang(boolean isanzhuang) {
        this.isanzhuang = isanzhuang;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * A null value means no DownloadInfo record is attached, so callers must check for null before
     * reading download state.
     */
    public DownloadInfo getInfo() {
        return info;
    }

    public void setInfo(DownloadInfo info) {
        this.info = info;
    }
}
