/*
 * Handles presence stanzas that mean this account is now online somewhere else. It ignores room
 * occupants and presences that arrive during this client's own login or within 3 seconds of it.
 * Otherwise it leaves every room, tears down the connection and posts a StringHolder event naming
 * the other device.
 */
package com.bravario.yunclassroom.xmpp;

import com.bravario.yunclassroom.model.StringHolder;
import com.bravario.yunclassroom.util.SharedPrefs;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;

/**
 * 帐号不能再另一台设备上登陆的处理
 */

public class PresenceListener implements StanzaListener {
	
	public PresenceListener() {
	}

	@Override
	public void processStanza(Stanza stanza) throws SmackException.NotConnectedException,
			InterruptedException {
		// The cast assumes this listener only receives presence stanzas; any other stanza type
		// would throw ClassCastException here.
		Presence presence = (Presence) stanza;
		String strFrom = presence.getFrom().toString();
		if ("available".equals(presence.getType().name())) {
			// Room occupants ("@classroom.xmpp.example", MucRoomManager's rooms), empty senders, and
			// presences arriving while this client's own login is in progress are ignored.
			if (!strFrom.contains("@classroom.xmpp.example") && !strFrom.isEmpty()
					&& ConnectionManager.getInstance().loginInProgress == false) {
				long now = System.currentTimeMillis();
				long latestTime = SharedPrefs.getInstance().getLong(
						"loginIMTime", 0L);
				// loginIMTime holds the last login time in milliseconds. Example: a login at 10000
				// and a presence at 12000 gives 2000 < 3000, so it is ignored; a presence at 13500
				// is handled.
				if (now - latestTime >= 3000) {// 距离上次IM登录小于3秒的IM互踢消息不处理
					// Rooms are left before the connection is destroyed, while the connection can
					// still send the leave presences.
					MucRoomManager.getInstance().leaveAllRooms();
					ConnectionManager.getInstance().destroyConnection();
					// A sender address containing "Android" gives the Android message; any other
					// sender is reported as an Apple device.
					if(strFrom.contains("Android")){
						EventBus.getDefault().post(
								new StringHolder("您的帐号在另一台安卓设备上登录了"));
					}else{
						EventBus.getDefault().post(
								new StringHolder("您的帐号在另一台苹果设备上登录了"));
					}
				}
			}
		}
	}

}
