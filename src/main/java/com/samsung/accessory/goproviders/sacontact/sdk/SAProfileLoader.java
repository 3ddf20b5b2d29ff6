/*
 * Reads the device owner's profile from a content provider and turns it into a list of
 * DataTableEntries shaped like ContactsContract data rows. getProfileData first fills one
 * SAProfileData with name, organization, status and photo from the single row of
 * PROFILE_SINGLE_URI. It then adds the categorized rows of PROFILE_MULTI_URI to the same object
 * and maps the result to MIME-typed entries. Emergency-info rows from the contacts profile are
 * appended only when that list is non-empty. getProfileRepresentData separately reads only the
 * name columns to build a display name paired with a fixed id. Query failures are caught and
 * logged, and the caller gets null or an empty or partial result instead of an exception.
 */
package com.samsung.accessory.goproviders.sacontact.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.DataTableEntries;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.MultiItem;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.ProfileData;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.ProfileName;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.SAProfileData;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

import java.util.ArrayList;

/**
 * Loads the 'me' profile from the Samsung mobile service profile provider,
 * together with the emergency info stored in the contacts profile.
 */
public class SAProfileLoader implements BaseProfileLoader {
    /**
     * Log tag passed to every SAContactB2LogUtil call in this class.
     */
    private static final String TAG = "SAProfileLoader";

    private static final String AUTHORITY = "com.samsung.android.mobileservice.profileProvider";
    private static final String CONTENT = "content://";
    /**
     * Returns the single-valued profile columns named in SingleData; only the first row of this
     * URI is read.
     */
    public static final Uri PROFILE_SINGLE_URI = Uri.parse(CONTENT + AUTHORITY + "/new_profile_single");
    /**
     * Returns one row per multi-valued item, such as a phone number, email, web address, messenger
     * account or event, with columns named in MultiDataColumn.
     */
    public static final Uri PROFILE_MULTI_URI = Uri.parse(CONTENT + AUTHORITY + "/new_profile_multi");

    /**
     * Email type constants used to identify different types of email addresses.
     */
    private static final String EMAIL_TYPE_HOME = "home";
    /**
     * Compared case-sensitively against MultiItem.getType() in getDataTableEntries; any other
     * string, including "custom" and a null type, falls to the custom branch.
     */
    private static final String EMAIL_TYPE_WORK = "work";
    private static final String EMAIL_TYPE_CUSTOM = "custom";
    private static final String EMAIL_TYPE_OTHER = "other";

    /**
     * Phone type constants used to identify different types of phone numbers.
     */
    private static final String PHONE_TYPE_HOME = "home";
    /**
     * Phone type strings matched in getDataTableEntries' switch, each mapped to the matching
     * Phone.TYPE_* code; an unmatched or null type becomes Phone.TYPE_CUSTOM with the item's
     * label.
     */
    private static final String PHONE_TYPE_WORK = "work";
    private static final String PHONE_TYPE_MOBILE = "mobile";
    private static final String PHONE_TYPE_OTHER = "other";
    private static final String PHONE_TYPE_PAGER = "pager";
    private static final String PHONE_TYPE_HOME_FAX = "homeFax";
    private static final String PHONE_TYPE_WORK_FAX = "workFax";
    private static final String PHONE_TYPE_CALLBACK = "callback";

    /**
     * Event type constants used to identify different types of events.
     */
    private static final String EVENT_TYPE_BIRTHDAY = "birthday";


    /**
     * Column names of PROFILE_SINGLE_URI; getName and getSingleProfileData project only a subset
     * of them.
     */
    public static class SingleData{
        public static final String _ID = "_id";
        public static final String PROFILE_GIVEN_NAME = "profile_given_name";
        public static final String PROFILE_FAMILY_NAME = "profile_family_name";
        public static final String PROFILE_PREFIX_NAME = "profile_prefix_name";
        public static final String PROFILE_MIDDLE_NAME = "profile_middle_name";
        public static final String PROFILE_SUFFIX_NAME = "profile_suffix_name";
        public static final String PROFILE_PHONETIC_GIVEN_NAME = "profile_phonetic_given_name";
        public static final String PROFILE_PHONETIC_MIDDLE_NAME = "profile_phonetic_middle_name";
        public static final String PROFILE_PHONETIC_FAMILY_NAME = "profile_phonetic_family_name";
        public static final String PROFILE_COMPANY = "profile_company";
        public static final String PROFILE_DEPARTMENT = "profile_department";
        public static final String PROFILE_TITLE = "profile_title";
        public static final String PROFILE_NOTE = "profile_note";
        public static final String PROFILE_STATUS_MESSAGE = "profile_status_message";
        public static final String PROFILE_VERIFIED = "profile_verified";
        public static final String PROFILE_SOURCE = "profile_source";
        public static final String PROFILE_BIRTHDAY_VALUE = "birthday_profile_value";
        public static final String PROFILE_BIRTHDAY_TYPE = "birthday_profile_type";
        public static final String PROFILE_BIRTHDAY_VERIFIED = "birthday_profile_verified";
        public static final String PROFILE_BIRTHDAY_SOURCE = "birthday_profile_source";
        public static final String ACCOUNT_DAY = "account_day";
        public static final String ACCOUNT_MONTH = "account_month";
        public static final String ACCOUNT_YEAR = "account_year";
        public static final String ACCOUNT_FAMILY_NAME = "account_family_name";
        public static final String ACCOUNT_GIVEN_NAME = "account_given_name";
        public static final String ACCOUNT_GENDER = "account_gender";
        public static final String ACCOUNT_GENDER_VERIFIED = "account_gender_verified";
        public static final String ACCOUNT_VERIFIED = "account_verified";
        public static final String ACCOUNT_NICKNAME = "account_nickname";
        public static final String ACCOUNT_PHOTO = "account_photo";
        public static final String LOCALE = "account_locale";
        public static final String CONTACT_PHOTO_DATA_ID = "contact_photo_data_id";
        public static final String CONTACT_PHOTO_MIME = "contact_photo_mime";
        public static final String CONTACT_PHOTO_BLOB = "contact_photo_blob";
        public static final String ACCOUNT_SOURCE = "account_source";
        public static final String ACCOUNT_BIRTHDAY_VERIFIED = "birthday_account_verified";
        public static final String ACCOUNT_BIRTHDAY_SOURCE = "birthday_account_source";
    }

    /**
     * Column names of PROFILE_MULTI_URI; setResultLists reads CATEGORY, VALUE, TYPE, LABEL and KEY
     * from each row.
     */
    public static class MultiDataColumn{
        public static final String CONTACT_ID = "contact_id";
        public static final String CATEGORY = "category";
        public static final String TYPE = "type";
        public static final String VALUE = "value";
        public static final String LABEL = "label";
        public static final String KEY = "key";
        public static final String CALENDAR_TYPE = "calendat_type";
    }

    /**
     * Integer codes in the CATEGORY column, used by setResultLists to choose the SAProfileData
     * list for each row; any other code is read but added to no list.
     */
    public static class Category{
        public static final int MESSENGER_ACCOUNT = 0;
        public static final int PHONE_NUMBER = 1;
        public static final int EMAIL_ADDRESS = 2;
        public static final int WEB_ADDRESS = 3;
        public static final int EVENT = 4;
    }

    /**
     * Used only to obtain the ContentResolver for every query, so it must stay non-null for the
     * loader's lifetime.
     */
    Context mContext;

    /**
     * Stores the context without querying anything; all provider access happens later in the load
     * methods.
     */
    public SAProfileLoader(Context context){
        mContext = context;
    }

    /**
     * Load 'me' profile details and return data as a list of Data table entries.
     * This method is synchronous operation and should be called from non-UI thread.
     */
    @Override
    public ArrayList<DataTableEntries> getProfileData(){
        SAContactB2LogUtil.secI(TAG, "getProfileData() ");

        // Starts with an empty model so getSingleProfileData and getMultiItems can fill the same
        // instance in turn.
        SAProfileData profileData = new SAProfileData();
        // May return null when the single-row query is empty, replacing the fresh object; the
        // later steps accept null.
        profileData = getSingleProfileData(profileData);
        // Must run after the single data step, because it adds to the lists of whatever object
        // that step returned and skips the query when it got null.
        profileData = getMultiItems(profileData);
        // Converts the merged model into entries; a null model gives an empty list.
        ArrayList<DataTableEntries> results = getDataTableEntries(profileData);
        // Emergency rows are added only when the profile produced at least one entry, so an absent
        // profile yields an empty list rather than emergency data alone.
        if (!results.isEmpty()) {
            results.addAll(getProfileEmergencyData());
        }
        return results;
    }

    @Override
    public ProfileData getProfileRepresentData(){
        SAContactB2LogUtil.I(TAG, "getProfileDisplayData() ");
        // Created before the name lookup, but discarded when no name is found.
        ProfileData profileRepresentData = new ProfileData();

        // Reads only the name columns, so this path does not touch the multi-item URI, the photo
        // or the emergency data.
        ProfileName profileName = getName();
        if (profileName == null) {
            SAContactB2LogUtil.W(TAG, "profileName null");
            // Returns null when the provider has no row or the query threw, since getName reports
            // both cases as null.
            return null;
        }

        // find profile display name
        String profileDisplayName = getProfileDisplayNameAlt(profileName);
        // For example, prefix "Dr", family "Smith", given "Ann", middle "B" and suffix "Jr" give
        // "Dr Smith, Ann B, Jr".
        profileRepresentData.setDisplayName(profileDisplayName);
        // Uses the fixed value from getContactId, not an id read from any provider.
        profileRepresentData.setDisplayName_id(getContactId());
        return profileRepresentData;
    }

    /**
     * Loads the name of the owner of this account.
     *
     * @return ProfileName
     */
    private ProfileName getName(){
        SAContactB2LogUtil.secI(TAG, "getName() ");
        // Stays null unless every column read succeeds, so an exception anywhere in the try block
        // also yields null.
        ProfileName profileName = null;
        try {
            String[] projection = new String[]{
                    SingleData.PROFILE_PREFIX_NAME,
                    SingleData.PROFILE_GIVEN_NAME,
                    SingleData.PROFILE_MIDDLE_NAME,
                    SingleData.PROFILE_FAMILY_NAME,
                    SingleData.PROFILE_SUFFIX_NAME,
                    SingleData.PROFILE_PHONETIC_GIVEN_NAME,
                    SingleData.PROFILE_PHONETIC_MIDDLE_NAME,
                    SingleData.PROFILE_PHONETIC_FAMILY_NAME,
                    SingleData.ACCOUNT_NICKNAME};

            // No selection or sort order is given, so the provider decides which row comes first.
            Cursor cursor = mContext.getContentResolver().query(PROFILE_SINGLE_URI,
                    projection, null, null, null);

            // A null cursor is treated as a count of zero, and both cases take the early-return
            // path below.
            int count = (cursor != null) ? cursor.getCount() : 0;
            if (count < 1) {
                SAContactB2LogUtil.secF(TAG, "getName : cursor is empty, return null");
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            // Only the first row is used; any further rows are ignored.
            cursor.moveToFirst();
            // getColumnIndex is used instead of getColumnIndexOrThrow; a failure while reading a
            // column is caught by the surrounding catch and leaves profileName null.
            String prefix = cursor.getString(cursor.getColumnIndex(SingleData.PROFILE_PREFIX_NAME));
            String givenName = cursor.getString(cursor.getColumnIndex(SingleData.PROFILE_GIVEN_NAME));
            String middleName = cursor.getString(cursor.getColumnIndex(SingleData.PROFILE_MIDDLE_NAME));
            String familyName = cursor.getString(cursor.getColumnIndex(SingleData.PROFILE_FAMILY_NAME));
            String suffix = cursor.getString(cursor.getColumnIndex(SingleData.PROFILE_SUFFIX_NAME));

            String phoneticGivenName = cursor.getString(cursor.getColumnIndex(SingleData.PROFILE_PHONETIC_GIVEN_NAME));
            String phoneticMiddleName = cursor.getString(cursor.getColumnIndex(SingleData.PROFILE_PHONETIC_MIDDLE_NAME));
            String phoneticFamilyName = cursor.getString(cursor.getColumnIndex(SingleData.PROFILE_PHONETIC_FAMILY_NAME));
            String nickname = cursor.getString(cursor.getColumnIndex(SingleData.ACCOUNT_NICKNAME));
            // The nickname comes from the account column rather than a profile column, unlike the
            // other eight name parts.
            profileName = new ProfileName(prefix, givenName, middleName, familyName,
                    suffix, phoneticGivenName, phoneticMiddleName, phoneticFamilyName, nickname);
            cursor.close();
        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "getName : " + e.getMessage());
        }
        return profileName;
    }

    /**
     * Loads the profile single information of the owner of this account.
     *
     * @return SAProfileData object containing the loaded profile single data
     */
    private SAProfileData getSingleProfileData(SAProfileData profileData){
        SAContactB2LogUtil.secI(TAG, "getSingleProfileData() ");
        // Kept local; the name reaches the caller only through profileData.setName.
        ProfileName profileName = null;
        try {
            // Extends getName's projection with photo, organization and status columns so one
            // query fills every single-valued field the model needs.
            String[] projection = new String[]{
                    SingleData.PROFILE_PREFIX_NAME,
                    SingleData.PROFILE_GIVEN_NAME,
                    SingleData.PROFILE_MIDDLE_NAME,
                    SingleData.PROFILE_FAMILY_NAME,
                    SingleData.PROFILE_SUFFIX_NAME,
                    SingleData.PROFILE_PHONETIC_GIVEN_NAME,
                    SingleData.PROFILE_PHONETIC_MIDDLE_NAME,
                    SingleData.PROFILE_PHONETIC_FAMILY_NAME,
                    SingleData.ACCOUNT_NICKNAME,
                    SingleData.CONTACT_PHOTO_BLOB,
                    SingleData.CONTACT_PHOTO_MIME,
                    SingleData.PROFILE_COMPANY,
                    SingleData.PROFILE_DEPARTMENT,
                    SingleData.PROFILE_TITLE,
                    SingleData.PROFILE_STATUS_MESSAGE
            };

            Cursor cursor = mContext.getContentResolver().query(PROFILE_SINGLE_URI,
                    projection, null, null, null);

            int count = (cursor != null) ? cursor.getCount() : 0;
            // An empty or null cursor drops the passed-in object and returns null; getMultiItems
            // and getDataTableEntries both handle that null.
            if (count < 1) {
                SAContactB2LogUtil.secF(TAG, "getSingleProfileData: cursor is empty, return null");
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            // Only the first row is read, matching getName.
            cursor.moveToFirst();
            String prefix = cursor.getString(cursor.getColumnIndex(SingleData.PROFILE_PREFIX_NAME));
            String givenName = cursor.getString(cursor.getColumnIndex(SingleData.PROFILE_GIVEN_NAME));
            String middleName = cursor.getString(cursor.getColumnIndex(SingleData.PROFILE_MIDDLE_NAME));
            String familyName = cursor.getString(cursor.getColumnIndex(SingleData.PROFILE_FAMILY_NAME));
            String suffix = cursor.getString(cursor.getColumnIndex(SingleData.PROFILE_SUFFIX_NAME));

            String phoneticGivenName = cursor.getString(cursor.getColumnIndex(SingleData.PROFILE_PHONETIC_GIVEN_NAME));
            String phoneticMiddleName = cursor.getString(cursor.getColumnIndex(SingleData.PROFILE_PHONETIC_MIDDLE_NAME));
            String phoneticFamilyName = cursor.getString(cursor.getColumnIndex(SingleData.PROFILE_PHONETIC_FAMILY_NAME));
            String nickname = cursor.getString(cursor.getColumnIndex(SingleData.ACCOUNT_NICKNAME));

            // Company, department and title become one Organization entry later, but only when
            // company is non-empty.
            String company = cursor.getString(cursor.getColumnIndex(SingleData.PROFILE_COMPANY));
            String department = cursor.getString(cursor.getColumnIndex(SingleData.PROFILE_DEPARTMENT));
            String title = cursor.getString(cursor.getColumnIndex(SingleData.PROFILE_TITLE));
            String statusMessage = cursor.getString(cursor.getColumnIndex(SingleData.PROFILE_STATUS_MESSAGE));
            profileName = new ProfileName(prefix, givenName, middleName, familyName,
                    suffix, phoneticGivenName, phoneticMiddleName, phoneticFamilyName, nickname);

            // The setters run only after every column read succeeds; if a read throws, the catch
            // returns profileData unchanged.
            profileData.setName(profileName);
            profileData.setCompany(company);
            profileData.setDepartment(department);
            profileData.setProfileTitle(title);
            profileData.setStatusMessage(statusMessage);
            // The raw photo bytes are stored as read; a null blob means getDataTableEntries adds
            // no photo entry.
            profileData.setPhotoBlob(cursor.getBlob(cursor.getColumnIndex(SingleData.CONTACT_PHOTO_BLOB)));

            cursor.close();

        } catch (Exception e) {
            SAContactB2LogUtil.E(TAG, "getSingleProfileData : " + e.getMessage());
        }

        return profileData;
    }

    /**
     * Returns the same fixed value on every call, formatted as a decimal string, without any
     * query.
     */
    private String getContactId() {
        long contactId = 9223372034707292161L;
        return String.valueOf(contactId);
    }

    /**
     * Adds each row of PROFILE_MULTI_URI to the matching list of profileData and returns the same
     * object, or returns it untouched when it is null, the cursor is empty or the query throws.
     */
    private SAProfileData getMultiItems(SAProfileData profileData){
        SAContactB2LogUtil.secI(TAG, "getMultiItems");

        if (profileData != null) {
            // The try-with-resources block closes the cursor on every exit, including after
            // setResultLists returns.
            try (Cursor cursor = mContext.getContentResolver().query(PROFILE_MULTI_URI,null,null,null,null)) {
                // A fresh cursor starts before its first row, so setResultLists' moveToNext loop
                // begins at row one.
                if(cursor != null && cursor.getCount() > 0) {
                    SAContactB2LogUtil.secI(TAG, "size of cursor -->" + cursor.getCount());
                    SAContactB2LogUtil.secI(TAG, "getMultiItems new");
                    // Returns early with the filled model; the "origin" log below is reached only
                    // on the empty, null or failed paths.
                    return setResultLists(cursor, profileData);
                } else {
                    SAContactB2LogUtil.W(TAG, "getMultiItems : cursor is empty");
                    if(cursor != null){
                        cursor.close();
                    }
                }
            } catch(Exception e){
                // A failure midway through setResultLists leaves the items already added in the
                // lists, so the model may be partly filled.
                SAContactB2LogUtil.E(TAG, e.getMessage());
            }
        }
        SAContactB2LogUtil.secI(TAG, "getMultiItems origin");

        // Null in gives null out, so getDataTableEntries still receives the value from
        // getSingleProfileData.
        return profileData;
    }

    /**
     * Walks every remaining row of the cursor, builds a MultiItem from category, value, type,
     * label and key, and adds it to the list for its category.
     */
    private SAProfileData setResultLists(Cursor cursor, SAProfileData profileData) {
        SAContactB2LogUtil.secI(TAG, "setResultLists");

        // Assumes the cursor is positioned before the first row; getMultiItems passes a cursor
        // that has not been moved.
        while (cursor.moveToNext()) {
            int category = cursor.getInt(cursor.getColumnIndex(MultiDataColumn.CATEGORY));
            String value = cursor.getString(cursor.getColumnIndex(MultiDataColumn.VALUE));
            // Category 3 is Category.WEB_ADDRESS; for such rows type and label are set to empty
            // strings instead of being read.
            String type = (category == 3) ? "" : cursor.getString(cursor.getColumnIndex(MultiDataColumn.TYPE));
            String label = (category == 3) ? "" : cursor.getString(cursor.getColumnIndex(MultiDataColumn.LABEL));
            String key = cursor.getString(cursor.getColumnIndex(MultiDataColumn.KEY));

            MultiItem multiItem = new MultiItem(value, type, label, key, category);

            // Rows whose category is not one of the five codes build a MultiItem that is then
            // discarded.
            switch (category){
                case Category.MESSENGER_ACCOUNT:
                    profileData.getMessengerList().add(multiItem);
                    break;
                case Category.PHONE_NUMBER:
                    profileData.getPhoneNumberList().add(multiItem);
                    break;
                case Category.EMAIL_ADDRESS:
                    profileData.getEmailAddressList().add(multiItem);
                    break;
                case Category.WEB_ADDRESS:
                    profileData.getWebAddressList().add(multiItem);
                    break;
                case Category.EVENT:
                    profileData.getEventList().add(multiItem);
                    break;
            }
        }
        // Closes the cursor here as well, so the caller must not read it after this returns.
        cursor.close();
        return profileData;
    }

    /**
     * Builds the display name in the order prefix, family, given, middle, suffix, skipping empty
     * parts and choosing each separator only when something is already appended.
     */
    private String getProfileDisplayNameAlt(ProfileName profileName){
        SAContactB2LogUtil.secI(TAG, "getProfileDisplayNameAlt");
        StringBuilder sb = new StringBuilder();
        if(profileName != null) {
            if(!TextUtils.isEmpty(profileName.getPrefixName())) {
                sb.append(profileName.getPrefixName());
            }
            // A space separates the family name from any prefix; when the prefix is empty the
            // family name starts the string with no separator.
            if(!TextUtils.isEmpty(profileName.getFamilyName())) {
                if(!TextUtils.isEmpty(sb))
                    sb.append(" ");
                sb.append(profileName.getFamilyName());
            }
            // A comma and space separate the given name from what comes before, so family "Smith"
            // and given "Ann" give "Smith, Ann".
            if(!TextUtils.isEmpty(profileName.getGivenName())) {
                if(!TextUtils.isEmpty(sb))
                    sb.append(", ");
                sb.append(profileName.getGivenName());
            }
            // Middle name follows with a space, so "Smith, Ann" plus middle "B" becomes "Smith,
            // Ann B".
            if(!TextUtils.isEmpty(profileName.getMiddleName())) {
                if(!TextUtils.isEmpty(sb))
                    sb.append(" ");
                sb.append(profileName.getMiddleName());
            }
            // Suffix follows with a comma, so "Smith, Ann B" plus "Jr" becomes "Smith, Ann B, Jr";
            // when only the suffix is set, the result is just "Jr".
            if(!TextUtils.isEmpty(profileName.getSuffixName())) {
                if(!TextUtils.isEmpty(sb))
                    sb.append(", ");
                sb.append(profileName.getSuffixName());
            }
        }
        // A null profileName or all-empty parts give an empty string, not null.
        return sb.toString();
    }

    /**
     * Maps the model into entries in a fixed order: name, phones, emails, organization, photo,
     * then birthday events; each group is skipped when its data is absent.
     */
    private ArrayList<DataTableEntries> getDataTableEntries(SAProfileData profileData){
        SAContactB2LogUtil.I(TAG, "getDataTableEntries: ");
        // Always non-null; it stays empty when profileData is null.
        ArrayList<DataTableEntries> profileListData = new ArrayList<>();
        if(profileData != null) {
            // Adding name data
            if(profileData.getName() != null) {
                // Name parts fill data2 to data9 in StructuredName order: given, family, prefix,
                // middle, suffix, then the three phonetic parts; data1 and the nickname are not
                // set.
                DataTableEntries nameEntry = new DataTableEntries();
                nameEntry.setmMIMEtype(StructuredName.CONTENT_ITEM_TYPE);
                nameEntry.setMdata2(profileData.getName().getGivenName());
                nameEntry.setMdata3(profileData.getName().getFamilyName());
                nameEntry.setMdata4(profileData.getName().getPrefixName());
                nameEntry.setMdata5(profileData.getName().getMiddleName());
                nameEntry.setMdata6(profileData.getName().getSuffixName());
                nameEntry.setMdata7(profileData.getName().getPhoneticGivenName());
                nameEntry.setMdata8(profileData.getName().getPhoneticMiddleNmae());
                nameEntry.setMdata9(profileData.getName().getPhoneticFamilyName());
                profileListData.add(nameEntry);
            }

            // Adding all the phone number data
            if(profileData.getPhoneNumberList() != null && !profileData.getPhoneNumberList().isEmpty()) {
                // One Phone entry per item; the type string picks the numeric type in data2.
                for (MultiItem number : profileData.getPhoneNumberList()) {
                    DataTableEntries phNoEntry = new DataTableEntries();
                    phNoEntry.setmMIMEtype(Phone.CONTENT_ITEM_TYPE);

                    // A null type is switched on as "", so it takes the default branch instead of
                    // throwing.
                    switch (number.getType() == null ? "" : number.getType()) {
                        case PHONE_TYPE_HOME:
                            phNoEntry.setMdata2(String.valueOf(Phone.TYPE_HOME));
                            break;
                        case PHONE_TYPE_MOBILE:
                            phNoEntry.setMdata2(String.valueOf(Phone.TYPE_MOBILE));
                            break;
                        case PHONE_TYPE_WORK:
                            phNoEntry.setMdata2(String.valueOf(Phone.TYPE_WORK));
                            break;
                        case PHONE_TYPE_WORK_FAX:
                            phNoEntry.setMdata2(String.valueOf(Phone.TYPE_FAX_WORK));
                            break;
                        case PHONE_TYPE_HOME_FAX:
                            phNoEntry.setMdata2(String.valueOf(Phone.TYPE_FAX_HOME));
                            break;
                        case PHONE_TYPE_PAGER:
                            phNoEntry.setMdata2(String.valueOf(Phone.TYPE_PAGER));
                            break;
                        case PHONE_TYPE_OTHER:
                            phNoEntry.setMdata2(String.valueOf(Phone.TYPE_OTHER));
                            break;
                        case PHONE_TYPE_CALLBACK:
                            phNoEntry.setMdata2(String.valueOf(Phone.TYPE_CALLBACK));
                            break;
                        default:
                            // Unmatched types are stored as Phone.TYPE_CUSTOM with the item's
                            // label in data3, which is the only case where the label is kept.
                            phNoEntry.setMdata2(String.valueOf(Phone.TYPE_CUSTOM));
                            phNoEntry.setMdata3(number.getLabel());
                            break;
                    }
                    // The number goes into both data1 and data4 unchanged.
                    phNoEntry.setMdata1(number.getValue());
                    phNoEntry.setMdata4(number.getValue());
                    profileListData.add(phNoEntry);
                }
            }

            // Adding all the email_addr data
            if(profileData.getEmailAddressList() != null && !profileData.getEmailAddressList().isEmpty()) {
                // One Email entry per item, with the address in data1 and a type chosen the same
                // way as for phones.
                for (MultiItem emailAddr : profileData.getEmailAddressList()) {
                    DataTableEntries emailAddrEntry = new DataTableEntries();
                    emailAddrEntry.setmMIMEtype(Email.CONTENT_ITEM_TYPE);

                    switch (emailAddr.getType() == null ? "" : emailAddr.getType()) {
                        case EMAIL_TYPE_HOME:
                            emailAddrEntry.setMdata2(String.valueOf(Email.TYPE_HOME));
                            break;
                        case EMAIL_TYPE_WORK:
                            emailAddrEntry.setMdata2(String.valueOf(Email.TYPE_WORK));
                            break;
                        case EMAIL_TYPE_OTHER:
                            emailAddrEntry.setMdata2(String.valueOf(Email.TYPE_OTHER));
                            break;
                        default:
                            // Matches "custom", null, and any unlisted type, keeping the label in
                            // data3.
                            emailAddrEntry.setMdata2(String.valueOf(Email.TYPE_CUSTOM));
                            emailAddrEntry.setMdata3(emailAddr.getLabel());
                            break;
                    }
                    emailAddrEntry.setMdata1(emailAddr.getValue());
                    profileListData.add(emailAddrEntry);
                }
            }

            // Adding organization data
            if(profileData.getCompany() != null && !profileData.getCompany().isEmpty()) {
                DataTableEntries companyEntry = new DataTableEntries();
                companyEntry.setmMIMEtype(Organization.CONTENT_ITEM_TYPE);
                companyEntry.setMdata1(profileData.getCompany());
                companyEntry.setMdata4(profileData.getProfileTitle());
                companyEntry.setMdata5(profileData.getDepartment());
                profileListData.add(companyEntry);
            }

            // Adding Photo Data
            if(profileData.getPhotoBlob() != null) {
                DataTableEntries photoEntry = new DataTableEntries();
                photoEntry.setmMIMEtype(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                photoEntry.setMdata15(profileData.getPhotoBlob());
                profileListData.add(photoEntry);
            }

            // Adding event data
            if(profileData.getEventList() != null && !profileData.getEventList().isEmpty()) {
                for(MultiItem event : profileData.getEventList()) {
                    DataTableEntries eventEntry = new DataTableEntries();
                    eventEntry.setmMIMEtype(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
                    switch (event.getType() == null ? "" : event.getType()) {
                        case EVENT_TYPE_BIRTHDAY:
                            // Stores the date string as given in data1 and Event.TYPE_BIRTHDAY in
                            // data2.
                            eventEntry.setMdata1(event.getValue());
                            eventEntry.setMdata2(String.valueOf(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY));
                            profileListData.add(eventEntry);
                            break;
                    }
                }
            }
        }
        return profileListData;
    }

    /**
     * Reads rows of the emergency-info MIME type from the contacts profile's data directory and
     * copies their common and data columns into entries.
     */
    private ArrayList<DataTableEntries> getProfileEmergencyData() {
        // Besides the data columns, this includes contact and raw-contact ids, starred and primary
        // flags, photo id and name_raw_contact_id.
        final String[] EMERGENCY_PROFILE_PROJECTION = new String[]{
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.Contacts.STARRED,
                ContactsContract.Data.IS_PRIMARY,
                ContactsContract.Data.IS_SUPER_PRIMARY,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.DATA2,
                ContactsContract.Data.DATA3,
                ContactsContract.Data.DATA4,
                ContactsContract.Data.DATA5,
                ContactsContract.Data.DATA6,
                ContactsContract.Data.DATA7,
                ContactsContract.Data.DATA8,
                ContactsContract.Data.DATA9,
                ContactsContract.Data.DATA15,
                ContactsContract.Data.PHOTO_ID,
                "name_raw_contact_id",
        };
        String filterMimetype = "vnd.sec.cursor.item/emergency_info";
        SAContactB2LogUtil.I(TAG, "getEmergencyData() ");

        DataTableEntries tableEntry;

        ContentResolver cr = mContext.getContentResolver();
        // Targets the local profile contact's data rows in ContactsContract, not the mobile
        // service provider used by the other queries.
        Uri uri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
                ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
        ArrayList<DataTableEntries> tableEntryList = new ArrayList<>();
        // The selection matches only rows whose mimetype equals filterMimetype, so rows of any
        // other data kind are excluded.
        try (Cursor cursor = cr.query(uri, EMERGENCY_PROFILE_PROJECTION, "mimetype=?", new String[]{filterMimetype}, null)) {
            if (cursor != null) {
                SAContactB2LogUtil.I(TAG, "size of cursor getData-->" + cursor.getCount());
                // The same entry is refilled on every row, and the list receives its clone() each
                // time; if the same object were added directly, every list element would refer to
                // one entry.
                tableEntry = new DataTableEntries();
                while (cursor.moveToNext()) {
                    // These four columns use getColumnIndexOrThrow, so a missing column raises an
                    // exception that the catch turns into a partial list.
                    tableEntry.setmMIMEtype(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE)));
                    tableEntry.setmRawContactId(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID)));
                    tableEntry.setmStarred(cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.STARRED)));
                    tableEntry.setmIsPrimary(cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Data.IS_PRIMARY)));
                    tableEntry.setmIsSuperPrimary(cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Data.IS_SUPER_PRIMARY)));
                    tableEntry.setMdata1(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1)));
                    tableEntry.setMdata2(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA2)));
                    tableEntry.setMdata3(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3)));
                    tableEntry.setMdata4(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA4)));
                    tableEntry.setMdata5(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA5)));
                    tableEntry.setMdata6(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA6)));
                    tableEntry.setMdata7(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA7)));
                    tableEntry.setMdata8(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA8)));
                    tableEntry.setMdata9(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA9)));
                    tableEntry.setMdata9(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA9)));
                    tableEntry.setMdata15(cursor.getBlob(cursor.getColumnIndex(ContactsContract.Data.DATA15)));
                    tableEntry.setmPhotoId(cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.PHOTO_ID)));
                    // The contact id is read last, after the data and photo columns.
                    tableEntry.setmContactId(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID)));
                    String displayRawContactId = cursor.getString(cursor.getColumnIndex("name_raw_contact_id"));
                    tableEntry.setDisplayRawContactId(displayRawContactId);
                    // Each loop pass adds exactly one element, so the list size equals the number
                    // of matched rows when no exception occurs.
                    tableEntryList.add(tableEntry.clone());
                }
            } else {
                SAContactB2LogUtil.E(TAG, "getProfileEmergencyData cursor is null !");
            }
        } catch (Exception e) {
            // Rows read before the failure stay in the returned list.
            SAContactB2LogUtil.E(TAG, "Error: " + e.getMessage(), e);
        }
        // A null cursor or zero matches gives an empty list, never null.
        return tableEntryList;
    }
}
