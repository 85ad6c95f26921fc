package com.android.vanilla.utils;

/**
 * Time spans in milliseconds (long: thirty days does not fit an int).
 */
public class UIUtils {
	public static final long TWO_DAYS = 2L * 24 * 3600 * 1000;
	public static final long FIVE_DAYS = 5L * 24 * 3600 * 1000;
	public static final long THREETY_DAYS = 30L * 24 * 3600 * 1000;
}
