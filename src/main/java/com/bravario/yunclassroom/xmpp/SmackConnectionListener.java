/*
 * Reacts to Smack connection events. After each authentication it rejoins the room stored in
 * MucRoomManager and posts LoginEvent(true). When the stream closes on an error, it posts an event
 * for the user according to the error.
 */
package com.bravario.yunclassroom.xmpp;

import com.bravario.yunclassroom.model.LoginEvent;
import com.bravario.yunclassroom.model.StringHolder;
import com.bravario.yunclassroom.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * 管理连接的的一些监听
 */
public class SmackConnectionListener implements ConnectionListener {

	private final static String TAG = "SmackManager:::";

	public SmackConnectionListener() {
	}

	@Override
	public void connected(XMPPConnection connection) {
		LogUtil.log(TAG, "--------connection connected");
	}

	@Override
	public void authenticated(final XMPPConnection connection, boolean resumed) {
		LogUtil.log(TAG, "----------connection Authenticated------------"
				+ "resumed:" + resumed);
		// Runs on every authentication, including resumed ones, so the room is rejoined after a
		// reconnect; an empty roomName means no room was joined, so nothing is done.
		if (!MucRoomManager.roomName.isEmpty()) {
			MucRoomManager.getInstance().joinRoom(MucRoomManager.roomName,
					MucRoomManager.nickName);
		}
		EventBus.getDefault().post(new LoginEvent(true));
	}

	@Override
	public void connectionClosed() {
	}

	@Override
	public void connectionClosedOnError(Exception exception) {
		XMPPException.StreamErrorException sEx;
		try {
			// The cast acts as a type test: any error that is not a stream error throws here, and
			// the catch leaves the rooms and reports the login as failed.
			sEx = (XMPPException.StreamErrorException) exception;
		} catch (Exception e) {
			MucRoomManager.getInstance().leaveAllRooms();
			EventBus.getDefault().post(new LoginEvent(false));

			return;
		}
		final String conflict = sEx.getStreamError().getCondition().toString();
		exception.getMessage();
		// The stream error condition "conflict" means the server closed this stream because the
		// same account opened another one; in that case the rooms are not left here.
		if (conflict.equals("conflict")) {
			EventBus.getDefault().post(new StringHolder("当前帐号已在其他地方登录"));
		} else {
			EventBus.getDefault().post(new StringHolder("您断开了与服务的连接"));
			MucRoomManager.getInstance().leaveAllRooms();
		}
	}

}
