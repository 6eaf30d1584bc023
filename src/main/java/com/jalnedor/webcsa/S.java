package com.jalnedor.webcsa;

import android.content.SharedPreferences;

/**
 * Single holder of the app's SharedPreferences. Pref is set by WebCSAApplication when the process
 * starts; pref stays null until setSharedPreferences is called.
 */
public class S {
    private static final S ourInstance = new S();
    public static SharedPreferences Pref = getInstance().getSharedPreferences();

    private static S getInstance() {
        return ourInstance;
    }

    private SharedPreferences pref=null;

    private S() {
    }
    public void setSharedPreferences(SharedPreferences settings){this.pref=settings;};
    public SharedPreferences getSharedPreferences(){return this.pref;};
}
