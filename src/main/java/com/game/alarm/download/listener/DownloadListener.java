package com.game.alarm.download.listener;

import com.game.alarm.download.DownloadInfo;

/**
 * Callbacks for one download's lifecycle. Each receives the DownloadInfo it concerns.
 */
public interface DownloadListener {
    void onStart2(DownloadInfo downloadInfo);

    void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);

    void onPause2(DownloadInfo downloadInfo);

    void onCancel(DownloadInfo downloadInfo);

    void onSuccess(DownloadInfo downloadInfo);

    void onProgress(DownloadInfo downloadInfo);

    /**
     * Shared no-op listener for callers that need a non-null listener. Every method ignores its
     * arguments.
     */
    DownloadListener EMPTY_LISTENER = new DownloadListener() {
        @Override
        public void onStart2(DownloadInfo downloadInfo) {

        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {

        }

        @Override
        public void onPause2(DownloadInfo downloadInfo) {

        }

        @Override
        public void onCancel(DownloadInfo downloadInfo) {

        }

        @Override
        public void onSuccess(DownloadInfo downloadInfo) {

        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {

        }
    };
}
