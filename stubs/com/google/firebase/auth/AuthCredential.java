/*
 * Stand-in for AuthCredential from Firebase's Auth SDK, which no registry here serves (a sign-in
 * service: plain stand-in). A provider's sign-in token, handed to FirebaseAuth.signInWithCredential.
 */
package com.google.firebase.auth;

public class AuthCredential {

    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
