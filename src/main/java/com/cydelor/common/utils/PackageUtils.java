/*
 * Answers package questions through PackageManager, turning a not-found lookup into false or 0
 * instead of an exception.
 */
package com.cydelor.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    /** Android 11+ sees only the packages that the manifest's queries name. */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // The long version code is cast to int, which keeps its low 32 bits;
            // getLongVersionCode needs API level 28 or later.
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
