/*
 * Holds a reply with a text message and one nested record of an id, an int type, a code string, a
 * begin string and a latitude and longitude pair kept as strings.
 */
package com.bravario.yunclassroom.entity.response;

import java.io.Serializable;

public class AttendanceGoingResponse implements Serializable {

    private String Message;
    private DataBean data;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private int id;
        private int type;
        /**
         * Stored as text, so leading zeros survive; "0042" stays four characters.
         */
        private String code;
        private String begin;
        /**
         * Coordinates are strings here, unlike the double coordinates in
         * AttendanceSheetListResponse entries; turning "31.2" into a number needs
         * Double.parseDouble, which throws NumberFormatException for non-numeric text and
         * NullPointerException for null.
         */
        private String latitude;
        private String longitude;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getBegin() {
            return begin;
        }

        public void setBegin(String begin) {
            this.begin = begin;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}
