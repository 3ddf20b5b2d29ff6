/*
 * Connects the main-info area contract to a RecyclerView that shows the inline cue card.
 * setAdaptper finds the RecyclerView in the stored activity and attaches a vertical layout manager
 * and a new InlineCueCardAdapter. It runs from onCreate, from onConnectToCompanionService, and
 * from connection updates that arrive before setup. Once the adapter exists, connection changes
 * and connecting-process requests are passed to it, followed by a full rebind. The timeout,
 * progress and most lifecycle callbacks are empty.
 */
package com.samsung.android.gearoplugin.maininfo.inlinecue;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.maininfo.MainInfoAreaContract;
import com.samsung.android.gearoplugin.util.Log;

public class InlineCueAreaView implements MainInfoAreaContract.View {
    private static String TAG = "InlineCueAreaView";
    private RecyclerView mRecyclerView;
    private InlineCueCardAdapter mViewAdapter;
    private String mDeviceId;
    private AppCompatActivity mActivity;

    /**
     * Keeps the device ID until onCreate replaces it with the one passed there.
     */
    public InlineCueAreaView(String deviceId) {
        this.mDeviceId = deviceId;
    }

    /**
     * Linear layout manager that turns off predictive item animations, so RecyclerView runs no
     * predictive pre-layout animation when the adapter inserts or removes its single card.
     */
    class LinearLayoutManagerWrapper extends LinearLayoutManager {

        public LinearLayoutManagerWrapper(Context context) {
            super(context);
        }

        public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public LinearLayoutManagerWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }

    @Override
    public void onCreate(AppCompatActivity activity, String deviceId) {
        mActivity = activity;
        mDeviceId = deviceId;
        setAdaptper();
    }

    /**
     * Does nothing until onCreate has stored an activity, so calls made before then leave the view
     * and adapter null. Each call builds a new adapter, which drops the previous adapter's
     * connection flag and card list.
     */
    private void setAdaptper() {
        if (mActivity != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManagerWrapper(mActivity, RecyclerView.VERTICAL, false);
            mRecyclerView = mActivity.findViewById(R.id.inline_cue_recyclerview);
            mViewAdapter = new InlineCueCardAdapter(mActivity, mRecyclerView,mDeviceId);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(mViewAdapter);
        }
    }

    @Override
    public void startTimeoutHandler() {

    }

    @Override
    public void startWaitingProgress() {

    }

    @Override
    public void closeWaitingProgress() {

    }

    @Override
    public void onConnectToCompanionService() {
        setAdaptper();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onConfigurationChanged() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onUpdate() {

    }

    /**
     * Sets the flag that the adapter's show path uses to switch the cue to its connecting-process
     * content, then forces a rebind. Does nothing if setup has not happened yet.
     */
    @Override
    public void onTransInlineCueCalled() {
        if (mViewAdapter != null) {
            Log.d(TAG,"onTrasnInlineCueCalled");
            mViewAdapter.setConnectingProcessShouldShow(true);
            mViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyWatchConnectionStatusChanged(Boolean isConnected) {
        Log.d(TAG,"notifyWatchConnectionStatusChagned : "+isConnected);
        // Before setup, the incoming status is not kept; the adapter built here starts out
        // treating the watch as connected.
        if (mRecyclerView == null || mViewAdapter == null) {
             setAdaptper();
        } else {
            mViewAdapter.setBTConnectStatus(isConnected);
            mViewAdapter.notifyDataSetChanged();
        }

    }
}
