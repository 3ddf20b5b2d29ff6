package com.samsung.android.weather.persistence.source.remote.entities.gson.wcn;

/**
 * The WCN server's city search answer.
 */
public class WCNSearchGSon {
}
