/*
 * getInstance builds a new wrapper on every call; getString resolves resource ids through the
 * context it was given.
 */
package com.garlalix.localization;

import android.content.Context;

public class LocalizationFactory {

	private final Context mContext;

	private LocalizationFactory(Context context) {
		mContext = context;
	}

	public static LocalizationFactory getInstance(Context context) {
		return new LocalizationFactory(context);
	}

	public String getString(int id) {
		return mContext.getString(id);
	}
}
