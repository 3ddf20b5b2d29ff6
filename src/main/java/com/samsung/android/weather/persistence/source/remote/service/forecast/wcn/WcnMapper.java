/*
 * Bundles the local, search and recommend mapper contracts, each bound to its WCN Gson type, into
 * one interface for a single implementation.
 */
package com.samsung.android.weather.persistence.source.remote.service.forecast.wcn;

import com.samsung.android.weather.persistence.source.remote.entities.gson.wcn.WCNCommonLocalGSon;
import com.samsung.android.weather.persistence.source.remote.entities.gson.wcn.WCNRecommendGSon;
import com.samsung.android.weather.persistence.source.remote.entities.gson.wcn.WCNSearchGSon;
import com.samsung.android.weather.persistence.source.remote.service.forecast.mapper.LocalMapper;
import com.samsung.android.weather.persistence.source.remote.service.forecast.mapper.RecommendMapper;
import com.samsung.android.weather.persistence.source.remote.service.forecast.mapper.SearchMapper;

/**
 * Adds no members; implementers must supply every method of all three parents.
 */
public interface WcnMapper
        extends LocalMapper<WCNCommonLocalGSon>,
        SearchMapper<WCNSearchGSon>,
        RecommendMapper<WCNRecommendGSon> {
}
