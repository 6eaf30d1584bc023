/*
 * Holds the network settings as DAO fields, each created with its own default, and merges another
 * holder into this one field by field. For each field the merge keeps whichever DAO carries the
 * later lastchange, so the result can mix objects from both holders.
 */
package com.jalnedor.csa.Resources.Obj;

public class ApplicationNetworkSettingsDAO {
    DAO<Boolean>    APMode = new DAO<>(true);
    DAO<String>     WLAN_SSID = new DAO<>("");
    DAO<String>     WLAN_Password = new DAO<>("");
    DAO<Integer>    WirelessSignal = new DAO<>(0);
    DAO<Boolean>    Online = new DAO<>(false);
    DAO<Boolean>    AutoUpdate = new DAO<>(true);
    DAO<String>     WLAN_IP = new DAO<>("");
    DAO<String>     WLANTEST_IP = new DAO<>("");
    DAO<String>     CloudLogin = new DAO<>("");
    DAO<String>     CloudPassword = new DAO<>("");

    /**
     * Takes other's DAO object itself when its lastchange is strictly later, so both holders then
     * share that object; on equal dates this holder keeps its own. For example, if this SSID
     * changed at t=10 and other's at t=15, other's WLAN_SSID DAO replaces this one.
     */
    public void merge(ApplicationNetworkSettingsDAO other){
        if(this.APMode.lastchange.before(other.APMode.lastchange))this.APMode = other.APMode;
        if(this.WLAN_SSID.lastchange.before(other.WLAN_SSID.lastchange))this.WLAN_SSID = other.WLAN_SSID;
        if(this.WLAN_Password.lastchange.before(other.WLAN_Password.lastchange))this.WLAN_Password = other.WLAN_Password;
        if(this.WirelessSignal.lastchange.before(other.WirelessSignal.lastchange))this.WirelessSignal = other.WirelessSignal;
        if(this.Online.lastchange.before(other.Online.lastchange))this.Online = other.Online;
        if(this.AutoUpdate.lastchange.before(other.AutoUpdate.lastchange))this.AutoUpdate = other.AutoUpdate;
        if(this.WLAN_IP.lastchange.before(other.WLAN_IP.lastchange))this.WLAN_IP = other.WLAN_IP;
        if(this.WLANTEST_IP.lastchange.before(other.WLANTEST_IP.lastchange))this.WLANTEST_IP = other.WLANTEST_IP;
        if(this.CloudLogin.lastchange.before(other.CloudLogin.lastchange))this.CloudLogin = other.CloudLogin;
        if(this.CloudPassword.lastchange.before(other.CloudPassword.lastchange))this.CloudPassword = other.CloudPassword;
    }
}
