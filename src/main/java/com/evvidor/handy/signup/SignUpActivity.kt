package com.evvidor.handy.signup

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivitySignUpBinding
import com.evvidor.handy.databinding.FragmentSignUpBinding
import com.evvidor.handy.services.NotificationService

/**
 * Sign up, one field per page (e-mail, password, name, company, operation type, phone); the last
 * page creates the account and opens its activation.
 */
class SignUpActivity : AppCompatActivity(), SignUpContract.View {

    companion object {
        private const val STEP_EMAIL = 0
        private const val STEP_PASSWORD = 1
        private const val STEP_NAME = 2
        private const val STEP_COMPANY = 3
        private const val STEP_OPERATION_TYPE = 4
        private const val STEP_PHONE = 5

        private val INSTRUCTIONS = intArrayOf(R.string.sign_up_email_instructions, R.string.sign_up_password_instructions,
            R.string.sign_up_name_instructions, R.string.sign_up_company_instructions,
            R.string.sign_up_operation_type_instructions, R.string.sign_up_phone_instructions)
        private val INPUT_TYPES = intArrayOf(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD,
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS,
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS,
            InputType.TYPE_NULL, InputType.TYPE_CLASS_PHONE)
    }

    private lateinit var binding: ActivitySignUpBinding
    private lateinit var page: FragmentSignUpBinding
    private val presenter: SignUpContract.Presenter = SignUpPresenter(this, SignUpApi())
    private val notificationService = NotificationService(this)
    private val signUpForm = SignUpForm()
    private var step = STEP_EMAIL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySignUpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        page = FragmentSignUpBinding.inflate(layoutInflater, binding.activitySignUpContainer, true)

        binding.activitySignUpTitle.setText(R.string.sign_up_title)
        page.fragmentSignUpTermsConditionsText.setText(R.string.sign_up_terms_and_conditions)
        page.fragmentSignUpOneFieldEdit.setOnClickListener { if (step == STEP_OPERATION_TYPE) chooseOperationType() }
        binding.activitySignUpNextButton.setOnClickListener { onNext() }
        binding.activitySignUpBackArrow.setOnClickListener { onBack() }
        showStep()
    }

    private fun showStep() {
        val isPassword = step == STEP_PASSWORD
        val isPhone = step == STEP_PHONE
        page.fragmentSignUpOneFieldInstructions.setText(INSTRUCTIONS[step])
        page.fragmentSignUpOneFieldEdit.visibility = if (isPassword) View.GONE else View.VISIBLE
        page.fragmentSignUpPasswordInputLayout.visibility = if (isPassword) View.VISIBLE else View.GONE
        page.fragmentSignUpOneFieldPhoneCountryCodePicker.visibility = if (isPhone) View.VISIBLE else View.GONE
        page.fragmentSignUpTermsConditionsText.visibility = if (isPhone) View.VISIBLE else View.GONE
        // The operation type is picked from a list, not typed.
        page.fragmentSignUpOneFieldEdit.isFocusableInTouchMode = step != STEP_OPERATION_TYPE
        page.fragmentSignUpOneFieldEdit.inputType = INPUT_TYPES[step]
        page.fragmentSignUpOneFieldEdit.setText(stepValue())
        page.fragmentSignUpPasswordEdit.setText(signUpForm.password)
        binding.activitySignUpNextButton.setText(if (isPhone) R.string.sign_up_create_account else R.string.sign_up_next)
    }

    private fun stepValue(): String = when (step) {
        STEP_EMAIL -> signUpForm.email
        STEP_NAME -> signUpForm.fullName
        STEP_COMPANY -> signUpForm.companyName
        STEP_OPERATION_TYPE -> signUpForm.operationType
        STEP_PHONE -> signUpForm.phoneNumber
        else -> ""
    }

    private fun saveStep() {
        val value = page.fragmentSignUpOneFieldEdit.text.toString().trim()
        when (step) {
            STEP_EMAIL -> signUpForm.email = value
            STEP_PASSWORD -> signUpForm.password = page.fragmentSignUpPasswordEdit.text.toString()
            STEP_NAME -> signUpForm.fullName = value
            STEP_COMPANY -> signUpForm.companyName = value
            STEP_OPERATION_TYPE -> signUpForm.operationType = value
            STEP_PHONE -> {
                val countryCodePicker = page.fragmentSignUpOneFieldPhoneCountryCodePicker
                signUpForm.phoneNumber = value
                signUpForm.phoneNumberCountryCode = countryCodePicker.selectedCountryCode
                signUpForm.countryCode = countryCodePicker.selectedCountryNameCode
            }
        }
    }

    private fun onNext() {
        saveStep()
        if (step < STEP_PHONE) {
            step++
            showStep()
            return
        }
        val configurations = ConfigurationsManager.loadConfigurations()
        signUpForm.userLatitude = configurations.lastKnownLatitude ?: ""
        signUpForm.userLongitude = configurations.lastKnownLongitude ?: ""
        notificationService.showLoadingDialog(getString(R.string.sign_up_creating_account))
        presenter.signUp(signUpForm)
    }

    private fun onBack() {
        if (step == STEP_EMAIL) {
            finish()
            return
        }
        saveStep()
        step--
        showStep()
    }

    private fun chooseOperationType() {
        val operationTypes = arrayListOf(
            OperationType(getString(R.string.operation_type_sales_name), getString(R.string.operation_type_sales_description)),
            OperationType(getString(R.string.operation_type_route_sale_name), getString(R.string.operation_type_route_sale_description)),
            OperationType(getString(R.string.operation_type_delivery_name), getString(R.string.operation_type_delivery_description)))
        AlertDialog.Builder(this)
            .setTitle(R.string.sign_up_operation_type_instructions)
            .setAdapter(OperationTypeAdapter(this, operationTypes)) { _, position ->
                page.fragmentSignUpOneFieldEdit.setText(operationTypes[position].name)
            }
            .show()
    }

    /**
     * The activation needs the e-mail, and the password to resend the code.
     */
    override fun onUserSignedUp(signUpForm: SignUpForm) {
        runOnUiThread {
            notificationService.dismissLoadingDialog()
            startActivity(Intent(this, ActivateAccountActivity::class.java).putExtra(ActivateAccountActivity.SIGN_UP_FORM_KEY, signUpForm))
            finish()
        }
    }

    override fun onSignUpError(errorMessage: String) {
        runOnUiThread {
            notificationService.dismissLoadingDialog()
            NotificationService.alert(getString(R.string.generic_error), errorMessage, this)
        }
    }
}
