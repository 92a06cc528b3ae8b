/*
 * Holds shared settings: the service base URL and the runtime API key.
 */
package com.nortarel.aprilfoolsms;

public class Constant {
	/**
	 * Empty until the key request succeeds in DisplaySms; it is static, so the value outlives any
	 * one screen.
	 */
	public static String ApiKey;

	/**
	 * Not final: DisplaySms swaps this to a second host when the key request fails, and every
	 * later request reads the new value.
	 */
	public static String BASE_URL =
			"https://www.api-host.example/Webapi/SMS/";


	static final String SENDER_ID ="YOUR_SENDER_ID";
}
