/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core), a sign-in service that is not
 * served here. Only the members the app calls.
 */
package com.twitter.sdk.android.core;

/**
 * A signed-in user: the access token and the user name.
 */
public class TwitterSession {

    private final TwitterAuthToken authToken;
    private final String userName;

    public TwitterSession(TwitterAuthToken authToken, String userName) {
        this.authToken = authToken;
        this.userName = userName;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public String getUserName() {
        return userName;
    }
}
