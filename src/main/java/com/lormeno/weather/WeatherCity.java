package com.lormeno.weather;

import java.util.ArrayList;
import java.util.List;

/**
 * A place and its forecast, as the weather parser fills it.
 */
public class WeatherCity {

    String name;
    String region;
    long updateTime;
    final List<OneHourlyBean> hourly = new ArrayList<OneHourlyBean>();

    public WeatherCity(String name, String region, long updateTime) {
        this.name = name;
        this.region = region;
        this.updateTime = updateTime;
    }
}
