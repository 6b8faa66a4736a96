package com.weldevex.clicker.catdoor;

import android.app.Application;
import android.content.Context;

/**
 * The application. It keeps the application context so that ADS can reach it from anywhere.
 */
public class CatDoor extends Application {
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
