/*
 * Carries a Message string and a DataBean wrapping a list of ListBean rows, each row holding two
 * name strings, a head string, a point value, a rank and a school flag. Nothing here sorts the
 * list or ties rank to point or to list position, so a row with rank 1 may sit anywhere in the
 * list, and callers that need order must sort it or rely on the order given.
 */
package com.bravario.yunclassroom.entity.response;

import java.io.Serializable;
import java.util.List;

public class GeneralCharmRankResponse implements Serializable {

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

            private String username;
            private String eusername;
            private String userhead;
            /**
             * point and rank are plain ints that read 0 when not set, which cannot be told apart
             * from a real 0.
             */
            private int point;
            private int rank;
            /**
             * Read through isSchool, the is-prefix getter form JavaBeans uses for boolean
             * properties; it defaults to false.
             */
            private boolean school;

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getEusername() {
                return eusername;
            }

            public void setEusername(String eusername) {
                this.eusername = eusername;
            }

            public String getUserhead() {
                return userhead;
            }

            public void setUserhead(String userhead) {
                this.userhead = userhead;
            }

            public int getPoint() {
                return point;
            }

            public void setPoint(int point) {
                this.point = point;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public boolean isSchool() {
                return school;
            }

            public void setSchool(boolean school) {
                this.school = school;
            }
        }
    }
}
