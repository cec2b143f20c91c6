/*
 * Holds one teacher-side activity record as plain mutable fields for a multi-type list adapter,
 * mirroring the student record except that it has sheetflag and lacks partinflag, partinexp and
 * partintype. Accessors only read or write their own field with no checks, and getItemType reports
 * the fixed view type 1, the same value the student record reports.
 */
package com.bravario.yunclassroom.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class LevelActivityTeacherContentItem implements MultiItemEntity {
	/**
	 * Reads the stored type field; getItemType ignores it, so setType changes no adapter view
	 * type.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	 /**
	  * Unset ints read as 0 and the name, classname and create Strings read as null, so code
	  * rendering a partly filled record has to allow for null text.
	  */
	 private int type;
	private int id;
	private String name;
	private int classid;
	private String classname;
	private int exp;
	private String create;
	private int state;
	private int participants;
	private int signincount;
	/**
	 * Field with no counterpart in the student record; read and written only through getSheetflag
	 * and setSheetflag here.
	 */
	private int sheetflag;
	private int attendancetype;
	private int partincount;
	private int partinmembercount;
	private int viewflag;
	private int contentflag;
	private int questioncount;
	private int resultsflag;
	private int limitcount;
	private int questiontype;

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

	/**
	 * Fixed at 1, so an adapter that mixes this class with the student record cannot tell them
	 * apart by view type alone and renders both with the layout registered for 1.
	 */
	@Override
	public int getItemType() {
		return 1;
	}
}
