/*
 * Home screen. After views are injected it registers with the application, sets up the traffic
 * map, loads weather and a notice page, shows the limit line, fills the grid and starts the update
 * check. A logged-in user with a stored plate sees the violation count and a restriction reminder;
 * anyone else is prompted to bind. Location fixes arrive through reqLoc, and String events trigger
 * vioTimes, until onDestroy unregisters from EventBus. Clicks open web pages, the bind screen, a
 * login prompt or other apps through ThirdApp.
 */
package cn.elvatia.police;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvatia.police.base.MyApplication;
import cn.elvatia.police.base.MyPrefs_;
import cn.elvatia.police.base.ThirdApp;
import cn.elvatia.police.base.UpdateManager;
import cn.elvatia.police.base.Weather;
import cn.elvatia.police.user.LoginActivity_;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.github.fly2013.common.LogUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

@EActivity(R.layout.activity_main)
public class MainActivity extends Activity {
	@App
	MyApplication app;
	@Bean
	ThirdApp thirdApp;
	@Bean
	UpdateManager updateManager;
	@ViewById
	DrawerLayout drawerLayout;
	@ViewById
	MapView mapView;
	BaiduMap baiduMap;
	@Bean
	GridAdapter gridAdapter;
	@ViewById
	GridView gridView;
	@ViewById
	TextView weather;
	@ViewById
	WebView notice;
	@ViewById
	TextView illegalTip;
	@ViewById
	TextView illegalTimes;
	@ViewById
	TextView carLimit;
	@ViewById
	ImageView tq;
	@Pref
	MyPrefs_ myPrefs;
	/**
	 * Only the first fix moves the camera. Later fixes only update the location marker.
	 */
	boolean isFirstLoc = true; // 是否首次定位

	@AfterViews
	void initViews() {
		app.register(this);
		initMap();
		loadWeather();
		loadNotice();
		carLimit.setText(app.getLimitLine());
		gridView.setAdapter(gridAdapter);
		updateManager.start(false);
		// Needs both the session flag and a non-empty stored plate.
		if (app.isLogin && !TextUtils.isEmpty(myPrefs.carNo().get())) {
			illegalTip.setText(R.string.car_vio);
			illegalTimes.setVisibility(View.VISIBLE);
			remind();// 根据车牌进行限行提示
			// The argument is only logged, so any String starts the same refresh.
			vioTimes("init");
		} else {
			illegalTip.setText(R.string.car_bind);
			illegalTimes.setVisibility(View.GONE);
		}

	}

	// 根据车牌限行提醒
	@Background
	void remind() {
		// Scans the plate backwards from index 6 to index 2 and tests only the first digit it
		// finds. For "XA1234B", index 6 is 'B', which is skipped, and index 5 is '4', which is
		// then checked. Because of the break, the loop ends after that digit. A plate shorter than
		// 7 characters throws on charAt(6) and is logged, with no reminder.
		for (int i = 6; i > 1; i--) {
			try {
				char c = myPrefs.carNo().get().charAt(i);
				if (!Character.isDigit(c)) {
					continue;
				}
				// A plain substring test on the limit-line text.
				if (app.getLimitLine().contains(String.valueOf(c))) {
					app.show(String.format("您的车辆%s今天限行", myPrefs.carNo().get()));
				}
			} catch (Exception e) {
				LogUtils.e(e.getMessage());
			}
			break;
		}
	}

	/**
	 * Called directly from initViews and also as an EventBus subscriber. The network call runs off
	 * the UI thread, and the result is handed to updateVioTimes.
	 */
	@Subscribe
	@Background
	public void vioTimes(String event) {
		try {
			LogUtils.i(String.format("event=%s", event));
			// optString gives "" when "total" is missing, so the label then reads just "次".
			String total = app.api.illegalCount(myPrefs.username().get())
					.optString("total");
			updateVioTimes(total);
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
	}

	/**
	 * Also resets the tip text and visibility, because this can run after a bind made while the
	 * bind prompt was showing.
	 */
	@UiThread
	void updateVioTimes(String total) {
		// 绑定车辆后显示违章次数
		illegalTip.setText(R.string.car_vio);
		illegalTimes.setVisibility(View.VISIBLE);
		illegalTimes.setText(total + "次");
	}

	@Click({ R.id.btn_settings, R.id.btn_illegal, R.id.btn_limit })
	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.btn_settings:
			if (drawerLayout.isDrawerOpen(Gravity.END)) {
				drawerLayout.closeDrawer(Gravity.END);
			} else {
				drawerLayout.openDrawer(Gravity.END);
			}
			break;
		case R.id.btn_illegal:
			// A user who is not logged in is asked to log in. A logged-in user without a plate
			// goes to BindActivity. Otherwise the violation page opens, keyed by the username,
			// which BindActivity also sends as idCard.
			if (app.isLogin) {
				if (TextUtils.isEmpty(myPrefs.carNo().get())) {
					BindActivity_.intent(MainActivity.this).start();
				} else {
					WebActivity_
							.intent(MainActivity.this)
							.title("未处理违章")
							.url("http://www.traffic-portal.example:9002/TP/traffic/t/illegal?idCard="
									+ myPrefs.username().get()).start();
				}
			} else {
				new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("绑定车辆需先注册")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								LoginActivity_.intent(MainActivity.this).start();
								// Removes the home screen so it is not left under the login
								// screen.
								finish();
							}
						}).setNegativeButton("取消", null).show();
			}
			break;
		case R.id.btn_limit:
			WebActivity_.intent(this).title("限行提示")
					.url("http://www.traffic-portal.example:9002/TP/traffic/t/limit").start();
			break;
		}
	}

	@ItemClick(R.id.gridView)
	public void myGridClick(int position) {
		// Positions follow the array order in GridAdapter, so reorder both together. The numbers
		// passed to thirdApp.start are interpreted by ThirdApp.
		switch (position) {
		case 0:
			WebActivity_.intent(this).title("交通管理")
					.url("http://www.traffic-portal.example:9002/TP/traffic/o/oneWay").start();
			break;
		case 1:
			WebActivity_.intent(this).title("交警新闻")
					.url("http://www.traffic-portal.example:9002/TP/traffic/b/news").start();
			break;
		case 2:
			WebActivity_.intent(this).title("公告通告")
					.url("http://www.traffic-portal.example:9002/TP/traffic/b/notice").start();
			break;
		case 3:
			WebActivity_.intent(this).title("政策法规")
					.url("http://www.traffic-portal.example:9002/TP/traffic/b/policy").start();
			break;
		case 4:
			WebActivity_.intent(this).title("安全宣传")
					.url("http://www.traffic-portal.example:9002/TP/traffic/b/safe").start();
			break;
		case 5:
			WebActivity_.intent(this).title("警民互动")
					.url("http://www.traffic-portal.example:9002/TP/traffic/b/interact").start();
			break;
		case 6:
			WebActivity_.intent(this).title("微信新闻")
					.url("http://www.traffic-portal.example:9002/TP/traffic/b/weixin").start();
			break;
		case 7:
			WebActivity_.intent(this).title("智慧行").url("http://mobile.witsgo.com").start();
			break;
		case 8:
			thirdApp.start(121);
			break;
		case 9:
			WebActivity_.intent(this).title("4G看交通")
					.url("http://203.0.113.94:8888/tianyi/vehicle/q/video").start();
			break;
		case 10:
			thirdApp.start(123);
			break;
		}
	}

	@Background
	void loadWeather() {
		try {
			JSONObject obj = app.weather.get();
			// Any other status is ignored, and the weather view keeps its old content.
			if (1000 == obj.optInt("status")) {
				JSONObject d = obj.optJSONObject("data")
						.optJSONArray("forecast").optJSONObject(0);
				String low = d.optString("low");
				// Drops the first three characters of "low" and its last character, and the first
				// three of "high". A 7-character low keeps indexes 3 to 5. A low shorter than 4
				// characters throws and is caught below.
				String text = low.substring(3, low.length() - 1) + "/"
						+ d.optString("high").substring(3);
				// The looked-up name is used as the base name of a PNG in assets by setTq.
				String name = Weather.get(d.optString("type"));

				LogUtils.i(String.format("type=%s|name=%s", d.optString("type"), name));
				// 画图标,png放在assets下
				setTq(text, name);
			}
		} catch (Exception e) {
			// A missing data or forecast object makes the chained calls throw a
			// NullPointerException, which ends up here.
			LogUtils.e(e.getMessage());
		}
	}

	@UiThread
	void setTq(String text, String name) {
		weather.setText(text);
		Picasso.with(this).load(String.format("file:///android_asset/%s.png", name))
				.into(tq);
	}

	void loadNotice() {
		notice.loadUrl("http://www.traffic-portal.example:9002/TP/traffic/b/rollNews");
		notice.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		notice.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		notice.getSettings().setJavaScriptEnabled(true);
		notice.getSettings().setLoadsImagesAutomatically(true);// 自动加载图片
		// Every link followed inside the notice opens in WebActivity under the current page title.
		// Returning true keeps the notice itself on its page.
		notice.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				WebActivity_.intent(MainActivity.this).title(view.getTitle()).url(url)
						.start();
				return true;
			}
		});
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		// 移除百度地图LOGO
		mapView.removeViewAt(1);
		// 百度地图缩放按钮隐藏
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		// 设置是否开启交通图
		baiduMap.setTrafficEnabled(true);
		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);
		// A tap anywhere on the map opens MapActivity at the last fix. POI taps return false.
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// 首次定位前没有位置可打开
				if (baiduMap.getLocationData() == null) {
					return;
				}
				MapActivity_
						.intent(MainActivity.this)
						.lat(baiduMap.getLocationData().latitude)
						.lng(baiduMap.getLocationData().longitude)
						.start();
			}

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}
		});
	}

	/**
	 * Runs on EventBus's posting thread. Each fix updates the marker's accuracy, direction and
	 * position.
	 */
	@Subscribe
	public void reqLoc(BDLocation loc) {
		// map view 销毁后不在处理新接收的位置
		if (mapView != null) {
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(loc.getRadius()).direction(loc.getDirection())
					.latitude(loc.getLatitude()).longitude(loc.getLongitude())
					.build();
			baiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(loc.getLatitude(), loc.getLongitude());
				// Zoom 15 is also what MapActivity opens with.
				baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 15f));
			}
		}
	}

	@Override
	protected void onPause() {
		// The map view must receive the activity's pause, resume and destroy calls in step.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregistering first stops new events. Nulling mapView makes reqLoc skip any fix that
		// still arrives.
		EventBus.getDefault().unregister(this);
		// 关闭定位图层
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and back are consumed here. Menu closes the drawer and back finishes. Other keys
		// use the default handling.
		boolean bol = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			drawerLayout.closeDrawer(Gravity.END);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			bol = super.onKeyDown(keyCode, event);
		}
		return bol;
	}

}
