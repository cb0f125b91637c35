/*
 * Holds the update-check endpoint that UpdateChecker posts to, kept as a mutable static field.
 */
package com.norvotra.sdk;

public class UrlConfig {
	public static String UPDATE_URL = "http://paysdk.example:9288/pay/mobileSdk/update?protocolVersion=1001";
}
