package cn.elvatia.police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.elvatia.police.user.LoginActivity_;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

	private StartActivity_ launch() {
		StartActivity_ start = Robolectric.setupActivity(StartActivity_.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(start.isFinishing());
		return start;
	}

	@Test
	public void withoutSavedPasswordOpensLogin() {
		launch();
		assertEquals(LoginActivity_.class.getName(), started().getComponent().getClassName());
		assertTrue(!app.isLogin);
	}

	@Test
	public void withSavedPasswordOpensHomeLoggedIn() {
		prefs.password().put("123456");
		launch();
		assertEquals(MainActivity_.class.getName(), started().getComponent().getClassName());
		assertTrue(app.isLogin);
	}
}
