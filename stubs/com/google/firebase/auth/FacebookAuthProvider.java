/*
 * Stand-in for FacebookAuthProvider from Firebase's Auth SDK, which no registry here serves (a
 * sign-in service: plain stand-in). Builds the credential of a Facebook access token.
 */
package com.google.firebase.auth;

public class FacebookAuthProvider {

    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
