package com.samsung.android.bixbywatch.data.outgoingcommand;

/**
 * Whether a command to the watch reads (GET) or writes (POST) the resource it names.
 */
public enum CommandType {
    GET, POST
}
