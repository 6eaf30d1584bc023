/*
 * Static helpers that change an ApplicationSettingsObj in place: one steps the filter season to
 * its successor, and two route a name or an emergency setting to the power switch selected by
 * PS1..PS4. Each works through a switch on an enum value and a call to V on the matching settings
 * field.
 */
package com.jalnedor.csa.Resources.Obj.Helper;

import com.jalnedor.csa.Resources.Obj.ApplicationSettingsObj;
import com.jalnedor.csa.Resources.Obj.PowerSwitchEmergencySetting;
import com.jalnedor.csa.Resources.Obj.PowerSwitchEnum;
import com.jalnedor.csa.Resources.Obj.SeasonMode;

public class ApplicationSettingsHelper {
    /**
     * Cycles Summer to Fall to Winter and back to Summer; the default throws for any other
     * SeasonMode constant, so a new season fails here until it is placed in the cycle.
     */
    public static void setNextSeasonsMode(ApplicationSettingsObj settings) {
        switch (settings.Filter.Season.V()) {
            case Fall:
                settings.Filter.Season.V(SeasonMode.Winter);
                break;
            case Summer:
                settings.Filter.Season.V(SeasonMode.Fall);
                break;
            case Winter:
                settings.Filter.Season.V(SeasonMode.Summer);
                break;
            default:
                throw new RuntimeException("New SeasonsMode Found");
        }
    }

    /**
     * Only the switch named by powerSwitch is touched. A null powerSwitch throws
     * NullPointerException at the switch, and the name is passed on unchecked.
     */
    public static void setPowerSwitchName(ApplicationSettingsObj settings, PowerSwitchEnum powerSwitch, String name) {
        switch (powerSwitch) {
            case PS1:
                settings.PowerSwitch.PS1.Name.V(name);
                break;
            case PS2:
                settings.PowerSwitch.PS2.Name.V(name);
                break;
            case PS3:
                settings.PowerSwitch.PS3.Name.V(name);
                break;
            case PS4:
                settings.PowerSwitch.PS4.Name.V(name);
                break;
        }
    }

    /**
     * Same dispatch as setPowerSwitchName; with no default case, a constant beyond PS1..PS4 leaves
     * the settings unchanged.
     */
    public static void setPowerSwitchEmergency(ApplicationSettingsObj settings, PowerSwitchEnum powerSwitch, PowerSwitchEmergencySetting emergencySetting) {
        switch (powerSwitch) {
            case PS1:
                settings.PowerSwitch.PS1.EmergencySetting.V(emergencySetting);
                break;
            case PS2:
                settings.PowerSwitch.PS2.EmergencySetting.V(emergencySetting);
                break;
            case PS3:
                settings.PowerSwitch.PS3.EmergencySetting.V(emergencySetting);
                break;
            case PS4:
                settings.PowerSwitch.PS4.EmergencySetting.V(emergencySetting);
                break;
        }
    }
}
