package com.evvidor.handy.api

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.requestlisteners.CsvFileResponseListener
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener
import com.evvidor.handy.api.volley.BasicAuthRequest
import com.evvidor.handy.api.volley.CSVFileVolleyRequest
import com.evvidor.handy.api.volley.VolleyHelper
import com.evvidor.handy.domain.Configurations
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.util.AuthenticatedJSONObject
import com.evvidor.handy.services.LogService
import com.evvidor.handy.util.Util
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.ceil
import org.json.JSONObject

object HandyApiClient {
    private val TAG = HandyApiClient::class.java.simpleName

    fun getInfoFromPlayStore() {
        val jsonObjectToSend = AuthenticatedJSONObject()

        val url = buildUrl("/util/getAppVersion")

        val request = BasicAuthRequest(Request.Method.POST, url, jsonObjectToSend,
            { jsonResult ->
                val version = jsonResult.getString("version")
                var updateNews = jsonResult.getString("news")
                // Turns the encoded news text into display text: "&" becomes a line break, "_" a
                // space and "*" a comma. A line starting with "v" gets an extra blank line before
                // it. For example, "v2_fix*more&v1" becomes "v2 fix,more\n\nv1".
                updateNews = updateNews.replace("&", "\n").replace('_', ' ').replace('*', ',').replace("\nv", "\n\nv")

                val configurations = ConfigurationsManager.loadConfigurations()
                configurations.playStoreUpdateDescription = updateNews
                configurations.playStoreVersion = version
                // "date" is read as a long. A missing key or a non-numeric value throws from
                // getLong, and the configurations are not saved.
                configurations.playStoreLastPublished = jsonResult.getLong("date")
                // Records the time of this successful check. It is only set when the response
                // parses.
                configurations.lastCheckVersion = Date()
                ConfigurationsManager.saveConfigurations(configurations)
            },
            { error ->
                VolleyHelper.logVolleyError(error)
            }
        )

        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    fun getLastSalesOrder(customerCode: String, jsonObjectResponseListener: JsonObjectResponseListener) {
        val url = buildUrl("/api/salesOrder/list?last=true&customer=$customerCode")

        val request = BasicAuthRequest(Request.Method.GET, url, null,
                { jsonResult -> handleResultErrorAndMessage(jsonResult, jsonObjectResponseListener) },
                { error
                  ->
                    VolleyHelper.logVolleyError(error)

                    val errorMsg: String = HandyApplication.appContext.getString(R.string.volley_error_getting_last_sales_order)
                    jsonObjectResponseListener.onErrorResponse(errorMsg)
                }
        )

        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    fun downloadCustomerCsvFile(lastUpdate: String, isFirstSyncLong: Long, csvFileResponseListener: CsvFileResponseListener) {
        val errorMsg: String = HandyApplication.appContext.getString(R.string.volley_error_downloading_customers)

        val url = buildUrl("/customer/downloadCsv?lastUpdate=$lastUpdate&isFirstSync=$isFirstSyncLong")

        val csvFileRequest: CSVFileVolleyRequest = CSVFileVolleyRequest(Request.Method.GET, url,
                { file
                    ->
                    // TODO Might be better to also keep the file in memory (or as a member var)
                    if (file != null) csvFileResponseListener.onResponse(file)
                    else csvFileResponseListener.onErrorResponse(errorMsg)
                },
                { error
                    ->
                    VolleyHelper.logVolleyError(error)
                    csvFileResponseListener.onErrorResponse(errorMsg)
                }
        )

        // Allows a long timeout (120000 ms) with one retry, since the CSV body can be large.
        csvFileRequest.setRetryPolicy(DefaultRetryPolicy(120000,
            1,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))

        // Without a network the request is never queued, and the listener gets the same error
        // message as a request failure.
        if (Util.isNetworkAvailable()) VolleyHelper.getInstance().addToRequestQueue(csvFileRequest)
        else csvFileResponseListener.onErrorResponse(errorMsg)
    }

    fun uploadGeoSparkDataToWeb(userId: String,
                                successListener: (JSONObject) -> Unit,
                                errorListener: (String) -> Unit) {
        // In trial mode we disable sending geospark data to web
        if (isTrialMode(successListener)) return

        // The user id is stored locally before the request is sent, so it persists even if the
        // upload fails.
        val configurations: Configurations = ConfigurationsManager.loadConfigurations()
        configurations.geoSparkUser = userId
        ConfigurationsManager.saveConfigurations(configurations)

        val jsonObjectToSend = AuthenticatedJSONObject()
        jsonObjectToSend.put("geoSparkUser", userId)

        val url = buildUrl("/user/saveGeoSparkUser?geoSparkUser=$userId")

        val request = BasicAuthRequest(Request.Method.POST,
            url,
            jsonObjectToSend,
            { jsonResult -> handleResultErrorAndMessage(jsonResult, successListener, errorListener) },
            { error -> VolleyHelper.logVolleyError(error) }
        )

        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    fun downloadVisitComments(customerCode: String, jsonObjectResponseListener: JsonObjectResponseListener) {
        val url = buildUrl("/api/getVisitComments?customer=$customerCode")
        val request = BasicAuthRequest(Request.Method.GET, url,
                null,
                { jsonResult -> handleResultErrorAndMessage(jsonResult, jsonObjectResponseListener) },
                { error ->
                    VolleyHelper.logVolleyError(error)

                    val errorMsg: String = HandyApplication.appContext.getString(R.string.volley_error_downloading_visit_comments)
                    jsonObjectResponseListener.onErrorResponse(errorMsg)
                }
        )

        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    fun downloadVisitsForCustomerCode(customerCode: String,
                                      listener: (ArrayList<Visit>) -> Unit,
                                      errorListener: (String) -> Unit) {
        // Uses the same endpoint as downloadVisitComments, but parses the result into Visit
        // objects.
        val url = buildUrl("/api/getVisitComments?customer=$customerCode")
        val request = BasicAuthRequest(Request.Method.GET, url,
            null,
            { jsonResult ->
                if (jsonResult.getBoolean("error")) {
                    val errorMsg: String = jsonResult.getString("message")
                    errorListener(errorMsg)
                } else handleVisitCommentsResult(jsonResult, listener)
            },
            { error ->
                VolleyHelper.logVolleyError(error)

                val errorMsg: String = HandyApplication.appContext.getString(R.string.volley_error_downloading_visit_comments)
                errorListener(errorMsg)
            }
        )

        VolleyHelper.getInstance().addToRequestQueue(request)
    }

    fun fetchPromosWithIds(firestoreDb: FirebaseFirestore,
                               promoIdList: List<String>,
                               promoCollectionName: String,
                               listener: ((ArrayList<HashMap<String, Any>>) -> Unit)?) {
        // Loaded before the empty check, so configurations are read even when there is nothing to
        // fetch.
        val companyId = ConfigurationsManager.loadConfigurations().companyId

        // An empty id list would give zero batches, so no completion callback would ever run.
        // Answer with an empty list right away so the listener is still called.
        if (promoIdList.isNullOrEmpty()) {
            listener?.invoke(arrayListOf())
            return
        }

        // Shared by all batch callbacks. Each appends its own documents before the completion
        // count is checked.
        val promoList = ArrayList<HashMap<String, Any>>()

        // The ids are queried in batches of 10
        val batchSize = 10
        // Split into ceil(size / 10) Firestore whereIn queries. For example, 23 ids give 3 batches
        // covering [0,10), [10,20) and [20,23).
        val totalBatches = ceil(promoIdList.size / batchSize.toDouble()).toInt()
        // Batch callbacks can finish in any order, so an atomic counter decides which callback
        // sees the final count.
        val completedBatches = AtomicInteger(0)

        for (i in 0 until totalBatches) {
            val start = i * batchSize
            val end = minOf(start + batchSize, promoIdList.size)
            val currentBatch = promoIdList.subList(start, end)

            firestoreDb.collection(promoCollectionName)
                .document(companyId)
                .collection("promotions")
                .whereIn(FieldPath.documentId(), currentBatch)
                .get()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val snapshot = task.result
                        if (snapshot != null) {
                            for (document in snapshot.documents) {
                                document.data?.let { data ->
                                    val promo = HashMap<String, Any>()
                                    promo["id"] = document.id

                                    // Copy only the known promo fields that are present
                                    data["available"]?.let { promo["available"] = it }
                                    data["budget"]?.let { promo["budget"] = it }
                                    data["company_id"]?.let { promo["company_id"] = it }
                                    data["conditions"]?.let { promo["conditions"] = it }
                                    data["created_by"]?.let { promo["created_by"] = it }
                                    data["date_created"]?.let { promo["date_created"] = it }
                                    data["date_updated"]?.let { promo["date_updated"] = it }
                                    data["description"]?.let { promo["description"] = it }
                                    data["enabledForSalesOrderWeb"]?.let { promo["enabledForSalesOrderWeb"] = it }
                                    data["end"]?.let { promo["end"] = it }
                                    data["instances"]?.let { promo["instances"] = it }
                                    data["instances_by_person"]?.let { promo["instances_by_person"] = it }
                                    data["rewards"]?.let { promo["rewards"] = it }
                                    data["start"]?.let { promo["start"] = it }
                                    data["type"]?.let { promo["type"] = it }
                                    data["updated_by"]?.let { promo["updated_by"] = it }
                                    data["name"]?.let { promo["name"] = it }

                                    promoList.add(promo)
                                }
                            }
                        } else {
                            LogService.log("Error getting promos, snapshot null for batch $i",
                                LogService.LogLevel.INFO,
                                LogService.LogCategory.SalesOrder)
                        }
                    } else {
                        LogService.log("Error getting promos, task not successful for batch $i",
                            LogService.LogLevel.INFO,
                            LogService.LogCategory.SalesOrder)
                    }

                    // The listener fires once, when the last batch completes, whether that batch
                    // succeeded or failed. Failed or empty batches just add nothing, so the caller
                    // can receive a partial list. Promos arrive in completion order, not id order.
                    if (completedBatches.incrementAndGet() == totalBatches) {
                        listener?.invoke(promoList)
                    }
                }
        }
    }

    // Filter by available promos
    fun fetchFirestorePromos(firestoreDb: FirebaseFirestore,
                             companyId: Long,
                             promoCollectionName: String,
                             customerId: Long,
                             listener: ((ArrayList<HashMap<String, Any>>) -> Unit)?): ListenerRegistration {
        // Paging cursor kept outside fetchNextBatch so each recursive call starts after the
        // previous page.
        var lastDocument: DocumentSnapshot? = null
        val promoList = ArrayList<HashMap<String, Any>>()

        fun fetchNextBatch(firestore: FirebaseFirestore,
                           promoCollectionName: String,
                           companyId: String,
                           batchSize: Int,
                           promoListener: ((ArrayList<HashMap<String, Any>>) -> Unit)?,
                           customerId: Long) {
            fun handleBatch(result: QuerySnapshot?) {
                if (result != null) {
                    for (document in result) {
                        document.data?.let { data ->
                            val promo = HashMap<String, Any>()
                            promo["id"] = document.id

                            // Copy only the known promo fields that are present
                            data["available"]?.let { promo["available"] = it }
                            data["budget"]?.let { promo["budget"] = it }
                            data["company_id"]?.let { promo["company_id"] = it }
                            data["conditions"]?.let { promo["conditions"] = it }
                            data["created_by"]?.let { promo["created_by"] = it }
                            data["date_created"]?.let { promo["date_created"] = it }
                            data["date_updated"]?.let { promo["date_updated"] = it }
                            data["description"]?.let { promo["description"] = it }
                            data["enabledForSalesOrderWeb"]?.let { promo["enabledForSalesOrderWeb"] = it }
                            data["end"]?.let { promo["end"] = it }
                            data["instances"]?.let { promo["instances"] = it }
                            data["instances_by_person"]?.let { promo["instances_by_person"] = it }
                            data["rewards"]?.let { promo["rewards"] = it }
                            data["start"]?.let { promo["start"] = it }
                            data["type"]?.let { promo["type"] = it }
                            data["updated_by"]?.let { promo["updated_by"] = it }
                            data["name"]?.let { promo["name"] = it }

                            promoList.add(promo)
                        }
                    }

                    // A full page means more documents may follow, so the cursor moves to the last
                    // document and the next page is requested. A short page, including an empty
                    // one, ends paging. If the total is an exact multiple of the page size, one
                    // extra empty query runs.
                    if (result.size() == batchSize) {
                        lastDocument = result.documents[result.size() - 1]
                        fetchNextBatch(firestore, promoCollectionName, companyId, batchSize, promoListener, customerId)
                    } else {
                        // With no promos there are no customer lookups whose completion would call
                        // the listener, so it is called here directly.
                        if (promoList.isNullOrEmpty()) promoListener?.invoke(promoList)
                        else {
                            // The listener fires only after every promo's customer lookup has
                            // succeeded or failed. A failed lookup leaves that promo without a
                            // "customers" entry.
                            val completedPromos = AtomicInteger(0)
                            val totalPromos = promoList.size

                            for (promo in promoList) {
                                val promoId = promo["id"] as String
                                val customers = ArrayList<HashMap<String, Any>>()

                                firestore.collection(promoCollectionName)
                                    .document(companyId)
                                    .collection("promotions")
                                    .document(promoId)
                                    .collection("customers")
                                    .whereEqualTo("id", customerId)
                                    .get()
                                    .addOnSuccessListener { querySnapshot ->
                                        for (document in querySnapshot) {
                                            document.data?.let { customer ->
                                                @Suppress("UNCHECKED_CAST")
                                                customers.add(customer as HashMap<String, Any>)
                                            }
                                        }

                                        // Only customer documents whose "id" equals customerId are
                                        // attached, so the list is empty when this customer is not
                                        // listed.
                                        promo["customers"] = customers

                                        if (completedPromos.incrementAndGet() == totalPromos) {
                                            promoListener?.invoke(promoList)
                                        }
                                    }
                                    .addOnFailureListener {
                                        if (completedPromos.incrementAndGet() == totalPromos) {
                                            promoListener?.invoke(promoList)
                                        }
                                    }
                            }
                        }
                    }
                } else LogService.log("Error getting promo documents, snapshot is null",
                    LogService.LogLevel.INFO,
                    LogService.LogCategory.SalesOrder)
            }

            var query: Query = firestore.collection(promoCollectionName)
                .document(companyId)
                .collection("promotions")
                .whereEqualTo("available", true)

            // The first page has no cursor. Later pages continue after the last document seen.
            if (lastDocument != null) {
                query = query.startAfter(lastDocument!!)
            }

            query.limit(batchSize.toLong())
                .get()
                .addOnSuccessListener { result -> handleBatch(result) }
                .addOnFailureListener { e -> LogInstrumentation.e(TAG, "Error fetching documents: $e") }
        }

        // This companyId, from the configurations, is used as the document key. The companyId
        // parameter of fetchFirestorePromos is not read.
        val companyId = ConfigurationsManager.loadConfigurations().companyId
        // The pages hold 600 documents each.
        fetchNextBatch(firestoreDb, promoCollectionName, companyId, 600, listener, customerId)
        // The returned registration removes nothing. The queries are one-shot gets, not snapshot
        // listeners.
        return ListenerRegistration { }
    }
}
