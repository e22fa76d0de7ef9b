// Stand-in for xUtils 2's HttpUtils (not served here): download() fetches the url into target on a background
// thread, resuming with a Range request when autoResume and the file exists; autoRename is not used.
// The callback runs on the main thread; an HTTP status of 300 or more fails with that status.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private final Handler main = new Handler(Looper.getMainLooper());

    public void download(final String url, final String target, final boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        main.post(callBack::onStart);
        new Thread(() -> {
            File file = new File(target);
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                long done = autoResume && file.exists() ? file.length() : 0;
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                if (code >= 300) {
                    String msg = conn.getResponseMessage();
                    main.post(() -> callBack.onFailure(new HttpException(code, msg), msg));
                    return;
                }
                boolean append = code == 206;
                done = append ? done : 0;
                final long total = done + conn.getContentLengthLong();
                file.getParentFile().mkdirs();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        final long current = done += n;
                        // Reported after every chunk here; xUtils limits progress calls to its
                        // callback's rate.
                        main.post(() -> callBack.onLoading(total, current, false));
                    }
                }
                main.post(() -> callBack.onSuccess(new ResponseInfo<>(file)));
            } catch (IOException e) {
                main.post(() -> callBack.onFailure(new HttpException(0, e.getMessage()), e.getMessage()));
            }
        }).start();
    }
}
