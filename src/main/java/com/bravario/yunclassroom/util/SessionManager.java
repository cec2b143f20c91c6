package com.bravario.yunclassroom.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account, kept across starts: the account typed at login and what the server
 * answered (token, client, user id, the user's data as JSON).
 */
public class SessionManager {

    private static SessionManager instance;

    private final SharedPreferences prefs;

    private SessionManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    public void saveAccount(String email, String password) {
        prefs.edit().putString("email", email).putString("password", password).apply();
    }

    /** Stores the session the login answered; the start restores it from here. */
    public void saveLogin(String token, String client, int userId, String userJson) {
        prefs.edit().putString("token", token).putString("client", client)
                .putInt("userId", userId).putString("userJson", userJson).apply();
    }

    public String getToken() {
        return prefs.getString("token", "");
    }

    public String getClient() {
        return prefs.getString("client", "");
    }

    public int getUserId() {
        return prefs.getInt("userId", 0);
    }

    public String getUserJson() {
        return prefs.getString("userJson", "");
    }
}
