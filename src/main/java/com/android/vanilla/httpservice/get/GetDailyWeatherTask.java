/*
 * Requests a seven-day daily forecast for one coordinate from the OpenWeatherMap API through
 * AbstractHttpServiceGet. The constructor stores the coordinate and the inherited context, and
 * each hook is forwarded to the listener only when one is set.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetDailyWeatherTask extends AbstractHttpServiceGet{
	
	private OnGetDailyWeatherMemberListener listener;
	public void setGetDailyWeatherListener(OnGetDailyWeatherMemberListener _listener)
	{
		listener = _listener;
	}
	
	private double lat;
	private double lng;

	public GetDailyWeatherTask(double _lat, double _lng, Context _context){
		lat=_lat;
		lng=_lng;
		context = _context;
	}
	
	@Override
	protected void doOnPreExecute() {
		if(listener!=null)
			listener.onPreGetDailyWeather();
	}

	@Override
	protected String setURLHttpServiceGet() {
		// lat and lng print through Double.toString, so 21.03 and 105.85 give
		// "lat=21.03&lon=105.85"; mode=json, units=metric and cnt=7 ask for JSON, metric units and
		// seven days.
		return String.format(
				"http://api.openweathermap.org/data/2.5/forecast/daily?"+ "lat=%s&lon=%s&mode=json&units=metric&cnt=7&APPID=YOUR_OPENWEATHERMAP_APPID", lat, lng);
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String _result) {
		if(listener!=null)
			listener.onGetDailyWeatherSuccessfully(_result);
	}

	@Override
	protected void doOnPostExecuteFailure(String _result) {
		if(listener!=null)
			listener.onGetDailyWeatherFailure(_result);
	}

	@Override
	protected String setSharePrefeKey() {
		// The key ignores the coordinate, so every location uses the same string.
		return "GET_DAILY_WEATHER".toLowerCase();
	}
	
	public interface OnGetDailyWeatherMemberListener
	{
		abstract void onPreGetDailyWeather();
		abstract void onGetDailyWeatherSuccessfully(String _result);
		abstract void onGetDailyWeatherFailure(String _errorMessage);
	}

}
