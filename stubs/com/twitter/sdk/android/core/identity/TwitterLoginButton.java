/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core), a sign-in service that is not
 * served here. Only the members the app calls, and useAccountForTests, the stand-in's own hook.
 */
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * The "Log in with Twitter" button. A click signs in with the Twitter account on the device and
 * reports through the callback at once. There is no account until a run or test hands one over
 * with {@link #useAccountForTests}; until then a click reports failure, as on a device without one.
 */
public class TwitterLoginButton extends Button {

    private static TwitterAuthToken accountToken;

    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> signIn());
    }

    /**
     * The stand-in's hook (not in the kit): puts an account on the device, so later clicks report a
     * session with this token and secret (the user name is not kept: nothing reads it). A null token
     * takes the account away again.
     */
    public static void useAccountForTests(String token, String secret, String userName) {
        accountToken = token == null ? null : new TwitterAuthToken(token, secret);
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    /**
     * The kit finishes its sign-in screen's result here. This stand-in reports on the click itself,
     * so no result is ever pending.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void signIn() {
        // Without setCallback this throws NullPointerException; the kit's button throws
        // IllegalStateException instead.
        if (accountToken == null) {
            callback.failure(new TwitterException("No Twitter account on this device"));
            return;
        }
        callback.success(new Result<>(new TwitterSession(accountToken)));
    }
}
