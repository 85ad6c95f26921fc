package com.android.vanilla.weather;

/**
 * One forecast day: weekday name, Celsius minimum and maximum, icon URL. Unset fields stay 0 or null.
 */
public class WeatherDailyEntity {

	private String day;
	private double tempMin;
	private double tempMax;
	private String weatherIcon;

	public void setDay(String day){
		this.day = day;
	}
	public String getDay(){
		return day;
	}
	public void setTempMin(double tempMin){
		this.tempMin = tempMin;
	}
	public double getTempMin(){
		return tempMin;
	}
	public void setTempMax(double tempMax){
		this.tempMax = tempMax;
	}
	public double getTempMax(){
		return tempMax;
	}
	public void setWeatherIcon(String weatherIcon){
		this.weatherIcon = weatherIcon;
	}
	public String getWeatherIcon(){
		return weatherIcon;
	}
}
