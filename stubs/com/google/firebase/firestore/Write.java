/*
 * Part of the stand-in for Firebase's Firestore SDK, which no registry here serves: one pending
 * write (set, update or delete of a document path) with its parsed fields, as collected by
 * DocumentReference, WriteBatch and Transaction and applied by FirebaseFirestore.
 */
package com.google.firebase.firestore;

import java.util.Map;

final class Write {

    static final int SET = 0;
    static final int UPDATE = 1;
    static final int DELETE = 2;

    final int kind;
    final String path;
    final Map<String, Object> data;

    private Write(int kind, String path, Map<String, Object> data) {
        this.kind = kind;
        this.path = path;
        this.data = data;
    }

    static Write set(DocumentReference document, Object data) {
        return new Write(SET, document.path, Values.parseDocument(data));
    }

    static Write update(DocumentReference document, Map<String, Object> data) {
        return new Write(UPDATE, document.path, Values.parseDocument(data));
    }

    static Write delete(DocumentReference document) {
        return new Write(DELETE, document.path, null);
    }
}
