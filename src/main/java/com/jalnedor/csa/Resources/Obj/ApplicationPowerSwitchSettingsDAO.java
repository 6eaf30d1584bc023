/*
 * Stores the power-switch license cells plus four nested per-switch DAOs, and merges a remote copy
 * using per-cell last-writer-wins.
 */
package com.jalnedor.csa.Resources.Obj;

public class ApplicationPowerSwitchSettingsDAO {
    DAO<Boolean> Licensed = new DAO<>(false);
    DAO<String> LicenseKey = new DAO<>("");
    DAO<String> LicenseCertificate = new DAO<>("");
    PowerSwitchSettingsDAO PS1 = new PowerSwitchSettingsDAO();
    PowerSwitchSettingsDAO PS2 = new PowerSwitchSettingsDAO();
    PowerSwitchSettingsDAO PS3 = new PowerSwitchSettingsDAO();
    PowerSwitchSettingsDAO PS4 = new PowerSwitchSettingsDAO();

    public void merge(ApplicationPowerSwitchSettingsDAO remote){
        // A missing PowerSwitch section in the remote data leaves all local values unchanged.
        if(remote == null)
            return;
        if(remote.Licensed != null && this.Licensed.lastchange.before(remote.Licensed.lastchange))
            this.Licensed = remote.Licensed;
        if(remote.LicenseKey != null && this.LicenseKey.lastchange.before(remote.LicenseKey.lastchange))
            this.LicenseKey = remote.LicenseKey;
        if(remote.LicenseCertificate != null && this.LicenseCertificate.lastchange.before(remote.LicenseCertificate.lastchange))
            this.LicenseCertificate = remote.LicenseCertificate;
        // Each switch merges itself by the rules of PowerSwitchSettingsDAO.merge.
        this.PS1.merge(remote.PS1);
        this.PS2.merge(remote.PS2);
        this.PS3.merge(remote.PS3);
        this.PS4.merge(remote.PS4);
    }
}
