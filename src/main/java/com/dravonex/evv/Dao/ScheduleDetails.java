/*
 * Holds one scheduled visit as raw strings copied from a single JSON object of the schedule
 * response. The multiple-schedule home fills every field from one entry of a date's array and
 * keeps the lists in Dao, with a chosen row also kept as Dao.scheduleDetails. Nothing is parsed or
 * checked here, so a field keeps the exact text the server sent. Fields are package-private, so
 * code outside com.dravonex.evv.Dao uses the getters and setters.
 */
package com.dravonex.evv.Dao;

/**
 * One scheduled visit: schedule id, patient MR number and name, phone, care service, dates,
 * times, attendance flag, latitude and longitude, all kept as plain strings.
 */
public class ScheduleDetails {

    String schedule_id;
    String mr_no;
    String mr_name;
    String client_phone;
    String care_service;
    /**
     * Filled from the JSON key "date", while date_new comes from the separate key "date_new"; the
     * two can differ in format.
     */
    String s_date;
    String date_new;
    /**
     * current_date and current_time are copied from the response's keys of the same names, not
     * from the device clock.
     */
    String current_date;
    String current_time;
    String time_in;
    String time_out;
    /**
     * Copied unchanged from "is_attend"; callers compare the string themselves.
     */
    String is_attend;
    /**
     * Latitude and longitude stay text, so callers convert them to numbers, and an empty or
     * non-numeric value passes through here unchanged.
     */
    String p_latitude;
    String p_longitude;

    public String getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(String schedule_id) {
        this.schedule_id = schedule_id;
    }

    public String getMr_no() {
        return mr_no;
    }

    public void setMr_no(String mr_no) {
        this.mr_no = mr_no;
    }

    public String getMr_name() {
        return mr_name;
    }

    public void setMr_name(String mr_name) {
        this.mr_name = mr_name;
    }

    public String getClient_phone() {
        return client_phone;
    }

    public void setClient_phone(String client_phone) {
        this.client_phone = client_phone;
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

    public String getDate_new() {
        return date_new;
    }

    public void setDate_new(String date_new) {
        this.date_new = date_new;
    }

    public String getCurrent_date() {
        return current_date;
    }

    public void setCurrent_date(String current_date) {
        this.current_date = current_date;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(String current_time) {
        this.current_time = current_time;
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

    public String getIs_attend() {
        return is_attend;
    }

    public void setIs_attend(String is_attend) {
        this.is_attend = is_attend;
    }

    public String getP_latitude() {
        return p_latitude;
    }

    public void setP_latitude(String p_latitude) {
        this.p_latitude = p_latitude;
    }

    public String getP_longitude() {
        return p_longitude;
    }

    public void setP_longitude(String p_longitude) {
        this.p_longitude = p_longitude;
    }
}
