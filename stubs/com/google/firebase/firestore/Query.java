/*
 * Stand-in for Query from Firebase's Firestore SDK, which no registry here serves. Filters, order
 * and cursor over the documents of one collection in the in-memory store, evaluated as Firestore
 * does: equality compares numbers by value, an inequality only matches values of the same type,
 * ordering on a field leaves out documents without it, ties are broken by document id, and without
 * an explicit order an inequality field orders the results.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Filter> filters;
    private final List<Order> orders;
    private final long limit;
    private final DocumentSnapshot startAfter;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, new ArrayList<Filter>(), new ArrayList<Order>(), -1, null);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Filter> filters, List<Order> orders,
                  long limit, DocumentSnapshot startAfter) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
        this.startAfter = startAfter;
    }

    public Query whereEqualTo(String field, Object value) {
        return withFilter(new Filter(field, false, Values.parse(value)));
    }

    public Query whereGreaterThan(String field, Object value) {
        return withFilter(new Filter(field, true, Values.parse(value)));
    }

    public Query orderBy(String field, Direction direction) {
        List<Order> more = new ArrayList<>(orders);
        more.add(new Order(field, direction == Direction.DESCENDING));
        return new Query(firestore, collectionPath, filters, more, limit, startAfter);
    }

    public Query limit(long limit) {
        // Any limit is kept in this stub, a negative one meaning no limit, unlike Firestore, which
        // throws IllegalArgumentException for a limit that is not positive.
        return new Query(firestore, collectionPath, filters, orders, limit, startAfter);
    }

    /** Starts the results after the given document, by this query's order. */
    public Query startAfter(DocumentSnapshot snapshot) {
        return new Query(firestore, collectionPath, filters, orders, limit, snapshot);
    }

    /** The matching documents, each reported as ADDED in getDocumentChanges(). */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = firestore.run(this);
        List<QueryDocumentSnapshot> none = Collections.emptyList();
        return FirebaseFirestore.completed(new QuerySnapshot(documents, DocumentChange.between(none, documents, this)));
    }

    /** Gets the current results on the main looper, then new results with their changes after each change. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.watch(this, listener);
    }

    private Query withFilter(Filter filter) {
        List<Filter> more = new ArrayList<>(filters);
        more.add(filter);
        return new Query(firestore, collectionPath, more, orders, limit, startAfter);
    }

    boolean matches(Map<String, Object> data) {
        for (Filter filter : filters) {
            if (!data.containsKey(filter.field)) {
                return false;
            }
            Object value = data.get(filter.field);
            if (Values.typeOrder(value) != Values.typeOrder(filter.value)) {
                return false;
            }
            int comparison = Values.compare(value, filter.value);
            if (filter.greaterThan ? comparison <= 0 : comparison != 0) {
                return false;
            }
        }
        return true;
    }

    /** Sorts the matching documents, then applies the startAfter cursor and the limit. */
    List<QueryDocumentSnapshot> orderAndLimit(List<QueryDocumentSnapshot> documents) {
        List<Order> effective = effectiveOrders();
        Comparator<DocumentSnapshot> comparator = comparator();
        List<QueryDocumentSnapshot> ordered = new ArrayList<>();
        for (QueryDocumentSnapshot document : documents) {
            boolean hasFields = true;
            for (Order order : effective) {
                hasFields &= document.data.containsKey(order.field);
            }
            if (hasFields && (startAfter == null || comparator.compare(document, startAfter) > 0)) {
                ordered.add(document);
            }
        }
        Collections.sort(ordered, comparator);
        if (limit >= 0 && ordered.size() > limit) {
            return new ArrayList<>(ordered.subList(0, (int) limit));
        }
        return ordered;
    }

    Comparator<DocumentSnapshot> comparator() {
        final List<Order> effective = effectiveOrders();
        return new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                boolean descending = false;
                for (Order order : effective) {
                    int comparison = Values.compare(a.data.get(order.field), b.data.get(order.field));
                    if (comparison != 0) {
                        return order.descending ? -comparison : comparison;
                    }
                    descending = order.descending;
                }
                int byPath = a.path.compareTo(b.path);
                return descending ? -byPath : byPath;
            }
        };
    }

    private List<Order> effectiveOrders() {
        if (orders.isEmpty()) {
            for (Filter filter : filters) {
                if (filter.greaterThan) {
                    return Collections.singletonList(new Order(filter.field, false));
                }
            }
        }
        return orders;
    }

    private static final class Filter {
        final String field;
        final boolean greaterThan;
        final Object value;

        Filter(String field, boolean greaterThan, Object value) {
            this.field = field;
            this.greaterThan = greaterThan;
            this.value = value;
        }
    }

    private static final class Order {
        final String field;
        final boolean descending;

        Order(String field, boolean descending) {
            this.field = field;
            this.descending = descending;
        }
    }
}
