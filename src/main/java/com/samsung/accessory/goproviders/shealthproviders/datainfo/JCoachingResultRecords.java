/*
 * Serializable list of coaching profile records that starts empty. Records are appended in call
 * order, and the getter returns the live list.
 */
package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;
import java.util.ArrayList;

public class JCoachingResultRecords implements Serializable {
    ArrayList<JCoachingProfileRecord> coachingProfileRecords2 = new ArrayList<>();

    public void addSCoachingResultRecord(JCoachingProfileRecord spermCoachingResultRecord) {
        this.coachingProfileRecords2.add(spermCoachingResultRecord);
    }

    public ArrayList<JCoachingProfileRecord> getsCoachingResultRecords() {
        return this.coachingProfileRecords2;
    }
}
