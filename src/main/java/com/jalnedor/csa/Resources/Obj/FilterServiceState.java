/*
 * Lists the nine states the filter service state can take.
 */
package com.jalnedor.csa.Resources.Obj;

public enum FilterServiceState
{
    init, check, wavedetect, cleaning, rincleaning, error, cleaning2, cleaningpause, manualcleaning;
}
