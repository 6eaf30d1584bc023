/*
 * Five status constants, several matching FilterServiceState names.
 */
package com.jalnedor.csa.Resources.Obj;

public enum StatusEnum {nothing, cleaning, cleaningpause, rincleaning, manualcleaning}
