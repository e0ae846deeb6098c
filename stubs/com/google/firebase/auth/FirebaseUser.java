/*
 * Stand-in for FirebaseUser from Firebase's Auth SDK, which no registry here serves (a sign-in
 * service: plain stand-in). The signed-in account: its uid and, for email sign-in, its email.
 * Profile details (name, phone, photo) would come from the provider's servers, which are not
 * here, so they are unknown (null), as for a Firebase account that has none.
 */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {

    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        // Always null here, unlike Firebase when the profile has a name.
        return null;
    }

    public String getPhoneNumber() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    /** Deletes the account and signs it out, as Firebase does. */
    public Task<Void> delete() {
        return FirebaseAuth.getInstance().delete(this);
    }
}
