/*
 * Stand-in for QuerySnapshot from Firebase's Firestore SDK, which no registry here serves.
 * The results of a query at one moment, in query order, with the changes since the listener's
 * previous snapshot (all ADDED for a get() or a listener's first snapshot).
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {

    private final List<QueryDocumentSnapshot> documents;
    private final List<DocumentChange> changes;

    QuerySnapshot(List<QueryDocumentSnapshot> documents, List<DocumentChange> changes) {
        this.documents = documents;
        this.changes = changes;
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<DocumentSnapshot>(documents);
    }

    public List<DocumentChange> getDocumentChanges() {
        return new ArrayList<>(changes);
    }

    public int size() {
        return documents.size();
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return new ArrayList<>(documents).iterator();
    }
}
