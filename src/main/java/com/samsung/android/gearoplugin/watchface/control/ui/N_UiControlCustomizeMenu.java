/*
 * Drives the watch-face customize screen. It fills a ViewPager with one settings page per
 * customizable item, binds a TabLayout to it and wires each page's list adapters. A tap changes
 * the selection in the shared ClockCustomSettingData, recomputes the preview info and asks for a
 * redraw through requestComplicationDraw("none"). Setup runs in order: setUI binds the menu
 * fragment and its listeners, then setAdapter builds the pager once. Results from the contact
 * picker, d-day editor and monogram editor come back through the customize event listener. They
 * are stored as SubItems in the selected ISelection of the item on the current page. Icon and
 * clock-type adapters are cached by item name, and the background-image helpers share the item
 * held in mBackgroundSettingsItemInfo.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.util.TextUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.customize.N_WfCustomizeMenuFragment;
import com.samsung.android.gearoplugin.watchface.view.customize.SettingMemuControlListener;
import com.samsung.android.gearoplugin.watchface.view.customize.SettingRadioGroupControlListener;
import com.samsung.android.gearoplugin.watchface.view.customize.WFRadioButtonListAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockColorPickingBackgroundAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockColorRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockIconRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockTypesAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfComplicationsRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeBaseFragment;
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
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeMenuFragment;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizePagerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeRadioGroupFragment;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeRepeatOnRecylerAdapter;
import com.samsung.android.gearoplugin.watchface.view.shuffleclock.WfShuffleListFragment;
import com.samsung.android.hostmanager.aidl.BackgroundImageSelection;
import com.samsung.android.hostmanager.aidl.BackgroundImageSelections;
import com.samsung.android.hostmanager.aidl.ClockCustomSettingData;
import com.samsung.android.hostmanager.aidl.ClockExtraInfo;
import com.samsung.android.hostmanager.aidl.ColorItem;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundFixedPattern;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelection;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelections;
import com.samsung.android.hostmanager.aidl.ColorTables;
import com.samsung.android.hostmanager.aidl.ISelection;
import com.samsung.android.hostmanager.aidl.ResultExtraInfo;
import com.samsung.android.hostmanager.aidl.Selections;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.samsung.android.hostmanager.aidl.SubItem;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class N_UiControlCustomizeMenu extends UiControlCustomizeForPreviewCapture {
    private static final String TAG = N_UiControlCustomizeMenu.class.getSimpleName();
    /**
     * Request code that launchContactPicker passes to startActivityForResult;
     * onContactPickerResult only reads a contact when the returned request code equals this value.
     */
    public static final int CONTACT_PICKER_RESULT = 1001;
    private WfCustomizePagerAdapter mWfCustomizePagerAdapter = null;
    private WfComplicationsRecyclerAdapter mSettingsComplicationsRecyclerAdapter = null;
    private WfClockColorRecyclerAdapter mColorRecyclerAdapter = null;
    private WfClockIconRecyclerAdapter mIconRecyclerAdapter = null;
    /**
     * Clock-type adapters cached by settings item name, so showing a page again reuses its adapter
     * and selection state instead of building a new one; setItemProgess walks this map to clear
     * progress and onUiDestroyedInternal empties it.
     */
    private HashMap<String, WfClockTypesAdapter> mClockTypeHash = null;
    /**
     * Icon adapters cached by settings item name; besides reuse on redisplay, the d-day, monogram
     * and sampler handlers look up the current item's adapter here, so an item whose icon list was
     * never set up is skipped by them.
     */
    private HashMap<String, WfClockIconRecyclerAdapter> mIconRecylerHash = null;
    private WFRadioButtonListAdapter mRadioButtonListAdapter = null;
    /**
     * The item whose view type is 10, captured while pages are built or by
     * setBackgroundSettingItemInfo; the background helpers below cast its selections to
     * BackgroundImageSelections and mostly skip their work or return an empty or null value while
     * this is null.
     */
    private SettingsItemInfo mBackgroundSettingsItemInfo = null;
    /**
     * Favourites list kept between visits to the shuffle list screen; it is passed to
     * WfShuffleListFragment when the favorites option is chosen, becomes the comparison baseline
     * in setShuffleWatchfaceFavouritesList once non-empty, and is emptied when the UI is
     * destroyed.
     */
    private ArrayList<String> tempShuffleFavList = new ArrayList<>();

    public N_UiControlCustomizeMenu(Context context, UiControlCustomizeMenu.OnRequestToMainControlListener mainControlListener) {
        super(context, mainControlListener);
        WFLog.i(TAG, "N_UiControlSettingMenu");
        // Field initializers have already set both maps to null, so both checks pass and the
        // caches start empty; later methods call containsKey and put on them without further null
        // checks.
        if(mClockTypeHash == null) {
            mClockTypeHash = new HashMap<>();
        }
        if(mIconRecylerHash == null) {
            mIconRecylerHash = new HashMap<>();
        }
    }

    @Override
    protected void updateSelectedInfoUiAdapterWithSampler(String itemName, ISelection selection) {
        WFLog.dw(TAG, "updateSelectedInfoUiAdapterWithSampler " + itemName + " selection " + selection);
        if (mIconRecylerHash != null && mIconRecylerHash.containsKey(itemName)) {
            mIconRecylerHash.get(itemName).setSelected(selection);
        }
    }

    /**
     * Stores the picked contact id under the sub item name "contactId". An existing "contactId"
     * entry is overwritten in place; if the list holds other entries but no "contactId", it is
     * cleared first, so [monogram=AB] becomes [contactId=42]; an empty list simply gains the
     * entry.
     */
    private void setContactsResultSubItem(String contactId, ISelection selection) {
        ArrayList<SubItem> subItemList = selection.getResultSubItem();
        if(subItemList.size() != 0) {
            boolean isEdit = false;
            Iterator<SubItem> iterator = subItemList.iterator();
            while (iterator.hasNext()) {
                SubItem subItem = iterator.next();
                String subItemName = subItem.getName();
                if (subItemName.equals("contactId")) {
                    subItem.setData(contactId);
                    isEdit = true;
                    break;
                }
            }
            if (!isEdit) {
                subItemList.clear();
                selection.addResultSubItem(new SubItem("contactId", contactId));
            }
        } else {
            selection.addResultSubItem(new SubItem("contactId", contactId));
        }
    }

    /**
     * Same scheme as setContactsResultSubItem for the name "monogram": update the entry in place
     * when present, otherwise drop any other sub items and add a single monogram entry holding the
     * text.
     */
    private void setMonogramResultSubItem(String text, ISelection selection) {
        ArrayList<SubItem> subItemList = selection.getResultSubItem();
        if(subItemList.size() != 0) {
            boolean isEdit = false;
            Iterator<SubItem> iterator = subItemList.iterator();
            while (iterator.hasNext()) {
                SubItem subItem = iterator.next();
                String subItemName = subItem.getName();
                if (subItemName.equals("monogram")) {
                    subItem.setData(text);
                    isEdit = true;
                    break;
                }
            }
            if (!isEdit) {
                subItemList.clear();
                selection.addResultSubItem(new SubItem("monogram", text));
            }
        } else {
            selection.addResultSubItem(new SubItem("monogram", text));
        }
    }

    /**
     * Receives callbacks from N_WfCustomizeMenuFragment; setUI registers it with the fragment, and
     * onWfCustomisePreviewResumed and the tab-selected listener also call it directly.
     */
    N_WfCustomizeMenuFragment.N_WfSettingCustomiseMenuEventListener mWfSettingCustomiseEventListener = new N_WfCustomizeMenuFragment.N_WfSettingCustomiseMenuEventListener() {
        @Override
        public void onFragmentAttached() {
            WFLog.d(TAG, "onFragmentAttached");
            // Loads the image model and then reads the extras of the hosting activity's intent;
            // this relies on the menu fragment already being stored, which setUI does before
            // registering this listener.
            setImageModel(getContext());
            getIntentExtra(getSettingMenuFragment().getActivity().getIntent());
        }

        @Override
        public void onViewPagerCurPageChanged() {
            WFLog.d(TAG, "onViewPagerCurPageChanged");
            if(mWfCustomizePagerAdapter == null) {
                WFLog.e(TAG, "onViewPagerCurPageChanged, mWfCustomizePagerAdapter == null");
            }else {
                // The pager adapter keeps one focus and one dim image URL per page, added in
                // setPagerAdapter; the pair for the visible page is forwarded to the main control
                // listener.
                int curPage = getCurrentFragmentIndexInViewPager();
                String focusedUrl = mWfCustomizePagerAdapter.getFocusImageAt(curPage);
                String dimUrl = mWfCustomizePagerAdapter.getDimImageAt(curPage);
                if (mMainControlListener != null) {
                    mMainControlListener.onRequestViewPagerCurPageChanged(focusedUrl, dimUrl);
                }
            }
        }

        @Override
        public void onContactPickerResult(int requestCode, int resultCode, Intent data) {
            WFLog.d(TAG, "onContactPickerResult");
            // Only a RESULT_OK result whose request code is CONTACT_PICKER_RESULT is read; the
            // "_id" column of the first cursor row becomes the stored contact id.
            if (resultCode == Activity.RESULT_OK) {
                String id = null;
                if (requestCode == CONTACT_PICKER_RESULT) {
                    Uri contactUri = data.getData();
                    if (contactUri != null) {
                        Cursor cursor = mFragment.getContext().getContentResolver().query(contactUri, null, null,
                                null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            if (cursor.moveToFirst()) {
                                int idcol = cursor.getColumnIndex("_id");
                                id = cursor.getString(idcol);
                                WFLog.d(TAG, "id:" + id);

                                // The pager's current index is used as the index into the settings
                                // item list, so page order is expected to match item order; the
                                // first selected selection of that item receives the id, then
                                // handleEditableComplicationsResult pushes it into the preview.
                                SettingsItemInfo settingsItemInfo = mCustomData.getSettingsItemInfoList().getItemList()
                                        .get(getCurrentFragmentIndexInViewPager());
                                if (settingsItemInfo != null) {
                                    Selections selections = settingsItemInfo.getSelections();
                                    if (selections != null && selections.size() > 0) {
                                        ISelection selection = selections.getSelected().get(0);
                                        setContactsResultSubItem(id, selection);
                                        handleEditableComplicationsResult();
                                    } else {
                                        WFLog.d(TAG, "mSettingsItemInfo.getSelections() is null");
                                    }
                                } else {
                                    WFLog.d(TAG, "mSettingsItemInfo is null");
                                }
                            }
                            // The cursor is closed whether or not a row was found.
                            cursor.close();
                        }
                    } else {
                        WFLog.e(TAG, "contactUri");
                    }
                }
            } else {
                WFLog.w(TAG, "Warning: activity result not ok");
            }

        }

        @Override
        public void onDDayResult(int requestCode, int resultCode, Intent data) {
            WFLog.d(TAG, "onDDayResult()");
            if (resultCode == Activity.RESULT_OK) {
                // The editor returns the title, the date and the position of the edited entry
                // ("index", 0 when absent); the title is encoded with TextUtil.encodeSpecialChar
                // before storing and is decoded again when setClockIconAdapter reopens the editor.
                String newTitle = data.getStringExtra("dday_title");
                String date = data.getStringExtra("dday_date");
                int dotIndex = data.getIntExtra("index", 0);
                String title = TextUtil.encodeSpecialChar(newTitle);
                WFLog.d(TAG, "onDDayResult(): title after encode = " + title);
                SettingsItemInfo settingsItemInfo = mCustomData.getSettingsItemInfoList().getItemList()
                        .get(getCurrentFragmentIndexInViewPager());
                if (settingsItemInfo != null) {
                    // When the current item has a cached icon adapter, the entry at the edited
                    // position is made the item's selected value first, so the sub items written
                    // below go to that entry rather than to the one selected before.
                    if (mIconRecylerHash != null && mIconRecylerHash.containsKey(settingsItemInfo.getName())) {
                        WfClockIconRecyclerAdapter adapter = mIconRecylerHash.get(settingsItemInfo.getName());
                        ISelection selection = adapter.updateSelectionValue(dotIndex);
                        settingsItemInfo.getSelections().selectByValue(selection);
                    }
                    Selections selections = settingsItemInfo.getSelections();
                    if (selections != null && selections.size() > 0) {
                        ISelection selection = selections.getSelected().get(0);
                        setDDayResultSubItemInfo(title, date, selection);
                    } else {
                        WFLog.d(TAG, "mSettingsItemInfo.getSelections() is null");
                    }
                } else {
                    WFLog.d(TAG, "mSettingsItemInfo is null");
                }
                // Runs even when the item or its selections were missing, so every RESULT_OK
                // result pushes the preview and requests a redraw.
                handleEditableComplicationsResult();
            } else {
                WFLog.d(TAG, "resultCode != RESULT_OK");
            }
        }

        @Override
        public void onMonogramResult(String newText, int pos) {
            WFLog.d(TAG, "onMonogramResult(): text = " + newText);
            String text = TextUtil.encodeSpecialChar(newText);
            WFLog.d(TAG, "onMonogramResult(): text after encode = " + text);
            SettingsItemInfo settingsItemInfo = mCustomData.getSettingsItemInfoList().getItemList()
                    .get(getCurrentFragmentIndexInViewPager());
            if (settingsItemInfo != null) {
                if (mIconRecylerHash != null && mIconRecylerHash.containsKey(settingsItemInfo.getName())) {
                    WfClockIconRecyclerAdapter adapter = mIconRecylerHash.get(settingsItemInfo.getName());
                    ISelection selection = adapter.updateSelectionValue(pos);
                    settingsItemInfo.getSelections().selectByValue(selection);
                }
                Selections selections = settingsItemInfo.getSelections();
                if (selections != null && selections.size() > 0) {
                    ISelection selection = selections.getSelected().get(0);
                    setMonogramResultSubItem(text, selection);
                } else {
                    WFLog.d(TAG, "selections == null");
                }
            } else {
                WFLog.d(TAG, "settingsItemInfo == null");
            }
            handleEditableComplicationsResult();
        }
    };

    SettingRadioGroupControlListener mSettingRadioGroupControlListener = new SettingRadioGroupControlListener() {
        @Override
        public void onRadioButtonSelected(ISelection selection, SettingsItemInfo item) {
            // The choice is selected and the settings are flagged as changed before the option id
            // decides what happens next.
            item.getSelections().select(selection);
            setSettingChanged(true);
            // Choosing the option with id "favorites" opens the shuffle favourites list as a
            // second-level screen, passing the item name and the temporary favourites list as
            // extras; any other option only requests a redraw.
            if (mFragment.getActivity() != null && selection.getId().equals("favorites")) {
                Navigator.startSecondLvlFragment(mFragment.getActivity(), WfShuffleListFragment.class, intent -> {
                    intent.putExtra("itemId", item.getName());
                    intent.putStringArrayListExtra("tempShuffleFavList", tempShuffleFavList);
                });
            } else if (!selection.getId().equals("favorites")) {
                requestComplicationDraw("none");
            } else {
                WFLog.e(TAG, "onRadioButtonSelected getActivity null");
            }
        }

        @Override
        public void setRepeatOnListAdapter(RecyclerView recyclerView, SettingsItemInfo item, ISelection iSelection) {
            WfCustomizeRepeatOnRecylerAdapter repeatOnAdapter = new WfCustomizeRepeatOnRecylerAdapter(getContext(), iSelection, item,
                    new WfCustomizeRepeatOnRecylerAdapter.OnEventListener() {
                @Override
                public void onClick(WfCustomizeRepeatOnRecylerAdapter adapter, SettingsItemInfo settingsSubItemInfo,
                                    int viewType, int index, boolean remove) {
                    WFLog.w(TAG, "index:" + index + " remove:" + remove);
                    // The clicked index is selected and the settings flagged as changed; a new sub
                    // item is named after the sub-item info and carries the choice id as data,
                    // while removal matches on data alone and removes only the first match.
                    settingsSubItemInfo.getSelections().select(index);
                    setSettingChanged(true);
                    String itemId = settingsSubItemInfo.getSelections().get(index).getId();
                    ArrayList<SubItem> subItemList = iSelection.getResultSubItem();
                    // Example: toggling off a choice whose id is "x1" removes the first sub item
                    // with data "x1" and stops; toggling it on appends a new sub item with data
                    // "x1".
                    if (remove) {
                        for (SubItem subItem : subItemList) {
                            if (subItem.getData().equals(itemId)) {
                                subItemList.remove(subItem);
                                break;
                            }
                        }
                    } else {
                        iSelection.addResultSubItem(new SubItem(settingsSubItemInfo.getName(), itemId));
                    }
                    SettingsItemInfo settingsItemInfo = (SettingsItemInfo) mCustomData.getSettingsItemInfoList().getItemList()
                            .get(getCurrentFragmentIndexInViewPager());
                    if (settingsItemInfo != null) {
                        Selections selections = settingsItemInfo.getSelections();
                        if (selections != null && selections.size() > 0) {
                            ISelection selection = selections.getSelected().get(0);
                            ArrayList<SubItem> resultSubItemList = selection.getResultSubItem();
                            // On removal the method returns here after deleting the first match
                            // from the current item's list, so the duplicate check below only runs
                            // when adding.
                            if (remove) {
                                for (SubItem subItem : resultSubItemList) {
                                    if (subItem.getData().equals(itemId)) {
                                        resultSubItemList.remove(subItem);
                                        break;
                                    }
                                }
                                return;
                            }
                            // add only if no sub item holds this id yet
                            boolean isAlreadyAdded = false;
                            for (SubItem subItem : resultSubItemList) {
                                if (subItem.getData().equals(itemId)) {
                                    isAlreadyAdded = true;
                                    break;
                                }
                            }
                            if (!isAlreadyAdded) {
                                selection.addResultSubItem(new SubItem(settingsSubItemInfo.getName(), itemId));
                            }
                        } else {
                            WFLog.e(TAG, "selections == null");
                        }
                    } else {
                        WFLog.e(TAG, "settingsItemInfo2 == null");
                    }
                }
            });
            // Same RecyclerView setup the other adapter setters use: the base-class scroll
            // listener first, then overscroll effects turned off, then the adapter attached.
            setScrollChangeListener(recyclerView);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerView.setAdapter(repeatOnAdapter);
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
     * Replays the page-changed callback so that, after the preview screen resumes, the main
     * control receives the current page's focus and dim images again.
     */
    public void onWfCustomisePreviewResumed() {
        WFLog.d(TAG, "onWfCustomisePreviewResumed");
        if(mWfSettingCustomiseEventListener != null) {
            mWfSettingCustomiseEventListener.onViewPagerCurPageChanged();
        }
    }

    /**
     * Common tail after an editable result: recomputes the preview's selection result from the
     * full item list, marks the current item's cached icon adapter as in progress, requests a
     * redraw with "none" and refreshes that adapter. If the current item has no cached adapter,
     * mIconRecyclerAdapter keeps the adapter it last held.
     */
    private void handleEditableComplicationsResult() {
        WFLog.d(TAG, "handleEditableComplicationsResult");
        if(getClockCustomSettingData() != null) {
            getClockCustomSettingData().getSettingsClockPreviewInfo().updateSelectionResult(getItemInfoList());
            if (mMainControlListener != null) {
                SettingsItemInfo settingsItemInfo = (SettingsItemInfo) getClockCustomSettingData().
                        getSettingsItemInfoList().getItemList().get(getCurrentFragmentIndexInViewPager());
                if(mIconRecylerHash.containsKey(settingsItemInfo.getName())) {
                    mIconRecyclerAdapter = mIconRecylerHash.get(settingsItemInfo.getName());
                    mIconRecyclerAdapter.setSelectionProgess(true);
                }
                requestComplicationDraw("none");
                mIconRecyclerAdapter.notifyDataSetChanged();
            } else {
                WFLog.e(TAG, "mMainControlListener is null");
            }
        } else {
            WFLog.e(TAG, "mCustomData is null");
        }
    }

    /**
     * Stores a d-day title and date as "dday_title" and "dday_date" sub items. An empty list gets
     * both entries; otherwise each entry with either name is updated, with no early break, and
     * only when neither name occurs is the list cleared and both entries added.
     */
    private void setDDayResultSubItemInfo(String title, String date, ISelection selection) {
        ArrayList<SubItem> subItemList = selection.getResultSubItem();
        if(subItemList.size() == 0) {
            SubItem dDayTitleSubItem = new SubItem("dday_title", title);
            SubItem dDayDateSubItem = new SubItem("dday_date", date);
            selection.addResultSubItem(dDayTitleSubItem);
            selection.addResultSubItem(dDayDateSubItem);
        } else {
            boolean isEdit = false;
            Iterator<SubItem> iterator = subItemList.iterator();
            while (iterator.hasNext()) {
                SubItem subItem = iterator.next();
                String subItemName = subItem.getName();
                if (subItemName.equals("dday_title")) {
                    subItem.setData(title);
                    isEdit = true;
                } else if (subItemName.equals("dday_date")) {
                    subItem.setData(date);
                    isEdit = true;
                }
            }
            if (!isEdit) {
                subItemList.clear();
                SubItem dDayTitleSubItem = new SubItem("dday_title", title);
                SubItem dDayDateSubItem = new SubItem("dday_date", date);
                selection.addResultSubItem(dDayTitleSubItem);
                selection.addResultSubItem(dDayDateSubItem);
            }
        }
    }

    @Override
    protected void notifyColorPickingDataSetChanged(WfClockColorPickingBackgroundAdapter mColorPickingBackgroundAdapter) {
        mColorPickingBackgroundAdapter.notifyDataSetChanged();
    }

    /**
     * The pager belongs to the menu fragment, which is cast to N_WfCustomizeMenuFragment; the
     * result is null until setUI has stored a fragment.
     */
    private ViewPager getViewPager() {
        if (getSettingMenuFragment() != null) {
            return ((N_WfCustomizeMenuFragment) getSettingMenuFragment()).getViewPager();
        }
        return null;
    }

    private TabLayout getTabLayout() {
        if (getFragment() != null) {
            return getFragment().getTabLayout();
        }
        return null;
    }

    /**
     * Resolves the page fragment at the pager's current index through the pager adapter; returns
     * null when there is no pager or no adapter.
     */
    private Fragment getCurrentFragmentInViewPager() {
        int curPage = getCurrentFragmentIndexInViewPager();
        if(curPage != -1) {
            WFLog.d(TAG, "view pager current item :" + curPage);
            Fragment curFragment = null;
            if(mWfCustomizePagerAdapter != null) {
                curFragment = mWfCustomizePagerAdapter.getItem(curPage);
            }else{
                WFLog.e(TAG, "mWfSettingPagerAdapter is null");
            }
            return curFragment;
        }
        return null;
    }

    /**
     * -1 means no pager is available; callers that use this value as a list index expect the pager
     * to exist.
     */
    private int getCurrentFragmentIndexInViewPager() {
        ViewPager viewPager = getViewPager();
        return (viewPager != null) ? viewPager.getCurrentItem() : -1;
    }

    @Override
    protected void showBackgroundImage() {
        // The cast requires the visible page to be the background page; calling this while another
        // page type is showing would throw a ClassCastException.
        WfCustomizeClockBackgroundFragment bgFragment = (WfCustomizeClockBackgroundFragment)getCurrentFragmentInViewPager();
        if(bgFragment != null) {
            bgFragment.showBackgroundImage();
        }else{
            WFLog.e(TAG, "WfSettingClockBackgroundFragment is null");
        }
    }

    /**
     * Builds the whole customize pager: stores the package name and custom data, creates one page
     * fragment per settings item according to its view type, then attaches the tab strip with a
     * custom view per tab and a listener that restyles tabs on selection. Returns early when the
     * pager is missing, or with pages built but tabs unbound when the tab layout is missing.
     */
    public void setPagerAdapter(final WfCustomizePagerAdapter adapter, final ClockCustomSettingData customData, final Context context,
                                final String packageName, final SettingMemuControlListener controlListener) {
        WFLog.i(TAG, "setPagerAdapter() " + adapter);
      if (adapter != null) {
            final ViewPager viewPager = getViewPager();
            if (viewPager == null) {
                WFLog.e(TAG, "ViewPager is null");
                return;
            }
            // The adapter is attached before fragments are added; setSettingPagerAdapter calls
            // notifyDataSetChanged afterwards so the pager picks up the added pages.
            viewPager.setAdapter(adapter);

            mPackageName = packageName;
            // Stored before the loop because the page builders below read the custom data through
            // getClockCustomSettingData().
            setClockCustomSettingData(customData);
            ArrayList<SettingsItemInfo> settingsItemInfoList = getItemInfoList();
            for (SettingsItemInfo itemInfo : settingsItemInfoList) {
                // The view type is derived from the item's setting type and title type; each case
                // adds at most one page, using the item's title and its focus and dim image URLs
                // for the tab.
                int viewType = WatchfaceUtils.getItemViewType(itemInfo.getSettingType(), itemInfo.getTitleType());
                String focusedUrl = itemInfo.getFocus_Image();
                String dimUrl = itemInfo.getDim_Image();
                WFLog.d(TAG, "setPagerAdpater()- settingType: " + viewType);
                switch (viewType) {
//                    Double line list box
                    case 8:
                    case 23:
                        WfCustomizeClockDoubleLineListBoxFragment doubleLineListBoxFragment = WfCustomizeClockDoubleLineListBoxFragment.
                                newInstance(itemInfo, getClockCustomSettingData().getSettingsClockPreviewInfo(), controlListener);
                        adapter.addFrag(doubleLineListBoxFragment, itemInfo.getTitle(), focusedUrl, dimUrl);
                        break;
                    case 10:
                        // For the background page the start position is found by matching the
                        // selected background name against the preloaded names from
                        // getBGImageList, which needs mBackgroundSettingsItemInfo assigned just
                        // before; other selection types take the index derived from the custom
                        // data, and the position stays 0 when nothing is selected.
                        int selectedPosition = 0;
                        if (itemInfo.getSelections() instanceof BackgroundImageSelections) {
                            mBackgroundSettingsItemInfo = itemInfo;
                            BackgroundImageSelections backgroundImageSelections = (BackgroundImageSelections) itemInfo.getSelections();
                            ArrayList<String> createdBGList = getBGImageList();
                            if (backgroundImageSelections != null && backgroundImageSelections.getSelectedBG() != null) {
                                String selectedBG = backgroundImageSelections.getSelectedBG().getBgImageName();
                                WFLog.d(TAG, "selectedBG: " + selectedBG);
                                if (selectedBG != null) {
                                    selectedPosition = WatchfaceUtils.getWfSelectedBGIndex(isSupportGallery(), getButtonCount(), createdBGList, selectedBG);
                                }
                            }
                        } else {
                            selectedPosition = WatchfaceUtils.getWfSelectedBGIndex(mCustomData, isSupportGallery(), getButtonCount());
                        }
                        WfCustomizeClockBackgroundFragment phoneBackgroundFragment = WfCustomizeClockBackgroundFragment.newInstance(controlListener, selectedPosition);
                        adapter.addFrag(phoneBackgroundFragment, itemInfo.getTitle(), focusedUrl, dimUrl);
                        break;
                    case 11:
                        WfCustomizeClockDialFragment clockDialFragment = WfCustomizeClockDialFragment.newInstance(controlListener, mCustomData.getSettingsClockPreviewInfo().getDialsInfo());
                        adapter.addFrag(clockDialFragment, itemInfo.getTitle(), focusedUrl, dimUrl);
                        break;
                    case 12:
                        WFLog.i(TAG, "CLOCK FONT : TODO ");
                        break;
                    case 13:
                        WfCustomizeClockHandFragment clockHandFragment = WfCustomizeClockHandFragment.newInstance(controlListener, mCustomData.getSettingsClockPreviewInfo().getClockHandsInfo());
                        adapter.addFrag(clockHandFragment, itemInfo.getTitle(), focusedUrl, dimUrl);
                        break;
                    case 14:
                        WFLog.i(TAG, "ITEM_CLOCK_SAMPLER - START : TODO");
                        WfCustomizeClockSamplerFragment clockSamplerFragment = WfCustomizeClockSamplerFragment.newInstance(getClockCustomSettingData().getWatchFaceSampler(), controlListener);
                        // The sampler page takes the fixed focus image path shown here and an
                        // empty dim image instead of the item's own URLs.
                        adapter.addFrag(clockSamplerFragment, itemInfo.getTitle(), "Common_focus/gw_watch_focus_whole.png", "");
                        WFLog.i(TAG, "ITEM_CLOCK_SAMPLER - END");
                        break;
                    case 15:
                      WFLog.i(TAG, "UiControlSettingMenu.ITEM_CLOCK_TABLE_COLOR TODO !!!");
                      WfCustomizeClockTableColor colorTable = WfCustomizeClockTableColor.newInstance(controlListener, itemInfo, getClockCustomSettingData());
                      adapter.addFrag(colorTable, itemInfo.getTitle(), focusedUrl, dimUrl);
                      break;

                    case 16:
                        WfCustomizeClockBigIcon bigIcon = WfCustomizeClockBigIcon.newInstance(itemInfo, controlListener);
                        adapter.addFrag(bigIcon, itemInfo.getTitle(), focusedUrl, dimUrl);
                        break;
                    case 17:
                        WfCustomizeClockSmallIconTextFragment clockSmallIconTextFragment = WfCustomizeClockSmallIconTextFragment.newInstance(itemInfo, controlListener);
                        adapter.addFrag(clockSmallIconTextFragment, itemInfo.getTitle(), focusedUrl, dimUrl);
                        break;
                    case 18:
                        WfCustomizeClockColorIconFragment colorIconFragment = WfCustomizeClockColorIconFragment.newInstance(itemInfo, getClockCustomSettingData().getSettingsClockPreviewInfo().getColorTable(), controlListener);
                        adapter.addFrag(colorIconFragment, itemInfo.getTitle(), focusedUrl, dimUrl);
                        break;
                    case 20:
//                        color picking background logic, attach corresponding fragment
                        WfCustomizeClockColorPickingBGFragment bgfragment = WfCustomizeClockColorPickingBGFragment.newInstance(itemInfo, controlListener);
                        adapter.addFrag(bgfragment, itemInfo.getTitle(), focusedUrl, dimUrl);
                        break;
                    case 22:
                        // Radio group pages get this class's mSettingRadioGroupControlListener
                        // rather than the shared controlListener, so favorites and repeat-on
                        // handling run here.
                        WfCustomizeRadioGroupFragment radioGroupFragment = WfCustomizeRadioGroupFragment.newInstance(itemInfo, mSettingRadioGroupControlListener);
                        adapter.addFrag(radioGroupFragment, itemInfo.getTitle(), focusedUrl, dimUrl);
                        break;
                }
            }
            TabLayout tabLayout = getTabLayout();
            if (tabLayout == null) {
                WFLog.e(TAG, "tabLayout is null");
                return;
            }
            tabLayout.setupWithViewPager(viewPager);
            //set custom layout to tab
            int size = adapter.getCount();
            // Tab n gets its custom view from item n, so this expects every item to have produced
            // a page in the same order; the default tab content is removed before the custom view
            // is added.
            for (int n = 0; n < size; n++) {
                View customView = adapter.getTabView(settingsItemInfoList.get(n));
                ViewGroup vg = tabLayout.getTabAt(n).view;
                vg.removeAllViews();
                vg.addView(customView);
            }
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Every tab is first reset to the unselected background, normal text and an
                    // enabled text view; then the chosen tab gets the selected background, bold
                    // text and a disabled text view, and its category name is logged through
                    // SALogUtil.
                    for(int i = 0; i < tabLayout.getTabCount(); i++) {
                        ViewGroup vg = tabLayout.getTabAt(i).view;
                        View v = vg.getChildAt(0);
                        v.setBackground(null);
                        v.setBackgroundResource(R.drawable.complication_name_unselected_bg);
                        TextView textView = (TextView)vg.findViewById(R.id.main_text);
                        if(textView != null){
                            textView.setTextColor(context.getResources().getColor(R.color.customise_sub_tab_text_unselected_color));
                            textView.setTypeface(null, Typeface.NORMAL);
                            textView.setEnabled(true);
                        }
                    }

                    ViewGroup vg = tab.view;
                    vg.getChildAt(0).setBackgroundResource(R.drawable.customize_menu_item_background);
                    TextView textView = (TextView)vg.findViewById(R.id.main_text);
                    if(textView != null){
                        textView.setTextColor(context.getResources().getColor(R.color.customise_sub_tab_text_selected_color));
                        textView.setTypeface(null, Typeface.BOLD);
                        textView.setEnabled(false);
                        SALogUtil.insertSALog("161", 1614L, "Customize_Category", textView.getText().toString());
                    }
                    // With setupWithViewPager, selecting a tab also moves the pager, so the
                    // page-changed callback and the scroll to the page's selected entry run here;
                    // the cast expects every page fragment to be a WfCustomizeBaseFragment.
                    mWfSettingCustomiseEventListener.onViewPagerCurPageChanged();
                    ((WfCustomizeBaseFragment)getCurrentFragmentInViewPager()).scrollToSelectedItemInFragment();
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
     * Creates the pager adapter only once: it needs custom data with preview info and runs only
     * while mWfCustomizePagerAdapter is null, so further setAdapter calls do nothing until
     * clearAdapter resets it.
     */
    private void setSettingPagerAdapter() {
        WFLog.i(TAG, "setSettingPagerAdapter - " + mWfCustomizePagerAdapter + " mCustomData = " + getClockCustomSettingData());
        if (mWfCustomizePagerAdapter == null && getClockCustomSettingData() != null && getClockCustomSettingData().getSettingsClockPreviewInfo() != null) {
            if (getFragment() != null) {
                mWfCustomizePagerAdapter = new WfCustomizePagerAdapter(getFragment().getChildFragmentManager(),
                        getFragment().getActivity());
                setPagerAdapter(mWfCustomizePagerAdapter, getClockCustomSettingData(), getContext(), mPackageName, mControlListener);
                mWfCustomizePagerAdapter.notifyDataSetChanged();
            } else {
                WFLog.e(TAG, "mFragment is null");
            }
        } else {
            WFLog.i(TAG, "setSettingPagerAdapter fail");
        }
    }

    @Override
    protected void setClockComplicationAdapter(View view, SettingsItemInfo itemInfo) {
        // The complications adapter is created on the first call and reused; later calls only
        // update its location from the item and attach it to the given RecyclerView.
        if(mSettingsComplicationsRecyclerAdapter == null) {
            SettingsClockPreviewInfo previewInfo = getPreviewInfo();
            if (previewInfo != null) {
                ArrayList<ClockExtraInfo> clockExtraInfoArrayList = previewInfo.getClockExtraInfoList();
                mSettingsComplicationsRecyclerAdapter = new WfComplicationsRecyclerAdapter(getContext(),
                        itemInfo, clockExtraInfoArrayList, mWfClockBitmapStorage.getCompliBitmapList(),
                        new WfComplicationsRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(WfComplicationsRecyclerAdapter adapter, SettingsItemInfo settingsItemInfo, ClockExtraInfo clockExtraInfo, int clickedItem) {
                        WFLog.e(TAG, "setClockComplicationAdapter" + clickedItem);
                        if (mControlListener != null) {
                            setSettingChanged(true);
                            mControlListener.onExtraInfoSelected(itemInfo, clockExtraInfo, false, clickedItem);
                        } else {
                            WFLog.e(TAG, "mControlListener is null");
                        }
                    }
                });
            } else {
                WFLog.e(TAG, "previewInfo is null");
            }
        }
        if(mSettingsComplicationsRecyclerAdapter != null) {
            mSettingsComplicationsRecyclerAdapter.setLocation(itemInfo.getAppsClockListItem().getLocation());
            RecyclerView.Adapter complicationsRecyclerAdapter = mSettingsComplicationsRecyclerAdapter;
            RecyclerView recyclerView = (RecyclerView) view;
            setScrollChangeListener(recyclerView);
            recyclerView.setAdapter(complicationsRecyclerAdapter);
        }else{
            WFLog.e(TAG, "mSettingsComplicationsRecyclerAdapter is null");
        }
    }

    @Override
    protected void NotifyComplicationsAdapterDataSetChanged() {
        if(mSettingsComplicationsRecyclerAdapter != null) {
            mSettingsComplicationsRecyclerAdapter.notifyDataSetChanged();
        }else{
            WFLog.d(TAG, "mSettingsComplicationsAdapter is null");
        }
    }

    @Override
    protected void setClockRadioButtonAdapter(RecyclerView recyclerView, SettingsItemInfo item) {
        // Unlike clock-type and icon adapters, the radio list adapter is rebuilt on every call,
        // and only the most recent one is kept for setItemProgess.
        mRadioButtonListAdapter = new WFRadioButtonListAdapter(getContext(), item, new WFRadioButtonListAdapter.OnClickListener() {
            @Override
            public void onClick(WFRadioButtonListAdapter adapter, SettingsItemInfo settingsItemInfo, int clickedItem) {
                // A click selects the entry, recomputes the preview's selection result from all
                // items, shows progress on the list and requests a redraw; setItemProgess turns
                // the progress off again.
                settingsItemInfo.select(clickedItem);
                setSettingChanged(true);
                if(getClockCustomSettingData() == null) {
                    WFLog.e(TAG, "mCustomData is null");
                    return;
                }
                SettingsClockPreviewInfo previewInfo = getClockCustomSettingData().getSettingsClockPreviewInfo();
                if (previewInfo != null) {
                    previewInfo.updateSelectionResult(getItemInfoList());
                    if (mMainControlListener != null) {
                        adapter.setSelectionProgress(true);
                        requestComplicationDraw("none");
                        adapter.notifyDataSetChanged();
                    } else {
                        WFLog.e(TAG, "mMainControlListener is null");
                    }
                } else {
                    WFLog.e(TAG, "settingsClockPreviewInfo is null");
                }
            }
        });
        setScrollChangeListener(recyclerView);
        recyclerView.setAdapter(mRadioButtonListAdapter);
    }

    @Override
    protected void setClockIconAdapter(View view, ColorTables itemInfo, final SettingsItemInfo item) {
        WFLog.i(TAG, "setClockIconAdapter");
        WfClockIconRecyclerAdapter complcationsRecyclerAdapter = null;
        if (mIconRecylerHash.containsKey(item.getName()) == true) {
            complcationsRecyclerAdapter= mIconRecylerHash.get(item.getName());
        } else {
            int viewType = WatchfaceUtils.getItemViewType(item.getSettingType(), item.getTitleType());
            if(viewType == 17) {
                WFLog.d(TAG, "edt click added");
                complcationsRecyclerAdapter = new WfClockIconRecyclerAdapter(getContext(), item, itemInfo, new WfClockIconRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(WfClockIconRecyclerAdapter adapter, SettingsItemInfo settingsItemInfo, int clickedItem) {
                        WFLog.i(TAG, "WfClockIconRecyclerAdapter  - onClick: index : " + clickedItem);
                        // The adapter works on its own settingsItemInfo; the chosen selection is
                        // copied into the page item by value, and
                        // checkEditablesAndAddSubItemResult then fills in sub items, so an
                        // editable entry carries its stored or default values as soon as it is
                        // chosen.
                        settingsItemInfo.select(clickedItem);
                        ISelection selection = settingsItemInfo.getSelections().getSelected().get(0);
                        item.getSelections().selectByValue(selection);
                        ISelection onclickSelection = item.getSelections().getSelected().get(0);
                        checkEditablesAndAddSubItemResult(onclickSelection);
                        setSettingChanged(true);
                        if (getClockCustomSettingData() != null) {
                            getClockCustomSettingData().getSettingsClockPreviewInfo().
                                    updateSelectionResult(getItemInfoList());
                            if (mMainControlListener != null) {
                                adapter.setSelectionProgess(true);
                                requestComplicationDraw("none");
                                adapter.notifyDataSetChanged();
                            } else {
                                WFLog.e(TAG, "mMainControlListener is null");
                            }
                        } else {
                            WFLog.e(TAG, "mCustomData is null");
                        }
                    }
                }, new WfClockIconRecyclerAdapter.OnEditClickListener() {
                    @Override
                    public void onClick(WfClockIconRecyclerAdapter adapter, SettingsItemInfo settingsItemInfo, int clickedItem) {
                        // The editor is chosen by testing the clicked selection's id for "d_day",
                        // "monogram" and "contact" in that order, by substring, so the first match
                        // wins and other ids do nothing; the item is looked up from the current
                        // pager index rather than from the adapter.
                        SettingsItemInfo itemInfo = (SettingsItemInfo) mCustomData.getSettingsItemInfoList().getItemList()
                                .get(getCurrentFragmentIndexInViewPager());
                        ISelection selection = itemInfo.getSelections().get(clickedItem);
                        WFLog.d(TAG, "selection.getId()" + selection.getId() + "selection.getText()" +
                                selection.getText());
                        if (selection.getId().contains("d_day")) {
                            String ddayTitle = getDDayTitle(selection);
                            String ddayDate = getDDayDate(selection);
                            // onDDayResult stores titles encoded with TextUtil.encodeSpecialChar,
                            // so they are decoded before being shown in the editor; the monogram
                            // text below is handled the same way.
                            ddayTitle = TextUtil.decodeSpecialChar(ddayTitle);
                            getFragment().startFragmentToGetDateInfo(ddayTitle, ddayDate, clickedItem);
                        } else if (selection.getId().contains("monogram")) {
                            String monoText = getMonoText(selection);
                            monoText = TextUtil.decodeSpecialChar(monoText);
                            getFragment().createMonogramEditTextDialog(monoText, clickedItem);
                        } else if (selection.getId().contains("contact")) {
                            // The entry is selected before the picker opens because
                            // onContactPickerResult writes the id into the first selected
                            // selection of this item.
                            itemInfo.select(clickedItem);
                            launchContactPicker(clickedItem);
                        }
                    }
                });
            } else {
                complcationsRecyclerAdapter = new WfClockIconRecyclerAdapter(getContext(), item, itemInfo, new WfClockIconRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(WfClockIconRecyclerAdapter adapter, SettingsItemInfo settingsItemInfo, int clickedItem) {
                        WFLog.i(TAG, "WfClockIconRecyclerAdapter  - onClick: index : " + clickedItem);
                        settingsItemInfo.select(clickedItem);
                        ISelection selection = settingsItemInfo.getSelections().getSelected().get(0);
                        item.getSelections().selectByValue(selection);
                        setSettingChanged(true);
                        if (getClockCustomSettingData() != null) {
                            getClockCustomSettingData().getSettingsClockPreviewInfo().
                                    updateSelectionResult(getItemInfoList());
                            if (mMainControlListener != null) {
                                adapter.setSelectionProgess(true);
                                requestComplicationDraw("none");
                                adapter.notifyDataSetChanged();
                            } else {
                                WFLog.e(TAG, "mMainControlListener is null");
                            }
                        } else {
                            WFLog.e(TAG, "mCustomData is null");
                        }
                    }
                });
            }
            // Cached under the item name, which is also how the d-day, monogram and sampler
            // handlers reach this adapter later.
            mIconRecylerHash.put(item.getName(), complcationsRecyclerAdapter);
        }
        RecyclerView recyclerView = (RecyclerView) view;
        setScrollChangeListener(recyclerView);
        recyclerView.setAdapter(complcationsRecyclerAdapter);
    }

    /**
     * Fills in result sub items for an editable selection from the values it already holds: for
     * d-day the stored or default title and date, for monogram the stored or default text, for
     * contact the id "0", which replaces any stored contact id. A null selection is ignored.
     */
    private void checkEditablesAndAddSubItemResult(ISelection selection) {
        WFLog.d(TAG, "checkEditablesAndAddSubItemResult");
        if (null == selection) {
            return;
        }
        if (selection.getId().contains("d_day")) {
            String ddayTitle = getDDayTitle(selection);
            String ddayDate = getDDayDate(selection);
            setDDayResultSubItemInfo(ddayTitle, ddayDate, selection);
        } else if (selection.getId().contains("monogram")) {
            String monoText = getMonoText(selection);
            setMonogramResultSubItem(monoText, selection);
        } else if (selection.getId().contains("contact")) {
            setContactsResultSubItem("0", selection);
        }
    }

    /**
     * Returns the data of the first "monogram" sub item, or the default monogram string resource
     * when there is none; the resource is read through mFragment's context.
     */
    private String getMonoText(ISelection selection) {
        String monoText = mFragment.getContext().getResources().getString(R.string.wf_customise_monogram_default_text);
        ArrayList<SubItem> subItemInfo = selection.getResultSubItem();
        if (subItemInfo != null && subItemInfo.size() > 0) {
            Iterator<SubItem> iterator = subItemInfo.iterator();
            while (iterator.hasNext()) {
                SubItem subItem = iterator.next();
                String subItemName = subItem.getName();
                if (subItemName.equals("monogram")) {
                    monoText = subItem.getData();
                    WFLog.d(TAG, "monogram_text:" + monoText);
                    break;
                }
            }
        } else {
            WFLog.d(TAG, "subItemInfo == null && subItemInfo.size() <= 0");
        }
        return monoText;
    }

    /**
     * Starts from today's date in the pattern yyyy.MM.dd; a stored "dday_date" is parsed and
     * reformatted with the same pattern, so the result is always in that form, and when parsing
     * fails the current date is kept and the stack trace printed.
     */
    private String getDDayDate(ISelection selection) {
        Date currentSystemDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        String ddayDateStr = dateFormat.format(currentSystemDate);
        if (selection != null) {
            ArrayList<SubItem> subItemInfo = selection.getResultSubItem();
            if (subItemInfo != null && subItemInfo.size() > 0) {
                Iterator<SubItem> iterator = subItemInfo.iterator();
                while (iterator.hasNext()) {
                    SubItem subItem = iterator.next();
                    String subItemName = subItem.getName();
                    if (subItemName.equals("dday_date")) {
                        try {
                            Date ddayDate = dateFormat.parse(subItem.getData());
                            String dDayUpddatedDate = dateFormat.format(ddayDate);
                            ddayDateStr = dDayUpddatedDate;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        WFLog.d(TAG, "D_DAY_SUBITEM_DATE:" + ddayDateStr);
                        break;
                    }
                }
            } else {
                WFLog.d(TAG, " subItemInfo.size() <= 0");
            }
        } else {
            WFLog.d(TAG, "selection == null");
        }
        return ddayDateStr;
    }

    /**
     * Returns the first "dday_title" sub item's data as stored, still encoded, or the default
     * d-day string resource when there is none.
     */
    private String getDDayTitle(ISelection selection) {
        String ddayText = getContext().getResources().getString(R.string.wf_customise_dday_default_text);
        if (selection != null) {
            ArrayList<SubItem> subItemInfo = selection.getResultSubItem();
            if (subItemInfo != null && subItemInfo.size() > 0) {
                Iterator<SubItem> iterator = subItemInfo.iterator();
                while (iterator.hasNext()) {
                    SubItem subItem = iterator.next();
                    String subItemName = subItem.getName();
                    if (subItemName.equals("dday_title")) {
                        ddayText = subItem.getData();
                        WFLog.d(TAG, "D_DAY_SUBITEM_TITLE:" + ddayText);
                        break;
                    }
                }
            } else {
                WFLog.d(TAG, " subItemInfo.size() <= 0");
            }
        } else {
            WFLog.d(TAG, "selection == null");
        }
        return ddayText;
    }

    /**
     * Opens the system contact list for a single pick; onContactPickerResult recognises the result
     * by CONTACT_PICKER_RESULT.
     */
    private void launchContactPicker(int itemPostion) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        getFragment().startActivityForResult(intent, CONTACT_PICKER_RESULT);
    }

    @Override
    protected void NotifyAdapter() {
        mWfCustomizePagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onClockColorTableItemSelected(int itemPostion) {
        WFLog.d(TAG, "mClockColorTableItemClickListener()");
        if (mColorRecyclerAdapter == null) {
            WFLog.e(TAG, "mColorRecyclerAdapter is null");
            return;
        }
        if (getClockCustomSettingData() == null) {
            WFLog.e(TAG, "mCustomData is null");
            return;
        }
        int colorValue = mColorRecyclerAdapter.getSelectedColor(itemPostion);
        int[] arrOFInt = WatchfaceUtils.getRGB(colorValue);
        WFLog.d(TAG, "mClockColorTableItemClickListener() - position :" + itemPostion + ", RGB Value = " +
                Integer.toString(arrOFInt[0]) + " " + Integer.toString(arrOFInt[1]) + " " +
                Integer.toString(arrOFInt[2]) + " " + "255");
        SettingsClockPreviewInfo previewInfo =
                getClockCustomSettingData().getSettingsClockPreviewInfo();
        if (previewInfo != null) {
            ColorTables colorTables = previewInfo.getColorTable();
            if (colorTables != null) {
                colorTables.setCurColorTable(Integer.toString(arrOFInt[0]),
                        Integer.toString(arrOFInt[1]), Integer.toString(arrOFInt[2]), "255");
                WFLog.d(TAG, "mClockColorTableItemClickListener()  ColorId : " +
                        colorTables.getSelectedColorTableId());
                mColorRecyclerAdapter.setSelectionProgess(true);
                requestComplicationDraw("none");
                ArrayList<ColorItem> colorItemArrayList = colorTables.getColorTableList();
                if (colorItemArrayList == null || colorItemArrayList.isEmpty()) {
                    WFLog.e(TAG, "colorItemArrayList is null or empty");
                    return;
                }
                mColorRecyclerAdapter.setSelectedItem(colorItemArrayList.get(itemPostion));
                mColorRecyclerAdapter.notifyDataSetChanged();
            } else {
                WFLog.e(TAG, "colorTables is null");
            }
        } else {
            WFLog.e(TAG, "settingClockPreviewInfo is null");
        }
    }

    @Override
    protected void setItemProgess(boolean state) {
        WFLog.e(TAG, "setItemProgess" + state);
        if (mClockTypeHash != null) {
            for (String key: mClockTypeHash.keySet()) {
                WFLog.e(TAG, "setItemProgess key : " + key);
                mClockTypeHash.get(key).setSelectionProgess(false);
                mClockTypeHash.get(key).notifyDataSetChanged();
            }
        }
        if (mIconRecylerHash != null) {
            for (String key: mIconRecylerHash.keySet()) {
                WFLog.e(TAG, "setItemProgess key : " + key);
                mIconRecylerHash.get(key).setSelectionProgess(false);
                mIconRecylerHash.get(key).notifyDataSetChanged();
            }
        }
        if (mColorRecyclerAdapter != null) {
            mColorRecyclerAdapter.setSelectionProgess(false);
            mColorRecyclerAdapter.notifyDataSetChanged();
        }

        if (null != mRadioButtonListAdapter) {
            mRadioButtonListAdapter.setSelectionProgress(false);
            mRadioButtonListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setClockTypeAdapter(RecyclerView recyclerView, final SettingsItemInfo item) {
        WFLog.i(TAG, "setWfClockTypeAdapter" + item.getName());
        WfClockTypesAdapter clockTypesRecyclerAdapter = null;
        if (mClockTypeHash.containsKey(item.getName()) == true) {
            clockTypesRecyclerAdapter = mClockTypeHash.get(item.getName());
        } else {
            clockTypesRecyclerAdapter = new WfClockTypesAdapter(getContext(), item, new WfClockTypesAdapter.OnClickListener() {
                @Override
                public void onClick(WfClockTypesAdapter adapter, SettingsItemInfo settingsItemInfo, int clickedItem) {
                    WFLog.i(TAG, "setWfClockTypeAdapter  - onClick index : " + clickedItem);
                    settingsItemInfo.select(clickedItem);
                    setSettingChanged(true);
                    if (getClockCustomSettingData() == null) {
                        WFLog.e(TAG, "mCustomData is null");
                        return;
                    }
                    SettingsClockPreviewInfo previewInfo = getClockCustomSettingData().getSettingsClockPreviewInfo();
                    if (previewInfo != null) {
                        previewInfo.updateSelectionResult(getItemInfoList());
                        if (mMainControlListener != null) {
                            adapter.setSelectionProgess(true);
                            requestComplicationDraw("none");
                            adapter.notifyDataSetChanged();
                        } else {
                            WFLog.e(TAG, "mMainControlListener is null");
                        }
                    } else {
                        WFLog.e(TAG, "settingsClockPreviewInfo is null");
                    }
                }
            });
            mClockTypeHash.put(item.getName(), clockTypesRecyclerAdapter);
        }
        setScrollChangeListener(recyclerView);
        recyclerView.setAdapter(clockTypesRecyclerAdapter);
    }

    @Override
    protected void setClockColorAdapter(View view, int type) {
        WFLog.d(TAG, "setClockColorAdapter mColorRecyclerAdapter");
        if (mColorRecyclerAdapter == null) {
            SettingsClockPreviewInfo previewInfo = getPreviewInfo();
            if (previewInfo != null) {
                ArrayList<ColorItem> colorArrayList = previewInfo.getColorTable().getColorTableList();
                WFLog.d(TAG, "Color table size : " + colorArrayList.size());
                ColorItem curColor = null;
                if (type == 0) { //DIGITAL FONT MODE
                    curColor = previewInfo.getFontInfo().getColor();
                } else { //ANALOG MODE
                    curColor = previewInfo.getColorTable().getCurColor();
                }
                mColorRecyclerAdapter = new WfClockColorRecyclerAdapter(getContext(), colorArrayList, curColor, new WfClockColorRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(WfClockColorRecyclerAdapter adapter, int clickedItem) {
                        // A color click reports only the color table's type and the clicked index
                        // to the control listener, then refreshes the list and flags the settings
                        // as changed.
                        if (getClockCustomSettingData() == null || mControlListener == null) {
                            WFLog.e(TAG, "mCustomData == null || mControlListener == null");
                            return;
                        }
                        SettingsClockPreviewInfo preViewInfo = getClockCustomSettingData().getSettingsClockPreviewInfo();
                        if (preViewInfo != null) {
                            String type = preViewInfo.getColorTable().getType();
                            mControlListener.onClockItemSelected(type, clickedItem);
                        } else {
                            WFLog.e(TAG, "previewInfo is null");
                        }
                        adapter.notifyDataSetChanged();
                        setSettingChanged(true);
                    }
                });
                RecyclerView recyclerView = (RecyclerView) view;
                setScrollChangeListener(recyclerView);
                recyclerView.setAdapter(mColorRecyclerAdapter);
                int position = 0;
                if (type == 0) { //DIGITAL FONT MODE
                    position = previewInfo.getFontInfo().getSelectedFontStyleNum();
                } else { //ANALOG MODE
                    position = previewInfo.getColorTable().getSelectedColorTableId();
                }
            }
        }
    }

    @Override
    public void setAdapter() {
        setSettingPagerAdapter();
    }

    @Override
    protected boolean isSupportCaptureScreenShot() {
        WFLog.i(TAG, "isSupportCaptureScreenShot");
        boolean isSupportCaptureScreenShot = !WatchfaceUtils.isShuffleWatchface(mPackageName);
        return isSupportCaptureScreenShot;
    }

    @Override
    public void setUI(BaseFragment fragment) {
        WFLog.i(TAG, "setUI " + fragment);
        setSettingMenuFragment((WfCustomizeMenuFragment) fragment);
        if(getFragment() != null) {
            getFragment().setEventListener(getSettingMenuEventListener(), mWfSettingCustomiseEventListener);
            setSamplerSelectedPos(-1);
            registerEventListener();
            registerLocaleChangesBroadcastReceiver(getContext());
        }
    }

    @Override
    protected void clearAdapter() {
        if (mWfCustomizePagerAdapter != null) {
            mWfCustomizePagerAdapter.destroyAdapter();
            mWfCustomizePagerAdapter = null;
        }
    }

    @Override
    protected void onUiDestroyedInternal() {
        WFLog.i(TAG, "onUiDestroyedInternal TODO ");
        super.onUiDestroyedInternal();

        if (mColorRecyclerAdapter != null) {
            mColorRecyclerAdapter = null;
        }

        if (mClockTypeHash != null) {
            mClockTypeHash.clear();
        }

        if (mIconRecylerHash != null) {
            for (Object key : mIconRecylerHash.keySet()) {
                if (mIconRecylerHash.get(key) != null) {
                    mIconRecylerHash.get(key).clear();
                }
            }
            mIconRecylerHash.clear();
        }

        if (mIconRecyclerAdapter != null) {
            mIconRecyclerAdapter = null;
        }

        if(mSettingsComplicationsRecyclerAdapter != null){
            mSettingsComplicationsRecyclerAdapter.clear();
            mSettingsComplicationsRecyclerAdapter = null;
        }
        tempShuffleFavList.clear();
        System.gc();
    }

    /**
     * Compares the given favourites as a set against a baseline: the saved result favourites while
     * tempShuffleFavList is empty, tempShuffleFavList afterwards. Order and duplicates are
     * ignored, so [a,b] against [b,a,a] counts as unchanged; only a change replaces the
     * ResultExtraInfo with one holding the new list and enables the save button.
     */
    public void setShuffleWatchfaceFavouritesList(ArrayList<String> favWatchfacesList, String itemName) {
        WFLog.w(TAG, "setShuffleWatchfaceFavouritesList:");
        if (getClockCustomSettingData() != null) {
            Set<String> existingFavouritesSet = null;
            Set<String> updatedFavouritesSet = null;
            // Without a stored ResultExtraInfo or favourites list the flag stays true, so the
            // given list is stored.
            boolean isResultDataChanged = true;
            if (getClockCustomSettingData().getResultExtraInfo() != null &&
                    getClockCustomSettingData().getResultExtraInfo().getFavouritesList() != null) {
                if (tempShuffleFavList.isEmpty()) {
                    existingFavouritesSet = new HashSet<>(getClockCustomSettingData().getResultExtraInfo().getFavouritesList());
                    updatedFavouritesSet = new HashSet<>(favWatchfacesList);
                } else {
                    existingFavouritesSet = new HashSet<>(tempShuffleFavList);
                    updatedFavouritesSet = new HashSet<>(favWatchfacesList);
                }
                // Equal sizes together with containsAll mean the two sets are equal.
                if (existingFavouritesSet.size() == updatedFavouritesSet.size() && existingFavouritesSet.containsAll(updatedFavouritesSet)) {
                    isResultDataChanged = false;
                }
            }
            if (isResultDataChanged) {
                ResultExtraInfo resultExtraInfo = new ResultExtraInfo();
                resultExtraInfo.setFavouritesList(favWatchfacesList);
                getClockCustomSettingData().setResultExtraInfo(resultExtraInfo);
                if (getFragment() != null) {
                    getFragment().enableSaveButton();
                }
            }

            // Remember the latest favourites list for the next comparison
            WFLog.w(TAG, "Keeping temporary watchface fav list when user back from WfShuffleListFragment");
            // The baseline is replaced even when nothing changed, so the next call compares
            // against this list.
            tempShuffleFavList.clear();
            tempShuffleFavList.addAll(favWatchfacesList);
        }
    }

    private N_WfCustomizeMenuFragment getFragment() {
        return (N_WfCustomizeMenuFragment) getSettingMenuFragment();
    }

    @Override
    protected ArrayList<String> getBGImageList() {
        WFLog.d(TAG, "getBGImageList()");
        ArrayList<String> bgList = new ArrayList<>();
        if (mBackgroundSettingsItemInfo  != null) {
            BackgroundImageSelections bgSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            if(bgSelections != null) {
                ArrayList<BackgroundImageSelection> bgSelection = bgSelections.getBackgroundPreloadedImageSelection();
                if(bgSelection != null) {
                    WFLog.d(TAG, "bgSelections size: " + bgSelection.size());
                    for (int i = 0; i < bgSelection.size(); i++) {
                        String bgImageName = bgSelection.get(i).getBgImageName();
                        WFLog.d(TAG, "BG image name :" + bgImageName);
                        bgList.add(bgImageName);
                    }
                }
            }
        }
        return bgList;
    }

    @Override
    protected String getSelectedBG() {
        if (mBackgroundSettingsItemInfo  != null) {
            BackgroundImageSelections bgSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            if(bgSelections != null) {
                BackgroundImageSelection selectedBG = bgSelections.getSelectedBG();
                if(selectedBG != null) {
                    return selectedBG.getBgImageName();
                }
            }
        }
        return null;
    }

    @Override
    protected void setBackgroundSettingItemInfo() {
        WFLog.d(TAG, "setBackgroundSettingItemInfo()");
        ArrayList<SettingsItemInfo> itemInfoList = getItemInfoList();
        if(itemInfoList != null && itemInfoList.size() > 0) {
            for (SettingsItemInfo itemInfo : itemInfoList) {
                int viewType = WatchfaceUtils.getItemViewType(itemInfo.getSettingType(), itemInfo.getTitleType());
                WFLog.i(TAG, "setBackgroundSettingItemInfo()- settingType: " + viewType);
                switch (viewType) {
                    case 10:
                        mBackgroundSettingsItemInfo = itemInfo;
                        return;
                }
            }
        }
    }

    @Override
    protected String getGalleryType() {
        WFLog.i(TAG, "getGalleryType()");
        if (mBackgroundSettingsItemInfo  != null) {
            BackgroundImageSelections backgroundImageSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            if(backgroundImageSelections != null) {
                String galleryType = backgroundImageSelections.getGalleryType();
                return galleryType;
            }
        }
        return null;
    }

    @Override
    protected ArrayList<String> getScreenHistoryBGListFromCustomData() {
        WFLog.i(TAG, "getScreenHistoryBGList()");
        ArrayList<String> screenHistoryBGList = new ArrayList<>();
        if (mBackgroundSettingsItemInfo  != null) {
            BackgroundImageSelections backgroundImageSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            if(backgroundImageSelections != null && backgroundImageSelections.getBackgroundGalleryImageSelection() != null) {
                ArrayList<BackgroundImageSelection> backgroundImageSelectionArrayList = backgroundImageSelections.getBackgroundGalleryImageSelection();
                if(backgroundImageSelectionArrayList != null) {
                    for (BackgroundImageSelection imageSelection : backgroundImageSelectionArrayList) {
                        WFLog.d(TAG, "getScreenHistoryBGList(): " + imageSelection.toString());
                        screenHistoryBGList.add(imageSelection.getBgImageName());
                    }
                }
            }
        }
        return screenHistoryBGList;
    }

    @Override
    protected String getGalleryMenuState() {
        WFLog.i(TAG, "getGalleryMenuState()");
        if (mBackgroundSettingsItemInfo  != null) {
            BackgroundImageSelections backgroundImageSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            if(backgroundImageSelections != null) {
                String selectedGallery = backgroundImageSelections.getGalleryMenuState();
                return selectedGallery;
            }
        }
        return "";
    }

    @Override
    protected boolean isPhotoGroup() {
        WFLog.i(TAG, "isPhotoGroup()");
        if (mBackgroundSettingsItemInfo  != null) {
            BackgroundImageSelections backgroundImageSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            if(backgroundImageSelections != null) {
                return backgroundImageSelections.isPhotoGroup();
            }
        }
        return false;
    }

    @Override
    protected void setSelectedBackground() {
        ArrayList<String> createdBgList = new ArrayList<>();
        if (mBackgroundSettingsItemInfo  != null) {
            BackgroundImageSelections backgroundImageSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            if(backgroundImageSelections != null) {
                String defaultGallery = backgroundImageSelections.getDefaultGalleryPath();
                createdBgList.add(defaultGallery);
                WFLog.d(TAG, "setSelectedBackground() selected Background: " + createdBgList.get(0));
                backgroundImageSelections.setSelectedBG(createdBgList.get(0), WatchfaceUtils.getIdFromImageName(createdBgList.get(0)));
            }
        }
        requestScreenCapturefromWatch();
    }

    @Override
    protected void setSelectedBackground(ArrayList<String> backgroundImages) {
        if (mBackgroundSettingsItemInfo  != null) {
            BackgroundImageSelections backgroundImageSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            if(backgroundImageSelections != null) {
                WFLog.d(TAG, "setSelectedBackground() selected Background:: " + backgroundImages.get(0));
                backgroundImageSelections.setSelectedBG(backgroundImages.get(0), WatchfaceUtils.getIdFromImageName(backgroundImages.get(0)));
            }
        }
        requestScreenCapturefromWatch();
    }

    /**
     * Acts only while a wallpaper adapter exists: it shows that adapter's progress and requests a
     * redraw with "none".
     */
    private void requestScreenCapturefromWatch() {
        if(getWallpaperAdapter() != null) {
            getWallpaperAdapter().setSelectionProgess(true);
            requestComplicationDraw("none");
        }
    }

    @Override
    protected void setWallpaperImage(ArrayList<String> mAllBGList, int clickedItem) {
        WFLog.d(TAG, "setClickImage WALLPAPERS");
        if (mBackgroundSettingsItemInfo  != null) {
            BackgroundImageSelections backgroundImageSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            WFLog.d(TAG, "setClickImage DIAL wallpapers: " + mAllBGList.get(clickedItem));
            backgroundImageSelections.setSelectedBG(mAllBGList.get(clickedItem), WatchfaceUtils.getIdFromImageName(mAllBGList.get(clickedItem)));
            requestScreenCapturefromWatch();
        }
    }

    @Override
    protected String convertGalleryPath(String imageUri, String path, SettingsClockPreviewInfo clockPreviewInfo) {
        BackgroundImageSelections backgroundImageSelections = null;
        if (mBackgroundSettingsItemInfo  != null) {
            backgroundImageSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
        }
        return WatchfaceUtils.convertGalleryPath(imageUri, path, true, backgroundImageSelections);
    }

    @Override
    protected void setCroppedBGList(String packageName) {
        int size = getScreenHistoryBGList().size();

        if (mBackgroundSettingsItemInfo == null) {
            return;
        }

        BackgroundImageSelections backgroundImageSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
        ArrayList<BackgroundImageSelection> BGImageSelectionList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String bgImageName = WatchfaceUtils.convertGalleryPath(getScreenHistoryBGList().get(i), packageName, true, backgroundImageSelections);
            WFLog.d(TAG, "mScreenHistoryBGList[" + i + "] : " + bgImageName);
            BackgroundImageSelection imageSelection = new BackgroundImageSelection(WatchfaceUtils.getIdFromImageName(bgImageName));
            imageSelection.setBgImageName(bgImageName);
            imageSelection.setBgImageType(BackgroundImageSelection.BgImageType.getType("Gallery"));
            BGImageSelectionList.add(imageSelection);
        }
        backgroundImageSelections.setBackgroundGalleryImageSelection(BGImageSelectionList);
    }

    @Override
    protected void onColorPickingBackgroundAdded(SettingsItemInfo settingsItemInfo, Bundle data) {
        int[] customColor = null;
        int[] fluid_color = null;
        int[] dot_color = null;
        ArrayList<Integer> patternSelected = null;

        if (settingsItemInfo == null || !mCustomData.getSettingsItemInfoList().getItemList().contains(settingsItemInfo)) {
            WFLog.e(TAG, "onColorPickingBackgroundAdded() - wrong settingsItemInfo : " + settingsItemInfo);
            return;
        }

        if (data == null) {
            WFLog.e(TAG, "data bundle is null!");
            return;
        }

        WFLog.d(TAG, "onColorPickingBackgroundAdded() - settingsItemInfo : " + settingsItemInfo + ", data : " + data);
        customColor = data.getIntArray("color");
        fluid_color = data.getIntArray("fluid_color");
        dot_color = data.getIntArray("dot_color");
        patternSelected = data.getIntegerArrayList("pattern");

        ColorPickingBackgroundSelections selections = ((ColorPickingBackgroundSelections) settingsItemInfo.getSelections());

        // Example: 18 existing entries plus 3 chosen patterns make 21, which is over the limit of
        // 20, so a toast is shown and nothing is added.
        if (patternSelected != null && selections.size() + patternSelected.size() > 20) {
            /* 신규 컬러백그라운드가 최대추가갯수 20개를 넘었을 때 */
            String message = getContext().getResources().getQuantityString(R.plurals.colorbackgound_max_toast_identifier, 20, 20);
            WatchfaceUtils.showMessage(getFragment().getActivity(), message);
            return;
        }

        Selections selectionItem = settingsItemInfo.getSelections();
        if(patternSelected != null) {
            if(selectionItem instanceof ColorPickingBackgroundSelections){
                WFLog.d(TAG, patternSelected.size() + " - WFs selected during multi-select");
                //WFs are added to the top, so traverse from bottom up
                for (int index = patternSelected.size() - 1; index >= 0; index--) {
                    int patternIndex = patternSelected.get(index);
                    ColorPickingBackgroundSelection colorPickingItem = null;
                    ColorPickingBackgroundFixedPattern fixedPatterns =
                            ((ColorPickingBackgroundSelections)selectionItem).getFixedPattern(patternIndex);
                    // The color array is chosen by pattern type: "fluid" uses fluid_color, "dot"
                    // uses dot_color, and a null or any other type uses the custom color.
                    String patternType = fixedPatterns.getType();
                    if (patternType == null) {
                        colorPickingItem =
                                new ColorPickingBackgroundSelection(customColor, fixedPatterns);
                    }else if(patternType.equals("fluid")) {
                        colorPickingItem =
                                new ColorPickingBackgroundSelection(fluid_color, fixedPatterns);
                        WFLog.d(TAG, "Filled Colors - " + Arrays.toString(fluid_color) +
                                " to pattern of type " + ((patternType == null) ? "None" : patternType));
                    }else if(patternType.equals("dot")) {
                        colorPickingItem =
                                new ColorPickingBackgroundSelection(dot_color, fixedPatterns);
                        WFLog.d(TAG, "Filled Colors - " + Arrays.toString(dot_color) +
                                " to pattern of type " + ((patternType == null) ? "None" : patternType));
                    }else{
                        colorPickingItem =
                                new ColorPickingBackgroundSelection(customColor, fixedPatterns);
                        WFLog.d(TAG, "Filled Colors - " + Arrays.toString(customColor) +
                                " to pattern of type " + ((patternType == null) ? "None" : patternType));
                    }
                    if(colorPickingItem != null) {
                        // Each new item is inserted at index 0 and selected; because the chosen
                        // patterns are walked from last to first, [4,7,9] ends up as 4,7,9 at the
                        // top, and the item for pattern 4 is the last one selected.
                        selectionItem.add(0, colorPickingItem);
                        selectionItem.select(colorPickingItem);
                    }
                }
                // Preview and list are refreshed once, after all inserts.
                if (mColorPickingBackgroundAdapter != null) {
                    mColorPickingBackgroundAdapter.updatePreviewAndNotify();
                }
            }
        }
    }

    /**
     * Appends one gallery image selection, with an id derived from the image path and the
     * "Gallery" type, creating the list if there is none and storing it back; the packageName
     * argument only appears in the log.
     */
    private void setBackgroundImageSelection(String imageUri, String packageName) {
        WFLog.d(TAG, "setBackgroundImageSelection : imageName : " + imageUri + ",clockType : " + packageName);
        if (mBackgroundSettingsItemInfo == null) {
            return;
        }

        BackgroundImageSelections selections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();

        if (selections == null) {
            return;
        }

        ArrayList<BackgroundImageSelection> customGalleryImageSelectionList = selections.getBackgroundGalleryImageSelection();

        if (customGalleryImageSelectionList == null) {
            customGalleryImageSelectionList = new ArrayList<>();
        }

        BackgroundImageSelection imageSelection = new BackgroundImageSelection(WatchfaceUtils.getIdFromImageName(imageUri));
        imageSelection.setBgImageName(imageUri);
        imageSelection.setBgImageType(BackgroundImageSelection.BgImageType.getType("Gallery"));
        customGalleryImageSelectionList.add(imageSelection);
        selections.setBackgroundGalleryImageSelection(customGalleryImageSelectionList);
    }

    @Override
    protected void setShareViaImageList() {
        WFLog.d(TAG, "setShareViaImageList");
        if (mShareViaImageList != null) {
            String backgroundName = null;
            String packageName = getGalleryType();

            // The capture wait grows by 5000 ms per shared image and is capped at 60000 ms: 3
            // images give 15000 ms, while 13 images would give 65000 ms and are cut to 60000 ms.
            mScreenCaptureResponseTimeout = mShareViaImageList.size() * 5000L;
            if (mScreenCaptureResponseTimeout > 60000L) {
                mScreenCaptureResponseTimeout = 60000L;
            }

            BackgroundImageSelections selections = getBackGroundImageSelections();
            // Each shared key names a file in the external cache directory; it is registered with
            // WFModelManager for the current device as "<key>.png", then its converted full path
            // is added to the gallery selections and the screen list, and the bare file name to
            // the created list.
            for (String key : mShareViaImageList){
                backgroundName = key + ".png";
                String uri = getContext().getExternalCacheDir() + "/" + key;
                WFModelManager.getInstance().setAddGalleryImage(HostManagerUtils.getCurrentDeviceID(getContext()), packageName, backgroundName, uri);
                String completePath = WatchfaceUtils.convertGalleryPath(backgroundName, packageName, true, selections);
                setBackgroundImageSelection(completePath, mPackageName);
                setScreenBGList(completePath);
                setCreatedBGList(backgroundName);
            }

            // Only the last file name is passed to updateGalleryImage.
            if (backgroundName != null) {
                ArrayList<String> cropImageUrl = new ArrayList<>();
                cropImageUrl.add(backgroundName);
                updateGalleryImage(mCustomData.getSettingsClockPreviewInfo(), cropImageUrl);
            }
        } else {
            WFLog.d(TAG, "setShareViaImageList mShareViaImageList is null or empty");
        }
    }

    /**
     * Returns null when no background item is known.
     */
    private BackgroundImageSelections getBackGroundImageSelections() {
        if (mBackgroundSettingsItemInfo == null) {
            return null;
        }
        return (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
    }

    @Override
    protected void showSettingsBackgroundImage(RecyclerView recyclerView) {
        super.showSettingsBackgroundImage(recyclerView);
        if (mShareViaImageList != null && !mShareViaImageList.isEmpty()) {
            requestScreenCapturefromWatch();
        }
    }

    @Override
    protected void handleToshowWfClockColorPickingBackgroundAdapter(View view, SettingsItemInfo item) {
        super.handleToshowWfClockColorPickingBackgroundAdapter(view, item);
        if(mShareViaMyStyleData != null) {
            handleColorPickingBackground(mColorPickingBackgroundAdapter);
        }
    }

    @Override
    protected void enableTabLayout(boolean enable){
        TabLayout tabLayout = getTabLayout();
        if (tabLayout != null) {
            int tabCount = tabLayout.getTabCount();
            for(int i = 0; i < tabCount; i++){
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if(tab != null){
                    LinearLayout tabView = tab.view;
                    tabView.setEnabled(enable);
                    tabView.setAlpha(enable?1.0f:0.7f);
                }
            }
        }
    }
}
