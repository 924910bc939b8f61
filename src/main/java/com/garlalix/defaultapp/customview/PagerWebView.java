/*
 * A WebView built from a context alone, plus a setter that accepts a JavaScriptInterface.
 */
package com.garlalix.defaultapp.customview;

import android.content.Context;
import android.webkit.WebView;

import com.garlalix.defaultapp.io.JavaScriptInterface;

public class PagerWebView extends WebView {

	public PagerWebView(Context context) {
		super(context);
	}

	public void setJsInterface(JavaScriptInterface jsInterface) {
	}
}
