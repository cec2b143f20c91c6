/*
 * Describes one current activity under a message: the DataBean has an int id and type, a
 * limitcount and a description, each set and read through plain accessors.
 */
package com.bravario.yunclassroom.entity;

import java.io.Serializable;

public class GetOngoingInfo implements Serializable {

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

    /**
     * data is a single DataBean, not a list, and is null when nothing was set.
     */
    public static class DataBean implements Serializable {

        private int id;
        /**
         * type and limitcount are raw ints with no range check; an unset value reads 0, so a
         * caller cannot tell zero from absent.
         */
        private int type;
        private int limitcount;
        private String description;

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

        public int getLimitcount() {
            return limitcount;
        }

        public void setLimitcount(int limitcount) {
            this.limitcount = limitcount;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
