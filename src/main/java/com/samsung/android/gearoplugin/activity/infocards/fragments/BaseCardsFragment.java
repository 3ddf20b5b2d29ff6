/*
 * Hosts a card list in a fragment through a GearCardManager that it builds in onCreate from the
 * "fromWhere" argument. It then forwards pause, resume and destroy to that manager. Subclasses
 * read card lists through the final getters and render them. They receive visibility changes
 * through changedVisibility, which the add-cards dialog calls. Every lifecycle forwarder and
 * getter dereferences the manager, so they depend on onCreate having run first.
 */
package com.samsung.android.gearoplugin.activity.infocards.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.activity.infocards.helpers.AddingCardsDialog;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseCardsFragment extends Fragment {
    private static final String TAG = "GearCards_SDK:" + BaseCardsFragment.class.getSimpleName();
    private GearCardManager gearCardManager;
    private int mFromWhere;

    /**
     * The framework uses this no-argument constructor when it recreates the fragment; fromWhere
     * then comes back from the saved arguments.
     */
    public BaseCardsFragment() {
    }

    /**
     * Stores fromWhere in the arguments bundle rather than a field, so the value survives the
     * fragment being destroyed and recreated.
     */
    public BaseCardsFragment(int fromWhere) {
        Bundle args = new Bundle();
        args.putInt("fromWhere", fromWhere);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        makeCardsManager(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        destroyCardsManager();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
        pauseCardsManager();
    }

    private void pauseCardsManager() {
        Log.i(TAG, "pauseCardsManager");
        gearCardManager.onPause();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        resumeCardsManager();
    }

    private void resumeCardsManager() {
        Log.i(TAG, "resumeCardsManager");
        gearCardManager.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach");
    }

    /**
     * Creates the manager and then calls onCreate, onCreateView and verify on it in that order.
     * getActivity() is available here because onCreate runs after the fragment is attached.
     */
    private void makeCardsManager(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "makeCardsManager");
        // Read from the arguments, which the fragment keeps when it is made again; 0 without them.
        mFromWhere = getArguments() != null ? getArguments().getInt("fromWhere") : 0;
        gearCardManager = new GearCardManager(this, getActivity(), mFromWhere);
        gearCardManager.onCreate();
        gearCardManager.onCreateView();
        // Cards are not verified when opened from origin 1
        if (mFromWhere != 1) {
            gearCardManager.verify();
        }
    }

    private void destroyCardsManager() {
        Log.i(TAG, "destroyCardsManager starts");
        gearCardManager.onDestroy();
        Log.i(TAG, "destroyCardsManager ends");
    }

    /**
     * Logs the class of each card the manager returns; getAllCard() is called again for the size
     * check and for each element.
     */
    protected void saveCardChanges() {
        Log.i(TAG, "Saving card Changes");
        for (int i = 0; i < gearCardManager.getAllCard().size(); i++) {
            Log.i(TAG, "saveCardChanges starts" + gearCardManager.getAllCard().get(i).getClass());
        }
    }

    private GearCardManager getGearCardManger() {
        return gearCardManager;
    }

    /**
     * Callers always get a non-null list; when the manager returns null, a fresh empty list is
     * returned and nothing added to it reaches the manager.
     */
    protected final List<GearCardCollection> getProviderList() {
        //noinspection ConstantConditions
        List<GearCardCollection> list = this.getGearCardManger().getProviderList();
        return list == null ? new ArrayList<GearCardCollection>() : list;
    }

    protected final List<GearCard> getAllCards() {
        return getGearCardManger().getAllCard();
    }

    /**
     * Asks the manager for the cards whose visibility matches View.VISIBLE.
     */
    protected final List<GearCard> getAllVisibleCards() {
        return getGearCardManger().getAllCard(View.VISIBLE);
    }

    /**
     * Asks the manager for the cards whose visibility matches View.GONE; these are the ones
     * offered for adding.
     */
    protected final List<GearCard> getAllInvisibleCards() {
        return getGearCardManger().getAllCard(View.GONE);
    }

    /**
     * Opens a dialog listing the hidden cards. Cards the user changes are wrapped in a HashSet,
     * which drops duplicates, and passed to the subclass's changedVisibility. Cancelling changes
     * nothing.
     */
    protected final void showDialogToAddCards() {
        Log.i(TAG, "showDialogToAddCards");
        final AddingCardsDialog addingCardsDialog = new AddingCardsDialog();
        addingCardsDialog.show(getAllInvisibleCards(), getActivity(), new AddingCardsDialog.ICardsListener() {
            @Override
            public void onModified(List<GearCard> changed) {
                Log.i(TAG, "onModified");
                changedVisibility(new HashSet<>(changed));
            }

            @Override
            public void onCancelled() {
                Log.i(TAG, "onCancelled");
            }
        });
    }

    /**
     * Empty hooks; subclasses that manage touch and scroll behaviour override them.
     */
    public void onTouchListner() {
    }

    public void canVerticalScroll(boolean res) {
    }


    public void addRecyclerScrollListener(RecyclerVerticalCardsListFragment.RecyclerScrollListener listener) {
    }

    public BaseCardsFragment getFragment() {
        return this;
    }

    /**
     * Subclasses apply a set of cards whose visibility field was changed, showing or hiding each
     * one.
     */
    public abstract void changedVisibility(Set<GearCard> changed);

    public abstract void notifyCardItemChanged(int position);

    public abstract void notifyCardSizeChanged();
}
