/*
 * Collects a plate number, vehicle type and VIN and, on a background thread, sends them as a bind
 * request keyed by the stored username. On a "00" status it saves the same normalized values to
 * preferences, passes "ok" to app.post, shows a success message and closes. Any other status
 * leaves the screen open with the server's message.
 */
package cn.elvatia.police;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.elvatia.police.base.MyApplication;
import cn.elvatia.police.base.MyPrefs_;

import com.github.fly2013.common.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FromHtml;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

@EActivity(R.layout.activity_bind)
public class BindActivity extends Activity {
	@App
	MyApplication app;
	@Pref
	MyPrefs_ myPrefs;
	@StringRes
	String bindPrefix;
	@FromHtml(R.string.car_bind)
	@ViewById
	TextView topTitle;
	@ViewById
	Spinner spinner;
	@ViewById
	EditText carNo;
	@ViewById
	EditText vin;

	/**
	 * Submit starts the bind. Back and cancel both just close the screen.
	 */
	@Click({ R.id.top_back, R.id.bind_submit, R.id.bind_cancel })
	void myClick(View v) {
		if (R.id.bind_submit == v.getId()) {
			bind();
		} else finish();
	}

	@Background
	void bind() {
		// Only the first empty field is reported, and no request is sent until both fields have
		// text.
		if (carNo.getText().length() == 0) {
			app.show(R.string.bind_carNo);
		} else if (vin.getText().length() == 0) {
			app.show(R.string.bind_vin);
		} else {
			app.show("绑定中...");
			try {
				Map<String, String> options = new HashMap<>();
				options.put("idCard", myPrefs.username().get());
				// The stored prefix is prepended to the upper-cased input, so "ab123" is sent as
				// bindPrefix + "AB123". The save at 72 rebuilds the same string, so the stored
				// plate matches the sent one.
				options.put("carNo", bindPrefix + carNo.getText().toString().toUpperCase());
				// A selected item id of 0 sends "02" and any other id sends "01". The save below
				// uses the same mapping.
				options.put("carType", spinner.getSelectedItemId() == 0 ? "02"
						: "01");
				options.put("vin", vin.getText().toString().toUpperCase());
				// This is a blocking network call, which is allowed here because the method runs
				// off the UI thread.
				JSONObject obj = app.api.bind(options);
				if (!"00".equals(obj.optString("statusCode"))) {
					app.show(obj.optString("statusMsg"));
				} else {
					myPrefs.edit().carNo()
							.put(bindPrefix + carNo.getText().toString().toUpperCase())
							.carType().put(spinner.getSelectedItemId() == 0 ? "02" : "01")
							.vin().put(vin.getText().toString().toUpperCase()).apply();
					// MainActivity.vioTimes subscribes to String events.
					app.post("ok");
					app.show("绑定成功");
					finish();
				}
			} catch (Exception e) {
				LogUtils.e(e.getMessage());
				app.show(R.string.app_error);
			}
		}
	}

}
