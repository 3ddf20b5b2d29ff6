package com.samsung.android.weather.persistence.source.remote.entities.gson.wcn;

/**
 * The WCN server's local weather answer.
 */
public class WCNCommonLocalGSon {
}
