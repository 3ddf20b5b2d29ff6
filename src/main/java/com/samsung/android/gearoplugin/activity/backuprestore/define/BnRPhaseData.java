/*
 * Carries a phase number and three SCloud backup support flags for the backup/restore code as a
 * plain mutable holder: callers fill it through the setters and read it back through the getters,
 * and toString prints all four fields for logging.
 */
package com.samsung.android.gearoplugin.activity.backuprestore.define;

public class BnRPhaseData {

    /**
     * Starts at -1 and keeps that value until setBnrPhase is called; the three flags below
     * likewise start false.
     */
    private int bnrPhase = -1;

    private boolean isSCloudBackupSupported = false;

    private boolean isSCloudBackupPhase1Supported = false;

    private boolean isSCloudBackupPhase2Supported = false;

    public int getBnrPhase() {
        return bnrPhase;
    }

    public void setBnrPhase(int bnrPhase) {
        this.bnrPhase = bnrPhase;
    }

    public boolean isSCloudBackupSupported() {
        return isSCloudBackupSupported;
    }

    public void setSCloudBackupSupported(boolean SCloudBackupSupported) {
        isSCloudBackupSupported = SCloudBackupSupported;
    }

    public boolean isSCloudBackupPhase1Supported() {
        return isSCloudBackupPhase1Supported;
    }

    public void setSCloudBackupPhase1Supported(boolean SCloudBackupPhase1Supported) {
        isSCloudBackupPhase1Supported = SCloudBackupPhase1Supported;
    }

    public boolean isSCloudBackupPhase2Supported() {
        return isSCloudBackupPhase2Supported;
    }

    public void setSCloudBackupPhase2Supported(boolean SCloudBackupPhase2Supported) {
        isSCloudBackupPhase2Supported = SCloudBackupPhase2Supported;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, e.g. a fresh instance gives BnRPhaseData{bnrPhase=-1,
        // isSCloudBackupSupported=false, isSCloudBackupPhase1Supported=false,
        // isSCloudBackupPhase2Supported=false}.
        return "BnRPhaseData{" +
                "bnrPhase=" + bnrPhase +
                ", isSCloudBackupSupported=" + isSCloudBackupSupported +
                ", isSCloudBackupPhase1Supported=" + isSCloudBackupPhase1Supported +
                ", isSCloudBackupPhase2Supported=" + isSCloudBackupPhase2Supported +
                '}';
    }
}
