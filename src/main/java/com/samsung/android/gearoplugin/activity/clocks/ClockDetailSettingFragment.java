/*
 * Drives the screen where a watch face's settings are edited against a live preview, and hands the
 * outcome to the host manager. onCreateView and onViewCreated read the launch intent, parse the
 * idle clock's settings through the shared SettingsParser, build the gallery background history
 * and bind an expandable list. Clicks on that list edit SettingsItemInfo objects and rebuild the
 * result XML. Gallery, camera and crop activities feed new background images back through
 * onActivityResult into history lists that doSave commits and that cancelSetting or onDestroy roll
 * back. A save first captures the preview to an image, and mClockCapturedAction then sends the
 * result and finishes the activity.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsItemAppsClockListItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsItemInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMain;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMultiAdapter;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Complication;
import com.samsung.android.gearoplugin.activity.wearablesettings.homebackground.HMHomeBackgroundXML;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Static fields such as mMainListIndex, mPreviewFragment, mIsFromCreateClock and photoList are
 * shared by every instance and outlive a single screen, so the entry points reset or overwrite
 * them: onCreateView zeroes the index, getIntentExtra rewrites the create flag and onStart nulls
 * the photo list after use.
 */
public class ClockDetailSettingFragment extends ClockBaseFragment {
    private static final String TAG = "ClockDetailSettingFragment";

    /**
     * A single handler that onStart registers as both the clock-setup listener and the
     * settings-main listener, so every host-manager callback for this screen arrives in
     * ClockDetailSettingHandler.handleMessage.
     */
    private final ClockDetailSettingHandler mClockDetailSettingHandler = new ClockDetailSettingHandler();

    public static final String ATTRIBUTE_NAME_LOCATION = "location";
    public static final String TITLE_TYPE_ATTRIBUTE_TITLE = "title";
    public boolean mIsInitExpander = true;

    /**
     * Row kinds that the group click listener computes from an item's title type and setting type.
     * The single-line variants apply when the title type is "title", and the double-line ones
     * apply otherwise. ITEM_DOUBLE_LINE_LISTBOX is also the result code that onActivityResult
     * expects from the complication picker.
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

    public TextView mDescriptionTextView;

    /**
     * ID and title of the synthetic row that addSamplerElement inserts at index 0. The same value
     * is checked there so the row is not inserted twice.
     */
    private static final String ID_SAMPLER = "Sampler";

    /**
     * Position of the last clicked group, written through setClickedIndex and read back in
     * onActivityResult to find the row that a complication choice belongs to.
     */
    private static int mMainListIndex;
    /**
     * Static reference to the preview, assigned in onViewCreated from the child fragment of the
     * SettingsMain container.
     */
    public static ClockPreviewFragment mPreviewFragment;
    /**
     * Read from the intent extra "IsFromCreateClock". It picks install or modify reporting in
     * mClockCapturedAction and suppresses the sampler row.
     */
    private static boolean mIsFromCreateClock;
    private SettingsMain mSettingsMainFragment;

    /**
     * Set to the clicked position for the visual picker rows (background, dial, font, hand,
     * sampler, table colour). It stays -1 until such a row is clicked.
     */
    public static int isClicked = -1;
    /**
     * True when the result XML was empty or absent at view creation, which marks a first-time
     * setting. deleteResultXML removes the result file only in that case.
     */
    private static boolean mIsInitSetting;

    public static final int REQUEST_CODE_CROP = 2914;

    public static boolean isFromCreateClock() {
        WFLog.i(TAG, "isFromCreateClock() : " + mIsFromCreateClock);
        return mIsFromCreateClock;
    }

    /**
     * The edit history kept statically in SettingsMultiAdapter feeds the log string built in
     * doSave. Clearing it after a save or a discard keeps one session's entries out of the next.
     */
    public static void clearEditHistory() {
        if (SettingsMultiAdapter.getEditHistory().size() > 0) {
            WFLog.i(TAG, "mEditHistory Preference history is cleared");
            SettingsMultiAdapter.getEditHistory().clear();
        }
    }

    /**
     * Gallery sub-folder name that initBackground derives from the clock type. When no name is
     * known it stays null, and the three history lists below stay null with it.
     */
    public String mHistoryBGClockName = null;
    /**
     * Images added during this session. cancelCreateHistoryBGList asks the host manager to delete
     * them on cancel or destroy. doSave nulls this list so that saved images survive onDestroy.
     */
    public ArrayList<String> mCreateHistoryBGList = null;
    /**
     * Images the user removed. They are sent to the host manager for deletion only when saving.
     */
    public ArrayList<String> mDeleteHistoryBGList = null;
    /**
     * File names currently offered as gallery backgrounds. myComparator keeps them newest first,
     * and initBackground prunes them to files that exist under mGallerySubPath.
     */
    public ArrayList<String> mScreenHistoryBGList = null;

    public String mGallerySubPath = null;
    /**
     * Cleared in initBackground for photo clocks and for photo-group backgrounds.
     */
    public boolean mSupportWallpaper = true;

    private boolean mIsWC1 = false;

    private String mImageFileName = null;

    private Context mContext = null;
    private HostManagerInterface mHostManagerInterface = null;
    private String mDeviceId = null;

    private View mInflaterView = null;
    private DigitalClockView mDigitalClockView;
    private DynamicDigitalClockView mDynamicDigitalClockView;

    private SettingsMultiAdapter mSettingsMultiAdapter = null;

    private ArrayList<SettingsItemInfo> mSettingsItemInfoList = null;

    public ScrollView scrollview;

    public ExpandableListView mSettingsListView;

    /**
     * Name and full cache path of the image that the crop activity is asked to write.
     * handleGalleryResult or handleCameraResult sets them, and the crop result reads them back.
     */
    private String mPhotoFile = null;
    private String mPhotoPath = null;

    /**
     * Camera output supplied through setCameraPhotoUri. rotateImage rewrites the file at
     * mCameraPhotoPath, and a cancelled capture deletes the URI from the content resolver.
     */
    private Uri mCameraPhoto = null;
    private String mCameraPhotoPath = null;

    /**
     * Static flag polled by SavingScreenCaptureTask and reset in its onPostExecute.
     */
    private static boolean mIsCapturedScreen = false;
    /**
     * Image names handed over in the launch intent. onStart registers each one once and then nulls
     * the list.
     */
    private static ArrayList<String> photoList;

    private HMHomeBackgroundXML mHMHomeBackgroundXML;

    /**
     * Media URI that updateUri produced as the crop input. When isGooglePhoto is set, both crop
     * result handlers delete this entry from the content resolver and then reset both fields.
     */
    private Uri mediaUri = null;
    private boolean isGooglePhoto = false;

    private Runnable mRunnable;
    private SavingScreenCaptureTask mSaveScreenCaptureTask;

    /**
     * Last seen screen orientation. mBroadcastReceiver compares against it so that a rotation
     * alone does not close the screen.
     */
    private int mScreenOrientation;

    /**
     * Runs once the preview capture for a save has completed; doSave passes it either to the GL
     * renderer or to a digital clock view.
     */
    private Runnable mClockCapturedAction = new Runnable() {

        @Override
        public void run() {
            // Rebuilds the result XML from the current settings before reporting. A failure is
            // only printed, and the report still goes out.
            WFLog.d(TAG, "ClockCapturedAction:: save and send resultxml");
            try {
                SettingsParser.getInstance().makeResultXML();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Without an idle clock there is no clock type to report, so nothing is sent and the
            // activity is left open.
            ClocksSetup idleClockSetup = ClockUtils.getIdleClockSetup(mContext);
            if (idleClockSetup == null) {
                WFLog.e(TAG, "idleClockSetup is null, Setting result info not sent for install/modify");
                return;
            }
            // Send result
            if (mIsFromCreateClock) {
                SettingsParser.getInstance().sendSettingResultInfoForInstall(idleClockSetup.getClockType());
            } else {
                SettingsParser.getInstance().sendSettingResultInfoForModify(idleClockSetup.getClockType());
            }
            // Copies the sampler files after the result has been sent. It does nothing unless the
            // clock supports a sampler.
            saveUserSamplerIamge();

            // The save button and the save dialog also post a delayed finish, so the isFinishing
            // check keeps the activity from being finished twice.
            if (mContext != null) {
                if (!((Activity) mContext).isFinishing()) {
                    ((Activity) mContext).finish();
                    WFLog.d(TAG, "ClockCapturedAction:: finish activity");
                }
            }
        }
    };

    /**
     * Turns a click on a group row into an edit of the matching SettingsItemInfo, chosen by the
     * row kind.
     */
    private ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View view, int position, long id) {
            WFLog.d(TAG, "onItemClick() - position :  " + position);

            // The index is stored before anything else, even when the list is empty and the click
            // is otherwise ignored.
            setClickedIndex(position);

            if (mSettingsItemInfoList == null || mSettingsItemInfoList.size() == 0) {
                WFLog.e(TAG, "mSettingsItemInfoList is null!!!");
                return false;
            }

            // The row kind comes from two strings. Title type "title" selects the single-line
            // family, any other title type selects the double-line family, and the setting type
            // picks within the family. For example, "title" with "switch" gives
            // ITEM_SINGLE_LINE_SWITCH (4), while another title type with "switch" gives
            // ITEM_DOUBLE_LINE_SWITCH (5). Unknown setting types fall back to ITEM_SINGLE_LINE or
            // ITEM_DOUBLE_LINE.
            int setting_type = ITEM_SINGLE_LINE;
            String TitleType = mSettingsItemInfoList.get(position).getTitleType();
            String SettingType = mSettingsItemInfoList.get(position).getSettingType();

            switch (TitleType) {
                case TITLE_TYPE_ATTRIBUTE_TITLE:
                    switch (SettingType) {
                        case "checkbox":
                            setting_type = ITEM_SINGLE_LINE_CHECKBOX;
                            break;

                        case "switch":
                            setting_type = ITEM_SINGLE_LINE_SWITCH;
                            break;

                        case "inputbox":
                            setting_type = ITEM_SINGLE_LINE_INPUTBOX;
                            break;

                        case "category":
                            setting_type = ITEM_LISTVIEW_CATEGORY;
                            break;

                        case "background":
                            setting_type = ITEM_BACKGROUND;
                            break;

                        case "clock_dial":
                            setting_type = ITEM_CLOCK_DIAL;
                            break;

                        case "clock_font":
                            setting_type = ITEM_CLOCK_FONT;
                            break;

                        case "clock_hand":
                            setting_type = ITEM_CLOCK_HAND;
                            break;

                        case "sampler":
                            setting_type = ITEM_CLOCK_SAMPLER;
                            break;

                        case "clock_table_color":
                            setting_type = ITEM_CLOCK_TABLE_COLOR;
                            break;

                        case "layer_single_switch":
                            setting_type = ITEM_LAYER_SINGLE_SWITCH;
                            break;

                        default:
                            setting_type = ITEM_SINGLE_LINE;
                            break;
                    }
                    break;

                default:
                    switch (SettingType) {
                        case "checkbox":
                            setting_type = ITEM_DOUBLE_LINE_CHECKBOX;
                            break;

                        case "switch":
                            setting_type = ITEM_DOUBLE_LINE_SWITCH;
                            break;

                        case "inputbox":
                            setting_type = ITEM_DOUBLE_LINE_INPUTBOX;
                            break;

                        case "listbox":
                            setting_type = ITEM_DOUBLE_LINE_LISTBOX;
                            break;

                        default:
                            setting_type = ITEM_DOUBLE_LINE;
                            break;
                    }
                    break;
            }

            WFLog.d(TAG, "onItemClick() - setting_type = " + setting_type);
            switch (setting_type) {
                case ITEM_SINGLE_LINE_CHECKBOX:
                case ITEM_DOUBLE_LINE_CHECKBOX:
                    // The click lands on the row, not on the checkbox, so the box is toggled here
                    // by hand. Its new state is then copied into the item as "yes" or "no" and
                    // into the digital preview's date visibility.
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

                    // Rebuilds the result XML from the edited item. Exceptions are printed, and
                    // the adapter refresh still happens.
                    try {
                        SettingsParser.getInstance().makeResultXML();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mSettingsMultiAdapter.notifyDataSetChanged();

                    break;

                case ITEM_LAYER_TEXTLIST:
                    break;

                case ITEM_SINGLE_LINE_SWITCH:
                case ITEM_DOUBLE_LINE_SWITCH:
                    // Unlike the checkbox branch, flipping a switch marks the settings as changed,
                    // which makes back navigation offer the save dialog.
                    mSettingsMultiAdapter.setIsSettingChanged(true);
                    CustomSwitch cs = (CustomSwitch) view.findViewById(R.id.switch_btn);
                    if (cs.isChecked()) {
                        cs.setChecked(false);
                    } else {
                        cs.setChecked(true);
                    }

                    // The flag is stored both on the row item and on the shared preview info. The
                    // branch below reads it back from the preview info, not from the switch.
                    if (cs.isChecked()) {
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
                    String selectedClockType = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType();
                    WFLog.d(TAG, "selectedClockType : " + selectedClockType);
                    // The digital-photo editor type draws its date in DigitalClockView. Every
                    // other type sets the static DayDateButton flag on ClockPreviewGLRenderer and
                    // calls its setGLdrawingFlagContineously.
                    if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getShownState_ShowDate()) {
                        if ("com.samsung.watch-face-editor-digital-photo".equals(selectedClockType)) {
                            mDigitalClockView.changeDateVisibility(true);
                        } else {
                            ClockPreviewGLRenderer.DayDateButton = true;
                            ClockPreviewGLRenderer.setGLdrawingFlagContineously();
                        }
                    } else {
                        if ("com.samsung.watch-face-editor-digital-photo".equals(selectedClockType)) {
                            mDigitalClockView.changeDateVisibility(false);
                        } else {
                            ClockPreviewGLRenderer.DayDateButton = false;
                            ClockPreviewGLRenderer.setGLdrawingFlagContineously();
                        }
                    }
                    mSettingsMultiAdapter.notifyDataSetChanged();

                    break;

                // Only the visible switch is toggled for this row kind; no item value or result
                // XML is touched.
                case ITEM_LAYER_SINGLE_SWITCH:
                    CustomSwitch viewswitch = (CustomSwitch) view.findViewById(R.id.switch_btn);
                    if (viewswitch.isChecked()) {
                        viewswitch.setChecked(false);
                    } else {
                        viewswitch.setChecked(true);
                    }

                    break;

                // These row kinds need no action on a group click.
                case ITEM_SINGLE_LINE:
                case ITEM_DOUBLE_LINE:
                case ITEM_SINGLE_LINE_INPUTBOX:
                case ITEM_DOUBLE_LINE_LISTBOX:
                    break;

                case ITEM_DOUBLE_LINE_INPUTBOX:
                    // Opens the Base64 text editor for the row. Single-line inputbox rows are not
                    // handled here.
                    showInputDialog(position);
                    break;

                case ITEM_BACKGROUND:
                case ITEM_CLOCK_DIAL:
                case ITEM_CLOCK_FONT:
                case ITEM_CLOCK_HAND:
                case ITEM_CLOCK_SAMPLER:
                case ITEM_CLOCK_TABLE_COLOR:
                    // Visual picker rows only record their position in the static isClicked.
                    WFLog.d(TAG, "isClicked type - " + setting_type);
                    isClicked = position;
                    break;

                default:
                    break;
            }

            // Returning false leaves the click unconsumed, so ExpandableListView still applies its
            // default group handling of expanding or collapsing.
            return false;
        }
    };

    /**
     * Idle clock at view creation. ClockDetailSettingHandler compares its package name with the
     * current idle clock to notice a switch.
     */
    private ClocksSetup mIdleClockSetup = null;

    private CountDownTimer mThumbnailSetTimer = null;
    /**
     * Handler bound to the thread that constructs the fragment, used to post the
     * SavingScreenCaptureTask timeout.
     */
    private Handler mHandler = new Handler();

    @Override
    public void setUpButtonListener() {
        // Up navigation mirrors onBackPressed. Unsaved changes bring up the save dialog; otherwise
        // temporary data is discarded and the activity finished.
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WFLog.i(TAG, "onBackPressed()");

                if (mSettingsMultiAdapter.isSettingChanged()) {
                    showSaveDialog();
                } else {
                    cancelSetting();
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Saving starts the preview capture. Both mClockCapturedAction and the finish posted here 100
     * ms later end the activity, and getActivity is checked because the fragment may already be
     * detached by then.
     */
    public void onSaveButtonClick(View v) {
        doSave();
        clearEditHistory();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity()!=null){
                    getActivity().finish();
                }
            }
        }, 100);
    }
    /**
     * Runs the base class cancel before this class's doCancel, which logs, discards and finishes
     * the activity.
     */
    public void onCancelButtonClick(View v) {
        super.doCancel();
        doCancel();
        clearEditHistory();
    }

    /**
     * Closes the screen on the stealth-shutdown action, on a locale change or on a configuration
     * change, after removing temp files and any first-time result XML.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            WFLog.i(TAG, "mBroadcastReceiver() - action : " + action);
            // A configuration change that alters the orientation only updates mScreenOrientation
            // and returns, so rotating keeps the screen open. A configuration change with the same
            // orientation falls through and closes the screen.
            if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                int screenOrientation = ClockUtils.getScreenOrientation(mContext);
                if (mScreenOrientation != screenOrientation) {
                    WFLog.d(TAG, "changed screen orientation");
                    mScreenOrientation = screenOrientation;
                    return;
                }
            }
            if (action.equals("com.samsung.uhm.action.STEALTH_SHUTDOWN") ||
                    action.equals(Intent.ACTION_LOCALE_CHANGED) ||
                    action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {

                deleteTempFiles();
                deleteResultXML();
                getActivity().finish();
                // Unregisters the receiver and runs onDestroy directly, which also deletes this
                // session's added images through cancelCreateHistoryBGList.
                mContext.unregisterReceiver(mBroadcastReceiver);
                ClockDetailSettingFragment.this.onDestroy();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");

        // The activity serves as mContext until onDestroy nulls it.
        mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        mIsWC1 = ClockUtils.isWC1(mContext);

        // getIntentExtra must run first, because doInit is given the package name and the create
        // flag that it reads.
        getIntentExtra();
        doInit(mPackageName, mIsFromCreateClock);

        // File.length returns 0 both for an empty file and for a missing one, so either case marks
        // a first-time setting.
        File file_res_xml = new File(mOriginalXMLPath);
        if (file_res_xml.length() <= 0) {
            mIsInitSetting = true;
        } else {
            mIsInitSetting = false;
        }

        // The static index may still hold a value from an earlier screen, so it is reset here.
        mMainListIndex = 0;

        mInflaterView = inflater.inflate(R.layout.fragment_clock_detail_setting, container, false);

        mDescriptionTextView = (TextView) mInflaterView.findViewById(R.id.clock_preview_description_content_text);
        mScreenOrientation = ClockUtils.getScreenOrientation(mContext);

        // Read once here; onStart consumes the list and nulls it.
        photoList = getActivity().getIntent().getStringArrayListExtra("photoList");

        return mInflaterView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WFLog.i(TAG, "onViewCreated()");

        // The preview is looked up as a child fragment of the SettingsMain held in general_layout.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment f = fragmentManager.findFragmentById(R.id.general_layout);
        if (f instanceof SettingsMain) {
            mSettingsMainFragment = (SettingsMain) f;

            Fragment ff = f.getChildFragmentManager().findFragmentById(R.id.detail_setting_clock_preview_fragment);
            mPreviewFragment = (ClockPreviewFragment) ff;
        }

        mDigitalClockView = mPreviewFragment.getDigitalClock();
        mDynamicDigitalClockView = mPreviewFragment.getDynamicDigitalClock();

        // Parsing fills the shared SettingsParser. The package name and display name are then
        // taken from the idle clock setup, not from the XML.
        mIdleClockSetup = ClockUtils.getIdleClockSetup(mContext);
        if (mIdleClockSetup != null) {
            SettingsParser.getInstance().parseXML(mContext, mIdleClockSetup);
            SettingsParser.getInstance().getSettingsAppInfo().setPackageName(mIdleClockSetup.getPackageName());
            SettingsParser.getInstance().getSettingsAppInfo().setDisplayName(mIdleClockSetup.getClockName());

            mSettingsItemInfoList = SettingsParser.getInstance().getSettingsItemInfoList();
            // The sampler row is offered only when an existing clock that supports a sampler is
            // being edited.
            if (SettingsParser.getInstance().isSupportSampler()) {
                if (!mIsFromCreateClock) {
                    addSamplerElement();
                }
            }

            // initBackground runs before the adapter is built, so the history lists and
            // mGallerySubPath are ready before onStart and the result handlers add to them.
            initBackground();
            // The description view is shown only when the preview info carries a description.
            String descriptionValue = SettingsParser.getInstance().getSettingsClockPreviewInfo().getDescription();
            if (descriptionValue != null) {
                mDescriptionTextView.setVisibility(View.VISIBLE);
                mDescriptionTextView.setText(descriptionValue);
            } else {
                mDescriptionTextView.setVisibility(View.GONE);
            }

            try {
                mSettingsMultiAdapter = new SettingsMultiAdapter(mSettingsMainFragment, this, mSettingsItemInfoList, mPackageName);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }

            mSettingsListView = (ExpandableListView) mInflaterView.findViewById(R.id.list);
            mSettingsListView.setAdapter(mSettingsMultiAdapter);
            mSettingsListView.setGroupIndicator(null);
            mSettingsListView.setOnGroupClickListener(mOnGroupClickListener);
            mSettingsListView.setItemsCanFocus(true);

            // Every group is expanded up front, except on WC1.
            if (!mIsWC1)
                for (int i = 0; i < mSettingsMultiAdapter.getGroupCount(); i++) {
                    mSettingsListView.expandGroup(i);
                }

            initActionBar(mIdleClockSetup.getClockName());
        } else {
            // Without an idle clock there is nothing to edit, so the activity closes.
            WFLog.e(TAG, "onViewCreated() idleClockSetup is null - watchface is exit.");
            getActivity().finish();
        }
    }

    private void addSamplerElement() {
        // Inserts the sampler row at position 0. Because insertion always happens at the front,
        // checking the first item's ID is enough to see whether an earlier call from onViewCreated
        // or onStart already added it. The list is assumed to be non-empty.
        int samplerIndex = 0;
        if (mSettingsItemInfoList == null) {
            WFLog.d(TAG, "addSamplerElement() : mSettingsItemInfoList is null");
            return;
        } else if (mSettingsItemInfoList.get(samplerIndex).getID().equals(ID_SAMPLER)) {
            WFLog.d(TAG, "Sampler is already added.");
            return;
        }

        SettingsItemInfo settingsItemInfo = new SettingsItemInfo();
        settingsItemInfo.setID(ID_SAMPLER);
        settingsItemInfo.setTitle(ID_SAMPLER);
        settingsItemInfo.setSettingType("sampler");
        settingsItemInfo.setTitleType(TITLE_TYPE_ATTRIBUTE_TITLE);

        mSettingsItemInfoList.add(samplerIndex, settingsItemInfo);
        WFLog.d(TAG, "Add Sampler to mSettingsItemInfoList.");
    }

    @Override
    public void onStart() {
        // Second-depth mode is set on non-tablets before the base onStart runs.
        if (!Utilities.isTablet()) {
            setSecondDepth(true);
        }
        super.onStart();
        WFLog.i(TAG, "onStart()");

        // Intent extras and the parser's item list are re-read on every start, and the sampler row
        // is checked again.
        getIntentExtra();
        mSettingsItemInfoList = SettingsParser.getInstance().getSettingsItemInfoList();
        if (mSettingsItemInfoList != null) {
            WFLog.d(TAG, "onStart() - mSettingsItemInfoList size : " + mSettingsItemInfoList.size());
        }

        if (SettingsParser.getInstance().isSupportSampler()) {
            if (!mIsFromCreateClock) {
                addSamplerElement();
            }
        }

        // Each name from the intent is treated as an image already written to the external cache
        // directory. It is registered with the host manager under its name plus ".png", added to
        // the shown and created lists, and marked as a changed gallery background. For the item
        // "extended_wallpaper_7", the host manager gets the name "extended_wallpaper_7.png" and
        // the path "<cache>/extended_wallpaper_7".
        if (photoList != null) {
            for (String item : photoList) {
                String fileName = item + ".png";
                String filePath = getActivity().getExternalCacheDir() + "/" + item;

                mHostManagerInterface.setAddGalleryImage(mDeviceId, mHistoryBGClockName, fileName, filePath);
                if (mScreenHistoryBGList != null) {
                    mScreenHistoryBGList.add(fileName);
                    Collections.sort(mScreenHistoryBGList, myComparator);
                } else {
                    WFLog.e(TAG, "mScreenHistoryBGList is null");
                }

                mCreateHistoryBGList.add(fileName);

                mSettingsMultiAdapter.updateGalleryImage(fileName);
                mSettingsMultiAdapter.setIsSettingChanged(true);
                SettingsMultiAdapter.mIsModifiedGalleryBackground = true;
            }

            // Clearing the static list keeps the same images from being added again on the next
            // onStart.
            photoList = null;
        }

        if (mSettingsMultiAdapter != null) {
            mSettingsMultiAdapter.updateSettingInfo(mSettingsItemInfoList);
            mSettingsMultiAdapter.notifyDataSetChanged();
        }

        // The listeners are set on every start so that host-manager messages reach
        // ClockDetailSettingHandler.
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setClockSetupListener(mClockDetailSettingHandler);
            mHostManagerInterface.setClockSettingsMainListener(mClockDetailSettingHandler);
        }

        // Gives focus and selection to the description view, then resets the scroll view to the
        // top.
        mDescriptionTextView.requestFocus();
        mDescriptionTextView.setSelected(true);

        scrollview = (ScrollView) mInflaterView.findViewById(R.id.clock_detail_setting_scrollview);
        scrollview.scrollTo(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        WFLog.i(TAG, "onResume()");

        // The pref records that the stylize screen is in front; onPause sets it back to false.
        ClockUtils.setIsStylizeEnteredPref(mContext, true);

        // The receiver is registered only between onResume and onPause.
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
        if(mContext != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        WFLog.i(TAG, "onStop()");
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");

        // Images added this session and not saved are deleted on the watch here. After a save the
        // list is already null, so nothing is sent.
        cancelCreateHistoryBGList();
        if(mSaveScreenCaptureTask != null) {
            mSaveScreenCaptureTask.cancel(true);
        }
        // The listeners and the adapter are detached from the list view before the adapter and the
        // items are destroyed.
        if(mSettingsListView != null) {
            mSettingsListView.setOnGroupClickListener(null);
            mSettingsListView.setOnKeyListener(null);
            mSettingsListView.setAdapter((ExpandableListAdapter) null);
            mSettingsListView = null;
        }
        if(mOnGroupClickListener != null) {
            mOnGroupClickListener = null;
        }
        if (mSettingsMultiAdapter != null) {
            mSettingsMultiAdapter.destroyAdapter();
            mSettingsMultiAdapter = null;
        }
        if (mSettingsItemInfoList != null) {
            for (SettingsItemInfo settingsItemInfo : mSettingsItemInfoList) {
                if (settingsItemInfo != null) {
                    settingsItemInfo.destroy();
                }
            }
            mSettingsItemInfoList.clear();
            mSettingsItemInfoList = null;
        }
        if(mThumbnailSetTimer != null) {
            mThumbnailSetTimer.cancel();
            mThumbnailSetTimer = null;
        }
        // Nulling mContext makes the capture runnable's mContext check skip finishing once the
        // fragment is gone.
        mContext = null;

        super.onDestroy();
    }

    private int getClickedIndex() {
        WFLog.i(TAG, "getClickedIndex()");
        return mMainListIndex;
    }

    /**
     * Called on every group click; getClickedIndex returns the value in onActivityResult.
     */
    public static void setClickedIndex(int index) {
        WFLog.i(TAG, "setClickedIndex() - position : " + index);
        mMainListIndex = index;
    }

    @SuppressWarnings("null")
    private static Uri writeToTempImageAndGetPathUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Inserts the bitmap into the MediaStore images collection with the title "Title" and
        // parses the returned content URI string.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        WFLog.i(TAG, "writeToTempImageAndGetPathUri - path : " + path);
        return Uri.parse(path);
    }

    private Uri updateUri(Uri dataUri) {
        WFLog.d(TAG, "dataUri : " + dataUri);
        String dataUrl = dataUri.toString();
        if (dataUrl.contains("%3A") || dataUrl.contains("%2F")) {
            WFLog.d(TAG, "It needs to make URI");

            // isGooglePhoto tells the crop result handlers to delete mediaUri once the crop ends.
            if (dataUrl.contains("com.google.android.apps.photos.contentprovider")) {
                WFLog.d(TAG, "google photo");
                isGooglePhoto = true;
                return ClockUtils.getImageUrlWithAuthority(mContext, dataUri);
            }

            if (dataUrl.contains("com.miui.gallery.open")) {
                WFLog.d(TAG, "MI photo");
            } else {
                WFLog.d(TAG, "other photo application");
            }

            // If the rebuilt URI is null or an empty string, the media path is cut out of the
            // original URI instead.
            Uri newUri = ClockUtils.makeImageNewUri(getPathFromUri(dataUri, getActivity()), getActivity());
            if (newUri == null || (newUri.toString() != null && newUri.toString().equals(""))) {
                WFLog.d(TAG, "newUri is null or empty");
                String unusablePath = dataUri.getPath();
                WFLog.d(TAG, "unusablePath : " + unusablePath);

                // Takes "external/images/media/<id>" out of the URI path and builds a URI with the
                // authority "media". For the path "/x/external/images/media/42/y", startIndex is
                // 3, getURIEndIndex returns 27, and the new path is "external/images/media/42".
                final String EXTERNAL_URI = "external/";
                int startIndex = unusablePath.indexOf(EXTERNAL_URI);
                int endIndex = getURIEndIndex(unusablePath, startIndex);
                WFLog.d(TAG, "startIndex : " + startIndex + ", endIndex : " + endIndex);

                String serviceablePath = unusablePath.substring(startIndex, endIndex);
                WFLog.d(TAG, "embeddedPath : " + serviceablePath);
                Uri.Builder uriBuilder = dataUri.buildUpon();
                uriBuilder.path(serviceablePath);
                uriBuilder.authority("media");
                dataUri = uriBuilder.build();
            } else {
                dataUri = newUri;
            }
            WFLog.d(TAG, "newUri : " + dataUri);
        } else if (dataUrl.contains("file:///")) {

            // dataUri takes whatever the helper returns, including null, which handleGalleryResult
            // treats as nothing to crop.
            Uri newUri = ClockUtils.makeImageNewUri(Uri.parse(dataUrl).getPath(), getActivity());
            dataUri = newUri;
            WFLog.d(TAG, "newUri : " + dataUri);
        }
        return dataUri;
    }

    private void rotateImage(Uri cameraPhoto) {
        // Rewrites the file at mCameraPhotoPath in place with its EXIF rotation applied.
        File file = null;
        FileInputStream fis = null;
        Bitmap bitmap = null;
        FileOutputStream out = null;
        try {
            try {
                if (TextUtils.isEmpty(mCameraPhotoPath)) {
                    return;
                }
                file = new File(mCameraPhotoPath);
                ExifInterface exif = new ExifInterface(file.getPath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                // The EXIF 90, 180 and 270 orientations map to those angles. Any other value,
                // mirrored ones included, leaves the angle at 0, and the file is still rewritten.
                int angle = 0;

                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    angle = 90;

                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    angle = 180;

                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    angle = 270;
                }

                Matrix mat = new Matrix();
                mat.postRotate(angle);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 halves each dimension, so a 4000 by 3000 photo is decoded at 2000
                // by 1500, a quarter of the pixels. The rewritten file keeps this reduced size.
                final int downSampleBy = 2;
                options.inSampleSize = downSampleBy;

                fis = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(fis, null, options);
                // A file that cannot be decoded is left untouched.
                if (bitmap == null) {
                    return;
                }
                Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
                try {
                    out = new FileOutputStream(file.getPath());
                    // Overwrites the original as a JPEG at quality 95. The streams are closed in
                    // the finally block, and IO or out-of-memory errors are only logged, so
                    // handleCameraResult still continues to the media scan.
                    rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                if (out != null) {
                    out.close();
                }
                if (fis != null) {
                    fis.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            WFLog.e(TAG, "-- Error in setting image");
        } catch (OutOfMemoryError oom) {
            WFLog.e(TAG, "-- OOM Error in setting image");
        }
    }

    /**
     * Request codes passed to startActivityForResult and dispatched in onActivityResult. The
     * color-centric codes route their results to mActivityResultTarget instead of the gallery
     * history.
     */
    public static final int REQUEST_CODE_CHANGE_COMPLICATION = 2911;
    public static final int REQUEST_CODE_CHANGE_SHORTCUT_APP = 2912;
    public static final int REQUEST_CODE_GALLERY = 2913;
    public static final int REQUEST_CODE_CAMERA = 2915;
    public static final int REQUEST_CODE_COLOR_CENTRIC_GALLERY = 2916;
    public static final int REQUEST_CODE_COLOR_CENTRIC_CAMERA = 2917;
    public static final int REQUEST_CODE_COLOR_CENTRIC_CROP = 2918;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String id;
        String location;
        String packageName;
        String displayName;
        WFLog.i(TAG, "onActivityResult() requestCode : " + requestCode + " resultCode : " + resultCode);
        switch (requestCode) {
            case REQUEST_CODE_CHANGE_COMPLICATION:
                WFLog.i(TAG, "onActivityResult() - REQUEST_CODE_CHANGE_COMPLICATION");
                // The complication picker reports success with result code 8, the value of
                // ITEM_DOUBLE_LINE_LISTBOX, not with RESULT_OK.
                if (resultCode == ITEM_DOUBLE_LINE_LISTBOX) {
                    WFLog.i(TAG, "onActivityResult() - ITEM_DOUBLE_LINE_LISTBOX");

                    id = data.getStringExtra("id");
                    location = data.getStringExtra("location");
                    packageName = data.getStringExtra("packageName");
                    displayName = data.getStringExtra("displayName");
                    WFLog.d(TAG, "onActivityResult() - id : " + id + " / location : " + location + " / packageName : " + packageName + " / displayName : " + displayName);

                    // An ID equal to the literal text "null" means no usable choice came back, so
                    // nothing is changed.
                    if (id.equals("null")) {
                        WFLog.e(TAG, "id is null!!!, New watch setting applied via Samsung Gear application.");
                        return;
                    }

                    if (mSettingsItemInfoList != null) {
                        WFLog.d(TAG, "onActivityResult() - mSettingsItemInfoList size: " + mSettingsItemInfoList.size());
                        // The row updated is the one recorded by setClickedIndex at the last group
                        // click.
                        SettingsItemInfo settingsItemInfo = mSettingsItemInfoList.get(getClickedIndex());
                        settingsItemInfo.setSubTitle(displayName);
                        SettingsItemAppsClockListItem settingsItemAppsClockListItem = settingsItemInfo.getAppsClockListItem();
                        settingsItemAppsClockListItem.setID(id);
                        settingsItemAppsClockListItem.setLocation(location);
                        settingsItemAppsClockListItem.setPackageName(packageName);
                        settingsItemAppsClockListItem.setDisplayName(displayName);

                        mSettingsMultiAdapter.notifyDataSetChanged();
                    }

                    // For the shortcut complication package, a fixed class name is set on the
                    // complication at the returned location.
                    if ("com.samsung.shortcut".equals(packageName)) {
                        Complication complication = SettingsParser.getInstance().getSettingsClockPreviewInfo().getCurrentComplication(location);
                        complication.setShortcutAppClassName("com.samsung.shealth");
                    }

                    try {
                        SettingsParser.getInstance().makeResultXML();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

            case REQUEST_CODE_CHANGE_SHORTCUT_APP:
                WFLog.i(TAG, "onActivityResult() - REQUEST_CODE_CHANGE_SHORTCUT_APP");
                // The class name of the chosen shortcut is applied to the complication at the
                // returned location, if one exists there, and the result XML is rebuilt.
                if (data != null) {
                    String chosenApp = data.getStringExtra("chosenApp");
                    String className = data.getStringExtra("className");
                    location = data.getStringExtra("location");

                    WFLog.d(TAG, "chosenApp : " + chosenApp + " / className : " + className + " / location : " + location);
                    Complication complication = SettingsParser.getInstance().getSettingsClockPreviewInfo().getCurrentComplication(location);
                    if (complication != null) {
                        complication.setShortcutAppClassName(className);
                    }
                    try {
                        SettingsParser.getInstance().makeResultXML();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

            case REQUEST_CODE_GALLERY:
                // A gallery pick goes to handleGalleryResult with the default crop code. A cancel
                // calls showBackgroundImage(null) on the adapter.
                if (resultCode == Activity.RESULT_OK) {
                    Uri dataUri = data.getData();
                    handleGalleryResult(REQUEST_CODE_CROP, dataUri);
                } else {
                    mSettingsMultiAdapter.showBackgroundImage(null);
                }
                break;
            case REQUEST_CODE_CROP:
                // A successful crop has written mPhotoFile into the cache. Its ".png" name is
                // registered with the host manager and added to the shown list, which is sorted
                // newest first again. It also goes into the created list so that a cancel can
                // delete it. A cancelled crop reopens the gallery.
                if (resultCode == Activity.RESULT_OK) {
                    WFLog.d(TAG, "REQUEST_CROP: default crop");
                    String imageFileName = mPhotoFile + ".png";
                    mHostManagerInterface.setAddGalleryImage(mDeviceId, mHistoryBGClockName, imageFileName, mPhotoPath);
                    mScreenHistoryBGList.add(imageFileName);

                    Collections.sort(mScreenHistoryBGList, myComparator);
                    mCreateHistoryBGList.add(imageFileName);
                    mSettingsMultiAdapter.updateGalleryImage(imageFileName);
                    mSettingsMultiAdapter.showBackgroundImage(null);
                    mSettingsMultiAdapter.setIsSettingChanged(true);
                    SettingsMultiAdapter.mIsModifiedGalleryBackground = true;
                } else {
                     mSettingsMultiAdapter.launchGallery();
                }

                // Both crop outcomes clean up the temporary media entry made for a photos-provider
                // pick.
                if (isGooglePhoto) {
                    if (mediaUri != null) {
                        mContext.getContentResolver().delete(mediaUri, null, null);
                    }
                    isGooglePhoto = false;
                    mediaUri = null;
                }

                break;
            case REQUEST_CODE_CAMERA: {
                // A cancelled capture deletes the media entry that was created for the camera
                // output.
                if (resultCode == Activity.RESULT_OK) {
                    handleCameraResult(REQUEST_CODE_CROP);
                } else {
                    WFLog.d(TAG, "mCameraPhoto : " + mCameraPhoto +
                            ", mCameraPhotoPath : " + mCameraPhotoPath);
                    mContext.getContentResolver().delete(mCameraPhoto, null, null);
                    mSettingsMultiAdapter.showBackgroundImage(null);
                }
                break;
            }
            case REQUEST_CODE_COLOR_CENTRIC_GALLERY:
                // Color-centric gallery and camera results reuse the same handlers with the
                // color-centric crop code; cancels do nothing.
                if (resultCode == Activity.RESULT_OK) {
                    Uri dataUri = data.getData();
                    handleGalleryResult(REQUEST_CODE_COLOR_CENTRIC_CROP, dataUri);
                }
                break;
            case REQUEST_CODE_COLOR_CENTRIC_CAMERA:
                 if (resultCode == Activity.RESULT_OK) {
                     handleCameraResult(REQUEST_CODE_COLOR_CENTRIC_CROP);
                 }
                 break;
            // Color-centric crop results go to the adapter together with the row set through
            // setActivityResultTarget. That row is cleared afterwards, whatever the result.
            case REQUEST_CODE_COLOR_CENTRIC_CROP:
                 if (resultCode == Activity.RESULT_OK) {
                     mSettingsMultiAdapter.onColorPickingBackgroundAdded(mActivityResultTarget, data.getExtras());
                 }
                 if (isGooglePhoto) {
                     if (mediaUri != null) {
                         mContext.getContentResolver().delete(mediaUri, null, null);
                     }
                     isGooglePhoto = false;
                     mediaUri = null;
                 }
                 mActivityResultTarget = null;
                 break;
        }
    }

    /**
     * Row that a color-centric picker is working for. launchCropActivity reads its selections, so
     * it must be set before that flow reaches the crop.
     */
    private SettingsItemInfo mActivityResultTarget;

    public void setActivityResultTarget(SettingsItemInfo info) {
        mActivityResultTarget = info;
    }

    void handleGalleryResult(final int requestCode, Uri data) {
        // A fresh time-based name and cache path are made first, so the crop writes a new file
        // that the crop result finds again through mPhotoFile.
        try {
            Uri fileUri;
            mPhotoFile = getNewGalleryFileName();
            mPhotoPath = getActivity().getExternalCacheDir() + "/" + mPhotoFile;

            WFLog.d(TAG, "handleGalleryResult() - dataUri : " + data + "mPhotoFile : " + mPhotoFile + ", mPhotoPath : " + mPhotoPath + ", cropRequestCode : " + requestCode);
            fileUri = Uri.fromFile(new File(mPhotoPath));

            mediaUri = updateUri(data);
            // A picked image that could not be decoded gives no URI, and there is nothing to crop.
            if (mediaUri == null) {
                return;
            }
            launchCropActivity(mediaUri, fileUri, requestCode);
        } catch (Exception e) {
            WFLog.e(TAG, "handleGalleryResult() - exception occured : " + e);
            e.printStackTrace();
        }
    }

    void handleCameraResult(final int requestCode) {
        try {
            // The photo is rotated before scanning, so the scanned file already has its final
            // orientation.
            rotateImage(mCameraPhoto);
            mPhotoFile = getNewGalleryFileName();
            mPhotoPath = getActivity().getExternalCacheDir() + "/" + mPhotoFile;
            WFLog.d(TAG, "handleCameraResult() - mPhotoFile : " + mPhotoFile + ", mPhotoPath : " + mPhotoPath + ", cameraPhoto : " + mCameraPhoto + ", cropRequestCode : " + requestCode);
            final Uri extrasUri = Uri.fromFile(new File(mPhotoPath));
            String[] list = new String[] {mCameraPhotoPath};
            // The crop starts only from the scan callback, using the content URI the scan returns;
            // a null URI ends the flow. requestCode and extrasUri are captured as finals for the
            // callback.
            MediaScannerConnection.scanFile(mContext, list, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(final String path, final Uri uri) {
                    WFLog.i(TAG, "onScanCompleted() " + uri);
                    if (uri == null) {
                        return;
                    }
                    SystemClock.sleep(100);
                    launchCropActivity(uri, extrasUri, requestCode);
                }
            });
        } catch (Exception e) {
            WFLog.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Must be set before the camera result arrives, because both camera branches of
     * onActivityResult rely on these values.
     */
    public void setCameraPhotoUri(String path, Uri uri) {
        mCameraPhotoPath = path;
        mCameraPhoto = uri;
    }

    void launchCropActivity(Uri imageUri, Uri outputUri, int requestCode) {
        final Intent intent;
        // The color-centric crop needs mActivityResultTarget for its "selections" extra; the
        // default crop uses the plain crop action.
        if (requestCode == REQUEST_CODE_COLOR_CENTRIC_CROP) {
            intent = new Intent("com.android.gearmanager.action.COLORCENTRICCROP");
            intent.putExtra("selections", mActivityResultTarget.getSelections());
        } else {
            intent = new Intent("com.android.gearmanager.action.CROP");
        }
        WFLog.d(TAG, "launchCropActivity() - requestCode : " + requestCode);
        intent.setDataAndType(imageUri, "image/*");
        // The output size and the aspect ratio both come from the adapter's resolution, so the
        // crop keeps that shape. For a 360 by 360 resolution the aspect is 1:1 and the output is
        // 360 by 360 pixels, written to outputUri.
        intent.putExtra("outputX", mSettingsMultiAdapter.mResolutionWidth);
        intent.putExtra("outputY", mSettingsMultiAdapter.mResolutionHeight);
        intent.putExtra("aspectX", mSettingsMultiAdapter.mResolutionWidth);
        intent.putExtra("aspectY", mSettingsMultiAdapter.mResolutionHeight);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(intent, requestCode);
    }

    public static int getURIEndIndex(String url, int startIndex) {
        // Finds the first '/' after "external/images/media/" (22 characters) from startIndex,
        // which is the end of the media ID. With the url "/x/external/images/media/42/y" and
        // startIndex 3, the search starts at 25 and returns 27. If no '/' follows, -1 is returned.
        int endIndex = -1;
        String token = "/";

        final int offSet = "external/images/media/".length() + startIndex;
        final int strLength = url.length();

        WFLog.d(TAG, "getURIEndIndex() - lastIndex : " + offSet + ", strLength : " + strLength);
        for (int search = offSet; search < strLength; search++) {
            if (token.contains(url.charAt(search) + "")) {
                endIndex = search;
                break;
            }
        }

        return endIndex;
    }

    public static String getPathFromUri(final Uri uri, Context c) {
        // Reads the "_data" column of the first row that the resolver returns for the URI. Null is
        // returned when there is no cursor. Any exception, such as one from an empty cursor, is
        // printed and also gives null. A returned cursor is closed in the finally block.
        String result = null;
        Cursor cursor = null;
        try {
            cursor = c.getContentResolver().query(uri, null, null, null, null);

            if (cursor != null) {
                cursor.moveToNext();
                result = cursor.getString(cursor.getColumnIndex("_data"));
                WFLog.d(TAG, "path : " + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            } else {
                WFLog.e(TAG, " cursor is null.");
            }
        }
        return result;
    }
    private void showInputDialog(final int position) {
        WFLog.i(TAG, "showInputDialog()");
        // The one-element array gives the anonymous handlers a final reference to the dialog.
        final CustomDialog[] renameDialog = {new CustomDialog(getActivity(), 4)};
        renameDialog[0].setTitleText(mSettingsItemInfoList.get(position).getTitle());
        String str = mSettingsItemInfoList.get(position).getSubTitle();
        // Subtitles of inputbox rows are stored Base64-encoded; the decoded text is shown for
        // editing.
        final String decodeStr = new String(Base64.decode(str, Base64.DEFAULT));
        WFLog.d(TAG, "decodedSubTitle : " + decodeStr);
        renameDialog[0].setMessageText(decodeStr);
        renameDialog[0].setCanceledOnTouchOutside(false);
        renameDialog[0].setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                renameDialog[0].dismiss();
                String inputText = renameDialog[0].getMessageText();
                // Empty input is rejected with a toast, and the stored subtitle is left as it was.
                if (inputText.isEmpty()) {
                    Toast.makeText(mContext, "Invalid clock name", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Re-encodes with Base64.DEFAULT, which wraps lines and appends a newline, and
                // stores the result on the row before the result XML is rebuilt.
                String strInBase64 = Base64.encodeToString(inputText.getBytes(), Base64.DEFAULT);
                mSettingsItemInfoList.get(position).setSubTitle(strInBase64);
                mSettingsMultiAdapter.notifyDataSetChanged();

                try {
                    SettingsParser.getInstance().makeResultXML();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        renameDialog[0].setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                renameDialog[0].dismiss();
            }
        });
        renameDialog[0].show();
    }

    private void getIntentExtra() {
        WFLog.i(TAG, "getIntentExtra()");
        // Without extras, the fields keep their previous values, including the static create flag.
        Intent intent = getActivity().getIntent();
        if (intent.getExtras() != null) {
            mPackageName = intent.getStringExtra("PackageName");
            mImageFileName = intent.getStringExtra("ImageFileName");
            mIsFromCreateClock = intent.getBooleanExtra("IsFromCreateClock", false);
            WFLog.d(TAG, "getIntentExtra() - mPackageName : " + mPackageName + " / mImageFileName : " + mImageFileName + " / mIsFromCreateClock : " + mIsFromCreateClock);
        } else {
            WFLog.e(TAG, "intent.getExtras() is not Exist!!!");
        }
    }

    private void printFileNames(ArrayList<String> fileNames) {
        // Logging helper that writes the count and then each name with its index.
        int count = fileNames.size();
        WFLog.d(TAG, "printFileNames() - count : " + count);

        for (int i = 0; i < count; i++) {
            WFLog.d(TAG, "fileName[" + i + "] = " + fileNames.get(i));
        }
    }

    private void printHistoryBGList() {
        WFLog.d(TAG, "printHistoryBGList()");
        int i, count;
        if (mCreateHistoryBGList != null) {
            count = mCreateHistoryBGList.size();
            for (i = 0; i < count; i++) {
                WFLog.d(TAG, "mCreateHistoryBGList[" + i + "] = " + mCreateHistoryBGList.get(i));
            }
        }

        if (mDeleteHistoryBGList != null) {
            count = mDeleteHistoryBGList.size();
            for (i = 0; i < count; i++) {
                WFLog.d(TAG, "mDeleteHistoryBGList[" + i + "] = " + mDeleteHistoryBGList.get(i));
            }
        }

        if (mScreenHistoryBGList != null) {
            count = mScreenHistoryBGList.size();
            for (i = 0; i < count; i++) {
                WFLog.d(TAG, "mScreenHistoryBGList[" + i + "] = " + mScreenHistoryBGList.get(i));
            }
        }
    }

    // Copies the user sampler image and result xml file within the device folder
    private void saveUserSamplerIamge() {
        WFLog.d(TAG, "saveUserSamplerIamge");
        if (SettingsParser.getInstance().isSupportSampler()) {
            WFLog.d(TAG, "saveUserSamplerIamge Samper is supported");

            // Copies "<package>.png" to "<package>_sampler.png" in the device folder, and the
            // result XML to "<package>_result_user_sampler.xml". Nothing is copied when the device
            // folder does not exist.
            String gmDeviceFolderPath = ClockUtils.getGMDeviceFolderFullPath(mContext);
            String destSamplerPath;
            if (new File(gmDeviceFolderPath).exists()) {
                destSamplerPath = gmDeviceFolderPath + mPackageName + "_sampler.png";
                copyUserSamplerImage(ClockUtils.getGMDeviceFolderFullPath(mContext) + mPackageName + ".png", destSamplerPath);
                ClockUtils.copyUserSamplerResultFile(mContext, mPackageName + "_result.xml", mPackageName + "_result_user_sampler.xml");
            }
        } else {
            WFLog.e(TAG, "saveUserSamplerIamge() Sampler is not supported");
        }
    }

    public void doSave() {
        WFLog.i(TAG, "doSave()");

        // Builds the edit history as key,value pairs joined by commas, with no trailing comma. For
        // the entries 3→"red" and 7→"on" the string is "3,red,7,on". The counter is compared with
        // the map size to decide whether another comma follows.
        String settingsHistory = "";
        StringBuilder builder = new StringBuilder(settingsHistory);
        if (SettingsMultiAdapter.getEditHistory().size() > 0) {
            int settingsHistorySize = SettingsMultiAdapter.getEditHistory().size();
            int settingsHistoryIndex = 1;

            for (Map.Entry<Integer, String> entry : SettingsMultiAdapter.getEditHistory().entrySet()) {
                WFLog.i(TAG, "key = " + entry.getKey() + " value = " + entry.getValue());

                builder.append(entry.getKey());
                builder.append(",");
                builder.append(entry.getValue());
                if (settingsHistoryIndex != settingsHistorySize) {
                    builder.append(",");
                }
                settingsHistoryIndex++;
            }
        }

        ClocksSetup tempClockSetup = ClockUtils.getIdleClockSetup((mContext));
        String watchFaceName = "";
        if (tempClockSetup != null)
            watchFaceName = tempClockSetup.getPackageName();

        // The save time and the time zone's short name and ID end the usage log line, after the
        // watch face package and the edit string.
        SimpleDateFormat localDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String saveTime = localDateFormat.format(Calendar.getInstance().getTime());

        TimeZone current = TimeZone.getDefault();

        WFLog.i(TAG, "string getting logged = " + builder.toString());

        SALogUtil.insertSALog("161", (long) 1613, "Save", builder.toString());

        LoggerUtil.insertLog(mContext, "G047", "Stylize Watch face on manager,"+watchFaceName+","+builder.toString()+","+current.getDisplayName(false, TimeZone.SHORT)
                +" "+current.getID()+","+saveTime);
        // Cleared before the capture starts, so back navigation during the capture no longer
        // offers the save dialog.
        mSettingsMultiAdapter.setIsSettingChanged(false);

        // Any preview other than the two digital views is treated as the GL analog renderer. That
        // renderer gets the file name and the runnable and is switched to continuous drawing.
        if (mPreviewFragment.getCurrentView() != mDigitalClockView.getView() && mPreviewFragment.getCurrentView() != mDynamicDigitalClockView) {
            WFLog.d(TAG, "doSave() - Analog save");
            ClockPreviewGLRenderer.setScreenCaptureFileName(mImageFileName);
            ClockPreviewGLRenderer.setGLdrawingFlagContineously();
            ClockPreviewGLRenderer.setmScreenCapturedAction(mClockCapturedAction);
        } else {
            WFLog.d(TAG, "doSave() - Digital / Dynamic Digital save");
            if (mPreviewFragment.getCurrentView() == mDigitalClockView.getView()) {
                mDigitalClockView.setCapturedAction(mClockCapturedAction);
                mDigitalClockView.captureDigitalClockToFile(mImageFileName);
            } else {
                mDynamicDigitalClockView.setCapturedAction(mClockCapturedAction);
                mDynamicDigitalClockView.captureDynamicDigitalClockToFile(mImageFileName);
            }
            // update HistoryBG
            if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isGalleryMenu()) {
                WFLog.d(TAG, "update HistoryBG - croppedImage");

                // Only the digital branch writes the history back. Each shown name is converted by
                // convertGalleryPath for the selected clock type and stored as the cropped
                // background list.
                String[] newFileNames = new String[mScreenHistoryBGList.size()];
                int count = newFileNames.length;
                String selectedClockType = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType();

                for (int i = 0; i < count; i++) {
                    newFileNames[i] = ClockUtils.convertGalleryPath(mScreenHistoryBGList.get(i), selectedClockType, true);
                    WFLog.d(TAG, "mScreenHistoryBGList[" + i + "] : " + newFileNames[i]);
                    mScreenHistoryBGList.set(i, newFileNames[i]);
                }
                SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setCroppedBGList(mScreenHistoryBGList);

                if (SettingsMultiAdapter.mIsModifiedGalleryBackground) {
                    LoggerUtil.insertLog(mContext, "G048", "Photo edit");
                }

                // For the digital-photo clock, the home background XML is updated when the first
                // selected background is a gallery image and removed otherwise.
                if (ClockUtils.isDigitalPhotoClock(selectedClockType)) {
                    ArrayList<String> strBGList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getSelectedBGList();
                    if (strBGList != null && !strBGList.isEmpty() && strBGList.get(0).contains("extended_wallpaper_")) {
                        printFileNames(strBGList);
                        mHMHomeBackgroundXML.updateBackground(mPackageName, strBGList);
                    } else {
                        mHMHomeBackgroundXML.removeBackground(mPackageName);
                    }
                }
            }
        }

        // The temp XML is deleted, and the clock setup list is sent to the host manager without
        // the create-clock template.
        File tempfile = new File(mTempXMLPath);
        tempfile.delete();

        ClockArrayList<ClocksSetup> list = ClockUtils.getClockSetupList(mContext);
        ClockUtils.removeCreateClockTemplateToList(list);

        mHostManagerInterface.setClocksSetup(mDeviceId, list, mPackageName, true);

        // Removed images are deleted on the watch only now, at save time.
        if (mDeleteHistoryBGList != null && !mDeleteHistoryBGList.isEmpty()) {
            WFLog.d(TAG, "save - send delete image list to WMS");
            mHostManagerInterface.setDeleteGalleryImage(mDeviceId, mHistoryBGClockName, mDeleteHistoryBGList);
        }

        // Nulling the created list keeps cancelCreateHistoryBGList in onDestroy from deleting the
        // images just saved.
        mCreateHistoryBGList = null;

        printHistoryBGList();
    }


    private void copyUserSamplerImage(String imageToCopy, String userSamplerImage) {
        File src = new File(imageToCopy);
        File dest = new File(userSamplerImage);

        WFLog.d(TAG, "copyUserSamplerImage : imageToCopy:" + imageToCopy + "userSamplerImage:" + userSamplerImage);

        // The destination is created if missing and then overwritten from offset 0 with the
        // source's full size through FileChannel.transferFrom. Failures are only printed.
        if (!dest.exists()) {
            try {
                dest.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            //Copy file from given path to destination path
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dest).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inChannel != null) {
                try {
                    inChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outChannel != null) {
                try {
                    outChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean doCancel() {
        WFLog.i(TAG, "doCancel()");
        // Logs the cancel, discards temporary data and the new images, then finishes; it returns
        // true in every case.
        SALogUtil.insertSALog("161", (long) 1612, "Cancel");
        cancelSetting();
        getActivity().finish();
        return true;
    }

    @Override
    public boolean onBackPressed() {
        WFLog.i(TAG, "onBackPressed()");

        // With unsaved changes, the save dialog decides and false is returned. Otherwise the
        // setting is discarded and true is returned.
        if (mSettingsMultiAdapter.isSettingChanged()) {
            showSaveDialog();
            return false;
        } else {
            cancelSetting();
            return true;
        }
    }

    private void cancelCreateHistoryBGList() {
        // Asks the host manager to delete every image added this session, then nulls the list so
        // that a later call sends nothing, for example from onDestroy after a cancel.
        if (mCreateHistoryBGList != null && !mCreateHistoryBGList.isEmpty()) {
            WFLog.d(TAG, "cancel - send delete image list to WMS");
            mHostManagerInterface.setDeleteGalleryImage(mDeviceId, mHistoryBGClockName, mCreateHistoryBGList);
            mCreateHistoryBGList = null;
        }
    }

    private void cancelSetting() {
        WFLog.i(TAG, "cancelSetting()");

        // The order is temp files first, then a first-time result XML, then the changed flag and
        // the added images.
        deleteTempFiles();
        deleteResultXML();

        mSettingsMultiAdapter.setIsSettingChanged(false);

        cancelCreateHistoryBGList();
        printHistoryBGList();
    }

    private void deleteResultXML() {
        WFLog.i(TAG, "deleteResultXML()");
        // If user cancels the setting of initial setting that makes XML file, just delete the XML to notice there is no settings.
        if (mIsInitSetting) {
            WFLog.i(TAG, "deleteResultXML() - mIsInitSetting is true!!!");
            String resultXMLPath = ClockUtils.getGMDeviceFolderFullPath(mContext) + mPackageName + "_result.xml";
            File resultXMLfile = new File(resultXMLPath);
            resultXMLfile.delete();

            // After the deletion, the parser is refilled from the clock XML and a modify result is
            // sent for the idle clock's type.
            SettingsParser.getInstance().parseXML(mContext, ClockUtils.getIdleClockSetup(mContext));
            SettingsParser.getInstance().sendSettingResultInfoForModify((ClockUtils.getIdleClockSetup(mContext)).getClockType());
        }
    }

    public void showSaveDialog() {
        WFLog.i(TAG, "showSaveDialog()");

        // Three buttons are wired. OK saves like onSaveButtonClick, the middle button discards and
        // finishes at once, and cancel only closes the dialog.
        final CommonDialog com = new CommonDialog(mContext, 0, 0, 6);
        com.createDialog();
        com.setTitle(mContext.getResources().getString(R.string.popup_save_title));
        com.setMessage(mContext.getResources().getString(R.string.popup_save_body));
        com.setTextToOkBtn(mContext.getResources().getString(R.string.save));
        com.setOkBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                com.dismiss();
                doSave();
                clearEditHistory();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity()!=null){
                            getActivity().finish();
                        }
                    }
                }, 100);
            }
        });
        com.setMidBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                com.dismiss();
                cancelSetting();
                clearEditHistory();
                ClockDetailSettingFragment.this.getActivity().finish();
            }
        });
        com.setCancelBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                com.dismiss();
            }
        });
    }


    private void initBackground() {
        // Sets up the gallery background history for the selected clock type. With no clock name
        // the method returns early and leaves the three history lists null, which is why they are
        // null-checked elsewhere.
        String selectedClockType = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType();

        String clockGalleryFolderPath = ClockUtils.getClockGalleryFolderFullPath(mContext);
        mHistoryBGClockName = ClockUtils.getClockName(selectedClockType);

        WFLog.d(TAG, "initBackground() - clockType : " + selectedClockType + ", wallpaperFolderPath : " + ClockUtils.getClockRscFolderFullPath(mContext)
                + ", galleryFolderPath : " + clockGalleryFolderPath + ", mHistoryBGClockName : " + mHistoryBGClockName);

        if (mHistoryBGClockName == null) {
            return;
        }

        mHMHomeBackgroundXML = new HMHomeBackgroundXML(clockGalleryFolderPath);

        mCreateHistoryBGList = new ArrayList<>();
        mDeleteHistoryBGList = new ArrayList<>();
        mScreenHistoryBGList = new ArrayList<>();

        // Photo clocks and photo-group backgrounds do not offer wallpapers.
        if (ClockUtils.isMyPhotoClock(mPackageName) || SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
            mSupportWallpaper = false;
        }

        mGallerySubPath = clockGalleryFolderPath + mHistoryBGClockName + File.separator;
        WFLog.d(TAG, "mSupportWallpaper : " + mSupportWallpaper + ", mGallerySubPath : " + mGallerySubPath);

        // The parser's cropped list replaces the empty list made just above. If that list is null
        // or empty, names are fetched from the host manager's gallery folder instead. Otherwise
        // each entry is reduced to its gallery file name, and the list is sorted newest first.
        mScreenHistoryBGList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getCroppedBGList();

        if (mScreenHistoryBGList == null) {
            String homeBGId = ClockUtils.GALLERY_FOLDER + mHistoryBGClockName + File.separator;
            String[] temp = mHostManagerInterface.getHomeBGImageNames(mDeviceId, homeBGId);
            loadHistoryBG(temp);
        } else {
            int count = mScreenHistoryBGList.size();
            if (count == 0) {// No Photo
                if (mScreenHistoryBGList == null || mScreenHistoryBGList.size() == 0) {
                    String homeBGid = ClockUtils.GALLERY_FOLDER + mHistoryBGClockName + File.separator;
                    loadHistoryBG(mHostManagerInterface.getHomeBGImageNames(mDeviceId, homeBGid));
                }
            } else {
                String[] croppedImageNames = new String[count];
                for (int i = 0; i < count; i++) {
                    croppedImageNames[i] = ClockUtils.getGalleryFileName(mScreenHistoryBGList.get(i));
                    mScreenHistoryBGList.set(i, croppedImageNames[i]);
                }
                Collections.sort(mScreenHistoryBGList, myComparator);
            }
        }

        // loadHistoryBG leaves the list null when the host manager returns nothing, so an empty
        // list is made here.
        if (mScreenHistoryBGList == null) {
            mScreenHistoryBGList = new ArrayList<>();
        }
        // check and delete not exist files - start
        WFLog.d(TAG, "initBackground : " + mScreenHistoryBGList.size());
        // Entries whose file is missing under mGallerySubPath are removed through the iterator,
        // which allows removal during the walk.
        Iterator<String> iter = mScreenHistoryBGList.iterator();
        String strTemp;
        while (iter.hasNext()) {
            strTemp = mGallerySubPath + iter.next();
            File f = new File(strTemp);
            if (!f.exists()) {
                WFLog.e(TAG, "initBackground : " + strTemp + " file not found. Remove from the list");
                iter.remove();
            }
        }
        // check and delete not exist files - end
    }

    public void deleteScreenHistoryBG(String deleteImage) {
        WFLog.i(TAG, "deleteScreenHistoryBG() - deletedFileName : " + deleteImage);
        // Removes only the first entry equal to the given name. Returning right after the removal
        // keeps the index loop from running past the shortened list.
        if (mScreenHistoryBGList != null) {
            int count = mScreenHistoryBGList.size();
            String delFileName = deleteImage;
            for (int i = 0; i < count; i++) {
                if (mScreenHistoryBGList.get(i).equals(delFileName)) {
                    WFLog.d(TAG, "success - " + delFileName + "is deleted in mScreenHistoryBGList");
                    mScreenHistoryBGList.remove(i);
                    return;
                }
            }
        } else {
            WFLog.e(TAG, "mScreenHistoryBGList is null");
            return;
        }
    }

    private void loadHistoryBG(String[] temp) {
        WFLog.i(TAG, "loadHistoryBG()");

        if (temp == null) {
            WFLog.e(TAG, "historyBGList is null.");
            return;
        }

        // Keeps the names that getFileList filters with the "extended_wallpaper_" marker, then
        // sorts them newest first.
        mScreenHistoryBGList = HostManagerUtils.getFileList(temp, "extended_wallpaper_");
        if (mScreenHistoryBGList == null || mScreenHistoryBGList.size() == 0) {
            WFLog.d(TAG, "No HistoryBG File.");
            return;
        }
        Collections.sort(mScreenHistoryBGList, myComparator);
    }

    private String getNewGalleryFileName() {

        // Names are unique only to the millisecond: "extended_wallpaper_" plus currentTimeMillis.
        // Later images get larger numbers, so myComparator puts them first.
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

    private class SavingScreenCaptureTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Waits for a screen-capture file and finishes the activity when the file appears, with a
         * 600 ms timeout.
         */
        String mFileName = "";

        public SavingScreenCaptureTask(String imageName) {
            WFLog.i(TAG, "SavingScreenCaptureTask() - imageName : " + imageName);
            mFileName = imageName;
        }

        @Override
        protected void onPreExecute() {
            // Timeout: after 600 ms it cancels mSaveScreenCaptureTask and, once that task reports
            // cancelled, finishes the activity. onPostExecute removes this callback when the wait
            // ends first.
            mRunnable = new Runnable() {
                @Override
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
            mHandler.postDelayed(mRunnable, 600L);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Thread.currentThread().setName("AST:PLG:SavingScreenCaptureTask");
            WFLog.d(TAG, "doInBackground...");
            // Loops until the static capture flag is set and the file at mFileName exists.
            while (!mIsCapturedScreen || !new File(mFileName).exists()) {
            }
            WFLog.d(TAG, "file is exists.");
            Thread.currentThread().setName("AST:PLG");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            WFLog.i(TAG, "onPostExecute() : " + aBoolean);
            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
                WFLog.d(TAG, "mHandler.removeCallbacks()");
            }
            // Resets the static flag for the next capture before finishing.
            mIsCapturedScreen = false;
            getActivity().finish();
            super.onPostExecute(aBoolean);
        }
    }

    private final static Comparator<String> myComparator = new Comparator<String>() {

        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(String strLhs, String strRhs) {
            // Two gallery names are ordered by their numeric part, larger first. The characters
            // from index 19 (the length of "extended_wallpaper_") up to the last four (the ".png"
            // suffix) are parsed as a long, so "extended_wallpaper_12.png" sorts before
            // "extended_wallpaper_5.png". Unless both names carry the marker, locale collation is
            // used. A marked name whose middle part is not a number makes Long.valueOf throw.
            if (strLhs.contains("extended_wallpaper_") && strRhs.contains("extended_wallpaper_")) {
                final int SUBSTRING_START_IDX = 19;
                int lhsLen = strLhs.length();
                int rhsLen = strRhs.length();

                long compLhs = Long.valueOf(strLhs.substring(SUBSTRING_START_IDX, lhsLen - 4));
                long compRhs = Long.valueOf(strRhs.substring(SUBSTRING_START_IDX, rhsLen - 4));

                if (compLhs < compRhs) {
                    return 1;
                }

                if (compLhs > compRhs) {
                    return -1;
                }
                WFLog.d(TAG, "Comparator() same index - lhs : " + strLhs + ", rhs : " + strRhs);
                return 0;
            }
            return collator.compare(strLhs, strRhs);
        }

    };

    private class ClockDetailSettingHandler extends Handler {

        ClockDetailSettingHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            WFLog.i(TAG, "ClockDetailSettingHandler() - msg.what : " + msg.what);

            // Skip handling when the activity or fragment is no longer usable
            if (getActivity() == null || (getActivity() != null && getActivity().isFinishing()) || !(isAdded())) {
                WFLog.e(TAG, "ClockDetailSettingHandler handleMessage() Activity or fragment is finishing...");
                return;
            }

            // Message codes are handled as follows. 1002 refreshes the adapter from the item list.
            // 1003 discards, reloads the clock setup list and finishes. 1005 reloads and finishes
            // only if the idle clock's package differs from mIdleClockSetup. 4007 reconfigures the
            // preview and finishes. Every code then reaches the base handler.
            switch (msg.what) {
                case 1002:
                    if (mSettingsMultiAdapter != null) {
                        mSettingsMultiAdapter.updateSettingInfo(mSettingsItemInfoList);
                        mSettingsMultiAdapter.notifyDataSetChanged();
                    }
                    break;

                case 1003:
                    cancelSetting();
                    ClockUtils.initClocksSetupList(mContext);
                    getActivity().finish();
                    break;

                case 1005:
                    ClockUtils.initClocksSetupList(mContext);
                    if (!(ClockUtils.getIdleClockSetup(mContext).getPackageName()).equals(mIdleClockSetup.getPackageName())) {
                        WFLog.d(TAG, "ClockDetailSettingHandler() - mag.what : " + msg.what + "Idle clock is changed. Finishing the activity");
                        cancelSetting();
                        getActivity().finish();
                    }
                    break;

                case 4007:
                    mPreviewFragment.configurationClockPreview();
                    getActivity().finish();
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
