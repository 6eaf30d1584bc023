/*
 * Three emergency settings for a power switch, marked as JSON content.
 */
package com.jalnedor.csa.Resources.Obj;

import com.afollestad.bridge.annotations.ContentType;

@ContentType("application/json")
public enum PowerSwitchEmergencySetting
{
    OFF, ON, PLAN;
}
