package com.evvidor.handy.login

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.evvidor.handy.ConfigurationsManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs

// Helpers for the account screen tests: the app's network work runs on Volley threads and answers
// on the main looper, so the tests run that looper until what they wait for has happened.

internal fun waitUntil(millis: Long = 30_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}

/** Waits until the app starts the given activity and returns the intent it used. */
internal fun waitForStartOf(activityClass: Class<*>, millis: Long = 30_000): Intent {
    val application = shadowOf(RuntimeEnvironment.getApplication())
    var started: Intent? = null
    waitUntil(millis) {
        generateSequence { application.nextStartedActivity }.forEach { if (it.component?.className == activityClass.name) started = it }
        started != null
    }
    return started!!
}

internal fun latestDialogMessage(): String? =
    (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/** The device's storage (the end of a sync reports its use to the chat client): 4 GB, a quarter free. */
internal fun supplyDeviceStorage() {
    ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1_000_000, 250_000, 250_000)
}

/** Stores a seed user's session the way the login screen does. */
internal fun storeSession(userId: Long, username: String, password: String) {
    val configurations = ConfigurationsManager.loadConfigurations()
    configurations.userId = userId
    configurations.username = username
    configurations.password = password
    configurations.companyId = "1"
    ConfigurationsManager.saveConfigurations(configurations)
}
