/*
 * Opens one of a fixed set of companion apps by id and, when it cannot be launched, offers to
 * download its installer. Accepting starts an HTTP download to external storage with a progress
 * notification under the same id, then hands the finished file to the system installer. The id is
 * both the key of map and the notification id, so two downloads in flight keep separate
 * notifications.
 */
package cn.elvatia.police.base;

import android.app.AlertDialog;
import android.app.NotificationManager;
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
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class ThirdApp {

    /**
     * Describes one companion app: url is a path relative to the download root, and its last
     * segment also names the local file.
     */
    static class Info {
        int notifyId;
        String appName;
        String pkgName;
        String url;

        /**
         * Argument order is id, package, name, url, which differs from the field order.
         */
        Info(int notifyId, String pkgName, String appName, String url) {
            this.notifyId = notifyId;
            this.pkgName = pkgName;
            this.appName = appName;
            this.url = url;
        }
    }

    private final static Map<Integer, Info> map = new HashMap<Integer, Info>();

    static {
        // For "/zscg/zscg.apk" the last slash sits at index 5, so download saves the file at the
        // external storage root as "/zscg.apk".
        map.put(121, new Info(121, "com.cdt.android", "掌上车管", "/zscg/zscg.apk"));
        map.put(122, new Info(122, "cn.elvatia.tykjt", "4G看交通", "/tykjt/tykjt.apk"));
        map.put(123, new Info(123, "thirdnet.chen.firstandroid", "智慧交通", "/zhjt/zhjt2.apk"));
        map.put(124, new Info(124, "thirdnet.traffic.busmap.hzmobile", "智慧交通", "/zhjt/zhjt1.apk"));
    }

    @App
    MyApplication app;

    @RootContext
    Context context;

    @SystemService
    NotificationManager manager;

    /**
     * notifyId must be a key of map. Nothing happens when the package launches; otherwise context
     * must be an Activity able to show the dialog.
     */
    public void start(final int notifyId) {
        final Info info = map.get(notifyId);
        if (!app.startActivity(info.pkgName)) {
            new AlertDialog.Builder(context).setTitle("提示").setMessage(info.appName + "需先下载")
                    .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            download(info);
                            // 智慧交通需同时下载两个安装包
                            if (notifyId == 123) {
                                download(map.get(124));
                            }
                        }
                    }).setNegativeButton("以后再说", null).show();
        }
    }

    void download(final Info info) {
        // Without a usable network the request is dropped silently.
        if (app.isAvailable()) {
            final String target = Environment.getExternalStorageDirectory().getPath() + info.url.substring(info.url.lastIndexOf("/"));
            HttpUtils http = new HttpUtils();
            // Resume and rename are both enabled; with resume on, an already complete file comes
            // back as a 416 failure, which is handled below.
            http.download("http://traffic.example:9002/app/android" + info.url, target, true, true,
                    new RequestCallBack<File>() {

                        // One builder per download, reused so every progress update replaces the
                        // same notification.
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

                        @Override
                        public void onStart() {
                            builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(info.appName)
                                    .setContentText("应用下载中...").setContentInfo("0%").setProgress(100, 0, false);
                            manager.notify(info.notifyId, builder.build());
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            // Computed in long before the cast so current*100 cannot overflow;
                            // 500,000 of 2,000,000 bytes gives 50.
                            int progress = (int) (current * 100 / total);
                            builder.setContentInfo(progress + "%").setProgress(100, progress, false);
                            manager.notify(info.notifyId, builder.build());
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            manager.cancel(info.notifyId);
                            install(responseInfo.result);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            LogUtils.e(e.getExceptionCode() + "-" + s);
                            manager.cancel(info.notifyId);
                            // 416: 文件已下载完整
                            if (e.getExceptionCode() == 416) {
                                File file = new File(target);
                                if (file.exists()) {
                                    install(file);
                                }
                            }
                        }
                    });
        }
    }

    void install(final File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // No new-task flag is added, so this expects context to be an Activity.
        context.startActivity(intent);
    }

}
