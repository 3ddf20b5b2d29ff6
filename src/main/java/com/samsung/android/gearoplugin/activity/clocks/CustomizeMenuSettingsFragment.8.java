package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsMain;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.util.PermissionInterface;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.view.customize.D_DayFragment;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockColorPickingBackgroundAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockIconRecyclerAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfHomeBGWallpapersAdapter;
import com.samsung.android.hostmanager.aidl.ClockCustomSettingData;
import com.samsung.android.hostmanager.aidl.ColorPickingBackgroundSelections;
import com.samsung.android.hostmanager.aidl.ColorTables;
import com.samsung.android.hostmanager.aidl.ISelection;
import com.samsung.android.hostmanager.aidl.Selections;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;
import com.samsung.android.hostmanager.aidl.SubItem;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Clock customization screen. It keeps one icon adapter per settings item name and routes edits to
 * editable complications (D-day, monogram, contact) and to camera or gallery backgrounds. Each
 * change updates the preview, then requests a screen capture from the watch.
 */
public class CustomizeMenuSettingsFragment extends ClockBaseFragment {
    private final static String TAG = CustomizeMenuSettingsFragment.class.getSimpleName();

    private Context mContext = null;
    private ArrayList<SettingsItemInfo> mSettingsItemInfoList = null;
    private String mPhotoPath = null;
    private Uri mPhotoUri = null;
    private ViewPager viewPager = null;
    private Toast mToast = null;
    private ClockCustomSettingData customSettingData = null;
    private WfClockIconRecyclerAdapter mIconRecyclerAdapter = null;
    private WfClockColorPickingBackgroundAdapter mColorPickingBackgroundAdapter;
    private HashMap<String, WfClockIconRecyclerAdapter> mIconRecylerHash = null;
    private HashMap<String, String> mColorCentricPathList = null;
    private SettingsItemInfo mActivityResultTarget;
    private SettingsMain mSettingsMainFragment;
    private Bundle mShareViaMyStyleData;
    private WfHomeBGWallpapersAdapter mWallpaperAdapter;

    /*
     * Monogram
     */
    private void setMonogramResultSubItem(String monogramText, ISelection selection) {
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
            // A list that has entries but no "monogram" entry is cleared, so any other result
            // sub-items on this selection are dropped and only the monogram remains.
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
            // As with the monogram, other result sub-items are discarded when no "contactId" entry
            // exists yet.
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

    private void checkEditablesAndAddSubItemResult(ISelection selection) {
        WFLog.d(TAG, "checkEditablesAndAddSubItemResult");
        if (selection != null) {
            // The order of the checks decides precedence. An id containing both "d_day" and
            // "monogram" is handled as a D-day.
            if (selection.getId().contains("d_day")) {
                String titleText = getDDayTitle(selection);
                String dateText = getDDayDate(selection);
                setDDayResultSubItemInfo(titleText, dateText, selection);
            } else if (selection.getId().contains("monogram")) {
                String monoText = getMonoText(selection);
                setMonogramResultSubItem(monoText, selection);
            } else if (selection.getId().contains("contact")) {
                // Choosing a contact selection resets its stored contact id to "0".
                String contact = "0";
                setContactsResultSubItem(contact, selection);
            }
        }
    }

    /*
     * D_DAY Options.
     */
    private int getCurrentFragmentIndexInViewPager() {
        // -1 means no ViewPager is attached yet.
        int index = -1;
        if (viewPager != null) {
            index = viewPager.getCurrentItem();
        }
        return index;
    }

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

    private void handleEditableComplicationsResult() {
        WFLog.d(TAG, "handleEditableComplicationsResult");
        if (customSettingData != null) {
            getPreview().updateSelectionResult(mSettingsItemInfoList);
            SettingsItemInfo settingsItemInfo =
                (customSettingData.getSettingsItemInfoList().getItemList()).get(getCurrentFragmentIndexInViewPager());
            // If the item's name is not cached, mIconRecyclerAdapter keeps whatever adapter it
            // last held, and the steps below act on that one.
            if (mIconRecylerHash.containsKey(settingsItemInfo.getName())) {
                mIconRecyclerAdapter = mIconRecylerHash.get(settingsItemInfo.getName());
                // The progress flag stays set only while the watch capture is requested. It is
                // cleared and the list redrawn right after.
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
     * text arrives already entity-escaped. index is the selection's position within the current
     * page's item.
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
                // The monogram is written to the first selected entry, after the adapter's value
                // at index has been selected by value.
                ISelection selection = selections.getSelected().get(0);
                setMonogramResultSubItem(text, selection);
            } else {
                WFLog.d(TAG, "selections == null");
            }
        } else {
            WFLog.d(TAG, "settingsItemInfo == null");
        }
        // Runs even when no item or selection was found, so the preview is still refreshed.
        handleEditableComplicationsResult();
    }

    public void createMonogramEditTextDialog(String text, final int index) {
        WFLog.d(TAG, "createMonogramEditTextDialog");
        // The stored monogram text keeps the five XML entities escaped; they are turned back into
        // characters for editing, and the OK handler escapes them again before storing.
        text = text.replace("&amp;", "&");
        text = text.replace("&quot;", "\"");
        text = text.replace("&apos;", "'");
        text = text.replace("&lt;", "<");
        text = text.replace("&gt;", ">");
        final CustomDialog monoDialog = new CustomDialog(mContext, 12);
        monoDialog.setTitleText(mContext.getResources().getString(R.string.wf_customise_monogram_dialog_title));
        monoDialog.setMessageText(text);
        monoDialog.setCanceledOnTouchOutside(true);
        monoDialog.setMonoLengthFilterHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Skips the warning once the fragment is detached, since getContext() would be
                // null.
                if (getActivity() != null) {
                    // The limit in the warning toast. The length filter itself is applied by the
                    // dialog.
                    final int DEVICE_PROFILE_MAX_TEXT_LENGTH = 30;
                    // One Toast is reused, so repeated rejections replace the shown text instead
                    // of queuing more toasts.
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
        Intent pickcontact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Request code 1001 marks a contact-picker result.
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

    private File getAlbumDir() {
        File storageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), getAlbumName());
            // mkdirs returns false when the directory already exists, so exists() is what tells
            // real failure apart.
            if (!storageDir.mkdirs()) {
                if (!storageDir.exists()) {
                    WFLog.d(TAG, "failed to create directory");
                    return null;
                }
            }
        } else {
            WFLog.e(TAG, "External storage is not mounted READ/WRITE.");
        }
        // Null when external storage is not mounted.
        return storageDir;
    }

    private void launchCameraActivity(final int requestCode) {
        WFLog.d(TAG, "launchCameraActivity() - requestCode : " + requestCode);
        mSettingsMainFragment.runAfterCheckPermission(new PermissionInterface() {
            public void permissionGranted() {
                WFLog.d(TAG, "launchCameraActivity() - Camera permission is granted");
                try {
                    WFLog.d(TAG, "launchCameraActivity() starting activity");
                    // With a null directory from getAlbumDir, createTempFile falls back to the
                    // default temporary directory. Any failure here is only logged and no camera
                    // is started.
                    File photoFile = File.createTempFile("extended_wallpaper_" + System.currentTimeMillis(), ".jpg", getAlbumDir());
                    mPhotoPath = photoFile.getAbsoluteFile().getPath();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        mPhotoUri = Uri.fromFile(photoFile.getAbsoluteFile());
                    } else {
                        mPhotoUri = Uri.parse(photoFile.getAbsoluteFile().getPath());
                    }

                    // The capture intent starts only inside the scan callback, so the camera is
                    // launched asynchronously and writes to the media entry the scan created, not
                    // to a file URI.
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
                // This runs as soon as the scan is requested, not after the camera returns.
                mWallpaperAdapter = null;
            }

            public void permissionDenied() {
                WFLog.d(TAG, "launchCameraActivity() - Camera permission is not granted.");
            }
        });
    }

    public void launchGallery(int requestCode) {
        WFLog.d(TAG, "launchGallery() - requestCode : " + requestCode);
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");

        // On Samsung devices the picker is pinned to the gallery package and local items only. A
        // missing activity is caught below and only logged.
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
                        if (viewType == 0) {
                            // Camera and gallery both refuse to add more once 20 backgrounds
                            // exist, and they show the plural toast instead.
                            if (adapter.getBackgroundCount() >= COLOR_BACKGROUND_MAX_COUNT) {
                                String toastString = getContext().getResources().getQuantityString(R.plurals.colorbackgound_max_toast_identifier, COLOR_BACKGROUND_MAX_COUNT, Integer.valueOf(COLOR_BACKGROUND_MAX_COUNT));
                                WatchfaceUtils.showMessage(getActivity(), toastString);
                                return;
                            }
                            // Records which item the camera result must be applied to.
                            mActivityResultTarget = currentItem;
                            // Request code 2917 marks a camera result for a color-picking
                            // background. Gallery uses 2916.
                            int requestCode = 2917;
                            launchCameraActivity(requestCode);
                            return;
                        } else if (viewType == 1) {
                            if (adapter.getBackgroundCount() >= COLOR_BACKGROUND_MAX_COUNT) {
                                String toastString = getContext().getResources().getQuantityString(R.plurals.colorbackgound_max_toast_identifier, COLOR_BACKGROUND_MAX_COUNT, Integer.valueOf(COLOR_BACKGROUND_MAX_COUNT));
                                WatchfaceUtils.showMessage(getActivity(), toastString);
                                return;
                            }
                            mActivityResultTarget = currentItem;
                            int requestCode = 2916;
                            launchGallery(requestCode);
                            return;
                        } else {
                            ((ColorPickingBackgroundSelections) currentItem.getSelections()).select(selectedIndex);

                            // The preview info is updated before the watch capture is requested,
                            // so the capture reflects the new selection.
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
        // Data shared via My Style triggers an immediate capture, and the progress flag is left
        // set here.
        if (mShareViaMyStyleData != null) {
            requestScreenCapturefromWatch();
            mColorPickingBackgroundAdapter.setSelectionProgress(true);
        }
    }

    protected void setClockIconAdapter(View view, ColorTables colorTables, SettingsItemInfo settingsItemInfo) {
        WFLog.i(TAG, "setClockIconAdapter");
        WfClockIconRecyclerAdapter adapter;
        // Adapters are cached by item name, so returning to a page reuses its adapter and
        // listeners. Two items with the same name would share one adapter.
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
                        // Select on the adapter's item first, then copy that choice into itemInfo
                        // by value. get(0) assumes the select left at least one entry selected.
                        currentItem.select(index);
                        ISelection updateSelection = currentItem.getSelections().getSelected().get(0);
                        itemInfo.getSelections().selectByValue(updateSelection);
                        ISelection selection = itemInfo.getSelections().getSelected().get(0);
                        // Result sub-items are attached before the preview is updated, so the
                        // preview carries the edited value.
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
                        // The item is taken from the current ViewPager page, not from currentItem.
                        // The selection at index is what gets edited.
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
                            // The contact selection is selected before the picker opens.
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
            // Both editable and plain adapters go into the cache, so this branch runs once per
            // item name.
            mIconRecylerHash.put(settingsItemInfo.getName(), adapter);
        }
        RecyclerView recyclerView = (RecyclerView) view;
        setScrollChangeListener(recyclerView);
        recyclerView.setAdapter(adapter);
    }

}
