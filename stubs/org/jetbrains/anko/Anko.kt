// Stand-in for Anko (org.jetbrains.anko, anko-commons), which no registry serves: only doAsync, uiThread,
// toast and longToast, as the app calls them.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** Receiver of a doAsync block, so that uiThread can be called only from inside one. */
class AnkoAsyncContext internal constructor()

private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool { runnable ->
    Thread(runnable, "anko-background").apply { isDaemon = true }
}

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Runs [task] on a background thread and returns at once. An exception thrown by the task ends it
 * and is kept in the returned Future.
 */
fun <T> T.doAsync(task: AnkoAsyncContext.() -> Unit): Future<Unit> =
    backgroundExecutor.submit<Unit> { AnkoAsyncContext().task() }

/** Posts [f] to run on the main thread. */
fun AnkoAsyncContext.uiThread(f: () -> Unit) {
    mainHandler.post { f() }
}

fun Context.toast(message: Int): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.longToast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_LONG).apply { show() }
