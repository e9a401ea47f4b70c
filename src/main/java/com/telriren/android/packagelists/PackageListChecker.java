package com.telriren.android.packagelists;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.telriren.PackageScanner;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class PackageListChecker {

    private static String loadPackageList(Context context){
        return PackageScanner.readPackageList(context);
    }

    private static String loadRunningPackageList(Context context, ActivityManager activityManager){
        return PackageScanner.readRunningPackageList(activityManager);
    }

    private static boolean isListedPackage(Context context, String pakcageName) {

        boolean hasLocked = false;
        boolean listed = false;

        try {
            ReentrantLock lock = PackageScanner.scanLock;
            if (lock.tryLock(50, TimeUnit.MILLISECONDS)) {
                hasLocked = true;
                HashSet<String> set = PackageScanner.packageSet;
                if (set.size() == 0) {
                    PackageScanner.readPackageList(context);
                }
                if (!TextUtils.isEmpty(pakcageName) && set.contains(pakcageName)){
                    listed = true;
                }
            }
        } catch (Throwable t) {
            // any failure counts as "not listed"
        } finally {
            if (hasLocked) {
                PackageScanner.scanLock.unlock();
            }
        }
        return listed;
    }

    private static void prepareBuilder() {
        StringBuilder packageInfoSB = PackageScanner.sharedBuilder;
    }
}
