/*
 * Connects to an external provisioning service picked from the carrier config, forwards JSON
 * requests over the binder and reports each outcome as an empty message to the execution handler.
 * Callers construct it, call init, wait for the handler to receive the connected message, send
 * requests, and finally call cleanup. The service reference and the bound flag are shared with the
 * connection callbacks and are guarded by this object's lock. A failed or missing binding never
 * throws to the caller; it is reported as a numeric message instead.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.mno.entitlement.IEuiccProvisioningService;
import com.mno.entitlement.IResponseCallback;
import com.samsung.android.esimmanager.EsimManagerHMConnection;

import java.util.Objects;

public class ServiceInterface {

  private static final String TAG = "MNOE: ServiceInterface";

  private Context mContext;
  private Handler mExecutionHandler;
  private CarrierConfig mCarrierConfig;
  private EpsComponent mEpsComponent;
  /**
   * Set only in onServiceConnected and cleared on disconnect or cleanup, so it is non-null exactly
   * while a live binder is held; request checks it before each call.
   */
  private IEuiccProvisioningService mEuiccProvisioningService;
  /**
   * True only after bindService returned true, and reset by unbind so unbindService is never
   * called twice for one binding.
   */
  private boolean mIsBound;

  ServiceInterface(
      Context context,
      Handler executionHandler,
      CarrierConfig carrierConfig) {
    Objects.requireNonNull(context, "context is marked non-null but is null");
    Objects.requireNonNull(executionHandler, "executionHandler is marked non-null but is null");
    Objects.requireNonNull(carrierConfig, "carrierConfig is marked non-null but is null");
    mContext = context;
    mExecutionHandler = executionHandler;
    mCarrierConfig = carrierConfig;
    // Resolved once here, so a package installed after construction is not noticed by init.
    mEpsComponent = fetchEpsComponent();
  }

  /**
   * Returns the first configured component whose package is installed, in config order; for
   * example, if the first package is missing and the second is present, it logs the first and
   * returns the second. Returns null when none is installed or the array is empty.
   */
  private EpsComponent fetchEpsComponent() {
    if (mCarrierConfig == null) {
      return null;
    }
    EpsComponent[] epsComponents = mCarrierConfig.getEpsComponents();
    PackageManager packageManager = mContext.getPackageManager();
    for (EpsComponent epsComponent : epsComponents) {
      try {
        packageManager.getPackageInfo(epsComponent.getEpsPackageName(), 0);
        return epsComponent;
      } catch (PackageManager.NameNotFoundException e) {
        EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Package:" + epsComponent.getEpsPackageName() + " does not not exist");
      }
    }
    return null;
  }

  /**
   * Each check below posts a single message and returns without binding; an existing connection
   * returns with only a log and no message.
   */
  public synchronized void init() {
    if (mEuiccProvisioningService != null) {
      EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Already bound to service");
      return;
    }
    if (mCarrierConfig == null) {
      EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Invalid carrier config");
      mExecutionHandler.sendEmptyMessage(14);
      return;
    }
    if (mEpsComponent == null) {
      EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "No EPS Package exists on Device");
      mExecutionHandler.sendEmptyMessage(13);
      return;
    }
    if (!doesEpsServiceExists()) {
      EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Class '" + mEpsComponent.getEpsClassName() + "' does not exist");
      mExecutionHandler.sendEmptyMessage(13);
      return;
    }
    // A mock carrier skips the system-app check and is the only case that gets a request-type
    // extra.
    boolean isMockCarrier = mCarrierConfig.getCarrier() == Carrier.MOCK;
    if (!isMockCarrier && !isSystemApp()) {
      EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Package '" + mEpsComponent.getEpsPackageName()
          + "' is not a system app");
      mExecutionHandler.sendEmptyMessage(2);
      return;
    }
    Intent intent = getEpsIntent();
    if (isMockCarrier) {
      // The extra depends on the handler's runtime type; any other handler type binds with no
      // extra.
      if (mExecutionHandler instanceof StartSubscriptionExecutionHandler) {
        intent.putExtra("serviceRequestType", "START_SUBSCRIPTION");
      } else if (mExecutionHandler instanceof CheckServiceStatusExecutionHandler) {
        intent.putExtra("serviceRequestType", "CHECK_SERVICE_STATUS");
      } else if (mExecutionHandler instanceof CheckEligibleOnlyExecutionHandler) {
        intent.putExtra("serviceRequestType", "CHECK_ELIGIBLE_ONLY");
      }
    }

    EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG, "Binding to service...");
    // A true result only means binding started; the binder arrives later in onServiceConnected,
    // which posts message 3.
    boolean bindResult = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    mIsBound = bindResult;
    if (!bindResult) {
      EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Failed to bind to service");
      mExecutionHandler.sendEmptyMessage(2);
    }
  }

  public EpsComponent getEpsComponent() {
    return mEpsComponent;
  }

  private Intent getEpsIntent() {
    Intent intent = new Intent();
    intent.setComponent(
        new ComponentName(mEpsComponent.getEpsPackageName(), mEpsComponent.getEpsClassName()));
    return intent;
  }

  /**
   * When not bound, the service reference is left unchanged and only a log is written.
   */
  public synchronized void cleanup() {
    if (mIsBound) {
      unbind();
      mEuiccProvisioningService = null;
    } else {
      EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Already unbounded from service");
    }
  }

  /**
   * Valid only after the connected message; earlier, or after a disconnect, it posts message 5
   * instead. The reply comes back later through epsCallback, not through this method.
   */
  public synchronized void request(String requestJSON, IResponseCallback.Stub epsCallback) {
    Objects.requireNonNull(requestJSON, "requestJSON is marked non-null but is null");
    Objects.requireNonNull(epsCallback, "epsCallback is marked non-null but is null");
    try {
      if (mEuiccProvisioningService == null) {
        EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Binder service is null (Request failed)");
        mExecutionHandler.sendEmptyMessage(5);
        return;
      }
      mEuiccProvisioningService.request(requestJSON, epsCallback);
    } catch (RemoteException e) {
      EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Remote exception occured (Request failed)" + Log.getStackTraceString(e));
      mExecutionHandler.sendEmptyMessage(5);
    }
  }

  /**
   * Callbacks run on the main thread, so they take the outer lock to stay ordered with init,
   * request and cleanup.
   */
  private ServiceConnection mServiceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      synchronized (ServiceInterface.this) {
        EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG, "Connected to service");
        mEuiccProvisioningService = IEuiccProvisioningService.Stub.asInterface(service);
        mExecutionHandler.sendEmptyMessage(3);
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      synchronized (ServiceInterface.this) {
        EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG, "Disconnected from service");
        // Unbinding here resets mIsBound, so a later cleanup only logs instead of unbinding again.
        if (mIsBound) {
          unbind();
        }
        mEuiccProvisioningService = null;
        mExecutionHandler.sendEmptyMessage(4);
      }
    }
  };

  private boolean doesEpsServiceExists() {
    PackageManager packageManager = mContext.getPackageManager();
    try {
      ComponentName cn = new ComponentName(mEpsComponent.getEpsPackageName(), mEpsComponent.getEpsClassName());
      // Only a thrown NameNotFoundException counts as missing; the returned info is not inspected.
      packageManager.getServiceInfo(cn, PackageManager.MATCH_ALL);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  private boolean isSystemApp() {
    ApplicationInfo applicationInfo;
    try {
      PackageManager packageManager = mContext.getPackageManager();
      applicationInfo = packageManager.getApplicationInfo(mEpsComponent.getEpsPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
    // A system app that has been updated carries FLAG_UPDATED_SYSTEM_APP, so either flag
    // qualifies.
    return ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ||
        ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
  }

  private void unbind() {
    EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG, "Unbinding from service...");
    mContext.unbindService(mServiceConnection);
    mIsBound = false;
  }

}
