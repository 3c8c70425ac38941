package com.game.alarm.http;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 网络请求：所有接口都以表单参数 POST，Volley 把结果交到主线程回调。
 * 每个请求以它的 url 为 tag，BaseFragment.cancelRequest 按 tag 取消。
 * Volley 自带的 HurlStack/BasicNetwork/HttpHeaderParser 要用 org.apache.http（Android 6.0 起已移除），
 * 所以队列用下面基于 HttpURLConnection 的 Network，不用缓存。
 */
public class HttpManager
{
    /** 全局请求队列 */
    public static RequestQueue requestQueue = newRequestQueue();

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
        RequestQueue queue = new RequestQueue(new NoCache(), new UrlConnectionNetwork());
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
                String json = new String(response.data, charsetOf(response.headers));
                T result = beanClass == null ? (T) json : gson.fromJson(json, beanClass);
                if (result == null)
                {
                    return Response.error(new ParseError(response));
                }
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

        /** Content-Type 中的 charset，没有时为 UTF-8 */
        private static String charsetOf(Map<String, String> headers)
        {
            String type = headers.get("Content-Type");
            if (type != null)
            {
                for (String part : type.split(";"))
                {
                    String[] pair = part.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equalsIgnoreCase("charset"))
                    {
                        return pair[1].trim();
                    }
                }
            }
            return "UTF-8";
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
            if (isCanceled())
            {
                listener.dismissDialog();
            }
        }
    }

    /** 用 HttpURLConnection 发出请求 */
    private static class UrlConnectionNetwork implements Network
    {
        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError
        {
            HttpURLConnection connection = null;
            try
            {
                connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                connection.setConnectTimeout(request.getTimeoutMs());
                connection.setReadTimeout(request.getTimeoutMs());
                connection.setUseCaches(false);
                for (Map.Entry<String, String> header : request.getHeaders().entrySet())
                {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                byte[] body = request.getBody();
                connection.setRequestMethod(request.getMethod() == Request.Method.POST ? "POST" : "GET");
                if (body != null)
                {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
                int status = connection.getResponseCode();
                InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                byte[] data = readAll(in);
                Map<String, String> headers = new HashMap<String, String>();
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
                {
                    if (header.getKey() != null && !header.getValue().isEmpty())
                    {
                        headers.put(header.getKey(), header.getValue().get(0));
                    }
                }
                NetworkResponse response = new NetworkResponse(status, data, headers, false);
                if (status < 200 || status > 299)
                {
                    throw new ServerError(response);
                }
                return response;
            }
            catch (SocketTimeoutException e)
            {
                throw new TimeoutError();
            }
            catch (IOException e)
            {
                throw new NoConnectionError(e);
            }
            finally
            {
                if (connection != null)
                {
                    connection.disconnect();
                }
            }
        }

        private static byte[] readAll(InputStream in) throws IOException
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null)
            {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
            return out.toByteArray();
        }
    }
}
