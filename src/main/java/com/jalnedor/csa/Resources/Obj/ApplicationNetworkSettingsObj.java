/*
 * Wraps the parent's network DAO in named setter objects. Each setter's getDAO fetches the
 * matching ApplicationNetworkSettingsDAO field at call time, so reads and writes always reach the
 * DAO the parent currently holds. getLastModifiedDate reduces the change dates of the listed
 * settings to the latest one.
 */
package com.jalnedor.csa.Resources.Obj;

import java.util.Date;

public class ApplicationNetworkSettingsObj {
    private final ApplicationSettingsObj _parent;
    /**
     * Looked up on every call and never cached, so the setters below follow the parent's current
     * Network DAO.
     */
    private ApplicationNetworkSettingsDAO DAO(){return this._parent.DAO.Network;}

    ApplicationNetworkSettingsObj(ApplicationSettingsObj parent){
        this._parent = parent;
    }
    /**
     * Running maximum over the listed settings: it starts with APMode's date and replaces the
     * candidate whenever a later one appears. For example, APMode at t=8, Online at t=20 and
     * CloudLogin at t=10 give t=20; on a tie the earlier-checked date is kept.
     */
    public Date getLastModifiedDate(){
        Date lastmod = this.APMode.LastChange();
        if(lastmod.before(WLAN_SSID.LastChange()))lastmod = WLAN_SSID.LastChange();
        if(lastmod.before(WLAN_Password.LastChange()))lastmod = WLAN_Password.LastChange();
        if(lastmod.before(WirelessSignal.LastChange()))lastmod = WirelessSignal.LastChange();
        if(lastmod.before(Online.LastChange()))lastmod = Online.LastChange();
        if(lastmod.before(AutoUpdate.LastChange()))lastmod = AutoUpdate.LastChange();
        if(lastmod.before(WLAN_IP.LastChange()))lastmod = WLAN_IP.LastChange();
        if(lastmod.before(CloudLogin.LastChange()))lastmod = CloudLogin.LastChange();
        if(lastmod.before(CloudPassword.LastChange()))lastmod = CloudPassword.LastChange();
        return lastmod;
    }
    public void reset(ApplicationNetworkSettingsDAO other){}

    /*Setter instances*/
    public final SetterValue<Boolean> APMode = new SetterValue<Boolean>() {
        // Qualifying the call as ApplicationNetworkSettingsObj.this.DAO() binds it to the
        // enclosing object's accessor even if SetterValue declares a member with the same name.
        @Override
        DAO<Boolean> getDAO() {return ApplicationNetworkSettingsObj.this.DAO().APMode;}
    };
    public final SetterValue<String> WLAN_SSID = new SetterValue<String>() {
        @Override
        DAO<String> getDAO() {return ApplicationNetworkSettingsObj.this.DAO().WLAN_SSID;}
    };
    public final SetterValue<String> WLAN_Password = new SetterValue<String>() {
        @Override
        DAO<String> getDAO() {return ApplicationNetworkSettingsObj.this.DAO().WLAN_Password;}
    };
    public final SetterValue<Integer>    WirelessSignal = new SetterValue<Integer>() {
        @Override
        DAO<Integer> getDAO() {return ApplicationNetworkSettingsObj.this.DAO().WirelessSignal;}
    };
    public final SetterValue<Boolean>    Online = new SetterValue<Boolean>() {
        @Override
        DAO<Boolean> getDAO() {return ApplicationNetworkSettingsObj.this.DAO().Online;}
    };
    public final SetterValue<Boolean>    AutoUpdate = new SetterValue<Boolean>() {
        @Override
        DAO<Boolean> getDAO() {return ApplicationNetworkSettingsObj.this.DAO().AutoUpdate;}
    };
    public final SetterValue<String>     WLAN_IP = new SetterValue<String>() {
        @Override
        DAO<String> getDAO() {return ApplicationNetworkSettingsObj.this.DAO().WLAN_IP;}
    };
    public final SetterValue<String>     WLANTEST_IP = new SetterValue<String>() {
        @Override
        DAO<String> getDAO() {return ApplicationNetworkSettingsObj.this.DAO().WLANTEST_IP;}
    };
    /**
     * CloudLogin and CloudPassword are the last two dates compared in getLastModifiedDate, so a
     * change to either can become the reported date.
     */
    public final SetterValue<String>     CloudLogin = new SetterValue<String>() {
        @Override
        DAO<String> getDAO() {return ApplicationNetworkSettingsObj.this.DAO().CloudLogin;}
    };
    public final SetterValue<String>     CloudPassword = new SetterValue<String>() {
        @Override
        DAO<String> getDAO() {return ApplicationNetworkSettingsObj.this.DAO().CloudPassword;}
    };
}
