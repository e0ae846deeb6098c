/*
 * Stand-in for FirebaseStorage from Firebase's Storage SDK, which no registry here serves.
 * The bucket is a folder under the app's files dir (the context comes from the real FirebaseApp);
 * references name files in it.
 */
package com.google.firebase.storage;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** The bucket's root. */
    public StorageReference getReference() {
        return new StorageReference("");
    }

    static Context context() {
        return FirebaseApp.getInstance().getApplicationContext();
    }

    static File bucket() {
        return new File(context().getFilesDir(), "firebase-storage");
    }
}
