/*
 * Application object that owns process-wide helpers: it starts location updates, builds the REST
 * clients in the background, and offers toasts, EventBus posting and registration, and telephony,
 * package and network queries to the rest of the app. The injected services exist only once
 * onCreate has run. The api, version and weather clients stay null until the background initial
 * step has finished.
 */
package cn.elvatia.police.base;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.github.fly2013.common.LogUtils;
import com.github.fly2013.rest.RestBuilder;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;

/**
 * 所有公共方法
 */
@EApplication
public class MyApplication extends Application {

    @Bean
    MyLocation myLocation;

    @SystemService
    TelephonyManager telManager;

    @SystemService
    ConnectivityManager connManager;

    public VersionApi version;
    public ClientApi api;
    public WeatherApi weather;

    public boolean isLogin = false;

    @Override
    public void onCreate() {
        super.onCreate();
        myLocation.start();
        initial();
    }

    /**
     * Maps today's weekday to its plate-number rule. DAY_OF_WEEK runs from Sunday=1 to Saturday=7,
     * so subtracting 1 makes Monday 1 and Sunday 0. On a Wednesday 4-1=3 gives "3/7"; Saturday (6)
     * and Sunday (0) have no entry and yield "无", as does any day before initial has filled the
     * map.
     */
    public String getLimitLine() {
        Calendar cal = Calendar.getInstance();
        String ret;
        if ((ret = map.get(cal.get(Calendar.DAY_OF_WEEK) - 1)) == null) {
            ret = "无";
        }
        return ret;
    }

    // 星期几（周一为 1）对应的限行尾号
    public static final Map<Integer, String> map = new HashMap<Integer, String>();

    /**
     * Runs on a worker thread through MyApplication_. It fills the weekday map and creates the
     * three REST clients, then reports one access hit; a failed hit is only logged, so start-up
     * continues.
     */
    @Background
    void initial() {
        map.put(1, "1/9");
        map.put(2, "2/8");
        map.put(3, "3/7");
        map.put(4, "4/6");
        map.put(5, "5/0");

        version = RestBuilder.create(VersionApi.class, "http://traffic.example:9002/app/android");
        api = RestBuilder.create(ClientApi.class, ClientApi.baseUrl);
        weather = RestBuilder.create(WeatherApi.class, WeatherApi.baseUrl);
        try {
            api.tj();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * REUSE shows the toast at once when already on the main thread and otherwise posts it there,
     * so callers on any thread may use it.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void show(String text) {
        Toast.makeText(MyApplication.this, text, Toast.LENGTH_LONG).show();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void show(int resId) {
        Toast.makeText(MyApplication.this, resId, Toast.LENGTH_LONG).show();
    }

    public void post(Object event) {
        try {
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public void register(Object subscriber) {
        try {
            // Checked first because EventBus rejects a second registration of the same subscriber
            // with an exception.
            if (!EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().register(subscriber);
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public String getTelDeviceId() {
        return telManager.getDeviceId();
    }

    public String getMobile() {
        return telManager.getLine1Number();
    }

    public int curVersion() throws Exception {
        return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
    }

    public boolean checkApkExist(String pkgName) {
        return getPackageManager().getLaunchIntentForPackage(pkgName) != null;
    }

    /**
     * Overload of Context.startActivity that launches another installed app; any exception while
     * launching yields false, which ThirdApp takes as a cue to offer a download.
     */
    public boolean startActivity(String pkgName) {
        boolean ret = false;
        try {
            startActivity(getPackageManager().getLaunchIntentForPackage(pkgName));
            ret = true;
        } catch (Exception e) {}
        return ret;
    }

    public boolean isAvailable() {
        NetworkInfo info = connManager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    public boolean isWIFI() {
        NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isAvailable();
    }

    public boolean isMobile() {
        NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isAvailable();
    }

    /**
     * Returns a ConnectivityManager TYPE_ constant for the active network, or -1 when there is no
     * active network or it is not available.
     */
    public int getType() {
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return info.getType();
        }
        return -1;
    }
}
