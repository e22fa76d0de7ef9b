/*
 * Launches the splash screen and checks where it leads after about two seconds, and that each
 * start raises the server's access total.
 */
package cn.elvatia.police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.elvatia.police.user.LoginActivity_;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Launch, and the access that each start reports. */
public class LaunchTest extends AppTest {
	static int accesses;

	// before any app of this class starts
	@BeforeClass
	public static void countAccesses() throws Exception {
		// This runs before AppTest's setup, so it waits for the server on its own before taking
		// the baseline total.
		waitFor(AppTest::serverUp);
		accesses = accesses();
	}

	private static int accesses() throws Exception {
		try (InputStream in = new URL("http://traffic.example:9002/TP/traffic/t/access").openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getInt("total");
		}
	}

	private StartActivity_ launch() {
		StartActivity_ start = Robolectric.setupActivity(StartActivity_.class);
		// Nothing has started at 1.9 s, and the splash has finished by 2.0 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(start.isFinishing());
		return start;
	}

	@Test
	public void withoutSavedPasswordOpensLogin() {
		launch();
		assertEquals(LoginActivity_.class.getName(), started().getComponent().getClassName());
		assertFalse(app.isLogin);
	}

	@Test
	public void withSavedPasswordOpensHomeLoggedIn() {
		// A saved password is enough to start home logged in.
		prefs.password().put("123456");
		launch();
		assertEquals(MainActivity_.class.getName(), started().getComponent().getClassName());
		assertTrue(app.isLogin);
	}

	@Test
	public void startReportsAnAccess() throws Exception {
		waitFor(() -> {
			try {
				// The total read now must exceed the one taken before this class's first start; a
				// failed read just means try again.
				return accesses() > accesses;
			} catch (Exception e) {
				return false;
			}
		});
	}
}
