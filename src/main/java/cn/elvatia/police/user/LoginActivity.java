/*
 * Login screen that prefills stored credentials and validates the ID number and password. On
 * success it saves the user profile to preferences, sets the in-memory login flag and opens the
 * main screen. Registration goes through the privacy screen first, guests go straight to the main
 * screen, and a forgotten password opens the reset screen.
 */
package cn.elvatia.police.user;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.elvatia.police.MainActivity_;
import cn.elvatia.police.R;
import cn.elvatia.police.base.ClientApi;
import cn.elvatia.police.base.MyApplication;
import cn.elvatia.police.base.MyPrefs_;

import com.github.fly2013.common.LogUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_login)
public class LoginActivity
    extends Activity {

    @App
    MyApplication app;

    @Pref
    MyPrefs_ myPrefs;

    @ViewById(R.id.edt_username)
    EditText username;

    @ViewById(R.id.edt_password)
    EditText password;

    @ViewById
    CheckBox remember;

    /**
     * Fills the fields from preferences; the remember box is unchecked when no value was ever
     * stored.
     */
    @AfterViews
    void init() {
        username.setText(myPrefs.username().get());
        password.setText(myPrefs.password().get());
        remember.setChecked(myPrefs.remember().getOr(false));
    }

    @Click({R.id.btn_login, R.id.forget, R.id.btn_guest, R.id.btn_reg})
    void doClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_reg:
                PrivacyActivity_.intent(this).start();
                break;
            case R.id.btn_guest:
                MainActivity_.intent(this).start();
                finish();
                break;
            case R.id.forget:
                ForgetActivity_.intent(this).start();
                break;
        }
    }

    @Background
    void login() {
        // The username must be an ID number of 15 or 18 characters; for example, 16 characters is
        // rejected before any network call. Only the length is checked here.
        if (username.getText().length() != 15 && username.getText().length() != 18) {
            app.show("身份证号不正确");
        } else if (password.getText().length() == 0) {
            app.show("密码不正确");
        } else {
            app.show("登录中...");
            try {
                ClientApi.LoginResp resp = app.api.login(username.getText().toString(), password.getText().toString());
                // Any statusCode other than "00" shows the server's message and leaves the user on
                // this screen.
                if (!"00".equals(resp.getStatusCode())) {
                    app.show(resp.getStatusMsg());
                } else {
                    // Profile fields from the response and the remember choice are written in a
                    // single apply.
                    myPrefs
                        .edit()
                        .username().put(resp.getUser().getIdCard())
                        .mobile().put(resp.getUser().getMobile())
                        .nickname().put(resp.getUser().getName())
                        .carNo().put(resp.getUser().getCarNo())
                        .carType().put(resp.getUser().getCarType())
                        .vin().put(resp.getUser().getVin())
                        .remember().put(remember.isChecked())
                        .apply();
                    // The password is stored only when remember is checked. Unchecking it removes
                    // any password saved earlier, so the next launch shows an empty password
                    // field.
                    if (remember.isChecked()) {
                        myPrefs.password().put(password.getText().toString());
                    } else {
                        myPrefs.password().remove();
                    }
                    // isLogin decides whether the drawer opens the user screen and whether the
                    // feedback URL carries the ID number. It is set before the main screen starts.
                    app.isLogin = true;
                    MainActivity_.intent(this).start();
                    finish();
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
                app.show(R.string.app_error);
            }
        }
    }

}
