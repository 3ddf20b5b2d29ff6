package com.samsung.android.hostmanager.message;

/**
 * A message of one module of the watch protocol: its id on the wire, and the key of each value
 * that MsgUtil.toJSON writes in argument order.
 */
public interface Msg {
    String getMsgId();

    String getKey(int index);
}
