/*
 * Plain holder for one care type's id, code and name, all strings stored without checks; Dao keeps
 * a list of these and one current instance.
 */
package com.dravonex.evv.Dao;

public class CareTypes {


    /**
     * Package-private, so classes in this package can read the fields without the getters.
     */
    String care_id;
    String care_code;
    String care_name;

    public String getCare_id() {
        return care_id;
    }

    public void setCare_id(String care_id) {
        this.care_id = care_id;
    }

    public String getCare_code() {
        return care_code;
    }

    public void setCare_code(String care_code) {
        this.care_code = care_code;
    }

    public String getCare_name() {
        return care_name;
    }

    public void setCare_name(String care_name) {
        this.care_name = care_name;
    }

}
