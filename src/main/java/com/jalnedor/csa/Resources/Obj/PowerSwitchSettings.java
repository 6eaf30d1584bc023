/*
 * Exposes one power switch's stored settings as Value objects bound to the parent's DAO tree. Each
 * field is an anonymous Value subclass whose getDAO calls DAO() on every access, so it always
 * reaches whatever PowerSwitchSettingsDAO object the parent holds for this switch at that moment.
 * getLastModifiedDate then combines the four change times into one.
 */
package com.jalnedor.csa.Resources.Obj;

import java.util.Date;
import java.util.List;

public class PowerSwitchSettings
{
    private final ApplicationSettingsObj _parent;
    private final PowerSwitchEnum _pse;

    /**
     * Any constant not matched below, PS1 included, resolves to PS1's settings.
     */
    private PowerSwitchSettingsDAO DAO()
    {
        switch (_pse)
        {
            case PS2:
                return _parent.DAO.PowerSwitch.PS2;
            case PS3:
                return _parent.DAO.PowerSwitch.PS3;
            case PS4:
                return _parent.DAO.PowerSwitch.PS4;
            default:
                return _parent.DAO.PowerSwitch.PS1;
        }
    }

    PowerSwitchSettings(ApplicationSettingsObj parent, PowerSwitchEnum pse)
    {
        _parent = parent;
        _pse = pse;
    }

    public SetterValue<String> Name = new SetterValue<String>()
    {
        @Override
        DAO<String> getDAO()
        {
            return DAO().Name;
        }
    };

    public final SetterValue<Boolean> State = new SetterValue<Boolean>()
    {
        @Override
        DAO<Boolean> getDAO()
        {
            return DAO().State;
        }
    };

    public SetterValue<PowerSwitchEmergencySetting> EmergencySetting = new SetterValue<PowerSwitchEmergencySetting>()
    {
        @Override
        DAO<PowerSwitchEmergencySetting> getDAO()
        {
            return DAO().EmergencySetting;
        }
    };

    public ListValue<PowerSwitchSettingsItem> Triggers = new ListValue<PowerSwitchSettingsItem>()
    {
        @Override
        DAO<List<PowerSwitchSettingsItem>> getDAO()
        {
            return DAO().Triggers;
        }
    };

    /**
     * Returns the latest of the four change times; each starts at Date(0), so an untouched switch
     * reports the epoch.
     */
    public Date getLastModifiedDate()
    {
        Date val = Name.LastChange();
        if (val.before(State.LastChange()))
            val = State.LastChange();
        if (val.before(EmergencySetting.LastChange()))
            val = EmergencySetting.LastChange();
        if (val.before(Triggers.LastChange()))
            val = Triggers.LastChange();
        return val;
    }
}
