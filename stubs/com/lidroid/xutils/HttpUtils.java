/* Stand-in for xUtils' HttpUtils: the real request with HttpURLConnection, off the main thread. */
package com.lidroid.xutils;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private int timeout;
    private int soTimeout;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void configSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    /**
     * Empty here, so the expiry is ignored, while xUtils' HttpUtils uses it for its cache of GET
     * answers.
     */
    public void configCurrentHttpCacheExpiry(long expiry) {
    }

    @SuppressWarnings("unchecked")
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        handler.post(callBack::onStart);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(soTimeout);
                connection.setRequestMethod(method.name());
                if (params != null) {
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(params.getBody().getBytes(UTF_8));
                }
                // a status of 400 or more throws here
                T result = (T) new String(connection.getInputStream().readAllBytes(), UTF_8);
                // onLoading is never called here, unlike in xUtils, which reports progress through
                // it.
                handler.post(() -> callBack.onSuccess(new ResponseInfo<>(result)));
            } catch (IOException e) {
                handler.post(() -> callBack.onFailure(new HttpException(e.toString()), e.toString()));
            }
        }).start();
    }
}
