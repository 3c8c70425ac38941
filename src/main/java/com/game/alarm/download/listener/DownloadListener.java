/*
 * Callback contract through which download events reach an observer: state or progress changes,
 * failures with a user-facing message, completion, new tasks, installs and removals, each carrying
 * the affected DownloadInfo. EMPTY_LISTENER gives every callback an empty body.
 */
package com.game.alarm.download.listener;

import com.game.alarm.download.DownloadInfo;

public interface DownloadListener {
    /**
     * 状态或进度有变化：等待、开始、下载中、暂停。
     */
    void onStateChanged(DownloadInfo downloadInfo);

    /**
     * 下载失败，errorMsg 为给用户看的提示。
     */
    void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);

    /**
     * 下载完成。
     */
    void onFinished(DownloadInfo downloadInfo);

    /**
     * 新增了一个下载任务。
     */
    void onAdded(DownloadInfo downloadInfo);

    /**
     * 下载的应用已安装。
     */
    void onInstalled(DownloadInfo downloadInfo);

    /**
     * 记录被删除，或应用被卸载后记录被重置（状态 0，已下载 0）。
     */
    void onRemoved(DownloadInfo downloadInfo);

    /**
     * Shared no-op instance; holding it instead of null lets a caller fire any of the six events
     * without a null check, and nothing happens.
     */
    DownloadListener EMPTY_LISTENER = new DownloadListener() {
        @Override
        public void onStateChanged(DownloadInfo downloadInfo) {

        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {

        }

        @Override
        public void onFinished(DownloadInfo downloadInfo) {

        }

        @Override
        public void onAdded(DownloadInfo downloadInfo) {

        }

        @Override
        public void onInstalled(DownloadInfo downloadInfo) {

        }

        @Override
        public void onRemoved(DownloadInfo downloadInfo) {

        }
    };
}
