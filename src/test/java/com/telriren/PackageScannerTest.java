package com.telriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PackageScannerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager packages = shadowOf(app.getPackageManager());

    private void install(String name, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        packages.installPackage(info);
    }

    private List<String> entries() {
        return Arrays.asList(PackageScanner.buildPackageList(app).split(","));
    }

    @Test
    public void listsInstalledApps() {
        install("org.example.notes", false);
        for (int i = 0; i < 6; i++) {
            install("com.google.app" + i, true);
        }

        List<String> list = entries();
        assertTrue(list.contains("org.example.notes:-"));
        assertTrue(list.contains("com.google.*6"));
        assertTrue(PackageScanner.packageNames.contains("com.google.app5"));
    }

    @Test
    public void vendorPrefixShownOnlyOverFive() {
        for (int i = 0; i < 5; i++) {
            install("com.android.app" + i, true);
            install("com.samsung.app" + i, true);
        }
        install("com.samsung.app5", true);

        List<String> list = entries();
        assertTrue(list.contains("com.samsung.*6"));
        assertFalse(String.join(",", list).contains("com.android."));
    }

    @Test
    public void leavesOutExcludedNames() {
        install("CheilPengtai.ad", false);
        install("org.carrier.cmcc", true);
        install("android", true);
        install("org.unlisted.vendor", true);

        String list = PackageScanner.buildPackageList(app);
        for (String name : new String[] {"CheilPengtai", "cmcc", "android", "unlisted"}) {
            assertFalse(name, list.contains(name));
        }
        assertTrue(PackageScanner.packageNames.contains("CheilPengtai.ad"));
    }

    @Test
    public void listsAtMostHundredOtherApps() {
        for (int i = 0; i < 120; i++) {
            install("org.example.app" + i, false);
        }

        assertEquals(100, entries().size());
    }

    @Test
    public void readsLauncherActivitiesWhenNoPackageIsListed() {
        packages.removePackage(app.getPackageName());
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "org.example.home";
        launcher.activityInfo.applicationInfo = new ApplicationInfo();
        packages.addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);

        assertEquals("org.example.home:-", PackageScanner.buildPackageList(app));
    }

    @Test
    public void listIsNullUntilPermissionIsGranted() {
        install("org.example.notes", false);
        PermissionCheckerTest.define(app, "android", PermissionInfo.PROTECTION_DANGEROUS);

        assertNull(PackageScanner.buildPackageList(app));
        shadowOf(app).grantPermissions("com.android.permission.GET_INSTALLED_APPS");
        assertTrue(entries().contains("org.example.notes:-"));
    }

    @Test
    public void listsRunningTasks() {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo first = new ActivityManager.RunningTaskInfo();
        first.baseActivity = new ComponentName("org.example.notes", "org.example.notes.Main");
        ActivityManager.RunningTaskInfo second = new ActivityManager.RunningTaskInfo();
        second.baseActivity = new ComponentName("com.android.settings", "com.android.settings.Main");
        shadowOf(manager).setTasks(Arrays.asList(first, second));

        assertEquals("org.example.notes,com.android.settings", PackageScanner.buildRunningTaskList(manager));
        assertEquals("", PackageScanner.buildRunningTaskList(null));
    }
}
