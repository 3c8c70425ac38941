/*
 * Keeps an in-memory list of DownloadInfo records mirrored in DownloadInfoDao, and runs each
 * active download as a DownloadTask on a thread pool. startDownload creates or reuses a record,
 * marks it waiting, puts its task in tasks and submits it. The thread reports back only by posting
 * to the main-thread handler, where onTaskProgress, onTaskDone and onTaskFailed update the record,
 * save it and notify listeners. pauseDownload and removeDownload take the task out of tasks and
 * set its stopped flag, which the thread checks between reads. Whether a record is still in
 * downloadInfos decides whether late callbacks apply to it.
 */
package com.game.alarm.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.game.alarm.app.App;
import com.game.alarm.dao.DownloadInfoDao;
import com.game.alarm.download.listener.DownloadListener;
import com.game.alarm.utils.Logout;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载服务：保存全部下载记录（DownloadInfo 表），在后台线程里用 HTTP 下载安装包到应用的下载目录，
 * 支持暂停（保留已下载的部分）与断点续传（Range 请求），并把状态变化通知给所有注册的界面。
 * 除下载线程外，所有方法都在主线程调用，监听器也都在主线程收到通知。
 */
public class DownloadService {

    /**
     * 同时下载的任务数，其余任务处于等待状态
     */
    private static final int MAX_RUNNING = 3;
    /**
     * 下载中两次进度通知的最小间隔（毫秒）
     */
    private static final long PROGRESS_INTERVAL = 300;

    private static DownloadService instance;

    private final Context context;
    private final DownloadInfoDao dao;
    /**
     * Holds the same objects the DAO saved. The list and the database stay in step only because
     * every change here calls dao.update on that same object.
     */
    private final List<DownloadInfo> downloadInfos = new ArrayList<>();
    /**
     * Every notify loop iterates over a copy of this list, so a listener may remove itself while
     * it is being notified.
     */
    private final List<DownloadListener> listeners = new ArrayList<>();
    /**
     * 等待中与下载中的任务，以下载地址为键
     */
    private final Map<String, DownloadTask> tasks = new HashMap<>();
    /**
     * With more tasks than threads, the extra tasks queue inside the executor and stay in state 1
     * until a thread frees up.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(MAX_RUNNING);
    /**
     * Download threads post their results through this handler, which keeps the records and
     * listeners on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadService getInstance() {
        if (instance == null) {
            // Uses the application context, so the singleton does not hold on to any screen.
            instance = new DownloadService(App.getAppContext());
        }
        return instance;
    }

    private DownloadService(Context context) {
        this.context = context;
        dao = new DownloadInfoDao(context);
        List<DownloadInfo> saved = dao.queryAll();
        if (saved != null) {
            for (DownloadInfo info : saved) {
                // 上次退出时还在等待或下载中的任务，改为暂停，已下载的大小以文件为准
                if (info.getState() == 1 || info.getState() == 2) {
                    File file = new File(info.getFileSavePath());
                    info.setCurrentSize(file.exists() ? file.length() : 0);
                    info.setState(3);
                    dao.update(info);
                }
                // Every saved record is loaded, finished ones included, so getTaskCount and
                // getAllTasks see all of them.
                downloadInfos.add(info);
            }
        }
    }

    public void addListener(DownloadListener listener) {
        // The contains check stops the same listener from being registered twice, which would
        // deliver every event twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * 按下载地址查找记录，没有为 null
     */
    public DownloadInfo getDownloadInfo(String url) {
        for (DownloadInfo info : downloadInfos) {
            // A linear search in which the url is the record's identity; the first match is
            // returned.
            if (info.getDownUrl() != null && info.getDownUrl().equals(url)) {
                return info;
            }
        }
        return null;
    }

    public DownloadInfo findByPackageName(String packageName) {
        for (DownloadInfo info : downloadInfos) {
            if (info.getPackageName() != null && info.getPackageName().equals(packageName)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 全部下载记录（副本）
     */
    public List<DownloadInfo> getAllTasks() {
        // Returns a copy so callers can iterate while downloads add or remove records.
        return new ArrayList<>(downloadInfos);
    }

    /**
     * 未下载完成的任务数
     */
    public int getTaskCount() {
        int count = 0;
        for (DownloadInfo info : downloadInfos) {
            // States 0, 1, 2, 3 and 5 all count. Example: one finished and two paused records give
            // 2.
            if (info.getState() != 4) {
                count++;
            }
        }
        return count;
    }

    public void updateDownloadInfo(DownloadInfo info) {
        dao.update(info);
    }

    public void startDownload(String gameId, String packageName, String url, String name, String cover, boolean update) {
        startDownload(gameId, packageName, url, name, cover, update, 0);
    }

    /**
     * 开始或继续下载。没有记录时新建记录；等待中或下载中的任务不重复开始；
     * 已下载完成且安装包还在、尚未安装的，直接安装；其余已完成的记录重新下载。
     *
     * @param update    是否为已安装应用的更新
     * @param pointMark 1：安装后上报领取积分
     */
    public void startDownload(String gameId, String packageName, String url, String name, String cover, boolean update, int pointMark) {
        DownloadInfo info = getDownloadInfo(url);
        boolean added = false;
        if (info == null) {
            info = new DownloadInfo();
            info.setDownUrl(url);
            info.setGameId(gameId);
            info.setPackageName(packageName);
            info.setName(name);
            info.setCover(cover);
            info.setPointMark(pointMark);
            // The file name is the hex form of the url's hash code plus ".apk", inside the app's
            // external Downloads folder. For example, a hash of 255 gives ff.apk.
            info.setFileSavePath(new File(getDownloadDir(), Integer.toHexString(url.hashCode()) + ".apk").getAbsolutePath());
            dao.create(info);
            downloadInfos.add(info);
            added = true;
        } else if (tasks.containsKey(url)) {
            return;
        } else if (info.getState() == 4) {
            File file = new File(info.getFileSavePath());
            if (!info.isInstalled() && file.exists()) {
                installApk(info);
                return;
            }
            file.delete();
            info.setCurrentSize(0);
            info.setInstalled(false);
            // Setting added makes listeners get onAdded again, just as for a brand new record.
            added = true;
        }
        // Paused and failed records fall through to here with their currentSize kept, so the new
        // task resumes from the file's length.
        info.setIsCover(update);
        info.setState(1);
        dao.update(info);
        // The task copies url, path and currentSize now; later changes to info do not change where
        // it writes or whether it resumes.
        DownloadTask task = new DownloadTask(info);
        tasks.put(url, task);
        Logout.log(getClass().getSimpleName(), "开始下载:" + info);
        if (added) {
            // onAdded is sent before the state change, so a list can insert the row before
            // updating it.
            for (DownloadListener listener : new ArrayList<>(listeners)) {
                listener.onAdded(info);
            }
        }
        notifyChanged(info);
        // Submitted last, after the record is saved as waiting.
        executor.execute(task);
    }

    /**
     * 暂停：停止传输，保留已下载的部分
     */
    public void pauseDownload(String url) {
        // Removing the task first lets a new startDownload for the same url go ahead at once. The
        // stopped flag makes any later onTaskDone or onTaskFailed calls from the old thread be
        // ignored.
        DownloadTask task = tasks.remove(url);
        if (task == null) {
            return;
        }
        // The thread sees the flag at its next loop check or before it opens the stream, and then
        // posts its final size.
        task.stopped = true;
        DownloadInfo info = task.info;
        info.setState(3);
        dao.update(info);
        notifyChanged(info);
    }

    /**
     * 删除记录：停止传输，删除数据库中的记录和安装包
     */
    public void removeDownload(String url) {
        DownloadInfo info = getDownloadInfo(url);
        if (info == null) {
            return;
        }
        // The task is stopped as for a pause, and the record also leaves downloadInfos, so
        // progress posted by the stopping thread is dropped as well.
        DownloadTask task = tasks.remove(url);
        if (task != null) {
            task.stopped = true;
        }
        downloadInfos.remove(info);
        dao.deleteByUrl(url);
        new File(info.getFileSavePath()).delete();
        // The removed object is reset before onRemoved, so listeners that still hold it show it as
        // not downloaded.
        info.setState(0);
        info.setCurrentSize(0);
        notifyRemoved(info);
    }

    public void removeTasks(List<DownloadInfo> infos) {
        for (DownloadInfo info : infos) {
            removeDownload(info.getDownUrl());
        }
    }

    /**
     * 调起系统安装程序安装下载好的安装包
     */
    public void installApk(DownloadInfo info) {
        // autoInstall is saved before the installer opens, so the flag is kept even if the app
        // process ends during the install.
        info.setAutoInstall(true);
        dao.update(info);
        DownloadManager.installApk(info.getFileSavePath());
    }

    /**
     * InstallationReceiver 收到安装广播后调用
     */
    public void onAppInstalled(String url) {
        DownloadInfo info = getDownloadInfo(url);
        if (info != null) {
            for (DownloadListener listener : new ArrayList<>(listeners)) {
                listener.onInstalled(info);
            }
        }
    }

    /**
     * InstallationReceiver 收到卸载广播并重置了记录后调用
     */
    public void onAppRemoved(String packageName) {
        // Only the listeners are told here; the record stays in downloadInfos.
        DownloadInfo info = findByPackageName(packageName);
        if (info != null) {
            notifyRemoved(info);
        }
    }

    private File getDownloadDir() {
        // An app-specific external folder, which needs no storage permission from API 19 on.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    private void notifyChanged(DownloadInfo info) {
        for (DownloadListener listener : new ArrayList<>(listeners)) {
            listener.onStateChanged(info);
        }
    }

    private void notifyRemoved(DownloadInfo info) {
        for (DownloadListener listener : new ArrayList<>(listeners)) {
            listener.onRemoved(info);
        }
    }

    /**
     * 下载线程通知的进度；任务已被暂停或删除时只记下大小
     */
    private void onTaskProgress(DownloadTask task, long current, long total) {
        DownloadInfo info = task.info;
        // Records removed in the meantime are ignored, so a deleted download does not reappear.
        if (!downloadInfos.contains(info)) {
            return;
        }
        info.setCurrentSize(current);
        info.setTotalSize(total);
        // A stopped task's final size is saved so that a later resume starts from it. While the
        // task runs, only memory is updated, and the database gets the size at the next pause,
        // finish or failure.
        if (task.stopped) {
            dao.update(info);
        } else {
            info.setState(2);
        }
        notifyChanged(info);
    }

    private void onTaskDone(DownloadTask task, long total) {
        DownloadInfo info = task.info;
        // The stopped check covers a pause or removal that happened after the thread finished
        // reading but before this post ran.
        if (task.stopped || !downloadInfos.contains(info)) {
            return;
        }
        tasks.remove(info.getDownUrl());
        // Both sizes are set to the bytes written, which also fills totalSize when Content-Length
        // was missing.
        info.setCurrentSize(total);
        info.setTotalSize(total);
        info.setState(4);
        dao.update(info);
        for (DownloadListener listener : new ArrayList<>(listeners)) {
            listener.onFinished(info);
        }
    }

    private void onTaskFailed(DownloadTask task, Exception e) {
        DownloadInfo info = task.info;
        if (task.stopped || !downloadInfos.contains(info)) {
            return;
        }
        // A failed record keeps its currentSize, so a later startDownload resumes with a Range
        // request.
        tasks.remove(info.getDownUrl());
        info.setState(5);
        dao.update(info);
        String msg = info.getName() + "下载失败";
        for (DownloadListener listener : new ArrayList<>(listeners)) {
            listener.onError(info, msg, e);
        }
    }

    /**
     * 一个下载任务，在线程池中运行。已下载的部分用 Range 请求续传。
     */
    private class DownloadTask implements Runnable {
        final DownloadInfo info;
        final String url;
        final String path;
        /**
         * 开始时记录中的已下载大小，为 0 时从头下载
         */
        final long startSize;
        /**
         * volatile because the main thread writes it while the download thread reads it in its
         * loop.
         */
        volatile boolean stopped;

        DownloadTask(DownloadInfo info) {
            this.info = info;
            url = info.getDownUrl();
            path = info.getFileSavePath();
            startSize = info.getCurrentSize();
        }

        @Override
        public void run() {
            // 同一安装包同时只有一个线程写入（暂停后马上继续时，上一个线程可能还没退出）
            synchronized (path.intern()) {
                if (!stopped) {
                    download();
                }
            }
        }

        private void download() {
            HttpURLConnection conn = null;
            InputStream in = null;
            FileOutputStream out = null;
            long current = 0;
            long total = -1;
            try {
                File file = new File(path);
                file.getParentFile().mkdirs();
                // Resumes only when the record had bytes and the file exists, and the file's
                // length, not startSize, sets the start. Example: 1,048,576 bytes on disk sends
                // "Range: bytes=1048576-".
                long offset = startSize > 0 && file.exists() ? file.length() : 0;
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                if (offset > 0) {
                    conn.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    // 服务器不支持续传，从头下载
                    offset = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    // Any other code, including 416 for a range past the end, ends as a failure.
                    throw new IOException("HTTP " + code);
                }
                String length = conn.getHeaderField("Content-Length");
                if (length != null) {
                    // With a 206 answer, Content-Length covers only the remaining part, so the
                    // offset is added. Example: offset 1,048,576 plus 4,000,000 gives a total of
                    // 5,048,576. Without the header, total stays -1.
                    total = offset + Long.parseLong(length);
                }
                if (stopped) {
                    return;
                }
                in = conn.getInputStream();
                // Appends only when resuming; an offset of 0 truncates any leftover partial file.
                out = new FileOutputStream(file, offset > 0);
                current = offset;
                // The first progress is posted right away, so the record switches to state 2 with
                // its starting size.
                postProgress(current, total);
                byte[] buffer = new byte[8192];
                // Milliseconds derived from nanoTime, which does not jump when the wall clock
                // changes.
                long lastPost = System.nanoTime() / 1000000;
                int n;
                while (!stopped && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    long now = System.nanoTime() / 1000000;
                    // Throttling keeps a fast connection from posting once for every 8 KB buffer.
                    if (now - lastPost >= PROGRESS_INTERVAL) {
                        lastPost = now;
                        postProgress(current, total);
                    }
                }
                // The stream is closed before the completeness check so the bytes are written out
                // before success is reported. out is nulled so the finally block does not close it
                // again.
                out.close();
                out = null;
                if (stopped) {
                    // A stopped task posts its last size, which onTaskProgress saves so that a
                    // resume starts from it.
                    postProgress(current, total);
                    return;
                }
                // Checked only when the length was known. Example: 3,000,000 of 5,048,576 bytes is
                // reported as an error, not a finish.
                if (total >= 0 && current != total) {
                    throw new IOException("incomplete: " + current + "/" + total);
                }
                final long size = current;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTaskDone(DownloadTask.this, size);
                    }
                });
            } catch (final Exception e) {
                Logout.log(DownloadService.class.getSimpleName(), "下载失败:" + url + " " + e);
                // When stopped, an exception such as a stream broken by the stop is treated as a
                // pause, and only the size is reported.
                if (stopped) {
                    postProgress(current, total);
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTaskFailed(DownloadTask.this, e);
                        }
                    });
                }
            } finally {
                close(in);
                close(out);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void postProgress(final long current, final long total) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Each post captures the values of that moment, so the main thread receives
                    // the sizes in the order they were posted.
                    onTaskProgress(DownloadTask.this, current, total);
                }
            });
        }

        private void close(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
