package com.samsung.android.gearoplugin.activity.setupwizard;

/**
 * Constants of the set-up wizard: the tags of the screens that the China consent pages add over
 * each other, and the kinds of secondary-function consent that have a details dialog.
 */
public class SetupWizardConst {
    public static final String FRAGMENT_CHINA_DELTA_OPERATOR_LEGAL = "fragment_china_delta_operator_legal";
    public static final String FRAGMENT_CHINA_DELTA_OPERATOR_LIST = "fragment_china_delta_operator_list";
    public static final String FRAGMENT_SECONDARY_FUNCTION_DETAILS = "fragment_secondary_function_details";

    /** A consent item of a secondary function; id 2 is the backup one, as in backuprestore.util. */
    public enum ChinaSecondaryFunctionType {
        NONE(-1),
        SCS_COLLECTION_PERSONAL_INFORMATION(0),
        SCS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION(1),
        BNR_COLLECTION_PERSONAL_INFORMATION(2),
        SOS_COLLECTION_SENSITIVE_INFORMATION(3),
        SOS_SHARING_PERSONAL_INFORMATION(4),
        SOS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION(5),
        DIAGNOSTIC_COLLECTION_PERSONAL_INFORMATION(6),
        DIAGNOSTIC_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION(7);

        public final int id;

        ChinaSecondaryFunctionType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
