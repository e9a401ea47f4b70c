package com.telriren;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PermissionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static void define(Application app, String owner, int protectionLevel) {
        PermissionInfo permission = new PermissionInfo();
        permission.name = "com.android.permission.GET_INSTALLED_APPS";
        permission.packageName = owner;
        permission.protectionLevel = protectionLevel;
        shadowOf(app.getPackageManager()).addPermissionInfo(permission);
    }

    @Test
    public void refusesOnlyAnUngrantedDangerousPermissionOfAndroid() {
        assertTrue(PermissionChecker.isPermissionProtected(app));
        define(app, "android", PermissionInfo.PROTECTION_DANGEROUS);
        assertFalse(PermissionChecker.isPermissionProtected(app));
    }

    @Test
    public void passesOtherOwnersAndProtectionLevels() {
        define(app, "org.example.other", PermissionInfo.PROTECTION_DANGEROUS);
        assertTrue(PermissionChecker.isPermissionProtected(app));
        define(app, "android", PermissionInfo.PROTECTION_NORMAL);
        assertTrue(PermissionChecker.isPermissionProtected(app));
    }
}
