/*
 * Tracks the multi-user chat rooms joined on the shared connection and which one is current.
 * joinRoom reuses a joined room from a map keyed by room name. Otherwise it connects through
 * ConnectionManager, builds the room JID with createRoomJid and joins under the given nickname.
 * leaveAllRooms leaves every tracked room and empties the map.
 */
package com.bravario.yunclassroom.xmpp;

import java.util.HashMap;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smackx.muc.MucEnterConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class MucRoomManager {
    /**
     * Keyed by the room name passed to joinRoom, not by JID.
     */
    private HashMap<String, MultiUserChat> joinedRooms = new HashMap<String, MultiUserChat>();
    private MultiUserChat currentChat;

    private org.jxmpp.jid.EntityBareJid roomJid;
    private static volatile MucRoomManager instance = null;

    public static String roomName="";
    public static String nickName="";

    public static MucRoomManager getInstance() {
        if (instance == null) {
            // Locks on ConnectionManager.class, the same monitor that
            // ConnectionManager.getInstance uses.
            synchronized (ConnectionManager.class) {
                if (instance == null) {
                    instance = new MucRoomManager();
                }
            }
        }
        return instance;
    }

    public MultiUserChat getCurrentChat() {
        return currentChat;
    }

    /**
     * 功能  加入房间方法
     */

    public synchronized MultiUserChat joinRoom(String roomName, String nickName) {
        MultiUserChat result = joinedRooms.get(roomName);
        // A tracked room that is no longer joined is joined again, and the new chat replaces its
        // map entry.
        if (result != null && result.isJoined()) {
            currentChat = result;
        } else {
            if (!ConnectionManager.getInstance().ensureConnected()) {
                result = null;
                return result;
            }
            try {
                 //多房间切换重新赋值
                MucRoomManager.roomName=roomName;
                MucRoomManager.nickName=nickName;
                //可以获取房间
                MultiUserChat chat = ConnectionManager.getInstance().getMultiUserChat2(createRoomJid(roomName));
                org.jxmpp.jid.parts.Resourcepart resource = org.jxmpp.jid.parts.Resourcepart.from(nickName);
                // Asks for at most 100 characters of room history and waits up to 3000 ms for the
                // join; a timeout or refusal lands in the catch, leaves currentChat unchanged and
                // returns null.
                MucEnterConfiguration conf = chat.getEnterConfigurationBuilder(resource)
                        .requestMaxCharsHistory(100)
                        .timeoutAfter(3000)
                        .build();
                chat.join(conf);
                currentChat = chat;
                joinedRooms.put(roomName, currentChat);
                result = currentChat;
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    public org.jxmpp.jid.EntityBareJid createRoomJid(String roomName) {
        String roomJid=roomName+"@classroom.xmpp.example";  //roomJid使用roomName 即房间的唯一标识
        try {
            this.roomJid = org.jxmpp.jid.impl.JidCreate.entityBareFrom(roomJid);
            return this.roomJid;
        } catch (org.jxmpp.stringprep.XmppStringprepException e) {
            e.printStackTrace();
            return null;
        }
    }

    public org.jxmpp.jid.EntityBareJid getRoomJid() {
        return roomJid;
    }

    public synchronized void leaveAllRooms() {
        if (joinedRooms.values() != null) {
            // A room that fails to leave because the connection is down or the thread is
            // interrupted is logged, and the loop goes on; the map is cleared either way, while
            // currentChat keeps its last value.
            for(MultiUserChat muc :joinedRooms.values()){
                try {
                    muc.leave();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            joinedRooms.clear();
        }
    }
}
