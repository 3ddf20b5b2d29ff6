/*
 * Locates a paired watch and shows the result in dialogs, either through a live request sent to
 * the watch or from the last location stored in a local database. addressLookupTask sends the
 * request, hands SetupHandler to the host manager interface and schedules a 120 s timeout.
 * lastLocationAddressLookupTask reads stored coordinates and posts them to the same handler as if
 * the watch had answered. SetupHandler turns each response into an address lookup, a coordinate
 * text or a failure popup, and uses three flags to ignore results that arrive after a timeout or a
 * cancel. mLocation, mLocationTime and isLastLocationRequest are set by the two entry points and
 * read by the popups, the date formatting and the address cache.
 */
package com.samsung.android.gearoplugin.activity.findwearable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;

import com.samsung.accessory.goproviders.utils.LocationCoordinateUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.database.BasicConnectionDbManager;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FindMyWearableLocation {
    private static final String TAG = FindMyWearableLocation.class.getSimpleName();

    // Handler message ids
    private static final int CMW_LOCATION_SHARE_INFO = 3048;
    private static final int CMW_LOCATION_SHARE_REQ = 3049;
    private static final int CMW_LOCATION_SHARE_ERROR = 3050;
    private static final int CMW_LOCATION_SHARE_CANCEL = 3051;
    /**
     * Response message with RESULT, LATITUDE and LONGITUDE extras. RESULT 0 with coordinates that
     * are not both zero leads to a location; RESULT 1 and 2 lead to the failure popup.
     */
    private static final int MSG_FMG_WEARABLE_LOCATION_RES = 6000;
    // Message id sent to the watch for location requests
    private static final int MSG_FMG_WEARABLE_LOCATION = 5018;

    /**
     * Cast to Activity throughout to check isFinishing, so it must be an Activity instance, not an
     * application context.
     */
    private Context mContext;
    /**
     * Only one scanning dialog exists at a time; showGearLocationScanningPopup(false) returns
     * early while it is showing.
     */
    private CommonDialog mScanningCustomDialog = null;
    /**
     * Created lazily by both entry points and by the scanning dialog's cancel listener; it is set
     * back to null only in the dismiss branch when mContext is null.
     */
    private SetupHandler mSetupHandler = null;
    /**
     * Latest coordinates, from a live response or from the database. The CMW_LOCATION_SHARE_INFO
     * case reads this field rather than the message, so it must be set before the address lookup
     * starts.
     */
    private Location mLocation = null;

    /**
     * Keys the database query, the preferences file name and the connection type check;
     * lastLocationAddressLookupTask returns at once when it is empty.
     */
    private String mBtAddress;

    private HostManagerInterface mHostManagerInterface;
    // time of last location info
    private static long mLocationTime = 0;

    /**
     * Chooses the last-location strings in every popup, and lets lastLocationFinishAction close
     * the activity.
     */
    private boolean isLastLocationRequest;
    /**
     * Used only by lastLocationFinishAction, to reach the hosting activity.
     */
    private BaseFragment currentFragment;

    /**
     * Only stores references; nothing is sent to the watch until addressLookupTask or
     * lastLocationAddressLookupTask runs.
     */
    public FindMyWearableLocation(Context context, String btAddress, HMFindMyWearableActivity currentFragment) {
        mContext = context;
        mHostManagerInterface = HostManagerInterface.getInstance();
        mBtAddress = btAddress;
        this.currentFragment = currentFragment;
    }

    /**
     * Same setup as the other constructor; only the type accepted for the fragment differs.
     */
    public FindMyWearableLocation(Context context, String btAddress, HMRemoteContolActivity currentFragment) {
        mContext = context;
        mHostManagerInterface = HostManagerInterface.getInstance();
        mBtAddress = btAddress;
        this.currentFragment = currentFragment;
    }

    /**
     * true dismisses the scanning dialog and false shows it. The result paths in SetupHandler call
     * it with true before opening a result popup, so the spinner never stays under a result.
     */
    public void showGearLocationScanningPopup(boolean isDismiss) {
        Log.i(TAG, "showGearLocationSuccessPopup()" + "isDismiss = " + isDismiss);
        if (isDismiss) {
            if (mContext == null) {
                // With no context left, all pending messages are dropped, including the scheduled
                // timeout, so the handler never tries to build dialogs afterwards.
                mSetupHandler.removeCallbacksAndMessages(null);
                mSetupHandler = null;
                return;
            }
            // The listener is cleared and the reference dropped, so the next show call builds a
            // fresh dialog instead of reusing this one.
            if (mScanningCustomDialog != null && mScanningCustomDialog.isShowing() && !((Activity) mContext).isFinishing()) {
                mScanningCustomDialog.setCancelBtnListener(null);
                mScanningCustomDialog.dismiss();
                mScanningCustomDialog = null;
            }
        } else {
            if (mContext == null) {
                return;
            }
            if (((Activity) mContext).isFinishing()) {
                return;
            }
            // Returning here keeps a second scanning dialog from stacking on top of one that is
            // already visible.
            if (mScanningCustomDialog != null && mScanningCustomDialog.isShowing()) {
                return;
            }

            mScanningCustomDialog = new CommonDialog(mContext, 1, 4, 2);
            mScanningCustomDialog.createDialog();
            // Neither outside touches nor back close this dialog, so it closes only through its
            // cancel button or through a dismiss call from the handler.
            mScanningCustomDialog.setCanceledOnTouchOutside(false);
            mScanningCustomDialog.setCancelable(false);
            mScanningCustomDialog.setFocusToButtons();
            String title;
            if (isLastLocationRequest) {
                title = mContext.getString(R.string.locating_gear_last_location_title);
            } else {
                title = mContext.getString(R.string.locating_gear_title);
            }

            mScanningCustomDialog.setTitle(title);
            mScanningCustomDialog.setMessage(mContext.getString(R.string.locating_gear_take_a_while_popup_message));
            // If no handler exists yet, one is created and the host manager's location handler is
            // cleared before posting the cancel. The cancel case then sets mDismissFlag, so any
            // later response or timeout shows nothing, and sends "cancel" to the watch.
            mScanningCustomDialog.setCancelBtnListener(view -> {
                lastLocationFinishAction();
                if (mScanningCustomDialog != null) {
                    mScanningCustomDialog.dismiss();
                }
                if (mSetupHandler == null) {
                    mSetupHandler = new SetupHandler();
                    mHostManagerInterface.setLocationHandler(null);
                }
                mSetupHandler.sendEmptyMessage(CMW_LOCATION_SHARE_CANCEL);
            });
        }
    }

    /**
     * The message depends on isLastLocationRequest. OK runs lastLocationFinishAction, which may
     * close the activity in last-location mode.
     */
    public void showGearLocationFailurePopup() {
        Log.i(TAG, "showGearLocationFailurePopup()");
        // Returns early only when the activity is finishing.
        if (mContext != null && ((Activity) mContext).isFinishing()) {
            Log.i(TAG, "showGearLocationFailurePopup(), could not show Dialog because of destroying activity");
            return;
        }

        final CommonDialog dialog = new CommonDialog(mContext, 0, 0, 1);
        dialog.createDialog();

        dialog.setCanceledOnTouchOutside(false);
        String message = null;
        if (mContext != null) {
            if (isLastLocationRequest) {
                message = mContext.getString(R.string.gear_last_location_could_not_find_message);
            } else {
                message = mContext.getString(R.string.gear_could_not_find_message);
            }
            dialog.setMessage(message);
        }
        dialog.setOkBtnListener(view -> {
            lastLocationFinishAction();
            dialog.dismiss();
        });
    }

    /**
     * The message is the formatted time followed by the address, with a description added first in
     * last-location mode. A Show on map button is offered only if some installed activity resolves
     * a geo view intent.
     */
    public void showGearLocationSuccessPopup(String locationAddress, final Location location) {
        Log.i(TAG, "showGearLocationSuccessPopup()");
        if (mContext == null) {
            return;
        }
        if (((Activity) mContext).isFinishing()) {
            Log.i(TAG, "showGearLocationSuccessPopup(), could not show Dialog because of destroying activity");
            return;
        }

        // getCurrentDate formats mLocationTime. For a live request that is zero, so the current
        // time is shown; in last-location mode it is the stored fix time.
        String currentDate = getCurrentDate();

        String btName = getBTName();

        String title = null;
        String geolocationString = "(" + btName + ")";

        // Uses fixed coordinates with the device name as a label. This URI only asks the package
        // manager whether any activity handles a geo view intent; real coordinates are built in
        // startGoogleMap.
        String geoUriString = "geo:0,0?q=" + "0.0,0.0" + geolocationString;

        Uri geoUri = Uri.parse(geoUriString);
        Intent mapCall = new Intent(Intent.ACTION_VIEW);
        mapCall.setData(geoUri);
        List<ResolveInfo> activities = mContext.getPackageManager().queryIntentActivities(mapCall, 0);

        if (isLastLocationRequest) {
            title = mContext.getString(R.string.gear_last_location_popup_title);

        } else {
            title = mContext.getString(R.string.gear_found_title);
        }
        // For example, "Main St" becomes "<date>\nMain St"; in last-location mode it becomes
        // "<description>\n\n<date>\nMain St".
        locationAddress = currentDate + "\n" + locationAddress;
        if (isLastLocationRequest) {
            locationAddress = mContext.getResources().getString(R.string.gear_last_location_description) + "\n\n"
                    + locationAddress;
        }

        if (activities.size() > 0) {
            Log.i(TAG, "There is an Application(s) can handle (SHOW ON MAP) intent");
            // The dialog's cancel button is relabelled Show on map below, so cancel opens the map
            // instead of closing silently.
            final CommonDialog dialog = new CommonDialog(mContext, 1, 0, 3);
            dialog.createDialog();

            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(title);
            dialog.setMessage(locationAddress);
            dialog.setOkBtnListener(view -> {
                lastLocationFinishAction();
                LoggerUtil.insertLog(mContext, "C017", "OK");
                SALogUtil.insertSALog("301", 3029L, "Locate watch_OK");
                dialog.dismiss();
            });

            // Reverse-geocodes one address to read its country code. For a code that isCNCode
            // accepts, it converts the WGS-84 coordinates to GCJ-02 and writes them back into the
            // Location object that was passed in, before opening the map.
            dialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    int connectType = HostManagerUtils.getConnectedType(HostManagerUtils.getCurrentDeviceID(mContext));
                    Log.i(TAG, "Connect Type = " + connectType);
                    SALogUtil.insertSALog("301", 3028L, "Locate watch_Show map");
                    LoggerUtil.insertLog(mContext, "C013", "Show on Map");
                    Locale locale = mContext.getResources().getConfiguration().locale;
                    Geocoder geocoder = new Geocoder(mContext, locale);
                    List<Address> addresses = null;
                    try {
                        // If the geocoder throws IOException, the coordinates stay as they are and
                        // the map still opens with them.
                        addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if ((addresses != null) && (!addresses.isEmpty())) {
                            String countryCode = addresses.get(0).getCountryCode();
                            if (LocationCoordinateUtils.isCNCode(countryCode)) {
                                double[] result_gcj = LocationCoordinateUtils.convertWGSToGCJ(location.getLatitude(), location.getLongitude());
                                location.setLatitude(result_gcj[0]);
                                location.setLongitude(result_gcj[1]);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    startGoogleMap(location);
                }
            });
            dialog.setTextToCancelBtn(mContext.getString(R.string.cmw_show_on_map));

        } else {
            Log.i(TAG, "no application present to handle (SHOW ON MAP) intent");
            // With no map app, only an OK button is offered.
            final CommonDialog dialog = new CommonDialog(mContext, 1, 0, 1);
            dialog.createDialog();
            dialog.setTitle(title);
            dialog.setMessage(locationAddress);
            dialog.setOkBtnListener(view -> {
                lastLocationFinishAction();
                LoggerUtil.insertLog(mContext, "C017", "OK");
                dialog.dismiss();
            });

        }
    }

    /**
     * Used only as the label in the probe URI. A null or empty name falls back to the
     * "last_connnected_device_type" setting, which defaults to "".
     */
    private String getBTName() {
        String btName = HostManagerUtils.getBTName(mContext);
        Log.i(TAG, "btName=" + btName);
        if (btName == null || ("").equals(btName)) {
            btName = Settings.System.getString(mContext,
                    "last_connnected_device_type", "");
        }
        return btName;
    }

    /**
     * For latitude 37.5 and longitude 127.0 it builds "geo:0,0?q=37.5,127.0". Any exception from
     * startActivity is logged and swallowed, and a null location does nothing.
     */
    private void startGoogleMap(Location location) {
        if (location != null) {
            Uri uri = Uri.parse("geo:0,0?q=" + location.getLatitude() + "," +
                    location.getLongitude());
            Log.i(TAG, "uriString::" + uri);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                mContext.startActivity(intent);
            } catch (Exception e) {
                Log.i(TAG, "Exception occurred " + e);
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds it, the same one that shows the dialogs. Its flags belong to one request at a
     * time and are reset by CMW_LOCATION_SHARE_REQ.
     */
    private class SetupHandler extends Handler {
        /**
         * Set when the timeout fires before any data has arrived.
         */
        private boolean mTimeoutFlag;
        /**
         * Set when the user cancels the scanning dialog.
         */
        private boolean mDismissFlag;
        /**
         * Set by any response, even an ignored one, so a later timeout message stays silent.
         */
        private boolean mDataReceiveFlag;

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage()-->" + msg.what);
            switch (msg.what) {
                case CMW_LOCATION_SHARE_INFO:
                    // Show location popup
                    mDataReceiveFlag = true;
                    // A result that arrives after a timeout or a cancel is only logged.
                    if (!mTimeoutFlag && !mDismissFlag) {
                        Log.i(TAG, "GlobalConst.CMW_LOCATION_SHARE_INFO");
                        showGearLocationScanningPopup(true);

                        Bundle data;
                        String locationAddress;
                        Boolean isSuccess;
                        data = msg.getData();
                        locationAddress = data.getString("LocationAddress");
                        isSuccess = data.getBoolean("IsSuccess");
                        Log.i(TAG, "location address : " + locationAddress + " result :" + isSuccess);
                        // The address is saved under mLocationTime, so a later last-location
                        // request whose stored fix time matches can show it without a network
                        // lookup. Address and timestamp are also pushed through updatePreference.
                        if (isSuccess && locationAddress != null) {
                            String currentTimestamp = getCurrentDate();
                            saveLastLocationAddress(locationAddress);
                            showGearLocationSuccessPopup(locationAddress, mLocation);
                            if (mHostManagerInterface != null) {
                                mHostManagerInterface.updatePreference(
                                        HostManagerUtils.getCurrentDeviceID(mContext), "cmw_location_address", locationAddress);
                                mHostManagerInterface.updatePreference(
                                        HostManagerUtils.getCurrentDeviceID(mContext), "cmw_location_timestamp", currentTimestamp);
                            }

                        } else {
                            if (mLocation != null) {
                                String currentTimestamp = getCurrentDate();
                                // Falls back to coordinate text, for example "<latitude label> :
                                // 37.5\n<longitude label> :  127.0". Only the timestamp is pushed,
                                // and nothing is saved to the address cache.
                                String latlongAddress = mContext.getResources().getString(R.string.latitude) + " :  " +
                                        mLocation.getLatitude() + "\n" + mContext.getResources().getString(R.string.longitude)
                                        + " :  " + mLocation.getLongitude();

                                showGearLocationScanningPopup(true);
                                showGearLocationSuccessPopup(latlongAddress, mLocation);
                                if (mHostManagerInterface != null) {
                                    mHostManagerInterface.updatePreference(
                                            HostManagerUtils.getCurrentDeviceID(mContext), "cmw_location_timestamp", currentTimestamp);
                                }
                            } else {
                                showGearLocationFailurePopup();
                            }
                        }
                    } else {
                        Log.i(TAG, "Timed out on CMW_LOCATION_SHARE_INFO.");
                    }
                    break;
                // Sent before each request, so flags left over from the previous request cannot
                // suppress the new result.
                case CMW_LOCATION_SHARE_REQ:
                    // Reset dismiss flag
                    mTimeoutFlag = false;
                    mDataReceiveFlag = false;
                    mDismissFlag = false;
                    break;
                // The timeout, scheduled 120 s after addressLookupTask. The last-location path
                // never schedules it.
                case CMW_LOCATION_SHARE_ERROR:
                    // End Loading after 120 seconds. Not to display time-out message if result has already displayed
                    if (mDataReceiveFlag) {
                        Log.i(TAG, "No time-out.");
                    } else {
                        Log.i(TAG, "time-out. + dissmissFlag = " + mDismissFlag);
                        mTimeoutFlag = true;
                        if (!mDismissFlag) {
                            showGearLocationScanningPopup(true);
                            showGearLocationFailurePopup();
                        }
                    }
                    // Detaching the handler and dropping queued timeouts and responses ends the
                    // request, so late data is ignored.
                    mHostManagerInterface.setLocationHandler(null);
                    removeMessages(CMW_LOCATION_SHARE_ERROR);
                    removeMessages(MSG_FMG_WEARABLE_LOCATION_RES);
                    break;
                case CMW_LOCATION_SHARE_CANCEL:
                    // Cancelled by user
                    mDismissFlag = true;
                    mHostManagerInterface.setLocationHandler(null);
                    removeMessages(CMW_LOCATION_SHARE_ERROR);
                    removeMessages(MSG_FMG_WEARABLE_LOCATION_RES);
                    // Also drops an address result that is already queued.
                    removeMessages(CMW_LOCATION_SHARE_INFO);
                    showGearLocationScanningPopup(true);
                    mHostManagerInterface.sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(mContext), MSG_FMG_WEARABLE_LOCATION, "cancel");
                    break;
                case MSG_FMG_WEARABLE_LOCATION_RES:
                    mDataReceiveFlag = true;
                    // Get latitude and longitude
                    Bundle dataLoc = msg.getData();
                    int result = dataLoc.getInt("RESULT");
                    double latitude = dataLoc.getDouble("LATITUDE");
                    double longitude = dataLoc.getDouble("LONGITUDE");
                    Log.i(TAG, "response from gear 3G about latitude and longitude. Result is :  " + result
                            + " mDismissFlag " + mDismissFlag + " mTimeoutFlag " + mTimeoutFlag);
                    if (!mTimeoutFlag && !mDismissFlag) {
                        if (result == 0) {
                            // Coordinates count as missing only when both are zero; latitude 0
                            // with longitude 12 still passes.
                            if (latitude != 0 || longitude != 0) {
                                mLocation = new Location("gear");
                                mLocation.setLatitude(latitude);
                                mLocation.setLongitude(longitude);

                                boolean isNetworkAvailable = isMobileNetworkAvailable();

                                if (isNetworkAvailable) {
                                    // Get address from latitude and longitude
                                    new GetAddressTask(mContext, mSetupHandler).execute(mLocation);

                                } else {
                                    // Without a network, coordinate text is shown at once and only
                                    // the timestamp is pushed; the address cache is not written.
                                    String currentTimestamp = getCurrentDate();
                                    String locationAddress = mContext.getResources().getString(R.string.latitude) + " :  " +
                                            latitude + "\n" + mContext.getResources().getString(R.string.longitude)
                                            + " :  " + longitude;
                                    showGearLocationScanningPopup(true);
                                    showGearLocationSuccessPopup(locationAddress, mLocation);
                                    if (mHostManagerInterface != null) {
                                        mHostManagerInterface.updatePreference(
                                                HostManagerUtils.getCurrentDeviceID(mContext), "cmw_location_timestamp", currentTimestamp);
                                    }
                                }
                            } else {
                                Log.i(TAG, "failure... ");
                                showGearLocationScanningPopup(true);
                                showGearLocationFailurePopup();
                            }

                        } else if (result == 1) {
                            Log.i(TAG, "failure... ");
                            showGearLocationScanningPopup(true);
                            showGearLocationFailurePopup();
                        } else if (result == 2) {
                            Log.i(TAG, "failed as gear location sharing setting is turned off ");
                            showGearLocationScanningPopup(true);
                            showGearLocationFailurePopup();
                        }
                    } else {
                        Log.i(TAG, "Timed out on MSG_FMG_WEARABLE_LOCATION_RES.");
                    }
                    // Cleanup runs whether or not the result was shown. Removing
                    // CMW_LOCATION_SHARE_CANCEL drops a cancel the user queued after this
                    // response.
                    removeMessages(CMW_LOCATION_SHARE_ERROR);
                    removeMessages(CMW_LOCATION_SHARE_CANCEL);
                    removeMessages(MSG_FMG_WEARABLE_LOCATION_RES);
                    if (mHostManagerInterface != null) {
                        mHostManagerInterface.setLocationHandler(null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * getActiveNetworkInfo reports whatever network is active, so a connected Wi-Fi network also
     * gives true. Any exception gives false.
     */
    public boolean isMobileNetworkAvailable() {
        boolean networkAvailability = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                networkAvailability = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkAvailability;
    }

    /**
     * Shows the stored address at once when the cache matches the stored fix. Otherwise it replays
     * the stored coordinates through SetupHandler as a RESULT 0 response, which leads to an
     * address lookup, coordinate text or, with no fix, the failure popup.
     */
    public void lastLocationAddressLookupTask() {
        // Check if the activity is alive otherwise do not continue
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(mBtAddress)) {
            return;
        }
        Log.i(TAG, "No connection available, get last known location for: " + mBtAddress);
        // Set before any popup, so titles and messages use the last-location strings.
        this.isLastLocationRequest = true;
        mLocation = null;
        if (mSetupHandler == null) {
            mSetupHandler = new SetupHandler();
        }
        // mLocationTime takes the stored fix time, so the date shown and the cache key both refer
        // to the fix; with no fix, the current time is used.
        mLocation = getLastLocationFromDb();
        if (mLocation != null) {
            mLocationTime = mLocation.getTime();
        } else {
            mLocationTime = System.currentTimeMillis();
        }

        // A cache hit needs the saved time to equal the fix time exactly. For example, fix time T
        // saved earlier with address A shows A immediately.
        String locationAddress = getLastLocationAddress(mLocation != null ? mLocation.getTime() : 0);

        if (mLocation != null && !TextUtils.isEmpty(locationAddress)) {
            Log.i(TAG, "Receive last know location from fmm: latitude = " + mLocation.getLatitude() + ", longitude = " + mLocation.getLongitude() + ", time = " + mLocation.getTime());
            Log.i(TAG, "get last address for that location: " + locationAddress);

            showGearLocationScanningPopup(true);
            showGearLocationSuccessPopup(locationAddress, mLocation);

        } else {
            // The scanning dialog appears only with a network, because only then does the replayed
            // response start an address lookup.
            boolean isNetworkAvailable = isMobileNetworkAvailable();
            if (isNetworkAvailable) {
                // show progress
                showGearLocationScanningPopup(false);
            }

            // The stored location is posted straight to mSetupHandler as a RESULT 0 response, so
            // it runs through the live-response path. A CMW_LOCATION_SHARE_REQ goes first so the
            // handler's flags are reset before the response arrives.
            mSetupHandler.sendEmptyMessage(CMW_LOCATION_SHARE_REQ);
            Bundle data = new Bundle();
            data.putInt("RESULT", 0);
            // With no stored fix both coordinates are 0, and the response case treats that as
            // failure.
            data.putDouble("LATITUDE", mLocation != null ? mLocation.getLatitude() : 0);
            data.putDouble("LONGITUDE", mLocation != null ? mLocation.getLongitude() : 0);
            // if network is available - then we perform address lookup, for that 1 sec shall be required
            final long TIME_REQUIRED_FOR_GETTING_ADDRESS_FROM_GEO_LOC_MS = 1000;
            long delay_ms = isNetworkAvailable ? TIME_REQUIRED_FOR_GETTING_ADDRESS_FROM_GEO_LOC_MS : 0;

            // deliver the stored location to the handler as a location response
            Message msg = Message.obtain(mSetupHandler);
            msg.what = MSG_FMG_WEARABLE_LOCATION_RES;
            msg.setData(data);
            mSetupHandler.sendMessageDelayed(msg, delay_ms);
        }
    }

    /**
     * Walks rows from the last one back to the first and returns the first whose latitude and
     * longitude are both nonzero, so a row with a single zero coordinate is skipped. Returns null
     * for a null or empty cursor or when no row qualifies.
     */
    private Location getLastLocationFromDb() {
        BasicConnectionDbManager mConnectedDeviceDbManager = new BasicConnectionDbManager(mContext);
        mConnectedDeviceDbManager.open();

        Cursor cursor = mConnectedDeviceDbManager.fetch(mBtAddress, null);
        double longitude = 0;
        double latitude = 0;
        Location locationResult = null;
        if (cursor != null) {
            try {
                // An empty cursor closes the database here; the finally block still closes the
                // cursor.
                if (!cursor.moveToLast()) {
                    mConnectedDeviceDbManager.close();
                    return null;
                }

                String timeColumnValue, longitudeColumnValue, latitudeColumnValue;
                do {
                    timeColumnValue = cursor.getString(cursor.getColumnIndex("time"));
                    longitudeColumnValue = cursor.getString(cursor.getColumnIndex("location_longitude"));
                    latitudeColumnValue = cursor.getString(cursor.getColumnIndex("location_latitude"));
                    longitude = Double.parseDouble(longitudeColumnValue);
                    latitude = Double.parseDouble(latitudeColumnValue);

                    Log.i(TAG, "getLastLocationFromDb entry: at:" + timeColumnValue + ", lat=" + latitude + ", long=" + longitude);

                    if (longitude != 0 && latitude != 0) {
                        locationResult = new Location("gear");
                        locationResult.setLongitude(Double.parseDouble(longitudeColumnValue));
                        locationResult.setLatitude(Double.parseDouble(latitudeColumnValue));

                        // The stored time text becomes the Location time, which later serves as
                        // mLocationTime and as the address cache key.
                        locationResult.setTime(dateFormatToLong(timeColumnValue));
                        break;
                    }
                } while (cursor.moveToPrevious());

            } finally {
                cursor.close();
            }

        }
        mConnectedDeviceDbManager.close();
        return locationResult;
    }

    /**
     * The pattern has no year, so SimpleDateFormat uses 1970. "03-15 10:20:30" parses to 15 March
     * 1970, about 6.34 billion ms in UTC, shifted by the default time zone. Formatting without a
     * year still shows the right month, day and time, and the cache compares this same value. If
     * parsing fails, the current time is returned.
     */
    private long dateFormatToLong(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
        Date date;
        long millis = 0;
        try {
            date = sdf.parse(time);
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            millis = System.currentTimeMillis();
        }
        return millis;
    }

    /**
     * Formats mLocationTime, or the current time when it is 0, as month, day and time without a
     * year. Spanish puts the day first and Japanese uses the Japanese locale; other languages ask
     * getLocalizedPattern for a locale ordering. For example, 15 March 14:05 in Spanish 24-hour
     * mode gives "15/03 14:05".
     */
    private String getCurrentDate() {
        long currentTime = mLocationTime;
        if (currentTime == 0) {
            currentTime = System.currentTimeMillis();
        }

        Log.i(TAG, "getCurrentDate " + currentTime);
        Locale currentLocale = mContext.getResources().getConfiguration().locale;
        Log.i(TAG, "currentLocale : " + currentLocale);
        String currentLocaleLanguage = currentLocale.getLanguage();
        Log.i(TAG, "currentLocaleLanguage : " + currentLocaleLanguage);
        SimpleDateFormat formatter;
        if ("es".equalsIgnoreCase(currentLocaleLanguage)) {
            String localized = (DateFormat.is24HourFormat(mContext)) ? "dd/MM HH:mm" : "dd/MM K:mm a";
            formatter = new SimpleDateFormat(localized, currentLocale);
        } else if ("ja".equalsIgnoreCase(currentLocaleLanguage)) {
            String localized = (DateFormat.is24HourFormat(mContext)) ? "MM/dd HH:mm" : "MM/dd aK:mm";
            formatter = new SimpleDateFormat(localized, Locale.JAPANESE);
        } else {
            String localized = (DateFormat.is24HourFormat(mContext)) ? getLocalizedPattern("MM/dd HH:mm", currentLocale) : getLocalizedPattern("MM/dd K:mm a", currentLocale);
            formatter = new SimpleDateFormat(localized, currentLocale);
        }
        String currentDate = formatter.format(new Date(currentTime));
        Log.i(TAG, "Format time: " + currentTime + " to " + currentDate);
        return currentDate;
    }

    /**
     * From API 18, getBestDateTimePattern reorders the requested fields for the locale; below
     * that, toLocalizedPattern returns the same pattern written in the locale's pattern
     * characters.
     */
    private static String getLocalizedPattern(String patternString, Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return DateFormat.getBestDateTimePattern(locale, patternString);
        } else {
            SimpleDateFormat pref = new SimpleDateFormat(patternString, locale);
            return pref.toLocalizedPattern();
        }
    }

    /**
     * Order matters: state is reset, the request goes to the watch, the handler is attached, flags
     * are reset by CMW_LOCATION_SHARE_REQ, and the timeout is queued after it.
     */
    public void addressLookupTask() {
        this.isLastLocationRequest = false;
        // A zero time makes getCurrentDate and saveLastLocationAddress use the current time.
        mLocationTime = 0;
        mLocation = null;
        // Trigger location detection
        HostManagerInterface.getInstance().sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(
                mContext), MSG_FMG_WEARABLE_LOCATION, "request");
        Log.i(TAG, "addressLookupTask : request sent to gear 3G for latitude and longitude");
        if (mSetupHandler == null) {
            mSetupHandler = new SetupHandler();
        }
        mHostManagerInterface.setLocationHandler(mSetupHandler);
        mSetupHandler.sendEmptyMessage(CMW_LOCATION_SHARE_REQ);
        mSetupHandler.sendEmptyMessageDelayed(CMW_LOCATION_SHARE_ERROR, 120000L);
    }

    /**
     * Pairs the address with mLocationTime so getLastLocationAddress can match it to a stored fix;
     * commit writes synchronously.
     */
    private void saveLastLocationAddress(String address) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("location_address", address);
        long addressSavedTime = mLocationTime;
        if (addressSavedTime == 0) {
            addressSavedTime = System.currentTimeMillis();
        }
        edit.putLong("location_address_saved_time", addressSavedTime);
        edit.commit();
    }

    /**
     * Returns the cached address only when its saved time equals locationTime exactly, and null
     * otherwise.
     */
    private String getLastLocationAddress(long locationTime) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        long timeSaved = sharedPreferences.getLong("location_address_saved_time", 0);
        if (locationTime == timeSaved) {
            return sharedPreferences.getString("location_address", null);
        }
        return null;
    }

    /**
     * With a null mBtAddress, string concatenation gives the file name "last_known_locationnull".
     */
    private SharedPreferences getSharedPreferences() {
        // last known location is stored per device address
        return mContext.getSharedPreferences("last_known_location" + mBtAddress, Context.MODE_PRIVATE);
    }

    /**
     * Called from the OK button of every result popup and from the scanning dialog's cancel. It
     * finishes the host activity only in last-location mode, with the fragment attached, when the
     * connected type for mBtAddress is -1.
     */
    private void lastLocationFinishAction() {
        int connectType = HostManagerUtils.getConnectedType(mBtAddress);
        if (isLastLocationRequest && currentFragment != null && currentFragment.isAdded() && connectType == -1) {
            // finish the activity when showing the last location of a disconnected device
            currentFragment.getActivity().finish();
        }
    }
}
