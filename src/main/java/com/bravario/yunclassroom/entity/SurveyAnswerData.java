/*
 * Bundles answers for one activity: an activityid and a list of AnswersBean, each with a question
 * id, a type and an answer of any type.
 */
package com.bravario.yunclassroom.entity;

import java.io.Serializable;
import java.util.List;

public class SurveyAnswerData implements Serializable {

    private int activityid;
    private List<AnswersBean> answers;

    public int getActivityid() {
        return activityid;
    }

    public void setActivityid(int activityid) {
        this.activityid = activityid;
    }

    public List<AnswersBean> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswersBean> answers) {
        this.answers = answers;
    }

    public static class AnswersBean implements Serializable {

        private int id;
        private int type;
        /**
         * answer is an Object, so nothing here ties its runtime type to type; readers must check
         * before casting, and Java serialization of the bundle throws NotSerializableException if
         * the stored value is not Serializable.
         */
        private Object answer;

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

        public Object getAnswer() {
            return answer;
        }

        public void setAnswer(Object answer) {
            this.answer = answer;
        }
    }
}
