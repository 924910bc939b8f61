package com.garlalix.defaultapp.customview;

import android.content.Context;
import android.webkit.WebView;

import com.garlalix.defaultapp.io.JavaScriptInterface;

public class PagerWebView extends WebView {

	private JavaScriptInterface mJsInterface;

	public PagerWebView(Context context) {
		super(context);
	}

	public void setJsInterface(JavaScriptInterface jsInterface) {
		mJsInterface = jsInterface;
	}
}
