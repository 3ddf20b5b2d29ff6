/*
 * Lets the user customise the idle watch face's settings and then save or discard them. When
 * ClockUtils.isNewView is set, setting items from WFModelManager become tabbed ViewPager pages
 * whose adapters are attached through mControlListener; otherwise they fill an ExpandableListView.
 * Selections update the shared preview info, refresh the preview and set mIsSettingChanged, which
 * decides whether leaving asks to save. Camera, gallery and crop results add background images,
 * tracked in the create, delete and screen lists. doSave captures the preview, sends the result
 * and keeps new images; unsaved images added this session are deleted by cancelSetting or
 * onDestroy.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMain;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMultiAdapter;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.activity.wearablesettings.homebackground.HMHomeBackgroundXML;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.watchface.view.clockview.WfDynamicDigitalClockView;
import com.samsung.android.gearoplugin.watchface.view.customize.IWfCustomizeBitmapHelper;
import com.samsung.android.gearoplugin.watchface.view.customize.OnClockItemSelectedListener;
import com.samsung.android.gearoplugin.watchface.view.customize.WFClockSamplerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WFRadioButtonListAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockBitmapStorage;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockColorPickingBackgroundAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockColorRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockDialAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockHandsAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockIconRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockTypesAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfComplicationsRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeMenuAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizePagerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfHomeBGWallpapersAdapter;
import com.samsung.android.hostmanager.aidl.ClockCustomSettingData;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import android.content.res.Configuration;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.core.widget.NestedScrollView;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.customize.SettingMemuControlListener;
import com.samsung.android.gearoplugin.watchface.view.customize.SettingRadioGroupControlListener;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeRepeatOnRecylerAdapter;
import com.samsung.android.gearoplugin.watchface.view.shuffleclock.WfShuffleListFragment;
import com.samsung.android.hostmanager.aidl.ClockExtraInfo;
import com.samsung.android.hostmanager.aidl.ClockHand;
import com.samsung.android.hostmanager.aidl.ClockHands;
import com.samsung.android.hostmanager.aidl.ClockSampler;
import com.samsung.android.hostmanager.aidl.ClockSamplerData;
import com.samsung.android.hostmanager.aidl.ColorTables;
import com.samsung.android.hostmanager.aidl.Dial;
import com.samsung.android.hostmanager.aidl.Dials;
import com.samsung.android.hostmanager.aidl.ISelection;
import com.samsung.android.hostmanager.aidl.Selections;
import com.samsung.android.hostmanager.aidl.SettingsClockPreviewInfo;
import com.samsung.android.hostmanager.aidl.SubItem;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;
import java.io.File;
import java.text.Collator;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.hostmanager.aidl.BackgroundImageSelection;
import com.samsung.android.hostmanager.aidl.BackgroundImageSelections;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundFixedPattern;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundImage;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelection;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelections;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import android.graphics.Typeface;
import androidx.fragment.app.Fragment;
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
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeRadioGroupFragment;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ExpandableListAdapter;
import com.samsung.android.hostmanager.aidl.SettingsItemAppsClockListItem;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import java.io.FileNotFoundException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import android.os.Build;
import android.widget.LinearLayout;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.hostmanager.aidl.ColorItem;
import java.text.ParseException;
import java.util.Date;
import android.os.Environment;
import android.provider.ContactsContract;
import com.samsung.android.gearoplugin.util.PermissionInterface;
import com.samsung.android.gearoplugin.watchface.view.customize.D_DayFragment;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import com.samsung.android.hostmanager.aidl.Background;
import com.samsung.android.hostmanager.aidl.Complication;
import com.google.gson.Gson;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingSelectShortcutApp;
import android.os.AsyncTask;

/**
 * Lifecycle order matters here. onCreateView reads the intent extras and inflates the layout for
 * the current view style. onViewCreated loads the model data and builds the pages or the list.
 * onStart re-reads the item list, imports photos passed in the intent and installs the host
 * listener. onResume and onPause register and unregister the broadcast receiver as a pair.
 */
public class CustomizeMenuSettingsFragment extends ClockBaseFragment {
    private static final String TAG = "CustomizeMenuSettingsFragment";
    /**
     * Orders gallery file names for display. When both names contain "extended_wallpaper_", the
     * text after that 19-character prefix and before the last four characters (the dot and
     * extension) is read as a long, and the larger number sorts first. For
     * "extended_wallpaper_12.png" against "extended_wallpaper_7.png" the values are 12 and 7,
     * compare returns -1 and the 12 file comes first. getNewGalleryFileName puts the current time
     * in milliseconds there, so the newest image leads. Both names must start with the prefix and
     * carry only digits in that part. Any other pair uses the locale Collator in ascending order.
     */
    private static final Comparator<String> myComparator = new Comparator<String>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(String s1, String s2) {
            // extended_wallpaper_1000000577.jpg -> [19, length -4]
           if (s1.contains("extended_wallpaper_") && s2.contains("extended_wallpaper_")) {
                int len_s1 = s1.length();
                int len_s2 = s2.length();
                long cur_rtc_value1 = Long.valueOf(s1.substring(19, len_s1 - 4));
                long cur_rtc_value2 = Long.valueOf(s2.substring(19, len_s2 - 4));
                if (cur_rtc_value1 < cur_rtc_value2) {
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

    /**
     * Row kinds for the expandable list, chosen in mOnGroupClickListener from an item's title type
     * and setting type. The pager code compares WatchfaceUtils.getItemViewType results against
     * bare numbers, and the numbers it uses for background (10), color-picking background (20) and
     * the other page kinds agree with these values, so the two sets must change together.
     */
    public static final int ITEM_SINGLE_LINE = 0;
    public static final int ITEM_DOUBLE_LINE = 1;
    public static final int ITEM_SINGLE_LINE_CHECKBOX = 2;
    public static final int ITEM_DOUBLE_LINE_CHECKBOX = 3;
    public static final int ITEM_SINGLE_LINE_SWITCH = 4;
    public static final int ITEM_DOUBLE_LINE_SWITCH = 5;
    public static final int ITEM_SINGLE_LINE_INPUTBOX = 6;
    public static final int ITEM_DOUBLE_LINE_INPUTBOX = 7;
    public static final int ITEM_DOUBLE_LINE_LISTBOX = 8;
    public static final int ITEM_LISTVIEW_CATEGORY = 9;
    public static final int ITEM_BACKGROUND = 10;
    public static final int ITEM_CLOCK_DIAL = 11;
    public static final int ITEM_CLOCK_FONT = 12;
    public static final int ITEM_CLOCK_HAND = 13;
    public static final int ITEM_CLOCK_SAMPLER = 14;
    public static final int ITEM_CLOCK_TABLE_COLOR = 15;
    public static final int ITEM_LAYER_BIGICON = 16;
    public static final int ITEM_LAYER_SMALLICON_TEXT = 17;
    public static final int ITEM_LAYER_COLORICON = 18;
    public static final int ITEM_LAYER_TEXTLIST = 19;
    public static final int ITEM_LAYER_COLOR_PICKING_BACKGROUND = 20;
    public static final int ITEM_LAYER_SINGLE_SWITCH = 21;

    /**
     * Preview views taken from mPreviewFragment in onViewCreated. The plain digital view is always
     * fetched; only one of the two dynamic views is set, the Wf one in the new view and the older
     * one otherwise, and the code that uses them follows the same choice.
     */
    private DigitalClockView mDigitalClockView;
    private DynamicDigitalClockView mDynamicDigitalClockView;
    private WfDynamicDigitalClockView wfDynamicDigitalClockView;
    /**
     * Created on the first bind of the dial page and reused afterwards, so the selected dial
     * survives page rebinds for the life of the fragment.
     */
    private WfClockDialAdapter mSettingsClockDialAdapter;
    private WfClockHandsAdapter mSettingsClockHandsAdapter;
    /**
     * Rebuilt every time the color-picking page binds. onColorPickingBackgroundAdded and the
     * adapter's own callbacks use this field to refresh the page after patterns are added or a
     * background is selected.
     */
    private WfClockColorPickingBackgroundAdapter mColorPickingBackgroundAdapter;
    public String mHistoryBGClockName = null; // name of clock whose gallery images are managed
    public ArrayList<String> mCreateHistoryBGList = null; // stacks the file list added to setting
    public ArrayList<String> mDeleteHistoryBGList = null; // stacks the file list deleted from setting
    public ArrayList<String> mScreenHistoryBGList = null; // stacks the file list shown on screen

    /**
     * Home background XML helper for the gallery folder, created when the gallery state is
     * initialised. doSave uses it only for digital photo clocks, to update the package's entry
     * with gallery images or remove it.
     */
    private HMHomeBackgroundXML mHMHomeBackgroundXML;
    /**
     * When true, onViewCreated leaves the expandable list's groups collapsed instead of expanding
     * each one.
     */
    private boolean mIsWC1 = false;
    /**
     * Target file for the preview capture in doSave, taken from the ImageFileName intent extra.
     */
    private String mImageFileName = null;
    private Context mContext = null;
    private HostManagerInterface mHostManagerInterface = null;
    private View mInflaterView = null;
    private SettingsMultiAdapter mSettingsMultiAdapter = null;
    /**
     * The model's live item list (WFModelManager.itemInfoListTize4) as fetched, not a copy made
     * here: addSamplerElement inserts into it, selection updates and updateSelectionResult read
     * it, and the old-view branch of onDestroy destroys and clears its items.
     */
    private ArrayList<SettingsItemInfo> mSettingsItemInfoList = null;
    private SettingsMain mSettingsMainFragment;
    /**
     * Names of images passed in for sharing; when non-empty for a my-photo face,
     * initializeBackground imports them through setShareViaImageList, and showBackgroundImage
     * refreshes the preview.
     */
    private ArrayList<String> mShareViaImageList;
    /**
     * Shared my-style bundle; when it holds "pattern", initWithData adds those patterns as
     * color-picking backgrounds, and binding the color-picking page refreshes the preview.
     */
    private Bundle mShareViaMyStyleData;
    private Runnable mRunnable;
    /**
     * Cancelled in the old-view branch of onDestroy; the task's own watchdog runnable also reads
     * this field to cancel it.
     */
    private SavingScreenCaptureTask mSaveScreenCaptureTask = null;
    /**
     * Installed in onStart as both the clock setup listener and the settings-main listener of the
     * host interface; several of its messages end the screen.
     */
    private final ClockDetailSettingHandler mClockDetailSettingHandler = new ClockDetailSettingHandler();

    public static final String ATTRIBUTE_NAME_LOCATION = "location";
    public static final String TITLE_TYPE_ATTRIBUTE_TITLE = "title";
    /**
     * Maximum number of gallery images, from the watch's "support.moreimages.num" feature or 20
     * when that is missing. setBGWallpaperOnClick refuses camera and gallery launches once this
     * many thumbnails exist.
     */
    private int mGalleryNum;
    /**
     * The gallery folder path followed by the gallery type (or clock name) and a separator. Names
     * in mScreenHistoryBGList are resolved against it to find the files on disk.
     */
    public String mGallerySubPath = null;
    private String mDeviceId = null;
    private String mPhotoFile = null;            // current photo file name
    private String mPhotoPath = null;
    private Uri mPhotoUri = null;

    /**
     * Request codes for startActivityForResult, each an offset from CONTACT_PICKER_RESULT:
     * REQUEST_CODE_CHANGE_COMPLICATION is 1001 + 1910 = 2911 and REQUEST_CODE_COLOR_CENTRIC_CROP
     * is 1001 + 1917 = 2918. onActivityResult switches on them, so each must stay distinct.
     */
    public static final int CONTACT_PICKER_RESULT = 1001;
    public static final int REQUEST_CODE_CHANGE_COMPLICATION = CONTACT_PICKER_RESULT + 1910;
    public static final int REQUEST_CODE_CHANGE_SHORTCUT_APP = CONTACT_PICKER_RESULT + 1911;
    public static final int REQUEST_CODE_GALLERY = CONTACT_PICKER_RESULT + 1912;
    public static final int REQUEST_CODE_CROP = CONTACT_PICKER_RESULT + 1913;
    public static final int REQUEST_CODE_CAMERA = CONTACT_PICKER_RESULT + 1914;
    public static final int REQUEST_CODE_COLOR_CENTRIC_GALLERY = CONTACT_PICKER_RESULT + 1915;
    public static final int REQUEST_CODE_COLOR_CENTRIC_CAMERA = CONTACT_PICKER_RESULT + 1916;
    public static final int REQUEST_CODE_COLOR_CENTRIC_CROP = CONTACT_PICKER_RESULT + 1917;

    public static final String GALLERY_PACKAGENAME = "com.sec.android.gallery3d";
    private static final String LUXURY_HANDS_BLUE = "luxury_hands_blue";

    /**
     * The setting item a color-centric result is applied to. It is found by
     * setColorCentricSettingItemInfo or set before the color-centric camera or gallery launches,
     * serialised into the crop intent, consumed by the crop result and then cleared.
     */
    private SettingsItemInfo mActivityResultTarget;            // full path of the cropped photo in the external cache dir

    private Uri mCameraPhoto = null;            // uri of the photo taken by camera
    private String mCameraPhotoPath = null;            // path of the photo taken by camera

    /**
     * URI handed to the crop activity after updateUri. When isGooglePhoto is set it points at a
     * temporary media entry, which both crop result branches delete and then reset.
     */
    private Uri mediaUri = null;
    private boolean isGooglePhoto = false;
    /**
     * Photo file names passed in the launching intent. Being static, it is shared by every
     * instance; onStart imports each name once and then nulls the field.
     */
    private static ArrayList<String> photoList = null;

    private IWfCustomizeBitmapHelper wfCustomizeBitmap;

    private int mScreenOrientation;

    /**
     * Polled by SavingScreenCaptureTask together with the capture file's existence; the task's
     * onPostExecute resets it to false.
     */
    private static boolean mIsCapturedScreen = false;

    /**
     * True when the people setting XML at mOriginalXMLPath was missing or empty on entry, since
     * File.length returns 0 for a missing file. deleteResultXML only deletes and re-parses the
     * result XML in that case.
     */
    private static boolean mIsInitSetting = false;

    private WfHomeBGWallpapersAdapter mWallpaperAdapter;

    /**
     * From the IsFromCreateClock intent extra. It makes the captured action send the result as an
     * install instead of a modify, and it keeps the sampler item from being added.
     */
    private static boolean mIsFromCreateClock = false;

    public TextView mDescriptionTextView;
    public ScrollView scrollview;

    /**
     * Static, so it keeps the last preview fragment found; onViewCreated only replaces it when the
     * general layout holds a SettingsMain, and later code uses it directly.
     */
    public static ClockPreviewFragment mPreviewFragment = null;
    public ExpandableListView mSettingsListView;
    public boolean mIsInitExpander = true;

    /**
     * Runs once the preview has been captured to file during doSave. It writes the result XML,
     * sends it as an install for a newly created clock or as a modify otherwise, copies the user
     * sampler files and finishes the activity if it is still open. Without an idle clock nothing
     * is sent and the activity stays open.
     */
    private Runnable mClockCapturedAction = new Runnable() {
        @Override
        public void run() {
            WFLog.d(TAG, "ClockCapturedAction:: save and send resultxml");
            try {
                SettingsParser.getInstance().makeResultXML();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ClocksSetup idleClockSetup = ClockUtils.getIdleClockSetup(mContext);
            if (idleClockSetup != null) {
                if (mIsFromCreateClock) {
                    SettingsParser.getInstance().sendSettingResultInfoForInstall(idleClockSetup.getClockType());
                } else {
                    SettingsParser.getInstance().sendSettingResultInfoForModify(idleClockSetup.getClockType());
                }
                saveUserSamplerIamge();
                // mContext is nulled in onDestroy, so this check also covers a capture that
                // completes after the fragment has been destroyed.
                if (mContext != null && !((Activity)mContext).isFinishing()) {
                    ((Activity)mContext).finish();
                    WFLog.d(TAG, "ClockCapturedAction:: finish activity");
                }
            } else {
                WFLog.e(TAG, "idleClockSetup is null, Setting result info not sent for install/modify");
            }
        }

    };

    private ClocksSetup mIdleClockSetup = null;
    /**
     * Old-view list clicks. The row's title type and setting type are first mapped to an ITEM_
     * kind: a "title" row takes the single-line kind for its setting type and any other title type
     * the double-line kind, while unknown setting types fall back to ITEM_SINGLE_LINE or
     * ITEM_DOUBLE_LINE. For example "title" with "switch" gives ITEM_SINGLE_LINE_SWITCH (4), and
     * any other title type with "switch" gives ITEM_DOUBLE_LINE_SWITCH (5).
     */
    private ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View view, int position, long id) {
            WFLog.d(TAG, "onItemClick() - position :  " + position);
            // The index is stored before the empty-list check, so onActivityResult can find the
            // clicked row through getClickedIndex even for rows this listener does not handle
            // further.
            setClickedIndex(position);
            if (mSettingsItemInfoList == null || mSettingsItemInfoList.size() == 0) {
                WFLog.e(TAG, "mSettingsItemInfoList is null!!!");
                return false;
            }
            String type = mSettingsItemInfoList.get(position).getTitleType();
            String setting_type = mSettingsItemInfoList.get(position).getSettingType();
            int setting_type_int;
            // default:line single
            setting_type_int = ITEM_SINGLE_LINE;
            switch (type) {
                case TITLE_TYPE_ATTRIBUTE_TITLE:
                    switch (setting_type) {
                        case "checkbox":
                            // single line + checkbox
                            setting_type_int = ITEM_SINGLE_LINE_CHECKBOX;
                            break;
                        case "switch":
                            // single line +switch
                            setting_type_int = ITEM_SINGLE_LINE_SWITCH;
                            break;
                        case "inputbox":
                            // single line + inputbox
                            setting_type_int = ITEM_SINGLE_LINE_INPUTBOX;
                            break;
                        case "category":
                            // single line + category
                            setting_type_int = ITEM_LISTVIEW_CATEGORY;
                            break;
                        case "background":
                            // single line + background
                            setting_type_int = ITEM_BACKGROUND;
                            break;
                        case "clock_dial":
                            // single line + clock_dial
                            setting_type_int = ITEM_CLOCK_DIAL;
                            break;
                        case "clock_font":
                            // single line + clock_font
                            setting_type_int = ITEM_CLOCK_FONT;
                            break;
                        case "clock_hand":
                            // single line + clock_hand
                            setting_type_int = ITEM_CLOCK_HAND;
                            break;
                        case "sampler":
                            // single line + sampler
                            setting_type_int = ITEM_CLOCK_SAMPLER;
                            break;
                        case "clock_table_color":
                            // single line + table_color
                            setting_type_int = ITEM_CLOCK_TABLE_COLOR;
                            break;
                        case "layer_single_switch":
                            // single line + single_switch
                            setting_type_int = ITEM_LAYER_SINGLE_SWITCH;
                            break;
                    }
                    break;
                default:
                    switch (setting_type) {
                        case "checkbox":
                            // double line + checkbox
                            setting_type_int = ITEM_DOUBLE_LINE_CHECKBOX;
                            break;
                        case "switch":
                            // double line + switch
                            setting_type_int = ITEM_DOUBLE_LINE_SWITCH;
                            break;
                        case "inputbox":
                            // double line + inputbox
                            setting_type_int = ITEM_DOUBLE_LINE_INPUTBOX;
                            break;
                        case "listbox":
                            // double line + listbox
                            setting_type_int = ITEM_DOUBLE_LINE_LISTBOX;
                            break;
                        default:
                            // double line
                            setting_type_int = ITEM_DOUBLE_LINE;
                            break;
                    }
                    break;
            }
            WFLog.d(TAG, "onItemClick() - setting_type = " + setting_type_int);
            // Checkbox rows flip the box, store "yes" or "no" in the item's checkbox, show or hide
            // the date on the digital preview to match, rewrite the result XML and redraw the
            // list.
            switch (setting_type_int) {
                case ITEM_SINGLE_LINE_CHECKBOX:
                case ITEM_DOUBLE_LINE_CHECKBOX:
                    CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
                    if (cb.isChecked()) {
                        cb.setChecked(false);
                    } else {
                        cb.setChecked(true);
                    }
                    if (cb.isChecked()) {
                        mSettingsItemInfoList.get(position).getCheckBox().setChecked("yes");
                        mDigitalClockView.changeDateVisibility(true);
                    } else {
                        mSettingsItemInfoList.get(position).getCheckBox().setChecked("no");
                        mDigitalClockView.changeDateVisibility(false);
                    }
                    try {
                        SettingsParser.getInstance().makeResultXML();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mSettingsMultiAdapter.notifyDataSetChanged();
                    break;

                // A single-switch row only flips the switch view here; nothing is written to the
                // item or the preview.
                case ITEM_LAYER_SINGLE_SWITCH:
                    CustomSwitch cs = (CustomSwitch) view.findViewById(R.id.switch_btn);
                    cs.setChecked(!cs.isChecked());
                    break;

                default:
                // Text, list-box and picker rows only record their position in the static
                // isClicked; category rows do nothing; double-line input rows open the rename
                // dialog for that position.
                switch (setting_type_int) {
                    case ITEM_SINGLE_LINE:
                    case ITEM_DOUBLE_LINE:
                    case ITEM_SINGLE_LINE_INPUTBOX:
                    case ITEM_DOUBLE_LINE_LISTBOX:
                    case ITEM_BACKGROUND:
                    case ITEM_CLOCK_DIAL:
                    case ITEM_CLOCK_FONT:
                    case ITEM_CLOCK_HAND:
                    case ITEM_CLOCK_SAMPLER:
                    case ITEM_CLOCK_TABLE_COLOR:
                        WFLog.d(TAG, "isClicked type - " + setting_type_int);
                        isClicked = position;
                        break;

                    case ITEM_LISTVIEW_CATEGORY:
                        break;

                    case ITEM_DOUBLE_LINE_INPUTBOX:
                        showInputDialog(position);
                        break;

                    // Switch rows mark the adapter as changed, flip the switch and store the state
                    // both in the item ("yes" or "no") and as the preview's show-date flag. After
                    // the result XML is rewritten, the date is shown or hidden on the digital view
                    // for the digital-photo clock type, and through ClockPreviewGLRenderer's flag
                    // and redraw for every other type.
                    case ITEM_SINGLE_LINE_SWITCH:
                    case ITEM_DOUBLE_LINE_SWITCH:
                        mSettingsMultiAdapter.setIsSettingChanged(true);
                        CustomSwitch csb = (CustomSwitch) view.findViewById(R.id.switch_btn);
                        if (csb.isChecked()) {
                            csb.setChecked(false);
                        } else {
                            csb.setChecked(true);
                        }
                        if (csb.isChecked()) {
                            mSettingsItemInfoList.get(position).getSwitchBtn().setSwitchChecked("yes");
                            SettingsParser.getInstance().getSettingsClockPreviewInfo().setShownState_ShowDate(true);
                        } else {
                            mSettingsItemInfoList.get(position).getSwitchBtn().setSwitchChecked("no");
                            SettingsParser.getInstance().getSettingsClockPreviewInfo().setShownState_ShowDate(false);
                        }
                        try {
                            SettingsParser.getInstance().makeResultXML();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String selectClockType_Date = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType();
                        WFLog.d(TAG, "selectedClockType : " + selectClockType_Date);

                        if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getShownState_ShowDate()) {
                            if ("com.samsung.watch-face-editor-digital-photo".equals(selectClockType_Date)) {
                                mDigitalClockView.changeDateVisibility(true);
                            } else {
                                ClockPreviewGLRenderer.DayDateButton = true;
                                ClockPreviewGLRenderer.setGLdrawingFlagContineously();
                            }
                        } else {
                            if ("com.samsung.watch-face-editor-digital-photo".equals(selectClockType_Date)) {
                                mDigitalClockView.changeDateVisibility(false);
                            } else {
                                ClockPreviewGLRenderer.DayDateButton = false;
                                ClockPreviewGLRenderer.setGLdrawingFlagContineously();
                            }
                        }

                        mSettingsMultiAdapter.notifyDataSetChanged();
                        break;
                }
            }

            // Returning false leaves ExpandableListView's default handling in place, so the group
            // still expands or collapses after the work above.
            return false;
        }
    };

    /**
     * Static index of the last clicked row, reset to 0 in onCreateView and read by
     * onActivityResult when a complication result comes back.
     */
    private static int mMainListIndex = 0;

    private CountDownTimer mThumbnailSetTimer = null;

    /**
     * Created on the thread that constructs the fragment; SavingScreenCaptureTask posts its 600 ms
     * watchdog here and removes it when done.
     */
    private Handler mHandler = new Handler();

    /**
     * Acts only while registered, between onResume and onPause. A configuration change that alters
     * the screen orientation just records the new orientation. Any other configuration change, a
     * locale change or the stealth-shutdown action deletes the temporary files and, for a
     * first-time setting, the result XML, then finishes the activity, so the session's edits are
     * dropped.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            WFLog.i(TAG, "mBroadcastReceiver() - action : " + action);
            if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                int changeOrientation = ClockUtils.getScreenOrientation(mContext);
                if (mScreenOrientation != changeOrientation) {
                    WFLog.d(TAG, "changed screen orientation");
                    mScreenOrientation = changeOrientation;
                    return;
                }
            }
            if (action.equals("com.samsung.uhm.action.STEALTH_SHUTDOWN") || action.equals(Intent.ACTION_LOCALE_CHANGED) || action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                deleteTempFiles();
                deleteResultXML();
                // finish() brings the fragment's own onDestroy, which does the clean-up once.
                getActivity().finish();
            }
        }
    };

    /**
     * Set from the background info's isPhotoGroup in checkClockType. While it is false,
     * initWithData and showSettingsBackgroundImage load the preloaded wallpaper paths into
     * mWallpaperImage.
     */
    public boolean mSupportWallpaper = true;

    /**
     * Set by the selection handlers and cleared by doSave and cancelSetting; back and up
     * navigation show the save dialog only while it is true.
     */
    private boolean mIsSettingChanged = false;

    /**
     * setShareViaImageList scales it to 5000 ms per shared image with a cap of 60000 ms;
     * onViewCreated resets it to 5000 for the new view.
     */
    private long mScreenCaptureResponseTimeout = 5000;

    /**
     * Static position of the last clicked text or picker row, written by the group-click listener.
     */
    public static int isClicked = 0;

    private ViewPager viewPager = null;

    private TabLayout tabLayout = null;

    private Toast mToast = null;

    private RecyclerView customizeBackgroundRecyclerView = null;

    private WfCustomizePagerAdapter mWfCustomizePagerAdapter = null;

    private WfComplicationsRecyclerAdapter mSettingsComplicationsRecyclerAdapter = null;

    //clock colorTable
    private WfClockColorRecyclerAdapter mColorRecyclerAdapter = null;

    private WfClockIconRecyclerAdapter mIconRecyclerAdapter = null;

    /**
     * Adapters cached by setting item name, so rebinding a page reuses the same adapter and its
     * state. Both maps are created in onViewCreated for the new view and must exist before
     * setClockTypeAdapter or setClockIconAdapter runs; onUiDestroyedInternal empties them.
     */
    private HashMap<String, WfClockTypesAdapter> mClockTypeHash = null;

    private HashMap<String, WfClockIconRecyclerAdapter> mIconRecylerHash = null;

    private WFRadioButtonListAdapter mRadioButtonListAdapter = null;

    /**
     * The first item whose view type is 10, found by setBackgroundSettingItemInfo and also set
     * when setPagerAdapter builds a background page. The background helpers return null, an empty
     * list or do nothing while it is null.
     */
    private SettingsItemInfo mBackgroundSettingsItemInfo = null;

    private WfCustomizeMenuAdapter mWfCustomizeMenuAdapter = null;

    /**
     * Bitmaps for dials, hands and complications built by initWithData. The hand, dial and
     * complication adapters read their bitmap lists from it, so it must exist before those pages
     * bind.
     */
    private WfClockBitmapStorage mWfClockBitmapStorage = null;

    /**
     * Full paths of the preloaded wallpapers whose files exist, or null when there are none;
     * passed to the wallpaper adapter.
     */
    private ArrayList<String> mWallpaperImage = null;

    /**
     * Maps each fixed-pattern image name to its full path under the clock resource folder; handed
     * to the color-picking adapter.
     */
    private HashMap<String, String> mColorCentricPathList = null;

    /**
     * While true, setClickImage finds no background info and returns without changing the
     * selection.
     */
    private boolean isMyPhotoPreviewV2 = false; // for my Photo wf preview version 2

    /**
     * The model's custom data for the idle clock's package, loaded in onViewCreated. Most handlers
     * read the preview info, the item list and the sampler from it.
     */
    private ClockCustomSettingData customSettingData = null;

    //Gallery Wallpaper
    private boolean mSupportGallery = false;
    /**
     * Number of button slots ahead of the images in the background list: 2 (camera and gallery)
     * with gallery support, else 0. setClickImage subtracts it and setSelectedBackgroundIndex adds
     * it to convert between list positions and image indexes.
     */
    private int mButtonCount = 0;

    /**
     * Position of the camera button, with the gallery button at the next position; -1 until
     * checkClockType enables the gallery and sets it to 0.
     */
    private int mButtonMoreImagesPos = -1;

    /**
     * Thumbnails of the gallery images, index-aligned with mScreenHistoryBGList and with the
     * "Backgrounds/"-prefixed names below. loadGallery refills both lists, and
     * deleteBackgroundImage removes the bitmap at a position.
     */
    private ArrayList<Bitmap> mGalleryImage = null;

    private ArrayList<String> mGalleryImageName = null;

    /**
     * Watch screen width and height from its features, 360 when missing; used as the crop output
     * size and aspect ratio and passed to the wallpaper adapter.
     */
    private int mResolutionWidth = 0;

    private int mResolutionHeight = 0;

    private WFClockSamplerAdapter mSamplerAdapter = null;

    /**
     * Last tapped sampler index, -1 before any tap; each new sampler adapter starts on it, so the
     * highlight survives page rebinds.
     */
    private int mSamplerSelectedPos = -1;

    /**
     * A hand or dial pick here only marks the settings as changed.
     */
    private OnClockItemSelectedListener mHandsAdapterListener = new OnClockItemSelectedListener() {
        @Override
        public void onSelected(int position) {
            com.samsung.android.gearoplugin.watchface.common.WFLog.i(TAG, "Hands onSelected : " + position);
            setSettingChanged(true);
        }
    };

    private OnClockItemSelectedListener mDialsAdapterListener = new OnClockItemSelectedListener() {
        @Override
        public void onSelected(int position) {
            com.samsung.android.gearoplugin.watchface.common.WFLog.i(TAG, "Dials onSelected : " + position);
            setSettingChanged(true);
        }
    };

    private static final String ID_SAMPLER = "Sampler";
    /**
     * Static accessor for other classes; it reports the value read by the most recent
     * getIntentExtra call.
     */
    public static boolean isFromCreateClock() {
        WFLog.i(TAG, "isFromCreateClock() : " + mIsFromCreateClock);
        return mIsFromCreateClock;
    }

    /**
     * Empties the shared edit history that doSave turns into its save log; called after saving or
     * discarding so the next session starts with no entries.
     */
    public static void clearEditHistory() {
        if (SettingsMultiAdapter.getEditHistory().size() > 0) {
            WFLog.i(TAG, "mEditHistory Preference history is cleared");
            SettingsMultiAdapter.getEditHistory().clear();
        }
    }

    /**
     * Reads the intent extras before doInit, which uses the package name and create flag they set.
     * mIsInitSetting is taken from the original XML's length before any edit happens. The new view
     * inflates the pager layout and disables nested scrolling on its scroll view; the old view
     * inflates the list layout and starts in portrait.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        mIsWC1 = ClockUtils.isWC1(mContext);

        getIntentExtra();
        doInit(mPackageName, mIsFromCreateClock);
        File peopleSettingXml = new File(mOriginalXMLPath);
        mIsInitSetting = (peopleSettingXml.length() <= 0);
        mMainListIndex = 0;

        photoList=getActivity().getIntent().getStringArrayListExtra("photoList");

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


        /**
         * Only a my-photo package whose preview version WatchFaceUtil.matchVersion accepts turns
         * isMyPhotoPreviewV2 on; without preview info the flag keeps its earlier value.
         */
        private void getMyPhotoWFPreviewVersion() {
        WFLog.d(TAG, "getMyPhotoWFPreviewVersion()");
        final SettingsClockPreviewInfo settingsClockPreviewInfo = getPreview();
        if(settingsClockPreviewInfo != null) {
            isMyPhotoPreviewV2 = WatchfaceUtils.isMyPhotoPackage(mPackageName) &&
                    WatchFaceUtil.matchVersion(settingsClockPreviewInfo.getPreviewVersion());
            WFLog.d(TAG, "getMyPhotoWFPreviewVersion()- isMyPhotoPreviewV2: " + isMyPhotoPreviewV2);
        }
    }



    /**
     * Callbacks from the pager's page fragments. Each page hands over its RecyclerView or view,
     * and this listener attaches the right adapter: a cached one for hands, dials, complications,
     * colors, types and icons, or a new one for the sampler, color-picking backgrounds and radio
     * buttons, plus the overscroll check.
     */
    SettingMemuControlListener mControlListener = new SettingMemuControlListener() {
        @Override
        public void setWfClockHandsAdapter(RecyclerView viewList) {
            WFLog.i(TAG, "setWfClockHandsAdapter() " + viewList);
            final ClockHands clockHands = getPreview().getClockHandsInfo();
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

        // Keeps the view in customizeBackgroundRecyclerView because showSettingsBackgroundImage
        // and the wallpaper click handler use that field rather than their argument. Shared images
        // also trigger a preview refresh.
        @Override
        public void showBackgroundImage(RecyclerView viewList) {
            WFLog.i(TAG, "showBackgroundImage()" + viewList);
            customizeBackgroundRecyclerView = viewList;
            showSettingsBackgroundImage(viewList);
            if (mShareViaImageList != null && !mShareViaImageList.isEmpty()) {
                requestScreenCapturefromWatch();
            }
        }

        // Returns without marking a change when there is no item list or preview. Luxury clocks
        // replace the whole preview through handleLuxuryExtraInfo; the grid path updates the item
        // and the preview in place.
        @Override
        public void onExtraInfoSelected(SettingsItemInfo parentsettingsItemInfo, ClockExtraInfo clockExtraInfo, boolean isLuxury_WC1, int groupPosition) {
            WFLog.i(TAG, "panel.OnClickListener() - displayName : " + clockExtraInfo.getDisplayName() + " / groupPosition : " + groupPosition);
            if (mSettingsItemInfoList == null || getPreview() == null) return;
            setSettingChanged(true);

            if (isLuxury_WC1) {
                handleLuxuryExtraInfo(parentsettingsItemInfo, clockExtraInfo);
            } else {   // grid
                handleGridExtraInfo(parentsettingsItemInfo, clockExtraInfo);
            }
        }

        // Color picks whose type is "sec" or "sec_extra" are ignored here; any other type updates
        // the color table.
        @Override
        public void onClockItemSelected(String type, int index) {
            WFLog.i(TAG, "onClockItemSelected TODO : " + type + " position : " + index);
            if (!"sec".equals(type) && !"sec_extra".equals(type)) {
                onClockColorTableItemSelected(index);
            }
        }

        // A new adapter on each bind, started on mSamplerSelectedPos. A tap stores the index,
        // writes the sampler's values into the preview, and then either reselects the background
        // and applies the sampler's background complication, when the entry has a "bgComplication"
        // value, or copies each item's sampler selection. The preview is then refreshed and the
        // menu redrawn.
        @Override
        public void setWfClockSamplerAdapter(View viewList, ClockSampler clockSampler) {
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
                                // The user-added sampler is the last entry when one was added:
                                // with 5 entries and a user sampler, index 4 logs "User custom",
                                // while index 2 logs "Sampler2" followed by the package name.
                                if (watchFaceSampler.getIsUserSamplerAdded() && index == (watchFaceSampler.getLength() - 1)) {
                                    SALogUtil.insertSALog("161", 1611L, "User custom", packageName);
                                    WFLog.i(TAG, "salog user sampler");
                                } else {
                                    SALogUtil.insertSALog("161", 1610L, "Sampler", "Sampler" + index + "; " + packageName);
                                    WFLog.i(TAG, "salog static sampler");
                                }
                                final SettingsClockPreviewInfo mSettingsClockPreviewInfo = customSettingData.getSettingsClockPreviewInfo();
                                mSettingsClockPreviewInfo.updateSelectionResultWithSampler(mSettingsItemInfoList, watchFaceSampler, index);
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
                            // The adapter's progress flag is raised only for the duration of the
                            // preview refresh.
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

    /**
     * Radio-button pages. Picking "favorites" selects it and opens the shuffle list screen for
     * this item's name; any other pick refreshes the preview.
     */
    SettingRadioGroupControlListener mSettingRadioGroupControlListener = new SettingRadioGroupControlListener() {
        @Override
        public void onRadioButtonSelected(ISelection selection, SettingsItemInfo settingsItemInfo) {
            settingsItemInfo.getSelections().select(selection);
            setSettingChanged(true);
            if (selection.getId().equals("favorites")) {
                Navigator.startSecondLvlFragment(mContext, WfShuffleListFragment.class, intent -> intent.putExtra("itemId", settingsItemInfo.getName()));
            } else if (!selection.getId().equals("favorites")) {
                requestScreenCapturefromWatch();
            } else {
                WFLog.e(TAG, "onRadioButtonSelected getActivity null");
            }
        }
        // Each tap toggles one sub-item in two places: the ISelection the page was built with, and
        // the selected ISelection of the item on the current pager page. Unchecking removes the
        // first sub-item whose data equals the tapped selection's id; checking appends one, and in
        // the second list only when no equal entry is already there.
        @Override
        public void setRepeatOnListAdapter(RecyclerView viewList, SettingsItemInfo settingsItemInfo, ISelection repetOnSelection) {
            final WfCustomizeRepeatOnRecylerAdapter settingsRepeatOnTextAdapter = new WfCustomizeRepeatOnRecylerAdapter(getContext(), repetOnSelection, settingsItemInfo, new WfCustomizeRepeatOnRecylerAdapter.OnEventListener() {
                @Override
                public void onClick(WfCustomizeRepeatOnRecylerAdapter adapter, SettingsItemInfo settingsSubItemInfo, int depth, int index, boolean toUncheck) {
                    WFLog.w(TAG, "index:" + index + " remove:" + toUncheck);
                    settingsSubItemInfo.getSelections().select(index);
                    setSettingChanged(true);
                    boolean isExit = false;
                    final ISelection selectionClone = repetOnSelection;
                    final String subItemSelectedId = settingsSubItemInfo.getSelections().get(index).getId();
                    ArrayList<SubItem> subItemListOfIselection = selectionClone.getResultSubItem();
                    if (toUncheck) {
                        for (SubItem subItem : subItemListOfIselection) {
                            if (subItem.getData().equals(subItemSelectedId)) {
                                // Breaking right after the removal stops the for-each loop from
                                // advancing over a changed list, which would throw
                                // ConcurrentModificationException.
                                subItemListOfIselection.remove(subItem);
                                break;
                            }
                        }
                    } else {
                        selectionClone.addResultSubItem(new SubItem(settingsSubItemInfo.getName(),
                                subItemSelectedId));
                    }
                    // The current page index doubles as an index into the model's item list, so
                    // this relies on pages and items being in the same order.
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

        // Parcelable members required by the listener type; nothing is written to the parcel.
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    };


    /**
     * Keeps the first item whose view type is 10 and stops; a null or empty list, or no match,
     * leaves the field as it was.
     */
    private void setBackgroundSettingItemInfo(ArrayList<SettingsItemInfo> imageSettings) {
        WFLog.d(TAG, "setBackgroundSettingItemInfo()");
        if (imageSettings != null && imageSettings.size() > 0) {
            for (SettingsItemInfo imageSetting : imageSettings) {
                int settingType = WatchfaceUtils.getItemViewType(imageSetting.getSettingType(), imageSetting.getTitleType());
                WFLog.i(TAG, "setBackgroundSettingItemInfo()- settingType: " + settingType);
                if (settingType == 10) {
                    mBackgroundSettingsItemInfo = imageSetting;
                    return;
                }
            }
        }
    }
    /**
     * Stores the first item whose view type is 20, the color-picking background, as
     * mActivityResultTarget, so a my-style share in initWithData has an item to add its patterns
     * to.
     */
    private void setColorCentricSettingItemInfo(ArrayList<SettingsItemInfo> colorSettings) {
        WFLog.d(TAG, "setColorCentricSettingItemInfo");
        if (colorSettings != null && colorSettings.size() > 0) {
            for (SettingsItemInfo colorSetting : colorSettings) {
                int settingType = WatchfaceUtils.getItemViewType(colorSetting.getSettingType(), colorSetting.getTitleType());
                WFLog.i(TAG, "setBackgroundSettingItemInfo()- settingType: " + settingType);
                if (settingType == 20) {
                    mActivityResultTarget = colorSetting;
                    return;
                }
            }
        }
    }


    private String getGalleryType() {
        WFLog.i(TAG, "getGalleryType()");
        String galleryType = null;
        if (mBackgroundSettingsItemInfo != null) {
            BackgroundImageSelections backgroundImageSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            if (backgroundImageSelections != null) {
                galleryType = backgroundImageSelections.getGalleryType();
            }
        }
        return galleryType;
    }

    private ArrayList<String> getScreenHistoryBGListFromCustomData() {

        WFLog.i(TAG, "getScreenHistoryBGList()");

        ArrayList<String> historyBGList = new ArrayList<>();

        if (mBackgroundSettingsItemInfo != null) {

            BackgroundImageSelections backgroundImageSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            if (backgroundImageSelections != null && backgroundImageSelections.getBackgroundGalleryImageSelection() != null) {

                ArrayList<BackgroundImageSelection> backgroundImageSelectionsList = backgroundImageSelections.getBackgroundGalleryImageSelection();
                if (backgroundImageSelectionsList != null) {
                    for (BackgroundImageSelection backgroundImageSelection : backgroundImageSelectionsList) {
                        WFLog.d(TAG, "getScreenHistoryBGList(): " + backgroundImageSelection.toString());
                        historyBGList.add(backgroundImageSelection.getBgImageName());
                    }
                }
            }
        }

        return historyBGList;
    }

    private BackgroundImageSelections getBackGroundImageSelections() {

        BackgroundImageSelections backgroundImageSelections = null;
        if (mBackgroundSettingsItemInfo != null) {

            backgroundImageSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
        }

        return backgroundImageSelections;
    }

    /**
     * Appends a Gallery-typed selection, with an id derived from the image name, to the background
     * selections, creating the list when it is absent and storing it back. clockType is only
     * logged. Nothing happens without a background item or selections.
     */
    private void setBackgroundImageSelection(String captureImageName, String clockType) {
        WFLog.d(TAG, "setBackgroundImageSelection : imageName : " + captureImageName + ",clockType : " + clockType);
        if (mBackgroundSettingsItemInfo != null) {

            BackgroundImageSelections backgroundImageSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            if (backgroundImageSelections != null) {

                ArrayList<BackgroundImageSelection> backgroundImageSelectionsList = backgroundImageSelections.getBackgroundGalleryImageSelection();
                if (backgroundImageSelectionsList == null) {
                    backgroundImageSelectionsList = new ArrayList<>();
                }

                String bgId = WatchfaceUtils.getIdFromImageName(captureImageName);
                BackgroundImageSelection backgroundImageSelection = new BackgroundImageSelection(bgId);
                backgroundImageSelection.setBgImageName(captureImageName);
                backgroundImageSelection.setBgImageType(BackgroundImageSelection.BgImageType.getType("Gallery"));
                backgroundImageSelectionsList.add(backgroundImageSelection);
                backgroundImageSelections.setBackgroundGalleryImageSelection(backgroundImageSelectionsList);
            }
        }
    }

    /**
     * This and setCreatedBGList do nothing while their list is null, which is the case before the
     * gallery state has been initialised.
     */
    private void setScreenBGList(String historyBgImage) {
        if (mScreenHistoryBGList != null) {
            mScreenHistoryBGList.add(historyBgImage);
        }
    }

    private void setCreatedBGList(String historyBgImage) {
        if (mCreateHistoryBGList != null) {
            mCreateHistoryBGList.add(historyBgImage);
        }
    }

    /**
     * Imports images passed in for sharing. Each entry is a file name in the external cache
     * directory; it is registered with the model as "<name>.png" under the gallery type, converted
     * to its capture path for the background selections and the screen list, and recorded in the
     * create list so a cancel deletes it again. Only the last image becomes the selected
     * background.
     */
    private void setShareViaImageList() {
        WFLog.d(TAG, "setShareViaImageList");
        if (mShareViaImageList != null) {
            String galleryType = customSettingData.getSettingsClockPreviewInfo().getBGInfo().getGalleryType();
            // The timeout grows with the number of images: 3 images give 15000 ms, while 15 would
            // give 75000 and are capped to 60000.
            mScreenCaptureResponseTimeout = mShareViaImageList.size() * 5000L;
            if (mScreenCaptureResponseTimeout > 60000) {
                mScreenCaptureResponseTimeout = 60000;
            }
            String imageName = null;
            BackgroundImageSelections backgroundImageSelections = getBackGroundImageSelections();
            for (String imagePath : mShareViaImageList) {
                imageName = imagePath + ".png";
                imagePath = getContext().getExternalCacheDir() + "/" + imagePath;
                WFModelManager modelManager = WFModelManager.getInstance();
                String deviceId = HostManagerUtils.getCurrentDeviceID(getContext());
                modelManager.setAddGalleryImage(deviceId, galleryType, imageName, imagePath);
                String captureImageName = WatchfaceUtils.convertGalleryPath(imageName, galleryType, true, backgroundImageSelections);
                setBackgroundImageSelection(captureImageName, mPackageName);
                setScreenBGList(captureImageName);
                setCreatedBGList(imageName);
            }
            if (imageName != null) {
                updateGalleryImage(customSettingData.getSettingsClockPreviewInfo(), imageName);
            }
        } else {
            WFLog.d(TAG, "setShareViaImageList mShareViaImageList is null or empty");
        }
    }
    /**
     * Sets up the gallery state for the new view. It reads mBackgroundSettingsItemInfo, so
     * initWithData calls it after setBackgroundSettingItemInfo. Nothing is set up without a
     * gallery folder or gallery type. The screen list starts as the preview's cropped list; when
     * that is null or empty it is loaded from the host's home background names in the type's
     * folder, otherwise each entry is cut to its file name and sorted newest first. Finally names
     * whose files are missing are dropped.
     */
    private void initializeBackground() {
        WFLog.i(TAG, "initBackground() - START");
        String clockType = "";
        if (customSettingData.getSettingsClockPreviewInfo() != null) {
            clockType = customSettingData.getSettingsClockPreviewInfo().getSelectedClockType();
            WFLog.d(TAG, "clockType: " + clockType);
        }
        String galleryFolderPath = WatchfaceUtils.getClockGalleryFolderFullPath(getContext());
        WFLog.i(TAG, "galleryFolderPath: " + galleryFolderPath);

        if (galleryFolderPath != null) {
            mHistoryBGClockName = customSettingData.getSettingsClockPreviewInfo().getBGInfo().getGalleryType();
            WFLog.d(TAG, "mHistoryBGClockName: " + mHistoryBGClockName);
            if (mHistoryBGClockName != null) {
                // doSave keeps a digital photo clock's home background in it
                mHMHomeBackgroundXML = new HMHomeBackgroundXML(galleryFolderPath);
                if (mCreateHistoryBGList == null) {
                    mCreateHistoryBGList = new ArrayList<>();
                }

                if (mDeleteHistoryBGList == null) {
                    mDeleteHistoryBGList = new ArrayList<>();
                }
                if (mScreenHistoryBGList == null) {
                    mScreenHistoryBGList = new ArrayList<>();
                }

                WFLog.d(TAG, "initBackground() - clockType : " + clockType +
                        ", wallpaperFolderPath : " + WatchfaceUtils.getClockRscFolderFullPath(getContext()) +
                        ", galleryFolderPath : " + galleryFolderPath +
                        ", mHistoryBGClockName : " + mHistoryBGClockName);
                // With gallery type "T" this is the gallery folder path followed by "T" and a
                // separator; list names are appended to it to build file paths.
                mGallerySubPath = galleryFolderPath + mHistoryBGClockName + File.separator;

                WFLog.d(TAG, "mSupportWallpaper : " + mSupportWallpaper + ", mGallerySubPath : " + mGallerySubPath);

                mScreenHistoryBGList = customSettingData.getSettingsClockPreviewInfo().getBGInfo().getCroppedBGList();
                if (mShareViaImageList != null && !mShareViaImageList.isEmpty() && WatchfaceUtils.isMyPhotoPackage(mPackageName)) {
                    setShareViaImageList();
                    setSettingChanged(true);
                }
                if (mScreenHistoryBGList == null) {
                    WFLog.d(TAG, "mScreenHistoryBGList = null loadHistory");
                    loadHistoryBG(mHostManagerInterface.getHomeBGImageNames(mDeviceId, ClockUtils.GALLERY_FOLDER + mHistoryBGClockName + File.separator));
                } else {
                    int size = mScreenHistoryBGList.size();

                    if (size == 0) {
                        if (mScreenHistoryBGList == null || mScreenHistoryBGList.size() == 0) {
                            WFLog.d(TAG, "mScreenHistoryBGList = 0 loadHistory");
                            loadHistoryBG(mHostManagerInterface.getHomeBGImageNames(mDeviceId, ClockUtils.GALLERY_FOLDER + mHistoryBGClockName + File.separator));
                        }
                    } else {
                        String[] screenHistoryBG = new String[size];
                        for (int i = 0; i < size; i++) {
                            screenHistoryBG[i] = ClockUtils.getGalleryFileName(mScreenHistoryBGList.get(i));
                            mScreenHistoryBGList.set(i, screenHistoryBG[i]);
                            WFLog.d(TAG, "mScreenHistoryBGList - screenHistoryBG[" + i + "] = " + screenHistoryBG[i]);
                        }
                        Collections.sort(mScreenHistoryBGList, myComparator);
                    }
                }
                WFLog.d(TAG, "initBackground : " + mScreenHistoryBGList.size());
                if (!mScreenHistoryBGList.isEmpty()) {
                    // An Iterator is used so entries can be removed while walking the list without
                    // a ConcurrentModificationException.
                    Iterator<String> iterator = mScreenHistoryBGList.iterator();
                    while (iterator.hasNext()) {
                        String name = iterator.next();
                        String filePath = mGallerySubPath + name;
                        File file = new File(filePath);

                        if (!file.exists()) {
                            WFLog.e(TAG, "initBackground : " + filePath + " file not found. Remove from the list");
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    private String getGalleryMenuState() {
        WFLog.i(TAG, "getGalleryMenuState()");
        String galleryMenuState = "";
        if (mBackgroundSettingsItemInfo != null) {
            BackgroundImageSelections backgroundImageSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            if (backgroundImageSelections != null) {
                galleryMenuState = backgroundImageSelections.getGalleryMenuState();
            }
        }
        return galleryMenuState;
    }

    /**
     * A gallery menu state of exactly "yes" enables the gallery and puts the camera button at
     * position 0; any other value, including null, disables it. This must run before
     * setButtonCount, which reads mSupportGallery.
     */
    private void checkClockType() {
        WFLog.i(TAG, "checkCLockType()");
        if (customSettingData.getSettingsClockPreviewInfo() == null) {
            WFLog.d(TAG, "checkClockType SettingsClockPreviewInfo is null");
            return;
        }
        if ("yes".equals(customSettingData.getSettingsClockPreviewInfo().getBGInfo().getGalleryMenuState())) {
            mSupportGallery = true;
            mButtonMoreImagesPos = 0;
        } else {
            mSupportGallery = false;
        }
        mSupportWallpaper = customSettingData.getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup();
        WFLog.d(TAG, "checkClockType() - mSupportGallery : " + mSupportGallery + "mSupportWallpaper: " + mSupportWallpaper);
    }

    /**
     * mButtonCount is reset first, so repeated calls give 2 with gallery support and 0 without,
     * never a running total.
     */
    private void setButtonCount() {
        WFLog.i(TAG, "setButtonCount()");
        mButtonCount = 0;
        if (mSupportGallery) {
            mButtonCount = mButtonCount + 2;
        }
        WFLog.d(TAG, "setButtonCount() - mButtonCount : " + mButtonCount);
    }

    /**
     * Reads watch features for the crop size and the gallery limit, defaulting to 360 x 360 and 20
     * images when a feature is missing. A present feature must be a decimal integer, since
     * Integer.valueOf parses it.
     */
    private void setWallPaperFeature() {

        WFLog.d(TAG, "setWallpaperFeature()");

        String width = Utilities.getSupportFeatureWearable(mDeviceId, "screen.width");
        mResolutionWidth = width != null ? Integer.valueOf(width) : 360;

        String height = Utilities.getSupportFeatureWearable(mDeviceId, "screen.height");
        mResolutionHeight = height != null ? Integer.valueOf(height) : 360;

        String param = Utilities.getSupportFeatureWearable(mDeviceId, "support.moreimages.num");
        mGalleryNum = param != null ? Integer.valueOf(param) : 20;

        WFLog.d(TAG, "mResolutionWidth : " + mResolutionWidth +
                ", mResolutionHeight : " + mResolutionHeight +
                ", mGalleryNum : " + mGalleryNum +
                ", param : " + param);

    }
    /**
     * Adds color-picking backgrounds from a color-centric crop or a my-style share. The item must
     * be one of the model's items and the bundle must not be null. Each checked pattern index
     * becomes a new selection at the front of the list, filled with "fluid_color" or "dot_color"
     * for those pattern types (both read only in the new view) and with "color" otherwise, and is
     * selected as it is added.
     */
    private void onColorPickingBackgroundAdded(SettingsItemInfo settingsItemInfo, Bundle data) {
        if (settingsItemInfo == null || !customSettingData.getSettingsItemInfoList().getItemList().contains(settingsItemInfo)) {
            WFLog.e(TAG, "onColorPickingBackgroundAdded() - wrong settingsItemInfo : " + settingsItemInfo);
            return;
        }
        if (data == null) {
            WFLog.e(TAG, "data bundle is null!");
            return;
        }
        WFLog.d(TAG, "onColorPickingBackgroundAdded() - settingsItemInfo : " + settingsItemInfo
                + ", data : " + data);
        final int[] colors = data.getIntArray("color");

        int[] fluidColor = null;
        int[] dotColor = null;
        if (ClockUtils.isNewView) {
            fluidColor = data.getIntArray("fluid_color");
            dotColor = data.getIntArray("dot_color");
        }

        final ArrayList<Integer> checkedPatternList = data.getIntegerArrayList("pattern");

        final ColorPickingBackgroundSelections colorPickingBackgroundSelections = (
                (ColorPickingBackgroundSelections) settingsItemInfo.getSelections());



        // At most 20 backgrounds in total: 18 existing plus 3 checked makes 21, so the limit toast
        // is shown and nothing is added, while 17 plus 3 is allowed. A null pattern list skips
        // this check and also adds nothing below.
        if (checkedPatternList != null && checkedPatternList.size() + colorPickingBackgroundSelections.size() > 20) {
            String maxToastMessage = getContext().getResources().getQuantityString(
                    R.plurals.colorbackgound_max_toast_identifier,
                    20,
                    20);

            WatchfaceUtils.showMessage(getActivity(), maxToastMessage);
            return;
        }

        Selections selections = settingsItemInfo.getSelections();
        // Inserting each at index 0 while walking backwards keeps the checked order: checked [a,
        // b, c] inserts c, then b, then a, leaving [a, b, c, old...], and a, selected last, ends
        // up as the selection.
        if (checkedPatternList != null && selections instanceof ColorPickingBackgroundSelections) {
            WFLog.d(TAG, checkedPatternList.size() + " - WFs selected during multi-select");
            // Iterate in reverse order to maintain original order for
            // items being added
            for (int i = checkedPatternList.size() - 1; i >= 0; i--) {
                // Extract selected pattern
                final ColorPickingBackgroundFixedPattern selectedPattern =
                        ((ColorPickingBackgroundSelections) selections).getFixedPattern(
                                checkedPatternList.get(i));

                final String patternType = selectedPattern.getType();

                // =============================================
                // Convert pattern type to color expected by WFs
                // =============================================
                ColorPickingBackgroundSelection backgroundSelection = null;


                // A pattern without a type takes the plain "color" array, the same as an
                // unrecognised type.
                if (patternType == null) {
                    backgroundSelection =
                            new ColorPickingBackgroundSelection(colors, selectedPattern);
                } else if (patternType.equals("fluid")) {
                    backgroundSelection =
                            new ColorPickingBackgroundSelection(fluidColor, selectedPattern);
                    WFLog.d(TAG, "Filled Colors - " + Arrays.toString(fluidColor) +
                            " to pattern of type " + (patternType == null ? "None" : patternType));
                } else if (patternType.equals("dot")) {
                    backgroundSelection =
                            new ColorPickingBackgroundSelection(dotColor, selectedPattern);
                    WFLog.d(TAG, "Filled Colors - " + Arrays.toString(dotColor) +
                            " to pattern of type " + (patternType == null ? "None" : patternType));

                } else {
                    backgroundSelection =
                            new ColorPickingBackgroundSelection(colors, selectedPattern);
                    WFLog.d(TAG, "Filled Colors - " + Arrays.toString(colors) +
                            " to pattern of type " + (patternType == null ? "None" : patternType));
                }


                // Add patterns
                if (backgroundSelection != null) {
                    selections.add(0, backgroundSelection);
                    selections.select(backgroundSelection);

                }
            }

            if (mColorPickingBackgroundAdapter != null) {
                mColorPickingBackgroundAdapter.updatePreviewAndNotify();
            }
        }
    }
    /**
     * Returns null for a null list. Only items whose selections are
     * ColorPickingBackgroundSelections contribute; every image of every fixed pattern is mapped
     * from its relative name to the resource folder path plus that name, and equal names share one
     * entry.
     */
    private HashMap<String, String> getColorCentricImagePath(ArrayList<SettingsItemInfo> menuList) {
        HashMap<String, String> imagePathHashMap = null;
        if (menuList != null) {
            imagePathHashMap = new HashMap<>();
            WatchfaceUtils.getClockRscFolderFullPath(getContext());


            for (SettingsItemInfo settingsItemInfo : menuList) {
                Selections selections = settingsItemInfo.getSelections();
                if (selections == null || !(selections instanceof ColorPickingBackgroundSelections)) {
                    continue;
                }
                ArrayList<ColorPickingBackgroundFixedPattern> patternList = ((ColorPickingBackgroundSelections) selections).getFixedPatterns();
                String clockRscFolderPath = WatchfaceUtils.getClockRscFolderFullPath(getContext());
                for (int i = 0; i < patternList.size(); i++) {
                    for (int x = 0; x < patternList.get(i).getImages().size(); x++) {

                        getContext().getResources().getDimension(R.dimen.clocks_setting_myphoto_gallery_image_layout_size);

                        String fullImageUri = ((ColorPickingBackgroundImage) ((ColorPickingBackgroundFixedPattern) patternList.get(i)).getImages().get(x)).getImage();
                        String imagePath = clockRscFolderPath + fullImageUri;
                        imagePathHashMap.put(fullImageUri, imagePath);
                    }
                }
            }
        }
        return imagePathHashMap;
    }

    /**
     * Runs during onViewCreated in the new view, after customSettingData and the item list are
     * loaded. Order matters: the background and color-centric items must be found before
     * initializeBackground, and checkClockType must precede setButtonCount. Bitmaps include the
     * sampler's preview images only when the face supports a sampler and was not opened from clock
     * creation, the same condition that adds the sampler item.
     */
    private void initWithData() {
        getMyPhotoWFPreviewVersion();
        setBackgroundSettingItemInfo(mSettingsItemInfoList);
        setColorCentricSettingItemInfo(mSettingsItemInfoList);
        initializeBackground();
        checkClockType();
        setButtonCount();
        setWallPaperFeature();

        // A shared my-style bundle with patterns is applied as soon as the data is loaded and
        // counts as an unsaved change, so leaving asks to save.
        if (WatchfaceUtils.isMyStyleWatchface(mPackageName)
                && mShareViaMyStyleData != null
                && mShareViaMyStyleData.containsKey("pattern")) {
            onColorPickingBackgroundAdded(mActivityResultTarget, mShareViaMyStyleData);
            setSettingChanged(true);
        }

        if (customSettingData.getSettingsClockPreviewInfo() != null
                && customSettingData.getSettingsItemInfoList() != null) {
            WFLog.i(TAG, "updateDateModel mIsFromCreateClock - " + mIsFromCreateClock);
            wfCustomizeBitmap = new WfCustomizeBitmapHelper();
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
            if (!mSupportWallpaper)
                mWallpaperImage = getWallPaperPath(customSettingData.getSettingsClockPreviewInfo().getBGInfo().getAllBGList());
        }

        WFLog.i(TAG, "updateDateModel - " + mPackageName + " mCustomData = " + customSettingData);
    }

    /**
     * Calls the pager adapter's focus and dim image getters for the current page; does nothing
     * without an adapter.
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
     * Returns null when there is no pager (index -1) or no pager adapter.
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
     * Creates one page fragment per setting item, chosen by getItemViewType: list boxes (8 and
     * 23), background (10), dial (11), hands (13), sampler (14), color table (15), big icon (16),
     * small icon text (17), color icon (18), color-picking background (20) and radio group (22).
     * Type 12 and unknown types add no page. The TabLayout is then tied to the pager, each tab's
     * view replaced by a custom one, and a listener restyles the tabs on selection.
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
                        case 8:
                        case 23: {
                            WfCustomizeClockDoubleLineListBoxFragment fragment = WfCustomizeClockDoubleLineListBoxFragment.newInstance(info, customSettingData.getSettingsClockPreviewInfo(), mControlListener);
                            mWfCustomizePagerAdapter.addFrag(fragment, info.getTitle(), focusImagePath, dimImagePath);
                            break;
                        }
                        // The selected index accounts for the leading button slots; it is computed
                        // from the preloaded list and the selected image when the selections are
                        // BackgroundImageSelections, and from the custom data otherwise.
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
                        case 14:
                            com.samsung.android.gearoplugin.watchface.common.WFLog.i(TAG, "ITEM_CLOCK_SAMPLER - START : TODO");
                            WfCustomizeClockSamplerFragment mClockSamplerFragment = WfCustomizeClockSamplerFragment.newInstance(customSettingData.getWatchFaceSampler(), mControlListener);
                            // The sampler page always uses the whole-face focus image and no dim
                            // image.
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

            // Tab i is paired with item i here, which lines up when every item produced a page.
            int count = mWfCustomizePagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                SettingsItemInfo info = mSettingsItemInfoList.get(i);
                View tabView = mWfCustomizePagerAdapter.getTabView(info);
                ViewGroup vTab = tabLayout.getTabAt(i).view;
                vTab.removeAllViews();
                vTab.addView(tabView);
            }
            // Every tab is first reset to the unselected background and normal text, then the
            // chosen one gets the selected background, bold text and a disabled label, and its
            // category is logged. Finally the page is asked to scroll to its selected entry.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(final TabLayout.Tab tab) {
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        ViewGroup vTab = tabLayout.getTabAt(i).view;
                        vTab.getChildAt(0).setBackgroundResource(R.drawable.complication_name_unselected_bg);
                        TextView mFocusIndicator = (TextView) vTab.findViewById(R.id.main_text);
                        if (mFocusIndicator != null) {
                            mFocusIndicator.setTextColor(mContext.getResources().getColor(R.color.customise_sub_tab_text_unselected_color));
                            mFocusIndicator.setTypeface(null, Typeface.NORMAL);
                            mFocusIndicator.setEnabled(true);
                        }
                    }

                    ViewGroup vTab = tab.view;
                    vTab.getChildAt(0).setBackgroundResource(R.drawable.customize_menu_item_background);
                    TextView mFocusIndicator = (TextView) vTab.findViewById(R.id.main_text);
                    if (mFocusIndicator != null) {
                        mFocusIndicator.setTextColor(mContext.getResources().getColor(R.color.customise_sub_tab_text_selected_color));
                        mFocusIndicator.setTypeface(null, Typeface.BOLD);
                        mFocusIndicator.setEnabled(false);
                        SALogUtil.insertSALog("161", 1614L, "Customize_Category", mFocusIndicator
                                .getText().toString());
                    }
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
     * Lets the pager adapter release its pages and drops it, so onViewCreated builds a fresh one.
     */
    private void clearAdapter() {
        if (mWfCustomizePagerAdapter != null) {
            mWfCustomizePagerAdapter.destroyAdapter();
            mWfCustomizePagerAdapter = null;
        }
    }

    /**
     * Drops the gallery thumbnails and names along with the pager adapter; the gallery lists are
     * recreated by showSettingsBackgroundImage when the background page binds.
     */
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

    /**
     * For the new view, caches from an earlier view are dropped first so adapters and bitmaps are
     * rebuilt from fresh data. The preview views come from the ClockPreviewFragment inside
     * SettingsMain, so mPreviewFragment must be set by the time the clock views are read.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WFLog.i(TAG, "onViewCreated()");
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
            mScreenCaptureResponseTimeout = 5000;

            if (mClockTypeHash == null)
                mClockTypeHash = new HashMap<String, WfClockTypesAdapter>();
            if (mIconRecylerHash == null)
                mIconRecylerHash = new HashMap<String, WfClockIconRecyclerAdapter>();
        }

        Fragment settingsMainFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.general_layout);
        if (settingsMainFragment instanceof SettingsMain) {
            mSettingsMainFragment = (SettingsMain) settingsMainFragment;
            mPreviewFragment = (ClockPreviewFragment) settingsMainFragment.getChildFragmentManager().findFragmentById(R.id.detail_setting_clock_preview_fragment);
        }

        // Every save path compares the preview's current view with these views to choose how the
        // capture is taken.
        mDigitalClockView = mPreviewFragment.getDigitalClock();
        if (ClockUtils.isNewView) {
            wfDynamicDigitalClockView = mPreviewFragment.getWFDynamicDigitalClock();
        } else {
            mDynamicDigitalClockView = mPreviewFragment.getDynamicDigitalClock();
        }

        // Without an idle clock there is nothing to edit, so the activity finishes.
        mIdleClockSetup = ClockUtils.getIdleClockSetup(mContext);
        if (mIdleClockSetup != null) {
            // The model reads the face's settings files in the app's context (opened here without the hub, it has none yet)
            WFModelManager.getInstance().setContext(mContext.getApplicationContext());
            customSettingData = WFModelManager.getInstance().getClockCustomSettingData(mIdleClockSetup.getPackageName());
            mSettingsItemInfoList = WFModelManager.getInstance().itemInfoListTize4;

            // The sampler item is inserted before initWithData and setPagerAdapter so the pages
            // include it, first in line.
            if (SettingsParser.getInstance().isSupportSampler() && !mIsFromCreateClock) {
                addSamplerElement();
            }
            if (ClockUtils.isNewView) {
                initWithData();
                if (mWfCustomizePagerAdapter == null & SettingsParser.getInstance() != null) {
                    mWfCustomizePagerAdapter = new WfCustomizePagerAdapter(getChildFragmentManager(), mContext);
                    this.setPagerAdapter();
                    mWfCustomizePagerAdapter.notifyDataSetChanged();
                }
            } else {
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

                // WC1 devices start with every group collapsed; all other devices expand each
                // group.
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

    /**
     * The toolbar's up button behaves like back: with unsaved changes it opens the save dialog,
     * otherwise it discards the session and finishes.
     */
    @Override
    public void setUpButtonListener() {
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

    /**
     * Puts a synthetic "Sampler" item with setting type "sampler" and title type "title" at index
     * 0, so it becomes the first page and maps to ITEM_CLOCK_SAMPLER in the list. Checking index 0
     * makes the calls from onStart and onViewCreated add it once. The list must not be empty.
     */
    private void addSamplerElement() {
        if (mSettingsItemInfoList.get(0).getID().equals("Sampler")) {
            WFLog.d(TAG, "Sampler is already added.");
            return;
        }
        SettingsItemInfo samplerPreviewItem = new SettingsItemInfo();
        samplerPreviewItem.setID("Sampler");
        samplerPreviewItem.setTitle("Sampler");
        samplerPreviewItem.setSettingType("sampler");
        samplerPreviewItem.setTitleType("title");
        mSettingsItemInfoList.add(0, samplerPreviewItem);
        WFLog.d(TAG, "Add Sampler to mSettingsItemInfoList.");
    }

    private void updateSettingInfo(ArrayList<SettingsItemInfo> list) {
        WFLog.i(TAG, "updateSettingInfo()");
        mSettingsItemInfoList.clear();
        if (list != null) {
            mSettingsItemInfoList.addAll(list);
        }
        if (mSupportGallery && mGalleryImageName != null) {
            loadGallery();
        }
    }

    /**
     * Saves, clears the edit history and finishes 100 ms later on the main looper; the delayed run
     * checks getActivity because the fragment can be detached by then.
     */
    public void onSaveButtonClick(View v) {
        doSave();
        clearEditHistory();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, 100);
    }

    /**
     * Runs the base class's cancel and then this class's doCancel, which logs, discards the
     * session and finishes.
     */
    public void onCancelButtonClick(View v) {
        super.doCancel();
        doCancel();
        clearEditHistory();
    }

    /**
     * On phones second-depth mode is set before super.onStart. The item list is re-read from the
     * model and the sampler item kept at its head. Photos from the intent are imported, and the
     * handler is installed as the host listener.
     */
    @Override
    public void onStart() {
        if (!Utilities.isTablet()) {
            setSecondDepth(true);
        }
        super.onStart();
        WFLog.i(TAG, "onStart()");
        getIntentExtra();
        mSettingsItemInfoList = WFModelManager.getInstance().itemInfoListTize4;
        if (mSettingsItemInfoList != null) {
            WFLog.d(TAG, "onStart() - mSettingsItemInfoList size : " + mSettingsItemInfoList.size());
            if (SettingsParser.getInstance().isSupportSampler() && !mIsFromCreateClock) {
                addSamplerElement();
            }
        }
        // Each photo is registered with the host as "<name>.png", added to the screen list
        // (re-sorted newest first) and the create list so a cancel deletes it, made the selected
        // background and counted as a change. photoList is then nulled, so a later onStart imports
        // nothing twice.
        if (photoList != null) {
            for (String file : photoList) {
                String type = file + ".png";
                String path = getActivity().getExternalCacheDir() + "/" + file;
                mHostManagerInterface.setAddGalleryImage(mDeviceId, mHistoryBGClockName, type, path);

                if (mScreenHistoryBGList != null) {
                    mScreenHistoryBGList.add(type);
                    Collections.sort(mScreenHistoryBGList, myComparator);
                } else {
                    WFLog.e(TAG, "mScreenHistoryBGList is null");
                }
                mCreateHistoryBGList.add(type);
                updateGalleryImage(customSettingData.getSettingsClockPreviewInfo(), type);
                setSettingChanged(true);
            }
            photoList = null;
        }
        if (mWfCustomizePagerAdapter != null) {
            mWfCustomizePagerAdapter.notifyDataSetChanged();
        }
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setClockSetupListener(mClockDetailSettingHandler);
            mHostManagerInterface.setClockSettingsMainListener(mClockDetailSettingHandler);
        }
    }

    /**
     * Marks the stylize screen as entered and registers the receiver; onPause undoes both. The two
     * must stay paired, because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    @Override
    public void onResume() {
        super.onResume();
        WFLog.i(TAG, "onResume()");
        ClockUtils.setIsStylizeEnteredPref(mContext, true);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.uhm.action.STEALTH_SHUTDOWN");
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        WFLog.i(TAG, "onPause()");
        ClockUtils.setIsStylizeEnteredPref(mContext, false);
        if (mContext != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        WFLog.i(TAG, "onStop()");
    }

    /**
     * Frees the adapters, caches and bitmaps of the view style in use. mContext is nulled last;
     * the captured action checks it before finishing the activity.
     */
    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        if (ClockUtils.isNewView) {
            onUiDestroyedInternal();
            mIsSettingChanged = false;
            clearData();
            mShareViaImageList = null;
            mShareViaMyStyleData = null;
            if (mWallpaperAdapter != null) {
                mWallpaperAdapter.destroy();
                mWallpaperAdapter = null;
            }
            if (mWfClockBitmapStorage != null) {
                mWfClockBitmapStorage.clear();
                mWfClockBitmapStorage = null;
            }
            if (mWallpaperImage != null) {
                mWallpaperImage.clear();
            }
            if (mColorCentricPathList != null) {
                mColorCentricPathList.clear();
            }
        }
        // Deletes the images added this session unless doSave or cancelSetting already nulled the
        // create list, so leaving without saving removes them from the host.
        cancelCreateHistoryBGList();
        if (ClockUtils.isNewView) {
            mScreenHistoryBGList = null;
            mDeleteHistoryBGList = null;
            viewPager.removeAllViews();
            viewPager = null;
        } else {
            if (mSaveScreenCaptureTask != null) {
                mSaveScreenCaptureTask.cancel(true);
            }

            if (null != mSettingsListView) {
                mSettingsListView.setOnGroupClickListener(null);
                mSettingsListView.setOnKeyListener(null);
                mSettingsListView.setAdapter((ExpandableListAdapter) null);
                mSettingsListView = null;
            }

            if (mOnGroupClickListener != null) {
                mOnGroupClickListener = null;
            }

            if (null != mSettingsMultiAdapter) {
                mSettingsMultiAdapter.destroyAdapter();
                mSettingsMultiAdapter = null;
            }

            if (null != mSettingsItemInfoList) {
                for (SettingsItemInfo itemInfo : mSettingsItemInfoList) {
                    if (itemInfo != null) {
                        itemInfo.destroy();
                    }
                }

                mSettingsItemInfoList.clear();
                mSettingsItemInfoList = null;
            }

            if (mThumbnailSetTimer != null) {
                mThumbnailSetTimer.cancel();
                mThumbnailSetTimer = null;
            }
        }

        mContext = null;
        super.onDestroy();
    }

    /**
     * Clears the per-item adapter caches: mClockTypeHash is emptied but kept, while each adapter
     * in mIconRecylerHash is cleared before the map is emptied and set to null.
     */
    private void onUiDestroyedInternal() {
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
            mIconRecylerHash = null;
        }
        if (mIconRecyclerAdapter != null) {
            mIconRecyclerAdapter = null;
        }
        if (mSettingsComplicationsRecyclerAdapter != null) {
            mSettingsComplicationsRecyclerAdapter.clear();
        }
    }

    private int getClickedIndex() {
        WFLog.i(TAG, "getClickedIndex()");
        return mMainListIndex;
    }

    /**
     * Static so the group-click listener and onActivityResult share the row index.
     */
    public static void setClickedIndex(int index) {
        WFLog.i(TAG, "setClickedIndex() - position : " + index);
        mMainListIndex = index;
    }

    /**
     * Routes each request code. Camera and gallery results start a crop with REQUEST_CODE_CROP or
     * REQUEST_CODE_COLOR_CENTRIC_CROP; crop results add the image to the gallery lists or to the
     * color-picking selections. Complication results only act on result code 8, and shortcut
     * results only rewrite the result XML.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WFLog.i(TAG, "onActivityResult() requestCode : " + requestCode + " resultCode : " + resultCode);

        switch (requestCode) {
            case REQUEST_CODE_CHANGE_COMPLICATION: // change complication
                WFLog.i(TAG, "onActivityResult() - REQUEST_CODE_CHANGE_COMPLICATION");
                switch (resultCode) {
                    case 8: // double line list box item
                        WFLog.i(TAG, "onActivityResult() - ITEM_DOUBLE_LINE_LISTBOX");
                        String id = data.getStringExtra("id");
                        String location = data.getStringExtra("location");
                        String packageName = data.getStringExtra("packageName");
                        String displayName = data.getStringExtra("displayName");
                        WFLog.d(TAG, "onActivityResult() - id : " + id + " / location : " + location + " / packageName : " + packageName + " / displayName" +
                                " : " + displayName);
                        // An id of the string "null" leaves the clicked item untouched and skips
                        // the XML rewrite; any other id is copied, with location, package and
                        // display name, into the item at the clicked index.
                        if (!id.equals("null")) {
                            SettingsItemAppsClockListItem appsClockListItem;
                            if (mSettingsItemInfoList != null) {
                                WFLog.d(TAG, "onActivityResult() - mSettingsItemInfoList size: " + mSettingsItemInfoList.size());
                                SettingsItemInfo itemInfo = mSettingsItemInfoList.get(getClickedIndex());
                                itemInfo.setSubTitle(displayName);
                                appsClockListItem = itemInfo.getAppsClockListItem();
                                appsClockListItem.setID(id);
                                appsClockListItem.setLocation(location);
                                appsClockListItem.setPackageName(packageName);
                                appsClockListItem.setDisplayName(displayName);
                                mWfCustomizePagerAdapter.notifyDataSetChanged();
                            }
                            if ("com.samsung.shortcut".equals(packageName)) {
                            }
                        } else {
                            WFLog.e(TAG, "id is null!!!, New watch setting applied via Samsung Gear application.");
                            break;
                        }
                        try {
                            SettingsParser.getInstance().makeResultXML();
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    default:
                        break;
                }
                break;
            case REQUEST_CODE_CHANGE_SHORTCUT_APP: // change shortcut app
                WFLog.i(TAG, "onActivityResult() - REQUEST_CODE_CHANGE_SHORTCUT_APP");
                if (data != null) {
                    WFLog.d(TAG, "chosenApp : " + data.getStringExtra("chosenApp") + " / className : " + data.getStringExtra("className") + " / location :" +
                            " " + data.getStringExtra("location"));
                    try {
                        SettingsParser.getInstance().makeResultXML();
                        break;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        break;
                    }
                }
                break;
            // On a cancelled capture, the entry created for the photo is deleted through the
            // content resolver and the background list redrawn.
            case REQUEST_CODE_CAMERA: // camera
                if (resultCode == Activity.RESULT_OK) {
                    handleCameraResult(REQUEST_CODE_CROP);
                } else {
                    WFLog.d(TAG, "mCameraPhoto : " + mCameraPhoto + ", mCameraPhotoPath : " + mCameraPhotoPath);
                    mContext.getContentResolver().delete(mCameraPhoto, null, null);
                    showSettingsBackgroundImage(null);
                }
                break;
            case REQUEST_CODE_GALLERY: // gallery
                if (resultCode == Activity.RESULT_OK) {
                    handleGalleryResult(REQUEST_CODE_CROP, data.getData());
                } else {
                    showSettingsBackgroundImage(null);
                }
                break;
            // The crop wrote mPhotoPath. The image is registered with the host as mPhotoFile plus
            // ".png" in the clock's gallery folder, added to the screen list (re-sorted newest
            // first) and the create list so a cancel can remove it, and made the selected
            // background. A cancelled crop reopens the gallery picker.
            case REQUEST_CODE_CROP: // crop
                if (resultCode == Activity.RESULT_OK) {
                    WFLog.d(TAG, "REQUEST_CROP: default crop");
                    String type = mPhotoFile + ".png";
                    mHostManagerInterface.setAddGalleryImage(mDeviceId, mHistoryBGClockName, type, mPhotoPath);

                    mScreenHistoryBGList.add(type);
                    Collections.sort(mScreenHistoryBGList, myComparator);
                    mCreateHistoryBGList.add(type);
                    ClockCustomSettingData customsettingData = customSettingData;
                    updateGalleryImage(customsettingData.getSettingsClockPreviewInfo(), type);
                    showSettingsBackgroundImage(null);
                    setSettingChanged(true);
                } else {
                    launchGallery(REQUEST_CODE_GALLERY);
                }
                // For an image that updateUri copied into a temporary media entry, that entry is
                // deleted once the crop is done, whatever its result.
                if (isGooglePhoto) {
                    if (mediaUri != null) {
                        mContext.getContentResolver().delete(mediaUri, null, null);
                    }
                    isGooglePhoto = false;
                    mediaUri = null;
                }
                break;
            case REQUEST_CODE_COLOR_CENTRIC_CAMERA: // camera for a setting change
                if (resultCode == Activity.RESULT_OK) {
                    handleCameraResult(REQUEST_CODE_COLOR_CENTRIC_CROP);
                }
                break;
            case REQUEST_CODE_COLOR_CENTRIC_GALLERY: // gallery for a setting change
                if (resultCode == Activity.RESULT_OK) {
                    handleGalleryResult(REQUEST_CODE_COLOR_CENTRIC_CROP, data.getData());
                }
                break;
            // A successful color-centric crop passes its extras, the pattern indexes and colors,
            // to onColorPickingBackgroundAdded for the target item.
            case REQUEST_CODE_COLOR_CENTRIC_CROP: // crop for the color picker
                if (resultCode == Activity.RESULT_OK) {
                    onColorPickingBackgroundAdded(mActivityResultTarget, data.getExtras());
                }
                if (isGooglePhoto) {
                    if (mediaUri != null) {
                        mContext.getContentResolver().delete(mediaUri, null, null);
                    }
                    isGooglePhoto = false;
                    mediaUri = null;
                }
                // Cleared after any color-centric crop result, so a later result cannot reach an
                // old item.
                mActivityResultTarget = null;
                break;
        }
    }

    private static Uri writeToTempImageAndGetPathUri(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        WFLog.i(TAG, "writeToTempImageAndGetPathUri - path : " + path);
        return Uri.parse(path);
    }

    private Uri updateUri(Uri dataUri) {
        WFLog.d(TAG, "dataUri : " + dataUri);
        String dataUriString = dataUri.toString();
        if (dataUriString.contains("%3A") || dataUriString.contains("%2F")) {
            WFLog.d(TAG, "It needs to make URI");
            if (dataUriString.contains("com.google.android.apps.photos.contentprovider")) {
                WFLog.d(TAG, "google photo");
                isGooglePhoto = true;
                return ClockUtils.getImageUrlWithAuthority(mContext, dataUri);
            } else if (dataUriString.contains("com.miui.gallery.open")) {
                WFLog.d(TAG, "MI photo");
            } else {
                WFLog.d(TAG, "other photo application");
            }
            Uri newUri = ClockUtils.makeImageNewUri(getPathFromUri(dataUri, getActivity()), getActivity());
            if (newUri == null || "".equals(newUri.toString())) {
                WFLog.d(TAG, "newUri is null or empty");
                String unusablePath = dataUri.getPath();
                WFLog.d(TAG, "unusablePath : " + unusablePath);

                // When no new URI could be made, the embedded media path is cut out: for a path
                // "x/external/images/media/57/y", startIndex is 2, getURIEndIndex returns 26, and
                // the path becomes "external/images/media/57" under the "media" authority.
                int startIndex = unusablePath.indexOf("external/");
                int endIndex = getURIEndIndex(unusablePath, startIndex);
                WFLog.d(TAG, "startIndex : " + startIndex + ", endIndex : " + endIndex);
                String availablePath = unusablePath.substring(startIndex, endIndex);
                WFLog.d(TAG, "embeddedPath : " + availablePath);

                Uri.Builder tmpBuilder = dataUri.buildUpon();
                tmpBuilder.path(availablePath);
                tmpBuilder.authority("media");
                dataUri = tmpBuilder.build();
            } else {
                dataUri = newUri;
            }
            WFLog.d(TAG, "newUri : " + dataUri);
        } else if (dataUriString.contains("file:///")) {
            dataUri = ClockUtils.makeImageNewUri(Uri.parse(dataUriString).getPath(), getActivity());
            WFLog.d(TAG, "newUri : " + dataUri);
        }
        return dataUri;
    }

    /**
     * Applies the camera photo's EXIF orientation to its pixels and overwrites mCameraPhotoPath as
     * JPEG at quality 95. An empty path or an undecodable file leaves the file untouched; I/O
     * errors and OutOfMemoryError are logged.
     */
    private void rotateImage(Uri selectedImage) {
            FileInputStream exifInputStream = null;
            try {
                if (TextUtils.isEmpty(mCameraPhotoPath)) {
                    return;
                }

                File inputFile = new File(mCameraPhotoPath);
                ExifInterface ex = new ExifInterface(inputFile.getPath());
                int orientation = ex.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int rotate = 0;
                switch(orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                }

                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // The file is decoded at half width and height, so a 4000 x 3000 photo tagged
                // ORIENTATION_ROTATE_90 is written back as 1500 x 2000. Orientations other than
                // 90, 180 and 270 leave rotate at 0, yet the file is still rewritten at half size.
                options.inSampleSize = 2;
                exifInputStream = new FileInputStream(inputFile);

                Bitmap originalBitmap = BitmapFactory.decodeStream(exifInputStream, null, options);
                exifInputStream.close();
                if (originalBitmap == null) {
                    return;
                }

                Bitmap rotatedBitmap;
                rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                FileOutputStream outputStream = null;

                try {
                    outputStream = new FileOutputStream(inputFile.getPath());
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                WFLog.e(TAG, "-- Error in setting image");
            } catch (OutOfMemoryError oom) {
                WFLog.e(TAG, "-- OOM Error in setting image");
            }

    }

    public void setActivityResultTarget(SettingsItemInfo settingsItemInfo) {
        mActivityResultTarget = settingsItemInfo;
    }

    /**
     * Chooses a new gallery name and cache path for the crop output, normalises the picked URI
     * with updateUri and starts the crop with the given request code. Any exception is logged and
     * no crop starts.
     */
    void handleGalleryResult(final int requestCode, Uri dataUri) {
        try {
            Uri croppedImageUri = null;
            mPhotoFile = getNewGalleryFileName();
            mPhotoPath = getActivity().getExternalCacheDir() + "/" + mPhotoFile;
            WFLog.d(TAG, "handleGalleryResult() - dataUri : " + dataUri
                    + "mPhotoFile : " + mPhotoFile + ", mPhotoPath : " + mPhotoPath
                    + ", cropRequestCode : " + requestCode);
            croppedImageUri = Uri.fromFile(new File(mPhotoPath));
            mediaUri = updateUri(dataUri);
            // A picked image that could not be decoded gives no URI, and there is nothing to crop.
            if (mediaUri == null) {
                return;
            }
            launchCropActivity(mediaUri, croppedImageUri, requestCode);
        } catch (Exception e) {
            WFLog.e(TAG,"handleGalleryResult() - exception occured : " + e);
            e.printStackTrace();
        }
    }

    /**
     * Rotates the photo and chooses the crop output path, then asks the media scanner to index the
     * photo; the crop starts from the scanner's callback with the content URI it reports, and a
     * null URI starts nothing.
     */
    void handleCameraResult(final int requestCode) {
        try {
            rotateImage(mCameraPhoto);

            mPhotoFile = getNewGalleryFileName();
            mPhotoPath = getActivity().getExternalCacheDir() + "/" + mPhotoFile;
            WFLog.d(TAG, "handleCameraResult() - mPhotoFile : " + mPhotoFile
                    + ", mPhotoPath : " + mPhotoPath + ", cameraPhoto : " + mCameraPhoto + ", cropRequestCode : " + requestCode);

            final Uri croppedImageUri = Uri.fromFile(new File(mPhotoPath));
            MediaScannerConnection.scanFile(mContext,
                    new String[] {mCameraPhotoPath},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri){
                            WFLog.i(TAG, "onScanCompleted() " + uri);
                            if (uri == null) {
                                return;
                            }
                            // wait 100ms before cropping the scanned photo
                            SystemClock.sleep(100);
                            launchCropActivity(uri, croppedImageUri, requestCode);
                        }
                    });
        } catch (Exception e) {
            WFLog.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    public void setCameraPhotoUri(String cameraPhotoPath, Uri photo) {
        mCameraPhotoPath = cameraPhotoPath;
        mCameraPhoto = photo;
    }

    /**
     * Launches the crop activity
     */
    void launchCropActivity(Uri mediaUri, Uri croppedImageUri, int requestCode) {
        // The color-centric crop uses its own action and carries the target item as JSON. Both
        // crops get the watch resolution as output size and aspect ratio, so a 360 x 360 watch
        // gives a square crop, written to croppedImageUri.
        Intent intent = null;
        if (requestCode == REQUEST_CODE_COLOR_CENTRIC_CROP) {
            intent = new Intent("com.android.gearmanager.action.WFCOLORCENTRICCROP");
            intent.putExtra("selections", WatchFaceUtil.getInterfaceGson().toJson(mActivityResultTarget));
        } else {
            intent = new Intent("com.android.gearmanager.action.WFCROP");
        }
        WFLog.d(TAG, "launchCropActivity() - requestCode : " + requestCode);
        intent.setDataAndType(mediaUri, "image/*");
        intent.putExtra("outputX", mResolutionWidth);
        intent.putExtra("outputY", mResolutionHeight);
        intent.putExtra("aspectX", mResolutionWidth);
        intent.putExtra("aspectY", mResolutionHeight);
        intent.putExtra("scale", true);
        intent.putExtra("output", croppedImageUri);

        startActivityForResult(intent, requestCode);
    }

    /**
     * Skips 22 characters, the length of "external/images/media/", and returns the index of the
     * next '/', or -1 when none follows. With "x/external/images/media/57/y" and startIndex 2,
     * scanning starts at 24 and returns 26.
     */
    public static int getURIEndIndex(String s, int startIndex) {
        String СharList = "/";
        String tempSymbol;
        startIndex += 22;
        int length = s.length();
        WFLog.d(TAG, "getURIEndIndex() - lastIndex : " + startIndex + ", strLength : " + length);

        while (startIndex < length) {
            tempSymbol = "" + s.charAt(startIndex);
            if (СharList.contains(tempSymbol)) {
                return startIndex;
            }
            startIndex++;
        }
        return -1;
    }

    /**
     * Returns the _data column of the first row, or null when the query gives no cursor or fails;
     * a returned cursor is closed in the finally block.
     */
    public static String getPathFromUri(Uri contentUri, Context context) {
        Cursor cursor = null;
        String result = null;
        try {
            cursor = context.getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToNext();

                result = cursor.getString(cursor.getColumnIndex("_data"));

                WFLog.d(TAG, "path : " + result);
            }
        }  catch(Exception e) {
            e.printStackTrace();
        } finally {
             if (cursor != null ){
                  cursor.close();
             } else {
                  WFLog.e(TAG, " cursor is null." );
             }
        }
        return result;
    }

    /**
     * Subtitles are stored Base64-encoded and shown decoded: "Tom" is kept as "VG9t" plus the
     * newline Base64.DEFAULT adds. An empty entry is rejected with a toast and leaves the item
     * unchanged; otherwise the new text is encoded, stored, the pages redrawn and the result XML
     * rewritten.
     */
    private void showInputDialog(final int position) {
        WFLog.i(TAG, "showInputDialog()");

        final CustomDialog renameDialog = new CustomDialog(getActivity(), 4);
        renameDialog.setTitleText(mSettingsItemInfoList.get(position).getTitle());
        String decodedSubTitle = new String(Base64.decode(mSettingsItemInfoList.get(position).getSubTitle(), Base64.DEFAULT));
        WFLog.d(TAG, "decodedSubTitle : " + decodedSubTitle);
        renameDialog.setMessageText(decodedSubTitle);
        renameDialog.setCanceledOnTouchOutside(false);
        renameDialog.setOkHandler(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                renameDialog.dismiss();
                String renameStrig = renameDialog.getMessageText();
                if (renameStrig.isEmpty()) {
                    Toast.makeText(mContext, "Invalid clock name", Toast.LENGTH_SHORT).show();
                    return;
                }
                String encodedRenameStrig = Base64.encodeToString(renameStrig.getBytes(), Base64.DEFAULT);
                mSettingsItemInfoList.get(position).setSubTitle(encodedRenameStrig);
                mWfCustomizePagerAdapter.notifyDataSetChanged();
                try {
                    SettingsParser.getInstance().makeResultXML();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        renameDialog.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    /**
     * Fills the package name, capture file name and create flag from the activity's intent;
     * without any extras the fields keep their earlier values.
     */
    private void getIntentExtra() {
        WFLog.i(TAG, "getIntentExtra()");
        Intent intent = getActivity().getIntent();
        if (intent.getExtras() != null) {
            mPackageName = intent.getStringExtra("PackageName");
            mImageFileName = intent.getStringExtra("ImageFileName");
            mIsFromCreateClock = intent.getBooleanExtra("IsFromCreateClock", false);
            WFLog.d(TAG, "getIntentExtra() - mPackageName : " + mPackageName
                    + " / mImageFileName : " + mImageFileName
                    + " / mIsFromCreateClock : " + mIsFromCreateClock);
        } else {
            WFLog.e(TAG, "intent.getExtras() is not Exist!!!");
        }
    }

    private void printFileNames(ArrayList<String> list) {
        int count = list.size();
        WFLog.d(TAG, "printFileNames() - count : " + count);
        for (int i = 0; i < count; i++) {
            String fileName = list.get(i);
            WFLog.d(TAG, "fileName[" + i + "] = " + fileName);
        }
    }

    private void printHistoryBGList() {
        WFLog.d(TAG, "printHistoryBGList()");
        if (mCreateHistoryBGList != null) {
            int createCount = mCreateHistoryBGList.size();
            for(int i = 0; i < createCount; i++) {
                String fileName = mCreateHistoryBGList.get(i);
                WFLog.d(TAG, "mCreateHistoryBGList[" + i + "] = " + fileName);
            }
        }

        if (mDeleteHistoryBGList != null) {
            int deleteCount = mDeleteHistoryBGList.size();
            for(int i = 0; i < deleteCount; i++) {
                String fileName = mDeleteHistoryBGList.get(i);
                WFLog.d(TAG, "mDeleteHistoryBGList[" + i + "] = " + fileName);
            }
        }

        if (mScreenHistoryBGList != null) {
            int screenCount = mScreenHistoryBGList.size();
            for(int i = 0; i < screenCount; i++) {
                String fileName = mScreenHistoryBGList.get(i);
                WFLog.d(TAG, "mScreenHistoryBGList[" + i + "] = " + fileName);
            }
        }
    }

    /**
     * Keeps copies for the user sampler when samplers are supported: "<pkg>.png" in the device
     * folder is copied to "<pkg>_sampler.png", and "<pkg>_result.xml" to
     * "<pkg>_result_user_sampler.xml". Nothing is copied when the device folder does not exist.
     */
    private void saveUserSamplerIamge() {
        WFLog.d(TAG, "saveUserSamplerIamge");

        if (SettingsParser.getInstance().isSupportSampler()) {
            WFLog.d(TAG, "saveUserSamplerIamge Samper is supported");
            String samplerTempPath = ClockUtils.getGMDeviceFolderFullPath(mContext);
            File samplerResultFolder = new File(samplerTempPath);
            if (samplerResultFolder.exists()) {
                String userSamplerImagePath = samplerTempPath + mPackageName + "_sampler.png";
                String srcpath = ClockUtils.getGMDeviceFolderFullPath(mContext) + mPackageName + ".png";
                copyUserSamplerImage(srcpath, userSamplerImagePath);
                String srcXML = mPackageName + "_result.xml";
                String destXML = mPackageName + "_result_user_sampler.xml";
                ClockUtils.copyUserSamplerResultFile(mContext, srcXML, destXML);
            }
        } else {
            WFLog.e(TAG, "saveUserSamplerIamge() Sampler is not supported");
        }

    }

    /**
     * Logs the session's edits, captures the preview to mImageFileName and sends the clock list to
     * the host. Deletions queued during the session are sent, and the create list is nulled at the
     * end so onDestroy no longer deletes the images added.
     */
    public void doSave() {
        WFLog.i(TAG, "doSave()");

        ClocksSetup idleClocksetupInfo;
        String modelName = "";
        String timeZoneName = "";

        StringBuilder result = new StringBuilder("");
        int vVal = 1;
        final int settingChangedSize = SettingsMultiAdapter.getEditHistory().size();
        if (settingChangedSize > 0) {
            final int mSize = SettingsMultiAdapter.getEditHistory().size();
            // Joins the edit history as "key,value" pairs separated by commas, with none trailing:
            // entries 3 to "red" and 5 to "on" give "3,red,5,on".
            for (Map.Entry<Integer, String> entry : SettingsMultiAdapter.getEditHistory().entrySet()) {
                WFLog.i(TAG, "key = " + entry.getKey() + " value = " + entry.getValue());

                result.append(entry.getKey());
                result.append(",");
                result.append(entry.getValue());

                if (vVal != mSize) {
                    result.append(",");
                }
                vVal++;
            }
        }
        idleClocksetupInfo = ClockUtils.getIdleClockSetup(mContext);
        if(idleClocksetupInfo != null)
            modelName = idleClocksetupInfo.getPackageName();
        String dateFormat = "dd/MM/yyyy HH:mm:ss";
        String date = new SimpleDateFormat(dateFormat).format(Calendar.getInstance().getTime());
        TimeZone tz = TimeZone.getDefault();
        // The zone is logged as its short display name followed by its ID, such as "PST
        // America/Los_Angeles".
        timeZoneName =  tz.getDisplayName(false, TimeZone.SHORT)+ " " + tz.getID();
        WFLog.i(TAG, "string getting logged = " + result.toString());
        SALogUtil.insertSALog("161", 1613L, "Save", result.toString());
        LoggerUtil.insertLog(mContext, "G047", "Stylize Watch face on manager," + modelName + "," + result.toString() + "," + timeZoneName + "," + date);
        // The flag is cleared before the capture starts, so navigation during the capture no
        // longer asks to save.
        setSettingChanged(false);

        // Digital and dynamic digital previews capture themselves and run mClockCapturedAction
        // when the file is written; any other preview is captured by ClockPreviewGLRenderer, which
        // is given the file name, a redraw and the same action.
        if (mPreviewFragment.getCurrentView() == mDigitalClockView.getView() ||
                mPreviewFragment.getCurrentView() == wfDynamicDigitalClockView) {
            WFLog.d(TAG, "doSave() - Digital / Dynamic Digital save");
            if (mPreviewFragment.getCurrentView() == mDigitalClockView.getView()) {
                mDigitalClockView.setCapturedAction(mClockCapturedAction);
                mDigitalClockView.captureDigitalClockToFile(mImageFileName);
            } else {
                if (ClockUtils.isNewView) {
                    wfDynamicDigitalClockView.setCapturedAction(mClockCapturedAction);
                    wfDynamicDigitalClockView.captureDynamicDigitalClockToFile(mImageFileName);
                } else {
                    mDynamicDigitalClockView.setCapturedAction(mClockCapturedAction);
                    mDynamicDigitalClockView.captureDynamicDigitalClockToFile(mImageFileName);
                }
            }

            // For gallery-capable backgrounds the screen list is turned into capture paths and
            // stored as the cropped list on the parser's and the model's preview info. A digital
            // photo clock also updates its home background entry when its first selected image is
            // a gallery image, and removes the entry otherwise.
            if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isGalleryMenu()) {
                WFLog.d(TAG, "update HistoryBG - croppedImage");
                int screenHistoryBGCount = mScreenHistoryBGList.size();
                String clocktype = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType();
                for (int i = 0; i < screenHistoryBGCount; i++) {
                    String convertedPath = ClockUtils.convertGalleryPath(mScreenHistoryBGList.get(i), clocktype, true);
                    WFLog.d(TAG, "mScreenHistoryBGList[" + i + "] : " + convertedPath);
                    mScreenHistoryBGList.set(i, convertedPath);
                }
                SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setCroppedBGList(mScreenHistoryBGList);
                WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setCroppedBGList(mScreenHistoryBGList);
                if (ClockUtils.isDigitalPhotoClock(clocktype)) {
                    ArrayList<String> fileList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getSelectedBGList();
                    if (fileList != null && !fileList.isEmpty()
                            && fileList.get(0).contains("extended_wallpaper_")) {
                        printFileNames(fileList);
                        mHMHomeBackgroundXML.updateBackground(mPackageName, fileList);
                    } else {
                        mHMHomeBackgroundXML.removeBackground(mPackageName);
                    }
                }
            }
        } else {
            WFLog.d(TAG, "doSave() - Analog save");
            ClockPreviewGLRenderer.setScreenCaptureFileName(mImageFileName);
            ClockPreviewGLRenderer.setGLdrawingFlagContineously();
            ClockPreviewGLRenderer.setmScreenCapturedAction(mClockCapturedAction);
        }

        // The temporary XML is deleted, and the clock list without the create-clock template is
        // sent for this package.
        File xmlFile = new File(mTempXMLPath);
        xmlFile.delete();
        ClockArrayList<ClocksSetup> clocksetupInfoList =  ClockUtils.getClockSetupList(mContext);
        ClockUtils.removeCreateClockTemplateToList(clocksetupInfoList);

        mHostManagerInterface.setClocksSetup(mDeviceId, clocksetupInfoList, mPackageName, true);

        if (mDeleteHistoryBGList != null && !mDeleteHistoryBGList.isEmpty()) {
            WFLog.d(TAG, "save - send delete image list to WMS");
            mHostManagerInterface.setDeleteGalleryImage(mDeviceId, mHistoryBGClockName , mDeleteHistoryBGList);
        }

        printHistoryBGList();
        // Nulling the create list here is what keeps the saved images: cancelCreateHistoryBGList
        // only deletes while the list is non-null and non-empty.
        mCreateHistoryBGList = null;
    }

    /**
     * Copies the whole source file through file channels; a missing destination file is created
     * first. Errors are printed and leave whatever was already written.
     */
    private void copyUserSamplerImage(String srcpath, String userSamplerImagePath) {
        WFLog.d(TAG, "copyUserSamplerImage : imageToCopy:" + srcpath + "userSamplerImage:" + userSamplerImagePath);
        File src = new File(srcpath);
        File dest = new File(userSamplerImagePath);
        if (!dest.exists()) {
            try {
                dest.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;

        FileChannel fileChannelIn = null;
        FileChannel fileChannelOut = null;

        try {
            fileInputStream = new FileInputStream(src);
            fileChannelIn = fileInputStream.getChannel();

            fileOutputStream = new FileOutputStream(dest);
            fileChannelOut = fileOutputStream.getChannel();

            final long size = fileChannelIn.size();
            fileChannelOut.transferFrom(fileChannelIn, 0, size);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileChannelIn != null) {
                try {
                    fileChannelIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileChannelOut != null) {
                try {
                    fileChannelOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public boolean doCancel() {
        WFLog.i(TAG, "doCancel()");
        SALogUtil.insertSALog("161", 1612L, "Cancel");
        cancelSetting();
        getActivity().finish();
        return true;
    }

    /**
     * Returns false after showing the save dialog, so the caller stays on the screen; returns true
     * after discarding when nothing changed.
     */
    @Override
    public boolean onBackPressed() {
        WFLog.i(TAG, "onBackPressed()");
        if (mIsSettingChanged) {
            showSaveDialog();
            return false;
        } else {
            cancelSetting();
            return true;
        }
    }

    /**
     * Asks the host, and in the new view also the model, to delete the gallery images added this
     * session, then nulls the list so the deletion is sent once.
     */
    private void cancelCreateHistoryBGList() {
        if (mCreateHistoryBGList != null && !mCreateHistoryBGList.isEmpty()) {
            WFLog.d(TAG, "cancel - send delete image list to WMS");
            mHostManagerInterface.setDeleteGalleryImage(mDeviceId, mHistoryBGClockName , mCreateHistoryBGList);
            if (ClockUtils.isNewView) {
                WFModelManager.getInstance().setDeleteGalleryImage(mDeviceId, mHistoryBGClockName , mCreateHistoryBGList);
            }
            mCreateHistoryBGList = null;
        }
    }

    /**
     * Drops what this session produced: the temporary files, the result XML of a first-time
     * setting, the unsaved flag and the images added.
     */
    private void cancelSetting() {
        WFLog.i(TAG, "cancelSetting()");
        deleteTempFiles();
        deleteResultXML();
        setSettingChanged(false);
        cancelCreateHistoryBGList();
        printHistoryBGList();
    }

    /**
     * Only for a first-time setting: deletes "<pkg>_result.xml", re-parses the idle clock's
     * settings and sends the freshly parsed result as a modify.
     */
    private void deleteResultXML() {
        WFLog.i(TAG, "deleteResultXML()");
        if (mIsInitSetting) {
            WFLog.i(TAG, "deleteResultXML() - mIsInitSetting is true!!!");
            String resultFilePath = ClockUtils.getGMDeviceFolderFullPath(mContext) + mPackageName + "_result.xml";
            File resultFile = new File(resultFilePath);
            resultFile.delete();

            SettingsParser.getInstance().parseXML(mContext, ClockUtils.getIdleClockSetup(mContext));
            SettingsParser.getInstance().sendSettingResultInfoForModify(ClockUtils.getIdleClockSetup(mContext).getClockType());
        }
    }

    /**
     * Three choices: save saves, clears the history and finishes after 100 ms; the middle button
     * discards and finishes at once; cancel only closes the dialog and keeps the screen with its
     * changes.
     */
    public void showSaveDialog() {
        WFLog.i(TAG, "showSaveDialog()");

        final CommonDialog commonDialog = new CommonDialog(mContext, 0, 0, 6);

        commonDialog.createDialog();
        commonDialog.setTitle(mContext.getResources().getString(R.string.popup_save_title));
        commonDialog.setMessage(mContext.getResources().getString(R.string.popup_save_body));
        commonDialog.setTextToOkBtn(mContext.getResources().getString(R.string.save));
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                doSave();
                clearEditHistory();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 100);
            }
        });
        commonDialog.setMidBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                cancelSetting();
                clearEditHistory();
                getActivity().finish();
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
    }

    private void initBackground() {
        String clockType = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType();
        String wallpaperFolderPath = ClockUtils.getClockRscFolderFullPath(mContext);
        String galleryFolderPath = ClockUtils.getClockGalleryFolderFullPath(mContext);

        mHistoryBGClockName = ClockUtils.getClockName(clockType); // mHistoryBGClockName is folder name.
        WFLog.d(TAG, "initBackground() - clockType : " + clockType + ", wallpaperFolderPath : " + wallpaperFolderPath
                + ", galleryFolderPath : " + galleryFolderPath + ", mHistoryBGClockName : " + mHistoryBGClockName);

        if (mHistoryBGClockName != null) {
            mHMHomeBackgroundXML = new HMHomeBackgroundXML(galleryFolderPath);

            mCreateHistoryBGList = new ArrayList<String>();
            mDeleteHistoryBGList = new ArrayList<String>();
            mScreenHistoryBGList = new ArrayList<String>();

            // No wallpaper support for my photo clocks and photo group clocks.
            if (ClockUtils.isMyPhotoClock(mPackageName)) {
                mSupportWallpaper = false;
            } else if (SettingsParser.getInstance().getSettingsClockPreviewInfo()
                    .getBGInfo().isPhotoGroup()) { // for Photo Group Clock.
                mSupportWallpaper = false;
            }

            mGallerySubPath = galleryFolderPath + mHistoryBGClockName + File.separator;

            WFLog.d(TAG, "mSupportWallpaper : " + mSupportWallpaper + ", mGallerySubPath : " + mGallerySubPath);

            mScreenHistoryBGList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getCroppedBGList();
            if (mScreenHistoryBGList == null) {
                loadHistoryBG(mHostManagerInterface.getHomeBGImageNames(mDeviceId, ClockUtils.GALLERY_FOLDER + mHistoryBGClockName + File.separator));
            } else {
                int size = mScreenHistoryBGList.size();
                if (size == 0 && (mScreenHistoryBGList == null || mScreenHistoryBGList.size() == 0)) {
                    loadHistoryBG(mHostManagerInterface.getHomeBGImageNames(mDeviceId, ClockUtils.GALLERY_FOLDER + mHistoryBGClockName + File.separator));
                } else {
                    String[] strArray = new String[size];
                    for (int i = 0; i < size; i++) {
                        strArray[i] = ClockUtils.getGalleryFileName(mScreenHistoryBGList.get(i));
                        mScreenHistoryBGList.set(i, strArray[i]);
                    }
                    Collections.sort(mScreenHistoryBGList, myComparator);
                }
            }

            WFLog.d(TAG, "initBackground : " + mScreenHistoryBGList.size());
            Iterator<String> iterator = mScreenHistoryBGList.iterator();
            while (iterator.hasNext()) {
                String filePathName = mGallerySubPath + iterator.next();
                File file = new File(filePathName);
                if (!file.exists()) {
                    WFLog.e(TAG, "initBackground : " + filePathName + " file not found. Remove from the list");
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Removes the first name equal to the argument; a name not in the list changes nothing.
     */
    public void deleteScreenHistoryBG(String deletedFileName) {
        WFLog.i(TAG, "deleteScreenHistoryBG() - deletedFileName : " + deletedFileName);
        if (mScreenHistoryBGList != null) {
            int i = 0, size = mScreenHistoryBGList.size();
            for (; i < size; i++) {
                if (mScreenHistoryBGList.get(i).equals(deletedFileName)) {
                    WFLog.d(TAG, "success - " + deletedFileName + "is deleted in mScreenHistoryBGList");
                    mScreenHistoryBGList.remove(i);
                    break;
                }
            }
        } else {
            WFLog.e(TAG, "mScreenHistoryBGList is null");
        }
    }

    /**
     * Replaces the screen list with the host names that HostManagerUtils.getFileList returns for
     * the "extended_wallpaper_" prefix, sorted newest first; a null array keeps the current list.
     */
    private void loadHistoryBG(String[] historyBGList) {
        WFLog.i(TAG, "loadHistoryBG()");
        if (historyBGList == null) {
            WFLog.e(TAG, "historyBGList is null.");
        } else {
            mScreenHistoryBGList = HostManagerUtils.getFileList(historyBGList, "extended_wallpaper_");

            if (mScreenHistoryBGList == null || mScreenHistoryBGList.size() == 0) {
                WFLog.d(TAG, "No HistoryBG File.");
            } else {
                Collections.sort(mScreenHistoryBGList, myComparator);
            }
        }
    }

    /**
     * Names look like "extended_wallpaper_" followed by the current time in milliseconds, the
     * shape the comparator expects; crop results add ".png" before registering.
     */
    private String getNewGalleryFileName() {
        long newIndex = System.currentTimeMillis();
        WFLog.i(TAG, "getNewGalleryFileName() - newIndex : " + newIndex);
        return "extended_wallpaper_" + newIndex;
    }

    public DigitalClockView getDigitalClockView() {
        return mDigitalClockView;
    }

    public DynamicDigitalClockView getDynamicDigitalClockView() {
        return mDynamicDigitalClockView;
    }

    /**
     * The model's shared preview info; most updates write to it and to the parser's preview info
     * as well.
     */
    private SettingsClockPreviewInfo getPreview() {
        return WFModelManager.getInstance().prevInfoTizen4;
    }

    /**
     * From API 23 on, turns over-scroll off when the content fits. With a height of 800 px and a
     * padding of 40 px the threshold is 800 - 2 x 40 = 720, so a scroll range of 700 disables
     * over-scroll while 760 leaves it.
     */
    private void setScrollChangeListener(final RecyclerView recyclerView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    boolean isScrollAvailable = recyclerView.computeVerticalScrollRange()
                            > recyclerView.getHeight() - getContext().getResources().getDimensionPixelSize(R.dimen.customise_recycler_top_bottom_padding) * 2;
                    if (!isScrollAvailable) {
                        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    }
                }
            });
        }
    }

    private void setSettingChanged(boolean isSettingchanged) {
        mIsSettingChanged = isSettingchanged;
    }

    /**
     * Disabled buttons are dimmed to half alpha; enabled ones are fully opaque.
     */
    private void enableSaveCancelButtons(boolean on) {
        View saveButton = getSaveButton();
        saveButton.setEnabled(on);
        saveButton.setAlpha(on ? 1.0f : 0.5f);
        View cancelButton = getCancelButton();
        cancelButton.setEnabled(on);
        cancelButton.setAlpha(on ? 1.0f : 0.5f);
    }

    /**
     * Pushes the custom data's current preview info into the dynamic digital view, with the tabs
     * disabled during the update; afterwards tabs and the save and cancel buttons are enabled. It
     * needs wfDynamicDigitalClockView, which only the new view sets.
     */
    private void requestScreenCapturefromWatch() {
        enableTabLayout(false);
        wfDynamicDigitalClockView.setSettingsClockPreviewInfo(customSettingData.getSettingsClockPreviewInfo());
        enableTabLayout(true);
        enableSaveCancelButtons(true);
    }

    /**
     * The adapter is built once from the preview's extra info and complication bitmaps; each later
     * bind only moves it to the item's location. Taps mark a change and go through
     * onExtraInfoSelected as a grid pick (isLuxury false).
     */
    private void setClockComplicationAdapter(View view, final SettingsItemInfo settingsItemInfo) {
        if (mSettingsComplicationsRecyclerAdapter == null) {
            if (getPreview() != null) {
                ArrayList<ClockExtraInfo> clockExtraInfoList = getPreview().getClockExtraInfoList();
                mSettingsComplicationsRecyclerAdapter =
                        new WfComplicationsRecyclerAdapter(getContext(), settingsItemInfo, clockExtraInfoList,
                                mWfClockBitmapStorage.getCompliBitmapList(), new WfComplicationsRecyclerAdapter.OnClickListener() {
                            @Override
                            public void onClick(WfComplicationsRecyclerAdapter adapter, SettingsItemInfo settingItemInfo, ClockExtraInfo clockExtraInfo, int selectedIndex) {
                                WFLog.e(TAG, "setClockComplicationAdapter" + selectedIndex);
                                if (mControlListener != null) {
                                    setSettingChanged(true);
                                    mControlListener.onExtraInfoSelected(settingsItemInfo, clockExtraInfo, false, selectedIndex);
                                } else {
                                    WFLog.e(TAG, "mControlListener is null");
                                }
                            }
                        });
            } else {
                WFLog.e(TAG, "previewInfo is null");
            }
        }
        if (mSettingsComplicationsRecyclerAdapter != null) {
            mSettingsComplicationsRecyclerAdapter.setLocation(settingsItemInfo.getAppsClockListItem().getLocation());
            RecyclerView recyclerView = (RecyclerView) view;
            setScrollChangeListener(recyclerView);
            recyclerView.setAdapter(mSettingsComplicationsRecyclerAdapter);
        } else {
            WFLog.e(TAG, "mSettingsComplicationsRecyclerAdapter is null");
        }
    }

    // mode 0 selects the font color, any other value the color table color.
    private void setClockColorAdapter(View view, final int mode) {
        WFLog.d(TAG, "setClockColorAdapter mColorRecyclerAdapter");
        // Built once: the first bind chooses the selected color by mode, and later binds reattach
        // the same adapter and redraw it. A tap passes the color table's type and the tapped index
        // to onClockItemSelected.
        if (mColorRecyclerAdapter == null) {
            SettingsClockPreviewInfo preview = getPreview();
            if (preview != null) {
                ArrayList<ColorItem> colorTableList = preview.getColorTable().getColorTableList();
                WFLog.d(TAG, "Color table size : " + colorTableList.size());
                ColorItem selectedItem = mode == 0 ?
                        preview.getFontInfo().getColor() :
                        preview.getColorTable().getCurColor();
                mColorRecyclerAdapter = new WfClockColorRecyclerAdapter(
                        getContext(), colorTableList, selectedItem,
                        new WfClockColorRecyclerAdapter.OnClickListener() {
                            @Override
                            public void onClick(final WfClockColorRecyclerAdapter adapter, int index) {
                                if (SettingsParser.getInstance() != null && mControlListener != null) {
                                    SettingsClockPreviewInfo settingsClockPreviewInfo = customSettingData.getSettingsClockPreviewInfo();
                                    if (settingsClockPreviewInfo != null) {
                                        final String type = settingsClockPreviewInfo.getColorTable().getType();
                                        mControlListener.onClockItemSelected(type, index);
                                    } else {
                                        WFLog.e(TAG, "previewInfo is null");
                                    }
                                    adapter.notifyDataSetChanged();
                                    setSettingChanged(true);
                                } else {
                                    WFLog.e(TAG, "mCustomData == null || mControlListener == null");
                                }
                            }
                        }
                );
                {
                    RecyclerView recyclerView = (RecyclerView) view;
                    setScrollChangeListener(recyclerView);
                    recyclerView.setAdapter(mColorRecyclerAdapter);
                    if (mode == 0) {
                        preview.getFontInfo().getSelectedFontStyleNum();
                    } else {
                        preview.getColorTable().getSelectedColorTableId();
                    }
                }
            }
        } else {
            WFLog.d(TAG, "setClockColorAdapter mColorRecyclerAdapter != null");
            ((RecyclerView) view).setAdapter(mColorRecyclerAdapter);
            mColorRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Disabled tabs are dimmed to 0.7 alpha; tabs without a view are skipped.
     */
    private void enableTabLayout(boolean on) {
        if (tabLayout != null) {
            int tabCount = tabLayout.getTabCount();
            for (int pos = 0; pos < tabCount; pos++) {
                TabLayout.Tab tab = tabLayout.getTabAt(pos);
                if (tab != null) {
                    LinearLayout tabWidget = tab.view;
                    tabWidget.setEnabled(on);
                    tabWidget.setAlpha(on ? 1.0f : 0.7f);
                }
            }
        }
    }

    /**
     * Cached per item name. A tap selects the index on the item, marks a change, recomputes the
     * preview's selection result from the whole item list and refreshes the preview with the
     * adapter flagged busy.
     */
    private void setClockTypeAdapter(RecyclerView view, final SettingsItemInfo item) {
        WfClockTypesAdapter adapter;
        WFLog.i(TAG, "setWfClockTypeAdapter" + item.getName());
        if (mClockTypeHash.containsKey(item.getName())) {
            adapter = mClockTypeHash.get(item.getName());
        } else {
            adapter = new WfClockTypesAdapter(getContext(), item, new WfClockTypesAdapter.OnClickListener() {
                @Override
                public void onClick(final WfClockTypesAdapter adapter, final SettingsItemInfo item, final int selectedIndex) {
                    WFLog.i(TAG, "setWfClockTypeAdapter  - onClick index : " + selectedIndex);
                    {
                        item.select(selectedIndex);
                    }
                    setSettingChanged(true);
                    if (customSettingData == null) {
                        WFLog.e(TAG, "mCustomData is null");
                        return;
                    }
                    SettingsClockPreviewInfo previewInfo = customSettingData.getSettingsClockPreviewInfo();
                    if (previewInfo != null) {
                        previewInfo.updateSelectionResult(mSettingsItemInfoList);
                        adapter.setSelectionProgess(true);
                        requestScreenCapturefromWatch();
                        adapter.setSelectionProgess(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        WFLog.e(TAG, "settingsClockPreviewInfo is null");
                    }
                }
            });
            mClockTypeHash.put(item.getName(), adapter);
        }
        setScrollChangeListener(view);
        view.setAdapter(adapter);
    }

    /**
     * An empty list gets a "dday_title" and a "dday_date" sub-item. Otherwise existing entries
     * with those names are updated, and if only one exists just that one changes. When neither is
     * present, the list is cleared and both are added, so [monogram] becomes [dday_title,
     * dday_date].
     */
    private void setDDayResultSubItemInfo(String title, String date, ISelection selection) {
        boolean found = false;
        ArrayList<SubItem> subItemInfoList = selection.getResultSubItem();
        if (subItemInfoList.size() == 0) {
            SubItem subTitle = new SubItem("dday_title", title);
            SubItem subDate = new SubItem("dday_date", date);
            selection.addResultSubItem(subTitle);
            selection.addResultSubItem(subDate);
        } else {
            for (SubItem subItem : subItemInfoList) {
                if (subItem.getName().equals("dday_title")) {
                    subItem.setData(title);
                    found = true;
                } else if (subItem.getName().equals("dday_date")) {
                    subItem.setData(date);
                    found = true;
                }
            }
            if (!found) {
                subItemInfoList.clear();
                SubItem subTitle = new SubItem("dday_title", title);
                SubItem subDate = new SubItem("dday_date", date);
                selection.addResultSubItem(subTitle);
                selection.addResultSubItem(subDate);
            }
        }
    }

    /**
     * Returns the data of the first "dday_title" sub-item, or the default string when the
     * selection is null or has none.
     */
    private String getDDayTitle(ISelection selection) {
        String title = getContext().getResources().getString(R.string.wf_customise_dday_default_text);
        if (selection != null) {
            ArrayList<SubItem> subItemInfo = selection.getResultSubItem();
            if (subItemInfo != null && subItemInfo.size() > 0) {
                for (SubItem subItem : subItemInfo) {
                    if (subItem.getName().equals("dday_title")) {
                        title = subItem.getData();
                        WFLog.d(TAG, "D_DAY_SUBITEM_TITLE:" + title);
                        break;
                    }
                }
            } else {
                WFLog.d(TAG, " subItemInfo.size() <= 0");
            }
        } else {
            WFLog.d(TAG, "selection == null");
        }
        return title;
    }

    /**
     * Parsing and reformatting with "yyyy.MM.dd" returns a stored date in that exact pattern; data
     * that does not parse keeps the default.
     */
    private String getDDayDate(ISelection selection) {
        // Today is the value returned when no valid "dday_date" sub-item exists.
        Date defDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        String dDayDate = format.format(defDate);
        if (selection != null) {
            ArrayList<SubItem> subItemInfo = selection.getResultSubItem();
            if (subItemInfo != null && subItemInfo.size() > 0) {
                for (SubItem subItem : subItemInfo) {
                    if (subItem.getName().equals("dday_date")) {
                        try {
                            Date date = format.parse(subItem.getData());
                            dDayDate = format.format(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        WFLog.d(TAG, "D_DAY_SUBITEM_DATE:" + dDayDate);
                        break;
                    }
                }
            } else {
                WFLog.d(TAG, " subItemInfo.size() <= 0");
            }
        } else {
            WFLog.d(TAG, "selection == null");
        }
        return dDayDate;
    }

    /**
     * Returns the data of the first "monogram" sub-item, or the default text. The selection must
     * not be null.
     */
    private String getMonoText(ISelection selection) {
        String monogramText = mContext.getResources().getString(R.string.wf_customise_monogram_default_text);
        ArrayList<SubItem> subItemInfo = selection.getResultSubItem();
        if (subItemInfo != null && subItemInfo.size() > 0) {
            for (SubItem subItem : subItemInfo) {
                if (subItem.getName().equals("monogram")) {
                    monogramText = subItem.getData();
                    WFLog.d(TAG, "monogram_text:" + monogramText);
                    break;
                }
            }
        } else {
            WFLog.d(TAG, "subItemInfo == null && subItemInfo.size() <= 0");
        }
        return monogramText;
    }

    /*
     * Monogram
     */
    private void setMonogramResultSubItem(String monogramText, ISelection selection) {
        // Updates the first "monogram" sub-item; when other sub-items exist but none is a
        // monogram, they are replaced by a single monogram entry.
        ArrayList<SubItem> subitems = selection.getResultSubItem();
        if (subitems.size() != 0) {
            boolean isEdited = false;
            for (SubItem subitem : subitems) {
                if (subitem.getName().equals("monogram")) {
                    subitem.setData(monogramText);
                    isEdited = true;
                    break;
                }
            }
            if (!isEdited) {
                subitems.clear();
                SubItem subitem = new SubItem("monogram", monogramText);
                selection.addResultSubItem(subitem);
            }
        } else {
            SubItem subitem = new SubItem("monogram", monogramText);
            selection.addResultSubItem(subitem);
        }
    }

    /**
     * Same pattern as the monogram setter, for a "contactId" sub-item.
     */
    private void setContactsResultSubItem(String contactsText, ISelection selection) {
        ArrayList<SubItem> subitems = selection.getResultSubItem();
        if (subitems.size() != 0) {
            boolean isEdited = false;
            for (SubItem subitem : subitems) {
                if (subitem.getName().equals("contactId")) {
                    subitem.setData(contactsText);
                    isEdited = true;
                    break;
                }
            }
            if (!isEdited) {
                subitems.clear();
                SubItem subitem = new SubItem("contactId", contactsText);
                selection.addResultSubItem(subitem);
            }
        } else {
            SubItem subitem = new SubItem("contactId", contactsText);
            selection.addResultSubItem(subitem);
        }
    }

    /**
     * Picks the editable kind by substring of the selection id, checking "d_day", then "monogram",
     * then "contact", and stores the current or default values as result sub-items; a contact gets
     * "0".
     */
    private void checkEditablesAndAddSubItemResult(ISelection selection) {
        WFLog.d(TAG, "checkEditablesAndAddSubItemResult");
        if (selection != null) {
            if (selection.getId().contains("d_day")) {
                String titleText = getDDayTitle(selection);
                String dateText = getDDayDate(selection);
                setDDayResultSubItemInfo(titleText, dateText, selection);
            } else if (selection.getId().contains("monogram")) {
                String monoText = getMonoText(selection);
                setMonogramResultSubItem(monoText, selection);
            } else if (selection.getId().contains("contact")) {
                String contact = "0";
                setContactsResultSubItem(contact, selection);
            }
        }
    }

    /*
     * D_DAY Options.
     */
    private int getCurrentFragmentIndexInViewPager() {
        // Returns -1 without a pager; callers that index the item list with it need the pager to
        // exist.
        int index = -1;
        if (viewPager != null) {
            index = viewPager.getCurrentItem();
        }
        return index;
    }

    /**
     * Opens the D-day screen with the current title, date and the selection index under request
     * code 3001.
     */
    private void startFragmentToGetDateInfo(final String title, final String date, final int index) {
        WFLog.d(TAG, "startFragmentToGetDateInfo");
        Navigator.startActivityFromResult(mContext, D_DayFragment.class, new Navigator.IntentHandler() {
            @Override
            public void addDataToIntent(Intent intent) {
                intent.putExtra("dday_title", title);
                intent.putExtra("dday_date", date);
                intent.putExtra("index", index);
            }
        }, 3001);
    }

    /**
     * Recomputes the preview from all items, then refreshes it with the current page's cached icon
     * adapter flagged busy. It relies on mIconRecyclerAdapter being set, from the cache here or an
     * earlier call.
     */
    private void handleEditableComplicationsResult() {
        WFLog.d(TAG, "handleEditableComplicationsResult");
        if (customSettingData != null) {
            getPreview().updateSelectionResult(mSettingsItemInfoList);
            SettingsItemInfo settingsItemInfo =
                (customSettingData.getSettingsItemInfoList().getItemList()).get(getCurrentFragmentIndexInViewPager());
            if (mIconRecylerHash.containsKey(settingsItemInfo.getName())) {
                mIconRecyclerAdapter = mIconRecylerHash.get(settingsItemInfo.getName());
                mIconRecyclerAdapter.setSelectionProgess(true);
            }
            requestScreenCapturefromWatch();
            mIconRecyclerAdapter.setSelectionProgess(false);
            mIconRecyclerAdapter.notifyDataSetChanged();
        } else {
            WFLog.e(TAG, "mCustomData is null");
        }
    }

    /**
     * Selects the edited entry on the current page's item through its cached icon adapter, stores
     * the escaped text as the selected selection's monogram sub-item, then refreshes.
     */
    private void onMonogramResult(String text, int index) {
        WFLog.d(TAG, "onMonogramResult");
        SettingsItemInfo settingsItemInfo =
            (customSettingData.getSettingsItemInfoList().getItemList()).get(getCurrentFragmentIndexInViewPager());
        if (settingsItemInfo != null) {
            if (mIconRecylerHash != null && mIconRecylerHash.containsKey(settingsItemInfo.getName())) {
                ISelection iSelection = mIconRecylerHash.get(settingsItemInfo.getName()).updateSelectionValue(index);
                Selections selections = settingsItemInfo.getSelections();
                selections.selectByValue(iSelection);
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

    /**
     * Turns the five entities back into characters for editing; the OK handler escapes them again
     * before storing.
     */
    public void createMonogramEditTextDialog(String text, final int index) {
        WFLog.d(TAG, "createMonogramEditTextDialog");
        text = text.replace("&amp;", "&");
        text = text.replace("&quot;", "\"");
        text = text.replace("&apos;", "'");
        text = text.replace("&lt;", "<");
        text = text.replace("&gt;", ">");
        final CustomDialog monoDialog = new CustomDialog(mContext, 12);
        monoDialog.setTitleText(mContext.getResources().getString(R.string.wf_customise_monogram_dialog_title));
        monoDialog.setMessageText(text);
        monoDialog.setCanceledOnTouchOutside(true);
        // Called when the entry reaches its length limit; one toast is created lazily and reused,
        // naming the 30-character maximum.
        monoDialog.setMonoLengthFilterHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (getActivity() != null) {
                    final int DEVICE_PROFILE_MAX_TEXT_LENGTH = 30;
                    if (mToast == null) {
                        mToast = Toast.makeText(CustomizeMenuSettingsFragment.this.getContext(), " ", Toast.LENGTH_SHORT);
                    }
                    mToast.setText(String.format(CustomizeMenuSettingsFragment.this.getContext().getString(R.string.maximum_size_warning_lock_gear), DEVICE_PROFILE_MAX_TEXT_LENGTH));
                    mToast.show();
                }
            }
        });
        monoDialog.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                monoDialog.dismiss();
            }
        });
        monoDialog.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String monoText = monoDialog.getMessageText();
                com.samsung.android.gearoplugin.watchface.common.WFLog.d(TAG, "monoText" + monoText);
                StringBuilder str = new StringBuilder(monoText);
                // Ampersand must be escaped first; otherwise the "&" inside each newly added
                // entity would be escaped again. For example, A&B" becomes A&amp;B&quot; in this
                // order, but A&amp;amp;B&amp;quot; if "&" went last.
                monoText = monoText.replace("&", "&amp;");
                monoText = monoText.replace("\"", "&quot;");
                monoText = monoText.replace("'", "&apos;");
                monoText = monoText.replace("<", "&lt;");
                monoText = monoText.replace(">", "&gt;");
                onMonogramResult(monoText, index);
                monoDialog.dismiss();
            }
        });
        monoDialog.show();
    }

    /*
     * Contact
     */
    private void launchContactPicker(int index) {
        // Opens the contacts picker with request code 1001, the value of CONTACT_PICKER_RESULT.
        Intent pickcontact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(pickcontact, 1001);
    }

    /*
     * Notify background adapter
     */
    private void notifyColorPickingDataSetChanged(WfClockColorPickingBackgroundAdapter adapter) {
        adapter.notifyDataSetChanged();
    }

    private String getAlbumName() {
        return mContext.getString(R.string.samsung_gear);
    }

    /**
     * Returns Pictures/<album name> on external storage; returns null when the folder can be
     * neither created nor found, and also when storage is not mounted.
     */
    private File getAlbumDir() {
        File storageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), getAlbumName());
            if (!storageDir.mkdirs()) {
                if (!storageDir.exists()) {
                    WFLog.d(TAG, "failed to create directory");
                    return null;
                }
            }
        } else {
            WFLog.e(TAG, "External storage is not mounted READ/WRITE.");
        }
        return storageDir;
    }

    /**
     * Runs only once SettingsMain's permission check grants access. The photo file is scanned so
     * it gets a content URI, and that URI becomes the camera's output and is recorded with
     * setCameraPhotoUri for the result handlers. Exceptions are logged and no camera starts.
     */
    private void launchCameraActivity(final int requestCode) {
        WFLog.d(TAG, "launchCameraActivity() - requestCode : " + requestCode);
        mSettingsMainFragment.runAfterCheckPermission(new PermissionInterface() {
            public void permissionGranted() {
                WFLog.d(TAG, "launchCameraActivity() - Camera permission is granted");
                try {
                    WFLog.d(TAG, "launchCameraActivity() starting activity");
                    // File.createTempFile adds random digits between the prefix and ".jpg", so the
                    // name is the prefix, the current milliseconds and those digits.
                    File photoFile = File.createTempFile("extended_wallpaper_" + System.currentTimeMillis(), ".jpg", getAlbumDir());
                    mPhotoPath = photoFile.getAbsoluteFile().getPath();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        mPhotoUri = Uri.fromFile(photoFile.getAbsoluteFile());
                    } else {
                        mPhotoUri = Uri.parse(photoFile.getAbsoluteFile().getPath());
                    }

                    MediaScannerConnection.scanFile(mContext, new String[]{mPhotoUri.getPath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    WFLog.i(TAG, "launchCameraActivity:onScanCompleted() - uri : " + uri + ", path : " + mPhotoPath);
                                    Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    mPhotoUri = uri;

                                    setCameraPhotoUri(mPhotoPath, uri);
                                    imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                                    startActivityForResult(imageCaptureIntent, requestCode);
                                }
                            });

                } catch (Exception e) {
                    WFLog.d(TAG, "launchCameraActivity() exception e:" + e);
                }
                // Nulling the wallpaper adapter makes showSettingsBackgroundImage build a new one
                // when the result comes back.
                mWallpaperAdapter = null;
            }

            public void permissionDenied() {
                WFLog.d(TAG, "launchCameraActivity() - Camera permission is not granted.");
            }
        });
    }

    /**
     * Starts a picker for images and, like the camera path, nulls mWallpaperAdapter so the
     * background list is rebuilt on return. A failed launch is only logged.
     */
    public void launchGallery(int requestCode) {
        WFLog.d(TAG, "launchGallery() - requestCode : " + requestCode);
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");

        // When the device check in SharedCommonUtils passes, the pick goes to the
        // GALLERY_PACKAGENAME app and is limited to local images.
        if (SharedCommonUtils.isSamsungDevice()) {
            galleryIntent.setPackage("com.sec.android.gallery3d");
            galleryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }

        try {
            WFLog.d(TAG, "launchGallery() starting activity");

            startActivityForResult(galleryIntent, requestCode);
        } catch (Exception e) {
            WFLog.d(TAG, "launchGallery() exception e:" + e);
        }
        mWallpaperAdapter = null;
    }

    /**
     * Builds a new color-picking adapter on each bind. With my-style share data the preview is
     * refreshed once and the adapter flagged busy.
     */
    private void handleToshowWfClockColorPickingBackgroundAdapter(View view, SettingsItemInfo settingsItemInfo) {
        mColorPickingBackgroundAdapter = new WfClockColorPickingBackgroundAdapter(getContext(), settingsItemInfo,
                new WfClockColorPickingBackgroundAdapter.OnEventListener() {
                    /**
                     * @param viewType
                     * 0 - item camera
                     * 1 - item gallery
                     * other - background item
                     */

                    @Override
                    public void onClick(WfClockColorPickingBackgroundAdapter adapter, SettingsItemInfo currentItem, int viewType, int selectedIndex) {
                        WFLog.i(TAG, "WfClockColorPickingBackgroundAdapter() onClick");
                        int settingsIndex = customSettingData.getSettingsItemInfoList().getItemList().indexOf(currentItem);
                        WFLog.d(TAG, "mColorPickingItemOnClickListener::OnClick() - selected viewType : " + viewType + "index : " + selectedIndex + ", settings index : " + settingsIndex);
                        int COLOR_BACKGROUND_MAX_COUNT = 20;
                        // The camera and gallery tiles refuse once 20 backgrounds exist (20 shows
                        // the toast, 19 proceeds) and otherwise remember the item as
                        // mActivityResultTarget before launching. Any other tile selects that
                        // background and refreshes the preview.
                        if (viewType == 0) {
                            if (adapter.getBackgroundCount() >= COLOR_BACKGROUND_MAX_COUNT) {
                                String toastString = getContext().getResources().getQuantityString(R.plurals.colorbackgound_max_toast_identifier, COLOR_BACKGROUND_MAX_COUNT, COLOR_BACKGROUND_MAX_COUNT);
                                WatchfaceUtils.showMessage(getActivity(), toastString);
                                return;
                            }
                            mActivityResultTarget = currentItem;
                            int requestCode = REQUEST_CODE_COLOR_CENTRIC_CAMERA;
                            launchCameraActivity(requestCode);
                            return;
                        } else if (viewType == 1) {
                            if (adapter.getBackgroundCount() >= COLOR_BACKGROUND_MAX_COUNT) {
                                String toastString = getContext().getResources().getQuantityString(R.plurals.colorbackgound_max_toast_identifier, COLOR_BACKGROUND_MAX_COUNT, COLOR_BACKGROUND_MAX_COUNT);
                                WatchfaceUtils.showMessage(getActivity(), toastString);
                                return;
                            }
                            mActivityResultTarget = currentItem;
                            int requestCode = REQUEST_CODE_COLOR_CENTRIC_GALLERY;
                            launchGallery(requestCode);
                            return;
                        } else {
                            ((ColorPickingBackgroundSelections) currentItem.getSelections()).select(selectedIndex);

                            customSettingData.getSettingsClockPreviewInfo().updateSelectionResult(customSettingData.getSettingsItemInfoList().getItemList());
                            adapter.setSelectionProgress(true);
                            requestScreenCapturefromWatch();
                            adapter.setSelectionProgress(false);
                            adapter.notifyDataSetChanged();
                            setSettingChanged(true);
                        }
                        return;
                    }

                    @Override
                    public void onUpdatePreview() {
                        WFLog.i(TAG, "onUpdatePreview()");
                        customSettingData.getSettingsClockPreviewInfo().updateSelectionResult(customSettingData.getSettingsItemInfoList().getItemList());
                        mColorPickingBackgroundAdapter.setSelectionProgress(true);
                        requestScreenCapturefromWatch();
                        mColorPickingBackgroundAdapter.setSelectionProgress(false);
                    }

                    @Override
                    public void onRequestNotifyDataSetChanged() {
                        WFLog.i(TAG, "onRequestNotifyDataSetChanged()");
                        notifyColorPickingDataSetChanged(mColorPickingBackgroundAdapter);
                    }
                }, mColorCentricPathList);
        RecyclerView recyclerView = (RecyclerView) view;
        setScrollChangeListener(recyclerView);
        recyclerView.setAdapter(mColorPickingBackgroundAdapter);
        if (mShareViaMyStyleData != null) {
            requestScreenCapturefromWatch();
            mColorPickingBackgroundAdapter.setSelectionProgress(true);
        }
    }

    /**
     * Cached per item name. Type 17 also gets an edit listener that opens the D-day screen, the
     * monogram dialog or the contact picker, chosen by the selection id.
     */
    protected void setClockIconAdapter(View view, ColorTables colorTables, SettingsItemInfo settingsItemInfo) {
        WFLog.i(TAG, "setClockIconAdapter");
        WfClockIconRecyclerAdapter adapter;
        if (mIconRecylerHash.containsKey(settingsItemInfo.getName())) {
            adapter = mIconRecylerHash.get(settingsItemInfo.getName());
        } else {
            int viewType = WatchfaceUtils.getItemViewType(settingsItemInfo.getSettingType(), settingsItemInfo.getTitleType());
            // 17: editable complication item
            if (viewType == 17) {
                WFLog.d(TAG, "edt click added");
                final SettingsItemInfo itemInfo = settingsItemInfo;
                adapter = new WfClockIconRecyclerAdapter(getContext(), settingsItemInfo, colorTables, new WfClockIconRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(WfClockIconRecyclerAdapter adapter, SettingsItemInfo currentItem, int index) {
                        WFLog.i(TAG, "WfClockIconRecyclerAdapter  - onClick: index : " + index);
                        // The tap selects on the adapter's item, then copies that selection by
                        // value into the item passed in, so both agree; editable kinds get their
                        // default sub-items before the preview is recomputed and refreshed.
                        currentItem.select(index);
                        ISelection updateSelection = currentItem.getSelections().getSelected().get(0);
                        itemInfo.getSelections().selectByValue(updateSelection);
                        ISelection selection = itemInfo.getSelections().getSelected().get(0);
                        checkEditablesAndAddSubItemResult(selection);
                        setSettingChanged(true);
                        if (customSettingData != null) {
                            customSettingData.getSettingsClockPreviewInfo().updateSelectionResult(mSettingsItemInfoList);
                            adapter.setSelectionProgess(true);
                            requestScreenCapturefromWatch();
                            adapter.setSelectionProgess(false);
                            adapter.notifyDataSetChanged();
                        } else {
                            WFLog.e(TAG, "mCustomData is null");
                        }
                    }
                }, new WfClockIconRecyclerAdapter.OnEditClickListener() {
                    @Override
                    public void onClick(WfClockIconRecyclerAdapter adapter, SettingsItemInfo currentItem, int index) {
                        // The edited selection is read from the item on the current pager page at
                        // the tapped index.
                        SettingsItemInfo settingsItemInfo = (customSettingData.getSettingsItemInfoList().getItemList()).get(getCurrentFragmentIndexInViewPager());
                        ISelection selection = settingsItemInfo.getSelections().get(index);
                        WFLog.d(TAG, "selection.getId()" + selection.getId() + "selection.getText()" + selection.getText());
                        if (selection.getId().contains("d_day")) {
                            String titleTxt = getDDayTitle(selection);
                            String dateTxt = getDDayDate(selection);
                            startFragmentToGetDateInfo(titleTxt, dateTxt, index);
                        } else if (selection.getId().contains("monogram")) {
                            String text = getMonoText(selection);
                            createMonogramEditTextDialog(text, index);
                        } else if (selection.getId().contains("contact")) {
                            settingsItemInfo.select(index);
                            launchContactPicker(index);
                        }
                    }
                });
            } else {
                final SettingsItemInfo itemInfo = settingsItemInfo;
                adapter = new WfClockIconRecyclerAdapter(getContext(), settingsItemInfo, colorTables, new WfClockIconRecyclerAdapter.OnClickListener() {
                    @Override
                    public void onClick(WfClockIconRecyclerAdapter adapter, SettingsItemInfo currentItem, int index) {
                        WFLog.i(TAG, "WfClockIconRecyclerAdapter  - onClick: index : " + index);
                        currentItem.select(index);
                        ISelection updateSelection = currentItem.getSelections().getSelected().get(0);
                        itemInfo.getSelections().selectByValue(updateSelection);
                        setSettingChanged(true);
                        if (customSettingData != null) {
                            customSettingData.getSettingsClockPreviewInfo().updateSelectionResult(mSettingsItemInfoList);
                            adapter.setSelectionProgess(true);
                            requestScreenCapturefromWatch();
                            adapter.setSelectionProgess(false);
                            adapter.notifyDataSetChanged();
                        } else {
                            WFLog.e(TAG, "mCustomData is null");
                        }
                    }
                });
            }
            mIconRecylerHash.put(settingsItemInfo.getName(), adapter);
        }
        RecyclerView recyclerView = (RecyclerView) view;
        setScrollChangeListener(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds a thumbnail for each name in the screen list. Both gallery lists must exist;
     * showSettingsBackgroundImage creates them before calling this.
     */
    private void loadGallery() {
        WFLog.d(TAG, "loadGallery()");

        if (mScreenHistoryBGList == null || mScreenHistoryBGList.size() == 0) {
            WFLog.e(TAG, "historyBGList is null.");
            return;
        } else {
            int historyBGCount = mScreenHistoryBGList.size();
            WFLog.d(TAG, "historyBGCount : " + historyBGCount);

            if (!mGalleryImage.isEmpty()) {
                mGalleryImage.clear();
            }

            if (!mGalleryImageName.isEmpty()) {
                mGalleryImageName.clear();
            }

            Bitmap maskBitmap = null;
            Bitmap historyBGBitmap = null;
            Bitmap thumbnailBitmap = null;
            BitmapDrawable maskDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.gearmanager_clock_bg_mask);
            String historyBGPath = null;

            if (maskDrawable != null) {
                maskBitmap = maskDrawable.getBitmap();
            }

            String path = "Backgrounds/";

            for (int i = 0; i < historyBGCount; ++i) {
                mGalleryImageName.add(path + mScreenHistoryBGList.get(i));
                historyBGPath = mGallerySubPath + this.mScreenHistoryBGList.get(i);
                WFLog.d(TAG, "historyBGPath : " + historyBGPath);
                historyBGBitmap = BitmapFactory.decodeFile(historyBGPath);

                // Each file is scaled to the mask's size, .gif images are also cropped to a
                // circle, and the full bitmap is recycled once scaled. When decoding or the mask
                // fails, the unscaled bitmap, possibly null, is stored so positions stay aligned
                // with the names.
                if(maskBitmap != null && historyBGBitmap != null) {
                    thumbnailBitmap = Bitmap.createScaledBitmap(historyBGBitmap, maskBitmap.getWidth(), maskBitmap.getHeight(), true);
                    if (historyBGPath.endsWith(".gif")) {
                        thumbnailBitmap = WatchfaceUtils.getCircularCroppedBitmap(thumbnailBitmap);
                    }
                } else {
                    thumbnailBitmap = null;
                }

                if (thumbnailBitmap == null) {
                    WFLog.d(TAG, "thumbnailBitmap null");

                    mGalleryImage.add(historyBGBitmap);
                } else {
                    WFLog.d(TAG, "thumbnailBitmap not null");

                    mGalleryImage.add(thumbnailBitmap);
                    historyBGBitmap.recycle();
                }
            }
        }
    }

    /**
     * Names of the preloaded background selections in order; an empty list without a background
     * item or selections.
     */
    private ArrayList<String> getBGImageList(){
        WFLog.d(TAG, "getBGImageList()");
        ArrayList<BackgroundImageSelection> bgList;
        ArrayList<String> allBGList = new ArrayList<>();

        if (mBackgroundSettingsItemInfo != null) {
            BackgroundImageSelections bgSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();

            if (bgSelections != null) {
                bgList = bgSelections.getBackgroundPreloadedImageSelection();
                if (bgList != null) {
                    WFLog.d(TAG, "bgSelections size: " + bgList.size());
                    for (int i = 0; i < bgList.size(); i++) {
                        String str = bgList.get(i).getBgImageName();

                        WFLog.d(TAG, "BG image name :" + str);
                        allBGList.add(str);
                    }
                }
            }
        }
        return allBGList;
    }

    /**
     * Keeps only names whose files exist under this device's clock resource folder, as full paths;
     * returns null for a null or empty list.
     */
    private ArrayList<String> getWallPaperPath(ArrayList<String> allBGList) {
        WFLog.i(TAG, "getWallPaperPath()");

        String preloadedImagePath;
        ArrayList<String> wallpaperList = null;
        File file;
        int wallpaperListSize = 0;

        if (allBGList != null && !allBGList.isEmpty()) {
            wallpaperListSize = allBGList.size();
            wallpaperList = new ArrayList<>(wallpaperListSize);

            for (int i = 0; i < wallpaperListSize; ++i) {
                preloadedImagePath = WatchfaceUtils.getClockRscFolderFullPath(getContext(), this.mDeviceId) + allBGList.get(i);
                WFLog.i(TAG, "getWallPaperPath() preloadedImagePath : " + preloadedImagePath);
                file = new File(preloadedImagePath);

                if (file.exists()) {
                    wallpaperList.add(preloadedImagePath);
                } else {
                    WFLog.e(TAG, "preloadedImagePath file is not exists.");
                }
            }
        } else {
            WFLog.d(TAG, "wallpaper file is not existed.");
        }
        return wallpaperList;
    }

    private boolean isPhotoGroup() {
        WFLog.i(TAG, "isPhotoGroup()");
        if (mBackgroundSettingsItemInfo != null) {
            BackgroundImageSelections bgSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            if (bgSelections != null) {
                return bgSelections.isPhotoGroup();
            }
        }
        return false;
    }

    /**
     * False as soon as any selected complication has id "none"; true otherwise, including for an
     * empty list.
     */
    private boolean isComplicationOn() {
        ArrayList<Complication> complicationList = customSettingData.getSettingsClockPreviewInfo().getSelectedComplicationList();

        for (Complication complication : complicationList) {
            if (complication.getID().equals("none")) {
                return false;
            }
        }

        return true;
    }

    /**
     * Applies the preloaded wallpaper at the given index. The selection is stored on the parser's,
     * the model's and the given background info, then the preview is updated by clock type: a
     * bitmap on the digital view for the digital-photo type, a front-inserted entry and dynamic
     * view refresh for static previews, a dynamic view refresh for photo groups, and the GL
     * renderer otherwise. The result XML is then rewritten.
     */
    private void setWallPaperImage(ArrayList<String> allBGList, int position, Background background) {
        WFLog.d(TAG, "WALLPAPERS");

        String selectedSkeleton = null;
        ArrayList<Complication> complications = null;

        if (allBGList == null) {
            WFLog.e(TAG, " background.getAllBGList() = null!!!");
            return;
        }

        ArrayList<String> selectedBGList = new ArrayList<String>();

        if (allBGList.isEmpty() == false) {
            selectedBGList.add(allBGList.get(position));
            WFLog.d(TAG, "DIAL wallpapers: " + allBGList.get(position));
        }
        SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(selectedBGList);
        WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setSelectedBGList(selectedBGList);
        background.setSelectedBGList(selectedBGList);
        SettingsParser.getInstance().checkChangeableClockHand();

        if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType().equals("com.samsung.watch-face-editor-digital-photo")) {
            BitmapDrawable drawable = new BitmapDrawable(
                    ClockUtils.getBitmapFromFile(mContext, getDigitalClockView(), allBGList.get(position)));
            getDigitalClockView().setBackground(drawable);
        } else if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getClockPreviewType().equals("static")) {
            Background bg = customSettingData.getSettingsClockPreviewInfo().getBGInfo();
            ArrayList<String> bgList = bg.getSelectedBGList();
            bgList.add(0, allBGList.get(position));
            SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(bgList);
            customSettingData.getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(bgList);
            bg.setSelectedBGList(bgList);
            wfDynamicDigitalClockView.setSettingsClockPreviewInfo(customSettingData.getSettingsClockPreviewInfo());
        } else if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
            wfDynamicDigitalClockView.setSettingsClockPreviewInfo(customSettingData.getSettingsClockPreviewInfo());
        } else {
            ArrayList<String> backgroundList;
            String backgroundImageFileName = allBGList.get(position);

            // Faces whose image name depends on complications get "_com_on_vi_off" when no
            // selected complication is "none" and "_com_off_vi_off" otherwise.
            if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isChangeableImageFileName() == true) {
                String complication = null;
                if (isComplicationOn() == true) {
                    complication = "_com_on_vi_off";
                } else {
                    complication = "_com_off_vi_off";
                }

                backgroundImageFileName = ClockUtils.getBackgroundImageFileName(mContext, backgroundImageFileName, complication);
                backgroundList = new ArrayList<>();
                backgroundList.add(backgroundImageFileName);
                customSettingData.getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(backgroundList);
                SettingsParser.getInstance().checkChangeableClockHand();
            }

            ClockPreviewGLRenderer.setAsBGimage("filename", backgroundImageFileName);

            complications = customSettingData.getSettingsClockPreviewInfo().getSelectedComplicationList();
            if (complications == null) {
                WFLog.e(TAG, "selectedComplicationList is null!!!");
                return;
            }

            ClockExtraInfo gcInfo = null;
            ArrayList<ClockExtraInfo> clockExtraInfoList = customSettingData.getSettingsClockPreviewInfo().getClockExtraInfoList();
            if (clockExtraInfoList != null) {
                for (ClockExtraInfo info : clockExtraInfoList) {
                    if (info.getID().equals("analog_luxury_gc")){
                        gcInfo = info;
                    }
                }
            }

            // For faces with an "analog_luxury_gc" extra info and the "luxury_hands_blue" hands
            // group, a complication "analog_luxury_dynamic" is switched to that extra info; the
            // first item with a complication entry takes its id, package and name, and the
            // renderer gets the old location and id.
            if (gcInfo != null) {
                selectedSkeleton = customSettingData.getSettingsClockPreviewInfo().getClockHandsInfo().getSelectedGroup();
                if ("luxury_hands_blue".equals(selectedSkeleton)) {
                    for (Complication complication : complications) {
                        if (complication.getID().equals("analog_luxury_dynamic")) {
                            String location = null;
                            String id = null;
                            WFLog.i(TAG, "Idle watchface is luxury blue and complication is skeleton.");
                            WFLog.i(TAG, "Change skeleton to GC for complication.");

                            location = complication.getLocation();
                            id = complication.getID();
                            complication.setID(gcInfo.getID());

                            for (SettingsItemInfo itemInfo : mSettingsItemInfoList) {
                                SettingsItemAppsClockListItem settingsItem = itemInfo.getAppsClockListItem();
                                if (settingsItem != null) {
                                    settingsItem.setID(gcInfo.getID());
                                    settingsItem.setPackageName(gcInfo.getPackageName());
                                    settingsItem.setDisplayName(gcInfo.getDisplayName());
                                    break;
                                }
                            }

                            ComplicationSet complicationSet = new ComplicationSet();
                            complicationSet.setId(location, id);

                            ClockPreviewGLRenderer.setComplicationClock(complicationSet, false, false);
                        }
                    }
                }
            }
        }

        try {
            SettingsParser.getInstance().makeResultXML();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ((mWallpaperImage.size() > position) && (mWallpaperImage.get(position) == null)) {
            WFLog.e(TAG, "mWallpaperImage[" + position + "] is null.");
            mGalleryNum = 0;
        }
    }

    private void setWallpaperImage(ArrayList<String> allBGList, int position){
        WFLog.d(TAG, "setClickImage WALLPAPERS");
        BackgroundImageSelections bgSelections;

        if (mBackgroundSettingsItemInfo != null) {
            bgSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            WFLog.d(TAG, "setClickImage DIAL wallpapers: " + allBGList.get(position));
            bgSelections.setSelectedBG(allBGList.get(position), WatchfaceUtils.getIdFromImageName(allBGList.get(position)));

            requestScreenCapturefromWatch();
        }
    }

    private String convertGalleryPath(String galleryFileName, String clockType,
                                           SettingsClockPreviewInfo SettingsClockPreviewInfo) {
        BackgroundImageSelections bgSelections = null;

        if (mBackgroundSettingsItemInfo != null) {
            bgSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
        }

        return WatchfaceUtils.convertGalleryPath(galleryFileName, clockType, true, bgSelections);
    }

    private void setSelectedBackground(ArrayList<String> bgList) {
        BackgroundImageSelections bgSelections;

        if (mBackgroundSettingsItemInfo != null) {
            bgSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            if (bgSelections != null) {
                WFLog.d(TAG, "setSelectedBackground() selected Background:: " + bgList.get(0));
                bgSelections.setSelectedBG(bgList.get(0), WatchfaceUtils.getIdFromImageName(bgList.get(0)));
            }
        }
        requestScreenCapturefromWatch();
    }

    /**
     * Makes one gallery file the only selected background. ClockUtils.convertGalleryPath with true
     * gives the path stored in the selections and with false the local file drawn on the digital
     * view; photo groups refresh the dynamic view instead. The result XML is rewritten afterwards.
     */
    private void updateGalleryImage(SettingsClockPreviewInfo SettingsClockPreviewInfo, String fileName) {
        String clockType = SettingsClockPreviewInfo.getSelectedClockType();

        WFLog.d(TAG, "updateGalleryImage() - fileName : " + fileName + ", clockType : " + clockType);
        String xmlFilePath = ClockUtils.convertGalleryPath(fileName, clockType, true);
        WFLog.d(TAG, "xmlFilePath : " + xmlFilePath);
        ArrayList<String> fileNames = new ArrayList<String>();
        fileNames.add(xmlFilePath);
        SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(fileNames);
        WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setSelectedBGList(fileNames);
        SettingsClockPreviewInfo.getBGInfo().setSelectedBGList(fileNames);
        SettingsParser.getInstance().checkChangeableClockHand();

        if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
            wfDynamicDigitalClockView.setSettingsClockPreviewInfo(getPreview());
        } else {
            String localFilePath = ClockUtils.convertGalleryPath(fileName, clockType, false);
            WFLog.d(TAG, "localFilePath : " + localFilePath);
            if (localFilePath != null) {
                BitmapDrawable drawable = new BitmapDrawable(ClockUtils.getBitmapFromFile(mContext,
                        getDigitalClockView(),localFilePath));
                getDigitalClockView().setBackground(drawable);
            }
        }

        try {
            SettingsParser.getInstance().makeResultXML();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a list position to an image. Positions start with mButtonCount button slots, then the
     * preloaded wallpapers, then the gallery images.
     */
    private void setClickImage(int position){
        WFLog.d(TAG, "setClickImage(" + position + ")");
        Background bg = null;
        int type = 1;   // WALLPAPERS
        int index = 0;

        if (customSettingData.getSettingsClockPreviewInfo() == null) {
            WFLog.d(TAG, "setClickImage customSettingData is null");
            return;
        }

        index = position - mButtonCount;

        if (isMyPhotoPreviewV2 == false) {
            if (customSettingData.getSettingsClockPreviewInfo() != null) {
                bg = customSettingData.getSettingsClockPreviewInfo().getBGInfo();
            }
        }

        if (bg == null) {
            WFLog.e(TAG, "setClickImage background is null");
            return;
        }

        ArrayList<String> allBGList = bg.getAllBGList();

        if (allBGList == null) {
            WFLog.d(TAG, "setClickImage allBGList is null");
            return;
        }

        int allBGlistSize = 0;

        // For the my-photo type and photo groups the wallpaper part counts as empty. Otherwise,
        // with 2 buttons and 5 wallpapers, position 4 gives index 2, a wallpaper, and position 8
        // gives index 6, which becomes gallery image 1.
        if ("com.samsung.watch-face-editor-digital-my-photo".equals(customSettingData.getSettingsClockPreviewInfo().getSelectedClockType())
                || bg.isPhotoGroup()) {
            allBGlistSize = 0;
        } else {
            allBGlistSize = allBGList.size();
        }

        if (index < allBGlistSize) {
            type = 1; // WALLPAPERS
        } else {
            index -= allBGlistSize;
            type = 2; // GALLERY
        }

        switch (type) {
            case 1: // WALLPAPERS
                setWallPaperImage(allBGList, index, bg);
                break;

            case 2: // GALLERY
                WFLog.d(TAG, "GALLERY");

                if (index >= 0) {
                    if (mScreenHistoryBGList != null && mScreenHistoryBGList.get(index) != null) {
                        WFLog.d(TAG, "Background Gallery: " + mScreenHistoryBGList.get(index));
                        updateGalleryImage(getPreview(), mScreenHistoryBGList.get(index));
                    } else {
                        WFLog.e(TAG, "data has null value.");
                    }
                } else {
                    WFLog.e(TAG, "index : " + index);
                }
                break;
        }
    }

    /**
     * With gallery support, the camera slot (mButtonMoreImagesPos) and the gallery slot after it
     * launch their pickers unless mGalleryNum thumbnails already exist; with the default 20, the
     * twentieth image blocks further launches.
     */
    public void setBGWallpaperOnClick(View view, int position) {
        WFLog.d(TAG, "onItemClick() - position : " + position);

        int gallerySize = 0;

        if (mSupportGallery) {
            if ((position == mButtonMoreImagesPos) || (position == mButtonMoreImagesPos + 1)) {
                gallerySize = mGalleryImage.size();
                if (gallerySize >= mGalleryNum) {
                    WFLog.d(TAG, "Max allowed wallpaper reached");
                    Resources resources = getContext().getResources();
                    String maxBgExceeded = resources.getQuantityString(R.plurals.home_bg_max_more_image_toast2_identifier,
                            mGalleryNum, mGalleryNum);
                    WatchfaceUtils.showMessage(getActivity(), maxBgExceeded);
                    return;
                } else {
                    if (position == mButtonMoreImagesPos) {
                        launchCameraActivity(REQUEST_CODE_CAMERA);
                    } else {
                        launchGallery(REQUEST_CODE_GALLERY);
                    }
                }

                return;
            }
        }

        // Other positions take the adapter from the view, apply the image and move the highlight
        // to the tapped position.
        mWallpaperAdapter = (WfHomeBGWallpapersAdapter) ((RecyclerView) view).getAdapter();
        setClickImage(position);
        mWallpaperAdapter.setSelectedItemPosition(position);
        mWallpaperAdapter.notifyDataSetChanged();
    }

    /**
     * Returns "" for an index outside the screen list, which the remove handler treats as nothing
     * to delete.
     */
    private String getGalleryImagePath(int index) {
        WFLog.d(TAG, "getGalleryImagePath : index" + index);
        String path = "";
        if (index >= 0 && index < mScreenHistoryBGList.size()) {
            path = mScreenHistoryBGList.get(index);
        }
        WFLog.d(TAG, "getGalleryImagePath returning - " + path);
        return path;
    }

    private void setCroppedBGList(String clockType) {
        BackgroundImageSelections bgSelections;
        BackgroundImageSelection selection;
        int historyCount = mScreenHistoryBGList.size();

        if (mBackgroundSettingsItemInfo != null) {
            bgSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            ArrayList<BackgroundImageSelection> backgroundGallerySelectionList = new ArrayList<>();
            for (int i = 0; i < historyCount; i++) {
                String convertedPath = WatchfaceUtils.convertGalleryPath(mScreenHistoryBGList.get(i), clockType,
                        true, bgSelections);
                WFLog.d(TAG, "mScreenHistoryBGList[" + i + "] : " + convertedPath);
                selection = new BackgroundImageSelection(WatchfaceUtils.getIdFromImageName(convertedPath));
                selection.setBgImageName(convertedPath);
                selection.setBgImageType(BackgroundImageSelection.BgImageType.getType("Gallery"));
                backgroundGallerySelectionList.add(selection);
            }
            bgSelections.setBackgroundGalleryImageSelection(backgroundGallerySelectionList);
        }
    }

    /**
     * Takes the name off the screen list and queues it in the delete list, which doSave sends to
     * the host; a cancel never sends it.
     */
    private void addDeleteGalleryImage(String deleteFileName) {
        WFLog.d(TAG, "addDeleteGalleryImage() - deleteFileName : " + deleteFileName);

        deleteScreenHistoryBG(deleteFileName);
        mDeleteHistoryBGList.add(deleteFileName);
    }

    private void setSelectedBackground() {
        ArrayList<String> bgList = new ArrayList<>();
        BackgroundImageSelections bgSelections;

        if (mBackgroundSettingsItemInfo != null) {
            bgSelections = (BackgroundImageSelections) mBackgroundSettingsItemInfo.getSelections();
            if (bgSelections != null) {
                bgList.add(bgSelections.getDefaultGalleryPath());
                WFLog.d(TAG, "setSelectedBackground() selected Background: " + bgList.get(0));
                bgSelections.setSelectedBG(bgList.get(0), WatchfaceUtils.getIdFromImageName(bgList.get(0)));
            }
        }
        requestScreenCapturefromWatch();
    }

    /**
     * Recycles and removes the thumbnail at the position, then fixes the selection for my-photo,
     * photo-group and digital photo clocks, and redraws the wallpaper list.
     */
    public void deleteBackgroundImage(int position, final String delete) {
        Bitmap bitmap = null;
        boolean selectedImageDeleted = false;
        WFLog.d(TAG, "deleteBackgroundImage() - position : " + position + ", delete : " + delete);
        bitmap = mGalleryImage.get(position);
        bitmap.recycle();
        mGalleryImage.set(position, null);
        mGalleryImage.remove(position);

        if (ClockUtils.isMyPhotoClock(mPackageName) || SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
            int imageCount = mScreenHistoryBGList.size();
            WFLog.d(TAG, "deleteBackgroundImage() - imagecount : "+imageCount );
            if (imageCount == 0) {
                if (ClockUtils.isMyPhotoClock(mPackageName)) {
                    WFLog.d(TAG, "deleteBackgroundImage() - return to the default image - myphoto");
                    ArrayList<String> selectedBGList = new ArrayList<>();
                    selectedBGList.add("Digital/My photo/myphoto_wallpaper_default.png");
                    SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(selectedBGList);
                    SettingsParser.getInstance().checkChangeableClockHand();
                    bitmap = ClockUtils.getBitmapFromFile(mContext, getDigitalClockView(), "Digital/My photo/myphoto_wallpaper_default.png");
                    BitmapDrawable drawables = new BitmapDrawable(bitmap);
                    getDigitalClockView().setBackground(drawables);
                    try {
                        SettingsParser.getInstance().makeResultXML();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
                    WFLog.d(TAG, "deleteBackgroundImage() - return to the default image - photogroup");
                    ArrayList<String> selectedBGList = new ArrayList<>();
                    selectedBGList.add(SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getDefaultGalleryPath());
                    SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(selectedBGList);
                    WFModelManager.getInstance().prevInfoTizen4.getBGInfo().setSelectedBGList(selectedBGList);
                    SettingsParser.getInstance().checkChangeableClockHand();
                    wfDynamicDigitalClockView.setSettingsClockPreviewInfo(getPreview());
                    try {
                        SettingsParser.getInstance().makeResultXML();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With images left, the search normally fails because addDeleteGalleryImage
                // already removed the name, and the first slot after the buttons is selected.
                int index;
                for (index = 0; index < imageCount; index++) {
                    if (mScreenHistoryBGList.get(index).equalsIgnoreCase(delete)) {
                        break;
                    }
                }
                if (index == imageCount) {
                    setClickImage(mButtonCount);
                }
            }
        } else if (ClockUtils.isDigitalPhotoClock(mPackageName)) {
            int imageCount = mScreenHistoryBGList.size();
            try {
                Background background = getPreview().getBGInfo();
                int wallpaperSize = background.getAllBGList().size();
                WFLog.d(TAG, "deleteBackgroundImage() - size : " + imageCount + ", wallpaperSize : " + wallpaperSize + ", selected : " + background.getSelectedBGList());
                for (String selectedPath : background.getSelectedBGList()) {
                    if (selectedPath.contains(delete)) {
                        selectedImageDeleted = true;
                        break;
                    }
                }
                // While images remain, the highlight moves to mButtonCount + position +
                // wallpaperSize - 1, for example 2 + 3 + 4 - 1 = 8; with none left it moves to
                // mButtonCount.
                if (selectedImageDeleted) {
                    int selected = mButtonCount;
                    if (imageCount > 0)
                        selected += position + wallpaperSize - 1;
                    WFLog.d(TAG, "deleteBackgroundImage() - selected image is deleted. set target : " + selected);
                    setClickImage(selected);
                    mWallpaperAdapter.setSelectedItemPosition(selected);
                }
            } catch (NullPointerException e) {
                WFLog.e(TAG, "deleteBackgroundImage() - null exception : " + e);
            }
        }
        mWallpaperAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the selected background among the adapter's positions. A preloaded wallpaper matches
     * exactly or by containing the selected name without its postfix, and sits at its index, plus
     * mButtonCount with gallery support. Needs a non-empty selected list and a wallpaper adapter.
     */
    private void setSelectedBackgroundIndex() {
        ArrayList<String> bgAllList = customSettingData.getSettingsClockPreviewInfo().getBGInfo().getAllBGList();
        ArrayList<String> bgSelectedList = customSettingData.getSettingsClockPreviewInfo().getBGInfo().getSelectedBGList();
        WFLog.d(TAG, "selectedBGList.get(0) : " + bgSelectedList.get(0));
        boolean wallpaperSelected = false;
        int wallplaperSize = bgAllList.size();
        int historySize = 0;
        for (int index = 0; index < wallplaperSize; index++) {
            if (bgAllList.get(index).equals(bgSelectedList.get(0))) {
                wallpaperSelected = true;
                if (mSupportGallery)
                    mWallpaperAdapter.setSelectedItemPosition(index + mButtonCount);
                else
                    mWallpaperAdapter.setSelectedItemPosition(index);
                break;
            } else if (bgAllList.get(index).contains(ClockUtils.removeBackgroundPostFix(bgSelectedList.get(0)))) {
                wallpaperSelected = true;
                if (mSupportGallery)
                    mWallpaperAdapter.setSelectedItemPosition(index + mButtonCount);
                else
                    mWallpaperAdapter.setSelectedItemPosition(index);
                break;
            }
        }
        // Otherwise the first gallery name contained in the selected path is used: right after the
        // buttons for my-photo and photo groups, after buttons and wallpapers for others, so 2
        // buttons, 5 wallpapers and gallery index 1 give position 8. No match leaves the highlight
        // unchanged.
        if (!wallpaperSelected) {
            historySize = mScreenHistoryBGList != null ? mScreenHistoryBGList.size() : 0;
            for (int index = 0; index < historySize; index++)
                if (bgSelectedList.get(0).contains(mScreenHistoryBGList.get(index))) {
                    if(ClockUtils.isMyPhotoClock(mPackageName) || SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
                        mWallpaperAdapter.setSelectedItemPosition(index + mButtonCount);
                    } else
                        mWallpaperAdapter.setSelectedItemPosition(wallplaperSize + index + mButtonCount);
                    break;
                }
            }
    }

    /**
     * Loads the gallery thumbnails, creates the wallpaper adapter the first time or after the
     * camera or gallery nulled it, or else hands it the new gallery lists, then marks the selected
     * background and attaches the adapter to customizeBackgroundRecyclerView. The view argument is
     * not read, so result handlers pass null.
     */
    private void showSettingsBackgroundImage(final RecyclerView view) {
        WFLog.d(TAG, "showSettingsBackgroundImage()");

        // Get gallery images
        if (mSupportGallery) {
            if (mGalleryImage == null) {
                WFLog.d(TAG, "initializing mGalleryImage");
                mGalleryImage = new ArrayList<Bitmap>();
            }
            if (mGalleryImageName == null) {
                WFLog.d(TAG, "initializing mGalleryImageName");
                mGalleryImageName = new ArrayList<String>();
            }

            loadGallery();
        }

        if (mWallpaperAdapter == null) { //First time..
            if (mWallpaperImage == null && (false == mSupportWallpaper))
                mWallpaperImage = getWallPaperPath(getBGImageList());
            mWallpaperAdapter = new WfHomeBGWallpapersAdapter(getContext(), mResolutionWidth, mResolutionHeight, mWallpaperImage, mButtonCount, new WfHomeBGWallpapersAdapter.OnClickListener() {

                @Override
                public void onClick(WfHomeBGWallpapersAdapter adapter, int position) {
                    WFLog.i(TAG, "WfHomeBGWallpapersAdapter  - onClick index : " + position + " adapter : " + adapter + " mWallpaperAdapter : " + mWallpaperAdapter);

                    // The page's list, also when the adapter is rebuilt from a gallery or camera result without it
                    setBGWallpaperOnClick(customizeBackgroundRecyclerView, position);
                    setSettingChanged(true);
                }

                // Queues the file for deletion on save, removes its thumbnail and fixes the
                // selection, then rebuilds the pages and marks a change.
                @Override
                public void OnclickRemoveButton(int position) {
                    String path = getGalleryImagePath(position);
                    if (!TextUtils.isEmpty(path)) {
                        addDeleteGalleryImage(path);
                        deleteBackgroundImage(position, path);
                    }
                    mWfCustomizePagerAdapter.notifyDataSetChanged();
                    setSettingChanged(true);
                }
            });
            if (mSupportGallery) {
                mWallpaperAdapter.setSupportGallery(mSupportGallery, mButtonMoreImagesPos, mGalleryImage, mGalleryImageName);
            }
        } else {
            if (mSupportGallery) {
                mWallpaperAdapter.setGalleryImage(mGalleryImage, mGalleryImageName);
            }
        }
        setSelectedBackgroundIndex();

        setScrollChangeListener(customizeBackgroundRecyclerView);

        customizeBackgroundRecyclerView.setAdapter(mWallpaperAdapter);

        mWallpaperAdapter.notifyDataSetChanged();
    }

    /**
     * When the background decides the hands, selects the hands group whose id the background
     * names.
     */
    private void checkChangeableClockHand(SettingsClockPreviewInfo preview) {
        // if changeable clock hand
        if (preview.getBGInfo().isChangeableClockHand()) {
            ClockHands clockHands = preview.getClockHandsInfo();
            clockHands.setSelectedGroup(clockHands
                    .findClockHandGroupById(preview.getBGInfo().getSelectedClockHandId()));
        }
    }

    /**
     * Clears the old preview on the custom data and the model, installs the new one on both,
     * rewrites the result XML and refreshes; does nothing without custom data.
     */
    private void setPreviewInfo(SettingsClockPreviewInfo ppInfo) {
        if (customSettingData == null) {
            WFLog.e(TAG, "mCustomData == null || mMainControlListener == null");
            return;
        }
        SettingsClockPreviewInfo settingsClockPreviewInfo
                = customSettingData.getSettingsClockPreviewInfo();
        if (settingsClockPreviewInfo != null) {
            settingsClockPreviewInfo.clearAllInfoData();
            WFModelManager.getInstance().prevInfoTizen4.clearAllInfoData();
        } else {
            WFLog.e(TAG, "settingsClockPreviewInfo is null");
        }
        customSettingData.setSettingsClockPreviewInfo(ppInfo);
        WFModelManager.getInstance().prevInfoTizen4 = ppInfo;

        try {
            SettingsParser.getInstance().makeResultXML();
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestScreenCapturefromWatch();
    }

    /**
     * Only static previews are handled. The preview is copied through a Gson round trip, the
     * complication applied to the copy and the item given the new id, package and name. For
     * complication-dependent image names, the first selected image takes the off suffix when the
     * id is "none" and the on suffix otherwise, and the hands follow. The copy then replaces the
     * preview through setPreviewInfo.
     */
    private void handleLuxuryExtraInfo(SettingsItemInfo itemData, ClockExtraInfo info) {
        if ("static".equals(getPreview().getClockPreviewType())) {
            Gson gson = new Gson();
            String json = gson.toJson(customSettingData.getSettingsClockPreviewInfo());
            SettingsClockPreviewInfo tmpPreviewInfo = gson.fromJson(json, SettingsClockPreviewInfo.class);

            String targetID = info.getID();
            String targetLocation = itemData.getAppsClockListItem().getLocation();

            itemData.setSubTitle(info.getDisplayName());
            itemData.getAppsClockListItem().setID(targetID);
            itemData.getAppsClockListItem().setLocation(targetLocation);
            itemData.getAppsClockListItem().setPackageName(info.getPackageName());
            itemData.getAppsClockListItem().setDisplayName(info.getDisplayName());
            tmpPreviewInfo.updateComplication(targetLocation, targetID);

            ComplicationSet tmpComplicationSet = new ComplicationSet();
            tmpComplicationSet.setId(targetLocation, targetID);

            // set background image later because it is depend on complication.
            if (tmpPreviewInfo.getBGInfo().isChangeableImageFileName()) {
                ArrayList<String> images = tmpPreviewInfo.getBGInfo().getSelectedBGList();
                if (images != null && (!images.isEmpty())) {
                    String image = images.get(0);
                    ArrayList<String> targetImages = new ArrayList<String>();
                    if ("none".equals(targetID))
                        targetImages.add(WatchfaceUtils.getBackgroundImageFileName(getContext(), image, "_com_off_vi_off"));
                    else
                        targetImages.add(WatchfaceUtils.getBackgroundImageFileName(getContext(), image, "_com_on_vi_off"));
                    tmpPreviewInfo.getBGInfo().setSelectedBGList(targetImages);

                    checkChangeableClockHand(tmpPreviewInfo);
                }
            }
            setPreviewInfo(tmpPreviewInfo);
        }
    }

    /**
     * Applies a complication pick in place on the item and the custom data's preview. Photo clocks
     * need nothing more, dynamic digital and static previews refresh, and other faces whose
     * background depends on the complication switch to the named target background for this
     * location. A shortcut-app pick then opens the shortcut app chooser.
     */
    private void handleGridExtraInfo(SettingsItemInfo itemData, ClockExtraInfo info) {
        WFLog.i(TAG, "handleGridExtraInfo");
        String selectedLocation = itemData.getAppsClockListItem().getLocation();
        WFLog.i(TAG, "mCompliGridView.OnItemClickListener - location : " + selectedLocation);

        Gson gson = new Gson();
        String json = gson.toJson(getPreview());
        // A Gson round trip gives a detached copy to read from; a target background below is set
        // on the screen's own previews (the parser's and getPreview()), as a wallpaper tap does.
        SettingsClockPreviewInfo tmpPreviewInfo = gson.fromJson(json, SettingsClockPreviewInfo.class);

        String targetID = info.getID();

        itemData.setSubTitle(info.getDisplayName());
        itemData.getAppsClockListItem().setID(targetID);
        itemData.getAppsClockListItem().setLocation(selectedLocation);
        itemData.getAppsClockListItem().setPackageName(info.getPackageName());
        itemData.getAppsClockListItem().setDisplayName(info.getDisplayName());
        customSettingData.getSettingsClockPreviewInfo().updateComplication(selectedLocation, targetID);

        if ("com.samsung.watch-face-editor-digital-photo".equals(tmpPreviewInfo.getSelectedClockType())
                || "com.samsung.watch-face-editor-digital-my-photo".equals(tmpPreviewInfo.getSelectedClockType())) {
            // photo clocks need no complication update here
        } else if ("dynamic_digital".equals(tmpPreviewInfo.getClockPreviewType()) || "static".equals(tmpPreviewInfo.getClockPreviewType())) {
            // these preview types need a new screen capture
            requestScreenCapturefromWatch();
        } else {

            ComplicationSet tmpComplicationSet = new ComplicationSet();
            tmpComplicationSet.setId(selectedLocation, targetID);

            // BG is changed by complication.
            if (tmpPreviewInfo.getBGInfo().isChangeableBGComplication()) {
                WFLog.d(TAG, "ComplicationGridView - BG is  changeable by complication!");
                String targetBG = info.getTargetBG();

                // The target background applies only when the extra info names one and its target
                // location is the location being edited; otherwise the current background stays.
                if (targetBG != null && info.getTargetLocation() != null) {
                    if (info.getTargetLocation().equals(selectedLocation)) {
                        targetBG = info.getTargetBG();
                    } else {
                        targetBG = null;
                    }
                } else {
                    // if targetBG is null, it will apply existing preference.
                    targetBG = null;
                }

                if (targetBG != null) {
                    com.samsung.android.gearoplugin.watchface.common.WFLog.d(TAG, "ComplicationGridView - targetBG Found : " + targetBG);
                    ArrayList<String> bgIdList = tmpPreviewInfo.getBGInfo().getIdList();

                    String targetImage = null;
                    if (bgIdList != null) {
                        int size = bgIdList.size();
                        for (int i = 0; i < size; i++) {
                            // The image is found by matching targetBG in the id list and taking
                            // the same index in the all-background list: ids [a, b, c] with target
                            // b pick the second image.
                            if ((bgIdList.get(i)).equals(targetBG)) {
                                targetImage = tmpPreviewInfo.getBGInfo().getAllBGList().get(i);
                                break;
                            }
                        }

                        if (targetImage != null) {
                            com.samsung.android.gearoplugin.watchface.common.WFLog.d(TAG, "ComplicationGridView - Apply Target BG : " + targetImage);
                            ArrayList<String> targetImages = new ArrayList<String>();
                            targetImages.add(targetImage);
                            SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(targetImages);
                            getPreview().getBGInfo().setSelectedBGList(targetImages);

                            SettingsParser.getInstance().checkChangeableClockHand();
                        }
                    }
                } else {
                    WFLog.d(TAG, "ComplicationGridView - targetBG is null!");
                }
            }
        }

        if (mSettingsComplicationsRecyclerAdapter != null) {
            mSettingsComplicationsRecyclerAdapter.notifyDataSetChanged();
        }

        // For the shortcut package, the chooser is started with the location's current shortcut
        // class name, and its result comes back as REQUEST_CODE_CHANGE_SHORTCUT_APP.
        if ("com.samsung.shortcut".equals(info.getPackageName())) {
            // handle external shortcut app
            Complication complication = tmpPreviewInfo.getCurrentComplication(selectedLocation);
            Intent shortcutAppIntent = new Intent(getContext(), HMSecondFragmentActivity.class);
            shortcutAppIntent.putExtra("class", SettingSelectShortcutApp.class.getName());
            shortcutAppIntent.putExtra("currentShortcutAppClassName", complication.getShortcutAppClassName());
            shortcutAppIntent.putExtra("actionBarTitle", info.getDisplayName());
            shortcutAppIntent.putExtra("location", selectedLocation);
            startActivityForResult(shortcutAppIntent, REQUEST_CODE_CHANGE_SHORTCUT_APP);
        } else {
            WFLog.e(TAG, "handleGridExtraInfo getActivity null");
        }
    }

    /**
     * Converts the adapter's color at the position to RGB and stores it as the current color with
     * alpha "255" on the custom data's and the model's color tables, then refreshes the preview,
     * highlights the entry and rewrites the result XML. Does nothing without a color adapter or
     * custom data.
     */
    private void onClockColorTableItemSelected(int position) {
        WFLog.d(TAG, "mClockColorTableItemClickListener()");

        if (mColorRecyclerAdapter == null) {
            WFLog.e(TAG, "mColorRecyclerAdapter is null");
            return;
        }

        if (customSettingData == null) {
            WFLog.e(TAG, "mCustomData is null");
            return;
        }

        // getRGB yields three components, read below as red, green and blue.
        int[] colors = WatchfaceUtils.getRGB(mColorRecyclerAdapter.getSelectedColor(position));

        WFLog.d(TAG, "mClockColorTableItemClickListener() - position :" + position + ", RGB Value = " + Integer.toString(colors[0]) + " " + Integer.toString(colors[1]) + " " + Integer.toString(colors[2]) + " 255");

        SettingsClockPreviewInfo settingsClockPreviewInfo = customSettingData.getSettingsClockPreviewInfo();
        if (settingsClockPreviewInfo != null) {
            ColorTables colorTables = settingsClockPreviewInfo.getColorTable();
            if (colorTables != null) {
                colorTables.setCurColorTable(Integer.toString(colors[0]), Integer.toString(colors[1]), Integer.toString(colors[2]), "255");
                WFModelManager.getInstance().prevInfoTizen4.getColorTable().setCurColorTable(Integer.toString(colors[0]), Integer.toString(colors[1]), Integer.toString(colors[2]), "255");

                WFLog.d(TAG, "mClockColorTableItemClickListener()  ColorId : " + colorTables.getSelectedColorTableId());

                mColorRecyclerAdapter.setSelectionProgess(true);
                requestScreenCapturefromWatch();
                mColorRecyclerAdapter.setSelectionProgess(false);

                ArrayList<ColorItem> colorItemArrayList = colorTables.getColorTableList();

                if (colorItemArrayList != null && !colorItemArrayList.isEmpty()) {
                    mColorRecyclerAdapter.setSelectedItem(colorItemArrayList.get(position));
                    mColorRecyclerAdapter.notifyDataSetChanged();
                } else {
                    WFLog.e(TAG, "colorItemArrayList is null or empty");
                }
                try {
                    SettingsParser.getInstance().makeResultXML();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                WFLog.e(TAG, "colorTables is null");
            }
        } else {
            WFLog.e(TAG, "settingClockPreviewInfo is null");
        }
    }

    /**
     * Receives host messages for this screen.
     */
    private class ClockDetailSettingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            WFLog.i(TAG, "ClockDetailSettingHandler() - msg.what : " + msg.what);
            // Messages are acted on only while the activity is alive and the fragment attached;
            // otherwise they are logged and dropped.
            if (getActivity() != null && (getActivity() != null && getActivity().isFinishing() == false)
                    && isAdded()) {
                switch (msg.what) {
                    case 4007:
                        // refresh the preview and close the screen
                        mPreviewFragment.configurationClockPreview();
                        getActivity().finish();
                        break;
                    case 1003:
                        // discard the changes and close the screen
                        cancelSetting();
                        ClockUtils.initClocksSetupList(mContext);
                        getActivity().finish();
                        break;
                    case 1002:
                        // refresh the settings list
                        if(mSettingsMultiAdapter != null) {
                            mSettingsMultiAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 1005:
                        // close the screen when another clock became the idle clock
                        ClockUtils.initClocksSetupList(mContext);
                        if(!ClockUtils.getIdleClockSetup(mContext).getPackageName().equals(mIdleClockSetup.getPackageName())) {
                            WFLog.d(TAG, "ClockDetailSettingHandler() - mag.what : " + msg.what
                                    + "Idle clock is changed. Finishing the activity");
                            cancelSetting();
                            getActivity().finish();
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            } else {
                WFLog.e(TAG, "ClockDetailSettingHandler handleMessage() Activity or fragment is finishing...");
            }
        }
    }

    /**
     * Finds the group titled "Complication" with id "display_information_listbox", both compared
     * without case, and applies each extra info whose id matches complicationId to it through
     * handleLuxuryExtraInfo.
     */
    private void updateComplicationForSampler(String complicationId) {
        ArrayList<SettingsItemInfo> itemInfoList = mSettingsItemInfoList;
        SettingsClockPreviewInfo info = null;
        if (itemInfoList == null){
            return;
        }
        info = customSettingData.getSettingsClockPreviewInfo();
        if(info != null) {
            int mainListSize = itemInfoList.size();
            // stays at the list size when no complication group is found
            int complicationGroupPosition = mainListSize;
            SettingsItemInfo mainSettingsInfo;
            for (int i = 0; i < mainListSize; i++) {
                mainSettingsInfo = itemInfoList.get(i);
                if(mainSettingsInfo == null || mainSettingsInfo.getTitle() == null || mainSettingsInfo.getID() == null) {
                    continue;
                }
                WFLog.i(TAG, "updateComplicationForSampler getItemInfoList().get(i).getTitle()) : " + mainSettingsInfo.getTitle());
                if("Complication".equalsIgnoreCase(mainSettingsInfo.getTitle())
                        && "display_information_listbox".equalsIgnoreCase(mainSettingsInfo.getID())) {
                    complicationGroupPosition = i;
                    break;
                }

            }
            for(ClockExtraInfo mClockExtraInfo : info.getClockExtraInfoList()) {
                if(mClockExtraInfo == null || mClockExtraInfo.getID() == null) {
                    continue;
                }
                WFLog.i(TAG, "updateComplicationForSampler mClockExtraInfo.getID() : " + mClockExtraInfo.getID()
                        + " compValue : " + complicationId + " group position : " + complicationGroupPosition);
                // When no group was found the position equals the list size, so this test fails
                // and nothing is applied.
                if(mainListSize > complicationGroupPosition && mClockExtraInfo.getID().equalsIgnoreCase(complicationId)) {
                    if(itemInfoList != null) {
                        handleLuxuryExtraInfo(itemInfoList.get(complicationGroupPosition), mClockExtraInfo);
                    } else {
                        WFLog.e(TAG, "itemInfoList is null");
                    }
                }
            }
        }
    }

    private ClockSampler getWatchFaceSampler() {
        if (customSettingData != null) {
            return customSettingData.getWatchFaceSampler();
        }
        return null;
    }

    private void updateSelectedInfoUiAdapterWithSampler(String key, ISelection selection) {
        WFLog.dw(TAG, "updateSelectedInfoUiAdapterWithSampler " + key + " selection " + selection);
        if (mIconRecylerHash != null && mIconRecylerHash.containsKey(key)) {
            WfClockIconRecyclerAdapter adapter = mIconRecylerHash.get(key);
            adapter.setSelected(selection);
        }
    }

    /**
     * Copies each item's sampler selection, looked up by item name, into the item and its cached
     * icon adapter; items without a name or sampler value are skipped.
     */
    private void updateSelectedInfoWithSampler(int sampleIndex) {
        WFLog.i(TAG, "updateSelectedInfoWithSampler " + sampleIndex);
        if (mSettingsItemInfoList == null || getWatchFaceSampler() == null) {
            return;
        }
        HashMap<String, ClockSamplerData> samplerData = getWatchFaceSampler().getSamplerInfoListItem(sampleIndex);
        for (SettingsItemInfo settingsItemInfo : mSettingsItemInfoList) {
            String name = settingsItemInfo.getName();
            if (name == null) {
                continue;
            }
            ClockSamplerData clockSamplerData = samplerData.get(name);
            if (clockSamplerData == null || clockSamplerData.getSelection() == null) {
                continue;
            }
            ISelection selection = clockSamplerData.getSelection();
            if (settingsItemInfo.getSelections() != null) {
                settingsItemInfo.getSelections().selectByValue(selection);
            }
            updateSelectedInfoUiAdapterWithSampler(name, selection);
        }
    }

    /**
     * The scroll is posted so it runs on a later loop turn, after the caller has attached the
     * adapter; items without selections are not scrolled.
     */
    protected void scrollToSelectedItemPosition(final RecyclerView view, final SettingsItemInfo item) {
        WFLog.d(TAG, "scrollToSelectedItemPosition");
        Handler handler = new Handler();
        Selections selections = item.getSelections();
        if(selections == null) {
            WFLog.d(TAG, "scrollToSelectedItemPosition() : selections is null");
            return;
        }
        final int selectedItemIndex = selections.getSelectedIndex();
        handler.post(new Runnable() {
            @Override
            public void run() {
                WFLog.d(TAG, "scrollToSelectedItemPosition, runnable selectedItemIndex:" + selectedItemIndex);
                view.getLayoutManager().scrollToPosition(selectedItemIndex);
            }
        });
    }

    protected void scrollToSelectedItemPosition(final RecyclerView view, final int selectedItemIndex) {
        WFLog.d(TAG, "scrollToSelectedItemPosition");
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                WFLog.d(TAG, "scrollToSelectedItemPosition, runnable selectedItemIndex:" + selectedItemIndex);
                view.getLayoutManager().scrollToPosition(selectedItemIndex);
            }
        });
    }

    /**
     * A new adapter on each bind. A tap selects the entry, marks a change, recomputes the preview
     * from all items and refreshes it with the adapter flagged busy.
     */
    protected void setClockRadioButtonAdapter(final RecyclerView recyclerView, final SettingsItemInfo item) {
        mRadioButtonListAdapter = new WFRadioButtonListAdapter(getContext(), item,
                new WFRadioButtonListAdapter.OnClickListener() {
                    @Override
                    public void onClick (WFRadioButtonListAdapter adapter, SettingsItemInfo item, int selected) {
                        item.select(selected);
                        setSettingChanged(true);
                        if(customSettingData == null){
                            WFLog.e(TAG, "mCustomData is null");
                            return;
                        }
                        SettingsClockPreviewInfo settingsClockPreviewInfo = customSettingData.getSettingsClockPreviewInfo();
                        if(settingsClockPreviewInfo != null) {
                            settingsClockPreviewInfo.updateSelectionResult(mSettingsItemInfoList);
                            adapter.setSelectionProgress(true);
                            requestScreenCapturefromWatch();
                            adapter.notifyDataSetChanged();
                        } else {
                            WFLog.e(TAG, "settingsClockPreviewInfo is null");
                        }
                    }
                }
        );
        setScrollChangeListener(recyclerView);
        recyclerView.setAdapter(mRadioButtonListAdapter);
    }

    /**
     * Waits for a capture file and then finishes the activity.
     */
    private class SavingScreenCaptureTask extends AsyncTask<Void, Void, Boolean> {
        String mFileName = "";

        public SavingScreenCaptureTask(String fileName) {
            WFLog.i(TAG, "SavingScreenCaptureTask() - imageName : " + fileName);
            mFileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            // Watchdog: if the task is still running after 600 ms it is cancelled, and once
            // cancelled the activity finishes.
            mRunnable = new Runnable() {
                public void run() {
                    if (mSaveScreenCaptureTask != null) {
                        mSaveScreenCaptureTask.cancel(true);
                        if (mSaveScreenCaptureTask.isCancelled()) {
                            WFLog.d(TAG, "mSaveScreenCaptureTask is cancelled.");
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    }
                }
            };
            mHandler.postDelayed(mRunnable, 600);

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Thread.currentThread().setName("AST:PLG:SavingScreenCaptureTask");

            WFLog.d(TAG, "doInBackground...");

            // Polls continuously until the capture flag is set and the file exists.
            while (true) {
                if (mIsCapturedScreen && new File(mFileName).exists()) {
                    WFLog.d(TAG, "file is exists.");
                    break;
                }
            }
            Thread.currentThread().setName("AST:PLG");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean isSaved) {
            WFLog.i(TAG, "onPostExecute() : " + isSaved);

            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
                WFLog.d(TAG, "mHandler.removeCallbacks()");
            }
            // Reset so the next capture starts unsignalled, before the activity finishes.
            mIsCapturedScreen = false;
            getActivity().finish();

            super.onPostExecute(isSaved);
        }
    }
}
