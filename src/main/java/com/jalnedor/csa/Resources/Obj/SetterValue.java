/*
 * Value with a public setter that widens the protected base one unchanged.
 */
package com.jalnedor.csa.Resources.Obj;

public abstract class SetterValue<T> extends Value<T>
{
    @Override
    public void V(T value)
    {
        super.V(value);
    }
}
