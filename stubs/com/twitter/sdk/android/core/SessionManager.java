/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core), a sign-in service that is not
 * served here. Only the members the app calls.
 */
package com.twitter.sdk.android.core;

/**
 * Keeps the signed-in session: the login button sets it, sign-out clears it.
 */
public class SessionManager<T> {

    private T activeSession;

    public void setActiveSession(T session) {
        activeSession = session;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
