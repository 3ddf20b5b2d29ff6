/*
 * Decides whether a USSD reply counts as a successful activation for a given carrier key, using a
 * fixed table of accepted reply texts. parseUSSD rejects null input. displayUSSDInfo and
 * resultCallForwardingResponse then look up the carrier's texts and return "activate success" on
 * the first match, or null otherwise. isExistKey lets a caller check beforehand whether a carrier
 * has an entry.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.Context;

import com.samsung.android.hostmanager.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class PrimaryUSSDResponceParserUtils {

	private static final String LOG_TAG = "HM_PrimaryUSSDResponceParserUtils";

	/**
	 * Maps each carrier key to its accepted full reply texts. It is filled once, by the instance
	 * initializer of an anonymous HashMap subclass, and its keys are matched case-sensitively.
	 */
	private static final Map<String, String[]> USSD_RESPONCE_MAP = new HashMap<String, String[]>() {
		{

			put("SingTel", new String[] { "YOU HAVE SELECTED THIS AS YOUR PREFERRED SIM CARD TO RECEIVE SMS/MMS/CALLS." });

			put("StarHub", new String[] { "PRIORITY: 1.", "PRIORITY: 1." });

			put("M1", new String[] { "SET AS PHONE:1", "SET AS PHONE:1." });

			put("Maxis", new String[] { "Handset activated successfully.", "Handset is already active." });

		};
	};

	private PrimaryUSSDResponceParserUtils() {

	}

	/**
	 * An exact, case-sensitive key test; a null carrier returns false because no null key is ever
	 * added.
	 */
	public static boolean isExistKey(String carrier) {
		return USSD_RESPONCE_MAP.containsKey(carrier);
	}

	public static CharSequence parseUSSD(Context context, String receivedUssd, String carrier) {

		Log.d(LOG_TAG, "MMI code information - receivedUssd : [" + receivedUssd + "], carrier [" + carrier + "]");

		// Null is rejected here because the comparison further down calls equalsIgnoreCase on the
		// reply.
		if (receivedUssd == null) {
			return null;
		}

		CharSequence resultMessageText = PrimaryUSSDResponceParserUtils.displayUSSDInfo(receivedUssd, context, carrier);
		if (resultMessageText != null) {
			return resultMessageText;
		}

		Log.d(LOG_TAG, "MMI result message: " + resultMessageText);

		return resultMessageText;
	}

	public static CharSequence displayUSSDInfo(String receivedUssd, Context context, String carrier) {

		Log.d(LOG_TAG, "displayUSSDInfo starts");
		CharSequence messageBuffer = PrimaryUSSDResponceParserUtils.resultCallForwardingResponse(receivedUssd, context,
				carrier);
		Log.d(LOG_TAG, "displayUSSDInfo ends [" + messageBuffer + "]");
		return messageBuffer;
	}

	private static CharSequence resultCallForwardingResponse(String ussdMessage, Context context, String carrier) {
		Log.d(LOG_TAG, "resultCallForwardingResponse starts");
		CharSequence messageText = null;

		// An unknown or null carrier yields null, the same result as no match.
		String[] possibleResponces = USSD_RESPONCE_MAP.get(carrier);

		if (possibleResponces != null) {
			// Compares whole strings and ignores case. A reply that differs from a listed text
			// only in letter case matches, but one with extra spaces or extra text does not.
			for (String response : possibleResponces) {
				if (ussdMessage.equalsIgnoreCase(response)) {
					messageText = "activate success";
					break;
				}
			}
		} else {
			Log.d(LOG_TAG, "possibleResponces not exist");
		}

		Log.d(LOG_TAG, "resultCallForwardingResponse ends [" + messageText + "]");
		return messageText;
	}
}
