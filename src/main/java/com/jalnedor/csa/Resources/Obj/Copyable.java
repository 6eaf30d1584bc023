/*
 * Declares a copy operation that returns a value of the given type.
 */
package com.jalnedor.csa.Resources.Obj;

interface Copyable<T> {
    T copy();
}
