/*
 * Base for a named group of cards. The manager calls its lifecycle hooks, which do nothing unless
 * overridden, and onCreateView, which each subclass implements to supply its cards. The manager
 * injects itself through setCardManager, and the forwarding methods then pass scroll, touch,
 * size-change and device queries through to it. Every forwarding method dereferences the manager,
 * so they may only be called after it has been set.
 */
package com.samsung.android.gearoplugin.activity.infocards.model;

import android.content.Context;
import android.util.Log;

import com.samsung.android.gearoplugin.activity.infocards.fragments.RecyclerVerticalCardsListFragment;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCardInterface;

import java.util.Set;

/**
 * Base class for a collection of GEAR Cards which come under the same category.
 */
public abstract class GearCardCollection {
    private GearCardManager mCardManager;
    private static final String TAG = GearCardCollection.class.getSimpleName();

    /**
     * Empty until a subclass sets it; the settings handler skips collections whose name stays
     * empty, so only named collections can receive its messages.
     */
    private String cardName = "";

    protected void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardName() {
        return this.cardName;
    }

    public void onCreate() {

    }

    /**
     * May return null, in which case the manager registers no cards for this collection.
     */
    public abstract Set<GearCard> onCreateView(Context context);

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    /**
     * Package-private, so only classes in this package, such as the manager during its onCreate,
     * can inject it.
     */
    void setCardManager(GearCardManager gearCardManager) {
        this.mCardManager = gearCardManager;
    }

    protected GearCardManager getCardManager() {
        return mCardManager;
    }

    public void addRecyclerScrollListener(RecyclerVerticalCardsListFragment.RecyclerScrollListener recyclerScrollListener) {
        mCardManager.addRecyclerScrollListener(recyclerScrollListener);
    }

    public void onTouchListner() {
        Log.i(TAG, "onTouchListner:");
        mCardManager.onTouchListner();
    }

    public void canVerticalScroll(boolean canscroll) {
        Log.i(TAG, "canVerticalScroll:");
        mCardManager.canVerticalScroll(canscroll);

    }

    protected void notifyCardSizeChanged() {
        Log.i(TAG, "notifyCardSizeChanged:");
        mCardManager.notifyCardSizeChanged();
    }

    protected void notifyCardItemChanged(int index) {
        Log.i(TAG, "notifyCardItemChanged: " + index);
        mCardManager.notifyCardItemChanged(index);
    }

    /* These will be used mainly by the settings cards. */

    protected String getDeviceType() {
        return getCardManager().getDeviceType();
    }

    protected String getDeviceId() {
        return getCardManager().getDeviceId();
    }

    /**
     * Returns the Settings Menu Presenter, used mainly by the Settings Cards.
     *
     * @return the settings card presenter
     */

    protected SettingsCardInterface.Presenter getSettingsCardPresenter() {
        return getCardManager().getSettingsCardPresenter();
    }

    protected boolean clickConsumed() {
        return getCardManager().clickConsumed();
    }
}
