/*
 * Sends one blocking HTTP POST with HttpURLConnection and reports the outcome to a RequestCallback
 * on the calling thread. The body goes out as UTF-8; the status picks onSuccess with the UTF-8
 * response body, or onFailed with the status and its message, and any exception becomes onFailed
 * with -1. A connection that was opened is disconnected in every case.
 */
package com.zeus.core.impl.proxy;

import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.log.api.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP requests of the SDK. They run on the calling thread, so callers post them off the main thread.
 */
public class RequestProxy {

    private static final String TAG = RequestProxy.class.getName();
    /**
     * Applied separately to connecting and to each read, so one request can take longer than ten
     * seconds in total.
     */
    private static final int TIMEOUT_MILLIS = 10 * 1000;

    /**
     * POSTs the body with the headers; a 2xx answer gives its body to onSuccess, anything else
     * onFailed.
     */
    public static void sendPostRequest(String url, String body, Map<String, String> headers, RequestCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Needed before getOutputStream will accept a request body.
            connection.setDoOutput(true);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                // A null body is sent as an empty one.
                out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            }
            // Blocks until the server answers; a timeout throws and lands in the catch.
            int code = connection.getResponseCode();
            // Only 200 to 299 count as success: 204 gives onSuccess with an empty body, while 404
            // gives onFailed(404, message).
            if (code >= 200 && code < 300) {
                String resp = read(connection.getInputStream());
                if (callback != null) {
                    callback.onSuccess(resp);
                }
            } else {
                LogUtils.e(TAG, "[post failed] " + url + " code=" + code);
                if (callback != null) {
                    callback.onFailed(code, connection.getResponseMessage());
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "[post failed] " + url, e);
            if (callback != null) {
                // -1 marks a failure with no status, such as a refused connection or a timeout;
                // the message is the exception's text.
                callback.onFailed(-1, String.valueOf(e));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws Exception {
        // Try-with-resources closes the response stream even when a read fails.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
