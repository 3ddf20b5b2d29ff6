package com.samsung.accessory.goproviders.sacontact.sdk.datamodel;

import android.database.Cursor;

/**
 * Every column of one call-log row that is sent to the watch, as text. A column that the phone's
 * call log does not have is null.
 */
public class AllCallLogs {
    private final String[] mValues;
    private static final String[] COLUMNS = {
            "_id", "date", "type", "number", "name", "duration", "presentation", "new", "logtype", "contactid",
            "raw_contact_id", "lookup_uri", "cnap_name", "fname", "lname", "bname", "sim_id", "simnum",
            "call_line_status", "correlation_tag"};

    /** Reads the row the cursor stands on. */
    public AllCallLogs(Cursor cursor) {
        mValues = new String[COLUMNS.length];
        for (int i = 0; i < COLUMNS.length; i++) {
            int index = cursor.getColumnIndex(COLUMNS[i]);
            mValues[i] = index < 0 ? null : cursor.getString(index);
        }
    }

    public String getId() { return mValues[0]; }
    public String getDate() { return mValues[1]; }
    public String getType() { return mValues[2]; }
    public String getNumber() { return mValues[3]; }
    public String getCachedName() { return mValues[4]; }
    public String getDuration() { return mValues[5]; }
    public String getPresentation() { return mValues[6]; }
    public String getNew() { return mValues[7]; }
    public String getLogtype() { return mValues[8]; }
    public String getContactId() { return mValues[9]; }
    public String getRawContactId() { return mValues[10]; }
    public String getLookupUri() { return mValues[11]; }
    public String getCnapName() { return mValues[12]; }
    public String getfName() { return mValues[13]; }
    public String getlName() { return mValues[14]; }
    public String getbName() { return mValues[15]; }
    public String getSimId() { return mValues[16]; }
    public String getSimNum() { return mValues[17]; }
    public String getLineStatus() { return mValues[18]; }
    public String getCorrelationTag() { return mValues[19]; }
}
