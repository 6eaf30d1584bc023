/*
 * Stores one power switch's four values with their change times, defaulting to an empty name,
 * State true, emergency OFF and an empty trigger list. merge takes each value from src only where
 * src's change time is later.
 */
package com.jalnedor.csa.Resources.Obj;

import java.util.ArrayList;
import java.util.List;

class PowerSwitchSettingsDAO
{
    DAO<String> Name = new DAO<>("");
    DAO<Boolean> State = new DAO<>(true);
    DAO<PowerSwitchEmergencySetting> EmergencySetting = new DAO<>(PowerSwitchEmergencySetting.OFF);
    DAO<List<PowerSwitchSettingsItem>> Triggers = new DAO<>(new ArrayList<PowerSwitchSettingsItem>());

    public void merge(PowerSwitchSettingsDAO src)
    {
        if (src == null)
            return;

        // src's DAO object itself is adopted, not a copy, so both holders share it afterwards;
        // equal timestamps keep the current value.
        if (src.Name != null)
            if (Name.lastchange.before(src.Name.lastchange))
                Name = src.Name;
        if (src.State != null)
            if (State.lastchange.before(src.State.lastchange))
                State = src.State;
        if (src.EmergencySetting != null)
            if (EmergencySetting.lastchange.before(src.EmergencySetting.lastchange))
                EmergencySetting = src.EmergencySetting;
        if (src.Triggers != null)
            if (Triggers.lastchange.before(src.Triggers.lastchange))
                Triggers = src.Triggers;
    }
}
