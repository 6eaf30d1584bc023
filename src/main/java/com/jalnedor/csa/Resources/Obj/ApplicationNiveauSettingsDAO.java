/*
 * Holds the stored "Niveau" settings and state timestamps, each as its own DAO cell with a
 * lastchange date, and merges a remote copy into this one cell by cell. The
 * ApplicationNiveauSettingsObj wrapper reads and writes these cells through the root
 * ApplicationSettingsDAO, and Gson serialises them as part of that root object.
 */
package com.jalnedor.csa.Resources.Obj;

import com.jalnedor.csa.Resources.Obj.C.Niveau;

import java.util.Date;

class ApplicationNiveauSettingsDAO {
    //Config
    DAO<Boolean> Licensed = new DAO<>(false);
    DAO<String> LicenseKey = new DAO<>("");
    DAO<String> LicenseCertificate = new DAO<>("");
    /**
     * State starts as IDLE; the wrapper's State accessor also puts IDLE back if the stored value
     * turns out null.
     */
    DAO<NiveauServiceState> State = new DAO<>(NiveauServiceState.IDLE);
    DAO<Boolean> ForceManual = new DAO<>(false);
    DAO<Double> SensorAnalogValue = new DAO<>(0d);
    /**
     * The tunable values take their defaults from constants in Niveau, so a fresh or reset DAO
     * falls back to those constants.
     */
    DAO<Double> SensorAnalogToggleValue = new DAO<>(Niveau.SensorAnalogToggleValue);
    DAO<Integer> SensorPowerOnTimeMS = new DAO<>(Niveau.SensorPowerOnTimeMS);
    DAO<Integer> WaveDetectTimeMS = new DAO<>(Niveau.WaveDetectTimeMS);
    DAO<Integer> OverFillTimeMinutes = new DAO<>(Niveau.OverFillTimeMinutes);
    DAO<Integer> EmergencyStopMinutes = new DAO<>(Niveau.EmergencyStopMinutes);
    //States
    DAO<Date> LastWaterDetected = new DAO<>(new Date(0));
    /**
     * These date cells start at the epoch, new Date(0), rather than the current time.
     */
    DAO<Date> LastRefillingStarted = new DAO<>(new Date(0));
    DAO<Date> LastOverfillingStarted = new DAO<>(new Date(0));

    /**
     * Applies last-writer-wins to each cell on its own: a remote cell is taken only when its
     * lastchange is strictly later, so one cell can come from remote while its neighbour stays
     * local. The remote DAO object itself is assigned, not its value, so afterwards both settings
     * objects share that cell.
     */
    public void merge(ApplicationNiveauSettingsDAO remote){
        // Worked case: local lastchange 10:00 and remote 10:05 means the remote cell replaces the
        // local one. If both are 10:00, the local cell stays, because before() is strict. A null
        // remote cell is skipped.
        if(remote.Licensed != null && this.Licensed.lastchange.before(remote.Licensed.lastchange))
            this.Licensed = remote.Licensed;
        if(remote.LicenseKey != null && this.LicenseKey.lastchange.before(remote.LicenseKey.lastchange))
            this.LicenseKey = remote.LicenseKey;
        if(remote.LicenseCertificate != null && this.LicenseCertificate.lastchange.before(remote.LicenseCertificate.lastchange))
            this.LicenseCertificate = remote.LicenseCertificate;
        if(remote.State != null && this.State.lastchange.before(remote.State.lastchange))
            this.State = remote.State;
        if(remote.ForceManual != null && this.ForceManual.lastchange.before(remote.ForceManual.lastchange))
            this.ForceManual = remote.ForceManual;
        if(remote.SensorAnalogValue != null && this.SensorAnalogValue.lastchange.before(remote.SensorAnalogValue.lastchange))
            this.SensorAnalogValue = remote.SensorAnalogValue;
        if(remote.SensorAnalogToggleValue != null && this.SensorAnalogToggleValue.lastchange.before(remote.SensorAnalogToggleValue.lastchange))
            this.SensorAnalogToggleValue = remote.SensorAnalogToggleValue;
        if(remote.SensorPowerOnTimeMS != null && this.SensorPowerOnTimeMS.lastchange.before(remote.SensorPowerOnTimeMS.lastchange))
            this.SensorPowerOnTimeMS = remote.SensorPowerOnTimeMS;
        if(remote.WaveDetectTimeMS != null && this.WaveDetectTimeMS.lastchange.before(remote.WaveDetectTimeMS.lastchange))
            this.WaveDetectTimeMS = remote.WaveDetectTimeMS;
        if(remote.OverFillTimeMinutes != null && this.OverFillTimeMinutes.lastchange.before(remote.OverFillTimeMinutes.lastchange))
            this.OverFillTimeMinutes = remote.OverFillTimeMinutes;
        if(remote.EmergencyStopMinutes != null && this.EmergencyStopMinutes.lastchange.before(remote.EmergencyStopMinutes.lastchange))
            this.EmergencyStopMinutes = remote.EmergencyStopMinutes;
        if(remote.LastWaterDetected != null && this.LastWaterDetected.lastchange.before(remote.LastWaterDetected.lastchange))
            this.LastWaterDetected = remote.LastWaterDetected;
        if(remote.LastRefillingStarted != null && this.LastRefillingStarted.lastchange.before(remote.LastRefillingStarted.lastchange))
            this.LastRefillingStarted = remote.LastRefillingStarted;
        if(remote.LastOverfillingStarted != null && this.LastOverfillingStarted.lastchange.before(remote.LastOverfillingStarted.lastchange))
            this.LastOverfillingStarted = remote.LastOverfillingStarted;
    }
}
