package com.samsung.android.hostmanager.jsoncontroller.commands;

/**
 * One handling of a watch message: execute does the work and tells whether it succeeded.
 */
public abstract class JSONCommand {
    public abstract boolean execute();
}
