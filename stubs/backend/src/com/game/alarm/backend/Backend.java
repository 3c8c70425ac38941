/*
 * Stands in for the app's own server (not available): a small working replacement that answers
 * every endpoint UtilsUrl builds, from its data file (stubs/backend/data/data.json) and from what
 * the app sends, kept in memory. Plain Java 8, the JDK's HTTP server, listening on 127.0.0.1 only.
 */
package com.game.alarm.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server: lifecycle, request parsing and file serving. {@link Api} computes the answers from
 * the {@link Store}.
 * <p>
 * Run: {@code java com.game.alarm.backend.Backend [port] [dataDir]} (port 0 = a free port). Tests:
 * {@code Backend b = Backend.start(0); ... b.getBaseUrl() ... b.stop();}
 */
public class Backend
{
    /** Default data folder, relative to the project root. */
    public static final String DEFAULT_DATA_DIR = "stubs/backend/data";

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final Store store;
    private final Api api;
    private final String baseUrl;

    private Backend(int port, File dataDir) throws IOException
    {
        this.dataDir = dataDir;
        this.store = new Store(new File(dataDir, "data.json"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        api = new Api(store, baseUrl, dataDir);
        server.createContext("/", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                try
                {
                    dispatch(exchange);
                }
                catch (RuntimeException e)
                {
                    e.printStackTrace();
                    send(exchange, 500, "application/json; charset=utf-8",
                            "{\"status\":0,\"info\":\"服务器错误\"}".getBytes(StandardCharsets.UTF_8));
                }
                finally
                {
                    exchange.close();
                }
            }
        });
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the data in {@link #DEFAULT_DATA_DIR} or -Dbackend.data. */
    public static Backend start(int port) throws IOException
    {
        return start(port, new File(System.getProperty("backend.data", DEFAULT_DATA_DIR)));
    }

    public static Backend start(int port, File dataDir) throws IOException
    {
        return new Backend(port, dataDir);
    }

    public void stop()
    {
        server.stop(0);
        executor.shutdownNow();
    }

    /** "http://127.0.0.1:PORT/" */
    public String getBaseUrl()
    {
        return baseUrl;
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    /** The state the answers are computed from: users, codes, claims, follows, … */
    public Store getStore()
    {
        return store;
    }

    /** The last verification code "sent" (printed), or null. */
    public String getLastCode()
    {
        synchronized (store)
        {
            return store.lastCode;
        }
    }

    /** The last verification code sent to this mobile number, or null. */
    public String getCode(String mobile)
    {
        synchronized (store)
        {
            Store.Code code = store.codesByMobile.get(mobile);
            return code == null ? null : code.code;
        }
    }

    /** The parameters of every request received on this path (e.g. "api/game/report"), oldest first. */
    public List<Map<String, String>> getReceived(String path)
    {
        synchronized (store)
        {
            List<Map<String, String>> list = store.received.get(path);
            return list == null ? Collections.<Map<String, String>>emptyList()
                    : new ArrayList<Map<String, String>>(list);
        }
    }

    /** The parameters of the last request received on this path, or null. */
    public Map<String, String> getLastReceived(String path)
    {
        List<Map<String, String>> list = getReceived(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The service staff answers question questionId; false if there is no such question. */
    public boolean replyQuestion(String questionId, String content)
    {
        synchronized (store)
        {
            return Accounts.reply(store, questionId, content);
        }
    }

    /** The payment provider reports order sn paid: the balance goes up and a record is added. */
    public boolean payOrder(String sn)
    {
        synchronized (store)
        {
            return Orders.pay(store, sn);
        }
    }

    /** The sn of every top-up order created, oldest first. */
    public List<String> getOrders()
    {
        synchronized (store)
        {
            return new ArrayList<String>(store.orders.keySet());
        }
    }

    /** Feedback received: uid, content, contact and the number of images, oldest first. */
    public List<Map<String, String>> getFeedback()
    {
        synchronized (store)
        {
            return new ArrayList<Map<String, String>>(store.feedback);
        }
    }

    public static void main(String[] args) throws IOException
    {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "8765"));
        File dataDir = new File(args.length > 1 ? args[1] : System.getProperty("backend.data", DEFAULT_DATA_DIR));
        Backend backend = start(port, dataDir);
        System.out.println("Backend listening on " + backend.getBaseUrl() + " (data " + dataDir.getAbsolutePath() + ")");
    }

    // ------------------------------------------------------------------ requests

    /** One received request: path without the leading "/", parameters (query, form or multipart fields) and files. */
    static class Call
    {
        String method;
        String path;
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final List<Upload> files = new ArrayList<Upload>();

        String get(String name)
        {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        int getInt(String name, int defaultValue)
        {
            try
            {
                return Integer.parseInt(get(name));
            }
            catch (NumberFormatException e)
            {
                return defaultValue;
            }
        }
    }

    /** A file part of a multipart request. */
    static class Upload
    {
        String field;
        String fileName;
        byte[] data;
    }

    /** An answer: HTTP status, content type and body. */
    static class Answer
    {
        int code = 200;
        String type;
        byte[] body;

        static Answer json(String json)
        {
            Answer answer = new Answer();
            answer.type = "application/json; charset=utf-8";
            answer.body = json.getBytes(StandardCharsets.UTF_8);
            return answer;
        }

        static Answer html(String html)
        {
            Answer answer = new Answer();
            answer.type = "text/html; charset=utf-8";
            answer.body = html.getBytes(StandardCharsets.UTF_8);
            return answer;
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException
    {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        call.path = decode(rawPath.startsWith("/") ? rawPath.substring(1) : rawPath);
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data"))
        {
            parseMultipart(body, contentType, call);
        }
        else if (body.length > 0)
        {
            parseForm(new String(body, StandardCharsets.UTF_8), call.params);
        }

        if (call.path.startsWith("images/") || call.path.startsWith("apk/") || call.path.startsWith("uploads/"))
        {
            sendFile(exchange, call.path);
            return;
        }
        Answer answer;
        synchronized (store)
        {
            store.record(call.path, call.params);
            answer = api.answer(call);
        }
        if (answer == null)
        {
            answer = Answer.json("{\"status\":0,\"info\":\"接口不存在\"}");
            answer.code = 404;
        }
        send(exchange, answer.code, answer.type, answer.body);
    }

    private void sendFile(HttpExchange exchange, String path) throws IOException
    {
        File file;
        if (path.startsWith("uploads/"))
        {
            byte[] data;
            synchronized (store)
            {
                data = store.uploads.get(path);
            }
            if (data == null)
            {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            send(exchange, 200, contentTypeOf(path), data);
            return;
        }
        file = new File(dataDir, path);
        if (path.contains("..") || !file.isFile())
        {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, contentTypeOf(path), Files.readAllBytes(file.toPath()));
    }

    private static String contentTypeOf(String path)
    {
        if (path.endsWith(".png"))
        {
            return "image/png";
        }
        if (path.endsWith(".jpg") || path.endsWith(".jpeg"))
        {
            return "image/jpeg";
        }
        if (path.endsWith(".apk"))
        {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(exchange.getRequestMethod()))
        {
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0)
        {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
        {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String decode(String text)
    {
        try
        {
            return URLDecoder.decode(text, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String form, Map<String, String> params)
    {
        if (form == null || form.isEmpty())
        {
            return;
        }
        for (String pair : form.split("&"))
        {
            if (pair.isEmpty())
            {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(name, value);
        }
    }

    /** multipart/form-data: text parts become parameters, parts with a file name become uploads. */
    private static void parseMultipart(byte[] body, String contentType, Call call)
    {
        int b = contentType.indexOf("boundary=");
        if (b < 0)
        {
            return;
        }
        String boundary = contentType.substring(b + "boundary=".length()).trim();
        if (boundary.startsWith("\""))
        {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0)
        {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
            {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0)
            {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || headersEnd > next)
            {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int dataStart = headersEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName != null)
            {
                Upload upload = new Upload();
                upload.field = name;
                upload.fileName = fileName;
                upload.data = data;
                call.files.add(upload);
            }
            else if (name != null)
            {
                call.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key)
    {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0)
        {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0)
        {
            return null;
        }
        int start = i + marker.length();
        int end = headers.indexOf('"', start);
        return end < 0 ? null : headers.substring(start, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from)
    {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++)
        {
            for (int j = 0; j < pattern.length; j++)
            {
                if (data[i + j] != pattern[j])
                {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
