/*
 * Values live in a DAO: reads return its value, and a write that differs by equals replaces it and
 * stamps lastchange with now.
 */
package com.jalnedor.csa.Resources.Obj;

import java.util.Date;

public abstract class Value<T>
{
    abstract DAO<T> getDAO();

    public T V()
    {
        return getDAO().V;
    }

    public Date LastChange()
    {
        return getDAO().lastchange;
    }

    protected void V(T value)
    {
        if(value.equals(getDAO().V))
            return;
        getDAO().V = value;
        getDAO().lastchange = new Date();
    }
}
