// Stand-in for com.google.firebase.firestore.ListenerRegistration (Cloud Firestore, not served):
// what fetchFirestorePromos returns (HandyApiClient.kt builds one with a lambda; the sales order
// screen removes it).
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
