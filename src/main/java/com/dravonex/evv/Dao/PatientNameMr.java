/*
 * Pairs a patient name with an MR number string; both start null and each setter stores whatever
 * it is given.
 */
package com.dravonex.evv.Dao;

public class PatientNameMr {

    String PaientName;
    String Mrnumber;

    public String getMrnumber() {
        return Mrnumber;
    }

    public void setMrnumber(String mrnumber) {
        Mrnumber = mrnumber;
    }



    public String getPaientName() {
        return PaientName;
    }

    public void setPaientName(String paientName) {
        PaientName = paientName;
    }


}
