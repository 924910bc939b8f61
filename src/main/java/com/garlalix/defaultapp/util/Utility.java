/*
 * Static helpers for the browser: parsing colors, turning URLs into Intents to test or launch,
 * alerts, resetting cookies and settings, and running page JavaScript.
 */
package com.garlalix.defaultapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.garlalix.defaultapp.manager.UserSettingManager;

import java.net.URISyntaxException;

public class Utility {

	public static int getColorFromString(String color) {
		// Accepts #RRGGBB or #AARRGGBB among other forms, e.g. "#800000FF" gives 0x800000FF with
		// alpha 0x80, and throws IllegalArgumentException on unknown text.
		return Color.parseColor(color);
	}

	private static Intent getIntent(String url) {
		try {
			// Non-intent schemes such as tel:1 become an ACTION_VIEW Intent with that URI as its
			// data.
			return Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		} catch (URISyntaxException e) {
			return null;
		}
	}

	public static boolean isAbleToLaunchUrl(Activity activity, String url) {
		final Intent intent = getIntent(url);
		// Returns false both on a parse failure and when no installed activity can handle the
		// Intent.
		return intent != null && intent.resolveActivity(activity.getPackageManager()) != null;
	}

	public static void handleIntentUrls(Activity activity, String url) {
		activity.startActivity(getIntent(url));
	}

	public static void displayAlert(Context context, String title, String message, int buttonTextId, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(buttonTextId, listener).show();
	}

	public static void resetApp(Activity activity, boolean keepUserSettings, boolean finish) {
		CookieManager.getInstance().removeAllCookies(null);
		// Clearing drops every default preference, not just appCustomisation.
		if (!keepUserSettings) {
			UserSettingManager.getInstance(activity).clearUserSettings();
		}
		if (finish) {
			activity.finish();
		}
	}

	public static void executejavaScript(String script, WebView webView) {
		webView.loadUrl("javascript:" + script);
	}
}
