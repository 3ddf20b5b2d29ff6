package com.samsung.accessory.goproviders.sagallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryDialogActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SAGalleryDialogActivityTest {

    private static String answer(boolean all, int button) {
        Context app = RuntimeEnvironment.getApplication();
        List<String> actions = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {SAGalleryAppFeatures.REPLACE_ONE, SAGalleryAppFeatures.REPLACE_ALL,
                SAGalleryAppFeatures.CANCEL_ONE, SAGalleryAppFeatures.CANCEL_ALL}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, filter);
        Intent start = new Intent(app, SAGalleryDialogActivity.class).putExtra("path", "/sdcard/DCIM/photo.jpg");
        Robolectric.buildActivity(SAGalleryDialogActivity.class, start).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.check)).setChecked(all);
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, actions.size());
        return actions.get(0);
    }

    /** A same-name file is replaced or skipped, once or for all. */
    @Test
    public void sameNameFileIsReplacedOrSkippedOnceOrForAll() {
        assertEquals(SAGalleryAppFeatures.REPLACE_ONE, answer(false, R.id.positive));
        assertEquals(SAGalleryAppFeatures.CANCEL_ALL, answer(true, R.id.negative));
    }
}
