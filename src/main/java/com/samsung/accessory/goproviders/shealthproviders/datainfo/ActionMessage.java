package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * An action message between the watch and this phone (type REQ/RES_ACTION_MESSAGE, a feature such
 * as tileViewer, notification, storeLink or launchSamsungHealth, a result), as JSON. For the tile
 * viewer its data holds the day's summary that the watch sends.
 */
public class ActionMessage implements Serializable {
    private String action_message_type;
    private String action_message_feature;
    private String action_message_result;
    private ActionMessageData data;
    /** When the message was handled here; not part of the watch's JSON. */
    private transient long timeStamp;

    public String getAction_message_type() {
        return action_message_type;
    }

    public void setAction_message_type(String action_message_type) {
        this.action_message_type = action_message_type;
    }

    public String getAction_message_feature() {
        return action_message_feature;
    }

    public void setAction_message_feature(String action_message_feature) {
        this.action_message_feature = action_message_feature;
    }

    public void setAction_message_result(String action_message_result) {
        this.action_message_result = action_message_result;
    }

    public ActionMessageData getData() {
        return data;
    }

    public void setData(ActionMessageData data) {
        this.data = data;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public static class ActionMessageData implements Serializable {
        public AMDSummaryData[] summary_data;
    }

    /** One day's summary of the watch. */
    public static class AMDSummaryData implements Serializable {
        public String id;
        public Long time;
        public Integer sum_calorie;
        public Integer hrm_last_value;
        public Long sleep_duration;
        public AMDSummaryDataSteps steps;
        public AMDSummaryDataFloor floor;
        public AMDSummaryDataWater water;
        public AMDSummaryDataCaffeine caffeine;
        public AMDSummaryDataUnits units;
        public AMDSummaryDataExerciseResult[] exercise_results;

        public String getId() {
            return id;
        }
    }

    public static class AMDSummaryDataSteps implements Serializable {
        public Integer steps;
        public Integer goal;
    }

    public static class AMDSummaryDataFloor implements Serializable {
        public Integer floors;
        public Integer goal;
    }

    public static class AMDSummaryDataWater implements Serializable {
        public Integer water_value;
        public Integer goal;
    }

    public static class AMDSummaryDataCaffeine implements Serializable {
        public Integer caffeine_value;
        public Integer goal;
    }

    public static class AMDSummaryDataUnits implements Serializable {
        public String distance_unit;
    }

    /** One workout of the day. */
    public static class AMDSummaryDataExerciseResult implements Serializable {
        public String id;
        public Float distance;
        public Integer exercise_type;
        public Long start_time;
        public Long end_time;
        public Integer time_offset;
        public Integer count;
        public Float calorie;
    }
}
