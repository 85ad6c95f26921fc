/*
 * Holds the string tags for the basic, VIP-start and VIP filter fragments.
 */
package com.android.vanilla.search;

public class Constants {
	public final static String FRAGMENT_FILTER_BASIC_TAG = "fragment_filter_basic";
	public final static String FRAGMENT_FILTER_VIP_START_TAG = "fragment_filter_vip_start";
	public final static String FRAGMENT_FILTER_VIP_TAG = "fragment_filter_vip";
}
