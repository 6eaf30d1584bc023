/*
 * Three season modes: Summer, Winter and Fall.
 */
package com.jalnedor.csa.Resources.Obj;

public enum SeasonMode {
    Summer, Winter, Fall
}
