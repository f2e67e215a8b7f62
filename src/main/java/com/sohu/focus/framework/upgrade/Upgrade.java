/*
 * Downloads an apk over HttpURLConnection on its own thread and writes it to one fixed file. Each
 * change in percent is posted to the main thread, where it updates an ongoing notification and the
 * optional DownloadListener. On success the notification is cancelled, the listener is told, and
 * an installer intent is started for the file. On any exception the notification is cancelled and
 * onFailed runs. Builder makes instances: upgrade() starts one and reports only whether it
 * started, while create() returns one unstarted so a listener can be set before start().
 */
package com.sohu.focus.framework.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sohu.focus.focusframework.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用升级：downloads the new apk from its url on a worker thread, shows the progress in a
 * notification with the given icon, and opens the installer on the downloaded file.
 */
public class Upgrade {

    /**
     * One fixed id lets each later notify replace the progress notification, and lets cancel
     * remove it.
     */
    private static final int NOTIFICATION_ID = 0x7f0401ba;
    /**
     * Every download writes to, and overwrites, this same file name.
     */
    private static final String APK_NAME = "upgrade.apk";

    /**
     * 升级开始的回调
     */
    public interface UpgradeDialogFinishListener {
        /**
         * @param isUpgradeStarted whether the download started
         */
        void onUpgradeDialogFinish(boolean isUpgradeStarted);
    }

    /**
     * 下载进度的回调, on the main thread
     */
    interface DownloadListener {
        void onProgress(int percent);

        void onFinished(File apk);

        void onFailed();
    }

    private final Context mContext;
    private final String mUrl;
    private final int mIconId;
    /**
     * Set this before start(). It is read only inside runnables posted to the main thread.
     */
    private DownloadListener mDownloadListener;
    /**
     * Progress, finish and fail callbacks all go through this handler, so listeners may touch
     * views directly.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    Upgrade(Context context, String url, int iconId) {
        // Keeps the application context so the download thread holds no activity; falls back to
        // the given context when there is none.
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.mUrl = url;
        this.mIconId = iconId;
    }

    void setDownloadListener(DownloadListener listener) {
        this.mDownloadListener = listener;
    }

    /**
     * Starts the download; false when there is no url to load.
     */
    boolean start() {
        // A null or empty url starts no thread and returns false.
        if (TextUtils.isEmpty(mUrl)) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "upgrade").start();
        return true;
    }

    private File getApkFile() {
        // getExternalFilesDir gives null when external storage is unavailable, and the internal
        // files folder is used instead.
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = mContext.getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, APK_NAME);
    }

    private void download() {
        File apk = getApkFile();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 is turned into an exception, so it takes the same failure
            // path as a broken connection.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            // This is -1 when the server sends no length; percent then stays 0 for the whole
            // download.
            long total = connection.getContentLength();
            long loaded = 0;
            int lastPercent = -1;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    loaded += read;
                    // loaded*100 is computed in long, so large files don't overflow int. Example:
                    // total 2,000,000 and loaded 1,000,000 gives 50.
                    int percent = total > 0 ? (int) (loaded * 100 / total) : 0;
                    // Posting only when the percent changes caps the updates at about 101 per
                    // download, instead of one per 8 KB chunk.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        postProgress(percent);
                    }
                }
            } finally {
                // Both streams are closed before postFinished, so the installer is given the
                // complete file.
                out.close();
                in.close();
            }
            postFinished(apk);
        } catch (Exception e) {
            // Covers failures from the URL, the connection, the status check and writing the file
            // alike.
            postFailed();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void postProgress(final int percent) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyProgress(percent);
                if (mDownloadListener != null) {
                    mDownloadListener.onProgress(percent);
                }
            }
        });
    }

    private void postFinished(final File apk) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Needed because an ongoing notification can't be swiped away by the user.
                getNotificationManager().cancel(NOTIFICATION_ID);
                if (mDownloadListener != null) {
                    mDownloadListener.onFinished(apk);
                }
                // The listener runs before install, so UpgradeDialog has already dismissed itself
                // when the installer is requested.
                install(apk);
            }
        });
    }

    private void postFailed() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                getNotificationManager().cancel(NOTIFICATION_ID);
                if (mDownloadListener != null) {
                    mDownloadListener.onFailed();
                }
            }
        });
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @SuppressWarnings("deprecation")
    private void notifyProgress(int percent) {
        // Builds a fresh notification under the same id on each change, with a determinate bar of
        // percent out of 100.
        Notification notification = new Notification.Builder(mContext)
                .setSmallIcon(mIconId)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText(percent + "%")
                .setProgress(100, percent, false)
                .setOngoing(true)
                .build();
        getNotificationManager().notify(NOTIFICATION_ID, notification);
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK is required because the application context, not an activity, starts the
        // installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 升级的构建器
     */
    public static class Builder {
        private final Context mContext;
        private String mUrl;
        private int mIconId;

        public Builder(Context context) {
            this.mContext = context;
        }

        /** 软件apk下载url */
        public Builder setUrl(String url) {
            this.mUrl = url;
            return this;
        }

        /** 通知栏icon */
        public Builder serIconId(int iconId) {
            this.mIconId = iconId;
            return this;
        }

        /**
         * 启动下载并安装; the listener hears whether the download started.
         */
        public void upgrade(UpgradeDialogFinishListener listener) {
            // The listener learns only whether start() began a download; the download's later
            // outcome is never reported here.
            boolean started = new Upgrade(mContext, mUrl, mIconId).start();
            if (listener != null) {
                listener.onUpgradeDialogFinish(started);
            }
        }

        /**
         * Package-private, so that UpgradeDialog can attach a DownloadListener before it calls
         * start().
         */
        Upgrade create() {
            return new Upgrade(mContext, mUrl, mIconId);
        }
    }
}
