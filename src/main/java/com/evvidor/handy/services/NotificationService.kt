/*
 * Shows the app's messages to the user: loading dialogs tied to one activity, alert dialogs,
 * toasts and snackbars, status-bar notifications and a short beep. An instance wraps one Activity
 * and owns one ProgressDialog, which showLoadingDialog creates and which updateLoadingDialog,
 * isDialogActive and dismissLoadingDialog then act on, all through that activity's UI thread. The
 * companion holds shared state: one main-thread Handler, made on first use, through which toasts
 * and snackbars are posted; the current toast and snackbar, so a new one replaces the old; and a
 * ToneGenerator made on first use. Alert helpers pass their context through validateLifecycle,
 * which builds a dialog only for a live Activity, while notification helpers use the application
 * context and the default or visit channel.
 */
package com.evvidor.handy.services

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.os.Handler
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.activities.checkout.CheckOutActivity
import com.evvidor.handy.activities.customer.CustomerPictureActivity
import com.evvidor.handy.inventory.InventoryActivity
import com.evvidor.handy.main.MainMenuActivity
import com.evvidor.handy.product.catalog.ProductsCatalogActivity
import com.evvidor.handy.salesorder.SalesOrderActivity
import com.evvidor.handy.services.LogService.LogCategory
import com.evvidor.handy.services.LogService.log
import com.evvidor.handy.util.Util

import java.util.Calendar
import java.util.Date

import kotlin.jvm.JvmStatic

/**
 * Object created to show alert dialogs to the user.
 * Important to verify that the activity is not destroyed before showing alerts. Otherwise, if the lifecycle is destroyed, a BadTokenException is triggered.
 */
class NotificationService {
    /**
     * Set only by showLoadingDialog on the UI thread and never cleared, so after dismissal it
     * still points at the old dialog; isDialogActive therefore checks isShowing and not just null.
     */
    private var loadingDialog: ProgressDialog? = null
    /**
     * Host for the loading and error dialogs. When it is null, updateLoadingDialog and
     * showErrorDialogOnGuiThread skip their work through ?.let.
     */
    private val activity: Activity?

    constructor(activity: Activity?) {
        this.activity = activity
    }

    /**
     * Creates the dialog on the activity's UI thread only while Util.isActivityAlive reports the
     * activity usable. ProgressDialog.show gets an empty title, an indeterminate spinner and
     * cancelable false, so back does not close it; dismissLoadingDialog or the error dialog's OK
     * button must. Each call overwrites the stored reference, so an earlier dialog that is still
     * showing can no longer be reached through this instance.
     */
    fun showLoadingDialog(message: String?) {
        if (Util.isActivityAlive(activity)) {
            activity!!.runOnUiThread { loadingDialog = ProgressDialog.show(activity, "", message, true, false) }
        }
    }

    /**
     * Needs an earlier showLoadingDialog whose posted block has already run, because the message
     * is set through loadingDialog!!. Both calls go through runOnUiThread, so calling them in
     * order from one thread keeps that order on the UI thread.
     */
    fun updateLoadingDialog(message: String?) {
        activity?.runOnUiThread { loadingDialog!!.setMessage(message) }
    }

    /**
     * True only when a dialog has been created and is still showing; a dismissed dialog keeps its
     * reference but reports isShowing false.
     */
    fun isDialogActive(): Boolean {
        if (loadingDialog != null) {
            return if (loadingDialog!!.isShowing) {
                true
            } else {
                false
            }
        }
        return false
    }

    /**
     * Does nothing for a dead activity. On the UI thread it dismisses only a showing dialog, and
     * any exception from dismiss is logged at ERROR and not rethrown, so it can be called
     * repeatedly or when nothing was shown.
     */
    fun dismissLoadingDialog() {
        if (Util.isActivityAlive(activity)) {
            activity?.let { activity ->
                activity.runOnUiThread {
                    try {
                        if(isDialogActive()) {
                            loadingDialog?.let {
                                it.dismiss()
                            }
                        }
                    } catch (e: Exception) {
                        log("Error dismissing loading dialog", LogService.LogLevel.ERROR, LogCategory.Misc)
                    }
                }
            }
        }
    }

    /**
     * Shows a dialog showing an the error passed an parameter.
     *
     * @param errorMessage Error message to display.
     * @see AlertDialog
     */
    fun showErrorDialogOnGuiThread(errorMessage: String?) {
        // The dialog is built on the activity's UI thread, so callers on background threads can
        // report errors through it.
        activity?.let { activity ->
            activity.runOnUiThread {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(activity.getString(R.string.generic_error))
                builder.setMessage(errorMessage)
                builder.setPositiveButton(android.R.string.ok,
                        DialogInterface.OnClickListener { dialog, which ->
                            if(Util.isActivityAlive(this@NotificationService.activity)) {
                                // Closing the error dialog is skipped once the activity is no
                                // longer alive.
                                dialog.dismiss()
                            }

                            // Runs even when the activity is gone, because dismissLoadingDialog
                            // makes its own aliveness check; one tap on OK therefore closes both
                            // the error dialog and the loading spinner.
                            dismissLoadingDialog()
                        })
                builder.create().show()
            }
        }
    }

    companion object {
        //Constant variables
        @JvmField
        var NOTIFICATION_ID_CONFIGURE_USER: Int = 0

        /**
         * Last toast made; Toast and toast both cancel it before showing a new one, so a new toast
         * replaces the one on screen instead of waiting behind it.
         */
        private var currentToast: Toast? = null
        /**
         * Last snackbar made; Snackbar dismisses it before making the next, so only the newest
         * message stays visible.
         */
        private var currentSnackbar: Snackbar? = null
        /**
         * Built on first use from the application's main looper and shared by Snackbar, Toast and
         * toast, so their UI work runs on the main thread whichever thread calls them.
         */
        private var mainHandler: Handler? = null
        /**
         * Created on the first Beep through initializeToneGenerator and reused after that.
         */
        private var toneGenerator: ToneGenerator? = null
        /**
         * Visit notifications get their own channel; notify, Notify, showNotification and
         * showGeoSparkNotification all use DEFAULT_NOTIFICATION_CHANNEL_ID.
         */
        private const val VISIT_NOTIFICATION_CHANNEL_ID = "visit_notifications"
        private const val DEFAULT_NOTIFICATION_CHANNEL_ID = "default_notifications"
        private const val VISIT_NOTIFICATION_ID = 2
        /**
         * Id under which the GeoSpark notification is expected to be posted;
         * cancelGeoSparkNotification removes this id.
         */
        const val GEO_SPARK_NOTIFICATION = 100

        /**
         * Shows a snackbar with the text passed as a parameter
         * @param activity Activity whose content view hosts the snackbar.
         * @param text Variable where the content to be displayed is stored.
         * @see Snackbar
         */
        fun Snackbar(activity: Activity, text: String) {
            // The try covers only making the handler and posting; the posted block runs later on
            // the main thread, outside it.
            try {
                if(mainHandler == null)
                    mainHandler = Handler(HandyApplication.appContext.mainLooper)
                mainHandler!!.post{
                    currentSnackbar?.dismiss()

                    // android.R.id.content is the activity's content root, so the snackbar
                    // attaches to whatever layout the activity has set; the activity is referenced
                    // until the posted block runs.
                    val rootView = activity.findViewById<View>(android.R.id.content)
                    currentSnackbar = Snackbar.make(rootView, text, Snackbar.LENGTH_LONG)
                    currentSnackbar!!.show()
                }
            } catch (ex: Exception) {
                log("Error creating snackbar", LogService.LogLevel.INFO, LogCategory.Misc, ex)
            }
        }

        /**
         * Shows a long toast with the text passed as a parameter
         *
         * @param text Variable where the content to be displayed is stored.
         * @see Toast
         */
        @JvmStatic
        fun Toast(text: String?) {
            // Uses the application context, so it needs no activity and can be called from any
            // thread; the shared main handler does the showing.
            try {
                if(mainHandler == null)
                    mainHandler = Handler(HandyApplication.appContext.mainLooper)
                mainHandler!!.post{
                    currentToast?.cancel()

                    currentToast = Toast.makeText(HandyApplication.appContext, text, Toast.LENGTH_LONG)
                    currentToast?.show()
                }
            } catch (ex: Exception) {
                // Logged at INFO; toast further down is the same routine but logs at DEBUG.
                log("Error creating toast", LogService.LogLevel.INFO, LogCategory.Misc, ex)
            }
        }

        /**
         * Builds with the framework Notification.Builder and its notification property, while
         * notify further down does the same through NotificationCompat and adds the primary
         * colour.
         */
        @JvmStatic
        fun Notify(text: String?, handlerActivityClass: Class<*>?, notificationId: Int) {
            val context = HandyApplication.appContext
            val notificationIntent = Intent(context, handlerActivityClass)
            // Request code 0 with a component-only intent means calls for the same activity class
            // resolve to the same PendingIntent, which FLAG_UPDATE_CURRENT refreshes in place.
            // From API 31 a PendingIntent must state its mutability, so that branch adds
            // FLAG_IMMUTABLE.
            val contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)
            // The channel has to exist before a notification is posted to it on API 26 and later,
            // otherwise the system does not show the notification.
            ensureDefaultNotificationChannel(context)
            val builder = Notification.Builder(context, DEFAULT_NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(text)
                    .setSmallIcon(R.drawable.icon_bw)
                    .setContentIntent(contentIntent)
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Posting again with the same notificationId replaces the earlier notification.
            notificationManager.notify(notificationId, builder.notification)
        }

        /**
         * Creates the default channel only when it does not exist yet, so an existing channel keeps
         * its settings.
         */
        private fun ensureDefaultNotificationChannel(context: Context) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // getNotificationChannel returns null for an unknown id; only then is the channel
            // made, with the app name and default importance.
            if (notificationManager.getNotificationChannel(DEFAULT_NOTIFICATION_CHANNEL_ID) == null) {
                notificationManager.createNotificationChannel(NotificationChannel(DEFAULT_NOTIFICATION_CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
            }
        }

        /**
         * This function shows a AlertDialog while asking for Permissions
         *
         * @param activity The activity that triggers the method call
         * @param title The title of the dialog
         * @param text The message/description shown to the user
         * @param listener The action to perform when the user taps the button
         * @see AlertDialog
         */
        fun displayPermissionDialog(activity: Activity, title: String?, text: String?, listener: DialogInterface.OnClickListener?): AlertDialog {
            // Returns the dialog unshown and without a lifecycle check, so the caller chooses when
            // to call show(). A null listener still lets the OK button close the dialog.
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            builder.setTitle(title)
            builder.setMessage(text)
            builder.setPositiveButton(R.string.label_ok, listener)
            return builder.create()
        }

        /**
         * Method to show/update a notification related to a specific customer visit and also functions as a quick access to different actions associated to the visit and the customer.
         *
         * @param customerName Name of the customer that has an active visit.
         * @return The id of the notification.
         */
        @JvmStatic
        fun visitNotification(customerName: String?): Int {
            // Each call draws a new id from generateNotificationId and returns it;
            // cancelNotification needs that id to remove this ongoing notification.
            val context = HandyApplication.appContext

            val title: String = context.getString(R.string.check_out_activity_in_visit_with)

            val salesOrderText: String
            val orderIntent = Intent(context, SalesOrderActivity::class.java)
            // A timestamp action makes this intent differ from those of earlier calls, so
            // getActivity does not return an old PendingIntent; with different target activities
            // the three actions stay apart even though they all use request code 1.
            orderIntent.action = System.currentTimeMillis().toString()

            // With inventory open the order action starts a route sale flagged is_route_type and
            // labelled sales_label; otherwise it starts a presale flagged is_presale_type.
            if (ConfigurationsManager.loadConfigurations().isInventoryOpen()) {
                orderIntent.putExtra("is_route_type", true)
                salesOrderText = context.getString(R.string.sales_label)
            } else {
                orderIntent.putExtra("is_presale_type", true)
                salesOrderText = context.getString(R.string.operation_type_sales_name)
            }

            // On API 31 and later the flags must state mutability; these action intents are made
            // mutable.
            val orderActionIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.getActivity(context, 1, orderIntent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            else
                PendingIntent.getActivity(context, 1, orderIntent, PendingIntent.FLAG_UPDATE_CURRENT)

            val inventoryIntent = Intent(context, InventoryActivity::class.java)
            inventoryIntent.action = System.currentTimeMillis().toString()

            val inventoryActionIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.getActivity(context, 1, inventoryIntent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            else
                PendingIntent.getActivity(context, 1, inventoryIntent, PendingIntent.FLAG_UPDATE_CURRENT)

            val photoIntent = Intent(context, CustomerPictureActivity::class.java)
            photoIntent.action = System.currentTimeMillis().toString()

            val photoActionIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.getActivity(context, 1, photoIntent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            else
                PendingIntent.getActivity(context, 1, photoIntent, PendingIntent.FLAG_UPDATE_CURRENT)

            // Tapping the notification body opens CheckOutActivity through a TaskStackBuilder that
            // holds only this intent, with request code 0.
            val notificationIntent = Intent(context, CheckOutActivity::class.java)
            notificationIntent.action = System.currentTimeMillis().toString()
            val stackBuilder = TaskStackBuilder.create(context)
            stackBuilder.addNextIntent(notificationIntent)

            val contentIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            else
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)

            // IMPORTANCE_HIGH lets the visit notification appear as a heads-up, and the red light
            // and vibration make it stand out.
            val importance = NotificationManager.IMPORTANCE_HIGH

            val mChannel = NotificationChannel(VISIT_NOTIFICATION_CHANNEL_ID, context.getString(R.string.visit_notification_channel_name), importance)
            mChannel.description = title
            mChannel.enableLights(true)
            mChannel.lightColor = Color.RED
            mChannel.enableVibration(true)
            // Pattern 0, 250: no initial delay, then one 250 ms vibration.
            mChannel.vibrationPattern = longArrayOf(0, 250)

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Runs on every call; for an id that already exists no second channel is made.
            notificationManager.createNotificationChannel(mChannel)

            // setAutoCancel(false) keeps the notification after a tap, and the three actions give
            // shortcuts to the sale, inventory and customer photo screens.
            val notificationBuilder = NotificationCompat.Builder(context, VISIT_NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.icon_bw)
                    .setContentTitle(title)
                    .setContentText(customerName)
                    .setAutoCancel(false)
                    .addAction(R.drawable.ic_order_white, salesOrderText, orderActionIntent)
                    .addAction(R.drawable.ic_inventory_white, context.getString(R.string.label_inventory), inventoryActionIntent)
                    .addAction(R.drawable.ic_camera_white, context.getString(R.string.label_capture_picture), photoActionIntent)
                    .setChannelId(VISIT_NOTIFICATION_CHANNEL_ID)

            notificationBuilder.setContentIntent(contentIntent)

            val notificationId = generateNotificationId()

            val visitNotification = notificationBuilder.build()
            // This assignment replaces whatever flags build() set with FLAG_ONGOING_EVENT alone,
            // which keeps the notification in place until it is cancelled by id.
            visitNotification.flags = Notification.FLAG_ONGOING_EVENT

            notificationManager.notify(notificationId, visitNotification)

            return notificationId
        }

        /**
         * This method builds a notification id by adding up the fields of the current date and time.
         *
         * @return Sum of the current date and time fields.
         */
        @JvmStatic
        fun generateNotificationId(): Int {
            // Adds up raw Calendar fields, with MONTH zero-based, so the result is the year plus 1
            // to 1182 (at most 11 + 31 + 23 + 59 + 59 + 999). Example: month index 2, day 5 and
            // 10:30:15.250 add 2+5+10+30+15+250 = 312 to the year.
            val rightNow = Calendar.getInstance()

            return rightNow.get(Calendar.YEAR) +
                    rightNow.get(Calendar.MONTH) +
                    rightNow.get(Calendar.DAY_OF_MONTH) +
                    rightNow.get(Calendar.HOUR_OF_DAY) +
                    rightNow.get(Calendar.MINUTE) +
                    rightNow.get(Calendar.SECOND) +
                    rightNow.get(Calendar.MILLISECOND)
        }

        /**
         * This method removes the notification provided by the notification id
         *
         * @param id Id of the notification to remove.
         * @see NotificationManager
         */
        @JvmStatic
        fun cancelNotification(id: Int) {
            // Failures are logged under the Visit category and not rethrown; cancelling an id with
            // nothing posted has no effect.
            try {
                val context = HandyApplication.appContext
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancel(id)
            } catch (ex: Exception) {
                log("Error canceling notification", LogService.LogLevel.ERROR, LogCategory.Visit, ex)
            }
        }

        /**
         * Shows a dialog showing an alert with the input parameter messages.
         *
         * @param title Title to be displayed in the alert box.
         * @param text Text to be displayed in the box.
         * @param activity Instance of the class using this method
         * @see AlertDialog
         */
        fun Alert(title: String?, text: String?, activity: Activity) {
            // This is the one Alert that leaves the dialog cancelable, so back or an outside tap
            // also closes it; its OK button has no listener.
            validateLifecycle(activity) { activity ->
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(title)
                builder.setMessage(text)
                builder.setPositiveButton(R.string.label_ok, null)
                builder.create().show()
            }
        }

        /**
         * Shows a dialog showing an alert with the input parameter messages.
         *
         * @param title Title to be displayed in the alert box.
         * @param text Text to be displayed in the box.
         * @param context Instance of the class using this method
         * @param listener This listener is invoke when the positive button is clicked.
         * @see AlertDialog
         */
        fun Alert(title: String?, text: String?, context: Context, listener: DialogInterface.OnClickListener?) {
            // Accepts any Context but shows nothing unless it is a live Activity. Not cancelable,
            // so the agree button and its listener are the only way to close it.
            validateLifecycle(context) { activity ->
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(title)
                builder.setMessage(text)
                builder.setCancelable(false)
                builder.setPositiveButton(R.string.action_agree, listener)
                builder.create().show()
            }
        }

        /**
         *
         * @param title Title to be displayed in the alert box.
         * @param text Text to be displayed in the box.
         * @param context Instance of the class using this method
         * @param onPositiveClickListener This listener is invoke when the positive button is clicked.
         * @param onNegativeClickListener This listener is invoke when the negative button is clicked.
         * @see AlertDialog
         */
        @JvmStatic
        fun alert(title: String?, text: String?, context: Context?, onPositiveClickListener: DialogInterface.OnClickListener?, onNegativeClickListener: DialogInterface.OnClickListener?) {
            // Not cancelable: the user must choose OK or No, and each button hands the click to
            // its listener; a null listener just closes the dialog.
            validateLifecycle(context) { activity ->
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(title)
                builder.setMessage(text)
                builder.setPositiveButton(R.string.action_ok, onPositiveClickListener)
                builder.setNegativeButton(R.string.no, onNegativeClickListener)
                builder.setCancelable(false)
                builder.create().show()
            }
        }

        /**
         * Three buttons for a pending delivery: positive pays, negative ends the delivery and
         * neutral prints. The SpannableString message keeps any styling the caller set.
         */
        fun alertPendingDelivery(title: String?, text: SpannableString?, activity: Activity, onPositiveClickListener: DialogInterface.OnClickListener?, onNegativeClickListener: DialogInterface.OnClickListener?, onNeutralClickListener: DialogInterface.OnClickListener?) {
            validateLifecycle(activity) { activity ->
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(title)
                builder.setMessage(text)
                builder.setPositiveButton(R.string.label_pay, onPositiveClickListener)
                builder.setNegativeButton(R.string.end_delivery, onNegativeClickListener)
                builder.setNeutralButton(R.string.action_print, onNeutralClickListener)
                builder.setCancelable(false)
                builder.create().show()
            }
        }

        /**
         * Shows a dialog showing an alert with the input parameter messages.
         *
         * @param title Title to be displayed in the alert box.
         * @param text Text to be displayed in the box.
         * @param context Instance of the class using this method
         * @see AlertDialog
         */
        fun alert(title: String?, text: String?, context: Context?) {
            // Like the activity Alert, but it takes a nullable Context and labels its button
            // action_ok; a null or non-activity context shows nothing.
            validateLifecycle(context) { activity ->
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(title)
                builder.setMessage(text)
                builder.setPositiveButton(R.string.action_ok, null)
                builder.create().show()
            }
        }

        /**
         * Same as the two-argument alert except the message is a SpannableString, so styled
         * balance text keeps its spans.
         */
        fun alertBalanceFavor(title: String?, text: SpannableString?, context: Context?) {
            validateLifecycle(context) { activity ->
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(title)
                builder.setMessage(text)
                builder.setPositiveButton(R.string.action_ok, null)
                builder.create().show()
            }
        }

        /**
         * Shows a dialog showing an alert with the input parameter messages.
         *
         * @param title Title to be displayed in the alert box.
         * @param text Text to be displayed in the box.
         * @param context Instance of the class using this method.
         * @param onClickListener This listener is invoke when the positive button is clicked.
         * @see AlertDialog
         */
        fun alert(title: String?, text: String?, context: Context?, onClickListener: DialogInterface.OnClickListener?) {
            // Not cancelable, so the OK button, which calls the caller's listener, is the only
            // button that closes it.
            validateLifecycle(context) { activity ->
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(title)
                builder.setMessage(text)
                builder.setPositiveButton(R.string.action_ok, onClickListener)
                builder.setCancelable(false)
                builder.create().show()
            }
        }

        fun alertWithHyperLinks(title: String?, text: String?, context: Context, onClickListener: DialogInterface.OnClickListener?) {
            // Linkify marks web addresses, e-mail addresses, phone numbers and similar patterns in
            // the text before the dialog is built.
            val linkifiedText = SpannableString(text)
            Linkify.addLinks(linkifiedText, Linkify.ALL)

            validateLifecycle(context) { activity ->
                val dialog = AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(linkifiedText)
                    .setPositiveButton(R.string.action_ok, onClickListener)
                    .setCancelable(false)
                    .create()

                // The message TextView is reachable only after show(), so the movement method is
                // set afterwards; without LinkMovementMethod the links are drawn but ignore taps.
                // If the view were not found, the cast would throw and validateLifecycle would log
                // it.
                dialog.show()

                val textView = dialog.findViewById<View>(android.R.id.message) as TextView
                textView.movementMethod = LinkMovementMethod.getInstance()
            }
        }

        fun alert(title: String?, text: String?, activity: Activity, positiveButtonText: String?, onPositiveClickListener: DialogInterface.OnClickListener?, onNegativeClickListener: DialogInterface.OnClickListener?) {
            // The caller supplies the positive label; the negative button always reads cancel. Not
            // cancelable, so one of the two must be tapped.
            validateLifecycle(activity) { activity ->
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(title)
                builder.setMessage(text)
                builder.setPositiveButton(positiveButtonText, onPositiveClickListener)
                builder.setNegativeButton(R.string.cancel, onNegativeClickListener)
                builder.setCancelable(false)
                builder.create().show()
            }
        }

        fun alert(title: String?, text: String?, activity: Activity, positiveButtonText: String?, onPositiveClickListener: DialogInterface.OnClickListener?, negativeButtonText: String?, onNegativeClickListener: DialogInterface.OnClickListener?) {
            // Both button labels come from the caller; otherwise it behaves like the five-argument
            // variant.
            validateLifecycle(activity) { activity ->
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(title)
                builder.setMessage(text)
                builder.setPositiveButton(positiveButtonText, onPositiveClickListener)
                builder.setNegativeButton(negativeButtonText, onNegativeClickListener)
                builder.setCancelable(false)
                builder.create().show()
            }
        }

        fun alertWithPositiveButtonText(title: String?, text: String?, context: Context, positiveButtonText: String?, onClickListener: DialogInterface.OnClickListener?) {
            // One button with a caller-given label; not cancelable, so that button is the only way
            // to close it.
            validateLifecycle(context) { activity ->
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(title)
                builder.setMessage(text)
                builder.setPositiveButton(positiveButtonText, onClickListener)
                builder.setCancelable(false)
                builder.create().show()
            }
        }

        /**
         * Shows a Toast with the generic error message.
         *
         * @see Toast
         */
        fun GenericErrorToast() {
            // Goes through Toast, so it also replaces any toast on screen.
            Toast(HandyApplication.appContext.getString(R.string.label_generic_error))
        }

        /**
         * Method that generates a Beep sound associated with infractions.
         */
        fun Beep() {
            // The generator is made on the first beep. stopTone first cuts off a beep still
            // playing, so quick repeated calls restart the tone; each beep lasts 100 ms.
            if (toneGenerator == null) {
                initializeToneGenerator()
            }
            toneGenerator!!.stopTone()
            toneGenerator!!.startTone(ToneGenerator.TONE_PROP_BEEP, 100)
        }

        private fun initializeToneGenerator() {
            // Volume 100 is the top of ToneGenerator's 0 to 100 range, played on the notification
            // stream so it follows that stream's volume.
            toneGenerator = ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100)
        }

        @JvmStatic
        fun toast(text: String?) {
            // Same steps as Toast, sharing currentToast and mainHandler; only the log level on
            // failure differs.
            try {
                if(mainHandler == null)
                    mainHandler = Handler(HandyApplication.appContext.mainLooper)
                mainHandler!!.post{
                    currentToast?.cancel()

                    currentToast = Toast.makeText(HandyApplication.appContext, text, Toast.LENGTH_LONG)
                    currentToast?.show()
                }
            } catch (ex: Exception) {
                log("Error creating toast", LogService.LogLevel.DEBUG, LogCategory.Misc, ex)
            }
        }

        fun notify(text: String?, handlerActivityClass: Class<*>?, notificationId: Int) {
            val context = HandyApplication.appContext
            val notificationIntent = Intent(context, handlerActivityClass)
            val contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)
            // Posted on the default channel, which is created first if it does not exist yet.
            ensureDefaultNotificationChannel(context)
            val builder = NotificationCompat.Builder(context, DEFAULT_NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(text)
                    .setSmallIcon(R.drawable.icon_bw)
                    .setContentIntent(contentIntent)
            // setColor tints the small icon and accents with the app's primary colour, which
            // Notify does not do.
            builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(notificationId, builder.build())
        }

        /**
         * Posts under the fixed id 1, so each call replaces the previous notification from this
         * method, and always on the default channel, with notificationChannelName as the name
         * given when the channel is created.
         */
        fun showNotification(title: String?, caption: String?, notificationIntent: Intent, notificationChannelName: String?) {
            val context = HandyApplication.appContext

            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(DEFAULT_NOTIFICATION_CHANNEL_ID, notificationChannelName, importance)
            mChannel.description = caption

            mChannel.enableLights(true)

            mChannel.lightColor = Color.RED
            mChannel.enableVibration(true)
            // Nine entries of 500: a 500 ms delay, then four 500 ms vibrations separated by 500 ms
            // pauses, about 4.5 s in all.
            mChannel.vibrationPattern = longArrayOf(500, 500, 500, 500, 500, 500, 500, 500, 500)

            // The caller's intent object itself gets a timestamp action, which makes it differ
            // from earlier ones, so getActivity with request code 0 returns a new PendingIntent
            // carrying this call's extras.
            notificationIntent.action = System.currentTimeMillis().toString()

            val notificationActionIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            else
                PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)

            // setAutoCancel(true) removes the notification once the user taps it.
            val notificationBuilder = NotificationCompat.Builder(context, DEFAULT_NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.icon_bw)
                    .setContentTitle(title)
                    .setContentText(caption)
                    .setAutoCancel(true)
                    .setContentIntent(notificationActionIntent)

            notificationManager.notify(1, notificationBuilder.build())
        }

        /**
         * Saves a domain Notification record and then posts a system notification. The saved
         * message appends the sales order id with a label: when jsonMessage is exactly the
         * return-request text the return-request label is used, otherwise the sales-order label,
         * so message "X" with id 42 becomes "X. <label> 42". The system notification shows only
         * jsonMessage.
         */
        @JvmStatic
        fun showErrorOnAddSalesOrderToRoute(jsonMessage: String, salesOrderId: Long) {
            val context = HandyApplication.appContext

            // Tapping the posted notification opens the product catalog.
            val notificationIntent = Intent(context, ProductsCatalogActivity::class.java)

            val notification = com.evvidor.handy.domain.Notification()

            if (jsonMessage == "La solicitud de devoluci\u00f3n ya ha sido procesada") {
                notification.message = jsonMessage + ". " + context.getString(R.string.printer_activity_return_request) + " " + salesOrderId
            } else {
                notification.message = jsonMessage + ". " + context.getString(R.string.printer_activity_sales_order) + " " + salesOrderId
            }
            notification.dateCreated = Date()
            notification.save()

            showNotification(context.getString(R.string.sales_order_not_saved_on_route),
                    jsonMessage,
                    notificationIntent,
                    context.getString(R.string.sales_order_notification_channel_name))
        }

        /**
         * Builds a low-importance notification with no lights or vibration and returns it without
         * posting it; the caller posts it, and cancelGeoSparkNotification expects it under
         * GEO_SPARK_NOTIFICATION. VISIBILITY_PRIVATE hides its content on a secure lock screen.
         */
        @JvmStatic
        fun showGeoSparkNotification(context: Context): android.app.Notification {
            val channelId = DEFAULT_NOTIFICATION_CHANNEL_ID
            val channelName = context.getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_LOW

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val mChannel = NotificationChannel(channelId, channelName, importance)
            mChannel.enableLights(false)
            mChannel.enableVibration(false)
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

            notificationManager.createNotificationChannel(mChannel)

            val notificationIntent = Intent(context, MainMenuActivity::class.java)
            val stackBuilder = TaskStackBuilder.create(context)
            // Tapping it opens MainMenuActivity through a one-intent TaskStackBuilder with request
            // code 0.
            stackBuilder.addNextIntent(notificationIntent)

            val contentIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            else
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)

            val notificationBuilder = NotificationCompat.Builder(context, channelId)
            notificationBuilder.setSmallIcon(R.drawable.icon_bw).setContentTitle("App is running")
                    .setContentText("Click here to open the app")
                    .setContentIntent(contentIntent)
            notificationBuilder.setAutoCancel(true)

            return notificationBuilder.build()
        }

        /**
         * Removes only a notification posted with the id GEO_SPARK_NOTIFICATION.
         */
        @JvmStatic
        fun cancelGeoSparkNotification(context: Context) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(GEO_SPARK_NOTIFICATION)
        }

        /**
         * Invokes [onLifecycleValidated] if the [context] is an activity that is still alive.
         */
        private fun validateLifecycle(context: Context?, onLifecycleValidated: (activity: Activity) -> Unit) {
            // The callback runs at once on the calling thread, so unlike toasts and snackbars
            // these dialogs are not moved to the main thread. Any exception it throws, a failure
            // in show() included, is caught here and logged at INFO and never reaches the caller.
            try {
                // If the context is not an activity, the cast returns null and the alert won't be displayed
                val activity = context as? Activity
                if (activity != null) {
                    if (Util.isActivityAlive(activity)) {
                        onLifecycleValidated(activity)
                    }
                }
            } catch (ex: Exception) {
                log("Error showing alert", LogService.LogLevel.INFO, LogCategory.Misc, ex)
            }
        }
    }
}
