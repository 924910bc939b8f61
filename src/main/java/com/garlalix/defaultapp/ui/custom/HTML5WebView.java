/*
 * Builds an in-app browser: the web view wraps itself in a frame inflated from custom_screen,
 * places optional top and bottom toolbars from the customizer around itself, and colors them from
 * a theme JSON file. Callers put getLayout() on screen, not the web view itself. Link clicks are
 * routed through MyWebViewClient, and full-screen content such as HTML5 video is swapped in by
 * MyWebChromeClient through the shared mCustomView and mCustomViewCallback fields. In login mode a
 * progress bar stays up until the OAuth landing page loads, and back navigation through history is
 * turned off.
 */
package com.garlalix.defaultapp.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlalix.android.lib.R;
import com.garlalix.defaultapp.customview.PagerWebView;
import com.garlalix.defaultapp.dto.OAuthItem;
import com.garlalix.defaultapp.dto.UserSettings;
import com.garlalix.defaultapp.io.JavaScriptInterface;
import com.garlalix.defaultapp.manager.FileManager;
import com.garlalix.defaultapp.manager.UserSettingManager;
import com.garlalix.defaultapp.ui.WebviewActivity;
import com.garlalix.defaultapp.ui.customdefault.DefaultCustomizationFactory;
import com.garlalix.defaultapp.ui.external.browser.InAppBrowserCustomizer;
import com.garlalix.defaultapp.util.Utility;
import com.garlalix.localization.LocalizationFactory;

import org.json.douglascrockford.JSONException;
import org.json.douglascrockford.JSONObject;

public class HTML5WebView extends PagerWebView  {

	static final String LOGTAG = "HTML5WebView";

	private MyWebChromeClient mWebChromeClient;
	/**
	 * Non-null only while full-screen content from onShowCustomView is displayed; inCustomView and
	 * the back key both test this.
	 */
	private View mCustomView;
	private FrameLayout mCustomViewContainer;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private FrameLayout mBrowserFrameLayout;
	/**
	 * Outermost container that holds mBrowserFrameLayout; it is what getLayout hands to callers.
	 */
	private FrameLayout mLayout;
	private RelativeLayout mRelativeLayout;
	static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	private Context mContext;
	private View topView = null, bottomView = null;
	private ProgressBar mProgressBar; 
	InAppBrowserCustomizer mInAppBrowserCustomizer;

	private boolean mNoTopToolbar;
	private boolean mNoBottomToolbar;
	private boolean mIsLogin;
	private OAuthItem mOAuthItem;


	public HTML5WebView(Context context, InAppBrowserCustomizer mInAppBrowserCustomizer, boolean noTopToolbar, boolean noBottomToolbar, boolean isLogin, OAuthItem oAuthItem) {
		super(context);
		this.mInAppBrowserCustomizer = mInAppBrowserCustomizer;
		mNoTopToolbar = noTopToolbar;
		mNoBottomToolbar = noBottomToolbar;
		mIsLogin = isLogin;
		mOAuthItem = oAuthItem;
		init(context);
	}

	/**
	 * The context is cast to Activity here and to WebviewActivity in MyWebViewClient, so it must
	 * be that activity type. Views are all looked up from the inflated frame before any of them
	 * are used.
	 */
	private void init(Context context) {
		mContext = context;
		final Activity activity = (Activity) mContext;

		mLayout = new FrameLayout(context);

		mBrowserFrameLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.custom_screen, null);
		mCustomViewContainer = mBrowserFrameLayout.findViewById(R.id.fullscreen_custom_content);

		mRelativeLayout = mBrowserFrameLayout.findViewById(R.id.sub_relativelayout);
		
		mProgressBar = mBrowserFrameLayout.findViewById(R.id.progressBar);
		
		// Login mode shows the spinner from the start; onPageFinished hides it once the landing
		// URL is reached.
		if (mIsLogin){
			mProgressBar.setVisibility(View.VISIBLE);
		}

		// Layout params for the web view: toolbars that exist add BELOW and ABOVE rules so the
		// page fills only the space between them.
		final RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		if(mInAppBrowserCustomizer.getTopToolbar() != null) {
			topView = mInAppBrowserCustomizer.getTopToolbar();
			final RelativeLayout.LayoutParams topParams =
					new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			topView.setLayoutParams(topParams);

			// The rule is set whenever the customizer supplies a toolbar, even when noTopToolbar
			// keeps that toolbar out of the layout.
			coverParams.addRule(RelativeLayout.BELOW, topView.getId());

			if(!mNoTopToolbar) {
				mRelativeLayout.addView(topView);
			}
		}

		if(mInAppBrowserCustomizer.getBottomToolbar() != null) {
			bottomView = mInAppBrowserCustomizer.getBottomToolbar();
			final RelativeLayout.LayoutParams bottomParams =
					new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomView.setLayoutParams(bottomParams);

			coverParams.addRule(RelativeLayout.ABOVE, bottomView.getId());

			if(!mNoBottomToolbar) {
				mRelativeLayout.addView(bottomView);
			}
		}
		// COVER_SCREEN_PARAMS is a single static instance shared by every HTML5WebView.
		mLayout.addView(mBrowserFrameLayout, COVER_SCREEN_PARAMS);
		// Configure the webview
		mWebChromeClient = new MyWebChromeClient();
		setWebChromeClient(mWebChromeClient);

		setWebViewClient(new MyWebViewClient());

		// add JS interface..
		addJSInterface();

		// JavaScript must be on for the page to call the interface registered in addJSInterface.
		WebSettings ws = getSettings();
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setSavePassword(true);
		ws.setSaveFormData(true);
		ws.setJavaScriptEnabled(true);

		setLayoutParams(coverParams);
		// Added after the toolbars, so the web view is the last child of the relative layout.
		mRelativeLayout.addView(this);
		try {
			// Theming is optional: with no settings, no customisation name, or no theme file, the
			// toolbars keep their inflated look.
			final UserSettings userSettings = UserSettingManager.getInstance(mContext).getUserSettings();
			if(userSettings != null
					&& userSettings.appCustomisation != null
					&& FileManager.getTheme(mContext,userSettings.appCustomisation+".json") != null) {

				// The theme file is named after the customisation, for example "blue" reads
				// "blue.json". It must hold the in-app browser object with top and bottom toolbar
				// objects, each having a background color and a style.
				JSONObject themeObj = new JSONObject(FileManager.getTheme(mContext,userSettings.appCustomisation+".json"));
				JSONObject inAppBrowserThemeObj = (JSONObject) themeObj.get(DefaultCustomizationFactory.INAPPBROWSER);

				JSONObject topBarProperties = inAppBrowserThemeObj.getJSONObject(DefaultCustomizationFactory.TOPTOOLBAR);
				JSONObject bottomBarProperties = inAppBrowserThemeObj.getJSONObject(DefaultCustomizationFactory.BOTTOMTOOLBAR);

				if(topView != null) topView.setBackgroundColor(Utility.getColorFromString(topBarProperties.getString(DefaultCustomizationFactory.BGCOLOR)));
				if(bottomView != null) bottomView.setBackgroundColor(Utility.getColorFromString(bottomBarProperties.getString(DefaultCustomizationFactory.BGCOLOR)));

				View backText = topView == null ? null : topView.findViewById(R.id.back_text);


				// Style "1" swaps in black icons and black back text, for toolbars with light
				// backgrounds.
				if(topView != null && "1".equals(topBarProperties.get(DefaultCustomizationFactory.STYLE))){

					ImageView topBackArrow = topView.findViewById(R.id.www_back_btn);
					topBackArrow.setImageResource(R.drawable.black_arrow_left);
					((TextView) backText).setTextColor(getResources().getColor(R.color.black));

				}
				if(bottomView != null && "1".equals(bottomBarProperties.get(DefaultCustomizationFactory.STYLE))){

					ImageView footerPrev = bottomView.findViewById(R.id.footer_prev_btn);
					ImageView footerNext = bottomView.findViewById(R.id.footer_next_btn);
					ImageView footerRefresh = bottomView.findViewById(R.id.footer_refresh_btn);

					footerPrev.setImageResource(R.drawable.black_arrow_left);
					footerNext.setImageResource(R.drawable.black_arrow_right_);
					footerRefresh.setImageResource(R.drawable.black_refresh_icon_);

				}

			}

		}catch (JSONException e){
			// A missing key stops theming at that point; colors already applied stay and the view
			// is still usable.
			e.printStackTrace();
		}
	}

	/**
	 * Page scripts reach the interface as the global object GarlalixAndroid. The Handler is bound
	 * to the thread that builds this view.
	 */
	private void addJSInterface() {
		//setting javascript interface to which web portal should send interaction events.
		final JavaScriptInterface jsInterface = new JavaScriptInterface(getContext(), new Handler(), this);
		addJavascriptInterface(jsInterface, "GarlalixAndroid");
		setJsInterface(jsInterface);
	}

	public FrameLayout getLayout() {
		return mLayout;
	}

	public boolean inCustomView() {
		return (mCustomView != null);
	}

	public void hideCustomView() {
		
		mWebChromeClient.onHideCustomView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when no full-screen view is shown and history exists; otherwise it
		// goes to the default handling, which can close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			Log.v(LOGTAG," Back Key Pressed : "+mCustomView + " canGOBack : "+canGoBack());
			if((mCustomView == null) && canGoBack()){
				goBack();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	
	private  String getPathFromUrl(String url){
		return url.split("\\?")[0];
	}

	@Override
	public boolean canGoBack() {
		// In login mode history is hidden, so the back key never steps back through the OAuth
		// pages.
		if (mIsLogin){
			return false;
		} else {
			return super.canGoBack();
		}
	}

	// Handles internal app URLs and non-web schemes; web URLs load in this view.
	private class MyWebViewClient extends WebViewClient {
		
		
		/**
		 * Returns true in every branch, so WebView never loads a URL on its own; web URLs are
		 * loaded explicitly in the last branch.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(LOGTAG, "shouldOverrideUrlLoading: "+url);
			// Both close URLs end the hosting WebviewActivity.
			if (url.equalsIgnoreCase("http://appsurl/close") || url.equalsIgnoreCase("back://appsurl/close")){
				Log.v(LOGTAG, "finishing the web player activity");
				((WebviewActivity)mContext).finish();
				return true;
			}else if(url.equalsIgnoreCase("http://appsurl/reset")){
				Utility.resetApp((Activity)mContext, false, true);
				return true;
			}else if(!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")){
				{
					if(Utility.isAbleToLaunchUrl((Activity)mContext, url)) {
						Utility.handleIntentUrls((Activity)mContext,url);
						((WebviewActivity)mContext).finish();						
					}
					else{
						Utility.displayAlert(mContext, LocalizationFactory.getInstance(mContext).getString(R.string.err_title),
								LocalizationFactory.getInstance(mContext).getString(R.string.unable_to_launch_web_page),android.R.string.ok,null);
					}
					
										
				}
				return true;
			}
			else{
				view.loadUrl(url);
				Log.v(LOGTAG," -URL : "+url);
				return true;
			}
			
		}
		
		/**
		 * Cancelling aborts the load, so a page whose certificate fails is never shown.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Do not load pages with invalid certificates
			handler.cancel();
		}
		
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The customizer hears of each page start before default handling, so toolbar state
			// can track navigation.
			mInAppBrowserCustomizer.onPageStarted(url);
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			mInAppBrowserCustomizer.onPageFinished(url);
			if(mIsLogin && mOAuthItem != null && getPathFromUrl(url).equals(mOAuthItem.landingUrl)){
				mProgressBar.setVisibility(View.GONE);
				if (mOAuthItem.loginPageJavascript != null){
					Utility.executejavaScript(mOAuthItem.loginPageJavascript,HTML5WebView.this);
				}
			}
			super.onPageFinished(view, url);
		}
	}

	private class MyWebChromeClient extends WebChromeClient{
		private Bitmap mDefaultVideoPoster;
		private View mVideoProgressView;

		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			// The web view and both toolbars are hidden before the check, so they are hidden in
			// both branches.
			HTML5WebView.this.setVisibility(View.GONE);

			if (topView != null) topView.setVisibility(View.GONE);
			if (bottomView != null) bottomView.setVisibility(View.GONE);

			// When a view is already showing, the new one is refused at once through its own
			// callback and the current one stays.
			if (mCustomView != null) {
				callback.onCustomViewHidden();
			} else {
				mCustomViewContainer.addView(view);
				mCustomView = view;
				mCustomViewCallback = callback;
				mCustomViewContainer.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onHideCustomView() {
			
			// Makes a second call, or a call with nothing showing, do nothing, so hideCustomView
			// is harmless at any time.
			if (mCustomView == null)
				return;
			// Hide the custom view.
			mCustomView.setVisibility(View.GONE);
			// Remove the custom view from its container.
			mCustomViewContainer.removeView(mCustomView);
			mCustomView = null;
			mCustomViewContainer.setVisibility(View.GONE);
			// WebView is told the custom view is gone only after it has been detached and the
			// field cleared.
			mCustomViewCallback.onCustomViewHidden();
			// Show the content view.
			HTML5WebView.this.setVisibility(View.VISIBLE);

			if (topView != null) topView.setVisibility(View.VISIBLE);
			if (bottomView != null) bottomView.setVisibility(View.VISIBLE);
		}

		public void hideVideoView() {
			Log.v(LOGTAG,"hiding the video view to stop playing video");
			// Hiding the whole relative layout removes the web view and toolbars from view
			// together.
			mRelativeLayout.setVisibility(View.GONE);
		}

		/**
		 * View shown while an HTML5 video is loading.
		 */
		@Override
		public View getVideoLoadingProgressView() {
			// Inflated once on first request and reused for later videos.
			if (mVideoProgressView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				mVideoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
			}
			return mVideoProgressView;
		}

		/**
		 * WebView reports 0 to 100, while the window progress feature runs 0 to 10000; for example
		 * 45 becomes 4500.
		 */
		@Override
		public void onProgressChanged(WebView view, int progress) {
			((Activity) mContext).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress * 100);
		}

	}

}
