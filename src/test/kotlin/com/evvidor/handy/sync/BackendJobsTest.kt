package com.evvidor.handy.sync

import android.content.Intent
import android.database.DatabaseUtils
import android.net.ConnectivityManager
import android.os.Environment
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.androidservices.UpdateService
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerPicture
import com.evvidor.handy.domain.user.UserEvent
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.salesorder.models.ReturnRequest
import com.evvidor.handy.services.CustomerService
import com.evvidor.handy.services.ReturnRequestService
import com.evvidor.handy.services.SessionService
import com.evvidor.handy.services.UploaderService
import com.evvidor.handy.services.assetModule.AssetCommentServiceCsv
import com.evvidor.handy.services.assetModule.AssetModelServiceCsv
import com.evvidor.handy.services.product.TaxServiceCsv
import com.evvidor.handy.util.OnSyncListener
import com.evvidor.handy.util.SyncProgress
import handybackend.Backend
import handybackend.Store
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import java.util.Date
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's backend jobs, through its own code, against the backend stand-in started in-process: the login sync,
 * the whole sync (direct, from the periodic worker and from the update service),
 * the logout sync and the picture upload to the S3 stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class BackendJobsTest : SessionTest(null) {
    private class Sync : OnSyncListener {
        val progress = mutableListOf<Int>()
        var result: OperationResult? = null
        override fun onSyncFinished(operationResult: OperationResult) { result = operationResult }
        override fun onProgressUpdateInfo(syncProgress: SyncProgress) { progress += syncProgress.percentage }
    }

    /** Starts a sync that reports to a [Sync] and waits for its end. */
    private fun runSync(what: String, start: (OnSyncListener) -> Unit) =
        Sync().also { start(it); TestSession.waitUntil(what, 30_000) { it.result != null } }

    private fun rows(table: String) = DatabaseUtils.queryNumEntries(DbManager.getInstance().writableDb, table)

    @Test fun loginSyncFillsEveryCatalogAndReportsProgressInOrder() {
        TestSession.storeSession(backend)
        val sync = runSync("the login sync") { LoginSyncManager.synchronize(it) }
        assertFalse(sync.result!!.message, sync.result!!.isError)
        assertEquals(sync.progress.sorted(), sync.progress)
        assertEquals(listOf(3, 98), listOf(sync.progress.first(), sync.progress.last()))
        assertEquals(emptyList<String>(), CATALOGS.filter { rows(it) == 0L })
        assertEquals(backend.store().all("products").size.toLong(), rows("products"))
    }

    @Test fun loginSyncStopsAtTheFirstErrorWithItsMessage() {
        TestSession.storeSession(backend)
        backend.route("POST", "/productUnit/user") { Backend.Response.error("Catálogo de unidades en mantenimiento", null) }
        val sync = runSync("the login sync") { LoginSyncManager.synchronize(it) }
        assertTrue(sync.result!!.isError)
        assertEquals("Catálogo de unidades en mantenimiento", sync.result!!.message)
        assertEquals(20, sync.progress.last())
        assertEquals(0L, rows("products"))
        assertFalse(backend.log.any { it.startsWith("GET /productFamily/") })
    }

    /** An asset-customer file that breaks off inside a quoted field ends the login sync with an error and keeps its date. */
    @Test fun loginSyncStopsAtAnAssetCustomerFileCutShort() {
        TestSession.storeSession(backend)
        backend.route("GET", "/asset/downloadCustomerCsv") {
            Backend.Response.csv("id,deassigned_date,date_created,asset_id,customer_id\n1,,\"2024-01-15")
        }
        val sync = runSync("the login sync") { LoginSyncManager.synchronize(it) }
        assertTrue(sync.result!!.isError)
        assertEquals(0L, ConfigurationsManager.loadConfigurations().lastAssetCustomerUpdate.time)
    }

    /** Asset-comment and asset-model files that break off inside a quoted field are reported as errors and keep their dates. */
    @Test fun assetCommentAndModelFilesCutShortReportAnErrorAndKeepTheirDates() {
        TestSession.storeSession(backend)
        backend.route("GET", "/assetComment/downloadCsv") {
            Backend.Response.csv("id,details_comment,status,enabled,date_created,asset_id,customer_id,writer\n1,\"Sin novedad")
        }
        backend.route("GET", "/assetModel/downloadCsv") { Backend.Response.csv("id,description,productivity,enabled\n1,\"Refrigerador") }
        var comments: OperationResult? = null
        AssetCommentServiceCsv.updateRemotely(object : AssetCommentServiceCsv.OnAssetCommentDownloadedListener {
            override fun onAssetsCommentDownloaded() { comments = OperationResult(false, "") }
            override fun onErrorDownloadingAssetComments(operationResult: OperationResult) { comments = operationResult }
        })
        var models: OperationResult? = null
        AssetModelServiceCsv.updateRemotely(object : AssetModelServiceCsv.OnAssetModelDownloadedListener {
            override fun onAssetModelsDownloaded() { models = OperationResult(false, "") }
            override fun onErrorDownloadingAssetModels(operationResult: OperationResult) { models = operationResult }
        })
        TestSession.waitUntil("the downloads", 30_000) { comments != null && models != null }
        val configurations = ConfigurationsManager.loadConfigurations()
        assertEquals(listOf(true, true), listOf(comments!!.isError, models!!.isError))
        assertEquals(listOf(0L, 0L), listOf(configurations.lastAssetCommentUpdate.time, configurations.lastAssetModelUpdate.time))
    }

    @Test fun syncEverythingUploadsWhatTheAppMadeAndDownloadsItBack() {
        TestSession.storeSession(backend)
        newCustomer(900001)
        val sync = runSync("the sync") { SessionService.synchronizeEverything(false, false, it) }
        assertFalse(sync.result!!.message, sync.result!!.isError)
        assertTrue(backend.log.first { it.contains("/login/validate") }.endsWith("200"))
        assertEquals("Abarrotes La Esquina", Store.str(backend.store().byId("customers", 900001), "description"))
        // The next download brought it back as the stand-in keeps it: created by this user, sent.
        assertTrue(Customer.get(900001)!!.let { it.isCreatedByMe && it.isSent })
        assertEquals(emptyList<String>(), CATALOGS.filter { rows(it) == 0L })
    }

    @Test fun syncWorkerAndUpdateServiceEachRunTheWholeSync() {
        TestSession.storeSession(backend)
        SessionService.saveLoginFinished(true)
        val finished = { synchronized(backend.log) { backend.log.count { it.startsWith("POST /sauron/saveLogs") } } }
        val app = RuntimeEnvironment.getApplication()
        // The worker as WorkManager builds it (its scheduler does not run under Robolectric), run on a worker thread.
        val direct = Executor { it.run() }
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, direct,
            WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") })
        assertEquals(ListenableWorker.Result.success(), SyncWorker(app, params).startWork().get(10, TimeUnit.SECONDS))
        TestSession.waitUntil("the worker's sync", 30_000) { finished() == 1 }

        Robolectric.buildService(UpdateService::class.java, Intent(app, UpdateService::class.java)).create().startCommand(0, 1)
        TestSession.waitUntil("the update service's sync", 30_000) { finished() == 2 }
        // Each sync first checks the stored credentials.
        assertEquals(2, backend.log.count { it.startsWith("POST /login/validate") })
    }

    @Test fun logoutSyncUploadsUnsentData() {
        TestSession.storeSession(backend)
        newCustomer(900002)
        UserEvent().apply { start = Date(); type = UserEvent.gpsTurnedOff }.save()
        val sync = runSync("the logout sync") { LogoutSyncManager.synchronize(it) }
        assertFalse(sync.result!!.message, sync.result!!.isError)
        assertEquals("Abarrotes La Esquina", Store.str(backend.store().byId("customers", 900002), "description"))
        assertEquals(listOf(UserEvent.gpsTurnedOff), backend.store().all("userEvents").map { Store.str(it, "type") })
        assertEquals(emptyList<UserEvent>(), UserEvent.getNotSentUserEvents())
    }

    /** A customer made on the device while the upload of the earlier ones runs waits for the next upload; a photo picked meanwhile stays. */
    @Test fun customerMadeDuringTheUploadStaysPending() {
        TestSession.storeSession(backend)
        newCustomer(900003)
        backend.route("POST", "/customer/saveNewCustomers") {
            newCustomer(900004)
            Customer.updateCustomerFavorite(900003, "fachada.jpg")
            Backend.Response.ok("message", "", "customers", JsonArray())
        }
        var result: OperationResult? = null
        CustomerService.uploadPendingCustomers({ result = OperationResult(false, "") }, { result = it })
        TestSession.waitUntil("the upload", 30_000) { result != null }
        assertFalse(result!!.message, result!!.isError)
        assertTrue(Customer.get(900003)!!.isSent)
        assertFalse(Customer.get(900004)!!.isSent)
        assertEquals("fachada.jpg", Customer.get(900003)!!.favoritePictureUrl)
    }

    @Test fun returnRequestDownloadWithoutNetworkAnswersWithAnError() {
        TestSession.storeSession(backend)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        var result: OperationResult? = null
        ReturnRequestService.updateRemotely { result = it }
        assertTrue(result!!.isError)
    }

    /** An upload of return requests overlapped by a bigger one ends once its own answer is in. */
    @Test fun returnRequestUploadOverlappedByAnotherEndsWithItsOwnAnswer() {
        TestSession.storeSession(backend)
        val released = CountDownLatch(1)
        backend.route("POST", "/returnRequest/receive") { r ->
            val sent = r.array("return_requests")
            if (sent.size() > 1) released.await(10, TimeUnit.SECONDS)
            val ids = JsonArray()
            sent.forEach { ids.add(JsonObject().apply { add("id_from_device", it.asJsonObject.get("id_from_device")); addProperty("id_from_server", 7); addProperty("warning", "null") }) }
            Backend.Response.ok("ids_from_server", ids)
        }
        val first = unsentReturnRequest()
        var firstResult: OperationResult? = null
        ReturnRequestService.updatePendingSyncRemotely { firstResult = it }
        unsentReturnRequest()
        var secondResult: OperationResult? = null
        ReturnRequestService.updatePendingSyncRemotely { secondResult = it }

        TestSession.waitUntil("the first upload's answer") { ReturnRequest.get(first.id)!!.sent }
        released.countDown()
        TestSession.waitUntil("the second upload", 30_000) { secondResult != null }
        assertFalse(firstResult!!.isError)
    }

    @Test fun customerPicturesGoToTheS3StandIn() {
        val file = File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "HANDY_JPEG_1.jpg")
        file.writeBytes(ByteArray(3000) { it.toByte() })
        val picture = CustomerPicture().apply { filePath = file.name; customerId = 101; comment = "Fachada" }
        picture.save()
        UploaderService.uploadPicturesToAws()
        TestSession.waitUntil("the upload", 30_000) { CustomerPicture.get(picture.id).isSentToPictureUploader }
        assertArrayEquals(file.readBytes(), backend.store().file("handy-classic-customer-images/HANDY_JPEG_1.jpg"))
    }

    /** A catalog download stores its date on the settings as they are when it lands, keeping what was saved meanwhile. */
    @Test fun catalogDownloadKeepsSettingsSavedWhileItRan() {
        TestSession.storeSession(backend)
        TaxServiceCsv.updateRemotely()
        ConfigurationsManager.saveConfigurations(ConfigurationsManager.loadConfigurations().apply { geoSparkUser = "saved meanwhile" })
        TestSession.waitUntil("the taxes") { ConfigurationsManager.loadConfigurations().lastTaxesUpdate.time > 0 }
        assertEquals("saved meanwhile", ConfigurationsManager.loadConfigurations().geoSparkUser)
    }

    private fun newCustomer(id: Long) = Customer().apply {
        this.id = id; code = id.toString(); description = "Abarrotes La Esquina"; zone_id = 1; isSent = false
    }.save()

    private fun unsentReturnRequest() = ReturnRequest().apply { customer = Customer().apply { id = 101 }; status = "ASSIGNED" }.save()!!

    private companion object {
        val CATALOGS = listOf("customer", "tax", "product_unit", "product_family", "products", "customer_product", "price_list",
            "price_list_item", "product_discount", "general_quantity_discounts", "scheduled_visits", "zone", "sales_order_type",
            "category", "form", "delivery_result", "delivery", "visit_results", "comment", "asset_model", "asset", "asset_comment",
            "asset_customer", "return_request", "return_reason")
    }
}
