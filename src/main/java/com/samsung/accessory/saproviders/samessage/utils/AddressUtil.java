/*
 * Recognises single group-chat addresses that end with a fixed domain suffix and extracts a phone
 * number encoded in such an address.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import com.google.common.io.BaseEncoding;
import com.samsung.accessory.saproviders.samessage.debug.Log;

import java.util.List;
import java.util.Locale;

public class AddressUtil {
    private static final String TAG = "GM/AddressUtil";
    private static final String AM_SUFFIX_GROUP_CHAT_ADDRESS = "@rcs.google.com";
    private static final String AM_DELIMITER_GROUP_CHAT_ADDRESS = "\u001F";
    private static final String AT_SIGN = "@";

    public static boolean isAmGroupChat(List<String> address) {
        // Only a list of exactly one address qualifies; null, empty or longer lists give false,
        // and the suffix match is case-sensitive.
        if (address != null && address.size() == 1) {
            String amGroupChatAddress = address.get(0);
            return amGroupChatAddress.endsWith(AM_SUFFIX_GROUP_CHAT_ADDRESS);
        }
        return false;
    }

    public static String getAmRcsSelfPhoneNumber(List<String> address) {
        String phoneNumber = "";
        if (address != null && address.size() == 1) {
            String amGroupChatAddress = address.get(0);
            int atPosition = amGroupChatAddress.indexOf(AT_SIGN);
            if (atPosition  > -1) {
                amGroupChatAddress =
                        amGroupChatAddress.substring(0, amGroupChatAddress.indexOf(AT_SIGN));
                // The part before the first @ is upper-cased to match Guava's base32 alphabet;
                // invalid base32 makes decode throw IllegalArgumentException to the caller.
                byte[] decodeValue =
                        BaseEncoding.base32().decode(amGroupChatAddress.toUpperCase(Locale.US));
                String[] addressArray =
                        new String(decodeValue).split(AM_DELIMITER_GROUP_CHAT_ADDRESS);
                // The decoded text is split on U+001F and the second field is returned when there
                // are at least three, e.g. fields a, b, c give b; otherwise the result stays
                // empty.
                if (addressArray.length >= 3) {
                    phoneNumber = addressArray[1];
                } else {
                    Log.i(TAG, "invalid decodeValue length of amRcs");
                }
            }
        }
        return phoneNumber;
    }
}
