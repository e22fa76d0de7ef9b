/*
 * Splash screen. Two seconds after injection it sets up ShareSDK with 20-second timeouts. It then
 * opens MainActivity, marking the session logged in, if a password key is stored, and
 * LoginActivity otherwise. It then finishes itself.
 */
package cn.elvatia.police;

import android.app.Activity;

import cn.elvatia.police.base.MyApplication;
import cn.elvatia.police.base.MyPrefs_;
import cn.elvatia.police.user.LoginActivity_;
import cn.sharesdk.framework.ShareSDK;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_start)
public class StartActivity extends Activity {
	@App
	MyApplication app;
	@Pref
	MyPrefs_ myPrefs;

	@UiThread(delay = 2000, propagation = UiThread.Propagation.REUSE)
	@AfterInject
	void init() {
		ShareSDK.initSDK(this);
		ShareSDK.setConnTimeout(20000);
		ShareSDK.setReadTimeout(20000);

		// Checks only that the key exists, not its value.
		if (myPrefs.password().exists()) {
			app.isLogin = true;
			MainActivity_.intent(this).start();
		} else {
			LoginActivity_.intent(this).start();
		}
		// Finishing keeps back from returning to the splash.
		finish();
	}

}
