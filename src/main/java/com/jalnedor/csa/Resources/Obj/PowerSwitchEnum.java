/*
 * Names the four power switches; PowerSwitchSettings maps each to its stored settings.
 */
package com.jalnedor.csa.Resources.Obj;

import com.afollestad.bridge.annotations.ContentType;

@ContentType("application/json")
public enum PowerSwitchEnum
{
    PS1, PS2, PS3, PS4;
}
