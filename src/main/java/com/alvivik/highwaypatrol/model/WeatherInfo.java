/*
 * Holds the temperature and the weather type as read-only strings, so any numeric use of the
 * temperature requires parsing by the caller.
 */
package com.alvivik.highwaypatrol.model;

import java.io.Serializable;

/**
 * 天气
 */
public class WeatherInfo implements Serializable {
    private String temperature;
    private String weatherType;

    public String getTemperature() {
        return temperature;
    }

    public String getWeatherType() {
        return weatherType;
    }
}
