package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * The running coach state of a response.
 */
public class SCoachingVarsResult implements Serializable {
    private SCoachingVars sCoachVars;

    public SCoachingVars getsCoachVars() {
        return sCoachVars;
    }

    public void setsCoachVars(SCoachingVars sCoachVars) {
        this.sCoachVars = sCoachVars;
    }
}
