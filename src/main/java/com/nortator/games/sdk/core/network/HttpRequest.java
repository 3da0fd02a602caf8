/*
 * Runs HTTP requests on a thread pool and delivers each outcome on the main thread through
 * HttpRequestCallback: onSuccess with the body text or onFailed with a code and message, then
 * onFinish. Parameters are URL-encoded as form fields; a POST sends them as the body and a GET
 * appends them to the URL. init must be called before the no-argument getBaseUrl can see a saved
 * server address.
 */
package com.nortator.games.sdk.core.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求: form posts (or GET with a query) off the main thread, answered on the main thread.
 */
public class HttpRequest {

    private static final String OFFICIAL_URL = "https://platform-sdk.example";
    private static final String ENC_PATH = "/__enc";
    /**
     * Connect and read each time out after 15 seconds; a timeout throws and is reported as
     * NETWORK_EXCEPTION.
     */
    private static final int TIMEOUT = 15000;

    /**
     * A cached pool starts a new thread when none is idle, so concurrent requests don't queue
     * behind one another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;

    public void init(Context context) {
        // The application context is kept, so the singleton holds no activity.
        mContext = context.getApplicationContext();
    }

    public String getBaseUrl() {
        return getBaseUrl(mContext);
    }

    /**
     * The address set through ContextSwitchDialog, else the official one, followed by /__enc.
     */
    public String getBaseUrl(Context context) {
        String serverUrl = context == null ? "" : PlatformSharedUtils.getServerUrl(context);
        // With no context or no saved address the official base is used; either way ENC_PATH is
        // appended, so a saved address S gives S/__enc.
        return (TextUtils.isEmpty(serverUrl) ? OFFICIAL_URL : serverUrl) + ENC_PATH;
    }

    public void request(HttpOption option, Map<String, String> params, HttpRequestCallback callback) {
        request(false, true, option, params, callback);
    }

    /**
     * @param isGet     true sends the params as a GET query instead of a form post
     * @param isEncrypt whether the official server's channel is used; this version sends the
     *                  params plainly either way
     */
    public void request(final boolean isGet, boolean isEncrypt, final HttpOption option,
                        final Map<String, String> params, final HttpRequestCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // Encoding runs on the worker thread; its exceptions are caught below like any
                    // network failure.
                    String query = encode(params);
                    String url = option.getUrl();
                    if (isGet && !TextUtils.isEmpty(query)) {
                        // A URL that already has a query gets &, otherwise ?; .../list?x=1 with
                        // a=b becomes .../list?x=1&a=b.
                        url = url + (url.contains("?") ? "&" : "?") + query;
                    }
                    PlatformLog.d("请求:" + url);
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    if (!isGet) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(query.getBytes("UTF-8"));
                        out.close();
                    }
                    final int status = connection.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        // Any status but 200, even another 2xx, fails with the HTTP status as
                        // code; 404 gives onFailed(404, message + "(404)").
                        finish(callback, null, status, ErrorResult.NETWORK_EXCEPTION.getMessage() + "(" + status + ")");
                        return;
                    }
                    // An empty body still counts as success, since only a null body selects
                    // onFailed.
                    finish(callback, read(connection.getInputStream()), 0, null);
                } catch (Exception e) {
                    PlatformLog.e("请求异常:" + e.toString());
                    finish(callback, null, ErrorResult.NETWORK_EXCEPTION.getCode(), ErrorResult.NETWORK_EXCEPTION.getMessage());
                } finally {
                    // Runs on every path, including the early return for a non-200 status.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private void finish(final HttpRequestCallback callback, final String body, final int code, final String message) {
        // Callbacks run on the main looper, so they may touch views; onFinish follows either
        // branch.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (body != null) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailed(code, message);
                }
                callback.onFinish();
            }
        });
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // {name: "a b", x: null} becomes name=a+b&x=, with pairs in the map's iteration
                // order.
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return builder.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        // Bytes are gathered first and decoded once, so a multi-byte character split across two
        // reads decodes whole.
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private HttpRequest() {
        // getInstance is null only while the holder builds INSTANCE, so any later construction,
        // such as through reflection, throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 HttpRequest 对象!");
        }
    }

    private static class SingleHolder {
        private static HttpRequest INSTANCE = new HttpRequest();
    }

    public static HttpRequest getInstance() {
        return SingleHolder.INSTANCE;
    }
}
