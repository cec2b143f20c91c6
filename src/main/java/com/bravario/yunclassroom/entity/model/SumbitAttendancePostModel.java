/*
 * Carries an activity id and a list of per-user records, each with a user id, a type, and a
 * longitude, latitude and distance as doubles. ListBean is a static nested class that is
 * Serializable itself, so the outer object serializes with its entries, provided the List assigned
 * is a serializable implementation. The outer list starts null.
 */
package com.bravario.yunclassroom.entity.model;

import java.io.Serializable;
import java.util.List;

public class SumbitAttendancePostModel implements Serializable {

    private int activityid;
    private List<ListBean> list;

    public int getActivityid() {
        return activityid;
    }

    public void setActivityid(int activityid) {
        this.activityid = activityid;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {

        private int userid;
        private int type;
        /**
         * Longitude, latitude and distance default to 0.0 when never set, which looks the same as
         * a real reading of 0.0.
         */
        private double longitude;
        private double latitude;
        private double distance;

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }
    }
}
