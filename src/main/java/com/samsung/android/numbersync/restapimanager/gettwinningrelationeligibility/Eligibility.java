package com.samsung.android.numbersync.restapimanager.gettwinningrelationeligibility;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One eligibility entry of a line, with the terms and conditions page to show.
 */
public class Eligibility {
    @Expose
    @SerializedName("tcUrl")
    private String tcUrl;

    public String getTcUrl() {
        return tcUrl;
    }
}
