/*
 * Shows an in-app rating dialog with the app icon and a star bar, then switches to one of two
 * panels on the first rating change. A rating of 3 or more shows a store prompt and sends the
 * review at once. A lower rating shows a feedback form with the keyboard, and the review is sent
 * on submit. Both paths go through sendReview, which calls AppReview.doNotAskAgain. The
 * automaticallyShown flag decides whether Later and Never record choices through AppReview.
 */
package com.evvidor.handy.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.RatingBar
import androidx.appcompat.app.AppCompatDialog
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.databinding.RatingDialogBinding
import com.evvidor.handy.domain.util.AppReview
import com.evvidor.handy.services.LogService

/**
 * When automaticallyShown is true, Later calls AppReview.askLater and Never is wired up. When it
 * is false, Later only dismisses the dialog and Never is hidden.
 */
class RatingDialog(private val activity: Activity, private var automaticallyShown: Boolean = true) : AppCompatDialog(activity) {

    private lateinit var binding: RatingDialogBinding
    /**
     * Stays 0 until the bar reports a change, and is sent as-is by sendReview.
     */
    private var rating: Float = 0f
    /**
     * Filled only by the feedback form's submit, so the store path always sends an empty string.
     */
    private var feedback: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView adds content, so this call has
        // to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding = RatingDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Uses the application's own icon from the package manager rather than a fixed drawable.
        val icon = activity.packageManager.getApplicationIcon(activity.applicationInfo)
        binding.ratingDialogIcon.setImageDrawable(icon)

        binding.ratingDialogRatingBar.setOnRatingBarChangeListener(this::ratingChanged)
        binding.ratingDialogButtonLater.setOnClickListener {
            if (automaticallyShown) {
                AppReview.askLater()
            }
            dismiss()
        }
        val buttonNever = binding.ratingDialogButtonNever
        if (automaticallyShown) {
            buttonNever.setOnClickListener {
                AppReview.doNotAskAgain()
                dismiss()
            }
        } else {
            buttonNever.visibility = View.GONE
        }
    }

    /**
     * Each branch either hides the bar or locks it, so the user can trigger this only once per
     * dialog.
     */
    private fun ratingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        this.rating = rating
        // The split is inclusive: 3.0 goes to the store prompt, while 2.5 goes to the feedback
        // form.
        if (rating >= 3) {
            showAskForPlayStoreReview()
        } else {
            showFeedbackForm()
        }
    }

    private fun showFeedbackForm() {
        with(binding) {
            ratingDialogButtons.visibility = View.GONE
            ratingDialogIcon.visibility = View.GONE
            ratingDialogTitle.visibility = View.GONE
            ratingDialogSubtitle.visibility = View.GONE
            ratingDialogRatingBarSubtitle.visibility = View.GONE
            // As an indicator, the bar keeps showing the chosen stars, but the user can no longer
            // change them or re-enter ratingChanged.
            ratingDialogRatingBar.setIsIndicator(true)
            ratingDialogFeedback.visibility = View.VISIBLE
            ratingDialogFeedbackTitle.visibility = View.VISIBLE
            ratingDialogFeedbackButtons.visibility = View.VISIBLE
            ratingDialogButtonFeedbackSubmit.setOnClickListener {
                // A null editor text becomes an empty string before it is sent.
                this@RatingDialog.feedback = ratingDialogFeedback.text?.toString() ?: ""
                sendReview()
                dismiss()
            }
        }
        // Called after the feedback field is made visible, since the keyboard targets that view.
        openKeyboard()
    }

    private fun openKeyboard() {
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(binding.ratingDialogFeedback, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun showAskForPlayStoreReview() {
        with(binding) {
            ratingDialogPlayStoreTitle.visibility = View.VISIBLE
            ratingDialogPlayStoreButtons.visibility = View.VISIBLE
            ratingDialogButtons.visibility = View.GONE
            ratingDialogTitle.visibility = View.GONE
            ratingDialogSubtitle.visibility = View.GONE
            ratingDialogRatingBarSubtitle.visibility = View.GONE
            // Hiding the bar stops any further rating changes from switching panels again.
            ratingDialogRatingBar.visibility = View.GONE

            ratingDialogPlayStoreButtonPositive.setOnClickListener {
                openPlayStore()
                dismiss()
            }

            ratingDialogPlayStoreButtonNegative.setOnClickListener {
                dismiss()
            }
        }
        // The review is sent as soon as this panel appears, whichever store button is pressed
        // later.
        sendReview()
    }

    /**
     * doNotAskAgain is called before the request, so future prompts are suppressed even when
     * sending fails. On an error response, the message is logged and the review is handed to
     * AppReview.setUnsentReview.
     */
    private fun sendReview() {
        AppReview.doNotAskAgain()
        val appReview = AppReview(rating, feedback)
        HandyApiClient.sendAppReview(appReview) { response ->
            if (response.isError()) {
                LogService.log(
                    message = "Error trying to send review ${response.message}",
                    className = "RatingDialog",
                    methodName = "sendReview",
                    logLevel = LogService.LogLevel.ERROR
                )
                AppReview.setUnsentReview(appReview)
            }
        }
    }

    private fun openPlayStore() {
        // Passes a market: URI and an http store URL, both built from this app's package name.
        Util.openLink(
            activity,
            "market://details?id=${activity.packageName}",
            "http://play.google.com/store/apps/details?id=${activity.packageName}"
        )
    }
}
