/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core), a sign-in service that is not
 * served here. Only the members the app calls.
 */
package com.twitter.sdk.android.core;

/**
 * Would keep the signed-in session, which sign-out clears. Nothing here reads a session, so the
 * stand-in keeps none and clearing it does nothing.
 */
public class SessionManager<T> {

    public void clearActiveSession() {
    }
}
