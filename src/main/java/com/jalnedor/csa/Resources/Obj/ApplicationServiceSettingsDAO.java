/*
 * Holds one on/off flag per service, each defaulting to false.
 */
package com.jalnedor.csa.Resources.Obj;

class ApplicationServiceSettingsDAO {
    DAO<Boolean> Filter = new DAO<>(false);
    DAO<Boolean> HDP = new DAO<>(false);
    DAO<Boolean> UVC = new DAO<>(false);
    DAO<Boolean> Niveau = new DAO<>(false);
    DAO<Boolean> Rinne = new DAO<>(false);
    DAO<Boolean> PS1 = new DAO<>(false);
    DAO<Boolean> PS2 = new DAO<>(false);
    DAO<Boolean> PS3 = new DAO<>(false);
    DAO<Boolean> PS4 = new DAO<>(false);

    /**
     * Remote data has no effect here, so service flags keep their local values even when the
     * remote lastchange is later.
     */
    public void merge(ApplicationServiceSettingsDAO remote){
        //Services are not merged
    }
}
