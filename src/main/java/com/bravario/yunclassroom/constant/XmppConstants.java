/*
 * Holds XMPP connection settings and address suffixes. The classroom and plain suffixes are built
 * from the service name, while the class suffix is fixed.
 */
package com.bravario.yunclassroom.constant;

/**
 * xmpp相关常量类
 *
 */
public interface XmppConstants {
    String XMPP_HOST = "chat.example";
    int XMPP_PORT = 5222;
    String XMPP_SERVICE_NAME = "im.example";
    String XMPP_RESOURCE_NAME = "Smack";

    String DOMAIN_CLASS_SUFFIX = "@rooms.example";
    String DOMAIN_CLASSROOM_SUFFIX = "@classroom." + XMPP_SERVICE_NAME;
    String DOMAIN_SUFFIX = "@" + XMPP_SERVICE_NAME;
}
