package com.samsung.android.lib.pedocalibrator.core;

/**
 * What ContextAwareStep gathers over a clean 30-second walk: start, middle and end fixes, GPS and
 * pedometer distances, the largest bearing change and the heading check result.
 */
class Q_FACTOR {
    double startLatitude;
    double startLongitude;
    double startAltidude;
    double midLatitude;
    double midLongitude;
    double midAltidude;
    double endLatitude;
    double endLongitude;
    double endAltidude;
    double gpsAccumulDistanceForA;
    double gpsAccumulDistanceForMid;
    double pedoAccumulDistance;
    double maxBearing;
    double vectorC1;
}
