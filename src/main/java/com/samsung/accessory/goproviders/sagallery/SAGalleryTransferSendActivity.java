/*
 * Lets the user pick images and hands them to the file-transfer agent SAGalleryTransferFTService,
 * then shows progress and list fragments and alert dialogs while the transfer runs. On a normal
 * start onCreate requests the agent directly. On a share start (action SAGallery_Share_Image) it
 * first binds the host manager service, and it requests the agent only for a Bluetooth connection
 * outside ultra power saving mode. Once the agent is available, onAgentAvailable uses the agent's
 * send status to choose between opening a picker, showing the transfer fragments, or showing a
 * low-memory, send-fail or preparing dialog. The picker result comes back in onActivityResult and
 * goes to checkSendList with its request code, while progress arrives as local broadcasts handled
 * by mFileProgress.
 */
package com.samsung.accessory.goproviders.sagallery;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.fragment.SAGalleryTransferringListFragment;
import com.samsung.accessory.goproviders.sagallery.fragment.SAGalleryTransferringProgressFragment;
import com.samsung.accessory.goproviders.sagallery.service.SAGalleryTransferFTService;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryDialogActivity;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryTransferAlertDialog;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryTransferDialogUtility;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.util.List;

public class SAGalleryTransferSendActivity extends AppCompatActivity {
    private static final String TAG = SAGalleryTransferSendActivity.class.getSimpleName();
    /**
     * Request code for the multi-pick intent used on the gallery-package path; the generic picker
     * uses PICK_IMAGE_REQUEST_2, and either value is forwarded to checkSendList with the picker
     * data.
     */
    public static final int PICK_IMAGE_REQUEST = 1;

    /**
     * True from the moment a picker is launched until onActivityResult runs; it blocks a second
     * launch and keeps the activityfinish broadcast from closing the activity while the picker is
     * in front.
     */
    private boolean mPressPicker = false;
    /**
     * The launching intent; on a share start it carries the images and is passed to checkSendList
     * in place of a picker result.
     */
    private Intent mIntent;
    private static final String GalleryPackageName = "com.sec.android.gallery3d";
    private static final String Intent_MIME_TYPE_IMAGE = "image/*";
    private boolean mShowOn = false;
    /**
     * Set only on a share start. onPause clears it, so an agent that becomes available after a
     * pause takes the status-based branch in onAgentAvailable instead.
     */
    private boolean mIsStartByShareVia = false;

    private SAGalleryTransferFTService mFTService;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    /**
     * Progress fragment that receives every local broadcast action through updateProgess.
     * showDialog assigns it only when it creates a new fragment, so it stays as it was when a
     * fragment tagged sendDialog already existed.
     */
    private SAGalleryTransferringProgressFragment mSendDialog;
    private SAGalleryTransferringListFragment mImageSendingListFragment;

    /**
     * Looked up lazily by showFileListTitle the first time it is needed.
     */
    LinearLayout mFragmentDivider = null;

    private View mCustomActionView = null;
    private static final String KEY_IS_RESTARTED = "is_restarted";
    /**
     * True when the activity was recreated from saved state, because onSaveInstanceState always
     * stores true; a restarted instance only keeps the picker result and finishes once the agent
     * is available.
     */
    private boolean mIsRestarted = false;
    /**
     * Picker result and its request code held by a restarted instance until onAgentAvailable
     * forwards them to the agent.
     */
    private Intent mPickedData = null;
    private int mPickedRequestCode = 0;

    /**
     * Registered with the activity context rather than LocalBroadcastManager, so it receives
     * broadcasts from outside this process. DETACHED is only logged, CONNECTION_UPDATED finishes
     * only when its int extra equals 1, and WEARABLE_DEVICE_DISCONNECTED always finishes.
     */
    private BroadcastReceiver mDetachedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "mDetachedReceiver - action : " + action);
            switch (action) {
                case "android.accessory.device.action.DETACHED":
                    // Device Detached - no action
                    Log.i(TAG, "Device Detached - no action");
                    break;

                case "com.samsung.android.uhm.db.CONNECTION_UPDATED":
                    // A missing extra defaults to 0, which leaves the activity open.
                    int connected = intent.getIntExtra("conntected", 0);
                    if (connected == 1) {
                        Log.i(TAG, "Device Detached - finish service");
                        finish();
                    }
                    break;

                case "com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED":
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Runs after bindFTService's asynchronous request; from here on mFTService is the agent that
     * every other method and listener uses.
     */
    private SAAgentV2.RequestAgentCallback mAgentCallback = new SAAgentV2.RequestAgentCallback() {
        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            Log.i(TAG, "RequestAgentCallback : onAgentAvailable");
            // The cast relies on bindFTService requesting the agent by the
            // SAGalleryTransferFTService class name.
            mFTService = (SAGalleryTransferFTService) agent;

            if (mFTService != null) {
                mFTService.setNeedCloseConnection(false);
                mFTService.setSendingClass(SAGalleryTransferSendActivity.class);
            }

            // A restarted instance sends the stored picker result, if one has arrived, and closes
            // without showing UI; if onActivityResult has not run yet, mPickedData is null and
            // nothing is sent.
            if (mIsRestarted) {
                if (mFTService != null && mPickedData != null) {
                    mFTService.checkSendList(mPickedData, mPickedRequestCode);
                }
                finish();
            } else if (mIsStartByShareVia) {
                if (mIntent != null) {
                    if (mFTService != null) {
                        // Shared images are sent with PICK_IMAGE_REQUEST_2, the same code as the
                        // generic ACTION_PICK path.
                        mFTService.checkSendList(mIntent, PICK_IMAGE_REQUEST_2);
                    }
                    showDialog();
                }
                mIsStartByShareVia = false;
            } else {
                // Each getSendStatus call asks the agent again. Statuses 3 and 9 show only the
                // fragments, 6 also shows the low-memory dialog, 7 the send-fail dialog and 2 the
                // preparing dialog; any other value opens the picker.
                if (getSendStatus() == 3
                        || getSendStatus() == 9) {
                    showDialog();

                } else if (getSendStatus() == 6) {
                    Log.i(TAG, "show LowMemory Dialog");
                    showDialog();
                    SAGalleryTransferDialogUtility.getInstance().showLowMemoryDialog(SAGalleryTransferSendActivity.this, mLowMemDialogButtonClickListener);
                } else if (getSendStatus() == 7) {
                    Log.i(TAG, "show SendFail Dialog");
                    showDialog();
                    SAGalleryTransferDialogUtility.getInstance().showSendFailDialog(SAGalleryTransferSendActivity.this, mSendFailDialogButtonClickListener);
                } else if (getSendStatus() == 2) {
                    showDialog();
                    SAGalleryTransferDialogUtility.getInstance().showPreparingDialog(SAGalleryTransferSendActivity.this);
                } else {
                    callGalleryImagePicker();
                }
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            // Only logs, so mFTService stays null and the dialog listeners fall back to finish().
            Log.e(TAG, "Agent initialization error: " + errorCode + ", ErrorMessage: " + message);
        }
    };

    /**
     * Receives the agent's progress actions through LocalBroadcastManager, so it sees only
     * broadcasts sent inside this process.
     */
    private BroadcastReceiver mFileProgress = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (mSendDialog != null) {
                    // Every action, including the low-memory and send-fail ones, is forwarded to
                    // the progress fragment before the checks below.
                    mSendDialog.updateProgess(action);
                }

                // For low-memory and send-fail, the progress fragment is told to dismiss its own
                // dialog before the alert dialog is shown on top.
                if (action.equalsIgnoreCase("com.samsung.accessory.gallerytransferprovider.action_lowmemdialog")) {
                    if (mSendDialog != null) {
                        mSendDialog.updateProgess("com.samsung.accessory.gallerytransferprovider.action_dismissdialog");
                    }

                    SAGalleryTransferDialogUtility.getInstance().showLowMemoryDialog(SAGalleryTransferSendActivity.this, mLowMemDialogButtonClickListener);
                } else if (action.equalsIgnoreCase("com.samsung.accessory.gallerytransferprovider.action_sendfaildialog")) {
                    if (mSendDialog != null) {
                        mSendDialog.updateProgess("com.samsung.accessory.gallerytransferprovider.action_dismissdialog");
                    }

                    SAGalleryTransferDialogUtility.getInstance().showSendFailDialog(SAGalleryTransferSendActivity.this, mSendFailDialogButtonClickListener);
                } else if (action.equalsIgnoreCase("com.samsung.accessory.gallerytransferprovider.action_updateimagelist")) {
                    // Found by tag rather than through mImageSendingListFragment, so a list
                    // fragment restored by the system is refreshed too.
                    SAGalleryTransferringListFragment listFragment = (SAGalleryTransferringListFragment) getFragmentManager().findFragmentByTag("sendinglist");
                    if (listFragment != null) {
                        listFragment.onUpdatedImageList();
                    }
                } else if (action.equalsIgnoreCase("com.samsung.accessory.gallerytransferprovider.action_activityfinish") && !mPressPicker) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate");

        if (savedInstanceState != null) {
            // Any saved state holds true under this key, so its presence alone marks a restart.
            mIsRestarted = savedInstanceState.getBoolean(KEY_IS_RESTARTED);
        }

        mContext = getApplicationContext();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.gallery_transfer_sending);

        mIntent = getIntent();
        String action = mIntent.getAction();

        // Both receivers are registered here and unregistered in onDestroy, so they stay active
        // for the activity's whole life.
        registerFileProgressRecv();
        registerDetachedReceiver();

        // On a share start the agent is not requested here; bindHostManager's connection callback
        // requests it only after the connection type checks out.
        if (action != null && action.equals("SAGallery_Share_Image")) {
            mIsStartByShareVia = true;
            bindHostManager();
        }

        initActionBar();

        SAGalleryAppFeatures.brandGlowEffect(this);
        if (mIsStartByShareVia == false) {
            bindFTService();
        }
    }

    /**
     * Reads the ShowOnDevice extra on every resume and, when it is true, dismisses the keyguard
     * and turns the screen on.
     */
    public void wakeUpScreen() {
        Intent intent = getIntent();
        mShowOn = intent.getBooleanExtra("ShowOnDevice", false);
        Log.i(TAG, "wakeUpScreen - this : " + mShowOn);
        if (mShowOn == false) return;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired with a 5000 ms timeout, so the wake lock releases itself after five seconds
        // without an explicit release.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "ShowOnDevice");
        wakeLock.acquire(5000);
    }

    private void initActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getActivityTitle());
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(false);
        }
    }

    private String getActivityTitle() {
        return this.getResources().getString(R.string.sagallery_image_copy_title);
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, so the window flags are added before the activity is shown
        // again.
        wakeUpScreen();
        super.onResume();
        Log.i(TAG, "onResume");

        setFlexibleWidthMargin();
    }

    /**
     * Applies the same start and end margin to the fragment container; a width of 0 or less from
     * measureWidthMargin leaves the layout's margins unchanged.
     */
    protected void setFlexibleWidthMargin() {
        LinearLayout l;
        int w;
        LinearLayout.LayoutParams lp;
        l = findViewById(R.id.fragment_container);
        if (l == null) {
            return;
        }

        lp = (LinearLayout.LayoutParams) l.getLayoutParams();
        if (lp == null) {
            return;
        }
        w = SAGalleryAppFeatures.measureWidthMargin(this);
        if (w > 0) {
            lp.setMarginStart(w);
            lp.setMarginEnd(w);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the share flag so that a later agent callback does not send the share intent a
        // second time.
        mIsStartByShareVia = false;
        Log.i(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        if (mFileProgress != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mFileProgress);
        }

        if (mDetachedReceiver != null) {
            this.unregisterReceiver(mDetachedReceiver);
        }

        // Cleared so the picker guard does not outlive this instance.
        mPressPicker = false;

        // Unbinds only if the host manager is still bound; the connection callback normally
        // unbinds it earlier.
        unBindHostManager();

        // Closes any alert dialogs the utility is still showing for this activity before it is
        // destroyed.
        SAGalleryTransferDialogUtility.getInstance().dismissAllDialog();

        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void registerDetachedReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.accessory.device.action.DETACHED");
        filter.addAction("com.samsung.android.uhm.db.CONNECTION_UPDATED");
        filter.addAction("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED");
        this.registerReceiver(mDetachedReceiver, filter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up button closes the activity, and the item is still passed to super.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a multi-select image picker and sets mPressPicker, which onActivityResult clears. Its
     * request code (1 or 2) tells checkSendList which picker branch produced the data.
     */
    private void callGalleryImagePicker() {
        if (mPressPicker) return; // if press button again
        mPressPicker = true;
        boolean isSamsung = SAGalleryAppFeatures.isSamsungDevice();
        // Uses the gallery package's own multi-pick action only when
        // SAGalleryAppFeatures.isSamsungDevice() is true and that package is installed; otherwise
        // it falls back to ACTION_PICK with EXTRA_ALLOW_MULTIPLE.
        if (isSamsung && checkPackage(GalleryPackageName)) {
            try {
                Log.i(TAG, "Sec Device");
                Intent intent = new Intent();
                // The multi-pick action name depends on the platform version check.
                if (SAGalleryAppFeatures.isOverNVersion()) {
                    intent.setAction("com.samsung.intent.action.MULTIPLE_PICK");
                } else {
                    intent.setAction("android.intent.action.MULTIPLE_PICK");
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.setType(Intent_MIME_TYPE_IMAGE);
                startActivityForResult(intent, PICK_IMAGE_REQUEST);
            } catch (ActivityNotFoundException e) {
                Log.i(TAG, "ActivityNotFoundException - MULTIPLE_PICK");
            }
        } else {
            try {
                Log.i(TAG, "Other Device");
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.setType(Intent_MIME_TYPE_IMAGE);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

                PackageManager packageManager = getPackageManager();
                List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
                // If both listed packages resolve, setPackage runs twice and the one later in the
                // query result wins; if neither resolves, the intent stays open to any picker.
                for (ResolveInfo r_info : activities) {
                    String packageName = r_info.activityInfo.packageName;
                    if ("com.google.android.apps.photos".equals(packageName) ||
                            "com.google.android.apps.plus".equals(packageName)) {
                        Log.i(TAG, "ACTION_PICK - setPackage : " + packageName);
                        intent.setPackage(packageName);
                    }
                }
                startActivityForResult(intent, PICK_IMAGE_REQUEST_2);
            } catch (ActivityNotFoundException e) {
                Log.i(TAG, "ActivityNotFoundException - ACTION_PICK");
            }
        }
    }

    /**
     * Treats the package as installed when getApplicationInfo finds it and as absent when it
     * throws NameNotFoundException.
     */
    private boolean checkPackage(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared first so a new pick is allowed whatever the outcome.
        mPressPicker = false;
        Log.i(TAG, "onActivityResult requestCode [" + requestCode + "] resultCode [" + resultCode + "]");

        // A cancelled picker returns null data, and the activity then closes.
        if (data == null) {
            Log.i(TAG, "Return data is null!");
            finish();
            return;
        }

        // A restarted instance may not have its agent yet, so it keeps the result for
        // onAgentAvailable instead of sending it.
        if (mIsRestarted) {
            mPickedData = data;
            mPickedRequestCode = requestCode;
        } else {
            if (mFTService != null) {
                // In power saving mode the result is dropped and the activity closes.
                if (mFTService.isPowerSavingMode()) {
                    finish();
                    return;
                } else if (mFTService.getSendStatus() == 3) {
                    SAGalleryTransferDialogUtility.getInstance().showAutoSyncStartedDialog(SAGalleryTransferSendActivity.this, mAutoSyncStaredDialogButtonClickListener);
                    return;
                }

                mFTService.checkSendList(data, requestCode);
                showDialog();
                SAGalleryTransferDialogUtility.getInstance().showPreparingDialog(SAGalleryTransferSendActivity.this);
            }
        }
    }

    /**
     * Asynchronous; the agent arrives in mAgentCallback.onAgentAvailable, or an error in onError.
     */
    private void bindFTService() {
        Log.i(TAG, "bindFTService");
        SAAgentV2.requestAgent(getApplicationContext(), SAGalleryTransferFTService.class.getName(), mAgentCallback);
    }

    /**
     * Returns -1 while no agent is available, which no status branch matches.
     */
    private int getSendStatus() {
        if (mFTService != null) {
            return mFTService.getSendStatus();
        }
        return -1;
    }

    private void registerFileProgressRecv() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.accessory.gallerytransferprovider.action_updatedialog");
        intentFilter.addAction("com.samsung.accessory.gallerytransferprovider.action_dismissdialog");
        intentFilter.addAction("com.samsung.accessory.gallerytransferprovider.action_lowmemdialog");
        intentFilter.addAction("com.samsung.accessory.gallerytransferprovider.action_activityfinish");
        intentFilter.addAction("com.samsung.accessory.gallerytransferprovider.action_sendfaildialog");
        intentFilter.addAction("com.samsung.accessory.gallerytransferprovider.action_updateimagelist");

        LocalBroadcastManager.getInstance(this).registerReceiver(mFileProgress, intentFilter);
    }

    /**
     * Adds the progress fragment and the list fragment only when no fragment with their tag
     * exists, so repeated calls do not duplicate them.
     */
    private void showDialog() {
        mFragmentManager = getFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();

        SAGalleryTransferringProgressFragment sendDialog = (SAGalleryTransferringProgressFragment) getFragmentManager().findFragmentByTag("sendDialog");
        if (sendDialog == null) {

            mSendDialog = new SAGalleryTransferringProgressFragment();
            mFragmentTransaction.replace(R.id.fragment_1, mSendDialog, "sendDialog");
        }
        SAGalleryTransferringListFragment listFragment = (SAGalleryTransferringListFragment) getFragmentManager().findFragmentByTag("sendinglist");

        if (listFragment == null) {
            mImageSendingListFragment = new SAGalleryTransferringListFragment();
            mFragmentTransaction.replace(R.id.fragment_2, mImageSendingListFragment, "sendinglist");
        }

        // This can run from onActivityResult or an agent callback, possibly after state was saved,
        // where commit() would throw.
        mFragmentTransaction.commitAllowingStateLoss();

        if (mCustomActionView == null) {
            mCustomActionView = getLayoutInflater().inflate(R.layout.gallery_custom_actionbar, null);
        }

        TextView title = mCustomActionView.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);

        // A status of 9 means getSendStatus found an agent, so mFTService is non-null here; the
        // agent's replace-image path is handed to SAGalleryDialogActivity.
        if (getSendStatus() == 9) {
            Intent replaceAlertDialog = new Intent();
            replaceAlertDialog.putExtra("path", mFTService.getReplaceImagePath());
            replaceAlertDialog.setClass(getApplicationContext(), SAGalleryDialogActivity.class);
            Log.i(TAG, "SAGalleryTransferSendActivity start SAGalleryDialogActivity");
            startActivity(replaceAlertDialog);
        }
    }

    /**
     * Shows the divider above the file list, looking it up only on the first call.
     */
    public void showFileListTitle() {
        if (mFragmentDivider == null) {
            mFragmentDivider = (LinearLayout) findViewById(R.id.fragment_divider);
        }
        mFragmentDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when no agent is available.
     */
    public void cancelSendOperation() {
        if (mFTService != null) {
            mFTService.cancelFileTransfer(true);
        }
    }

    /**
     * Retry resends and shows the fragments again, and Cancel cancels the transfer; without an
     * agent both buttons close the activity.
     */
    private SAGalleryTransferAlertDialog.OnDialogButtonClickListener mSendFailDialogButtonClickListener = new SAGalleryTransferAlertDialog.OnDialogButtonClickListener() {
        @Override
        public void onPositiveButtonClick() {
            if (mFTService != null) {
                mFTService.retrySendFiles();
                showDialog();
            } else {
                finish();
            }
        }

        @Override
        public void onNegativeButtonClick() {
            if (mFTService != null) {
                mFTService.cancelFileTransfer(true);
            } else {
                finish();
            }
        }
    };

    /**
     * The positive button cancels the transfer and shows the fragments, or finishes without an
     * agent; the negative button does nothing.
     */
    private SAGalleryTransferAlertDialog.OnDialogButtonClickListener mLowMemDialogButtonClickListener = new SAGalleryTransferAlertDialog.OnDialogButtonClickListener() {
        @Override
        public void onPositiveButtonClick() {
            if (mFTService != null) {
                mFTService.cancelFileTransfer(true);
                showDialog();
            } else {
                finish();
            }
        }

        @Override
        public void onNegativeButtonClick() {
        }
    };

    /**
     * The positive button closes the activity; the negative button does nothing.
     */
    private SAGalleryTransferAlertDialog.OnDialogButtonClickListener mAutoSyncStaredDialogButtonClickListener = new SAGalleryTransferAlertDialog.OnDialogButtonClickListener() {
        @Override
        public void onPositiveButtonClick() {
            finish();
        }

        @Override
        public void onNegativeButtonClick() {
        }
    };

    /**
     * TYPE_BT and TYPE_SCS are compared with getConnectedType's result; TYPE_UPS is set only in
     * getCurrentConnState for a Bluetooth link in ultra power saving mode.
     */
    public interface ConnectType {
        public static final int CONNECT_TYPE_NONE = -1;
        public static final int CONNECT_TYPE_BT = 1;
        public static final int CONNECT_TYPE_SCS = 2;
        public static final int CONNECT_TYPE_UPS = 3;
    }

    /**
     * Set in onServiceConnected and cleared only in onServiceDisconnected, so unBindHostManager
     * leaves it set.
     */
    private ICHostManagerInterface gHMInterface = null;
    private boolean mHMBound = false;
    private boolean mIsUMSMode = false;
    /**
     * Request code for the generic ACTION_PICK picker and for share starts.
     */
    private static final int PICK_IMAGE_REQUEST_2 = 2;

    /**
     * Binds the host manager the first time; once gHMInterface is set, it checks the connection
     * directly and requests the agent only for Bluetooth, otherwise it finishes.
     */
    public void bindHostManager() {
        if (gHMInterface == null) {
            Log.i(TAG, "bindHostManager");
            Intent i = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
            i.putExtra("binderName", "com.samsung.android.hostmanager.service.ICHostManager");
            // The bind intent is limited to this app's own package.
            i.setPackage(mContext.getPackageName());
            mHMBound = this.bindService(i, mHMServiceConn, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
        } else {
            int conntype = getCurrentConnState(getDeviceId_2());
            if (conntype != ConnectType.CONNECT_TYPE_BT) {
                finish();
            } else {
                bindFTService();
            }
        }
    }

    public void unBindHostManager() {
        Log.i(TAG, "unBindHostManager");
        if (mHMBound) {
            this.unbindService(mHMServiceConn);
            mHMBound = false;
        }
    }

    /**
     * Returns the first connected wearable id, or an empty string when the call fails, the list is
     * null or empty, or the first id is null.
     */
    private String getDeviceId_2() {
        Log.i(TAG, "getDeviceId");

        List<String> ids = null;
        String id = "";

        try {
            ids = gHMInterface.getConnectedWearableDeviceID();

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "this is the getDeviceId->" + ids);

        if (ids != null && !ids.isEmpty()) {
            Log.i(TAG, "this is the getDeviceId 2->" + ids.size());
            id = ids.get(0);
        }

        if (id == null) // for Null Pointer Exception
        {
            id = "";
        }

        Log.i(TAG, "this is the getDeviceId->" + id);
        return id;
    }

    /**
     * Maps the host manager's connection type to a ConnectType and toasts for every result except
     * plain Bluetooth. For example, type 1 with mIsUMSMode true gives CONNECT_TYPE_UPS, so the
     * caller finishes; type 2 gives SCS and also finishes.
     */
    private int getCurrentConnState(String deviceID) {
        if (gHMInterface == null) {
            Log.i(TAG, "isBTConnected - gHMInterface is null");
            Toast.makeText(mContext, R.string.connect_to_gear_and_try_again, Toast.LENGTH_LONG).show();
            return ConnectType.CONNECT_TYPE_NONE;
        }

        // Stays CONNECT_TYPE_NONE if the remote call throws, which leads to the
        // connect-and-try-again toast.
        int type = ConnectType.CONNECT_TYPE_NONE;
        try {
            type = gHMInterface.getConnectedType(deviceID);
            Log.i(TAG, "isBTConnected - type : " + type);
        } catch (RemoteException e) {
            Log.i(TAG, "getConnectedType - RemoteException exception");
        }

        int connType = ConnectType.CONNECT_TYPE_NONE;
        if (type == ConnectType.CONNECT_TYPE_BT) {
            if (mIsUMSMode) {
                connType = ConnectType.CONNECT_TYPE_UPS;
                Toast.makeText(mContext, R.string.sagallery_image_sent_turn_off_power_saving_toast, Toast.LENGTH_LONG).show();
            } else {
                connType = ConnectType.CONNECT_TYPE_BT;
            }
        } else if (type == ConnectType.CONNECT_TYPE_SCS) {
            connType = ConnectType.CONNECT_TYPE_SCS;
            Toast.makeText(mContext, R.string.remotely_conntected_to_gear, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, R.string.connect_to_gear_and_try_again, Toast.LENGTH_LONG).show();
        }
        Log.i(TAG, "Connection status : " + connType);
        return connType;
    }

    /**
     * Runs a single connection check per bind: it reads the power saving mode, decides between
     * finish and bindFTService, then unbinds at once.
     */
    private final ServiceConnection mHMServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "HostManager :: onServiceConnected()");
            gHMInterface = ICHostManagerInterface.Stub.asInterface(service);
            String deviceId = getDeviceId_2();
            try {
                // Must be read before getCurrentConnState, which uses it to turn Bluetooth into
                // CONNECT_TYPE_UPS.
                mIsUMSMode = gHMInterface.isUltraPowerSavingMode(deviceId);
            } catch (RemoteException e) {
                Log.i(TAG, "isUltraPowerSavingMode - RemoteException exception");
            }

            int conntype = getCurrentConnState(deviceId);
            if (conntype != ConnectType.CONNECT_TYPE_BT) {
                finish();
            } else {
                bindFTService();
            }

            // Unbinds right after the check; gHMInterface keeps the proxy, so a later
            // bindHostManager call takes the cached branch.
            unBindHostManager();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "HostManager :: onServiceDisconnected()");
            gHMInterface = null;
        }
    };

    /**
     * Returns the agent, or null until onAgentAvailable has run.
     */
    public SAGalleryTransferFTService getFTServie() {
        return mFTService;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always stores true, so any recreation from this state takes the restart path in
        // onActivityResult and onAgentAvailable.
        outState.putBoolean(KEY_IS_RESTARTED, true);
    }
}
