/*
 * Routes settings messages from the host to the settings card collections that handle them.
 * Collections are looked up by card name in a map built lazily from the manager's provider list on
 * the first message, and the build is retried while the map stays empty. Codes 7797 and 7798 go to
 * the SETTING_CARD5 collection, 9901 refreshes menus on whichever of the SETTING_CARD2,
 * SETTING_CARD3, SETTING_CARD5 and SETTING_CARD9 collections exist, and any other code falls
 * through to the base Handler.
 */
package com.samsung.android.gearoplugin.activity.infocards.model;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCard2;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCard3;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCard5;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCard9;
import com.samsung.android.gearoplugin.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handler that dispatches the settings updates to the settings cards.
 */
public class SettingsCardHandler extends Handler {

    /**
     * Weak, so the handler does not keep the provider list alive; once the list is collected or
     * empty, initCardsMap adds nothing.
     */
    private WeakReference<List<GearCardCollection>> providerListWeakReference;

    private static final String TAG = SettingsCardHandler.class.getSimpleName();

    /**
     * Filled once; after it holds any entry it is never rebuilt, so collections added to the
     * provider list later are not routed.
     */
    private Map<String, GearCardCollection> cardsMap = new HashMap<>();

    SettingsCardHandler(List<GearCardCollection> providerList) {
        providerListWeakReference = new WeakReference<>(providerList);
    }

    @Override
    public void handleMessage(Message msg) {
        Log.i(TAG, "msg : " + msg);
        if (cardsMap.isEmpty()) {
            initCardsMap();
        }
        // With no named collections, the message is dropped without reaching super.handleMessage.
        if (cardsMap.isEmpty()) {
            return;
        }
        GearCardCollection bundle;
        switch (msg.what) {
            case 7797: { // operator info available
                bundle = cardsMap.get(CardsName.SETTING_CARD5);
                // A missing card returns early, which also skips super.handleMessage.
                if (bundle == null) {
                    return;
                }
                Log.i(TAG, "handleMessage: calling handleOperatorInfoDetailsAvailable");
                ((SettingsCard5) bundle).handleOperatorInfoDetailsAvailable(msg);
                break;
            }
            case 7798: { // operator info unavailable, BT disconnected
                bundle = cardsMap.get(CardsName.SETTING_CARD5);
                if (bundle == null) {
                    return;
                }
                Log.i(TAG, "handleMessage: calling OPERATOR_INFO_UNAVAILABLE_BT_DISCONNECTED");
                ((SettingsCard5) bundle).handleOperatorInfoNotAvailable();
                break;
            }
            case 9901: { // full setting UI update request from wearable
                Log.i(TAG, "handleMessage: calling JSON_MESSAGE_SEND_FULLSETTING_UI_UPDATE_REQUEST_FROM_WEARABLE");
                bundle = cardsMap.get(CardsName.SETTING_CARD2);
                // Each card is optional here; a missing one does not stop the others from being
                // updated.
                if (bundle != null) {
                    ((SettingsCard2) bundle).setSettingMirroringMenuVisibility();
                }
                bundle = cardsMap.get(CardsName.SETTING_CARD3);
                if (bundle != null) {
                    ((SettingsCard3) bundle).setSettingMirroringMenuVisibility();
                }
                bundle = cardsMap.get(CardsName.SETTING_CARD5);
                if (bundle != null) {
                    ((SettingsCard5) bundle).setMenuVisibility();
                }
                bundle = cardsMap.get(CardsName.SETTING_CARD9);
                if (bundle != null) {
                    ((SettingsCard9) bundle).setSettingMirroringMenuVisibility();
                }
                break;
            }

        }
        // Runs after each case that breaks and for any code not listed above.
        super.handleMessage(msg);
    }

    private void initCardsMap() {
        List<GearCardCollection> list = providerListWeakReference.get();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (GearCardCollection cardCollection : list) {
            if (cardCollection.getCardName().isEmpty()) {
                continue;
            }
            // A later collection with the same name replaces the earlier one.
            cardsMap.put(cardCollection.getCardName(), cardCollection);
        }

    }

}
