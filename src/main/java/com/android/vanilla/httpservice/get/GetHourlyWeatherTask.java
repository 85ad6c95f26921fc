/*
 * Fetches a forecast for one coordinate pair. The constructor stores latitude, longitude and the
 * context, setURLHttpServiceGet formats them into the request URL, and setSharePrefeKey hands the
 * base class a fixed key. The pre, success and failure overrides each forward to the listener from
 * setGetHourlyWeatherListener. The listener must be set before the task runs to receive any
 * callback, and with none set every callback is skipped.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetHourlyWeatherTask extends AbstractHttpServiceGet {

    /**
     * Callbacks for this task: success gets the result string from the base class, failure gets
     * its error text.
     */
    public interface OnGetHourlyWeatherMemberListener {

        void onGetHourlyWeatherSuccessfully(String json);

        void onGetHourlyWeatherFailure(String error);

        void onPreGetHourlyWeather();
    }

    private double lat;
    private double lng;

    private OnGetHourlyWeatherMemberListener listener;

    public void setGetHourlyWeatherListener(final OnGetHourlyWeatherMemberListener listener) {
        this.listener = listener;
    }

    public GetHourlyWeatherTask(double lat, double lng,
                                final Context context) {
        this.lat = lat;
        this.lng = lng;

        this.context = context;
    }

    @Override
    protected void doOnPreExecute() {
        if (this.listener != null) {
            this.listener.onPreGetHourlyWeather();
        }
    }

    @Override
    protected String setURLHttpServiceGet() {
        // %s prints each double with Double.toString, so lat 21.03 and lng 105.85 give
        // lat=21.03&lon=105.85; a magnitude below 0.001 prints in exponent form such as 1.0E-4.
        return String
                .format("http://api.openweathermap.org/data/2.5/forecast?lat=%s&lon=%s&mode=json&APPID=YOUR_OPENWEATHERMAP_APP_ID",
                        this.lat
                        , this.lng
                );
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String jSonResult) {
        if (this.listener != null) {
            this.listener.onGetHourlyWeatherSuccessfully(jSonResult);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String error) {
        if (this.listener != null) {
            this.listener.onGetHourlyWeatherFailure(error);
        }
    }

    @Override
    protected String setSharePrefeKey() {
        return "GET_HOURLY_WEATHER".toLowerCase();
    }
}
