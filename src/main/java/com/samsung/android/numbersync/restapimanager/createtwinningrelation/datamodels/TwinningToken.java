package com.samsung.android.numbersync.restapimanager.createtwinningrelation.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A token the server keeps with the relation, with where and for which client it is refreshed.
 */
public class TwinningToken {
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("token")
    public String token;
    @Expose
    @SerializedName("fqdn")
    public String fqdn;
    @Expose
    @SerializedName("tokenEndpoint")
    public String tokenEndpoint;
    @Expose
    @SerializedName("clientId")
    public String clientId;

    public TwinningToken(String type, String token, String fqdn, String tokenEndpoint, String clientId) {
        this.type = type;
        this.token = token;
        this.fqdn = fqdn;
        this.tokenEndpoint = tokenEndpoint;
        this.clientId = clientId;
    }
}
