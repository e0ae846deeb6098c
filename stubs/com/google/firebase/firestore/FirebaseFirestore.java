/*
 * Stand-in for FirebaseFirestore from Firebase's Firestore SDK, which no registry here serves.
 * One in-memory document store per process: documents live under slash paths
 * (collection/doc/collection/doc...), writes are applied at once to the local store (as Firestore's
 * local view does) and their tasks complete afterwards on the main looper; snapshot listeners get a
 * first snapshot and then one per change, also on the main looper.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** Stored documents by path, each a map of Firestore values. */
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<DocumentWatch> documentWatches = new ArrayList<>();
    private final List<QueryWatch> queryWatches = new ArrayList<>();
    private long lastServerMicros;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /** For tests only: the next getInstance() starts an empty store with no snapshot listeners. */
    public static synchronized void resetForTests() {
        instance = null;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, Paths.collection("", collectionPath));
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    /**
     * Runs the function on the main looper against the stored documents; its writes are applied
     * together when it returns, and the task fails with whatever the function throws.
     */
    public <TResult> Task<TResult> runTransaction(final Transaction.Function<TResult> updateFunction) {
        final TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        // Runs once on the main looper; real Firestore runs the function on a background thread
        // and may retry it on contention.
        post(new Runnable() {
            @Override
            public void run() {
                TResult result = null;
                Exception failure;
                synchronized (FirebaseFirestore.this) {
                    Transaction transaction = new Transaction(FirebaseFirestore.this);
                    try {
                        result = updateFunction.apply(transaction);
                        failure = apply(transaction.writes);
                    } catch (Exception e) {
                        failure = e;
                    }
                }
                settle(source, result, failure);
            }
        });
        return source.getTask();
    }

    // ---- store ----

    /** Applies the writes as one unit and completes the returned task on the main looper. */
    Task<Void> commit(List<Write> writes) {
        return completed(null, apply(writes));
    }

    /**
     * Applies all writes or none: an update of a document that does not exist fails the whole
     * unit with NOT_FOUND. Every server timestamp in one unit gets the same commit time.
     */
    private synchronized Exception apply(List<Write> writes) {
        Timestamp commitTime = nextServerTime();
        Map<String, Map<String, Object>> changed = new HashMap<>();
        for (Write write : writes) {
            Map<String, Object> current = changed.containsKey(write.path)
                    ? changed.get(write.path) : documents.get(write.path);
            if (write.kind == Write.DELETE) {
                changed.put(write.path, null);
            } else if (write.kind == Write.SET) {
                changed.put(write.path, Values.resolveFields(write.data, current, commitTime));
            } else {
                if (current == null) {
                    return new FirebaseFirestoreException("NOT_FOUND: No document to update: " + write.path);
                }
                Map<String, Object> updated = new HashMap<>(current);
                updated.putAll(Values.resolveFields(write.data, current, commitTime));
                changed.put(write.path, updated);
            }
        }
        for (Map.Entry<String, Map<String, Object>> entry : changed.entrySet()) {
            if (entry.getValue() == null) {
                documents.remove(entry.getKey());
            } else {
                documents.put(entry.getKey(), entry.getValue());
            }
        }
        if (!writes.isEmpty()) {
            notifyWatches();
        }
        return null;
    }

    /** Server time with microsecond steps, so later commits always get later timestamps. */
    private Timestamp nextServerTime() {
        // Device clock, raised by one microsecond when needed; real server timestamps come from
        // the server's clock.
        long micros = System.currentTimeMillis() * 1000L;
        if (micros <= lastServerMicros) {
            micros = lastServerMicros + 1;
        }
        lastServerMicros = micros;
        return new Timestamp(Math.floorDiv(micros, 1000000L), (int) Math.floorMod(micros, 1000000L) * 1000);
    }

    synchronized DocumentSnapshot read(String path) {
        return new DocumentSnapshot(path, documents.get(path));
    }

    /** The documents directly in the query's collection that it matches, in its order. */
    synchronized List<QueryDocumentSnapshot> run(Query query) {
        String prefix = query.collectionPath + "/";
        List<QueryDocumentSnapshot> matches = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : documents.tailMap(prefix).entrySet()) {
            String path = entry.getKey();
            if (!path.startsWith(prefix)) {
                break;
            }
            if (path.indexOf('/', prefix.length()) < 0 && query.matches(entry.getValue())) {
                matches.add(new QueryDocumentSnapshot(path, entry.getValue()));
            }
        }
        return query.orderAndLimit(matches);
    }

    // ---- snapshot listeners ----

    synchronized ListenerRegistration watch(String path, EventListener<DocumentSnapshot> listener) {
        DocumentWatch watch = new DocumentWatch(path, listener);
        documentWatches.add(watch);
        watch.update(true);
        return registration(documentWatches, watch);
    }

    synchronized ListenerRegistration watch(Query query, EventListener<QuerySnapshot> listener) {
        QueryWatch watch = new QueryWatch(query, listener);
        queryWatches.add(watch);
        watch.update(true);
        return registration(queryWatches, watch);
    }

    /** Removing takes the watch out of the list; snapshots it had already posted are then dropped. */
    private ListenerRegistration registration(final List<?> watches, final Object watch) {
        return new ListenerRegistration() {
            @Override
            public void remove() {
                synchronized (FirebaseFirestore.this) {
                    watches.remove(watch);
                }
            }
        };
    }

    private void notifyWatches() {
        for (DocumentWatch watch : documentWatches) {
            watch.update(false);
        }
        for (QueryWatch watch : queryWatches) {
            watch.update(false);
        }
    }

    private final class DocumentWatch {
        final String path;
        final EventListener<DocumentSnapshot> listener;
        Map<String, Object> last;

        DocumentWatch(String path, EventListener<DocumentSnapshot> listener) {
            this.path = path;
            this.listener = listener;
        }

        void update(boolean first) {
            Map<String, Object> now = documents.get(path);
            if (!first && (now == null ? last == null : now.equals(last))) {
                return;
            }
            last = now;
            final DocumentSnapshot snapshot = new DocumentSnapshot(path, now);
            post(new Runnable() {
                @Override
                public void run() {
                    if (documentWatches.contains(DocumentWatch.this)) {
                        // Never passes an error, unlike Firestore, which can report one such as a
                        // permission failure.
                        listener.onEvent(snapshot, null);
                    }
                }
            });
        }
    }

    private final class QueryWatch {
        final Query query;
        final EventListener<QuerySnapshot> listener;
        List<QueryDocumentSnapshot> last = new ArrayList<>();

        QueryWatch(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        void update(boolean first) {
            List<QueryDocumentSnapshot> now = run(query);
            List<DocumentChange> changes = DocumentChange.between(last, now, query);
            if (!first && changes.isEmpty()) {
                return;
            }
            last = now;
            final QuerySnapshot snapshot = new QuerySnapshot(now, changes);
            post(new Runnable() {
                @Override
                public void run() {
                    if (queryWatches.contains(QueryWatch.this)) {
                        listener.onEvent(snapshot, null);
                    }
                }
            });
        }
    }

    // ---- main looper ----

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A task that succeeds with the result once the main looper runs. */
    static <T> Task<T> completed(T result) {
        return completed(result, null);
    }

    /** A task that, once the main looper runs, fails with the failure if there is one, else succeeds with the result. */
    private static <T> Task<T> completed(final T result, final Exception failure) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(new Runnable() {
            @Override
            public void run() {
                settle(source, result, failure);
            }
        });
        return source.getTask();
    }

    private static <T> void settle(TaskCompletionSource<T> source, T result, Exception failure) {
        if (failure == null) {
            source.setResult(result);
        } else {
            source.setException(failure);
        }
    }
}
