/*
 * Presents the watch-face settings parsed by the SettingsParser singleton as an expandable list
 * and applies the user's choices to the preview and the result XML. getItemViewType maps each
 * SettingsItemInfo to a numeric type, which picks the header layout in getGroupView and the single
 * editor child built in getChildView (grids, lists, radio groups, sampler strip). Each click
 * handler writes the choice into the shared SettingsClockPreviewInfo, records it in the static
 * edit history, raises the static changed flag, refreshes the GL or digital preview, and calls
 * makeResultXML. The constructor runs init and then storeBitmap, caching thumbnails in the static
 * bitmap storage that child adapters read by index. Background-grid positions are offset by the
 * camera and gallery buttons when gallery support is on.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.clocks.ClockColorAdapter;
import com.samsung.android.gearoplugin.activity.clocks.ClockDetailSettingFragment;
import com.samsung.android.gearoplugin.activity.clocks.ClockDynamicFragmentAdapter;
import com.samsung.android.gearoplugin.activity.clocks.ClockPreviewGLRenderer;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.ComplicationSet;
import com.samsung.android.gearoplugin.activity.clocks.DigitalClockView;
import com.samsung.android.gearoplugin.activity.clocks.DynamicSecImage;
import com.samsung.android.gearoplugin.activity.clocks.ExpandableGridView;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.clocks.util.RecyclingImageView;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Background;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockExtraInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ClockHand;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundFixedPattern;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelections;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorTables;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Complication;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Dial;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Dials;
import com.samsung.android.hostmanager.aidl.DisplayContent;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Font;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selection;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.Selections;
import com.samsung.android.gearoplugin.activity.wearablesettings.homebackground.HMHomeBGWallpapersAdapter;
import com.samsung.android.gearoplugin.activity.wearablesettings.homebackground.HMHomeBackgroundXML;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.PermissionInterface;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.sec.android.crop.util.ClockSettingCommonRecyclerItemDecoration;
import com.sec.android.crop.util.ColorCentricItemDecoration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IllegalFormatException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Besides serving the ExpandableListView, the adapter passes itself to the hands, dial, wallpaper
 * and colour-picking child adapters. Those adapters call back into its public methods, such as
 * ClockHandItemClickListener, ClockDialItemClickListener, setBGWallpaperOnClickListner and
 * deleteBackgroundImage, so these entry points run on clicks inside the child views rather than
 * through the list's own child-click handling.
 */
public class SettingsMultiAdapter extends BaseExpandableListAdapter {
    public static final String GALLERY_PACKAGENAME = "com.sec.android.gallery3d";
    private static final String JPEG_FILE_SUFFIX = ".jpg";
    private static final String LUXURY_HANDS_BLUE = "luxury_hands_blue";
    private static final String TAG = SettingsMultiAdapter.class.getSimpleName();
    /**
     * The WATCHFACE_STYLIZE_* values are only used as keys into mEditHistory. Each key holds the
     * last value the user picked for one kind of edit, such as an RGB string, a font style, a
     * group name or a background file. A later edit of the same kind overwrites the earlier entry.
     */
    private static final int WATCHFACE_STYLIZE_BACKGROUND = 5;
    private static final int WATCHFACE_STYLIZE_COLOR = 2;
    private static final int WATCHFACE_STYLIZE_COMPLICATION = 3;
    private static final int WATCHFACE_STYLIZE_DIAL = 1;
    private static final int WATCHFACE_STYLIZE_DIALLED = 4;
    private static final int WATCHFACE_STYLIZE_FONT_COLOR = 7;
    private static final int WATCHFACE_STYLIZE_FONT_TYPE = 6;
    private static final int WATCHFACE_STYLIZE_HAND = 9;
    private static final int WATCHFACE_STYLIZE_SEC_COLOR_ITEM = 8;
    private static final String YES = "yes";
    /**
     * Public static flag reset to false on every init, so each new adapter starts with it cleared.
     */
    public static Boolean mIsModifiedGalleryBackground = false;
    /**
     * Static, so the history is shared by every adapter instance and outlives any one of them;
     * nothing in this class clears it. getEditHistory hands out this live map rather than a copy.
     */
    private static final HashMap<Integer, String> mEditHistory = new HashMap<>();
    private static boolean isFinishedLoaded = false;
    /**
     * Static changed flag raised by every selection handler and read through isSettingChanged.
     * Because it is static, a new adapter sees the value left by the previous one unless
     * setIsSettingChanged resets it.
     */
    private static boolean mIsSettingChanged = false;
    /**
     * Static thumbnail cache rebuilt by storeBitmap in each constructor. Child adapters and the
     * sampler strip read it by index, so its list order must match the parser lists it was built
     * from.
     */
    private static SettingsClockBitmapStorage mBitmapList = null;
    private RecyclerView mBGGridView;
    private GridView mColorGridView;
    private ExpandableGridView mCompliGridView;
    private ScrollView mCompliScrollView;
    /**
     * Maximum number of gallery images, read from the wearable feature "support.moreimages.num";
     * it stays 0 when the feature is missing and is set to 0 by setClickImage when a wallpaper
     * bitmap is absent.
     */
    private int mGalleryNum;
    private SettingsClockDialAdapter mSettingsClockDialAdapter;
    private SettingsClockHandsAdapter mSettingsClockHandsAdapter;
    private SettingsComplicationsAdapter mSettingsComplicationsAdapter;
    private HMHomeBGWallpapersAdapter mWallpaperAdapter;
    private ArrayList<Bitmap> mWallpaperImage;
    private String mPhotoPath = null;
    private Uri mPhotoUri = null;
    private Context mContext = null;
    private boolean mIsWC1 = false;
    private SettingsMain mParentActivity = null;
    private ClockDetailSettingFragment mClockDetailSettingFragment = null;
    private LayoutInflater mInflater = null;
    /**
     * Adapter-owned list whose indices are the group positions; it is filled from the constructor
     * argument, from updateSettingInfo, or lazily from the parser in getGroupCount.
     */
    private ArrayList<SettingsItemInfo> mSettingsItemInfoList = new ArrayList<>();
    private boolean mSupportGallery = false;
    /**
     * 2 when gallery support is on (camera and gallery buttons at the start of the background
     * grid), otherwise 0; wallpaper and gallery indices are shifted by this amount.
     */
    private int mButtonCount = 0;
    /**
     * Position of the camera button in the background grid; the gallery button sits one after it.
     * It stays -1 when gallery support is off, so no grid position matches.
     */
    private int mButtonMoreImagesPos = -1;
    private String mPackageName = null;
    /**
     * Debounce flag for the camera and gallery buttons, cleared by a delayed runnable 2000 ms
     * after a launch so rapid double taps start only one activity.
     */
    private boolean isClickButton = false;
    private int mColorColumnNum = -1;
    private int mDialColumnNum = -1;
    private ArrayList<Bitmap> mGalleryImage = null;
    private ArrayList<String> mGalleryImageName = null;
    private ClockColorAdapter mColorAdapter = null;
    private LinearLayout mComplicationStyleLayout = null;
    private HMHomeBackgroundXML mHMHomeBackgroundXML = null;
    private String mWearableDeviceID = null;
    /**
     * Stream over the clock's settings XML, opened in the constructor and left open until
     * destroyAdapter closes it.
     */
    private InputStream mSettingsXML_IS = null;
    private NodeList mSamplerPreviewNL = null;
    /**
     * Index of the highlighted sampler item, or -1 for none; kept on the adapter so the highlight
     * survives each rebuild of the sampler child view.
     */
    private int samplerSelectedPos = -1;
    /**
     * Wearable screen size from the feature query in setWallpapersFeature; both stay 0 when the
     * feature is missing and are passed to the wallpaper adapter.
     */
    public int mResolutionHeight;
    public int mResolutionWidth;
    /**
     * Display size from ClockUtils, compared against 530.0f to pick a fixed column count for the
     * background, type and colour-picking grids.
     */
    private float mWidth;
    /**
     * Font type list handler: unchecks the radio button in every visible row and checks the tapped
     * one, then stores the style number and updates the digital preview font before rewriting the
     * result XML.
     */
    private final AdapterView.OnItemClickListener mClockFontTypeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            int adapterViewListCount = parent.getChildCount();
            WFLog.d(TAG, "mClockFontTypeItemClickListener - parentChildCount : " + adapterViewListCount);
            mIsSettingChanged = true;
            // getChildCount covers only the rows currently laid out, so rows scrolled out of view
            // are not touched here.
            for (int i = 0; i < adapterViewListCount; i++) {
                RadioButton radioButton = parent.getChildAt(i).findViewById(R.id.single_select_item_radiobutton);
                radioButton.setChecked(false);
            }
            RadioButton radioButton = view.findViewById(R.id.single_select_item_radiobutton);
            radioButton.setChecked(true);
            SettingsClockPreviewInfo mSettingsClockPreviewInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo();
            Font fontInfo = mSettingsClockPreviewInfo.getFontInfo();
            // Style numbers are one-based while list positions start at 0: tapping the first row
            // (pos 0) selects style 1, and case 12 passes getSelectedFontStyleNum back into the
            // list adapter.
            fontInfo.setSelectedFontStyleNum(pos + 1);
            WFLog.d(TAG, "mClockFontTypeItemClickListener - FontStyle : " + fontInfo.getSelectedFontStyle());
            mEditHistory.put(WATCHFACE_STYLIZE_FONT_TYPE, fontInfo.getSelectedFontStyle());
            mClockDetailSettingFragment.getDigitalClockView().setFontType(fontInfo.getSelectedFontStyle());
            try {
                SettingsParser.getInstance().makeResultXML();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Font colour grid handler: takes the colour for the tapped cell from the shared colour
     * adapter, applies it to the digital preview, and writes it both as the current colour-table
     * entry and as the font colour.
     */
    private final AdapterView.OnItemClickListener mClockFontColorItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            WFLog.d(TAG, "mClockFontColorItemClickListener()");
            mIsSettingChanged = true;
            int colorInt = mColorAdapter.getSelectedColor(pos);
            mClockDetailSettingFragment.getDigitalClockView().setColor(colorInt);
            WFLog.d(TAG, "mClockFontTypeItemClickListener - FontStyle : " + colorInt);
            mEditHistory.put(WATCHFACE_STYLIZE_FONT_COLOR, colorInt + "");
            // getRGB splits the int into its red, green and blue channels; the model stores each
            // channel as a decimal string with alpha fixed at "255".
            int rgb[] = ClockUtils.getRGB(colorInt);
            SettingsParser.getInstance().getSettingsClockPreviewInfo().getColorTable().setCurColorTable(Integer.toString(rgb[0]), Integer.toString(rgb[1]), Integer.toString(rgb[2]), "255");
            SettingsParser.getInstance().getSettingsClockPreviewInfo().getFontInfo().getColor().setColor(Integer.toString(rgb[0]), Integer.toString(rgb[1]), Integer.toString(rgb[2]), "255");
            mColorAdapter.notifyDataSetChanged();
            try {
                SettingsParser.getInstance().makeResultXML();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Colour-table handler for tables that are not of type "sec" or "sec_extra". It records the
     * colour as "R G B 255", updates the colour table, and refreshes the preview path that matches
     * the clock preview type.
     */
    private final AdapterView.OnItemClickListener mClockColorTableItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            WFLog.d(TAG, "mClockColorTableItemClickListener()");
            mIsSettingChanged = true;
            // The table id is read before and after setCurColorTable so the analog branch can tell
            // whether the tap moved to another table entry.
            int curID = SettingsParser.getInstance().getSettingsClockPreviewInfo().getColorTable().getSelectedColorTableId();
            int colorInt = mColorAdapter.getSelectedColor(pos);
            mClockDetailSettingFragment.getDigitalClockView().setColor(colorInt);
            int rgb[] = ClockUtils.getRGB(colorInt);
            mEditHistory.put(WATCHFACE_STYLIZE_COLOR, Integer.toString(rgb[0]) + " " + Integer.toString(rgb[1]) + " " + Integer.toString(rgb[2]) + " 255");
            WFLog.d(TAG, "mClockColorTableItemClickListener() - position :" + pos + ", RGB Value = " + Integer.toString(rgb[0]) + " " + Integer.toString(rgb[1]) + " " + Integer.toString(rgb[2]) + " 255");

            SettingsParser.getInstance().getSettingsClockPreviewInfo().getColorTable().setCurColorTable(Integer.toString(rgb[0]), Integer.toString(rgb[1]), Integer.toString(rgb[2]), "255");
            int newID = SettingsParser.getInstance().getSettingsClockPreviewInfo().getColorTable().getSelectedColorTableId();

            SettingsClockPreviewInfo mSettingsClockPreviewInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo();
            // Dynamic-digital and static previews redraw from the whole preview info, while analog
            // previews are patched through the GL renderer below.
            if (mSettingsClockPreviewInfo.getClockPreviewType().equals("dynamic_digital") || mSettingsClockPreviewInfo.getClockPreviewType().equals("static")) {
                WFLog.d(TAG, "clock type - dynamic_digital,static");
                mClockDetailSettingFragment.getDynamicDigitalClockView().setSettingsClockPreviewInfo(mSettingsClockPreviewInfo);

            } else if (mSettingsClockPreviewInfo.getClockPreviewType().equals("analog")) {
                // Only when the entry changed are the complication colours and the hand group
                // linked to the new entry re-applied. An empty or null hand group leaves the
                // current hands in place.
                if (curID != newID) {
                    ClockPreviewGLRenderer.setComplicationColor();
                    String originalClockHand = mSettingsClockPreviewInfo.getColorTable().getSelectedClockHands();
                    if ((originalClockHand != null) && (!originalClockHand.isEmpty())) {
                        mSettingsClockPreviewInfo.getClockHandsInfo().setSelectedGroup(originalClockHand);
                        ClockPreviewGLRenderer.setClockHand();
                    }
                }
            }
            mColorAdapter.notifyDataSetChanged();
            try {
                SettingsParser.getInstance().makeResultXML();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Colour handler for "sec" and "sec_extra" tables: applies the colour, stores the id that
     * setCurColorTable resolved as the selected id, and redraws the hands. "sec_extra" tables also
     * redraw the complication layer.
     */
    private final AdapterView.OnItemClickListener mClockSecColorItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            WFLog.d(TAG, "mClockSecColorItemClickListener()");
            mIsSettingChanged = true;
            int colorInt = mColorAdapter.getSelectedColor(pos);
            mClockDetailSettingFragment.getDigitalClockView().setColor(colorInt);
            int rgb[] = ClockUtils.getRGB(colorInt);
            mEditHistory.put(WATCHFACE_STYLIZE_SEC_COLOR_ITEM, Integer.toString(rgb[0]) + " " + Integer.toString(rgb[1]) + " " + Integer.toString(rgb[2]) + " 255");
            WFLog.d(TAG, "mClockSecColorItemClickListener() ClockSecColorItem RGB: " + Integer.toString(rgb[0]) + " " + Integer.toString(rgb[1]) + " " + Integer.toString(rgb[2]) + " 255");
            SettingsParser.getInstance().getSettingsClockPreviewInfo().getColorTable().setCurColorTable(Integer.toString(rgb[0]), Integer.toString(rgb[1]), Integer.toString(rgb[2]), "255");
            int newID = SettingsParser.getInstance().getSettingsClockPreviewInfo().getColorTable().getSelectedColorTableId();
            SettingsParser.getInstance().getSettingsClockPreviewInfo().getColorTable().setSelectedColorTableId(newID);
            ClockPreviewGLRenderer.setClockHand();
            if ("sec_extra".equals(SettingsParser.getInstance().getSettingsClockPreviewInfo().getColorTable().getType())) {
                ClockPreviewGLRenderer.setComplicationClock(new ComplicationSet(), false, true);
            }
            mColorAdapter.notifyDataSetChanged();
            try {
                SettingsParser.getInstance().makeResultXML();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Handler for the large-icon type grid. It selects the index in the item's selections and
     * redraws the preview. notifyDataSetChanged then rebuilds every group so headers and other
     * editors reflect the new choice.
     */
    private final SettingsClockTypesAdapter.OnClickListener mTypesOnClickListener = new SettingsClockTypesAdapter.OnClickListener() {
        @Override
        public void onClick(SettingsClockTypesAdapter adapter, SettingsItemInfo settingsItemInfo, int index) {
            WFLog.d(TAG, "mIconOnClickListener::OnClick() - selected index : " + index);
            settingsItemInfo.select(index);
            updatePreview();
            mIsSettingChanged = true;
            notifyDataSetChanged();
        }
    };
    /**
     * Icon handler shared by the colour-icon and small-icon grids. Unlike the type handler it does
     * not rebuild the list; the icon adapter is left to refresh itself.
     */
    private final SettingsClockIconAdapter.OnClickListener mIconOnClickListener = new SettingsClockIconAdapter.OnClickListener() {
        @Override
        public void onClick(SettingsClockIconAdapter settingsClockIconAdapter, SettingsItemInfo settingsItemInfo, int index) {
            WFLog.d(TAG, "mIconOnClickListener::OnClick() - selected index : " + index);
            settingsItemInfo.select(index);
            updatePreview();
            mIsSettingChanged = true;
        }
    };
    /**
     * Colour-picking background handler. viewType 0 is the camera cell, 1 is the gallery cell, and
     * any other value selects an existing background at index within the item's selections.
     */
    private final SettingsClockColorPickingBackgroundAdapter.OnClickListener mColorPickingItemOnClickListener = new SettingsClockColorPickingBackgroundAdapter.OnClickListener() {
        @Override
        public void onClick(SettingsClockColorPickingBackgroundAdapter adapter, SettingsItemInfo settingsItemInfo, int viewType, int index) {
            int idx = mSettingsItemInfoList.indexOf(settingsItemInfo);
            WFLog.d(TAG, "mColorPickingItemOnClickListener::OnClick() - selected viewType : " + viewType + "index : " + index + ", settings index : " + idx);
            if (viewType == 0) { // camera
                // At most 20 backgrounds are allowed; at 20 or more a plural toast shows the limit
                // instead of launching the camera.
                if (adapter.getBackgroundCount() >= 20) {
                    int maxCnt = 20;
                    String msg = mContext.getResources().getQuantityString(R.plurals.colorbackgound_max_toast_identifier, maxCnt, maxCnt);
                    WatchfaceUtils.showMessage(mClockDetailSettingFragment.getActivity(), msg);
                } else {
                    // The target item is stored on the fragment so the captured photo's result is
                    // routed back to this item, through onColorPickingBackgroundAdded, when the
                    // activity returns.
                    mClockDetailSettingFragment.setActivityResultTarget(settingsItemInfo);
                    launchCameraActivity(ClockDetailSettingFragment.REQUEST_CODE_COLOR_CENTRIC_CAMERA);
                }
            } else if (viewType == 1) { // gallery
                // The gallery path uses the same limit of 20 backgrounds and the same result
                // routing as the camera path.
                if (adapter.getBackgroundCount() >= 20) {
                    int maxCnt = 20;
                    String msg = mContext.getResources().getQuantityString(R.plurals.colorbackgound_max_toast_identifier, maxCnt, maxCnt);
                    WatchfaceUtils.showMessage(mClockDetailSettingFragment.getActivity(), msg);
                } else {
                    mClockDetailSettingFragment.setActivityResultTarget(settingsItemInfo);
                    launchGallery(ClockDetailSettingFragment.REQUEST_CODE_COLOR_CENTRIC_GALLERY);
                }
            } else {
                ((ColorPickingBackgroundSelections) settingsItemInfo.getSelections()).select(index);
                updatePreview();
                mIsSettingChanged = true;
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * The context comes from the fragment's activity, so the fragment must already be attached.
     * init runs before storeBitmap: init decides gallery support and loads wallpapers, and
     * storeBitmap then reads the parser lists to fill the static cache.
     */
    public SettingsMultiAdapter(SettingsMain settingsMain, ClockDetailSettingFragment clockDetailSettingFragment,
                                ArrayList<SettingsItemInfo> settingsItemInfoList, String packageName) throws ParserConfigurationException {
        WFLog.i(TAG, "SettingsMultiAdapter() constructor - START");
        mContext = clockDetailSettingFragment.getActivity();
        mIsWC1 = ClockUtils.isWC1(mContext);

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mParentActivity = settingsMain;
        mClockDetailSettingFragment = clockDetailSettingFragment;
        // The caller's items are copied into this adapter's own list; a null argument leaves the
        // list empty, and getGroupCount then refills it from the parser.
        mSettingsItemInfoList.clear();
        if (settingsItemInfoList != null) {
            mSettingsItemInfoList.addAll(settingsItemInfoList);
        }
        mPackageName = packageName;
        init();
        storeBitmap();

        // The settings file path is the device folder plus the idle clock's setting file name. A
        // missing file or parse error is only printed, which leaves mSamplerPreviewNL null.
        ClocksSetup clocksSetup = ClockUtils.getIdleClockSetup(mContext);
        String filePath = ClockUtils.getGMDeviceFolderFullPath(mContext) + clocksSetup.getSettingFileName();
        File settingsXML_File = new File(filePath);
        try {
            DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            mSettingsXML_IS = new BufferedInputStream(new FileInputStream(settingsXML_File));
            Document settingsXML_Doc = documentBuilder.parse(mSettingsXML_IS, null);
            if (settingsXML_Doc != null) {
                // Only the first Sampler node is used
                Element mSamplerPreviewElement = (Element) settingsXML_Doc.getDocumentElement().getElementsByTagName("Sampler").item(0);
                if (mSamplerPreviewElement != null) {
                    mSamplerPreviewNL = mSamplerPreviewElement.getElementsByTagName("Preview");
                }
            } else {
                WFLog.e(TAG, "settingsXML_Doc is null!!!");

                WFLog.e(TAG, "Exit SettingsParser!!!");

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Read once here and used later by getChildView to choose fixed grid column counts.
        mWidth = ClockUtils.getDisPlaySize(mContext);
        WFLog.i(TAG, "SettingsMultiAdapter() constructor - END");

    }

    public static HashMap<Integer, String> getEditHistory() {
        return mEditHistory;
    }

    @Override
    public int getGroupCount() {
        // An empty list is refilled from the parser the first time the list asks for its size. If
        // the parser also has nothing, the count stays 0.
        if (mSettingsItemInfoList.isEmpty()) {
            ArrayList<SettingsItemInfo> settingsItemInfoList = SettingsParser.getInstance().getSettingsItemInfoList();
            if (settingsItemInfoList != null) {
                mSettingsItemInfoList.addAll(settingsItemInfoList);
            }
        }
        WFLog.d(TAG, "getGroupCount() : " + mSettingsItemInfoList.size());
        return mSettingsItemInfoList.size();
    }

    /**
     * Replaces the groups with the given list; null clears them. Gallery thumbnails are reloaded
     * only when showBackgroundImage has already created the name list, so a background editor that
     * was never opened is not loaded early.
     */
    public void updateSettingInfo(ArrayList<SettingsItemInfo> settingsItemInfoList) {
        WFLog.i(TAG, "updateSettingInfo()");
        mSettingsItemInfoList.clear();
        if (settingsItemInfoList != null) {
            mSettingsItemInfoList.addAll(settingsItemInfoList);
        }
        if (mSupportGallery && mGalleryImageName != null) {
            loadGallery();
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Editor types (listbox, background, dial, font, hands, sampler, colour table, big icon,
        // small icon text, colour icon, text list, colour picking) have exactly one child holding
        // the whole editor. Checkbox, switch, inputbox, category and single-switch rows have none
        // and act only as headers.
        int itemType = getItemViewType(groupPosition);
        WFLog.i(TAG, "getChildrenCount() - itemType : " + itemType);
        switch (itemType) {
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mSettingsItemInfoList.get(groupPosition);
    }

    /**
     * Ids are the positions themselves and hasStableIds is false, so the list view does not try to
     * keep row identity across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * convertView is ignored and a new header is inflated on every call, so listeners and
     * animation state are rebuilt each time the list redraws.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        int itemType = getItemViewType(groupPosition);
        WFLog.i(TAG, "getGroupView() - position : " + groupPosition + " / isExpanded : " + isExpanded + " / itemType : " + itemType);

        // Button-style rows are the default; checkbox types use the checkbox layout, switch types
        // the switch layout, the category type a plain text header, and type 17 a title with
        // subtitle.
        int layoutId = R.layout.setting_item_singlelineswitch;
        switch (itemType) {
            case 0:
            case 1:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
            case 19:
            case 20:
                layoutId = R.layout.setting_item_singleline_button;
                break;
            case 2:
            case 3:
                layoutId = R.layout.setting_item_singlelinecheckbox;
                break;
            case 4:
            case 5:
            case 21:
                layoutId = R.layout.setting_item_singlelineswitch;
                break;
            case 9:
                layoutId = R.layout.setting_item_category_textview;
                break;
            case 17:
                layoutId = R.layout.settings_item_title_subtitle;
                break;
            default:
                WFLog.d(TAG, "Apply default layout!!!");
                layoutId = R.layout.setting_item_singleline_button;
                break;
        }

        // With no groups, null is returned instead of a header view.
        if (mSettingsItemInfoList.size() == 0) {
            WFLog.e(TAG, "groupSize is 0!!!, returning a default layout");
            return null;
        }

        View view = mInflater.inflate(layoutId, parent, false);
        TextView textView = view.findViewById(R.id.text);
        final SettingsItemInfo groupItem = mSettingsItemInfoList.get(groupPosition);
        switch (itemType) {
            case 0:
            case 1:
            case 10:
            case 11:
            case 12:
            case 13:
            case 15:
            case 16:
            case 18:
            case 20:
                textView.setText(groupItem.getTitle());
                break;
            case 6:
            case 7:
                textView.setText(groupItem.getTitle());
                break;
            case 2:
                textView.setText(groupItem.getTitle());
                CheckBox checkbox2 = view.findViewById(R.id.checkbox);
                // The checkbox reflects the stored "yes" value; any other value, "no" included,
                // shows it unchecked.
                if (groupItem.getCheckBox().getChecked().equals(YES)) {
                    checkbox2.setChecked(true);
                } else {
                    checkbox2.setChecked(false);
                }
                // The checkbox is made non-focusable and non-clickable so taps reach the row
                // instead of being consumed by the box.
                checkbox2.setFocusable(false);
                checkbox2.setClickable(false);
                break;
            case 3:
                textView.setText(groupItem.getTitle());
                CheckBox checkbox3 = view.findViewById(R.id.checkbox);
                if (groupItem.getCheckBox().getChecked().equals(YES)) {
                    checkbox3.setChecked(true);
                } else {
                    checkbox3.setChecked(false);
                }
                checkbox3.setFocusable(false);
                checkbox3.setClickable(false);
                break;
            // Switch rows toggle from a tap anywhere on the row. The new state is written to the
            // item as "yes" or "no" and, for clock types that can hide the date, pushed into the
            // preview before the result XML is rebuilt.
            case 4:
            case 5:
                SettingSingleTextWithSwitchItem settingSingleTextWithSwtich = (SettingSingleTextWithSwitchItem) view.findViewById(R.id.switch_layout);
                settingSingleTextWithSwtich.setText(groupItem.getTitle());
                final CustomSwitch switchBtn = settingSingleTextWithSwtich.getSwitch();
                switchBtn.setClickable(false);
                switchBtn.setFocusable(false);
                final SettingsItemInfo settingsItemInfo = groupItem;
                boolean isSwitchChecked = YES.equals(settingsItemInfo.getSwitchBtn().getSwitchChecked());
                switchBtn.setChecked(isSwitchChecked);
                settingSingleTextWithSwtich.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean swtichChecked = false;
                        if (switchBtn.isChecked()) {
                            swtichChecked = false;
                            switchBtn.setChecked(swtichChecked);
                            settingsItemInfo.getSwitchBtn().setSwitchChecked("no");
                        } else {
                            swtichChecked = true;
                            switchBtn.setChecked(swtichChecked);
                            settingsItemInfo.getSwitchBtn().setSwitchChecked(YES);
                        }
                        SettingsClockPreviewInfo mSettingsClockPreviewInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo();
                        if (mSettingsClockPreviewInfo != null) {
                            String selectedClockType = mSettingsClockPreviewInfo.getSelectedClockType();
                            // The date is toggled only when the background allows a changeable
                            // date button or the selected clock is one of the two editor types
                            // named here; otherwise the switch changes the stored setting without
                            // touching the preview.
                            if (mSettingsClockPreviewInfo.getBGInfo().isChangeableDateButton() || "com.samsung.watch-face-editor-neo".equals(selectedClockType) || "com.samsung.watch-face-editor-digital-photo".equals(selectedClockType)) {
                                mSettingsClockPreviewInfo.setShownState_ShowDate(switchBtn.isChecked());
                                mSettingsClockPreviewInfo.getDateButtonImgInfo().setIsShown(switchBtn.isChecked());
                                mSettingsClockPreviewInfo.updateSelectionResult(mSettingsItemInfoList);

                                // The digital-photo type has its own view that shows or hides the
                                // date directly; other types ask the GL renderer to keep redrawing
                                // so the change shows.
                                if ("com.samsung.watch-face-editor-digital-photo".equals(selectedClockType)) {
                                    DigitalClockView mDigitalClockView = mClockDetailSettingFragment.getDigitalClockView();
                                    if (mDigitalClockView != null) {
                                        mDigitalClockView.changeDateVisibility(switchBtn.isChecked());
                                    }
                                } else {
                                    ClockPreviewGLRenderer.setGLdrawingFlagContineously();
                                }
                            }
                        }

                        try {
                            SettingsParser.getInstance().makeResultXML();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            // The listbox title is a format string filled with the screen number. getScreen must
            // hold an integer string, or parseInt throws. A non-null screen name replaces the
            // formatted title.
            case 8:
                String screenTitle = String.format(groupItem.getTitle(), Integer.parseInt(groupItem.getAppsClockListItem().getScreen()));
                groupItem.getAppsClockListItem().getDisplayName();
                String screenName = groupItem.getAppsClockListItem().getScreenName();
                if (screenName != null) {
                    textView.setText(screenName);
                } else {
                    textView.setText(screenTitle);
                }
                break;
            case 9:
                WFLog.i(TAG, "ITEM_LISTVIEW_CATEGORY");
                textView.setText(groupItem.getTitle());
                break;
            case 14:
                textView.setText(R.string.clock_sampler_desc);
                break;
            case 17:
            // Types 17 and 19 fill the title with the item's number when one is set; if the title
            // does not fit the number, the IllegalFormatException is swallowed and the raw title
            // is shown.
            case 19:
                String title = groupItem.getTitle();
                try {
                    Integer number = groupItem.getTitleNumber();
                    if (number != null) {
                        title = String.format(title, number);
                    }
                } catch (IllegalFormatException e) {
                    // ignore
                }
                textView.setText(title);
                TextView subTextView = view.findViewById(R.id.text1);
                subTextView.setText(groupItem.getSubTitle());
                break;
            // The single-switch state comes from the SINGLE_SWITCH content of the first selected
            // selection: "on", ignoring case, means checked, and any other content means
            // unchecked. With no selection or no content, the switch keeps its layout default.
            case 21: {
                SettingSingleTextWithSwitchItem singleSwitchItem = (SettingSingleTextWithSwitchItem) view.findViewById(R.id.switch_layout);
                singleSwitchItem.setText(groupItem.getTitle());
                final CustomSwitch singleSwitchBtn = singleSwitchItem.getSwitch();
                ArrayList<Selection> selection = groupItem.getSelections().getSelected();
                if (selection != null && selection.size() > 0) {
                    DisplayContent dc = selection.get(0).getDisplayContent(DisplayContent.Type.SINGLE_SWITCH);
                    if (dc != null) {
                        String swtichContent = dc.getContent();
                        boolean isChecked = "on".equalsIgnoreCase(swtichContent);
                        singleSwitchBtn.setChecked(isChecked);
                    } else {
                        WFLog.e(TAG, "DisplayContent is null");
                    }
                } else {
                    WFLog.e(TAG, "No selected.");
                }
                singleSwitchItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row click only flips the switch; the change listener below then
                        // updates the selections.
                        boolean checked = !singleSwitchBtn.isChecked();
                        singleSwitchBtn.setChecked(checked);
                    }
                });
                singleSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        WFLog.d(TAG, "onCheckedChanged()");
                        Selections selections = groupItem.getSelections();
                        String switchOnOff = isChecked ? "on" : "off";
                        // Each selection whose SINGLE_SWITCH content equals "on" or "off", as the
                        // new state requires, is selected. With selections "on" and "off", turning
                        // the switch on selects index 0. Every selection must carry SINGLE_SWITCH
                        // content, or getContent is called on null.
                        for (int i = 0; i < selections.size(); i++) {
                            String contCheck = selections.get(i).getDisplayContent(DisplayContent.Type.SINGLE_SWITCH).getContent();
                            if (switchOnOff.equalsIgnoreCase(contCheck)) {
                                selections.select(i);
                            }
                        }
                        mIsSettingChanged = true;
                    }
                });
                break;
            }
            default:
                break;
        }

        // Headers without both indicator images skip the expand and collapse handling and are
        // returned as they are.
        RecyclingImageView collapse = (RecyclingImageView) view.findViewById(R.id.collapse_indicator);
        RecyclingImageView expand = (RecyclingImageView) view.findViewById(R.id.expand_indicator);
        if (collapse == null || expand == null) {
            return view;
        }

        // Expand animation
        RotateAnimation rotateExpand = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateExpand.setInterpolator(new LinearInterpolator());
        rotateExpand.setDuration(500);
        rotateExpand.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

                ClockDetailSettingFragment.isClicked = -1;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        // Collapse animation
        RotateAnimation rotateCollapse = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateCollapse.setInterpolator(new LinearInterpolator());
        rotateCollapse.setDuration(500);
        rotateCollapse.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                ClockDetailSettingFragment.isClicked = -1;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });

        // Only the group whose header was just tapped animates; the others are redrawn in their
        // final state without motion.
        if (isExpanded) {
            if (ClockDetailSettingFragment.isClicked == groupPosition) {
                expand.startAnimation(rotateExpand);
                WFLog.d(TAG, "Expand " + groupPosition + " group by click.");
            }
            // While the initial expansion is still running, the block further down sets the
            // indicators and backgrounds instead of this one.
            if (!mClockDetailSettingFragment.mIsInitExpander) {
                collapse.setVisibility(View.INVISIBLE);
                expand.setVisibility(View.VISIBLE);

                View backgroundView = view.findViewById(R.id.header_desciption);
                if (backgroundView != null) {
                    backgroundView.setBackgroundResource(R.drawable.clock_grid_layout_top_corner_bg);
                }

                View dividerView = view.findViewById(R.id.divider);
                if (dividerView != null) {
                    dividerView.setVisibility(View.VISIBLE);
                }
                WFLog.d(TAG, "Draw expanded " + groupPosition + " group.");
            }
        } else {
            if (ClockDetailSettingFragment.isClicked == groupPosition) {
                collapse.startAnimation(rotateCollapse);
                // On non-WC1 devices, collapsing a group by tap ends the initial expansion phase
                // for all later redraws.
                if (!mIsWC1) {
                    mClockDetailSettingFragment.mIsInitExpander = false;
                }
                WFLog.d(TAG, "Collapse " + groupPosition + " group by click.");
            }
            if (!mClockDetailSettingFragment.mIsInitExpander) {
                expand.setVisibility(View.INVISIBLE);
                collapse.setVisibility(View.VISIBLE);

                View backgroundView = view.findViewById(R.id.header_desciption);
                if (backgroundView != null) {
                    backgroundView.setBackgroundResource(R.drawable.clock_grid_layout_corner_bg);
                }

                View dividerView = view.findViewById(R.id.divider);
                if (dividerView != null) {
                    dividerView.setVisibility(View.GONE);
                }
                WFLog.d(TAG, "Draw collapse " + groupPosition + " group.");
            }
        }

        // During the initial expansion, non-WC1 devices expand each group as its header is drawn.
        // WC1 devices expand a single group, index 1 when the parser supports a sampler and 0
        // otherwise, and then clear the flag after the first header.
        if (mClockDetailSettingFragment.mIsInitExpander) {
            WFLog.d(TAG, "mClockDetailSettingFragment.mIsInitExpander");

            if (!mIsWC1) {
                ((ExpandableListView) parent).expandGroup(groupPosition);
            } else {
                if (SettingsParser.getInstance().isSupportSampler()) {
                    ((ExpandableListView) parent).expandGroup(1);
                } else {
                    ((ExpandableListView) parent).expandGroup(0);
                }
            }
            collapse.setVisibility(View.INVISIBLE);
            expand.setVisibility(View.VISIBLE);

            View backgroundView = view.findViewById(R.id.header_desciption);
            if (backgroundView != null) {
                backgroundView.setBackgroundResource(R.drawable.clock_grid_layout_top_corner_bg);
            }

            View dividerView = view.findViewById(R.id.divider);
            if (dividerView != null) {
                dividerView.setVisibility(View.VISIBLE);
            }

            if (mIsWC1) {
                mClockDetailSettingFragment.mIsInitExpander = false;
            }
        }

        return view;

    }

    /**
     * Writes the given bitmap as PNG to the device folder under the idle clock's image name,
     * replacing any earlier file there. The quality argument is ignored for PNG. Write errors are
     * printed and the stream is always closed.
     */
    private void doSaveSampler(Bitmap bitmap) {
        WFLog.i(TAG, "doSaveSampler()");

        ClocksSetup setup = ClockUtils.getIdleClockSetup(mContext);
        String filePath = ClockUtils.getGMDeviceFolderFullPath(mContext) +
                setup.getClockImageName();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        WFLog.i(TAG, "doSaveSampler() Ends");
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(groupPosition);
        WFLog.i(TAG, "getChildView() - groupPosition : " + groupPosition + ", childPosition : " + childPosition + ", itemType : " + itemType);

        View view = convertView;
        switch (itemType) {
            case 8:
                final SettingsClockPreviewInfo mSettingsClockPreviewInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo();
                final ArrayList<ClockExtraInfo> clockExtraInfoList = mSettingsClockPreviewInfo.getClockExtraInfoList();
                // The list style (radio buttons) is used for one clock family, for items whose
                // show type is "list", and for luxury clocks; all others get the icon grid below.
                if (mSettingsClockPreviewInfo.getSelectedClockType().contains("com.samsung.watchface-galileo-f2") || "list".equals(mSettingsItemInfoList.get(groupPosition).getShowType()) || mSettingsClockPreviewInfo.getSelectedClockType().contains("luxury")) {
                    view = mInflater.inflate(R.layout.fragment_clock_luxury_complication, null);
                    mComplicationStyleLayout = (LinearLayout) view.findViewById(R.id.clock_scrollview_linearlayout_compli);
                    mComplicationStyleLayout.removeAllViews();
                    // A shallow clone is filtered, so removing entries for display leaves the
                    // preview info's own complication list intact.
                    ArrayList<ClockExtraInfo> clockExtraInfoListLuxury = (ArrayList<ClockExtraInfo>) clockExtraInfoList.clone();

                    // Do not show skeleton complication if idle watch face is luxury blue.
                    if(LUXURY_HANDS_BLUE.equals(mSettingsClockPreviewInfo.getClockHandsInfo().getSelectedGroup())) {
                        WFLog.i(TAG, "Idle watch face is luxury blue. So, Skeleton complication will be removed in clockExtraInfoList.");
                        for(ClockExtraInfo clockExtraInfo : clockExtraInfoListLuxury) {
                            if(clockExtraInfo.getID().equals("analog_luxury_dynamic")) {
                                clockExtraInfoListLuxury.remove(clockExtraInfo);
                                break;
                            }
                        }
                    }
                    // Remove complications that are hidden at the current location
                    String curLocation = mSettingsItemInfoList.get(groupPosition).getAppsClockListItem().getLocation();
                    int clockExtraInfoListLuxurySize = clockExtraInfoListLuxury.size();
                    for(int i = 0; i < clockExtraInfoListLuxurySize; i++) {
                        boolean removeCurComp = false;
                        ArrayList<String> hideList = clockExtraInfoListLuxury.get(i).getHideLocations();
                        if(hideList != null) {
                            for(String hideLocationInfo : hideList) {
                                if (hideLocationInfo != null && hideLocationInfo.equals(curLocation)) {
                                    removeCurComp = true;
                                    break;
                                }
                            }
                        }
                        if(removeCurComp) {
                            clockExtraInfoListLuxury.remove(i);
                            clockExtraInfoListLuxurySize --;
                            i--;
                        }
                    }

                    int clockExtraInfoListCount_Luxury = clockExtraInfoListLuxury.size();
                    WFLog.i(TAG, "clockExtraInfoListCount_Luxury : " + clockExtraInfoListCount_Luxury);
                    RadioGroup radioGroup = new RadioGroup(mContext);

                    for (int i = 0; i < clockExtraInfoListCount_Luxury; i++) {
                        final ClockExtraInfo clockExtraInfo = clockExtraInfoListLuxury.get(i);
                        RadioButton panel = new RadioButton(mContext);
                        final int position = i;
                        // Rows are 56 dp high with 16 dp left padding, converted to pixels with
                        // the current display metrics.
                        int heightSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, mContext.getResources().getDisplayMetrics());
                        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightSize);
                        panel.setLayoutParams(lp);
                        panel.setText(clockExtraInfo.getDisplayName());
                        // Ids start at 1 and follow the filtered order, giving each radio button
                        // in the group a distinct id.
                        panel.setId(position + 1);
                        Drawable buttonDrawable = mContext.getResources().getDrawable(R.xml.xml_listitem_selector);
                        panel.setBackground(buttonDrawable);

                        // Devices above KITKAT get the newer radio drawable.
                        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
                            panel.setButtonDrawable(ContextCompat.getDrawable(mContext, R.drawable.manager_radio_btn_los));
                        } else {
                            panel.setButtonDrawable(ContextCompat.getDrawable(mContext, R.drawable.manager_radio_btn));
                        }

                        panel.setTextColor(mContext.getResources().getColor(R.color.popup_title_text));
                        panel.setGravity(Gravity.CENTER_VERTICAL);
                        float fontSize = 18f;
                        panel.setTextSize(fontSize);
                        int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
                        panel.setPadding(paddingLeft, 0, 0, 0);

                        String clockExtraInfoID = clockExtraInfo.getID();
                        // The option is pre-checked when its id contains the id currently stored
                        // for this location, so this is a substring match rather than equality.
                        if (clockExtraInfoID.contains(mSettingsItemInfoList.get(groupPosition).getAppsClockListItem().getID())) {
                            panel.setChecked(true);
                        }
                        radioGroup.addView(panel);

                        panel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //Set Flag
                                ClockDetailSettingFragment.setClickedIndex(groupPosition);

                                WFLog.i(TAG, "panel.OnClickListener() - displayName : " + clockExtraInfo.getDisplayName() + " / groupPosition : " + groupPosition + "");
                                mIsSettingChanged = true;
                                if (mSettingsItemInfoList != null) {
                                    String id = clockExtraInfo.getID();
                                    String location = mSettingsItemInfoList.get(groupPosition).getAppsClockListItem().getLocation();
                                    SettingsItemInfo settingsItemInfo = mSettingsItemInfoList.get(groupPosition);
                                    settingsItemInfo.setSubTitle(clockExtraInfo.getDisplayName());
                                    mEditHistory.put(WATCHFACE_STYLIZE_COMPLICATION, clockExtraInfo.getDisplayName());
                                    SettingsItemAppsClockListItem appsClockListItem = settingsItemInfo.getAppsClockListItem();
                                    appsClockListItem.setID(id);
                                    appsClockListItem.setLocation(location);
                                    appsClockListItem.setPackageName(clockExtraInfo.getPackageName());
                                    appsClockListItem.setDisplayName(clockExtraInfo.getDisplayName());
                                    try {
                                        SettingsParser.getInstance().makeResultXML();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    mSettingsClockPreviewInfo.updateComplication(location, id);
                                    ComplicationSet comp = new ComplicationSet();
                                    comp.setId(location, id);

                                    // When the background file name depends on the complication
                                    // state, the selected background is renamed with the
                                    // "_com_off_vi_off" suffix for the "none" complication and
                                    // "_com_on_vi_off" for any other, and the hands are re-checked
                                    // against it.
                                    if (((SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isChangeableImageFileName()))) {
                                        ArrayList<String> selectedBG;
                                        selectedBG = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getSelectedBGList();
                                        if (selectedBG != null && (!selectedBG.isEmpty())) {
                                            String sBg = selectedBG.get(0);
                                            ArrayList<String> mAryElement = new ArrayList<>();
                                            String imageFileName;
                                            if (id.equals("none")) {
                                                imageFileName = ClockUtils.getBackgroundImageFileName(mContext, sBg, "_com_off_vi_off");
                                            } else {
                                                imageFileName = ClockUtils.getBackgroundImageFileName(mContext, sBg, "_com_on_vi_off");
                                            }
                                            mAryElement.add(imageFileName);
                                            SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(mAryElement);
                                            SettingsParser.getInstance().checkChangeableClockHand();

                                        }
                                    }
                                    // Static previews redraw from the preview info; other types
                                    // reload the complication textures and redraw the complication
                                    // through the GL renderer.
                                    if (mSettingsClockPreviewInfo.getClockPreviewType().equals("static")) {
                                        mClockDetailSettingFragment.getDynamicDigitalClockView().setSettingsClockPreviewInfo(mSettingsClockPreviewInfo);
                                    } else {
                                        ClockPreviewGLRenderer.initCompliTexture();
                                        ClockPreviewGLRenderer.setComplicationClock(comp, false, false);
                                    }
                                }
                            }
                        });

                    }

                    mComplicationStyleLayout.addView(radioGroup);

                } else {
                    // Grid style: the adapter gets the full, unfiltered list and the cached
                    // complication thumbnails, plus this item's location so it can mark the
                    // current choice.
                    view = mInflater.inflate(R.layout.fragment_clock_complication, null);
                    mCompliGridView = view.findViewById(R.id.complication_gridview);
                    mSettingsComplicationsAdapter = new SettingsComplicationsAdapter(mContext, clockExtraInfoList, mBitmapList);
                    mSettingsComplicationsAdapter.setLocation(mSettingsItemInfoList.get(groupPosition).getAppsClockListItem().getLocation());
                    mCompliGridView.setAdapter(mSettingsComplicationsAdapter);

                    mCompliGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //Set the flag
                            ClockDetailSettingFragment.setClickedIndex(groupPosition);

                            // position indexes the unfiltered clockExtraInfoList, matching the
                            // order the grid adapter was given.
                            final ClockExtraInfo clockExtraInfo = clockExtraInfoList.get(position);
                            WFLog.d(TAG, "mCompliGridView.OnItemClickListener - displayName : " + clockExtraInfo.getDisplayName() + " / groupPosition : " + groupPosition + "");
                            mEditHistory.put(WATCHFACE_STYLIZE_COMPLICATION, clockExtraInfo.getDisplayName());
                            mIsSettingChanged = true;
                            if (mSettingsItemInfoList != null) {
                                String location = mSettingsItemInfoList.get(groupPosition).getAppsClockListItem().getLocation();
                                WFLog.i(TAG, "mCompliGridView.OnItemClickListener - location : " + location);
                                String id1 = clockExtraInfo.getID();
                                SettingsItemInfo settingsItemInfo = mSettingsItemInfoList.get(groupPosition);
                                settingsItemInfo.setSubTitle(clockExtraInfo.getDisplayName());
                                SettingsItemAppsClockListItem appsClockListItem = settingsItemInfo.getAppsClockListItem();
                                appsClockListItem.setID(id1);
                                appsClockListItem.setLocation(location);
                                appsClockListItem.setPackageName(clockExtraInfo.getPackageName());
                                appsClockListItem.setDisplayName(clockExtraInfo.getDisplayName());
                                try {
                                    SettingsParser.getInstance().makeResultXML();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                SettingsParser.getInstance().getSettingsClockPreviewInfo().updateComplication(location, id1);

                                // The two photo editor types update their digital view directly,
                                // dynamic-digital and static types redraw from the preview info,
                                // and all others go through the GL renderer.
                                if (mSettingsClockPreviewInfo.getSelectedClockType().equals("com.samsung.watch-face-editor-digital-photo")
                                        || mSettingsClockPreviewInfo.getSelectedClockType().equals("com.samsung.watch-face-editor-digital-my-photo")) {
                                    mClockDetailSettingFragment.getDigitalClockView().setDigitalComplication(id1);
                                } else if (mSettingsClockPreviewInfo.getClockPreviewType().equals("dynamic_digital")
                                        || "static".equals(mSettingsClockPreviewInfo.getClockPreviewType())) {
                                    mClockDetailSettingFragment.getDynamicDigitalClockView().setSettingsClockPreviewInfo(mSettingsClockPreviewInfo);
                                } else {
                                    // One editor type keeps its complication textures; every other
                                    // GL type reloads them before the complication is redrawn.
                                    if (!mSettingsClockPreviewInfo.getSelectedClockType().contains("com.samsung.watch-face-editor-simple-b")) {
                                        ClockPreviewGLRenderer.initCompliTexture();
                                    }

                                    ComplicationSet comp = new ComplicationSet();
                                    comp.setId(location, id1);
                                    // Some backgrounds follow the complication. The target
                                    // background applies only when the option names one for this
                                    // exact location; its id is looked up in the id list and the
                                    // file at the same index in the all-background list is
                                    // selected. With ids a and b and target b, the second file is
                                    // used.
                                    if (mSettingsClockPreviewInfo.getBGInfo().isChangeableBGComplication()) {
                                        WFLog.d(TAG, "ComplicationGridView - BG is  changeable by complication!");
                                        String targetBG = null;
                                        if (clockExtraInfo.getTargetBG() != null && clockExtraInfo.getTargetLocation() != null && clockExtraInfo.getTargetLocation().equals(location)) {
                                            targetBG = clockExtraInfo.getTargetBG();
                                        }
                                        if (targetBG != null) {
                                            WFLog.d(TAG, "ComplicationGridView - targetBG Found : " + targetBG);
                                            ArrayList<String> compliName = mSettingsClockPreviewInfo.getBGInfo().getIdList();
                                            if (compliName != null) {
                                                String targetBGFile = null;
                                                int size = compliName.size();
                                                for (int i = 0; i < size; i++) {
                                                    if (compliName.get(i).equals(targetBG)) {
                                                        targetBGFile = mSettingsClockPreviewInfo.getBGInfo().getAllBGList().get(i);
                                                        break;
                                                    }
                                                }
                                                if (targetBGFile != null) {
                                                    WFLog.d(TAG, "ComplicationGridView - Apply Target BG : " + targetBGFile);
                                                    ArrayList<String> mAryElement = new ArrayList<>();
                                                    mAryElement.add(targetBGFile);
                                                    mSettingsClockPreviewInfo.getBGInfo().setSelectedBGList(mAryElement);
                                                    SettingsParser.getInstance().checkChangeableClockHand();
                                                }
                                            }
                                        } else {
                                            WFLog.d(TAG, "ComplicationGridView - targetBG is null!");
                                        }
                                    }

                                    // Reset the complication
                                    if (!"dynamic_digital".equals(mSettingsClockPreviewInfo.getClockPreviewType())) {
                                        ClockPreviewGLRenderer.setComplicationClock(comp, false, false);
                                    }
                                }
                                ((SettingsComplicationsAdapter) parent.getAdapter()).notifyDataSetChanged();

                                // Choosing the shortcut complication opens an app picker for this
                                // location; its answer comes back to the fragment under
                                // REQUEST_CODE_CHANGE_SHORTCUT_APP.
                                if ("com.samsung.shortcut".equals(clockExtraInfo.getPackageName())) {
                                    Complication compli = mSettingsClockPreviewInfo.getCurrentComplication(location);
                                    Intent intent = new Intent(mContext, HMSecondFragmentActivity.class);
                                    intent.putExtra("class", SettingSelectShortcutApp.class.getName());
                                    intent.putExtra("currentShortcutAppClassName", compli.getShortcutAppClassName());
                                    intent.putExtra("actionBarTitle", clockExtraInfo.getDisplayName());
                                    intent.putExtra("location", location);
                                    mClockDetailSettingFragment.startActivityForResult(intent, ClockDetailSettingFragment.REQUEST_CODE_CHANGE_SHORTCUT_APP);
                                }
                            }
                        }
                    });

                    // One clock type uses fixed column width and spacing; others get an explicit
                    // height from resetGridViewHeight with at most 4 columns, for example 9
                    // options taking 3 rows of thumbnail plus label height.
                    if (mSettingsClockPreviewInfo.getSelectedClockType().equals("com.samsung.w-watch-world")) {
                        mCompliGridView.setColumnWidth(mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_item_size));
                        mCompliGridView.setVerticalSpacing(mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_vertical_spacing));
                        mCompliGridView.setHorizontalSpacing(mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_horizontal_spacing));
                    } else {
                        resetGridViewHeight(0,
                                mContext.getResources().getDimensionPixelSize(R.dimen.compli_bg_size) + mContext.getResources().getDimensionPixelSize(R.dimen.clocks_complication_item_vertical_height), 4, clockExtraInfoList.size(), mCompliGridView);

                    }

                }
                break;
            case 12:
                // Font editor: each dynamic fragment adds either a font style list ("listview") or
                // a font colour grid ("gridview") to the scroll layout; other view types are
                // skipped.
                view = mInflater.inflate(R.layout.fragment_clock_font, null);
                ArrayList<SettingsItemDynamicFragment> settingsItemDynamicFragmentList = mSettingsItemInfoList.get(groupPosition).getDynamicFragmentItemList();
                if (settingsItemDynamicFragmentList == null) {
                    WFLog.e(TAG, "mSettingsItemDynamicFragmentList is null!!!");
                    break;
                }
                if (view != null) {
                    LinearLayout mLinearLayout = (LinearLayout) view.findViewById(R.id.clock_scrollview_linearlayout);
                    if (mLinearLayout != null) {
                        mLinearLayout.removeAllViews();
                    }
                    for (SettingsItemDynamicFragment settingsItemDynamicFragment : settingsItemDynamicFragmentList) {
                        WFLog.i(TAG, "settingsItemDynamicFragment - getViewType() : " + settingsItemDynamicFragment.getViewType() + ", getSelected() : " + settingsItemDynamicFragment.getSelected());
                        if ("listview".equals(settingsItemDynamicFragment.getViewType())) {
                            int selectedFontStyle = SettingsParser.getInstance().getSettingsClockPreviewInfo().getFontInfo().getSelectedFontStyleNum();
                            ArrayList<String> viewItems = settingsItemDynamicFragment.getViewItem();
                            // A new fragment is built with the current style number so the list
                            // opens with the stored font style marked.
                            SettingsItemDynamicFragment fontTypeFragment = new SettingsItemDynamicFragment(settingsItemDynamicFragment.getViewType(), selectedFontStyle, viewItems);
                            View clockFontTypeLayout = mInflater.inflate(R.layout.fragment_clock_font_listview, null);
                            if (mLinearLayout != null) {
                                mLinearLayout.addView(clockFontTypeLayout);
                            }
                            ClockDynamicFragmentAdapter mFontTypeAdapter = new ClockDynamicFragmentAdapter(mContext, fontTypeFragment);
                            ListView mFontTypeListView = clockFontTypeLayout.findViewById(R.id.clock_font_listview);
                            mFontTypeListView.setAdapter(mFontTypeAdapter);
                            mFontTypeListView.setOnItemClickListener(mClockFontTypeItemClickListener);
                        } else if ("gridview".equals(settingsItemDynamicFragment.getViewType())) {
                            View clockFontColorLayout = mInflater.inflate(R.layout.fragment_clock_font_gridview, null);
                            if (mLinearLayout != null) {
                                mLinearLayout.addView(clockFontColorLayout);
                            }
                            // The colour adapter is created once and shared by the font colour
                            // grid and the colour-table grid. Whichever editor builds first
                            // decides which constructor, with or without a colour table list, is
                            // used.
                            if (mColorAdapter == null) {
                                mColorAdapter = new ClockColorAdapter(mContext);
                            }
                            GridView mFontColorGridView = clockFontColorLayout.findViewById(R.id.clock_font_color_gridview);
                            mFontColorGridView.setAdapter(mColorAdapter);
                            mFontColorGridView.setOnItemClickListener(mClockFontColorItemClickListener);
                        }
                    }
                }
                break;
            case 13:
                // Hands editor: a 3-column grid whose adapter is created once and reused across
                // rebuilds. The adapter receives this adapter and reports taps through
                // ClockHandItemClickListener.
                view = mInflater.inflate(R.layout.fragment_clock_hand, null);

                RecyclerView mClockHandsGridView = (RecyclerView) view.findViewById(R.id.clock_hand_gridview);
                mClockHandsGridView.setLayoutManager(new GridLayoutManager(mContext, 3));
                mClockHandsGridView.addItemDecoration(new ClockSettingCommonRecyclerItemDecoration(mContext, 3, mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_hands_dial_item_size), mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_vertical_spacing)));

                try {
                    ArrayList<ClockHand> clockHandList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getClockHandsInfo().getClockHandList();
                    if (mSettingsClockHandsAdapter == null) {
                        mSettingsClockHandsAdapter = new SettingsClockHandsAdapter(mContext, clockHandList, mBitmapList, this);
                    }
                    mClockHandsGridView.setAdapter(mSettingsClockHandsAdapter);
                } catch (Exception e) {
                    WFLog.e(TAG, "getChildView() Exception ");
                    e.printStackTrace();
                }
                break;
            case 11:
                // Dial editor: same 3-column layout as the hands editor; the dial adapter reports
                // taps through ClockDialItemClickListener.
                view = mInflater.inflate(R.layout.fragment_clock_dial, null);
                RecyclerView mClockDialGridView = (RecyclerView) view.findViewById(R.id.clock_dial_gridview);
                mClockDialGridView.setLayoutManager(new GridLayoutManager(mContext, 3));
                mClockDialGridView.addItemDecoration(new ClockSettingCommonRecyclerItemDecoration(mContext, 3, mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_hands_dial_item_size), mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_vertical_spacing)));

                ArrayList<Dial> dialList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getDialsInfo().getDialList();
                if (mSettingsClockDialAdapter == null) {
                    mSettingsClockDialAdapter = new SettingsClockDialAdapter(mContext, dialList, mBitmapList, this);
                }
                mClockDialGridView.setAdapter(mSettingsClockDialAdapter);

                break;
            case 10:
                // Background editor. The column count is the screen width in pixels divided by the
                // element width, but 3 when that gives 4 or more or when mWidth is at least 530.
                // For example 1080 / 300 gives 3, 1440 / 300 gives 4 and so 3, and 720 / 300 gives
                // 2.
                view = mInflater.inflate(R.layout.activity_hostmanager_wallpapers, null);
                mBGGridView = view.findViewById(R.id.gridview);


                int widthForSpan = mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_myphoto_gallery_element_width);
                int columnSpan = calculateSpanCountWithPixel(mContext, widthForSpan);
                mBGGridView.setLayoutManager(new GridLayoutManager(mContext, ((mWidth >= 530.0f || columnSpan >= 4) ? 3 : columnSpan)));
                mBGGridView.addItemDecoration(new ClockSettingCommonRecyclerItemDecoration(mContext, ((mWidth >= 530.0f || columnSpan >= 4) ? 3 : columnSpan), mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_myphoto_gallery_element_width), mContext.getResources().getDimensionPixelSize(R.dimen.customise_recycler_start_end_padding)));

                showBackgroundImage(view);
                break;
            case 14:
                WFLog.i(TAG, "ITEM_CLOCK_SAMPLER - START");

                // Sampler editor. The count is the parser's sampler length plus one when both the
                // user sampler image and its result XML exist. storeBitmap appends a user bitmap
                // under the same test, so item i shows sampler bitmap i and the extra last item is
                // the user sampler.
                view = mInflater.inflate(R.layout.fragment_clock_sampler, null);
                LinearLayout mSamplerLayout = (LinearLayout) view.findViewById(R.id.clock_sampler_items);

                LayoutInflater mInflater2 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                int mSamplerLang_num = SettingsParser.getInstance().getSamplerLength();
                ClocksSetup clkSetup = ClockUtils.getIdleClockSetup(mContext);
                String idleClockPkgName = "";
                if (clkSetup != null) {
                    idleClockPkgName = clkSetup.getPackageName();
                }
                String folderPath = ClockUtils.getGMDeviceFolderFullPath(mContext);
                String samplerFilePath = folderPath + idleClockPkgName + "_sampler.png";

                File userSampler_file = new File(samplerFilePath);
                File userSamplerResult_file = new File(folderPath + idleClockPkgName + "_result_user_sampler.xml");
                if (userSampler_file.exists() && userSamplerResult_file.exists()) {
                    mSamplerLang_num += 1;
                }
                // A one-element array lets every item listener share and replace the currently
                // highlighted view from inside the anonymous classes.
                final View[] previousView = new View[1];
                for (int i = 0; i < mSamplerLang_num; i++) {
                    View v = mInflater2.inflate(R.layout.item_clock_sampler, null);
                    RecyclingImageView sampler_imageview = (RecyclingImageView) v
                            .findViewById(R.id.sampler_imageview);
                    RecyclingImageView selctedItem_imageView = (RecyclingImageView) v.findViewById(R.id.clock_sampler_item_imageview_overlay);

                    sampler_imageview.setImageBitmap(mBitmapList.getSamplerBitmap(i));
                    mSamplerLayout.addView(v, mSamplerLayout.getChildCount());

                    final int index = i;
                    WFLog.d(TAG, "Sampler samplerSelectedPos:" + samplerSelectedPos);
                    if (samplerSelectedPos == i) {
                        selctedItem_imageView.setVisibility(View.VISIBLE);
                        previousView[0] = v;
                    }
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setIsSettingChanged(true);
                            if (previousView[0] != null) {
                                previousView[0].findViewById(R.id.clock_sampler_item_imageview_overlay).setVisibility(View.INVISIBLE);
                            }
                            previousView[0] = view;
                            samplerSelectedPos = index;
                            // NodeList.item returns null for an index past the end, so the extra
                            // user-sampler item, which has no Preview node, takes the user branch
                            // below.
                            Element previewPlaySampler = (Element) SettingsParser.getInstance().samplerPreviewNL.item(index);
                            if (previewPlaySampler != null) {
                                WFLog.d(TAG, "Static sampler");
                                // A built-in sampler is applied by parsing its Preview element
                                // into the preview info, writing the result XML and redrawing the
                                // preview.
                                SettingsParser.getInstance().PreviewTagParsing_ResultFile(previewPlaySampler);
                                try {
                                    ClocksSetup clocksSetup = ClockUtils.getIdleClockSetup(mContext);
                                    SettingsParser.getInstance().makeResultXML();
                                    ClockDetailSettingFragment.mPreviewFragment.drawClockPreview(clocksSetup, false);

                                    SALogUtil.insertSALog("161", 1610L, "Sampler", clocksSetup.getPackageName() + "-" + index);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                WFLog.d(TAG, "User Sampler");
                                ClocksSetup clocksSetup = ClockUtils.getIdleClockSetup(mContext);
                                if (clocksSetup != null) {
                                    String pkgName = clocksSetup.getPackageName();
                                    // The user sampler is applied by copying its saved result file
                                    // over the clock's result file, writing its image as the clock
                                    // image, re-parsing that result and redrawing the preview.
                                    ClockUtils.copyUserSamplerResultFile(mContext, pkgName + "_result_user_sampler.xml", pkgName + "_result.xml");
                                    doSaveSampler(mBitmapList.getSamplerBitmap(index));
                                    SettingsParser.getInstance().parseUserSamplerResultXML();
                                    ClockDetailSettingFragment.mPreviewFragment.drawClockPreview(ClockUtils.getIdleClockSetup(mContext), false);

                                    SALogUtil.insertSALog("161", 1611L, "user sampler", clocksSetup.getPackageName());
                                }
                            }

                            selctedItem_imageView.setVisibility(View.VISIBLE);
                            // After a sampler is applied, every open editor is refreshed; the
                            // wallpaper grid re-marks the background whose name exactly equals the
                            // first selected one. The selected list must not be empty here.
                            if (mWallpaperAdapter != null) {
                                ArrayList<String> bgImageArrayList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getAllBGList();
                                ArrayList<String> mSelectedBGList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getSelectedBGList();
                                WFLog.d(TAG, "selectedBGList.get(0) : " + mSelectedBGList.get(0));
                                int size = bgImageArrayList.size();
                                for (int k = 0; k < size; k++) {
                                    if (bgImageArrayList.get(k).equals(mSelectedBGList.get(0))) {
                                        mWallpaperAdapter.setSelectedItemPosition(k);
                                        break;
                                    }
                                }
                                mWallpaperAdapter.notifyDataSetChanged();
                            }

                            if (mSettingsComplicationsAdapter != null) {
                                mSettingsComplicationsAdapter.notifyDataSetChanged();
                            }

                            if (mSettingsClockHandsAdapter != null) {
                                mSettingsClockHandsAdapter.notifyDataSetChanged();
                            }

                            if (mSettingsClockDialAdapter != null) {
                                mSettingsClockDialAdapter.notifyDataSetChanged();
                            }

                            if (mColorAdapter != null) {
                                mColorAdapter.notifyDataSetChanged();
                            }

                            notifyDataSetChanged();
                        }
                    });
                }

                WFLog.i(TAG, "ITEM_CLOCK_SAMPLER - END");
                break;
            case 15:
                // Colour-table editor: "sec" and "sec_extra" tables use the sec colour handler,
                // and every other table type uses the general colour-table handler.
                view = mInflater.inflate(R.layout.fragment_clock_font, null);
                ArrayList<SettingsItemDynamicFragment> settingsItemDynamicFragmentList2 = mSettingsItemInfoList.get(groupPosition).getDynamicFragmentItemList();
                if (settingsItemDynamicFragmentList2 == null) {
                    WFLog.e(TAG, "mSettingsItemDynamicFragmentList is null!!!");
                    break;
                }
                if (view != null) {
                    LinearLayout mLinearLayout = (LinearLayout) view.findViewById(R.id.clock_scrollview_linearlayout);
                    if (mLinearLayout != null) {
                        mLinearLayout.removeAllViews();
                    }
                    for (SettingsItemDynamicFragment settingsItemDynamicFragment : settingsItemDynamicFragmentList2) {
                        WFLog.i(TAG, "settingsItemDynamicFragment - getViewType() : " + settingsItemDynamicFragment.getViewType() + "getSelected() : " + settingsItemDynamicFragment.getSelected());
                        if ("gridview".equals(settingsItemDynamicFragment.getViewType())) {
                            final View clockColorTableLayout = mInflater.inflate(R.layout.color_table_gridview, null);
                            if (mLinearLayout != null) {
                                mLinearLayout.addView(clockColorTableLayout);
                            }
                            mColorGridView = clockColorTableLayout.findViewById(R.id.clock_dial_color_gridview);

                            ArrayList mColorTableList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getColorTable().getColorTableList();
                            if (mColorAdapter == null) {
                                mColorAdapter = new ClockColorAdapter(mContext, mColorTableList);
                            }
                            mColorGridView.setAdapter(mColorAdapter);

                            String colorTableType = SettingsParser.getInstance().getSettingsClockPreviewInfo().getColorTable().getType();
                            WFLog.d(TAG, "Color table type : " + colorTableType + ", size : " + mColorTableList.size());
                            if ("sec".equals(colorTableType) || "sec_extra".equals(colorTableType)) {
                                mColorGridView.setOnItemClickListener(mClockSecColorItemClickListener);
                            } else {
                                mColorGridView.setOnItemClickListener(mClockColorTableItemClickListener);
                            }
                        }
                    }
                }

                break;
            // Large-icon type grid. spanCount is the width in dp divided by 94. When mWidth is at
            // least 530 there are 4 columns; otherwise 3 when spanCount is 4 or more, else
            // spanCount, so 360 dp gives 3 and 411 dp gives 3.
            case 16: {
                view = mInflater.inflate(R.layout.fragment_clock_dial, null);
                int spanCount = calculateSpanCount(mContext, 94);

                RecyclerView mTypesGridView = (RecyclerView) view.findViewById(R.id.clock_dial_gridview);
                mTypesGridView.setLayoutManager(new GridLayoutManager(mContext, ((mWidth >= 530.0f) ? 4 : (spanCount >= 4 ? 3 : spanCount))));
                mTypesGridView.addItemDecoration(new ClockSettingCommonRecyclerItemDecoration(mContext, ((mWidth >= 530.0f) ? 4 : (spanCount >= 4 ? 3 : spanCount)), mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_hands_dial_item_size), mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_gridview_vertical_spacing)));

                SettingsItemInfo typesInfo = mSettingsItemInfoList.get(groupPosition);
                SettingsClockTypesAdapter mTypesAdapter = new SettingsClockTypesAdapter(mContext, typesInfo, mBitmapList, mTypesOnClickListener);
                mTypesGridView.setAdapter(mTypesAdapter);

                break;

            }
            // Colour-icon editor: without a colour table the layout is returned with no adapter
            // attached; otherwise the icon adapter draws the item's selections from the colour
            // table.
            case 18: {
                view = mInflater.inflate(R.layout.fragment_clock_font, null);

                View clockColorTableLayout = mInflater.inflate(R.layout.color_table_gridview, null);
                LinearLayout mLinearLayout = (LinearLayout) view.findViewById(R.id.clock_scrollview_linearlayout);
                mLinearLayout.addView(clockColorTableLayout);
                GridView mColorGridView = (GridView) clockColorTableLayout.findViewById(R.id.clock_dial_color_gridview);
                mContext.getResources().getDimensionPixelSize(R.dimen.clocks_font_gridview_paddingTop);
                mContext.getResources().getDimensionPixelSize(R.dimen.clock_color_table_item_size);
                mContext.getResources().getDimensionPixelSize(R.dimen.clock_color_table_gridview_vertical_spacing);

                ColorTables color = SettingsParser.getInstance().getSettingsClockPreviewInfo().getColorTable();
                if (color == null) {
                    WFLog.e(TAG, "getChildView() - ITEM_LAYER_COLORICON : colorTable is null.");
                    break;
                }
                SettingsItemInfo typesInfo = mSettingsItemInfoList.get(groupPosition);
                SettingsClockIconAdapter mColorAdapter = new SettingsClockIconAdapter(mContext, typesInfo, color, mIconOnClickListener);
                mColorGridView.setAdapter(mColorAdapter);
            }
            break;
            // Small-icon-with-text editor: icons come from the cached bitmaps, and the grid height
            // is set for all selections at up to 4 per row.
            case 17: {
                view = mInflater.inflate(R.layout.fragment_clock_complication, null);
                ExpandableGridView mIconGridView = view.findViewById(R.id.complication_gridview);
                SettingsItemInfo typesInfo = mSettingsItemInfoList.get(groupPosition);
                SettingsClockIconAdapter mIconAdapter = new SettingsClockIconAdapter(mContext, typesInfo, mBitmapList, mIconOnClickListener);
                mIconGridView.setAdapter(mIconAdapter);
                resetGridViewHeight(0,
                        mContext.getResources().getDimensionPixelSize(R.dimen.compli_bg_size) + mContext.getResources().getDimensionPixelSize(R.dimen.clocks_complication_item_vertical_height), 4, typesInfo.getSelections().size(), mIconGridView);
            }
            break;
            // Colour-picking background editor: columns are worked out like the type grid, but
            // with 92 dp per cell, and the adapter gets the cached pattern thumbnails keyed by
            // image path.
            case 20:
                view = mInflater.inflate(R.layout.layout_color_picking_background_content, null);

                SettingsItemInfo mColorPickingInfo = mSettingsItemInfoList.get(groupPosition);
                int spanCount2 = calculateSpanCount(mContext, 92);
                RecyclerView mColorPickingGridView = (RecyclerView) view.findViewById(R.id.color_picking_background_gridview);
                mColorPickingGridView.setLayoutManager(new GridLayoutManager(mContext, ((mWidth >= 530.0f) ? 4 : (spanCount2 >= 4 ? 3 : spanCount2))));
                mColorPickingGridView.addItemDecoration(new ColorCentricItemDecoration(mContext, ((mWidth >= 530.0f) ? 4 : (spanCount2 >= 4 ? 3 : spanCount2)), mContext.getResources().getDimensionPixelSize(R.dimen.clocks_setting_myphoto_gallery_element_width)));

                SettingsClockColorPickingBackgroundAdapter mColorPickingAdapter = new SettingsClockColorPickingBackgroundAdapter(mContext, mColorPickingInfo, mColorPickingItemOnClickListener, this, mBitmapList.getColorcentricBitmapList());
                mColorPickingGridView.setAdapter(mColorPickingAdapter);
                break;
        }

        return view;
    }

    /**
     * Returns -1 for an empty list. Title items map checkbox 2, switch 4, inputbox 6, category 9,
     * background 10, dial 11, font 12, hands 13, sampler 14, colour table 15, big icon 16, colour
     * icon 18, colour picking 20 and single switch 21, defaulting to 0. Other items map checkbox
     * 3, switch 5, inputbox 7, listbox 8, small icon text 17 and text list 19, defaulting to 1.
     */
    private int getItemViewType(int groupPosition) {
        WFLog.d(TAG, "getItemViewType() - position : " + groupPosition);
        int settingType = -1;

        if (mSettingsItemInfoList.size() != 0) {
            settingType = 0;
            String itemType = mSettingsItemInfoList.get(groupPosition).getSettingType();
            if ("title".equals(mSettingsItemInfoList.get(groupPosition).getTitleType())) { //Title
                if ("checkbox".equals(itemType)) { // checkbox
                    settingType = 2;
                } else if ("switch".equals(itemType)) { //switch
                    settingType = 4;
                } else if ("inputbox".equals(itemType)) { //Inputbox
                    settingType = 6;
                } else if ("category".equals(itemType)) { //Category
                    settingType = 9;
                } else if ("clock_font".equals(itemType)) {// Clock font
                    settingType = 12;
                } else if ("clock_hand".equals(itemType)) {// Clock Hand
                    settingType = 13;
                } else if ("clock_dial".equals(itemType)) {// Clock Dial
                    settingType = 11;
                } else if ("background".equals(itemType)) {// Background
                    settingType = 10;
                } else if ("sampler".equals(itemType)) {// Sampler
                    settingType = 14;
                } else if ("clock_table_color".equals(itemType)) {// Color table
                    settingType = 15;
                } else if ("layer_bigicon".equals(itemType)) {// Big Icon
                    settingType = 16;
                } else if ("layer_coloricon".equals(itemType)) {// Color Icon
                    settingType = 18;
                } else if ("layer_colorpickingbackground".equals(itemType)) {// ColorPickingBackground
                    settingType = 20;
                } else if ("layer_single_switch".equals(itemType)) {// Switch
                    settingType = 21;
                }
            } else { // Sub titles
                settingType = 1;
                if ("checkbox".equals(itemType)) {
                    settingType = 3;
                } else if ("switch".equals(itemType)) {
                    settingType = 5;
                } else if ("inputbox".equals(itemType)) {
                    settingType = 7;
                } else if ("listbox".equals(itemType)) { // listbox
                    settingType = 8;
                } else if ("layer_smallicon_text".equals(itemType)) {
                    settingType = 17;
                } else if ("layer_textlist".equals(itemType)) {
                    settingType = 19;
                }
            }
        }

        return settingType;
    }

    /**
     * Children carry no data object and are never selectable, so all interaction happens through
     * listeners set on the views inside each editor.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Called by the hands adapter with an index into the clock hand list. The two photo editor
     * types show the new second hand through DynamicSecImage, and other types redraw through the
     * GL renderer. The hands adapter must already exist, since the refresh below uses it.
     */
    public void ClockHandItemClickListener(final int pos) {
        String selectedGroup = SettingsParser.getInstance().getSettingsClockPreviewInfo().getClockHandsInfo().getClockHandList().get(pos).getGroup();
        WFLog.d(TAG, "mClockHandItemClickListener - selectedGroup : " + selectedGroup);
        mEditHistory.put(WATCHFACE_STYLIZE_HAND, selectedGroup);
        mIsSettingChanged = true;
        SettingsParser.getInstance().getSettingsClockPreviewInfo().getClockHandsInfo().setSelectedGroup(selectedGroup);
        if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType().equals("com.samsung.watch-face-editor-digital-photo")
                || SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType().equals("com.samsung.watch-face-editor-digital-my-photo")) {
            DynamicSecImage.setSecImage(selectedGroup);
        } else {
            ClockPreviewGLRenderer.setClockHand();
        }

        mSettingsClockHandsAdapter.notifyDataSetChanged();
        try {
            SettingsParser.getInstance().makeResultXML();
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Called by the dial adapter. A missing dial set or an index beyond the dial list stops the
     * method before any state changes.
     */
    public void ClockDialItemClickListener(final int pos) {
        SettingsClockPreviewInfo mSettingsClockPreviewInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo();
        Dials dials = mSettingsClockPreviewInfo.getDialsInfo();
        if (dials == null) return;
        ArrayList<Dial> dialList = dials.getDialList();
        if (!(dialList != null && dialList.size() > pos)) {
            WFLog.e(TAG, "mClockDialItemClickListener - position is wrong :" + pos);
            return;
        }

        String group = dialList.get(pos).getGroup();
        WFLog.d(TAG, "mClockDialItemClickListener - selectedGroup : " + group);

        mEditHistory.put(WATCHFACE_STYLIZE_DIAL, group);
        mIsSettingChanged = true;

        dials.setSelectedGroup(group);
        Dial selectedDial = dials.getSelectedDial();
        if (selectedDial != null) {
            ColorItem colorItem = selectedDial.getColor();
            // For one editor type the selected dial's colour is also pushed to the renderer as its
            // accent colour; a dial without a colour is skipped.
            if ((colorItem != null) && (SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType().contains("com.samsung.watch-face-editor-neo"))) {
                WFLog.d(TAG, "dial clicked - NEO");
                ClockPreviewGLRenderer.setNEOcolor(ClockUtils.inttorgb(colorItem.getR(), colorItem.getG(), colorItem.getB()));
            }
            // For one clock family, changing the dial redraws the complication layer.
            if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType().contains("com.samsung.watchface-galileo-n1")) {
                ClockPreviewGLRenderer.setComplicationClock(new ComplicationSet(), false, true);
            }
            SettingsClockPreviewInfo mSettingsClockPreviewInfo1 = SettingsParser.getInstance().getSettingsClockPreviewInfo();
            if (mSettingsClockPreviewInfo1.getClockPreviewType().equals("static")) {
                mClockDetailSettingFragment.getDynamicDigitalClockView().setSettingsClockPreviewInfo(mSettingsClockPreviewInfo1);
            }
        }
        mSettingsClockDialAdapter.notifyDataSetChanged();
        try {
            SettingsParser.getInstance().makeResultXML();
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Closes the settings XML stream and drops the grid views and their listeners; the wallpaper
     * adapter is torn down and released so the next showBackgroundImage builds a new one.
     */
    public void destroyAdapter() {
        WFLog.i(TAG, "destroyAdapter()");

        if (mSettingsXML_IS != null) {
            try {
                mSettingsXML_IS.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (mBGGridView != null) {
            mBGGridView.setOnTouchListener(null);
            mBGGridView = null;
        }

        if (mColorGridView != null) {
            mColorGridView.setOnItemClickListener(null);
            mColorGridView.setOnTouchListener(null);
            mColorGridView = null;
        }
        if (mCompliGridView != null) {
            mCompliGridView.setOnItemClickListener(null);
            mCompliGridView.setOnTouchListener(null);
            mCompliGridView = null;
        }

        if (mWallpaperAdapter != null) {
            mWallpaperAdapter.onDestroyRecyclerView();
            mWallpaperAdapter.destroy();
            mWallpaperAdapter = null;
        }
    }

    /**
     * Order matters: the device id must be known before setWallpapersFeature queries features with
     * it, and checkClockType must set gallery support before setButtonCount derives the button
     * offset from it.
     */
    private void init() {
        WFLog.i(TAG, "init() - START");
        isFinishedLoaded = false;

        mWearableDeviceID = HostManagerUtils.getCurrentDeviceID(mContext);
        WFLog.d(TAG, "mWearableBTAdr : " + mWearableDeviceID);

        setWallpapersFeature();
        if (mClockDetailSettingFragment.mSupportWallpaper) {
            loadWallpaper();
        }

        checkClockType();
        setButtonCount();
        mIsModifiedGalleryBackground = false;
        WFLog.i(TAG, "init() - END");
    }

    /**
     * Every entry point added here keeps list order. A file that fails to decode is replaced by a
     * 1x1 placeholder, so index i in each cached list still matches index i in the parser list the
     * child adapters use.
     */
    private void storeBitmap() {
        WFLog.i(TAG, "storeBitmap()");

        mBitmapList = new SettingsClockBitmapStorage();

        ArrayList<String> mResult_ImagePath_ArrayList;
        mResult_ImagePath_ArrayList = SettingsParser.getInstance().getSamplerPreviewImagePath();
        if (mResult_ImagePath_ArrayList != null) {
            int smallSize = (int) mContext.getResources().getDimension(R.dimen.sampler_item_width);
            int samplerPreviewImagePathList_num = mResult_ImagePath_ArrayList.size();
            WFLog.d(TAG, "samplerPreviewImagePathList_num : " + samplerPreviewImagePathList_num);
            for (int i = 0; i < samplerPreviewImagePathList_num; i++) {
                Bitmap bitmap = ClockUtils.decodeSampledBitmapFromFile(ClockUtils.getClockRscFolderFullPath(mContext) + ClockUtils.getCountryImageFilepath(mContext, mResult_ImagePath_ArrayList.get(i)), smallSize, smallSize);
                if (bitmap != null) {
                    mBitmapList.addSamplerBitmap(bitmap);
                } else {
                    bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
                    mBitmapList.addSamplerBitmap(bitmap);
                }
            }

            ClocksSetup clkSetup = ClockUtils.getIdleClockSetup(mContext);
            String idleClockPkgName = "";
            if (clkSetup != null) {
                idleClockPkgName = clkSetup.getPackageName();
            }
            String folderPath = ClockUtils.getGMDeviceFolderFullPath(mContext);
            String samplerFilePath = folderPath + idleClockPkgName + "_sampler.png";
            File file = new File(samplerFilePath);
            File userSamplerResult_file = new File(folderPath + idleClockPkgName + "_result_user_sampler.xml");
            // The user sampler thumbnail is appended after the built-in samplers, which makes it
            // the last sampler index.
            if (file.exists() && userSamplerResult_file.exists()) {
                Bitmap smalllBitmap = null;
                WFLog.d(TAG, "userSampler is Exists");
                smalllBitmap = ClockUtils.decodeSampledBitmapFromFile(samplerFilePath, smallSize, smallSize);
                if (smalllBitmap != null) {
                    mBitmapList.addSamplerBitmap(smalllBitmap);
                } else {
                    smalllBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
                    mBitmapList.addSamplerBitmap(smalllBitmap);
                }
            }

        }

        ArrayList<ClockExtraInfo> clockExtraInfoList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getClockExtraInfoList();
        if (clockExtraInfoList != null) {
            int smallSize = (int) mContext.getResources().getDimension(R.dimen.compli_bg_image_size);
            int clockExtraInfoList_num = clockExtraInfoList.size();
            WFLog.d(TAG, "clockExtraInfoList_num : " + clockExtraInfoList_num);
            for (int i = 0; i < clockExtraInfoList_num; i++) {
                Bitmap mCompli_Bitmap = ClockUtils.decodeSampledBitmapFromFile(ClockUtils.getClockRscFolderFullPath(mContext) + clockExtraInfoList.get(i).getImageFileName(), smallSize, smallSize);
                if (mCompli_Bitmap != null) {
                    mBitmapList.addComplicationBitmap(mCompli_Bitmap);
                } else {
                    mCompli_Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
                    mBitmapList.addComplicationBitmap(mCompli_Bitmap);
                }
            }
        }

        ArrayList<Dial> mDialList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getDialsInfo().getDialList();
        if (mDialList != null) {
            int smallSize = (int) mContext.getResources().getDimension(R.dimen.clocks_setting_gridview_item_size);
            int clockDialList_num = mDialList.size();
            WFLog.d(TAG, "clockDialList_num : " + clockDialList_num);
            for (int i = 0; i < clockDialList_num; i++) {
                Bitmap mClockDial_Bitmap = ClockUtils.decodeSampledBitmapFromFile(ClockUtils.getClockRscFolderFullPath(mContext) + mDialList.get(i).getPreview(), smallSize, smallSize);
                if (mClockDial_Bitmap != null) {
                    mBitmapList.addDialBitmap(mClockDial_Bitmap);
                } else {
                    mClockDial_Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
                    mBitmapList.addDialBitmap(mClockDial_Bitmap);
                }
            }
        }

        ArrayList<ClockHand> mClockHandList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getClockHandsInfo().getClockHandList();
        if (mClockHandList != null) {
            int smallSize = (int) mContext.getResources().getDimension(R.dimen.clocks_setting_gridview_item_size);
            int clockHandList_num = mClockHandList.size();
            WFLog.d(TAG, "clockHandList_num : " + clockHandList_num);
            for (int i = 0; i < clockHandList_num; i++) {
                String fileWholePath = ClockUtils.getClockRscFolderFullPath(mContext) + mClockHandList.get(i).getPreview();
                Bitmap mClockHand_Bitmap = ClockUtils.decodeSampledBitmapFromFile(fileWholePath, smallSize, smallSize);
                if (mClockHand_Bitmap != null) {
                    // Hand previews whose path contains "sec_04" are copied to a mutable bitmap
                    // and get the text "35" drawn in white, centred horizontally with its baseline
                    // at height / 20 + 3; a 100-pixel preview puts it at y = 8.
                    if (fileWholePath.contains("sec_04")) {
                        Bitmap mutableHandBitmap = mClockHand_Bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas canvas = new Canvas(mutableHandBitmap);
                        Paint paint = new Paint();
                        paint.setColor(Color.WHITE);
                        paint.setTextSize(15);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText("35", mutableHandBitmap.getWidth() / 2.f, mutableHandBitmap.getHeight() / 20.f + 3.f, paint);

                        mBitmapList.addHandsBitmap(mutableHandBitmap);
                    } else {
                        mBitmapList.addHandsBitmap(mClockHand_Bitmap);
                    }
                } else {
                    mClockHand_Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
                    mBitmapList.addHandsBitmap(mClockHand_Bitmap);
                }
            }
        }

        // Colour-picking selections cache each fixed-pattern image keyed by its path. Large-icon
        // and small-icon-text items cache each selection's icon keyed by its icon path; other item
        // types are skipped.
        ArrayList<SettingsItemInfo> allSettingItemList = SettingsParser.getInstance().getSettingsItemInfoList();
        if (allSettingItemList != null) {
            String folderPath = ClockUtils.getClockRscFolderFullPath(mContext);
            for (SettingsItemInfo settingItemInfo : allSettingItemList) {
                Selections selections = settingItemInfo.getSelections();
                if (selections == null) {
                    continue;
                }

                if (selections instanceof ColorPickingBackgroundSelections) {
                    ColorPickingBackgroundSelections colorPickingSelections = (ColorPickingBackgroundSelections) selections;
                    ArrayList<ColorPickingBackgroundFixedPattern> patternList = colorPickingSelections.getFixedPatterns();
                    folderPath = ClockUtils.getClockRscFolderFullPath(mContext);
                    for (int i = 0; i < patternList.size(); i++) {
                        for (int j = 0; j < patternList.get(i).getImages().size(); j++) {
                            int smallSize = (int) mContext.getResources().getDimension(R.dimen.clocks_setting_myphoto_gallery_image_layout_size);
                            String filePath = patternList.get(i).getImages().get(j).getImage();
                            Bitmap bitmap = ClockUtils.decodeSampledBitmapFromFile(folderPath + filePath, smallSize, smallSize);
                            if (bitmap != null) {
                                mBitmapList.addColorcentricBitmap(filePath, bitmap);
                            } else {
                                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
                                mBitmapList.addColorcentricBitmap(filePath, bitmap);
                            }
                        }

                    }
                } else {
                    String itemType = settingItemInfo.getSettingType();
                    int smallSize = 0;
                    if ("layer_bigicon".equalsIgnoreCase(itemType)) {
                        smallSize = (int)mContext.getResources().getDimension(R.dimen.clocks_setting_gridview_item_size);
                    } else if ("layer_smallicon_text".equalsIgnoreCase(itemType)) {
                        smallSize = (int)mContext.getResources().getDimension(R.dimen.compli_bg_image_size);
                    } else {
                        continue;
                    }

                    int numUnits = selections.size();
                    for (int i = 0; i < numUnits; i++) {
                        Selection unit = selections.get(i);
                        String filePath = unit.getIconImage();
                        // The lookup uses the country-specific path, but the cache key stays the
                        // original icon path, which is what the icon adapters look up. A null
                        // country path skips the selection without adding a placeholder.
                        filePath = ClockUtils.getCountryImageFilepath(mContext, filePath);
                        if (filePath == null) {
                            continue;
                        }
                        Bitmap bitmap = ClockUtils.decodeSampledBitmapFromFile(folderPath + filePath, smallSize, smallSize);
                        if (bitmap != null) {
                            mBitmapList.addIconBitmap(unit.getIconImage(), bitmap);
                        } else {
                            WFLog.e(TAG, "storeBitmap() - couldn't get bitmap : " + folderPath + filePath);
                            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
                            mBitmapList.addIconBitmap(unit.getIconImage(), bitmap);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads screen width, screen height and the gallery limit from the wearable's features. A
     * missing feature leaves the field unchanged, and a non-numeric value makes Integer.valueOf
     * throw.
     */
    private void setWallpapersFeature() {
        WFLog.i(TAG, "setWallpapersFeature()");
        String returnString;
        //get resolution width
        returnString = Utilities.getSupportFeatureWearable(mWearableDeviceID, "screen.width");
        if (returnString != null) {
            mResolutionWidth = Integer.valueOf(returnString);
        }

        //get resolution height
        returnString = Utilities.getSupportFeatureWearable(mWearableDeviceID, "screen.height");
        if (returnString != null) {
            mResolutionHeight = Integer.valueOf(returnString);
        }

        //get available gallery number
        returnString = Utilities.getSupportFeatureWearable(mWearableDeviceID, "support.moreimages.num");
        if (returnString != null) {
            mGalleryNum = Integer.valueOf(returnString);
        }

        WFLog.d(TAG, "mResolutionWidth : " + mResolutionWidth + ", mResolutionHeight : " + mResolutionHeight + ", mGalleryNum : " + mGalleryNum + ", mPackageName : " + mPackageName + ", mHistoryBGClockName : " + mClockDetailSettingFragment.mHistoryBGClockName);
    }

    /**
     * Plain pixel division truncated to an int: 1080 pixels with 350-pixel cells gives 3 columns.
     */
    public static int calculateSpanCountWithPixel(Context context, int pixel) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int noOfColumns = (int) (displayMetrics.widthPixels / pixel);
        WFLog.d(TAG, "calculateSpanCount : noOfColumns :" + noOfColumns);
        return noOfColumns;
    }

    /**
     * Converts the width to dp before dividing: 1080 pixels at density 3.0 is 360 dp, which with
     * 94 dp cells gives 3 columns.
     */
    private int calculateSpanCount(Context context, int displayWidth) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int noOfColumns = (int) (displayMetrics.widthPixels / displayMetrics.density / displayWidth);
        WFLog.d(TAG, "calculateSpanCount : noOfColumns :" + noOfColumns);
        return noOfColumns;
    }

    /**
     * Gallery support is on only when the background's gallery menu state is exactly "yes"; it
     * then places the camera button at position 0 and creates the home-background XML helper for
     * the gallery folder.
     */
    private void checkClockType() {

        if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getGalleryMenuState().equals("yes")) {
            mSupportGallery = true;
            mButtonMoreImagesPos = 0;
        }

        if (mSupportGallery && mHMHomeBackgroundXML == null) {
            mHMHomeBackgroundXML = new HMHomeBackgroundXML(ClockUtils.getClockGalleryFolderFullPath(mContext));
        }

        WFLog.d(TAG, "checkClockType() - mSupportGallery : " + mSupportGallery);

    }

    private void setButtonCount() {

        mButtonCount = 0;

        if (mSupportGallery) {    // camera and gallery buttons
            mButtonCount = mButtonCount + 2;
        }
        WFLog.d(TAG, "setButtonCount() - mButtonCount : " + mButtonCount);
    }

    /**
     * Returns false as soon as any selected complication has the id "none", otherwise true; an
     * empty list counts as on.
     */
    private boolean isComplicationOn() {
        boolean compli_On = true;
        ArrayList<Complication> selectedCompli = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedComplicationList();
        for (Complication temp : selectedCompli) {
            if (temp.getID().equals("none")) {
                compli_On = false;
                return compli_On;
            }
        }
        return compli_On;
    }

    /**
     * Maps a background grid position to a wallpaper or gallery image. With 2 buttons and 5
     * wallpapers, position 4 is wallpaper 2 and position 8 is gallery image 1. For the my-photo
     * type and photo groups no wallpapers come first, so every position past the buttons is a
     * gallery image.
     */
    private void setClickImage(int actualPos) {
        WFLog.d(TAG, "setClickImage(" + actualPos + ")");
        int wallpaperPos = 0;
        int pos = actualPos - mButtonCount;
        Background background = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo();
        if (background == null) {
            WFLog.e(TAG, "background is null");
            return;
        }
        ArrayList<String> allWallpaper = background.getAllBGList();
        if (allWallpaper == null) {
            WFLog.e(TAG, " background.getAllBGList() = null!!!");
            return;
        }
        if (!SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType().equals("com.samsung.watch-face-editor-digital-my-photo")
                && !background.isPhotoGroup()) {
            wallpaperPos = allWallpaper.size();
        }
        int index;

        if (pos < wallpaperPos) {
            index = 1;  // WALLPAPERS
        } else {
            pos -= wallpaperPos;
            index = 2;  // GALLERY
        }

        switch (index) {
            case 1:      //WALLPAPERS
                WFLog.d(TAG, "WALLPAPERS");

                // choose one image
                ArrayList<String> mNewBg_ArrayList = new ArrayList<>();
                if (allWallpaper.isEmpty() == false) {
                    mNewBg_ArrayList.add(allWallpaper.get(pos));
                    mEditHistory.put(WATCHFACE_STYLIZE_DIALLED, allWallpaper.get(pos));
                    WFLog.d(TAG, "DIAL wallpapers: " + allWallpaper.get(pos));
                }

                background.setSelectedBGList(mNewBg_ArrayList);
                SettingsParser.getInstance().checkChangeableClockHand();

                // The digital-photo type sets the wallpaper directly on its digital view; static
                // and photo-group previews redraw from the preview info; all other types go
                // through the GL renderer with possible suffix renaming.
                if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType().equals("com.samsung.watch-face-editor-digital-photo")) {
                    Bitmap bgImage = ClockUtils.getBitmapFromFile(mContext, mClockDetailSettingFragment.getDigitalClockView(), allWallpaper.get(pos));
                    Drawable bg = new BitmapDrawable(bgImage);
                    DigitalClockView mDigitalClockView = mClockDetailSettingFragment.getDigitalClockView();
                    mDigitalClockView.setBackground(bg);
                } else if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getClockPreviewType().equals("static")) {
                    SettingsClockPreviewInfo mSettingsClockPreviewInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo();
                    Background mSettingsClockBackgroundInfo = mSettingsClockPreviewInfo.getBGInfo();
                    ArrayList<String> selectedBGList = mSettingsClockBackgroundInfo.getSelectedBGList();
                    // The static preview gets the wallpaper added at the front of the current
                    // selection list unless the list already holds it.
                    if (!selectedBGList.contains(allWallpaper.get(pos))) {
                        selectedBGList.add(0, allWallpaper.get(pos));
                    }
                    mSettingsClockBackgroundInfo.setSelectedBGList(selectedBGList);
                    mClockDetailSettingFragment.getDynamicDigitalClockView().setSettingsClockPreviewInfo(SettingsParser.getInstance().getSettingsClockPreviewInfo());
                } else if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
                    mClockDetailSettingFragment.getDynamicDigitalClockView().setSettingsClockPreviewInfo(SettingsParser.getInstance().getSettingsClockPreviewInfo());
                } else {

                    String imageFileName = allWallpaper.get(pos);
                    // When the file name depends on complications, the wallpaper gets the
                    // "_com_on_vi_off" suffix if every selected complication is on and
                    // "_com_off_vi_off" if any is "none".
                    if (((SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isChangeableImageFileName()))) {
                        if (isComplicationOn()) {
                            imageFileName = ClockUtils.getBackgroundImageFileName(mContext, imageFileName, "_com_on_vi_off");
                        } else
                            imageFileName = ClockUtils.getBackgroundImageFileName(mContext, imageFileName, "_com_off_vi_off");
                        mNewBg_ArrayList = new ArrayList<>();
                        mNewBg_ArrayList.add(imageFileName);
                        SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(mNewBg_ArrayList);
                        SettingsParser.getInstance().checkChangeableClockHand();
                    }

                    ClockPreviewGLRenderer.setAsBGimage("filename", imageFileName);

                    ArrayList<Complication> selectedComplicationList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedComplicationList();
                    if (selectedComplicationList == null) {
                        WFLog.e(TAG, "selectedComplicationList is null!!!");
                        return;
                    }

                    // Looks for the GC complication option; if it appears more than once, the last
                    // match is kept.
                    ArrayList<ClockExtraInfo> clockExtraInfoList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getClockExtraInfoList();
                    ClockExtraInfo clockExtraInfo = null;
                    if (clockExtraInfoList != null) {
                        for (ClockExtraInfo clockExtraInfoElement : clockExtraInfoList) {
                            String infoElementID = clockExtraInfoElement.getID();
                            if (infoElementID.equals("analog_luxury_gc")) {
                                clockExtraInfo = clockExtraInfoElement;
                            }
                        }
                    }

                    // If current watch face has skeleton complication and the wallpaper changes, change the complication to GC.
                    if (clockExtraInfo != null && LUXURY_HANDS_BLUE.equals(SettingsParser.getInstance().getSettingsClockPreviewInfo().getClockHandsInfo().getSelectedGroup())) {
                        for (Complication eachComplication : selectedComplicationList) {
                            String eachComplicationID = eachComplication.getID();
                            if (eachComplicationID.equals("analog_luxury_dynamic")) {
                                WFLog.i(TAG, "Idle watchface is luxury blue and complication is skeleton.");
                                WFLog.i(TAG, "Change skeleton to GC for complication.");

                                String location = eachComplication.getLocation();
                                String id = eachComplication.getID();
                                eachComplication.setID(clockExtraInfo.getID());
                                // Only the first settings item with an apps-clock entry is
                                // switched to the GC option; the loop stops there.
                                for (SettingsItemInfo settingsItemInfo : mSettingsItemInfoList) {
                                    SettingsItemAppsClockListItem appsClockListItem = settingsItemInfo.getAppsClockListItem();
                                    if (appsClockListItem != null) {
                                        appsClockListItem.setID(clockExtraInfo.getID());
                                        appsClockListItem.setPackageName(clockExtraInfo.getPackageName());
                                        appsClockListItem.setDisplayName(clockExtraInfo.getDisplayName());
                                        break;
                                    }
                                }
                                ComplicationSet complicationSet = new ComplicationSet();
                                // id was read before setID, so the renderer gets the location with
                                // the skeleton id that was replaced.
                                complicationSet.setId(location, id);
                                ClockPreviewGLRenderer.setComplicationClock(complicationSet, false, false);
                            }
                        }
                    }
                }

                try {
                    SettingsParser.getInstance().makeResultXML();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A missing bitmap at this wallpaper slot sets mGalleryNum to 0, after which the
                // limit check in setBGWallpaperOnClickListner refuses camera and gallery
                // additions.
                if (mWallpaperImage.size() > pos) {
                    if (mWallpaperImage.get(pos) == null) {
                        WFLog.e(TAG, "mWallpaperImage["+pos+"] is null.");
                        mGalleryNum = 0;
                    }
                }
                break;
            case 2:      //GALLERY
                WFLog.d(TAG, "GALLERY");
                // Gallery positions index the fragment's history list directly; the chosen file is
                // recorded in the edit history and applied through updateGalleryImage.
                if (pos >= 0) {
                    if (mClockDetailSettingFragment.mScreenHistoryBGList.get(pos) != null) {
                        mEditHistory.put(WATCHFACE_STYLIZE_BACKGROUND, mClockDetailSettingFragment.mScreenHistoryBGList.get(pos));
                        WFLog.d(TAG, "Background Gallery: " + mClockDetailSettingFragment.mScreenHistoryBGList.get(pos));
                        updateGalleryImage(mClockDetailSettingFragment.mScreenHistoryBGList.get(pos));
                    } else {
                        WFLog.e(TAG, "data has null value.");
                    }
                } else {
                    WFLog.e(TAG, "index : " + pos);
                }
                break;
        }
    }

    /**
     * Marks the current background in the wallpaper grid: first a wallpaper whose name equals the
     * first selected entry or contains it without its suffix, then a gallery file contained in
     * that entry. If nothing matches the marker is left unchanged. The adapter and a non-empty
     * selection must exist.
     */
    private void setSelectedBackgroundIndex() {
        ArrayList<String> bgImageArrayList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getAllBGList();
        ArrayList<String> mSelectedBGList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getSelectedBGList();
        WFLog.d(TAG, "selectedBGList.get(0) : " + mSelectedBGList.get(0));
        int size = bgImageArrayList.size();
        for (int i = 0; i < size; i++) {
            if (bgImageArrayList.get(i).equals(mSelectedBGList.get(0))) {
                if (mSupportGallery) {
                    mWallpaperAdapter.setSelectedItemPosition(i + mButtonCount);
                } else {
                    mWallpaperAdapter.setSelectedItemPosition(i);
                }
                return;
            } else {
                boolean found = bgImageArrayList.get(i).contains(ClockUtils.removeBackgroundPostFix(mSelectedBGList.get(0)));
                if (found) {
                    if (mSupportGallery) {
                        mWallpaperAdapter.setSelectedItemPosition(i + mButtonCount);
                    } else {
                        mWallpaperAdapter.setSelectedItemPosition(i);
                    }
                    return;
                }
            }
        }

        int gallerySize = mClockDetailSettingFragment.mScreenHistoryBGList != null ? mClockDetailSettingFragment.mScreenHistoryBGList.size() : 0;
        for (int i = 0; i < gallerySize; i++) {
            boolean found = mSelectedBGList.get(0).contains(mClockDetailSettingFragment.mScreenHistoryBGList.get(i));
            if (found) {
                if (ClockUtils.isMyPhotoClock(mPackageName) || SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
                    mWallpaperAdapter.setSelectedItemPosition(i + mButtonCount);
                } else {
                    // Gallery slots follow the buttons directly for my-photo clocks and photo
                    // groups, and follow the buttons plus all wallpapers for other clocks.
                    mWallpaperAdapter.setSelectedItemPosition(i + size + mButtonCount);
                }
                return;
            }
        }
    }

    /**
     * Gallery lists are created and loaded the first time, and the wallpaper adapter is built once
     * and then only given the new gallery images. The selection is marked before the adapter is
     * attached, so the first draw already shows it.
     */
    public void showBackgroundImage(View view) {
        WFLog.d(TAG, "showBackgroundImage()");

        if (mSupportGallery) {

            if (mGalleryImage == null) {
                WFLog.d(TAG, "initializing mGalleryImage");
                mGalleryImage = new ArrayList<Bitmap>();
            }
            if (mGalleryImageName == null) {
                WFLog.d(TAG, "initializing mGalleryImageName");
                mGalleryImageName = new ArrayList<String>();
                loadGallery();
            }
        }

        if (mWallpaperAdapter == null) {
            mWallpaperAdapter = new HMHomeBGWallpapersAdapter((Activity) mContext, mResolutionWidth, mResolutionHeight, mWallpaperImage, mButtonCount, this);
            if (mSupportGallery) {
                mWallpaperAdapter.setSupportGallery(mSupportGallery, mButtonMoreImagesPos, mGalleryImage, mGalleryImageName);
            }
        } else {
            if (mSupportGallery) {
                mWallpaperAdapter.setGalleryImage(mGalleryImage, mGalleryImageName);
            }
        }
        setSelectedBackgroundIndex();
        mBGGridView.setAdapter(mWallpaperAdapter);
        mWallpaperAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the picker with the default gallery request code used by the background editor.
     */
    public void launchGallery() {
        launchGallery(ClockDetailSettingFragment.REQUEST_CODE_GALLERY);
    }

    public void launchGallery(int requestCode) {
        WFLog.d(TAG, "launchGallery() - requestCode : " + requestCode);

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // When SharedCommonUtils reports the matching device family, the pick intent is bound to
        // GALLERY_PACKAGENAME and limited to local content; elsewhere any image picker may answer.
        if (SharedCommonUtils.isSamsungDevice()) {
            intent.setPackage(GALLERY_PACKAGENAME);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }
        try {
            WFLog.d(TAG, "launchGallery() starting activity");
            mClockDetailSettingFragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            WFLog.d(TAG, "launchGallery() exception e:" + e);
        }

        // The wallpaper adapter is dropped so showBackgroundImage builds a new one with the picked
        // image when the editor is redrawn; setBGWallpaperOnClickListner reads it back from the
        // grid in the meantime.
        mWallpaperAdapter = null;
    }

    /**
     * Copies the current selections of every settings item into the preview info and redraws the
     * dynamic digital preview from it.
     */
    void updatePreview() {
        SettingsClockPreviewInfo mSettingsClockPreviewInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo();
        mSettingsClockPreviewInfo.updateSelectionResult(mSettingsItemInfoList);
        mClockDetailSettingFragment.getDynamicDigitalClockView().setSettingsClockPreviewInfo(mSettingsClockPreviewInfo);
    }

    /**
     * Called with the activity result for a colour-picking item. Items not in this adapter's list
     * are ignored. The bundle's "color" int array and "pattern" id become a new selection inserted
     * at the front of the list and selected at once.
     */
    public void onColorPickingBackgroundAdded(SettingsItemInfo settingsItem, Bundle bundle) {
        if (settingsItem == null || !(mSettingsItemInfoList.contains(settingsItem))) {
            WFLog.e(TAG, "onColorPickingBackgroundAdded() - wrong settingsItemInfo : " + settingsItem);
            return;
        }

        WFLog.d(TAG, "onColorPickingBackgroundAdded() - settingsItemInfo : " + settingsItem + ", data : " + bundle);

        int[] colors = bundle.getIntArray("color");
        int patternId = bundle.getInt("pattern");
        Selections selections = settingsItem.getSelections();
        if (selections instanceof ColorPickingBackgroundSelections) {
            ColorPickingBackgroundSelections colorPickingSelections = (ColorPickingBackgroundSelections) selections;
            ColorPickingBackgroundFixedPattern pattern = colorPickingSelections.getFixedPattern(patternId);
            ColorPickingBackgroundSelection newSelection = new ColorPickingBackgroundSelection(colors, pattern);
            colorPickingSelections.add(0, newSelection);
            colorPickingSelections.select(newSelection);
            updatePreview();
            mIsSettingChanged = true;
        }
    }

    private String getAlbumName() {
        return mContext.getString(R.string.samsung_gear);
    }

    /**
     * Creates a folder named after the app's album string under the public Pictures directory.
     * mkdirs returns false when the folder already exists, so null comes back only when it is
     * still missing. Unmounted storage also yields null.
     */
    private File getAlbumDir() {
        File dir = null;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            dir = new File(
                    android.os.Environment
                            .getExternalStoragePublicDirectory(
                                    android.os.Environment.DIRECTORY_PICTURES),
                    getAlbumName());
            if (!dir.mkdirs() && !dir.exists()) {
                WFLog.d(TAG, "failed to create directory");
                return null;
            }
        } else {
            WFLog.e(TAG, "External storage is not mounted READ/WRITE.");
        }
        return dir;
    }

    private void launchCameraActivity() {
        launchCameraActivity(ClockDetailSettingFragment.REQUEST_CODE_CAMERA);
    }

    /**
     * Runs only after the parent activity confirms camera permission. An empty JPEG is created,
     * the media scanner is asked to index it, and the capture activity starts from the scan
     * callback using the content Uri that scan returns. Any failure is only logged.
     */
    private void launchCameraActivity(final int requestCode) {
        WFLog.d(TAG, "launchCameraActivity() - requestCode : " + requestCode);

        mParentActivity.runAfterCheckPermission(new PermissionInterface() {
            @Override
            public void permissionGranted() {
                WFLog.d(TAG, "launchCameraActivity() - Camera permission is granted");
                try {
                    WFLog.d(TAG, "launchCameraActivity() starting activity");
                    File outputFile = null;
                    String typeString = "extended_wallpaper_" + System.currentTimeMillis();
                    // The file name starts with "extended_wallpaper_" plus the current time in
                    // milliseconds. A null album folder makes createTempFile use the default
                    // temporary directory.
                    outputFile = File.createTempFile(typeString, JPEG_FILE_SUFFIX, getAlbumDir());
                    mPhotoPath = outputFile.getAbsoluteFile().getPath();
                    // Below N a file Uri is used; from N on the Uri is parsed from the plain path,
                    // and in both cases the scanner's Uri replaces it before the camera is
                    // launched.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        mPhotoUri = Uri.fromFile(outputFile.getAbsoluteFile());
                    } else {
                        mPhotoUri = Uri.parse(outputFile.getAbsoluteFile().getPath());
                    }
                    MediaScannerConnection.scanFile(mContext, new String[]{mPhotoUri.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    WFLog.i(TAG, "launchCameraActivity:onScanCompleted() - uri : " + uri + ", path : " + mPhotoPath);
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    mPhotoUri = uri;
                                    mClockDetailSettingFragment.setCameraPhotoUri(mPhotoPath, mPhotoUri);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                                    mClockDetailSettingFragment.startActivityForResult(intent, requestCode);
                                }
                            }
                    );

                } catch (Exception e) {
                    WFLog.d(TAG, "launchCameraActivity() exception e:" + e);
                }
                mWallpaperAdapter = null;
            }

            @Override
            public void permissionDenied() {
                WFLog.d(TAG, "launchCameraActivity() - Camera permission is not granted.");
            }
        });
    }

    /**
     * Decodes every wallpaper listed for the clock into mWallpaperImage. Two special background
     * families first get a date-off overlay merged in and saved as a separate PNG, which is then
     * decoded in place of the original. A missing file is skipped, so the bitmap list can be
     * shorter than the name list.
     */
    private void loadWallpaper() {
        WFLog.i(TAG, "loadWallpaper()");
        ArrayList<String> allBgImageList = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getAllBGList();
        if (allBgImageList == null || allBgImageList.isEmpty()) {
            WFLog.d(TAG, "wallpaper file is not existed.");
            return;
        }

        int wallpaperNum = allBgImageList.size();

        if (mWallpaperImage != null) {
            mWallpaperImage.clear();
            mWallpaperImage = null;
        }
        mWallpaperImage = new ArrayList<Bitmap>(wallpaperNum);

        String preloadedImagePath;
        int nSpecialBGCnt = 0;
        for (int i = 0; i < wallpaperNum; i++) {
            preloadedImagePath = ClockUtils.getClockRscFolderFullPath(mContext) + allBgImageList.get(i);
            if (preloadedImagePath.contains("lux_be_clock_bg_") || preloadedImagePath.contains("premium_02_bg_")) { // Special BG Clocks

                String imagePathBG = preloadedImagePath;
                String imagePathDateOff = null;
                // Special backgrounds are numbered in the order met, so the second one uses the
                // date-off and merged files ending "_02". The number is simply appended after "0",
                // so a tenth would end in "_010".
                nSpecialBGCnt++;
                // date off image
                if (preloadedImagePath.contains("lux_be_clock_bg_")) {
                    imagePathDateOff = ClockUtils.getClockRscFolderFullPath(mContext) + "Luxury/Luxury Analog 2/lux_be_clock_bg_date_off_0" + nSpecialBGCnt + ".png";
                } else if (preloadedImagePath.contains("premium_02_bg_")) {
                    imagePathDateOff = ClockUtils.getClockRscFolderFullPath(mContext) + "Special/premium_02_unit_dateoff_0" + nSpecialBGCnt + ".png";
                }

                WFLog.d(TAG, "imagePathBG : " + imagePathBG + " / imagePathDateOff : " + imagePathDateOff);

                // The merge runs only when both source files exist; otherwise the original path is
                // decoded unchanged.
                if (new File(imagePathBG).exists() && new File(imagePathDateOff).exists()) {
                    Bitmap bitmap_BG = BitmapFactory.decodeFile(imagePathBG);
                    Bitmap originalSizeBitmap_BG = Bitmap.createBitmap(bitmap_BG);
                    Bitmap bitmap_BG_new = originalSizeBitmap_BG.copy(Bitmap.Config.ARGB_8888, true);

                    Bitmap originalSizeBitmap_DateOff = Bitmap.createBitmap(BitmapFactory.decodeFile(imagePathDateOff));
                    Bitmap bitmap_DateOff_new = originalSizeBitmap_DateOff.copy(Bitmap.Config.ARGB_8888, true);

                    Canvas canvas = new Canvas(bitmap_BG_new);
                    canvas.drawBitmap(bitmap_DateOff_new, 295.0f, 148.0f, null);


                    OutputStream os = null;
                    try {
                        String mergedImagePath = null;
                        if (preloadedImagePath.contains("lux_be_clock_bg_")) {
                            mergedImagePath = ClockUtils.getClockRscFolderFullPath(mContext) + "Luxury/Luxury Analog 2/lux_be_clock_bg_merged_0" + nSpecialBGCnt + ".png";
                        } else if (preloadedImagePath.contains("premium_02_bg_")) {
                            mergedImagePath = ClockUtils.getClockRscFolderFullPath(mContext) + "Special/premium_02_bg_merged_0" + nSpecialBGCnt + ".png";
                        }
                        os = new FileOutputStream(mergedImagePath);
                        bitmap_BG_new.compress(Bitmap.CompressFormat.PNG, 50, os);
                        WFLog.d(TAG, "merged preloadedImagePath : " + mergedImagePath);

                        bitmap_BG.recycle();
                        originalSizeBitmap_BG.recycle();
                        bitmap_BG_new.recycle();
                        originalSizeBitmap_DateOff.recycle();
                        bitmap_DateOff_new.recycle();
                        originalSizeBitmap_DateOff.recycle();
                        preloadedImagePath = mergedImagePath;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (os != null) {
                            try {
                                os.flush();
                                os.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else {
                    WFLog.e(TAG, "imagePathBG or imagePathDateOff file is not exists.");
                }
            }

            WFLog.d(TAG, "preloadedImagePath final : " + preloadedImagePath);
            if (new File(preloadedImagePath).exists()) {
                mWallpaperImage.add(BitmapFactory.decodeFile(preloadedImagePath));
            } else {
                WFLog.e(TAG, "preloadedImagePath file is not exists.");
            }
        }
    }

    /**
     * Rebuilds gallery thumbnails from the fragment's history list; an empty or missing list
     * leaves them unchanged. Each name gets the "Backgrounds/" prefix, and each image is scaled to
     * the mask's size, with GIFs also masked. If the count goes over mGalleryNum, a toast is shown
     * and the activity finishes with RESULT_OK.
     */
    private void loadGallery() {
        WFLog.d(TAG, "loadGallery()");
        if (mClockDetailSettingFragment.mScreenHistoryBGList == null || mClockDetailSettingFragment.mScreenHistoryBGList.size() == 0) {
            WFLog.e(TAG, "historyBGList is null.");
            return;
        }
        int historyBGCount = mClockDetailSettingFragment.mScreenHistoryBGList.size();
        WFLog.d(TAG, "historyBGCount : " + historyBGCount);
        if (!mGalleryImage.isEmpty()) {
            mGalleryImage.clear();
        }

        if (!mGalleryImageName.isEmpty()) {
            mGalleryImageName.clear();
        }

        BitmapDrawable bitmapDrawable_mask = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.gearmanager_clock_bg_mask);
        Bitmap bitmap_mask = null;
        if (bitmapDrawable_mask != null) {
            bitmap_mask = bitmapDrawable_mask.getBitmap();
        }

        for (int i = 0; i < historyBGCount; i++) {
            mGalleryImageName.add("Backgrounds/" + mClockDetailSettingFragment.mScreenHistoryBGList.get(i));
            String historyBGPath = mClockDetailSettingFragment.mGallerySubPath + mClockDetailSettingFragment.mScreenHistoryBGList.get(i);
            WFLog.d(TAG, "historyBGPath : " + historyBGPath);
            Bitmap gifOriginalImage = BitmapFactory.decodeFile(historyBGPath);
            Bitmap thumbnailBitmap = null;

            if (bitmap_mask != null && gifOriginalImage != null) {
                Bitmap gifResizedImage = Bitmap.createScaledBitmap(gifOriginalImage, bitmap_mask.getWidth(), bitmap_mask.getHeight(), true);
                if (historyBGPath.endsWith(".gif")) {
                    thumbnailBitmap = ClockUtils.getMaskedBitmap(gifResizedImage, bitmap_mask, PorterDuff.Mode.DST_IN);
                } else {
                    thumbnailBitmap = gifResizedImage;
                }
            }
            if (thumbnailBitmap == null) {
                WFLog.d(TAG, "thumbnailBitmap null");
                mGalleryImage.add(gifOriginalImage);
            } else {
                WFLog.d(TAG, "thumbnailBitmap not null");
                mGalleryImage.add(thumbnailBitmap);
                // createScaledBitmap can return its input when the size already matches, so the
                // original is recycled only when a distinct thumbnail was made.
                if (thumbnailBitmap != gifOriginalImage) {
                    gifOriginalImage.recycle();
                }
            }

            if (mGalleryNum < mGalleryImage.size()) {
                String message = mContext.getResources().getQuantityString(R.plurals.home_bg_max_more_image_toast2_identifier, mGalleryNum, mGalleryNum);
                WatchfaceUtils.showMessage(mClockDetailSettingFragment.getActivity(), message);
                mClockDetailSettingFragment.getActivity().setResult(Activity.RESULT_OK);
                mClockDetailSettingFragment.getActivity().finish();
                return;
            }
        }
    }

    /**
     * Delete the image from the gallery
     */
    public void deleteBackgroundImage(int pos, String deleteFileName) {
        WFLog.d(TAG, "deleteBackgroundImage() - position : " + pos + ", delete : " + deleteFileName);
        mGalleryImage.remove(pos);

        if (ClockUtils.isMyPhotoClock(mPackageName) || SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
            int imageCount = mClockDetailSettingFragment.mScreenHistoryBGList.size();
            WFLog.d(TAG, "deleteBackgroundImage() - imagecount : " + imageCount);
            if (imageCount == 0) {
                if (ClockUtils.isMyPhotoClock(mPackageName)) {
                    WFLog.d(TAG, "deleteBackgroundImage() - return to the default image - myphoto");
                    ArrayList<String> mNewBg_ArrayList = new ArrayList<>();
                    mNewBg_ArrayList.add("Digital/My photo/myphoto_wallpaper_default.png");
                    SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(mNewBg_ArrayList);
                    SettingsParser.getInstance().checkChangeableClockHand();
                    Bitmap bgImage = ClockUtils.getBitmapFromFile(mContext, mClockDetailSettingFragment.getDigitalClockView(), "Digital/My photo/myphoto_wallpaper_default.png");
                    Drawable bg = new BitmapDrawable(bgImage);
                    DigitalClockView mDigitalClockView = mClockDetailSettingFragment.getDigitalClockView();
                    mDigitalClockView.setBackground(bg);

                    try {
                        SettingsParser.getInstance().makeResultXML();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
                    WFLog.d(TAG, "deleteBackgroundImage() - return to the default image - photogroup");
                    ArrayList<String> mNewBg_ArrayList = new ArrayList<>();
                    mNewBg_ArrayList.add(SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().getDefaultGalleryPath());
                    SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(mNewBg_ArrayList);
                    SettingsParser.getInstance().checkChangeableClockHand();
                    mClockDetailSettingFragment.getDynamicDigitalClockView().setSettingsClockPreviewInfo(SettingsParser.getInstance().getSettingsClockPreviewInfo());

                    try {
                        SettingsParser.getInstance().makeResultXML();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                boolean isExsisting = false;
                for (int i = 0; i < imageCount; i++) {
                    if (mClockDetailSettingFragment.mScreenHistoryBGList.get(i).equalsIgnoreCase(deleteFileName)) {
                        isExsisting = true;
                        break;
                    }
                }
                if (!isExsisting) {
                    setClickImage(mButtonCount);
                }
            }

        } else if (ClockUtils.isDigitalPhotoClock(mPackageName)) {
            int imageCount = mClockDetailSettingFragment.mScreenHistoryBGList.size();
            try {
                Background background = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo();
                int wallpaperSize = background.getAllBGList().size();
                ArrayList<String> items = background.getSelectedBGList();
                WFLog.d(TAG, "deleteBackgroundImage() - size : " + imageCount + ", wallpaperSize : " + wallpaperSize + ", selected : " + items);
                boolean foundDeletedItem = false;
                for (String item : items) {
                    if (item.contains(deleteFileName)) {
                        foundDeletedItem = true;
                        break;
                    }
                }
                if (foundDeletedItem) {
                    int resetSelectedIndex = mButtonCount;
                    // With 2 buttons, 3 wallpapers and pos 1, the reset index is 2 + 1 + 3 - 1 =
                    // 5; with no gallery images left it is just the button count.
                    if (imageCount > 0) {
                        resetSelectedIndex += pos + wallpaperSize - 1;
                    }
                    WFLog.d(TAG, "deleteBackgroundImage() - selected image is deleted. set target : " + resetSelectedIndex);
                    setClickImage(resetSelectedIndex);
                    mWallpaperAdapter.setSelectedItemPosition(resetSelectedIndex);
                }

            } catch (NullPointerException npe) {
                WFLog.e(TAG, "deleteBackgroundImage() - null exception : " + npe);
            }

        }
        mWallpaperAdapter.notifyDataSetChanged();
    }

    /**
     * Returns an empty string for a position outside the history list instead of throwing.
     */
    public String getGalleryImagePath(int pos) {
        WFLog.d(TAG, "getGalleryImagePath(" + pos + ")");
        String path = "";
        if (pos >= 0 && pos < mClockDetailSettingFragment.mScreenHistoryBGList.size()) {
            path = mClockDetailSettingFragment.mScreenHistoryBGList.get(pos);
        }
        WFLog.d(TAG, "getGalleryImagePath returning - " + path);
        return path;
    }

    /**
     * Removes the file from the fragment's history, queues it in the fragment's delete list and
     * flags the settings as changed.
     */
    public void addDeleteGalleryImage(String deleteFileName) {
        WFLog.d(TAG, "addDeleteGalleryImage() - deleteFileName : " + deleteFileName);
        mClockDetailSettingFragment.deleteScreenHistoryBG(deleteFileName);
        mClockDetailSettingFragment.mDeleteHistoryBGList.add(deleteFileName);
        setIsSettingChanged(true);

    }

    /**
     * The gallery path is converted twice: with true to the name stored in the result XML, and
     * with false to a local file path the digital view can decode. Photo groups redraw from the
     * preview info instead, and a null local path leaves the digital view unchanged.
     */
    public void updateGalleryImage(String contentPath) {
        String clockType = SettingsParser.getInstance().getSettingsClockPreviewInfo().getSelectedClockType();
        WFLog.d(TAG, "updateGalleryImage() - fileName : " + contentPath + ", clockType : " + clockType);
        String xmlFilePath = ClockUtils.convertGalleryPath(contentPath, clockType, true);
        WFLog.d(TAG, "xmlFilePath : " + xmlFilePath);
        ArrayList<String> mNewBg_ArrayList = new ArrayList<>();
        mNewBg_ArrayList.add(xmlFilePath);
        SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().setSelectedBGList(mNewBg_ArrayList);
        SettingsParser.getInstance().checkChangeableClockHand();

        Bitmap bgImage;
        if (SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo().isPhotoGroup()) {
            mClockDetailSettingFragment.getDynamicDigitalClockView().setSettingsClockPreviewInfo(SettingsParser.getInstance().getSettingsClockPreviewInfo());
        } else {
            String localFilePath = ClockUtils.convertGalleryPath(contentPath, clockType, false);
            WFLog.d(TAG, "localFilePath : " + localFilePath);
            if (localFilePath != null) {

                bgImage = ClockUtils.getBitmapFromFile(mContext, mClockDetailSettingFragment.getDigitalClockView(), localFilePath);
                Drawable bg = new BitmapDrawable(bgImage);
                DigitalClockView mDigitalClockView = mClockDetailSettingFragment.getDigitalClockView();
                mDigitalClockView.setBackground(bg);
            }
        }
        try {
            SettingsParser.getInstance().makeResultXML();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the grid height to baseHeight plus whole rows, rounding up. Ten items in 4 columns at
     * 120 pixels each give 3 rows, 360 pixels. AUTO_FIT is replaced by the given column count, and
     * zero items give baseHeight alone.
     */
    private void resetGridViewHeight(int baseHeight, int itemHeight, int column, int itemCount, GridView gridView) {
        WFLog.d(TAG, "resetGridViewHeight() - baseHeight : " + baseHeight + ", itemHeight : " + itemHeight + ", maxNumColumns : " + column + ", size : " + itemCount);
        WFLog.d(TAG, "itemCount : " + itemCount);

        int numColumns = gridView.getNumColumns();

        if (numColumns == GridView.AUTO_FIT) {
            numColumns = column;
        }

        WFLog.d(TAG, "numColumns : " + numColumns);

        int listHeight = 0;
        if (itemCount % numColumns == 0) {
            listHeight = itemHeight * (itemCount / numColumns);
        } else {
            listHeight = itemHeight * (itemCount / numColumns + 1);
        }

        int totalHeight = baseHeight + listHeight;
        WFLog.d(TAG, "listHeight : " + listHeight + ", totalHeight : " + totalHeight);

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }

    public boolean isSettingChanged() {
        return mIsSettingChanged;
    }

    public void setIsSettingChanged(boolean isSettingChanged) {
        mIsSettingChanged = isSettingChanged;
    }

    /**
     * Entry point for background grid taps. When gallery support is on, the first two positions
     * are the camera and gallery buttons. They are refused at the gallery limit and debounced for
     * 2 seconds, and no background is selected. Any other position selects that background.
     */
    public void setBGWallpaperOnClickListner(int position) {
        WFLog.d(TAG, "onItemClick() - position : " + position);
        Activity activity;
        if (mSupportGallery) {

            if ((position == mButtonMoreImagesPos)
                    || (position == (mButtonMoreImagesPos + 1))) {
                activity = mClockDetailSettingFragment.getActivity();

                if (mGalleryImage.size() >= mGalleryNum) {

                    WFLog.d(TAG, "Max allowed wallpaper reached");
                    String message = mContext.getResources().getQuantityString(R.plurals.home_bg_max_more_image_toast2_identifier,
                            mGalleryNum, mGalleryNum);
                    WatchfaceUtils.showMessage(activity, message);

                    return;
                }

                if (!isClickButton) {
                    if (position == mButtonMoreImagesPos) {
                        launchCameraActivity();
                    } else {
                        launchGallery();
                    }
                    isClickButton = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClickButton = false;
                        }
                    }, 2000);
                }
                return;
            }

        }
        mIsSettingChanged = true;
        // The adapter is read back from the grid because launching the camera or gallery clears
        // the field.
        mWallpaperAdapter = (HMHomeBGWallpapersAdapter) mBGGridView.getAdapter();
        setClickImage(position);
        mWallpaperAdapter.setSelectedItemPosition(position);
        notifyDataSetChanged();
    }
}
