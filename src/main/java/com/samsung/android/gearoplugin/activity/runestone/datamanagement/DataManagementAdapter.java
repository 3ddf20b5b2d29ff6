/*
 * Binds data management apps to list rows that each hold a switch and a hidden progress spinner. A
 * row tap flips the mark: turning it off first asks for confirmation in a dialog, while turning it
 * on proceeds at once. Either way the adapter sets the owning fragment's switchEnabled gate to
 * false, shows the spinner and sends the new mark to HostManagerInterface. The fragment re-opens
 * the gate and refreshes the list through setData when its broadcast arrives.
 */
package com.samsung.android.gearoplugin.activity.runestone.datamanagement;

import android.app.Activity;
import android.content.Context;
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

public class DataManagementAdapter extends AbstractAdapter<SupportedApp> {
    private static final String TAG = DataManagementAdapter.class.getSimpleName();
    private CommonDialog messageCheckDialog = null;
    private HMDataManagementFragment mHMDataManagementFragment;

    /**
     * mItems and mContext used below are inherited from AbstractAdapter. The context is later cast
     * to Activity in showProgressbar, so it must be an Activity.
     */
    DataManagementAdapter(Context context, ArrayList<SupportedApp> applist, HMDataManagementFragment hmDataManagementFragment) {
        super(context, applist);
        mHMDataManagementFragment = hmDataManagementFragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DataManagementsViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Margins and the maximum name width are set only when a row is first inflated; a recycled
        // row keeps them, which is why they sit outside the per-bind code.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_data_management, null);
            viewHolder = new DataManagementsViewHolder(convertView);
            View listDivider = convertView.findViewById(R.id.list_divider_dm);
            setMargins(viewHolder.selectApp, 0, 0, 16, 0);
            setMargins(listDivider, 72, 0, 10, 0);
            int maxWidth = calcMaxWidthForAppName();
            viewHolder.appName.setMaxWidth(maxWidth);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DataManagementsViewHolder) convertView.getTag();
        }

        viewHolder.appName.setSelected(true);
        viewHolder.appName.setText(mItems.get(position).getLabel());
        // Every bind resets the divider, switch and spinner, because a recycled row may still show
        // the spinner from an earlier pending change.
        convertView.findViewById(R.id.list_divider_dm).setVisibility(View.GONE);
        viewHolder.relativeLayout.setBackground(mContext.getDrawable(R.drawable.rounded_corner_ripple_effect));
        // The listener goes on the whole row, and onClick sets the switch state itself rather than
        // letting the switch toggle on its own.
        viewHolder.layout.setOnClickListener(new SetOnClickListener(viewHolder, position));
        viewHolder.selectApp.setChecked(mItems.get(position).isMark());
        viewHolder.selectApp.setEnabled(true);
        viewHolder.dmSwitchProgressBar.setVisibility(View.GONE);
        viewHolder.selectApp.setVisibility(View.VISIBLE);
        return convertView;
    }

    private void processMarkChange(String packageName, boolean isChecked, String appLabel) {
        // The 2 equals the fragment's DATA_MANAGEMENT type, the same type used to filter these
        // rows. The whole mItems list goes to setRunestoneSupportedAppsSetup along with the
        // changed package.
        HostManagerInterface.getInstance().sendMarkedValueToGear(packageName, isChecked, 2);
        HostManagerInterface.getInstance().setRunestoneSupportedAppsSetup(HostManagerUtils.getCurrentDeviceID(mContext.getApplicationContext()),
                mItems, packageName, isChecked);
        SALogUtil.insertSALog("284", 2841L, "Use data management", (!isChecked ? "On->Off" : "Off->On") + " " + packageName);
    }

    private static final class DataManagementsViewHolder {
        private View layout;
        private RelativeLayout relativeLayout;
        private TextView appName;
        private CustomSwitch selectApp;
        private ProgressBar dmSwitchProgressBar;

        DataManagementsViewHolder(View convertView) {
            layout = convertView;
            relativeLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_dm);
            appName = (TextView) convertView.findViewById(R.id.firstLine_dm);
            selectApp = (CustomSwitch) convertView.findViewById(R.id.appSwitch_dm);
            dmSwitchProgressBar = (ProgressBar) convertView.findViewById(R.id.dm_switch_progressbar);
        }
    }

    private class SetOnClickListener implements View.OnClickListener {
        private DataManagementsViewHolder mViewHolder;
        private int mPosition;

        SetOnClickListener(DataManagementsViewHolder viewHolder, int position) {
            mViewHolder = viewHolder;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // A false gate means a change is still waiting for the fragment's broadcast, so the
            // tap is dropped. This allows only one change at a time across all rows.
            if (mHMDataManagementFragment.isSwitchEnabled()) {
                boolean isChecked = mViewHolder.selectApp.isChecked();
                Log.d(TAG, "onClick in Onclicklistener ischecked :" + isChecked);
                // A checked switch means the tap would turn the mark off, so the dialog asks
                // first. An unchecked switch is turned on directly below.
                if (isChecked) {
                    showMessageDialog(mViewHolder, mPosition, mContext);
                } else {
                    mHMDataManagementFragment.setSwitchEnabled(false);
                    showProgressbar();
                    // The switch is flipped by hand before sending, so the row shows the requested
                    // state under the spinner until the list is refreshed.
                    mViewHolder.selectApp.setChecked(!isChecked);
                    processMarkChange(mItems.get(mPosition).getmPackageName(), !isChecked, mItems.get(mPosition).getLabel());
                }
            }
        }

        void showProgressbar() {
            Log.d(TAG, "showProgressbar: ");
            ((Activity) mContext).runOnUiThread(() -> {
                mViewHolder.selectApp.setVisibility(View.GONE);
                mViewHolder.dmSwitchProgressBar.setVisibility(View.VISIBLE);
            });
        }

        private void showMessageDialog(DataManagementsViewHolder viewHolder, int position, final Context context) {
            Log.d(TAG, "showDialog");
            String description = String.format(context.getString(R.string.runestone_dm_dialog_text), mItems.get(position).getLabel());
            messageCheckDialog = new CommonDialog(mContext, 1, 0, 3);
            messageCheckDialog.createDialog();
            messageCheckDialog.setTitle(String.format(context.getResources().getString(R.string.runestone_dm_dialog_title), mItems.get(position).getLabel()));
            messageCheckDialog.setMessage(description);
            messageCheckDialog.setTextToOkBtn(context.getString(R.string.runestone_ok_btn_text));
            // OK repeats the unchecked path with the value fixed to false: it closes the gate,
            // shows the spinner, unchecks the switch and sends the change.
            messageCheckDialog.setOkBtnListener(view -> {
                Log.d(TAG, "onClick: Ok Button");
                mHMDataManagementFragment.setSwitchEnabled(false);
                showProgressbar();
                viewHolder.selectApp.setChecked(false);
                messageCheckDialog.dismiss();
                processMarkChange(mItems.get(position).getmPackageName(), false, mItems.get(position).getLabel());
            });
            // Cancel only closes the dialog, so the switch stays checked and the gate stays open.
            messageCheckDialog.setCancelBtnListener(view -> {
                Log.d(TAG, "onClick: Cancel Button");
                messageCheckDialog.cancel();
            });
        }
    }

    /**
     * Swaps only the list reference; the caller must call notifyDataSetChanged for rows to redraw.
     */
    public void setData(ArrayList<SupportedApp> items) {
        Log.d(TAG, "setData: ");
        mItems = items;
    }
}
