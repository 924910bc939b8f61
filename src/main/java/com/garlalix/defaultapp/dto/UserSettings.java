/*
 * Carries the appCustomisation preference string that UserSettingManager reads.
 */
package com.garlalix.defaultapp.dto;

public class UserSettings {

	public String appCustomisation;
}
