/*
 * Range-checked value: writes below MIN() or above MAX() are silently dropped, while both bounds
 * themselves are accepted.
 */
package com.jalnedor.csa.Resources.Obj;

public abstract class MinMaxValue<T extends Comparable<T>> extends Value<T>
{
    @Override
    public void V(T value)
    {
        if (value.compareTo(MIN()) < 0)
            return;
        if (value.compareTo(MAX()) > 0)
            return;
        super.V(value);
    }

    abstract public T MIN();

    abstract public T MAX();
}
