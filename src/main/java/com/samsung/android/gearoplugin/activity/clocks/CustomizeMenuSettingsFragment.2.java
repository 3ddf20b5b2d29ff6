package com.samsung.android.gearoplugin.activity.clocks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMultiAdapter;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.customize.SettingMemuControlListener;
import com.samsung.android.gearoplugin.watchface.view.customize.SettingRadioGroupControlListener;
import com.samsung.android.gearoplugin.watchface.view.customize.WFClockSamplerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockBitmapStorage;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockColorRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockDialAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockHandsAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeMenuAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeRepeatOnRecylerAdapter;
import com.samsung.android.gearoplugin.watchface.view.shuffleclock.WfShuffleListFragment;
import com.samsung.android.hostmanager.aidl.ClockCustomSettingData;
import com.samsung.android.hostmanager.aidl.ClockExtraInfo;
import com.samsung.android.hostmanager.aidl.ClockHand;
import com.samsung.android.hostmanager.aidl.ClockHands;
import com.samsung.android.hostmanager.aidl.ClockSampler;
import com.samsung.android.hostmanager.aidl.ClockSamplerData;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.ColorTables;
import com.samsung.android.hostmanager.aidl.Dial;
import com.samsung.android.hostmanager.aidl.Dials;
import com.samsung.android.hostmanager.aidl.ISelection;
import com.samsung.android.hostmanager.aidl.Selections;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.samsung.android.hostmanager.aidl.SubItem;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;
import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;

public class CustomizeMenuSettingsFragment extends ClockBaseFragment {
    private static final String TAG = "CustomizeMenuSettingsFragment";
    public static int isClicked = -1;

    private Context mContext = null;
    private HostManagerInterface mHostManagerInterface = null;
    private static ArrayList<String> photoList;
    /**
     * Reads a static flag, so the value is shared by all instances of this fragment.
     */
    public static boolean isFromCreateClock() {
        WFLog.i(TAG, "isFromCreateClock() : " + mIsFromCreateClock);
        return mIsFromCreateClock;
    }

    private static boolean mIsFromCreateClock = false;

    private boolean mIsWC1 = false;
    private static boolean mIsInitSetting = false;

    private String mDeviceId = null;

    private View mInflaterView = null;
    private WfClockDialAdapter mSettingsClockDialAdapter;
    private WfClockHandsAdapter mSettingsClockHandsAdapter;
    private ArrayList<SettingsItemInfo> mSettingsItemInfoList = null;

    private ViewPager viewPager = null;
    private TabLayout tabLayout = null;
    private static int mMainListIndex = 0;

    private ArrayList<String> mShareViaImageList;
    private RecyclerView customizeBackgroundRecyclerView = null;

    private WfClockColorRecyclerAdapter mColorRecyclerAdapter = null;
    private WfCustomizeMenuAdapter mWfCustomizeMenuAdapter = null;
    public TextView mDescriptionTextView;
    private int mScreenOrientation;


    private WfClockBitmapStorage mWfClockBitmapStorage = null;
    private boolean isMyPhotoPreviewV2 = false; // for my Photo wf preview version 2

    private ClockCustomSettingData customSettingData = null;


    private WFClockSamplerAdapter mSamplerAdapter = null;
    private int mSamplerSelectedPos = -1;

    /**
     * The edit history is shared through SettingsMultiAdapter. It is cleared only when it holds
     * entries.
     */
    public static void clearEditHistory() {
        if (SettingsMultiAdapter.getEditHistory().size() > 0) {
            WFLog.i(TAG, "mEditHistory Preference history is cleared");
            SettingsMultiAdapter.getEditHistory().clear();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        mIsWC1 = ClockUtils.isWC1(mContext);

        getIntentExtra();
        // doInit takes mPackageName and mIsFromCreateClock, so it runs after getIntentExtra.
        // mOriginalXMLPath is read only after both.
        doInit(mPackageName, mIsFromCreateClock);
        File peopleSettingXml = new File(mOriginalXMLPath);
        // File.length() returns 0 for a missing file, so a missing or empty XML at
        // mOriginalXMLPath marks this as the initial setting.
        mIsInitSetting = (peopleSettingXml.length() <= 0);
        // Static, so the reset here affects every instance each time a view is created.
        mMainListIndex = 0;

        // getStringArrayListExtra returns null when the intent has no "photoList" extra.
        photoList=getActivity().getIntent().getStringArrayListExtra("photoList");

        // The new layout uses a pager with tabs, and its outer scroll view has nested scrolling
        // turned off. The old layout has a description text and is held to portrait orientation.
        if (ClockUtils.isNewView) {
            mInflaterView = inflater.inflate(R.layout.wf_fragment_clock_detail_customize, container, false);
            viewPager = mInflaterView.findViewById(R.id.pager);
            NestedScrollView scrollView= mInflaterView.findViewById(R.id.nestedView);
            scrollView.setNestedScrollingEnabled(false);
            tabLayout = mInflaterView.findViewById(R.id.tab_layout);
        } else {
            mInflaterView = inflater.inflate(R.layout.fragment_clock_detail_setting, container, false);
            mDescriptionTextView = mInflaterView.findViewById(R.id.clock_preview_description_content_text);
            mScreenOrientation = Configuration.ORIENTATION_PORTRAIT;
        }
        return mInflaterView;
    }


        private void getMyPhotoWFPreviewVersion() {
        WFLog.d(TAG, "getMyPhotoWFPreviewVersion()");
        final SettingsClockPreviewInfo settingsClockPreviewInfo = getPreview();
        if(settingsClockPreviewInfo != null) {
            // True only for a my-photo package whose preview version matches. If there is no
            // preview, the flag keeps its previous value.
            isMyPhotoPreviewV2 = WatchfaceUtils.isMyPhotoPackage(mPackageName) &&
                    WatchFaceUtil.matchVersion(settingsClockPreviewInfo.getPreviewVersion());
            WFLog.d(TAG, "getMyPhotoWFPreviewVersion()- isMyPhotoPreviewV2: " + isMyPhotoPreviewV2);
        }
    }



    SettingMemuControlListener mControlListener = new SettingMemuControlListener() {
        @Override
        public void setWfClockHandsAdapter(RecyclerView viewList) {
            WFLog.i(TAG, "setWfClockHandsAdapter() " + viewList);
            final ClockHands clockHands = getPreview().getClockHandsInfo();
            // The adapter is built once and reused on later calls. The hand list and bitmaps are
            // taken only at that first build. getPreview() must not return null here.
            if (mSettingsClockHandsAdapter == null) {
                ArrayList<ClockHand> clockHandList = clockHands.getClockHandList();
                SettingsClockPreviewInfo settingsprview = getPreview();
                mSettingsClockHandsAdapter = new WfClockHandsAdapter(getContext(), clockHandList, settingsprview, mWfClockBitmapStorage.getHandsBitmapList(), mHandsAdapterListener);
            }
            setScrollChangeListener(viewList);
            viewList.setAdapter(mSettingsClockHandsAdapter);
        }

        @Override
        public void setWfClockDialAdapter(RecyclerView viewList) {
            WFLog.i(TAG, "setWfClockDialAdapter() " + viewList);
            final Dials dials = getPreview().getDialsInfo();
            // Built only on the first call, so the dial list and selected dial come from the
            // preview at that time.
            if (mSettingsClockDialAdapter == null) {
                ArrayList<Dial> dialList = dials.getDialList();
                Dial selectedDial = dials.getSelectedDial();
                mSettingsClockDialAdapter = new WfClockDialAdapter(getContext(), dialList, selectedDial, mWfClockBitmapStorage.getDialBitmapList(), mDialsAdapterListener);
            }
            setScrollChangeListener(viewList);
            viewList.setAdapter(mSettingsClockDialAdapter);
        }
        @Override
        public void setWfClockComplicationAdapter(View viewList, SettingsItemInfo settingsItemInfo) {
            WFLog.i(TAG, "setWfClockComplicationAdapter()" + viewList);
            setClockComplicationAdapter(viewList, settingsItemInfo);
        }
        @Override
        public void setWfClockColorAdapter(View viewList, int type) {
            WFLog.d(TAG, "setWfClockColorAdapter mColorRecyclerAdapter : " + mColorRecyclerAdapter);
            setClockColorAdapter(viewList, type);
        }
        @Override
        public void setWfClockTypeAdapter(View viewList, SettingsItemInfo item) {
            setClockTypeAdapter((RecyclerView) viewList, item);
        }

        @Override
        public void setWfClockIconAdapter(View viewList, ColorTables mColorTables, SettingsItemInfo item) {
            setClockIconAdapter(viewList, mColorTables, item);

        }
        @Override
        public void setWfClockColorPickingBackgroundAdapter(View viewList, SettingsItemInfo item) {

            handleToshowWfClockColorPickingBackgroundAdapter(viewList, item);
        }

        @Override
        public void showBackgroundImage(RecyclerView viewList) {
            WFLog.i(TAG, "showBackgroundImage()" + viewList);
            customizeBackgroundRecyclerView = viewList;
            showSettingsBackgroundImage(viewList);
            // A capture is requested only when there are images to share.
            if (mShareViaImageList != null && !mShareViaImageList.isEmpty()) {
                requestScreenCapturefromWatch();
            }
        }

        @Override
        public void onExtraInfoSelected(SettingsItemInfo parentsettingsItemInfo, ClockExtraInfo clockExtraInfo, boolean isLuxury_WC1, int groupPosition) {
            WFLog.i(TAG, "panel.OnClickListener() - displayName : " + clockExtraInfo.getDisplayName() + " / groupPosition : " + groupPosition);
            // Returns before marking the setting as changed when either the item list or the
            // preview is missing.
            if (mSettingsItemInfoList == null || getPreview() == null) return;
            setSettingChanged(true);

            if (isLuxury_WC1) {
                handleLuxuryExtraInfo(parentsettingsItemInfo, clockExtraInfo);
            } else {   // grid
                handleGridExtraInfo(parentsettingsItemInfo, clockExtraInfo);
            }
        }

        @Override
        public void onClockItemSelected(String type, int index) {
            WFLog.i(TAG, "onClockItemSelected TODO : " + type + " position : " + index);
            // Items of type "sec" and "sec_extra" never go through color table selection.
            if (!"sec".equals(type) && !"sec_extra".equals(type)) {
                onClockColorTableItemSelected(index);
            }
        }

        @Override
        public void setWfClockSamplerAdapter(View viewList, ClockSampler clockSampler) {
            // A new adapter is built on every call. mSamplerSelectedPos carries the last clicked
            // position across rebinds. customSettingData is read here without a null check, so it
            // must already be set.
            mSamplerAdapter = new WFClockSamplerAdapter(getContext(), customSettingData.getWatchFaceSampler(), mSamplerSelectedPos, new WFClockSamplerAdapter.OnClickListener() {

                @Override
                public void onClick(WFClockSamplerAdapter adapter, ClockSampler clockSampler, int index) {
                    WFLog.i(TAG, "setWfClockSamplerAdapter  - onClick index : " + index);
                    mSamplerSelectedPos = index;

                        setSettingChanged(true);
                        if (customSettingData != null) {
                            final ClockSampler watchFaceSampler = customSettingData.getWatchFaceSampler();
                            if (watchFaceSampler != null) {
                                ClocksSetup idleWatchFace = WFModelManager.getInstance().getIdleWatchFace();
                                String packageName = null;
                                if (idleWatchFace != null) {
                                    packageName = idleWatchFace.getPackageName();
                                }
                                // When a user sampler has been added, it is the last entry. For
                                // example, with length 5 only index 4 is logged as the user's
                                // custom one.
                                if (watchFaceSampler.getIsUserSamplerAdded() && index == (watchFaceSampler.getLength() - 1)) {
                                    SALogUtil.insertSALog("161", 1611L, "User custom", packageName);
                                    WFLog.i(TAG, "salog user sampler");
                                } else {
                                    SALogUtil.insertSALog("161", 1610L, "Sampler", "Sampler" + index + "; " + packageName);
                                    WFLog.i(TAG, "salog static sampler");
                                }
                                final SettingsClockPreviewInfo mSettingsClockPreviewInfo = customSettingData.getSettingsClockPreviewInfo();
                                mSettingsClockPreviewInfo.updateSelectionResultWithSampler(mSettingsItemInfoList, watchFaceSampler, index);
                                // An entry holding "bgComplication" updates the background index
                                // and that complication. Any other entry updates the selected info
                                // by index instead.
                                if (watchFaceSampler.getSamplerInfoListItem(index) != null) {
                                    if (watchFaceSampler.getSamplerInfoListItem(index).containsKey("bgComplication")) {
                                        setSelectedBackgroundIndex();
                                        ClockSamplerData clockSamplerData = (ClockSamplerData) watchFaceSampler.getSamplerInfoListItem(index).get("bgComplication");
                                        if (clockSamplerData.getBgComplication() != null && clockSamplerData.getBgComplication().getComplication() != null) {
                                            String BgCompId = clockSamplerData.getBgComplication().getComplication().getID();
                                            updateComplicationForSampler(BgCompId);
                                        }
                                    } else {
                                        WFLog.i(TAG, "setWfClockSamplerAdapter [7]");
                                        updateSelectedInfoWithSampler(index);
                                    }
                                }
                            }
                            // The progress flag stays set only while the capture request runs, and
                            // is cleared right after.
                            adapter.setSelectionProgess(true);
                            requestScreenCapturefromWatch();
                            adapter.setSelectionProgess(false);
                        }
                        if (mWfCustomizeMenuAdapter != null)
                            mWfCustomizeMenuAdapter.notifyDataSetChanged();

                }
            });
            RecyclerView recyclerView = (RecyclerView) viewList;
            setScrollChangeListener(recyclerView);
            recyclerView.setAdapter(mSamplerAdapter);
        }

        @Override
        public void scrollToShowSelectedItem(RecyclerView recyclerView, SettingsItemInfo settingsItemInfo) {
            scrollToSelectedItemPosition(recyclerView, settingsItemInfo);
        }
        @Override
        public void scrollToShowSelectedItem(RecyclerView recyclerView, int pos) {
            scrollToSelectedItemPosition(recyclerView, pos);
        }
        @Override
        public void setWfClockRadioButtonAdapter(View view, SettingsItemInfo settingsItemInfo) {
            setClockRadioButtonAdapter((RecyclerView) view, settingsItemInfo);
        }
    };

    SettingRadioGroupControlListener mSettingRadioGroupControlListener = new SettingRadioGroupControlListener() {
        @Override
        public void onRadioButtonSelected(ISelection selection, SettingsItemInfo settingsItemInfo) {
            settingsItemInfo.getSelections().select(selection);
            setSettingChanged(true);
            // The "favorites" selection opens the shuffle list screen with this item's name as
            // "itemId". Every other selection requests a new capture from the watch instead.
            if (selection.getId().equals("favorites")) {
                Navigator.startSecondLvlFragment(mContext, WfShuffleListFragment.class, intent -> intent.putExtra("itemId", settingsItemInfo.getName()));
            } else if (!selection.getId().equals("favorites")) {
                requestScreenCapturefromWatch();
            } else {
                WFLog.e(TAG, "onRadioButtonSelected getActivity null");
            }
        }
        @Override
        public void setRepeatOnListAdapter(RecyclerView viewList, SettingsItemInfo settingsItemInfo, ISelection repetOnSelection) {
            final WfCustomizeRepeatOnRecylerAdapter settingsRepeatOnTextAdapter = new WfCustomizeRepeatOnRecylerAdapter(getContext(), repetOnSelection, settingsItemInfo, new WfCustomizeRepeatOnRecylerAdapter.OnEventListener() {
                @Override
                public void onClick(WfCustomizeRepeatOnRecylerAdapter adapter, SettingsItemInfo settingsSubItemInfo, int depth, int index, boolean toUncheck) {
                    WFLog.w(TAG, "index:" + index + " remove:" + toUncheck);
                    settingsSubItemInfo.getSelections().select(index);
                    setSettingChanged(true);
                    boolean isExit = false;
                    // This is the same object as repetOnSelection, not a copy, so changes below go
                    // straight into the selection passed to the adapter.
                    final ISelection selectionClone = repetOnSelection;
                    final String subItemSelectedId = settingsSubItemInfo.getSelections().get(index).getId();
                    ArrayList<SubItem> subItemListOfIselection = selectionClone.getResultSubItem();
                    if (toUncheck) {
                        // The loop breaks right after remove(), so the for-each iterator never
                        // advances over the changed list. Only the first SubItem whose data
                        // matches is removed.
                        for (SubItem subItem : subItemListOfIselection) {
                            if (subItem.getData().equals(subItemSelectedId)) {
                                subItemListOfIselection.remove(subItem);
                                break;
                            }
                        }
                    } else {
                        selectionClone.addResultSubItem(new SubItem(settingsSubItemInfo.getName(),
                                subItemSelectedId));
                    }
                    // The same change is mirrored into the first selected selection of the item on
                    // the current pager page. The page index must be a valid position in the item
                    // list.
                    final int index2 = getCurrentFragmentIndexInViewPager();
                    final SettingsItemInfo settingsItemInfo2 = (SettingsItemInfo) customSettingData.getSettingsItemInfoList().getItemList().get(index2);
                    if (settingsItemInfo2 != null) {
                        final Selections selections = settingsItemInfo2.getSelections();
                        if (selections != null && selections.size() > 0) {
                            final ISelection iSelection = (ISelection) selections.getSelected().get(0);
                            final ArrayList<SubItem> subItemListOfIselection2 = iSelection.getResultSubItem();
                            if (toUncheck) {
                                for (SubItem subItem : subItemListOfIselection2) {
                                    if (subItem.getData().equals(subItemSelectedId)) {
                                        subItemListOfIselection2.remove(subItem);
                                        break;
                                    }
                                }
                            } else {
                                // When checking, a SubItem is added to the page selection only if
                                // none with the same data exists yet. The add on repetOnSelection
                                // above has no such check.
                                for (SubItem iTemp : subItemListOfIselection2) {
                                    if (iTemp.getData().equals(subItemSelectedId)) {
                                        isExit = true;
                                        break;
                                    }
                                }
                                if (!isExit) {
                                    iSelection.addResultSubItem(new SubItem(settingsSubItemInfo.getName(),
                                            subItemSelectedId));
                                }
                            }
                        } else {
                            WFLog.e(TAG, "selections == null");
                        }
                    } else {
                        WFLog.e(TAG, "settingsItemInfo2 == null");
                    }
                }
            });
            setScrollChangeListener(viewList);
            viewList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            viewList.setAdapter(settingsRepeatOnTextAdapter);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    };
    /**
     * Sorts wallpaper file names by the number embedded in them, newest (largest) first; any other
     * pair falls back to locale-aware name order. Both names must contain "extended_wallpaper_"
     * for the numeric path, and the text between must parse as a long.
     */
    private static final Comparator<String> myComparator = new Comparator<String>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(String s1, String s2) {
            // extended_wallpaper_1000000577.jpg -> [19, length -4]
           if (s1.contains("extended_wallpaper_") && s2.contains("extended_wallpaper_")) {
                int len_s1 = s1.length();
                int len_s2 = s2.length();
                // The prefix "extended_wallpaper_" is 19 characters and ".jpg" is 4. So
                // "extended_wallpaper_1000000577.jpg" (33 characters) gives substring(19, 29),
                // which is "1000000577".
                long cur_rtc_value1 = Long.valueOf(s1.substring(19, len_s1 - 4));
                long cur_rtc_value2 = Long.valueOf(s2.substring(19, len_s2 - 4));
                if (cur_rtc_value1 < cur_rtc_value2) {
                    // A smaller number sorts after a larger one, which makes the order descending.
                    return 1;  // larger number first
                } else if (cur_rtc_value1 > cur_rtc_value2) {
                    return -1;
                } else {
                    WFLog.d(TAG, "Comparator() same index - lhs : " + s1 + ", rhs : " + s2);
                    return 0;
                }
            } else {
                return collator.compare(s1, s2); // default: name ascending order
            }
        }
    };


}
