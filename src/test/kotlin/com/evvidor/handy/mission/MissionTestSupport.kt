package com.evvidor.handy.mission

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import com.evvidor.handy.R
import com.evvidor.handy.TestSession
import com.evvidor.handy.api.requestlisteners.SyncListener
import com.evvidor.handy.domain.util.OperationResult
import org.junit.Assert.assertNotNull
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Setup shared by the form and mission tests: stands and spots for the signed-in seed user, and the
 * device's part (camera results, finger strokes, picks).
 */
object MissionTestSupport {

    /** Stands and spots, which StandSpotService syncs for users of a type other than sales (as the app's syncs do). */
    fun syncStandsAndSpots() {
        var result: OperationResult? = null
        StandSpotService().syncStandsAndSpots(object : SyncListener {
            override fun onDataSync(operationResult: OperationResult) { result = operationResult }
        })
        TestSession.waitUntil("stands and spots") { result != null }
        check(!result!!.isError) { result!!.message }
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
        TestSession.waitUntil("product picker") { dialog = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing && it.listView != null }; dialog != null }
        for (position in positions) dialog!!.listView.performItemClick(null, position, 0)
        dialog!!.getButton(AlertDialog.BUTTON_POSITIVE)?.takeIf { it.visibility == View.VISIBLE }?.performClick()
        ShadowLooper.idleMainLooper()
    }
}
