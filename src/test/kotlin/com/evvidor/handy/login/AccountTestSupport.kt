package com.evvidor.handy.login

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.evvidor.handy.TestSession
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// Helpers for the account screen tests.

/** Waits until the app starts the given activity and returns the intent it used. */
internal fun waitForStartOf(activityClass: Class<*>, millis: Long = 30_000): Intent {
    val application = shadowOf(RuntimeEnvironment.getApplication())
    var started: Intent? = null
    TestSession.waitUntil("the start of ${activityClass.simpleName}", millis) {
        generateSequence { application.nextStartedActivity }.forEach { if (it.component?.className == activityClass.name) started = it }
        started != null
    }
    return started!!
}

internal fun latestDialogMessage(): String? =
    (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()
