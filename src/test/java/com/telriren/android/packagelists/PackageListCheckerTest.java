package com.telriren.android.packagelists;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.telriren.PackageScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageListCheckerTest {
    @Test
    public void tellsWhetherPackageIsInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        PackageScanner.packageNames.clear();

        assertTrue(PackageListChecker.isListedPackage(app, app.getPackageName()));
        assertFalse(PackageListChecker.isListedPackage(app, ""));
        assertFalse(PackageListChecker.isListedPackage(app, "org.example.missing"));
    }
}
