/*
 * Covers downloads from the server: two third-party apps from the home grid, the app's own update
 * offered on entering home, and the menu's version check. Each download ends in an install intent,
 * which installed() reads back from disk.
 */
package cn.elvatia.police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

/** Third-party apps and the app's own update, downloaded from the stand-in server. */
public class DownloadTest extends AppTest {

	/** The next install intent's package file, checked against the server's placeholder. */
	private String installed() throws Exception {
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", intent.getAction() + " " + intent.getType());
		File file = new File(intent.getData().getPath());
		// The downloaded file's text must include the file's own name.
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains(file.getName()));
		return file.getName();
	}

	@Test
	public void thirdPartyApps() throws Exception {
		GridView grid = Robolectric.setupActivity(MainActivity_.class).findViewById(R.id.gridView);
		grid.performItemClick(null, 8, 8);
		// Position 8's app is not installed yet, so it is offered for download first.
		dialog("掌上车管需先下载").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("zscg.apk", installed());
		// 智慧交通 takes two packages; the second time they are complete on disk (HTTP 416) and install as they are
		for (int round = 0; round < 2; round++) {
			grid.performItemClick(null, 10, 10);
			dialog("智慧交通需先下载").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The two installs may come in either order, so the names are compared as sets.
			assertEquals(Set.of("zhjt1.apk", "zhjt2.apk"), Set.of(installed(), installed()));
		}
		ComponentName installedApp = new ComponentName("com.cdt.android", "com.cdt.android.Main");
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		// Registering a launcher activity for the package makes the app look installed, so
		// position 8 now launches it instead of offering a download.
		packages.addActivityIfNotPresent(installedApp);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(installedApp, launcher);
		grid.performItemClick(null, 8, 8);
		assertEquals(installedApp, started().getComponent());
	}

	@Test
	public void updateOnEnteringHome() throws Exception {
		Robolectric.setupActivity(MainActivity_.class);
		dialog("发现新版本，要立即更新吗?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("police.apk", installed());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The update's notification, id 111, ends with the text that invites installing.
		Notification done = shadowOf(manager).getNotification(111);
		assertEquals("下载完成，点击安装", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void latestVersionFromMenu() {
		// With versionCode raised to 2, the menu's check answers with the up-to-date toast instead
		// of an update dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		MainActivity_ main = Robolectric.setupActivity(MainActivity_.class);
		((ListView) main.findViewById(android.R.id.list)).performItemClick(null, 1, 1);
		waitForToast(app.getString(R.string.app_latest));
	}
}
