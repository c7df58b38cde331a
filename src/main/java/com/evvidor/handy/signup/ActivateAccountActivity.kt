package com.evvidor.handy.signup

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged

import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivityActivateAccountBinding
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.signup.presenter.ActivateAccountApi
import com.evvidor.handy.signup.presenter.ActivateAccountContract
import com.evvidor.handy.signup.presenter.ActivateAccountPresenter
import org.jetbrains.anko.toast

/**
 * Activates the account just signed up with the 6-digit code sent to its e-mail, or resends the
 * code. Opened by the sign-up with the SignUpForm; on success the login screen is next.
 */
class ActivateAccountActivity : AppCompatActivity(), ActivateAccountContract.View {

    companion object {
        const val SIGN_UP_FORM_KEY = "sign up form"
    }

    private lateinit var binding: ActivityActivateAccountBinding
    private lateinit var signUpForm: SignUpForm
    private val presenter: ActivateAccountContract.Presenter = ActivateAccountPresenter(this, ActivateAccountApi())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityActivateAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        signUpForm = intent.getParcelableExtra(SIGN_UP_FORM_KEY) ?: SignUpForm()

        binding.activityActivateTitle.setText(R.string.activate_account_title)
        binding.tvSubtitle.text = getString(R.string.activate_account_subtitle, signUpForm.email)
        binding.tvResendQt.setText(R.string.activate_account_resend_question)
        binding.tvResend.setText(R.string.activate_account_resend)
        binding.activityActivateBackArrow.setOnClickListener { finish() }

        // One digit per box; typing a digit moves on to the next box.
        val digitBoxes = with(binding) { listOf(otpBox1, otpBox2, otpBox3, otpBox4, otpBox5, otpBox6) }
        digitBoxes.forEachIndexed { index, box ->
            box.filters = arrayOf(InputFilter.LengthFilter(1))
            box.inputType = InputType.TYPE_CLASS_NUMBER
            box.doAfterTextChanged { if (it?.length == 1) digitBoxes.getOrNull(index + 1)?.requestFocus() }
        }

        binding.verify.setOnClickListener {
            presenter.activateCode(signUpForm.email, digitBoxes.joinToString("") { it.text.toString() })
        }
        binding.tvResend.setOnClickListener { presenter.reSendCode(signUpForm.email, signUpForm.password) }
    }

    override fun onActivatedSuccess() {
        runOnUiThread {
            toast(R.string.activate_account_activated)
            finish()
        }
    }

    override fun onActivatedError(errorMessage: String) {
        runOnUiThread { NotificationService.alert(getString(R.string.generic_error), errorMessage, this) }
    }

    override fun onReSendSuccess() {
        runOnUiThread { toast(R.string.activate_account_code_resent) }
    }

    override fun onReSendError(errorMessage: String) {
        runOnUiThread { NotificationService.alert(getString(R.string.generic_error), errorMessage, this) }
    }
}
