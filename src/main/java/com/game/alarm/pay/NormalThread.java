/*
 * Runs one HTTP POST off the UI thread and reports the outcome to a NetBase callback. startRequest
 * checks its inputs, stores the context and callback, and hands the URL and parameters to a new
 * NormalAsyncTask, which copies those fields when it is built. The task calls onResult first,
 * posts in the background only when the network is up, and back on the UI thread passes a
 * non-empty body to onValue or reports onError.
 */
package com.game.alarm.pay;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

import java.util.Map;

/**
 * 封装网络请求基类
 */
public class NormalThread {
    /**
     * 异步请求任务
     */
    private AsyncTask<Void, Void, Object> asyncTask;
    private NetBase netBase;
    /**
     * json处理类
     */
    private HandleJson handleJson;
    private Context context;

    @TargetApi(11)
    private void executeTask(String url, Map<String, String> paramsMap) {
        asyncTask = new NormalAsyncTask(url, paramsMap);
        // executeOnExecutor exists only from API 11, hence this check and the @TargetApi; the
        // thread pool lets requests run in parallel instead of on AsyncTask's default serial
        // executor.
        if (BuildUtil.isHoneycombOrLater()) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asyncTask.execute();
        }
    }

    public boolean startRequest(Context context, String url, NetBase netBase, Map<String, String> params) {

        // Params may be null: the request still starts, but no POST is sent and the callback ends
        // up with onError.
        if (TextUtils.isEmpty(url) || netBase == null || context == null) {
            return false;
        }

        this.context = context;
        this.netBase = netBase;
        executeTask(url, params);
        return true;
    }

    /**
     * 异步请求类
     */
    private class NormalAsyncTask extends AsyncTask<Void, Void, Object> {
        Map<String, String> paramsMap;
        String url;
        // Taken when the task is made, so a later startRequest on the same instance cannot send
        // this task's answer to its own callback.
        NetBase netBase = NormalThread.this.netBase;
        Context context = NormalThread.this.context;

        public NormalAsyncTask(String url, Map<String, String> paramsMap) {
            this.url = url;
            this.paramsMap = paramsMap;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so onResult comes before any onValue or
            // onError.
            netBase.onResult(url);
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Void... params) {
            String result = null;
            Object value = null;
            // Without a network the task ends with null, which onPostExecute turns into a toast
            // plus onError.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                return value;
            }
            try {
                // 联网取数据
                if (paramsMap != null)
                    result = HttpUtil.post(url, paramsMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed POST or an empty body leaves value null, so both end in onError.
            if (!TextUtils.isEmpty(result)) {
                if (handleJson != null) {
                    try {
                        // json解析
                        value = handleJson.parse(result);
                        if (value == null)
                            value = null;
                    } catch (Exception e) {
                    }
                } else {
                    value = result;
                }
            }
            return value;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Only a non-empty String reaches onValue; null gives onError with code 0 and an empty
            // message, and the toast appears only if the network is still down at this point.
            if (result != null && result instanceof String) {
                if (!TextUtils.isEmpty((String) result)) {
                    netBase.onValue(url, (String) result);
                }
            } else if (result == null) {

                if (!NetworkUtil.isNetworkAvailable(context)) {
                    toast("网络异常");
                }

                netBase.onError(url, 0, "");
            }
        }

        void toast(String msg) {
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }
        }
    }
}
