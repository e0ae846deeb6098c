/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core), a sign-in service that is not
 * served here. Only the members the app calls.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * The kit's configuration: the application context and the app's consumer key and secret. The
 * stand-in signs in without them, so it keeps none of them.
 */
public class TwitterConfig {

    private TwitterConfig() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig();
        }
    }
}
