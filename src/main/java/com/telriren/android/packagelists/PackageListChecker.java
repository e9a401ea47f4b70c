package com.telriren.android.packagelists;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.telriren.PackageScanner;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class PackageListChecker {

    public static String loadPackageList(Context context){
        return PackageScanner.buildPackageList(context);
    }

    public static String loadRunningPackageList(Context context, ActivityManager activityManager){
        return PackageScanner.buildRunningTaskList(activityManager);
    }

    public static boolean isListedPackage(Context context, String packageName) {

        boolean hasLocked = false;
        boolean listed = false;

        try {
            ReentrantLock lock = PackageScanner.lock;
            if (lock.tryLock(50, TimeUnit.MILLISECONDS)) {
                hasLocked = true;
                HashSet<String> set = PackageScanner.packageNames;
                if (set.size() == 0) {
                    PackageScanner.buildPackageList(context);
                }
                if (!TextUtils.isEmpty(packageName) && set.contains(packageName)){
                    listed = true;
                }
            }
        } catch (Throwable t) {
            // any failure counts as "not listed"
        } finally {
            if (hasLocked) {
                PackageScanner.lock.unlock();
            }
        }
        return listed;
    }

    private static void prepareBuilder() {
        StringBuilder packageInfoSB = PackageScanner.result;
    }
}
