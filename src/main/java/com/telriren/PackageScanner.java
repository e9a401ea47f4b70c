package com.telriren;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public abstract class PackageScanner {
    public final static String[] systemPrefixes = {decrypt("763c32737f3f3a262d363d7a", 103),
                                                    decrypt("76202e6f65242c24272567", 123),
                                                    decrypt("761c12534f14041d1f1c121053", 71),
                                                    decrypt("72727a727173313575706c677c7730", 45),
                                                    decrypt("76505e1f1a41484a4e501b", 11),
                                                    decrypt("76141a5b5b1c04045f", 79),
                                                    decrypt("7649470613544d4b474102", 18),
                                                    decrypt("766a64253e79797f27", 49),
                                                    decrypt("760e0041431d021d43", 85),
                                                    decrypt("763937766827392b332e3c7c", 98),
                                                    decrypt("76696726387363282a6a6f737863682f", 50),
                                                    decrypt("766c622322696b61797921", 55),
                                                    decrypt("76515f1e0a51445e5c5414", 10),
                                                    decrypt("7647490802454d4a404b00", 28),
                                                    decrypt("764d43020348504319", 22),
                                                    decrypt("763a3475793b33263a2d76", 97),
                                                    decrypt("76616f2e3a61766c7130", 58),
                                                    decrypt("765d53120c4d5046", 6),
                                                    decrypt("761b1554510b005a", 64),
                                                    decrypt("76090746510b144e", 82),
                                                    decrypt("76434d0c0c4743524e14", 24),
                                                    decrypt("762e2061612e3126312b2260", 117),
                                                    decrypt("76353b7a7b323b72", 110),
                                                    decrypt("76222c6d64252e37", 121),
                                                    decrypt("764749080a4a405e57524d16", 28),
                                                    decrypt("76131d5c5c17130c1044", 72),
                                                    decrypt("7619175653140f031e08035e", 66),
                                                    decrypt("765e50110d4a504c09", 5),
                                                    decrypt("765d5312084f56584240575a17", 6),
                                                    decrypt("762c226363223b3b3d3d232d6f", 119),
                                                    decrypt("76511c1c474b575413", 11),
                                                    decrypt("761a14554c0119", 65),
                                                    decrypt("760f01405d0118101c48", 84),
                                                    decrypt("76252b6a7437253a2f34333b26", 126),
                                                    decrypt("762b256473283b60", 112),
                                                    decrypt("762a24656f3331262d273b35292f246d", 113),
                                                    decrypt("76151b5a520a0a12000b10195b", 78),
                                                    decrypt("76404e0f13544e5217", 27),
                                                    decrypt("76636d2c277b786f676724", 56),
                                                    decrypt("7676783935687c7c27", 45),
                                                    decrypt("76757b3a256e7d7c7f746f2e", 46),
                                                    decrypt("76404e0f0147454345434b4d4505", 27),
                                                    decrypt("76050b4a4405091218074c", 94),
                                                    decrypt("76343a7b77343c363079", 111),
                                                    decrypt("760d03424209000c0914100f44", 86)
                                                };
    public final static String[] systemSuffixes = {decrypt("3b6e2d2d23", 116)};
    public final static String[] excludedPrefixes = {decrypt("566345444d747d43415b5d400f", 31)};
    private final static int SYSAPPS_COUNT_THRESHOLD = 5;
    private final static int MAXNUM_INSTALLED_CUSTOMIZEDAPPS = 100;
    private final static String INTENT_ACTION = decrypt("745f5a464d565d1a17574a415b4a0a1f52474d565110335c5857", 7);
    private final static String INTENT_CATEGORY = decrypt("74707569627972353878656e746525327d6a6e7d776274281d726b6472747268", 40);
    private final static String PACKAGE_ENTRY_VALUE = decrypt("38", 66);
    private final static String APPS_DELIMITER = decrypt("39", 54);
    private final static String CATEGORY_DELIMITER = decrypt("3f", 38);
    private final static String PACKAGE_ENTRY_DELIMITER = decrypt("2f", 63);
    public static final ReentrantLock lock = new ReentrantLock();

    public static StringBuilder result;
    public static final HashSet<String> packageNames = new HashSet<>();
    public static String buildPackageList(Context context) {
        String retVal = null;
        lock.lock();
        try {
            if (!PermissionChecker.isPermissionProtected(context)) {
                lock.unlock();
                return null;
            }
            result = new StringBuilder();
            packageNames.clear();
            PackageManager packageManager = context.getPackageManager();
            List<?> infos = packageManager.getInstalledPackages(0);
            if (infos.size() == 0) {
                Intent intent = new Intent(INTENT_ACTION);
                intent.addCategory(INTENT_CATEGORY);
                infos = packageManager.queryIntentActivities(intent, 0);
            }
            if (infos.size() == 0) {
                lock.unlock();
                return result.toString();
            }
            int customizedAppsCount = 0;
            HashMap<String, Integer> prefixCounts = new HashMap<>();
            for (Object r : infos) {
                ApplicationInfo applicationInfo = null;
                String packageName = null;
                if (r instanceof ResolveInfo) {
                    applicationInfo = ((ResolveInfo)r).activityInfo.applicationInfo;
                    packageName = ((ResolveInfo)r).activityInfo.packageName;
                } else if (r instanceof PackageInfo) {
                    applicationInfo = ((PackageInfo)r).applicationInfo;
                    if (applicationInfo != null) {
                        packageName = applicationInfo.packageName;
                    }
                }
                if (!TextUtils.isEmpty(packageName)) {
                    packageNames.add(packageName);
                }
                if (applicationInfo == null) {
                    continue;
                }
                if (TextUtils.isEmpty(packageName)) {
                    continue;
                }

                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    boolean prefixMatched = false;
                    for (String prefix : systemPrefixes) {
                        if (packageName.startsWith(prefix)) {
                            prefixMatched = true;
                            Integer count = prefixCounts.get(prefix);
                            if (count == null) {
                                prefixCounts.put(prefix, 1);
                            } else {
                                prefixCounts.put(prefix, ++count);
                            }
                            break;
                        }
                    }

                    boolean suffixMatched = false;
                    for (String suffix : systemSuffixes) {
                        if (packageName.endsWith(suffix)) {
                            suffixMatched = true;
                            break;
                        }
                    }
                    if (prefixMatched || suffixMatched) {
                        continue;
                    }

                    if (decrypt("741a1f03081318", 66).equals(packageName)) {
                        continue;
                    }
                }

                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    boolean prefixMatched = false;
                    for (String prefix : excludedPrefixes) {
                        if (packageName.startsWith(prefix)) {
                            prefixMatched = true;
                            break;
                        }
                    }
                    if (prefixMatched) {
                        continue;
                    }

                    if (++customizedAppsCount > MAXNUM_INSTALLED_CUSTOMIZEDAPPS) {
                        break;
                    }

                    if (result.length() > 0) {
                        result.append(APPS_DELIMITER);
                    }
                    result.append(packageName).append(PACKAGE_ENTRY_DELIMITER).append(PACKAGE_ENTRY_VALUE);
                }
            }

            for (String prefix : prefixCounts.keySet()) {
                Integer count = prefixCounts.get(prefix);
                if (count == null) {
                    continue;
                }
                if (count > SYSAPPS_COUNT_THRESHOLD) {
                    if (result.length() > 0) {
                        result.append(APPS_DELIMITER);
                    }
                    result.append(prefix).append(CATEGORY_DELIMITER).append(count);
                }
            }
        } catch (Throwable throwable) {
        }
        lock.unlock();

        if (result != null) {
            retVal = result.toString();
        }
        return retVal;
    }

    public static String buildRunningTaskList(ActivityManager activityManager) {
        String retVal = "";
        if (activityManager == null) {
            return retVal;
        }
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);
        if (runningTaskInfos == null || runningTaskInfos.size() == 0) {
            return retVal;
        }
        StringBuilder sb = new StringBuilder();
        for(ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
            ComponentName activity = taskInfo.baseActivity;
            if (activity != null) {
                String packageName = activity.getPackageName();

                if (sb.length() > 0) {
                    sb.append(APPS_DELIMITER);
                }
                sb.append(packageName);
            }
        }
        retVal = sb.toString();
        return retVal;
    }

    // Decodes a hex string whose bytes are XOR-chained with the given key.
    public static String decrypt(String src, int key) {
        try {
            int len = src.length() / 2;
            char[] srcArray = src.toCharArray();
            byte[] dest = new byte[len];
            for (int idx = 0; idx < len; idx++) {
                int src_idx = idx * 2;
                dest[idx] = (byte) ("0123456789abcdef".indexOf(srcArray[src_idx]) << 4 | "0123456789abcdef".indexOf(srcArray[src_idx + 1]));
            }
            byte ikey = (byte) (key ^ 0x57);
            byte sub = (byte) (0x15 ^ dest[0]);
            dest[0] = sub;
            for (int i = 1; i < len; i++) {
                sub =  (byte) (dest[i] ^ sub ^ ikey);
                dest[i] = sub;
            }
            return new String(dest, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
