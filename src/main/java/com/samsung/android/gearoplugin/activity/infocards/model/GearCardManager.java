/*
 * Owns the card collections for one cards screen and the cards they produce. The constructor picks
 * settings collections when from is 0 or discover collections when it is 1, and callers then drive
 * onCreate, onCreateView, onResume, onPause and onDestroy, which fan out to each collection in
 * list order. Cards from onCreateView are kept in cardList for duplicate checks and in a TreeMap
 * keyed by priority, so getAllCard returns them in ascending priority, and verify re-keys them
 * from saved preferences. The manager also forwards UI calls to the fragment, throttles clicks,
 * and picks up device id changes from a broadcast and from a static field read on resume.
 */
package com.samsung.android.gearoplugin.activity.infocards.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.infocards.fragments.BaseCardsFragment;
import com.samsung.android.gearoplugin.activity.infocards.fragments.RecyclerVerticalCardsListFragment;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.cards.discover.SMPCard;
import com.samsung.android.gearoplugin.cards.discover.bigbanner.BigStyleBannerCard;
import com.samsung.android.gearoplugin.cards.discover.contentfeed.ContentFeedHelper;
import com.samsung.android.gearoplugin.cards.discover.featured.FeaturedAppCard;
import com.samsung.android.gearoplugin.cards.home.InlineCueCard;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCard1;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCard2;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCard3;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCard4;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCard5;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCard6;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCard8;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCard9;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCardInterface;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCardPresenter;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.provider.Settings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * This is the repository for the {@link BaseCardsFragment}.
 * It has references to the all the cards that needs to be provided to the UI.
 * <p>
 * It serves with the following:
 * <p>
 * 1. Provides the Handler object for the settings updates.
 * 2. Provides all the {@link GearCard} objects.
 * 3. Provides the list of {@link #providerList}.
 */

public class GearCardManager {
    private static final String TAG = GearCardManager.class.getSimpleName();

    /**
     * Insertion order is the order in which lifecycle calls and card registration reach the
     * collections.
     */
    private List<GearCardCollection> providerList = new ArrayList<>();
    /**
     * Used only to reject a card already registered before it reaches the priority map.
     */
    private List<GearCard> cardList;
    /**
     * Keyed by priority in ascending order; created lazily by register or getAllCard, so it can be
     * null until one of them runs.
     */
    private Map<Integer, GearCard> gearCardMap;
    private Handler mSettingsHandler;
    private Context mContext;
    private BaseCardsFragment mFragment;
    private String mDeviceId;
    private String deviceType;
    private int fromWhere;
    private boolean contentFeedInitDone;
    private SettingsCardInterface.Presenter mSettingsCardPresenter;

    private static final String ACTION_NOTIFY_AUTO_SWITCH = "com.samsung.android.gearoplugin.NOTIFY_AUTO_SWITCH";
    /**
     * Static, so a value stored here is seen by every instance; onResume applies it when it
     * differs from the current id and then clears it.
     */
    public static String mAutoSwDevIdFromHmInfoTab;
    /**
     * Set in clickConsumed and reset by a runnable posted to mClickHandler; volatile makes each
     * write visible to whichever thread reads it next.
     */
    private volatile boolean clickFlag;
    private Handler mClickHandler;

    public GearCardManager(BaseCardsFragment fragment, Context context, int from) {
        cardList = new ArrayList<>();
        // Receives providerList before it is filled; because the handler keeps this same list
        // object, collections added below still reach it.
        mSettingsHandler = new SettingsCardHandler(providerList);
        Log.i(TAG, "init starts inside plugin");
        this.mFragment = fragment;
        this.mContext = context;
        providerList.clear();
        this.fromWhere = from;
        // Runs before the presenter is built because SettingsCardPresenter is given mDeviceId.
        initConnectedDeviceInfo();
        clickFlag = false;
        // The no-argument Handler binds to the Looper of the constructing thread, so the click
        // reset posted in clickConsumed runs there.
        mClickHandler = new Handler();

        try {
            // 0: settings cards, 1: discover cards
            if (from == 0) {
                mSettingsCardPresenter = new SettingsCardPresenter(mContext, mDeviceId);
                InlineCueCard inlineCueCard = InlineCueCard.class.newInstance();
                providerList.add(inlineCueCard);
                addSettingsCards();
            } else if (from == 1) {
                SMPCard smpCard = SMPCard.class.newInstance();
                providerList.add(smpCard);
                FeaturedAppCard featuredAppCard = FeaturedAppCard.class.newInstance();
                providerList.add(featuredAppCard);
                providerList.add(BigStyleBannerCard.class.newInstance());
                ContentFeedHelper.getInstance().createCards(this);
            }

        } catch (InstantiationException e) {
            // A failing newInstance is only logged; collections after it in the same branch are
            // never added, and the manager carries on with the partial list.
            Log.i(TAG, "GearCardManager: Error: ", e);
        } catch (IllegalAccessException e) {
            Log.i(TAG, "GearCardManager: Error: ", e);
        }
    }

    /**
     * Must follow onCreate so each collection already has its manager. A null set is skipped, and
     * a card already registered is rejected by register without an error.
     */
    public void onCreateView() {
        Iterator iterator = providerList.iterator();
        while (iterator.hasNext()) {
            GearCardCollection bundle = (GearCardCollection) iterator.next();
            Set<GearCard> set = bundle.onCreateView(mContext);

            if (set == null) {
                continue;
            }

            Iterator<GearCard> cardIterator = set.iterator();
            while (cardIterator.hasNext()) {
                this.register(cardIterator.next());
            }
        }
    }

    public void onCreate() {
        GearCardCollection bundle;
        Log.i(TAG, "onCreate: ");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NOTIFY_AUTO_SWITCH);
        // Only broadcasts from senders holding this permission are delivered. The receiver is
        // removed in onDestroy, so each onCreate needs a matching onDestroy.
        mContext.registerReceiver(mAutoSwitchReceiver, intentFilter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        // The update clause runs bundle.onCreate() after each body, so every collection gets
        // setCardManager before its own onCreate is called.
        for (Iterator iterator = providerList.iterator(); iterator.hasNext();
                bundle.onCreate()) {
            bundle = (GearCardCollection) iterator.next();
            bundle.setCardManager(this);
        }
        if (fromWhere == 0 && HostManagerInterface.getInstance() != null) {
            // Settings updates from the host interface reach SettingsCardHandler only for a
            // settings screen; onDestroy removes the listener again.
            HostManagerInterface.getInstance().setSettingsSetupListener(mSettingsHandler);
        }

    }

    /**
     * Refreshes the connected values of the settings presenter and applies a device id
     * switched from the info tab, if any.
     */

    public void onResume() {
        Log.i(TAG, "onResume: ");
        if(fromWhere == 0){
            mSettingsCardPresenter.initConnectedValue();
        }
        // Runs only when a switched id is pending and differs from mDeviceId ignoring case; a
        // current "ab" and a pending "AB" change nothing. mDeviceId is re-read from
        // HostManagerUtils, while the presenter is given the pending id itself.
        if (!(mAutoSwDevIdFromHmInfoTab == null || mAutoSwDevIdFromHmInfoTab.equalsIgnoreCase(mDeviceId))) {
            Log.i(TAG, "update autoSwitch deviceId");
            initConnectedDeviceInfo();
            if (mSettingsCardPresenter != null) {
                mSettingsCardPresenter.setDeviceId(mAutoSwDevIdFromHmInfoTab);
            }
        }
        for (GearCardCollection bundle : providerList) {
            bundle.onResume();
        }
        // The content feed is initialized on the first resume only.
        if (fromWhere == 1 && !contentFeedInitDone) {
            contentFeedInitDone = true;
            ContentFeedHelper.getInstance().init();
        }
        // Cleared on every resume, so a pending id is applied at most once.
        mAutoSwDevIdFromHmInfoTab = null;

    }

    public void onPause() {
        Log.i(TAG, "onPause: ");
        for (GearCardCollection bundle : providerList) {
            bundle.onPause();
        }
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        for (GearCardCollection bundle : providerList) {
            bundle.onDestroy();
        }

        if (fromWhere == 0 && HostManagerInterface.getInstance() != null) {
            HostManagerInterface.getInstance().setSettingsSetupListener(null);
            mSettingsHandler = null;

            mSettingsCardPresenter.onDestroy();
            mSettingsCardPresenter = null;
        }

        if (fromWhere == 1) {
            ContentFeedHelper.getInstance().onDestroy();
        }

        // Unregistering throws IllegalArgumentException if onCreate never registered the receiver.
        mContext.unregisterReceiver(mAutoSwitchReceiver);


        mClickHandler = null;
        // From here on providerList and cardList are null, so register, onCreateView, onResume and
        // the other lifecycle calls would throw; the manager cannot be reused after onDestroy.
        providerList.clear();
        providerList = null;
        cardList.clear();
        cardList = null;
        // The map may not exist yet; it is created by the first register or getAllCard
        // call.
        if (gearCardMap != null) {
            gearCardMap.clear();
        }
        gearCardMap = null;
    }

    /**
     * Get the handler for the settings updates.
     */
    public Handler getmSettingsHandler() {
        return mSettingsHandler;
    }

    /**
     * Get all the cards.
     *
     * @return list of all the cards.
     */
    public List<GearCard> getAllCard() {
        if (gearCardMap == null) {
            gearCardMap = getMapInstance();
        }
        // Returns a fresh list in ascending priority order; changing the list does not touch the
        // map, but the card objects are shared with it.
        return new ArrayList<>(gearCardMap.values());
    }

    public SettingsCardInterface.Presenter getSettingsCardPresenter() {
        return mSettingsCardPresenter;
    }

    /**
     * Get all the cards with the given visibility.
     *
     * @param visibility which cards are to be selected.
     * @return list of cards with the {@param visibility}.
     */
    public List<GearCard> getAllCard(int visibility) {
        // Filters the copy from getAllCard, so the map stays intact; asking for 0 keeps only cards
        // whose visibility field is 0.
        List<GearCard> savedCard = getAllCard();
        for (Iterator<GearCard> iterator = savedCard.iterator(); iterator.hasNext(); ) {
            GearCard card = iterator.next();
            if (card.visibility != visibility) {
                iterator.remove();
            }
        }
        return savedCard;
    }

    /**
     * Get the DeviceId.
     */
    public String getDeviceId() {
        return mDeviceId;
    }


    /**
     * Get the Device Type.
     */

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Get the ChildFragmentManager of the fragment.
     *
     * @return fragment manager
     */
    public FragmentManager getChildFragmentManager() {
        return mFragment.getChildFragmentManager();
    }

    /**
     * Returns the providerList which used for the Cards.
     *
     * @return providerList
     */
    public List<GearCardCollection> getProviderList() {
        // The live list, not a copy; additions through it reach the lifecycle loops and the
        // settings handler.
        return providerList;
    }


    /**
     * Verify the {@link GearCard} priorities against the saved card order.
     */
    public void verify() {

        Log.i(TAG, "verify");

        // This call already writes saved priorities into every mapped card, and gearCardMap must
        // exist here, so cards must have been registered or getAllCard called before verify.
        List<GearCard> map = getCardsFromSharedPreference();
        SharedPreferences cardOrderPref = mContext.getSharedPreferences(CardUtils.getCardsOrderPrefName(mContext),
                android.content.Context.MODE_PRIVATE);
        if (map != null && map.size() > 0) {

            List<GearCard> cards = getAllCard();
            TreeMap<Integer, GearCard> tempCardsMap = getMapInstance();
            for (GearCard card : cards) {
                Log.i(TAG, "verify, one [" + card.id + "]");
                // An id with no saved entry reads as -1 and keeps its current priority. For cards
                // A at 1 and B at 2 with A saved as 5, the rebuilt map is {2: B, 5: A}.
                int priority = cardOrderPref.getInt(card.getId(), -1);
                if (priority != -1) {
                    card.setPriority(priority);
                }
                // Two cards ending on the same priority share one key, so the one put last
                // replaces the other in the map while both stay in cardList.
                tempCardsMap.put(card.getPriority(), card);
            }
            // The old map is cleared and replaced, since its keys still reflect the priorities
            // from before the saved ones were applied.
            gearCardMap.clear();
            gearCardMap = tempCardsMap;
            for (Map.Entry<Integer, GearCard> entry : tempCardsMap.entrySet()) {
                Log.i(TAG, "GearCardManager after verify [" + entry.getKey() + "]:::::::::::" + entry.getValue().getId() + ":::::::" + entry.getValue().getPriority());
            }
        }
    }

    public void changedVisibility(Set<GearCard> gearCards) {
        mFragment.changedVisibility(gearCards);
    }

    public void notifyCardSizeChanged() {
        mFragment.notifyCardSizeChanged();
    }

    public void notifyCardItemChanged(int index) {
        mFragment.notifyCardSizeChanged();
    }

    public BaseCardsFragment getFragment() {
        return mFragment;
    }

    public void addRecyclerScrollListener(RecyclerVerticalCardsListFragment.RecyclerScrollListener recyclerScrollListener) {
        mFragment.addRecyclerScrollListener(recyclerScrollListener);
    }

    public void onTouchListner() {
        Log.i(TAG, "onTouchListner:");
        mFragment.onTouchListner();
    }

    public void canVerticalScroll(boolean canscroll) {
        Log.i(TAG, "canVerticalScroll:");
        mFragment.canVerticalScroll(canscroll);

    }

    /**
     * Debounces clicks over one second: a first call returns false, sets the flag and posts a
     * reset after 1000 ms, and calls before the reset runs return true. Calls at 0 ms and 400 ms
     * return false then true, and one at 1200 ms returns false again. After onDestroy the handler
     * is null, so the flag is set with no reset and every later call returns true.
     */
    public boolean clickConsumed() {
        if (clickFlag) {
            return true;
        } else {
            clickFlag = true;
            if (mClickHandler == null) {
                return true;
            } else {
                mClickHandler.postDelayed(() -> {
                    clickFlag = false;
                }, 1000);
                return false;
            }
        }
    }

    /**
     * Appends three collections from the bundle; ones appended after onCreate get neither
     * setCardManager nor onCreate from this class.
     */
    public void addContentFeedCards(ContentFeedHelper.ContentFeedCards cardBundle) {
        providerList.add(cardBundle.getmAppCategoryCard());
        providerList.add(cardBundle.getmStoreBannerCard());
        providerList.add(cardBundle.getmWatchStyleCard());
    }


    private boolean register(GearCard gearCard, boolean invalidateAll) {
        boolean isRegistered = false;
        if (gearCard != null) {
            Log.i(TAG, "register() card:" + gearCard.toString());
            // contains compares with equals, so what counts as the same card depends on
            // GearCard.equals.
            boolean isCardNew = !cardList.contains(gearCard);
            if (isCardNew) {
                cardList.add(gearCard);
                if (gearCardMap == null) {
                    gearCardMap = getMapInstance();
                }
                // The card is keyed by its current priority at registration time.
                gearCardMap.put(gearCard.getPriority(), gearCard);
                isRegistered = true;
            } else {
                Log.e(TAG, "Card with same id already defined");
                isRegistered = isCardNew;
            }
        }

        Log.w(TAG, "register() result:" + isRegistered);

        return isRegistered;
    }

    private TreeMap getMapInstance() {
        Log.i(TAG, "getMapInstance");
        // Sorts priorities ascending, so the lowest priority comes first whenever values() is
        // walked.
        return new TreeMap<Integer, GearCard>((op1, op2) -> {
            return op1 - op2;
        });
    }

    private boolean register(GearCard gearCard) {
        return register(gearCard, true);
    }

    private void initConnectedDeviceInfo() {
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        // Falls back to an empty string when no type is stored.
        deviceType = Settings.System.getString(mContext, "last_connnected_device_type", "");

        Log.i(TAG, "device_id : " + mDeviceId);
        Log.i(TAG, "deviceType : " + deviceType);

    }

    /**
     * Adds the settings collections in this fixed order, which their lifecycle calls and cards
     * then follow; a failing newInstance stops the rest and is caught in the constructor.
     */
    private void addSettingsCards() throws IllegalAccessException, InstantiationException {
        final SettingsCard5 settingsCard5 = SettingsCard5.class.newInstance();
        providerList.add(settingsCard5);
        final SettingsCard1 settingsCard1 = SettingsCard1.class.newInstance();
        providerList.add(settingsCard1);
        final SettingsCard2 settingsCard2 = SettingsCard2.class.newInstance();
        providerList.add(settingsCard2);
        final SettingsCard3 settingsCard3 = SettingsCard3.class.newInstance();
        providerList.add(settingsCard3);
        final SettingsCard4 settingsCard4 = SettingsCard4.class.newInstance();
        providerList.add(settingsCard4);
        final SettingsCard6 settingsCard6 = SettingsCard6.class.newInstance();
        providerList.add(settingsCard6);
        final SettingsCard8 settingsCard8 = SettingsCard8.class.newInstance();
        providerList.add(settingsCard8);
        final SettingsCard9 settingsCard9 = SettingsCard9.class.newInstance();
        providerList.add(settingsCard9);
    }

    private ArrayList<GearCard> getCardsFromSharedPreference() {
        ArrayList<GearCard> cards = new ArrayList<>();
        SharedPreferences cardOrderPref = mContext.getSharedPreferences(CardUtils.getCardsOrderPrefName(mContext),
                android.content.Context.MODE_PRIVATE);
        for (GearCard savedCard : gearCardMap.values()) {
            // Updates priorities in place but leaves the cards under their old keys; verify then
            // rebuilds the map from the new values.
            int priority = cardOrderPref.getInt(savedCard.getId(), -1);
            if (priority != -1) {
                savedCard.setPriority(cardOrderPref.getInt(savedCard.getId(), -1));
            }
            cards.add(savedCard);
        }
        for (GearCard card : cards) {
            Log.i(TAG, "after reading the shared preference : " + card.toString());
        }

        return cards;
    }

    private final BroadcastReceiver mAutoSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String deviceId = intent.getStringExtra("device_address");
            Log.i(TAG, "GearCardManager::mAutoSwitchReceiver.onReceive() change the deviceId that will be switched  : " + deviceId);
            // Null or empty extras are ignored. mDeviceId is re-read from HostManagerUtils rather
            // than taken from the extra, while the presenter gets the extra directly.
            if (!TextUtils.isEmpty(deviceId)) {
                initConnectedDeviceInfo();
                if (mSettingsCardPresenter != null) {
                    mSettingsCardPresenter.setDeviceId(deviceId);
                }
            }
        }
    };
}
