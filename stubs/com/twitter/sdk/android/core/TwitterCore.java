/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core), a sign-in service that is not
 * served here. Only the members the app calls.
 */
package com.twitter.sdk.android.core;

/**
 * Holds the session manager of the signed-in Twitter session.
 */
public class TwitterCore {

    private static final TwitterCore instance = new TwitterCore();

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    /**
     * Works here without Twitter.initialize; the kit's getInstance throws IllegalStateException
     * until initialize has run.
     */
    public static TwitterCore getInstance() {
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
