/*
 * Static app-wide settings: banner size, whether ads show, analytics ID.
 */
package com.brilanix.toddlerpuzzles.util;

import com.google.ads.AdSize;

public class GlobalSettings {
	public static AdSize ADMOB_SIZE;
	public static boolean SHOW_ADS = true;
	public static final String ANALYTICS_ID = "UA-00000000-0";
}
