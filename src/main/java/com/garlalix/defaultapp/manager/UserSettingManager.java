/*
 * Caches one accessor for the default shared preferences and rebuilds it when a different
 * application context is passed; it reads appCustomisation or clears every preference.
 */
package com.garlalix.defaultapp.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garlalix.defaultapp.dto.UserSettings;

public class UserSettingManager {

	private static UserSettingManager sInstance;

	private final Context mContext;
	private final SharedPreferences mPreferences;

	private UserSettingManager(Context context) {
		mContext = context;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static synchronized UserSettingManager getInstance(Context context) {
		// An Activity maps to its application context, so callers share one instance until the
		// application object changes.
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new UserSettingManager(context.getApplicationContext());
		}
		return sInstance;
	}

	public UserSettings getUserSettings() {
		final UserSettings userSettings = new UserSettings();
		userSettings.appCustomisation = mPreferences.getString("appCustomisation", null);
		// No stored value gives null, not an empty UserSettings.
		return userSettings.appCustomisation == null ? null : userSettings;
	}

	public void clearUserSettings() {
		mPreferences.edit().clear().apply();
	}
}
