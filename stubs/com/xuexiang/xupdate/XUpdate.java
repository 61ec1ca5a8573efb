/*
 * Unlike the library, which downloads and installs the new APK through its own prompt, this stub
 * shows a plain system dialog whose download button only opens DownloadUrl in another app.
 */
package com.xuexiang.xupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the XUpdate update library (com.github.xuexiangjys:XUpdate), which Maven Central
 * does not serve. Only what the app calls: newBuild(context).updateUrl(url).update() fetches the
 * address; when its JSON answer (the library's default form: VersionCode, VersionName,
 * ModifyContent, DownloadUrl) names a version above the app's own, a dialog offers the download.
 */
public class XUpdate {

    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String url;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String url) {
            this.url = url;
            return this;
        }

        public void update() {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        try (InputStream in = conn.getInputStream()) {
                            byte[] buf = new byte[4096];
                            for (int n; (n = in.read(buf)) > 0; ) {
                                out.write(buf, 0, n);
                            }
                        } finally {
                            conn.disconnect();
                        }
                        final JSONObject answer = new JSONObject(out.toString("UTF-8"));
                        int own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                        // Only VersionCode is read here; the library's default parser also checks
                        // Code and UpdateStatus, which this stub ignores.
                        if (answer.optInt("VersionCode") > own) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    offer(answer);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // No answer or no update: nothing to offer.
                    }
                }
            }).start();
        }

        private void offer(JSONObject answer) {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            final String download = answer.optString("DownloadUrl");
            new AlertDialog.Builder(context)
                    .setTitle("发现新版本 " + answer.optString("VersionName"))
                    .setMessage(answer.optString("ModifyContent"))
                    .setNegativeButton("以后再说", null)
                    .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(download));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    })
                    .show();
        }
    }
}
