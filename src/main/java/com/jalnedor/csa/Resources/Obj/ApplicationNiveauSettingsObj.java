/*
 * Exposes the "Niveau" settings as typed value handles, each bound to one cell of
 * ApplicationNiveauSettingsDAO. Every handle looks up the current DAO through the parent
 * ApplicationSettingsObj on each access. Because of that, handles created once keep working after
 * the parent swaps in a new DAO on reset(). The object also reports the latest change time across
 * a chosen subset of its cells.
 */
package com.jalnedor.csa.Resources.Obj;

import com.jalnedor.csa.Resources.Obj.C.Niveau;

import java.util.Date;

public class ApplicationNiveauSettingsObj {
    private final ApplicationSettingsObj _parent;
    /**
     * Resolved on every call instead of cached, because ApplicationSettingsObj.reset() replaces
     * _parent.DAO; a stored reference would keep pointing at the discarded tree.
     */
    private ApplicationNiveauSettingsDAO DAO(){
        return _parent.DAO.Niveau;
    }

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
    /**
     * Besides returning the cell, each access writes the current state to standard output.
     */
    public final SetterValue<NiveauServiceState> State = new SetterValue<NiveauServiceState>() {
        @Override
        DAO<NiveauServiceState> getDAO() {
            System.out.println("HUHU"+String.valueOf(DAO().State.V));
            // A null stored value, such as one left by JSON that set it to null, is replaced with
            // IDLE in place before the cell is handed out. Callers therefore never see a null
            // State.
            if(DAO().State.V == null)
                DAO().State.V=NiveauServiceState.IDLE;
            return DAO().State;
        }
    };
    public final SetterValue<Boolean> ForceManual = new SetterValue<Boolean>() {
        @Override
        DAO<Boolean> getDAO() {
            return DAO().ForceManual;
        }
    };
    public final SetterValue<Double> SensorAnalogValue = new SetterValue<Double>() {
        @Override
        DAO<Double> getDAO() {
            return DAO().SensorAnalogValue;
        }
    };
    public final Value<Double> SensorAnalogToggleValue = new Value<Double>() {
        @Override
        DAO<Double> getDAO() {
            return DAO().SensorAnalogToggleValue;
        }
    };
    public final Value<Integer> SensorPowerOnTimeMS = new Value<Integer>() {
        @Override
        DAO<Integer> getDAO() {
            return DAO().SensorPowerOnTimeMS;
        }
    };
    public final Value<Integer> WaveDetectTimeMS = new Value<Integer>() {
        @Override
        DAO<Integer> getDAO() {
            return DAO().WaveDetectTimeMS;
        }
    };

    /**
     * Bounds come from the Niveau constants OverFillTimeMinutesMin and OverFillTimeMinutesMax; how
     * they are enforced is left to MinMaxValue.
     */
    public final MinMaxValue<Integer> OverFillTimeMinutes = new MinMaxValue<Integer>() {
        @Override
        public Integer MIN() {
            return Niveau.OverFillTimeMinutesMin;
        }

        @Override
        public Integer MAX() {
            return Niveau.OverFillTimeMinutesMax;
        }

        @Override
        DAO<Integer> getDAO() {
            return DAO().OverFillTimeMinutes;
        }
    };
    public final MinMaxValue<Integer> EmergencyStopMinutes = new MinMaxValue<Integer>() {
        @Override
        public Integer MIN() {
            return Niveau.EmergencyStopMinutesMin;
        }

        @Override
        public Integer MAX() {
            return Niveau.EmergencyStopMinutesMax;
        }

        @Override
        DAO<Integer> getDAO() {
            return DAO().EmergencyStopMinutes;
        }
    };
    public final DateValue LastWaterDetected = new DateValue() {
        @Override
        DAO<Date> getDAO() {
            return DAO().LastWaterDetected;
        }
    };
    public final DateValue LastRefillingStarted = new DateValue() {
        @Override
        DAO<Date> getDAO() {
            return DAO().LastRefillingStarted;
        }
    };
    public final DateValue LastOverfillingStarted = new DateValue() {
        @Override
        DAO<Date> getDAO() {
            return DAO().LastOverfillingStarted;
        }
    };

    ApplicationNiveauSettingsObj(ApplicationSettingsObj parent){
        this._parent = parent;
    }

    /**
     * Returns the latest lastchange among the license cells, ForceManual, SensorAnalogToggleValue,
     * OverFillTimeMinutes and EmergencyStopMinutes. State, SensorAnalogValue, SensorPowerOnTimeMS,
     * WaveDetectTimeMS and the three date cells are not included. Worked case: Licensed 09:00 and
     * ForceManual 11:00 with all others earlier gives 11:00.
     */
    public Date getLastModifiedDate(){
        Date lastModifiedDate = this.Licensed.LastChange();
        if(lastModifiedDate.before(this.LicenseKey.LastChange()))
            lastModifiedDate = this.LicenseKey.LastChange();
        if(lastModifiedDate.before(this.LicenseCertificate.LastChange()))
            lastModifiedDate = this.LicenseCertificate.LastChange();
        if(lastModifiedDate.before(this.ForceManual.LastChange()))
            lastModifiedDate = this.ForceManual.LastChange();
        if(lastModifiedDate.before(this.SensorAnalogToggleValue.LastChange()))
            lastModifiedDate = this.SensorAnalogToggleValue.LastChange();
        if(lastModifiedDate.before(this.OverFillTimeMinutes.LastChange()))
            lastModifiedDate = this.OverFillTimeMinutes.LastChange();
        if(lastModifiedDate.before(this.EmergencyStopMinutes.LastChange()))
            lastModifiedDate = this.EmergencyStopMinutes.LastChange();
        return lastModifiedDate;
    }

    /**
     * Takes the previous DAO but copies nothing from it, so after a parent reset every Niveau cell
     * keeps the fresh defaults.
     */
    public void reset(ApplicationNiveauSettingsDAO applicationNiveauSettingsDAO){
        //Do Nothing
    }


}
