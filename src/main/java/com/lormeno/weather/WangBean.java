package com.lormeno.weather;

import java.util.ArrayList;
import java.util.List;

/**
 * The forecast the weather card shows: the place and its hours.
 */
public class WangBean {

    public final List<OneHourlyBean> hourly = new ArrayList<OneHourlyBean>();
    private String cityName = "";
    private String region = "";

    public void init() {
        hourly.clear();
        cityName = "";
        region = "";
    }

    /**
     * Takes the city's forecast; the cache holds the place names in one language only.
     */
    public void load(WeatherCity city, String language) {
        cityName = city.name;
        region = city.region;
        hourly.addAll(city.hourly);
    }

    public String getCityName() {
        return cityName;
    }

    public String getRegion() {
        return region;
    }
}
