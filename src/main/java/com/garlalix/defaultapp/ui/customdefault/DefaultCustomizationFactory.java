/*
 * Key names for the theme JSON: inAppBrowser holds topToolbar and bottomToolbar objects, each with
 * bgColor and style.
 */
package com.garlalix.defaultapp.ui.customdefault;

public class DefaultCustomizationFactory {

	public static final String INAPPBROWSER = "inAppBrowser";
	public static final String TOPTOOLBAR = "topToolbar";
	public static final String BOTTOMTOOLBAR = "bottomToolbar";
	public static final String BGCOLOR = "bgColor";
	public static final String STYLE = "style";
}
