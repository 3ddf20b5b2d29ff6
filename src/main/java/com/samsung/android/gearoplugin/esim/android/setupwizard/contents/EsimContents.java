/*
 * Contract between the eSIM setup wizard and the screens that show its contents. The wizard
 * switches what is shown through replaceContentsInUiStep, with a UIStep and a Bundle, and through
 * replaceContentsToDelta, with a delta type string. It also registers a UiEventListener that the
 * contents call back with clicks, check changes and flags. The string constants name the event
 * identifiers and the subscription, delta, activation and exception cases, and the arrays group
 * those names into lists.
 */
package com.samsung.android.gearoplugin.esim.android.setupwizard.contents;

import android.os.Bundle;
import android.view.View;

import com.samsung.android.gearoplugin.esim.android.model.UIStep;

/**
 * Interface between contents and esim setup wizard.
 */
public interface EsimContents {
    public void replaceContentsInUiStep(UIStep uiStep, Bundle bundle);
    public void replaceContentsToDelta(String deltaType);
    public void setUiEventListener(UiEventListener listener);
    /**
     * A key string with the value "uiCase".
     */
    public static final String KEY_SELECT_ACTIVATION_TYPE = "uiCase";

    /**
     * These event identifiers match by their string values. CONTENTS_DELTA_QR_BUTTON_CLICK carries
     * "QR_BUTTON_CLICK", while CONTENTS_DELTA_QR_ACTIVATION_BUTTON_CLICK carries
     * "CONTENTS_DELTA_QR_BUTTON_CLICK", so the value must be checked rather than the name.
     */
    public static final String BOTTOM_NEXT_BUTTON_CLICK = "BOTTOM_NEXT_BUTTON_CLICK";
    public static final String CONTENTS_DELTA_QR_BUTTON_CLICK = "QR_BUTTON_CLICK";
    public static final String CONTENTS_DELTA_QR_ACTIVATION_BUTTON_CLICK = "CONTENTS_DELTA_QR_BUTTON_CLICK";
    public static final String NAVIGATE_TO_TEST_PROGRESS_SCREEN = "NAVIGATE_TO_TEST_PROGRESS_SCREEN";
    public static final String GET_LISTVIEW_FOR_TEST = "GET_LISTVIEW_FOR_TEST";

    public static final String CONTENTS_UI_OFF = "OffLine Subscription";
    public static final String CONTENTS_UI_ODA = "ODA Subscription";
    public static final String CONTENTS_UI_QR = "QR Subscription";
    public static final String CONTENTS_UI_EXEPTION = "eSIM Exception";

    public static final String CONTENTS_DELTA_NONE = "NONE";
    public static final String CONTENTS_DELTA_ODA_QR = "ODA+QA Delta";
    public static final String CONTENTS_DELTA_VZW= "VZW Delta";

    public static final String CONTENTS_UISTEP_ACTIVATION_ODA= "[SAM]Only ODA Support";
    public static final String CONTENTS_UISTEP_ACTIVATION_NOT_QR= "[SAM]Not Support QR";
    public static final String CONTENTS_UISTEP_ACTIVATION_ODA_QR= "[SAM]ODA and QR Support";
    public static final String CONTENTS_UISTEP_ACTIVATION_NOT_ODA_QR= "[SAM]Not Support ODA and QR";

    public static final String CONTENTS_EXCEPTION_PHONE_NOT_COMPATIBLE = "Phone not compatible";
    public static final String CONTENTS_EXCEPTION_WATCH_NOT_SUPPORTED_BY_THE_CARRIER = "(carrier) Watch not supported";
    public static final String CONTENTS_EXCEPTION_WATCH_NOT_SUPPORTED_IN_THE_REGION = "(region) Watch not supported";
    public static final String CONTENTS_EXCEPTION_QRCODE_NOT_VALID_ERROR = "QRcode not valid error";
    public static final String CONTENTS_EXCEPTION_TOO_MANY_WRONG_CONFIRMATION_CODE = "Wrong confirmation code";
    public static final String CONTENTS_EXCEPTION_EID_NOT_MATCHED_WITH_WATCH_ERROR = "EID not matched";
    public static final String CONTENTS_EXCEPTION_OFFLINE_NO_PROFILE_OR_INVALID_PROFILE_ERROR = "No profile or invalid profile";
    public static final String CONTENTS_EXCEPTION_PREV_PROFILE_ACTIVE = "Prev profile active";
    public static final String CONTENTS_EXCEPTION_PPR_NOT_ALLOWED = "PPR not allowed";
    public static final String CONTENTS_EXCEPTION_VF_UK_ERROR = "VF UK error";
    public static final String CONTENTS_EXCEPTION_SPRINT_WARNING = "sprint warning";
    public static final String CONTENTS_EXCEPTION_VZW_MVS_NOT_AVAILABLE_ERROR = "Vzw mvs not available";
    public static final String CONTENTS_EXCEPTION_NO_SUBSCRIPTION_FOUND = "No subscription found";
    public static final String CONTENTS_EXCEPTION_DEFAULT = "DEFAULT";

    /**
     * Each array's order sets the index of its entries; the trailing comma adds no element, so
     * this list has five entries, ending with CONTENTS_DELTA_NONE.
     */
    public static final String[] UI_SUBSCRIPTION_LIST = {CONTENTS_UI_OFF, CONTENTS_UI_ODA, CONTENTS_UI_QR, CONTENTS_UI_EXEPTION, CONTENTS_DELTA_NONE,};
    public static final String[] UI_ODA_DELTA_LIST = {
            CONTENTS_DELTA_ODA_QR,
            CONTENTS_DELTA_VZW,
            CONTENTS_UISTEP_ACTIVATION_ODA,
            CONTENTS_UISTEP_ACTIVATION_NOT_QR,
            CONTENTS_UISTEP_ACTIVATION_ODA_QR,
            CONTENTS_UISTEP_ACTIVATION_NOT_ODA_QR,
            CONTENTS_DELTA_NONE
    };
    /**
     * Both the QR and the offline delta lists hold only CONTENTS_DELTA_NONE, twice each.
     */
    public static final String[] UI_QR_DELTA_LIST = {CONTENTS_DELTA_NONE, CONTENTS_DELTA_NONE};
    public static final String[] UI_OFF_DELTA_LIST = {CONTENTS_DELTA_NONE, CONTENTS_DELTA_NONE};
    /**
     * CONTENTS_EXCEPTION_DEFAULT sits at index 0 and CONTENTS_EXCEPTION_SPRINT_WARNING comes last,
     * after CONTENTS_DELTA_NONE. Inserting an entry shifts the index of every entry after it.
     */
    public static final String[] UI_EXCEPTION_LIST = {
            CONTENTS_EXCEPTION_DEFAULT,
            CONTENTS_EXCEPTION_PHONE_NOT_COMPATIBLE,
            CONTENTS_EXCEPTION_WATCH_NOT_SUPPORTED_BY_THE_CARRIER,
            CONTENTS_EXCEPTION_WATCH_NOT_SUPPORTED_IN_THE_REGION,
            CONTENTS_EXCEPTION_QRCODE_NOT_VALID_ERROR,
            CONTENTS_EXCEPTION_TOO_MANY_WRONG_CONFIRMATION_CODE,
            CONTENTS_EXCEPTION_EID_NOT_MATCHED_WITH_WATCH_ERROR,
            CONTENTS_EXCEPTION_OFFLINE_NO_PROFILE_OR_INVALID_PROFILE_ERROR,
            CONTENTS_EXCEPTION_PREV_PROFILE_ACTIVE,
            CONTENTS_EXCEPTION_PPR_NOT_ALLOWED,
            CONTENTS_EXCEPTION_VF_UK_ERROR,
            CONTENTS_EXCEPTION_VZW_MVS_NOT_AVAILABLE_ERROR,
            CONTENTS_EXCEPTION_NO_SUBSCRIPTION_FOUND,
            CONTENTS_DELTA_NONE,
            CONTENTS_EXCEPTION_SPRINT_WARNING,
    };


    /**
     * Two distinct int codes, 1 and 2, that tell a network issue error apart from a network issue
     * exception.
     */
    public static final int NETWORK_ISSUE_ERROR = 1;
    public static final int NETWORK_ISSUE_EXCEPTION = 2;

    /**
     * Callbacks from the contents back to the wizard. The two QR response methods form a getter
     * and setter pair for one boolean flag that the implementer keeps, and setShowRetryButton lets
     * the contents toggle a retry button.
     */
    public interface UiEventListener {
        public void onCheckedChanged(View checkRadioButton, boolean isChecked);

        public void onClick(View view);
        public void setShowRetryButton(boolean show);
        public boolean isResultFromQRCodeResponse();
        public void setResultFromQRCodeResponse(boolean fromQRCodeResponse);
    }
}
