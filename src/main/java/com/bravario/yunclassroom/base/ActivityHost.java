package com.bravario.yunclassroom.base;

import android.app.Activity;
import android.content.Context;

/**
 * The screen side of a contract: what a presenter asks of the activity or fragment that hosts it.
 */
public interface ActivityHost {

    Activity getHostActivity();

    Context getHostContext();

    /** Creates the presenter and adds it to the lifecycle. */
    void refresh();

    void release();

    /** Reloads when the connection came back (the course tabs). */
    default void reloadIfOffline(boolean isConnected) {
    }

    /** A second loading indicator some screens show. */
    default void showLoading2() {
    }
}
