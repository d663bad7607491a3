/*
 * Wraps one xUtils HTTP request. The constructors fix the context, call id, URL and method (POST
 * unless given), the setters supply body parameters and a completion listener, and startLoading
 * launches the request. The send is issued from an AsyncTask on the thread pool; the xUtils
 * callbacks then show or dismiss an optional progress dialog and report to the listener with the
 * call id, so one listener can tell several loaders apart. The listener and params must be set
 * before startLoading, since the callbacks read the fields when they fire.
 */
package com.talnolin.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.talnolin.dialog.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 数据加载器
 */
public class DataLoader {
    private RequestParams mRequestParams;
    private OnCompletedListener mOnCompletedListener;

    /**
     * Used as the progress dialog text; startLoading(boolean, String) replaces it.
     */
    private String STR_TIPS_INFO = "加载中...";
    private ProgressDialog mProgressDialog;
    /**
     * Despite the name it only controls whether the progress dialog is shown; it stays false
     * unless a startLoading overload sets it.
     */
    private boolean mIsShowToast = false;

    private Context mContext;
    private String request_url;
    /**
     * Passed back unchanged to both listener methods.
     */
    private int mCallId;//回调ID
    private HttpRequest.HttpMethod method =HttpRequest.HttpMethod.POST;

    /**
     * This constructor leaves request_url unset.
     */
    public DataLoader(Context mContext, int mCallId) {
        this.mContext = mContext;
        this.mCallId = mCallId;
    }

    public DataLoader(Context mContext, int mCallId,String request_url) {
        this.mContext = mContext;
        this.mCallId = mCallId;
        this.request_url =  request_url;
    }

    public DataLoader(Context mContext, int mCallId,String request_url,HttpRequest.HttpMethod method) {
        this.mContext = mContext;
        this.mCallId = mCallId;
        this.request_url =  request_url;
        this.method = method;
    }

    public void setOnCompletedListener(OnCompletedListener onCompletedListener){
        this.mOnCompletedListener = onCompletedListener;
    }

    public void setRequestParams(RequestParams mRequestParams) {
        this.mRequestParams = mRequestParams;
    }

    /**
     * Each call creates a new task and sends a new request; values set by the other overloads stay
     * in the fields for later calls.
     */
    public void startLoading(){
        LoadTask task = new LoadTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    public void startLoading(boolean isShowToast){
        this.mIsShowToast = isShowToast;
        LoadTask task = new LoadTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    public void startLoading(boolean isShowToast,String tips){
        this.mIsShowToast = isShowToast;
        this.STR_TIPS_INFO=tips;
        LoadTask task = new LoadTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LoadTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... params) {
            HttpUtils http = new HttpUtils();
            // Both the connect timeout and the socket read timeout are 30 seconds.
            http.configTimeout(30*1000);
            http.configSoTimeout(30*1000);
            //设置缓存
            http.configCurrentHttpCacheExpiry(1000);
            http.send(method, request_url, mRequestParams, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    if (mIsShowToast) {
                        // Any dialog this loader already shows is dismissed first, so at most one
                        // of its dialogs is on screen.
                        if (mProgressDialog != null && mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                        }
                        mProgressDialog = ProgressDialog.show(mContext, STR_TIPS_INFO, true, false, null);
                    }
                }

                @Override
                public void onCancelled() {
                    super.onCancelled();
                    if (mProgressDialog != null && mProgressDialog.isShowing()){
                        mProgressDialog.dismiss();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()){
                        mProgressDialog.dismiss();
                    }
                    // A failure with an empty message reaches no listener method, so the caller
                    // gets no callback in that case.
                    if(mOnCompletedListener != null && !TextUtils.isEmpty(msg)){
                        mOnCompletedListener.onCompletedFailed(mCallId,msg);
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Every ":null" becomes ":\"\"" so JSON nulls read as empty strings; for
                    // example {"a":null} becomes {"a":""}. The replacement also applies to that
                    // text inside string values.
                    String result = responseInfo.result.replace(":null",":\"\"");

                    Log.d("result = ",result);
                    if (result != null){
                        if(mOnCompletedListener != null) {
                            // The listener runs before the dialog is dismissed, so the dialog
                            // stays up while the listener starts its work.
                            mOnCompletedListener.onCompletedSucceed(mCallId, result);
                        }
                        if (mProgressDialog != null&&mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                        }
                    }else{
                        Toast.makeText(mContext, "服务器错误！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return null;
        }
    }

    public interface OnCompletedListener{
        void onCompletedSucceed(int CallId,String result);
        void onCompletedFailed(int CallId,String msg);
    }
}
