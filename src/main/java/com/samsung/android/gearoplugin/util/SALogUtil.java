/*
 * Sends screen-view and event logs through the SamsungAnalytics singleton and forwards
 * status-preference updates to HostManagerInterface, running the work on one shared background
 * HandlerThread. Each public method posts a Runnable that calls its private Internal counterpart
 * on that thread. If the thread's handler does not exist yet, it calls the counterpart directly on
 * the caller's thread instead. The Internal counterparts drop the log when screenID is null and
 * catch any exception, so a failing analytics call never reaches the caller. Whether eventID is a
 * long or a String, it is sent as the event name through String.valueOf.
 */
package com.samsung.android.gearoplugin.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.context.sdk.samsunganalytics.LogBuilders.EventBuilder;
import com.samsung.context.sdk.samsunganalytics.LogBuilders.ScreenViewBuilder;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import java.util.HashMap;
import java.util.Map;

public class SALogUtil {
    /**
     * Numeric IDs passed as eventID to the long overloads; each is sent as its decimal text, so
     * SA_BIG_BANNER goes out as the event name "1950".
     */
    public static final long SA_BIG_BANNER = 1950;
    public static final long SA_BIG_BANNER_NEXT = 1952;
    public static final long SA_BIG_BANNER_PREVIOUS = 1951;
    public static final long SA_DISCOVER_APP_CATEGORY_ITEM_CLICK = 1960;
    public static final long SA_DISCOVER_WATCH_STYLE_ITEM_CLICK = 1961;
    public static final long SA_INFO_APP_1 = 1016;
    public static final long SA_INFO_APP_2 = 1017;
    public static final long SA_INFO_APP_3 = 1018;
    public static final long SA_INFO_APP_4 = 1043;
    public static final long SA_INFO_APP_CARD_PREVIOUS = 1044;
    public static final long SA_INFO_APP_CATEGORY_VIEW_MORE = 1958;
    public static final long SA_INFO_APP_NEXT = 1045;
    public static final long SA_INFO_FEATURE_APP_VIEW_MORE = 1956;
    public static final long SA_INFO_WATCH_1 = 1011;
    public static final long SA_INFO_WATCH_2 = 1012;
    public static final long SA_INFO_WATCH_3 = 1013;
    public static final long SA_INFO_WATCH_4 = 1040;
    public static final long SA_INFO_WATCH_CARD_PREVIOUS = 1041;
    public static final long SA_INFO_WATCH_LINK = 1015;
    public static final long SA_INFO_WATCH_NEXT = 1042;
    public static final long SA_INFO_WATCH_STYLE_VIEW_MORE = 1959;
    public static final long SA_LOGGING_EVENTID_CALL_REJECT_CANCEL = 2103;
    public static final long SA_LOGGING_EVENTID_CALL_REJECT_CREATE = 2097;
    public static final long SA_LOGGING_EVENTID_CALL_REJECT_DELETE = 2099;
    public static final long SA_LOGGING_EVENTID_CALL_REJECT_DRAG_AND_DROP_DOWN = 2102;
    public static final long SA_LOGGING_EVENTID_CALL_REJECT_DRAG_AND_DROP_UP = 2101;
    public static final long SA_LOGGING_EVENTID_CALL_REJECT_EDIT = 2095;
    public static final long SA_LOGGING_EVENTID_CALL_REJECT_SAVE = 2104;
    public static final long SA_LOGGING_EVENTID_CALL_REJECT_SELECT_ALL = 2098;
    public static final long SA_LOGGING_EVENTID_CALL_REJECT_SELECT_OR_NOT_SELECT_ITEM = 2100;
    public static final long SA_LOGGING_EVENTID_CALL_REJECT_TAP_LIST_ITEMS = 2096;
    public static final long SA_LOGGING_EVENTID_QUICK_RESPONSES_CANCEL = 2091;
    public static final long SA_LOGGING_EVENTID_QUICK_RESPONSES_CREATE = 2085;
    public static final long SA_LOGGING_EVENTID_QUICK_RESPONSES_DELETE = 2087;
    public static final long SA_LOGGING_EVENTID_QUICK_RESPONSES_DRAG_AND_DROP_DOWN = 2090;
    public static final long SA_LOGGING_EVENTID_QUICK_RESPONSES_DRAG_AND_DROP_UP = 2089;
    public static final long SA_LOGGING_EVENTID_QUICK_RESPONSES_EDIT = 2095;
    public static final long SA_LOGGING_EVENTID_QUICK_RESPONSES_SAVE = 2092;
    public static final long SA_LOGGING_EVENTID_QUICK_RESPONSES_SELECT_ALL = 2086;
    public static final long SA_LOGGING_EVENTID_QUICK_RESPONSES_SELECT_OR_NOT_SELECT_ITEM = 2088;
    public static final long SA_LOGGING_EVENTID_QUICK_RESPONSES_TAP_LIST_ITEMS = 2084;
    public static final long SA_LOGGING_STATUSID_CALL_REJECT_MESSAGE_DEFAULT_STATUS = 2106;
    public static final long SA_LOGGING_STATUSID_CALL_REJECT_MESSAGE_STATUS = 2105;
    public static final long SA_LOGGING_STATUSID_QUICK_RESPONSES_DEFAULT_STATUS = 2094;
    public static final long SA_LOGGING_STATUSID_QUICK_RESPONSES_STATUS = 2093;
    /**
     * Screen IDs are Strings because they go straight into setScreenView with no conversion.
     */
    public static final String SA_LOG_SCREEN_ID_CALL_DECLINE_MESSAGES = "211";
    public static final String SA_LOG_SCREEN_ID_CALL_DECLINE_MESSAGES_EDIT = "212";
    public static final String SA_LOG_SCREEN_ID_CALL_DECLINE_MESSAGES_EDIT_MESSAGE = "213";
    public static final String SA_LOG_SCREEN_ID_QUICK_RESPONSES = "208";
    public static final String SA_LOG_SCREEN_ID_QUICK_RESPONSES_EDIT = "209";
    public static final String SA_LOG_SCREEN_ID_QUICK_RESPONSES_EDIT_MESSAGE = "210";
    public static final String SA_OPLUGIN_UI_VER = "2.8.1";
    public static final long SA_SMALL_BANNER = 1957;
    public static final String SA_INFO_TAB_SCREEN_ID = "101";
    public static final String TAG = "SALogUtil";
    /**
     * Stays null until the worker thread's looper is prepared and is then assigned from that
     * thread, so any call made before that point takes the synchronous else-branch on the caller's
     * thread.
     */
    private static Handler mSalogHandler;
    /**
     * Single worker shared by every method in this class; it is started once in the static
     * initializer and never stopped here.
     */
    private static HandlerThread mSalogThread;

    static {
        mSalogHandler = null;
        // onLooperPrepared runs on the new thread before its message loop begins, so the Handler
        // is bound to the worker's looper and not to the thread that loaded the class.
        mSalogThread = new HandlerThread("SALogUtil") {
            @Override
            protected void onLooperPrepared() {
                mSalogHandler = new Handler(getLooper());
            }
        };
        // start() returns without waiting for onLooperPrepared, so the class can be used right
        // away while mSalogHandler is still null.
        mSalogThread.start();
    }

    /**
     * Records a screen view with no event. Unlike the event overloads, it writes no debug line
     * before dispatching.
     */
    public static void insertSALog(final String screenID) {
        if (mSalogHandler != null) {
            mSalogHandler.post(new Runnable() {
                // Posts to one handler run one at a time in FIFO order, so logs sent from a single
                // calling thread reach the SDK in call order.
                public void run() {
                    insertSALogInternal(screenID);
                }
            });
        } else {
            // Fallback when the worker is not ready yet: the SDK call then blocks the caller.
            insertSALogInternal(screenID);
        }
    }

    private static void insertSALogInternal(String screenID) {
        // A null screenID is dropped silently, with no log line and no exception.
        if (screenID != null) {
            try {
                SamsungAnalytics.getInstance().sendLog(new ScreenViewBuilder().setScreenView(screenID).build());
            } catch (Exception e) {
                Log.e(TAG, "error: " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Event overload with a numeric ID. eventName only appears in the debug line written before
     * dispatch.
     */
    public static void insertSALog(final String screenID, final long eventID, final String eventName) {
        Log.i(TAG, "insertSALog screenId=" + screenID + ", eventID=" + eventID + ", eventName=" + eventName);
        if (mSalogHandler != null) {
            mSalogHandler.post(new Runnable() {
                public void run() {
                    insertSALogInternal(screenID, eventID, eventName);
                }
            });
        } else {
            insertSALogInternal(screenID, eventID, eventName);
        }
    }

    private static void insertSALogInternal(String screenID, long eventID, String eventName) {
        if (screenID != null) {
            try {
                // eventID becomes the event name text, so 2084 is sent as "2084".
                SamsungAnalytics.getInstance().sendLog(new EventBuilder().setScreenView(screenID).setEventName(String.valueOf(eventID)).build());
            } catch (Exception e) {
                Log.e(TAG, "error: " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the three-argument long overload, but the event also carries detail as a custom
     * dimension.
     */
    public static void insertSALog(final String screenID, final long eventID, final String eventName, final String detail) {
        Log.i(TAG, "insertSALog screenId=" + screenID + ", eventID=" + eventID + ", eventName=" + eventName + ", detail=" + detail);
        if (mSalogHandler != null) {
            mSalogHandler.post(new Runnable() {
                public void run() {
                    insertSALogInternal(screenID, eventID, eventName, detail);
                }
            });
        } else {
            insertSALogInternal(screenID, eventID, eventName, detail);
        }
    }

    private static void insertSALogInternal(String screenID, long eventID, String eventName, String detail) {
        if (screenID != null) {
            try {
                // detail is stored under the key "det". HashMap accepts a null value, so a null
                // detail is put as-is. The seven-argument overload leaves the dimension out in
                // that case.
                Map<String, String> dimension = new HashMap();
                dimension.put("det", detail);
                SamsungAnalytics.getInstance().sendLog(new EventBuilder().setScreenView(screenID).setEventName(String.valueOf(eventID)).setDimension(dimension).build());
            } catch (Exception e) {
                Log.e(TAG, "error: " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * String-ID variant of the three-argument overload, for callers whose IDs are already text.
     */
    public static void insertSALog(final String screenID, final String eventID, final String eventName) {
        Log.i(TAG, "insertSALog screenId=" + screenID + ", eventID=" + eventID + ", eventName=" + eventName);
        if (mSalogHandler != null) {
            mSalogHandler.post(new Runnable() {
                public void run() {
                    insertSALogInternal(screenID, eventID, eventName);
                }
            });
        } else {
            insertSALogInternal(screenID, eventID, eventName);
        }
    }

    private static void insertSALogInternal(String screenID, String eventID, String eventName) {
        if (screenID != null) {
            try {
                // With a String argument, String.valueOf resolves to valueOf(Object): it returns
                // the same text, or the literal "null" when eventID is null.
                SamsungAnalytics.getInstance().sendLog(new EventBuilder().setScreenView(screenID).setEventName(String.valueOf(eventID)).build());
            } catch (Exception e) {
                Log.e(TAG, "error: " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * String-ID variant with a "det" dimension. It dispatches the same way as the long-ID version.
     */
    public static void insertSALog(final String screenID, final String eventID, final String eventName, final String detail) {
        Log.i(TAG, "insertSALog screenId=" + screenID + ", eventID=" + eventID + ", eventName=" + eventName + ", detail=" + detail);
        if (mSalogHandler != null) {
            mSalogHandler.post(new Runnable() {
                public void run() {
                    insertSALogInternal(screenID, eventID, eventName, detail);
                }
            });
        } else {
            insertSALogInternal(screenID, eventID, eventName, detail);
        }
    }

    private static void insertSALogInternal(String screenID, String eventID, String eventName, String detail) {
        if (screenID != null) {
            try {
                Map<String, String> dimension = new HashMap();
                dimension.put("det", detail);
                SamsungAnalytics.getInstance().sendLog(new EventBuilder().setScreenView(screenID).setEventName(String.valueOf(eventID)).setDimension(dimension).build());
            } catch (Exception e) {
                Log.e(TAG, "error: " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands a String status value for key to HostManagerInterface on the worker, so the caller
     * never blocks on it once the handler exists.
     */
    public static void registerPrefDetailSALog(final Context context, final String key, final String detail) {
        Log.d(TAG, "registerPrefDetailSALog() key : " + key + " detail : " + detail);
        if (mSalogHandler != null) {
            mSalogHandler.post(new Runnable() {
                public void run() {
                    updateStatusPrefInternal(context, key, detail);
                }
            });
        } else {
            updateStatusPrefInternal(context, key, detail);
        }
    }

    /**
     * Long-valued twin of the String overload above; the value goes to
     * updateSALoggingStatusPrefLong.
     */
    public static void registerPrefDetailSALog(final Context context, final String key, final long value) {
        Log.d(TAG, "registerPrefDetailSALog() key : " + key + " value : " + value);
        if (mSalogHandler != null) {
            mSalogHandler.post(new Runnable() {
                public void run() {
                    updateStatusPrefInternal(context, key, value);
                }
            });
        } else {
            updateStatusPrefInternal(context, key, value);
        }
    }

    private static void updateStatusPrefInternal(Context context, String key, String detail) {
        HostManagerInterface.getInstance().updateSALoggingStatusPrefString(key, detail);
    }

    private static void updateStatusPrefInternal(Context context, String key, long value) {
        HostManagerInterface.getInstance().updateSALoggingStatusPrefLong(key, value);
    }

    /**
     * Asks HostManagerInterface to register status preferences with analytics, using the same
     * worker-or-inline dispatch as the logging methods.
     */
    public static void registerStatusPreference(Context context) {
        if (mSalogHandler != null) {
            mSalogHandler.post(new Runnable() {
                public void run() {
                    HostManagerInterface.getInstance().registerStatusPreferenceWithSamsungAnalytics();
                }
            });
        } else {
            HostManagerInterface.getInstance().registerStatusPreferenceWithSamsungAnalytics();
        }
    }

    /**
     * Most general event overload. eventValue is attached only when logEventValue is true, the
     * background flag changes the event type, and detail becomes a dimension only when it is
     * non-null.
     */
    public static void insertSALog(final String screenID, final long eventID, final String eventName, final String detail, final boolean logEventValue, final long eventValue, final boolean isBackgound) {
        Log.i(TAG, "insertSALog() - screenID: " + screenID + ", event: [" + eventID + "] " + eventName + ", detail: " + detail + "logEventValue: " + logEventValue + ", eventValue: " + eventValue + ", isBackgound: " + isBackgound);
        if (mSalogHandler != null) {
            mSalogHandler.post(new Runnable() {
                public void run() {
                    insertSALogInternal(screenID, eventID, detail, logEventValue, eventValue, isBackgound);
                }
            });
        } else {
            insertSALogInternal(screenID, eventID, detail, logEventValue, eventValue, isBackgound);
        }
    }

    private static void insertSALogInternal(String screenID, long eventID, String detail, boolean logEventValue, long eventValue, boolean isBackgound) {
        if (screenID != null) {
            try {
                // The builder is reassigned after each optional setter, so every setting applied
                // is kept on the instance that is finally built.
                EventBuilder events = new EventBuilder().setScreenView(screenID).setEventName(String.valueOf(eventID));
                // When logEventValue is false, eventValue is ignored: (false, 5) sends no value,
                // while (true, 0) sends an explicit 0.
                if (logEventValue) {
                    events = events.setEventValue(eventValue);
                }
                if (isBackgound) {
                    // A background event sets type 1; otherwise the builder's default type is left
                    // unchanged.
                    events = events.setEventType(1);
                }
                // Unlike the four-argument overloads, a null detail here adds no dimension at all.
                if (detail != null) {
                    Map<String, String> dimension = new HashMap();
                    dimension.put("det", detail);
                    events = events.setDimension(dimension);
                }
                SamsungAnalytics.getInstance().sendLog(events.build());
            } catch (Exception e) {
                // The throwable is passed to the logger instead of being printed with
                // printStackTrace.
                Log.e(TAG, "exception in insertSALogInternal(with event value and background) - " + e.getMessage(), e);
            }
        }
    }

    /**
     * Like the seven-argument overload with logEventValue true and isBackgound false: the value is
     * always set and detail is optional.
     */
    public static void insertSALogWithEventValue(final String screenID, final long eventID, final String eventName, final String detail, final long eventValue) {
        Log.i(TAG, "insertSALogWithEventValue() - screenID: " + screenID + ", event: [" + eventID + "] " + eventName + ", detail: " + detail + ", eventValue: " + eventValue);
        if (mSalogHandler != null) {
            mSalogHandler.post(new Runnable() {
                public void run() {
                    insertSALogWithEventValueInternal(screenID, eventID, detail, eventValue);
                }
            });
        } else {
            insertSALogWithEventValueInternal(screenID, eventID, detail, eventValue);
        }
    }

    private static void insertSALogWithEventValueInternal(String screenID, long eventID, String detail, long eventValue) {
        if (screenID != null) {
            try {
                // setEventValue is part of the initial chain, so every event from this path
                // carries a value, even 0.
                EventBuilder events = new EventBuilder().setScreenView(screenID).setEventName(String.valueOf(eventID)).setEventValue(eventValue);
                if (detail != null) {
                    Map<String, String> dimension = new HashMap();
                    dimension.put("det", detail);
                    events = events.setDimension(dimension);
                }
                SamsungAnalytics.getInstance().sendLog(events.build());
            } catch (Exception e) {
                Log.e(TAG, "exception in insertSALogWithEventValueInternal() - " + e.getMessage(), e);
            }
        }
    }
}
