/*
 * Holds compile-time defaults and allowed ranges for filter cleaning settings, as public static
 * finals in a class that cannot be instantiated. The cleaning values come in four groups: an
 * unsuffixed set, then sets suffixed TrommelPump, EBF and EBFPump, each mostly pairing a default
 * with Min and Max bounds. Nothing here checks a value against its bounds, but every shown default
 * lies inside its range, e.g. CleaningTime 8 within 6..20 and FallModeActiveDays 5 within 1..7.
 */
package com.jalnedor.csa.Resources.Obj.C;

import com.google.common.primitives.Ints;
import com.jalnedor.csa.Resources.Obj.FilterConfigEnum;
import com.jalnedor.csa.Resources.Obj.SeasonMode;

import java.util.List;

public final class Filter {
    public static final Boolean UVState = true;
    public static final FilterConfigEnum Config = FilterConfigEnum.Trommel;
    public static final SeasonMode Season = SeasonMode.Summer;
    public static final int FallModeActiveDays = 5;
    public static final int FallModeActiveDaysMin = 1;
    public static final int FallModeActiveDaysMax = 7;
    /**
     * MaxCleaningTime and MaxCleaningTimePump stand alone, with no Min/Max pair, unlike most of
     * the values that follow.
     */
    public static final int MaxCleaningTime = 1800;
    public static final int MaxCleaningTimePump = 600;
    public static final int CleaningTime = 8;
    public static final int CleaningTimeMin = 6;
    public static final int CleaningTimeMax = 20;
    public static final int CleaningPause = 20;
    public static final int CleaningPauseMin = 12;
    public static final int CleaningPauseMax = 30;
    public static final int CleaningTimeManual = 10;
    public static final int CleaningTimeManualMin = 6;
    public static final int CleaningTimeManualMax = 20;
    public static final int RinCleaningTime = 5;
    public static final int RinCleaningTimeFall = 20;
    public static final int RinCleaningAmountFall = 12;
    public static final int RinCleaningAmount = 2;
    /**
     * Fixed set of permitted rinse amounts; both RinCleaningAmount 2 and RinCleaningAmountFall 12
     * are members of it. Ints.asList wraps the int array, so the list has a fixed size of four.
     */
    public static final List<Integer> RinCleaningAmountValues = Ints.asList(2, 4, 8, 12);
    public static final int RinCleaningTimeMin = 2;
    public static final int RinCleaningTimeMax = 10;
    public static final int RinCleaningTimeFallMin = 2;
    public static final int RinCleaningTimeFallMax = 30;
    public static final int RinPreChargeMS = 150;
    public static final int RinPreChargeMSMin = 0;
    public static final int RinPreChargeMSMax = 1000;
    public static final int PumpDelayMS = 150;
    public static final int WinterForceCleaningEvery = 1800;

    /**
     * Every value in the TrommelPump group equals its unsuffixed counterpart above, e.g.
     * CleaningPauseTrommelPump 20 with range 12..30, so changing one group does not change the
     * other.
     */
    public static final int CleaningTimeTrommelPump = 8;
    public static final int CleaningTimeMinTrommelPump = 6;
    public static final int CleaningTimeMaxTrommelPump = 20;
    public static final int CleaningPauseTrommelPump = 20;
    public static final int CleaningPauseMinTrommelPump = 12;
    public static final int CleaningPauseMaxTrommelPump = 30;
    public static final int CleaningTimeManualTrommelPump = 10;
    public static final int CleaningTimeManualMinTrommelPump = 6;
    public static final int CleaningTimeManualMaxTrommelPump = 20;
    public static final int RinCleaningTimeTrommelPump = 5;
    public static final int RinCleaningAmountTrommelPump = 2;
    public static final int RinCleaningTimeMinTrommelPump = 2;
    public static final int RinCleaningTimeMaxTrommelPump = 10;
    /**
     * The fall cleaning time and pause have no Min/Max bounds in this class.
     */
    public static final int CleaningTimeFall = 30;
    public static final int CleaningPauseFall = 10;

    /**
     * EBF ranges are wider than the Trommel ones: cleaning times run 5..24 instead of 6..20, and
     * the rinse time default 5 sits exactly at its minimum in the 5..12 range.
     */
    public static final int CleaningTimeEBF = 10;
    public static final int CleaningTimeMinEBF = 5;
    public static final int CleaningTimeMaxEBF = 24;
    public static final int CleaningPauseEBF = 20;
    public static final int CleaningPauseMinEBF = 12;
    public static final int CleaningPauseMaxEBF = 30;
    public static final int CleaningTimeManualEBF = 10;
    public static final int CleaningTimeManualMinEBF = 5;
    public static final int CleaningTimeManualMaxEBF = 24;
    public static final int RinCleaningTimeEBF = 5;
    public static final int RinCleaningAmountEBF = 2;
    public static final int RinCleaningTimeMinEBF = 5;
    public static final int RinCleaningTimeMaxEBF = 12;

    /**
     * The EBFPump group repeats the EBF values one for one.
     */
    public static final int CleaningTimeEBFPump = 10;
    public static final int CleaningTimeMinEBFPump = 5;
    public static final int CleaningTimeMaxEBFPump = 24;
    public static final int CleaningPauseEBFPump = 20;
    public static final int CleaningPauseMinEBFPump = 12;
    public static final int CleaningPauseMaxEBFPump = 30;
    public static final int CleaningTimeManualEBFPump = 10;
    public static final int CleaningTimeManualMinEBFPump = 5;
    public static final int CleaningTimeManualMaxEBFPump = 24;
    public static final int RinCleaningTimeEBFPump = 5;
    public static final int RinCleaningAmountEBFPump = 2;
    public static final int RinCleaningTimeMinEBFPump = 5;
    public static final int RinCleaningTimeMaxEBFPump = 12;

    /**
     * The private constructor is the only one, and throwing here keeps the class from being
     * instantiated even through reflection.
     */
    private Filter() { throw new AssertionError(); }
}
