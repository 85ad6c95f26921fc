/*
 * Shakes a view sideways: a horizontal move of 10 dp that swings back and forth five times within
 * half a second.
 */
package com.android.vanilla.tools;

import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Shakes a field sideways to point at an input error.
 */
public class AnimationUtils {

	public static void shake(Context context, View view) {
		// Converts 10 dp to pixels so the swing has the same physical size on any screen; at
		// density 2.0 this gives dx = 20 px.
		float dx = 10 * context.getResources().getDisplayMetrics().density;
		TranslateAnimation shake = new TranslateAnimation(0, dx, 0, 0);
		shake.setDuration(500);
		// CycleInterpolator(5) runs a sine over the 500 ms, so the view swings between -dx and +dx
		// five times and ends where it started.
		shake.setInterpolator(new CycleInterpolator(5));
		view.startAnimation(shake);
	}
}
