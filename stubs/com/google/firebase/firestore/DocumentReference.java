/*
 * Stand-in for DocumentReference from Firebase's Firestore SDK, which no registry here serves.
 * A document path in the in-memory store: reads, writes (applied at once, task completed on the
 * main looper), sub-collections and a snapshot listener.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return Paths.lastSegment(path);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, Paths.collection(path, collectionPath));
    }

    public Task<DocumentSnapshot> get() {
        // Always succeeds from the local store; real Firestore may go to the server and can fail.
        return FirebaseFirestore.completed(firestore.read(path));
    }

    /** Replaces the whole document with the data (a Map or a plain object). */
    public Task<Void> set(Object data) {
        return firestore.commit(Collections.singletonList(Write.set(this, data)));
    }

    /** Changes the given fields; fails with NOT_FOUND if the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        return firestore.commit(Collections.singletonList(Write.update(this, data)));
    }

    public Task<Void> update(String field, Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put(field, value);
        return update(data);
    }

    public Task<Void> delete() {
        return firestore.commit(Collections.singletonList(Write.delete(this)));
    }

    /** Gets the current document on the main looper, then the document after each change. */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.watch(path, listener);
    }
}
