/*
 * Application class that installs MultiDex and keeps a static application context, which
 * getAppContext returns once onCreate has stored it. It also initializes DataCleaner at startup.
 */
package com.fast.foodtracker.application;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.helper.DataCleaner;

public class FoodTrackerApplication extends MultiDexApplication {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();

        MultiDex.install(this);

        appContext = this.getApplicationContext();

        DataCleaner.initialize();
    }
}
