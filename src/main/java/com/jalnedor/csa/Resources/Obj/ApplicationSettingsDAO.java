/*
 * Serves as the root of the persisted settings tree: top-level cells plus one DAO per section. It
 * converts to and from JSON through GSONHelper.GSON and merges a remote tree into this one.
 */
package com.jalnedor.csa.Resources.Obj;

import com.google.gson.stream.JsonReader;
import com.jalnedor.csa.Resources.Obj.Helper.GSONHelper;

import java.io.Writer;
import java.util.Date;

public class ApplicationSettingsDAO {
    DAO<Boolean> CONFIGURED = new DAO<>(false);
    DAO<String> Version = new DAO<>("0.0");
    DAO<String> HardwareID = new DAO<>("");
    /**
     * Set to the construction time, so a freshly created or reset tree records when it was made. A
     * field missing from parsed JSON keeps this default.
     */
    DAO<Date> LastReset = new DAO<>(new Date());
    ApplicationFilterSettingsDAO Filter = new ApplicationFilterSettingsDAO();
    ApplicationNiveauSettingsDAO Niveau = new ApplicationNiveauSettingsDAO();
    ApplicationPowerSwitchSettingsDAO PowerSwitch = new ApplicationPowerSwitchSettingsDAO();
    ApplicationServiceSettingsDAO Service = new ApplicationServiceSettingsDAO();
    ApplicationNetworkSettingsDAO Network = new ApplicationNetworkSettingsDAO();

    public String toJSONString() {
        return GSONHelper.GSON.toJson(this);
    }

    public void toJSONString(Writer out) {
        GSONHelper.GSON.toJson(this, out);
    }

    /**
     * Gson returns null for empty input or a literal null document, and this method turns that
     * into a tree of defaults. Callers therefore never get null back.
     */
    public static ApplicationSettingsDAO createFromJson(String jsonString) {
        ApplicationSettingsDAO ret = GSONHelper.GSON.fromJson(jsonString, ApplicationSettingsDAO.class);
        if (ret == null) return new ApplicationSettingsDAO();
        return ret;
    }

    public static ApplicationSettingsDAO createFromJson(JsonReader reader) {
        ApplicationSettingsDAO ret = GSONHelper.GSON.fromJson(reader, ApplicationSettingsDAO.class);
        if (ret == null) return new ApplicationSettingsDAO();
        return ret;
    }

    /**
     * Top-level cells use strict last-writer-wins on lastchange, and each section then applies its
     * own merge rules. LastReset is not among the merged cells, so the local reset time stays.
     */
    public void merge(ApplicationSettingsDAO remote){
        if(this.CONFIGURED.lastchange.before(remote.CONFIGURED.lastchange))
            this.CONFIGURED = remote.CONFIGURED;
        if(this.Version.lastchange.before(remote.Version.lastchange))
            this.Version = remote.Version;
        if(this.HardwareID.lastchange.before(remote.HardwareID.lastchange))
            this.HardwareID = remote.HardwareID;
        this.Filter.merge(remote.Filter);
        this.Niveau.merge(remote.Niveau);
        this.PowerSwitch.merge(remote.PowerSwitch);
        this.Service.merge(remote.Service);
        this.Network.merge(remote.Network);
    }
}
