package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * Capabilities exchanged between the watch, this manager and Samsung Health, as JSON.
 */
public class SACapability implements Serializable {
    private String capability_type;
    private String message_type;
    private String message_feature;
    private String sender;
    private String receiver;
    private String os;
    private String status;
    private int health_version;
    private int shealth_version;

    public String getCapability_type() {
        return capability_type;
    }

    public void setCapability_type(String capability_type) {
        this.capability_type = capability_type;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getMessage_feature() {
        return message_feature;
    }

    public void setMessage_feature(String message_feature) {
        this.message_feature = message_feature;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getHealth_version() {
        return health_version;
    }

    public void setHealth_version(int health_version) {
        this.health_version = health_version;
    }

    public int getShealth_version() {
        return shealth_version;
    }

    public void setShealth_version(int shealth_version) {
        this.shealth_version = shealth_version;
    }
}
