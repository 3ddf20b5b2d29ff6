/*
 * Shows a single home-screen card that hosts an inline cue view and keeps it in step with the
 * watch connection, app updates, watch firmware updates and push messages. onCreateView builds the
 * card, subscribes the listeners and runs init at once or once the host interface becomes
 * available. Each event path ends in refresh, which resets the cue manager, makes the card visible
 * and shows the next cue after a delay. Visibility changes coming from the view are animated by
 * expand and collapse, and each card-level visibility change is reported to the card manager.
 * onDestroy unregisters everything that onCreateView and init registered.
 */
package com.samsung.android.gearoplugin.cards.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueCardManager;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.AppUpdateInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.SmartThingsInlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.ui.WatchFOTAInlineCue;
import com.samsung.android.gearoplugin.activity.pm.appupdatecheck.AppUpdateCheckListener;
import com.samsung.android.gearoplugin.activity.pm.appupdatecheck.UpdateCheckListener;
import com.samsung.android.gearoplugin.activity.pm.peppermint.PepperMintManager;
import com.samsung.android.gearoplugin.activity.pm.peppermint.PpmtListener;
import com.samsung.android.gearoplugin.activity.pm.webstore.MobileWebStoreUtils;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * One card collection holding exactly one GearCard; mCard.visibility is the card-level state
 * reported through getCardManager().changedVisibility, separate from the inline cue view's own
 * visibility.
 */
public class InlineCueCard extends GearCardCollection {
    private View cardView;
    private InlineCueCardManager inlineCueCardManager;
    private InlineCueView inlineCueView;
    private Context mContext;
    private GearCard mCard;
    private static final String TAG = "InlineCueCard";
    private HostManagerInterface mHostManagerInterface = null;
    private AppInfoChangedHandler mAppInfoChangedHandler;
    private GearFOTAResultHandler mWatchFOTAResultHandler;
    private String mDeviceId;
    /**
     * Set first thing in onDestroy so that an init queued on the host interface connection
     * callback is skipped if it fires after the card is gone.
     */
    private boolean mDestroyed = false;
    /**
     * Called with true by AppInfoChangedHandler on message 9001. A refresh is skipped when a cue
     * is already showing and canSkipRefresh accepts the pair of priorities; when the manager has
     * no app update cue, the new priority stays 0.
     */
    private UpdateCheckListener listener = new UpdateCheckListener() {
        @Override
        public void onDataChanged(boolean appUpdated) {
            if (mContext != null) {
                if (appUpdated) {
                    Log.i(TAG, "onDataChanged()");
                    if (inlineCueCardManager != null) {
                        int newPriority = 0;
                        if (inlineCueCardManager.getAppUpdateInlineCue() != null) {
                            newPriority = inlineCueCardManager.getAppUpdateInlineCue().getPriority();
                        }
                        if (inlineCueCardManager.isShowingInlineCue() &&
                                InlineCueUtils.canSkipRefresh(inlineCueCardManager.getCurrentInlineCuePriority(), newPriority)) {
                            Log.i(TAG, "onDataChanged() : skip refresh.");
                        } else {
                            refresh();
                        }
                    }
                }
            }
        }
    };

    /**
     * Ultra power saving mode disables the cue view and leaving it enables it again; visibility is
     * not touched here.
     */
    private ConnectionManager.IUPSEvents mUPSEvents = new ConnectionManager.IUPSEvents() {
        @Override
        public void onStateCanged(boolean UPSMode) {
            setStatus(!UPSMode);
        }
    };
    /**
     * Receives visibility requests from the inline cue view and turns them into the animated
     * expand or collapse below.
     */
    private InlineCueVisibilityListener inlineCueVisibilityListener = new InlineCueVisibilityListener() {
        @Override
        public void onCompleted() {
            Log.i(TAG, "onCompleted: Destroying Tips Card since all the tips have been displayed.");
            setVisibility(false);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // In ultra power saving mode the view is disabled before it is shown or hidden, so it
            // appears in a non-interactive state.
            if(Utilities.isUltraPowerSavingMode(mDeviceId) && inlineCueView != null) {
                setStatus(false);
            }
            setVisibility(visible);
        }
    };

    /**
     * Delay in milliseconds between resetting the cue manager and showing the next cue in refresh.
     */
    private static final int HIDE_FOR_MILLIS = 3000;


    /**
     * Order matters here: both handlers exist before init registers them, and the view and manager
     * exist before any listener can call refresh.
     */
    @Override
    public Set<GearCard> onCreateView(final Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mAppInfoChangedHandler = new AppInfoChangedHandler(mContext);
        mWatchFOTAResultHandler = new GearFOTAResultHandler(mContext);

        // Objects
        cardView = inflater.inflate(R.layout.inlinecue_card, null);
        // The card is built once per onCreateView, and every later visibility change reports this
        // same object.
        mCard = new GearCard("INLINECUE Card", 50);

        mCard.cardView = cardView;
        inlineCueView = cardView.findViewById(R.id.inlinecue);
        inlineCueCardManager = new InlineCueCardManager(mContext, inlineCueView, "");
        inlineCueView.setInlineCueVisibilityListener(inlineCueVisibilityListener);
        // Stays non-clickable until init runs and finds the view enabled.
        inlineCueView.setClickable(false);

        // The connected device id is used while Bluetooth is connected, otherwise the plugin's
        // stored device id; the result feeds the same-device checks and the feature lookups in
        // savePref.
        mDeviceId = HostManagerUtils.isBTConnected(mContext)
                ? HostManagerUtils.getCurrentDeviceID(mContext)
                : HostManagerUtils.getPluginDeviceId(mContext);
        // Restores the cue straight away only for the device seen last and only after the first
        // sync; on the first sync init shows it instead, and for a different device nothing is
        // shown until deviceConnected or a refresh.
        if ((!InlineCueUtils.isFirstSync(mContext)) && (mDeviceId != null) && mDeviceId.equals(InlineCueUtils.getLastConnectedDeviceId(mContext))) {
            inlineCueCardManager.show();
        }
        // Card visibility follows whether the cue view is actually on screen after the optional
        // show.
        mCard.visibility = inlineCueView.isShown() ? View.VISIBLE : View.GONE;
        inlineCueView.setVisibility(mCard.visibility);

        ConnectionManager.getInstance().subscribe(mConnectionManager);
        ConnectionManager.getInstance().subscribeupslistener(mUPSEvents);
        AppUpdateCheckListener.getInstance().setUpdateCheckListener(listener);
        PepperMintManager.getInstance().registerListener(ppmtListener);

        // Enables the view only when the connection manager reports a connection and the device's
        // connected type is 1.
        setStatus(isConnected());

        // When the host interface is not ready, init is queued on its connection callback, and the
        // mDestroyed check keeps a late callback from touching a destroyed card.
        if(HostManagerInterface.getInstance().IsAvailable()) {
            init();
        } else {
            HostManagerInterface.getInstance().addConnCallbackToQ(()->{ if (!mDestroyed) init(); }, 0);
        }
        // A one-element set; the anonymous subclass exists only to add mCard inline.
        return new HashSet<GearCard>() {{add(mCard);}};
    }

    private boolean isConnected() {
        return ConnectionManager.getInstance().getConnectionStatus() &&
            (HostManagerUtils.getConnectedType(mDeviceId) == 1);
    }

    /**
     * Runs after the host interface is available because savePref and the handler registration
     * both read from it.
     */
    private void init() {
        Log.i(TAG, "init() start.");

        // Save Preference
        savePref();
        // The first-sync flag is cleared before show, so the first-sync show happens only once,
        // here, and later onCreateView calls take the last-device path instead.
        if (InlineCueUtils.isFirstSync(mContext)) {
            Log.i(TAG, "call the init()");
            InlineCueUtils.setFirstSync(mContext, false);
            inlineCueCardManager.show();
        }

        // Update Inlinecue view
        if (inlineCueView.getEnabled()) {
            inlineCueView.setClickable(true);
        }

        // Listener
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setMainPageListener(mAppInfoChangedHandler);
            mHostManagerInterface.setUpdateFOTABadgeCountHandler(mWatchFOTAResultHandler);
        }

        // Check and Connection status
        setStatus(isConnected());
    }

    /**
     * Copies device facts into two private preference files, which other code can read without a
     * live connection. Both editors use apply, so the writes are asynchronous.
     */
    private void savePref() {
        String productName = HostManagerUtils.getBTName(mContext);

        boolean isSupportBezelFeature = Utilities.isSupportFeatureWearable(mDeviceId, "support.rotate.bezel");
        boolean isSupportFmm = Utilities.isSupportFeatureWearable(mDeviceId, "support.offline.finding");

        if (productName != null) {
            // The bezel flag is the OR of the reported feature and a fixed list of product names,
            // so a matching name sets it to true even when the feature lookup returned false.
            boolean isSupportBezel = "Gear S2".equals(productName) || "Gear Sport".equals(productName) || "Gear S3".equals(productName) || "Galaxy Watch".equals(productName);
            if (isSupportBezel) isSupportBezelFeature = true;
        }
        SharedPreferences pref = mContext.getSharedPreferences("HOME_STRUCTURE_TIP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("support_bezel", isSupportBezelFeature);
        editor.apply();

        boolean isAppRecommendationTipShow = HostManagerInterface.getInstance().getPreBooleanWithFilename(mDeviceId, "bnr_hm_shared_preference", "app_recommendation_tip_show");
        boolean isGearFotaRecommendationTipShow = HostManagerInterface.getInstance().getPreBooleanWithFilename(mDeviceId, "bnr_hm_shared_preference", "gear_fota_recommendation_tip_show");

        // The model name is looked up with the current device id, not with mDeviceId, so the two
        // can refer to different devices when Bluetooth is disconnected.
        String sGearModelName = HostManagerUtils.getGearModelName(HostManagerUtils.getCurrentDeviceID(mContext));

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("tips_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putBoolean("app_recommendation_tip_show", isAppRecommendationTipShow);
        sharedPreferencesEditor.putBoolean("gear_fota_recommendation_tip_show", isGearFotaRecommendationTipShow);
        sharedPreferencesEditor.putBoolean("support_fmm", isSupportFmm);

        // Stores the id that the onCreateView and deviceConnected checks compare against through
        // InlineCueUtils.getLastConnectedDeviceId, assuming that helper reads this key.
        sharedPreferencesEditor.putString("lastDeviceId", mDeviceId);
        sharedPreferencesEditor.putString("gearModelName", sGearModelName);
        sharedPreferencesEditor.apply();
    }

    // Device Connections
    private ConnectionManager.IEvents mConnectionManager = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            deviceConnected();
        }

        @Override
        public void onDisconnected() {
            deviceDisconnected();
        }

        @Override
        public void onReceived(Intent intent) {
        }
    };

    /**
     * Re-fetches the view from cardView before deciding whether to keep or restart the cue.
     */
    public void deviceConnected() {
        Log.i(TAG, "deviceConnected()");

        if (cardView != null && mContext != null) {
            // Look up InlineCueView again from the card view
            inlineCueView = cardView.findViewById(R.id.inlinecue);

            // Counts as the default device when mDeviceId is null or matches the last stored id;
            // only a known, different id forces a restart.
            boolean isDefaultDevice = true;
            if (mDeviceId != null && !mDeviceId.equals(InlineCueUtils.getLastConnectedDeviceId(mContext))) {
                isDefaultDevice = false;
            }

            // A cue already on screen for the same device is kept and only re-enabled, without
            // resetting the manager.
            if (inlineCueView.isShown() && isDefaultDevice) {
                setStatus(true);
                return;
            }

            if (inlineCueCardManager == null) {
                inlineCueCardManager = new InlineCueCardManager(mContext, inlineCueView, "");
            }

            // Reset before show, so the manager starts again from its first cue for the newly
            // connected device.
            inlineCueCardManager.reset();
            inlineCueCardManager.show();
        }

        // Check and Connection status
        setStatus(true);
    }

    /**
     * Hides the card only if the cue is not on screen; a visible cue stays but is disabled.
     */
    public void deviceDisconnected() {
        Log.i(TAG, "deviceDisconnected()");
        boolean isShowing = inlineCueView.isShown();
        if (isShowing == false) {
            mCard.visibility = View.GONE;
            getCardManager().changedVisibility(new HashSet<GearCard>() {{
                add(mCard);
            }});
        }

        // Check and Connection status
        setStatus(false);
    }

    /**
     * Enabled state is the only thing changed here; visibility is left alone.
     */
    public void setStatus(boolean connected) {
        if (inlineCueView != null) {
            inlineCueView.setEnabled(connected);
        }
    }

    public interface InlineCueVisibilityListener {
        void onVisibilityChanged(boolean visible);
        void onCompleted();
    }

    /**
     * A message whose command is in the "fota" set always refreshes. A message whose command is in
     * the "notices" set refreshes unless a WatchFOTAInlineCue is on screen, so a notice cannot
     * replace a firmware cue.
     */
    private PpmtListener ppmtListener = new PpmtListener() {
        @Override
        public void messageReceived(String dispCmd, String reason) {
            if (inlineCueCardManager != null) {
                if (PepperMintManager.getInstance().isExisted("fota", dispCmd)) {
                    refresh();
                } else if (PepperMintManager.getInstance().isExisted("notices", dispCmd)) {
                    if (inlineCueCardManager.isShowingInlineCue() && inlineCueCardManager.getCurrentInlineCue() instanceof WatchFOTAInlineCue) {
                        Log.i(TAG, "skip");
                    } else {
                        refresh();
                    }
                }
            }
        }

    };

    /**
     * Undoes every registration from onCreateView, init and onResume before calling super.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy start.");
        mDestroyed = true;
        AppUpdateCheckListener.getInstance().removeUpdateListener(listener);
        ConnectionManager.getInstance().unsubscribe(mConnectionManager);
        ConnectionManager.getInstance().unsubscribeupslistener(mUPSEvents);
        PepperMintManager.getInstance().unregisterListener(ppmtListener);

        // Clears both host handlers so that the host interface stops delivering messages to this
        // card.
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setMainPageListener(null);
            mHostManagerInterface.setUpdateFOTABadgeCountHandler(null);
        }

        super.onDestroy();

        Log.i(TAG, "onDestroy ends.");
    }

    /**
     * Registers the handlers again on each resume, since the host interface holds one main-page
     * listener and one badge handler that other screens may have replaced.
     */
    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();

        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setMainPageListener(mAppInfoChangedHandler);
            mHostManagerInterface.setUpdateFOTABadgeCountHandler(mWatchFOTAResultHandler);
        }

        // The check runs on each resume until flag 9 is set.
        if (!InlineCueUtils.getFlag(mContext, 9)) {
            checkFmmSupported(mContext, MobileWebStoreUtils.getGearSerial(mContext));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reset runs at once while show waits HIDE_FOR_MILLIS (3000 ms), so the card is made visible
     * first and the next cue appears three seconds later. The Handler binds to the looper of the
     * calling thread, so callers need one.
     */
    public void refresh() {
        Log.i(TAG, "refresh");
        inlineCueCardManager.reset();
        // Only a GONE card is reported to the card manager; a card that is already visible is not
        // reported again.
        if (mCard.visibility == View.GONE) {
            mCard.visibility = View.VISIBLE;
            getCardManager().changedVisibility(new HashSet<GearCard>() {{
                add(mCard);
            }});
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inlineCueCardManager.show();
            }
        }, HIDE_FOR_MILLIS);
    }

    /**
     * Handles host messages 9001 and 9003; other message codes are logged and ignored.
     */
    private class AppInfoChangedHandler extends Handler {
        private final WeakReference<Context> con;

        public AppInfoChangedHandler(Context context) {
            con = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            com.samsung.android.gearoplugin.util.Log.i(TAG, "AppInfoChangedHandler() - " + msg.what);
            // Forwarded only if the manager has an app update cue that canShow; onDataChanged may
            // still skip the refresh by priority.
            if (msg.what == 9001) {
                if (listener != null) {
                    if (inlineCueCardManager != null && inlineCueCardManager.getAppUpdateInlineCue() != null && inlineCueCardManager.getAppUpdateInlineCue().canShow()) {
                        listener.onDataChanged(true);
                    }
                }
            } else if (msg.what == 9003) {
                if (inlineCueCardManager.isShowingInlineCue() && inlineCueCardManager.getCurrentInlineCue() instanceof AppUpdateInlineCue) {
                    refresh();
                } else {
                    Log.i(TAG, "AppInfoChangedHandler() : skip refresh.");
                }
            }
        }
    }

    /**
     * Receives the watch firmware update status in msg.obj, which is unboxed to an int by the
     * cast.
     */
    private class GearFOTAResultHandler extends Handler {
        private final WeakReference<Context> con;

        public GearFOTAResultHandler(Context context) {
            con = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            com.samsung.android.gearoplugin.util.Log.i(TAG, "GearFotaResultHandler() - " + msg.what);
            int status = (int) msg.obj;
            // Any positive status counts as an update; 0 or a negative value stores false and does
            // not refresh.
            boolean updated = status > 0 ? true : false;
            SharedPreferences tipPref = mContext.getSharedPreferences("tips_preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = tipPref.edit();
            editor.putBoolean("gear_fota_recommendation_tip_show", updated);
            editor.apply();

            if (status > 0) {
                // Builds the manager on demand if needed, since refresh dereferences it.
                if (inlineCueCardManager == null) {
                    inlineCueView = cardView.findViewById(R.id.inlinecue);
                    inlineCueCardManager = new InlineCueCardManager(mContext, inlineCueView, "");
                }
                refresh();
            }
        }
    }

    /**
     * Asks an external service, through an explicit intent, whether the feature applies to this
     * watch serial, and receives the answer on a ResultReceiver bound to the calling thread.
     */
    private void checkFmmSupported(final Context context, String snid) {
        if (SharedCommonUtils.isSamsungDevice() && InlineCueUtils.isFmmSupportedVersion(context)) {
            Intent intent = new Intent();
            intent.setClassName("com.samsung.android.oneconnect", "com.samsung.android.oneconnect.support.fme.helper.FmeHelperService");
            intent.putExtra("launch_type", "SERVICE_CHECK");
            intent.putExtra("target_service", "FME");
            intent.putExtra("target_id", "SNID:" + snid);
            Log.i(TAG, "intent : " + intent.toString());
            // The receiver is wrapped by InlineCueUtils.toResultReceiverParcelable before it is
            // put in the intent.
            intent.putExtra("receiver", InlineCueUtils.toResultReceiverParcelable(new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    if (resultData != null) {
                        if (!TextUtils.isEmpty(resultData.getString("result_response"))) {
                            try {
                                // Flag 8 is only ever set to true on this path, so after one
                                // positive answer later answers are ignored. Boolean.parseBoolean
                                // accepts only "true", ignoring case; any other text leaves the
                                // flag unchanged.
                                if (!InlineCueUtils.getFlag(context, 8)) {
                                    if (Boolean.parseBoolean(resultData.getString("result_response"))) {
                                        InlineCueUtils.setFlag(context, Boolean.parseBoolean(resultData.getString("result_response")), 8);

                                        if (inlineCueCardManager != null) {
                                            int newPriority = 0;
                                            if (inlineCueCardManager.getSmartThingInlineCue() != null) {
                                                newPriority = inlineCueCardManager.getSmartThingInlineCue().getPriority();
                                            }
                                            // Same priority rule as onDataChanged, using the
                                            // priority of the manager's SmartThings cue, or 0 when
                                            // it has none.
                                            if (inlineCueCardManager.isShowingInlineCue() &&
                                                    InlineCueUtils.canSkipRefresh(inlineCueCardManager.getCurrentInlineCuePriority(), newPriority)) {
                                                Log.i(TAG, "onReceiveResult() : skip refresh.");
                                            } else {
                                                refresh();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.i(TAG, "onReceiveResult() : resultCode=" + resultCode + ", resultData=" + resultData + ", result=" + resultData.getString("result_response"));
                        }
                    }
                }
            }));
            // A failure to start the service is caught, so the flag simply stays as it was.
            try {
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "not supported Fmm.");
            // On the unsupported path flag 8 is cleared and a SmartThingsInlineCue on screen is
            // replaced by refreshing.
            InlineCueUtils.setFlag(context, false, 8);
            if (inlineCueCardManager.isShowingInlineCue() && inlineCueCardManager.getCurrentInlineCue() instanceof SmartThingsInlineCue) {
                refresh();
            }
        }
    }

    /**
     * Visible means expand with no animation; hidden means an animated collapse.
     */
    private void setVisibility(boolean visible) {
        if(inlineCueView != null) {
            Log.i(TAG, "setVisibility :" + visible +  "// cue is shown ? " +inlineCueView.isShown());
            if (visible) {
                expand(inlineCueView);
            } else {
                collapse(inlineCueView);
            }
        }

    }

    private void expand(final View v) {
        Log.i(TAG, "expand : "+mCard.visibility);

        inlineCueView.setEnabled(inlineCueView.isEnabled());
        // A GONE card is turned visible and reported. An already visible card only gets
        // notifyCardSizeChanged, so the container measures it again after the height reset.
        if(mCard.visibility == View.GONE) {
            mCard.visibility = View.VISIBLE;
            // Restores WRAP_CONTENT because collapse leaves a fixed, shrunken height on the layout
            // params.
            v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            v.setVisibility(View.VISIBLE);
            getCardManager().changedVisibility(new HashSet<GearCard>() {
                {
                    add(mCard);
                }
            });
        }else {
            v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            v.setVisibility(View.VISIBLE);
            notifyCardSizeChanged();
        }
    }

    private void collapse(final View v) {
        // The collapse starts from the height last measured; if the view was never measured this
        // is 0 and the animation has nothing to shrink.
        final int initialHeight = v.getMeasuredHeight();
        Log.i(TAG, "collapse - " + initialHeight + "v.getVisibility() :" + v.getVisibility());
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is hidden instead of being set to height 0.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Height falls linearly; for example, 300 px at interpolatedTime 0.5 gives 300
                    // - 150 = 150 px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i(TAG, "onAnimationEnd");
                // The card is marked GONE and reported only once the animation has finished, so
                // the container does not drop the card mid-animation.
                mCard.visibility = View.GONE;
                v.setVisibility(View.GONE);
                getCardManager().changedVisibility(new HashSet<GearCard>() {
                    {
                        add(mCard);
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // 1dp/ms
        try {
            // Converts pixels to dp so the view shrinks about 1 dp per millisecond; for example,
            // 300 px at density 3.0 gives 100 ms, and 0 px gives a 0 ms animation.
            animation.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        } catch (Exception e) {
            animation.setDuration(200);
        } finally {
            // The finally block starts the animation whether the computed duration or the 200 ms
            // fallback was used.
            v.requestFocus();
            v.startAnimation(animation);
        }
    }
}
