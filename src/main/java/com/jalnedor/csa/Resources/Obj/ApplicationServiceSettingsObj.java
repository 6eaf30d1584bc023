/*
 * Exposes one boolean handle per service flag in ApplicationServiceSettingsDAO. The handles locate
 * their cell through the root settings object on every access. Because of that, they still work
 * after ApplicationSettingsObj.reset() swaps in a new DAO. The wrapper also reports when any flag
 * last changed.
 */
package com.jalnedor.csa.Resources.Obj;

import java.util.Date;

public class ApplicationServiceSettingsObj {
    private final ApplicationSettingsObj _parent;
    /**
     * Looked up on every call, not cached, because reset() replaces the root DAO and a stored
     * reference would point at the discarded one.
     */
    private ApplicationServiceSettingsDAO DAO(){return _parent.DAO.Service;}

    /**
     * These handles form the only write path to service flags: merge ignores remote data, so
     * changes made here are the only way the flags change.
     */
    public final SetterValue<Boolean> Filter = new SetterValue<Boolean>() {
        @Override
        DAO<Boolean> getDAO() {
            return DAO().Filter;
        }
    };
    public final SetterValue<Boolean> HDP = new SetterValue<Boolean>() {
        @Override
        DAO<Boolean> getDAO() {
            return DAO().HDP;
        }
    };
    public final SetterValue<Boolean> UVC = new SetterValue<Boolean>() {
        @Override
        DAO<Boolean> getDAO() {
            return DAO().UVC;
        }
    };
    public final SetterValue<Boolean> Niveau = new SetterValue<Boolean>() {
        @Override
        DAO<Boolean> getDAO() {
            return DAO().Niveau;
        }
    };
    public final SetterValue<Boolean> Rinne = new SetterValue<Boolean>() {
        @Override
        DAO<Boolean> getDAO() {
            return DAO().Rinne;
        }
    };
    public final SetterValue<Boolean> PS1 = new SetterValue<Boolean>() {
        @Override
        DAO<Boolean> getDAO() {
            return DAO().PS1;
        }
    };
    public final SetterValue<Boolean> PS2 = new SetterValue<Boolean>() {
        @Override
        DAO<Boolean> getDAO() {
            return DAO().PS2;
        }
    };
    public final SetterValue<Boolean> PS3 = new SetterValue<Boolean>() {
        @Override
        DAO<Boolean> getDAO() {
            return DAO().PS3;
        }
    };
    public final SetterValue<Boolean> PS4 = new SetterValue<Boolean>() {
        @Override
        DAO<Boolean> getDAO() {
            return DAO().PS4;
        }
    };

    ApplicationServiceSettingsObj(ApplicationSettingsObj parent){
        this._parent = parent;
    }

    /**
     * Starts from Filter and moves to any later lastchange across all nine flags. Worked case:
     * Filter 08:00, UVC 12:00 and PS4 10:00 gives 12:00.
     */
    public Date getLastModifiedDate(){
        Date lastModifiedDate = this.Filter.LastChange();
        if(lastModifiedDate.before(this.HDP.LastChange()))
            lastModifiedDate = this.HDP.LastChange();
        if(lastModifiedDate.before(this.UVC.LastChange()))
            lastModifiedDate = this.UVC.LastChange();
        if(lastModifiedDate.before(this.Niveau.LastChange()))
            lastModifiedDate = this.Niveau.LastChange();
        if(lastModifiedDate.before(this.Rinne.LastChange()))
            lastModifiedDate = this.Rinne.LastChange();
        if(lastModifiedDate.before(this.PS1.LastChange()))
            lastModifiedDate = this.PS1.LastChange();
        if(lastModifiedDate.before(this.PS2.LastChange()))
            lastModifiedDate = this.PS2.LastChange();
        if(lastModifiedDate.before(this.PS3.LastChange()))
            lastModifiedDate = this.PS3.LastChange();
        if(lastModifiedDate.before(this.PS4.LastChange()))
            lastModifiedDate = this.PS4.LastChange();
        return lastModifiedDate;
    }

    /**
     * Copies nothing from the old DAO, so after a reset every service flag is back to false.
     */
    public void reset(ApplicationServiceSettingsDAO applicationServiceSettingsDAO){
        //Do Nothing
    }
}
