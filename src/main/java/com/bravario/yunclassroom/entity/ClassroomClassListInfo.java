/*
 * Holds a list of classes, each a DataBean with an int id and a name, next to a message; here data
 * is the list itself, with no wrapping object in between.
 */
package com.bravario.yunclassroom.entity;

import java.io.Serializable;
import java.util.List;

public class ClassroomClassListInfo implements Serializable {

    private String Message;
    private List<DataBean> data;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * An id that was never set reads as 0, the int default, so 0 cannot be told apart from a
         * missing id.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
