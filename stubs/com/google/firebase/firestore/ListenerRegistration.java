/*
 * Stand-in for ListenerRegistration from Firebase's Firestore SDK, which no registry here serves:
 * what addSnapshotListener hands back; remove() stops the listener's snapshots.
 */
package com.google.firebase.firestore;

public interface ListenerRegistration {

    void remove();
}
