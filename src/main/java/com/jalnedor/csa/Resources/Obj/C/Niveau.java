/*
 * Fixed defaults and bounds for level-related timing; OverFillTimeMinutes starts at the minimum of
 * its 5..15 range and EmergencyStopMinutes at the maximum of its 30..60 range.
 */
package com.jalnedor.csa.Resources.Obj.C;

public final class  Niveau {
    public static final int WaveDetectTimeMS = 5000;
    public static final int OverFillTimeMinutes = 5;
    public static final int OverFillTimeMinutesMin = 5;
    public static final int OverFillTimeMinutesMax = 15;
    public static final int SensorPowerOnTimeMS = 100;
    public static final int EmergencyStopMinutes = 60;
    public static final int EmergencyStopMinutesMin = 30;
    public static final int EmergencyStopMinutesMax = 60;
    public static final double SensorAnalogToggleValue = 40000;

    private Niveau() { throw new AssertionError(); }
}
