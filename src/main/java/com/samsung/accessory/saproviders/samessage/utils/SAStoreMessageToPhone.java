/*
 * Receives messages from a connected accessory and writes them into the phone's telephony
 * provider, then reports back and posts a notification. StoreSmsMessage inserts one SMS row and
 * returns its id. StoreMmsMessage reads a JSON file and passes each item to creatSlideShowNStore.
 * That method persists the headers first, then the decoded parts and slides, then updates the
 * header columns through updateMMSPduData. The per-item results go back through
 * SASapServiceManager, and sendStoreMessageNotification posts a single notification. When
 * deleted-message sync is enabled, every stored message is also recorded through
 * SAAccessoryDbHelper.insertMsgRequestByGear.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.app.NotificationManagerCompat;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageStoreItemModel;
import com.samsung.accessory.saproviders.samessage.datamodel.mmsmodel.SAAttachmentModel;
import com.samsung.accessory.saproviders.samessage.datamodel.mmsmodel.SAAudioModel;
import com.samsung.accessory.saproviders.samessage.datamodel.mmsmodel.SAImageModel;
import com.samsung.accessory.saproviders.samessage.datamodel.mmsmodel.SAMediaModel;
import com.samsung.accessory.saproviders.samessage.datamodel.mmsmodel.SASlideModel;
import com.samsung.accessory.saproviders.samessage.datamodel.mmsmodel.SASlideshowModel;
import com.samsung.accessory.saproviders.samessage.datamodel.mmsmodel.SATextModel;
import com.samsung.accessory.saproviders.samessage.datamodel.mmsmodel.SAVideoModel;
import com.samsung.accessory.saproviders.samessage.db.SAAccessoryDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.EncodedStringValue;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduBody;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduPart;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduPersister;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.SendReq;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class SAStoreMessageToPhone {
    /**
     * The same id is used for every notify call and is put as an extra on pre-O intents, so each
     * new save replaces the earlier notification.
     */
    public static final int NOTIFICATION_ID         = 9128;
    private static final String TAG                 = "GM/SAStoreMsgToPhone";
    /**
     * Nothing in this class puts entries into this map, so every persistPart and updateParts call
     * gets no pre-opened streams.
     */
    private static final HashMap<Uri, InputStream> sPreOpenedFilesDummy = new HashMap<Uri, InputStream>();

    public SAStoreMessageToPhone() {
        super();
    }

    /**
     * Only the first number in the list becomes the address, and an empty list gives an empty
     * address. Returns the new row id, or 0 when the insert returns null or any step before the
     * parse throws.
     */
    public static long StoreSmsMessage(final Context context, final SAMessageStoreItemModel.StoreMessageItemList storeMsgList) {
        // Milliseconds; the same value is stored in the row and passed to insertMsgRequestByGear.
        long date = System.currentTimeMillis();
        int type = 1;

        long msg_id = 0;

        String subject = storeMsgList.getSubject();
        String body = storeMsgList.getBodyText();

        List<SAMessageStoreItemModel.PhoneNumberList> phoneNumberList = storeMsgList.getNumberList();
        String number = "";
        if (phoneNumberList.size() > 0) {
            number = phoneNumberList.get(0).getMsgNumber();
        }

        try {
            ContentValues values = new ContentValues();

            values.put(Telephony.TextBasedSmsColumns.DATE, date);
            // Stored as read and seen, so the saved copy does not count as an unread incoming
            // message.
            values.put(Telephony.TextBasedSmsColumns.READ, 1);
            values.put(Telephony.TextBasedSmsColumns.SEEN, 1);
            values.put(Telephony.TextBasedSmsColumns.SUBJECT, subject);
            values.put(Telephony.TextBasedSmsColumns.TYPE, type);
            values.put(Telephony.TextBasedSmsColumns.BODY, body);
            values.put(Telephony.TextBasedSmsColumns.ADDRESS, number);

            // Looked up before the insert so the row joins the existing conversation for that
            // address.
            long threadId = Telephony.Threads.getOrCreateThreadId(context, number);

            values.put(Telephony.TextBasedSmsColumns.THREAD_ID, threadId);
            values.put("app_id", -1);

            final Uri uri = context.getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);

            if (uri != null) {
                // An inserted URI ending in /57 yields 57; a non-numeric segment throws, and the
                // outer catch leaves msg_id at 0.
                msg_id = Long.parseLong(uri.getLastPathSegment());
            } else {
                Log.d(TAG, "StoreSmsMessage fail.. uri is null");
                msg_id = 0;
            }

            // Only positive ids are recorded, so a failed insert adds no sync entry.
            if (SAAccessoryConfig.getEnableDeletedMsgSync() && msg_id > 0) {
                SAAccessoryDbHelper.insertMsgRequestByGear(
                        context,
                        1,
                        msg_id,
                        1,
                        number,
                        date,
                        null,
                        null);
            }
        } catch (final Exception e) {
            // Errors from the thread lookup, insert or db helper are only logged; if the helper
            // fails after the parse, the stored id is still returned.
            Log.e(TAG, "SAStoreMessageToPhone() error");
        }

        return msg_id;
    }

    /**
     * Reads the whole file and decodes it as UTF-8, returning null on IOException. length only
     * sizes the initial buffer, and the loop reads until end of stream whatever its value.
     */
    public static String readFileToString(final String filepath, final long length) {
        String fileString = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;

        try {
            bis = new BufferedInputStream(new FileInputStream(filepath));
            baos = new ByteArrayOutputStream((int) length);

            final byte[] buffer = new byte[4096];
            int bufferLength = 0;

            // read returns -1 at end of stream; short reads write only bufferLength bytes.
            while ((bufferLength = bis.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, bufferLength);
            }
            baos.flush();

            final byte[] fullByte = baos.toByteArray();
            fileString = new String(fullByte, "UTF-8");
        } catch (final IOException e) {
            Log.e(TAG, "readFileToString(): file reading error");
        } finally {
            // Close errors are ignored, so an already decoded string is still returned.
            try {
                if (bis != null) {
                    bis.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (final IOException e) {
            }
        }

        return fileString;
    }

    /**
     * Returns early and keeps the file when the default-app check is true, the file is missing or
     * the content is empty. Otherwise every item is stored, one response is sent, one notification
     * is attempted and the file is deleted, even when the JSON failed to parse.
     */
    public static void StoreMmsMessage(final Context context, final String file) {

        if(SAMessageDefaultChecker.getInstance(context).isPreloadAndroidMessageDefault()) {
            Log.i(TAG, "StoreMmsMessage : Am not Supported");
            return;
        }

        File f = new File(file);

        if (!f.exists()) {
            Log.d(TAG, "StoreMmsMessage file not exist file = " + file);
            return;
        }

        Log.i(TAG, "StoreMmsMessage");
        String jsonString = readFileToString(file, f.length());
        if(TextUtils.isEmpty(jsonString)) {
            return;
        }

        long msg_id = -1;

        SAMessageStoreItemModel.StoreMMSMessageItemModel mmsItemModel = new SAMessageStoreItemModel.StoreMMSMessageItemModel();
        // Starts empty, so a JSON failure gives zero iterations instead of a null list.
        List<SAMessageStoreItemModel.StoreMMSMessageItemList> mmsItemList = new ArrayList<>();
        try {
            mmsItemModel.fromJSON(jsonString);
            mmsItemList = mmsItemModel.getStoreGearItemList();
        } catch (JSONException e) {
            Log.e(TAG, "mmsItemModel fromJson fail jsonData = " + jsonString);
        }

        SAMessageStoreItemModel.RespondStoreMessageItem response = new SAMessageStoreItemModel.RespondStoreMessageItem();

        List<SAMessageStoreItemModel.ResultRespondList> resultList = response.getResultStoreMessageItemList();

        // Each item is stored on its own; its result pairs the accessory id with the phone id,
        // which is -1 when persisting failed.
        for (int count = 0; count < mmsItemList.size(); count++) {
            int layoutType = mmsItemList.get(count).getLayoutOrder();

            msg_id = creatSlideShowNStore(context, mmsItemList.get(count), layoutType);

            SAMessageStoreItemModel.ResultRespondList item = new SAMessageStoreItemModel.ResultRespondList(mmsItemList.get(count).getGearMsgId(),
                    msg_id, "mms");
            resultList.add(item);
        }

        response.setResultStoreMessageItemList(resultList);
        try {
            Log.v(TAG, "RespondStoreMessageItem = " + response.toJSON().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent once, after all items, with all results together.
        SASapServiceManager.getInstance().sendData(response);

        // Only the last item's id is used; with no items it is -1.
        sendStoreMessageNotification(context, "MMS", msg_id);

        // Deleted only after the response and notification; the delete result is logged.
        if (f.exists()) {
            Log.d(TAG, "StoreMmsMessage Complete.. delete file = " + file + " success " + f.delete());
        }
    }

    /**
     * Order matters: the headers are persisted first so tempUri's id can own the parts. Then
     * attachments and slide media are persisted, the slideshow body is written back with
     * updateParts, and the header columns are updated. Returns the id of tempUri, or -1 when the
     * first persist failed.
     */
    private static long creatSlideShowNStore(final Context context,
            SAMessageStoreItemModel.StoreMMSMessageItemList mmsItem,
            int layoutType) {
        long msg_id = -1;

        // The loop below indexes slideList up to this count, so the list must hold at least this
        // many slides.
        int importCount = mmsItem.getSlideNum();

        SendReq sendReq = new SendReq();
        String subject = mmsItem.getSubject();
        if (!TextUtils.isEmpty(subject)) {
            sendReq.setSubject(new EncodedStringValue(subject));
        }
        try {
            // A failure here is caught so the headers are still persisted.
            sendReq.setMessageType(132);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<SAMessageStoreItemModel.PhoneNumberList> phoneNumberList = mmsItem.getNumberList();
        String[] numbers = new String[phoneNumberList.size()];
        // The first number becomes From and the rest become Cc, e.g. [A, B, C] gives From A and Cc
        // B, C. All of them stay in numbers for the joined address later.
        for (int i = 0; i < phoneNumberList.size(); i++) {
            numbers[i] = phoneNumberList.get(i).getMsgNumber();
            EncodedStringValue encodedNumber = new EncodedStringValue(numbers[i]);
            if (i == 0)
                sendReq.setFrom(encodedNumber);
            else
                sendReq.addCc(encodedNumber);
        }
        PduPersister persister = new PduPersister(context);
        Uri tempUri = null;

        try {
            // On failure tempUri stays null; later parseId(null) calls throw inside their try
            // blocks, so no parts are stored and -1 is returned.
            tempUri = persister.persist(sendReq, Telephony.Mms.Inbox.CONTENT_URI, true, false, null);
        } catch (Exception e) {
            String errorTitle = "creatSlideShowNStore Persister persist Exception : ";
            Log.e(TAG, errorTitle + e.getMessage());
        }

        SASlideshowModel slideshow = SASlideshowModel.createNew();
        // Set before any region is read, so the text and image models use this layout's regions.
        slideshow.getLayout().changeTo(layoutType);

        List<SAMessageStoreItemModel.Slide> slideList = mmsItem.getSlideList();
        int fileCount = 0;
        SAMessageStoreItemModel.AttachmentList attachmentList = mmsItem.getAttachmentList();

        List<SAMessageStoreItemModel.FileListInSlide> slideshowFileList = attachmentList.getFileList();

        fileCount = attachmentList.getFileNumber();

        // These parts are added as slideshow attachments, separate from slide media. The count
        // comes from getFileNumber rather than the list size, and a failing part is skipped.
        for (int m = 0; m < fileCount; m++) {
            try {
                final Uri partUrl = persister.persistPart(getMultiMediaPart(slideshowFileList.get(m)),
                        ContentUris.parseId(tempUri), sPreOpenedFilesDummy);
                final SAAttachmentModel partModel = new SAAttachmentModel(context, partUrl);

                slideshow.addAttachment(partModel);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.e(TAG, "creatSlideShowNStore importCount=" + importCount);
        for (int j = 0; j < importCount; j++) {
            SASlideModel item = new SASlideModel(slideshow);

            item.setDuration(slideList.get(j).getDuration());
            String text = slideList.get(j).getText();

            if (!TextUtils.isEmpty(text)) {
                // For example, slide 2 gets the name cid:text_2.txt.
                final String name = "cid:" + "text_" + Integer.toString(j) + ".txt";
                final SATextModel textPart = new SATextModel(context, "text/plain", name, slideshow.getLayout()
                        .getTextRegion());
                textPart.setText(text);
                item.add(textPart);
            }

            List<SAMessageStoreItemModel.FileListInSlide> fileList = slideList.get(j).getFileListInSlide();
            int fileNum = slideList.get(j).getFileNum();

            for (int k = 0; k < fileNum; k++) {
                SAMessageStoreItemModel.FileListInSlide fileInSlide = fileList.get(k);
                final String type = fileInSlide.getFileType();
                final Uri partUrl;
                SAMediaModel partModel = null;

                try {
                    partUrl = persister.persistPart(getMultiMediaPart(fileInSlide),
                            ContentUris.parseId(tempUri), sPreOpenedFilesDummy);
                    Log.e(TAG, "creatSlideShowNStore fileType=" + type);
                    // Chosen by MIME prefix; any other type is persisted but not added to the
                    // slide, because partModel stays null.
                    if (type.startsWith("image")) {
                        partModel = new SAImageModel(context, partUrl, slideshow
                                .getLayout().getImageRegion());
                    } else if (type.startsWith("video")) {
                        partModel = new SAVideoModel(context, partUrl,
                                slideshow.getLayout().getImageRegion());
                    } else if (type.startsWith("audio")) {
                        partModel = new SAAudioModel(context, partUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (partModel != null) {
                    item.add(partModel);
                }
            }

            // Inserted at index j, so the input slide order is kept.
            slideshow.add(j, item);
        }

        try {
            // The body must be built before updateParts and sync use it; any failure here leaves
            // the earlier persisted parts in place.
            final PduBody pb = slideshow.toPduBody();
            sendReq.setBody(pb);
            persister.updateParts(tempUri, pb, sPreOpenedFilesDummy);
            slideshow.sync(pb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The header update and the returned id depend only on the first persist having succeeded.
        if (tempUri != null) {
            Log.e(TAG, "creatSlideShowNStore mMessageUri = " + tempUri);
            updateMMSPduData(context, tempUri, numbers);
            msg_id = ContentUris.parseId(tempUri);
        }

        return msg_id;
    }

    /**
     * Decodes the Base64 data into a part and returns null when it is empty. The file name bytes
     * serve as both content location and filename. The content id drops the last extension:
     * "photo.jpg" gives "photo", "a.b.png" gives "a.b", and "readme" or ".hidden" keep the whole
     * name. Invalid Base64 throws, which callers catch.
     */
    private static PduPart getMultiMediaPart(SAMessageStoreItemModel.FileListInSlide fileInSlide) {
        PduPart partMultimedia = new PduPart();
        byte[] realData = Base64.decode(fileInSlide.getFileData(), Base64.DEFAULT);
        if (realData != null && realData.length > 0) {
            partMultimedia.setData(realData);
            partMultimedia.setContentType(fileInSlide.getFileType().getBytes());
            String file_name = fileInSlide.getFileName();
            byte[] data = file_name.getBytes();
            partMultimedia.setContentLocation(data);
            partMultimedia.setFilename(data);
            byte[] content_id;
            int tail = file_name.lastIndexOf('.');
            // A dot at index 0 would leave an empty id, so the full name is kept.
            if (tail == -1 || tail == 0) {
                content_id = data;
            } else {
                String csId = file_name.substring(0, tail);
                content_id = csId.getBytes();
            }
            partMultimedia.setContentId(content_id);
            return partMultimedia;
        } else {
            Log.e(TAG, "getMultiMediaPart empty data.. failed.");
            return null;
        }
    }

    /**
     * Updates the persisted row's date, read and seen flags, type and app_id, then records a sync
     * entry whose address joins all numbers, e.g. ["111","222"] gives "111;222". Failures are only
     * logged.
     */
    private static void updateMMSPduData(final Context context,
            final Uri uri, String[] number) {
        long date = 0;
        try {
            ContentValues values = new ContentValues();

            // MMS dates are in seconds, unlike the milliseconds used for SMS; the same seconds
            // value goes into the sync entry.
            date = System.currentTimeMillis() / 1000;

            values.put(Telephony.BaseMmsColumns.DATE, date);
            values.put(Telephony.BaseMmsColumns.READ, 1);
            values.put("seen", 1);
            values.put(Telephony.BaseMmsColumns.MESSAGE_TYPE,
                    132);
            values.put("app_id", -1);

            context.getContentResolver().update(uri, values, null, null);
            long msg_id = ContentUris.parseId(uri);

            if (SAAccessoryConfig.getEnableDeletedMsgSync() && msg_id > 0) {
                SAAccessoryDbHelper.insertMsgRequestByGear(
                        context,
                        0,
                        msg_id,
                        1,
                        TextUtils.join(";", number),
                        date,
                        null,
                        null);
            }
        } catch (final Exception e) {
            Log.e(TAG, "updateMMSPduData error");
        }
    }

    /**
     * Builds the intent that opens the messaging app's conversation screen. From O onward, the
     * thread extra, data and ACTION_VIEW are set only for a positive thread id. Below O, the
     * notification extras are always added and thread data only when positive.
     */
    private static Intent makePendingIntent(final long thread_id) {
        final Intent notificationIntent = new Intent();

        notificationIntent.setClassName(SAPackageInfo.getMessagePackageName(),
                "com.android.mms.ui.ConversationComposer");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (thread_id > 0) {
                notificationIntent.putExtra("thread_id", thread_id);
                notificationIntent.setData(getThreadUri(thread_id));
                notificationIntent.setAction(Intent.ACTION_VIEW);
            }
        } else {
            notificationIntent.putExtra("isFromRecvNoti", true);
            if (thread_id > 0) {
                notificationIntent.setData(getThreadUri(thread_id));
                notificationIntent.putExtra("thread_id", thread_id);
            }
            notificationIntent.putExtra("noti", true);
            notificationIntent.putExtra("NOTIFICATION_ID", NOTIFICATION_ID);
        }
        // NEW_TASK is needed because the activity is started from a notification, outside an
        // activity context.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return notificationIntent;
    }


    /**
     * When the id needs updating, it is converted and the type is renamed from sms to chat or from
     * mms to ft before the lookup. A null message URI means no notification is posted. The thread
     * id from that URI picks the conversation to open.
     */
    public static void sendStoreMessageNotification(final Context context, String msgType, long msgId) {
        if( SATelephonyDbUtils.needToUpdateMsgId( msgId ) ) {
            msgId = SATelephonyDbUtils.convertMsgIdIfNeeded( msgId );
            if( "sms".equalsIgnoreCase( msgType ) ) {
                msgType = "chat";
            } else if( "mms".equalsIgnoreCase( msgType ) ){
                msgType = "ft";
            }
        }

        Uri msgUri = SATelephonyDbUtils.getMsgUri( msgId, msgType );

        if( msgUri == null ) {
            Log.d(TAG, "sendStoreMessageNotification msgUri is null");
            return;
        }

        long thread_id = SATelephonyDbUtils.getThreadId( context, msgUri, msgType );
        Intent intent = makePendingIntent( thread_id );

        String fromSimpleContact =  SADeviceInfo.getModelName(context);


        String title = context.getString(R.string.gear_message_save_to_phone,fromSimpleContact);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one pending
        // intent with the latest extras; FLAG_IMMUTABLE is required on recent Android versions.
        PendingIntent contentIntent = PendingIntent.getActivity( context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );

        Notification.Builder mNotification = new Notification.Builder(context);
        mNotification.setSmallIcon(R.drawable.stat_sys_download);

        mNotification.setContentTitle(fromSimpleContact).setContentText(title);
        mNotification.setContentIntent( contentIntent );
        mNotification.setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O onward a notification is shown only on a registered channel, so this id must
            // name one that exists.
            mNotification.setChannelId("a.GENERAL_NOTIFICATION_CHANNEL_ID");
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The fixed id replaces any earlier save notification instead of stacking.
        notificationManager.notify(NOTIFICATION_ID, mNotification.build());

    }

    /**
     * For example, thread 12 gives the Threads content URI with /12 appended.
     */
    public static Uri getThreadUri(long threadId) {
        return ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, threadId);

    }
}
