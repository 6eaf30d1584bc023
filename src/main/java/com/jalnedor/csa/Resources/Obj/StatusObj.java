/*
 * Status object with a control version and a configured flag, defaulting to 0 and false;
 * @JsonProperty marks both public fields for Jackson.
 */
package com.jalnedor.csa.Resources.Obj;

import com.afollestad.bridge.annotations.ContentType;
import com.fasterxml.jackson.annotation.JsonProperty;

@ContentType("application/json")
public class StatusObj
{
    @JsonProperty
    public int ControlVersion;

    @JsonProperty
    public boolean Configured;

    public StatusObj()
    {
        ControlVersion = 0;
        Configured = false;
    }
}
