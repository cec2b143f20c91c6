/*
 * Carries a Message string and a list of DataBean items held directly in data, each holding four
 * int values. Each field defaults to 0 when not set. The four values are stored independently;
 * nothing here derives one from another or checks its range, so a negative value set on any of
 * them is kept as given.
 */
package com.bravario.yunclassroom.entity.response;

import java.io.Serializable;
import java.util.List;

public class MemberExpStatisticResponse implements Serializable {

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

        private int type;
        private int exp;
        private int partincount;
        private int count;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getExp() {
            return exp;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public int getPartincount() {
            return partincount;
        }

        public void setPartincount(int partincount) {
            this.partincount = partincount;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
