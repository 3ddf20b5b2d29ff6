package com.samsung.android.hostmanager.eSimManager.test.msgmodel;

/** A watch message read from a scripted eSIM test file. */
public interface XmlMsgModel {
}
