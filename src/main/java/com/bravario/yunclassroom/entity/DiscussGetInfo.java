/*
 * Carries one discussion's settings under a message: begin and end as text, an exp count and a
 * viewflag, all plain fields with accessors and no checks.
 */
package com.bravario.yunclassroom.entity;

import java.io.Serializable;

public class DiscussGetInfo implements Serializable {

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

        /**
         * Begin and end stay strings with no parsing or ordering check, so any date handling or
         * check that end follows begin is left to the caller.
         */
        private String begin;
        private String end;
        private int exp;
        /**
         * Unset, viewflag reads 0.
         */
        private int viewflag;

        public String getBegin() {
            return begin;
        }

        public void setBegin(String begin) {
            this.begin = begin;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public int getExp() {
            return exp;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public int getViewflag() {
            return viewflag;
        }

        public void setViewflag(int viewflag) {
            this.viewflag = viewflag;
        }
    }
}
