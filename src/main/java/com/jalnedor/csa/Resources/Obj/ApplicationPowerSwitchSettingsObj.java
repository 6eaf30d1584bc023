/*
 * Gives typed handles to the power-switch license cells and builds one PowerSwitchSettings per
 * switch, PS1 to PS4. Handles look up their DAO through the root settings object on every access,
 * so they follow a DAO swapped in by reset(). getLastModifiedDate combines the license cells with
 * each switch's own last change into one date.
 */
package com.jalnedor.csa.Resources.Obj;

import java.util.Date;

public class ApplicationPowerSwitchSettingsObj {
    private final ApplicationSettingsObj _parent;
    /**
     * This lookup is deliberately not cached; the ApplicationNiveauSettingsObj.DAO() comment gives
     * the reason.
     */
    private ApplicationPowerSwitchSettingsDAO DAO(){return _parent.DAO.PowerSwitch;}

    public final SetterValue<Boolean> Licensed = new SetterValue<Boolean>() {
        @Override
        DAO<Boolean> getDAO() {
            return DAO().Licensed;
        }
    };
    public final SetterValue<String> LicenseKey = new SetterValue<String>() {
        @Override
        DAO<String> getDAO() {
            return DAO().LicenseKey;
        }
    };
    public final SetterValue<String> LicenseCertificate = new SetterValue<String>() {
        @Override
        DAO<String> getDAO() {
            return DAO().LicenseCertificate;
        }
    };

    public final PowerSwitchSettings PS1;
    public final PowerSwitchSettings PS2;
    public final PowerSwitchSettings PS3;
    public final PowerSwitchSettings PS4;

    ApplicationPowerSwitchSettingsObj(ApplicationSettingsObj parent){
        this._parent = parent;
        // Each switch is given the root settings object rather than this wrapper, together with
        // the enum constant that picks which switch it stands for.
        this.PS1 = new PowerSwitchSettings(this._parent, PowerSwitchEnum.PS1);
        this.PS2 = new PowerSwitchSettings(this._parent, PowerSwitchEnum.PS2);
        this.PS3 = new PowerSwitchSettings(this._parent, PowerSwitchEnum.PS3);
        this.PS4 = new PowerSwitchSettings(this._parent, PowerSwitchEnum.PS4);
    }

    /**
     * Takes the maximum over the three license cells and the four switches' getLastModifiedDate
     * results; on a tie the earlier-found date is kept.
     */
    public Date getLastModifiedDate(){
        Date lastModifiedDate = this.Licensed.LastChange();
        if(lastModifiedDate.before(this.LicenseKey.LastChange()))
            lastModifiedDate = this.LicenseKey.LastChange();
        if(lastModifiedDate.before(this.LicenseCertificate.LastChange()))
            lastModifiedDate = this.LicenseCertificate.LastChange();
        Date PS1M = this.PS1.getLastModifiedDate();
        if(lastModifiedDate.before(PS1M))
            lastModifiedDate = PS1M;
        Date PS2M = this.PS2.getLastModifiedDate();
        if(lastModifiedDate.before(PS2M))
            lastModifiedDate = PS2M;
        Date PS3M = this.PS3.getLastModifiedDate();
        if(lastModifiedDate.before(PS3M))
            lastModifiedDate = PS3M;
        Date PS4M = this.PS4.getLastModifiedDate();
        if(lastModifiedDate.before(PS4M))
            lastModifiedDate = PS4M;
        return lastModifiedDate;
    }

    /**
     * Copies nothing from the old DAO, so after a reset the license cells and all four switches
     * keep their defaults.
     */
    public void reset(ApplicationPowerSwitchSettingsDAO applicationPowerSwitchSettingsDAO){
        //Do Nothing
    }
}
