/*
 * Static helpers for call handling: they silence and restore the phone ringer, look up a caller's
 * contact name and photo, pick the phone and subscription ids of the active SIM, and read app
 * labels and icons and sales codes from system properties. Caller photos, taken from contacts or
 * from supplied image bytes, are decoded, re-encoded as JPEG and packed into
 * SACallHandlerImageStructure as Base64 text with pixel size, while app icons become PNG Base64
 * through convertBitmapToString. runSilenceRinger and returnToOriginalRingerMode share the static
 * saved ringer mode, so a restore only acts after a silence call has saved a mode. Branches are
 * chosen by the SDK checks at the end of the class, a multi-SIM system property and an
 * isSepVersion flag passed in by callers. Caught exceptions are logged and turned into defaults
 * such as 0, "" or null.
 */
package com.samsung.accessory.goproviders.sacallhandler;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.samsung.accessory.goproviders.sacallhandler.utils.CSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class SACallHandlerUtils {

    private static final String LOG_TAG = "SACallHandlerUtils";

    /**
     * Ringer mode saved by runSilenceRinger so it can be restored later; -1 means nothing is
     * saved. This is static state shared by all callers, so a second silence call before a restore
     * keeps the first saved value while the ringer is silent.
     */
    private static int mOriginalRingerMode = -1;

    /**
     * Columns for the lookup used when isSepVersion is false and for the contact-id lookup in
     * getImageFromContact; Contacts._ID and PhoneLookup._ID both name the "_id" column, so the id
     * index read there is found.
     */
    private static final String[] PROJECTION = new String[] {
        ContactsContract.Contacts._ID,
        ContactsContract.PhoneLookup.DISPLAY_NAME,
    };

    /**
     * Used as both the width and the height bound, so contact photos are sampled toward a
     * 216-pixel square before JPEG encoding.
     */
    private static final int PHOTO_TARGET_WIDTH = 216;

    /**
     * Saves the current ringer mode, even when nothing is silenced, unless the ringer is silent
     * and a mode is already saved, so a later returnToOriginalRingerMode restores the mode from
     * before silencing. It acts only while ringing and not already silent.
     */
    static void runSilenceRinger(Context context, int callState, boolean isSepVersion) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        // The saved mode is overwritten unless the ringer is already silent with a value saved.
        // For example, a first call in vibrate mode saves vibrate and silences the ringer; a
        // repeated call then sees silent and keeps vibrate instead of saving silent.
        if (ringerMode != AudioManager.RINGER_MODE_SILENT || mOriginalRingerMode == -1) {
            mOriginalRingerMode = ringerMode;
        }

        CSLog.i(LOG_TAG, "runSilenceRinger, mOriginalRingerMode = " + mOriginalRingerMode + ", sdk version: " + Build.VERSION.SDK_INT);
        // Only a ringing call with a ringer that is not silent is acted on; in other states the
        // mode was still saved above.
        if (callState == TelephonyManager.CALL_STATE_RINGING && ringerMode != AudioManager.RINGER_MODE_SILENT) {
            // On API 21 and 22 only, the ring stream is also muted; returnToOriginalRingerMode
            // unmutes it under the same check.
            if (isLos()) {
                CSLog.i(LOG_TAG, "runSilenceRinger, RINGER_MODE_VIBRATE : mute true");
                audioManager.setStreamMute(AudioManager.STREAM_RING, true);
            }

            // From API 21 with isSepVersion true, the ring is silenced through Telecom without
            // calling setRingerMode here; otherwise the ringer mode itself is set to silent. A
            // Telecom exception is only logged, so on that path nothing else silences the ring
            // apart from the mute on API 21 and 22.
            if (overLos() && isSepVersion) {
                try {
                    TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                    telecomManager.silenceRinger();
                    CSLog.i(LOG_TAG, "runSilenceRinger, silenceRinger using TelecomManager");
                } catch (Exception e) {
                    e.printStackTrace();
                    CSLog.i(LOG_TAG, "runSilenceRinger, exception: " + e.toString());
                }
            } else {
                CSLog.i(LOG_TAG, "runSilenceRinger, setRingerMode silent using AudioManager");
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        } else {
            CSLog.i(LOG_TAG, "runSilenceRinger, Already In SILENT or Not Ringing, DO NOTHING!");
        }
    }

    /**
     * Restores the saved mode only when it is above 0. Since RINGER_MODE_SILENT is 0, a saved
     * silent mode is neither reapplied nor cleared, and -1 does nothing. After a restore the slot
     * goes back to -1, so the next silence call saves afresh.
     */
    static void returnToOriginalRingerMode(Context context) {
        CSLog.i(LOG_TAG, "returnToOriginalRingerMode = " + mOriginalRingerMode);
        if (mOriginalRingerMode > 0) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if (isLos()) {
                CSLog.i(LOG_TAG, "returnToOriginalRingerMode, RINGER_MODE_VIBRATE : mute false");
                audioManager.setStreamMute(AudioManager.STREAM_RING, false);
            }

            audioManager.setRingerMode(mOriginalRingerMode);
            mOriginalRingerMode = -1;
        }
    }

    /**
     * Returns null for a null number, or from API 23 when READ_CONTACTS is not granted, after
     * posting a permission notification. Returns "" when no contact matches or the query fails,
     * and otherwise the DISPLAY_NAME of the first matching row.
     */
    static String getContactName(Context context, String number, boolean isSepVersion) {
        String name = "";
        Cursor contactLookup = null;
        if (number == null) {
            CSLog.i(LOG_TAG, "getContactName, phoneNumber is null");
            return null;
        }

        if (overMos()) {
            if (context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                CSLog.i(LOG_TAG, "getContactName, no permission for READ_CONTACTS");
                SACallPermissionsNotification.showPermissionNotification(context, Manifest.permission.READ_CONTACTS);
                return null;
            }
        }

        try {
            // With isSepVersion the number is appended to a profile-aware phone lookup path with
            // INCLUDE_PROFILE=true and all columns are requested; otherwise the public PhoneLookup
            // filter URI is used with the encoded number and PROJECTION.
            if (isSepVersion) {
                Uri uri = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "phone_lookup_with_profile").buildUpon()
                        .appendPath(number)
                        .appendQueryParameter("INCLUDE_PROFILE", "true")
                        .build();
                contactLookup = context.getContentResolver().query(uri, null, null, null, null);
            } else {
                Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
                contactLookup = context.getContentResolver().query(uri, PROJECTION, null, null, null);
            }

            if (contactLookup != null && contactLookup.moveToFirst()) {
                final int nameIndex = contactLookup.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                // A result without a DISPLAY_NAME column leaves name as "".
                if (nameIndex != -1) {
                    name = contactLookup.getString(nameIndex);
                }
            }
            // The cursor is closed here on success and again in the catch, so an exception after
            // the query still releases it.
            if (contactLookup != null)
                contactLookup.close();
        } catch (Exception e) {
            CSLog.i(LOG_TAG, "getContactName, exception: " + e.toString());
            if (contactLookup != null)
                contactLookup.close();
        }

        CSLog.i(LOG_TAG, "getContactName - " + CSLog.pii(name));
        return name;
    }

    /**
     * With a number and image bytes, it decodes the bytes, re-encodes them as JPEG at quality 80
     * and returns Base64 text with the decoded width and height. Bytes that don't decode give size
     * 0 and empty text but keep the true flag. A null number or null bytes give an empty structure
     * with false.
     */
    static SACallHandlerImageStructure getImageFromCoreApps(String phoneNumber, byte[] prImage) {
        boolean callerImageExists = false;
        ByteArrayOutputStream bos;
        SACallHandlerImageStructure callHandlerImageStructure;

        if (prImage != null && phoneNumber != null) {
            callerImageExists = true;
            Bitmap inbasBitmap = BitmapFactory.decodeByteArray(prImage, 0, prImage.length);
            bos = new ByteArrayOutputStream();

            if (inbasBitmap != null) {
                inbasBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                if (bos.toByteArray() != null) {
                    String photo = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);

                    try {
                        bos.close();
                    } catch (IOException e) {
                        CSLog.i(LOG_TAG, "getImageFromCoreApps, exception: " + e.toString());
                        e.printStackTrace();
                    }

                    // Width and height are read before the recycle below frees the pixels; the
                    // Base64 text is already built, so nothing needs the bitmap after that.
                    callHandlerImageStructure = new SACallHandlerImageStructure(phoneNumber, inbasBitmap.getWidth(), inbasBitmap.getHeight(), photo, true);
                    CSLog.i(LOG_TAG, "getImageFromCoreApps, new SACallHandlerImageStructure case 1");
                } else {
                    callHandlerImageStructure = new SACallHandlerImageStructure(phoneNumber, inbasBitmap.getWidth(), inbasBitmap.getHeight(), "", true);
                    CSLog.i(LOG_TAG, "getImageFromCoreApps, new SACallHandlerImageStructure case 2");
                }

                inbasBitmap.recycle();
            } else {
                callHandlerImageStructure = new SACallHandlerImageStructure(phoneNumber, 0, 0, "", true);
                CSLog.i(LOG_TAG, "getImageFromCoreApps, new SACallHandlerImageStructure case 3");
            }
        } else {
            callHandlerImageStructure = new SACallHandlerImageStructure("", 0, 0, "", false);
            CSLog.i(LOG_TAG, "getImageFromCoreApps, new SACallHandlerImageStructure case 4");
        }

        // Logs only whether a number was given, never the number itself.
        CSLog.d(LOG_TAG, "getImageFromCoreApps - phoneNumber: " + (phoneNumber != null ? true : false) + " callerImageExists: " + callerImageExists);
        return callHandlerImageStructure;
    }

    /**
     * Results: a missing READ_CONTACTS permission from API 23, or a null number, gives an empty
     * structure with false; no matching contact gives the number with false. A found contact gives
     * the true flag, with Base64 JPEG at quality 90 and its size when the photo decodes, or size 0
     * and "" when it doesn't.
     */
    static SACallHandlerImageStructure getImageFromContact(Context context, String phoneNumber) {
        boolean callerImageExists = false;
        ByteArrayOutputStream bos;
        SACallHandlerImageStructure callHandlerImageStructure = null;

        if (overMos()) {
            if (context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                CSLog.i(LOG_TAG, "getImageFromContact, no permission for READ_CONTACTS");
                SACallPermissionsNotification.showPermissionNotification(context, Manifest.permission.READ_CONTACTS);

                return new SACallHandlerImageStructure("", 0, 0, "", false);
            }
        }

        if (phoneNumber != null) {
            Uri uri = null;
            Cursor contactLookup = null;

            try {
                // Only the contact id of the first matching row is used; any failure leaves uri
                // null, which reads as no contact.
                Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
                contactLookup = context.getContentResolver().query(lookupUri, PROJECTION, null, null, null);

                if (contactLookup != null && contactLookup.moveToFirst()) {
                    final int idIndex = contactLookup.getColumnIndex(ContactsContract.PhoneLookup._ID);
                    if (idIndex != -1) {
                        long contactId = contactLookup.getLong(idIndex);
                        uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                    } else {
                        uri = null;
                    }
                } else {
                    uri = null;
                }

                if (contactLookup != null)
                    contactLookup.close();
            } catch (Exception e) {
                CSLog.i(LOG_TAG, "getImageFromContact, query, exception: " + e.toString());

                if (contactLookup != null)
                    contactLookup.close();
            }

            InputStream is = null;

            if (uri != null) {
                // The flag turns true once a contact is found, before it is known whether the
                // contact has a photo.
                callerImageExists = true;

                // First pass reads only the bounds to pick a sample size
                Options options = new Options();
                // The bounds pass consumes the stream, so it is closed here and a fresh stream is
                // opened for the pixel pass; passing true asks for the high-resolution photo when
                // one exists.
                try {
                    is = Contacts.openContactPhotoInputStream(context.getContentResolver(), uri, true);

                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(is, null, options);
                    // The sample size is fixed from the bounds alone; see calculateInSampleSize
                    // for a worked example.
                    options.inSampleSize = calculateInSampleSize(options, PHOTO_TARGET_WIDTH, PHOTO_TARGET_WIDTH);

                    is.close();
                    is = null;
                } catch (Exception e) {
                    CSLog.i(LOG_TAG, "getImageFromContact, input stream 1, exception: " + e.toString());
                    e.printStackTrace();
                }

                is = Contacts.openContactPhotoInputStream(context.getContentResolver(), uri, true);

                // A null reopened stream means the contact has no photo, which gives size 0 and ""
                // with the true flag.
                if (is != null) {
                    // This must be reset, or the second decode would again return only bounds and
                    // a null bitmap.
                    options.inJustDecodeBounds = false;

                    Bitmap inbasBitmap = BitmapFactory.decodeStream(is, null, options);
                    bos = new ByteArrayOutputStream();

                    if (inbasBitmap != null) {
                        inbasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                        if (bos.toByteArray() != null) {
                            String photo = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);

                            try {
                                bos.close();
                            } catch (IOException e) {
                                CSLog.i(LOG_TAG, "getImageFromContact, output stream, exception: " + e.toString());
                                e.printStackTrace();
                            }

                            callHandlerImageStructure = new SACallHandlerImageStructure(phoneNumber, inbasBitmap.getWidth(), inbasBitmap.getHeight(), photo, true);
                            CSLog.i(LOG_TAG, "getImageFromContact, new SACallHandlerImageStructure case 1");
                        } else {
                            callHandlerImageStructure = new SACallHandlerImageStructure(phoneNumber, inbasBitmap.getWidth(), inbasBitmap.getHeight(), "", true);
                            CSLog.i(LOG_TAG, "getImageFromContact, new SACallHandlerImageStructure case 2");
                        }

                        inbasBitmap.recycle();
                    } else {
                        callHandlerImageStructure = new SACallHandlerImageStructure(phoneNumber, 0, 0, "", true);
                        CSLog.i(LOG_TAG, "getImageFromContact, new SACallHandlerImageStructure case 3");
                    }

                    try {
                        is.close();
                    } catch (IOException e) {
                        CSLog.i(LOG_TAG, "getImageFromContact, input stream 2, exception: " + e.toString());
                        e.printStackTrace();
                    }
                } else {
                    callHandlerImageStructure = new SACallHandlerImageStructure(phoneNumber, 0, 0, "", true);
                    CSLog.i(LOG_TAG, "getImageFromContact, new SACallHandlerImageStructure case 3");
                }
            } else {
                callerImageExists = false;
                callHandlerImageStructure = new SACallHandlerImageStructure(phoneNumber, 0, 0, "", false);
                CSLog.i(LOG_TAG, "getImageFromContact, new SACallHandlerImageStructure case 4");
            }
        } else {
            callHandlerImageStructure = new SACallHandlerImageStructure("", 0, 0, "", false);
            CSLog.i(LOG_TAG, "getImageFromContact, new SACallHandlerImageStructure case 5");
        }

        CSLog.i(LOG_TAG, "getImageFromContact, phoneNumber: " + (phoneNumber != null ? true : false) + " callerImageExists: " + callerImageExists);
        return callHandlerImageStructure;
    }

    /**
     * Rounds each side's ratio to its target and takes the smaller one. Example: 1080 wide and 720
     * high against 216 gives round(5.0)=5 and round(3.33)=3, so the factor is 3, about 360x240. If
     * only one side exceeds its target, as with 300x100, this gives 1 and 0, so the result is 0,
     * which BitmapFactory treats as 1. Images within bounds, or with unknown bounds of -1, return
     * 1.
     */
    private static int calculateInSampleSize(Options options, int photoTargetWidth, int photoTargetHeight) {
        final int photoHeight = options.outHeight;
        final int photoWidth = options.outWidth;
        final int inSampleSize;

        if (photoHeight > photoTargetHeight || photoWidth > photoTargetWidth) {
            final int halfPhotoHeight = Math.round((float) photoHeight / (float) photoTargetHeight);
            final int halfPhotoWidth = Math.round((float) photoWidth / (float) photoTargetWidth);

            inSampleSize = (halfPhotoHeight < halfPhotoWidth) ? halfPhotoHeight : halfPhotoWidth;
        } else {
            inSampleSize = 1;
        }

        CSLog.i(LOG_TAG, "calculateInSampleSize, inSampleSize: " + inSampleSize);
        return inSampleSize;
    }

    static boolean isMultiSimConfigEnabled() {
        String mMultiSimConfig = SystemPropertyFactory.getAndroidSystemProperty().get("persist.radio.multisim.config");
        // True only for these three values of the multi-SIM property; a missing or other value
        // makes getPhoneId and getSubId return 0.
        return ("dsds".equals(mMultiSimConfig) || "dsda".equals(mMultiSimConfig) || "tsts".equals(mMultiSimConfig));
    }

    /**
     * Get PhoneId
     */
    static int getPhoneId() {
        // Calls a static getMultiSimPhoneId(int) with argument 0 on a class loaded by name; the
        // class object passed to invoke is ignored for a static method. If the class or method is
        // absent, the exception is logged and 0 is returned.
        int phoneId = 0;

        if (isMultiSimConfigEnabled()) {
            try {
                Class<?> multiSimManagerClass = Class.forName("com.samsung.android.telephony.MultiSimManager");
                Method methodMultiSimManager = multiSimManagerClass.getDeclaredMethod("getMultiSimPhoneId", int.class);
                methodMultiSimManager.setAccessible(true);
                phoneId = (Integer) methodMultiSimManager.invoke(multiSimManagerClass, 0);
                CSLog.d(LOG_TAG, "getPhoneId for multi sim, phoneId: " + phoneId);
            } catch (Exception e) {
                CSLog.i(LOG_TAG, "getPhoneId for multi sim, exception: " + e.toString());
                e.printStackTrace();
            }
        }

        return phoneId;
    }

    /**
     * Get PhoneId of the current subscription
     */
    static int getPhoneId(Context context, boolean isSepVersion) {
        // Returns 0 below API 23 without reading the property. Otherwise it maps the sub id from
        // getSubId to a phone id through SubscriptionManager.getPhoneId(int), found by reflection;
        // a failure leaves 0.
        int phoneId = 0;

        if (!overMos())
            return phoneId;

        if (isMultiSimConfigEnabled()) {
            try {
                Class<?> subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
                Method methodSubscriptionManager = subscriptionManagerClass.getDeclaredMethod("getPhoneId", int.class);
                methodSubscriptionManager.setAccessible(true);
                phoneId = (Integer) methodSubscriptionManager.invoke(subscriptionManagerClass, getSubId(context, isSepVersion));
                CSLog.i(LOG_TAG, "getPhoneId for multi sim, phoneId: " + phoneId);
            } catch (Exception e) {
                CSLog.i(LOG_TAG, "getPhoneId for multi sim, exception: " + e.toString());
                e.printStackTrace();
            }
        }

        return phoneId;
    }

    /**
     * Get SubId, for dual sim
     */
    static int getSubId(Context context, boolean isSepVersion) {
        // Returns 0 without a telephony service, below API 23 or without multi-SIM. From API 28
        // with isSepVersion it delegates to getSubIdPOS. Otherwise it invokes a no-argument
        // getSubId found with getDeclaredMethod, which searches only the manager's runtime class
        // and not its superclasses.
        int subId = 0;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager == null)
            return subId;

        if (!overMos())
            return subId;

        if (isMultiSimConfigEnabled()) {
            if (overPos() && isSepVersion) {
                CSLog.i(LOG_TAG, "getSubId, call getSubIdPOS for multi sim");
                return getSubIdPOS(context, telephonyManager);
            } else {
                try {
                    Class<?> telephonyManagerClass = Class.forName(telephonyManager.getClass().getName());
                    Method methodSubId = telephonyManagerClass.getDeclaredMethod("getSubId");
                    methodSubId.setAccessible(true);
                    subId = (Integer) methodSubId.invoke(telephonyManager);
                    CSLog.i(LOG_TAG, "getSubId for multi sim, subId: " + subId);
                } catch (Exception e) {
                    CSLog.i(LOG_TAG, "getSubId for multi sim, exception: " + e.toString());
                    e.printStackTrace();
                }
            }
        }

        return subId;
    }

    /**
     * With SIM slots 0 and 1 both active, it returns the first one whose call state, read by a
     * reflective getCallState(int), is not idle, trying slot 0 first; if both are idle or
     * reflection fails, it returns 0. Example: slot 0 idle and slot 1 ringing gives slot 1's id.
     * With one active slot, that id is returned whatever its call state; with none, 0.
     */
    private static int getSubIdPOS(Context context, TelephonyManager telephonyManager) {
        int subId = 0;
        int subId1 = 0;
        int subId2 = 0;
        CSLog.d(LOG_TAG, "getSubIdPOS");
        SubscriptionManager subscriptionManager = SubscriptionManager.from(context);

        if (subscriptionManager != null) {
            SubscriptionInfo subscriptionInfo1 = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(0);
            SubscriptionInfo subscriptionInfo2 = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(1);

            if (subscriptionInfo1 != null && subscriptionInfo2 != null) {
                subId1 = subscriptionInfo1.getSubscriptionId();
                subId2 = subscriptionInfo2.getSubscriptionId();
                CSLog.d(LOG_TAG, "getSubIdPOS, subId1: " + subId1 + " subId2: " + subId2);

                try {
                    Class<?> telephonyManagerClass = Class.forName(telephonyManager.getClass().getName());
                    Method methodCallState = telephonyManagerClass.getDeclaredMethod("getCallState", int.class);
                    methodCallState.setAccessible(true);

                    int callState1 = (Integer) methodCallState.invoke(telephonyManager, subId1);
                    CSLog.d(LOG_TAG, "getSubIdPOS, callState SIM1: " + callState1);

                    if (callState1 != TelephonyManager.CALL_STATE_IDLE) {
                        subId = subId1;
                    } else {
                        int callState2 = (Integer) methodCallState.invoke(telephonyManager, subId2);
                        CSLog.d(LOG_TAG, "getSubIdPOS, callState SIM2: " + callState2);

                        if (callState2 != TelephonyManager.CALL_STATE_IDLE)
                            subId = subId2;
                    }

                    CSLog.i(LOG_TAG, "getSubIdPOS, subId : " + subId);
                } catch (Exception e) {
                    CSLog.i(LOG_TAG, "getSubIdPOS, exception: " + e.toString());
                    e.printStackTrace();
                }
            } else if (subscriptionInfo1 != null && subscriptionInfo2 == null) {
                subId = subscriptionInfo1.getSubscriptionId();
                CSLog.d(LOG_TAG, "getSubIdPOS, subId1 : " + subId);
            } else if (subscriptionInfo2 != null) {
                subId = subscriptionInfo2.getSubscriptionId();
                CSLog.d(LOG_TAG, "getSubIdPOS, subId2 : " + subId);
            }
        }

        return subId;
    }

    /**
     * Returns "" below API 23 or when the Telecom call throws; otherwise it returns whatever
     * TelecomManager reports.
     */
    static String getDefaultDialerPackage(Context context) {
        String defaultDialer = "";

        // defaultDialerPackage is defined on M
        if (overMos()) {
            try {
                TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                defaultDialer = telecomManager.getDefaultDialerPackage();
            } catch (Exception e) {
                CSLog.i(LOG_TAG, "getDefaultDialerPackage, exception: " + e.toString());
            }
        }

        return defaultDialer;
    }

    static boolean isNAVendor() {
        // True only for these four sales codes; a null or unlisted value gives false, since equals
        // is called on the literals.
        String vendor = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");

        if ("VZW".equals(vendor) || "TMB".equals(vendor) || "SPR".equals(vendor) || "ATT".equals(vendor)) {
            return true;
        }

        return false;
    }

    static boolean isKorVendor() {
        // Checks the same property against eleven codes in four groups; the group flags are or-ed,
        // so any single match returns true, and the "false ||" prefixes don't change any value.
        String vendor = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
        boolean isKorVendor = false || ("SKT".equals(vendor) || "SKC".equals(vendor) || "SKO".equals(vendor));
        boolean isLGUPlusVendor = false || ("LGT".equals(vendor) || "LUC".equals(vendor) || "LUO".equals(vendor));
        boolean isKTVendor = false || ("KTT".equals(vendor) || "KTC".equals(vendor) || "KTO".equals(vendor));
        boolean isAnyVendor = false || ("ANY".equals(vendor) || "KOO".equals(vendor));

        return isKorVendor || isLGUPlusVendor || isKTVendor || isAnyVendor;
    }

    /**
     * Returns null when the package is not installed or the lookup throws; GET_META_DATA also
     * fills the metaData bundle of the result.
     */
    static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        ApplicationInfo applicationInfo = null;

        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            CSLog.i(LOG_TAG, "getApplicationInfo, exception: " + e.toString());
        }

        return applicationInfo;
    }

    /**
     * Returns "" for a null info or a failed label load.
     */
    static String getApplicationLabel(Context context, ApplicationInfo applicationInfo) {
        String applicationLabel = "";

        try {
            if (applicationInfo != null) {
                applicationLabel = applicationInfo.loadLabel(context.getPackageManager()).toString();
            } else {
                CSLog.i(LOG_TAG, "getApplicationLabel, applicationInfo is null");
            }
        } catch (Exception e) {
            CSLog.i(LOG_TAG, "getApplicationLabel, exception: " + e.toString());
        }

        return applicationLabel;
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is, while any other drawable is drawn onto a
     * new ARGB_8888 bitmap of its intrinsic size. A drawable without intrinsic size reports -1,
     * which makes createBitmap throw; that is caught and gives null, as do a null info or a null
     * icon.
     */
    static Bitmap getApplicationIcon(Context context, ApplicationInfo applicationInfo) {
        Bitmap iconBitmap = null;

        try {
            if (applicationInfo != null) {
                Drawable drawableIcon = applicationInfo.loadIcon(context.getPackageManager());

                if (drawableIcon != null) {
                    if (drawableIcon instanceof BitmapDrawable) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawableIcon;
                        iconBitmap = bitmapDrawable.getBitmap();
                    } else {
                        iconBitmap = Bitmap.createBitmap(drawableIcon.getIntrinsicWidth(), drawableIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(iconBitmap);
                        drawableIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        drawableIcon.draw(canvas);
                    }
                } else {
                    CSLog.i(LOG_TAG, "getApplicationIcon, drawableIcon is null");
                }
            } else {
                CSLog.i(LOG_TAG, "getApplicationIcon, applicationInfo is null");
            }
        } catch (Exception e) {
            CSLog.i(LOG_TAG, "getApplicationIcon, exception: " + e.toString());
        }

        return iconBitmap;
    }

    /**
     * Encodes the bitmap as lossless PNG, where quality 100 has no effect, and returns Base64
     * without line breaks, or "" for null or on failure. The given bitmap is recycled in every
     * non-null case, even after a failure, so callers must not use it afterwards.
     */
    static String convertBitmapToString(Bitmap bitmap) {
        String bitmapString = "";
        ByteArrayOutputStream outputStream;

        if (bitmap != null) {
            try {
                outputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                bitmapString = Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);

                outputStream.close();
            } catch (IOException e) {
                CSLog.i(LOG_TAG, "convertBitmapToString, IOException: " + e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                CSLog.i(LOG_TAG, "convertBitmapToString, Exception: " + e.toString());
                e.printStackTrace();
            }

            bitmap.recycle();
        } else {
            CSLog.i(LOG_TAG, "convertBitmapToString, bitmap is null");
        }

        return bitmapString;
    }

    static boolean overLos() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean overLMR1os() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * True on API 21 and 22 only, unlike the "over" checks, which also hold on later levels.
     */
    static boolean isLos() {
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    public static boolean overMos() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean overOos() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Strictly above O, so true from API 27.
     */
    public static boolean overOHIO81() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.O;
    }

    /**
     * Strictly above O_MR1, so true from API 28; getSubId relies on this to choose getSubIdPOS.
     */
    public static boolean overPos() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1;
    }

    /**
     * Strictly above P, so true from API 29.
     */
    public static boolean overQos() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    /**
     * Strictly above Q, so true from API 30.
     */
    static boolean overRos() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    }

}
