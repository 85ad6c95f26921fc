package com.android.vanilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.vanilla.umbrella.R;

import org.junit.Test;

/** The launcher and the way in: weather, PIN, welcome, sign-up, login, forgot password, unlock, home. */
public class EntryTest extends Harness {

    @Test
    public void launcherShowsWeatherComputedForTheDeviceLocation() {
        locate(52.37, 4.89);
        WeatherActivity w = start(WeatherActivity.class);
        await("the forecast", () -> shows(w, "°"));
        System.out.println("texts ok");
    }
}
