/*
 * Abstract Date value whose setNow stores the current time.
 */
package com.jalnedor.csa.Resources.Obj;

import java.util.Date;

public abstract class DateValue extends Value<Date>
{
    public void setNow()
    {
        V(new Date());
    }
}
