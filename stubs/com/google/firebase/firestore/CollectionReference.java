/*
 * Stand-in for CollectionReference from Firebase's Firestore SDK, which no registry here serves.
 * A collection path in the in-memory store; as a Query it matches every document in it.
 */
package com.google.firebase.firestore;

import java.security.SecureRandom;

public class CollectionReference extends Query {

    private static final String AUTO_ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    /** A new document with a random 20-character id, as Firestore makes them. */
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(AUTO_ID_CHARS.charAt(RANDOM.nextInt(AUTO_ID_CHARS.length())));
        }
        return document(id.toString());
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, Paths.document(collectionPath, documentPath));
    }
}
