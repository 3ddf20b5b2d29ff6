/*
 * Models one notification action and converts it to and from JSON for the wearable side. An
 * instance is built either from a NotificationCompat.Action, which supplies only remote inputs, or
 * empty and filled in by setters or fromJson. toJson writes title, ID, an optional icon URI and
 * remote inputs taken from the original action. fromJson reads the same keys back, but keeps
 * remote inputs as a raw JSONArray rather than RemoteInput objects.
 */
package com.samsung.accessory.goproviders.sanotificationservice.define.structure;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;
import com.samsung.accessory.goproviders.sanotificationservice.wearable.util.WearableJsonBuilderUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAction {

    private static final String TAG = "NotificationAction";
    private static final String TITLE = "TITLE";
    private static final String ID = "ID";
    private static final String ICON_URI = "ICON_URI";
    private static final String ACTION_REMOTE_INPUTS = "remote_inputs";

    private PendingIntent        mPendingIntent = null;
    private int                 mId = -1;
    private String              mTitle = "";
    private String              mThumbnailUri = "";
    private byte[]              mThumbnail = null;


    /**
     * mRemoteInputs is filled only by the action constructor and read by toJson;
     * mRemoteInputJsonArray is filled only by fromJson, so the two directions keep separate
     * remote-input state.
     */
    private RemoteInput[] mRemoteInputs;
    private JSONArray mRemoteInputJsonArray;

    public NotificationAction() {
        mRemoteInputs = null;
    }

    /**
     * Takes only the remote inputs from the action; ID, title, intent and thumbnail keep their
     * defaults and must be set separately. A null action leaves mRemoteInputs null.
     */
    public NotificationAction(NotificationCompat.Action action) {
        if(action != null ) {
            mRemoteInputs = action.getRemoteInputs();
        }

        if(mRemoteInputs != null ) {
            NSLog.d(TAG, "RemoteInputs size : " + mRemoteInputs.length);
        }
    }

    public PendingIntent getPendingIntent() {
        return mPendingIntent;
    }

    public void setPendingIntent( PendingIntent intent ) {
        mPendingIntent = intent;
    }
    
    public int getId() {
        return mId;
    }

    public void setId( int id ) {
        mId = id;
    }
    
    public void setTitle( String title ) {
        mTitle = title;
    }
    
    public void setThumbnailUri( String uri ) {
        mThumbnailUri = uri;
    }

    /**
     * Both this getter and setThumbnail clone the array, so no caller shares the stored bytes.
     */
    public byte[] getThumbNail() {
        return ( mThumbnail != null ) ? mThumbnail.clone() : null;
    }

    public void setThumbnail( byte[] bytes ) {
        if( bytes != null )
            mThumbnail = bytes.clone();
        else
            mThumbnail = null;
    }
    
    /**
     * TITLE and ID are always written; remote_inputs appears only when mRemoteInputs is non-null.
     * An object filled by fromJson has null mRemoteInputs, so its own toJson output carries no
     * remote_inputs key.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put(TITLE, mTitle);
        object.put(ID, mId);
        // ICON_URI is written only when action images are supported; fromJson() falls back to an
        // empty icon URI when the key is absent.
        if(NotiUtil.isSupportActionImage()) {
            object.put(ICON_URI, mThumbnailUri);
        }
        if (this.hasRemoteInputs()) {
            object.put(ACTION_REMOTE_INPUTS, WearableJsonBuilderUtil.buildRemoteInputArray(getRemoteInputs()));
        }
        return object;
    }
    
    public void fromJson( JSONObject jsonAction ) throws JSONException {
        NSLog.d(TAG, "fromJson", jsonAction.toString());
        // getInt and getString throw JSONException when ID or TITLE is missing; ICON_URI and
        // remote_inputs are optional.
        this.mId = jsonAction.getInt(ID);
        this.mTitle = jsonAction.getString(TITLE);
        this.mThumbnailUri = jsonAction.optString(ICON_URI, "");
        // Without this key, mRemoteInputJsonArray keeps whatever value it had before, which is
        // null on a new object.
        if (jsonAction.has(ACTION_REMOTE_INPUTS)) {
            mRemoteInputJsonArray = jsonAction.getJSONArray(ACTION_REMOTE_INPUTS);
        }
    }

    /**
     * clone copies the array but not the RemoteInput objects it refers to.
     */
    public RemoteInput[] getRemoteInputs() {
        return ( mRemoteInputs != null ) ? mRemoteInputs.clone() : null;
    }

    private boolean hasRemoteInputs() {
        return (mRemoteInputs != null);
    }

    /**
     * Returns the stored array itself, not a copy; it is null unless fromJson found remote_inputs.
     */
    public JSONArray getRemoteInputsArray() {
        return mRemoteInputJsonArray;
    }
}
