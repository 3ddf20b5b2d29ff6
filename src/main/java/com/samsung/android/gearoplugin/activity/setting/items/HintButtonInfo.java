/*
 * Holds what a hint button needs: a title, a target fragment class and an intent handler, plus an
 * optional screen id, event id and event name. The three-argument constructor leaves those
 * optional values as null, 0 and null. The class has only getters, so the values are fixed once
 * constructed.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import com.samsung.android.gearoplugin.activity.Navigator;

public class HintButtonInfo {
    private String mTitle;
    private String mScreenId;
    private long mEventId;
    private String mEventName;
    private Class mFragmentClass;
    private Navigator.IntentHandler mIntentHandler;

    public String getScreenId() {
        return mScreenId;
    }
    public long getEventId() {
        return mEventId;
    }
    public String getEventName() {
        return mEventName;
    }

    public HintButtonInfo(String title, Class fragmentCls, Navigator.IntentHandler intentHandler) {
        mTitle = title;
        mFragmentClass = fragmentCls;
        mIntentHandler = intentHandler;
    }

    /**
     * id is stored as the event id and returned by getEventId.
     */
    public HintButtonInfo(String title, Class fragmentCls, String screenId, long id, String eventName, Navigator.IntentHandler intentHandler) {
        mTitle = title;
        mFragmentClass = fragmentCls;
        mIntentHandler = intentHandler;
        mScreenId = screenId;
        mEventId = id;
        mEventName = eventName;
    }

    public String getTitle() {
        return mTitle;
    }

    public Class getFragmentClass() {
        return mFragmentClass;
    }

    public Navigator.IntentHandler getIntentHandler() {
        return mIntentHandler;
    }
}
