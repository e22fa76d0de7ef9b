/*
 * Checks the server for a newer build and installs it. start runs on a worker thread and compares
 * the installed versionCode with the server's ver. If the server is ahead, it shows a confirm
 * dialog on the UI thread. Confirming downloads the APK with a progress notification, then opens
 * the installer and turns the notification into a tap-to-install entry.
 */
package cn.elvatia.police.base;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import cn.elvatia.police.R;

import com.github.fly2013.common.LogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.StringRes;
import org.json.JSONObject;

@EBean
public class UpdateManager {

    /**
     * Differs from ThirdApp's ids 121 to 124, so an update download never overwrites a
     * companion-app notification.
     */
    private static final int notifyId = 111;

    /**
     * Kept in a field so onFailure can find the partial or finished file; each update call
     * overwrites it.
     */
    private String target;

    @App
    MyApplication app;

    @StringRes
    String appName;

    @RootContext
    Context context;

    @SystemService
    NotificationManager manager;

    /**
     * isCheck marks a check the user asked for: only then are "latest" toasts shown, including
     * after an error. With no network nothing is shown at all.
     */
    @Background
    public void start(boolean isCheck) {
        try {
            if (app.isAvailable()) {
                int curVer = app.curVersion();
                final JSONObject json = app.version.checkUpdate();
                // A missing ver counts as 1. Installed 3 against ver 4 opens the dialog; 4 against
                // 4, or 5 against 4, counts as current.
                if (curVer >= json.optInt("ver", 1)) {
                    if (isCheck)
                        app.show(R.string.app_latest);
                } else {
                    showDialog(json.optString("url"));
                }
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            if (isCheck)
                app.show(R.string.app_latest);
        }
    }

    /**
     * Posted to the UI thread because start calls it from the background.
     */
    @UiThread
    void showDialog(final String url) {
        new AlertDialog.Builder(context).setTitle("应用升级").setMessage("发现新版本，要立即更新吗?").setPositiveButton(
                "更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        update(url);
                    }
                }).setNegativeButton("以后再说", null).show();
    }

    private void update(String url) {
        target = Environment.getExternalStorageDirectory().getPath() + url.substring(url.lastIndexOf("/"));
        LogUtils.d("target=" + target);
        HttpUtils http = new HttpUtils();
        // Same download scheme as ThirdApp: resume and rename are enabled, and the file is saved
        // under the last path segment at the external storage root.
        http.download("http://traffic.example:9002/app/android" + url, target, true, true, new RequestCallBack<File>() {

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            @Override
            public void onStart() {
                // Ongoing keeps the progress entry from being swiped away while the download runs.
                builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(appName).setContentText("应用下载中...")
                        .setContentInfo("0%").setProgress(100, 0, false).setOngoing(true).setAutoCancel(true);
                manager.notify(notifyId, builder.build());
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Long arithmetic before the cast; 3,000,000 of 12,000,000 bytes gives 25.
                int progress = (int) (current * 100 / total);
                LogUtils.d("progress=" + progress);
                builder.setContentInfo(progress + "%").setProgress(100, progress, false);
                manager.notify(notifyId, builder.build());
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The new-task flag lets the installer start from a context that is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(responseInfo.result), "application/vnd.android.package-archive");
                context.startActivity(intent);
                // The same intent is also attached to the notification, so the user can reopen the
                // installer later by tapping it.
                builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 0)).setContentText("下载完成，点击安装")
                        .setContentInfo(null).setProgress(0, 0, false).setDefaults(Notification.DEFAULT_SOUND)
                        .setTicker(appName + "下载完成，点击安装!");
                manager.notify(notifyId, builder.build());
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.e(e.getExceptionCode() + "-" + s);
                // Every failure clears the notification; only the 416 case goes on to open the
                // installer.
                manager.cancel(notifyId);
                // 416: 文件已下载完整
                if (e.getExceptionCode() == 416) {
                    File file = new File(target);
                    if (file.exists()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

}
