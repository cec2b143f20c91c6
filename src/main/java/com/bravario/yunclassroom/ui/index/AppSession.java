/*
 * Holds process-wide session state in static fields: the login flag, a selected index, the last
 * location fix with its timestamp, and the current user and room. User and room are volatile, so a
 * value set on one thread is seen by the others.
 */
package com.bravario.yunclassroom.ui.index;

import com.bravario.yunclassroom.entity.RoomInfo;
import com.bravario.yunclassroom.green.entity.UserEntity;

public class AppSession {
	public static boolean loggedIn = false;
	public static int selectedIndex = -1;
	public static double latitude;//纬度信息
	public static double longitude;//经度信息
	public static long timestamp;//时间戳

	private static volatile UserEntity user = null;

	public static UserEntity getUser() {
		return user;
	}

	public static void setUser(UserEntity user) {
		AppSession.user = user;
	}

	/**
	 * Like the other user getters, this requires that setUser was first given a non-null user.
	 */
	public static int getUserId() {
		return user.getUserId();
	}

	public static String getUserName() {
		return user.getUserName();
	}

	public static String getHeadPicSmall() {
		return user.getHeadpic_small();
	}

	public static String getUserType() {
		return user.getUserType();
	}

	private static volatile RoomInfo room = null;

	public static RoomInfo getRoom() {
		return room;
	}

	public static void setRoom(RoomInfo room) {
		AppSession.room = room;
	}

	public static int getCourseId() {
		return room.getCourseid();
	}
}
