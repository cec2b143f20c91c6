/*
 * Holds the detail of a set of questions: the DataBean carries an int state and a QuestionsBean,
 * whose list has one ListBean per question with id, number, text, type, options, answer strings,
 * an answer count, a done flag and an ownanswer of any type. Each OptionsBean stands for one
 * choice with its own counts and check flag, and is Comparable so options can be ordered by
 * selectcount. Access runs getData, getQuestions, getList, then getOptions per question, and any
 * step may return null.
 */
package com.bravario.yunclassroom.entity;

import java.io.Serializable;
import java.util.List;

public class QusetionGetDetailsInfo implements Serializable {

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
         * state is an int that reads 0 when unset; nothing here limits its values.
         */
        private int state;
        private QuestionsBean questions;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public QuestionsBean getQuestions() {
            return questions;
        }

        public void setQuestions(QuestionsBean questions) {
            this.questions = questions;
        }

        /**
         * QuestionsBean wraps the list in its own object, so both questions and list must be
         * checked for null before any question is reached.
         */
        public static class QuestionsBean implements Serializable {

            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            public static class ListBean implements Serializable {

                private int id;
                /**
                 * no is a string, so ordering questions by it compares text: "10" sorts before
                 * "2".
                 */
                private String no;
                private String name;
                private int type;
                private List<OptionsBean> options;
                /**
                 * answers is a list of strings kept apart from the options' check flags, and
                 * nothing here keeps the two in step.
                 */
                private List<String> answers;
                private int answercount;
                private boolean done;
                /**
                 * ownanswer is typed Object, so its runtime shape is whatever was stored; readers
                 * must check its type before casting, and serializing the tree succeeds only if
                 * that value is Serializable.
                 */
                private Object ownanswer;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getNo() {
                    return no;
                }

                public void setNo(String no) {
                    this.no = no;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public List<OptionsBean> getOptions() {
                    return options;
                }

                public void setOptions(List<OptionsBean> options) {
                    this.options = options;
                }

                public List<String> getAnswers() {
                    return answers;
                }

                public void setAnswers(List<String> answers) {
                    this.answers = answers;
                }

                public int getAnswercount() {
                    return answercount;
                }

                public void setAnswercount(int answercount) {
                    this.answercount = answercount;
                }

                public boolean isDone() {
                    return done;
                }

                public void setDone(boolean done) {
                    this.done = done;
                }

                public Object getOwnanswer() {
                    return ownanswer;
                }

                public void setOwnanswer(Object ownanswer) {
                    this.ownanswer = ownanswer;
                }

                public static class OptionsBean implements Serializable, Comparable<OptionsBean> {

                    private int id;
                    private String no;
                    private String name;
                    /**
                     * check, selectcount and answercount are independent, and no method here
                     * updates one from another.
                     */
                    private boolean check;
                    private int selectcount;
                    private int answercount;

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public String getNo() {
                        return no;
                    }

                    public void setNo(String no) {
                        this.no = no;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public boolean isCheck() {
                        return check;
                    }

                    public void setCheck(boolean check) {
                        this.check = check;
                    }

                    public int getSelectcount() {
                        return selectcount;
                    }

                    public void setSelectcount(int selectcount) {
                        this.selectcount = selectcount;
                    }

                    public int getAnswercount() {
                        return answercount;
                    }

                    public void setAnswercount(int answercount) {
                        this.answercount = answercount;
                    }

                    /**
                     * Orders options by selectcount, ascending: for counts 3 and 5,
                     * Integer.compare(3, 5) is negative, so the option with 3 sorts first, and a
                     * descending order needs a reversed comparator. Integer.compare gives the
                     * right sign for any two ints, where a subtraction such as Integer.MIN_VALUE -
                     * 1 would overflow to a positive result. Equal counts return 0, and a stable
                     * sort such as Collections.sort then keeps those options in their list order.
                     */
                    @Override
                    public int compareTo(OptionsBean other) {
                        return Integer.compare(selectcount, other.selectcount);
                    }
                }
            }
        }
    }
}
