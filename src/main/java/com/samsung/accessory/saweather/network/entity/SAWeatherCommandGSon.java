package com.samsung.accessory.saweather.network.entity;

/**
 * A request of the watch weather app, as its JSON reads: the action it asks for and the sequence
 * number that the phone's ack echoes.
 */
public class SAWeatherCommandGSon {
    private String WEATHER_ACTION;
    private int WEATHER_ACK_SEQ;

    public String getWEATHER_ACTION() {
        return WEATHER_ACTION;
    }

    public int getWEATHER_ACK_SEQ() {
        return WEATHER_ACK_SEQ;
    }
}
