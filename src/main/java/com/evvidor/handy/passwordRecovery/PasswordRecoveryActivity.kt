package com.evvidor.handy.passwordRecovery

import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivityPasswordRecoveryBinding
import com.evvidor.handy.services.NotificationService
import com.hbb20.CountryCodePicker
import org.jetbrains.anko.toast

/**
 * Password recovery by e-mail or by SMS, opened from the login screen's forgot-password button.
 */
class PasswordRecoveryActivity : AppCompatActivity(), PasswordRecoveryContract.View {

    private lateinit var binding: ActivityPasswordRecoveryBinding
    private val presenter: PasswordRecoveryContract.Presenter = PasswordRecoveryPresenter(this, PasswordRecoveryApi())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPasswordRecoveryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.activitySignUpTitle.setText(R.string.password_recovery_title)
        binding.activitySignUpBackArrow.setOnClickListener { finish() }
        binding.emailSearch.setOnClickListener { askForContact(false) }
        binding.smsSearch.setOnClickListener { askForContact(true) }
    }

    /**
     * Asks for the account's e-mail, or for its phone number with the country code; SMS data goes
     * to the server as "<country code>+<number>".
     */
    private fun askForContact(isRecoveryForSMS: Boolean) {
        val countryCodePicker = CountryCodePicker(this)
        val contactEdit = EditText(this)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        if (isRecoveryForSMS) {
            // From the SIM, network or locale, else the picker's default country.
            countryCodePicker.setAutoDetectedCountry(true)
            layout.addView(countryCodePicker)
            contactEdit.setHint(R.string.password_recovery_phone_hint)
            contactEdit.inputType = InputType.TYPE_CLASS_PHONE
        } else {
            contactEdit.setHint(R.string.login_email_hint)
            contactEdit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        layout.addView(contactEdit)

        AlertDialog.Builder(this)
            .setTitle(R.string.password_recovery_title)
            .setView(layout)
            .setPositiveButton(R.string.action_send) { _, _ ->
                val contact = contactEdit.text.toString().trim()
                val data = if (isRecoveryForSMS) countryCodePicker.selectedCountryCode + "+" + contact else contact
                presenter.recoveryPassword(isRecoveryForSMS, !isRecoveryForSMS, data)
            }
            .setNegativeButton(R.string.label_cancel, null)
            .show()
    }

    override fun onPasswordRecoveryCompleted() {
        runOnUiThread {
            toast(R.string.password_recovery_sent)
            finish()
        }
    }

    override fun onPasswordRecoveryError(errorMessage: String) {
        runOnUiThread { NotificationService.alert(getString(R.string.generic_error), errorMessage, this) }
    }
}
