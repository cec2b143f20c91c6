/*
 * Carries a Message string and a DataBean wrapping a list of ListBean rows, each holding a type
 * code, a related name, a time and an exp value. Rows keep whatever order the list was built in;
 * nothing here sorts them by time.
 */
package com.bravario.yunclassroom.entity.response;

import java.io.Serializable;
import java.util.List;

public class MemberExpValueDetailResponse implements Serializable {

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

        public static class ListBean implements Serializable {

            private int type;
            private String relatedname;
            /**
             * A long rather than the String used for time in the other row types, so values above
             * 2147483647 fit and callers compare it numerically; the class does not state its
             * unit.
             */
            private long time;
            private int exp;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getRelatedname() {
                return relatedname;
            }

            public void setRelatedname(String relatedname) {
                this.relatedname = relatedname;
            }

            public long getTime() {
                return time;
            }

            public void setTime(long time) {
                this.time = time;
            }

            public int getExp() {
                return exp;
            }

            public void setExp(int exp) {
                this.exp = exp;
            }
        }
    }
}
