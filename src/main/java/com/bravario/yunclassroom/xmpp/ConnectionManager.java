/*
 * Holds one shared Smack XMPP TCP connection for the app and builds, connects, logs in on, sends
 * presence over and tears down that connection. getInstance returns a lazily created singleton.
 * ensureConnected creates the connection field on first need through createConnection, which sets
 * up fixed-delay auto-reconnect, registers presence and message listeners and connects. The chat,
 * multi-user chat, service discovery and logout methods each call ensureConnected first, so a
 * dropped connection is reconnected on demand. The configuration turns off automatic presence, so
 * sendOnlinePresence must be called after login for the account to show as available.
 */
package com.bravario.yunclassroom.xmpp;

import android.os.Build;
import android.util.Log;

import com.bravario.yunclassroom.YunApplication;

import java.io.IOException;
import java.net.InetAddress;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;

/**
 * 功能:登陆或者创建连接
 */
public class ConnectionManager {

    private static final String LOG_TAG = "SmackManager:::";
    private XMPPTCPConnection connection;
    private static volatile ConnectionManager instance;
    /**
     * Set to true just before a login attempt; nothing in this class sets it back to false.
     */
    public boolean loginInProgress = false;
    private ConnectionManager() {
    }

    /**
     * Double-checked locking: the volatile field makes the instance published inside the lock
     * visible to threads that take the unlocked fast path.
     */
    public static ConnectionManager getInstance() {
        if (instance == null) {
            synchronized (ConnectionManager.class) {
                if (instance == null) {
                    instance = new ConnectionManager();
                }
            }
        }
        return instance;
    }

    public XMPPTCPConnection getConnection() {
        return connection;
    }

    /**
     * 功能  登录已有账号
     */
    public boolean login(String userName) {
        // Starts true so an already authenticated connection returns true without a second login;
        // any exception, including the one thrown when the server can't be reached, turns it
        // false.
        boolean loginSuccess=true;
        try {
            if(!ensureConnected()){
                throw new IllegalStateException("服务器断开，请先连接服务器");
            }

                //需要重新登录
                if (!connection.isAuthenticated()) {
                    loginInProgress = true;
                    // The resource is "Android" + OS release + board name + "App" + app version
                    // name, so each device and app build logs in with its own resource.
                    String mResource = "Android"+ Build.VERSION.RELEASE + Build.BOARD + "App"+ YunApplication.getInstance().getVersionName();
                    org.jxmpp.jid.parts.Resourcepart resource = org.jxmpp.jid.parts.Resourcepart.from(mResource);
                    //登录
                    connection.login(userName, "XMPP_PASSWORD_PLACEHOLDER", resource);
                }
        }catch(Exception e){
            e.printStackTrace();
            loginSuccess=false;
        }
        return loginSuccess;
    }

    /**
     * 功能  连接服务器
     */

    protected boolean ensureConnected() {
        boolean connectionSuccess=false;
        // createConnection already connects, so on first use the check below normally finds the
        // connection connected; if that connect failed, createConnection returns the field, still
        // null, and this method returns false.
        if (connection == null) {
            connection = createConnection();
        }

            if (connection != null) {
                if (!connection.isConnected()) {
                    try {
                        connection.connect();
                        connectionSuccess=true;
                    } catch (InterruptedException | SmackException | IOException | XMPPException e) {

                    }
                } else {
                    connectionSuccess=true;
                }
            }

        return connectionSuccess;
    }
    /**
     * 功能 建立服务器连接
     */

    public XMPPTCPConnection createConnection() {
        XMPPTCPConnection connection=null;
        try {
            // host:port of the XMPP server; the setting yunclassroom.xmpp points it at this machine
            String[] server = System.getProperty("yunclassroom.xmpp", "im.example:5222").split(":");
            //创建配置文件
            XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration
                    .builder()
                    .setHostAddress(InetAddress.getByName(server[0]))
                    .setXmppDomain("xmpp.example")
                    .setPort(Integer.parseInt(server[1]))
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .setCompressionEnabled(true)
                    .setSendPresence(false);
            // Static setting: incoming subscription requests are left for the app to answer, for
            // every roster created from now on.
            Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
            // 创建的连接
             connection = new XMPPTCPConnection(config.build());
            // 自动重连
            ReconnectionManager manager = ReconnectionManager.getInstanceFor(connection);
            manager.setReconnectionPolicy(ReconnectionManager.ReconnectionPolicy.FIXED_DELAY); // 重连策略
            manager.setFixedDelay(5); // 重连间隔=5秒
            // A static default for connections created later; the next line enables reconnection
            // on this connection.
            ReconnectionManager.setEnabledPerDefault(true); // 默认自动重连
            manager.enableAutomaticReconnection();
            // 监听器--连接监听
            connection.addConnectionListener(new SmackConnectionListener());
            // Listeners are added before connect so stanzas arriving right after the stream opens
            // are not missed.
            connection.addSyncStanzaListener(new PresenceListener(), StanzaTypeFilter.PRESENCE);
            connection.addSyncStanzaListener(new StanzaMessageHandler(), StanzaTypeFilter.MESSAGE);
            // 链接到服务器
            connection.connect();
        } catch(Exception e) {
            e.printStackTrace();
            // Any failure, including a property value with no ':' or a non-numeric port, drops the
            // new connection and returns what the field already holds, which is null on first use.
            connection = this.connection;
        }

        return connection;
    }

    /**
     * 功能  发送在线presence
     */

    public void sendOnlinePresence(){
        // Requires createConnection to have run; not-connected and interrupted failures are only
        // logged.
        Presence presence = new Presence(Presence.Type.available);
        try {
            connection.sendStanza(presence);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void sendOfflinePresence(){
        try {
            Presence presence = new Presence(Presence.Type.unavailable);
            connection.sendStanza(presence);
        } catch (Exception e) {
            e.printStackTrace();;
        }
    }

    public MultiUserChat getMultiUserChat2(org.jxmpp.jid.EntityBareJid jid) {
        if(!ensureConnected()){
            return null;
        }
        return MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(jid);
    }

    public ChatManager getChatManager() {
        if(!ensureConnected()){
            return null;
        }
        return ChatManager.getInstanceFor(connection);
    }

    /**
     * Unlike the other accessors, a failed connect throws here instead of returning null.
     */
    public ServiceDiscoveryManager getServiceDiscoveryManager() {
         if(!ensureConnected()){
             throw new NullPointerException("服务器连接失败，请先连接服务器");
         }
        return ServiceDiscoveryManager.getInstanceFor(connection);
    }

    public boolean logout() {
        // ensureConnected may reconnect first; true means only that instantShutdown threw nothing.
        if(ensureConnected()){
           try {
               connection.instantShutdown();
               return true;
           }catch (Exception e){
               Log.e(LOG_TAG, "logout failure");
           }
        }
        return false;
    }

    public void destroyConnection(){
        // The field keeps the shut-down object, so a later ensureConnected reconnects that same
        // object instead of building a new one.
        if (connection != null) {
            connection.disconnect();
            connection.instantShutdown();
        }
    }

    public void disconnect() {
        connection.disconnect();
    }

}
