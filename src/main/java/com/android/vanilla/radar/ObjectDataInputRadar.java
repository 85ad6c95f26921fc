/*
 * Holds the inputs for a radar search (a distance, an age range, a gender and a latitude/longitude
 * pair) as a Gson-mapped bean whose fields serialize under capitalized JSON keys. The int fields
 * start at 0 and the coordinates at 0.0, so values that were never set still appear in the output.
 */
package com.android.vanilla.radar;

import com.google.gson.annotations.SerializedName;

public class ObjectDataInputRadar {
	 /**
	  * The SerializedName value fixes the JSON key, so renaming a field doesn't change the wire
	  * format.
	  */
	 @SerializedName("Distance")
	 private int Distance = 0;
	 
	 @SerializedName("FromAge")
	 private int FromAge = 0;
	 
	 @SerializedName("Gender")
	 private int Gender = 0 ;
	 
	 @SerializedName("ToAge")
	 private int ToAge = 0 ;
	 
	 @SerializedName("Lat")
	 private double Lat;
	 
	 @SerializedName("Lng")
	 private double Lng;

	 
	public int getDistance() {
		return Distance;
	}

	public void setDistance(int distance) {
		Distance = distance;
	}

	public int getFromAge() {
		return FromAge;
	}

	public void setFromAge(int fromAge) {
		FromAge = fromAge;
	}

	public int getGender() {
		return Gender;
	}

	public void setGender(int gender) {
		Gender = gender;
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

	public int getToAge() {
		return ToAge;
	}

	public void setToAge(int toAge) {
		ToAge = toAge;
	}
	 

}
