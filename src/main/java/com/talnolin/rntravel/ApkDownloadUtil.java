/*
 * Downloads an update APK on a worker thread while a horizontal progress dialog shows the percent
 * done. Back on the UI thread, it dismisses the dialog and either opens the package installer on
 * the saved file or shows a failure toast. downloadApk returns the file or null, and that null is
 * the only failure signal passed between the two threads. The context, activity and URL are fixed
 * at construction, and each loadNewVersionProgress call starts a fresh download.
 */
package com.talnolin.rntravel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/** Downloads the new APK with a progress dialog, then opens the package installer for it. */
public class ApkDownloadUtil {

    private Context mContext;
    private Activity mActivity;
    private String mUrl;

    public ApkDownloadUtil(Context context, Activity activity, String url) {
        this.mContext = context;
        this.mActivity = activity;
        this.mUrl = url;
    }

    public void loadNewVersionProgress() {
        final ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("正在下载最新版本...");
        // Not cancelable, so the back key cannot hide the dialog while the thread is still
        // writing.
        dialog.setCancelable(false);
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                final File file = downloadApk(dialog);
                // The dialog and toast are touched on the UI thread, so this step waits for the
                // blocking download to finish first.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (file != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            // NEW_TASK lets mContext start the installer even when it is not an
                            // activity context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } else {
                            Toast.makeText(mContext, "下载新版本失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }

    private File downloadApk(ProgressDialog dialog) {
        // The name is always the same, so each download overwrites the previous update.apk.
        File file = new File(mContext.getExternalFilesDir(null), "update.apk");
        try {
            URLConnection connection = new URL(mUrl).openConnection();
            // getContentLength gives -1 when the server sends no length; the check below then
            // leaves the bar at 0 instead of dividing by it.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // Whole percent: 4096 of 8192 bytes gives 4096*100/8192 = 50. done is a long,
                    // so done*100 does not overflow an int.
                    dialog.setProgress((int) (done * 100 / total));
                }
            }
            out.close();
            in.close();
            return file;
        } catch (IOException e) {
            // Any IOException, including the one getInputStream throws for an HTTP error status,
            // reaches the caller as null.
            e.printStackTrace();
            return null;
        }
    }
}
