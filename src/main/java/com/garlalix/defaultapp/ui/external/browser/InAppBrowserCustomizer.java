/*
 * Supplies both toolbar views and receives page start and finish notices.
 */
package com.garlalix.defaultapp.ui.external.browser;

import android.view.View;

public interface InAppBrowserCustomizer {

	View getTopToolbar();

	View getBottomToolbar();

	void onPageStarted(String url);

	void onPageFinished(String url);
}
