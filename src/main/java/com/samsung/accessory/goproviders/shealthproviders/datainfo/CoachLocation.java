package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * One route point: time, speed, longitude, latitude, altitude, incline and decline distance.
 */
public class CoachLocation implements Serializable {
    private long ti;
    private float sp;
    private double lo;
    private double la;
    private double al;
    private float in;
    private float de;

    public long getTi() {
        return ti;
    }

    public float getSp() {
        return sp;
    }

    public double getLo() {
        return lo;
    }

    public double getLa() {
        return la;
    }

    public double getAl() {
        return al;
    }

    public float getIn() {
        return in;
    }

    public float getDe() {
        return de;
    }
}
