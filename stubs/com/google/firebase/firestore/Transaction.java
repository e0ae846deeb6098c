/*
 * Stand-in for Transaction from Firebase's Firestore SDK, which no registry here serves. Reads
 * documents of the in-memory store and collects writes that FirebaseFirestore.runTransaction
 * applies together once the function returns.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Transaction {

    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore firestore;
    final List<Write> writes = new ArrayList<>();

    Transaction(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        // No check that reads come before writes; in Firestore a read after a write fails.
        return firestore.read(documentRef.path);
    }

    public Transaction update(DocumentReference documentRef, String field, Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put(field, value);
        writes.add(Write.update(documentRef, data));
        return this;
    }
}
