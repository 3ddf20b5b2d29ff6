package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMain;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMultiAdapter;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.clockview.WfDynamicDigitalClockView;
import com.samsung.android.gearoplugin.watchface.view.customize.IWfCustomizeBitmapHelper;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockBitmapStorage;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockIconRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockTypesAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeBaseFragment;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeBitmapHelper;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeClockBackgroundFragment;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeClockBigIcon;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeClockColorIconFragment;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeClockColorPickingBGFragment;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeClockDialFragment;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeClockDoubleLineListBoxFragment;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeClockHandFragment;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeClockSamplerFragment;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeClockSmallIconTextFragment;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeClockTableColor;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizePagerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeRadioGroupFragment;
import com.samsung.android.hostmanager.aidl.BackgroundImageSelections;
import com.samsung.android.hostmanager.aidl.ClockCustomSettingData;
import com.samsung.android.hostmanager.aidl.ClockHands;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.Dials;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Customize screen for the current watch face. When ClockUtils.isNewView is set it builds a tabbed
 * ViewPager with one page per setting item; otherwise it shows the settings in an
 * ExpandableListView.
 */
public class CustomizeMenuSettingsFragment extends ClockBaseFragment {

    private static final String TAG;

    /**
     * Static, so it outlives this fragment and is shared by every instance. onViewCreated only
     * reassigns it when the host fragment is a SettingsMain.
     */
    public static ClockPreviewFragment mPreviewFragment;
    public TextView mDescriptionTextView;
    private DigitalClockView mDigitalClockView;
    private DynamicDigitalClockView mDynamicDigitalClockView;
    public ExpandableListView mSettingsListView;
    private SettingsMain mSettingsMainFragment;
    private Bundle mShareViaMyStyleData;
    private WfDynamicDigitalClockView wfDynamicDigitalClockView;

    public boolean mSupportWallpaper = true;
    private boolean mIsWC1 = false;
    private Context mContext = null;
    private View mInflaterView = null;
    private SettingsMultiAdapter mSettingsMultiAdapter = null;
    private ArrayList<SettingsItemInfo> mSettingsItemInfoList = null;
    private ClocksSetup mIdleClockSetup = null;
    private long mScreenCaptureResponseTimeout = 5000;

    /**
     * Static and shared across instances. While it is true, no sampler element is added and
     * storeBitmap gets no sampler preview paths.
     */
    private static boolean mIsFromCreateClock = false;

    private ViewPager viewPager = null;
    private TabLayout tabLayout = null;
    private WfCustomizePagerAdapter mWfCustomizePagerAdapter = null;
    private HashMap<String, WfClockTypesAdapter> mClockTypeHash = null;
    private HashMap<String, WfClockIconRecyclerAdapter> mIconRecylerHash = null;


    private SettingsItemInfo mBackgroundSettingsItemInfo = null;
    private WfClockBitmapStorage mWfClockBitmapStorage = null;
    private ArrayList<String> mWallpaperImage = null;
    private HashMap<String, String> mColorCentricPathList = null;

    private boolean mIsSettingChanged = false;
    private IWfCustomizeBitmapHelper wfCustomizeBitmap;
    private ClockCustomSettingData customSettingData = null;
    private boolean mSupportGallery = false;
    private int mButtonCount = 0;

    private ArrayList<Bitmap> mGalleryImage = null;
    private ArrayList<String> mGalleryImageName = null;
    private SettingsItemInfo mActivityResultTarget;

    /**
     * Order matters here. The steps before storeBitmap fill the background and colour-centric
     * items and the gallery and button state. setPagerAdapter later reads mSupportGallery and
     * mButtonCount when it works out the selected background index.
     */
    private void initWithData() {
        getMyPhotoWFPreviewVersion();
        setBackgroundSettingItemInfo(mSettingsItemInfoList);
        setColorCentricSettingItemInfo(mSettingsItemInfoList);
        initializeBackground();
        checkClockType();
        setButtonCount();
        setWallPaperFeature();

        // Shared My Style data is replayed only for a My Style face, and only when the bundle
        // holds a "pattern" key. The setting is then marked changed so that going back offers to
        // save.
        if (WatchfaceUtils.isMyStyleWatchface(mPackageName)
                && mShareViaMyStyleData != null
                && mShareViaMyStyleData.containsKey("pattern")) {
            onColorPickingBackgroundAdded(mActivityResultTarget, mShareViaMyStyleData);
            setSettingChanged(true);
        }

        // storeBitmap needs both the preview info and the item list. Without them,
        // mWfClockBitmapStorage stays null after onViewCreated has cleared it.
        if (customSettingData.getSettingsClockPreviewInfo() != null
                && customSettingData.getSettingsItemInfoList() != null) {
            WFLog.i(TAG, "updateDateModel mIsFromCreateClock - " + mIsFromCreateClock);
            wfCustomizeBitmap = new WfCustomizeBitmapHelper();
            // Sampler preview images are stored only when the face supports a sampler and the
            // screen was not reached from clock creation. In every other case null is passed for
            // the sampler paths.
            if (customSettingData.getWatchFaceSampler() != null
                    && customSettingData.getWatchFaceSampler().isSupport()
                    && !mIsFromCreateClock) {
                addSamplerElement();
                mWfClockBitmapStorage = wfCustomizeBitmap
                        .storeBitmap(getContext(),
                                customSettingData.getSettingsClockPreviewInfo(),
                                customSettingData.getSettingsItemInfoList().getItemList(),
                                customSettingData.getWatchFaceSampler().getPreviewImagePaths());
            } else {
                mWfClockBitmapStorage = wfCustomizeBitmap
                        .storeBitmap(getContext(),
                                customSettingData.getSettingsClockPreviewInfo(),
                                customSettingData.getSettingsItemInfoList().getItemList(), null);
            }
            mColorCentricPathList = getColorCentricImagePath(customSettingData.getSettingsItemInfoList().getItemList());
            // Wallpaper paths are collected only when wallpaper is not supported. Otherwise
            // mWallpaperImage keeps its earlier contents, which onViewCreated empties.
            if (!mSupportWallpaper)
                mWallpaperImage = getWallPaperPath(customSettingData.getSettingsClockPreviewInfo().getBGInfo().getAllBGList());
        }

        WFLog.i(TAG, "updateDateModel - " + mPackageName + " mCustomData = " + customSettingData);
    }

    /**
     * Does nothing until the pager adapter exists. It then refreshes the focus and dim images of
     * the page now showing.
     */
    public void onViewPagerCurPageChanged() {
        WFLog.d(TAG, "onViewPagerCurPageChanged");
        if (mWfCustomizePagerAdapter == null) {
            WFLog.e(TAG, "onViewPagerCurPageChanged, mWfCustomizePagerAdapter == null");
            return;
        }
        int idx = getCurrentFragmentIndexInViewPager();
        mWfCustomizePagerAdapter.getFocusImageAt(idx);
        mWfCustomizePagerAdapter.getDimImageAt(idx);
    }

    /**
     * Returns null when no page is current (index -1) or the adapter has been cleared.
     */
    private Fragment getCurrentFragmentInViewPager() {
        int idx = getCurrentFragmentIndexInViewPager();
        if (idx != -1) {
            WFLog.d(TAG, "view pager current item :" + idx);
            if (mWfCustomizePagerAdapter != null)
                return mWfCustomizePagerAdapter.getItem(idx);
            else
                WFLog.e(TAG, "mWfSettingPagerAdapter is null");
        }
        return null;
    }

    /**
     * Adds one page per recognised setting item, then links the tabs to the pager. It needs the
     * adapter, viewPager and tabLayout. A missing viewPager or tabLayout ends the call early, and
     * the tab views and listener are then not installed.
     */
    public void setPagerAdapter() {
        WFLog.i(TAG, "setPagerAdapter() " + mWfCustomizePagerAdapter);
        if (mWfCustomizePagerAdapter != null) {
            if (viewPager != null) {
                String focusImagePath = "";
                String dimImagePath = "";
                int clock_type = -1;
                viewPager.setAdapter(mWfCustomizePagerAdapter);
                for (SettingsItemInfo info : mSettingsItemInfoList) {
                    int selectedIndex = 0;
                    clock_type = WatchfaceUtils.getItemViewType(info.getSettingType(), info.getTitleType());
                    focusImagePath = info.getFocus_Image();
                    dimImagePath = info.getDim_Image();
                    WFLog.d(TAG, "setPagerAdpater()- settingType: " + clock_type);
                    // clock_type is the item view type returned by WatchfaceUtils.getItemViewType()
                    switch (clock_type) {
                        // Both view types use the double-line list box page.
                        case 8:
                        case 23: {
                            WfCustomizeClockDoubleLineListBoxFragment fragment = WfCustomizeClockDoubleLineListBoxFragment.newInstance(info, customSettingData.getSettingsClockPreviewInfo(), mControlListener);
                            mWfCustomizePagerAdapter.addFrag(fragment, info.getTitle(), focusImagePath, dimImagePath);
                            break;
                        }
                        // selectedIndex stays 0 when no background is selected. With
                        // BackgroundImageSelections, the index is looked up by the selected image
                        // name in the full background list, which is offset by the gallery and
                        // button state. Otherwise it comes from customSettingData.
                        case 10: {
                            if (info.getSelections() instanceof BackgroundImageSelections) {
                                mBackgroundSettingsItemInfo = info;
                                BackgroundImageSelections selections = (BackgroundImageSelections) info.getSelections();
                                ArrayList<String> allBgList = getBGImageList();
                                if (selections != null && selections.getSelectedBG() != null) {
                                    String mSelectedBGImage = selections.getSelectedBG().getBgImageName();
                                    WFLog.d(TAG, "selectedBG: " + mSelectedBGImage);
                                    if (mSelectedBGImage != null) {
                                        selectedIndex = WatchfaceUtils.getWfSelectedBGIndex(mSupportGallery, mButtonCount, allBgList, mSelectedBGImage);
                                    }
                                }
                            } else {
                                selectedIndex = WatchfaceUtils.getWfSelectedBGIndex(customSettingData, mSupportGallery, mButtonCount);
                            }
                            WfCustomizeClockBackgroundFragment mBackgroundFragment = WfCustomizeClockBackgroundFragment.newInstance(mControlListener, selectedIndex);
                            this.mWfCustomizePagerAdapter.addFrag(mBackgroundFragment, info.getTitle(), focusImagePath, dimImagePath);
                            break;
                        }
                        case 11: {
                            Dials dialSettings = customSettingData.getSettingsClockPreviewInfo().getDialsInfo();
                            WfCustomizeClockDialFragment dialFragment = WfCustomizeClockDialFragment.newInstance(mControlListener, dialSettings);
                            this.mWfCustomizePagerAdapter.addFrag(dialFragment, info.getTitle(), focusImagePath, dimImagePath);
                            break;
                        }
                        // No page is added for this type, so it produces no tab.
                        case 12: {
                            WFLog.i(TAG, "CLOCK FONT : TODO ");
                        }
                        break;
                        case 13: {
                            ClockHands clockHandsSettings = customSettingData.getSettingsClockPreviewInfo().getClockHandsInfo();
                            WfCustomizeClockHandFragment clockHandsFragment = WfCustomizeClockHandFragment.newInstance(mControlListener, clockHandsSettings);
                            this.mWfCustomizePagerAdapter.addFrag(clockHandsFragment, info.getTitle(), focusImagePath, dimImagePath);
                            break;
                        }
                        // The sampler page always uses a fixed focus image and an empty dim image
                        // instead of the item's own paths.
                        case 14:
                            com.samsung.android.gearoplugin.watchface.common.WFLog.i(TAG, "ITEM_CLOCK_SAMPLER - START : TODO");
                            WfCustomizeClockSamplerFragment mClockSamplerFragment = WfCustomizeClockSamplerFragment.newInstance(customSettingData.getWatchFaceSampler(), mControlListener);
                            this.mWfCustomizePagerAdapter.addFrag(mClockSamplerFragment, info.getTitle(), "Common_focus/gw_watch_focus_whole.png", "");
                            WFLog.i(TAG, "ITEM_CLOCK_SAMPLER - END");
                            break;
                        case 15: {
                            WFLog.i(TAG, "UiControlSettingMenu.ITEM_CLOCK_TABLE_COLOR TODO !!!");
                            WfCustomizeClockTableColor colorFragment = WfCustomizeClockTableColor.newInstance(mControlListener, info, customSettingData);
                            this.mWfCustomizePagerAdapter.addFrag(colorFragment, info.getTitle(), focusImagePath, dimImagePath);
                            break;
                        }
                        case 16: {
                            WfCustomizeClockBigIcon mBigIcon = WfCustomizeClockBigIcon.newInstance(info, mControlListener);
                            this.mWfCustomizePagerAdapter.addFrag(mBigIcon, info.getTitle(), focusImagePath, dimImagePath);
                            break;
                        }
                        case 17: {
                            WfCustomizeClockSmallIconTextFragment mSmallIcon = WfCustomizeClockSmallIconTextFragment.newInstance(info, mControlListener);
                            this.mWfCustomizePagerAdapter.addFrag(mSmallIcon, info.getTitle(), focusImagePath, dimImagePath);
                            break;
                        }
                        case 18: {
                            WfCustomizeClockColorIconFragment colorIcon = WfCustomizeClockColorIconFragment.newInstance(info, customSettingData.getSettingsClockPreviewInfo().getColorTable(), mControlListener);
                            this.mWfCustomizePagerAdapter.addFrag(colorIcon, info.getTitle(), focusImagePath, dimImagePath);
                            break;
                        }
                        case 20: {
                            WfCustomizeClockColorPickingBGFragment bgColorIcon = WfCustomizeClockColorPickingBGFragment.newInstance(info, mControlListener);
                            this.mWfCustomizePagerAdapter.addFrag(bgColorIcon, info.getTitle(), focusImagePath, dimImagePath);
                            break;
                        }
                        case 22: {
                            WfCustomizeRadioGroupFragment mRadioGroupColor = WfCustomizeRadioGroupFragment.newInstance(info, mSettingRadioGroupControlListener);
                            this.mWfCustomizePagerAdapter.addFrag(mRadioGroupColor, info.getTitle(), focusImagePath, dimImagePath);
                            break;
                        }
                        // Unrecognised view types add no page.
                        default:
                            break;
                    }
                }
            } else {
                WFLog.e(TAG, "ViewPager is null");
                return;
            }

            if (tabLayout != null) {
                tabLayout.setupWithViewPager(viewPager);
            } else {
                WFLog.e(TAG, "tabLayout is null");
                return;
            }

            // Tab i is paired with entry i of mSettingsItemInfoList. This holds only while every
            // item up to i has produced exactly one page.
            int count = mWfCustomizePagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                SettingsItemInfo info = mSettingsItemInfoList.get(i);
                View tabView = mWfCustomizePagerAdapter.getTabView(info);
                ViewGroup vTab = tabLayout.getTabAt(i).view;
                // The default tab content is replaced by the custom tab view. The selection
                // listener relies on this layout, with the custom view as child 0 and containing
                // main_text.
                vTab.removeAllViews();
                vTab.addView(tabView);
            }
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(final TabLayout.Tab tab) {
                    // Every tab is first reset to the unselected style and then the chosen tab is
                    // restyled. Doing it the other way round would leave the chosen tab looking
                    // unselected.
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        ViewGroup vTab = tabLayout.getTabAt(i).view;
                        ((View) vTab.getChildAt(0)).setBackgroundResource(R.drawable.complication_name_unselected_bg);
                        TextView mFocusIndicator = (TextView) vTab.findViewById(R.id.main_text);
                        if (mFocusIndicator != null) {
                            mFocusIndicator.setTextColor(mContext.getResources().getColor(R.color.customise_sub_tab_text_unselected_color));
                            mFocusIndicator.setTypeface(null, Typeface.NORMAL);
                            mFocusIndicator.setEnabled(true);
                        }
                    }

                    ViewGroup vTab = tab.view;
                    ((View) vTab.getChildAt(0)).setBackgroundResource(R.drawable.customize_menu_item_background);
                    TextView mFocusIndicator = (TextView) vTab.findViewById(R.id.main_text);
                    if (mFocusIndicator != null) {
                        mFocusIndicator.setTextColor(mContext.getResources().getColor(R.color.customise_sub_tab_text_selected_color));
                        mFocusIndicator.setTypeface(null, Typeface.BOLD);
                        // The selected tab's label stays disabled until another tab is chosen,
                        // when the reset loop above enables it again.
                        mFocusIndicator.setEnabled(false);
                        // Logs which category the user opened, using the tab's label text.
                        SALogUtil.insertSALog("161", 1614L, "Customize_Category", mFocusIndicator
                                .getText().toString());
                    }
                    // Scrolls the newly shown page so that its current selection is visible.
                    WfCustomizeBaseFragment mCurrentFragment = (WfCustomizeBaseFragment) getCurrentFragmentInViewPager();
                    mCurrentFragment.scrollToSelectedItemInFragment();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    /**
     * The adapter is destroyed and then set to null, so that onViewCreated builds a fresh one.
     */
    private void clearAdapter() {
        if (mWfCustomizePagerAdapter != null) {
            mWfCustomizePagerAdapter.destroyAdapter();
            mWfCustomizePagerAdapter = null;
        }
    }

    private void clearData() {
        WFLog.i(TAG, "clearData");

        if (mGalleryImage != null) {
            mGalleryImage.clear();
            mGalleryImage = null;
        }
        if (mGalleryImageName != null) {
            mGalleryImageName.clear();
            mGalleryImageName = null;
        }

        clearAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WFLog.i(TAG, "onViewCreated()");
        // In the new view, cached images, paths and the adapter are dropped before the data is
        // read again. This keeps a rebuilt view from showing the previous face's content.
        if (ClockUtils.isNewView) {
            clearData();
            if (mWallpaperImage != null) {
                mWallpaperImage.clear();
            }
            if (mColorCentricPathList != null) {
                mColorCentricPathList.clear();
            }
            if (mWfClockBitmapStorage != null) {
                mWfClockBitmapStorage.clear();
                mWfClockBitmapStorage = null;
            }

            WFLog.i(TAG, "updateDateModel getWatchFaceResultInfo");
            // Restores the default timeout each time the view is rebuilt.
            mScreenCaptureResponseTimeout = 5000;

            if (mClockTypeHash == null)
                mClockTypeHash = new HashMap<String, WfClockTypesAdapter>();
            if (mIconRecylerHash == null)
                mIconRecylerHash = new HashMap<String, WfClockIconRecyclerAdapter>();
        }

        // The preview fragment is looked up through SettingsMain's child fragment manager. If the
        // host is something else, mPreviewFragment keeps the value it last held.
        Fragment settingsMainFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.general_layout);
        if (settingsMainFragment instanceof SettingsMain) {
            mSettingsMainFragment = (SettingsMain) settingsMainFragment;
            mPreviewFragment = (ClockPreviewFragment) settingsMainFragment.getChildFragmentManager().findFragmentById(R.id.detail_setting_clock_preview_fragment);
        }

        mDigitalClockView = mPreviewFragment.getDigitalClock();
        // The new view uses the watch-face dynamic digital clock. The list view uses the older
        // dynamic clock.
        if (ClockUtils.isNewView) {
            wfDynamicDigitalClockView = mPreviewFragment.getWFDynamicDigitalClock();
        } else {
            mDynamicDigitalClockView = mPreviewFragment.getDynamicDigitalClock();
        }

        // Without an idle clock setup there is nothing to customise, so the activity is closed.
        mIdleClockSetup = ClockUtils.getIdleClockSetup(mContext);
        if (mIdleClockSetup != null) {
            customSettingData = WFModelManager.getInstance().getClockCustomSettingData(mIdleClockSetup.getPackageName());
            mSettingsItemInfoList = WFModelManager.getInstance().itemInfoListTize4;

            // Sampler support here is taken from SettingsParser, while initWithData checks the
            // sampler data itself.
            if (SettingsParser.getInstance().isSupportSampler() && !mIsFromCreateClock) {
                addSamplerElement();
            }
            if (ClockUtils.isNewView) {
                initWithData();
                // An adapter is only built when none exists. After clearData it is always rebuilt,
                // and setPagerAdapter needs it to be non-null.
                if (mWfCustomizePagerAdapter == null & SettingsParser.getInstance() != null) {
                    mWfCustomizePagerAdapter = new WfCustomizePagerAdapter(getChildFragmentManager(), mContext);
                    this.setPagerAdapter();
                    mWfCustomizePagerAdapter.notifyDataSetChanged();
                }
            } else {
                // List-view path. The description text is shown only when the preview info
                // supplies one.
                String descriptionString = SettingsParser.getInstance().getSettingsClockPreviewInfo().getDescription();
                if (descriptionString != null) {
                    mDescriptionTextView.setVisibility(View.VISIBLE);
                    mDescriptionTextView.setText(descriptionString);
                } else {
                    mDescriptionTextView.setVisibility(View.GONE);
                }
                mSettingsListView = (ExpandableListView) mInflaterView.findViewById(R.id.list);
                mSettingsListView.setAdapter(mSettingsMultiAdapter);
                mSettingsListView.setGroupIndicator(null);
                mSettingsListView.setOnGroupClickListener(mOnGroupClickListener);
                mSettingsListView.setItemsCanFocus(true);

                // All groups are expanded up front, except on WC1.
                if (!mIsWC1) {
                    for (int i = 0; i < mSettingsMultiAdapter.getGroupCount(); i++) {
                        mSettingsListView.expandGroup(i);
                    }
                }
                String title = mIdleClockSetup.getClockName();
                initActionBar(title);
            }
        } else {
            WFLog.e(TAG, "onViewCreated() idleClockSetup is null - watchface is exit.");
            getActivity().finish();
        }
        if (ClockUtils.isNewView) {
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public void setUpButtonListener() {
        // Going back with unsaved changes asks whether to save. Otherwise the edit is cancelled
        // before the activity finishes.
        setNavigationListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                WFLog.i(TAG, "onBackPressed()");
                if (mIsSettingChanged) {
                    showSaveDialog();
                } else {
                    cancelSetting();
                    getActivity().finish();
                }
            }
        });
    }

}
