/*
 * Holds the search-suggestion screen state as LiveData for views to observe: saved entry tags from
 * the provider, a fixed sorted list of all suggestion topics, the chosen query, and two flags
 * telling whether a query or the footer was picked. Refresh methods reload the lists and reset
 * both flags to false. setSelectedSuggestionQuery saves the tag and then marks a query as chosen,
 * while isFooterViewSelected marks the footer instead, so at most one flag is true. All updates
 * use setValue, which LiveData requires on the main thread.
 */
package com.samsung.android.gearoplugin.searchable.viewmodel;

import android.app.Application;
import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.searchable.db.SearchProviderOperationHelper;
import com.samsung.android.gearoplugin.searchable.model.SavedSuggestionItem;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.Dispatchers;

public class SearchSuggestionsViewModel extends AndroidViewModel {
    private static String TAG = SearchSuggestionsViewModel.class.getSimpleName();

    public MutableLiveData<List<SavedSuggestionItem>> entrySuggestionItems;
    public MutableLiveData<List<SavedSuggestionItem>> allSuggestionItems;
    public MutableLiveData<String> selectedQuery;
    public MutableLiveData<Boolean> queryIsSelected;
    public MutableLiveData<Boolean> footerViewIsSelected;

    /**
     * Application context, so strings and eSIM support can be resolved without holding an
     * activity.
     */
    private Context context;

    public SearchSuggestionsViewModel(@NonNull Application application) {
        super(application);
        SearchLog.d(TAG, "init");
        entrySuggestionItems = new MutableLiveData<>();
        allSuggestionItems = new MutableLiveData<>();
        queryIsSelected = new MutableLiveData<>();
        footerViewIsSelected = new MutableLiveData<>();
        selectedQuery = new MutableLiveData<>();
        context = application.getApplicationContext();
    }

    /**
     * Reloads saved tags from the provider and clears both selection flags, returning the screen
     * to its unselected state.
     */
    public void refreshEntrySuggestionsList() {
        List<SavedSuggestionItem> suggestionData = SearchProviderOperationHelper.getInstance().getAllSearchSuggestionItems();
        SearchLog.i(TAG, "refreshEntrySuggestionsList: suggestionData: size: " + suggestionData.size());
        queryIsSelected.setValue(false);
        footerViewIsSelected.setValue(false);
        entrySuggestionItems.setValue(suggestionData);
    }

    /**
     * Reloads the same data as refreshEntrySuggestionsList but leaves the selection flags
     * untouched, so a current selection stays in place.
     */
    public void refreshSelectedSuggestionItem() {
        List<SavedSuggestionItem> suggestionData = SearchProviderOperationHelper.getInstance().getAllSearchSuggestionItems();
        SearchLog.i(TAG, "refreshSelectedSuggestionItem: suggestionData: size: " + suggestionData.size());
        entrySuggestionItems.setValue(suggestionData);
    }

    public void refreshAllSuggestionList() {
        // Each topic is built from a string resource with an empty second argument and 1001,
        // giving twelve fixed entries.
        SavedSuggestionItem newWatchSetup = new SavedSuggestionItem(context.getString(R.string.search_new_watch_setup), "", 1001);
        SavedSuggestionItem personalization = new SavedSuggestionItem(context.getString(R.string.search_personalization), "", 1001);
        SavedSuggestionItem emergency = new SavedSuggestionItem(context.getString(R.string.search_emergency), "", 1001);
        SavedSuggestionItem security = new SavedSuggestionItem(context.getString(R.string.search_security), "", 1001);
        SavedSuggestionItem notifications = new SavedSuggestionItem(context.getString(R.string.search_notification), "", 1001);
        SavedSuggestionItem eyeComfort = new SavedSuggestionItem(context.getString(R.string.search_eye_comfort), "", 1001);
        SavedSuggestionItem advanced = new SavedSuggestionItem(context.getString(R.string.search_advanced), "", 1001);
        SavedSuggestionItem buttons = new SavedSuggestionItem(context.getString(R.string.search_buttons), "", 1001);
        SavedSuggestionItem screenProtection = new SavedSuggestionItem(context.getString(R.string.search_screen_protection), "", 1001);
        SavedSuggestionItem dataBackup = new SavedSuggestionItem(context.getString(R.string.search_data_backup), "", 1001);
        SavedSuggestionItem night = new SavedSuggestionItem(context.getString(R.string.search_night), "", 1001);
        SavedSuggestionItem battery = new SavedSuggestionItem(context.getString(R.string.search_battery), "", 1001);
        List<SavedSuggestionItem> suggestionData = new ArrayList<>(Arrays.asList(
                newWatchSetup, personalization, emergency,
                security, notifications, eyeComfort,advanced,
                buttons, screenProtection, dataBackup,
                night, battery));

        // Adds the networks topic only when eSIM support is reported for the current device,
        // making 13 entries instead of 12.
        if (eSIMUtil.getSupportEsim2(this.context, HostManagerUtils.getCurrentDeviceID(this.context))) {
            SavedSuggestionItem esim = new SavedSuggestionItem(context.getString(R.string.search_networks), "", 1001);
            suggestionData.add(esim);
        }

        // Sorts alphabetically by display text, ignoring case, so the order follows the localized
        // strings; for example, "apple" would come before "Banana".
        Collections.sort(suggestionData, (o1, o2) -> o1.getSuggestionString().compareToIgnoreCase(o2.getSuggestionString()));
        SearchLog.i(TAG, "refreshAllSuggestionList: suggestionData: size: " + suggestionData.size());
        queryIsSelected.setValue(false);
        footerViewIsSelected.setValue(false);
        allSuggestionItems.setValue(suggestionData);
    }

    public void setSelectedSuggestionQuery(String query) throws RemoteException {
        SearchLog.i(TAG, "setSelectedSuggestionQuery: query: " + query);
        // Locks on the shared Dispatchers.IO object, so this block never runs at the same time as
        // other code synchronized on that same object.
        synchronized (Dispatchers.getIO()) {
            // The provider insert runs first, so if it throws RemoteException, no LiveData value
            // changes and the exception goes to the caller.
            updateEntryTagList(query);
            selectedQuery.setValue(query);
            queryIsSelected.setValue(true);
            footerViewIsSelected.setValue(false);
        }
    }

    private void updateEntryTagList(String query) throws RemoteException {
        SearchLog.i(TAG, "updateEntryTagList: query: " + query);
        // Persists the tag through the provider helper; a RemoteException from it propagates
        // unchanged.
        SearchProviderOperationHelper.getInstance().insertSavedTagItem(query);
    }

    /**
     * Returns nothing; it records that the footer was chosen and clears the query flag.
     */
    public void isFooterViewSelected() {
        SearchLog.i(TAG, "isFooterViewSelected: inside");
        footerViewIsSelected.setValue(true);
        queryIsSelected.setValue(false);
    }
}
