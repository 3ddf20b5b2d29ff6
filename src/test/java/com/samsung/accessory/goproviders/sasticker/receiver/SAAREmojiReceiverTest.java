package com.samsung.accessory.goproviders.sasticker.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.accessory.goproviders.sasticker.ardata.ArEmojiDatabaseWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** An AR Emoji package removed in Sticker Center marks its stickers deleted for the watch. */
@RunWith(RobolectricTestRunner.class)
public class SAAREmojiReceiverTest {
    private static final String PACKAGE = "com.samsung.android.aremoji.avatar1";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void forgetDatabase() {
        ReflectionHelpers.setStaticField(ArEmojiDatabaseWrapper.class, "instance", null);
    }

    @Test
    public void removedPackageMarksItsSyncedStickersDeleted() {
        ArEmojiDatabaseWrapper db = ArEmojiDatabaseWrapper.getInstance();
        db.createDatabase(app, new ArrayList<>(Collections.singletonList(PACKAGE)));
        db.insertEmoji(app, PACKAGE, "smile.gif", 1);
        db.insertEmoji(app, PACKAGE, "wave.gif", 0);

        // Sticker Center addresses the event to the receiver (the code names no action).
        app.sendBroadcast(new Intent().setClassName(app, SAAREmojiReceiver.class.getName())
                .putExtra("extra_process_no", 2).putExtra("extra_type", "TypeB1").putExtra("extra_package_name", PACKAGE));
        shadowOf(Looper.getMainLooper()).idle();

        // The sticker on the watch stays, flagged deleted; the one never sent is gone.
        assertEquals(Arrays.asList(PACKAGE + "@smile.gif"),
                db.getDeletedImageNamesFromPackageName(app, new ArrayList<>(Collections.singletonList(PACKAGE))));
        assertEquals(Arrays.asList("smile.gif"), db.getImageNamesFromPackageName(app, PACKAGE, 2));
    }
}
