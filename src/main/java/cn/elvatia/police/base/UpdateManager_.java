/*
 * Subclass of UpdateManager that fills its inherited fields from a Context and moves work between
 * threads: showDialog is posted to the main thread, and start runs on the BackgroundExecutor pool.
 */
package cn.elvatia.police.base;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.elvatia.police.R;

import org.androidannotations.api.BackgroundExecutor;

public final class UpdateManager_
    extends UpdateManager
{

    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;

    private UpdateManager_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call builds a new instance, so callers share no state through this method.
     */
    public static UpdateManager_ getInstance_(Context context) {
        return new UpdateManager_(context);
    }

    /**
     * Sets the four inherited fields from context_; rebind runs this again so that a new Context
     * replaces all of them.
     */
    private void init_() {
        appName = context_.getResources().getString(R.string.app_name);
        manager = ((NotificationManager) context_.getSystemService(Context.NOTIFICATION_SERVICE));
        app = MyApplication_.getInstance();
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void showDialog(final String url) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UpdateManager_
                    .super
                    .showDialog(url);
            }
        });
    }

    @Override
    public void start(final boolean isCheck) {
        // Runs the superclass start off the caller's thread and returns at once; any Throwable is
        // passed to the default uncaught-exception handler instead of being lost inside the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    UpdateManager_.super.start(isCheck);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
