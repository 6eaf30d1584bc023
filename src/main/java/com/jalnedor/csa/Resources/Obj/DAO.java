package com.jalnedor.csa.Resources.Obj;

import java.util.Date;

/**
 * Holds one value plus the time it last changed. PowerSwitchSettingsDAO.merge compares these times
 * field by field.
 */
class DAO<T>
{
    public DAO(T value)
    {
        this.V = value;

        //init Lastchange to value in past
        lastchange = new Date(0);
    }

    public T V;
    public Date lastchange;
}
