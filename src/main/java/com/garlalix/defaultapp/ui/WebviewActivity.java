/*
 * Builds an HTML5WebView from the Intent's toolbar flags, login flag and OAuthItem, shows its
 * layout and loads the data URL. The activity acts as the view's InAppBrowserCustomizer: it
 * supplies both inflated toolbars and refreshes the back and forward buttons from WebView history
 * whenever a page starts or finishes. Toolbar clicks and the Back key are passed on to the web
 * view.
 */
package com.garlalix.defaultapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.garlalix.android.lib.R;
import com.garlalix.defaultapp.dto.OAuthItem;
import com.garlalix.defaultapp.ui.custom.HTML5WebView;
import com.garlalix.defaultapp.ui.external.browser.InAppBrowserCustomizer;

// The in-app browser, started on the URL in the Intent's data
public class WebviewActivity extends Activity implements InAppBrowserCustomizer {

	private HTML5WebView mWebView;
	private View mTopToolbar, mBottomToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; this one gives the window a
		// progress bar.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		// Inflated before the web view is built, so the toolbar getters already return these
		// views, not null, once this activity is handed over.
		mTopToolbar = getLayoutInflater().inflate(R.layout.top_toolbar, null);
		mBottomToolbar = getLayoutInflater().inflate(R.layout.bottom_toolbar, null);

		final Intent intent = getIntent();
		mWebView = new HTML5WebView(this, this, intent.getBooleanExtra("noTopToolbar", false),
				intent.getBooleanExtra("noBottomToolbar", false), intent.getBooleanExtra("isLogin", false),
				(OAuthItem) intent.getSerializableExtra("oAuthItem"));
		setContentView(mWebView.getLayout());
		mWebView.loadUrl(intent.getDataString());
	}

	// android:onClick of the toolbar buttons
	public void onToolbarClick(View view) {
		final int id = view.getId();
		if (id == R.id.footer_prev_btn) {
			mWebView.goBack();
		} else if (id == R.id.footer_next_btn) {
			mWebView.goForward();
		} else if (id == R.id.footer_refresh_btn) {
			mWebView.reload();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here only to leave a full-screen custom view; stepping through history
		// happens earlier, in the focused WebView's own key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.inCustomView()) {
			mWebView.hideCustomView();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public View getTopToolbar() {
		return mTopToolbar;
	}

	@Override
	public View getBottomToolbar() {
		return mBottomToolbar;
	}

	@Override
	public void onPageStarted(String url) {
		updateHistoryButtons();
	}

	@Override
	public void onPageFinished(String url) {
		updateHistoryButtons();
	}

	private void updateHistoryButtons() {
		mBottomToolbar.findViewById(R.id.footer_prev_btn).setEnabled(mWebView.canGoBack());
		mBottomToolbar.findViewById(R.id.footer_next_btn).setEnabled(mWebView.canGoForward());
	}
}
