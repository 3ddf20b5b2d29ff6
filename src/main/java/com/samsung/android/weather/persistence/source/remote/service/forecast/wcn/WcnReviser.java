/*
 * Declares how Weather objects are revised against WCN local Gson data, for one item or for lists.
 */
package com.samsung.android.weather.persistence.source.remote.service.forecast.wcn;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.persistence.source.remote.entities.gson.wcn.WCNCommonLocalGSon;

import java.util.List;

public interface WcnReviser {
    Weather revise(Weather forecast, WCNCommonLocalGSon commonLocalGSon);
    /**
     * In the list form, how the two lists' elements pair up is left to implementers.
     */
    List<Weather> revise(List<Weather> weatherToRevise, List<WCNCommonLocalGSon> localForecast);
}
