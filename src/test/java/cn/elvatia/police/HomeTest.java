/*
 * Tests the home screen, opened by home() as a guest or as user A with a given plate: weather, the
 * plate restriction of the day, the violation count, the service grid, the notice board, the map,
 * the settings drawer and the web page screen. Most buttons open WebActivity, and assertPage
 * checks the title and url extras of the next started intent.
 */
package cn.elvatia.police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.elvatia.police.base.Weather;
import cn.elvatia.police.user.LoginActivity_;
import cn.elvatia.police.user.UserActivity_;

import com.baidu.mapapi.map.MapView;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The home screen, its drawer, the map and the web page. */
public class HomeTest extends AppTest {
	static final String PORTAL = "http://www.traffic-portal.example:9002/TP/traffic/";
	/**
	 * Read when JUnit makes the instance for a test, so before today() changes it; restoreZone
	 * puts it back for the tests that follow.
	 */
	final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private MainActivity_ home(String carNo) {
		// A null plate means a guest: isLogin is false and no prefs are written; otherwise user A
		// is saved with that plate before the activity starts.
		app.isLogin = carNo != null;
		if (carNo != null) {
			prefs.edit().username().put(AccountTest.A).carNo().put(carNo).apply();
		}
		return Robolectric.setupActivity(MainActivity_.class);
	}

	private void assertPage(String title, String url) {
		Intent intent = started();
		assertEquals(WebActivity_.class.getName(), intent.getComponent().getClassName());
		assertEquals(title + " " + url, intent.getStringExtra("title") + " " + intent.getStringExtra("url"));
	}

	@Test
	public void weatherOfToday() {
		MainActivity_ main = home(null);
		// The weather arrives later, so the text and its icon are polled; a known description maps
		// to an icon name, and an unknown one falls back to w99.
		waitFor(() -> "5/14℃".equals(text(main, R.id.weather)));
		waitFor(() -> ((ImageView) main.findViewById(R.id.tq)).getDrawable() != null);
		assertEquals("w2", Weather.get("多云"));
		assertEquals("w99", Weather.get("龙卷风"));
	}

	/** Sets the phone's time zone so that its local time is noon on the given day of this week or the next. */
	private static void today(DayOfWeek day) {
		long now = System.currentTimeMillis();
		// Offset = that noon minus now, so local time reads noon: at Tuesday 09:00 UTC with day
		// Thursday, noon is 51 hours ahead, an offset of 183,600,000 ms, which fits an int.
		long noon = Instant.ofEpochMilli(now).atZone(ZoneOffset.UTC).toLocalDate().with(TemporalAdjusters.nextOrSame(day))
				.atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
		TimeZone.setDefault(new SimpleTimeZone((int) (noon - now), "test"));
	}

	@Test
	public void restrictedPlatesOfTheDay() {
		today(DayOfWeek.MONDAY);
		MainActivity_ main = home("浙A1239X");
		// Monday shows 1/9, and plate 1239X, whose last digit is 9, draws the restriction toast.
		assertEquals("1/9", text(main, R.id.car_limit));
		waitForToast("您的车辆浙A1239X今天限行");
		// getLimitLine follows the default time zone at each call, so its answer changes without a
		// new activity.
		today(DayOfWeek.THURSDAY);
		assertEquals("4/6", app.getLimitLine());
		today(DayOfWeek.SUNDAY);
		assertEquals("无", app.getLimitLine());
	}

	@Test
	public void violationsOfTheBoundCar() {
		MainActivity_ main = home("浙A12345");
		assertEquals(app.getString(R.string.car_vio), text(main, R.id.illegal_tip));
		// A's bound car has three violations, fetched after startup; a guest gets the bind prompt
		// and no count.
		waitFor(() -> "3次".equals(text(main, R.id.illegal_times)));
		MainActivity_ guest = home(null);
		assertEquals(app.getString(R.string.car_bind), text(guest, R.id.illegal_tip));
		assertEquals(View.GONE, guest.findViewById(R.id.illegal_times).getVisibility());
	}

	@Test
	public void illegalButton() {
		click(home("浙A12345"), R.id.btn_illegal);
		// The violations page carries A's ID as idCard.
		assertPage("未处理违章", PORTAL + "t/illegal?idCard=" + AccountTest.A);
		MainActivity_ guest = home(null);
		click(guest, R.id.btn_illegal);
		// A guest is asked to register first; confirming opens login and closes home.
		dialog("绑定车辆需先注册").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity_.class.getName(), startedClass());
		assertTrue(guest.isFinishing());
	}

	@Test
	public void limitButton() {
		click(home(null), R.id.btn_limit);
		assertPage("限行提示", PORTAL + "t/limit");
	}

	@Test
	public void serviceGrid() {
		GridView grid = home(null).findViewById(R.id.gridView);
		// Eleven services: positions 0 and 6 open portal pages, and 8 asks for a download first.
		assertEquals(11, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		assertPage("交通管理", PORTAL + "o/oneWay");
		grid.performItemClick(null, 6, 6);
		assertPage("微信新闻", PORTAL + "b/weixin");
		grid.performItemClick(null, 8, 8);
		assertNotNull(dialog("掌上车管需先下载"));
	}

	@Test
	public void noticeBoard() {
		WebView notice = home(null).findViewById(R.id.notice);
		assertEquals(PORTAL + "b/rollNews", shadowOf(notice).getLastLoadedUrl());
		// A link followed inside the notice board opens that URL in a new screen instead of in the
		// board.
		shadowOf(notice).getWebViewClient().shouldOverrideUrlLoading(notice, PORTAL + "b/news?id=7");
		assertEquals(PORTAL + "b/news?id=7", started().getStringExtra("url"));
	}

	@Test
	public void mapFollowsLocation() {
		MapView map = home(null).findViewById(R.id.map_view);
		// Before any location fix, a click on the map starts nothing.
		map.performClick();
		assertNull("定位前点地图", shadowOf(app).getNextStartedActivity());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.27);
		fix.setLongitude(120.15);
		// The simulated GPS fix reaches the map through the location client, which listens on
		// LocationManager's GPS provider.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		waitFor(() -> map.getMap().getLocationData() != null);
		assertEquals(120.15, map.getMap().getLocationData().longitude, 1e-9);
		map.performClick();
		Intent intent = started();
		assertEquals(MapActivity_.class.getName(), intent.getComponent().getClassName());
		MapActivity_ full = Robolectric.buildActivity(MapActivity_.class, intent).setup().get();
		MapView fullMap = full.findViewById(R.id.bdMapView);
		assertEquals(30.27, fullMap.getMap().getLocationData().latitude, 1e-9);
	}

	@Test
	public void drawerAndKeys() {
		MainActivity_ main = home(null);
		DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
		assertFalse(drawer.isDrawerOpen(Gravity.END));
		click(main, R.id.btn_settings);
		// The settings button toggles the end-edge drawer; the menu key closes it when open, and
		// back then finishes home.
		assertTrue(drawer.isDrawerOpen(Gravity.END));
		click(main, R.id.btn_settings);
		assertFalse(drawer.isDrawerOpen(Gravity.END));
		click(main, R.id.btn_settings);
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(drawer.isDrawerOpen(Gravity.END));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void drawerMenu() {
		MainActivity_ main = home("浙A12345");
		ListView menu = main.findViewById(android.R.id.list);
		menu.performItemClick(null, 0, 0);
		assertEquals(UserActivity_.class.getName(), startedClass());
		menu.performItemClick(null, 2, 2);
		assertPage("意见反馈", "http://traffic-portal.example:9002/TP/traffic/t/feedback?idCard=" + AccountTest.A);
		menu.performItemClick(null, 3, 3);
		assertPage("关于我们", "http://traffic-portal.example:9002/TP/traffic/t/aboutUs");
		menu.performItemClick(null, 5, 5);
		assertPage("隐私协议", "http://traffic-portal.example:9002/TP/traffic/t/protocol");
		menu.performItemClick(null, 4, 4);
		Intent chooser = started();
		// The chooser wraps an ACTION_SEND whose text is the app's share string.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(app.getString(R.string.share_content), send.getStringExtra(Intent.EXTRA_TEXT));
		click(main, R.id.exit);
		assertEquals(LoginActivity_.class.getName(), startedClass());
		assertTrue(!app.isLogin && main.isFinishing());

		MainActivity_ guest = home(null);
		((ListView) guest.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		// A guest opening the user center is sent to login after confirming.
		dialog("进入个人中心需先注册登录,立即返回注册").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity_.class.getName(), startedClass());
		assertTrue(guest.isFinishing());
	}

	@Test
	public void webPage() {
		WebActivity_ web = Robolectric.buildActivity(WebActivity_.class,
				WebActivity_.intent(app).title("交警新闻").url(PORTAL + "b/news").get()).setup().get();
		// The builder's extras show up as the title and the loaded URL, and back closes the
		// screen.
		assertEquals("交警新闻", text(web, R.id.top_title));
		assertEquals(PORTAL + "b/news", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
		click(web, R.id.top_back);
		assertTrue(web.isFinishing());
	}
}
