/*
 * Stand-in for AuthResult from Firebase's Auth SDK, which no registry here serves (a sign-in
 * service: plain stand-in). The result of a successful sign-in; the app reads the signed-in user
 * through FirebaseAuth.getCurrentUser(), so it carries nothing itself.
 */
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
