/*
 * Holds a list of entries, each a pair of content and time strings, wrapped in a DataBean under a
 * message.
 */
package com.bravario.yunclassroom.entity;

import java.io.Serializable;
import java.util.List;

public class GetExpListInfo implements Serializable {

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

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * ListBean must stay Serializable: serializing the outer object writes each element of the
         * list, and an element that is not serializable would throw NotSerializableException.
         */
        public static class ListBean implements Serializable {

            private String content;
            /**
             * time stays a string, and entries keep whatever order the list was given in, since
             * nothing here sorts by it.
             */
            private String time;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}
