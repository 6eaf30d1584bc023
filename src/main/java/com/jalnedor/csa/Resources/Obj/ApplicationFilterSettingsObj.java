/*
 * Exposes the filter part of the application settings as named value objects. Each value is an
 * anonymous subclass whose getDAO reads the matching field of the parent's current filter DAO, so
 * storage stays with ApplicationSettingsObj. Several bounded values take their MIN and MAX from
 * the current Config. Changing Config to a new value rewrites five cleaning values with Filter
 * defaults, so a later Config change overwrites any tuning done before it. getLastModifiedDate
 * reduces the change dates of a subset of the values to the latest one, and reset carries the run
 * totals and UV runtime over from another DAO.
 */
package com.jalnedor.csa.Resources.Obj;

import com.jalnedor.csa.Resources.Obj.C.Filter;

import java.util.Collection;
import java.util.Date;

public class ApplicationFilterSettingsObj {
    private final ApplicationSettingsObj _parent;
    /**
     * Resolved on every call and never cached, so every value below reads and writes whichever
     * filter DAO the parent holds at the moment getDAO runs, not at the moment the value was
     * created.
     */
    private ApplicationFilterSettingsDAO DAO(){return this._parent.DAO.Filter;}

    /**
     * Package-private, so only code in this package creates instances, passing the owning
     * ApplicationSettingsObj.
     */
    ApplicationFilterSettingsObj(ApplicationSettingsObj parent){
        this._parent = parent;
    }
    /**
     * Keeps a running maximum: it starts from BeepOnError's date and replaces the candidate
     * whenever a listed value changed later, for example BeepOnError at t=10, Config at t=15 and
     * Season at t=12 give t=15. before is strict, so a tie keeps the earlier-checked date, which
     * is the same instant. State, ErrorMode, PumpDelayMillis, the sensors, the date values and
     * Temp are not consulted, so a change to them alone does not move the result.
     */
    public Date getLastModifiedDate(){
        Date lastmod = this.BeepOnError.LastChange();
        if(lastmod.before(UVState.LastChange()))lastmod = UVState.LastChange();
        if(lastmod.before(Config.LastChange()))lastmod = Config.LastChange();
        if(lastmod.before(Season.LastChange()))lastmod = Season.LastChange();
        if(lastmod.before(ForceManual.LastChange()))lastmod = ForceManual.LastChange();
        if(lastmod.before(CleaningTime.LastChange()))lastmod = CleaningTime.LastChange();
        if(lastmod.before(CleaningTimeFall.LastChange()))lastmod = CleaningTimeFall.LastChange();
        if(lastmod.before(CleaningTimeManual.LastChange()))lastmod = CleaningTimeManual.LastChange();
        if(lastmod.before(CleaningPause.LastChange()))lastmod = CleaningPause.LastChange();
        if(lastmod.before(CleaningPauseFall.LastChange()))lastmod = CleaningPauseFall.LastChange();
        if(lastmod.before(RinCleaningTime.LastChange()))lastmod = RinCleaningTime.LastChange();
        if(lastmod.before(RinCleaningTimeFall.LastChange()))lastmod = RinCleaningTimeFall.LastChange();
        if(lastmod.before(WinterForceCleaningEvery.LastChange()))lastmod = WinterForceCleaningEvery.LastChange();
        if(lastmod.before(FallModeActiveDays.LastChange()))lastmod = FallModeActiveDays.LastChange();
        if(lastmod.before(MaxCleaningTime.LastChange()))lastmod = MaxCleaningTime.LastChange();
        if(lastmod.before(RinCleaningAmount.LastChange()))lastmod = RinCleaningAmount.LastChange();
        if(lastmod.before(RinCleaningAmountFall.LastChange()))lastmod = RinCleaningAmountFall.LastChange();
        if(lastmod.before(RunCount.LastChange()))lastmod = RunCount.LastChange();
        if(lastmod.before(RinCount.LastChange()))lastmod = RinCount.LastChange();
        if(lastmod.before(UVRuntime.LastChange()))lastmod = UVRuntime.LastChange();
        if(lastmod.before(TempLicensed.LastChange()))lastmod = TempLicensed.LastChange();
        if(lastmod.before(TempLicenseKey.LastChange()))lastmod = TempLicenseKey.LastChange();
        if(lastmod.before(TempLicenseCertificate.LastChange()))lastmod = TempLicenseCertificate.LastChange();
        return lastmod;
    }
    /**
     * Assigns the DAO objects themselves, not their contents, so afterwards the current filter DAO
     * and dao hold the same RunCountTotal, RinCountTotal and UVRuntime instances. RunCount,
     * RinCount, UVRuntimeLastOn and every other field keep their current objects.
     */
    public void reset(ApplicationFilterSettingsDAO dao){
        this.DAO().RunCountTotal = dao.RunCountTotal;
        this.DAO().RinCountTotal = dao.RinCountTotal;
        this.DAO().UVRuntime = dao.UVRuntime;
    }

    /*Setter instances*/
    public final SetterValue<FilterServiceState> State = new SetterValue<FilterServiceState>() {
        @Override
        DAO<FilterServiceState> getDAO() {return DAO().State;}
    };
    public final SetterValue<FilterErrorMode> ErrorMode = new SetterValue<FilterErrorMode>() {
        @Override
        DAO<FilterErrorMode> getDAO() {return DAO().ErrorMode;}
    };
    public final SetterValue<Boolean> BeepOnError = new SetterValue<Boolean>() {
        @Override
        DAO<Boolean> getDAO() {return DAO().BeepOnError;}
    };
    public final SetterValue<Boolean> UVState = new SetterValue<Boolean>() {
        @Override
        DAO<Boolean> getDAO() {return DAO().UVState;}
    };
    /**
     * CleaningTime, CleaningTimeManual, CleaningPause and RinCleaningTime read Config.V() inside
     * MIN and MAX on each call, so their bounds follow this value.
     */
    public final SetterValue<FilterConfigEnum> Config = new SetterValue<FilterConfigEnum>() {
        @Override
        DAO<FilterConfigEnum> getDAO() {return DAO().Config;}

        @Override
        public void V(FilterConfigEnum val) {
            // The early return on an equal value stops a repeated set from pushing the five
            // dependent values back to their defaults.
            FilterConfigEnum oldval = this.V();
            if(oldval.equals(val))return;
            // Stored before the dependents are written, so their MIN and MAX, which read
            // Config.V(), already reflect the new family during those writes.
            super.V(val);
            // Trommel and Trommel_gepumpt share the plain Filter defaults, while EBF and
            // EBF_gepumpt share the EBF defaults. A config outside these cases is stored but
            // leaves the five values as they were, and the Fall variants are never touched here.
            switch(val){
                case Trommel:
                case Trommel_gepumpt:
                    CleaningTime.V(Filter.CleaningTime);
                    CleaningTimeManual.V(Filter.CleaningTimeManual);
                    CleaningPause.V(Filter.CleaningPause);
                    RinCleaningTime.V(Filter.RinCleaningTime);
                    RinCleaningAmount.V(Filter.RinCleaningAmount);
                    break;
                case EBF_gepumpt:
                case EBF:
                    CleaningTime.V(Filter.CleaningTimeEBF);
                    CleaningTimeManual.V(Filter.CleaningTimeManualEBF);
                    CleaningPause.V(Filter.CleaningPauseEBF);
                    RinCleaningTime.V(Filter.RinCleaningTimeEBF);
                    RinCleaningAmount.V(Filter.RinCleaningAmountEBF);
                    break;
            }
        }
    };
    public final SetterValue<SeasonMode> Season = new SetterValue<SeasonMode>() {
        @Override
        DAO<SeasonMode> getDAO() {return DAO().Season;}
    };
    public final SetterValue<Boolean> ForceManual = new SetterValue<Boolean>() {
        @Override
        DAO<Boolean> getDAO() {return DAO().ForceManual;}
    };
    public final SetterValue<Integer> PumpDelayMillis = new SetterValue<Integer>() {
        @Override
        DAO<Integer> getDAO() {return DAO().PumpDelayMillis;}
    };
    /**
     * The range is 5 to 24 for the Trommel family and 6 to 20 for the EBF family. The trailing
     * return gives every other config the EBF range, so Config EBF_gepumpt yields MIN 6 and MAX
     * 20.
     */
    public final MinMaxValue<Integer> CleaningTime = new MinMaxValue<Integer>() {
        @Override
        public Integer MIN() {
            switch(Config.V()){
                case Trommel:
                case Trommel_gepumpt: return 5;
                case EBF_gepumpt:
                case EBF: return 6;
            }
            return 6;
        }
        @Override
        public Integer MAX() {
            switch(Config.V()){
                case Trommel:
                case Trommel_gepumpt: return 24;
                case EBF_gepumpt:
                case EBF: return 20;
            }
            return 20;
        }
        @Override
        DAO<Integer> getDAO() {return DAO().CleaningTime;}
    };
    public final Value<Integer> CleaningTimeFall = new Value<Integer>() {
        @Override
        DAO<Integer> getDAO() {return DAO().CleaningTimeFall;}
    };
    /**
     * Uses the same config-dependent ranges as CleaningTime, 5 to 24 or 6 to 20, with the EBF
     * range as the fallback.
     */
    public final MinMaxValue<Integer> CleaningTimeManual = new MinMaxValue<Integer>() {
        @Override
        public Integer MIN() {
            switch(Config.V()){
                case Trommel:
                case Trommel_gepumpt: return 5;
                case EBF_gepumpt:
                case EBF: return 6;
            }
            return 6;
        }
        @Override
        public Integer MAX() {
            switch(Config.V()){
                case Trommel:
                case Trommel_gepumpt: return 24;
                case EBF_gepumpt:
                case EBF: return 20;
            }
            return 20;
        }
        @Override
        DAO<Integer> getDAO() {return DAO().CleaningTimeManual;}
    };
    /**
     * Every branch and the fallback return the same limits, so the range is 12 to 30 whatever
     * Config holds.
     */
    public final MinMaxValue<Integer> CleaningPause = new MinMaxValue<Integer>() {
        @Override
        public Integer MIN() {
            switch(Config.V()){
                case Trommel:
                case Trommel_gepumpt: return 12;
                case EBF_gepumpt:
                case EBF: return 12;
            }
            return 12;
        }
        @Override
        public Integer MAX() {
            switch(Config.V()){
                case Trommel:
                case Trommel_gepumpt: return 30;
                case EBF_gepumpt:
                case EBF: return 30;
            }
            return 30;
        }
        @Override
        DAO<Integer> getDAO() {return DAO().CleaningPause;}
    };
    public final Value<Integer> CleaningPauseFall = new Value<Integer>() {
        @Override
        DAO<Integer> getDAO() {return DAO().CleaningPauseFall;}
    };
    /**
     * The bounds come from fixed Filter constants and do not depend on Config, as with
     * RinCleaningTimeFall and FallModeActiveDays below.
     */
    public final MinMaxValue<Integer> RinPreChargeMS = new MinMaxValue<Integer>() {
        @Override
        public Integer MIN() {
            return Filter.RinPreChargeMSMin;
        }
        @Override
        public Integer MAX() {
            return Filter.RinPreChargeMSMax;
        }
        @Override
        DAO<Integer> getDAO() {return DAO().RinPreChargeMS;}
    };
    /**
     * The range is 5 to 12 for the Trommel family and 2 to 10 for the EBF family and any other
     * config.
     */
    public final MinMaxValue<Integer> RinCleaningTime = new MinMaxValue<Integer>() {
        @Override
        public Integer MIN() {
            switch(Config.V()){
                case Trommel:
                case Trommel_gepumpt: return 5;
                case EBF_gepumpt:
                case EBF: return 2;
            }
            return 2;
        }
        @Override
        public Integer MAX() {
            switch(Config.V()){
                case Trommel:
                case Trommel_gepumpt: return 12;
                case EBF_gepumpt:
                case EBF: return 10;
            }
            return 10;
        }
        @Override
        DAO<Integer> getDAO() {return DAO().RinCleaningTime;}
    };
    public final MinMaxValue<Integer> RinCleaningTimeFall = new MinMaxValue<Integer>() {
        @Override
        public Integer MIN() {
            return Filter.RinCleaningTimeFallMin;
        }
        @Override
        public Integer MAX() {
            return Filter.RinCleaningTimeFallMax;
        }
        @Override
        DAO<Integer> getDAO() {return DAO().RinCleaningTimeFall;}
    };
    public final Value<Integer> WinterForceCleaningEvery = new Value<Integer>() {
        @Override
        DAO<Integer> getDAO() {return DAO().WinterForceCleaningEvery;}
    };
    public final MinMaxValue<Integer> FallModeActiveDays = new MinMaxValue<Integer>() {
        @Override
        public Integer MIN() { return Filter.FallModeActiveDaysMin;}

        @Override
        public Integer MAX() {
            return Filter.FallModeActiveDaysMax;
        }
        @Override
        DAO<Integer> getDAO() {return DAO().FallModeActiveDays;}
    };
    public final Value<Integer> MaxCleaningTime = new Value<Integer>() {
        @Override
        DAO<Integer> getDAO() {return DAO().MaxCleaningTime;}
    };
    public final Value<Integer> MaxCleaningTimePump = new Value<Integer>() {
        @Override
        DAO<Integer> getDAO() {return DAO().MaxCleaningTimePump;}
    };
    /**
     * Limited to the collection Filter.RinCleaningAmountValues instead of a min/max range. Config
     * switches it between RinCleaningAmount and RinCleaningAmountEBF.
     */
    public final SpecificValue<Integer> RinCleaningAmount = new SpecificValue<Integer>() {
        @Override
        public Collection<Integer> AllowedValues() {
            return Filter.RinCleaningAmountValues;
        }
        @Override
        DAO<Integer> getDAO() {return DAO().RinCleaningAmount;}
    };
    public final Value<Integer> RinCleaningAmountFall = new Value<Integer>() {
        @Override
        DAO<Integer> getDAO() {return DAO().RinCleaningAmountFall;}
    };
    /**
     * Pairs the current count with a separate total DAO. reset swaps in a new RunCountTotal but
     * leaves RunCount itself unchanged; RinCount below follows the same pattern.
     */
    public final CounterValue RunCount = new CounterValue() {
        @Override
        DAO<Integer> getTotalDAO() {return DAO().RunCountTotal;}
        @Override
        DAO<Integer> getDAO() {return DAO().RunCount;}
    };
    public final CounterValue RinCount = new CounterValue() {
        @Override
        DAO<Integer> getTotalDAO() {return DAO().RinCountTotal;}
        @Override
        DAO<Integer> getDAO() {return DAO().RinCount;}
    };
    /**
     * Keeps a Long runtime in UVRuntime and a Date in UVRuntimeLastOn. reset replaces only the
     * runtime DAO, so the last-on date stays with the current DAO.
     */
    public final TimeCountingValue UVRuntime = new TimeCountingValue() {
        @Override
        DAO<Long> getDAO() {return DAO().UVRuntime;}

        @Override
        DAO<Date> getLastOnDAO() {
            return DAO().UVRuntimeLastOn;
        }
    };
    /**
     * None of the four date values below is part of getLastModifiedDate.
     */
    public final DateValue LastIdleDate = new DateValue() {
        @Override
        DAO<Date> getDAO() {
            return DAO().LastIdleDate;
        }
    };
    public final DateValue LastCleaningDate = new DateValue() {
        @Override
        DAO<Date> getDAO() {
            return DAO().LastCleaningDate;
        }
    };
    public final DateValue LastCleaningPauseDate = new DateValue() {
        @Override
        DAO<Date> getDAO() {
            return DAO().LastCleaningPauseDate;
        }
    };
    public final DateValue LastRinCleaningDate = new DateValue() {
        @Override
        DAO<Date> getDAO() {
            return DAO().LastRinCleaningDate;
        }
    };
    /**
     * Sensor readings are stored through the same setter mechanism as settings but do not count
     * toward getLastModifiedDate.
     */
    public final SetterValue<Boolean> UpperSensor = new SetterValue<Boolean>() {
        @Override
        DAO<Boolean> getDAO() {return DAO().UpperSensor;}
    };
    public final SetterValue<Boolean> LowerSensor = new SetterValue<Boolean>() {
        @Override
        DAO<Boolean> getDAO() {return DAO().LowerSensor;}
    };
    public final SetterValue<Boolean> DeckelSensor = new SetterValue<Boolean>() {
        @Override
        DAO<Boolean> getDAO() {return DAO().DeckelSensor;}
    };
    public final SetterValue<Boolean> InfoSensor = new SetterValue<Boolean>() {
        @Override
        DAO<Boolean> getDAO() {return DAO().InfoSensor;}
    };
    public final SetterValue<Boolean> WaterSensorComputed = new SetterValue<Boolean>() {
        @Override
        DAO<Boolean> getDAO() {return DAO().WaterSensorComputed;}
    };
    /**
     * TempLicensed, TempLicenseKey and TempLicenseCertificate are the last three dates compared in
     * getLastModifiedDate.
     */
    public final SetterValue<Boolean> TempLicensed = new SetterValue<Boolean>() {
        @Override
        DAO<Boolean> getDAO() {return DAO().TempLicensed;}
    };
    public final SetterValue<String> TempLicenseKey = new SetterValue<String>() {
        @Override
        DAO<String> getDAO() {return DAO().TempLicenseKey;}
    };
    public final SetterValue<String> TempLicenseCertificate = new SetterValue<String>() {
        @Override
        DAO<String> getDAO() {return DAO().TempLicenseCertificate;}
    };
    public final SetterValue<Double> Temp = new SetterValue<Double>() {
        @Override
        DAO<Double> getDAO() {return DAO().Temp;}
    };
}
