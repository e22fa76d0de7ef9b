package cn.elvatia.police;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.elvatia.police.base.MyApplication_;
import cn.elvatia.police.base.MyLocation_;
import cn.elvatia.police.base.MyPrefs_;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: the app as Robolectric starts it, the stand-in server up, and waits in bounded steps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected MyApplication_ app;
	protected MyPrefs_ prefs;

	@Before
	public void startApp() {
		// Robolectric builds a fresh application for each test, so both are taken anew every time.
		app = (MyApplication_) RuntimeEnvironment.getApplication();
		prefs = new MyPrefs_(app);
		waitFor(AppTest::serverUp);
		// app.api may still be null when the test begins, so it is awaited.
		waitFor(() -> app.api != null);
	}

	// each test is a new process for the app: drop the singletons that outlive its application
	@After
	public void endApp() throws Exception {
		// Reflection sets these static fields to null, so the next test builds new ones.
		clear(MyLocation_.class, "instance_");
		clear(EventBus.class, "defaultInstance");
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	static boolean serverUp() {
		// Only connects and closes; reaching the port counts as up.
		try (Socket socket = new Socket("traffic.example", 9002)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// no main looper yet before the class's first test
	protected static void idle() {
		if (Looper.getMainLooper() != null) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper until the condition holds, for 20 s at most. */
	protected static void waitFor(BooleanSupplier condition) {
		// 400 steps of 50 ms give the 20 s; the looper is idled before every check so that posted
		// work runs.
		for (int i = 0; i < 400; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and fails it.
				break;
			}
		}
		fail("timed out");
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Clicks the control and waits for the toast that answers it. */
	protected static void clickForToast(Activity activity, int id, String toast) {
		click(activity, id);
		waitForToast(toast);
	}

	/** The next activity that the app started, waited for. */
	protected Intent started() {
		Intent[] next = new Intent[1];
		// Each call takes one intent off Robolectric's queue, so successive calls yield successive
		// starts.
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	protected String startedClass() {
		return started().getComponent().getClassName();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The shown alert dialog with this message, waited for. */
	protected static AlertDialog dialog(String message) {
		AlertDialog[] found = new AlertDialog[1];
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// String.valueOf lets equals work whether the message is null or a CharSequence
				// that is not a String.
				if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
					found[0] = (AlertDialog) d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}
}
