/*
 * Lets the user choose which quick settings sit in a paged grid, and in what order, then writes
 * that choice to a per-device XML file. initPanelListData splits the host's quick setting items
 * into mReOrderList, shown in the grid through QuickPanelViewPagerAdapter, and mAddList, shown in
 * the horizontal available list. Taps, rearranges and drags move entries between the two lists,
 * and every such change turns edit mode on, which enables the apply button. Applying, or choosing
 * save in the back-press dialog, builds XML with makeXml, writes it with saveXml, requests a sync
 * from the host interface and finishes the activity; discarding reloads both lists from the host.
 * During a drag the pager's fake page count is raised so a new page can take a drop, and it is
 * reset to -1 once the real contents settle.
 */
package com.samsung.android.gearoplugin.activity.mirroring.quicksettings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.mirroring.common.SettingFragment;
import com.samsung.android.gearoplugin.activity.pm.peppermint.fragment.CustomIndicator;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.QuickSettingItem;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the apply and cancel buttons. It also passes itself as the
 * callback object to QuickPanelDragAndDropHandler, which reports drag progress back through this
 * fragment's drag callback methods.
 */
public class QuickPanelFragment extends SettingFragment implements IBackPressListener, View.OnClickListener,
        QuickPanelDragAndDropHandler.DragCallbacks {
    private static final String TAG = "QuickPanelFragment";
    private LinearLayout indicatorFrame;
    private QuickPanelGridViewPager viewPager;
    private TextView tvReorderGuide;
    private CustomIndicator customIndicator;
    private QuickPanelViewPagerAdapter adapter;
    /**
     * Chooses the grid style. True gives 3 columns, the item-with-list layout, a minimum of 3 and
     * XML type 2x3; false gives 4 columns, icon-only items, a minimum of 4 and type 2x4. It stays
     * true until onCreateView reads the host's value.
     */
    private boolean mIsSupport2X3Type = true;
    /**
     * Settings the host reports as added. The list is given to the grid adapter, kept in step with
     * it in onRearrange and exposed through getReOrderList.
     */
    private List<QuickSetting> mReOrderList = new ArrayList<>();
    /**
     * Settings not in the grid; backs the available list adapter. Grid items removed by tap or
     * removeCurrentItem are appended here, and makeXml writes them with added false.
     */
    private List<QuickSetting> mAddList = new ArrayList<>();
    private LinearLayout mApplyButton;
    private LinearLayout mCancelButton;
    private RecyclerView mAvailableItemList;
    private QuickPanelAvailableListAdapter mAvailableAdapter;
    private LinearLayout mButtonLayout;
    private QuickPanelDragAndDropHandler mQuickPanelDragAndDropHandler;
    NestedScrollView scrollView;
    /**
     * Set by any user change and cleared on save or discard. It decides whether back shows the
     * confirm dialog and whether the apply button is enabled.
     */
    private boolean isEditMode = false;

    @Override
    public boolean onBackPressed() {
        // With unsaved edits, opens the save/discard dialog and returns false; with no edits it
        // returns true straight away.
        if (isEditMode) {
            showConfirmDialog();
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.quick_panel_main_layout, null);

        updateActionBar(getString(R.string.app_name_quick_panel), false);
        viewPager = (QuickPanelGridViewPager) view.findViewById(R.id.viewPager);
        viewPager.setQuickPanelFragment(this);
        indicatorFrame = (LinearLayout) view.findViewById(R.id.indicator_frame);
        tvReorderGuide = (TextView) view.findViewById(R.id.tv_add_quick_settings_text);
        mApplyButton = (LinearLayout) view.findViewById(R.id.apply_changes_layout);
        mButtonLayout = (LinearLayout) view.findViewById(R.id.bottom_button_container);
        mApplyButton.setOnClickListener(this);
        mCancelButton = (LinearLayout) view.findViewById(R.id.cancel_changes_layout);
        mCancelButton.setOnClickListener(this);
        scrollView = (NestedScrollView) view.findViewById(R.id.quick_panel_scrollview);
        mAvailableItemList = view.findViewById(R.id.rv_available_items);
        mAvailableItemList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        mAvailableItemList.addItemDecoration(new QuickPanelItemDecorator(getActivity(), 16, 24, 16, 0));

        // Read before the lists and adapters are built, because the item layout, column count and
        // minimum count all depend on it.
        mIsSupport2X3Type = HostManagerInterface.getInstance().isSupport2X3Type();
        tvReorderGuide.setMovementMethod(new ScrollingMovementMethod());

        // Must run before the adapters are created, since they receive mReOrderList and mAddList.
        // If the host returns null or an empty list, both lists stay empty.
        initPanelListData();

        this.adapter = new QuickPanelViewPagerAdapter(getActivity(),
                mIsSupport2X3Type ? R.layout.quick_panel_item_list : R.layout.quick_settings_item_list_icon_only,
                mReOrderList, mIsSupport2X3Type, this);
        mAvailableAdapter = new QuickPanelAvailableListAdapter(this, getActivity(), mAddList);
        mAvailableItemList.setAdapter(mAvailableAdapter);
        viewPager.setColCount(mIsSupport2X3Type ? 3 : 4);
        viewPager.setAdapter(this.adapter);

        // One handler instance listens on the pager, the available list, the helper text, the
        // button bar and the scroll view, so a drag keeps being tracked wherever it moves on
        // screen.
        mQuickPanelDragAndDropHandler = new QuickPanelDragAndDropHandler(this, viewPager, adapter, mAvailableAdapter,
                this);
        viewPager.setOnDragListener(mQuickPanelDragAndDropHandler);
        mAvailableItemList.setOnDragListener(mQuickPanelDragAndDropHandler);
        view.findViewById(R.id.quick_panel_helper_text_container).setOnDragListener(mQuickPanelDragAndDropHandler);
        view.findViewById(R.id.bottom_button_container).setOnDragListener(mQuickPanelDragAndDropHandler);
        scrollView.setOnDragListener(mQuickPanelDragAndDropHandler);

        // Page changes are only logged; the indicator is refreshed by setIndicator instead.
        viewPager.setOnPageChangeListener(new QuickPanelGridViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                Log.v(TAG, "onPageScrolled position=" + position + ", positionOffset=" + positionOffset
                        + ", positionOffsetPixels=" + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(final int position) {
                Log.i(TAG, "onPageSelected position=" + position);
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                Log.d(TAG, "onPageScrollStateChanged state=" + state);
            }
        });

        // Tapping a grid item moves it from the grid to the end of the available list, using the
        // same steps as removeCurrentItem plus a low-count warning.
        viewPager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "onItemClick : " + position);
                // The page count is captured before removal. If removal shrinks the real count
                // from 2 to 1 while the current item is 1, the last page, the pager scrolls back
                // to page 0.
                int pageCount = viewPager.getRealPageCount();
                // Clears any fake page count left by a drag, so the counts below are real.
                viewPager.setFakePageCount(-1);
                QuickSetting quickSetting = adapter.getItem(position);
                adapter.remove(quickSetting);
                int pageCountAfterRemove = viewPager.getRealPageCount();
                int oldPosition = viewPager.getCurrentItem();
                if (pageCount != pageCountAfterRemove && oldPosition == pageCount - 1) {
                    viewPager.setCurrentItem(oldPosition - 1, true);
                }

                // The check runs after removal and only shows a toast. In 2x3 mode, removing one
                // of 4 items leaves 3, and 3 <= 3 shows the toast with the number 3.
                if (adapter.getCount() <= (mIsSupport2X3Type ? 3 : 4)) {
                    SharedCommonUtils.showToast(getActivity(), String.format(getContext().getString(
                            R.string.pick_at_least_settings), mIsSupport2X3Type ? 3 : 4));
                }

                setIndicator(true);

                mAddList.add(quickSetting);
                mAvailableAdapter.notifyDataSetChanged();
                setEditMode(true);
            }

        });

        // Returns true to consume the long press, so it does not also fire the click that would
        // remove the item.
        viewPager.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });

        viewPager.setOnRearrangeListener(new QuickPanelGridViewPager.OnRearrangeListener() {

            @Override
            public void onRearrange(final int oldIndex, final int newIndex) {
                Log.i(TAG, "OnRearrangeListener.onRearrange from=" + oldIndex + ", to=" + newIndex);
                setEditMode(true);
                QuickSetting quickSetting = adapter.getItem(oldIndex);
                // Change notifications are switched off before the remove and insert; a single
                // notifyDataSetChanged follows once the list is handed back.
                adapter.setNotifyOnChange(false);
                adapter.remove(quickSetting);
                adapter.insert(quickSetting, newIndex);
                mReOrderList.remove(quickSetting);
                mReOrderList.add(newIndex, quickSetting);
                adapter.setList(mReOrderList);
                adapter.notifyDataSetChanged();
                adapter.getCount();
            }
        });
        // Draws the indicator from the real page count. Applying the current flag leaves the apply
        // button disabled at alpha 0.4 while no edits exist.
        setIndicator(true);
        setEditMode(isEditMode);
        return view;
    }

    /**
     * Sets the title through initActionBar and shows the up/home affordance only when isBack is
     * true. Every call here passes false. With no support action bar it stops after setting the
     * title.
     */
    private void updateActionBar(String title, boolean isBack) {
        initActionBar(title);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar == null) {
            Log.d(TAG, "updateActionBar: support action bar is null");
            return;
        }
        actionbar.setDisplayHomeAsUpEnabled(isBack);
        actionbar.setDisplayShowHomeEnabled(isBack);
    }

    public List<QuickSetting> getReOrderList() {
        return mReOrderList;
    }

    /**
     * Uses the real page count, or the fake one while a drag has added a page. Dots appear only
     * for 2 or more pages, so a fake count of 3 shows three dots. A new CustomIndicator is built
     * on every call and starts at the pager's current item.
     */
    private void setIndicator(final boolean isRealCount) {
        if (viewPager == null) {
            return;
        }
        int pageCount = isRealCount ? viewPager.getRealPageCount() : viewPager.getFakePageCount();
        Log.i(TAG, "real : " + viewPager.getRealPageCount() + "// page :" + viewPager.getFakePageCount());
        if (pageCount >= 2) {
            indicatorFrame.setVisibility(View.VISIBLE);
            customIndicator = new CustomIndicator(this.getActivity(), indicatorFrame, viewPager,
                    R.drawable.indicator_circle);
            customIndicator.setPageCount(pageCount);
            customIndicator.setSize(R.dimen.quick_settings_indicator_size);
            customIndicator.setSpacingRes(R.dimen.quick_settings_indicator_space);
            customIndicator.setInitialPage(viewPager.getCurrentItem());
            customIndicator.show();
        } else {
            indicatorFrame.setVisibility(View.GONE);
        }
    }

    @Override
    protected void addSettingHandler(final String type) {
        // The handler runs on the main looper. On message 9903 it reads the "result" string and
        // finishes the activity when that is "all" or equals the type passed in.
        mSettingHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 9903:
                    mCategory = msg.getData().getString("result");
                    if (mCategory != null && (mCategory.equals("all") || mCategory.equals(type))
                            && getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
                default:
                    break;
                }
            }
        };

        // Registers the handler with the host interface so the host can post these messages.
        HostManagerInterface.getInstance().setSettingHandler(mSettingHandler);
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
    }

    @Override
    protected void updateSettingValue() {
    }

    @Override
    public void setUpButtonListener() {
        Log.i(TAG, "setUpButtonListener()");
        // The up arrow records an analytics event, then delegates to the activity's back handling.
        setNavigationListener(view -> {
            SALogUtil.insertSALog("292", 1000L, "Up button");
            Log.i(TAG, "setUpButtonListener onClick()");
            getActivity().onBackPressed();
        });
    }

    private void showConfirmDialog() {
        // Builds a three-button dialog: save writes and syncs, discard reverts, and cancel or a
        // touch outside just closes it.
        final CommonDialog comfirmDialog = new CommonDialog(getContext(), 0, 0, 6);
        comfirmDialog.createDialog();
        comfirmDialog.setMessage(getString(R.string.popup_save_body));
        comfirmDialog.setTextToCancelBtn(getString(R.string.cancel_dialog_button));
        comfirmDialog.setTextToMidBtn(getString(R.string.discard));
        comfirmDialog.setTextToOkBtn(getString(R.string.save));
        comfirmDialog.setFocusToButtons();
        comfirmDialog.setCanceledOnTouchOutside(true);
        comfirmDialog.setOkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same as the apply button, but also clears the pager's changed flag before
                // finishing.
                saveXml(makeXml());
                HostManagerInterface.getInstance().settingSync(65, null, null, "fullsync");
                viewPager.setChanged(false);
                viewPager.setFakePageCount(-1);
                setEditMode(false);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        comfirmDialog.setMidBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reloads the host's lists so the grid shows the unedited state before the
                // activity closes.
                ignoreChange();
                if (getActivity() != null) {
                    getActivity().finish();
                }
                comfirmDialog.dismiss();
            }
        });
        comfirmDialog.setCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                comfirmDialog.dismiss();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Smoothly scrolls the pager to the given page.
     */
    public void setCurrentItem(int oldPage) {
        viewPager.setCurrentItem(oldPage, true);
    }

    /**
     * Reverts by rebuilding both adapters from freshly loaded lists, not by undoing each move. If
     * the host returns an empty list, initPanelListData returns early and the edited lists are
     * reused.
     */
    private void ignoreChange() {
        viewPager.setFakePageCount(-1);
        initPanelListData();
        adapter = new QuickPanelViewPagerAdapter(getActivity(),
                mIsSupport2X3Type ? R.layout.quick_panel_item_list : R.layout.quick_settings_item_list_icon_only,
                mReOrderList, mIsSupport2X3Type, this);
        mAvailableAdapter = new QuickPanelAvailableListAdapter(this, getActivity(), mAddList);
        mAvailableItemList.setAdapter(mAvailableAdapter);
        viewPager.setAdapter(adapter);
        // The pager receives a new adapter instance, so the field now points at the same object
        // the pager uses.
        viewPager.refreshAnimation();
        adapter.notifyDataSetChanged();
        mAvailableAdapter.notifyDataSetChanged();
        setIndicator(true);
        setEditMode(false);
    }

    /**
     * Lists grid items first, in adapter order, with added true, then available items with added
     * false. Names pass through TextUtils.htmlEncode, so A&B is written as A&amp;B; icon fields
     * are appended unchanged.
     */
    private String makeXml() {
        StringBuilder xmlBuilder = new StringBuilder();
        String modeType = "2x4";
        xmlBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "\n");
        xmlBuilder.append("<editQuickSettings>" + "\n");
        if (mIsSupport2X3Type) {
            modeType = "2x3";
        }
        xmlBuilder.append("<type>").append(modeType).append("</type>").append("\n");
        // Iterates the adapter rather than mReOrderList, so the file follows the order the grid
        // shows.
        for (int i = 0; i < adapter.getCount(); i++) {
            xmlBuilder.append("<item>").append("\n");
            xmlBuilder.append("<name>").append(TextUtils.htmlEncode(adapter.getItem(i).getName())).append("</name>")
                    .append("\n");
            xmlBuilder.append("<quickSettingIcon>").append(adapter.getItem(i).getQuickSettingsIcon())
                    .append("</quickSettingIcon>").append("\n");
            xmlBuilder.append("<listIcon>").append(adapter.getItem(i).getListIcon()).append("</listIcon>")
                    .append("\n");
            xmlBuilder.append("<added>").append("true").append("</added>").append("\n");
            xmlBuilder.append("</item>").append("\n");
        }
        for (int i = 0; i < mAddList.size(); i++) {
            xmlBuilder.append("<item>").append("\n");
            xmlBuilder.append("<name>").append(TextUtils.htmlEncode(mAddList.get(i).getName())).append("</name>")
                    .append("\n");
            xmlBuilder.append("<quickSettingIcon>").append(mAddList.get(i).getQuickSettingsIcon())
                    .append("</quickSettingIcon>").append("\n");
            xmlBuilder.append("<listIcon>").append(mAddList.get(i).getListIcon()).append("</listIcon>")
                    .append("\n");
            xmlBuilder.append("<added>").append("false").append("</added>").append("\n");
            xmlBuilder.append("</item>").append("\n");
        }
        xmlBuilder.append("</editQuickSettings>");
        Log.d(TAG, "makeXml : " + xmlBuilder.toString());
        return xmlBuilder.toString();
    }

    /**
     * Writes quickSetting.xml under the encryption context's files directory, in a folder made
     * from the address path and the device model. An empty string writes nothing.
     */
    private void saveXml(String xmlValue) {
        if (TextUtils.isEmpty(xmlValue)) {
            return;
        }

        String peerDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        String modelHyphen = HostManagerUtils.getGearModelName(peerDeviceId);
        // When the host has no model name, falls back to the MODEL value stored in the
        // bnr_deviceinfo preferences.
        if (TextUtils.isEmpty(modelHyphen)) {
            modelHyphen = getActivity().getSharedPreferences("bnr_deviceinfo",
                    Context.MODE_PRIVATE).getString("MODEL", null);
        }
        Context context = FileEncryptionUtils.getEncryptionContext(getActivity());
        String fileAbsolutePath = context.getFilesDir().getAbsolutePath() + File.separator
                + HostManagerUtils.getAddressPath(getActivity(), true) + modelHyphen + File.separator;
        Log.d(TAG, "filePath :" + fileAbsolutePath);

        String filePath = null;
        File file = null;
        try {
            file = new File(fileAbsolutePath);
            // Creates any missing parent folders; the result of mkdirs is not checked, and a
            // failure surfaces as an IOException when the file is opened.
            if (!file.exists()) {
                file.mkdirs();
            }
            filePath = file.getAbsolutePath();

            File updateFile = new File(filePath + "/quickSetting.xml");
            if (updateFile.exists()) {
                // The existing file is deleted first, so each save replaces the whole document.
                updateFile.delete();
            }
            FileOutputStream fos = new FileOutputStream(updateFile);
            OutputStream byteArrayOutputStream = new BufferedOutputStream(fos);

            try {
                // getBytes uses the platform default charset, which is UTF-8 on Android and
                // matches the XML declaration.
                byteArrayOutputStream.write(xmlValue.getBytes());
                byteArrayOutputStream.flush();
            } finally {
                byteArrayOutputStream.close();
            }
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears both lists, then sorts each host item by isAdded, keeping the host's order within
     * each list. Each entry decodes its quick setting icon file into a drawable.
     */
    public void initPanelListData() {
        List<QuickSettingItem> list = HostManagerInterface.getInstance().getQuickSetting();
        if (list == null || list.isEmpty()) {
            com.samsung.android.gearoplugin.util.Log.i(TAG, "list isEmpty");
            return;
        }
        mReOrderList.clear();
        mAddList.clear();
        for (QuickSettingItem item : list) {
            if (!item.isAdded()) {
                mAddList.add(new QuickSetting(QuickSetting.Type.Item, item.getName(),
                        getQuickPanelIcon(item.getQuickSettingICon()), item.getQuickSettingICon(),
                        item.getListICon(), item.isAdded()));
            } else {
                mReOrderList.add(new QuickSetting(QuickSetting.Type.Item, item.getName(),
                        getQuickPanelIcon(item.getQuickSettingICon()), item.getQuickSettingICon(),
                        item.getListICon(), item.isAdded()));
            }
        }
    }

    /**
     * Exposes the single drag handler created in onCreateView; it is null before that.
     */
    public QuickPanelDragAndDropHandler getDragAndDropHandler() {
        return mQuickPanelDragAndDropHandler;
    }

    /**
     * Removes the grid item at curPosition and appends it to the available list. It follows the
     * same page-back rule as a tap, but shows no low-count toast.
     */
    public void removeCurrentItem(int curPosition) {
        Log.d(TAG, "removeCurrentItem: " + curPosition);
        int pageCount = viewPager.getRealPageCount();
        viewPager.setFakePageCount(-1);
        QuickSetting quickSetting = adapter.getItem(curPosition);
        adapter.remove(quickSetting);

        int pageCountAfterRemove = viewPager.getRealPageCount();
        int oldPosition = viewPager.getCurrentItem();
        if (pageCount != pageCountAfterRemove && oldPosition == pageCount - 1) {
            viewPager.setCurrentItem(oldPosition - 1, true);
        }
        setIndicator(true);
        mAddList.add(quickSetting);
        mAvailableAdapter.notifyDataSetChanged();
        setEditMode(true);
    }

    public Drawable getQuickPanelIcon(String quickIcon) {
        // decodeFile returns null when the file is missing or cannot be decoded, and that null is
        // wrapped unchanged.
        Bitmap bm = BitmapFactory.decodeFile(getImageFilePath(quickIcon));
        return new BitmapDrawable(getActivity().getResources(), bm);
    }

    /**
     * Builds filesDir/<address path><device type>/settings/listIcon/<fileName> inside the
     * encryption context. The folder name comes from getDeviceType, not from the model name that
     * saveXml uses.
     */
    public String getImageFilePath(String fileName) {
        String peerDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        String modelHyphen = HostManagerUtils.getDeviceType(peerDeviceId);

        Context context = FileEncryptionUtils.getEncryptionContext(getActivity());
        String filePath = context.getFilesDir().getAbsolutePath() + File.separator
                + HostManagerUtils.getAddressPath(getActivity(), true) + modelHyphen
                + File.separator + "settings" + File.separator + "listIcon";

        return filePath + File.separator + fileName;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Apply saves, syncs and finishes. Cancel finishes at once, with no dialog and no save,
        // even when edits exist.
        if (id == R.id.apply_changes_layout) {
            saveXml(makeXml());
            HostManagerInterface.getInstance().settingSync(65, null, null, "fullsync");
            viewPager.setFakePageCount(-1);
            setEditMode(false);
            getActivity().finish();
        } else if (id == R.id.cancel_changes_layout) {
            getActivity().finish();
        }
    }

    /**
     * Called after a drop adds an item, so edit mode turns on and the indicator is redrawn for the
     * new page count.
     */
    @Override
    public void onAdded() {
        setEditMode(true);
        setIndicator(true);
    }

    @Override
    public void startDrag(View view) {
        if (view.getId() == R.id.rv_available_items) {
            // A drag from the available list can only need a new page when every page is full, so
            // a child count divisible by the page size triggers a fake extra page. For example,
            // with page size 6, 12 children on 2 pages set the fake count to 3. An empty grid
            // (0 % 6 == 0) also gets the extra page.
            if (viewPager.getChildCount() % viewPager.getPageSize() == 0) {
                // selectedPage is 1-based. It equals pages only when the user is already on the
                // last real page, and in that case the pager moves to the last page counted after
                // the fake page is added.
                int selectedPage = viewPager.getCurrentItem() + 1;
                int pages = viewPager.getPageCount();
                viewPager.setFakePageCount(pages + 1);

                if (selectedPage == pages) {
                    viewPager.setCurrentItem(viewPager.getPageCount() - 1, true);
                }
                // The indicator uses the fake count so the extra page's dot is visible during the
                // drag.
                setIndicator(false);
            }
        }
    }

    @Override
    public void onFinishDrag() {
        // Refreshes the grid after any drag ends and restores the indicator to real pages.
        adapter.notifyDataSetChanged();
        setIndicator(true);
    }

    @Override
    public void onRemoveOnAddList(QuickSetting setting) {
        setEditMode(true);
        int oldPosition = 0;
        for (int i = 0; i < mAddList.size(); i++) {
            if (mAddList.get(i).getName().equals(setting.getName())) {
                oldPosition = i;
                break;
            }
        }
        mAddList.remove(setting);
        mAvailableAdapter.notifyItemRemoved(oldPosition);
    }

    @Override
    public void onCancel() {
        // Ceiling division gives the number of real pages: 7 children with page size 6 gives (7 +
        // 5) / 6 = 2.
        int currentPage = (viewPager.getChildCount() + viewPager.getPageSize() - 1) / viewPager.getPageSize();
        // If the user was on the last page, which can be the fake one, it scrolls back to the last
        // real page, index currentPage - 1.
        if (viewPager.getCurrentItem() + 1 == viewPager.getPageCount()) {
            viewPager.setCurrentItem(currentPage - 1, true);
        }
        viewPager.setFakePageCount(-1);
        // The indicator is redrawn from the fake count only when the current item is still beyond
        // currentPage.
        if (viewPager.getCurrentItem() > currentPage) {
            setIndicator(false);
        }
    }

    /**
     * Besides storing the flag, it refreshes the action bar title and enables the apply button,
     * setting its alpha to match.
     */
    public void setEditMode(boolean flag) {
        isEditMode = flag;
        updateActionBar(getString(R.string.app_name_quick_panel), false);
        mApplyButton.setEnabled(isEditMode);
        setAlpha(mApplyButton, isEditMode);
    }

    private void setAlpha(View view, boolean flag) {
        // Full opacity when enabled, 0.4 when disabled.
        view.setAlpha(flag ? 1f : 0.4f);
    }

    /**
     * Compares the drag point with the scroll view's top and bottom edges in window coordinates.
     * For example, with the top at 200 and the drag at 250, the 50-pixel gap is under 100, so the
     * view scrolls up 30 pixels.
     */
    public void scrollIfNeeded(View v, DragEvent event) {
        int dragLocationY = getLocationInWindowY(v, (int) event.getY());

        int scrollY = getLocationInWindowY(scrollView, 0);
        int bottomY = getLocationInWindowY(scrollView, scrollView.getHeight());
        Log.d(TAG, "scrollIfNeeded: " + dragLocationY + " " + scrollY + " " + bottomY);
        if (Math.abs(dragLocationY - scrollY) < 100) {
            scrollView.smoothScrollBy(0, -30);
        } else if (Math.abs(dragLocationY - bottomY) < 100) {
            scrollView.smoothScrollBy(0, 30);
        }
    }

    /**
     * Uses scroll-content coordinates instead. With scrollY 400 and height 800 the visible bottom
     * is 1200, so localY 1150 is within 100 of it and scrolls down 30 pixels.
     */
    public void scrollForCurrentItem(int localY) {
        int scrollY = scrollView.getScrollY();
        int bottomY = scrollView.getScrollY() + scrollView.getHeight();
        Log.d(TAG, "scrollIfNeeded: " + localY + " " + scrollY + " " + bottomY);
        if (Math.abs(localY - scrollY) < 100) {
            scrollView.smoothScrollBy(0, -30);
        } else if (Math.abs(localY - bottomY) < 100) {
            scrollView.smoothScrollBy(0, 30);
        }
    }

    /**
     * Converts a y offset inside a view into a window y by adding the view's top position in the
     * window.
     */
    private int getLocationInWindowY(View view, int y) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1] + y;
    }

}
