/*
 * Stand-in for DocumentSnapshot from Firebase's Firestore SDK, which no registry here serves.
 * A document of the in-memory store as it was when read; values come back as Firestore returns
 * them (Long/Double, Timestamp, fresh copies of lists and maps).
 */
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.util.Date;
import java.util.Map;

public class DocumentSnapshot {

    final String path;
    /** The stored fields, or null when the document does not exist. */
    final Map<String, Object> data;

    DocumentSnapshot(String path, Map<String, Object> data) {
        this.path = path;
        this.data = data;
    }

    public String getId() {
        return Paths.lastSegment(path);
    }

    public boolean exists() {
        return data != null;
    }

    /** The fields, or null when the document does not exist. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        return data == null ? null : (Map<String, Object>) Values.copy(data);
    }

    public Object get(String field) {
        // Looks up the literal key; Firestore reads a dotted name as a nested field path.
        return data == null ? null : Values.copy(data.get(field));
    }

    public String getString(String field) {
        return typed(field, String.class);
    }

    public Long getLong(String field) {
        Number value = typed(field, Number.class);
        return value == null ? null : value.longValue();
    }

    public Boolean getBoolean(String field) {
        return typed(field, Boolean.class);
    }

    public Date getDate(String field) {
        Timestamp value = typed(field, Timestamp.class);
        return value == null ? null : value.toDate();
    }

    /** Every write is applied to the store at once, so no snapshot has writes still pending. */
    public SnapshotMetadata getMetadata() {
        return new SnapshotMetadata(false);
    }

    private <T> T typed(String field, Class<T> type) {
        Object value = get(field);
        if (value != null && !type.isInstance(value)) {
            throw new RuntimeException("Field '" + field + "' is not a " + type.getName());
        }
        return type.cast(value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{key=" + path + ", doc=" + data + "}";
    }
}
