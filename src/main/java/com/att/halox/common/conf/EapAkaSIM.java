package com.att.halox.common.conf;

/**
 * Kind of SIM that an EAP-AKA token is asked from: a lab SIM uses the stage service.
 */
public enum EapAkaSIM {
    SIM_PROD,
    SIM_LAB
}
