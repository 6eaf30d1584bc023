/*
 * Acts as the root settings object, marked with the ContentType annotation as application/json. It
 * holds the current ApplicationSettingsDAO and builds one wrapper per section. Each wrapper finds
 * its data through this object's DAO field on every access, so replacing that field in reset() is
 * seen by all wrappers. JSON input is merged into the current tree instead of replacing it.
 */
package com.jalnedor.csa.Resources.Obj;

import com.afollestad.bridge.annotations.ContentType;
import com.google.gson.stream.JsonReader;

import java.io.Writer;
import java.util.Date;

@ContentType("application/json")
public class ApplicationSettingsObj {
    /**
     * Declared before the section wrappers and handles, so it is set before any of them can be
     * used.
     */
    public ApplicationSettingsDAO DAO = new ApplicationSettingsDAO();

    public ApplicationFilterSettingsObj Filter = new ApplicationFilterSettingsObj(this);
    public ApplicationNiveauSettingsObj Niveau = new ApplicationNiveauSettingsObj(this);
    public ApplicationPowerSwitchSettingsObj PowerSwitch = new ApplicationPowerSwitchSettingsObj(this);
    public ApplicationServiceSettingsObj Service = new ApplicationServiceSettingsObj(this);
    public ApplicationNetworkSettingsObj Network = new ApplicationNetworkSettingsObj(this);

    public String DAOtoJsonString() {
        return this.DAO.toJSONString();
    }

    public void DAOtoJsonString(Writer out) {
        this.DAO.toJSONString(out);
    }

    /**
     * Incoming JSON is merged into the existing data, so a local cell whose lastchange is later
     * than the incoming one is kept.
     */
    public void loadFromJson(JsonReader jsonReader) {
        this.DAO.merge(ApplicationSettingsDAO.createFromJson(jsonReader));
    }

    public final SetterValue<Boolean> CONFIGURED = new SetterValue<Boolean>() {
        @Override
        DAO<Boolean> getDAO() {
            return DAO.CONFIGURED;
        }
    };
    public final SetterValue<String> Version = new SetterValue<String>() {
        @Override
        DAO<String> getDAO() {
            return DAO.Version;
        }
    };
    public final SetterValue<String> HardwareID = new SetterValue<String>() {
        @Override
        DAO<String> getDAO() {
            return DAO.HardwareID;
        }
    };
    /**
     * Exposed as a plain Value rather than a SetterValue.
     */
    public final Value<Date> LastReset = new Value<Date>() {
        @Override
        DAO<Date> getDAO() {
            return DAO.LastReset;
        }
    };
    /**
     * Takes the maximum over CONFIGURED, HardwareID and the Filter, Niveau, PowerSwitch and
     * Service section dates. Version, LastReset and Network are not included.
     */
    public Date getLastModifiedDate(){
        Date lastModifiedDate = this.CONFIGURED.LastChange();
        if(lastModifiedDate.before(this.HardwareID.LastChange()))
            lastModifiedDate = this.HardwareID.LastChange();
        Date fm = this.Filter.getLastModifiedDate();
        Date nm = this.Niveau.getLastModifiedDate();
        Date pm = this.PowerSwitch.getLastModifiedDate();
        Date rm = this.Service.getLastModifiedDate();
        if(lastModifiedDate.before(fm))
            lastModifiedDate = fm;

        if(lastModifiedDate.before(nm))
            lastModifiedDate = nm;

        if(lastModifiedDate.before(pm))
            lastModifiedDate = pm;

        if(lastModifiedDate.before(rm))
            lastModifiedDate = rm;

        return lastModifiedDate;

    }

    /**
     * Builds a fresh tree but carries over the old HardwareID cell, including its lastchange.
     * LastReset becomes the time of this call. Each section then gets the old DAO in case it has
     * data to restore.
     */
    public void reset(){
        ApplicationSettingsDAO oldDAO = this.DAO;
        this.DAO = new ApplicationSettingsDAO();
        this.DAO.HardwareID = oldDAO.HardwareID;
        this.Filter.reset(oldDAO.Filter);
        this.Niveau.reset(oldDAO.Niveau);
        this.PowerSwitch.reset(oldDAO.PowerSwitch);
        this.Service.reset(oldDAO.Service);
        this.Network.reset(oldDAO.Network);
    }
}
