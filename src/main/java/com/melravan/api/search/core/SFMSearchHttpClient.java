/*
 * Sends asynchronous GET and POST JSON requests on a cached thread pool and always answers through
 * HttpCallback on the main thread. Both entry points first resolve the ak, using the configured
 * key or else the base-map key, and report code 1003 at once if it is empty. Otherwise a worker
 * opens a connection with shared timeouts and headers, sends the request, and passes the
 * connection to deliver. deliver maps HTTP errors to 1005, unparsable bodies to 1006 and success
 * to 1000 with the parsed JSON, and any exception on the way becomes 1002. One volatile cancelled
 * flag covers every request of the instance and lets deliver drop responses that arrive after
 * cancelAll.
 */
package com.melravan.api.search.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melravan.api.mapcore.util.AppInfo;
import com.melravan.api.mapcore.util.SFMLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索 SDK 内部 HTTP 客户端。
 * <p>
 * 提供异步 HTTP 能力：自动拼接 ak 参数、GET 与 POST JSON 两种请求方式、
 * 主线程回调。
 *
 * <h3>请求头</h3>
 * <ul>
 *   <li>{@code Content-Type: application/json}</li>
 *   <li>{@code platformType: ANDROID}</li>
 *   <li>{@code sdkName=ftmap-android-openplatform}</li>
 *   <li>{@code sdkVersion=1.1.1}</li>
 *   <li>{@code packageName=&lt;应用包名&gt;}</li>
 *   <li>{@code sha1=&lt;签名 SHA-1&gt;}</li>
 *   <li>{@code sdkId=ftmap_android_public}</li>
 *   <li>{@code ak=&lt;apiKey&gt;}（与 query 里的 {@code ak} 参数一致）</li>
 * </ul>
 * ak、packageName、sha1 为空时不写入。
 *
 * <h3>ak 取值优先级</h3>
 * 1) {@link SFMSearchConfig#getApiKey()}<br>
 * 2) 底图 {@link AppInfo#getSystemAk(android.content.Context)}
 *
 * <h3>日志</h3>
 * 调试日志开启时会打印请求 method / URL / 请求头 / 请求体摘要，
 * 便于排查 HTTP 400 等参数问题。
 *
 */
public final class SFMSearchHttpClient {

    private static final String TAG = "SFMSearchHttp";

    /**
     * A cached pool starts or reuses a worker for each request, so concurrent requests do not wait
     * behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every callback, success or error, runs on the UI thread
     * whichever worker produced it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that a cancelAll on one thread is seen by workers that read the flag in deliver.
     */
    private volatile boolean cancelled;

    /**
     * The flag applies to the whole instance and is checked only in deliver after the body is
     * read. The missing-ak path and exceptions raised before deliver still reach the callback.
     */
    public void cancelAll() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * 异步 GET 请求，自动拼接 ak 参数。
     */
    public void getAsync(Context context, String url, Map<String, String> params,
                         HttpCallback callback) {
        // Resolved on the calling thread, so a missing key is reported without starting a worker.
        // The same ak goes into both the query string and the ak header.
        String ak = resolveAk(context);
        if (TextUtils.isEmpty(ak)) {
            postError(callback, 1003, "未设置 ak：请调用 SFMSearchConfig.getInstance().setApiKey() "
                    + "或注入底图 ak");
            return;
        }
        executor.execute(() -> {
            try {
                StringBuilder sb = new StringBuilder(url);
                // A url that already contains "?x=1" gets "&ak=...", and one without a ? gets
                // "?ak=...".
                sb.append(url.contains("?") ? '&' : '?');
                sb.append("ak=").append(URLEncoder.encode(ak, "UTF-8"));
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        // Null or empty values are dropped, so {q="", city="x"} sends only city=x.
                        // Keys and values are URL-encoded as UTF-8.
                        if (TextUtils.isEmpty(e.getValue())) continue;
                        sb.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
                          .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    }
                }
                HttpURLConnection conn = open(new URL(sb.toString()), context, ak);
                conn.setRequestMethod("GET");
                // Logged after open, so the header dump includes the common headers set there.
                logRequest(conn, "GET", sb.toString(), null);
                deliver(conn, callback);
            } catch (Exception e) {
                // Covers encoding, URL and connection failures before deliver. postError moves the
                // callback from this worker to the main thread.
                postError(callback, SFMSearchErrorCode.NETWORK_ERROR, "网络请求失败: " + e.getMessage());
            }
        });
    }

    /**
     * 异步 POST JSON 请求，ak 注入到 body。
     */
    public void postJsonAsync(Context context, String url, JSONObject body,
                              HttpCallback callback) {
        String ak = resolveAk(context);
        if (TextUtils.isEmpty(ak)) {
            postError(callback, 1003, "未设置 ak：请调用 SFMSearchConfig.getInstance().setApiKey() "
                    + "或注入底图 ak");
            return;
        }
        executor.execute(() -> {
            try {
                // Copies the body through its string form, so adding ak does not change the
                // caller's object. A null body gives a payload holding only ak.
                JSONObject payload = body != null ? new JSONObject(body.toString())
                        : new JSONObject();
                // Any ak already present in the body is replaced by the resolved key.
                payload.put("ak", ak);
                HttpURLConnection conn = open(new URL(url), context, ak);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                byte[] data = payload.toString().getBytes(StandardCharsets.UTF_8);
                // The length is the UTF-8 byte count, not the character count, so multi-byte text
                // such as Chinese keywords is framed correctly.
                conn.setFixedLengthStreamingMode(data.length);
                // Called while the connection is not yet connected, so its request properties can
                // still be read for the log.
                logRequest(conn, "POST", url, payload.toString());
                // try-with-resources closes the stream after the write and before deliver reads
                // the response.
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(data);
                }
                deliver(conn, callback);
            } catch (Exception e) {
                postError(callback, SFMSearchErrorCode.NETWORK_ERROR, "网络请求失败: " + e.getMessage());
            }
        });
    }

    /**
     * Uses a 10 s connect timeout and a 15 s read timeout. A timeout surfaces as an exception and
     * is reported as 1002.
     */
    private HttpURLConnection open(URL url, Context context, String ak) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        applyCommonHeaders(conn, context, ak);
        return conn;
    }

    /**
     * 写入 ak、平台标识与包名/SHA1 等公共请求头。
     */
    private static void applyCommonHeaders(HttpURLConnection conn, Context context, String ak) {
        // Content-Type is sent on GET as well as POST.
        conn.setRequestProperty("Content-Type", "application/json");
        if (!TextUtils.isEmpty(ak)) {
            conn.setRequestProperty("ak", ak);
        }
        conn.setRequestProperty("platformType", "ANDROID");
        conn.setRequestProperty("sdkName", "ftmap-android-openplatform");
        conn.setRequestProperty("sdkVersion", "1.1.1");
        setHeaderIfNotEmpty(conn, "packageName", AppInfo.getPackageName(context));
        setHeaderIfNotEmpty(conn, "sha1", AppInfo.getSHA1(context));
        conn.setRequestProperty("sdkId", "ftmap_android_public");
    }

    /** 请求级诊断日志：仅在调试日志开启时输出。 */
    private static void logRequest(HttpURLConnection conn, String method, String url,
                                   String bodyOrNull) {
        if (!SFMLog.isDebugEnabled()) return;
        StringBuilder h = new StringBuilder();
        try {
            // Reading request properties can throw once a connection is established. A failure
            // here only leaves the header summary empty.
            for (Map.Entry<String, List<String>> e :
                    conn.getRequestProperties().entrySet()) {
                if (h.length() > 0) h.append(", ");
                h.append(e.getKey()).append("=").append(e.getValue());
            }
        } catch (Throwable ignore) {
        }
        SFMLog.d(TAG, "==> " + method + " " + url);
        SFMLog.d(TAG, "==> headers: " + h);
        if (bodyOrNull != null) {
            SFMLog.d(TAG, "==> body: " + truncateForLog(bodyOrNull));
        }
    }

    private static String truncateForLog(String s) {
        // Caps logged text at 8192 characters, so a 10000-character body logs its first 8192
        // followed by the marker.
        int max = 8192;
        return s.length() > max ? s.substring(0, max) + "...(已截断)" : s;
    }

    private static void setHeaderIfNotEmpty(HttpURLConnection conn, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            conn.setRequestProperty(key, value);
        }
    }

    private void deliver(HttpURLConnection conn, HttpCallback callback) {
        try {
            // getResponseCode performs the request if it has not run yet. For 400 and above the
            // body comes from the error stream, which can be null and is then read as an empty
            // string.
            int httpCode = conn.getResponseCode();
            InputStream is = httpCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = readStream(is);
            // Checked after the blocking read and again after logging, so a cancel during either
            // step suppresses the callback.
            if (cancelled) return;
            SFMLog.d(TAG, "<== HTTP " + httpCode + " " + conn.getURL());
            SFMLog.d(TAG, "<== body: " + truncateForLog(body));
            if (cancelled) return;
            // Every status from 400 up is reported as 1005 with the raw body in the message. Lower
            // statuses go on to JSON parsing.
            if (httpCode >= 400) {
                postError(callback, SFMSearchErrorCode.GATEWAY_ERROR, "网关错误(HTTP " + httpCode + "): " + body);
                return;
            }
            // A success status with an empty or non-JSON body, such as HTML, gives null and code
            // 1006.
            Object json = parseJson(body);
            if (json == null) {
                postError(callback, SFMSearchErrorCode.PARSE_ERROR, "返回数据格式错误");
                return;
            }
            // On success the callback receives a JSONObject or JSONArray with a null message.
            mainHandler.post(() -> callback.onResult(SFMSearchErrorCode.OK, null, json));
        } catch (Exception e) {
            postError(callback, SFMSearchErrorCode.NETWORK_ERROR, "网络请求失败: " + e.getMessage());
        } finally {
            // Runs on every path, including the early returns after a cancel.
            conn.disconnect();
        }
    }

    /**
     * Picks the type by the first non-blank character: '{' gives JSONObject, '[' gives JSONArray,
     * and anything else or a parse failure gives null.
     */
    private Object parseJson(String body) {
        try {
            String trimmed = body.trim();
            if (trimmed.startsWith("{")) return new JSONObject(trimmed);
            if (trimmed.startsWith("[")) return new JSONArray(trimmed);
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Logs, then posts to the main thread. It may be called from the caller's thread or from a
     * worker.
     */
    private void postError(HttpCallback callback, int code, String message) {
        SFMLog.e(TAG, "搜索请求失败(" + code + "): " + message);
        mainHandler.post(() -> callback.onResult(code, message, null));
    }

    /**
     * 解析 ak：优先使用 {@link SFMSearchConfig#getApiKey()}，
     * 未配置时回落到底图 {@link AppInfo#getSystemAk(Context)}。
     */
    private static String resolveAk(Context context) {
        // A non-empty configured key is used even when a base-map key also exists.
        String configured = SFMSearchConfig.getInstance().getApiKey();
        if (!TextUtils.isEmpty(configured)) return configured;
        try {
            // A Throwable from the base-map lookup counts as no key, and so does a null result, so
            // the caller reports 1003.
            return AppInfo.getSystemAk(context);
        } catch (Throwable ignore) {
            return "";
        }
    }

    /**
     * Buffers the whole response in memory and decodes it as UTF-8.
     */
    private static String readStream(InputStream is) throws Exception {
        if (is == null) return "";
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = is.read(buf)) > 0) bos.write(buf, 0, n);
        is.close();
        return bos.toString("UTF-8");
    }

    /**
     * 请求回调（运行于主线程）。
     */
    public interface HttpCallback {
        /**
         * @param resultCode 1000 表示成功；其他为错误码
         * @param message    错误描述（成功时为 null）
         * @param data       服务端返回的 JSON（JSONObject / JSONArray）
         */
        void onResult(int resultCode, String message, Object data);
    }
}
