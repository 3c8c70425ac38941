/*
 * Blocking HTTP helpers built on HttpURLConnection. post sends a URL-encoded form and returns the
 * reply body. download streams a file to the app's external downloads folder on its own thread and
 * reports through DownloadCallback. One Handler posts progress and the final result to the main
 * looper, while onDownloadStart runs on the calling thread before the worker starts. Both helpers
 * use the same timeouts and treat any status other than 200 as failure.
 */
package com.game.alarm.pay;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.game.alarm.app.App;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 支付与更新用的 HTTP 请求
 */
public class HttpUtil {

    /**
     * Both values are in milliseconds: 15 s to connect and 30 s between reads.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * 下载回调，都在主线程调用
     */
    public interface DownloadCallback {
        void onDownloadStart();

        void onDownloadSuccess(File file);

        /**
         * @param progress 百分比 0-100
         */
        void onDownloadProgress(int progress);

        void onDownloadFailed();
    }

    /**
     * 以表单(UTF-8)方式 POST，返回响应内容。在后台线程调用。
     *
     * @throws IOException 连接出错或响应码不是 200
     */
    public static String post(String url, Map<String, String> params) throws Exception {
        // Pairs follow the map's iteration order; each key and value is encoded on its own, so an
        // '&' or '=' inside them cannot split the body.
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append("&");
            }
            // A null value is sent as an empty field, as key=.
            String value = entry.getValue() == null ? "" : entry.getValue();
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            // The body must be fully written before getResponseCode, which sends the request and
            // waits for the status.
            out.close();
            int code = conn.getResponseCode();
            // Any status other than 200, even another 2xx, throws before the body is read.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                result.write(buffer, 0, n);
            }
            in.close();
            return result.toString("UTF-8");
        } finally {
            // disconnect runs on every path, including a thrown status error.
            conn.disconnect();
        }
    }

    /**
     * 在后台线程下载文件到应用的下载目录(update.apk)，进度按百分比通知
     */
    public static void download(final String url, final DownloadCallback callback) {
        // Created on the calling thread but bound to the main looper, so callbacks land on the
        // main thread whatever thread calls download.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Runs synchronously on the caller's thread, before the worker thread starts.
        callback.onDownloadStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The name is fixed, so each download overwrites the previous update.apk.
                final File file = new File(App.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
                HttpURLConnection conn = null;
                InputStream in = null;
                OutputStream out = null;
                boolean success = false;
                try {
                    file.getParentFile().mkdirs();
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(CONNECT_TIMEOUT);
                    conn.setReadTimeout(READ_TIMEOUT);
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + code);
                    }
                    // getContentLength is -1 when the server sends no length; then no progress is
                    // reported, only the final result.
                    long total = conn.getContentLength();
                    in = conn.getInputStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    int lastProgress = -1;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        if (total > 0) {
                            // Example: 1,250,000 of 2,500,000 bytes gives 50; current*100 is
                            // computed as long, so large files do not overflow.
                            final int progress = (int) (current * 100 / total);
                            // Only changes are posted, so at most 101 progress messages reach the
                            // main thread however small the chunks are.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onDownloadProgress(progress);
                                    }
                                });
                            }
                        }
                    }
                    success = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    close(in);
                    // A failed close of the file can mean unwritten data, so it turns a finished
                    // download into a failure.
                    if (!close(out)) {
                        success = false;
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Copied into a final local so the anonymous Runnable can read it.
                final boolean done = success;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            callback.onDownloadSuccess(file);
                        } else {
                            callback.onDownloadFailed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * @return 是否关闭成功（null 也算成功）
     */
    private static boolean close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }
}
