/*
 * Runs an Alipay payment by one of two routes. pay() stores the context and callback in static
 * fields, then PayArgsQuery posts a signed JSON request to request_url through DataLoader; on a
 * successful reply the private alipay() joins the returned order string with its URL-encoded
 * signature and runs PayTask on a worker thread. The public alipay() skips the server step and
 * takes the order string and signature from its caller. Both routes post the outcome to the main
 * thread and choose a PayResultCallback method from the result status. The static fields are
 * shared by every call, so a later call replaces the context and callback of one still running.
 */
package com.talnolin.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.talnolin.loader.DataLoader;
import com.talnolin.util.Utils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtil {

    /**
     * Bound to the main looper, so the callbacks posted from the pay threads run on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Assigned only in pay(); PayArgsQuery, sign() and the private alipay() read it, so pay() must
     * have run first, and the private alipay() casts it to Activity.
     */
    private static Context mContext;
    /**
     * Both alipay methods read this field when their thread finishes, so whichever call assigned
     * it last receives the result.
     */
    private static PayResultCallback mPayResultCallback;

    public static void pay(Context context, String subject, String body, String price, String orderNum,
                           String request_url, PayResultCallback callback) {
        mContext = context;
        mPayResultCallback = callback;
        // The context and callback are assigned before this call because the loader and its
        // listener read them from the static fields.
        PayArgsQuery(orderNum, subject, body, price, request_url);//得到支付参数
    }

    /**
     * Uses the given activity for PayTask and leaves mContext untouched, so this route works
     * without pay() having been called.
     */
    public static void alipay(final Activity activity, final String Express, String RsaSign,
                              PayResultCallback callback) {
        mPayResultCallback = callback;
        String sign_url = "";
        try {
            // If encoding throws, sign_url stays empty and the order string is sent with an empty
            // sign value.
            sign_url = URLEncoder.encode(RsaSign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // For example, Express a="1" and encoded signature X give a="1"&sign="X"&sign_type="RSA".
        final String payInfo = Express + "&sign=\"" + sign_url + "\"&"+ getSignType();

        // PayTask.pay blocks until the payment flow returns, so it runs on its own thread and only
        // the callback is posted to the main thread.
        Thread payThread = new Thread() {
            @Override
            public void run() {
                super.run();
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo);
                final PayResult payResult = new PayResult(result);
                // 判断resultStatus 为9000则代表支付成功
                if (mPayResultCallback != null) {
                    // In this route only 9000 and 6001 are singled out; every other status, 8000
                    // included, goes to onFail and onConfirming is never called.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (payResult.getResultStatus().equals("9000")) {
                                mPayResultCallback.onSuccess(payResult);
                            } else if (payResult.getResultStatus().equals("6001")) {
                                mPayResultCallback.onCancel(payResult);
                            } else {
                                mPayResultCallback.onFail(payResult);
                            }
                        }
                    });
                }
            }
        };
        payThread.start();
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    private static void alipay(final String Express, String RsaSign) {

        String sign_url = "";
        try {
            sign_url = URLEncoder.encode(RsaSign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String payInfo = Express + "&sign=\"" + sign_url + "\"&"+ getSignType();

        Thread payThread = new Thread() {
            @Override
            public void run() {
                super.run();
                // The cast requires pay() to have been given an Activity as its context.
                PayTask alipay = new PayTask((Activity) mContext);
                String result = alipay.pay(payInfo);
                final PayResult payResult = new PayResult(result);
                if (mPayResultCallback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (payResult.getResultStatus().equals("9000")) {
                                mPayResultCallback.onSuccess(payResult);
                            } else if (payResult.getResultStatus().equals("8000")) {
                                mPayResultCallback.onConfirming(payResult);
                            } else if (payResult.getResultStatus().equals("6001")) {
                                mPayResultCallback.onCancel(payResult);
                            } else {
                                mPayResultCallback.onFail(payResult);
                            }
                        }
                    });
                }
            }
        };
        payThread.start();
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    public static String sign(String content) {
        // Joins the asset's lines with the platform line separator and no trailing one, so lines A
        // and B become A, newline, B; that text is then passed to SignUtils.sign with content.
        StringBuilder stringBuilder=new StringBuilder();//用来存储字符串
        try {
            //访问assets本地资源的步骤
            InputStream inputStream=mContext.getResources().getAssets().open("rsa_private_key.txt");//拿到输入流
            BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(inputStream));//把输入流转换为字符流缓冲流
            String line=null;//临时存储读到的数据
            boolean isFirst=true;//是否是第一行数据
            while ((line=bufferedReader.readLine())!=null){ //循环读到每一行
                //如果是第一行就不用加换行的符号
                if (!isFirst){
                    stringBuilder.append(System.getProperty("line.separator"));//跨平台的换行符
                }else {
                    isFirst=false;
                }
                stringBuilder.append(line);
            }
            bufferedReader.close();

        } catch (FileNotFoundException e) {
            // Read errors are only printed; signing goes on with whatever text was collected
            // before the error.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String rsa_private=stringBuilder.toString();
        return SignUtils.sign(content, rsa_private);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public static String getSignType() {
        // Both alipay methods append this as the last pair of the order string.
        return "sign_type=\"RSA\"";
    }

    /**
     * query the payment argument
     */
    private static void PayArgsQuery(String orderNo, String Title, String Body,
                                     String PayAmount, String request_url) {
        // Call id 1 is passed back to both listener methods; the request is a POST to request_url.
        DataLoader loader = new DataLoader(mContext, 1, request_url, HttpRequest.HttpMethod.POST);
        loader.setOnCompletedListener(new DataLoader.OnCompletedListener() {
            @Override
            public void onCompletedSucceed(int CallId, String result) {
                try {
                    JSONObject result_json = new JSONObject(result);
                    // Express and RsaSign are read from the Result object only when IsSuccess is
                    // true; any other reply is treated as a failure.
                    if (result_json.optBoolean("IsSuccess")) {
                        String Express = result_json.optJSONObject("Result").optString("Express");
                        String RsaSign = result_json.optJSONObject("Result").optString("RsaSign");
                        alipay(Express, RsaSign);
                    } else {
                        Toast.makeText(PayUtil.mContext, "支付失败", Toast.LENGTH_SHORT).show();
                        // After the toast, the failure path routes the raw reply into
                        // onCompletedFailed, so the caller's onFail receives a PayResult built
                        // from it.
                        onCompletedFailed(CallId, result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON takes the same failure path.
                    onCompletedFailed(CallId, result);
                }
            }

            @Override
            public void onCompletedFailed(int CallId, String msg) {
                // Also called by DataLoader directly when the HTTP request itself fails.
                if (mPayResultCallback != null) {
                    mPayResultCallback.onFail(new PayResult(msg));
                }
            }
        });

        RequestParams params = new RequestParams();
        String AppKey = "YOUR_APP_KEY";
        String AppSecretKey = "YOUR_APP_SECRET";
        String SvrName = "ALIPAY_PAY_HANDPHONE";
        String DateTimeTicks = Utils.getTimeAlipay(System.currentTimeMillis());
        String signStr = AppKey + AppSecretKey + DateTimeTicks;
        // AppSign is the MD5 of key, secret and timestamp concatenated without separators, so the
        // same three values must be used for DateTimeNow in the request.
        String AppSign = Utils.getMD5(signStr);
        // 订单字段需转义后再拼入JSON
        String argsJson = "{\"SvrName\": \"" + SvrName +
                "\",\"AppKey\": \"" + AppKey +
                "\",\"DateTimeNow\": \"" + DateTimeTicks +
                "\",\"AppSign\": \"" + AppSign +
                "\",\"OrderNo\":" + JSONObject.quote(orderNo) +
                ",\"Title\":" + JSONObject.quote(Title) +
                ",\"Body\":" + JSONObject.quote(Body) +
                ",\"ShowUrl\":\"m.alipay.com" +
                "\",\"PayAmount\":" + JSONObject.quote(PayAmount) +
                "}";
        // The order fields go through JSONObject.quote, which adds the surrounding quotes and
        // escapes their text, while the fixed fields are placed raw between literal quotes; the
        // whole object is sent as the single form field argsJson.
        params.addBodyParameter("argsJson", argsJson);
        loader.setRequestParams(params);
        // true makes DataLoader show its progress dialog while the request runs.
        loader.startLoading(true);
    }

    /**
     * onConfirming is reached only from the route started by pay(); the other three can come from
     * either route.
     */
    public interface PayResultCallback {
        void onSuccess(PayResult result);

        void onConfirming(PayResult result);

        void onCancel(PayResult result);

        void onFail(PayResult result);
    }
}
