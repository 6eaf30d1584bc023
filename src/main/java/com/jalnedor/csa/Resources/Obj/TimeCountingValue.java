/*
 * Counts running time in milliseconds: the stored Long holds completed runs, and a second DAO
 * holds the current run's start, where Date(0) means stopped.
 */
package com.jalnedor.csa.Resources.Obj;

import java.util.Date;

public abstract class TimeCountingValue extends Value<Long> {
    public void start()
    {
        getLastOnDAO().V = new Date();
    }

    public void stop()
    {
        // Folds the live total into the stored value before clearing the start, since V() needs
        // that start to count the current run.
        super.V(V());
        getLastOnDAO().V = new Date(0);
    }

    public void reset()
    {
        super.V(0L);
        getLastOnDAO().V = new Date(0);
        // The start DAO's lastchange serves as the reset date; reset also ends any run.
        getLastOnDAO().lastchange = new Date();
    }

    public Date getResetDate()
    {
        return getLastOnDAO().lastchange;
    }

    @Override
    public Long V()
    {
        long runTime = super.V();
        if (!getLastOnDAO().V.equals(new Date(0)))
        {
            Date now = new Date();
            runTime += (now.getTime() - getLastOnDAO().V.getTime());
        }
        return runTime;
    }

    abstract DAO<Date> getLastOnDAO();
}
