package com.samsung.android.gearoplugin.activity.clocks;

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

public class CustomizeMenuSettingsFragment extends ClockBaseFragment {
    private static final String TAG;

    private static final Comparator<String> myComparator;

    /**
     * View-type ids for the settings rows, 0 to 21. They must stay distinct because the click
     * handler switches on them.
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

    private DigitalClockView mDigitalClockView;
    private DynamicDigitalClockView mDynamicDigitalClockView;
    private WfDynamicDigitalClockView wfDynamicDigitalClockView;
    private WfClockDialAdapter mSettingsClockDialAdapter;
    private WfClockHandsAdapter mSettingsClockHandsAdapter;
    private WfClockColorPickingBackgroundAdapter mColorPickingBackgroundAdapter;
    /**
     * The history name and lists start as null until they are filled in, so readers must handle
     * null.
     */
    public String mHistoryBGClockName = null;
    public ArrayList<String> mCreateHistoryBGList = null;
    public ArrayList<String> mDeleteHistoryBGList = null;
    public ArrayList<String> mScreenHistoryBGList = null;
    private HMHomeBackgroundXML mHMHomeBackgroundXML;
    private boolean mIsWC1 = false;
    private String mImageFileName = null;
    private Context mContext = null;
    private HostManagerInterface mHostManagerInterface = null;
    private View mInflaterView = null;
    private SettingsMultiAdapter mSettingsMultiAdapter = null;
    private ArrayList<SettingsItemInfo> mSettingsItemInfoList = null;
    private SettingsMain mSettingsMainFragment;
    private ArrayList<String> mShareViaImageList;
    private Bundle mShareViaMyStyleData;
    private Runnable mRunnable;
    private SavingScreenCaptureTask mSaveScreenCaptureTask;
    private final ClockDetailSettingHandler mClockDetailSettingHandler = new ClockDetailSettingHandler();

    public static final String ATTRIBUTE_NAME_LOCATION = "location";
    public static final String TITLE_TYPE_ATTRIBUTE_TITLE = "title";
    private int mGalleryNum;
    public String mGallerySubPath = null;
    private String mDeviceId = null;
    private String mPhotoFile = null;
    private String mPhotoPath = null;
    private Uri mPhotoUri = null;

    public static final int CONTACT_PICKER_RESULT = 1001;
    /**
     * Request codes are offsets from CONTACT_PICKER_RESULT. For example, 1001 + 1910 = 2911 for
     * complications, and the set runs up to 1001 + 1917 = 2918 for the color-centric crop. Each
     * one must stay unique to route activity results.
     */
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

    private SettingsItemInfo mActivityResultTarget;

    private Uri mCameraPhoto = null;
    private String mCameraPhotoPath = null;
    private Uri mediaUri = null;
    private boolean isGooglePhoto = false;
    private static ArrayList<String> photoList;

    private IWfCustomizeBitmapHelper wfCustomizeBitmap;

    private int mScreenOrientation;

    /**
     * Static, so its value is shared by all instances and outlives any single fragment.
     */
    private static boolean mIsCapturedScreen = false;

    /**
     * Static, like mIsCapturedScreen, and shared across instances.
     */
    private static boolean mIsInitSetting = false;

    private WfHomeBGWallpapersAdapter mWallpaperAdapter;

    /**
     * Static. It is read by mClockCapturedAction to choose between the install and modify reports.
     */
    private static boolean mIsFromCreateClock = false;

    public TextView mDescriptionTextView;
    public ScrollView scrollview;
    public static ClockPreviewFragment mPreviewFragment;
    public ExpandableListView mSettingsListView;
    public boolean mIsInitExpander = true;

    /**
     * Runs once the clock capture is done. The result XML is written first so that the install or
     * modify message that follows reports the latest choices. A failure while writing is only
     * logged, so the message is still sent.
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
                // A static flag chooses between an install and a modify report. It is shared by
                // every instance, so it must be set before this action runs.
                if (mIsFromCreateClock) {
                    SettingsParser.getInstance().sendSettingResultInfoForInstall(idleClockSetup.getClockType());
                } else {
                    SettingsParser.getInstance().sendSettingResultInfoForModify(idleClockSetup.getClockType());
                }
                saveUserSamplerIamge();
                // Assumes mContext is an Activity. Skipping the finish when the activity is
                // already finishing avoids a second finish call.
                if (mContext != null && !((Activity)mContext).isFinishing()) {
                    ((Activity)mContext).finish();
                    WFLog.d(TAG, "ClockCapturedAction:: finish activity");
                }
            } else {
                // With no idle clock setup, nothing is sent, the sampler image is not saved and
                // the activity stays open.
                WFLog.e(TAG, "idleClockSetup is null, Setting result info not sent for install/modify");
            }
        }

    };

    private ClocksSetup mIdleClockSetup = null;
    /**
     * Turns a row's title type and setting type into one of the ITEM_ view constants, then acts on
     * it. It always returns false, so the list still does its own expand and collapse handling.
     */
    private ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View view, int position, long id) {
            WFLog.d(TAG, "onItemClick() - position :  " + position);
            // The clicked index is recorded before the empty-list check, so it is updated even
            // when nothing else happens.
            setClickedIndex(position);
            if (mSettingsItemInfoList == null || mSettingsItemInfoList.size() == 0) {
                WFLog.e(TAG, "mSettingsItemInfoList is null!!!");
                return false;
            }
            // Assumes the rows of the list view and mSettingsItemInfoList are in the same order,
            // with position inside the list. A switch on a null String throws
            // NullPointerException, so neither type may be null.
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
                // Any title type other than "title" gives a double-line row. A setting type not
                // listed here falls back to ITEM_DOUBLE_LINE.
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
            switch (setting_type_int) {
                case ITEM_SINGLE_LINE_CHECKBOX:
                case ITEM_DOUBLE_LINE_CHECKBOX:
                    // The view is toggled first and then read back, so the stored value and the
                    // date visibility always match what the checkbox shows.
                    CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
                    if (cb.isChecked()) {
                        cb.setChecked(false);
                    } else {
                        cb.setChecked(true);
                    }
                    if (cb.isChecked()) {
                        // Checked state is stored as the strings "yes" and "no", not as a boolean.
                        mSettingsItemInfoList.get(position).getCheckBox().setChecked("yes");
                        mDigitalClockView.changeDateVisibility(true);
                    } else {
                        mSettingsItemInfoList.get(position).getCheckBox().setChecked("no");
                        mDigitalClockView.changeDateVisibility(false);
                    }
                    // The result XML is rebuilt after each toggle. Errors are only printed and the
                    // list still refreshes.
                    try {
                        SettingsParser.getInstance().makeResultXML();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mSettingsMultiAdapter.notifyDataSetChanged();
                    break;

                case ITEM_LAYER_SINGLE_SWITCH:
                    CustomSwitch cs = (CustomSwitch) view.findViewById(R.id.switch_btn);
                    // This branch flips only the switch widget and writes nothing to the item data
                    // or the result XML.
                    cs.setChecked(!cs.isChecked());
                    break;

                default:
                // The checkbox and layer-switch types are handled above. This switch covers every
                // other value that setting_type_int can take.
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
                        // isClicked is static, so the last clicked position is shared by all
                        // instances of this fragment.
                        isClicked = position;
                        break;

                    case ITEM_LISTVIEW_CATEGORY:
                        // Category rows are headers and do nothing when clicked.
                        break;

                    case ITEM_DOUBLE_LINE_INPUTBOX:
                        showInputDialog(position);
                        break;

                    case ITEM_SINGLE_LINE_SWITCH:
                    case ITEM_DOUBLE_LINE_SWITCH:
                        // The change flag is raised before the toggle. The adapter then treats the
                        // settings as edited even if the XML write below fails.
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

                        // The digital photo clock type draws its date through mDigitalClockView.
                        // Every other type uses the GL renderer flag and asks for continuous
                        // redraw so the change appears.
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

            return false;
        }
    };

    /**
     * Static, so the selected main list index is kept across fragment instances.
     */
    private static int mMainListIndex = 0;

    private CountDownTimer mThumbnailSetTimer = null;

    private Handler mHandler = new Handler();

    /**
     * A configuration change that comes with a new orientation only records that orientation. Any
     * other configuration change, as well as a locale change or the stealth shutdown action,
     * deletes temp files and the result XML and finishes the activity.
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
                    // Returning here keeps a rotation from falling through to the tear-down below.
                    return;
                }
            }
            if (action.equals("com.samsung.uhm.action.STEALTH_SHUTDOWN") || action.equals(Intent.ACTION_LOCALE_CHANGED) || action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                deleteTempFiles();
                deleteResultXML();
                getActivity().finish();
                onDestroy();
            }
        }
    };

    public boolean mSupportWallpaper = true;

    private boolean mIsSettingChanged = false;

    /**
     * Wait time for a screen capture response, in milliseconds (5000 ms = 5 s).
     */
    private long mScreenCaptureResponseTimeout = 5000;

    public static int isClicked = 0;

    private ViewPager viewPager = null;

    private TabLayout tabLayout = null;

    private Toast mToast = null;

    private RecyclerView customizeBackgroundRecyclerView = null;

    private WfCustomizePagerAdapter mWfCustomizePagerAdapter = null;

    private WfComplicationsRecyclerAdapter mSettingsComplicationsRecyclerAdapter = null;

    private WfClockColorRecyclerAdapter mColorRecyclerAdapter = null;

    private WfClockIconRecyclerAdapter mIconRecyclerAdapter = null;

    private HashMap<String, WfClockTypesAdapter> mClockTypeHash = null;

    private HashMap<String, WfClockIconRecyclerAdapter> mIconRecylerHash = null;

    private WFRadioButtonListAdapter mRadioButtonListAdapter = null;

    private SettingsItemInfo mBackgroundSettingsItemInfo = null;

    private WfCustomizeMenuAdapter mWfCustomizeMenuAdapter = null;

    private WfClockBitmapStorage mWfClockBitmapStorage = null;

    private ArrayList<String> mWallpaperImage = null;

    private HashMap<String, String> mColorCentricPathList = null;

    private boolean isMyPhotoPreviewV2 = false;

    private ClockCustomSettingData customSettingData = null;

    private boolean mSupportGallery = false;

    private int mButtonCount = 0;

    /**
     * -1 means no "more images" button position has been set.
     */
    private int mButtonMoreImagesPos = -1;

    private ArrayList<Bitmap> mGalleryImage = null;

    private ArrayList<String> mGalleryImageName = null;

    private int mResolutionWidth = 0;

    private int mResolutionHeight = 0;

    private WFClockSamplerAdapter mSamplerAdapter = null;

    /**
     * -1 means no sampler item is selected.
     */
    private int mSamplerSelectedPos = -1;

    /**
     * Choosing any hand marks the settings as changed, whatever the position.
     */
    private OnClockItemSelectedListener mHandsAdapterListener = new OnClockItemSelectedListener() {
        @Override
        public void onSelected(int position) {
            com.samsung.android.gearoplugin.watchface.common.WFLog.i(TAG, "Hands onSelected : " + position);
            setSettingChanged(true);
        }
    };

    /**
     * Choosing any dial marks the settings as changed, whatever the position.
     */
    private OnClockItemSelectedListener mDialsAdapterListener = new OnClockItemSelectedListener() {
        @Override
        public void onSelected(int position) {
            com.samsung.android.gearoplugin.watchface.common.WFLog.i(TAG, "Dials onSelected : " + position);
            setSettingChanged(true);
        }
    };

    private static final String ID_SAMPLER = "Sampler";
}
