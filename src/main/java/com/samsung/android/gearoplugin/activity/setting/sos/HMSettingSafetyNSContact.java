/*
 * Shows the list of contacts who receive emergency messages from the connected watch, and rebuilds
 * it from SOSUtil's stored contact ids each time the fragment resumes. updateSOSList fills
 * parallel name, number, id and raw-id lists, drops ids whose contact no longer resolves, sorts by
 * name and then rebuilds the RecyclerView adapter, which reads those same lists by position. The
 * bottom Add and Delete buttons follow the contact count and open a ContactDialog or the
 * delete-list screen. When no contacts remain on resume, SOS and fall detection are switched off
 * and synced, and the add dialog opens. Two Handlers, registered in onStart and removed in
 * onDestroy, answer SOS and fall-detection messages from the watch.
 */
package com.samsung.android.gearoplugin.activity.setting.sos;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.activity.setting.sos.repository.HMSettingSosRepository;
import com.samsung.android.gearoplugin.activity.setting.textinput.NormalDividerItemDecorator;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCard4;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.SOSUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class HMSettingSafetyNSContact extends BaseFragment {
    private static final String TAG = "HMSettingSafetyNSContact";
    /**
     * These lists run in parallel: index i in the name, number, id and raw-id lists describes the
     * same contact. updateSOSList and sortByName keep them aligned, and the adapter reads them by
     * row position.
     */
    ArrayList<String> sContactName = new ArrayList<>();
    ArrayList<String> sContactNumber = new ArrayList<>();
    ArrayList<String> sContactId = new ArrayList<>();
    ArrayList<String> rawContactId = new ArrayList<>();
    ArrayList<String> sContactToken = new ArrayList<>();
    private SOSListAdapter mSOSListAdapter;
    private TextView noContactsTxtView;
    private RelativeLayout createPrimaryContact = null;
    /**
     * Count of contacts loaded by the last updateSOSList. It drives button visibility, the
     * empty-list text, list visibility and the "size_available" argument given to the dialog.
     */
    private int size = 0;
    /**
     * The Add button hides once size reaches this value. With 4, three contacts keep Add visible
     * and four hide it.
     */
    private int max_contacts = 4;
    /**
     * Static, so the value outlives a single instance. It is set whenever the delete list is
     * opened and reset to false in onDestroy.
     */
    private static boolean mItemDeleted = false;
    private RecyclerView mContactListView;
    /**
     * Shared by every instance of this fragment and reassigned each time one starts. The adapter's
     * inflater reads it at construction, so it must be set before initialize runs.
     */
    public static Activity mContext;
    private static final String SHOW_POPUP_SOS_WILL_NOT_BE_SENT = "show_popup_sos_will_not_be_sent";
    private LargeSizeTextView mDeleteButton;
    private LargeSizeTextView mAddButton;
    private MenuItem mMenuItem;
    boolean isSupportFallDetection;

    private ContactDialog mDialog;
    /**
     * Guards against double taps. showDialog claims the flag, and a task posted 200 ms later
     * clears it, so a second call inside that window returns early.
     */
    private boolean isClickedAddButton = false;
    private boolean isSamsungDevice = SharedCommonUtils.isSamsungDevice();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.activity_hmsetting_safety_nscontact, container, false);
        // The base fragment's bottom bar supplies two buttons: its cancel button is relabelled Add
        // and its save button is relabelled Delete.
        setBottomButton(0);
        mAddButton = getCancelButton();
        mAddButton.setText(R.string.bnr_add);
        mAddButton.setTextColor(ContextCompat.getColor(getContext(),R.color.save_button_enable_text_color));

        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
                // The flag is cleared here as well, because showDialog can return before it posts
                // its own reset, for example when four contacts already exist.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        isClickedAddButton = false;
                    }
                }, 200);
            }
        });

        mDeleteButton = getSaveButton();
        mDeleteButton.setText(R.string.delete);
        mDeleteButton.setTextColor(ContextCompat.getColor(getContext(),R.color.save_button_enable_text_color));
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete screen receives the current lists as extras "key" to "key3".
                // mItemDeleted is then set so that display knows a delete flow was entered.
                Navigator.startSecondLvlFragment(getActivity(),HMSettingNSContactDeleteList.class, new Navigator.IntentHandler() {

                    public void addDataToIntent(Intent intent) {
                        intent.putStringArrayListExtra("key", sContactName);
                        intent.putStringArrayListExtra("key1", sContactNumber);
                        intent.putStringArrayListExtra("key2", sContactId);
                        intent.putStringArrayListExtra("key3", sContactToken);
                    }
                });
                mItemDeleted = true;
            }
        });

        // At this point size still holds the count from any earlier load; onResume recalculates
        // the buttons after updateSOSList.
        setVisibleButton();
        return view;
    }
    private void setVisibleButton() {
        // For example, size 2 shows both buttons, size 4 hides Add and shows Delete, and size 0
        // shows only Add.
        if (size < max_contacts) {
            mAddButton.setVisibility(View.VISIBLE);
        }
        else {
            mAddButton.setVisibility(View.GONE);
        }

        if (size > 0) {
            mDeleteButton.setVisibility(View.VISIBLE);
        } else {
            mDeleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        // mContext is static and is set here, before onResume builds the adapter, because
        // SOSListAdapter reads mContext when its inflater field is initialised.
        mContext = getActivity();
        initActionBar(getString(R.string.send_messages_to));
        // Both handlers are registered with the shared HostManagerInterface and are unregistered
        // again in onDestroy.
        HostManagerInterface.getInstance().setSOSRquestUpdatedListener(mSOSRquestUpdatedHandler);
        HostManagerInterface.getInstance().setFallDetectionUpdatedListener(mFallDetectionUpdatedHandler);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This instance's onStart has not run yet, so the device id is read through whatever
        // Activity the static mContext holds at this moment.
        isSupportFallDetection = SettingsCard4.isSupportFallDetectionFeature(HostManagerUtils.getCurrentDeviceID(mContext)) ;
        Log.i(TAG, "onCreate() isSupportFallDetection:"+isSupportFallDetection);
    }

    public void showDialog() {
        try {
            // Looks up an existing dialog under the tag "dialog". If the lookup throws, the
            // failure is only logged and mDialog keeps its earlier value.
            mDialog = (ContactDialog) getActivity().getFragmentManager().findFragmentByTag("dialog");
        } catch (Exception e) {
            Log.w(TAG, "not found mDialog");
        }
        // A dialog that is already attached is left alone, so it is never shown twice.
        if (mDialog != null && mDialog.isAdded()){
            Log.i(TAG, "showDialog mDialog.isAdded");
            return;
        }
        // The first caller claims the flag; any further call returns until a delayed reset clears
        // it.
        if (!isClickedAddButton) {
            isClickedAddButton = true;
        }
        else {
            Log.i(TAG,  " Coming for second time");
            return;
        }
        // The dialog receives the current count as "size_available" and this fragment's TAG as
        // "launchedFrom". At four or more contacts nothing is shown, and the flag stays set until
        // the caller's own delayed reset runs.
        if (size < 4) {
            final Bundle bundle = new Bundle();
            Log.i(TAG, "size_available " + size);
            bundle.putInt("size_available", size);
            bundle.putString("launchedFrom", TAG);
            // An instance found by tag is reused and receives fresh arguments; a new one is
            // created only when the lookup found nothing.
            if (mDialog == null) {
                Log.i(TAG, "CreateDialog is null");
                mDialog = new ContactDialog();
            }
            mDialog.setArguments(bundle);
            mDialog.show(getActivity().getFragmentManager(), "dialog");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClickedAddButton = false;
                }
            }, 200);
        }
    }

    /**
     * Views are found through the activity rather than through the fragment's own view, so this
     * must run after the layout is attached. Each call builds a new adapter over the current
     * lists.
     */
    public void initialize() {
        noContactsTxtView = (TextView) getActivity().findViewById(R.id.noContactsTextView);
        mContactListView = getActivity().findViewById(R.id.list_view1);

        NormalDividerItemDecorator mDivider = new NormalDividerItemDecorator(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.list_divider_contactsos));
        // A divider is added only when the list has none, so the repeated calls from every resume
        // do not stack dividers.
        if (mContactListView.getItemDecorationCount() == 0) mContactListView.addItemDecoration(mDivider);


        mContactListView.setHasFixedSize(true);
        mSOSListAdapter = new SOSListAdapter();
        mContactListView.setAdapter(mSOSListAdapter);

        mContactListView.setLayoutManager(new LinearLayoutManager(mContext));

        // Asks the activity to rebuild its options menu after the list has been reset.
        mContext.invalidateOptionsMenu();
    }

    public void display() {
        Log.i(TAG, "display()");
        // With contacts, the empty-list text is hidden and the adapter is replaced again so the
        // rows re-read the sorted lists. With none, the text is shown whatever mItemDeleted holds.
        if (size != 0) {
            /**to hide the empty-list Text View*/
            noContactsTxtView.setVisibility(View.GONE);
            mSOSListAdapter = new SOSListAdapter();
            mContactListView.setAdapter(mSOSListAdapter);
        } else if (size == 0 && mItemDeleted == false) {
            noContactsTxtView.setVisibility(View.VISIBLE);
        } else if (size == 0 && mItemDeleted == true) {
            Log.i(TAG, "mItemDeleted" + mItemDeleted);
            noContactsTxtView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
        // Falls back to this fragment's activity if the static context was never set.
        if (mContext == null) mContext = getActivity();
        // Must run before the empty check below, because that check reads sContactName, which
        // updateSOSList rebuilds.
        updateSOSList();
        /** If the number of emergency contact size in onResume() is zero, then disable the SOS in HM
         * */
        if (sContactName.size() == 0) {
            // Both switches are turned off locally and each change is sent through
            // synchronizedSafetyRequest. The stored emergency contact name and number preferences
            // are then cleared, and the add dialog opens so the user can pick a contact.
            SOSUtil.setSOSOnOff(getActivity(), false);
            HMSettingSosRepository.synchronizedSafetyRequest(mContext, HostManagerInterface.getInstance(),
                    0, false, true);

            SOSUtil.setFallDetectOnOff(getActivity(), false);
            HMSettingSosRepository.synchronizedSafetyRequest(mContext, HostManagerInterface.getInstance(),
                    1, false, true);
            HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference",
                    "send_help_emergency_contact_number_pref", null);
            HostManagerUtils.putDBString(mContext, "bnr_hm_shared_preference",
                    "send_help_emergency_contact_name_pref", null);
            showDialog();
            // Releases the double-tap guard 200 ms later, whether or not showDialog displayed
            // anything.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isClickedAddButton = false;
                }
            }, 200);
        }
        setVisibleButton();
        // Sends message 5044 with payload "0" to the current device id on every resume, whether or
        // not any contacts exist.
        HostManagerInterface.getInstance().sendJSONDataFromApp(
                HostManagerUtils.getCurrentDeviceID(mContext), 5044, "0");
    }

    /**
     * Rebuilds the lists from the stored SOS contact ids. For example, with stored ids a, b and c
     * where b no longer resolves to a contact, b is removed from storage and the lists end up with
     * two entries, so size is 2.
     */
    private void updateSOSList() {
        Log.i(TAG, "updateSOSList()");
        sContactNumber.clear();
        sContactName.clear();
        sContactId.clear();
        rawContactId.clear();
        // size is reset together with the lists, so it always equals their length for sortByName.
        size = 0;

        for (String contact_id : SOSUtil.getSOSContact_Ids(getActivity())) {
            SOSUtil.SoSRawContact tempContact = new SOSUtil.SoSRawContact();
            // getUpdatedDataFromContact fills tempContact. A false result means the contact is
            // gone, so its id is removed from SOS storage and is not tried again.
            if (SOSUtil.getUpdatedDataFromContact(getActivity(), contact_id, tempContact)) {
                Log.i(TAG, "Contact exists, add to SOS list : " + contact_id + " , " + tempContact._name + ", " + tempContact._number);
                sContactName.add(tempContact._name);
                sContactNumber.add(tempContact._number);
                sContactId.add(contact_id);
                rawContactId.add(SOSUtil.getRawContactID(getActivity(), contact_id));
                size++;
            } else {
                SOSUtil.removeSOSContact(getActivity(), contact_id);
                continue;
            }
        }
        /** Display in the Alphabetical Order of Names*/
        sortByName();

        // The lists are sorted before initialize, so the new adapter binds them in name order.
        // display and the visibility calls then act on the final size.
        initialize();
        display();
        setVisibility();
        setVisibleButton();
    }

    /**
     * Hides the RecyclerView when there are no contacts and shows it otherwise. The null checks
     * cover a list view that initialize has not found yet.
     */
    private void setVisibility() {
        if (size == 0) {
            if (mContactListView != null)
                mContactListView.setVisibility(View.GONE);
        } else {
            if (mContactListView != null)
                mContactListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView()");
        try {
            // dismissAllowingStateLoss avoids the exception a plain dismiss can throw after the
            // activity's state has been saved, which can happen while the view is being torn down.
            mDialog = (ContactDialog) getActivity().getFragmentManager().findFragmentByTag("dialog");
            if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
                Log.i(TAG, "mDialog.dismiss()");
                mDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            Log.w(TAG, "not found mDialog");
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        if (mContext == null) mContext = getActivity();
        // If no contacts remain when the fragment is destroyed, SOS is switched off once more.
        if (size == 0 && mContext != null) {
            SOSUtil.setSOSOnOff(getActivity(), false);
        }
        mItemDeleted = false;

        // Everything below runs with a non-null mContext.
        if (mContext == null) return;

        if (createPrimaryContact != null) {
            createPrimaryContact.setOnClickListener(null);
            createPrimaryContact = null;
        }
        mDialog = null;
        // Both listeners are unregistered and the handler fields are set to null after that.
        HostManagerInterface.getInstance().removeSOSRquestUpdatedListener(mSOSRquestUpdatedHandler);
        HostManagerInterface.getInstance().removeFallDetectionUpdatedListener(mFallDetectionUpdatedHandler);
        mFallDetectionUpdatedHandler = null;
        mSOSRquestUpdatedHandler = null;
        super.onDestroy();
    }

    /**
     * Packs the four parallel lists into SOSContact objects, sorts them with
     * SOSContact.ALPHABETICAL_ORDER and unpacks them back in order. This keeps each name with its
     * own number and ids, which separate sorts of each list would not.
     */
    public void sortByName() {

        Log.i(TAG, " sortByName() , size =" + size);
        // size must equal the list lengths, because get(i) below relies on updateSOSList having
        // kept the count and the lists in step.
        SOSContact[] contacts = new SOSContact[size];

        for (int i = 0; i < size; i++) {
            contacts[i] = new SOSContact(
                    sContactName.get(i),
                    sContactNumber.get(i),
                    sContactId.get(i),
                    rawContactId.get(i));
        }
        // Arrays.sort on objects is a stable sort, so contacts the comparator treats as equal keep
        // the order in which they were loaded.
        Arrays.sort(contacts, SOSContact.ALPHABETICAL_ORDER);

        sContactNumber.clear();
        sContactName.clear();
        sContactId.clear();
        rawContactId.clear();

        for (int i = 0; i < size; i++) {
            sContactName.add(contacts[i].getContactName());
            sContactNumber.add(contacts[i].getContactNumber());
            sContactId.add(contacts[i].getContactID());
            rawContactId.add(contacts[i].getRAWcontactID());
        }

        Log.i(TAG, " sorted list is: ");

            // When at least one contact exists, the SHOW_POPUP_SOS_WILL_NOT_BE_SENT setting is
            // written as 0. From M onward this goes through the hostmanager Settings provider;
            // before M it goes through the platform Settings.System with a content resolver.
            if (size > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Settings.System.putInt(mContext, SHOW_POPUP_SOS_WILL_NOT_BE_SENT, 0);
                } else {
                    android.provider.Settings.System.putInt(mContext.getContentResolver(), SHOW_POPUP_SOS_WILL_NOT_BE_SENT, 0);
                }
            }
    }


    /**This handler triggers when the watch updates the SOS settings
     * */
    private Handler mSOSRquestUpdatedHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "HMSettingSafetyNSContact  StartHandler");
            switch (msg.what) {
                case 5071:
                    Log.i(TAG, "HMSettingSafetyNSContact mSafetyHandler JSON_MESSAGE_SOS_REQUEST_SYNC_IND");
                    // Bundle.getBoolean returns false when "value" is missing, which is treated as
                    // SOS off.
                    Boolean bSOSStatus = msg.getData().getBoolean("value");
                    // The watch is answered first. The status is then applied locally and mirrored
                    // into two database ints, 1 for on and 0 for off.
                    HMSettingSosRepository.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(),
                            HostManagerInterface.getInstance(),
                            1, true);
                    SOSUtil.setSOSOnOff(getActivity(), bSOSStatus);
                    if (bSOSStatus) {
                        HostManagerUtils.putDBInt(HostManagerApplication.getAppContext(),
                                "user_agree_to_use_location_service", 1);
                        HostManagerUtils.putDBInt(HostManagerApplication.getAppContext(), "send_b_emergency_message", 1);
                    } else {
                        HostManagerUtils.putDBInt(HostManagerApplication.getAppContext(), "user_agree_to_use_location_service", 0);
                        HostManagerUtils.putDBInt(HostManagerApplication.getAppContext(), "send_b_emergency_message", 0);
                    }
                    break;
                case 5070:
                    Log.i(TAG, "HMSettingSafetyNSContact mSafetyHandler JSON_MESSAGE_INITIALIZE_SOS_FROM_WATCH_RES");
                    Bundle bundle = msg.getData();

                    // Without an activity, the reply carries false and no screen opens. Otherwise
                    // the reply carries true and the send-SOS screen opens with
                    // INITIALIZE_SOS_FROM_WATCH set and FLAG_ACTIVITY_NEW_TASK.
                    if (mContext == null) {
                        Log.i(TAG, "HMSettingSafetyNSContact mSafetyHandler mContext null");
                        HMSettingSosRepository.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(),
                                HostManagerInterface.getInstance(),
                                0, false);
                    } else {
                        HMSettingSosRepository.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(),
                                HostManagerInterface.getInstance(),
                                0, true);
                        Navigator.startSecondLvlFragment(mContext,HMSettingSendSOSesFragment.class, new Navigator.IntentHandler() {
                            @Override
                            public void addDataToIntent(Intent intent) {
                                intent.putExtra("INITIALIZE_SOS_FROM_WATCH", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                        });
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**This handler triggers when the watch updates the FALL DETECTION
     * */
    private Handler mFallDetectionUpdatedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "HMSettingSafetyNSContact StartHandler");
            switch (msg.what) {
                case 5073:
                    Log.i(TAG, "HMSettingSafetyNSContact mSafetyHandler JSON_MESSAGE_FALL_DETECTION_SYNC_IND");
                    // A missing "value" reads as false. The watch is answered before the
                    // fall-detection switch is applied locally.
                    Boolean bFALLDETECTION = msg.getData().getBoolean("value");
                    HMSettingSosRepository.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(),
                            HostManagerInterface.getInstance(),
                            3, true);
                    SOSUtil.setFallDetectOnOff(getActivity(), bFALLDETECTION);
                    break;
                case 5072:
                    Log.i(TAG, "HMSettingSafetyNSContact mSafetyHandler JSON_MESSAGE_INITIALIZE_FALL_DETECTION_FROM_WATCH_RES");
                    Bundle bundle = msg.getData();

                    // Follows the same rule as the SOS case: a false reply when there is no
                    // activity, otherwise a true reply and the fall-detection screen opened with
                    // INITIALIZE_FALL_DETECTION_FROM_WATCH.
                    if (mContext == null) {
                        Log.i(TAG, "HMSettingSafetyNSContact mSafetyHandler mContext null");
                        HMSettingSosRepository.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(),
                                HostManagerInterface.getInstance(),
                                2, false);
                    } else {
                        HMSettingSosRepository.synchronizedResponsetoWatch(HostManagerApplication.getAppContext(),
                                HostManagerInterface.getInstance(),
                                2, true);
                        Navigator.startSecondLvlFragment(mContext, HMSettingFallDetectFragment.class, new Navigator.IntentHandler() {
                            @Override
                            public void addDataToIntent(Intent intent) {
                                intent.putExtra("INITIALIZE_FALL_DETECTION_FROM_WATCH", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                        });
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Forwards a tap to onOptionsItemSelected with whatever mMenuItem holds at that time.
     */
    View.OnClickListener actionBarButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onOptionsItemSelected(mMenuItem);
        }
    };

    /**
     * Holds no data of its own: it binds rows straight from the outer fragment's lists, and the
     * row count follows sContactName.
     */
    class SOSListAdapter extends RecyclerView.Adapter<SOSListAdapter.ViewHolder> {
        /**
         * Reads the static mContext when the adapter is constructed, so mContext must already hold
         * an Activity at that point.
         */
        private LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public HMSettingSafetyNSContact.SOSListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.simplerow, parent, false);
            return new ViewHolder(row);
        }

        @Override
        public void onBindViewHolder(final HMSettingSafetyNSContact.SOSListAdapter.ViewHolder holder, final int position) {
            holder.mTextContactName.setText(sContactName.get(position));
            Bitmap temp = null;
            long contact_id = 0;
            try {
                // If any step here throws, temp stays null and contact_id stays 0, and the row
                // falls through to a generated avatar built from that id and the name.
                String contact_Str = SOSUtil.getContactID(getActivity(),sContactId.get(position));
                temp = retrieveContactPhoto(contact_Str);
                contact_id = Long.parseLong(contact_Str);
                Log.i(TAG, "contact_id : " + contact_id);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (temp != null) {
                Log.i(TAG, "temp!=null");
                RoundedBitmapDrawable roundedTemp = RoundedBitmapDrawableFactory.create(getResources(), temp);
                if (roundedTemp != null) {
                    Log.i(TAG, "roundedTemp!=null");
                    // The radius is half the longer side; a 120 x 80 photo gets 60. setCircular
                    // then makes the drawable round.
                    roundedTemp.setCornerRadius(Math.max(temp.getWidth(), temp.getHeight()) / 2.0f);
                    roundedTemp.setCircular(true);
                    // The photo is set as the background and the image is cleared, so no
                    // placeholder is drawn over it.
                    holder.mContactIcon.setBackground(roundedTemp);
                    holder.mContactIcon.setImageDrawable(null);
                } else {
                    holder.mContactIcon.setBackground(null);
                    holder.mContactIcon.setImageDrawable(null);
                    if(isSamsungDevice) {
                        updateProfilePic(position, holder.mContactIcon, contact_id, sContactName.get(position));
                    } else{
                        updateProfilePicForNonSamsung(position,holder.mContactIcon, contact_id, sContactName.get(position));
                    }
                }
            } else {
                // With no photo, the background and image are cleared before a generated avatar is
                // drawn, so a recycled row does not keep the previous contact's picture.
                holder.mContactIcon.setBackground(null);
                holder.mContactIcon.setImageDrawable(null);
                if(isSamsungDevice) {
                    updateProfilePic(position, holder.mContactIcon, contact_id, sContactName.get(position));
                } else{
                    updateProfilePicForNonSamsung(position,holder.mContactIcon, contact_id, sContactName.get(position));
                }
            }

            holder.mItemLayout.setClickable(true);
            holder.mItemLayout.setFocusable(true);
            holder.mItemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.i(TAG, "setOnItemLongClickListener: pos " + position);

                    Navigator.startSecondLvlFragment(getActivity(), HMSettingNSContactDeleteList.class, new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent intent) {
                            intent.putStringArrayListExtra("key", sContactName);
                            intent.putStringArrayListExtra("key1", sContactNumber);
                            intent.putStringArrayListExtra("key2", sContactId);
                            intent.putStringArrayListExtra("key3", sContactToken);
                            // The long-pressed position is sent as a string in "fagmentExtra",
                            // alongside the same four lists the Delete button sends.
                            intent.putExtra("fagmentExtra", Integer.toString(position));
                        }
                    });

                    mItemDeleted = true;

                    return true;
                }
            });


            holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "setOnItemLongClickListener: pos " + position);
                    // The listener removes itself on the first tap, so rapid taps cannot open the
                    // editor twice. The next bind attaches a fresh listener.
                    holder.mItemLayout.setOnClickListener(null);
                    Navigator.startSecondLvlFragment(getActivity(), HMSettingSafetyAddNewNSContact.class, new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent intent) {
                            // position is captured at bind time, so the editor receives the fields
                            // of the row as it was last bound.
                            intent.putExtra("SOSNAME", sContactName.get(position));
                            intent.putExtra("SOSNUMBER", sContactNumber.get(position));
                            intent.putExtra("SOSID", sContactId.get(position));
                            intent.putExtra("SOSRAWID", rawContactId.get(position));
                            intent.putExtra("fromItemClick", "temp");
                        }
                    });
                }
            });
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply row positions.
            return position;
        }

        @Override
        public int getItemCount() {
            return sContactName.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView mTextContactName;
            private ImageView mContactIcon;
            private LinearLayout mItemLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                mTextContactName = (TextView) itemView.findViewById(R.id.contact_name);
                mContactIcon = (ImageView) itemView.findViewById(R.id.img_contact);
                mItemLayout = (LinearLayout) itemView.findViewById(R.id.list_entry_base);
            }
        }

        /**
         * From M onward, the background is a preset chosen from the contact id and name, and the
         * newer default resource is used. Below M, a preset is used only when the name starts with
         * a non-letter: "9Tom" gets the preset while "Ann" has its background cleared, and an
         * empty name leaves the background as it was. In every case the image is then drawn from
         * the resource and the name.
         */
        private void updateProfilePic(int position, ImageView profile_pic, long contact_id, String string) {
            String temp = sContactName.get(position);
            boolean isPreset = false;
            int resource = R.drawable.contacts_default_caller_id_list;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                resource = R.drawable.contacts_default_caller_id_list_new;
                Log.i(TAG, "updateProfilePic samsung device VERSION_CODES > M");
                profile_pic.setBackgroundResource(Utilities.getCirclePresetImage(contact_id, string));
            } else {
                if (!TextUtils.isEmpty(temp)) {
                    char initial = temp.charAt(0);
                    if (!Character.isLetter(Character.toUpperCase(initial))) {
                        isPreset = true;
                    }
                    if (!isPreset) {
                        profile_pic.setBackgroundResource(0);
                    } else {
                        profile_pic.setBackgroundResource(Utilities.getCirclePresetImage(contact_id, string));
                    }
                }

            }
            profile_pic.setImageBitmap(Utilities.getCircleProfileImageBitmapForOnePerson(mContext, resource, temp, 1));
        }

        /**
         * Uses a preset background whenever the name is non-empty, draws the image from the
         * default resource, and tints it with contact_circle_bg whenever dark mode is off.
         */
        private void updateProfilePicForNonSamsung(int position, ImageView profile_pic, long contact_id, String string) {
            String temp = sContactName.get(position);

            Log.i("PROFILE_IMAGE","This is non-samsung device");
            if (!TextUtils.isEmpty(temp)) {
                profile_pic.setBackgroundResource(Utilities.getCirclePresetImage(contact_id, string));
            }
            profile_pic.setImageBitmap(Utilities.getCircleProfileImageBitmapForOnePerson(mContext, R.drawable.contacts_default_caller_id_list, temp, 1));
            if (!UIUtils.isDarkMode(mContext)) {
                profile_pic.setColorFilter(ContextCompat.getColor(mContext, R.color.contact_circle_bg), PorterDuff.Mode.SRC_ATOP);
            }
        }

        /**
         * Opens the contact's photo stream through ContactsContract and decodes it. The result is
         * null when the contact has no photo or an IOException occurs. A non-numeric id throws
         * NumberFormatException from new Long, which reaches the catch in onBindViewHolder.
         */
        private Bitmap retrieveContactPhoto(String contactId) {
            Bitmap photo = null;
            try {
                InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(),
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactId)));
                if (inputStream != null) {
                    photo = BitmapFactory.decodeStream(inputStream);
                    if (null != inputStream) {
                        inputStream.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return photo;
        }
    }
}
