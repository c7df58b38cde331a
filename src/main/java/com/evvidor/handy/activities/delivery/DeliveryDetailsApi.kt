/*
 * Hands a promo lookup straight to HandyApiClient.fetchPromosWithIds and holds no state. The
 * listener receives each promo as a map of keys to values.
 */
package com.evvidor.handy.activities.delivery

import com.google.firebase.firestore.FirebaseFirestore
import com.evvidor.handy.api.HandyApiClient

import java.util.ArrayList
import java.util.HashMap

class DeliveryDetailsApi : DeliveryDetailsContract.Api {
  override fun fetchPromosWithIds(firestoreDb: FirebaseFirestore,
                                  promoIdList: List<String>,
                                  promoCollectionName: String,
                                  listener: (ArrayList<HashMap<String, Any>>) -> Unit) {
    HandyApiClient.fetchPromosWithIds(firestoreDb, promoIdList, promoCollectionName, listener)
  }
}
