package com.samsung.android.gearoplugin.esim.android.Common;

import android.app.Activity;

/**
 * A see-through screen that only carries an eSIM dialog (such as the phone SIM choice); the dialog
 * closes it when it is dismissed.
 */
public class TransparentBackgroundDialogActivity extends Activity {
}
