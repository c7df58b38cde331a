package com.evvidor.handy.main

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.Constants
import com.evvidor.handy.api.volley.VolleyHelper
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.CategoryService
import com.evvidor.handy.services.CustomerService
import com.evvidor.handy.services.FormBuilderService
import com.evvidor.handy.services.VisitScheduleService
import com.evvidor.handy.services.delivery.DeliveryService
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Test helper: starts the backend stand-in in-process, points the app at it, stores a seed user's
 * credentials as a finished login does, and downloads that user's customers, scheduled visits,
 * categories, forms and deliveries with the services the login sync uses, so the database holds
 * what the main menu screens show.
 */
object SeedUserSession {

    fun logIn(username: String = "vendedor@handy.test", password: String = "handy123"): handybackend.Backend {
        // The database and the request queue are kept in static fields from an earlier test's
        // application; each test starts with its own.
        DbManager::class.java.getDeclaredField("manager").apply { isAccessible = true }.set(null, null)
        VolleyHelper::class.java.getDeclaredField("helper").apply { isAccessible = true }.set(null, null)
        val backend = handybackend.Backend.start(0)
        Constants.urlPrefix = backend.url()
        val configurations = ConfigurationsManager.loadConfigurations()
        configurations.username = username
        configurations.password = password
        ConfigurationsManager.saveConfigurations(configurations)
        var done = false
        var error: String? = null
        CustomerService.updateCustomerCsv(true, true, object : CustomerService.RequestListener {
            override fun onErrorSendingRequest(operationResult: OperationResult) { error = operationResult.message }
            override fun onRequestSent() = VisitScheduleService.updateRemotely(object : VisitScheduleService.OnVisitSchedulesDownloadedListener {
                override fun onErrorDownloadingVisitSchedules(message: String) { error = message }
                override fun onVisitSchedulesDownloaded() = CategoryService.updateRemotely(object : CategoryService.OnCategoriesDownloadedListener {
                    override fun onErrorDownloadingCategories(operationResult: OperationResult) { error = operationResult.message }
                    override fun onCategoriesDownloaded() = FormBuilderService.downloadForms { forms ->
                        if (forms.isError) error = forms.message
                        else DeliveryService.updateDeliveries { deliveries -> error = if (deliveries.isError) deliveries.message else null; done = true }
                    }
                })
            })
        })
        waitFor(60_000) { done || error != null }
        assertNull("sync failed", error)
        assertTrue("sync did not finish", done)
        return backend
    }

    fun logOut(backend: handybackend.Backend) {
        DbManager.getInstance().close()
        backend.stop()
    }

    /** Opens the main menu with its loopers run; setUp of the screen tests. */
    fun startMainMenu(intent: Intent = Intent(RuntimeEnvironment.getApplication(), MainMenuActivity::class.java)): MainMenuActivity =
        Robolectric.buildActivity(MainMenuActivity::class.java, intent).setup().get()

    /** Lays the list out on a screen large enough for every row and reads the text of one view in each row. */
    fun rowTexts(list: RecyclerView, textId: Int): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 5000, 5000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(textId)?.text?.toString() }
    }

    /** True when a dialog on screen shows the text. */
    fun dialogShows(text: String): Boolean =
        ShadowDialog.getShownDialogs().any { it.isShowing && hasText(it.window!!.decorView, text) }

    private fun hasText(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
        else -> false
    }

    /** Runs the main looper with short sleeps until the condition holds or the time is up. */
    fun waitFor(millis: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (condition()) return true
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
        return condition()
    }
}
