/*
 * Shows the privacy text. Agreeing opens registration, and each handled button, including disagree
 * and back, closes this screen.
 */
package cn.elvatia.police.user;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.elvatia.police.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FromHtml;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_privacy)
public class PrivacyActivity
    extends Activity {

    @FromHtml(R.string.privacy_title)
    @ViewById
    TextView topTitle;

    @FromHtml
    @ViewById
    TextView privacy;

    @Click({R.id.privacy_agree, R.id.top_back, R.id.privacy_disagree})
    void click(View v) {
        if (R.id.privacy_agree == v.getId()) {
            RegActivity_.intent(this).start();
        }
        // finish runs for all three buttons, so after the user agrees, pressing back from
        // registration skips this screen.
        finish();
    }

}
