/*
 * Registration screen: it requires name, ID number and mobile to be non-empty, submits them to the
 * reg call, and closes when the call succeeds.
 */
package cn.elvatia.police.user;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvatia.police.R;
import cn.elvatia.police.base.MyApplication;

import com.github.fly2013.common.LogUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FromHtml;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_reg)
public class RegActivity
    extends Activity {

    @App
    MyApplication app;

    @FromHtml(R.string.reg_title)
    @ViewById
    TextView topTitle;

    @ViewById
    EditText name;

    @FromHtml
    @ViewById
    TextView regDesc;

    @ViewById
    EditText username;

    @ViewById
    EditText mobile;

    @Click({R.id.btn_reg, R.id.top_back})
    void click(View v) {
        if (R.id.btn_reg == v.getId()) {
            reg();
        } else if (R.id.top_back == v.getId()) {
            finish();
        }
    }

    /**
     * Runs off the main thread. Only the first empty field is reported, and nothing is sent until
     * all three fields have text. Unlike login, the ID number is not checked for 15 or 18
     * characters.
     */
    @Background
    void reg() {
        if (name.getText().length() == 0) {
            app.show(R.string.reg_name);
        } else if (username.getText().length() == 0) {
            app.show(R.string.reg_username);
        } else if (mobile.getText().length() == 0) {
            app.show(R.string.reg_mobile);
        } else {
            app.show("注册中...");
            try {
                JSONObject obj = app.api.reg(name.getText().toString(), username.getText().toString(), mobile.getText().toString());
                // A statusCode of "00" means success; otherwise the server's statusMsg is shown
                // and the form stays open for correction.
                if (!"00".equals(obj.optString("statusCode"))) {
                    app.show(obj.optString("statusMsg"));
                } else {
                    app.show("注册成功");
                    finish();
                }
            } catch (Exception e) {
                // Exceptions are logged and reported with the shared generic error text.
                LogUtils.e(e.getMessage());
                app.show(R.string.app_error);
            }
        }
    }

}
