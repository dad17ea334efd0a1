/*
 * Holds one visit's client name, service date and total time as raw strings; nothing here parses
 * or checks them, and each stays null until its setter runs.
 */
package com.dravonex.evv.Dao;

public class FifteenVisit {

    /**
     * Package-private, so same-package code can reach the fields directly.
     */
    String client_name;
    String service_date;
    String time_total;


    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public String getservice_date() {
        return service_date;
    }

    public void setservice_date(String service_date) {
        this.service_date = service_date;
    }

    public String gettime_total() {
        return time_total;
    }

    public void settime_total(String time_total) {
        this.time_total = time_total;
    }
}
