/*
 * A package counts as installed when PackageManager.getPackageInfo finds it; a null context, empty
 * name or lookup miss gives false.
 */
package com.ixtavio.cmn.an.sys.pkg;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 应用包工具
 */
public class PackageTool {

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
