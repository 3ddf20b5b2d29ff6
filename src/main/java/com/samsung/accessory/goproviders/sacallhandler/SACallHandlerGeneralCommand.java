/*
 * Models one general call-handler message as two strings, a command name and an optional extra,
 * and defines the fixed string values that the command can take, plus a group of phone-type
 * values. The class has no behaviour of its own; code in this package fills the public fields and
 * compares them against these constants.
 */
package com.samsung.accessory.goproviders.sacallhandler;

/**
 * Nothing here validates the fields, so command may be null or any string, and an unexpected value
 * just matches none of the constants.
 */
public class SACallHandlerGeneralCommand {
	public String command;
	public String extra;

	/**
	 * These are static final compile-time Strings, so the compiler copies their values into the
	 * classes that use them and they can serve as switch case labels. Changing one means
	 * recompiling those classes.
	 */
	static final String COMMAND_SILENCE_RINGER = "SILENCE_RINGER";
	static final String COMMAND_SILENCE_RINGER_TO_GEAR = "SILENCE_RINGER_TO_GEAR";
	static final String COMMAND_ENABLE_NOTIFICATION = "ENABLE_NOTIFICATION";
	static final String COMMAND_VOICEMAIL_NUMBER= "VOICEMAIL_NUMBER";
	static final String COMMAND_GET_INFO_DURING_CALL= "GET_INFO_DURING_CALL";
	static final String COMMAND_GET_INFO_MAKE_CALL_IN_WATCH= "GET_INFO_MAKE_CALL";
	static final String COMMAND_GET_CALL_IMAGE = "GET_CALL_IMAGE";
	static final String COMMAND_MUTE_BUTTON_STATUS = "MUTE_BUTTON_STATUS";
	static final String COMMAND_REQ_REJECT_MSG_LIST = "REQ_REJECT_MSG_LIST";

	static final String COMMAND_RSP_MISSED_CALL = "RSP_MISSEDCALL";
	static final String COMMAND_RSP_VOICE_MAIL = "RSP_VOICEMAIL";
	static final String COMMAND_PHONE_ID = "PHONE_ID";
	static final String COMMAND_PHONE_TYPE = "PHONE_TYPE";
	/**
	 * Phone-type values, kept apart from the COMMAND_ names. Editing any string here changes what
	 * the code matches.
	 */
	static final String PHONE_TYPE_GSM = "PHONE_TYPE_GSM";
	static final String PHONE_TYPE_CDMA = "PHONE_TYPE_CDMA";
	static final String PHONE_TYPE_SIP = "PHONE_TYPE_SIP";

	static final String PHONE_TYPE_NONE = "PHONE_TYPE_NONE";
	static final String PHONE_TYPE_UNKNOWN = "PHONE_TYPE_UNKNOWN";
	static final String COMMAND_REMOVE_MISSED_CALL_NOTIFICATION_WITHOUT_DB = "CLS_MISSED_NOTI_WITHOUT_DB";
	static final String COMMAND_CLEAR_MISSED_CALL_NOTIFICATION= "CLEAR_MISSED_CALL_NOTIFICATION";
	static final String COMMAND_EMERGENCY_NUMBER="EMERGECY_NUMBER";
	static final String COMMAND_CALL_TYPE="CALL_TYPE";
	static final String COMMAND_REQ_HDVOICE_INCOMING_STATUS = "REQ_HDVOICE_INCOMING_STATUS";
	static final String COMMAND_RSP_HDVOICE_INCOMING_STATUS = "RSP_HDVOICE_INCOMING_STATUS";
	static final String COMMAND_REQ_HDVOICE_OUTGOING_STATUS = "REQ_HDVOICE_OUTGOING_STATUS";
	static final String COMMAND_RSP_HDVOICE_OUTGOING_STATUS = "RSP_HDVOICE_OUTGOING_STATUS";
	static final String COMMAND_REQ_EMERGENCY_NUMBER="REQ_EMERGENCY_NUMBER";

	static final String COMMAND_REQ_CALL_END_LOW = "REQ_CALL_END_BY_LOW_BAT";
	static final String COMMAND_RSP_RAD_POPUP = "RSP_RAD_POPUP";
	static final String COMMAND_LAUNCH_RAD_POPUP = "LAUNCH_RAD_POPUP";
	static final String COMMAND_REQ_CALL_LOG_LAUNCH = "CALLLOG_LAUNCH";
	static final String COMMAND_REQ_CNAP_INFO = "REQ_CNAP_INFO";
	static final String COMMAND_REQ_UPDATE_SMART_CALL_ITEM = "UPDATE_SMARTCALL_ITEM";

	/**
	 * Package-private, so only classes in this package can create one with new. Both fields start
	 * as null.
	 */
	SACallHandlerGeneralCommand() {}
}
