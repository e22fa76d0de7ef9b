/*
 * Singleton bean that starts the Baidu location client and republishes every fix it receives as a
 * BDLocation event on the default EventBus, where any registered subscriber can pick it up. Start
 * and stop run on the main thread. A 1000 ms scan span asks for a fix about once per second.
 */
package cn.elvatia.police.base;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.github.fly2013.common.LogUtils;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean(scope = EBean.Scope.Singleton)
public class MyLocation {

    @RootContext
    Context context;
    private LocationClient mLocClient;

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void start() {
        try {
            // The map SDK is initialised before the client is created; a failure anywhere in setup
            // is only logged and leaves no updates.
            SDKInitializer.initialize(context);
            mLocClient = new LocationClient(context);
            if (!mLocClient.isStarted()) {
                mLocClient.registerLocationListener(new BDLocationListener() {

                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        EventBus.getDefault().post(location);
                    }
                });

                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                option.setCoorType("bd09ll");
                option.setScanSpan(1000);
                mLocClient.setLocOption(option);
                mLocClient.start();
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void stop() {
        // Guards against stop being called before start has created a client.
        if (mLocClient != null)
            mLocClient.stop();
    }
}
