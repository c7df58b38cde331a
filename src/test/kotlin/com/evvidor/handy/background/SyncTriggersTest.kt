package com.evvidor.handy.background

import android.app.Service
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.provider.Settings
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.SessionTest
import com.evvidor.handy.TestSession
import com.evvidor.handy.androidservices.workers.NewApplicationVersionWorker
import com.evvidor.handy.boot.BootJobService
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.firebase.HandyFcmListenerService
import com.evvidor.handy.login.LoginActivity
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.salesorder.models.SalesOrderItem
import com.evvidor.handy.services.NetworkChangeJobService
import com.evvidor.handy.services.SessionService
import com.evvidor.handy.services.tasks.CloseSessionTask
import com.evvidor.handy.sync.SyncWorker
import com.evvidor.handy.util.SyncProgress
import com.evvidor.handy.util.Util
import com.google.firebase.messaging.FirebaseMessagingService
import handybackend.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.Executor

/**
 * The background jobs and what starts each of them: the login (periodic sync, network job), a push from the server,
 * connectivity coming back, power connected, the end of boot and an app upgrade, each against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SyncTriggersTest : SessionTest(null) {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun start() {
        // The login screen stores this device's id before its login sync.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f")
        Util.getAndSaveDeviceId()
        TestSession.logIn(backend)
    }

    /** Requests the stand-in saw from the given log position on, as "METHOD /path -> status". */
    private fun seenFrom(from: Int) = synchronized(backend.log) { backend.log.drop(from) }

    private fun waitFor(path: String, from: Int) =
        TestSession.waitUntil(path, 20_000) { seenFrom(from).any { it.contains(" $path") } }

    /** Delivers a data message to the push service the way Android does. */
    private fun push(vararg data: Pair<String, String>) {
        val intent = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
        data.forEach { (key, value) -> intent.putExtra(key, value) }
        Robolectric.buildService(HandyFcmListenerService::class.java, intent).create().startCommand(0, 1)
    }

    /** Runs the service the app last started, as Android would. */
    private fun runStartedService(): Service {
        val started = shadowOf(app).nextStartedService
        return Robolectric.buildService(Class.forName(started.component!!.className).asSubclass(Service::class.java), started)
            .create().startCommand(0, 1).get()
    }

    /** Runs enqueued work the way WorkManager would (its scheduler does not run under Robolectric). */
    private fun runEnqueued(worker: String): ListenableWorker.Result {
        val info = WorkManager.getInstance(app).getWorkInfosByTag(worker).get().single { it.state == WorkInfo.State.ENQUEUED }
        val direct = Executor { it.run() }
        val params = WorkerParameters(info.id, Data.EMPTY, info.tags, WorkerParameters.RuntimeExtras(), 0, 0, direct,
            WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") })
        val result = WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(app, worker, params)!!.startWork()
        TestSession.waitUntil(worker, 30_000) { result.isDone }
        return result.get()
    }

    @Test fun finishedLoginSchedulesThePeriodicSyncAndTheNetworkJob() {
        SessionService.saveLoginFinished(true)
        Robolectric.buildActivity(LoginActivity::class.java).setup()

        val sync = WorkManager.getInstance(app).getWorkInfosForUniqueWork(SyncWorker.WORK_NAME).get()
        assertEquals(1, sync.count { !it.state.isFinished })
        assertEquals(NetworkChangeJobService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals(1, app.getSystemService(JobScheduler::class.java).allPendingJobs
            .count { it.service.className == NetworkChangeJobService::class.java.name })
        WorkManager.getInstance(app).cancelUniqueWork(SyncWorker.WORK_NAME).result.get()
    }

    @Test fun pushedUpdatersEachDownloadTheirCatalogue() {
        val services = listOf(
            "AllAssignedReturnRequestUpdateService" to "/returnRequest/getAllReturnRequestAssignedToRoute",
            "AllCfdiUseUpdateService" to "/cfdiUse/downloadCsv", "AllDeliveryResultUpdateService" to "/delivery/results",
            "AllFiscalRegimenUpdateService" to "/fiscalRegime/downloadCsv", "AllFormsUpdateService" to "/formBuilder/view",
            "AllPaymentFormUpdateService" to "/paymentForms/downloadCsv",
            "AllPaymentMethodUpdateService" to "/paymentMethods/downloadCsv",
            "AllPendingDeliveryUpdateService" to "/delivery/pendingDeliveryBalance",
            "AllPriceListUpdateService" to "/priceList/downloadCsv", "AllProductFamilyUpdateService" to "/productFamily/downloadCsv",
            "AllProductUnitUpdateService" to "/productUnit/user", "AllTaxesUpdateService" to "/tax/downloadCsv",
            "AssetCommentUpdateService" to "/assetComment/downloadCsv", "AssetCustomerUpdateService" to "/asset/downloadCustomerCsv",
            "AssetModelUpdateService" to "/assetModel/downloadCsv", "AssetUpdateService" to "/asset/downloadCsv",
            "CalendarEventUpdateService" to "/calendar/downloadCsv", "DiscountProductUpdateService" to "/productDiscount/user",
            "FormsUpdateService" to "/formBuilder/view")
        for ((action, path) in services) {
            val from = backend.log.size
            push("action" to action)
            runStartedService()
            waitFor(path, from)
        }
        // The server names the table whose rows changed and since when.
        var from = backend.log.size
        push("action" to "UpdateLastUpdatedService", "query" to "customers 1704067200000")
        val service = runStartedService()
        // Read once the service's thread stored it and before the main looper runs again: the download it asks
        // for is sent and answered there, and its import then stores the import's own time.
        TestSession.waitUntil("the service", 20_000, runLooper = false) { shadowOf(service).isStoppedBySelf }
        assertEquals(1704067200000, ConfigurationsManager.loadConfigurations().lastCustomerUpdate!!.time)
        waitFor("/customer/downloadCsv", from)

        val workers = listOf("updaters.AllCustomersUpdateWorker" to "/customer/downloadCsv",
            "updaters.AllPriceListUpdateWorker" to "/priceList/downloadCsv",
            "updaters.AllProductsUpdateWorker" to "/product/downloadProductsCsv", "workers.AllReturnReasonUpdateWorker" to "/returnReason/user")
        for ((worker, path) in workers) {
            from = backend.log.size
            push("action" to worker.substringAfter("."))
            assertEquals(ListenableWorker.Result.success(), runEnqueued("com.evvidor.handy.androidservices.$worker"))
            waitFor(path, from)
        }
    }

    @Test fun pushedQueryRunsOnTheDeviceDatabase() {
        push("action" to "QueryService", "query" to "UPDATE customer SET description = 'Cerrado' WHERE _id = 101;")
        val service = runStartedService()
        // The service closes the database when it is done.
        TestSession.waitUntil("the query") { shadowOf(service).isStoppedBySelf }
        assertEquals("Cerrado", Customer.get(101)!!.description)
    }

    @Test fun loginRegistersThePushTokenAndLogoutDropsIt() {
        TestSession.waitUntil("the token") { HandyFcmListenerService.getTokenFromPrefs(app) != null }
        val token = HandyFcmListenerService.getTokenFromPrefs(app)
        assertEquals(token, Store.str(backend.store().all("devices").single(), "gcmRegistrationId"))

        var closed: OperationResult? = null
        SessionService.closeSession(true, object : CloseSessionTask.OnSessionCloseListener {
            override fun onClosingSessionProgressUpdate(progress: SyncProgress) {}
            override fun onSessionClosed(message: String, operationResult: OperationResult) { closed = operationResult }
        })
        TestSession.waitUntil("the logout", 30_000) { closed != null }
        assertEquals(listOf("POST /gcm/unregister -> 200"), backend.log.filter { it.contains("/gcm/unregister") })
        assertNull(HandyFcmListenerService.getTokenFromPrefs(app))
    }

    @Test fun reconnectingUploadsAnUnsentOrder() {
        val customer = Customer.get(101)!!
        val product = Product.getProductsForCodes(arrayListOf("P001")).single()
        val order = SalesOrder().apply {
            this.customer = customer; salesType = "PRESALE"
            items = arrayListOf(SalesOrderItem(product, 2.0, customer, "", product.price, false))
        }.save()
        var uploaded = false
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { uploaded = true }
        }, IntentFilter("com.evvidor.handy.UPLOAD_ALL_NOT_SENT_DATA"))

        // Started as a service, then run as a job, as NetworkChangeJobScheduler has Android do.
        val service = Robolectric.buildService(NetworkChangeJobService::class.java).create().startCommand(0, 1).get()
        service.onStartJob(JobParameters(null, null, 5001, null, null, null, 0, false, false, false, null, null, null))
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // The first broadcast is the one registering delivers; then the connection drops and comes back.
        for (info in listOf(network, null, network)) {
            connectivity.setActiveNetworkInfo(info)
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            ShadowLooper.idleMainLooper()
        }
        // The broadcast ends the comments, user events and scheduled visits chain; the orders go up on their own.
        TestSession.waitUntil("the upload", 30_000) { uploaded && SalesOrder.getNotSentSalesOrders().isEmpty() }
        assertEquals(1, backend.store().where("salesOrders", "idFromDevice", order.id).size)
        assertEquals(emptyList<SalesOrder>(), SalesOrder.getNotSentSalesOrders())
    }

    @Test fun powerConnectedUploadsTheInstalledApps() {
        ConfigurationsManager.saveConfigurations(ConfigurationsManager.loadConfigurations().apply { isSendAppsInfo = true })
        val from = backend.log.size
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        waitFor("/app/update", from)
    }

    @Test fun bootRevalidatesTheSessionAndClosesItForARevokedUser() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        ShadowLooper.idleMainLooper()
        val job = app.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        assertEquals(BootJobService::class.java.name, job.service.className)
        // The job's work, as JobScheduler would run it: first for the user as it is, then once the server disabled it.
        val work = BootJobService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
        val from = backend.log.size
        work.invoke(Robolectric.buildService(BootJobService::class.java).create().get(), Intent(Intent.ACTION_BOOT_COMPLETED))
        waitFor("/login/validate", from)
        repeat(10) { Thread.sleep(50); ShadowLooper.idleMainLooper() }
        assertTrue(SessionService.isSessionOpen() && !CloseSessionTask.isClosingSessionNow)

        backend.store().user(TestSession.SELLER).addProperty("status", "DISABLED")
        work.invoke(Robolectric.buildService(BootJobService::class.java).create().get(), Intent(Intent.ACTION_BOOT_COMPLETED))
        TestSession.waitUntil("the session to close", 30_000) { !SessionService.isSessionOpen() }
    }

    @Test fun upgradeEnqueuesTheNewVersionWorkerOnce() {
        val application = app as HandyApplication
        // The previous install saved version 1; version 2 is now installed. The app starts twice.
        ConfigurationsManager.saveConfigurations(ConfigurationsManager.loadConfigurations().apply { applicationVersion = 1 })
        shadowOf(application.packageManager).getInternalMutablePackageInfo(application.packageName).longVersionCode = 2
        val from = backend.log.size
        application.onCreate()
        application.onCreate()

        val work = WorkManager.getInstance(application).getWorkInfosByTag(NewApplicationVersionWorker::class.java.name).get()
        assertEquals(1, work.size)
        assertEquals(ListenableWorker.Result.success(), runEnqueued(NewApplicationVersionWorker::class.java.name))
        waitFor("/user/configurations", from)
        waitFor("/gcm/register", from)
        assertEquals(2, ConfigurationsManager.loadConfigurations().applicationVersion)
    }
}
