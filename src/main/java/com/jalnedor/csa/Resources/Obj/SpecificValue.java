/*
 * Accepts a write only when AllowedValues() contains it; any other value is silently ignored.
 */
package com.jalnedor.csa.Resources.Obj;

import java.util.Collection;

public abstract class SpecificValue<T> extends Value<T>
{
    @Override
    public void V(T value)
    {
        if (AllowedValues().contains(value))
            super.V(value);
    }

    abstract public Collection<T> AllowedValues();
}
