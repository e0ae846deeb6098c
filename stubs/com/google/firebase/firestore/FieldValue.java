/*
 * Stand-in for FieldValue from Firebase's Firestore SDK, which no registry here serves. Sentinel
 * values for set()/update(): each one is applied by the in-memory store to the field's stored value
 * when the write is committed.
 */
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class FieldValue {

    FieldValue() {
    }

    /** The field's new value, given its stored value (null if none) and the commit time. */
    abstract Object apply(Object previous, Timestamp commitTime);

    /** Stores the commit time as a Timestamp. */
    public static FieldValue serverTimestamp() {
        return new FieldValue() {
            @Override
            Object apply(Object previous, Timestamp commitTime) {
                return commitTime;
            }
        };
    }

    /** Adds to a stored number (Long stays Long, a Double sum is Double); anything else becomes l. */
    public static FieldValue increment(final long l) {
        return new FieldValue() {
            @Override
            Object apply(Object previous, Timestamp commitTime) {
                if (previous instanceof Long) {
                    // A Long sum past the long range wraps here; Firestore clamps it to the
                    // largest or smallest long.
                    return (Long) previous + l;
                }
                if (previous instanceof Double) {
                    return (Double) previous + l;
                }
                return l;
            }
        };
    }

    /** Appends each element the stored array does not hold yet (a missing field starts empty). */
    public static FieldValue arrayUnion(Object... elements) {
        final List<Object> parsed = parseElements(elements);
        return new FieldValue() {
            @Override
            Object apply(Object previous, Timestamp commitTime) {
                List<Object> list = previous instanceof List ? copyList(previous) : new ArrayList<>();
                for (Object element : parsed) {
                    if (!list.contains(element)) {
                        list.add(Values.copy(element));
                    }
                }
                return list;
            }
        };
    }

    /** Removes every occurrence of each element from the stored array (a missing field becomes empty). */
    public static FieldValue arrayRemove(Object... elements) {
        final List<Object> parsed = parseElements(elements);
        return new FieldValue() {
            @Override
            Object apply(Object previous, Timestamp commitTime) {
                List<Object> list = previous instanceof List ? copyList(previous) : new ArrayList<>();
                list.removeAll(parsed);
                return list;
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static List<Object> parseElements(Object[] elements) {
        return (List<Object>) Values.parse(Arrays.asList(elements));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> copyList(Object list) {
        return (List<Object>) Values.copy(list);
    }
}
