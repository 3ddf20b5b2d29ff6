/*
 * Lets the user pick a template for a new watch face, then registers the created clock and closes
 * the screen. onCreateView reads the previously selected clock and an "idle clock" setup from the
 * launching intent. It then builds the template list from an XML file in the device folder,
 * dropping templates already installed, and decodes thumbnails on a background thread before
 * binding the grid on the handler thread. A grid tap rewrites the idle clock setup from the chosen
 * template, copies its settings file and image, and pushes the result through SettingsParser and
 * the host manager before finishing the activity 300 ms later. ClockTypeHandler carries posted UI
 * work and also receives the host-manager callbacks that close the screen.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.ClockArrayList;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.utils.LoggerUtil;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClockTypeFragment extends ClockBaseFragment implements IBackPressListener {
    private static final String TAG = "ClockTypeFragment";
    private static final String UPS_MODE_ON = "com.samsung.android.gearoplugin.wearable.upsmode";

    /**
     * Built with the no-argument Handler constructor, so it runs work on the looper of the thread
     * that constructs the fragment. It is both the target for posted UI work and the listener
     * registered with the host manager in onStart.
     */
    private final ClockTypeHandler mClockTypeHandler = new ClockTypeHandler(this);

    private HostManagerInterface mHostManagerInterface = null;
    private FragmentActivity mContext = null;
    private String mDeviceId = null;
    /**
     * Package name of the clock that was selected before this screen opened; onBackPressed marks
     * only clocks with this package as shown.
     */
    private String mPreviousSelectedClock = null;
    /**
     * Starts as the idle clock's package name; a "pre-watchface" selection prepends the template's
     * package to it.
     */
    private String mCreateClockPackageName = null;
    /**
     * The string "null", not a null reference, means there is no settings file; it is compared
     * against "null" before copying.
     */
    private String mCreateClockSettingFileName = null;

    private ClockGridView mClockGridView = null;
    private ClockFragmentAdapter mClockFragmentAdapter = null;
    private ClockArrayList<ClocksSetup> mClocksSetupList = null;
    /**
     * Templates offered in the grid; the adapter is built from this list, so grid positions index
     * it directly.
     */
    private ClockArrayList<ClocksSetup> mCreateClocksSetupList = null;
    /**
     * Comes from the intent extra "idle clock"; a selection changes it in place and appends it to
     * mClocksSetupList.
     */
    private ClocksSetup mIdleClockSetup = null;

    /**
     * Finishes the host activity when the power-saving broadcast arrives; it is registered in
     * onResume and unregistered in onPause.
     */
    private final BroadcastReceiver mPowerSavingModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            WFLog.d(TAG, "PowerSavingModeReceiver: " + action);

            if (UPS_MODE_ON.equals(action)) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView");

        // Must run first, because it fills mIdleClockSetup and mPreviousSelectedClock, which are
        // read below.
        getIntentExtra();

        mHostManagerInterface = HostManagerInterface.getInstance();
        mContext = getActivity();
        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        }

        // Must be set before makeCreateClockMenuList, which filters templates against it and adds
        // nothing when it is null.
        mClocksSetupList = ClockUtils.getClockSetupList(mContext);
        if (mIdleClockSetup != null) {
            mCreateClockPackageName = mIdleClockSetup.getPackageName();
            mCreateClockSettingFileName = mIdleClockSetup.getSettingFileName();
        }
        WFLog.d(TAG, "onCreateView() - mCreateClockPackageName : " + mCreateClockPackageName + " / mCreateClockSettingFileName : " + mCreateClockSettingFileName);

        try {
            // An exception here leaves mCreateClocksSetupList empty or partly filled, and the grid
            // is only bound when that list is non-empty.
            makeCreateClockMenuList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        initActionBar(getString(R.string.menu_create_screen));
        doInit(mPackageName, true);

        final View v = inflater.inflate(R.layout.fragment_clock_type, container, false);

        // The view is returned before the grid has an adapter; the adapter is attached later from
        // the handler once the thumbnails are decoded.
        bestEffortBackendrun(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Bitmap> bitmaps = getBitmaps(mCreateClocksSetupList);
                mClockTypeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // mContext is cleared in onDestroy, so a post that arrives after
                        // destruction does nothing. An empty template list leaves the grid with no
                        // adapter and no click listener.
                        if (mContext != null && mCreateClocksSetupList != null && !mCreateClocksSetupList.isEmpty()) {
                            mClockFragmentAdapter = new ClockFragmentAdapter(mContext, mCreateClocksSetupList, bitmaps, true);
                            mClockGridView = v.findViewById(R.id.clock_type_gridview);
                            mClockGridView.setAdapter(mClockFragmentAdapter);
                            mClockGridView.setOnItemClickListener(mOnItemClickListener);
                        }
                    }
                });
            }
        });
        return v;
    }

    /**
     * Tries the secondary thread first. If runOnSecThread returns false, r is posted to the
     * handler instead, so the work then runs on the handler's thread.
     */
    private void bestEffortBackendrun(Runnable r) {
        if (!HostManagerApplication.runOnSecThread(r)) {
            WFLog.i(TAG, "Unable to run task : " + r + " so running on main thread!!");
            mClockTypeHandler.post(r);
        }
    }

    /**
     * Returns one bitmap per setup, in list order, so each index matches the adapter position of
     * the same clock. Each image is decoded from the default-info folder plus its image name at a
     * square size taken from the grid dimension. The result is empty when the context is already
     * gone.
     */
    private ArrayList<Bitmap> getBitmaps(ClockArrayList<ClocksSetup> clocksSetupList) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        final Context context = mContext;
        if (context == null) {
            return bitmaps;
        }
        int imageSize = (int) context.getResources().getDimension(R.dimen.clocks_layout_grid_image_size);
        for (ClocksSetup clocksSetup : clocksSetupList) {
            Bitmap bitmap = ClockUtils.decodeSampledBitmapFromFile(ClockUtils.getClockDefaultInfoFolderFullPath(context) + clocksSetup.getClockImageName(), imageSize, imageSize);
            bitmaps.add(bitmap);
        }
        return bitmaps;
    }

    @Override
    public void setUpButtonListener(String name) {
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Clears the shown state on every stored clock except those whose package equals
     * mPreviousSelectedClock. It then finishes the activity after 300 ms and returns true to mark
     * the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        WFLog.i(TAG, "onBackPressed()");

        ClockArrayList<ClocksSetup> clocksSetupList = ClockUtils.getClockSetupList(mContext);
        if (clocksSetupList != null) {
            for (ClocksSetup clocksSetup : clocksSetupList) {
                clocksSetup.setShownState(false);
                if (clocksSetup.getPackageName().equals(mPreviousSelectedClock)) {
                    clocksSetup.setShownState(true);
                }
            }
        }

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, 300);
        return true;
    }

    @Override
    public void onStart() {
        // Set before super.onStart so the base class sees the second-depth flag when it starts.
        if (!Utilities.isTablet()) {
            setSecondDepth(true);
        }
        super.onStart();
        WFLog.i(TAG, "onStart()");
        // Null only when onCreateView has not run yet. Registering here routes host-manager clock
        // callbacks to ClockTypeHandler.
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setClockSetupListener(mClockTypeHandler);
            mHostManagerInterface.setClockSettingsMainListener(mClockTypeHandler);
        }
    }

    @Override
    public void onResume() {
        WFLog.i(TAG, "onResume()");
        // Paired with the unregister in onPause, so the receiver is active only while the fragment
        // is resumed.
        getActivity().registerReceiver(mPowerSavingModeReceiver, new IntentFilter(UPS_MODE_ON));
        super.onResume();
    }

    @Override
    public void onPause() {
        WFLog.i(TAG, "onPause()");
        if (mPowerSavingModeReceiver != null)
            getActivity().unregisterReceiver(mPowerSavingModeReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        // Clearing mContext makes the pending grid-binding post and getBitmaps skip their work
        // after destruction.
        mOnItemClickListener = null;
        mContext = null;
        super.onDestroy();
    }

    private void getIntentExtra() {
        WFLog.i(TAG, "getIntentExtra()");
        Intent intent = getActivity().getIntent();
        // Without extras both fields stay null, and a later grid tap then stops at the
        // mIdleClockSetup null check.
        if (intent.getExtras() != null) {
            mPreviousSelectedClock = intent.getStringExtra("previousSelectedClock");
            WFLog.d(TAG, "mPreviousSelectedClock : " + mPreviousSelectedClock);
            mIdleClockSetup = intent.getParcelableExtra("idle clock");
            if (mIdleClockSetup != null) {
                WFLog.d(TAG, "mIdleClockSetup from intent: " + mIdleClockSetup.getPackageName());
            }
        } else {
            WFLog.e(TAG, "intent.getExtras() is not Exist!!!");
        }
    }

    /**
     * "pre-watchface" templates are always kept, and other templates only when no installed clock
     * shares their package name. For example, XML entries A (pre-unique) and B (pre-watchface)
     * with A already installed give [B]. The list stays empty when the XML read yields null or
     * mClocksSetupList is null.
     */
    private void makeCreateClockMenuList() {
        WFLog.i(TAG, "makeCreateClockMenuList()");

        mCreateClocksSetupList = new ClockArrayList<>();

        ClockArrayList<ClocksSetup> tmp_createClocksSetupList = null;

        try {
            tmp_createClocksSetupList = readCreateClockListXML();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (tmp_createClocksSetupList == null) {
            WFLog.i(TAG, "tmp_createClocksSetupList is null");
            return;
        }

        if (mClocksSetupList != null) {
            for (ClocksSetup clocksSetup : tmp_createClocksSetupList) {
                if (clocksSetup.getClockType().equals("pre-watchface")) {
                    mCreateClocksSetupList.add(clocksSetup);
                } else {
                    boolean isAlreadyExist = false;
                    for (ClocksSetup clocksSetup2 : mClocksSetupList) {
                        if (clocksSetup.getPackageName().equals(clocksSetup2.getPackageName())) {
                            isAlreadyExist = true;
                            break;
                        }
                    }
                    if (!isAlreadyExist) {
                        mCreateClocksSetupList.add(clocksSetup);
                    }
                }
            }
        }
    }

    /**
     * Each item element in create_clocklist.xml becomes one ClocksSetup. A missing file gives an
     * empty list. A parse error is logged and the items built so far are returned. Seven child
     * tags are read with item(0) and no check, so an item that lacks one ends up in the catch and
     * no later items are read.
     */
    private ClockArrayList<ClocksSetup> readCreateClockListXML() throws Exception {
        String fileName = "create_clocklist.xml";
        File file = new File(ClockUtils.getGMDeviceFolderFullPath(mContext) + fileName);
        WFLog.d(TAG, "readCreateClockListXML() - file : " + file);

        ClockArrayList<ClocksSetup> clocksSetupList = new ClockArrayList<>();

        if (file.exists()) {
            DocumentBuilderFactory dbf = null;
            DocumentBuilder db = null;
            Document doc = null;
            InputStream is = null;

            try {
                is = new BufferedInputStream(new FileInputStream(file));

                dbf = DocumentBuilderFactory.newInstance();
                // Keep the parser from resolving external entities where the implementation allows it
                try {
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                }
                // Leaves entity references as reference nodes instead of replacing them with their
                // text.
                dbf.setExpandEntityReferences(false);
                db = dbf.newDocumentBuilder();

                doc = db.parse(is);

                NodeList nodeList = doc.getElementsByTagName("item");
                int nodeList_count = nodeList.getLength();
                WFLog.d(TAG, "nodeList_count : " + nodeList_count);

                for (int i = 0; i < nodeList_count; i++) {
                    Element element = (Element) nodeList.item(i);
                    // getElementsByTagName searches all descendants, so the first matching element
                    // anywhere under the item supplies the text.
                    String appName = element.getElementsByTagName("AppName").item(0).getTextContent();
                    String packageName = element.getElementsByTagName("PackageName").item(0).getTextContent();
                    String className = element.getElementsByTagName("ClassName").item(0).getTextContent();
                    String imageName = element.getElementsByTagName("ImageFileName").item(0).getTextContent();
                    String settingFileName = element.getElementsByTagName("SettingFileName").item(0).getTextContent();
                    String appCategory = element.getElementsByTagName("AppCategory").item(0).getTextContent();
                    String clockType = element.getElementsByTagName("ClockType").item(0).getTextContent();

                    // PushPrivilege is optional: a missing tag counts as "false", and only text
                    // equal to "true" in any letter case gives true.
                    boolean isPushPrivilegePresent = "true".equalsIgnoreCase(element.getElementsByTagName("PushPrivilege") != null
                            && (element.getElementsByTagName("PushPrivilege").getLength() > 0)
                            && (element.getElementsByTagName("PushPrivilege").item(0) != null)
                            ? element.getElementsByTagName("PushPrivilege").item(0).getTextContent() : "false");

                    // supportAOD follows the same rule: absent means false, and only "true" in any
                    // case turns it on.
                    String supportAOD = "false";
                    NodeList tempList = null;
                    tempList = element.getElementsByTagName("supportAOD");
                    if (tempList != null && (tempList.getLength() > 0) && (tempList.item(0) != null)) {
                        supportAOD = tempList.item(0).getTextContent();
                    }

                    boolean aod = "true".equalsIgnoreCase(supportAOD);

                    // The remaining constructor arguments are fixed, so every template gets the
                    // same values for them.
                    ClocksSetup clocksSetup = new ClocksSetup(appName, packageName, className, imageName, settingFileName, false, "dummy", false, appCategory, clockType, isPushPrivilegePresent, aod);
                    clocksSetupList.add(clocksSetup);
                }
            } catch (ParserConfigurationException pe) {
                pe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } else {
            WFLog.e(TAG, "file not exists!!!");
        }
        return clocksSetupList;
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            LoggerUtil.insertLog(mContext, "G045", "Create");

            // Removing the listeners and disabling the grid keeps a second tap from repeating the
            // creation before the activity finishes.
            mClockGridView.setOnItemClickListener(null);
            mClockGridView.setOnTouchListener(null);
            mClockGridView.setEnabled(false);
            // Valid because the adapter was built from mCreateClocksSetupList in the same order.
            ClocksSetup selectedClocksSetup = mCreateClocksSetupList.get(position);
            WFLog.i(TAG, "OnItemClickListener() - position : " + position + selectedClocksSetup.toString());
            for (ClocksSetup tmp_clocksSetup : mCreateClocksSetupList) {
                tmp_clocksSetup.setShownState(false);
            }
            mCreateClocksSetupList.get(position).setShownState(true);

            // Shown states are already updated at this point, and the grid stays disabled after
            // this return.
            if (mIdleClockSetup == null) {
                WFLog.e(TAG, "mIdleClockSetup is null!!!");
                return;
            }

            WFLog.d(TAG, "idle Clock Setup: " + mIdleClockSetup.toString());

            // For these two types the idle clock takes the template's package, class, image and
            // settings file names unchanged.
            if (selectedClocksSetup.getClockType().equals("pre-unique")
                    || selectedClocksSetup.getClockType().equals("pre-watchface-single")) {
                WFLog.d(TAG, "selectedClocksSetup.getClockType().equals(WatchfacesConstant.CLOCK_TYPE_PRE_UNIQUE) ||\n" +
                        "selectedClocksSetup.getClockType().equals(WatchfacesConstant.CLOCK_TYPE_PRE_WATCHFACE_SINGLE)");
                mCreateClockPackageName = selectedClocksSetup.getPackageName();
                mCreateClockSettingFileName = selectedClocksSetup.getSettingFileName();

                mIdleClockSetup.setPackageName(selectedClocksSetup.getPackageName());
                mIdleClockSetup.setClassName(selectedClocksSetup.getClassName());
                mIdleClockSetup.setClockImageName(selectedClocksSetup.getClockImageName());
                mIdleClockSetup.setSettingFileName(selectedClocksSetup.getSettingFileName());

            } else if (selectedClocksSetup.getClockType().equals("pre-watchface")) {
                // Concatenates template and idle package names: template "t.pkg" with idle package
                // "abc" gives "t.pkgabc". That becomes the package and class name, the image
                // "t.pkgabc.png" and, unless the template's settings file is "null", the settings
                // file "t.pkgabc_settings.xml".
                mCreateClockPackageName = selectedClocksSetup.getPackageName() + mCreateClockPackageName;
                mIdleClockSetup.setPackageName(mCreateClockPackageName);
                mIdleClockSetup.setClassName(mCreateClockPackageName);
                mIdleClockSetup.setClockImageName(mCreateClockPackageName + ".png");

                if (!selectedClocksSetup.getSettingFileName().equals("null")) {
                    mCreateClockSettingFileName = mCreateClockPackageName + "_settings.xml";
                    mIdleClockSetup.setSettingFileName(mCreateClockSettingFileName);
                }
            }

            // Copies the template's settings from the create_clock_settings_xml folder under the
            // new settings name.
            if (!mCreateClockSettingFileName.equals("null")) {
                ClockUtils.copyFileFromXML(mContext, "create_clock_settings_xml" + File.separator + selectedClocksSetup.getSettingFileName(), mCreateClockSettingFileName);
            }

            // The template thumbnail is copied into the device folder under the new package name,
            // which matches the image name set above for "pre-watchface".
            String srcPath = ClockUtils.getClockDefaultInfoFolderFullPath(mContext) + selectedClocksSetup.getClockImageName();
            String targetPath = ClockUtils.getGMDeviceFolderFullPath(mContext) + mCreateClockPackageName + ".png";
            ClockUtils.copyToTargetPath(srcPath, targetPath);

            // Runs after the file copies, so the parser reads the settings file that was just
            // written for the idle clock.
            SettingsParser.getInstance().parseXML(mContext, mIdleClockSetup);

            mIdleClockSetup.setClockName(selectedClocksSetup.getClockName());
            mIdleClockSetup.setClockType(selectedClocksSetup.getClockType());

            SettingsParser.getInstance().getSettingsAppInfo().setPackageName(mIdleClockSetup.getPackageName());
            SettingsParser.getInstance().getSettingsAppInfo().setDisplayName(mIdleClockSetup.getClockName());
            SettingsParser.getInstance().sendSettingResultInfoForInstall(mIdleClockSetup.getClockType());

            // Removes template entries from the stored list, appends the new clock, and sends the
            // whole list to the host manager for this device.
            if (mClocksSetupList != null) {
                ClockUtils.removeCreateClockTemplateToList(mClocksSetupList);
                mClocksSetupList.add(mIdleClockSetup);
                mHostManagerInterface.setClocksSetup(mDeviceId, mClocksSetupList, mPackageName, true);
            }
            // The activity finishes 300 ms later; this delay matches the one in onBackPressed.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }, 300);
        }
    };

    /**
     * Static and holding only a weak reference, so queued messages do not keep the fragment alive.
     * Messages that arrive after the fragment is collected are dropped.
     */
    private static class ClockTypeHandler extends Handler {
        private WeakReference<ClockTypeFragment> mActivity;

        public ClockTypeHandler(ClockTypeFragment activity) {
            mActivity = new WeakReference<ClockTypeFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ClockTypeFragment fragment = mActivity.get();
            if (fragment != null) {
                WFLog.i(TAG, "ClockTypeHandler() - msg.what : " + msg.what);
                switch (msg.what) {
                    // Any of these five message codes runs the activity's back handling and
                    // reinitializes the clock setup list; all other codes are ignored.
                    case 1002:
                    case 1003:
                    case 1005:
                    case 1006:
                    case 4007:
                        fragment.getActivity().onBackPressed();
                        ClockUtils.initClocksSetupList(fragment.mContext);
                        break;
                    default:
                        break;
                }
                // Reached only while the fragment is still referenced.
                super.handleMessage(msg);
            }
        }
    }
}
