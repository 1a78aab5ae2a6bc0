package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.elnorex.phonelocation.App;

public class PublicUtil {

    public static String getAppPackage() {
        return App.getContext().getPackageName();
    }

    public static String getAppName() {
        Context context = App.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** 清单 application 节点里的 meta-data */
    public static String metadata(String key) {
        try {
            ApplicationInfo info = App.getContext().getPackageManager()
                    .getApplicationInfo(getAppPackage(), PackageManager.GET_META_DATA);
            return info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 是否装有该包名的应用 */
    public static boolean checkApkExist(String packageName) {
        try {
            App.getContext().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
