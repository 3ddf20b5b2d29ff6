package com.samsung.accessory.saproviders.samessage.utils;

/**
 * A chatbot's entry of the messages bot table, as SABotUtils fills it.
 */
public class BotContact {
    String mName;
    String mSubTitle;
    int mBotType;
    String mPhoneNumber;
    String mSubNumber;

    public String getName() {
        return mName;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getSubNumber() {
        return mSubNumber;
    }

    /** True once a bot row filled the entry. */
    public boolean isDataFromBot() {
        return mBotType > 0 || mName != null;
    }
}
