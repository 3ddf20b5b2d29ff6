/*
 * Defines the string names used for call-handler messages, plus a small interface for objects that
 * convert to and from org.json form. The top-level constants mark message types and are
 * package-private, so only classes in this package can see them. The nested interfaces group field
 * names by message kind and are public. Each nested interface holds only constants, which Java
 * makes implicitly public, static and final, so the explicit modifiers in TAGRequestCall and
 * TAGRejectCall change nothing.
 */
package com.samsung.accessory.goproviders.sacallhandler;

import org.json.JSONException;

public class SACallHandlerModel {
    static final String CALL_INFO_RESP = "get_call_info_response";
    /**
     * MSG_ID is the only public top-level constant, so code outside this package can read it. Its
     * value "identifier" differs from every IDENTIFIER field in the nested interfaces below.
     */
    public static final String MSG_ID = "identifier";

    static final String GENERAL_COMMAND_ID = "general_command_id";
    static final String MISSED_CALL_REQUEST = "missed_call_request";
    static final String VOICE_MAIL_REQUEST = "voicemail_request";

    static final String CNAP_RESP = "cnap_response";
    static final String CALLER_ID_INFO_RESP = "get_caller_ID_response";
    static final String CHECK_CONTACT_NAME = "check_contact_name";

    /**
     * This holds the same text as RejectMessageListTAG.REJECT_MESSAGE_LIST, so a comparison
     * against either constant matches the same string.
     */
    static final String REJECT_MESSAGE_LIST_RESP = "reject_message_list";
    static final String SEND_REJECT_MESSAGE_REQUEST = "send_reject_message_request";

    public interface RejectMessageListTAG {
        String REJECT_MESSAGE_LIST = "reject_message_list";
        String REJECT_MESSAGE_LIST_SIZE = "reject_message_list_size";
    }

    public interface MissedCallListTAG {
        String MISSED_CALL_LIST = "missed_call_list";
        String MISSED_CALL_LIST_SIZE = "missed_call_list_size";
        String MISSED_CALL_NAME_LIST = "missed_call_namelist";
        String MISSED_CALL_ID_LIST = "missed_call_idlist";
        String MISSED_CALL_TIME_LIST = "missed_call_timelist";
        String MISSED_CALL_TIME = "missed_call_time";
        String MISSED_CALL_BLOCKED = "missed_call_blocked";
    }

    public interface RejectMessageTAG {
        String REJECT_MESSAGE = "reject_message";
        String REJECT_MESSAGE_NUMBER = "reject_message_number";
    }

    public interface GeneralCommandTAG {
        String GENERAL_COMMAND = "general_command";
        String GENERAL_COMMAND_EXTRA = "general_command_extra";
    }

    public interface VoicemailTAG {
        String VOICEMAIL_COUNT = "voicemail_count";
        String VOICEMAIL_NUMBER = "voicemail_number";
        String VOICEMAIL_TIME = "voicemail_time";
    }

    public interface CnapTAG {
        String CNAP_BACKGROUND = "cnap_background";
        String CNAP_INCOMING = "cnap_incoming";
        String CNAP_ACTIVE = "cnap_active";
    }

    public interface ContactNameTAG {
        String CONTACT_NAME = "contact_name";
        String CONTACT_NAME_PHONE_NUMBER = "contact_name_phone_number";
    }

    /**
     * Each TAG interface from here down has its own IDENTIFIER value next to its field names. All
     * of these IDENTIFIER values differ from one another and from MSG_ID.
     */
    public interface TAGCallStateChange {
        String IDENTIFIER = "identifier_call_state_change";
        String CALL_STATE_CHANGE = "call_state_change";
        String CALL_STATE_CHANGE_NUMBER = "call_state_change_number";
        String CALL_ACCEPTABLE = "acceptable";
    }

    public interface TAGCallControlCommand {
        String IDENTIFIER = "identifier_call_control_command";
        String COMMAND = "call_control_command";
        String NUMBER = "call_control_command_number";
    }

    public interface TAGSmartCallItem {
        String IDENTIFIER = "identifier_smartcall_item";
        String CALL_NAME = "call_name";
        String CALL_NUMBER = "call_number";
    }

    public interface TAGRequestCall {
        public static final String IDENTIFIER = "identifier_request_call";
        public static final String REQUEST_CALL_NUMBER = "request_call_number";
    }

    public interface TAGRejectCall {
        public static final String IDENTIFIER = "identifier_reject_call";
        public static final String REJECT_CALL_NUMBER = "reject_call_number";
    }

    public interface TAGRttState {
        String IDENTIFIER = "identifier_rtt_state";
        String IS_RTT_STATE = "is_rtt_state";
    }

    public interface TAGCallConnectionService {
        String IDENTIFIER = "identifier_call_connection_service";
        String PACKAGE_NAME = "package_name";
        String APPLICATION_ICON = "application_icon";
        String APPLICATION_LABEL = "application_label";
        String APPLICATION_ICON_WIDTH = "application_icon_width";
        String APPLICATION_ICON_HEIGHT = "application_icon_height";
    }

    /**
     * Implementers convert themselves to and from an org.json representation. Both directions are
     * typed as Object, so each implementer picks the concrete JSON type it reads and returns, and
     * either call may throw JSONException.
     */
    public interface JsonSerializable {
        void fromJSON(Object obj) throws JSONException;

        Object toJSON() throws JSONException;
    }
}
