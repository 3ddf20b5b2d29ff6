/*
 * Builds the ordered chain of cue cards on one shared InlineCueView and tracks which card is
 * current. setInlineCue creates the cues, appends an optional extra one, sets each priority to its
 * list index and links the cues in order. The constructor then walks that chain and wraps each cue
 * in an InlineCueWrapper, relinking cues to wrappers so that any show, even one reached by
 * skipping, updates CurrentInlineCue. show, hide and reset act on that current wrapper, and
 * firstShown makes only the first card actually shown appear without delay.
 */
package com.samsung.android.gearoplugin.activity.inlinecue.setting;

import android.content.Context;

import com.samsung.android.gearoplugin.activity.inlinecue.BaseInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.AppUpdateInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.BixbyInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.CMCInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.DisconnectInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.HomeStructureInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.NetworkNotAvailableInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.NoeSIMInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.NoticesInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.RecommendationInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.SamsungHealthInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.SamsungPayInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.SimChangeDetectedInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.SmartThingsInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.WatchFOTAInlineCue;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;

public class InlineCueCardManager {
    private static final String TAG = InlineCueCardManager.class.getSimpleName();
    private ArrayList<InlineCueInterface> mInlineCueList = new ArrayList<>();
    private InlineCueView mInlineCueView;
    private Context mContext;
    private SimChangeDetectedInlineCue mSimChangeDetectedInlineCue;
    private NoeSIMInlineCue mNoeSIMInlineCue;
    private NetworkNotAvailableInlineCue mNetworkNotAvailableInlineCue;
    private DisconnectInlineCue mDisconnectInlineCue;
    private WatchFOTAInlineCue mWatchFOTAInlineCue;
    private NoticesInlineCue mNoticesInlineCue;
    private AppUpdateInlineCue mAppUpdateInlineCue;
    private HomeStructureInlineCue mHomeStructureInlineCue;
    /**
     * The first wrapper of the chain, where reset() points CurrentInlineCue again; it stays null
     * when the chain is empty.
     */
    private InlineCueInterface mRoot;
    private SamsungPayInlineCue mSamsungPayInlineCue;
    private BixbyInlineCue mBixbyInlineCue;
    private SmartThingsInlineCue mSmartThingsInlineCue;
    private SamsungHealthInlineCue mSamsungHealthInlineCue;
    private RecommendationInlineCue mRecommendationInlineCue;
    /**
     * Shared by all wrappers. It is false until some card has actually shown, which selects flag 4
     * (no delay) over flag 2 (500 ms).
     */
    private boolean firstShown = false;
    private String mDeviceId;
    /**
     * Every wrapper reports here as it starts showing, so CurrentInlineCue follows the chain even
     * through cues that then skip ahead.
     */
    private InlineCueListener inlineCueListener = new InlineCueListener(){
        @Override
        public void onChanged(InlineCueInterface inlineCue) {
            Log.d(TAG, "onChanged, [" + inlineCue + "]");
            CurrentInlineCue = inlineCue;
        }
    };
    private InlineCueInterface CurrentInlineCue;
    private CMCInlineCue mCMCInlineCue;
    private InlineCueInterface mInlineCue = null;

    public InlineCueCardManager(Context context, InlineCueView inlineCueView, String deviceID) {
        mInlineCueView = inlineCueView;
        mContext = context;
        mDeviceId = deviceID;
        Log.d(TAG, "current Device Id : " + HostManagerUtils.getBTName(mContext)+", "+HostManagerUtils.getCurrentDeviceID(mContext));
        InlineCueWrapper root = null;
        setInlineCue();
        // mInlineCue has not been set yet at this point, so the walk starts from the first list
        // entry, or from null when the context is null.
        if(mInlineCue == null) {
            mInlineCue = getInlineCue();
        }
        int tipCount = 0;
        InlineCueWrapper inLineCueWrapperPrev = null;
        // wrap every cue of the chain so the current one is tracked while showing
        while(mInlineCue != null){
            // Each wrapper's setNext also relinks the wrapped cue's next to the following wrapper,
            // so a skipping cue's doNext reaches a wrapper. Each cue's original next is read
            // below, before the next iteration relinks that cue.
            InlineCueWrapper inLineCueWrapper = new InlineCueWrapper(mInlineCue, inlineCueListener);
            if(root == null){
                mRoot  = inLineCueWrapper;
            } else {
                inLineCueWrapperPrev.setNext(inLineCueWrapper);
            }
            mInlineCue = mInlineCue.getNext();
            root = inLineCueWrapper;
            inLineCueWrapperPrev = root;
            tipCount++;
        }
        Log.d(TAG, "No of tips: " + tipCount);

        CurrentInlineCue = mRoot;
    }

    /**
     * Returns the first list entry. With a null context it returns null, so the chain stays empty
     * and show and hide do nothing.
     */
    private InlineCueInterface getInlineCue() {
        if(mContext != null ) {
            if(mInlineCueList == null){
                setInlineCue();
            }
            mInlineCue = mInlineCueList.get(0);
        }
        return mInlineCue;
    }

    private void setInlineCue() {
        mInlineCueList = new ArrayList<>();
        mDisconnectInlineCue = new DisconnectInlineCue(mInlineCueView,mDeviceId);
        mWatchFOTAInlineCue = new WatchFOTAInlineCue(mInlineCueView);
        mNoticesInlineCue = new NoticesInlineCue(mInlineCueView);
        mSimChangeDetectedInlineCue = new SimChangeDetectedInlineCue(mInlineCueView, mContext);
        mNoeSIMInlineCue = new NoeSIMInlineCue(mInlineCueView, mContext);
        mNetworkNotAvailableInlineCue = new NetworkNotAvailableInlineCue(mInlineCueView,mContext);
        mHomeStructureInlineCue = new HomeStructureInlineCue(mInlineCueView);
        mSmartThingsInlineCue = new SmartThingsInlineCue(mInlineCueView);
        mSamsungHealthInlineCue = new SamsungHealthInlineCue(mInlineCueView);
        mSamsungPayInlineCue = new SamsungPayInlineCue(mInlineCueView);
        mBixbyInlineCue = new BixbyInlineCue(mInlineCueView);
        mCMCInlineCue = new CMCInlineCue(mInlineCueView, mDeviceId);

        mInlineCueList.add(mDisconnectInlineCue);
        mInlineCueList.add(mWatchFOTAInlineCue);
        mInlineCueList.add(mNoticesInlineCue);
        mInlineCueList.add(mSimChangeDetectedInlineCue);
        mInlineCueList.add(mNoeSIMInlineCue);
        mInlineCueList.add(mCMCInlineCue);
        mInlineCueList.add(mNetworkNotAvailableInlineCue);
        mInlineCueList.add(mHomeStructureInlineCue);
        mInlineCueList.add(mSmartThingsInlineCue);
        mInlineCueList.add(mSamsungHealthInlineCue);
        mInlineCueList.add(mSamsungPayInlineCue);
        mInlineCueList.add(mBixbyInlineCue);

        // The cue from InlineCueUtils.setS1orADT is appended last, after Bixby, and only when it
        // is non-null.
        if (InlineCueUtils.setS1orADT(mInlineCueView, mContext) != null) {
            mInlineCueList.add(InlineCueUtils.setS1orADT(mInlineCueView, mContext));
        }

        // Priority is the list index: Disconnect gets 0, Bixby 11 and the optional extra cue 12,
        // so a lower number means earlier in the chain.
        for (InlineCueInterface inlineCue : mInlineCueList) {
            inlineCue.setPriority(mInlineCueList.indexOf(inlineCue));
        }

        // Links each entry to the one after it; the last entry's next is left as it was.
        for (int i = 0; i < mInlineCueList.size(); i++) {
            if (i != mInlineCueList.size() - 1) {
                mInlineCueList.get(i).setNext(mInlineCueList.get(i + 1));
            }
        }

    }

    public InlineCueInterface getAppUpdateInlineCue() {
        return mAppUpdateInlineCue;
    }

    /**
     * Wraps one cue, reporting itself to the listener before showing and choosing the show flags.
     * hide, priority, isShown and getInstance go straight to the wrapped cue.
     */
    private class InlineCueWrapper extends BaseInlineCue {
        private final String TAG = InlineCueWrapper.class.getSimpleName();
        private InlineCueInterface mInLineCue;
        private InlineCueListener mListener;

        @Override
        protected void onCompleted() {

        }

        InlineCueWrapper(InlineCueInterface inlineCue, InlineCueListener listener){
            mInLineCue = inlineCue;
            mListener = listener;
        }

        @Override
        public void setNext(InlineCueInterface inlineCue) {
            // Sets next on both the wrapped cue and the wrapper, so the cue's own doNext continues
            // into the next wrapper.
            mInLineCue.setNext(inlineCue);
            super.setNext(inlineCue);
        }

        @Override
        public boolean show() {
            Log.d(TAG, "show starts");
            if (mListener != null) {
                // Reported before the wrapped cue runs, so if that cue skips and doNext shows a
                // later wrapper, the later call sets CurrentInlineCue last.
                mListener.onChanged(this);
            }
            // the first shown cue appears immediately (4), later ones with delay (2)
            boolean result = mInLineCue.show(firstShown ? 2 : 4);
            Log.d(TAG, "show result [" + result + "] for inlineCue [" + mInLineCue +"]");
            // Trace: with firstShown false, A.show(4) skips and doNext calls wrapper B, which
            // shows with delay 0 and sets firstShown. A then returns false and leaves firstShown
            // set. From then on every wrapper passes 2, giving a 500 ms delay, until hide or reset
            // clears it.
            if (result && !firstShown) {
                Log.d(TAG, "next inlineCue must be non first");
                firstShown = result;
            }
            Log.d(TAG, "show ends");
            return result;
        }

        @Override
        public void hide(){
            mInLineCue.hide();
        }

        @Override
        public int getPriority() {
            return mInLineCue.getPriority();
        }

        @Override
        public void setPriority(int priority) {
            mInLineCue.setPriority(priority);
        }

        @Override
        public InlineCueInterface getInstance() {
            return mInLineCue;
        }

        @Override
        public boolean isShown() {
            return mInLineCue.isShown();
        }
    }

    interface InlineCueListener{
        void onChanged(InlineCueInterface inlineCue);
    }

    public InlineCueInterface getSmartThingInlineCue() {
        return mSmartThingsInlineCue;
    }

    /**
     * Shows from the current wrapper onward, not from the root; call reset first to restart from
     * the top.
     */
    public void show() {
        Log.d(TAG, "show");
        if (CurrentInlineCue != null) {
            CurrentInlineCue.show();
        }
    }

    public void hide() {
        Log.d(TAG, "hide");
        if (CurrentInlineCue != null) {
            CurrentInlineCue.hide();
        }
        // Cleared so the next card shown appears without delay.
        firstShown = false;
    }

    /**
     * Hides the current card, then rewinds to the first wrapper so the next show walks the whole
     * chain again.
     */
    public void reset() {
        hide();
        CurrentInlineCue = mRoot;
        firstShown = false;
    }

    public int getCurrentInlineCuePriority() {
        if (CurrentInlineCue != null) {
            return CurrentInlineCue.getPriority();
        } else {
            // -1 means no cue is current, which includes an empty chain.
            return -1;
        }
    }

    public void transCueContentToConnectingProcess() {
        if (CurrentInlineCue != null && mDisconnectInlineCue != null) {
            // Only sets a flag on the disconnect cue, without redisplaying anything. The flag is
            // not set when no cue is current.
            mDisconnectInlineCue.setIsCanShowConnectingProcess(true);
        } else {
            Log.d(TAG, "CurrentInlineCue : " + CurrentInlineCue + ", Disconnect : " + mDisconnectInlineCue);
        }
    }

    public DisconnectInlineCue getDisconnectedInlineCue() {
        return mDisconnectInlineCue;
    }

    public InlineCueInterface getCurrentInlineCue() {
        if (CurrentInlineCue != null) {
            // Unwraps the wrapper so callers get the same object that, for example,
            // getDisconnectedInlineCue() returns.
            return CurrentInlineCue.getInstance();
        }
        return null;
    }

    /**
     * Asks the current cue whether it is shown, and returns false when no cue is current.
     */
    public boolean isShowingInlineCue() {
        if(CurrentInlineCue != null) {
            Log.d(TAG, "CurrentTip : " + CurrentInlineCue.toString() + " , isShown : " + CurrentInlineCue.isShown());
            return CurrentInlineCue.isShown();
        }
        return false;
    }
}
