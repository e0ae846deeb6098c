/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core), a sign-in service that is not
 * served here. Only the members the app calls.
 */
package com.twitter.sdk.android.core;

/**
 * Receives the outcome of a call: success with its result, or failure with the reason.
 */
public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
