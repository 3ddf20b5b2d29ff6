package com.samsung.android.gearoplugin.esim.android;

import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;

import java.util.ArrayList;

/**
 * Profiles of the automatic eSIM test mode (EsimAutomaticTestFragment): while the mode is on, the
 * screens list these instead of the watch's profiles. The profile last picked on the profile list
 * ({@link #position}) is the enabled one.
 */
public class eSIMTestUtil {

    public static int position = 0;

    public static void init() {
        position = 0;
    }

    public static ArrayList<ProfileInfo> getTestProfileList(int count) {
        if (count <= 0) {
            return null;
        }
        ArrayList<ProfileInfo> profileList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ProfileInfo profileInfo = new ProfileInfo();
            profileInfo.setProfileId("TEST_ICCID_" + i);
            profileInfo.setProfileName("Test profile " + (i + 1));
            profileInfo.setCarrierName("Test carrier " + (i + 1));
            profileInfo.setEnabled(i == position);
            profileList.add(profileInfo);
        }
        return profileList;
    }
}
