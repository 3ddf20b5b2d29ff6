package com.samsung.android.gearoplugin.watchface.view.customize;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The customize screen's D-Day entry is edited and handed back (a title keeps 10 characters). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostManagerApplication.class)
public class DDayEditTest {
    @Test
    public void editedEntryHandedBack() {
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(RuntimeEnvironment.getApplication(), D_DayFragment.class, intent -> intent
                        .putExtra("dday_title", "Trip").putExtra("dday_date", "2027.03.01").putExtra("index", 2))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.edit_text)).setText("Anniversary day");
        activity.findViewById(R.id.save_btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Anniversar", result.getStringExtra("dday_title"));
        assertEquals("2027.03.01", result.getStringExtra("dday_date"));
        assertEquals(2, result.getIntExtra("index", 0));
    }
}
