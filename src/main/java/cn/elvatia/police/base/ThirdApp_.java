/*
 * Factory that builds a new ThirdApp on each call and injects its notification manager,
 * application and context; rebind repeats the injection for a new context.
 */
package cn.elvatia.police.base;

import android.app.NotificationManager;
import android.content.Context;

public final class ThirdApp_
    extends ThirdApp
{

    private Context context_;

    private ThirdApp_(Context context) {
        context_ = context;
        init_();
    }

    public static ThirdApp_ getInstance_(Context context) {
        return new ThirdApp_(context);
    }

    private void init_() {
        manager = ((NotificationManager) context_.getSystemService(Context.NOTIFICATION_SERVICE));
        // Null until the application's onCreate has run.
        app = MyApplication_.getInstance();
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
