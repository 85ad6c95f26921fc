/*
 * Holds one hourly forecast entry: the hour of day, the temperature that WeatherFragment sets in
 * Celsius, the icon image URL and the condition text, through setters and getters that do no
 * checks.
 */
package com.android.vanilla.weather;

public class WeatherHourlyEntity {

	private int hour;
	private double temperature;
	private String weatherIcon;
	private String condition;
	
	public void setHour(int hour){
		this.hour = hour;
	}
	public int getHour(){
		return hour;
	}
	public void setTemperature(double temperature){
		this.temperature = temperature;
	}
	public double getTemperature(){
		return temperature;
	}
	public void setWeatherIcon(String weather){
		this.weatherIcon = weather;
	}
	public String getWeatherIcon(){
		return weatherIcon;
	}
	
	public void setCondtion(String condition){
		this.condition = condition;
	}
	
	public String getCondition(){
		return condition;
	}

}
