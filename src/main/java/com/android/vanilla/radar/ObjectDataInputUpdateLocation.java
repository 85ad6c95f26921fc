/*
 * Gson-mapped bean carrying a user id, a city name and coordinates under capitalized JSON keys.
 * City stays null until it is set, and Gson by default leaves null fields out, so the City key can
 * be missing from the output.
 */
package com.android.vanilla.radar;

import com.google.gson.annotations.SerializedName;

public class ObjectDataInputUpdateLocation {
	 @SerializedName("UserId")
	 private int UserId = 0;
	 
	 @SerializedName("City")
	 private String City;
	 
	 @SerializedName("Lat")
	 private double Lat;
	 
	 @SerializedName("Lng")
	 private double Lng;

	

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public double getLat() {
		return Lat;
	}

	public void setLat(double lat) {
		Lat = lat;
	}

	public double getLng() {
		return Lng;
	}

	public void setLng(double lng) {
		Lng = lng;
	}
	 

}
