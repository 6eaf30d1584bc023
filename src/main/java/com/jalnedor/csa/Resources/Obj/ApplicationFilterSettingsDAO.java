/*
 * Holds the filter application's settings, runtime counters, sensor flags and license data, each
 * wrapped in its own DAO that carries a lastchange stamp so fields can be reconciled one at a
 * time. Fields start from constants in Filter or from fixed defaults such as false, zero, an empty
 * string or the epoch date. merge walks each field of another instance and adopts that instance's
 * DAO wherever its lastchange is later, so two copies edited apart converge field by field rather
 * than as a whole.
 */
package com.jalnedor.csa.Resources.Obj;

import com.jalnedor.csa.Resources.Obj.C.Filter;

import java.util.Date;

/**
 * Declared without an access modifier, so only classes in this package can create or merge
 * instances.
 */
class ApplicationFilterSettingsDAO
{
    /**
     * State and ErrorMode start from fixed enum values (init and None) rather than from Filter
     * constants, so each new instance begins in that service state with no error mode set.
     */
    DAO<FilterServiceState> State = new DAO<FilterServiceState>(FilterServiceState.init);
    DAO<FilterErrorMode> ErrorMode = new DAO<FilterErrorMode>(FilterErrorMode.None);
    DAO<Boolean> BeepOnError = new DAO<Boolean>(true);
    /**
     * Apart from ForceManual, the fields from here through RinCleaningAmountFall take their
     * starting values from the matching Filter constants, so changing a constant there changes the
     * default of every new instance.
     */
    DAO<Boolean> UVState = new DAO<Boolean>(Filter.UVState);
    DAO<FilterConfigEnum> Config = new DAO<FilterConfigEnum>(Filter.Config);
    DAO<SeasonMode> Season = new DAO<SeasonMode>(Filter.Season);
    DAO<Boolean> ForceManual = new DAO<Boolean>(false);
    DAO<Integer> PumpDelayMillis = new DAO<Integer>(Filter.PumpDelayMS);
    DAO<Integer> MaxCleaningTime = new DAO<Integer>(Filter.MaxCleaningTime);
    DAO<Integer> MaxCleaningTimePump = new DAO<Integer>(Filter.MaxCleaningTimePump);
    DAO<Integer> CleaningTime = new DAO<Integer>(Filter.CleaningTime);
    DAO<Integer> CleaningTimeFall = new DAO<Integer>(Filter.CleaningTimeFall);
    DAO<Integer> CleaningTimeManual = new DAO<Integer>(Filter.CleaningTimeManual);
    DAO<Integer> CleaningPause = new DAO<Integer>(Filter.CleaningPause);
    DAO<Integer> CleaningPauseFall = new DAO<Integer>(Filter.CleaningPauseFall);
    DAO<Integer> RinPreChargeMS = new DAO<Integer>(Filter.RinPreChargeMS);
    DAO<Integer> RinCleaningTime = new DAO<Integer>(Filter.RinCleaningTime);
    DAO<Integer> RinCleaningTimeFall = new DAO<Integer>(Filter.RinCleaningTimeFall);
    DAO<Integer> WinterForceCleaningEvery = new DAO<Integer>(Filter.WinterForceCleaningEvery);
    DAO<Integer> FallModeActiveDays = new DAO<Integer>(Filter.FallModeActiveDays);
    DAO<Integer> RinCleaningAmount = new DAO<Integer>(Filter.RinCleaningAmount);
    DAO<Integer> RinCleaningAmountFall = new DAO<Integer>(Filter.RinCleaningAmountFall);
    /**
     * Counters and UVRuntime start at zero; merge replaces them instead of adding, so counts
     * raised separately on two copies are not summed.
     */
    DAO<Integer> RunCount = new DAO<Integer>(0);
    DAO<Integer> RunCountTotal = new DAO<Integer>(0);
    DAO<Integer> RinCount = new DAO<Integer>(0);
    DAO<Integer> RinCountTotal = new DAO<Integer>(0);
    DAO<Long> UVRuntime = new DAO<Long>(0l);
    /**
     * Date fields start at new Date(0l), the epoch, so any recorded date lies after the default
     * value.
     */
    DAO<Date> UVRuntimeLastOn = new DAO<Date>(new Date(0l));
    DAO<Date> LastIdleDate = new DAO<Date>(new Date(0l));
    DAO<Date> LastCleaningDate = new DAO<Date>(new Date(0l));
    DAO<Date> LastCleaningPauseDate = new DAO<Date>(new Date(0l));
    DAO<Date> LastRinCleaningDate = new DAO<Date>(new Date(0l));
    /**
     * Sensor flags start false and change only through assignment elsewhere or by adopting a newer
     * DAO in merge.
     */
    DAO<Boolean> UpperSensor = new DAO<Boolean>(false);
    DAO<Boolean> LowerSensor = new DAO<Boolean>(false);
    DAO<Boolean> DeckelSensor = new DAO<Boolean>(false);
    DAO<Boolean> InfoSensor = new DAO<Boolean>(false);
    DAO<Boolean> WaterSensorComputed = new DAO<Boolean>(false);
    /**
     * License state starts unlicensed, with key and certificate held as separate DAOs.
     */
    DAO<Boolean> TempLicensed = new DAO<Boolean>(false);
    DAO<String> TempLicenseKey = new DAO<String>("");
    DAO<String> TempLicenseCertificate = new DAO<String>("");
    /**
     * Temp starts at -999d rather than zero, so a stored reading of zero can be told apart from
     * the initial value.
     */
    DAO<Double> Temp = new DAO<Double>(-999d);

    // Takes each value from the given settings if it was changed later than the local one
    public void merge(ApplicationFilterSettingsDAO remotesupdate)
    {
        // For each field, the remote DAO wins only when the local lastchange is strictly before
        // the remote one; equal stamps keep the local value. A null remote field is skipped, but
        // local fields are dereferenced without a check, so they and their lastchange must be
        // non-null. Adoption copies the reference, so afterwards both instances share the same DAO
        // object, and changes through one are visible through the other.
        if(remotesupdate.State != null && State.lastchange.before(remotesupdate.State.lastchange)) State = remotesupdate.State;
        if(remotesupdate.ErrorMode != null && ErrorMode.lastchange.before(remotesupdate.ErrorMode.lastchange)) ErrorMode = remotesupdate.ErrorMode;
        if(remotesupdate.BeepOnError != null && BeepOnError.lastchange.before(remotesupdate.BeepOnError.lastchange)) BeepOnError = remotesupdate.BeepOnError;
        if(remotesupdate.UVState != null && UVState.lastchange.before(remotesupdate.UVState.lastchange)) UVState = remotesupdate.UVState;
        if(remotesupdate.Config != null && Config.lastchange.before(remotesupdate.Config.lastchange)) Config = remotesupdate.Config;
        if(remotesupdate.Season != null && Season.lastchange.before(remotesupdate.Season.lastchange)) Season = remotesupdate.Season;
        if(remotesupdate.ForceManual != null && ForceManual.lastchange.before(remotesupdate.ForceManual.lastchange)) ForceManual = remotesupdate.ForceManual;
        if(remotesupdate.PumpDelayMillis != null && PumpDelayMillis.lastchange.before(remotesupdate.PumpDelayMillis.lastchange)) PumpDelayMillis = remotesupdate.PumpDelayMillis;
        if(remotesupdate.MaxCleaningTime != null && MaxCleaningTime.lastchange.before(remotesupdate.MaxCleaningTime.lastchange)) MaxCleaningTime = remotesupdate.MaxCleaningTime;
        if(remotesupdate.MaxCleaningTimePump != null && MaxCleaningTimePump.lastchange.before(remotesupdate.MaxCleaningTimePump.lastchange)) MaxCleaningTimePump = remotesupdate.MaxCleaningTimePump;

        // Each timing value is compared on its own stamp, so CleaningTime may be adopted from the
        // remote copy while CleaningTimeFall stays local, leaving a mix of both sources.
        if(remotesupdate.CleaningTime != null && CleaningTime.lastchange.before(remotesupdate.CleaningTime.lastchange)) CleaningTime = remotesupdate.CleaningTime;
        if(remotesupdate.CleaningTimeFall != null && CleaningTimeFall.lastchange.before(remotesupdate.CleaningTimeFall.lastchange)) CleaningTimeFall = remotesupdate.CleaningTimeFall;
        if(remotesupdate.CleaningTimeManual != null && CleaningTimeManual.lastchange.before(remotesupdate.CleaningTimeManual.lastchange)) CleaningTimeManual = remotesupdate.CleaningTimeManual;
        if(remotesupdate.CleaningPause != null && CleaningPause.lastchange.before(remotesupdate.CleaningPause.lastchange)) CleaningPause = remotesupdate.CleaningPause;
        if(remotesupdate.CleaningPauseFall != null && CleaningPauseFall.lastchange.before(remotesupdate.CleaningPauseFall.lastchange)) CleaningPauseFall = remotesupdate.CleaningPauseFall;
        if(remotesupdate.RinPreChargeMS != null && RinPreChargeMS.lastchange.before(remotesupdate.RinPreChargeMS.lastchange)) RinPreChargeMS = remotesupdate.RinPreChargeMS;
        if(remotesupdate.RinCleaningTime != null && RinCleaningTime.lastchange.before(remotesupdate.RinCleaningTime.lastchange)) RinCleaningTime = remotesupdate.RinCleaningTime;
        if(remotesupdate.RinCleaningTimeFall != null && RinCleaningTimeFall.lastchange.before(remotesupdate.RinCleaningTimeFall.lastchange)) RinCleaningTimeFall = remotesupdate.RinCleaningTimeFall;
        if(remotesupdate.WinterForceCleaningEvery != null && WinterForceCleaningEvery.lastchange.before(remotesupdate.WinterForceCleaningEvery.lastchange)) WinterForceCleaningEvery = remotesupdate.WinterForceCleaningEvery;
        if(remotesupdate.FallModeActiveDays != null && FallModeActiveDays.lastchange.before(remotesupdate.FallModeActiveDays.lastchange)) FallModeActiveDays = remotesupdate.FallModeActiveDays;
        if(remotesupdate.RinCleaningAmount != null && RinCleaningAmount.lastchange.before(remotesupdate.RinCleaningAmount.lastchange)) RinCleaningAmount = remotesupdate.RinCleaningAmount;
        if(remotesupdate.RinCleaningAmountFall != null && RinCleaningAmountFall.lastchange.before(remotesupdate.RinCleaningAmountFall.lastchange)) RinCleaningAmountFall = remotesupdate.RinCleaningAmountFall;

        // Example: local RunCount 5 stamped 09:00 and remote RunCount 7 stamped 09:30 gives 7, and
        // any increments made only on the local copy are dropped; if both were stamped 09:30 the
        // local 5 would stay.
        if(remotesupdate.RunCount != null && RunCount.lastchange.before(remotesupdate.RunCount.lastchange)) RunCount = remotesupdate.RunCount;
        if(remotesupdate.RunCountTotal != null && RunCountTotal.lastchange.before(remotesupdate.RunCountTotal.lastchange)) RunCountTotal = remotesupdate.RunCountTotal;
        if(remotesupdate.RinCount != null && RinCount.lastchange.before(remotesupdate.RinCount.lastchange)) RinCount = remotesupdate.RinCount;
        if(remotesupdate.RinCountTotal != null && RinCountTotal.lastchange.before(remotesupdate.RinCountTotal.lastchange)) RinCountTotal = remotesupdate.RinCountTotal;
        // UVRuntime and UVRuntimeLastOn are merged independently, so the total can come from one
        // copy and the last-on date from the other when their stamps differ.
        if(remotesupdate.UVRuntime != null && UVRuntime.lastchange.before(remotesupdate.UVRuntime.lastchange)) UVRuntime = remotesupdate.UVRuntime;
        if(remotesupdate.UVRuntimeLastOn != null && UVRuntimeLastOn.lastchange.before(remotesupdate.UVRuntimeLastOn.lastchange)) UVRuntimeLastOn = remotesupdate.UVRuntimeLastOn;
        if(remotesupdate.LastIdleDate != null && LastIdleDate.lastchange.before(remotesupdate.LastIdleDate.lastchange)) LastIdleDate = remotesupdate.LastIdleDate;
        if(remotesupdate.LastCleaningDate != null && LastCleaningDate.lastchange.before(remotesupdate.LastCleaningDate.lastchange)) LastCleaningDate = remotesupdate.LastCleaningDate;
        if(remotesupdate.LastCleaningPauseDate != null && LastCleaningPauseDate.lastchange.before(remotesupdate.LastCleaningPauseDate.lastchange)) LastCleaningPauseDate = remotesupdate.LastCleaningPauseDate;
        if(remotesupdate.LastRinCleaningDate != null && LastRinCleaningDate.lastchange.before(remotesupdate.LastRinCleaningDate.lastchange)) LastRinCleaningDate = remotesupdate.LastRinCleaningDate;

        // Sensor flags follow the same latest-stamp rule, so a reading is adopted only when it was
        // recorded after the local one.
        if(remotesupdate.UpperSensor != null && UpperSensor.lastchange.before(remotesupdate.UpperSensor.lastchange)) UpperSensor = remotesupdate.UpperSensor;
        if(remotesupdate.LowerSensor != null && LowerSensor.lastchange.before(remotesupdate.LowerSensor.lastchange)) LowerSensor = remotesupdate.LowerSensor;
        if(remotesupdate.DeckelSensor != null && DeckelSensor.lastchange.before(remotesupdate.DeckelSensor.lastchange)) DeckelSensor = remotesupdate.DeckelSensor;
        if(remotesupdate.InfoSensor != null && InfoSensor.lastchange.before(remotesupdate.InfoSensor.lastchange)) InfoSensor = remotesupdate.InfoSensor;
        if(remotesupdate.WaterSensorComputed != null && WaterSensorComputed.lastchange.before(remotesupdate.WaterSensorComputed.lastchange)) WaterSensorComputed = remotesupdate.WaterSensorComputed;

        // TempLicensed, TempLicenseKey and TempLicenseCertificate each carry their own stamp, so
        // after a merge the key and certificate may come from different copies if those stamps
        // disagree.
        if(remotesupdate.TempLicensed != null && TempLicensed.lastchange.before(remotesupdate.TempLicensed.lastchange)) TempLicensed = remotesupdate.TempLicensed;
        if(remotesupdate.TempLicenseKey != null && TempLicenseKey.lastchange.before(remotesupdate.TempLicenseKey.lastchange)) TempLicenseKey = remotesupdate.TempLicenseKey;
        if(remotesupdate.TempLicenseCertificate != null && TempLicenseCertificate.lastchange.before(remotesupdate.TempLicenseCertificate.lastchange)) TempLicenseCertificate = remotesupdate.TempLicenseCertificate;
        // The method returns nothing and assigns only this instance's fields; remotesupdate's
        // fields still point to the same DAO objects after the call.
        if(remotesupdate.Temp != null && Temp.lastchange.before(remotesupdate.Temp.lastchange)) Temp = remotesupdate.Temp;
    }
}
