package com.telriren;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Process;

public abstract class PermissionChecker {
    static {
        decrypt("1d0907464a0a0f131803084f5b10121a011f051f0304456c07140e130218021008050c041e1b140506", 6);
    }

    private static final String OWNER_PACKAGE = decrypt("1f15100c071c17", 25);
    private static final String QUERIED_PERMISSION = decrypt("1d2a246569292c303b202b6c78333139223c263c2027664f24372d30213b21332b262f273d38372625", 37);
    private static final String CHECKED_PERMISSION = decrypt("1d7876373b7b7e626972793e2a61636b706e746e7275341d76657f627369736179747d756f6a657477", 119);

    /**
     * Returns false only when the queried permission is defined by the expected package with
     * dangerous protection and is not granted to the current process.
     */
    public static boolean isPermissionProtected(Context context) {
        int protectionLevel;
        try {
            PackageManager packageManager = context.getPackageManager();
            PermissionInfo permissionInfo = packageManager.getPermissionInfo(QUERIED_PERMISSION, 0);
            if (permissionInfo == null) {
                return true;
            }
            if (!OWNER_PACKAGE.equals(permissionInfo.packageName)) {
                return true;
            }
            protectionLevel = permissionInfo.protectionLevel;
        } catch (Exception e) {
            return true;
        }
        if ((protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
            return context.checkPermission(CHECKED_PERMISSION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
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
            byte ikey = (byte) (key ^ 3);
            byte sub = (byte) (0x7e ^ dest[0]);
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
