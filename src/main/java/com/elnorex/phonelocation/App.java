package com.elnorex.phonelocation;

import android.app.Application;
import android.content.Context;

/**
 * 应用类，给静态工具类提供 Context
 */
public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
