package com.lormeno.weather;

/**
 * One hour of a forecast: the hour of day, the temperature in degrees Celsius and the weather
 * type (2 sunny, 3 cloudy, 4 overcast, 5 snow, 6 fog, 7 rain, 8 thunderstorm, 1 unknown).
 */
public class OneHourlyBean {

    /**
     * The unit getTemp converts to for 2; any other unit gives Celsius.
     */
    public static final int UNIT_FAHRENHEIT = 2;

    private final int hour;
    private final double celsius;
    private final int iconType;

    public OneHourlyBean(int hour, double celsius, int iconType) {
        this.hour = hour;
        this.celsius = celsius;
        this.iconType = iconType;
    }

    public int getHour() {
        return hour;
    }

    public double getTemp(int unit) {
        return unit == UNIT_FAHRENHEIT ? celsius * 9 / 5 + 32 : celsius;
    }

    public int getIconType() {
        return iconType;
    }
}
