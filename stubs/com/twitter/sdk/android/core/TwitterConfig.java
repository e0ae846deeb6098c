/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core), a sign-in service that is not
 * served here. Only the members the app calls.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * The kit's configuration: the application context and the app's consumer key and secret.
 */
public class TwitterConfig {

    final Context context;
    final TwitterAuthConfig twitterAuthConfig;

    private TwitterConfig(Context context, TwitterAuthConfig twitterAuthConfig) {
        this.context = context;
        this.twitterAuthConfig = twitterAuthConfig;
    }

    public static class Builder {
        private final Context context;
        private TwitterAuthConfig twitterAuthConfig;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.twitterAuthConfig = authConfig;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(context, twitterAuthConfig);
        }
    }
}
