/*
 * Base callback for HttpManager requests that can show a loading dialog for the life of a request.
 * The dialog is created and shown inside the constructor, so the callback must be built on the
 * main thread just before the request is posted. onResponse, onErrorResponse and, for cancelled
 * requests, PostRequest.onFinish all end in dismissDialog.
 */
package com.game.alarm.http;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.game.alarm.utils.Logout;

/**
 * 请求回调。子类覆盖 onResponse/onErrorResponse 时调用 super，以便关闭加载框。
 *
 * @param <T> 回调收到的类型：HttpManager.post 为 String，postGson 为解析出的 bean
 */
public class SimpleRequestCallback<T> implements Response.Listener<T>, Response.ErrorListener
{
    private RequestCallbackDialog dialog;

    public SimpleRequestCallback()
    {
    }

    /**
     * @param showDialog 请求期间是否显示加载框
     * @param host       显示加载框的 Fragment 或 Activity
     */
    public SimpleRequestCallback(boolean showDialog, Object host)
    {
        if (showDialog)
        {
            // A Fragment not attached to an activity gives a null context, as does any host that
            // is neither Fragment nor Context, and then no dialog is shown.
            Context context = host instanceof Fragment ? ((Fragment) host).getActivity()
                    : host instanceof Context ? (Context) host : null;
            if (context != null)
            {
                dialog = new RequestCallbackDialog(context, null);
                dialog.show();
            }
        }
    }

    @Override
    public void onResponse(T response)
    {
        dismissDialog();
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        Logout.log("SimpleRequestCallback", "onErrorResponse:" + error);
        dismissDialog();
    }

    void dismissDialog()
    {
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        // Clearing the field makes any later call do nothing.
        dialog = null;
    }
}
