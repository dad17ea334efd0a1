/*
 * Holds one reward activity's name and the points it earned, both as strings that stay null until
 * set; callers must parse the points before adding them up.
 */
package com.dravonex.evv.Dao;

public class RewardTrasaction {


    String activity_name;
    String activity_points;

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getActivity_points() {
        return activity_points;
    }

    public void setActivity_points(String activity_points) {
        this.activity_points = activity_points;
    }
}
