/*
 * Test screen that lists stored connection events, one row each with the device name, time, state,
 * a mapped reason and a location link. After the activity is created, init runs at once if the
 * host manager interface is available; otherwise it is queued as a connect callback. init reads
 * the database and binds a SimpleAdapter. getDataFromDb fills two parallel lists, mDataList for
 * display and mLocationDataOnly for coordinates, so a row's position indexes both. Tapping the
 * location of a disconnect row opens a geo: URI built from its stored coordinates.
 */
package com.samsung.android.gearoplugin.activity.setting.hidden;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.database.BasicConnectionDbManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ConnectionDbTestFragment extends BaseFragment {
    public static final String TAG = "ConnectionDbTestFragment";
    private Context mContext;
    private View mRootView;
    /**
     * FROM and TO pair by index: SimpleAdapter writes the map value under FROM[i] into the view
     * with id TO[i].
     */
    private final String[] FROM = new String[]{"device_address", "location_view", "time", "state", "reason"};
    private final int[] TO = new int[]{R.id.connection_db_device_name, R.id.connection_db_location, R.id.connection_db_time, R.id.connection_db_state, R.id.connection_db_reason};
    /**
     * One map per row, with keys matching FROM.
     */
    private ArrayList<HashMap<String, String>> mDataList;
    /**
     * Runs in the same order as mDataList; rows that aren't disconnects hold 0,0.
     */
    private ArrayList<Location> mLocationDataOnly;
    private BasicConnectionDbManager mDbManager;
    private static final String LOCATION_VIEW = "Show on map";
    private static final String LOCATION_IGNORE = "IGNORE";
    private static final String LOCATION_GPS_OFF = "GPS off";
    /**
     * Compared as text against the stored coordinate strings; "0.0" in either coordinate marks the
     * row as GPS off.
     */
    private static final String LOCATION_NOT_REGISTER = "0.0";
    private static final String REASON_NAME_LINKLOSS = "link loss";
    private static final String REASON_NAME_LOCAL = "local";
    private static final String REASON_NAME_REMOTE = "remote";
    /**
     * Reason codes are compared as strings in getReason; REASON_REMOTE and REASON_WATCH both
     * display as remote.
     */
    private static final String REASON_LOCAL = "22";
    private static final String REASON_REMOTE = "19";
    private static final String REASON_WATCH = "21";
    private static final String REASON_LINKLOSS = "8";

    public ConnectionDbTestFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_connection_db_test, container, false);
        return this.mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated()");
        mContext = getActivity();


        // When the interface isn't ready, init is deferred to the connect callback and the
        // interface is started here; otherwise init runs right away.
        if (!HostManagerInterface.getInstance().IsAvailable()) {
            HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
                @Override
                public void onConnected() {
                    Log.d(TAG, "onConnected");
                    init();
                }
            }, 0);
            HostManagerInterface.getInstance().init(HostManagerApplication.getAppContext());
        } else {
            this.init();
        }
    }

    private void init() {
        Log.d(TAG, "init()");
        final ListView mrgaListView = this.mRootView.findViewById(R.id.connection_db_listview);

        mDataList = new ArrayList<>();
        mLocationDataOnly = new ArrayList<>();
        // Fills both lists before the adapter is built over mDataList.
        getDataFromDb();

        SimpleAdapter adapter = new SimpleAdapter(mContext, mDataList, R.layout.item_connection_db, FROM, TO) {
            @Override
            public View getView(final int position, View info, ViewGroup parent) {
                Log.d(TAG, "getView - position: " + position);

                View listRowView = super.getView(position, info, parent);

                TextView location = listRowView.findViewById(R.id.connection_db_location);
                location.setVisibility(View.VISIBLE);
                location.setEnabled(true);
                // The listener captures this row's position, which indexes mLocationDataOnly.
                location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "getView - onClick");
                        handleLocationData(position);
                    }
                });

                String locationType = mDataList.get(position).get("location_view");
                Log.d(TAG, "getView - locationType : " + locationType);

                // IGNORE rows hide the link. GPS-off rows keep the text but disable it, so a
                // disabled view gets no clicks.
                if (LOCATION_IGNORE.equals(locationType)) { // location ignore
                    location.setVisibility(View.GONE);
                } else if (LOCATION_GPS_OFF.equals(locationType)) { // gps off
                    location.setEnabled(false);
                }
                return listRowView;
            }
        };
        mrgaListView.setAdapter(adapter);

    }

    private void handleLocationData(int position) {
        // 0,0 is the marker getDataFromDb stores for rows that aren't disconnects, so clicks on
        // those rows do nothing.
        Location currentLocationData = mLocationDataOnly.get(position);
        if (currentLocationData.getLongitude() == 0 && currentLocationData.getLatitude() == 0) {
            Log.d(TAG, "It is ignore case. Nothing to do.");
        } else {
            startGoogleMap(currentLocationData);
        }
    }


    /**
     * Reads from moveToLast back with moveToPrevious, so rows appear in the reverse of the
     * cursor's order. A null or empty cursor leaves both lists empty.
     */
    private void getDataFromDb() {
        mDbManager = new BasicConnectionDbManager(mContext);
        mDbManager.open();

        Cursor c = null;
        try {
            c = mDbManager.fetch();
            if (c != null && c.moveToLast()) {
                do {
                    String peerAddress = c.getString(c.getColumnIndex("device_address"));
                    String time = c.getString(c.getColumnIndex("time"));
                    String state = c.getString(c.getColumnIndex("state"));
                    String reason = c.getString(c.getColumnIndex("reason"));
                    String longitude = c.getString(c.getColumnIndex("location_longitude"));
                    String latitude = c.getString(c.getColumnIndex("location_latitude"));

                    String showOnMap;
                    Location currentLocation = new Location("");

                    // Only DISCONNECTED rows carry a location; every other state gets IGNORE and
                    // 0,0.
                    if (state.equals(Event.ServiceState.DISCONNECTED.name())) { // disconnected
                        // Example: longitude "127.0" with latitude "0.0" gives GPS off, and the
                        // coordinates are still stored.
                        if (longitude.equals(LOCATION_NOT_REGISTER) || latitude.equals(LOCATION_NOT_REGISTER)) { // gps is off
                            showOnMap = LOCATION_GPS_OFF;
                        } else {
                            showOnMap = LOCATION_VIEW;
                        }
                        // Text that isn't numeric makes parseDouble throw. The catch below then
                        // stops the walk and keeps the rows already added.
                        currentLocation.setLongitude(Double.parseDouble(longitude)); // LOCATION_VIEW or LOCATION_GPS_OFF case
                        currentLocation.setLatitude(Double.parseDouble(latitude));
                    } else { // any other state
                        showOnMap = LOCATION_IGNORE;
                        currentLocation.setLatitude(0);
                        currentLocation.setLongitude(0);
                    }
                    // Added in step with the map below so both lists keep the same positions.
                    mLocationDataOnly.add(currentLocation);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("device_address", SharedCommonUtils.getDeviceName(peerAddress));
                    map.put("time", time);
                    map.put("state", state);
                    map.put("reason", getReason(reason));
                    map.put("location_view", showOnMap);
                    mDataList.add(map);
                } while (c.moveToPrevious());
            }
        } catch (Exception e) {
            Log.i(TAG, "getDataFromDb() : Exception occurred");
            e.printStackTrace();
        } finally {
            // The cursor and database are closed even after an exception; onDestroy closes the
            // manager again if it is still set.
            if (c != null) {
                c.close();
            }
            mDbManager.close();
        }
    }

    /**
     * Builds geo:0,0?q=lat,lng(label); for example, lat 37.5, lng 127.0 and label Watch give
     * geo:0,0?q=37.5,127.0(Watch). A failure to start an activity, such as no app handling the
     * intent, is only logged.
     */
    private void startGoogleMap(Location location) {

        if (location != null) {
            Uri myUri = Uri.parse("geo:0,0?q=" + location.getLatitude() + "," + location.getLongitude() +
                    "(" + getBTName() + ")");

            Log.d(TAG, "uriString::" + myUri);

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(myUri);
                mContext.startActivity(intent);
            } catch (Exception e) {
                Log.d(TAG, "Exception occurred " + e);
            }
        }
    }

    private String getBTName() {
        String peerNodeName = HostManagerUtils.getBTName(mContext);
        Log.d(TAG, "btName=" + peerNodeName);

        // A null or empty name falls back to the last connected device type setting, which
        // defaults to "".
        if (peerNodeName == null || peerNodeName.isEmpty()) {
            peerNodeName = Settings.System.getString(mContext
                    , "last_connnected_device_type", "");
        }

        return peerNodeName;
    }

    /**
     * Maps known codes to names and passes any other code through unchanged; for example, "19" and
     * "21" both become "remote", and "5" stays "5".
     */
    private String getReason(String reasonCode) {
        String reason;

        switch (reasonCode) {
            case REASON_LOCAL:
                reason = REASON_NAME_LOCAL;
                break;
            case REASON_REMOTE:
            case REASON_WATCH:
                reason = REASON_NAME_REMOTE;
                break;
            case REASON_LINKLOSS:
                reason = REASON_NAME_LINKLOSS;
                break;
            default:
                reason = reasonCode;
        }

        Log.d(TAG, "getReason() - " + reason);

        return reason;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the field after closing so no closed manager is kept.
        if (mDbManager != null) {
            mDbManager.close();
            mDbManager = null;
        }
    }
}
