/*
 * Keeps a resettable count in the inherited value plus a running total, whose lastchange serves as
 * the last reset time.
 */
package com.jalnedor.csa.Resources.Obj;

import java.util.Date;

public abstract class CounterValue extends Value<Integer> {
    public void incr(){
        // The total is incremented directly on its cell; reset() never clears it.
        this.getTotalDAO().V++;
        V(this.V()+1);
    }
    public void reset(){
        V(0);
        this.getTotalDAO().lastchange = new Date();
    }
    public int Total(){return this.getTotalDAO().V;}
    public Date LastReset(){return this.getTotalDAO().lastchange;}

    abstract DAO<Integer> getTotalDAO();
}
