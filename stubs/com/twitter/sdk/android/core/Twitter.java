/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core), a sign-in service that is not
 * served here. Only the members the app calls.
 */
package com.twitter.sdk.android.core;

/**
 * Entry point of the kit: the app hands it its configuration once per screen that signs in or out.
 * The stand-in signs in without it, so it keeps nothing.
 */
public class Twitter {

    public static void initialize(TwitterConfig config) {
    }
}
