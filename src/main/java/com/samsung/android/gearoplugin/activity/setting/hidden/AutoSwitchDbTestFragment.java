/*
 * Hidden test screen that lists the auto-switch database rows, showing the owner and source ids as
 * device names next to the time. Once the activity exists, it either runs init at once or queues
 * init to run when the host manager service connects. init reads every row into a list of maps and
 * binds it to a ListView through a SimpleAdapter. The database manager is opened and closed within
 * a single read, and closed again on destroy if one is still held.
 */
package com.samsung.android.gearoplugin.activity.setting.hidden;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.sharedlib.database.AutoSwitchDbManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class AutoSwitchDbTestFragment extends BaseFragment
{
    public static final String TAG = "AutoSwitchDbTestFragment";

    /**
     * FROM and TO are paired by index: each map key in FROM fills the view id at the same position
     * in TO.
     */
    private final String[] FROM = {"owner_id", "time", "from_id"};
    private final int[] TO = {R.id.auto_switch_db_device_name, R.id.auto_switch_db_time, R.id.auto_switch_db_change_device_name};

    private View mRootView;
    private Context mContext;
    private ArrayList<HashMap<String, String>> mDataList;
    private AutoSwitchDbManager mDbManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_auto_switch_db_test, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated()" );
        mContext = getActivity();
        // When the service is unavailable, the callback is queued before init is called on the
        // interface, so the connection event cannot arrive with no listener registered.
        if (!HostManagerInterface.getInstance().IsAvailable())
        {
            HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb()
            {
                @Override
                public void onConnected()
                {
                    Log.d(TAG, "onConnected");
                    init();
                }
            }, 0);
            HostManagerInterface.getInstance().init(HostManagerApplication.getAppContext());
        }
        else
        {
            init();
        }

    }

    /**
     * Depends on mRootView from onCreateView and mContext from onActivityCreated, so it must not
     * run before both are set.
     */
    private void init()
    {
        Log.d(TAG, "init()");
        ListView listView = (ListView) mRootView.findViewById(R.id.auto_switch_db_listview);
        // A new list on each call means a repeated init shows only the freshest read instead of
        // adding rows twice.
        mDataList = new ArrayList<>();
        getDataFromDb();
        listView.setAdapter(new SimpleAdapter(mContext, mDataList, R.layout.item_auto_switch_db, FROM, TO));
    }

    /**
     * Each row becomes one map whose ids are turned into device names; a null cursor or an empty
     * cursor leaves the list empty.
     */
    private void getDataFromDb()
    {
        mDbManager = new AutoSwitchDbManager(mContext);
        Cursor mCursor;
        try
        {
            mDbManager.open();
            mCursor = mDbManager.fetch();
            if (mCursor != null)
            {
                try
                {
                    if (mCursor.moveToFirst())
                    {
                        do
                        {
                            String ownerId = mCursor.getString(mCursor.getColumnIndex("owner_id"));
                            String time = mCursor.getString(mCursor.getColumnIndex("time"));
                            String fromId = mCursor.getString(mCursor.getColumnIndex("from_id"));
                            HashMap<String, String> mEntry = new HashMap<String, String>();
                            mEntry.put("owner_id", SharedCommonUtils.getDeviceName(ownerId));
                            mEntry.put("time", time);
                            mEntry.put("from_id", SharedCommonUtils.getDeviceName(fromId));
                            mDataList.add(mEntry);
                        }
                        while (mCursor.moveToNext());
                    }

                }
                catch (Exception e)
                {
                    DLog.w(TAG, "getDataFromDb() : Exception occurred");
                    e.printStackTrace();
                }
                finally
                {
                    // The cursor is closed before the outer finally closes the manager, so the
                    // cursor is released while its database is still open.
                    mCursor.close();
                }
            }

        }

        catch (Exception e)
        {
            DLog.w(TAG, "getDataFromDb() : Exception - Cannot open database");
            e.printStackTrace();
        }

        finally
        {
            mDbManager.close();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Closes the manager again only if a read created one; setting it to null prevents a
        // second close.
        if (mDbManager != null)
        {
            mDbManager.close();
            mDbManager = null;
        }
    }
}
