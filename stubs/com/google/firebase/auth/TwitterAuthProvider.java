/*
 * Stand-in for TwitterAuthProvider from Firebase's Auth SDK, which no registry here serves (a
 * sign-in service: plain stand-in). Builds the credential of a Twitter session; the token names
 * the account, and the secret, which only Twitter's servers could check, is not kept.
 */
package com.google.firebase.auth;

public class TwitterAuthProvider {

    private TwitterAuthProvider() {
    }

    public static AuthCredential getCredential(String token, String secret) {
        return new AuthCredential("twitter.com", token);
    }
}
