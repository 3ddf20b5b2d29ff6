package com.samsung.accessory.goproviders.shealthproviders.wearablemessage;

import java.io.Serializable;

/**
 * A wearable message between the watch and Samsung Health, as JSON: name, sender, receiver,
 * version, device (or source and destination node from version 5.03), sequence number, type and
 * body.
 */
public class WearableMessageHeader implements Serializable {
    private String message;
    private String sender;
    private String receiver;
    private double version;
    private String device;
    private String source_node;
    private String destination_node;
    private int sequence_num;
    private String type;
    private String body;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public double getVersion() {
        return version;
    }

    public void setVersion(double version) {
        this.version = version;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getSource_node() {
        return source_node;
    }

    public String getDestination_node() {
        return destination_node;
    }

    public int getSequence_num() {
        return sequence_num;
    }

    public void setSequence_num(int sequence_num) {
        this.sequence_num = sequence_num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
