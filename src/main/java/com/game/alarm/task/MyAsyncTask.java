/*
 * Runs a MyTask on AsyncTask's thread pool, so several tasks may run at once instead of one after
 * another.
 */
package com.game.alarm.task;

import android.os.AsyncTask;

/**
 * 启动后台任务
 */
public class MyAsyncTask
{
    public static <T> void start(MyTask.OperateResultListener<T> listener)
    {
        new MyTask<T>(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
