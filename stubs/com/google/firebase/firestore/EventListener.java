/*
 * Stand-in for EventListener from Firebase's Firestore SDK, which no registry here serves.
 * Receives the snapshots of a document or query listener on the main looper.
 */
package com.google.firebase.firestore;

public interface EventListener<T> {

    void onEvent(T value, FirebaseFirestoreException error);
}
