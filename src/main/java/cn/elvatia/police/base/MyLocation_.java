/*
 * Singleton holder for MyLocation that binds it to the application context and routes start and
 * stop to the main thread.
 */
package cn.elvatia.police.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyLocation_
    extends MyLocation
{

    private static MyLocation_ instance_;
    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private MyLocation_(Context context) {
        context_ = context;
    }

    public static MyLocation_ getInstance_(Context context) {
        // The one instance is built on first request and kept for the process. It holds the
        // application context, not the caller's, so passing an Activity does not retain that
        // Activity.
        if (instance_ == null) {
            // The active view notifier is cleared while the bean is built and restored afterwards,
            // keeping this construction apart from the notifier of whichever component requested
            // it.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MyLocation_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

    public void start() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.start();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    MyLocation_.super.start();
                }

            });
        }
    }

    public void stop() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.stop();
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    MyLocation_.super.stop();
                }

            });
        }
    }

}
