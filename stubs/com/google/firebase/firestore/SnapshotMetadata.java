/*
 * Stand-in for SnapshotMetadata from Firebase's Firestore SDK, which no registry here serves.
 * Tells whether a snapshot holds local writes the server has not confirmed yet.
 */
package com.google.firebase.firestore;

public class SnapshotMetadata {

    private final boolean hasPendingWrites;

    SnapshotMetadata(boolean hasPendingWrites) {
        this.hasPendingWrites = hasPendingWrites;
    }

    public boolean hasPendingWrites() {
        return hasPendingWrites;
    }
}
