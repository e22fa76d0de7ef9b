/*
 * Full-screen traffic map showing one fixed point taken from the lat and lng extras. The point is
 * shown as the location marker, and the camera animates to it at zoom 15. No later location
 * updates are received, and the map view gets the activity's lifecycle calls.
 */
package cn.elvatia.police;

import android.app.Activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_map)
@Fullscreen
public class MapActivity extends Activity {
	@ViewById(R.id.bdMapView)
	MapView bdMapView;
	/**
	 * MainActivity's map tap supplies both extras from its last location fix.
	 */
	@Extra
	double lat;
	@Extra
	double lng;

	@AfterViews
	void init() {
		// 移除百度地图LOGO
		bdMapView.removeViewAt(1);
		// 地图引擎对象
		BaiduMap baiduMap = bdMapView.getMap();
		// 显示实时路况
		baiduMap.setTrafficEnabled(true);
		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);
		// 设置定位数据: 当前位置经纬度
		baiduMap.setMyLocationData(new MyLocationData.Builder().latitude(lat).longitude(lng).build());
		LatLng ll = new LatLng(lat, lng);
		// Animates rather than jumping, unlike MainActivity's first fix.
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 15));
	}

	@Override
	protected void onPause() {
		bdMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		bdMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		bdMapView.onDestroy();
		super.onDestroy();
	}

}
