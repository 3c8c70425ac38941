/*
 * Persists one download through ORMLite. In practice the record is identified by downUrl, while id
 * is only the generated row key. DownloadService creates the record, moves its state through
 * waiting, downloading, paused, finished or failed, and saves it after each change. The install,
 * cover and autoInstall flags describe what happens to the package after the download. isCompleted
 * and isStale combine state 4 with the install flag, and isStale also checks whether the saved
 * file exists.
 */
package com.game.alarm.download;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;

/**
 * 一条下载记录，保存在 DatabaseHelper 的 DownloadInfo 表中，应用重启后仍在。
 * 记录以下载地址(url)为键。
 * 状态(state)：0 开始，1 等待，2 下载中，3 暂停，4 下载完成，5 失败。
 */
@DatabaseTable(tableName = "DownloadInfo")
public class DownloadInfo {

    /**
     * Generated by the database on create; nothing in this class reads it.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * 下载地址
     */
    @DatabaseField(columnName = "url")
    private String downUrl;
    @DatabaseField
    private String gameId;
    @DatabaseField
    private String packageName;
    @DatabaseField
    private String name;
    @DatabaseField
    private String cover;
    /**
     * DownloadService writes 1 when a task is queued, 2 on the first progress, 3 on pause, 4 on
     * success and 5 on failure. It writes 0 only to a record it has just removed.
     */
    @DatabaseField
    private int state;
    /**
     * 已下载的字节数
     */
    @DatabaseField
    private long currentSize;
    /**
     * Set to the resume offset plus Content-Length when the server sends that header; otherwise
     * the task reports -1, meaning the size is unknown. On success it is overwritten with the
     * bytes actually written.
     */
    @DatabaseField
    private long totalSize;
    /**
     * 安装包保存的位置
     */
    @DatabaseField
    private String fileSavePath;
    /**
     * 是否已安装
     */
    @DatabaseField
    private boolean isInstall;
    /**
     * 是否为已安装应用的更新（覆盖安装）
     */
    @DatabaseField
    private boolean isCover;
    /**
     * 由本应用调起了安装，安装完成前为 true
     */
    @DatabaseField
    private boolean autoInstall;
    /**
     * 1：安装后上报领取积分
     */
    @DatabaseField
    private int pointMark;

    /**
     * Empty constructor that ORMLite uses to build the rows it loads.
     */
    public DownloadInfo() {
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    /**
     * A value above 0 makes the next DownloadTask resume, and it then takes the file's real length
     * as the Range start.
     */
    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public boolean isInstalled() {
        return isInstall;
    }

    public void setInstalled(boolean installed) {
        this.isInstall = installed;
    }

    public void setIsCover(boolean isCover) {
        this.isCover = isCover;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public int getPointMark() {
        return pointMark;
    }

    public void setPointMark(int pointMark) {
        this.pointMark = pointMark;
    }

    /**
     * 下载完成并且已经安装
     */
    public boolean isCompleted() {
        // Example: state 4 with isInstall true is complete. State 4 before the package is
        // installed is not, and neither is any other state.
        return state == 4 && isInstall;
    }

    /**
     * 已失效的记录：下载完成后已经安装过，或者安装包已不在。这样的记录应删除后重新下载。
     */
    public boolean isStale() {
        // Worked cases: state 4, not installed and file present gives false, so the package can
        // still be installed. The same record after its file is deleted gives true. The null check
        // on the path comes first because new File(null) throws.
        return state == 4 && (isInstall || fileSavePath == null || !new File(fileSavePath).exists());
    }

    @Override
    public String toString() {
        // Lists every persisted field except id and cover, and is used for log output such as the
        // start-download message.
        return "DownloadInfo{" +
                "downUrl='" + downUrl + '\'' +
                ", gameId='" + gameId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", name='" + name + '\'' +
                ", state=" + state +
                ", currentSize=" + currentSize +
                ", totalSize=" + totalSize +
                ", fileSavePath='" + fileSavePath + '\'' +
                ", isInstall=" + isInstall +
                ", isCover=" + isCover +
                ", autoInstall=" + autoInstall +
                ", pointMark=" + pointMark +
                '}';
    }
}
