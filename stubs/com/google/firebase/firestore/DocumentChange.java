/*
 * Stand-in for DocumentChange from Firebase's Firestore SDK, which no registry here serves.
 * One change between two results of a query. Changes come as Firestore orders them: REMOVED, then
 * ADDED, then MODIFIED, each in query order, with indexes counted as the changes are applied one
 * by one to the previous results.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentChange {

    public enum Type {
        ADDED,
        MODIFIED,
        REMOVED
    }

    private final Type type;
    private final QueryDocumentSnapshot document;
    private final int oldIndex;

    private DocumentChange(Type type, QueryDocumentSnapshot document, int oldIndex) {
        this.type = type;
        this.document = document;
        this.oldIndex = oldIndex;
    }

    public Type getType() {
        return type;
    }

    /** The document after the change; for REMOVED, the document as it was. */
    public QueryDocumentSnapshot getDocument() {
        return document;
    }

    /** The document's index in the previous results, or -1 for ADDED. */
    public int getOldIndex() {
        return oldIndex;
    }

    /** The changes that turn the previous results into the new ones, both in the query's order. */
    static List<DocumentChange> between(List<QueryDocumentSnapshot> previous, List<QueryDocumentSnapshot> current,
                                        Query query) {
        Comparator<DocumentSnapshot> order = query.comparator();
        Map<String, QueryDocumentSnapshot> before = byPath(previous);
        Map<String, QueryDocumentSnapshot> after = byPath(current);
        List<QueryDocumentSnapshot> tracked = new ArrayList<>(previous);
        List<DocumentChange> changes = new ArrayList<>();
        for (QueryDocumentSnapshot old : previous) {
            if (!after.containsKey(old.path)) {
                int index = tracked.indexOf(old);
                tracked.remove(index);
                changes.add(new DocumentChange(Type.REMOVED, old, index));
            }
        }
        for (QueryDocumentSnapshot added : current) {
            if (!before.containsKey(added.path)) {
                insert(tracked, added, order);
                changes.add(new DocumentChange(Type.ADDED, added, -1));
            }
        }
        for (QueryDocumentSnapshot modified : current) {
            QueryDocumentSnapshot old = before.get(modified.path);
            if (old != null && !old.data.equals(modified.data)) {
                int index = tracked.indexOf(old);
                tracked.remove(index);
                insert(tracked, modified, order);
                changes.add(new DocumentChange(Type.MODIFIED, modified, index));
            }
        }
        return changes;
    }

    private static Map<String, QueryDocumentSnapshot> byPath(List<QueryDocumentSnapshot> documents) {
        Map<String, QueryDocumentSnapshot> map = new HashMap<>();
        for (QueryDocumentSnapshot document : documents) {
            map.put(document.path, document);
        }
        return map;
    }

    private static void insert(List<QueryDocumentSnapshot> tracked, QueryDocumentSnapshot document,
                               Comparator<DocumentSnapshot> order) {
        int index = 0;
        while (index < tracked.size() && order.compare(tracked.get(index), document) < 0) {
            index++;
        }
        tracked.add(index, document);
    }
}
