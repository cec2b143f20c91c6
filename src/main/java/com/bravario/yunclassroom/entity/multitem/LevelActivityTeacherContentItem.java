/*
 * Holds one course activity task as the teacher-side list shows it. Its getItemType is fixed at 1,
 * so the com.chad.library multi-type adapter gives it the same view type as the student item.
 * Compared with the student item, it drops the participation fields and adds sheetflag, and its
 * type comment also lists scoring and topic discussion. Everything else is plain getters and
 * setters, with no checks and no derived values.
 */
package com.bravario.yunclassroom.entity.multitem;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * @ClassName: LevelActivityTeacherContentItem
 * @Description: 课程活动二级列表
 */
public class LevelActivityTeacherContentItem implements MultiItemEntity {
    private int id;//班级活动任务id
    private String name;//任务名称
    private String description;//描述
    /**
     * The publish time is kept as plain text, with no parsing here.
     */
    private String create;//发布时间
    /**
     * The listed codes are 1 to 5, so an unset field reads as 0 and matches none of them.
     */
    private int type;//类型1. 签到2. 答题3. 投票4 评分5 主题研讨
    private int state;//进行状态;课程活动任务状态：0. 未开始 1. 进行中 2. 结束
    private int participants;//已参与人
    private int signincount;//已签人
    /**
     * No codes are listed for sheetflag; it is stored and returned as given, and reads as 0 until
     * set.
     */
    private int sheetflag;//交卷标识
    private int answercount;//已答人
    /**
     * Because 0 is the manual code, an unset field cannot be told apart from manual attendance.
     */
    private int attendancetype;//考勤方式：0. 手动、1：二维码签到2: 摇一摇签到、3：微信签到
    private int classid;//班级id
    private String classname;//班级名称
    private int partincount; //班级参与次数
    private int partinmembercount;//个人参与次数
    /**
     * An unset value reads as 0, outside the listed codes 1 to 4.
     */
    private int viewflag;//查看标识（限制查看并可见 1. 不可见2. 完成可见3. 交卷、完成前4. 评分后）
    private int contentflag;//内容类型  0 无内容 1 有内容
    private int questioncount; //总题数
    private int exp;//经验值
    /**
     * The listed codes are 1 and 2, so an unset 0 is neither of them.
     */
    private int resultsflag;//成绩录入标识 1 不可录入 2 可录入
    private int limitcount;//限制查看人数 或 最小票数
    /**
     * The same-named field in the student item is labelled as a multiple- or single-choice code,
     * while here it is labelled as a maximum vote count. Its value should therefore not be read
     * the same way in both classes.
     */
    private int questiontype;//投票最大票数

    /**
     * The value is fixed at 1, the same as the student activity item, so both render through
     * whichever layout the adapter maps to 1.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    public int getAnswercount() {
        return answercount;
    }

    public void setAnswercount(int answercount) {
        this.answercount = answercount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public String getCreate() {
        return create;
    }

    public void setCreate(String create) {
        this.create = create;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getParticipants() {
        return participants;
    }

    public void setParticipants(int participants) {
        this.participants = participants;
    }

    public int getSignincount() {
        return signincount;
    }

    public void setSignincount(int signincount) {
        this.signincount = signincount;
    }

    public int getSheetflag() {
        return sheetflag;
    }

    public void setSheetflag(int sheetflag) {
        this.sheetflag = sheetflag;
    }

    public int getAttendancetype() {
        return attendancetype;
    }

    public void setAttendancetype(int attendancetype) {
        this.attendancetype = attendancetype;
    }

    public int getPartincount() {
        return partincount;
    }

    public void setPartincount(int partincount) {
        this.partincount = partincount;
    }

    public int getPartinmembercount() {
        return partinmembercount;
    }

    public void setPartinmembercount(int partinmembercount) {
        this.partinmembercount = partinmembercount;
    }

    public int getViewflag() {
        return viewflag;
    }

    public void setViewflag(int viewflag) {
        this.viewflag = viewflag;
    }

    public int getContentflag() {
        return contentflag;
    }

    public void setContentflag(int contentflag) {
        this.contentflag = contentflag;
    }

    public int getQuestioncount() {
        return questioncount;
    }

    public void setQuestioncount(int questioncount) {
        this.questioncount = questioncount;
    }

    public int getResultsflag() {
        return resultsflag;
    }

    public void setResultsflag(int resultsflag) {
        this.resultsflag = resultsflag;
    }

    public int getLimitcount() {
        return limitcount;
    }

    public void setLimitcount(int limitcount) {
        this.limitcount = limitcount;
    }

    public int getQuestiontype() {
        return questiontype;
    }

    public void setQuestiontype(int questiontype) {
        this.questiontype = questiontype;
    }
}
