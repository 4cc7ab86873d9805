/*
 * Fills the first city of a shared list from forecast JSON, replacing its name, region, update
 * time and hours. The list must already hold at least one city.
 */
package com.lormeno.weather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the cached forecast into the first city:
 * {"city": "...", "region": "...", "time": ms, "hourly": [{"hour": 14, "temp": 21.5, "icon": 2}, ...]}
 * with temperatures in degrees Celsius.
 */
public class WeatherParser {

    private final ArrayList<WeatherCity> cities;

    public WeatherParser(ArrayList<WeatherCity> cities) {
        this.cities = cities;
    }

    public void parse(String text) throws JSONException {
        JSONObject forecast = new JSONObject(text);
        // Invalid text has already thrown above, so the city is untouched in that case; an empty
        // list throws here.
        WeatherCity city = cities.get(0);
        city.name = forecast.optString("city");
        city.region = forecast.optString("region");
        city.updateTime = forecast.optLong("time");
        city.hourly.clear();
        JSONArray hours = forecast.optJSONArray("hourly");
        // A missing hourly array leaves the city with no hours. An entry without hour or temp
        // throws JSONException, and the entries before it stay added.
        for (int i = 0; hours != null && i < hours.length(); i++) {
            JSONObject hour = hours.getJSONObject(i);
            // An hour without icon gets 1, the unknown weather type.
            city.hourly.add(new OneHourlyBean(hour.getInt("hour"), hour.getDouble("temp"), hour.optInt("icon", 1)));
        }
    }
}
