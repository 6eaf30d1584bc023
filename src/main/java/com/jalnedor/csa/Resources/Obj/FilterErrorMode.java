/*
 * Lists four filter error modes, None among them, as constants.
 */
package com.jalnedor.csa.Resources.Obj;

public enum FilterErrorMode
{
    None, Water_Low, Lid_Open, Too_long_cleaning;
}
