/*
 * Subclass of MyApplication that does the wiring its annotations ask for: it injects the system
 * services and the location singleton, keeps a static handle to the running application, sends
 * show calls to the main thread and runs initial on a background executor.
 */
package cn.elvatia.police.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.androidannotations.api.BackgroundExecutor;

public final class MyApplication_
    extends MyApplication
{

    /**
     * Set in onCreate, so getInstance returns null until the application has been created;
     * setForTesting can swap it.
     */
    private static MyApplication INSTANCE_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public static MyApplication getInstance() {
        return INSTANCE_;
    }

    public static void setForTesting(MyApplication application) {
        INSTANCE_ = application;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        // Injection happens before super.onCreate because that method immediately uses myLocation.
        super.onCreate();
    }

    private void init_() {
        telManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        connManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        myLocation = MyLocation_.getInstance_(this);
    }

    @Override
    public void show(final int resId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.show(resId);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    // Calls the parent directly so the posted task does not re-enter this
                    // override's thread check.
                    MyApplication_.super.show(resId);
                }

            });
        }
    }

    @Override
    public void show(final String text) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.show(text);
        } else {
            handler_.post(new Runnable() {


                public void run() {
                    MyApplication_.super.show(text);
                }

            });
        }
    }

    @Override
    public void initial() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MyApplication_.super.initial();
                } catch (Throwable e) {
                    // Hands any failure to the default uncaught handler so it is not lost inside
                    // the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
