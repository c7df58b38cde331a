package com.evvidor.handy.util

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.evvidor.handy.databinding.FragmentLoadingDialogBinding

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

    /**
     * The message under a progress wheel; the user cannot dismiss it, the caller does.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentLoadingDialogBinding.inflate(inflater, container, false)
        binding.fragmentLoadingDialogMessage.text = requireArguments().getString(MESSAGE_KEY)
        isCancelable = false
        return binding.root
    }
}
