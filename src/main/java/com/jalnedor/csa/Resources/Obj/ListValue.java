/*
 * List value whose reads and writes both work on item-by-item copies, so callers never hold the
 * stored item objects.
 */
package com.jalnedor.csa.Resources.Obj;

import java.util.ArrayList;
import java.util.List;

public abstract class ListValue<T extends Copyable<T>> extends Value<List<T>>
{
    @Override
    public List<T> V()
    {
        ArrayList<T> list = new ArrayList<>();
        for (T item : super.V())
            list.add(item.copy());
        return list;
    }

    @Override
    public void V(List<T> value)
    {
        // The copied list then goes through Value.V, whose List.equals check keeps an unchanged
        // list's timestamp.
        ArrayList<T> list = new ArrayList<>();
        for (T item : value)
            list.add(item.copy());
        super.V(list);
    }
}
