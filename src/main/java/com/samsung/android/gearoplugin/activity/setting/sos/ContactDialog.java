package com.samsung.android.gearoplugin.activity.setting.sos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.utils.SOSUtil;

/**
 * Adds an SOS emergency contact: either a new contact typed in (HMSettingSafetyAddNewNSContact)
 * or a phone number picked from the phone's contacts. "size_available" is how many SOS contacts
 * exist already; at most four are kept.
 */
public class ContactDialog extends DialogFragment {
    private static final String TAG = ContactDialog.class.getSimpleName();
    private static final int MAX_CONTACTS = 4;
    private static final int REQUEST_PICK_PHONE = 1;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence[] items = {getString(R.string.sos_create_contact), getString(R.string.sos_select_from_contacts)};
        AlertDialog alert = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sos_add_emergency_contact)
                .setItems(items, null)
                .create();
        alert.getListView().setOnItemClickListener((parent, view, which, rowId) -> {
                    if (which == 0) {
                        Navigator.startSecondLvlFragment(getActivity(), HMSettingSafetyAddNewNSContact.class);
                        dismissAllowingStateLoss();
                    } else {
                        Intent pick = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        startActivityForResult(pick, REQUEST_PICK_PHONE);
                    }
                });
        return alert;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = data == null ? null : data.getData();
        if (requestCode == REQUEST_PICK_PHONE && resultCode == android.app.Activity.RESULT_OK && uri != null) {
            int used = getArguments() == null ? 0 : getArguments().getInt("size_available", 0);
            // The picked phone row's _id is what the SOS list keeps.
            String id = uri.getLastPathSegment();
            Log.i(TAG, "picked phone row " + id + ", used " + used);
            if (used < MAX_CONTACTS && !SOSUtil.getSOSContact_Ids(getActivity()).contains(id)) {
                SOSUtil.addSOSContact(getActivity(), id);
            }
        }
        dismissAllowingStateLoss();
    }
}
