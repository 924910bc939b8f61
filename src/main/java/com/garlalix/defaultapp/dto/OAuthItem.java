/*
 * Serializable landing URL and login-page script, carried as an Intent extra.
 */
package com.garlalix.defaultapp.dto;

import java.io.Serializable;

public class OAuthItem implements Serializable {

	public String landingUrl;
	public String loginPageJavascript;
}
