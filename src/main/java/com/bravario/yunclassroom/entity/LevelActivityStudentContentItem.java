/*
 * Holds one student-side activity record as plain mutable fields and presents it to a multi-type
 * list adapter from the BaseRecyclerViewAdapterHelper library through getItemType. Each accessor
 * only reads or writes its own field, with no validation or derived values, so the object carries
 * whatever a caller or deserializer sets. The view type reported to the adapter is the fixed value
 * 1, separate from the stored type field.
 */
package com.bravario.yunclassroom.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class LevelActivityStudentContentItem implements MultiItemEntity {
	/**
	 * Returns the stored type field, which getItemType does not read, so changing it through
	 * setType does not change the view type the adapter uses.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Int fields default to 0 and the String fields name, classname and create default to null
	 * until set, so a partly filled record reads zeros and nulls rather than failing.
	 */
	private int type;
	private int id;
	private String name;
	private int classid;
	private String classname;
	private int exp;
	/**
	 * Kept as a raw String; nothing in this class parses or checks its format.
	 */
	private String create;
	private int state;
	/**
	 * partinflag, partinexp and partintype exist only on the student record; the teacher record
	 * has sheetflag in their place.
	 */
	private int partinflag;
	private int partinexp;
	private int participants;
	private int signincount;
	private int partintype;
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

	public int getPartinflag() {
		return partinflag;
	}

	public void setPartinflag(int partinflag) {
		this.partinflag = partinflag;
	}

	public int getPartinexp() {
		return partinexp;
	}

	public void setPartinexp(int partinexp) {
		this.partinexp = partinexp;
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

	public int getPartintype() {
		return partintype;
	}

	public void setPartintype(int partintype) {
		this.partintype = partintype;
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
	 * Always 1, whatever type holds; a multi-type adapter maps this value to the layout registered
	 * for 1, so every instance of this class gets the same row layout.
	 */
	@Override
	public int getItemType() {
		return 1;
	}
}
