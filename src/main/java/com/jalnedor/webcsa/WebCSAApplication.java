package com.jalnedor.webcsa;

import android.app.Application;
import android.preference.PreferenceManager;

/**
 * Sets S.Pref when the app's process starts, before any screen: also when Android brings back a
 * screen other than the start screen in a new process.
 */
public class WebCSAApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        S.Pref = PreferenceManager.getDefaultSharedPreferences(this);
    }
}
