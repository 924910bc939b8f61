package com.garlalix.defaultapp.io;

import android.content.Context;
import android.os.Handler;

import com.garlalix.defaultapp.customview.PagerWebView;

public class JavaScriptInterface {

	private final Context mContext;
	private final Handler mHandler;
	private final PagerWebView mWebView;

	public JavaScriptInterface(Context context, Handler handler, PagerWebView webView) {
		mContext = context;
		mHandler = handler;
		mWebView = webView;
	}
}
