package com.evvidor.handy.customer

import android.app.Activity
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.Constants
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.sync.LoginSyncManager
import com.evvidor.handy.util.OnSyncListener
import com.evvidor.handy.util.SyncProgress
import handybackend.Backend
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs

/**
 * The seed user's session for the customer and visit screen tests: the app pointed at an
 * in-process backend stand-in, the credentials stored as the login stores them, and the login
 * sync run to its end.
 */
object SeedSession {

    fun login(backend: Backend, username: String = "vendedor@handy.test", password: String = "handy123") {
        Constants.urlPrefix = backend.url()
        val configurations = ConfigurationsManager.loadConfigurations()
        configurations.userId = backend.store().user(username).get("id").asLong
        configurations.username = username
        configurations.password = password
        configurations.isSessionOpen = true
        ConfigurationsManager.saveConfigurations(configurations)
        // The device's storage (the end of the sync reports its use): 4 GB, a quarter free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 250_000, 250_000)

        var result: OperationResult? = null
        LoginSyncManager.synchronize(object : OnSyncListener {
            override fun onSyncFinished(operationResult: OperationResult) {
                result = operationResult
            }

            override fun onProgressUpdateInfo(syncProgress: SyncProgress) {}
        })
        waitUntil(60_000) { result != null }
        assertFalse("login sync: " + result!!.message, result!!.isError)
    }

    /** The root of the layout an activity set, for binding it in a test. */
    fun contentOf(activity: Activity): View = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

    /**
     * Runs the main looper until the condition holds; the app's network and database work
     * answers there from background threads.
     */
    fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
        assertNotNull("condition not met in $timeoutMillis ms", if (condition()) true else null)
    }
}
