/*
 * Stand-in for the vendor's One UI date picker widget (androidx.picker fork, not served by any
 * registry): the platform DatePicker under the vendor's name.
 */
package androidx.picker.widget;

import android.content.Context;
import android.widget.DatePicker;

public class SeslDatePicker extends DatePicker {
    public SeslDatePicker(Context context) {
        super(context);
    }
}
