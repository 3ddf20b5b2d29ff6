/*
 * Binds each supported app to a row with a label and an on/off switch, and turns taps on a row
 * into mark changes sent to the watch. getView styles each row by its position, restores the
 * switch from the item's mark and attaches a SetOnClickListener for that position. A tap on an off
 * switch opens a confirmation dialog, and a tap on an on switch turns it off at once. The dialog
 * buttons and the direct off path all go through processMarkChange, which sends the value to the
 * watch and stores the setup. Turning a switch on through the dialog, or off directly, clears the
 * fragment's switchEnabled flag and shows a progress bar in the row until the fragment's broadcast
 * handler supplies new data.
 */
package com.samsung.android.gearoplugin.activity.runestone.supportedapp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.runestone.AbstractAdapter;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.SupportedApp;

import java.util.ArrayList;

public class SupportedAppsAdapter extends AbstractAdapter<SupportedApp> {

    private static final String TAG = SupportedAppsAdapter.class.getSimpleName();
    private Context mContext;
    private boolean mfromGoodnightMode;
    private HMSupportedAppsFragment mHMSupportedAppsFragment;
    /**
     * Holds the dialog most recently shown; its button listeners reach it through this field to
     * dismiss or cancel it.
     */
    private CommonDialog messageCheckDialog = null;

    /**
     * The fragment is kept so clicks can check and clear its switchEnabled flag. The context must
     * be an Activity because showProgressbar casts it to one.
     */
    SupportedAppsAdapter(Context context, ArrayList<SupportedApp> applist, boolean fromGoodnightMode, HMSupportedAppsFragment hmSupportedAppsFragment) {
        super(context, applist);
        mContext = context;
        mfromGoodnightMode = fromGoodnightMode;
        mHMSupportedAppsFragment = hmSupportedAppsFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SupportedAppsViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // New rows get their margin and label width once. Recycled rows reuse the holder stored in
        // the tag, so everything that varies by item is set below on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_supported_apps, null);
            holder = new SupportedAppsViewHolder(convertView);
            setMargins(holder.selectApp, 0, 0, 16, 0);
            int mAppNameMaxLength = calcMaxWidthForAppName();
            holder.appName.setMaxWidth(mAppNameMaxLength);
            convertView.setTag(holder);
        } else {
            holder = (SupportedAppsViewHolder) convertView.getTag();
        }

        final SupportedApp mPackageInfo = mItems.get(position);

        holder.appName.setText(mPackageInfo.getLabel());

        View divider = convertView.findViewById(R.id.list_divider_sa);
        divider.setVisibility(View.VISIBLE);

        // Row shape comes from position. With three items, row 0 gets top rounded corners, row 1
        // the plain ripple, and row 2 bottom rounded corners with no divider. A single item counts
        // as row 0, so it gets the top shape and keeps its divider.
        if (position == 0) {
            holder.itemLayout.setBackground(mContext.getDrawable(R.drawable.top_round_corner_ripple_effect));
            convertView.findViewById(R.id.list_divider_sa).setVisibility(View.VISIBLE);
        } else if (position == (mItems.size() - 1)) {
            holder.itemLayout.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
            convertView.findViewById(R.id.list_divider_sa).setVisibility(View.GONE);
        } else {
            holder.itemLayout.setBackground(mContext.getDrawable(R.drawable.list_ripple_effect));
            convertView.findViewById(R.id.list_divider_sa).setVisibility(View.VISIBLE);
        }

        // Matching compares the displayed label with the goodnight mode title string, so only a
        // row whose label equals that string is highlighted.
        if (mfromGoodnightMode) {
            if (mContext.getString(R.string.goodnight_mode_title_text).equals(holder.appName.getText())) {
                highligt(holder.itemLayout);
            }
        }

        // Each bind restores the switch from the item's mark and hides the progress bar, so a
        // notifyDataSetChanged after setData clears any spinner left by showProgressbar.
        holder.selectApp.setChecked(mItems.get(position).isMark());
        holder.selectApp.setEnabled(true);
        // A fresh listener carries this bind's position, since recycled views move between
        // positions.
        holder.layout.setOnClickListener(new SetOnClickListener(holder, position));
        holder.mProgressBar.setVisibility(View.GONE);
        holder.selectApp.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged for rows to redraw.
     */
    public void setData(ArrayList<SupportedApp> list) {
        Log.d(TAG, "setData: ");
        mItems = list;
    }

    private static final class SupportedAppsViewHolder {
        private TextView appName;
        private ProgressBar mProgressBar;
        private View layout;
        private RelativeLayout itemLayout;
        private CustomSwitch selectApp;

        private SupportedAppsViewHolder(View v) {
            layout = v;
            itemLayout = v.findViewById(R.id.list_item_sa);
            appName = v.findViewById(R.id.firstLine_sa);
            // TextView runs a marquee ellipsis only while selected, so the label is selected up
            // front.
            appName.setSelected(true);
            selectApp = v.findViewById(R.id.appSwitch_sa);
            mProgressBar = v.findViewById(R.id.app_switch_progressbar);
        }
    }

    private class SetOnClickListener implements View.OnClickListener {
        private SupportedAppsViewHolder mViewHolder;
        private int mPosition;

        SetOnClickListener(SupportedAppsViewHolder holder, int position) {
            mViewHolder = holder;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "onClick");
            // Taps are ignored while the fragment's flag is false, which holds from
            // showProgressbar until the next on/off broadcast.
            if (mHMSupportedAppsFragment.isSwitchEnabled()) {
                if (!mViewHolder.selectApp.isChecked()) {
                    showMessageDialog(mViewHolder, mPosition, mContext);
                } else {
                    // Turning off needs no confirmation: the switch is unchecked locally before
                    // the change is sent.
                    showProgressbar();
                    mViewHolder.selectApp.setChecked(false);
                    processMarkChange(mItems.get(mPosition).getmPackageName(), false, mItems.get(mPosition).getLabel());
                }
            }
        }

        /**
         * Clears the shared flag first so further taps are blocked, then swaps the switch for the
         * spinner on the UI thread.
         */
        void showProgressbar() {
            Log.d(TAG, "showProgressbar: ");
            mHMSupportedAppsFragment.setSwitchEnabled(false);
            ((Activity) mContext).runOnUiThread(() ->{
                    mViewHolder.selectApp.setVisibility(View.GONE);
                    mViewHolder.mProgressBar.setVisibility(View.VISIBLE);
            });
        }

        private void showMessageDialog(SupportedAppsViewHolder holder, int position, final Context context) {
            Log.d(TAG, "showDialog");

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(context.getString(R.string.runestone_sa_dialog_text));
            builder.append("\n\n");
            builder.append(context.getString(R.string.runestone_sa_gps));

            // The dialog's listeners capture holder and position, so the buttons act on the row
            // and index that were tapped.
            messageCheckDialog = new CommonDialog(mContext, 1, 0, 3);
            messageCheckDialog.createDialog();
            messageCheckDialog.setTitle(context.getResources().getString(R.string.runestone_sa_dialog_title));
            messageCheckDialog.setMessage(builder);
            messageCheckDialog.setTextToOkBtn(context.getString(R.string.enable_notification_access_ok));
            // OK commits the change: the spinner shows, the switch is checked, a true mark is
            // sent, data management is switched on if needed, and the dialog closes.
            messageCheckDialog.setOkBtnListener(v -> {
                Log.i(TAG, "onClick: Ok Button");
                showProgressbar();
                holder.selectApp.setChecked(true);
                processMarkChange(mItems.get(position).getmPackageName(), true, mItems.get(position).getLabel());
                enableDataManagement();
                messageCheckDialog.dismiss();
            });
            // Cancel sends a false mark without showing the spinner, so switchEnabled stays true
            // and the switch keeps its unchecked state.
            messageCheckDialog.setCancelBtnListener(v ->{
                Log.i(TAG, "onClick: Cancel Button");
                processMarkChange(mItems.get(position).getmPackageName(), false, mItems.get(position).getLabel());
                messageCheckDialog.cancel();
            });
        }

    }

    // Briefly toggles the pressed state so the row's ripple draws attention to it.
    private void highligt(View layout) {
        if (layout != null) {
            (new Handler(Looper.getMainLooper())).postDelayed(() -> {
                layout.setPressed(true);
                layout.setPressed(false);
            }, 500L);
        }
    }

    private void enableDataManagement() {
        int dataManagementOption = HostManagerInterface.getInstance().getDataManagementValue();
        Log.d(TAG, "enableDataManagement: Turn on data management - Location Services Option value " + dataManagementOption);
        // Only a value of 0 triggers the write; any other value is left as it is.
        if (dataManagementOption == 0) {
            HostManagerInterface.getInstance().setDataManagementValue(true);
        }
    }

    private void processMarkChange(String pname, boolean b, String appName) {
        Log.i(TAG, "package: " + pname + " b: " + b + " appName: " + appName);
        // The mark goes to the watch first, then the whole current list and the changed package
        // are stored for the current device.
        HostManagerInterface.getInstance().sendMarkedValueToGear(pname, b, 1);
        HostManagerInterface.getInstance().setRunestoneSupportedAppsSetup(HostManagerUtils.getCurrentDeviceID(mContext.getApplicationContext()), mItems, pname, b);
        // The analytics detail reads, for example, On->Off followed by the package name when b is
        // false.
        SALogUtil.insertSALog("283", 2830L, "Use supported apps", (b ? "Off->On" : "On->Off") + " " + pname);
    }
}
