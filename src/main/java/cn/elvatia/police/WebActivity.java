/*
 * Shows one web page under a title bar: the title and url extras of the launching intent fill the
 * header text and the WebView, and the back control closes the screen.
 */
package cn.elvatia.police;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_web)
public class WebActivity extends Activity {
	@Extra
	String title;
	@Extra
	String url;
	@ViewById
	TextView topTitle;
	@ViewById
	WebView webView;

	@AfterViews
	void init() {
		topTitle.setText(title);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links loading inside this view.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	@Click
	void topBack() {
		finish();
	}

}
