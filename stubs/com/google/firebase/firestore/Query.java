// Stand-in for com.google.firebase.firestore.Query (Cloud Firestore, not served). Written from the
// queries the app makes (api/HandyApiClient.kt, services/SalesOrderService.java,
// activities/delivery/DeliveryDetailsPresenter.kt) and evaluates them over the seeded documents:
// documents come in id order, filters are and-ed, startAfter and limit page through the result.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public class Query {

    /** The most values an "in" filter takes; the app queries ids in batches of this size. */
    static final int MAX_IN_VALUES = 10;

    final String path;
    private final List<Predicate<DocumentSnapshot>> filters;
    private final String startAfterId;
    private final long limit;

    Query(String path) {
        this(path, new ArrayList<>(), null, -1);
    }

    private Query(String path, List<Predicate<DocumentSnapshot>> filters, String startAfterId, long limit) {
        this.path = path;
        this.filters = filters;
        this.startAfterId = startAfterId;
        this.limit = limit;
    }

    private Query where(Predicate<DocumentSnapshot> filter) {
        List<Predicate<DocumentSnapshot>> more = new ArrayList<>(filters);
        more.add(filter);
        return new Query(path, more, startAfterId, limit);
    }

    /** Documents that have the field with an equal value; numbers are equal by value. */
    public Query whereEqualTo(String field, Object value) {
        return where(document -> {
            Map<String, Object> data = document.getData();
            return data.containsKey(field) && sameValue(data.get(field), value);
        });
    }

    /** FieldPath.documentId() is the only path there is: documents whose id is one of the values. */
    public Query whereIn(FieldPath fieldPath, List<?> values) {
        if (values == null || values.isEmpty()) {
            throw new IllegalArgumentException("A non-empty list is required for 'in' filters.");
        }
        if (values.size() > MAX_IN_VALUES) {
            throw new IllegalArgumentException("'in' filters support at most " + MAX_IN_VALUES + " values.");
        }
        List<String> ids = new ArrayList<>();
        for (Object value : values) ids.add(String.valueOf(value));
        return where(document -> ids.contains(document.getId()));
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        return new Query(path, filters, snapshot.getId(), limit);
    }

    public Query limit(long limit) {
        if (limit <= 0) throw new IllegalArgumentException("Query limit (" + limit + ") must be positive.");
        return new Query(path, filters, startAfterId, limit);
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> result = new ArrayList<>();
        for (DocumentSnapshot document : FirebaseFirestore.documentsOf(path)) {
            if (limit >= 0 && result.size() == limit) break;
            if (startAfterId != null && document.getId().compareTo(startAfterId) <= 0) continue;
            if (matches(document)) result.add(document);
        }
        return Tasks.forResult(new QuerySnapshot(result));
    }

    /** Every document is local, so the cache answers as the server would. */
    public Task<QuerySnapshot> get(Source source) {
        return get();
    }

    private boolean matches(DocumentSnapshot document) {
        for (Predicate<DocumentSnapshot> filter : filters) {
            if (!filter.test(document)) return false;
        }
        return true;
    }

    private static boolean sameValue(Object stored, Object wanted) {
        if (stored instanceof Number && wanted instanceof Number) {
            if (stored instanceof Double || wanted instanceof Double
                    || stored instanceof Float || wanted instanceof Float) {
                return ((Number) stored).doubleValue() == ((Number) wanted).doubleValue();
            }
            return ((Number) stored).longValue() == ((Number) wanted).longValue();
        }
        return Objects.equals(stored, wanted);
    }
}
