package com.evvidor.handy.util

import android.os.Bundle

import androidx.fragment.app.DialogFragment

/**
 * Progress dialog with a message, e.g. while FlowActivity saves a mission.
 */
class LoadingDialogFragment : DialogFragment() {

    companion object {
        private const val MESSAGE_KEY = "message"

        @JvmStatic
        fun newInstance(message: String): LoadingDialogFragment {
            val fragment = LoadingDialogFragment()
            val args = Bundle()
            args.putString(MESSAGE_KEY, message)
            fragment.arguments = args
            return fragment
        }
    }
}
