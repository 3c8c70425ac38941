/*
 * Wraps an OperateResultListener in an AsyncTask: doInBackground forwards to the listener on a
 * worker thread, and onPostExecute hands its return value to onResult on the main thread.
 */
package com.game.alarm.task;

import android.os.AsyncTask;

/**
 * 在后台线程执行 listener.doInBackground，结果在主线程交给 listener.onResult
 */
public class MyTask<T> extends AsyncTask<Void, Void, T>
{
    public interface OperateResultListener<T>
    {
        /** 后台线程执行 */
        T doInBackground();

        /** 主线程执行 */
        void onResult(T result);
    }

    private final OperateResultListener<T> listener;

    public MyTask(OperateResultListener<T> listener)
    {
        this.listener = listener;
    }

    @Override
    protected T doInBackground(Void... params)
    {
        return listener.doInBackground();
    }

    @Override
    protected void onPostExecute(T result)
    {
        listener.onResult(result);
    }
}
