package com.samsung.android.hostmanager.textinput;

import android.content.Context;

/**
 * The call-reject messages that the watch offers: the same rows as the quick replies, in table
 * call_reject_template.
 */
public class SACallRejectTemplateProvider extends SATextTemplateProvider {
    public SACallRejectTemplateProvider() {
    }

    public SACallRejectTemplateProvider(Context context) {
        super(context);
    }

    @Override
    protected String getTable() {
        return "call_reject_template";
    }
}
