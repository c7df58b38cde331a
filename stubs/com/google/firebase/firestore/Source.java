// Stand-in for com.google.firebase.firestore.Source (Cloud Firestore, not served): where a get()
// reads from. The app asks for the cache (SalesOrderService.java, DeliveryDetailsPresenter.kt).
package com.google.firebase.firestore;

public enum Source {
    CACHE
}
