/*
 * Carries a Message string and a list of DataBean pairs directly in data, each pairing an int type
 * with an int count. Nothing merges or rejects two items with the same type, so callers summing by
 * type must group them themselves.
 */
package com.bravario.yunclassroom.entity.response;

import java.io.Serializable;
import java.util.List;

public class GeneralTypeStatisticResponse implements Serializable {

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
        private int count;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
