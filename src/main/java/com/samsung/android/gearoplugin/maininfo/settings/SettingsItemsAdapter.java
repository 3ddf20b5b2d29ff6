/*
 * Binds settings entries into rows with an icon and a title, and decides what each tap opens. A
 * tap maps the item id back through SettingsItemId. Watch settings and tips open second-level
 * fragments through Navigator, services constructs GalaxyApps, and find-my-watch goes through
 * navigateToFindWearable. That method opens the local find screen unless isSupportSmartThingFind
 * and SharedCommonUtils.isSamsungDevice both pass. In that case it shows a one-time dialog and
 * afterwards opens an external deep link. The row bound for find-my-watch is kept so
 * setViewConnectionState can enable or dim it later.
 */
package com.samsung.android.gearoplugin.maininfo.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.GalaxyApps;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.findwearable.HMFindMyWearableActivity;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.pm.webstore.MobileWebStoreUtils;
import com.samsung.android.gearoplugin.activity.tutorial.HMTipsFragment;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.fragment.settings.SettingsListFragment;
import com.samsung.android.gearoplugin.maininfo.MainInfoItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.List;

public class SettingsItemsAdapter extends RecyclerView.Adapter<SettingsItemsAdapter.ViewHolder> {
    private static final String TAG = SettingsItemsAdapter.class.getSimpleName();

    /**
     * Keeps only the row's root view; the icon and text views are looked up again on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        public ViewHolder(View v) {
            super(v);
            view = v;
        }
    }

    private Context mContext;
    private List<MainInfoItem> mValues;
    /**
     * The view most recently bound to FIND_MY_WATCH. It stays null until that row has been bound.
     */
    private View mFindMyWatchView;
    /**
     * Content provider authority queried by isRegisterFmm to check registration.
     */
    private static final String AUTHORITY = "com.samsung.android.fme";

    public SettingsItemsAdapter(Context context, List<MainInfoItem> listItems) {
        mContext = context;
        mValues = listItems;
        // Runs the support check for the current watch serial once at construction;
        // navigateToFindWearable repeats it before each tap.
        InlineCueUtils.checkFmmSupported(context, MobileWebStoreUtils.getGearSerial(context));
    }

    @Override
    public SettingsItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_item_layout, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MainInfoItem item = mValues.get(position);
        View view = holder.view;
        ImageView iconImageView = view.findViewById(R.id.settings_item_icon);
        TextView titleTextView = view.findViewById(R.id.settings_item_title);
        TextView subTitleTextView = view.findViewById(R.id.settings_item_sub_desc);

        // Remembering this view is what lets setViewConnectionState reach the row later; a state
        // change that arrives before this bind finds no view and has no effect.
        if (SettingsAreaModel.SettingsItemId.getSettingsItemId(item.mId) == SettingsAreaModel.SettingsItemId.FIND_MY_WATCH) {
            mFindMyWatchView = view;
        }
        // Every entry hides its sub-title, and this is reset on each bind so recycled views never
        // show a stale one.
        subTitleTextView.setVisibility(View.GONE);
        iconImageView.setBackground(mContext.getDrawable(item.mIconId));
        titleTextView.setText(mContext.getString(item.mTitleId));

        // The listener captures this position's item, so a recycled view gets a fresh listener on
        // each bind.
        view.setOnClickListener((v) -> {
            SettingsAreaModel.SettingsItemId itemId = SettingsAreaModel.SettingsItemId.getSettingsItemId(item.mId);
            switch (itemId) {
                case FIND_MY_WATCH:
                    WFLog.d(TAG, "Clicked FIND_MY_WATCH");
                    navigateToFindWearable();
                    break;
                case WATCH_SETTINGS:
                    WFLog.d(TAG, "Clicked WATCH_SETTINGS");
                    Navigator.startSecondLvlFragment(mContext, SettingsListFragment.class);
                    break;
                case SERVICES:
                    WFLog.d(TAG, "Clicked SERVICES");
                    new GalaxyApps(mContext, 5);
                    break;
                case TIPS:
                    WFLog.d(TAG, "Clicked TIPS");
                    Navigator.startSecondLvlFragment(mContext, HMTipsFragment.class);
                    break;
                default:
                    WFLog.e(TAG, "Clicked one did not match with any Settings Item");
            }
        });
    }

    /**
     * When the state is disconnected and the external find service is usable, this returns early
     * and the row keeps its current look. Otherwise enabled sets alpha 1.0 and disabled sets alpha
     * 0.4; reconnecting always re-enables the row.
     */
    public void setViewConnectionState(boolean enabled) {
        if (!enabled && isSupportSmartThingFind()) { // SmartThings Find stays usable while disconnected
            return;
        }
        if (mFindMyWatchView != null) {
            mFindMyWatchView.setEnabled(enabled);
            mFindMyWatchView.setAlpha(enabled ? 1.0f : 0.4f);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Returns true only when all four checks pass: the tips preference flag, the watch's
     * "support.offline.finding" feature, a registration row in the provider, and a signed-in
     * account.
     */
    boolean isSupportSmartThingFind() {
        SharedPreferences tipsPref = mContext.getSharedPreferences("tips_preference", 0);
        boolean isSmartThingFlag = tipsPref.getBoolean("SMART_THINGS_FIND_flag", false);
        boolean isCurrentDeviceSupportFeature = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(mContext), "support.offline.finding");
        boolean isAlreadyRegisteredFMM = isRegisterFmm();
        boolean isSignIn = SamsungAccountUtils.isSignedIn(mContext);
        Log.i(TAG, "navigateToFindWearable:: support smartThings: " + isSmartThingFlag + " - supportFeature: " + isCurrentDeviceSupportFeature
                + " - isRegisteredFMM: " + isAlreadyRegisteredFMM + " - isSignedIn: " + isSignIn);
        return isAlreadyRegisteredFMM && isSmartThingFlag && isSignIn && isCurrentDeviceSupportFeature;
    }

    private void navigateToFindWearable() {
        Log.i(TAG, "navigateToFindWearable()");
        InlineCueUtils.checkFmmSupported(mContext, MobileWebStoreUtils.getGearSerial(mContext));
        SharedPreferences preference = mContext.getSharedPreferences("tips_preference", 0);
        // Defaults to true, so the first eligible tap shows the dialog.
        boolean isFirstTimeFindWearable = preference.getBoolean("FirstTimeFindWearable", true);

        if (isSupportSmartThingFind() && SharedCommonUtils.isSamsungDevice()) {
            if (isFirstTimeFindWearable) {
                // The flag is written before the dialog appears, so every later eligible tap skips
                // the dialog and opens the deep link directly.
                preference.edit().putBoolean("FirstTimeFindWearable", false).apply();
                showEOSFindMyWatchDialog();
            } else {
                // Jump to SmartThings Find page once the first-time dialog has been shown
                jumpToSmartThingFMW();
            }
        } else {
            // If any check fails, the in-app find screen opens instead.
            Navigator.startSecondLvlFragment(mContext, HMFindMyWearableActivity.class);
        }
    }

    /**
     * Registered means the provider returns at least one row whose deviceId matches the current
     * device; a null cursor, such as when the provider is not installed, counts as not registered.
     */
    private boolean isRegisterFmm() {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + "wearable");
        Cursor cursor = mContext.getContentResolver().query(
                uri, null, "deviceId=?", new String[]{HostManagerUtils.getCurrentDeviceID(mContext)}, null);

        if (cursor == null) {
            Log.i(TAG,"isRegisterFmm: Cursor is null");
            return false;
        }
        if (cursor.moveToFirst()) {
            Log.i(TAG,"registered FMM deeplink");
            cursor.close();
            return true;
        } else {
            Log.i(TAG,"not registered FMM deeplink");
            cursor.close();
            return false;
        }
    }

    private void jumpToSmartThingFMW() {
        // The target id is "SNID:" followed by the watch serial, passed as the target_id query
        // value of the deep link.
        String GEAR_SNID = "SNID:" + MobileWebStoreUtils.getGearSerial(mContext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("scapp://launch?action=service&service_code=FME&target_id=" + GEAR_SNID));

        // NEW_TASK allows starting from a context that is not an activity; CLEAR_TOP and
        // SINGLE_TOP reuse an existing instance of the target instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // If no app handles the URI, the exception is printed and the tap does nothing further.
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through OK, which dismisses it and then
     * opens the deep link. The title and the message both take the find service's name string as a
     * format argument.
     */
    private void showEOSFindMyWatchDialog() {
        CommonDialog dialog = new CommonDialog(mContext, 1, 0, 1);
        dialog.createDialog();
        dialog.setTitle(mContext.getResources().getString(R.string.title_find_your_watch_with, mContext.getResources().getString(R.string.smartThings_find)));
        dialog.setCancelable(false);
        dialog.setMessage(mContext.getResources().getString(R.string.eos_find_my_watch, mContext.getResources().getString(R.string.smartThings_find)));
        dialog.setOkBtnListener(v -> {
            dialog.dismiss();
            jumpToSmartThingFMW();
        });
    }
}
