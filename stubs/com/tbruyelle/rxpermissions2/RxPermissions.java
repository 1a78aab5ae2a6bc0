package com.tbruyelle.rxpermissions2;

import android.app.Activity;

import com.safe.duoduo.permissionlibrary.PermissionHelp;

/**
 * Stand-in for RxPermissions: request asks the activity for the permissions not yet granted,
 * the same way as the PermissionHelp stand-in. The app reads no result from it.
 */
public class RxPermissions {

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public void request(String... permissions) {
        PermissionHelp.requestPermissons(activity, null, permissions);
    }
}
