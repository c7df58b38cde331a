// Stand-in for com.google.firebase.firestore.QuerySnapshot (Cloud Firestore, not served): the
// documents a query matched, iterated and counted as api/HandyApiClient.kt,
// services/SalesOrderService.java and DeliveryDetailsPresenter.kt do.
package com.google.firebase.firestore;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<DocumentSnapshot> {

    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = Collections.unmodifiableList(documents);
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }

    public int size() {
        return documents.size();
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    @Override
    public Iterator<DocumentSnapshot> iterator() {
        return documents.iterator();
    }
}
