/*
 * Refills the search index from XML on the service's worker thread each time the service is
 * started. It records the current XML version in preferences and parses the XML into SearchItems.
 * It then clears the index and bulk-inserts the items through SearchProviderOperationHelper, and
 * stores the number of inserted rows.
 */
package com.samsung.android.hostmanager.searchable;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.searchable.db.SearchProviderOperationHelper;
import com.samsung.android.hostmanager.searchable.model.SearchItem;
import com.samsung.android.hostmanager.searchable.util.Util;

import java.util.List;

public class DBInsertIntentService extends IntentService{

    public static final String TAG = DBInsertIntentService.class.getSimpleName();
    private Context mContext = null;
    public DBInsertIntentService() {
        super("DBInsert IntentService");
        SearchLog.d(TAG, "DBInsertIntentService");
        // The service itself is the context used for parsing and for the provider helper.
        mContext = this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SearchLog.d(TAG, "onHandleIntent");
        parseSearchXmlAndInsertToDB();
    }

    private void parseSearchXmlAndInsertToDB() {
        SearchLog.d(TAG,"parseSearchXmlAndInsertToTable");
        String currentVersion = Util.getCurrentXMLVersion(HMApplication.getAppContext());
        SearchLog.d(TAG,"parseSearchXmlAndInsertToTable current xml version : "+currentVersion);
        // The version is saved before the insert runs, so it is stored even if the delete or
        // insert then throws.
        Util.saveXMLVersionInPref(HMApplication.getAppContext(), currentVersion);
        List<SearchItem> itemList = Util.getXMLData(mContext);
        SearchProviderOperationHelper spoh = SearchProviderOperationHelper.getInstance(mContext);
        int dbInsertionCount = 0;
        try {
            // Deleting first makes the insert a full replacement instead of adding rows next to
            // those from an earlier run.
            spoh.deleteAll();
            dbInsertionCount = spoh.bulkInsert(itemList);
            // Skipped when the delete or insert throws RemoteException, so the saved count keeps
            // its earlier value.
            Util.saveDBInsertResultInPref(HMApplication.getAppContext(), dbInsertionCount);
        } catch (RemoteException e) {
            e.printStackTrace();
            SearchLog.d(TAG, "problem in inserting in db");
        }
    }
}
