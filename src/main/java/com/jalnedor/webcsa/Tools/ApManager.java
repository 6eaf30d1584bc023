/*
 * Wraps the system WifiManager to switch station Wi-Fi and the Wi-Fi hotspot on and off. Hotspot
 * state and control go through methods looked up by name with reflection, so each hotspot call
 * catches any exception, prints it and reports false. createNewNetwork chains these steps: it
 * disables station Wi-Fi, stops a running hotspot and waits, then starts the hotspot with a new
 * WPA2 configuration.
 */
package com.jalnedor.webcsa.Tools;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Controls ap wifi.
 */
public class ApManager {

    /**
     * Used as the log tag in createNewNetwork.
     */
    public static final String TAG = "ApManager";
    private final WifiManager mWifiManager;
    private Context context;

    /**
     * Constructor of ApManager.
     *
     * @param context the context we are running in
     */
    public ApManager(Context context) {
        this.context = context;
        // Looked up once at construction and shared by every method, so the given context must be
        // able to supply the Wi-Fi service.
        mWifiManager = (WifiManager) this.context.
                getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Is wifi on.
     */
    public boolean isWifiEnabled() {
        return mWifiManager.isWifiEnabled();
    }

    /**
     * Turn wifi on.
     */
    public void turnWifiOn() {
        mWifiManager.setWifiEnabled(true);
    }

    /**
     * Get wifi ap status.
     */
    public boolean isApOn() {
        try {
            // getDeclaredMethod searches only the manager's runtime class and not its
            // superclasses, and setAccessible lets the method be called even if it is not public.
            // Any failure, including a missing method, ends in false.
            Method method = mWifiManager.getClass()
                    .getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(mWifiManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Turn hotspot on.
     */
    public boolean turnWifiApOn() {
        try {
            // getMethod finds only public methods. Passing null as the configuration with true
            // asks for the hotspot to start, and the invoked method's boolean is returned.
            Method method = mWifiManager.getClass()
                    .getMethod("setWifiApEnabled",
                            WifiConfiguration.class, boolean.class);
            return (Boolean) method.invoke(mWifiManager, null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Turn hotspot off.
     */
    public boolean turnWifiApOff() {
        try {
            Method method = mWifiManager.getClass()
                    .getMethod("setWifiApEnabled",
                            WifiConfiguration.class, boolean.class);
            // Same lookup as turnWifiApOn but with false, and no configuration is passed.
            return (Boolean) method.invoke(mWifiManager, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Create new hotspot.
     *
     * @param ssid ssid
     * @param password network password
     * @return true if successfully created.
     */
    public boolean createNewNetwork(final String ssid, final String password) {
        // Station Wi-Fi is switched off before the hotspot is touched, and the result of the call
        // is ignored.
        mWifiManager.setWifiEnabled(false);

        // When a hotspot is already running it is stopped and the thread sleeps 5000 ms, so the
        // caller is blocked for at least 5 s. An interrupt only prints the stack trace and the
        // method carries on.
        if (isApOn()) {
            this.turnWifiApOff();
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            // Reached when no hotspot was running, so nothing needed stopping.
            Log.e(TAG, "WifiAp is turned off");
        }

        WifiConfiguration netConfig = new WifiConfiguration();

        // build config
        netConfig.SSID = ssid;
        // The password becomes the pre-shared key, with WPA2-PSK key management and the open
        // authentication algorithm.
        netConfig.preSharedKey = password;
        netConfig.allowedKeyManagement.set(WifiConfiguration.
                KeyMgmt.WPA2_PSK);
        netConfig.allowedAuthAlgorithms.set(WifiConfiguration.
                AuthAlgorithm.OPEN);
        try {
            Method method = mWifiManager.getClass()
                    .getMethod("setWifiApEnabled",
                            WifiConfiguration.class, boolean.class);
            // Unlike turnWifiApOn, this passes the built configuration. It returns the invoked
            // method's result, or false on any exception.
            return (Boolean) method.invoke(mWifiManager,
                    netConfig, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
