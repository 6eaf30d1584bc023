/*
 * Names nine service outputs, ending with PowerSwitchEnum's PS1 to PS4 names.
 */
package com.jalnedor.csa.Resources.Obj;

public enum ServiceOutputEnum
{
    Filter, HDP, UVC, Niveau, Rinne, PS1, PS2, PS3, PS4;
}
