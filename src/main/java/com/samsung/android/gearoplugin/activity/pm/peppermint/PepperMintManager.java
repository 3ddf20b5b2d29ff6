package com.samsung.android.gearoplugin.activity.pm.peppermint;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the marketing content (cards, tips, notices) that marketing pushes announce and tells the
 * registered listeners when a push arrives. The marketing content server is an ad service and is
 * not rebuilt: no content list is fetched, so the content stays empty and the cards and tips that
 * read it show their built-in text or stay hidden.
 */
public class PepperMintManager {
    private static final String TAG = PepperMintManager.class.getSimpleName();
    public static final String FULL_IMAGE_TYPE = "FULL_IMAGE_TYPE";
    public static final String TEXT_TYPE = "TEXT_TYPE";

    private static PepperMintManager sInstance;

    private final List<PpmtListener> mListeners = new ArrayList<>();
    private final ArrayList<IPpmtContents> mCardList = new ArrayList<>();
    private String mType;
    private String mId;

    public static synchronized PepperMintManager getInstance() {
        if (sInstance == null) {
            sInstance = new PepperMintManager();
        }
        return sInstance;
    }

    public synchronized void registerListener(PpmtListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void unregisterListener(PpmtListener listener) {
        mListeners.remove(listener);
    }

    /** The user's marketing consent, kept in reserved_b of the last launched device's registry row. */
    public boolean getMarketingAgree(Context context) {
        List<DeviceRegistryData> list = new RegistryDbManagerWithProvider().queryLastLaunchDeviceRegistryData(context);
        if (list == null || list.isEmpty()) {
            return false;
        }
        String agree = list.get(0).reserved_b;
        return "true".equalsIgnoreCase(agree) || "1".equals(agree);
    }

    /** The text of the entry key of a push, or null when it has none. */
    public String putJSon(JSONObject object, String key) {
        if (object == null || !object.has(key)) {
            return null;
        }
        return object.optString(key, null);
    }

    /** Reads the type and id of a push's extra part and hands them to the listeners. */
    public void extraParsing(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(extra);
            mType = object.optString("type", null);
            mId = object.optString("id", "");
        } catch (JSONException e) {
            Log.e(TAG, "extraParsing() " + e);
            return;
        }
        notifyListeners(mType, mId);
    }

    public String getType() {
        return mType;
    }

    /** Whether a push type belongs to a category ("card", "fota", "notices", "notification"). */
    public boolean isExisted(String category, String type) {
        return category != null && type != null && (type.equalsIgnoreCase(category) || type.toLowerCase().startsWith(category.toLowerCase() + "_"));
    }

    /** The content shown for a category; none without the content server. */
    public IPpmtContents getContent(String category) {
        for (IPpmtContents contents : mCardList) {
            if (isExisted(category, contents.getType())) {
                return contents;
            }
        }
        return null;
    }

    public String checkType(String category, String type) {
        return type != null && type.toUpperCase().contains("FULL_IMAGE") ? FULL_IMAGE_TYPE : TEXT_TYPE;
    }

    public ArrayList<IPpmtContents> getCardList() {
        ArrayList<IPpmtContents> cards = new ArrayList<>();
        for (IPpmtContents contents : mCardList) {
            if (isExisted("card", contents.getType())) {
                cards.add(contents);
            }
        }
        return cards;
    }

    /** Asks for the content list again; the listeners of the category redraw from what is kept. */
    public void setPpmtContentList(Context context, String type, int id) {
        notifyListeners(TextUtils.isEmpty(type) ? "card" : type, String.valueOf(id));
    }

    private void notifyListeners(String type, String id) {
        List<PpmtListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners);
        }
        for (PpmtListener listener : listeners) {
            listener.messageReceived(type, id);
        }
    }
}
