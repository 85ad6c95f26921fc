/*
 * Plain holder that pairs a display title and icon with the Intent it launches.
 */
package com.android.vanilla.model;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
