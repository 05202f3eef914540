package com.obnovo.khalibotlainkhalidabbay.util;

public class AppConstants {
	public static final String ADMOB_APP_ID = "ca-app-pub-3940256099942544~3347511713";
	public static final String TEST_DEVICE_ID = "0123456789ABCDEF0123456789ABCDEF";
	public static final String LOADING_MESSAGE = "Loading...";
	/** The number of page images shipped in assets/images, 1.jpg to TOTAL_ITEMS_COUNT.jpg. */
	public static final int TOTAL_ITEMS_COUNT = 5;
	public static final int INTERSTITIAL_AD_INTERVAL = 3;
}
