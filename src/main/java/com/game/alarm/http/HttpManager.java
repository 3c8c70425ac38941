/*
 * Sends form POST requests through one shared Volley queue and hands each result to a
 * SimpleRequestCallback. post and postGson both wrap the call in a PostRequest and pass it to add,
 * which tags the request with its URL and queues it. A Volley worker thread runs
 * parseNetworkResponse, which returns either the raw string or a Gson bean. Volley then delivers
 * success to onResponse and failures to onErrorResponse on the main thread. Because the tag is the
 * URL, cancelling by tag stops every pending request to that URL at once.
 */
package com.game.alarm.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 网络请求：所有接口都以表单参数 POST，Volley 把结果交到主线程回调。
 * 每个请求以它的 url 为 tag，BaseFragment.cancelRequest 按 tag 取消。
 * Volley 的 BasicNetwork/HttpHeaderParser 用到 org.apache.http，由清单中的 org.apache.http.legacy 库提供；不用缓存。
 */
public class HttpManager
{
    /** 全局请求队列 */
    public static RequestQueue requestQueue = newRequestQueue();

    /**
     * One Gson instance is shared by all requests, since parseNetworkResponse runs on Volley
     * worker threads.
     */
    private static final Gson gson = new Gson();

    /**
     * POST 表单，回调收到服务器返回的原始字符串
     */
    public static Request<String> post(String url, TreeMap<String, String> params, SimpleRequestCallback<String> callback)
    {
        return add(new PostRequest<String>(url, params, null, callback));
    }

    /**
     * POST 表单，返回的 JSON 用 Gson 解析成 beanClass 后交给回调；解析失败走 onErrorResponse
     */
    public static <T> Request<T> postGson(String url, TreeMap<String, String> params, Class<T> beanClass, SimpleRequestCallback<T> callback)
    {
        return add(new PostRequest<T>(url, params, beanClass, callback));
    }

    private static RequestQueue newRequestQueue()
    {
        // NoCache, together with setShouldCache(false) in add, sends every request to the network;
        // start launches the dispatcher threads once, when the class is first loaded.
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }

    private static <T> Request<T> add(PostRequest<T> request)
    {
        request.setTag(request.getUrl());
        request.setShouldCache(false);
        requestQueue.add(request);
        return request;
    }

    private static class PostRequest<T> extends Request<T>
    {
        private final TreeMap<String, String> params;
        /** 为 null 时返回原始字符串 */
        private final Class<T> beanClass;
        private final SimpleRequestCallback<T> listener;

        PostRequest(String url, TreeMap<String, String> params, Class<T> beanClass, SimpleRequestCallback<T> callback)
        {
            // The callback is also Volley's error listener, so network and parse errors reach its
            // onErrorResponse and close its dialog.
            super(Method.POST, url, callback);
            this.params = params;
            this.beanClass = beanClass;
            this.listener = callback;
        }

        @Override
        protected Map<String, String> getParams()
        {
            return params;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Response<T> parseNetworkResponse(NetworkResponse response)
        {
            try
            {
                // The charset comes from the Content-Type header, falling back to UTF-8 when the
                // header names none.
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                T result = beanClass == null ? (T) json : gson.fromJson(json, beanClass);
                // Gson returns null for an empty body, so an empty reply is reported as a
                // ParseError instead of being delivered as null.
                if (result == null)
                {
                    return Response.error(new ParseError(response));
                }
                // The null cache entry matches the no-cache setup of the queue.
                return Response.success(result, null);
            }
            catch (UnsupportedEncodingException e)
            {
                return Response.error(new ParseError(e));
            }
            catch (JsonParseException e)
            {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(T response)
        {
            listener.onResponse(response);
        }

        /** 取消的请求不再回调，加载框在这里关掉 */
        @Override
        protected void onFinish()
        {
            super.onFinish();
            // Volley calls neither deliverResponse nor the error listener for a cancelled request,
            // so without this the loading dialog would stay on screen.
            if (isCanceled())
            {
                listener.dismissDialog();
            }
        }
    }
}
