package com.safe.duoduo.permissionlibrary;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the permission library's PermissionHelp: asks the activity for the permissions
 * not yet granted. The app passes no callback, so none is called.
 */
public class PermissionHelp {

    public static void requestPermissons(Activity activity, Object callback, String... permissions) {
        List<String> wanted = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                wanted.add(permission);
            }
        }
        if (!wanted.isEmpty()) {
            ActivityCompat.requestPermissions(activity, wanted.toArray(new String[0]), 1);
        }
    }
}
