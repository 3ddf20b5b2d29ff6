/*
 * Lets the user choose and order the widgets on a connected wearable device, using two lists:
 * widgets already added, in order, and widgets that can still be added. Setup and order lists come
 * from the host manager interface, and per-widget counts are recomputed to decide which widgets
 * stay addable. Add, remove and drag actions edit the in-memory lists before the adapters are
 * refreshed. Host manager messages reach a handler that reloads the lists. Nothing reaches the
 * device until save sends the edited order list and a follow-up message, and pressing back with
 * unsaved edits asks whether to save or discard.
 */
package com.samsung.android.gearoplugin.activity.widgets;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.Accessibility;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.aidl.WidgetOrderList;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class HMWidgetsFragment extends BaseFragment implements IBackPressListener {
    public static final String WIDGETS_PREF_FOTA = "widgets_pref_fota";
    /**
     * Cap on added widgets; isMaxReached compares the added list size against it, so adding stops
     * at 15 entries.
     */
    private static final int MAX_NUMBER_OF_WIDGETS = 15;
    private static String TAG = "HMWidgetsFragment";
    /**
     * Registered as the listener on the host manager interface in onCreateView and unregistered in
     * onDestroyView.
     */
    private final WidgetsHandler widgetsHandler = new WidgetsHandler(this);
    private RecyclerView addedWidgetsRecyclerView, notAddedWidgetsRecyclerView;
    private TextView tvNoWidgetsAdded, tvAddedCount, tvWidgetName, tvAppName;
    private HMAddedWidgetsAdapter addedWidgetsAdapter;
    private HMNotAddedWidgetsAdapter notAddedWidgetsAdapter;
    private HostManagerInterface mHostManagerInterface = null;
    /**
     * Every widget the device offers, each with a max count and a current count; sortSetupList
     * sorts it in place.
     */
    private ArrayList<MyWidgetsSetup> mWidgetSetupList = new ArrayList<>();
    /**
     * Added widgets in display order; a reload replaces the whole list, so the adapters get the
     * new reference through updateList.
     */
    private ArrayList<WidgetOrderList> mAddedWidgetList = new ArrayList<>();
    /**
     * Setups whose current count is still below their max, or whose max means no limit;
     * checkWidgetList rebuilds it and addWidget and removeWidget patch it.
     */
    private ArrayList<MyWidgetsSetup> mNotAddedWidgetList = new ArrayList<>();
    private String mDeviceId = null;
    /**
     * Index in the added list of the widget whose names are shown; -1 means none, and addWidget
     * inserts right after it, so -1 inserts at the front.
     */
    private int previewPosition = -1;

    private ItemTouchHelper mItemTouchHelper;
    /**
     * Maps a package name to true when more than one setup entry shares it; sortSetupList fills
     * it.
     */
    private HashMap<String, Boolean> multiWidgetCheck = new HashMap<>();
    /**
     * True while the user drags the added list by touch, which suspends the centering snap.
     */
    private boolean isDragging = false;
    /**
     * isOrderChanged marks unsaved edits that back press must confirm; isReordered records that a
     * drag moved an item during the current touch gesture.
     */
    private boolean isOrderChanged, isReordered;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_widgets, container, false);

        addedWidgetsRecyclerView = view.findViewById(R.id.addedWidgetsRecyclerView);
        notAddedWidgetsRecyclerView = view.findViewById(R.id.notAddedWidgetsRecyclerView);
        tvNoWidgetsAdded = view.findViewById(R.id.tvNoWidgetsAdded);
        tvAddedCount = view.findViewById(R.id.tvAddedCount);
        tvWidgetName = view.findViewById(R.id.tvWidgetName);
        tvAppName = view.findViewById(R.id.tvAppName);
        // The adapter reports a count and the label shows it against the current list size, e.g.
        // count 3 with 7 entries reads "3/7".
        addedWidgetsAdapter = new HMAddedWidgetsAdapter(this, mAddedWidgetList, count -> {
            String str = count + "/" + mAddedWidgetList.size();
            tvAddedCount.setText(str);
        });

        notAddedWidgetsAdapter = new HMNotAddedWidgetsAdapter(this, mNotAddedWidgetList);

        addedWidgetsRecyclerView.setAdapter(addedWidgetsAdapter);
        notAddedWidgetsRecyclerView.setAdapter(notAddedWidgetsAdapter);

        // Re-centering after each layout change keeps a widget in the middle after items are
        // added, removed or moved.
        addedWidgetsRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                HMWidgetsFragment.this.smoothScrollToCircleCenter();
            }
        });

        // The settling state leaves isDragging unchanged, so the flag only clears once the list
        // becomes idle.
        addedWidgetsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.i(TAG,"onScrollStateChanged " + newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        android.util.Log.d(TAG,"SCROLL_STATE_IDLE ");
                        isDragging = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        isDragging = true;
                        android.util.Log.d(TAG,"SCROLL_STATE_DRAGGING ");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        // The callback works on the adapter for drag reordering of the added list; the fragment
        // learns of moves through setReordered.
        ItemTouchHelper.Callback callback =
                new WidgetItemTouchHelperCallback(addedWidgetsAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(addedWidgetsRecyclerView);

        // Commits a reorder once per gesture: ACTION_DOWN clears the flag, and the first event
        // that is not a move, such as up or cancel, refreshes both adapters if a move happened.
        // Returning false leaves the event to the list and the touch helper.
        addedWidgetsRecyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isReordered = false;
            }
            else if(event.getAction() != MotionEvent.ACTION_MOVE){
                if(isReordered) {
                    updateWidgets(false);
                    isReordered = false;
                }
            }
            return false;
        });

        initActionBar(getString(R.string.app_name_widgets));
        setNavigationButtonVisibility(false);
        setBottomButton(0);

        getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("665", 6625L, "Cancel");
                getActivity().finish();
            }
        });
        getSaveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWidgets();
            }
        });
        // Save starts disabled; only setOrderChanged(true) enables it.
        getSaveButton().setEnabled(false);

        // Every callback the fragment listens to goes to the same handler, which dispatches on the
        // message code.
        mHostManagerInterface = HostManagerInterface.getInstance();
        mHostManagerInterface.setMyAppsSetupListener(widgetsHandler);
        mHostManagerInterface.setGetWidgetIconListener(widgetsHandler);
        mHostManagerInterface.setLocaleChagnedSetupListener(widgetsHandler);
        mHostManagerInterface.setMyAppsXMLSetupListener(widgetsHandler);
        mHostManagerInterface.setSettingHandler(widgetsHandler);

        loadWidgetList();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the listeners and removing queued messages stops the handler from touching
        // views after they are gone.
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setMyAppsSetupListener(null);
            mHostManagerInterface.setGetWidgetIconListener(null);
            mHostManagerInterface.setLocaleChagnedSetupListener(null);
            mHostManagerInterface.setMyAppsXMLSetupListener(null);
            mHostManagerInterface.setSettingHandler(null);
        }
        widgetsHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Passing false only clears the flag; once any edit has enabled the save button, it stays
     * enabled.
     */
    public void setOrderChanged(boolean changed) {
        isOrderChanged = changed;
        if(changed) {
            getSaveButton().setEnabled(true);
        }
    }

    public void setReordered(boolean reordered){
        isReordered = reordered;
    }

    // Snaps the child closest to the horizontal center of the list into the center.
    public void smoothScrollToCircleCenter(){
        if(isDragging)
            return;
        // sPos starts far above any real offset, so the first child always becomes the candidate;
        // the loop keeps the child whose center lies nearest the list's center.
        float sPos = 99999;
        int targetIndex = -1;
        for(int i = 0; i<addedWidgetsRecyclerView.getChildCount(); i++){
            View child = addedWidgetsRecyclerView.getChildAt(i);
            float childCenter = ((int)child.getX() + (child.getWidth()/2));
            float recyclerViewCenter = addedWidgetsRecyclerView.getWidth()/2;
            float current_offset = Math.abs(childCenter - recyclerViewCenter);
            if(current_offset < sPos){
                sPos = current_offset;
                targetIndex = i;
            }
        }
        if(targetIndex == -1){
            return;
        }
        View child = addedWidgetsRecyclerView.getChildAt(targetIndex);
        int targetCenter = (int) child.getX() + (child.getWidth() / 2);
        // An offset within 10 pixels counts as centered and ends the snapping.
        if (Math.abs((targetCenter -( addedWidgetsRecyclerView.getWidth()/2))) <= 10) {
            return;
        }
        // Scrolls two thirds of the remaining offset rather than all of it; e.g. a child center 90
        // px right of the list center scrolls by (90*2)/3 = 60, leaving 30.
        addedWidgetsRecyclerView.smoothScrollBy(((targetCenter -( addedWidgetsRecyclerView.getWidth()/2))* 2)/3, 0);
    }

    /**
     * Shows the app and widget names of the added widget at position by matching its widget ID
     * against setup class names. A negative position clears the labels, and a position past the
     * end only pins previewPosition to the last index without touching the labels.
     */
    public void updateMidWidgetInfo(int position){
        if (position < 0) {
            tvAppName.setText("");
            tvWidgetName.setText("");
            previewPosition = -1;
            return;
        }
        else if (position >= mAddedWidgetList.size()) {
            previewPosition = mAddedWidgetList.size()-1;
            return;
        }
        previewPosition = position;
        WidgetOrderList orderList = mAddedWidgetList.get(position);
        MyWidgetsSetup setup = null;
        for(MyWidgetsSetup setupitem : mWidgetSetupList){
            if(setupitem != null && setupitem.getmClassName() != null && setupitem.getmClassName().equals(orderList.getWidgetID())){
                setup = setupitem;
                break;
            }
        }
        // When no setup entry matches, the labels keep their previous text.
        if(setup != null) {
            tvAppName.setText(setup.getmAppName());
            tvWidgetName.setText(setup.getmWidgetName());
        }
    }

    /**
     * Routes host manager callbacks by message code: 9102 fetches the added order again and
     * rebuilds the lists, while 4007, 4028, 5041 and 9900 reload both lists from the device.
     */
    private class WidgetsHandler extends Handler {
        private final WeakReference<HMWidgetsFragment> mWidgetsFragment;

        public WidgetsHandler(HMWidgetsFragment widgetsFragment) {
            this.mWidgetsFragment = new WeakReference<>(widgetsFragment);
        }

        /**
         * Returns GONE only when the stored widgetEditEnabled preference is exactly "0"; a null
         * value, or no interface, leaves the default "1" and gives VISIBLE.
         */
        private int getRestrictWidgetValue() {
            String isRestrictWidget = "1";
            int visibility = View.VISIBLE;
            if (mHostManagerInterface != null) {
                isRestrictWidget = mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "bnr_hm_shared_preference", "widgetEditEnabled");
            }
            Log.i(TAG, "getRestrictWidgetValue widgetEditEnabled  = " + isRestrictWidget);
            if((isRestrictWidget != null) && (isRestrictWidget.equals("0"))) {
                visibility  = View.GONE;
            }
            return visibility;
        }
        @Override
        public void handleMessage(Message msg) {
            HMWidgetsFragment widgetsFragment = this.mWidgetsFragment.get();
            Log.i(TAG, "msg.what " + msg.what);
            switch (msg.what) {
                case 9102:
                    widgetsFragment.updateWidgets(true);
                    break;
                case 4007:
                    // When widget editing is restricted for this device, the screen closes;
                    // otherwise the lists reload.
                    if(getRestrictWidgetValue() == View.GONE) {
                        Log.i(TAG, "mMyAppsChangeHandler() JSON_MESSAGE_CHANGE_MY_APPS_REORDER_FROM_WEARABLE WITH RESTRICT WIDGET ENABLE");
                        getActivity().finish();
                    } else {
                        widgetsFragment.loadWidgetList();
                    }
                    // Fall Through
                case 4028:
                case 5041:
                case 9900:
                    widgetsFragment.loadWidgetList();
                    break;
            }
        }
    }

    /**
     * With reload true, the added list is fetched again and checkWidgetList recomputes counts and
     * the addable list. With false, only the views and adapters are refreshed from the lists as
     * they are. Either way, the empty-state label and the counter swap visibility.
     */
    public void updateWidgets(boolean reload) {
        Log.i(TAG, "updateWidgets() " + reload);
        if (reload) {
            mAddedWidgetList = mHostManagerInterface.getMyWidgetOrder(mDeviceId);
            checkWidgetList();
        }

        if (mAddedWidgetList.isEmpty()) {
            tvNoWidgetsAdded.setVisibility(View.VISIBLE);
            tvAddedCount.setVisibility(View.GONE);
        } else {
            tvNoWidgetsAdded.setVisibility(View.GONE);
            tvAddedCount.setVisibility(View.VISIBLE);
        }
        addedWidgetsAdapter.updateList(mAddedWidgetList);
        notAddedWidgetsAdapter.updateList(mNotAddedWidgetList);
    }

    public boolean isMaxReached() {
        return mAddedWidgetList.size() >= MAX_NUMBER_OF_WIDGETS;
    }

    /**
     * Inserts the addable widget at index into the added list right after the centered widget. Its
     * count is raised first, and if that reaches the max it leaves the addable list; e.g. a widget
     * with max 2 and one copy added goes to 2 of 2 and is removed.
     */
    public void addWidget(int index) {
        if (isMaxReached()) {
            showSnackbarAndToast(String.format(getString(R.string.maximum_widgets_reached),MAX_NUMBER_OF_WIDGETS));
            return;
        }

        MyWidgetsSetup current = getWidgetsSetup(mNotAddedWidgetList.get(index).getmClassName());
        if (current == null) {
            Log.i(TAG, "widgetsetup null");
            return;
        }
        current.setmCurrentCount(current.getmCurrentCount() + 1);
        Log.i(TAG, "add widget count " + current.getmCurrentCount());
        if (!isAddableWidget(current)) {
            mNotAddedWidgetList.remove(index);
        }
        // The new entry's order value is one past the last entry's order, or 0 on an empty list,
        // whatever slot it is inserted into.
        int order = -1;
        if (mAddedWidgetList.size() > 0) {
            order = mAddedWidgetList.get(mAddedWidgetList.size() - 1).getOrder();
        }
        WidgetOrderList orderList = new WidgetOrderList(current.getmPackageName(), current.getmClassName(), "temp", order + 1, 1);
        mAddedWidgetList.add(previewPosition+1, orderList);
        updateWidgets(false);
        setOrderChanged(true);
        // Scrolls by the width of the second visible child so the newly inserted widget moves
        // toward the center; with fewer than two children there is no scroll.
        int dx = 0;
        if (addedWidgetsRecyclerView.getChildCount() >= 2)
            dx = addedWidgetsRecyclerView.getChildAt(1).getWidth();
        Log.d(TAG, "dx " + dx);
        addedWidgetsRecyclerView.scrollBy(dx, 0);
        addedWidgetsRecyclerView.announceForAccessibility(getString(R.string.sbody_added, getString(R.string.app_name_widgets)));
    }

    /**
     * Logs and ignores an index at or beyond the list size.
     */
    public void removeWidget(int index) {
        if (!(mAddedWidgetList.size() > index)) {
            Log.d(TAG, "out of bound index " + mAddedWidgetList.size() + " " + index);
            return;
        }
        WidgetOrderList orderList = mAddedWidgetList.remove(index);
        // An emptied list also clears the centered name labels.
        if(mAddedWidgetList.size() == 0)
            updateMidWidgetInfo(-1);
        MyWidgetsSetup widgetsSetup = getWidgetsSetup(orderList.getWidgetID());
        if (widgetsSetup == null) {
            Log.i(TAG, "widgetsetup null");
            return;
        }
        // A count equal to the max means the widget was left out of the addable list, so it goes
        // back before the count drops; e.g. max 2 and count 2 becomes addable again at count 1.
        if (widgetsSetup.getmMaxCount() == widgetsSetup.getmCurrentCount()) {
            mNotAddedWidgetList.add(widgetsSetup);
        }
        widgetsSetup.setmCurrentCount(widgetsSetup.getmCurrentCount() - 1);
        updateWidgets(false);
        setOrderChanged(true);

        addedWidgetsRecyclerView.announceForAccessibility(getString(R.string.sbody_deleted, getString(R.string.app_name_widgets)));
    }

    /**
     * Linear search of all setups by class name; returns null when none matches.
     */
    private MyWidgetsSetup getWidgetsSetup(String name) {
        for (MyWidgetsSetup setup : mWidgetSetupList) {
            if(setup != null && setup.getmClassName().equals(name)) {
                return setup;
            }
        }
        return null;
    }

    /**
     * Reads the device ID, the setup list and the order list; if either list is null it returns
     * and keeps the previous lists and views. On success, updateWidgets(true) fetches the order
     * again and rebuilds the addable list.
     */
    public void loadWidgetList() {
        Log.i(TAG, "loadWidgetList()");
        if (mHostManagerInterface != null && getActivity() != null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
            ArrayList<MyWidgetsSetup> setupList = mHostManagerInterface.getMyWidgetsSetup(mDeviceId);
            ArrayList<WidgetOrderList> orderList = mHostManagerInterface.getMyWidgetOrder(mDeviceId);
            if (orderList == null || setupList == null) {
                Log.e(TAG, " widget list is null");
                return;
            }
            mWidgetSetupList = setupList;
            mAddedWidgetList = orderList;
            updateWidgets(true);

        } else {
            Log.e(TAG, "mHostManagerInterface is Null");
        }
    }

    /**
     * Sorts the setups, then stores as each setup's current count how many added entries share its
     * class name; setups that stay addable form the new not-added list. E.g. a setup with max 1
     * that appears once gets count 1 and is left out.
     */
    private void checkWidgetList() {
        sortSetupList();
        mNotAddedWidgetList.clear();
        for (MyWidgetsSetup setup : mWidgetSetupList) {
            int current = 0;
            for (WidgetOrderList orderList : mAddedWidgetList) {
                if (orderList != null && setup != null && setup.getmClassName() != null && setup.getmClassName().equals(orderList.getWidgetID())) {
                    current += 1;
                }
            }
            setup.setmCurrentCount(current);
            if (isAddableWidget(setup)) {
                mNotAddedWidgetList.add(setup);
            }
        }

        // For that one model string, the voice assistant widget is dropped from both lists.
        if ("SM-R500".equalsIgnoreCase(HostManagerUtils.getGearModelName(mDeviceId))) {
            removeVoiceAssistant(false);
        }

        // The accessibility voice setting picks which of two fixed widgets to remove: a value that
        // parses as true selects the second name, anything else the first.
        Accessibility a11y = HostManagerInterface.getInstance().getAccessibility();
        if (a11y != null && a11y.getVoiceAssistant() != null) {
            removeVoiceAssistant(Boolean.parseBoolean(a11y.getVoiceAssistant()));
        }
    }

    /**
     * A max count of 0 means no limit; otherwise the widget stays addable while its count is below
     * the max.
     */
    private boolean isAddableWidget(MyWidgetsSetup setup) {
        return setup.getmMaxCount() == 0 || setup.getmMaxCount() > setup.getmCurrentCount();
    }

    public boolean isMultiWidget(String name) {
        return multiWidgetCheck.get(name);
    }

    /**
     * When both widget names are present, sorts by app name and then widget name, ignoring case;
     * when both are null or both empty, sorts by app name alone; mixed cases mostly fall back on
     * app names.
     */
    private void sortSetupList() {
        Collections.sort(mWidgetSetupList, (o1, o2) -> {
            if (o1.getmWidgetName() != null && o2.getmWidgetName() != null && !o1.getmWidgetName().equals("") && !o2.getmWidgetName().equals("")) {
                if (o1.getmAppName().compareToIgnoreCase(o2.getmAppName()) == 0) {
                    return o1.getmWidgetName().compareToIgnoreCase(o2.getmWidgetName());
                }
                return o1.getmAppName().compareToIgnoreCase(o2.getmAppName());
            }
            if ((o1.getmWidgetName() == null && o2.getmWidgetName() == null) || (o1.getmWidgetName() != null && o1.getmWidgetName().equals("") && o2.getmWidgetName() != null && o2.getmWidgetName().equals(""))) {
                return o1.getmAppName().compareToIgnoreCase(o2.getmAppName());
            }
            if (o1.getmWidgetName() != null && !o1.getmWidgetName().equals("")) {
                if (o1.getmWidgetName().equalsIgnoreCase(o2.getmAppName())) {
                    return o1.getmWidgetName().compareToIgnoreCase(o2.getmAppName());
                }
                return o1.getmAppName().compareToIgnoreCase(o2.getmAppName());
            } else {
                if (o1.getmAppName().compareToIgnoreCase(o2.getmAppName()) == 0) {
                    return o1.getmAppName().compareToIgnoreCase(o2.getmWidgetName());
                }
                return o1.getmAppName().compareToIgnoreCase(o2.getmAppName());
            }
        });

        // The first occurrence of a package maps to false and any later one flips it to true, so
        // true means the package provides more than one widget.
        multiWidgetCheck.clear();
        for (MyWidgetsSetup m : mWidgetSetupList) {
            Log.i(TAG, "widget " + m.getmPackageName() + " " + m.getmAppName() + " " + m.getmWidgetName());
            if (multiWidgetCheck.containsKey(m.getmPackageName())) {
                multiWidgetCheck.put(m.getmPackageName(), true);
            } else {
                multiWidgetCheck.put(m.getmPackageName(), false);
            }
        }

    }

    /**
     * Removes only the first matching entry from each list and leaves the setup counts unchanged.
     */
    public void removeVoiceAssistant(boolean VoiceOptionStatus) {
        Log.i(TAG, "VoiceAssistantOn " + VoiceOptionStatus);
        String widgetName = "com.samsung.clocksetting.widget.voice-assistant";
        if (VoiceOptionStatus) {
            widgetName = "com.spotify.w-spotify.widget";
        }

        for (int i = 0; i < mNotAddedWidgetList.size(); i++) {
            MyWidgetsSetup setup = mNotAddedWidgetList.get(i);
            if (widgetName.equals(setup.getmClassName())) {
                mNotAddedWidgetList.remove(i);
                break;
            }
        }
        for (int i = 0; i < mAddedWidgetList.size(); i++) {
            WidgetOrderList setup = mAddedWidgetList.get(i);
            if (widgetName.equals(setup.getWidgetID())) {
                mAddedWidgetList.remove(i);
                break;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // With unsaved edits, the dialog decides and false is returned; otherwise the activity
        // finishes and true is returned.
        if(isOrderChanged) {
            showConfirmDialog();
            return false;
        }
        getActivity().finish();
        return true;
    }

    /**
     * Three-button dialog: save writes and closes, discard closes without saving, and cancel only
     * dismisses; a tap outside also dismisses.
     */
    private void showConfirmDialog() {
        CommonDialog dialog = new CommonDialog(getContext(), 0, 0, 6);
        dialog.createDialog();
        dialog.setMessage(getString(R.string.popup_save_body));
        dialog.setTextToCancelBtn(getString(R.string.cancel_dialog_button));
        dialog.setTextToMidBtn(getString(R.string.discard));
        dialog.setTextToOkBtn(getString(R.string.save));
        dialog.setFocusToButtons();
        dialog.setCanceledOnTouchOutside(true);

        dialog.setOkBtnListener(view -> saveWidgets());
        dialog.setMidBtnListener(view -> getActivity().finish());
        dialog.setCancelBtnListener(view -> dialog.dismiss());
    }

    /**
     * Logs the current order for analytics, sends it to the device, then closes the activity.
     */
    private void saveWidgets() {
        Log.i(TAG, "saveWidgets");
        SALogUtil.insertSALog("665", 6626L, "Done", mAddedWidgetList.toString());
        for (WidgetOrderList item : mAddedWidgetList) {
            Log.i(TAG, "item: " + item.getWidgetID());
        }
        saveOrderList();
        getActivity().finish();
    }
    /**
     * Stores the order for mDeviceId, then sends message 7054 with an empty body to the device ID
     * read again from the activity.
     */
    public void saveOrderList() {
        Log.i(TAG, "saveOrderList()");
        mHostManagerInterface.setWidgetsOrderSetup(mDeviceId, mAddedWidgetList);
        mHostManagerInterface.sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(getActivity()), 7054, "");
    }
}
