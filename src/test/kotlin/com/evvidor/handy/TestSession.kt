package com.evvidor.handy

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.location.Location
import android.os.AsyncTask
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import androidx.work.impl.WorkManagerImpl
import com.bumptech.glide.Glide
import com.evvidor.handy.api.AmazonS3Service
import com.evvidor.handy.api.volley.VolleyHelper
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.UploaderService
import com.evvidor.handy.sync.LoginSyncManager
import com.evvidor.handy.util.OnSyncListener
import com.evvidor.handy.util.SyncProgress
import handybackend.Backend
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import java.util.concurrent.ThreadPoolExecutor

/**
 * Setup shared by the screen and job tests. Each test gets a new application, but the app keeps
 * its database, request queue and S3 client in static fields made for the first one; [startBackend]
 * drops them, starts the backend stand-in in-process on a free port and points the app at it.
 */
object TestSession {

    const val SELLER = "vendedor@handy.test"
    const val SELLER_PASSWORD = "handy123"

    fun startBackend(): Backend {
        for ((type, field) in listOf(DbManager::class.java to "manager", VolleyHelper::class.java to "helper",
                AmazonS3Service::class.java to "amazonS3ServiceInstance")) {
            staticField(type, field).set(null, null)
        }
        val backend = Backend.start(0)
        Constants.urlPrefix = backend.url()
        // The S3 client reads its endpoint (R.string.s3_endpoint) through the app context.
        val app = RuntimeEnvironment.getApplication()
        val resources = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            override fun getString(id: Int): String = if (id == R.string.s3_endpoint) backend.url() else super.getString(id)
        }
        setAppContext(object : ContextWrapper(app) {
            override fun getResources() = resources
        })
        // WorkManager keeps the instance made for an earlier test's application and database.
        val workManager = staticField(WorkManagerImpl::class.java, "sDefaultInstance")
        if ((workManager.get(null) as WorkManagerImpl?)?.applicationContext !== app) {
            workManager.set(null, null)
            staticField(WorkManagerImpl::class.java, "sDelegatedInstance").set(null, null)
        }
        // The picture uploader keeps the pictures dir of the app it was first used in.
        staticField(UploaderService::class.java, "storageDir").set(null, app.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
        // The device's storage (the end of a sync reports its use): 4 GB, a quarter free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 250_000, 250_000)
        return backend
    }

    /** Stores a seed user's session as the login screen does and runs the app's login sync to its end. */
    fun logIn(backend: Backend, username: String = SELLER, password: String = SELLER_PASSWORD) {
        storeSession(backend, username, password)
        val result = runSync("login sync") { LoginSyncManager.synchronize(it) }
        check(!result.isError) { "login sync: " + result.message }
    }

    /** Starts one of the app's syncs with a listener and waits for its result. */
    fun runSync(what: String, start: (OnSyncListener) -> Unit): OperationResult {
        var result: OperationResult? = null
        start(object : OnSyncListener {
            override fun onSyncFinished(operationResult: OperationResult) { result = operationResult }
            override fun onProgressUpdateInfo(syncProgress: SyncProgress) {}
        })
        waitUntil(what, 60_000) { result != null }
        return result!!
    }

    /** Stores a seed user's session as the login screen does, without the login sync. */
    fun storeSession(backend: Backend, username: String = SELLER, password: String = SELLER_PASSWORD) {
        val configurations = ConfigurationsManager.loadConfigurations()
        configurations.userId = backend.store().user(username).get("id").asLong
        configurations.username = username
        configurations.password = password
        configurations.companyId = "1"
        configurations.isSessionOpen = true
        ConfigurationsManager.saveConfigurations(configurations)
    }

    /** Starts a visit to a seed customer as the app does, from the given place, and waits until it is saved. */
    fun startVisit(customerId: Long, latitude: Double, longitude: Double) {
        val location = Location("gps").apply { this.latitude = latitude; this.longitude = longitude }
        var started: Visit? = null
        DbTaskManager().createAndSaveVisit(Customer.get(customerId)!!, location) { visit, _, _ -> started = visit }
        waitUntil("the visit") { started != null }
    }

    fun stop(backend: Backend) {
        // Work the test set going ends here, or it would write into the next test's application and database: the
        // database tasks, doAsync blocks and the presenters' Dispatchers.IO blocks (done when every coroutine worker
        // parks) run to their end, and so does the company logo download (a Glide request) that a sync leaves saving
        // the logo's path in the configurations; no request still out answers.
        val pools = listOf(AsyncTask.THREAD_POOL_EXECUTOR, staticField(Class.forName("org.jetbrains.anko.AnkoKt"), "backgroundExecutor").get(null))
        val coroutinesIdle = { Thread.getAllStackTraces().none { (thread, stack) -> thread.name.startsWith("DefaultDispatcher-worker") &&
            stack.none { it.className.endsWith("CoroutineScheduler\$Worker") && it.methodName == "park" } } }
        waitUntil("the test's background work", 30_000) { pools.all { (it as ThreadPoolExecutor).run { activeCount == 0 && queue.isEmpty() } } && coroutinesIdle() }
        Glide.tearDown()
        // The request queue's threads would outlive the test.
        (staticField(VolleyHelper::class.java, "helper").get(null) as VolleyHelper?)?.requestQueue?.run { cancelAll { true }; stop() }
        DbManager.getInstance().close()
        setAppContext(RuntimeEnvironment.getApplication())
        Constants.urlPrefix = ""
        backend.stop()
    }

    private fun staticField(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }

    /** The app sets HandyApplication.appContext in onCreate only. */
    private fun setAppContext(context: Context) = staticField(HandyApplication::class.java, "appContext").set(null, context)

    /**
     * Runs the main looper, where the app's network and database work answers, until the condition holds; with
     * [runLooper] false it only waits, for a check that must come before the main looper's next work.
     */
    fun waitUntil(what: String = "condition", millis: Long = 15_000, runLooper: Boolean = true, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (true) {
            if (runLooper) ShadowLooper.idleMainLooper()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** The root of the layout an activity set, for binding it in a test. */
    fun contentOf(activity: Activity): View = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
}

/**
 * Base of the tests against the backend stand-in: before each test [TestSession.startBackend], then
 * [TestSession.logIn] as [user] (null: no session); after it [TestSession.stop].
 */
abstract class SessionTest(private val user: String? = TestSession.SELLER, private val password: String = TestSession.SELLER_PASSWORD) {

    protected lateinit var backend: Backend

    @Before
    fun startSession() {
        backend = TestSession.startBackend()
        user?.let { TestSession.logIn(backend, it, password) }
    }

    @After
    fun stopSession() = TestSession.stop(backend)
}
