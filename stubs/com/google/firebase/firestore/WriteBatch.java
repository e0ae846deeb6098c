/*
 * Stand-in for WriteBatch from Firebase's Firestore SDK, which no registry here serves. Collects
 * writes (their data is taken as it is at the call) and applies them together on commit(): if one
 * update finds no document, none of them is applied and the task fails.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WriteBatch {

    private final FirebaseFirestore firestore;
    private final List<Write> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public WriteBatch set(DocumentReference documentRef, Object data) {
        writes.add(Write.set(documentRef, data));
        return this;
    }

    public WriteBatch update(DocumentReference documentRef, Map<String, Object> data) {
        writes.add(Write.update(documentRef, data));
        return this;
    }

    /**
     * Firestore rejects any use of a batch after commit(); this stub allows it.
     */
    public Task<Void> commit() {
        return firestore.commit(new ArrayList<>(writes));
    }
}
