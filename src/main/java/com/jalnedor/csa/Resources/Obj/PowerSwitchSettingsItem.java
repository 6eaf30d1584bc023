/*
 * One weekly switching trigger: which weekdays it applies to, a time of day and the on or off
 * State to set. Trigger lists in PowerSwitchSettings are ListValue lists, which rely on copy() to
 * keep stored items apart and on equals to spot unchanged lists. A public no-argument constructor
 * together with public fields and getters lets instances be built and read field by field.
 */
package com.jalnedor.csa.Resources.Obj;

import com.afollestad.bridge.annotations.ContentType;

import java.util.Locale;

@ContentType("application/json")
public class PowerSwitchSettingsItem implements Copyable<PowerSwitchSettingsItem> {
    public boolean isFriday() {
        return Friday;
    }

    public boolean isMonday() {
        return Monday;
    }

    public boolean isSaturday() {
        return Saturday;
    }

    public boolean isSunday() {
        return Sunday;
    }

    public boolean isThursday() {
        return Thursday;
    }

    public boolean isTuesday() {
        return Tuesday;
    }

    public boolean isWednesday() {
        return Wednesday;
    }

    public int getHours() {
        return Hours;
    }

    public int getMinutes() {
        return Minutes;
    }

    public boolean isState() {
        return State;
    }

    /**
     * Leaves every day false, the time at 00:00 and State off.
     */
    public PowerSwitchSettingsItem() {
    }

    public PowerSwitchSettingsItem(boolean Monday, boolean Tuesday, boolean Wednesday, boolean Thursday, boolean Friday, boolean Saturday, boolean Sunday, int Hours, int Minutes, boolean State) {

        this.Monday = Monday;
        this.Tuesday = Tuesday;
        this.Wednesday = Wednesday;
        this.Thursday = Thursday;
        this.Friday = Friday;
        this.Saturday = Saturday;
        this.Sunday = Sunday;
        this.Hours = Hours;
        this.Minutes = Minutes;
        this.State = State;
    }

    public boolean Monday;
    public boolean Tuesday;
    public boolean Wednesday;
    public boolean Thursday;
    public boolean Friday;
    public boolean Saturday;
    public boolean Sunday;

    public int Hours;
    public int Minutes;

    public boolean State;

    @Override
    public String toString()
    {
        // Example: Monday and Friday at 7:05, on, gives "Mo Fr 07:05 On"; with no day set the
        // result starts with a space.
        return Weekdays().trim() + " " + Time() + " " + (State ? "On" : "Off");
    }

    private String Weekdays()
    {
        // Each selected day adds its label and a trailing space, Monday first; Sunday's label has
        // no space, and toString trims the rest.
        return (Monday ? "Mo " : "")
                + (Tuesday ? "Di " : "")
                + (Wednesday ? "Mi " : "")
                + (Thursday ? "Do " : "")
                + (Friday ? "Fr " : "")
                + (Saturday ? "Sa " : "")
                + (Sunday ? "So" : "");
    }

    public String Time()
    {
        // Pads to two digits without a range check, so 9 and 5 give "09:05" and 25 stays "25".
        return String.format(Locale.getDefault(), "%02d:%02d", Hours, Minutes);
    }

    @Override
    public PowerSwitchSettingsItem copy()
    {
        // Every field is a primitive, so the copy shares no state with this item.
        return new PowerSwitchSettingsItem(Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday, Hours, Minutes, State);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
            return false;
        if (obj == this)
            return true;
        // Requires an exact class match, so an instance of a subclass never equals this class.
        if (!obj.getClass().equals(getClass()))
            return false;

        PowerSwitchSettingsItem rhs = (PowerSwitchSettingsItem) obj;
        return Monday == rhs.Monday &&
                Tuesday == rhs.Tuesday &&
                Wednesday == rhs.Wednesday &&
                Thursday == rhs.Thursday &&
                Friday == rhs.Friday &&
                Saturday == rhs.Saturday &&
                Sunday == rhs.Sunday &&
                Hours == rhs.Hours &&
                Minutes == rhs.Minutes &&
                State == rhs.State;
    }

    @Override
    public int hashCode()
    {
        // Day flags and State fill bits 0 to 7, then Hours times 256 and Minutes times 6144 are
        // added; Monday only, 07:05, on gives 1+128+1792+30720 = 32641. Hours outside 0 to 23
        // overlap the minute term, so 24:00 and 00:01 hash alike.
        int val = 0;
        //noinspection PointlessArithmeticExpression
        val += (Monday ? 1 : 0);
        val += (Tuesday ? 2 : 0);
        val += (Wednesday ? 4 : 0);
        val += (Thursday ? 8 : 0);
        val += (Friday ? 16 : 0);
        val += (Saturday ? 32 : 0);
        val += (Sunday ? 64 : 0);
        val += (State ? 128 : 0);
        val += Hours * 256;
        val += Minutes * 256 * 24;
        return val;
    }
}
