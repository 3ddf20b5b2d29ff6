/*
 * Runs the gallery transfer settings screen: a row that opens manual image sending, an auto-sync
 * switch, and image-limit and folder rows that only show while the switch is on. Every setting is
 * read and written through SAGallerySettings over one private preference store opened in
 * onCreateView. onCreateView binds the views and loads the stored state, onResume refreshes the
 * two row summaries, the switch listener saves auto-sync and starts or stops it, and onDestroy
 * records three status values to the logger. The auto-sync flag is a static field, so every
 * instance of this fragment shares its value.
 */
package com.samsung.accessory.goproviders.sagallery.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Outline;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.accessory.goproviders.HostManagerConnection;
import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.commonui.CustomSwitch;
import com.samsung.accessory.goproviders.sagallery.SAGalleryAlbumListActivity;
import com.samsung.accessory.goproviders.sagallery.SAGalleryImageLimitActivity;
import com.samsung.accessory.goproviders.sagallery.SAGalleryTransferSendActivity;
import com.samsung.accessory.goproviders.sagallery.data.SAGallerySettings;
import com.samsung.accessory.goproviders.sagallery.ui.SAGalleryDoubleTextItem;
import com.samsung.accessory.goproviders.sagallery.ui.SAGalleryDoubleTextWithSwichItem;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryLoggerUtil;

public class SAGalleryTransferMainFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = SAGalleryTransferMainFragment.class.getSimpleName();
    protected SharedPreferences mSettings;
    /**
     * Written by setInitialValues, the switch listener and startAutoSync, and read by
     * insertStatusLog when the fragment is destroyed; being static, it keeps its last value after
     * the fragment is gone.
     */
    public static boolean mIsAutoSyncEnabled;
    private boolean mShouldShowAutoSyncConfirmDialog = true;

    LinearLayout mManulSelect;
    SAGalleryDoubleTextWithSwichItem mEnableAutoSync;
    CustomSwitch mSaGalleryCustomSwitchRootView;
    SAGalleryDoubleTextItem mImageLimit;
    SAGalleryDoubleTextItem mSelectFolder;
    ImageView mImageAutoSyncDivider;
    ImageView mImageLimitDivider;
    ImageView mSelectFolderDivider;
    private Activity mActivity;

    /**
     * Minimum gap in milliseconds between two accepted taps on the manual transfer row;
     * lastClickTime starts at 0, so the first tap always passes.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.gallery_transfer_main, container, false);
        mActivity = getActivity();
        // Opened before setInitialValues runs, because every SAGallerySettings call in this class
        // reads from this store.
        mSettings = mActivity.getSharedPreferences("SAGalleryTransferPreference", Context.MODE_PRIVATE);
        View mConstainer = view.findViewById(R.id.category_gallery);
        // Gives the category container rounded corners of 28 dp, computed from the view's current
        // width and height each time the outline is queried; setClipToOutline then clips the
        // children to that shape.
        mConstainer.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), dpToPx(28));
            }
        });

        mConstainer.setClipToOutline(true);

        mManulSelect = (LinearLayout) view.findViewById(R.id.manual_image_transfer);
        mEnableAutoSync = (SAGalleryDoubleTextWithSwichItem) view.findViewById(R.id.enable_image_autosync);
        mSaGalleryCustomSwitchRootView = (CustomSwitch) view.findViewById(R.id.widget_frame);
        mImageLimit = (SAGalleryDoubleTextItem) view.findViewById(R.id.image_limit);
        mImageLimit.setSubTextSingleLine(true);
        mSelectFolder = (SAGalleryDoubleTextItem) view.findViewById(R.id.selected_folder);
        mSelectFolder.setSubTextSingleLine(true);

        mImageAutoSyncDivider = (ImageView) view.findViewById(R.id.divider_enable_image_autosync);
        mImageLimitDivider = (ImageView) view.findViewById(R.id.divider_photos_limit);
        mSelectFolderDivider = (ImageView) view.findViewById(R.id.divider_selected_folder);
        // Must follow the findViewById calls above, because it sets the checked and enabled state
        // of the auto-sync, limit and folder rows.
        setInitialValues();

        mManulSelect.setOnClickListener(this);
        mEnableAutoSync.setOnClickListener(this);
        mSaGalleryCustomSwitchRootView.setOnCheckedChangeListener(mAutoSyncSwitchCheckedChangeListener);
        // The checked-change listener only reacts to later changes, so the dependent rows are
        // matched to the switch's current state once here.
        enablePlaylistToSyncView(mSaGalleryCustomSwitchRootView.isChecked());
        mSelectFolder.setOnClickListener(this);
        mImageLimit.setOnClickListener(this);

        return view;
    }

    private float dpToPx(int dp) {
        // Converts with the system display density, so 28 dp at density 3.0 gives 84 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume so a limit or folder choice made on another screen shows when
        // the user comes back.
        int imagesLimitNumber = SAGallerySettings.getAlbumSettings(mSettings).getImageLimitNumber();
        mImageLimit.setSubText(Integer.toString(imagesLimitNumber));
        String folders = SAGallerySettings.getAlbumSettings(mSettings).getSelectedAlbumsList(mActivity);
        mSelectFolder.setSubText(folders);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        insertStatusLog();
        super.onDestroy();
    }

    private void setInitialValues() {

        // On the first run after install, enables the camera bucket album under the key
        // "SAGalleryLocalAlbum:" plus its bucket id, then clears the flag so this default is
        // applied only once.
        if (SAGallerySettings.getAlbumSettings(mSettings).readIsFirstAfterInstallLocked()) {
            String strTemp = "SAGalleryLocalAlbum:"
                    + SAGalleryAppFeatures.getBucketId(SAGalleryAppFeatures.CAMERA_IMAGE_BUCKET_NAME);
            SAGallerySettings.getAlbumSettings(mSettings).setAlbumEnabled(strTemp, true);
            SAGallerySettings.getAlbumSettings(mSettings).writeIsFirstAfterInstall(false);
        }

        // The stored auto-sync state sets both the row's checked state and whether the folder and
        // limit rows are enabled.
        mIsAutoSyncEnabled = SAGallerySettings.getAlbumSettings(mSettings).readAutoSyncLocked();
        mEnableAutoSync.setChecked(mIsAutoSyncEnabled);
        mSelectFolder.setEnabled(mIsAutoSyncEnabled);
        mImageLimit.setEnabled(mIsAutoSyncEnabled);

    }

    /**
     * Records auto-sync as 1 or 0, the image limit, and the number of selected albums counted as
     * comma-separated parts: "A,B" gives 2, and a string with no comma gives 1.
     */
    private void insertStatusLog() {
        int imageLimit = SAGallerySettings.getAlbumSettings(mSettings).getImageLimitNumber();
        String folders = SAGallerySettings.getAlbumSettings(mSettings).getSelectedAlbumsList(mActivity);
        String[] selectedList = folders.split(",");
        SAGalleryLoggerUtil.registerPrefKeySALog();
        SAGalleryLoggerUtil.putKeyAndValueSALog(getActivity(),
                "4004", mIsAutoSyncEnabled ? 1 : 0);
        SAGalleryLoggerUtil.putKeyAndValueSALog(getActivity(),
                "4005", imageLimit);
        SAGalleryLoggerUtil.putKeyAndValueSALog(getActivity(),
                "4006", selectedList.length);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.enable_image_autosync) {
            mEnableAutoSync.setChecked(!mEnableAutoSync.isChecked());
        } else if (v.getId() == R.id.widget_frame) {
            mEnableAutoSync.setChecked(mEnableAutoSync.isChecked());
        } else if (v.getId() == R.id.manual_image_transfer) {
            long curClickTime = System.currentTimeMillis();
            // Drops a tap that comes less than 1000 ms after the last accepted one; lastClickTime
            // is only updated below for accepted taps, so rejected taps do not extend the wait.
            if ((curClickTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
                // too quick click
                Log.i(TAG,"two click in min time");
                return;
            }
            SAGalleryLoggerUtil.insertSALog("400",
                    "4000");
            lastClickTime = curClickTime;
            Intent intent = new Intent(mActivity, SAGalleryTransferSendActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.selected_folder) {
            Intent intent = new Intent(mActivity, SAGalleryAlbumListActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.image_limit) {
            Intent intent = new Intent(mActivity, SAGalleryImageLimitActivity.class);
            startActivity(intent);
        }
    }

    /**
     * On enable it delegates to startAutoSync; on disable it clears the flag, saves it and stops
     * auto-sync. Either way it first updates the dependent rows and finally logs the transition as
     * "Off->On" or "On->Off".
     */
    CompoundButton.OnCheckedChangeListener mAutoSyncSwitchCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            enablePlaylistToSyncView(isChecked);
            if (isChecked) {
                startAutoSync();
            } else {
                mIsAutoSyncEnabled = false;
                SAGalleryLoggerUtil.insertLog(getActivity().getApplication(),"G035", null, "0");
                SAGallerySettings.getAlbumSettings(mSettings).writeAutoSyncLocked(mIsAutoSyncEnabled);
                    SAGalleryAppFeatures.stoptAutoSync(getActivity().getApplicationContext(),false,true);
            }
            // SA Logging
            SAGalleryLoggerUtil.insertSALog("400",
                    "4001", isChecked ? "Off->On" : "On->Off");
        }
    };

    private void enablePlaylistToSyncView(boolean isEnabled) {
        // Returns early if either row is still null, as it is before onCreateView has looked them
        // up.
        if (mImageLimit == null | mSelectFolder == null)
            return;
        // Enabled state follows the argument, but visibility follows the switch itself: VISIBLE
        // when it is checked and GONE otherwise, applied to both rows and all three dividers.
        int visibility;
        if (mSaGalleryCustomSwitchRootView.isChecked()) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        mImageLimit.setEnabled(isEnabled);
        mImageLimit.setVisibility(visibility);
        mSelectFolder.setEnabled(isEnabled);
        mSelectFolder.setVisibility(visibility);
        mImageAutoSyncDivider.setVisibility(visibility);
        mImageLimitDivider.setVisibility(visibility);
        mSelectFolderDivider.setVisibility(visibility);
    }

    private void startAutoSync() {
        // Sets the flag before enabling the rows and saving it, binds a host manager connection
        // with count 2, and starts auto-sync last, after the new state is stored.
        mIsAutoSyncEnabled = true;
        HostManagerConnection connection = new HostManagerConnection(getActivity().getApplicationContext(), 1);
        connection.setCountNumber(2);
        connection.bindHostManager();
        SAGalleryLoggerUtil.insertLog(getActivity().getApplication(),"G035", null, "1000");
        mSelectFolder.setEnabled(mIsAutoSyncEnabled);
        mImageLimit.setEnabled(mIsAutoSyncEnabled);
        SAGallerySettings.getAlbumSettings(mSettings).writeAutoSyncLocked(mIsAutoSyncEnabled);
        SAGalleryAppFeatures.startAutoSync(getActivity().getApplicationContext(),false);
    }
}
