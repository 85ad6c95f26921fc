package com.android.vanilla.radar;

import android.widget.ImageView;

import com.android.vanilla.myprofile.ObjectProfile;

/**
 * A member on the radar: the profile keys, the "lat,lng" text, its point (x = latitude,
 * y = longitude) and the dot view drawn for it. Never serialised (it holds a view).
 */
public class ObjectRadar extends ObjectProfile {

	private String latLng = "";
	private PointD mPoint = new PointD(0, 0);
	private ImageView imageView;

	public ObjectRadar() {
	}

	public void setLatLng(String latLng) {
		this.latLng = latLng;
	}

	/** Parses latLng into the point; malformed text leaves the point at its last value. */
	public void MakePoint() {
		if (latLng == null)
			return;
		String[] parts = latLng.split(",");
		if (parts.length < 2)
			return;
		try {
			mPoint = new PointD(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public PointD getmPoint() {
		return mPoint;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
}
