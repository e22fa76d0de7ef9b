/*
 * Change-password screen: it checks the three fields, sends the stored ID number with the old, new
 * and confirmed passwords to the modify call, and on success updates a remembered password.
 */
package cn.elvatia.police.user;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvatia.police.R;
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
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

@EActivity(R.layout.activity_modify)
public class ModifyActivity
    extends Activity {

    @App
    MyApplication app;

    @Pref
    MyPrefs_ myPrefs;

    @FromHtml(R.string.modify_pwd)
    @ViewById
    TextView topTitle;

    @FromHtml
    @ViewById
    TextView modifyDesc;

    @ViewById
    EditText oldPwd;

    @ViewById
    EditText newPwd;

    @ViewById
    EditText confirmPwd;

    @Click({R.id.btn_modify, R.id.top_back})
    void click(View v) {
        // Any click other than the modify button, which here can only be the back arrow, closes
        // the screen.
        if (R.id.btn_modify == v.getId()) {
            modify();
        } else {
            finish();
        }
    }

    @Background
    void modify() {
        // Checks run in order and stop at the first failure, so with every field empty only the
        // old-password prompt appears. The new and confirm values must match exactly.
        if (oldPwd.getText().length() == 0) {
            app.show(R.string.modify_old);
        } else if (newPwd.getText().length() == 0) {
            app.show(R.string.modify_new);
        } else if (confirmPwd.getText().length() == 0) {
            app.show(R.string.modify_repeat);
        } else if (!newPwd.getText().toString().equals(confirmPwd.getText().toString())) {
            app.show(R.string.modify_different);
        } else {
            app.show("提交中...");
            try {
                Map<String, String> options = new HashMap<String, String>();
                // The ID number comes from the preferences saved at login, not from a field on
                // this screen.
                options.put("idCard", myPrefs.username().get());
                options.put("oldPwd", oldPwd.getText().toString());
                options.put("newPwd", newPwd.getText().toString());
                options.put("confirmPwd", confirmPwd.getText().toString());
                JSONObject obj = app.api.modify(options);
                if (!"00".equals(obj.optString("statusCode"))) {
                    app.show(obj.optString("statusMsg"));
                } else {
                    // The saved password is replaced only if the user chose remember at login, so
                    // the next prefill shows the new password.
                    if (myPrefs.remember().get()) {
                        myPrefs.password().put(confirmPwd.getText().toString());
                    }
                    app.show("密码修改成功");
                    finish();
                }
            } catch (Exception e) {
                // Exceptions from the call are logged and shown as the generic error text.
                LogUtils.e(e.getMessage());
                app.show(R.string.app_error);
            }
        }
    }

}
