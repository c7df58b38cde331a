/*
 * Decides whether the camera may be opened and, when it may not, drives the permission flow. The
 * flow shows an explanation dialog, makes a direct system request, or shows a dialog that leads to
 * the app's settings screen. canOpenCamera returns false whenever the permission is missing, so
 * the caller must wait for the activity's permission result, matched by the request code it
 * passed. A companion flag remembers for the life of the process that a request was made.
 */
package com.evvidor.handy.util

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.evvidor.handy.R
import com.evvidor.handy.services.NotificationService

class CameraPermissionHandler {
    companion object {
        const val CAMERA_PERMISSION_REQUEST_CODE = 500
        /**
         * Callers can pass this instead of the default code to tell two request sites apart in the
         * permission result callback.
         */
        const val CAMERA_PERMISSION_SLIDE_REQUEST_CODE = 501

        /**
         * Nothing in this class resets it, so once set it stays true until the process ends.
         */
        private var cameraPermissionRequested = false

        fun canOpenCamera(activity: Activity, requestCode: Int = CAMERA_PERMISSION_REQUEST_CODE): Boolean {
            if (ActivityCompat.checkSelfPermission(activity,
                                                   Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                return true
            }
            displayPermissionDialogIfNeeded(activity, requestCode)
            return false
        }

        /**
         * Example: before any request no rationale is due and the flag is false, so the system
         * request is shown. After one denial the rationale branch explains first. After a
         * permanent denial the rationale is false again, and the set flag routes to the settings
         * dialog.
         */
        private fun displayPermissionDialogIfNeeded(activity: Activity, requestCode: Int) {
            // When this returns false after the permission was already requested, the settings
            // dialog is shown instead of a system permission request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                                                    Manifest.permission.CAMERA)) {
                NotificationService.displayPermissionDialog(activity,
                                                            activity.getString(R.string.camera_permission_title),
                                                            activity.getString(R.string.permission_dialog_message),
                                                            DialogInterface.OnClickListener { _, _ ->
                                                                cameraPermissionRequested = true
                                                                activity.requestPermissions(arrayOf(Manifest.permission.CAMERA),
                                                                                            requestCode)
                                                            }).show()

            } else if (!cameraPermissionRequested) {
                cameraPermissionRequested = true
                activity.requestPermissions(arrayOf(Manifest.permission.CAMERA), requestCode)
            } else {
                val dialogTitleTemplate = activity.getString(R.string.need_permission_dialog_title_format)
                val dialogTitle = String.format(dialogTitleTemplate, activity.getString(R.string.camera_permission_title))
                displayPermissionsDialog(activity, dialogTitle)
            }
        }

        private fun displayPermissionsDialog(activity: Activity, dialogTitle: String) {
            val dialogOkListener = DialogInterface.OnClickListener { _, _ ->
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // The package: URI opens this app's details screen, where the user can grant the
                // camera permission.
                intent.data = Uri.parse("package:" + activity.packageName)
                activity.startActivity(intent)
            }
            NotificationService.alert(dialogTitle,
                                      activity.getString(R.string.default_permission_error_message), activity, dialogOkListener)
        }
    }
}
