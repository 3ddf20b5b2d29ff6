/*
 * Defines the JSON messages for alarm data, alarm notifications and alarm actions, each as a
 * nested class that implements SAAlarmModel.JsonSerializable. Every fromJSON casts its argument to
 * String, parses it into a JSONObject and copies the named keys into package-private fields. Every
 * toJSON builds a new JSONObject that starts with a fixed msgId naming the message type.
 * AlarmModelJson holds the alarm settings, and AlarmAlertNotification copies them through its
 * getters, so both classes use the same key names for the shared fields.
 */
package com.samsung.accessory.saproviders.saalarm;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SAAlarmjSonDataModel {
    /**
     * Log tag used by the AlarmAlertNotification constructor.
     */
    private static String sTag = "SAAlarmjSonDataModel";

    /**
     * Holds one alarm's settings. It is built either through the eleven-argument constructor or by
     * filling an existing instance with fromJSON; no no-argument constructor is shown.
     */
    public static final class AlarmModelJson implements
            SAAlarmModel.JsonSerializable {
        public static final String MSG_ID           = "msgId";
        public static final String ALARM_ID         = "id";
        public static final String ALARM_NAME       = "alarmName";
        public static final String ALARM_TIME       = "alarmTime";
        /**
         * The enable flag is sent under the key "active", not "enable"; keep this spelling in step
         * with AlarmAlertNotification.ENABLE.
         */
        public static final String ENABLE           = "active";
        public static final String SNZ_VAL          = "snz";
        public static final String ALERT_TIME       = "alertTime";
        public static final String SNZ_DUR          = "snzDuration";
        public static final String SNZ_REPEAT       = "snzRepeat";
        public static final String SNZ_COUNT        = "snzCount";
        public static final String ALARM_SOUNDTYPE  = "alarmSoundType";

        /**
         * CUR_TIME, RESULT and REASON are written by toJSON, but fromJSON reads only CUR_TIME.
         */
        public static final String CUR_TIME         = "currentTime";
        public static final String RESULT           = "result";
        public static final String REASON           = "reason";

        String mAlarmName;
        int mAlarmTime;
        int mAlarmId;
        int mEnable;
        int mSnz;
        /**
         * Alert and current times are longs, while alarm time is an int; the fromJSON and toJSON
         * methods use getLong and getInt to match.
         */
        long mAlertTime;
        int mSnzDuration;
        int mSnzRepeat;
        int mSnzCount;
        int mAlarmSoundType;
        long mCurTime;

        public String getAlarmName() {
            return mAlarmName;
        }

        public int getAlarmTime() {
            return mAlarmTime;

        }

        public long getAlertTime() {
            return mAlertTime;

        }

        public int getEnable() {
            return mEnable;

        }


        public int getSnz() {
            return mSnz;

        }


        public int getSnzDuration() {
            return mSnzDuration;

        }

        public int getSnzRepeat() {
            return mSnzRepeat;

        }

        public int getSnzCount() {
            return mSnzCount;

        }

        public int getAlarmSoundType() {
            return mAlarmSoundType;

        }
        public long getCurrentTime() {
            return mCurTime;

        }

        /**
         * Arguments are stored as given, with no range checks. The alarm name may be null, and
         * JSONObject.put then leaves the alarmName key out of toJSON's output.
         */
        public AlarmModelJson(final String newAlarmName, final int newAlarmTime, final int newAlarmId,
                                final int newEnable, final int newSnz, final long newAlertTime,
                final int newSnzDuration, final int newSnzRepeat, final int newSnzCount,
                final int newAlarmSoundType, final long newCurTime) {

            mAlarmName      =  newAlarmName;
            mAlarmTime      =  newAlarmTime;
            mAlarmId        =  newAlarmId;
            mEnable         =  newEnable;
            mSnz            =  newSnz;
            mAlertTime      =  newAlertTime;
            mSnzDuration    =  newSnzDuration;
            mSnzRepeat      =  newSnzRepeat;
            mSnzCount       =  newSnzCount;
            mAlarmSoundType =  newAlarmSoundType;
            mCurTime        =  newCurTime;
        }

        /**
         * The json argument must be a String, or the cast throws ClassCastException. Every key
         * listed here must be present and numeric where getInt or getLong is used, or a
         * JSONException is thrown and the fields assigned before it keep their new values.
         */
        @Override
        public void fromJSON(final Object jsonObj) throws JSONException {
            JSONObject obj = new JSONObject((String)jsonObj);

            mAlarmId        = obj.getInt(ALARM_ID);
            mAlarmName      = obj.getString(ALARM_NAME);
            mAlarmTime      = obj.getInt(ALARM_TIME);
            mEnable         = obj.getInt(ENABLE);
            mSnz            = obj.getInt(SNZ_VAL);
            mAlertTime      = obj.getLong(ALERT_TIME);
            mSnzDuration    = obj.getInt(SNZ_DUR);
            mSnzRepeat      = obj.getInt(SNZ_REPEAT);
            mSnzCount       = obj.getInt(SNZ_COUNT);
            mAlarmSoundType = obj.getInt(ALARM_SOUNDTYPE);
            mCurTime        = obj.getLong(CUR_TIME);
        }

        /**
         * The response framing is fixed: result is always "success" and reason is always 0,
         * whatever the fields hold.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(MSG_ID, "alarm-data-rsp");
            obj.put(RESULT, "success");
            obj.put(REASON, 0);
            obj.put(ALARM_ID, mAlarmId);
            obj.put(ALARM_NAME, mAlarmName);
            obj.put(ALARM_TIME, mAlarmTime);
            obj.put(ENABLE, mEnable);
            obj.put(SNZ_VAL, mSnz);
            obj.put(ALERT_TIME, mAlertTime);
            obj.put(SNZ_DUR, mSnzDuration);
            obj.put(SNZ_REPEAT, mSnzRepeat);
            obj.put(SNZ_COUNT, mSnzCount);
            obj.put(ALARM_SOUNDTYPE, mAlarmSoundType);
            obj.put(CUR_TIME, mCurTime);
            return obj;
        }
    }

    /* Request to turn alarm notifications on or off */
    public static final class AlarmNotificationOnOffReq
    implements SAAlarmModel.JsonSerializable {
        public static final String MSG_ID       = "msgId";
        public static final String NOTI_STATE   = "notiState";
        public static final String VERSION   = "version";
        String mMsgId;
        String mNotiOnoff;
        int mConsumerVersion;

        @Override
        public void fromJSON(final Object json) throws JSONException {
            JSONObject obj = new JSONObject((String)json);
            mMsgId = obj.getString(MSG_ID);
            mNotiOnoff = obj.getString(NOTI_STATE);
            // Version is optional. When the key is absent, mConsumerVersion keeps its earlier
            // value, which is 0 on a fresh instance, so getConsumerVersion returns 0 for a request
            // that sends no version.
            if (obj.has(VERSION)){
                mConsumerVersion = obj.getInt(VERSION);
            }
        }

        /**
         * Writes only msgId and notiState; mConsumerVersion is not sent.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(MSG_ID, "alarm-notification-req");
            obj.put(NOTI_STATE, mNotiOnoff);
            return obj;
        }

        public String getOnOff() {
            return mNotiOnoff;
        }

        public int getConsumerVersion(){
            return mConsumerVersion;
        }

    }

    /**
     * Reply to AlarmNotificationOnOffReq that carries the result string and the provider's version
     * number.
     */
    public static final class AlarmNotificationOnOffRes
    implements SAAlarmModel.JsonSerializable {
        public static final String MSG_ID       = "msgId";
        public static final String RESULT       = "result";
        public static final String PROVIDER_VERSION   = "version";

        String mResult;

        int mProviderVer;

        public AlarmNotificationOnOffRes(String res, int providerVer){
            this.mResult = res;
            this.mProviderVer = providerVer;
        }
        /**
         * Unlike the request, the version key is required here: a missing key makes getInt throw
         * JSONException after mResult has already been set.
         */
        @Override
        public void fromJSON(final Object json) throws JSONException {
            JSONObject obj = new JSONObject((String)json);
            mResult = obj.getString(RESULT);
            mProviderVer = obj.getInt(PROVIDER_VERSION);
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(MSG_ID, "alarm-notification-rsp");
            obj.put(RESULT, mResult);
            obj.put(PROVIDER_VERSION, mProviderVer);
            return obj;
        }

    }

    /* Alarm Alert Notification */
    public static final class AlarmAlertNotification
    implements SAAlarmModel.JsonSerializable {
        public static final String MSG_ID       = "msgId";
        public static final String ALARM_NAME   = "alarmName";
        public static final String ALARM_TIME   = "alarmTime";
        public static final String ENABLE       = "active";
        public static final String SNZ_VAL      = "snz";
        public static final String ALERT_TIME   = "alertTime";
        public static final String SNZ_DUR      = "snzDuration";
        public static final String SNZ_REPEAT   = "snzRepeat";
        public static final String SNZ_COUNT    = "snzCount";
        public static final String ALARM_SOUNDTYPE = "alarmSoundType";
        public static final String CUR_TIME     = "currentTime";

        public static final String VALUE        = "value";
        public static final String ID           = "id";
        /**
         * Written and read only by this class; AlarmModelJson has no such key.
         */
        public static final String UNLIMITED_SNOOZE   = "unlimitedSnooze";

        String mValue;
        int mAlarmId;
        String mAlarmName;
        int mAlarmTime;
        int mEnable;
        int mSnz;
        long mAlertTime;
        int mSnzDuration;
        int mSnzRepeat;
        int mSnzCount;
        long mCurTime;
        int mAlarmSoundType;
        int mUnlimitedSnooze;

        public long getCurrentTime() {
            return mCurTime;

        }

        /**
         * Empty constructor for use with fromJSON.
         */
        public AlarmAlertNotification() {

        }

        /**
         * AlarmAlertNotification
         * @param onOff Alarm Alert Noti
         * @param alarmId Alarm Id
         * @param alarmData JSonDataModel Object
         * @param unlimitedSnooze used only when snooze is enabled, otherwise -1 is sent
         */
        public AlarmAlertNotification(final String onOff, final int alarmId, final AlarmModelJson alarmData, int unlimitedSnooze) {
            // If alarmData is null, the first getter throws NullPointerException. The catch leaves
            // mValue and mAlarmId set, leaves the other fields at 0 or null, and skips the log
            // line.
            try{
                mValue = onOff;
                mAlarmId = alarmId;

                mAlarmName      =  alarmData.getAlarmName();
                mAlarmTime      =  alarmData.getAlarmTime();
                mEnable         =  alarmData.getEnable();
                mSnz            =  alarmData.getSnz();
                mAlertTime      =  alarmData.getAlertTime();

                mSnzDuration    =  alarmData.getSnzDuration();
                mSnzRepeat      =  alarmData.getSnzRepeat();
                mSnzCount       =  alarmData.getSnzCount();
                mCurTime        =  alarmData.getCurrentTime();

                mAlarmSoundType =  alarmData.getAlarmSoundType();
                // The unlimited-snooze argument is kept only when snooze is on. For example, snz=1
                // with unlimitedSnooze=3 stores 3, while snz=0 stores -1 whatever was passed.
                if(mSnz!=0){
                    mUnlimitedSnooze = unlimitedSnooze;
                }
                else if(mSnz==0){
                    mUnlimitedSnooze = -1;
                }
                Log.i(sTag, ("AlarmAlertNotification-mUnlimitedSnooze:" + mUnlimitedSnooze));
            }catch(NullPointerException ex){
                ex.printStackTrace();
            }
        }

        /**
         * Reads an alarm alert notification from a JSON string
         */
        @Override
        public void fromJSON(final Object json) throws JSONException {
            JSONObject obj = new JSONObject((String)json);
            mValue = obj.getString(VALUE);
            mAlarmId = obj.getInt(ID);
            mAlarmName = obj.getString(ALARM_NAME);
            mAlarmTime = obj.getInt(ALARM_TIME);
            mEnable = obj.getInt(ENABLE);
            mSnz = obj.getInt(SNZ_VAL);
            mAlertTime = obj.getLong(ALERT_TIME);
            mSnzDuration = obj.getInt(SNZ_DUR);
            mSnzRepeat = obj.getInt(SNZ_REPEAT);
            mSnzCount = obj.getInt(SNZ_COUNT);
            mCurTime = obj.getLong(CUR_TIME);
            mAlarmSoundType =  obj.getInt(ALARM_SOUNDTYPE);
            mUnlimitedSnooze = obj.getInt(UNLIMITED_SNOOZE);
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(MSG_ID, "alarm-alert-ind");
            obj.put(VALUE, mValue);
            obj.put(ID, mAlarmId);
            obj.put(ALARM_NAME, mAlarmName);
            obj.put(ALARM_TIME, mAlarmTime);
            obj.put(ENABLE, mEnable);
            obj.put(SNZ_VAL, mSnz);
            obj.put(ALERT_TIME, mAlertTime);
            obj.put(SNZ_DUR, mSnzDuration);
            obj.put(SNZ_REPEAT, mSnzRepeat);
            obj.put(SNZ_COUNT, mSnzCount);
            obj.put(CUR_TIME, mCurTime);
            obj.put(ALARM_SOUNDTYPE, mAlarmSoundType);
            obj.put(UNLIMITED_SNOOZE, mUnlimitedSnooze);

            return obj;
        }


    }

    /**
     * Stop message for a ringing alarm. It uses the same msgId, "alarm-alert-ind", as
     * AlarmAlertNotification and differs from it by the fixed value "off" and by carrying only the
     * id.
     */
    public static final class AlarmAlertStopNotification
    implements SAAlarmModel.JsonSerializable {
        public static final String MSG_ID = "msgId";
        public static final String VALUE  = "value";
        public static final String ID     = "id";
        int mAlarmId;

        public AlarmAlertStopNotification() {

        }

        /**
         * AlarmAlertStopNotification JSONModel class
         * @param alarmId id of the alarm to stop
         */
        public AlarmAlertStopNotification(final int alarmId) {
            mAlarmId = alarmId;
        }

        /**
         * AlarmAlertStopNotification fromJson
         */
        @Override
        public void fromJSON(final Object json) throws JSONException {
            // Reads only the id; msgId and value in the input are not checked.
            JSONObject obj = new JSONObject((String)json);
            mAlarmId = obj.getInt(ID);
        }

        /**
         * AlarmAlertStopNotification stop to JSON message
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(MSG_ID, "alarm-alert-ind");
            obj.put(VALUE, "off");
            obj.put(ID, mAlarmId);
            return obj;
        }

    }

    /* Alarm Action Request Message */
    public static final class AlarmActionReqMsgArgs
    implements SAAlarmModel.JsonSerializable {
        public static final String MSG_ID = "msgId";
        public static final String ALARMS_ID  = "id";
        public static final String ACTION   = "action";

        int mAlarmId;
        String mAction;

        @Override
        public void fromJSON(final Object json) throws JSONException {
            JSONObject obj = new JSONObject((String)json);
            mAlarmId = obj.getInt(ALARMS_ID);
            mAction = obj.getString(ACTION);
        }

        /**
         * Writes msgId and id only; mAction is not included in the output.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(MSG_ID, "alarm-action-req");
            obj.put(ALARMS_ID, mAlarmId);
            return obj;
        }

        public int getId() {
            return mAlarmId;
        }

        public String getActionVal() {
            return mAction;
        }
    }

    /* Alarm Action Response Message */

    public static final class AlarmActionRespMsgArgs
    implements SAAlarmModel.JsonSerializable {
        public static final String MSG_ID = "msgId";
        public static final String ALARM_ID  = "id";

        int mAlarmId;

        /**
         * Empty constructor for use with fromJSON.
         */
        public AlarmActionRespMsgArgs() {

        }

        /**
         * AlarmActionRespMsgArgs; only the alarm id is kept
         */
        public AlarmActionRespMsgArgs(final int alarmId, final String actionVal, final boolean en,
    final String res, final int val) {
            mAlarmId = alarmId;
        }

        @Override
        public void fromJSON(final Object json) throws JSONException {
            JSONObject obj = new JSONObject((String)json);
            mAlarmId = obj.getInt(ALARM_ID);
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(MSG_ID, "alarm-action-rsp");
            obj.put(ALARM_ID, mAlarmId);
            return obj;
        }

    }

    /*
     * Palm flip motion message, sent as a mute alarm request
     */
    public static final class PalmFlipMotionNotification
    implements SAAlarmModel.JsonSerializable {
        public static final String MSG_ID   = "msgId";
        String mMsgId;


        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(MSG_ID, "mute-alarm-req");
            return obj;
        }
        @Override
        public void fromJSON(final Object json) throws JSONException {
            JSONObject obj = new JSONObject((String)json);
            mMsgId = obj.getString(MSG_ID);

        }
        public String getMessageId(){
            return mMsgId;
        }
    }
}
