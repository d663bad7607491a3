/*
 * Native module that JavaScript reaches under the name RNTravelModule, bridging location lookup,
 * APK download and Alipay payment. Each @ReactMethod forwards to a helper and answers, where it
 * answers at all, through the single JavaScript Callback it was given. A React Native callback can
 * be invoked only once, so each path calls it at most once.
 */
package com.talnolin.rnmodule;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.talnolin.alipay.PayResult;
import com.talnolin.alipay.PayUtil;
import com.talnolin.rntravel.ApkDownloadUtil;
import com.talnolin.rntravel.LocationListener;
import com.talnolin.rntravel.LocationUtil;
import com.talnolin.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RNTravelModule extends ReactContextBaseJavaModule {

    public RNTravelModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNTravelModule";
    }

    @ReactMethod
    public void getUserLocation(final Callback successCallback) {
        // A new LocationUtil is created and started for every call.
        LocationUtil locationUtil = new LocationUtil(getReactApplicationContext());
        locationUtil.setOnLocationListener(new LocationListener() {
            @Override
            public void onLocationSuccess(String info) {
                JSONObject info_json;
                try {
                    // On success the info string is parsed and sent as a map; if parsing fails the
                    // raw string is sent instead, so JavaScript may get either type.
                    info_json = new JSONObject(info);
                    successCallback.invoke(Utils.convertJsonToMap(info_json));
                } catch (JSONException e) {
                    e.printStackTrace();
                    successCallback.invoke(info);
                }
            }

            @Override
            public void onLocationError(String info) {
                // Errors use the same callback as success and arrive as a plain string.
                successCallback.invoke(info);
            }
        });
        locationUtil.startLocation();
    }

    @ReactMethod
    public void downloadApk(String url) {
        // Given both the application context and the current activity along with the URL.
        ApkDownloadUtil util = new ApkDownloadUtil(getReactApplicationContext(), getCurrentActivity(), url);
        util.loadNewVersionProgress();
    }

    @ReactMethod
    public void payWithPayArgsData(int payType, ReadableMap dic, final Callback successCallback) {
        // Only payType 0 with a non-null map starts a payment; any other input never invokes the
        // callback.
        if (payType == 0 && dic != null) {
            // Uses the public alipay route, so no server query is made and the map must already
            // hold Express and RsaSign.
            PayUtil.alipay(getCurrentActivity(), dic.getString("Express"), dic.getString("RsaSign"), new PayUtil.PayResultCallback() {
                @Override
                public void onSuccess(PayResult result) {
                    // JavaScript receives the strings "true" or "false", not booleans; cancel and
                    // failure both map to "false".
                    successCallback.invoke("true");
                }

                @Override
                public void onConfirming(PayResult result) {

                }

                @Override
                public void onCancel(PayResult result) {
                    successCallback.invoke("false");
                }

                @Override
                public void onFail(PayResult result) {
                    successCallback.invoke("false");
                }
            });
        }
    }

    @ReactMethod
    public void loginWithResult(ReadableMap dic) {
    }
}
