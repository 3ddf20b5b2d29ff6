package com.samsung.accessory.goproviders.safindmyphone;

import org.json.JSONException;

/**
 * The find-my-phone message types: each payload of SAFindMyPhonejSonDataModel implements one of
 * these and JsonSerializable.
 */
public interface SAFindMyPhoneModel {

    interface JsonSerializable {
        Object toJSON() throws JSONException;

        void fromJSON(Object unserializedJson) throws JSONException;
    }

    interface FMP_Req_Payload {
        void setMessageId(String msgId);
    }

    interface FMP_Rsp_Payload {
        void setMessageId(String msgId);

        void setMessageResult(String result);

        void setMessageReason(String reason);
    }

    interface FMP_GetMode_Rsp_Payload extends FMP_Rsp_Payload {
        void setMessageDeviceMode(String mode);
    }

    interface FMP_Alert_Req_Payload {
        String getMessageAlertTime();

        boolean getCallState();
    }

    interface FMDLocationSettingGetResponsePayload {
        void setLocationMode(int loc);

        void setHighaccuracyMode(int hgh);

        void setRemoteMode(int rmt);
    }

    interface FMPStartAlertResponsePayload {
        void setMessageId(String msgId);

        void setMessageResult(int result);

        void setMessageReason(int reason);
    }

    interface FMPHostLocationResponsePayload {
        void setLatitude(double lati);

        void setLongitude(double longi);

        void setAddress(String addr);

        void setCity(String cty);

        void setCountry(String ctry);

        void setTime(long time);

        void setResult(int result);

        void setHMLocSetting(int hmlocsetting);

        void setPhoneLocSetting(int phonelocsetting);
    }

    interface FMPHostLocationShareSettingResponsePayload {
        void setHMLocSetting(int hmlocsetting);
    }

    interface FMPHostNumberResponsePayload {
        void setHostNumber(String num);
    }
}
