package com.samsung.android.weather.ui.common.content.precondition.condition;

import android.content.Intent;

import com.samsung.android.weather.ui.common.content.precondition.WXPrecondition;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionManager;

/**
 * A condition of a manager's check: granting it moves the check to the next condition, or ends it
 * successfully after the last; denying it ends the check with a reason.
 */
public abstract class WXBaseCondition implements WXPrecondition {
    protected final WXPreconditionManager mManager;

    protected WXBaseCondition(WXPreconditionManager manager) {
        mManager = manager;
    }

    @Override
    public void grant() {
        WXPrecondition next = mManager.getNext(this);
        if (next == null) {
            mManager.onSuccess();
        } else {
            mManager.onNext(next);
        }
    }

    public void deny(int reason) {
        mManager.onError(reason);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** A condition holds nothing to release. */
    @Override
    public void destroy() {
    }
}
