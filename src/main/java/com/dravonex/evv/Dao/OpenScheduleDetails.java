/*
 * Holds one open shift's fields as raw strings set one at a time, with no parsing, validation or
 * defaults. The fields are package-private, so classes in com.dravonex.evv.Dao can read them
 * directly, while other packages go through the getters.
 */
package com.dravonex.evv.Dao;

/**
 * One open shift as listed on the open-schedule screen, all kept as plain strings. Like the
 * callers, the agency phone and city accessors use lowercase names such as getcity.
 */
public class OpenScheduleDetails {

    String schedule_id;
    String mr_no;
    String mr_name;
    String client_phone;
    String agency_phone;
    String city;
    String care_service;
    /**
     * The schedule date and the current date are kept exactly as received; comparing or formatting
     * them is left to the caller.
     */
    String s_date;
    String current_date;
    /**
     * The start and end times are separate strings, and nothing here checks that the end comes
     * after the start.
     */
    String time_in;
    String time_out;

    public void setSchedule_id(String schedule_id) {
        this.schedule_id = schedule_id;
    }

    public void setMr_no(String mr_no) {
        this.mr_no = mr_no;
    }

    public void setMr_name(String mr_name) {
        this.mr_name = mr_name;
    }

    public void setClient_phone(String client_phone) {
        this.client_phone = client_phone;
    }

    public void setagency_phone(String agency_phone) {
        this.agency_phone = agency_phone;
    }

    public String getcity() {
        return city;
    }

    public void setcity(String city) {
        this.city = city;
    }

    public String getCare_service() {
        return care_service;
    }

    public void setCare_service(String care_service) {
        this.care_service = care_service;
    }

    public String getS_date() {
        return s_date;
    }

    public void setS_date(String s_date) {
        this.s_date = s_date;
    }

    public String getCurrent_date() {
        return current_date;
    }

    public void setCurrent_date(String current_date) {
        this.current_date = current_date;
    }

    public String getTime_in() {
        return time_in;
    }

    public void setTime_in(String time_in) {
        this.time_in = time_in;
    }

    public String getTime_out() {
        return time_out;
    }

    public void setTime_out(String time_out) {
        this.time_out = time_out;
    }
}
