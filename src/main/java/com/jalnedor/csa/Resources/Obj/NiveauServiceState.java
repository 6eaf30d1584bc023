/*
 * Six states, IDLE through NO_MEASUREMENT, for the Niveau service state.
 */
package com.jalnedor.csa.Resources.Obj;

public enum NiveauServiceState
{
    IDLE, CHECKING, REFILLING, OVERFILLING, EMERGENCY_STOP, NO_MEASUREMENT
}
