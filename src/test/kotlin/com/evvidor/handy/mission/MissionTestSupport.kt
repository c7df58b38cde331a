package com.evvidor.handy.mission

import android.app.Activity
import android.app.AlertDialog
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.Constants
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.AmazonS3Service
import com.evvidor.handy.api.requestlisteners.SyncListener
import com.evvidor.handy.db.DbManager
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.CustomerService
import com.evvidor.handy.services.FormBuilderService
import com.evvidor.handy.services.ProductFamilyServiceCsv
import com.evvidor.handy.services.ProductService
import org.junit.Assert.assertNotNull
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Setup shared by the form and mission tests: the backend stand-in with a signed-in seed user, the
 * data a login sync downloads from it, and the device's part (camera results, finger strokes).
 */
object MissionTestSupport {

    fun signIn(): handybackend.Backend {
        // DbManager keeps the database of an earlier test in a static field; this test has its own.
        DbManager::class.java.getDeclaredField("manager").apply { isAccessible = true }.set(null, null)
        val backend = handybackend.Backend.start(0)
        Constants.urlPrefix = backend.url()
        val configurations = ConfigurationsManager.loadConfigurations()
        configurations.username = "vendedor@handy.test"
        configurations.password = "handy123"
        ConfigurationsManager.saveConfigurations(configurations)
        // The S3 client reads its endpoint (R.string.s3_endpoint) through the app context.
        val app = RuntimeEnvironment.getApplication()
        val resources = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            override fun getString(id: Int): String = if (id == R.string.s3_endpoint) backend.url() else super.getString(id)
        }
        setAppContext(object : ContextWrapper(app) {
            override fun getResources() = resources
        })
        // The S3 service keeps the client it built first, for an earlier test's stand-in.
        AmazonS3Service::class.java.getDeclaredField("amazonS3ServiceInstance").apply { isAccessible = true }.set(null, null)
        return backend
    }

    /** The app sets HandyApplication.appContext once, at start; only a test swaps it. */
    private fun setAppContext(context: android.content.Context) =
        HandyApplication::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, context)

    fun signOut(backend: handybackend.Backend) {
        DbManager.getInstance().close()
        setAppContext(RuntimeEnvironment.getApplication())
        Constants.urlPrefix = ""
        backend.stop()
    }

    /** Customers, product families and products, and forms, as the login sync downloads them. */
    fun syncCatalogs() {
        var customers = false
        var products = false
        var forms = false
        CustomerService.updateCustomerCsv(true, true, object : CustomerService.RequestListener {
            override fun onRequestSent() { customers = true }
            override fun onErrorSendingRequest(operationResult: OperationResult) = error(operationResult.message)
        })
        // Products are stored only with their family, so the families come first.
        ProductFamilyServiceCsv.updateRemotely(object : ProductFamilyServiceCsv.OnProductFamiliesDownloadedListener {
            override fun onProductFamiliesDownloaded() {
                ProductService.updateRemotely(true, object : ProductService.OnProductsDownloadedListener {
                    override fun onProductsDownloaded() { products = true }
                    override fun onErrorDownloadingProducts(operationResult: OperationResult) = error(operationResult.message)
                })
            }
            override fun onErrorDownloadingProductFamilies(operationResult: OperationResult) = error(operationResult.message)
        })
        FormBuilderService.downloadForms { forms = true }
        waitFor("catalogs") { customers && products && forms }
    }

    /** Stands and spots, which StandSpotService syncs for users of a type other than sales. */
    fun syncStandsAndSpots() {
        val configurations = ConfigurationsManager.loadConfigurations()
        configurations.userType = "MERCHANDISER"
        ConfigurationsManager.saveConfigurations(configurations)
        var result: OperationResult? = null
        StandSpotService().syncStandsAndSpots(object : SyncListener {
            override fun onDataSync(operationResult: OperationResult) { result = operationResult }
        })
        waitFor("stands and spots") { result != null }
        check(!result!!.isError) { result!!.message }
    }

    fun waitFor(what: String, timeoutMs: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** Answers the camera request the activity made last with a small picture, as the camera app does. */
    fun takePicture(activity: Activity) {
        val request = shadowOf(activity).nextStartedActivityForResult
        check(request.intent.action == MediaStore.ACTION_IMAGE_CAPTURE) { "no camera request: ${request.intent}" }
        val picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("data", picture))
        ShadowLooper.idleMainLooper()
    }

    /** Draws a stroke on the signature pad of the dialog showing and confirms it. */
    fun sign() {
        ShadowLooper.idleMainLooper()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val pad = dialog.findViewById<View>(R.id.activity_signature_drawing_view)
        assertNotNull(pad)
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 90f)) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 40f, 0))
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The views of the given type under root, in layout order. */
    inline fun <reified T : View> views(root: View): List<T> = views(root, T::class.java)

    fun <T : View> views(root: View, type: Class<T>): List<T> {
        val children = if (root is android.view.ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it), type) } else emptyList()
        return children + listOfNotNull(root.takeIf { type.isInstance(it) }?.let(type::cast))
    }

    /** Picks the given rows in the product picker once it shows (checking them when it lists checkboxes). */
    fun pickProducts(vararg positions: Int) {
        var dialog: AlertDialog? = null
        waitFor("product picker") { dialog = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing && it.listView != null }; dialog != null }
        for (position in positions) dialog!!.listView.performItemClick(null, position, 0)
        dialog!!.getButton(AlertDialog.BUTTON_POSITIVE)?.takeIf { it.visibility == View.VISIBLE }?.performClick()
        ShadowLooper.idleMainLooper()
    }
}
