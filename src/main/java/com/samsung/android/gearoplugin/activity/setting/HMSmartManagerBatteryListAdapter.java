/*
 * Shows one list row per app for battery usage on a wearable: icon, name, percentage text and a
 * progress bar. The adapter keeps its item list and a second icon list that must stay aligned by
 * index, because getView reads both at the same position. saveAppsIcons fills the icons from image
 * bytes that HostManagerInterface returns for the current device, and insertItem and removeItem
 * change both lists together. When the UPS flag is set, rows are drawn grey and cannot be
 * selected. destroyAdapter clears and nulls the lists, the context and the inflater.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageAppInfo;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class HMSmartManagerBatteryListAdapter extends ArrayAdapter<WearableBatteryUsageAppInfo> {
    private static final String TAG = HMSmartManagerBatteryListAdapter.class.getSimpleName();
    private Context mContext = null;
    /**
     * Holder of the row most recently bound in getView, shared across calls; destroyAdapter clears
     * only this one row.
     */
    private ViewHolder mView = null;
    private LayoutInflater mInflater = null;
    private boolean isUPSMode = false;
    public static int mNotPreloadCount = 0;
    /**
     * Items come from this field, not from the superclass, because getItem and getCount are
     * overridden; setMyAppsList replaces it while the superclass keeps the list given to the
     * constructor.
     */
    private ArrayList<WearableBatteryUsageAppInfo> mBatteryUsageAppItemsList = null;
    /**
     * Holds one icon per item at the same index; a null entry means the row shows no icon.
     */
    private ArrayList<Drawable> mBatteryUsageAppIconsList = null;
    private ImageView bgImage;
    private ImageView appUsedImage;
    private static final String CLASS_NAME_CALENDAR = "com.samsung.w-calendar2";

    private static class ViewHolder {
        private ImageView appImage;
        private ImageView downloadAppImage;
        private TextView appName;
        private TextView appRatio;
        private ProgressBar appProgressBar;
        private LinearLayout wappsSettingLayout;
        private RelativeLayout divider;
    }

    /**
     * The icon list is built here, so image bytes for every item are requested as soon as the
     * adapter is created.
     */
    public HMSmartManagerBatteryListAdapter(Context context, int textViewResourceId,
            ArrayList<WearableBatteryUsageAppInfo> myAppsInfo, boolean isUPSMode) {
        super(context, textViewResourceId, myAppsInfo);
        Log.i(TAG,"HMSmartManagerBatteryListAdapter() - Constructor");
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mBatteryUsageAppItemsList = myAppsInfo;
        this.isUPSMode = isUPSMode;
        this.mBatteryUsageAppIconsList = new ArrayList<Drawable>();
        saveAppsIcons();
    }

    /**
     * Divides pixels by densityDpi / 160; for example, at 480 dpi the factor is 3, so 90 pixels
     * gives 30. The cast to int drops any fraction, and any exception returns 0.
     */
    public static int getPixelToDp(Context context, int pixels) {
        float density = 0;
        int scale = 0;
        try {
            density = context.getResources().getDisplayMetrics().densityDpi;
            float dp = density / (float) DisplayMetrics.DENSITY_DEFAULT;
            scale = (int) (pixels / dp);
        } catch (Exception e) {

        }
        return scale;
    }

    /**
     * Multiplies by densityDpi / 160; for example, at 480 dpi, 10 gives 30.0. Any exception
     * returns 0.
     */
    public static float getDpToPixel(Context context, int dpi) {
        float density = 0;
        float pixels = 0;
        try {
            density = context.getResources().getDisplayMetrics().densityDpi;
            float dp = density / (float) DisplayMetrics.DENSITY_DEFAULT;
            pixels = dpi * dp;
        } catch (Exception e) {

        }
        return pixels;
    }

    /**
     * Inserts icons into the current icon list at each item's index without clearing it first. The
     * watch face package gets the bundled drawable, and items with no image bytes add nothing.
     */
    public void saveAppReorderIcons() {
        if(mBatteryUsageAppItemsList!=null){
            // The loop bound comes from getCount, which is the size of the item list.
            int size = getCount();

            for (int index = 0; index < size; index++) {
                String appPackageName = mBatteryUsageAppItemsList.get(index).getPackageName();
                Log.i(TAG, "appPackageName : " + appPackageName);

                if (appPackageName != null
                        && "com.samsung.watchface".equals(appPackageName)){
                    Drawable watchfaceIcon;
                    // Context.getDrawable(int) needs API 21 or later, so older releases go through
                    // Resources.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        watchfaceIcon = mContext.getDrawable(R.drawable.gear_manager_watchface);
                    } else {
                        watchfaceIcon = mContext.getResources().getDrawable(R.drawable.gear_manager_watchface);
                    }
                    mBatteryUsageAppIconsList.add(index, watchfaceIcon);
                } else {
                    String imageFileName = mBatteryUsageAppItemsList.get(index).getAppIcon();
                    File imageFile = mContext.getFileStreamPath(imageFileName);
                    byte[] imgData = HostManagerInterface.getInstance()
                            .getImageByteArray(
                                    HostManagerUtils.getCurrentDeviceID(mContext.getApplicationContext()),
                                    imageFileName);
                    Log.i(TAG, "Battery Apps image file = " + imageFile);
                    if (imgData != null) {
                        // The bytes are also written to a file through the utility before they are
                        // decoded.
                        HostManagerUtils.copyAppImageFile(mContext.getApplicationContext(),
                                imageFileName, imgData);
                        Bitmap bitmapImg = BitmapFactory.decodeByteArray(imgData, 0,
                                imgData.length);
                        BitmapDrawable d = new BitmapDrawable(mContext.getApplicationContext().
                                getResources(), bitmapImg);
                        mBatteryUsageAppIconsList.add(index, d);
                    }
                }
            }
        }
    }

    /**
     * Inserts the icon for a newly placed item at position "to". If there are no image bytes, or
     * decoding runs out of memory, an empty entry is inserted.
     */
    public void addAppReorderIcons(int to, WearableBatteryUsageAppInfo myAppsInfoObject) {
        // With no item list, nothing is inserted, so the icon list is left unchanged.
        if(mBatteryUsageAppItemsList!=null){
            String imageFileName = myAppsInfoObject.getAppIcon();
            File imageFile = mContext.getFileStreamPath(imageFileName);
            byte[] imgData = HostManagerInterface.getInstance()
                    .getImageByteArray(
                            HostManagerUtils.getCurrentDeviceID(mContext.getApplicationContext()),
                            imageFileName);
            Log.i(TAG, "addAppReorderIcons() : WatchApps image file = " + imageFile);
            if (imgData != null) {
                // OutOfMemoryError can be raised by the copy or the decode; the catch still
                // inserts an entry, which keeps the icon list aligned with the items.
                try {
                HostManagerUtils.copyAppImageFile(mContext.getApplicationContext(),
                        imageFileName, imgData);
                Bitmap bitmapImg = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                BitmapDrawable d = new BitmapDrawable(mContext.getApplicationContext()
                        .getResources(),
                        bitmapImg);
                mBatteryUsageAppIconsList.add(to, d);
                } catch(OutOfMemoryError e){
                    e.printStackTrace();
                    mBatteryUsageAppIconsList.add(to, null);
                }
            } else {
                mBatteryUsageAppIconsList.add(to, null);
            }
        }
    }

    /**
     * The position itself serves as the row id, so ids are not stable across insertItem or
     * removeItem.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.i(TAG, "getView() - position : " + position);
        // A new row is inflated only when there is no recycled view; every later call reuses the
        // holder stored as the view's tag.
        if (convertView == null) {
            Log.i(TAG, "convertView == null");
            mView = new ViewHolder();
            // Inflated with a null parent, so the list attaches the row itself.
            convertView = mInflater.inflate(R.layout.item_batteryapplist, null);
            mView.appImage = (ImageView) convertView.findViewById(R.id.watchapp_icon);

            /*
             * add filter color to image if the power saving mode is enable
             */
            if (isUPSMode) {
                // Saturation 0 renders the icon in greyscale. This is applied only when the row is
                // created, so a recycled row keeps the look of the mode that was set when it was
                // inflated.
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                mView.appImage.setColorFilter(filter);
            }

            mView.downloadAppImage = (ImageView) convertView
                    .findViewById(R.id.watchapp_icon_downloaded);
            mView.appName = (TextView) convertView.findViewById(R.id.watchapp_name);
            // The name colour also depends on the mode, with the disabled colour used in UPS mode.
            mView.appName.setTextColor(isUPSMode ? mContext.getResources().
                    getColor(R.color.list_text_disabled) :
                    mContext.getResources().getColor(R.color.normal_text_color));
            mView.appRatio = (TextView) convertView.findViewById(R.id.watchapp_ratio);
            mView.appProgressBar = (ProgressBar) convertView
                    .findViewById(R.id.progress_bar_popup_progressbar);
            if (isUPSMode) {
                // Context.getDrawable(int) needs API 21 or later, so older releases go through
                // Resources.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mView.appProgressBar.setProgressDrawable(
                            mContext.getDrawable(R.drawable.progress_bar_battery_dim));
                } else {
                    mView.appProgressBar.setProgressDrawable(mContext.getResources()
                            .getDrawable(R.drawable.progress_bar_battery_dim));
                }
            }
            mView.wappsSettingLayout = (LinearLayout) convertView
                    .findViewById(R.id.settingLayout);
            mView.divider = (RelativeLayout) convertView.findViewById(R.id.divider_item_battery);
            bgImage = (ImageView) convertView.findViewById(R.id.bg1);

            // In right-to-left layouts the name is right-aligned.
            if (mContext.getApplicationContext().getResources().
                    getConfiguration().getLayoutDirection()
                    == View.LAYOUT_DIRECTION_RTL) {
                mView.appName.setGravity(Gravity.RIGHT);
            }

            convertView.setTag(mView);
        } else {
            mView = (ViewHolder) convertView.getTag();
        }
        // Verify that the position is within the list
        if (mBatteryUsageAppItemsList != null &&
                (mBatteryUsageAppItemsList.size() > position &&
                        mBatteryUsageAppItemsList.get(position) != null)) {

            // Grab the info for the current item
            String appRatio = NumberFormat.getPercentInstance(Locale.getDefault()).
                    format(
                            mBatteryUsageAppItemsList.get(position).getAppRatio() / (float) 100);

            // Set the icon for the current item
            if (mBatteryUsageAppIconsList != null &&
                    mBatteryUsageAppIconsList.size() > position) {
                mView.appImage.setImageDrawable(mBatteryUsageAppIconsList.get(position));
            }

            // The downloaded-app icon is always hidden and the main icon always shown.
            mView.downloadAppImage.setVisibility(View.GONE);
            mView.appImage.setVisibility(View.VISIBLE);

            // A position past the end of the icon list throws here and is caught. The row then
            // shows no icon.
            try {
                if (mBatteryUsageAppIconsList != null) {
                        mView.appImage.setImageDrawable(mBatteryUsageAppIconsList.get(position));
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                mView.appImage.setImageDrawable(null);
            }

            mView.appName.setText(mBatteryUsageAppItemsList.get(position).
                    getAppName());
            // Progress is reset to 0 before the ratio is applied, so a recycled row never keeps
            // the previous row's value.
            mView.appProgressBar.setProgress(0);
            mView.appRatio.setText(appRatio);
            int ratio = mBatteryUsageAppItemsList.get(position).getAppRatio();
            mView.appProgressBar.setProgress(ratio);
            // The last row hides its divider, and every other row shows it, because recycled views
            // may come from either case.
            if (position == getCount()-1) {
                Log.i(TAG,"Set gone divider");
                mView.divider.setVisibility(View.GONE);
            } else {
                mView.divider.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * In UPS mode every row is disabled, so taps on rows do nothing.
     */
    @Override
    public boolean isEnabled(int position) {
        return !isUPSMode;
    }

    @Override
    public WearableBatteryUsageAppInfo getItem(int position) {
        return mBatteryUsageAppItemsList.get(position);
    }

    @Override
    public int getCount() {
        return mBatteryUsageAppItemsList.size();
    }

    /**
     * Removes the same position from both lists so they stay aligned; a position out of range
     * throws IndexOutOfBoundsException.
     */
    public void removeItem(int pos) {
        mBatteryUsageAppItemsList.remove(pos);
        mBatteryUsageAppIconsList.remove(pos);
    }

    /**
     * The item goes in first and its icon follows at the same index through addAppReorderIcons,
     * which adds a null entry when no image is available.
     */
    public void insertItem(final int at, final WearableBatteryUsageAppInfo appInfo) {
        mBatteryUsageAppItemsList.add(at, appInfo);
        addAppReorderIcons(at, appInfo);
    }

    /**
     * Only the item list is cleared; the icon list keeps its entries until saveAppsIcons rebuilds
     * it.
     */
    public void clearData() {
        mBatteryUsageAppItemsList.clear();
    }


    /**
     * Afterwards the context and both lists are null, so the rebuild and count methods cannot run
     * on this adapter again.
     */
    public void destroyAdapter() {
        Log.i(TAG, "destroyAdapter()");
        if (mView != null) {
            mView.appImage.setImageDrawable(null);
            mView.wappsSettingLayout.setOnClickListener(null);
            mView = null;
        }
        mContext = null;
        mBatteryUsageAppItemsList.clear();
        mBatteryUsageAppItemsList = null;
        mInflater = null;
        mBatteryUsageAppIconsList.clear();
        mBatteryUsageAppIconsList = null;
        System.gc();
    }

    /**
     * Replaces the item list and then rebuilds the icons from the new list.
     */
    public void setMyAppsList(ArrayList<WearableBatteryUsageAppInfo> myAppsList) {
        mBatteryUsageAppItemsList = myAppsList;
        saveAppsIcons();
    }

    /**
     * Rebuilds the icon list from scratch. Items with a null file name or no image bytes get an
     * empty entry, so each icon stays at its own item's position.
     */
    public void saveAppsIcons() {
        String imgFileName;
        Log.i(TAG, "saveAppsIcons()");
        // The old list is dropped and a new one is created, so entries added by insertItem or
        // saveAppReorderIcons do not survive a rebuild.
        if(mBatteryUsageAppIconsList!=null) {
            mBatteryUsageAppIconsList.clear();
            mBatteryUsageAppIconsList = null;
            System.gc();
        }
        mBatteryUsageAppIconsList = new ArrayList<Drawable>();

        if (mBatteryUsageAppItemsList != null) {
            int count = mBatteryUsageAppItemsList.size();
            int index = 0;
            Log.i(TAG, "saveAppsIcons() mBatteryUsageAppItemsList count = " + count);
            // Each branch adds exactly one entry and increments index once, so index always equals
            // i and the icon list ends up the same size as the item list.
            for (int i = 0; i < count; i++) {
                imgFileName = mBatteryUsageAppItemsList.get(i).getAppIcon();
                Log.i(TAG, "saveAppsIcons() mBatteryUsageAppIconsList size = "
                        + mBatteryUsageAppIconsList.size() + " :: imgFileName :: " + imgFileName);
                // The watch face check comes before the null file name check, so that row gets its
                // drawable even without an icon name.
                if ("com.samsung.watchface".equals(mBatteryUsageAppItemsList.get(i).getPackageName())) {
                    // The watch face row shows the bundled drawable, as in saveAppReorderIcons.
                    mBatteryUsageAppIconsList.add(index, mContext.getResources().getDrawable(R.drawable.gear_manager_watchface));
                    index++;
                } else if (imgFileName != null) {
                    Log.i(TAG, "saveAppsIcons() count = "
                            + count + " :: index = " + i);
                    // This call passes the context directly, while the reorder methods pass the
                    // application context.
                    byte[] imgData = HostManagerInterface.getInstance()
                            .getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext),
                                    imgFileName);
                    if (imgData != null) {
                        Log.i(TAG, "saveAppsIcons() imgData is not null i = " + i + " :: index = "
                                + index);
                        HostManagerUtils.copyAppImageFile(mContext, imgFileName, imgData);
                        Bitmap bitmapImg = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                        BitmapDrawable d = new BitmapDrawable(getContext().getResources(), bitmapImg);
                        mBatteryUsageAppIconsList.add(index, d);
                        index++;
                    } else {
                        Log.i(TAG, "saveAppsIcons() imgData is null i = " + i + " :: index = "
                                + index);
                        mBatteryUsageAppIconsList.add(index, null);
                        index++;
                    }
                } else {
                    mBatteryUsageAppIconsList.add(index, null);
                    index++;
                }
            }
        }
    }
}
