/*
 * Stand-in for FirebaseFirestoreException from Firebase's Firestore SDK, which no registry here
 * serves. The failure of a Firestore operation (here: an update of a missing document), built on
 * the real FirebaseException.
 */
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {

    /**
     * Firestore's constructor also takes a Code; this one takes only a message.
     */
    public FirebaseFirestoreException(String detailMessage) {
        super(detailMessage);
    }
}
