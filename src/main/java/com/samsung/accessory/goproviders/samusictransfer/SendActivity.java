/*
 * Shows the track list for sending to the watch with a connecting dialog on top, then asks the
 * host manager service for the connection type and, unless that type blocks sending, turns the
 * launching intent into media track ids and passes them to ServiceSendUtils. The intent may share
 * one uri, share several uris, or use the manual-send action that carries ids directly. The
 * activity closes itself on a disconnect broadcast, a finished broadcast, a blocking connection
 * type, or on resume when the stored send state is 0 and the dialog is gone. Receivers registered
 * in onCreate are released in onDestroy, and the progress callback is held only between onResume
 * and onPause.
 */
package com.samsung.accessory.goproviders.samusictransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceConnectionReceiver;
import com.samsung.accessory.goproviders.samusictransfer.list.SendFragment;
import com.samsung.accessory.goproviders.samusictransfer.service.CHostManagerHelper;
import com.samsung.accessory.goproviders.samusictransfer.service.ICoreTransferService;
import com.samsung.accessory.goproviders.samusictransfer.service.ServiceSendUtils;
import com.samsung.accessory.goproviders.samusictransfer.ui.AppBar;
import com.samsung.accessory.goproviders.samusictransfer.utils.MediaDbUtils;
import com.samsung.accessory.goproviders.samusictransfer.transfer.message.TransferConstants;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.basics.debug.LogDumpUtil;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.SAMTransferLogUtil;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;

import java.util.ArrayList;

public class SendActivity extends BaseActivity {
    private static final String TAG = SendActivity.class.getSimpleName();
    /**
     * Registered at the end of onCreate and unregistered in onDestroy; the listener set on it in
     * onCreate only calls finish().
     */
    private final DeviceConnectionReceiver mDeviceConnectionReceiver = new DeviceConnectionReceiver();
    private final FinishedReceiver mFinishedReceiver = new FinishedReceiver();
    private ProgressDialog mProgressDialog;
    private CHostManagerHelper mCHostManagerHelper;
    /**
     * Public action handled in the host manager callback; with it the ids come straight from the
     * long array extra "extra_send_track_ids" with no media lookup.
     */
    public static final String ACTION_MANUAL_SEND = "com.samsung.accessory.goproviders.samusictransfer.MANUAL_SEND";
    private static final String ACTION_SEND = "android.intent.action.SEND";
    private static final String ACTION_SEND_MULTIPLE = "android.intent.action.SEND_MULTIPLE";
    /**
     * Registered in onResume and removed in onPause, so progress only reaches this activity while
     * it is in the foreground; onCompleted does nothing here.
     */
    private final ICoreTransferService.IServiceSendFilesCallback mSendFilesCallback =
            new ICoreTransferService.IServiceSendFilesCallback() {
                @Override
                public void onProgress(String gUid, int total, int progress, int state) {
                    // The connecting dialog stays up until the first progress callback of any
                    // kind, or until onDestroy dismisses it.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }

                @Override
                public void onCompleted(int total, int progress, int state) {
                }
            };
    private GearMessageReceiver mGearMessageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SAMTransferLogUtil.insertSALog("409");
        // Tied to the activity lifecycle callbacks here and removed again in onDestroy.
        mGearMessageReceiver = new GearMessageReceiver(this);
        addActivityLifeCycleCallbacks(mGearMessageReceiver);

        // Shown before the layout and the host manager lookup, so it covers the screen from the
        // start; it is closed by the first progress callback or in onDestroy.
        mProgressDialog = new TransferProgressDialog(this);
        mProgressDialog.show();

        setContentView(R.layout.music_transfer_activity_send);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppBar appBar = new AppBar(this);
        appBar.setTitle(getString(R.string.add_tracks));
        appBar.setDisplayHomeAsUpEnabled(false);

        mCHostManagerHelper = new CHostManagerHelper(getApplicationContext());
        // Everything below this call in onCreate is set up whether or not the listener has run
        // yet.
        mCHostManagerHelper.getHostManagerAsync(new CHostManagerHelper.OnGetCHostManagerListener() {
            @Override
            public void onResult(final ICHostManagerInterface hostManager) {
                int connectedType = mCHostManagerHelper.getConnectedType(hostManager);
                final Context context = getApplicationContext();

                // -1 marks "no message"; a connection type without a case here falls through and
                // the send continues, so blocking a new type needs both a case and a string.
                int toastMsgResId = -1;
                switch (connectedType) {
                    case -1:
                        toastMsgResId = R.string.try_again_later;
                        break;
                    case 2:
                        toastMsgResId = R.string.remotely_conntected_to_gear;
                        break;
                    case 3:
                        toastMsgResId = R.string.power_saving_mode_on_gear;
                        break;
                }

                if (toastMsgResId != -1) {
                    iLog.d(TAG, "onResult - type:" + connectedType);
                    Toast.makeText(SendActivity.this, toastMsgResId, Toast.LENGTH_SHORT).show();
                    LogDumpUtil.errorLog(context,
                            "OnGetCHostManagerListener : onResult type " + connectedType + " -> finish()");
                    // Finishing here ends the activity before the intent is read, so nothing is
                    // sent and SendTracks is not cleared.
                    finish();
                    return;
                }

                Intent intent = getIntent();

                if (intent == null) {
                    iLog.e(TAG, "onResult - getIntent() is null... skip...");
                    // No send is started on this path or on the other early returns below, so the
                    // connecting dialog stays up until the user cancels it or the activity is
                    // destroyed.
                    return;
                }

                final String action = intent.getAction();
                long[] trackIds = null;

                if (ACTION_SEND.equals(action)) { // share single track
                    Bundle bundle = intent.getExtras();

                    if (bundle == null || !bundle.containsKey(Intent.EXTRA_STREAM)) {
                        String msg = "ACTION_SEND - EXTRA_STREAM is empty : bundle " + bundle;
                        iLog.e(TAG, msg);
                        LogDumpUtil.errorLog(context, msg);
                        return;
                    }

                    Uri uri = bundle.getParcelable(Intent.EXTRA_STREAM);

                    if (uri == null) {
                        String msg = "ACTION_SEND - uri is empty : bundle " + bundle;
                        iLog.e(TAG, msg);
                        LogDumpUtil.errorLog(context, msg);
                        return;
                    }

                    // The code treats 0 as no match for the content uri and then tries the uri's
                    // path as a file path instead.
                    long trackId = MediaDbUtils.getAudioId(context, uri);

                    if (trackId == 0) { // fall back to lookup by path
                        String uriPath = uri.getPath();
                        long[] mtpTrackIds = MediaDbUtils.getAudioIds(context, new String[]{uriPath});
                        if (mtpTrackIds != null) {
                            // Only one path was passed, so only the first element is read.
                            trackId = mtpTrackIds[0];
                        }
                        if (mtpTrackIds == null || trackId == 0) {
                            String msg = "ACTION_SEND - audioId=0: uri " + uri + ", path " + uriPath;
                            iLog.e(TAG, msg);
                            LogDumpUtil.errorLog(context, msg);
                            return;
                        }
                    }

                    trackIds = new long[]{trackId};
                } else if (ACTION_SEND_MULTIPLE.equals(action)) { // share multiple track
                    Bundle bundle = intent.getExtras();

                    if (bundle == null || !bundle.containsKey(Intent.EXTRA_STREAM)) {
                        String msg = "ACTION_SEND_MULTIPLE - EXTRA_STREAM empty : bundle " + bundle;
                        iLog.e(TAG, msg);
                        LogDumpUtil.errorLog(context, msg);
                        return;
                    }

                    ArrayList<Uri> uris = bundle.getParcelableArrayList(Intent.EXTRA_STREAM);

                    if (uris == null || uris.size() == 0) {
                        String msg = "ACTION_SEND_MULTIPLE - uris null/empty" + uris;
                        iLog.e(TAG, msg);
                        LogDumpUtil.errorLog(context, msg);
                        return;
                    }

                    trackIds = MediaDbUtils.getAudioIds(context, uris);

                    // The fallback runs when the result is null or its first id is 0; the path
                    // lookup then replaces the whole array, with one path per uri in list order.
                    if (trackIds == null || trackIds[0] == 0) { // fall back to lookup by path
                        String[] paths = new String[uris.size()];
                        int i = 0;
                        for (Uri uri : uris) {
                            paths[i++] = uri.getPath();
                        }
                        // If this also returns null, the null check before sending skips the send.
                        trackIds = MediaDbUtils.getAudioIds(context, paths);
                    }
                } else if (ACTION_MANUAL_SEND.equals(action)) {
                    // Null when the extra is absent, which also skips the send.
                    trackIds = intent.getLongArrayExtra("extra_send_track_ids");
                }

                iLog.d(TAG, "onResult - action:" + action + ", trackIds:" + (trackIds != null ? trackIds.length : 0));
                if (trackIds != null) {
                    // Runs only for a non-null id array, so an unknown action or a failed lookup
                    // leaves the existing SendTracks rows in place.
                    getContentResolver().delete(TransferConstants.SendTracks.CONTENT_URI, null, null); // clear existing
                    ServiceSendUtils.sendFilesManual(context, trackIds);
                }
            }
        });

        // Replacing rather than adding keeps a single SendFragment in list_content under its tag.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.list_content, new SendFragment(), SendFragment.TAG)
                .commit();

        mDeviceConnectionReceiver.setOnDeviceDisconnectListener(new DeviceConnectionReceiver.OnDeviceDisconnectListener() {
            @Override
            public void onDisconnected() {
                finish();
            }
        });

        mFinishedReceiver.setOnFinishedListener(new FinishedReceiver.OnFinishedListener() {
            @Override
            public void onFinished() {
                finish();
            }
        });

        // The first receiver listens for the connection update broadcast and the second for
        // "samusictransfer_FINISHED"; both must be unregistered in onDestroy.
        registerReceiver(mDeviceConnectionReceiver, new IntentFilter("com.samsung.android.uhm.db.CONNECTION_UPDATED"));
        registerReceiver(mFinishedReceiver, new IntentFilter("samusictransfer_FINISHED"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        ServiceSendUtils.registerSendFilesCallback(this, mSendFilesCallback);

        // Closes a resumed activity when the stored send state is 0 and the connecting dialog has
        // already closed; while the dialog still shows, the activity stays even in state 0.
        if (TransferPreferenceUtils.getSendState(this) == 0 && !mProgressDialog.isShowing()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Removed before super.onPause() so no progress callback runs against a paused activity.
        ServiceSendUtils.unregisterSendFilesCallback(this, mSendFilesCallback);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mDeviceConnectionReceiver);
        unregisterReceiver(mFinishedReceiver);
        removeActivityLifeCycleCallbacks(mGearMessageReceiver);
        // Releases the helper created in onCreate.
        mCHostManagerHelper.release();
        // Dismissing here keeps the dialog window from outliving the destroyed activity.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private static class TransferProgressDialog extends ProgressDialog {
        private TransferProgressDialog(Context context) {
            super(context);
            setMessage(context.getString(R.string.connecting_to_watch));
            // Back can cancel the dialog but a touch outside it cannot; cancelling only hides the
            // dialog and does not stop the send.
            setCancelable(true);
            setCanceledOnTouchOutside(false);
            setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress_spinner));
        }
    }
}
