package com.elnorex.ad.config;

import android.content.Context;

import com.elnorex.phonelocation.util.PublicUtil;

public class AppConfig {

    /** 渠道，取自清单的 UMENG_CHANNEL */
    public static String Channel;

    public static void Init(Context context) {
        Channel = PublicUtil.metadata("UMENG_CHANNEL");
    }
}
