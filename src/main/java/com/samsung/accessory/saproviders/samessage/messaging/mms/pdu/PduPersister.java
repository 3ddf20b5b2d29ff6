package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Loads MMS messages from the phone's mms store into PDUs, and stores PDUs and their parts there:
 * a row in mms, its addresses in mms/&lt;id&gt;/addr and its parts in mms/&lt;id&gt;/part. Text and SMIL
 * parts are read into memory, other parts are left behind their part uri.
 */
public class PduPersister {
    private static final Uri PART_URI = Uri.parse("content://mms/part");
    private static final int[] ADDRESS_FIELDS = {PduHeaders.FROM, PduHeaders.TO, PduHeaders.CC, PduHeaders.BCC};

    private final Context mContext;
    private final ContentResolver mResolver;

    public PduPersister(Context context) {
        mContext = context;
        mResolver = context.getContentResolver();
    }

    public static PduPersister getPduPersister(Context context) {
        return new PduPersister(context);
    }

    /** The string's ISO-8859-1 bytes, the form in which the mms store keeps header text. */
    public static byte[] getBytes(String data) {
        return data.getBytes(StandardCharsets.ISO_8859_1);
    }

    public GenericPdu load(Uri uri) throws Exception {
        PduHeaders headers = new PduHeaders();
        try (Cursor c = mResolver.query(uri, new String[] {"m_type", "sub", "sub_cs", "m_id", "date",
                "ct_l", "exp", "m_size", "st", "read_status"}, null, null, null)) {
            if (c == null || !c.moveToFirst()) {
                throw new Exception("Bad uri: " + uri);
            }
            headers.set(PduHeaders.MESSAGE_TYPE, c.getInt(0));
            if (c.getString(1) != null) {
                headers.set(PduHeaders.SUBJECT, new EncodedStringValue(c.getInt(2), getBytes(c.getString(1))));
            }
            if (c.getString(3) != null) {
                headers.set(PduHeaders.MESSAGE_ID, getBytes(c.getString(3)));
            }
            headers.set(PduHeaders.DATE, c.getLong(4));
            if (c.getString(5) != null) {
                headers.set(PduHeaders.CONTENT_LOCATION, getBytes(c.getString(5)));
            }
            headers.set(PduHeaders.EXPIRY, c.getLong(6));
            headers.set(PduHeaders.MESSAGE_SIZE, c.getLong(7));
            headers.set(PduHeaders.STATUS, c.getInt(8));
            headers.set(PduHeaders.READ_STATUS, c.getInt(9));
        }
        long msgId = ContentUris.parseId(uri);
        loadAddresses(msgId, headers);
        switch (headers.getInt(PduHeaders.MESSAGE_TYPE)) {
            case PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND:
                return new NotificationInd(headers);
            case PduHeaders.MESSAGE_TYPE_DELIVERY_IND:
                return new DeliveryInd(headers);
            case PduHeaders.MESSAGE_TYPE_READ_ORIG_IND:
                return new ReadOrigInd(headers);
            default:
                return new MultimediaMessagePdu(headers, loadParts(msgId));
        }
    }

    private void loadAddresses(long msgId, PduHeaders headers) {
        Uri addrUri = Uri.parse("content://mms/" + msgId + "/addr");
        try (Cursor c = mResolver.query(addrUri, new String[] {"address", "charset", "type"}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                if (c.getString(0) == null) {
                    continue;
                }
                EncodedStringValue value = new EncodedStringValue(c.getInt(1), getBytes(c.getString(0)));
                int type = c.getInt(2);
                if (type == PduHeaders.FROM) {
                    headers.set(type, value);
                } else {
                    headers.addEncodedString(type, value);
                }
            }
        }
    }

    private PduBody loadParts(long msgId) {
        PduBody body = new PduBody();
        Uri partsUri = Uri.parse("content://mms/" + msgId + "/part");
        try (Cursor c = mResolver.query(partsUri, new String[] {"_id", "ct", "cid", "cl", "name", "fn", "chset", "text"},
                null, null, "seq")) {
            while (c != null && c.moveToNext()) {
                PduPart part = new PduPart();
                String type = c.getString(1);
                part.setContentType(type == null ? null : getBytes(type));
                part.setContentId(bytesOrNull(c.getString(2)));
                part.setContentLocation(bytesOrNull(c.getString(3)));
                part.setName(bytesOrNull(c.getString(4)));
                part.setFilename(bytesOrNull(c.getString(5)));
                part.setCharset(c.getInt(6));
                Uri dataUri = ContentUris.withAppendedId(PART_URI, c.getLong(0));
                part.setDataUri(dataUri);
                if (type != null && (type.startsWith("text/") || type.equals("application/smil"))) {
                    String text = c.getString(7);
                    part.setData(text == null ? new byte[0] : new EncodedStringValue(CharacterSets.UTF_8, text)
                            .getTextString());
                    part.setCharset(CharacterSets.UTF_8);
                }
                body.addPart(part);
            }
        }
        return body;
    }

    private static byte[] bytesOrNull(String value) {
        return value == null ? null : getBytes(value);
    }

    /**
     * Stores the PDU as a new message in the box that uri names and returns the message's uri;
     * the thread is looked up from its addresses when createThreadId is set.
     */
    public Uri persist(GenericPdu pdu, Uri uri, boolean createThreadId, boolean groupMmsEnabled,
            HashMap<Uri, InputStream> preOpenedFiles) throws Exception {
        PduHeaders headers = pdu.getPduHeaders();
        ContentValues values = new ContentValues();
        values.put("m_type", headers.getInt(PduHeaders.MESSAGE_TYPE));
        EncodedStringValue subject = headers.getEncodedString(PduHeaders.SUBJECT);
        if (subject != null) {
            values.put("sub", new String(subject.getTextString(), StandardCharsets.ISO_8859_1));
            values.put("sub_cs", subject.getCharacterSet());
        }
        values.put("date", System.currentTimeMillis() / 1000);
        java.util.Set<String> recipients = new java.util.LinkedHashSet<>();
        for (int field : ADDRESS_FIELDS) {
            if (field == PduHeaders.FROM) {
                EncodedStringValue from = headers.getEncodedString(field);
                if (from != null) {
                    recipients.add(from.getString());
                }
            } else if (headers.getEncodedStrings(field) != null) {
                for (EncodedStringValue v : headers.getEncodedStrings(field)) {
                    recipients.add(v.getString());
                }
            }
        }
        if (createThreadId && !recipients.isEmpty()) {
            values.put("thread_id", Telephony.Threads.getOrCreateThreadId(mContext, recipients));
        }
        Uri res = mResolver.insert(uri, values);
        if (res == null) {
            throw new Exception("persist() failed: return null.");
        }
        long msgId = ContentUris.parseId(res);
        persistAddresses(msgId, headers);
        if (pdu instanceof MultimediaMessagePdu && ((MultimediaMessagePdu) pdu).getBody() != null) {
            PduBody body = ((MultimediaMessagePdu) pdu).getBody();
            for (int i = 0; i < body.getPartsNum(); i++) {
                persistPart(body.getPart(i), msgId, preOpenedFiles);
            }
        }
        return res;
    }

    private void persistAddresses(long msgId, PduHeaders headers) {
        Uri addrUri = Uri.parse("content://mms/" + msgId + "/addr");
        for (int field : ADDRESS_FIELDS) {
            EncodedStringValue[] values = field == PduHeaders.FROM
                    ? (headers.getEncodedString(field) == null ? null : new EncodedStringValue[] {headers.getEncodedString(field)})
                    : headers.getEncodedStrings(field);
            if (values == null) {
                continue;
            }
            for (EncodedStringValue v : values) {
                ContentValues cv = new ContentValues();
                cv.put("address", new String(v.getTextString(), StandardCharsets.ISO_8859_1));
                cv.put("charset", v.getCharacterSet());
                cv.put("type", field);
                mResolver.insert(addrUri, cv);
            }
        }
    }

    /** Stores one part of message msgId and returns its uri; text goes into the row, other data into the part's file. */
    public Uri persistPart(PduPart part, long msgId, HashMap<Uri, InputStream> preOpenedFiles) throws Exception {
        Uri partsUri = Uri.parse("content://mms/" + msgId + "/part");
        ContentValues values = new ContentValues();
        String type = new String(part.getContentType(), StandardCharsets.ISO_8859_1);
        values.put("ct", type);
        if (part.getCharset() != 0) {
            values.put("chset", part.getCharset());
        }
        putString(values, "cid", part.getContentId());
        putString(values, "cl", part.getContentLocation());
        putString(values, "name", part.getName());
        putString(values, "fn", part.getFilename());
        boolean isText = type.startsWith("text/") || type.equals("application/smil");
        if (isText && part.getData() != null) {
            values.put("text", new EncodedStringValue(part.getCharset() == 0 ? CharacterSets.UTF_8 : part.getCharset(),
                    part.getData()).getString());
        }
        Uri res = mResolver.insert(partsUri, values);
        if (res == null) {
            throw new Exception("Failed to persist part, return null.");
        }
        if (!isText) {
            byte[] data = part.getData();
            if (data == null && part.getDataUri() != null) {
                try (InputStream in = mResolver.openInputStream(part.getDataUri())) {
                    data = in == null ? null : readAll(in);
                }
            }
            if (data != null) {
                try (OutputStream out = mResolver.openOutputStream(res)) {
                    out.write(data);
                }
            }
        }
        part.setDataUri(res);
        return res;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void putString(ContentValues values, String column, byte[] value) {
        if (value != null) {
            values.put(column, new String(value, StandardCharsets.ISO_8859_1));
        }
    }

    /**
     * Makes the stored parts of the message at uri those of body: parts not yet stored under it
     * are stored, and stored parts that the body no longer holds are deleted.
     */
    public void updateParts(Uri uri, PduBody body, HashMap<Uri, InputStream> preOpenedFiles) throws Exception {
        long msgId = ContentUris.parseId(uri);
        java.util.Set<Long> kept = new java.util.HashSet<>();
        for (int i = 0; i < body.getPartsNum(); i++) {
            PduPart part = body.getPart(i);
            Uri dataUri = part.getDataUri();
            if (dataUri == null || !dataUri.toString().startsWith(PART_URI.toString()) || !isPartOf(dataUri, msgId)) {
                dataUri = persistPart(part, msgId, preOpenedFiles);
            }
            kept.add(ContentUris.parseId(dataUri));
        }
        Uri partsUri = Uri.parse("content://mms/" + msgId + "/part");
        try (Cursor c = mResolver.query(partsUri, new String[] {"_id"}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                if (!kept.contains(c.getLong(0))) {
                    mResolver.delete(ContentUris.withAppendedId(PART_URI, c.getLong(0)), null, null);
                }
            }
        }
    }

    private boolean isPartOf(Uri partUri, long msgId) {
        try (Cursor c = mResolver.query(partUri, new String[] {"mid"}, null, null, null)) {
            return c != null && c.moveToFirst() && c.getLong(0) == msgId;
        }
    }
}
