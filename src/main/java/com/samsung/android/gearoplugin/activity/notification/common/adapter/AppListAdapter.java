/*
 * Backs a RecyclerView list of notification apps: it shows each AppData row, toggles its alert or
 * mark state on tap, and narrows the list by a label search. setItems stores one list as both the
 * search source and the shown items. The Filter later swaps in a matching subset as the shown
 * items. Taps run through setAppData or setAppDetail into setChecked and setAppMarked, which write
 * the choice both to the in-memory model and to DataRepository. In some cases a dialog or another
 * settings screen opens instead. The Context comes from the first onCreateViewHolder call, so
 * click handlers and dialogs depend on a view having been created.
 */
package com.samsung.android.gearoplugin.activity.notification.common.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.common.viewHolder.AppDetailViewHolder;
import com.samsung.android.gearoplugin.activity.notification.common.viewHolder.AppListViewHolder;
import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationLaunchUtil;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants.AppCategory;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants.AppListFilter;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants.ViewBlockReason;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NSLog;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.define.PredefineAppList;

import java.util.ArrayList;
import java.util.Iterator;

public class AppListAdapter extends RecyclerView.Adapter implements Filterable {
    private static final String TAG = "AppListAdapter";
    /**
     * Full unfiltered list that the search filter scans and that setAppMarkedForSearchItem
     * updates, so a mark survives when the filter is cleared.
     */
    private ArrayList<AppData> originalItemsForSearch = new ArrayList();
    /**
     * Rows actually shown; after filtering this is a copied subset of originalItemsForSearch,
     * otherwise the same list object.
     */
    private ArrayList<AppData> items = new ArrayList();
    /**
     * Null until onCreateViewHolder runs; every dialog, launch and NotificationUtil call in this
     * adapter reads it.
     */
    private Context context;
    private String parentScreenId;
    private AppListFilter currentAppListFilter;

    public AppListAdapter(String parentScreenId, AppListFilter currentAppListFilter) {
        this.parentScreenId = parentScreenId;
        this.currentAppListFilter = currentAppListFilter;
    }

    public void setItems(ArrayList<AppData> itemList) {
        this.setItems(itemList, true);
    }

    /**
     * Both fields end up referencing the caller's list, not a copy. With includeAnimationEffect
     * false no notify call is made, so the caller must refresh the view itself.
     */
    public void setItems(ArrayList<AppData> itemList, boolean includeAnimationEffect) {
        NSLog.d("AppListAdapter", "setItems", "size: " + itemList.size());
        int previousSize = this.items.size();
        this.originalItemsForSearch = itemList;
        this.items = itemList;
        if (includeAnimationEffect) {
            // Equal sizes keep the same positions valid, so per-row change notices animate safely.
            // With a size change, for example 5 rows becoming 7, a full refresh is needed because
            // the positions no longer line up.
            if (previousSize == itemList.size()) {
                this.notifyDataSetChangedIncludeEffect();
            } else {
                this.notifyDataSetChanged();
            }
        }

    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        // viewType is the AppCategory ordinal returned by getItemViewType, so values()[viewType]
        // maps it back. DETAIL rows get AppDetailViewHolder, and every other category gets
        // AppListViewHolder, both inflated from the same layout.
        switch (AppCategory.values()[viewType]) {
        case DETAIL:
            View view = LayoutInflater.from(this.context).inflate(R.layout.notification_item_list, parent, false);
            return new AppDetailViewHolder(this.context, view);
        default:
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.notification_item_list, parent, false);
            return new AppListViewHolder(this.context, itemView);
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type decides the cast, which keeps it consistent with the holder
        // class built in onCreateViewHolder.
        AppCategory cat = AppCategory.values()[holder.getItemViewType()];
        if (cat == AppCategory.DETAIL) {
            this.setAppDetail((AppDetailViewHolder) holder, this.items.get(position));
        } else {
            this.setAppData((AppListViewHolder) holder, this.items.get(position));
        }

    }

    /**
     * Linear scan of the predefined incoming-call package set, comparing each entry exactly
     * (case-sensitive) with the row's package name.
     */
    private boolean isCallApp(AppData item) {
        NSLog.i("AppListAdapter", "isCallApp: ", "packageName: " + item.getApp().getAppData().getPackageName());
        String[] callPackages = PredefineAppList.INCOMING_CALL_PACKAGES.toArray(new String[0]);
        int count = callPackages.length;

        for (int i = 0; i < count; ++i) {
            String phone = callPackages[i];
            if (phone.equals(item.getApp().getAppData().getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Detail rows have a single path: tapping the row flips the switch and stores the new mark,
     * with no dialogs or logging.
     */
    private void setAppDetail(AppDetailViewHolder viewHolder, AppData item) {
        viewHolder.setContents(item);
        viewHolder.getContainer().setOnClickListener((view) -> {
            boolean isOn = !viewHolder.getAppSwitch().isChecked();
            viewHolder.getAppSwitch().setChecked(isOn);
            this.setCheckedFromAppDetail(item, isOn);
        });
    }

    private void setCheckedFromAppDetail(AppData selectedApp, boolean isChecked) {
        this.setAppMarked(selectedApp.getApp().getAppData(), isChecked);
    }

    /**
     * Binds a normal row with two listeners, one on the whole row and one on the switch, and both
     * send the same analytics event after acting.
     */
    private void setAppData(AppListViewHolder viewHolder, AppData item) {
        viewHolder.setContents(item);
        viewHolder.getContainer().setOnClickListener((view) -> {
            NSLog.d("AppListAdapter", "getContainer::onClick", "packageName: " + item.getPackageName());
            // A greyed-out call app cannot be toggled; the row shows the CMC status dialog instead
            // and its state is left untouched.
            if (item.getApp().getAppData().getGreyOut() && this.isCallApp(item)) {
                NSLog.i("AppListAdapter", "setAppDetail -> viewHolder.getContainer().setOnClickListener", "phone is tapped");
                NotificationUtil.createAndShowDialogForCmcStatus(this.context);
            } else if (item.hasSecondPage()) {
                NotificationApp app = item.getApp().getAppData();
                // Virtual apps are opened by their real package name, so the detail screen
                // receives the real installed package.
                String pkgName = app.isVirtualApp() ? app.getRealPackageName() : app.getPackageName();
                NotificationLaunchUtil.launchManageNotificationDetail(this.context, pkgName);
            } else {
                // Row tap with no second page: the switch is flipped by hand here because the tap
                // did not land on the switch itself.
                boolean isOn = !viewHolder.getAppSwitch().isChecked();
                viewHolder.getAppSwitch().setChecked(isOn);
                this.setChecked(viewHolder, item, isOn);
            }

            NotificationLoggingUtils.sendSALogForSetFromAppsList(this.parentScreenId, this.currentAppListFilter);
        });
        viewHolder.getAppSwitch().setOnClickListener((view) -> {
            // By the time this listener runs the switch has already flipped itself, so isChecked
            // is the new requested state.
            boolean isChecked = viewHolder.getAppSwitch().isChecked();
            NSLog.d("AppListAdapter", "getAppSwitch::onClick", "packageName: " + item.getPackageName() + ", isChecked: " + isChecked);
            this.setChecked(viewHolder, item, isChecked);
            // Turning on an app whose multi-user packages are all unmarked also opens the detail
            // screen so the user can pick which packages apply.
            if (isChecked && item.hasMultiUserPackages() && item.isAllAppsMarkedFalse()) {
                NotificationApp app = item.getApp().getAppData();
                String pkgName = app.isVirtualApp() ? app.getRealPackageName() : app.getPackageName();
                NotificationLaunchUtil.launchManageNotificationDetail(this.context, pkgName);
            }

            NotificationLoggingUtils.sendSALogForSetFromAppsList(this.parentScreenId, this.currentAppListFilter);
        });
    }

    /**
     * Picks one of four outcomes in order. Apps showing an on/off status store it in alert
     * settings and the repository. Unmarked "messages" and "email" apps may get a dialog instead.
     * Any other app is marked directly through setAppMarked.
     */
    private void setChecked(AppListViewHolder viewHolder, AppData selectedApp, boolean isChecked) {
        NotificationApp data = selectedApp.getApp().getAppData();
        NSLog.d("AppListAdapter", "setChecked", "appId: " + data.getAppId() + ", isChecked: " + isChecked);
        if (selectedApp.isNeedShowAppIsOnOffStatus()) {
            selectedApp.getAlertSettings().setAppIsOnOff(isChecked);
            DataRepository.getInstance().setAppAlertOnOff(selectedApp.getAlertSettings().getPackageName(), isChecked, false);
        } else if (!data.getMark() && data.getPackageName().equals("messages") && NotificationUtil.doNeedMsgDialog(this.context)) {
            this.setViewHolderSwitchedChecked(viewHolder, isChecked);
            this.showMessageDialog(data);
        } else if (!data.getMark() && data.getPackageName().equals("email") && NotificationUtil.getEmailNonSelectCount(this.context) > 0) {
            this.setViewHolderSwitchedChecked(viewHolder, isChecked);
            this.showEmailDialog();
        } else {
            this.setAppMarked(selectedApp.getApp().getAppData(), isChecked);
        }

    }

    /**
     * Only resets when turning on: for true the switch is set back to off until the dialog flow
     * decides; a false request leaves it as is.
     */
    private void setViewHolderSwitchedChecked(AppListViewHolder listViewHolder, boolean changeStatus) {
        if (changeStatus) {
            listViewHolder.getAppSwitch().setChecked(!changeStatus);
        }

    }

    /**
     * A null app is ignored. The search-list copy is updated before the repository so the state
     * matches when the filter is cleared.
     */
    private void setAppMarked(NotificationApp selectedApp, boolean isChecked) {
        if (selectedApp != null) {
            this.setAppMarkedForSearchItem(selectedApp, isChecked);
            DataRepository.getInstance().setMarkedApp(selectedApp, isChecked, false);
        }

    }

    /**
     * Only the first entry whose NotificationApp equals the given app is updated; duplicates after
     * it keep their old mark. Null entries are skipped.
     */
    private void setAppMarkedForSearchItem(NotificationApp app, boolean isChecked) {
        Iterator iterator = this.originalItemsForSearch.iterator();

        while (iterator.hasNext()) {
            AppData tempAppData = (AppData) iterator.next();
            if (tempAppData != null && tempAppData.getApp().getAppData().equals(app)) {
                tempAppData.getApp().getAppData().setMark(isChecked, 1);
                return;
            }
        }

    }

    public Filter getFilter() {
        return new Filter() {
            // Runs off the UI thread; it reads originalItemsForSearch and builds the result
            // without touching items.
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                ArrayList filtered = new ArrayList();
                // An empty query returns the full source list itself. Otherwise labels are matched
                // case-insensitively as substrings, for example query "Ma" lowercases to "ma" and
                // keeps a row labelled "Gmail".
                if (TextUtils.isEmpty(charSequence.toString())) {
                    filtered = AppListAdapter.this.originalItemsForSearch;
                } else {
                    Iterator iterator = AppListAdapter.this.originalItemsForSearch.iterator();

                    while (iterator.hasNext()) {
                        AppData data = (AppData) iterator.next();
                        if (data.getLabel().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            ((ArrayList) filtered).add(data);
                        }
                    }
                }

                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = filtered;
                filterResults.count = ((ArrayList) filtered).size();
                return filterResults;
            }

            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // The results are copied into a new list, so later changes to items do not alter
                // the source list.
                ArrayList myList = new ArrayList();
                ArrayList values = (ArrayList) filterResults.values;
                // Each shown row is given the query string, and for an empty query that is "".
                // With no matches the keyword loop is skipped and the list becomes empty.
                if (values != null && values.size() > 0) {
                    myList.addAll(values);
                    Iterator iterator = myList.iterator();

                    while (iterator.hasNext()) {
                        AppData item = (AppData) iterator.next();
                        item.setSearchKeyword(charSequence.toString());
                    }
                }

                AppListAdapter.this.items = myList;
                AppListAdapter.this.notifyDataSetChanged();
            }
        };
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Returns the live list, not a copy, so changes by the caller show up in the adapter.
     */
    public ArrayList<AppData> getItems() {
        return this.items;
    }

    /**
     * Opens the default-messaging-app dialog only when a default messaging app name exists.
     * Otherwise it just logs an error, and the switch already reset by setChecked stays off.
     */
    private void showMessageDialog(NotificationApp selectedApp) {
        NSLog.i("AppListAdapter", "showMessageDialog", ">>> Enter <<<");
        if (!TextUtils.isEmpty(NotificationUtil.getDefaultMsgName(this.context))) {
            CommonDialog dialog = this.makeDialog(this.context.getString(R.string.change_default_messaging_app_dialog_title), this.context.getString(R.string.change_default_messaging_app_dialog_description));
            dialog.setTextToOkBtn(this.context.getString(R.string.change_button));
            dialog.setOkBtnListener((v) -> {
                NotificationLaunchUtil.launchChangeDefaultMessageActivity(this.context);
                dialog.dismiss();
            });
            dialog.setTextToCancelBtn(this.context.getString(R.string.cancel_button));
            // Cancel here still marks the messages app as on; only the Change button leaves it
            // unmarked while sending the user to pick a default app.
            dialog.setCancelBtnListener((v) -> {
                this.setAppMarked(selectedApp, true);
                dialog.dismiss();
            });
        } else {
            NSLog.e("AppListAdapter", "showMessageDialog", "appName is null");
        }

    }

    private void showEmailDialog() {
        NSLog.i("AppListAdapter", "showEmailDialog", ">>> Enter <<<");
        // The count is read once and shared by the message text and the OK action, so both see the
        // same value.
        int notSelectEmailAcct = Utilities.getNotSelectedEmailAcoountCount(this.context);
        CommonDialog dialog = this.makeDialog(this.context.getResources().getString(R.string.popup_attention_email_title), this.getEmailDialogMessage(notSelectEmailAcct));
        // The labels look swapped on purpose: the cancel button shows OK and just closes, and the
        // OK button shows the settings label and opens email settings.
        dialog.setTextToCancelBtn(this.context.getString(R.string.bnr_ok));
        dialog.setTextToOkBtn(this.context.getString(R.string.plugin_menu_settings).toUpperCase());
        dialog.setOkBtnListener((v) -> {
            this.startTurnOnAllEmailAccountsSettingsActivity(notSelectEmailAcct);
            dialog.dismiss();
        });
        dialog.setCancelBtnListener((v) -> {
            dialog.cancel();
        });
    }

    /**
     * A count of 1 selects the one-account text, exactly Integer.MAX_VALUE selects the
     * all-accounts text, and any other value selects the some-accounts text.
     */
    private String getEmailDialogMessage(int notSelectEmailAcct) {
        if (notSelectEmailAcct == 1) {
            return this.context.getString(R.string.popup_attention_email_one_msg);
        } else {
            return notSelectEmailAcct == Integer.MAX_VALUE ? this.context.getString(R.string.popup_attention_email_all_msg) : this.context.getString(R.string.popup_attention_email_some_msg);
        }
    }

    /**
     * createDialog is called before the title and message are set, so these setters act on a
     * dialog that has already been built.
     */
    private CommonDialog makeDialog(String title, String description) {
        CommonDialog dialog = new CommonDialog(this.context, 1, 0, 3);
        dialog.createDialog();
        dialog.setTitle(title);
        dialog.setMessage(description);
        return dialog;
    }

    private void startTurnOnAllEmailAccountsSettingsActivity(int notSelectEmailAcct) {
        try {
            NSLog.d("AppListAdapter", "startTurnOnAllEmailAccountsSettingsActivity", "unselected email accounts: " + notSelectEmailAcct);
            Intent settingsActivityIntent;
            // A per-account settings screen is only used for exactly one unselected account and
            // when supported. If its intent is null, nothing is launched and an error is logged.
            // Other cases use one of two fixed action strings picked by isEmailPackageNameChanged.
            if (Utilities.isSupportEmailAcoountSetting(this.context) && notSelectEmailAcct == 1) {
                settingsActivityIntent = Utilities.getIntentForEmailAccountSetting(this.context);
                if (settingsActivityIntent != null) {
                    this.context.startActivity(settingsActivityIntent);
                } else {
                    NSLog.e("AppListAdapter", "startTurnOnAllEmailAccountsSettingsActivity", "Intent for Email Account Setting is null.");
                }
            } else if (Utilities.isEmailPackageNameChanged(this.context)) {
                settingsActivityIntent = new Intent("com.samsung.android.email.setup.NOTISETUP");
                this.context.startActivity(settingsActivityIntent);
            } else {
                settingsActivityIntent = new Intent("com.android.email.activity.setup.ACCOUNT_MANAGER_ENTRY");
                this.context.startActivity(settingsActivityIntent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * The category ordinal becomes the view type, which onCreateViewHolder and onBindViewHolder
     * decode through AppCategory.values().
     */
    public int getItemViewType(int position) {
        return this.items.get(position).getAppCategory().ordinal();
    }

    /**
     * Applies the block reason only to the rows currently shown, which may be a filtered subset.
     * Any exception is logged and the refresh is skipped.
     */
    public void setViewEnabledAllChild(ViewBlockReason reason) {
        try {
            Iterator iterator = this.getItems().iterator();

            while (iterator.hasNext()) {
                AppData data = (AppData) iterator.next();
                data.setViewEnabled(reason);
            }

            this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            NSLog.e("AppListAdapter", "setViewEnabledAllChild", e.getMessage());
        }

    }

    public void setCurrentAppListFilter(AppListFilter currentAppListFilter) {
        this.currentAppListFilter = currentAppListFilter;
    }

    /**
     * Row-by-row change notices let RecyclerView animate each row rather than reset the whole
     * list.
     */
    private void notifyDataSetChangedIncludeEffect() {
        for(int i = 0; i < this.items.size(); ++i) {
            this.notifyItemChanged(i);
        }

    }

    /**
     * Walks a snapshot of items so index i matches the adapter position being notified. Rows with
     * an on/off status change the alert setting and the rest change their mark. This method itself
     * makes no DataRepository call, and null entries are skipped without a notify.
     */
    public void setAllItemChecked(boolean isChecked) {
        ArrayList<AppData> itemsList = new ArrayList(this.getItems());
        if (itemsList.size() > 0) {
            for(int i = 0; i < itemsList.size(); ++i) {
                AppData data = (AppData)itemsList.get(i);
                if (data != null) {
                    if (data.isNeedShowAppIsOnOffStatus()) {
                        data.getAlertSettings().setAppIsOnOff(isChecked);
                    } else {
                        data.getApp().getAppData().setMark(isChecked, 1);
                    }

                    this.notifyItemChanged(i);
                }
            }
        }

    }
}
