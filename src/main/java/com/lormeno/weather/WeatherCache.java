package com.lormeno.weather;

import android.content.Context;

import com.lormeno.util.FileCache;

/**
 * The last forecast, kept as text in the app-private file weather_cache.data ("" without one).
 */
public class WeatherCache {

    public static String readCache(Context context) {
        return FileCache.read(context, "weather_cache.data");
    }
}
