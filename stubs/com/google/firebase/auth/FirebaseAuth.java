/*
 * Stand-in for FirebaseAuth from Firebase's Auth SDK, which no registry here serves (a sign-in
 * service: plain stand-in). Email/password and credential sign-in are accepted and keep a current
 * user whose uid is a name-based UUID of the email or of the credential's provider and token, so
 * the same account always gets the same uid; the task finishes on the main looper. An account made
 * with createUserWithEmailAndPassword is kept, and a second one for the same email is refused
 * until the account is deleted.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    /** The emails that have an account made here. */
    private final Set<String> accounts = new HashSet<>();

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** For tests only: forgets the signed-in user. */
    public static synchronized void resetForTests() {
        instance = null;
    }

    /** Email addresses are matched regardless of case, as Firebase does. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String normalized = email.trim().toLowerCase(Locale.ROOT);
        // Neither password nor account is checked; Firebase fails sign-in for an unknown email or
        // a wrong password.
        return signIn(new FirebaseUser(uid("password:" + normalized), normalized));
    }

    /** Makes the account and signs it in, as Firebase does; an email already in use is refused. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.add(email.trim().toLowerCase(Locale.ROOT))) {
            return signInWithEmailAndPassword(email, password);
        }
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                source.setException(new Exception("The email address is already in use by another account."));
            }
        });
        return source.getTask();
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // The token is never checked with its provider, unlike Firebase.
        return signIn(new FirebaseUser(uid(credential.provider + ":" + credential.token), null));
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    Task<Void> delete(final FirebaseUser user) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user.getEmail() != null) {
                    accounts.remove(user.getEmail());
                }
                if (user == currentUser) {
                    currentUser = null;
                }
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    private Task<AuthResult> signIn(final FirebaseUser user) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                currentUser = user;
                source.setResult(new AuthResult());
            }
        });
        return source.getTask();
    }

    private static String uid(String account) {
        return UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
