/*
 * Robolectric tests that drive WebviewActivity through the HTML5WebView it creates. start() opens
 * the activity on URL with any extras, paged() pushes URL then NEXT into the shadow history so
 * back and forward have somewhere to go, and follow() feeds a link to the WebViewClient and
 * requires the client to claim it. The shared default preferences and the app's files directory
 * carry theme choices into the activity, so tests that need them write them before start().
 */
package com.garlalix.defaultapp.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlalix.android.lib.R;
import com.garlalix.defaultapp.dto.OAuthItem;
import com.garlalix.defaultapp.ui.custom.HTML5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowResolveInfo;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

	private static final String URL = "https://example.com/a";
	private static final String NEXT = "https://example.com/b";
	/**
	 * These are the default preferences that UserSettingManager reads, so values written here
	 * reach the activity.
	 */
	private final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private static WebviewActivity start(Intent intent) {
		// setup() takes the activity through create, start, resume and visible, so every test
		// begins with URL loaded in a fully built view.
		return Robolectric.buildActivity(WebviewActivity.class, intent.setData(Uri.parse(URL))).setup().get();
	}

	private static HTML5WebView webView(WebviewActivity activity) {
		final ViewGroup frame = activity.findViewById(R.id.sub_relativelayout);
		// Relies on the web view being the frame's last child.
		return (HTML5WebView) frame.getChildAt(frame.getChildCount() - 1);
	}

	private static HTML5WebView paged(WebviewActivity activity) {
		// Shadow history makes canGoBack and goBack work without loading pages; after both pushes
		// the current entry is NEXT.
		shadowOf(webView(activity)).pushEntryToHistory(URL);
		shadowOf(webView(activity)).pushEntryToHistory(NEXT);
		return webView(activity);
	}

	private static WebviewActivity follow(String url) {
		final WebviewActivity activity = start(new Intent());
		// True means the client claimed the link instead of letting the view load it; the callers
		// then check what the claim did.
		assertTrue(webView(activity).getWebViewClient().shouldOverrideUrlLoading(webView(activity), url));
		return activity;
	}

	private static int image(WebviewActivity activity, int id) {
		// Identifies a drawable by the resource id Robolectric recorded when it was inflated.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void opensPageBetweenBars() {
		final WebviewActivity activity = start(new Intent());
		final HTML5WebView webView = webView(activity);
		assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		// HTML5WebView must register a JavaScript bridge under this name.
		assertNotNull(shadowOf(webView).getJavascriptInterface("GarlalixAndroid"));
		// The web view sits above the bottom toolbar in the RelativeLayout.
		assertEquals(R.id.bottom_toolbar, ((RelativeLayout.LayoutParams) webView.getLayoutParams()).getRule(RelativeLayout.ABOVE));
		webView.getWebChromeClient().onProgressChanged(webView, 40);
		// 40 percent becomes 4000 because the window's progress bar spans 0 to 10000.
		assertEquals(4000, ((ProgressBar) activity.getWindow().findViewById(com.android.internal.R.id.progress_horizontal)).getProgress());
		assertNull(start(new Intent().putExtra("noTopToolbar", true)).findViewById(R.id.top_toolbar));
	}

	@Test
	public void toolbarButtonsActOnThePage() {
		final WebviewActivity activity = start(new Intent());
		final HTML5WebView webView = paged(activity);
		final View prev = activity.findViewById(R.id.footer_prev_btn);
		prev.performClick();
		// Nothing loads under Robolectric, so the page-finished callback is driven by hand; back
		// at the first entry, prev must then be disabled.
		webView.getWebViewClient().onPageFinished(webView, URL);
		assertEquals(URL, webView.getOriginalUrl());
		assertFalse(prev.isEnabled());
		activity.findViewById(R.id.footer_next_btn).performClick();
		assertEquals(NEXT, webView.getOriginalUrl());
		activity.findViewById(R.id.footer_refresh_btn).performClick();
		assertEquals(1, shadowOf(webView).getReloadInvocations());
		// www_back_btn is none of the three footer ids, so onToolbarClick finishes the activity.
		activity.findViewById(R.id.www_back_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void barsTakeTheUsersTheme() throws Exception {
		final File theme = new File(RuntimeEnvironment.getApplication().getFilesDir(), "blue.json");
		// The preference value "blue" is expected to select blue.json, laid out with the
		// DefaultCustomizationFactory keys.
		Files.write(theme.toPath(), "{inAppBrowser:{topToolbar:{bgColor:'#800000FF',style:'1'},bottomToolbar:{bgColor:'#EEEEEE',style:'1'}}}".getBytes());
		mPreferences.edit().putString("appCustomisation", "blue").commit();
		WebviewActivity activity = start(new Intent());
		assertEquals(0x800000FF, ((ColorDrawable) activity.getTopToolbar().getBackground()).getColor());
		// Style '1' should switch the toolbars to black icons and black text.
		assertEquals(R.drawable.black_arrow_left, image(activity, R.id.www_back_btn));
		assertEquals(0xFF000000, ((TextView) activity.findViewById(R.id.back_text)).getCurrentTextColor());
		assertEquals(R.drawable.black_refresh_icon_, image(activity, R.id.footer_refresh_btn));
		// A WebviewActivity that never ran onCreate returns null toolbars, and showing and hiding
		// a custom view must still succeed.
		final WebChromeClient chrome = new HTML5WebView(activity, new WebviewActivity(), false, false, false, null).getWebChromeClient();
		chrome.onShowCustomView(new View(activity), () -> {});
		chrome.onHideCustomView();

		// An empty theme falls back to the platform's default icons.
		Files.write(theme.toPath(), "{}".getBytes());
		activity = start(new Intent());
		assertEquals(android.R.drawable.ic_media_previous, image(activity, R.id.www_back_btn));
	}

	@Test
	public void routesLinks() {
		assertTrue(follow("http://appsurl/close").isFinishing());
		mPreferences.edit().putString("appCustomisation", "blue").commit();
		CookieManager.getInstance().setCookie(URL, "session=1");
		// The reset link clears cookies and the stored customisation, then finishes.
		assertTrue(follow("http://appsurl/reset").isFinishing());
		assertNull(CookieManager.getInstance().getCookie(URL));
		assertFalse(mPreferences.contains("appCustomisation"));

		// Registers a resolver for tel:1 so that isAbleToLaunchUrl passes.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("tel:1")), ShadowResolveInfo.newResolveInfo("Dialer", "dialer", "Dialer"));
		WebviewActivity activity = follow("tel:1");
		assertEquals("tel:1", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(activity.isFinishing());
		activity = follow("mailto:a@example.com");
		// With no app registered for mailto:, an error alert appears and the browser stays open.
		assertEquals(activity.getString(R.string.err_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(activity.isFinishing());
		activity = follow(NEXT);
		// Ordinary links are claimed too, yet they are loaded in the same web view.
		assertEquals(NEXT, shadowOf(webView(activity)).getLastLoadedUrl());
	}

	@Test
	public void cancelsPagesWithCertificateErrors() {
		final SslErrorHandler handler = new SslErrorHandler();
		// Any certificate error must cancel the load; a null view and null error are enough to
		// trigger it.
		webView(start(new Intent())).getWebViewClient().onReceivedSslError(null, handler, null);
		assertTrue(shadowOf(handler).wasCancelCalled());
	}

	@Test
	public void loginShowsProgressUntilLandingPage() {
		final OAuthItem oAuthItem = new OAuthItem();
		oAuthItem.landingUrl = NEXT;
		oAuthItem.loginPageJavascript = "login()";
		final WebviewActivity activity = start(new Intent().putExtra("isLogin", true).putExtra("oAuthItem", oAuthItem));
		final HTML5WebView webView = paged(activity);
		final View progress = activity.findViewById(R.id.progressBar);
		// A page that is not the landing URL keeps the overlay up, and the history built by
		// paged() has been cleared.
		webView.getWebViewClient().onPageFinished(webView, "https://example.com/b/c");
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertFalse(webView.canGoBack());
		// Reaching the landing URL, here with code=1 appended, hides the overlay and runs
		// loginPageJavascript as a javascript: URL.
		webView.getWebViewClient().onPageFinished(webView, "https://example.com/b?code=1");
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals("javascript:login()", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void fullScreenVideoAndBackOutOfIt() {
		final WebviewActivity activity = start(new Intent());
		final WebChromeClient chrome = webView(activity).getWebChromeClient();
		final View video = new View(activity);
		final boolean[] hidden = {false};
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		// The shown view moves into fullscreen_custom_content and the web view hides; Back then
		// passes through WebviewActivity.onKeyDown, which calls the callback, detaches the view
		// and restores the toolbars.
		assertSame(activity.findViewById(R.id.fullscreen_custom_content), video.getParent());
		assertEquals(View.GONE, webView(activity).getVisibility());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(hidden[0]);
		assertNull(video.getParent());
		assertEquals(View.VISIBLE, activity.getTopToolbar().getVisibility());
		assertTrue(chrome.getVideoLoadingProgressView() instanceof ProgressBar);
	}

	@Test
	public void backKeyStepsBackThroughHistory() {
		final HTML5WebView webView = paged(start(new Intent()));
		// a device's WebView has the focus that Robolectric's lacks
		assertTrue(webView.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// The web view's own onKeyDown steps back from NEXT to URL and consumes the key.
		assertEquals(URL, webView.getOriginalUrl());
	}
}
