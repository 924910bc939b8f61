/*
 * Built from a context, a Handler and a PagerWebView, whose setJsInterface accepts an instance.
 */
package com.garlalix.defaultapp.io;

import android.content.Context;
import android.os.Handler;

import com.garlalix.defaultapp.customview.PagerWebView;

public class JavaScriptInterface {

	public JavaScriptInterface(Context context, Handler handler, PagerWebView webView) {
	}
}
