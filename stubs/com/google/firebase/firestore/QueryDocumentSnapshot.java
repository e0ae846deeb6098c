/*
 * Stand-in for QueryDocumentSnapshot from Firebase's Firestore SDK, which no registry here serves.
 * A DocumentSnapshot that came from a query, so the document always exists.
 */
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(String path, Map<String, Object> data) {
        super(path, data);
    }
}
