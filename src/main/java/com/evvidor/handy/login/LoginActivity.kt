package com.evvidor.handy.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.Constants
import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivityLoginBinding
import com.evvidor.handy.domain.user.User
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.main.MainMenuActivity
import com.evvidor.handy.passwordRecovery.PasswordRecoveryActivity
import com.evvidor.handy.services.NetworkChangeJobScheduler
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.services.SessionService
import com.evvidor.handy.signup.SignUpActivity
import com.evvidor.handy.sync.SyncWorkerUtil
import com.evvidor.handy.util.RatingDialog
import com.evvidor.handy.util.SyncProgress
import com.evvidor.handy.util.Util

/**
 * Launcher screen: log in. Opened from the "configure user" notification when no session is open
 * (UpdateService, StandSpotService) and after a logout (startAfterLogout).
 */
class LoginActivity : AppCompatActivity(), LoginContract.View {

    companion object {
        private const val CLOSE_SESSION_MESSAGE_KEY = "close session message"

        /**
         * Opens the login screen as the only screen of a new task, passing on the close-session
         * message, and finishes the activity the logout came from.
         */
        fun startAfterLogout(activity: Activity, closeSessionMessage: String) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra(CLOSE_SESSION_MESSAGE_KEY, closeSessionMessage)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
            activity.finish()
        }
    }

    private lateinit var binding: ActivityLoginBinding
    private val presenter: LoginContract.Presenter = LoginPresenter(this, LoginApi())

    /**
     * Shown from the login request until the login sync ends; its message follows the sync.
     */
    private var loginDialog: AlertDialog? = null
    private var isTrialLogin = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A session whose login sync finished goes straight on to the main menu.
        if (SessionService.isSessionOpen() && SessionService.isLoginFinished()) {
            openMainMenu()
            return
        }
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val configurations = ConfigurationsManager.loadConfigurations()
        binding.activityLoginEmailEdit.setText(configurations.lastRememberedUsername)
        // Empty while the app uses its own base url, which the hint shows.
        binding.activityLoginDevelopmentUrlPrefixEdit.setText(Constants.developmentUrlPrefix)
        binding.activityLoginDevelopmentUrlPrefixEdit.hint = Constants.urlPrefix

        binding.activityLoginWithEmailButton.setOnClickListener {
            login(binding.activityLoginEmailEdit.text.toString(), binding.activityLoginPasswordEdit.text.toString(), false)
        }
        binding.activityLoginBeginTrialButton.setOnClickListener {
            login(configurations.usernameTrail, configurations.passwordTrail, true)
        }
        binding.activityLoginForgotPasswordButton.setOnClickListener { onForgotPassword() }
        binding.activityLoginSignUpButton.setOnClickListener {
            applyDevelopmentUrl()
            startActivity(Intent(this, SignUpActivity::class.java))
        }

        showCloseSessionMessage(intent.getStringExtra(CLOSE_SESSION_MESSAGE_KEY))
    }

    /**
     * Every request from this screen goes to the base url typed in the development url field; a
     * blank field goes back to the app's own.
     */
    private fun applyDevelopmentUrl() {
        Constants.urlPrefix = binding.activityLoginDevelopmentUrlPrefixEdit.text.toString()
    }

    private fun login(username: String, password: String, isTrial: Boolean) {
        applyDevelopmentUrl()
        isTrialLogin = isTrial
        loginDialog = AlertDialog.Builder(this).setMessage(R.string.logging_in).setCancelable(false).show()
        presenter.loginWithEmail(User().apply {
            this.username = username.trim()
            this.password = password
        })
    }

    /**
     * With an e-mail typed, offers to send the recovery e-mail to it; the recovery screen (e-mail
     * or SMS) is the other option, and the only one while the field is empty.
     */
    private fun onForgotPassword() {
        applyDevelopmentUrl()
        val username = binding.activityLoginEmailEdit.text.toString().trim()
        val recoveryIntent = Intent(this, PasswordRecoveryActivity::class.java)
        if (username.isEmpty()) {
            startActivity(recoveryIntent)
            return
        }
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.login_send_recovery_email_question, username))
            .setPositiveButton(R.string.action_send) { _, _ -> presenter.sendRecoveryEmail(username) }
            .setNeutralButton(R.string.login_other_recovery_options) { _, _ -> startActivity(recoveryIntent) }
            .setNegativeButton(R.string.label_cancel, null)
            .show()
    }

    /**
     * The close-session message is the name of the string to show ("logout_by_user_validation_error_message");
     * an empty or unknown one shows nothing.
     */
    private fun showCloseSessionMessage(closeSessionMessage: String?) {
        if (closeSessionMessage.isNullOrEmpty()) return
        val messageId = resources.getIdentifier(closeSessionMessage, "string", packageName)
        if (messageId != 0) NotificationService.alert(null, getString(messageId), this)
    }

    private fun showError(errorMessage: String) {
        runOnUiThread {
            loginDialog?.dismiss()
            NotificationService.alert(getString(R.string.generic_error), errorMessage, this)
        }
    }

    override fun onRequestError(errorMessage: String) {
        showError(errorMessage.ifEmpty { getString(R.string.volley_error_login) })
    }

    /**
     * Stores the session the way the rest of the app reads it, then runs the login sync, which
     * needs those credentials.
     */
    override fun onUserLoggedIn(user: User, isGoogleSession: Boolean) {
        val configurations = ConfigurationsManager.loadConfigurations()
        configurations.userId = user.id
        configurations.username = user.username
        configurations.password = user.password
        configurations.name = user.name
        configurations.company = user.company
        configurations.companyId = user.companyId
        configurations.role = user.role
        configurations.geoSparkUser = user.geoSparkId
        configurations.userCrispUuid = user.userCrispUuid
        configurations.isTrialing = user.isTrialing ?: false
        configurations.isGoogleSession = isGoogleSession
        configurations.isValidUser = true
        ConfigurationsManager.saveConfigurations(configurations)
        // Requests name this device by the stored id (push registration needs it).
        Util.getAndSaveDeviceId()
        SessionService.setTrialSession(isTrialLogin)
        // Until the sync ends the session does not count as logged in, so the app starts here again.
        SessionService.saveLoginFinished(false)

        updateLoginDialog(SyncProgress(0, getString(R.string.setting_up_synchronization)))
        presenter.performLoginSync()
    }

    override fun updateLoginDialog(syncProgress: SyncProgress) {
        runOnUiThread { loginDialog?.setMessage(syncProgress.message) }
    }

    override fun processOpenSessionOperationResult(operationResult: OperationResult) {
        if (operationResult.isError) {
            showError(operationResult.message ?: getString(R.string.exception_synchronizing_data))
            return
        }
        runOnUiThread {
            loginDialog?.dismiss()
            SessionService.saveLoginFinished(true)
            presenter.checkIfAppWasRated(ConfigurationsManager.loadConfigurations().userId!!)
        }
    }

    /**
     * The main menu opens once the rating dialog, when it is shown, is closed.
     */
    override fun onAppRatedChecked(hasBeenRated: Boolean) {
        if (hasBeenRated) {
            openMainMenu()
        } else {
            RatingDialog(this).apply { setOnDismissListener { openMainMenu() } }.show()
        }
    }

    override fun onRecoverEmailSent() {
        runOnUiThread { NotificationService.alert(null, getString(R.string.password_recovery_sent), this) }
    }

    override fun onErrorSendingRecoveryEmail(errorMessage: String) {
        showError(errorMessage)
    }

    /**
     * Reached once the login sync has finished, and on every start of a logged-in session: the
     * periodic sync (kept if already scheduled) and the upload on reconnection run from here on.
     */
    private fun openMainMenu() {
        SyncWorkerUtil.scheduleSync()
        NetworkChangeJobScheduler.start(this)
        MainMenuActivity.launchAsNewTask(this)
        finish()
    }
}
