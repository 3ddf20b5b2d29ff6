/*
 * Turns an MMS send request, stored as a JSON file, into a row in the message provider, and can
 * then hand it to the external messaging API. initData runs initSendData, which reads and parses
 * the file, acknowledges the send id, and fills recipients, body, SIM slot, optional MDC fields
 * and one saved attachment. If parsing left no recipients it stops; otherwise
 * insertMessageProvider writes the row. sendMmsViaAm reads the same fields afterwards, so it only
 * sends after initData has parsed a request, and it only carries a draft id when the row was
 * inserted with amIntegration set.
 */
package com.samsung.accessory.saproviders.samessage.transaction;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.apps.messaging.externalapi.sdk.Attachment;
import com.google.common.collect.ImmutableList;
import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageNotiSyncModel;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageSendMmsModel;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.providers.SAMessageFileProvider;
import com.samsung.accessory.saproviders.samessage.providers.SASmsProvider;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

public class SAMmsMessageSender {
    private static final String TAG = "GM/SAMmsMessageSender";

    public static final int REQUEST_APP_ID = 100609;
    private static final String STORE_DIR = Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DOWNLOADS+"/";

    /**
     * Path of the JSON request; initSendData reads it once, and it is also stored in the provider
     * row.
     */
    final private String mJsonFile;
    private long mSendId;
    private int mGearMsgId;
    /**
     * Created only in insertMessageProvider when amIntegration is true, and passed as the message
     * id to the messaging client in sendMmsViaAm.
     */
    private UUID mDraftId;

    private String mFileName = "";
    private String mContentType = "";
    private String[] mRecipients = null;
    private String mBody = "";
    /**
     * A file URI from writeFile, or a content URI from SAMessageFileProvider when the new message
     * app is installed; null when no attachment was saved.
     */
    private Uri mMediaUri = null;

    /**
     * Stays -1 until initSendData resolves it through getSimSlotId.
     */
    private int mSimId;

    /**
     * The three MDC fields stay null unless MDC is enabled when the request is parsed.
     */
    private String mCorrelationTag;
    private String mObjectId ;
    private String mCreator;

    /**
     * Only records the path; nothing is read until initSendData or initData runs.
     */
    public SAMmsMessageSender(String jsonFile) {
        mDraftId = null;
        mJsonFile  = jsonFile;
        mFileName  = "";
        mContentType  = "";
        mBody  = "";
        mSimId = -1;
        mGearMsgId = 0;
        mSendId = 0;
        mCorrelationTag = null;
        mObjectId = null;
        mCreator = null;
        mRecipients = null;
        mMediaUri  = null;
    }


    String[] getRecipients(){
        return mRecipients;
    }
    String getContentType(){
        return mContentType;
    }
    String getBoby(){
        return mBody;
    }
    int getSimSlotId(){
        return mSimId;
    }
    Uri getMediaUri(){
        return mMediaUri;
    }
    String getCorrelationTag(){
        return mCorrelationTag;
    }
    String getObjectId(){
        return mObjectId;
    }
    /**
     * Sends an ack model carrying the send id through SASapServiceManager.
     */
    private void sendAck(final long sendId) {
        Log.i(TAG, "Retry: sendAck sendID"+sendId);
        SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.SmsSendAck(sendId));
    }

    /**
     * Returns an empty string when the file does not exist, and null when reading fails; callers
     * test both with TextUtils.isEmpty.
     */
    private String getJosnDataFromFile(final String jsonFile) {
        String jsonData ="";

        File file = new File(jsonFile);

        if (file.exists()) {
            jsonData =  readFileToString(jsonFile,file.length());

            if (TextUtils.isEmpty(jsonData)) {
                Log.i(TAG, "send mms file empty, file = "+jsonFile);
            }
        } else {
            Log.i(TAG, "send mms file not exist, file = "+jsonFile);
        }

        return jsonData;
    }

    /**
     * With group MMS enabled, there is one entry per item of the number list, so an empty list
     * gives a zero-length array, not null. Otherwise there is a single entry holding the request's
     * recipients string as is.
     */
    private String[] getRecipients(SAMessageSendMmsModel.RequsestSendMmsModel reqModel) {

        String[] recipients = null;

        if (SAAccessoryConfig.getEnableSupportGroupMMS()) {
            List<SAMessageSendMmsModel.PhoneNumberList> listPhonNumberList = reqModel.getNumberList();
            int recipientsCount = listPhonNumberList.size();
            recipients = new String[recipientsCount];
            for (int i=0; i<recipientsCount; i++) {
                recipients[i] = listPhonNumberList.get(i).getMsgNumber();
            }
        } else {
            recipients = new String[1];
            recipients[0] = reqModel.getRecipients();
        }

        return recipients;
    }

    /**
     * Worked cases: a slot that is not inserted becomes -1. On a multi-SIM device that passes
     * isOverLollipopDevice, -1 then becomes the default call slot; on an older multi-SIM device it
     * stays -1; on a single-SIM device it becomes 0. An inserted slot is returned unchanged.
     */
    private int getSimSlotId(SAMessageSendMmsModel.RequsestSendMmsModel reqModel) {

        int subscriptionId = reqModel.getSimId();

        if(!SAAccessoryConfig.isSimSlotInserted(subscriptionId)){
            subscriptionId = -1;
        }

        if (SAAccessoryConfig.isMultiSimDevice()) {
            if (SAAccessoryConfig.isOverLollipopDevice()) {
                if (subscriptionId == -1) {
                    subscriptionId = SAAccessoryConfig.getCallDefaultSimSlot();
                }
            }
        } else if (subscriptionId == -1) {
            subscriptionId = 0;
        }

        return subscriptionId;
    }

    public void initData(Context context, boolean amIntegration) {
        initSendData(context);
        // mRecipients stays null when the file is missing, empty or not valid JSON, so no provider
        // row is written for such a request.
        if (mRecipients == null) {
            Log.e(TAG, "initData request not parsed");
            return;
        }
        insertMessageProvider(context, amIntegration);
    }

    public void initSendData(Context context) {
        Log.i(TAG, "initData mmsJson = "+mJsonFile);

        String jsonData = getJosnDataFromFile(mJsonFile);

        if (TextUtils.isEmpty(jsonData)) {
            return;
        }

        SAMessageSendMmsModel.RequsestSendMmsModel reqModel = new SAMessageSendMmsModel.RequsestSendMmsModel();

            try {
                reqModel.fromJSON(jsonData);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            mSendId = reqModel.getSendId();
            // The ack goes out as soon as the JSON parses, before attachments are written or any
            // row is inserted.
            sendAck(mSendId);

            mRecipients = getRecipients(reqModel);

            mBody = reqModel.getBody();
            mGearMsgId = reqModel.getMsgId();

            mSimId = getSimSlotId(reqModel);

            if (SAAccessoryConfig.getEnableMDC()) {
                mCorrelationTag = reqModel.getCorrelationTag();
                mObjectId = reqModel.getObjectId();
                mCreator = reqModel.getCreator();
            }
            SAMessageSendMmsModel.AttachmentList attachList = reqModel.getAttachmentList();
            // The loop bound is the declared file number, not the list size, so the two must
            // agree.
            int fileCount = attachList.getFileNumber();
            List<SAMessageSendMmsModel.FileList> fileList = attachList.getFileList();
            //save attach file

            for(int i=0; i<fileCount; i++){
                // Each saved pass overwrites mFileName, mContentType and mMediaUri, so only the last
                // saved attachment is kept for sending; earlier files stay on disk.
                String fileName    = fileList.get(i).getFileName();
                String contentType = fileList.get(i).getFileType();
                String base64File = fileList.get(i).getFileData();


                // The directory depends on whether the new message app is installed; see
                // getFilePath.
                String filePath = getFilePath(context);
                File tempFile = new File(filePath+File.separator+fileName);
                // The file name comes from the request. A name whose canonical path leaves the
                // directory, such as "../x", is skipped. mFileName, mContentType and mMediaUri
                // keep their earlier values.
                if (!isInsideDirectory(new File(filePath), tempFile)) {
                    Log.e(TAG, "initData invalid attachment file name");
                    continue;
                }
                mFileName    = fileName;
                mContentType = contentType;
                // writeFile returns null on any failure, which also clears a URI saved by an
                // earlier attachment.
                mMediaUri = writeFile(tempFile, base64File );
                // Files in the app's private directory are exposed through a file provider content
                // URI. The file URI is replaced only when the write succeeded.
                if (mMediaUri != null && SAPackageInfo.isNewMessageInstalled(context)){
                    mMediaUri = SAMessageFileProvider.getContentFileUri(tempFile);
                }
            }
            if (mMediaUri == null) {
                Log.d(TAG, "initData mMediaUri is null");
            }

    }
    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator is appended
     * so that, for a base of /a/files, a file /a/files2/x does not pass the prefix test. Any
     * IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Uses the app's private files directory when the new message app is installed, otherwise the
     * public Downloads directory on external storage.
     */
    private String getFilePath(Context context) {
        String filePath = "";
        if (SAPackageInfo.isNewMessageInstalled(context) ) {
            filePath = context.getFilesDir().toString();
        }
        else
            filePath = Environment.getExternalStorageDirectory()
                        + File.separator + Environment.DIRECTORY_DOWNLOADS;

        return filePath;

    }
    /**
     * Returns the row id parsed from the last path segment of the inserted URI. A missing
     * attachment is stored as an empty content URI string.
     */
    int insertMessageProvider(Context context, boolean amIntegration){
        SASmsProvider provider = new SASmsProvider(context);

        String contentUri;

        if (mMediaUri == null) {
            contentUri = "";
        } else {
            contentUri = mMediaUri.toString();
        }
        ContentValues values = provider.createMmsDefaultValue(mRecipients, mBody, mSendId, mGearMsgId, mSimId,  mJsonFile, contentUri, mContentType);


        // The same UUID is stored in the row and later passed to the messaging client by
        // sendMmsViaAm.
        if(amIntegration){
            mDraftId = UUID.randomUUID();
            provider.putDraftIdValue(values, mDraftId.toString());
        }

        if (SAAccessoryConfig.getEnableMDC()) {
            provider.putMdcValue(values, mCorrelationTag, mObjectId, mCreator);
        }

        int id = Integer.valueOf(provider.InsertMms(values).getLastPathSegment());
        Log.i(TAG, "insertMessageProvider : "+id);
        return id;
    }

    /**
     * Reads the whole file in 4096-byte chunks into a buffer presized to the file length and
     * decodes it as UTF-8. Returns null on any IOException; both streams are closed in finally.
     */
    private String readFileToString(String srcFile, long srcFileSize) {
        int size = 4096;
        byte[] buf = new byte[size];
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;

        try {
            bis = new BufferedInputStream(new FileInputStream(srcFile));
            baos = new ByteArrayOutputStream((int) srcFileSize);

            int read;
            while ((read = bis.read(buf,0,size)) != -1) {
                baos.write(buf,0,read);
            }
            baos.flush();

            return new String(baos.toByteArray(), "UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "readFileToString(): file reading error");
        } finally {
            try {
                if (bis != null) bis.close();
                if (baos != null) baos.close();
            } catch (IOException ignore) {
            }
        }

        return null;
    }

    /**
     * Deletes any existing file first, then writes the Base64-decoded bytes with default flags. A
     * null string leaves an empty file but still returns its URI. Any Throwable, including invalid
     * Base64, returns null.
     */
    public static Uri writeFile(File file, String string) {
        if (file == null) {
            return null;
        }

        if (file.exists()) {
            file.delete();
        }

        try (FileOutputStream fos = new FileOutputStream(file)) {

            if (string != null) {
                byte[] data = Base64.decode(string, 0);
                fos.write(data);
            }

            return Uri.fromFile(file);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /* AM service */
    public void sendMmsViaAm(Context context) {

        // Recipients are null until initData has parsed a request, so calling this first only logs
        // and returns.
        if (mRecipients == null || mRecipients.length == 0) {
            Log.e(TAG, "sendMmsAm recipients is null or empty");
            return;
        }
        // A slot still at -1 falls back to slot 0 before it is mapped to a subscription id.
        if (mSimId < 0) {
            mSimId = 0;
        }

        int subscriptionId = SATelephonyUtils.getSubscriptionId(context,mSimId);
        List<Attachment> attachments = new ArrayList();
        if (mMediaUri != null) {
            // The read grant is given only when the URI came from the file provider, as it does
            // when the new message app is installed.
            if (SAPackageInfo.isNewMessageInstalled(context)){
                SAProvidersApp.getContext().grantUriPermission("com.google.android.apps.messaging",mMediaUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            attachments.add(Attachment.builder().setFileName(mFileName).setMimeType(mContentType).setUri(mMediaUri)
                    .build());
        }

        ImmutableList<Attachment> attachmentList = ImmutableList.copyOf(attachments);
        // The thread id is looked up from all recipients, but only the first recipient is the
        // destination address. The executor uses that address only when the thread id is not
        // positive.
        SAMessagingServiceClientExecutor.sendMessage(SASapServiceManager.getOrCreateThreadId(context, mRecipients), mRecipients[0],
                subscriptionId, mBody, "", attachmentList,
                mDraftId );

    }

}
