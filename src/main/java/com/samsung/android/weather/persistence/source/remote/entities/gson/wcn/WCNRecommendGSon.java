package com.samsung.android.weather.persistence.source.remote.entities.gson.wcn;

/**
 * The WCN server's recommended cities answer.
 */
public class WCNRecommendGSon {
}
