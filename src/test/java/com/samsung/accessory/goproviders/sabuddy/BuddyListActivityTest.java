package com.samsung.accessory.goproviders.sabuddy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sacontact.SAContactB2DataChangeReceiver;
import com.samsung.accessory.goproviders.sabuddy.permission.RequestPermissionsActivity;
import com.samsung.accessory.goproviders.sacontact.TablesProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The buddy list that the watch opens (contacts-launchbuddy-req) shows the phone's contacts and hands the chosen ones on. */
@RunWith(RobolectricTestRunner.class)
public class BuddyListActivityTest {
    /** The contacts provider, with a contact's data rows (contacts/<id>/data) as its name and no photo. */
    public static class ContactsProvider extends TablesProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.getPathSegments().size() < 3) {
                return super.query(uri, projection, selection, args, sortOrder);
            }
            return super.query(ContactsContract.Contacts.CONTENT_URI, new String[] {"display_name", "NULL AS photo_thumb_uri"},
                    "_id = ?", new String[] {uri.getPathSegments().get(1)}, null);
        }
    }

    @Test
    public void showsThePhoneContactsAndHandsTheSelectedOnesToTheContactsProvider() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        for (String[] contact : new String[][] {{"6", "Bo Kim"}, {"5", "Ann Lee"}}) {
            ContentValues values = new ContentValues();
            values.put("_id", contact[0]);
            values.put("name_raw_contact_id", contact[0]);
            values.put("display_name", contact[1]);
            app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
        }
        BuddyListActivity.sCurrentSelectedMap.clear();

        ActivityController<BuddyListActivity> controller = Robolectric.buildActivity(BuddyListActivity.class,
                new Intent("com.samsung.accessory.goproviders.sabuddy.BuddyListActivity")).setup();
        ListView list = (ListView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Ann Lee", ((TextView) first.findViewById(R.id.name)).getText().toString());

        // A long press selects the contact; leaving the screen hands its id to the provider as the buddy list.
        first.findViewById(R.id.buddy_container).performLongClick();
        controller.pause().stop();
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(SAContactB2DataChangeReceiver.class.getName(), sent.getComponent().getClassName());
        assertEquals("5", sent.getStringExtra("buddy_data"));
    }

    @Test
    public void firstOpeningWithoutTheContactsPermissionAsksForItWithTheSystemPrompt() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(BuddyListActivity.class,
                new Intent("com.samsung.accessory.goproviders.sabuddy.BuddyListActivity")).setup();
        Intent ask = shadowOf(app).getNextStartedActivity();
        RequestPermissionsActivity activity = Robolectric.buildActivity(RequestPermissionsActivity.class, ask).setup().get();
        // Never asked before: the system prompt, not the popup that sends the user to the settings.
        assertArrayEquals(new String[] {Manifest.permission.READ_CONTACTS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
