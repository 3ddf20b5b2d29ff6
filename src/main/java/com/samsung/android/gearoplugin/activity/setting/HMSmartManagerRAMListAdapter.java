/*
 * Backs a checkable list of wearable apps with their RAM and CPU use. It keeps a parallel list of
 * icon drawables in which slot i belongs to app i. Each icon is built from image bytes fetched
 * through HostManagerInterface, with a default drawable when an app has no icon name or no bytes
 * come back. saveAppsIcons must run before saveAppReorderIcons, because the latter only overwrites
 * slots that already exist. Tapping a row flips that app's checked flag, reports its RAM and new
 * state to one listener and the new checked count to the other. updateList swaps in fresh data
 * while keeping previously unchecked apps unchecked, and destroyAdapter releases everything at the
 * end.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.WearableRamUsageAppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HMSmartManagerRAMListAdapter extends ArrayAdapter<WearableRamUsageAppInfo> {

    private static final String TAG = HMSmartManagerRAMListAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Backing data; getCount, getItem and getView all read this field, and updateList repoints it
     * to the list it is given.
     */
    private ArrayList<WearableRamUsageAppInfo> mAppList;
    /**
     * Icons by position: entry i is the drawable for mAppList entry i, so its size has to track
     * mAppList; saveAppsIcons rebuilds it.
     */
    private ArrayList<Drawable> mAppIconList = null;
    private LayoutInflater inflater;
    /**
     * Holder of the row most recently created or bound in getView; destroyAdapter clears the icon
     * of only this one row.
     */
    private ViewHolder mView = null;
    private onListViewCheckedNumberChangedListener mOnListViewCheckedNumberChangedListener;
    private onTotalCheckedChangedListener mOnTotalCheckedChangedListener;

    public HMSmartManagerRAMListAdapter(Context context,
                                        int resource,
                                        ArrayList<WearableRamUsageAppInfo> ai,
                                        onListViewCheckedNumberChangedListener onListViewCheckedNumberChangedListener,
                                        onTotalCheckedChangedListener onTotalCheckedChangedListener) {
        super(context, resource, ai);
        mContext = context;
        mAppList = ai;
        mAppIconList = new ArrayList<>();
        inflater = LayoutInflater.from(mContext);
        // Order matters: saveAppsIcons adds one slot per app, then saveAppReorderIcons calls
        // set(i) on those slots, which would throw IndexOutOfBoundsException on an empty list.
        saveAppsIcons();
        saveAppReorderIcons();
        mOnListViewCheckedNumberChangedListener = onListViewCheckedNumberChangedListener;
        mOnTotalCheckedChangedListener = onTotalCheckedChangedListener;
    }

    //callback interface for number change of checked app in dialog
    public interface onListViewCheckedNumberChangedListener {
        /**
         * Receives the total number of checked apps after a list update or a row tap.
         */
        void onNumberChanged(int checkedNumber);
    }

    //callback interface for ram changed of checked app in dialog
    public interface onTotalCheckedChangedListener {
        /**
         * Called once per row tap with that app's getRamUsed() value and its checked state after
         * the tap.
         */
        void onCheckedChanged(double checkedRam, boolean isChecked);
    }

    /**
     * Every incoming app starts checked, except one whose class name matches an app that is
     * unchecked in the current list. Each remembered name is removed once it matches, so it
     * unchecks at most one new entry. Example: old unchecked names [A] and new list [A, A, B] give
     * A unchecked, the second A checked and B checked, with a reported count of 2. Apps with a
     * null class name always stay checked.
     */
    public void updateList(ArrayList<WearableRamUsageAppInfo> ai) {

        // Class names of the currently unchecked apps, taken before the list is replaced.
        List<String> checkedAppList = getCheckedAppList(false);
        int checkedNumber = 0;
        final String checkedStr = "%s() checkedAppList ";
        for (int i = 0; i < ai.size(); i++) {
            ai.get(i).setChecked(true);
            //set checked number default
            checkedNumber++;
            Log.i(TAG, "updateList() " + i + " className = " + ai.get(i).getClassName() + " , " + ai.get(i).isChecked());
            for (int j = 0; j < checkedAppList.size(); j++) {
                Log.i(TAG, String.format(checkedStr, "updateList") + j + "target className = " + checkedAppList.get(j));
                if (ai.get(i).getClassName() != null && ai.get(i).getClassName().equals(checkedAppList.get(j))) {
                    Log.i(TAG, String.format(checkedStr, "updateList") + "matched");
                    ai.get(i).setChecked(false);
                    checkedAppList.remove(j);
                    //undo checked number addition
                    checkedNumber--;
                    // Breaking right after the removal matters because the list has just shrunk
                    // and j would no longer point at the next name.
                    break;
                }
            }
        }
        if (mOnListViewCheckedNumberChangedListener != null) {
            mOnListViewCheckedNumberChangedListener.onNumberChanged(checkedNumber);
        }
        // The old list is emptied before the field is pointed at ai, then the icons are rebuilt in
        // the same order the constructor uses.
        mAppList.clear();
        mAppList = ai;
        mAppIconList.clear();
        saveAppsIcons();
        saveAppReorderIcons();
    }

    /**
     * Collects, in list order, the class names of apps whose checked flag equals isChecked, so
     * passing false yields the unchecked set. Entries can be null names, and the method returns
     * null once destroyAdapter has nulled the list.
     */
    public List<String> getCheckedAppList(boolean isChecked) {
        Log.i(TAG, "getCheckedAppList() checked = " + isChecked);
        if (mAppList != null) {
            List<String> checkedAppList = new ArrayList<>();

            for (int i = 0; i < mAppList.size(); i++) {
                Log.i(TAG, "getCheckedAppList() " + i + " className = " + mAppList.get(i).getClassName() + " , " + mAppList.get(i).isChecked());
                if (mAppList.get(i).isChecked() == isChecked) {
                    checkedAppList.add(mAppList.get(i).getClassName());
                }
            }
            return checkedAppList;
        }
        return null;
    }

    /**
     * Counts apps with the checked flag set by scanning the whole list; the result is zero for a
     * null or empty list.
     */
    public int getCheckedAppNumber() {
        int checkedAppNumber = 0;

        if (mAppList != null) {
            for (int i = 0; i < mAppList.size(); i++) {
                if (mAppList.get(i).isChecked()) {
                    checkedAppNumber++;
                }
            }
        } else {
            checkedAppNumber = 0;
        }

        Log.i(TAG, "getCheckedAppNumber = " + checkedAppNumber);
        return checkedAppNumber;
    }

    /**
     * Caches a row's child views in the row's tag so a recycled row skips findViewById;
     * mItemLayout is the row itself, which lets the click handler read the holder back with
     * getTag.
     */
    private static class ViewHolder {
        private TextView mMaintextView;
        private TextView mSubtextViewRAMLTR;
        private TextView mSubtextViewCPULTR;
        private TextView mSubtextViewRAMRTL;
        private TextView mSubtextViewCPURTL;
        private CheckBox mCheckBox;
        private ImageView mIconImage;
        public View mItemLayout;
        private View mRamDivider;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Log.i(TAG, "get View position: " + position);
        // A null convertView means a new row, so it is inflated and given a holder; otherwise the
        // holder stored in its tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ramapplist, null);
            mView = new ViewHolder();

            mView.mMaintextView = (TextView) convertView.findViewById(R.id.maintext_RAM);
            mView.mSubtextViewRAMLTR = (TextView) convertView.findViewById(R.id.subtext_RAM_LTR);
            mView.mSubtextViewCPULTR = (TextView) convertView.findViewById(R.id.subtext_CPU_LTR);
            mView.mSubtextViewRAMRTL = (TextView) convertView.findViewById(R.id.subtext_RAM_RTL);
            mView.mSubtextViewCPURTL = (TextView) convertView.findViewById(R.id.subtext_CPU_RTL);
            mView.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            mView.mIconImage = (ImageView) convertView.findViewById(R.id.icon_RAM);
            mView.mItemLayout = convertView;
            mView.mRamDivider = convertView.findViewById(R.id.ram_usage_divider);
            convertView.setTag(mView);
        } else {
            mView = (ViewHolder) convertView.getTag();
        }

        // The checkbox is set from the model on every bind because a recycled row still shows the
        // state of its previous position.
        if (mAppList.get(position).isChecked() == true) {
            mView.mCheckBox.setChecked(true);
        } else {
            mView.mCheckBox.setChecked(false);
        }

        // A fresh listener is attached on every bind because it captures this call's position; a
        // recycled row would otherwise toggle the app it showed before.
        mView.mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String checkTag = "onClick()";
                Log.i(TAG, checkTag + " view = " + view + " position = " + position);
                if (view != null) {
                    ViewHolder viewHolder = (ViewHolder) view.getTag();
                    if (viewHolder != null) {
                        // Model and box are both set to the inverse of the box's current state, so
                        // they end up equal. Example: an unchecked box marks the app checked,
                        // ticks the box and reports (getRamUsed(), true).
                        mAppList.get(position).setChecked(!viewHolder.mCheckBox.isChecked());
                        viewHolder.mCheckBox.setChecked(!viewHolder.mCheckBox.isChecked());

                        if (mOnTotalCheckedChangedListener != null) { //add checked apps ram(revert if app unchecked
                            mOnTotalCheckedChangedListener.onCheckedChanged(mAppList.get(position).getRamUsed(), viewHolder.mCheckBox.isChecked());
                        }
                    }
                    if (mOnListViewCheckedNumberChangedListener != null) {
                        // The count is recomputed by scanning all apps rather than adjusted by
                        // one.
                        int checkedNumber = getCheckedAppNumber();
                        mOnListViewCheckedNumberChangedListener.onNumberChanged(checkedNumber);
                    }
                }
            }
        });

        if (mAppList.size() > position && mAppList.get(position) != null) {
            // The icon is set only when a slot exists for this position; the name and usage text
            // are still shown without it.
            if (mAppIconList != null && mAppIconList.size() > position) {
                mView.mIconImage.setImageDrawable(mAppIconList.get(position));
                mView.mIconImage.setContentDescription(mAppList.get(position).appName);
            }
            mView.mMaintextView.setText(mAppList.get(position).appName);

            // RAM is getRamUsed() divided by 1024 and labelled with the MB string, so 2048 shows
            // as 2; the CPU label is appended here so the CPU value can follow in its own view.
            String ramUsage = String.format(mContext.getString(R.string.ram_text) + " : " + "%d%s",
                    (mAppList.get(position).getRamUsed() / 1024), /*MB*/
                    mContext.getString(R.string.common_body_mb) + ", " + mContext.getString(R.string.cpu_text) + " ");

            // The percent sign is passed as an argument so it is never read as a format specifier.
            String cpuUsage = String.format("%d%s",
                    mAppList.get(position).getCpuUsageRatio(),
                    "%");
            // INVISIBLE rather than GONE keeps the divider's space on the last row.
            if (position + 1 == mAppList.size()) {  // hide divider on last array
                mView.mRamDivider.setVisibility(View.INVISIBLE);
            } else {
                mView.mRamDivider.setVisibility(View.VISIBLE);
            }

            // Each direction has its own pair of text views; the pair that does not match the
            // current layout direction is hidden, and only the shown pair gets the text.
            if (mContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                mView.mSubtextViewCPURTL.setVisibility(View.GONE);
                mView.mSubtextViewRAMRTL.setVisibility(View.GONE);
                mView.mSubtextViewCPULTR.setVisibility(View.VISIBLE);
                mView.mSubtextViewRAMLTR.setVisibility(View.VISIBLE);
                mView.mSubtextViewRAMLTR.setText(ramUsage);
                mView.mSubtextViewCPULTR.setText(cpuUsage);
            } else {
                mView.mSubtextViewCPULTR.setVisibility(View.GONE);
                mView.mSubtextViewRAMLTR.setVisibility(View.GONE);
                mView.mSubtextViewCPURTL.setVisibility(View.VISIBLE);
                mView.mSubtextViewRAMRTL.setVisibility(View.VISIBLE);
                mView.mSubtextViewRAMRTL.setText(ramUsage);
                mView.mSubtextViewCPURTL.setText(cpuUsage);
            }
        }

        return convertView;
    }

    @Override
    public void remove(WearableRamUsageAppInfo app) {
        // Removes the first equal entry from mAppList and redraws the list.
        mAppList.remove(app);
        notifyDataSetChanged();
    }

    public void add(int k, WearableRamUsageAppInfo app) {
        // Inserts at index k, which may range from 0 to the current size, and redraws the list.
        mAppList.add(k, app);
        notifyDataSetChanged();
    }

    public void replace(int k, WearableRamUsageAppInfo app) {
        // Removal on its own does not redraw; add then inserts at the same index and notifies
        // once.
        mAppList.remove(k);
        add(k, app);
    }

    @Override
    public int getCount() {
        return mAppList.size();
    }

    @Override
    public WearableRamUsageAppInfo getItem(int position) {
        return mAppList.get(position);
    }

    public void destroyAdapter() {
        // After this runs, mContext, mAppList and mAppIconList are null, so no other method of the
        // adapter may be called on it.
        Log.i(TAG, "destroyAdapter()");
        if (mView != null) {
            mView.mIconImage.setImageDrawable(null);
            mView = null;
        }
        mContext = null;

        mAppList.clear();
        mAppList = null;
        mAppIconList.clear();
        mAppIconList = null;
        System.gc();
    }

    /**
     * Replaces the drawable at position i for each app whose image bytes are returned. Apps with
     * no icon name are skipped. imgFile is only logged.
     */
    public void saveAppReorderIcons() {
        if (mAppList != null) {
            int count = getCount();
            for (int i = 0; i < count; i++) {
                String imgFileName = mAppList.get(i).getAppIcon();
                if (imgFileName == null) {
                    continue;
                }
                File imgFile = mContext.getFileStreamPath(imgFileName);
                // The image bytes are fetched again for the current device; only a non-null result
                // replaces slot i, so the drawable from saveAppsIcons stays otherwise.
                byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext.getApplicationContext()), imgFileName);

                Log.i(TAG, "Apps image file = " + imgFile);
                if (imgData != null) {
                    // The bytes are stored as an app image file before they are decoded.
                    HostManagerUtils.copyAppImageFile(mContext.getApplicationContext(),
                            imgFileName, imgData);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                    Drawable drawable = new BitmapDrawable(mContext.getApplicationContext().getResources(), bitmap);
                    // set needs slot i to exist, which saveAppsIcons guarantees by adding exactly
                    // one entry per app.
                    mAppIconList.set(i, drawable);
                }
            }
        }
    }

    /**
     * Discards the old icon list and builds a new one with exactly one drawable per app, in
     * mAppList order. Each slot holds the decoded image when bytes come back, and the mainmenu
     * drawable otherwise, including when the icon name is null. Example: three apps where the
     * second has no icon name give [decoded, mainmenu, decoded] if both fetches return bytes.
     */
    public void saveAppsIcons() {

        Log.i(TAG, "saveAppsIcons()");

        if (mAppIconList != null) {
            mAppIconList.clear();
            mAppIconList = null;
            System.gc();
        }
        mAppIconList = new ArrayList<>();

        int index = 0;
        if (mAppList != null) {
            int appListCount = mAppList.size();
            Log.i(TAG, "saveAppsIcons() mAppList count = " + appListCount);
            final String appIconStr = "saveAppsIcons() mAppIconList size = ";
            final String directoryStr = " :: index = ";
            for (int i = 0; i < appListCount; i++) {
                String imgFileName = mAppList.get(i).getAppIcon();
                Log.i(TAG, appIconStr + mAppIconList.size() + " :: imgFileName :: " + imgFileName);
                if (imgFileName == null) {
                    Log.e(TAG, mAppList.get(i).getAppName() + " icon file name is null");
                    // add at i is the same as appending here, because exactly one entry has been
                    // added for every earlier index.
                    mAppIconList.add(i, ContextCompat.getDrawable(mContext, R.drawable.mainmenu));
                } else {
                    Log.i(TAG, "saveAppsIcons() count = " + appListCount + " :: index = " + i);
                    byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), imgFileName);
                    if (imgData != null) {
                        Log.i(TAG, "saveAppsIcons() imgData is not null i = " + i + directoryStr + index);
                        HostManagerUtils.copyAppImageFile(mContext, imgFileName, imgData);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                        Drawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
                        // Inserted at i like the fallback branches; index counts only
                        // successfully decoded icons.
                        mAppIconList.add(i, drawable);
                        index++;
                    } else {
                        Log.i(TAG, "saveAppsIcons() imgData is null i = " + i + directoryStr + index);
                        mAppIconList.add(i, ContextCompat.getDrawable(mContext, R.drawable.mainmenu));
                    }
                }
            }
        }
    }
}
