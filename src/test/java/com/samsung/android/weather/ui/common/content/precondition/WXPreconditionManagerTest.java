package com.samsung.android.weather.ui.common.content.precondition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.samsung.android.weather.domain.usecase.WXUSetting;
import com.samsung.android.weather.gear.provider.app.WXGProvider;
import com.samsung.android.weather.gear.provider.entity.WXGDeviceEntity;
import com.samsung.android.weather.ui.common.app.WXCompatActivity;
import com.samsung.android.weather.ui.common.content.precondition.condition.WXSystemPermissionCondition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A weather screen opened from the watch checks the location permission before it
 * goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPreconditionManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<WXPrecondition> asked = new ArrayList<>();
    private final int[] result = {-1, -1};
    private WXCompatActivity activity;

    @Before
    public void setUp() {
        WXGProvider.initialize(app, new WXGDeviceEntity("", false), true);
        activity = Robolectric.buildActivity(WXCompatActivity.class,
                new Intent().putExtra("externalFrom", 264)).setup().get();
    }

    private WXPreconditionManager start() {
        WXPreconditionManager manager = new WXPreconditionManager(activity, new WXPreconditionProvider() {
            @Override
            public WXPrecondition getFirst(WXPreconditionManager m) {
                return new WXSystemPermissionCondition(m);
            }

            @Override
            public WXPrecondition getNext(WXPrecondition current, WXPreconditionManager m) {
                return null;
            }
        }, asked::add, 7);
        activity.addPreconditionManager(1, manager);
        manager.start(new WXPreconditionListener() {
            @Override
            public void onSuccess(int from) {
                result[0] = 0;
                result[1] = from;
            }

            @Override
            public void onError(int reason, int from) {
                result[0] = reason;
                result[1] = from;
            }
        });
        return manager;
    }

    @Test
    public void grantedPermissionLetsTheScreenGoOn() {
        WXPreconditionManager manager = start();
        assertEquals(1, asked.size());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(27000, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        assertEquals(0, result[0]);
        assertEquals(7, result[1]);
        assertFalse(manager.isRunning());
    }

    @Test
    public void refusedPermissionTurnsLocationServicesOff() {
        WXUSetting.get().setValue("LOCATION_SERVICES", 1);
        WXPreconditionManager manager = start();
        // back from the settings screen without the permission
        manager.onActivityResult(27001, 0, null);
        assertEquals(5, result[0]);
        assertEquals(0, WXUSetting.get().getValue("LOCATION_SERVICES"));
    }
}
