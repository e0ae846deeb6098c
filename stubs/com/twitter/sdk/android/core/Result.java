/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core), a sign-in service that is not
 * served here. Only the members the app calls.
 */
package com.twitter.sdk.android.core;

/**
 * What a successful call hands to its callback.
 */
public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
