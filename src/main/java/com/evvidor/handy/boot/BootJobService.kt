/*
 * Background job that re-checks the saved credentials and closes the session when validation fails
 * with a listed error code. onHandleWork loads the stored configuration and builds a User only if
 * both username and password are present. It then passes that user to UserService.validateUser. A
 * matching error leads to closeSession, which first asks LogoutSyncManager which logout method to
 * use and then calls SessionService.
 */
package com.evvidor.handy.boot

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.Constants
import com.evvidor.handy.domain.user.User
import com.evvidor.handy.services.SessionService
import com.evvidor.handy.services.UserService
import com.evvidor.handy.sync.LogoutSyncManager

class BootJobService : JobIntentService() {

    companion object {
        /**
         * JobIntentService expects the same job id on every enqueue for this service.
         */
        private const val JOB_ID = 5000

        fun enqueueWork(context: Context, work: Intent) {
            enqueueWork(context, BootJobService::class.java, JOB_ID, work)
        }
    }

    override fun onHandleWork(intent: Intent) {
        val configurations = ConfigurationsManager.loadConfigurations()

        val username = configurations.username
        val password = configurations.password

        // If either credential is missing there is nothing to validate, and the job ends without
        // doing anything.
        if (username != null && password != null) {

            val user = User().apply {
                this.username = username
                this.password = password
            }

            checkIfUserIsEnabled(user)
        }
    }

    private fun checkIfUserIsEnabled(user: User) {
        UserService.validateUser(user, {
            // The session is closed only when isError is set and the error code is in
            // Constants.userValidationErrorList; a null error code does nothing.
            it.errorCode?.let { errorCode ->
                if ((it.isError) && Constants.userValidationErrorList.contains(errorCode)) {
                    closeSession()
                }
            }
        })
    }

    private fun closeSession() {
        LogoutSyncManager.useNewLogoutMethod { useNewLogoutMethod ->

            val closeSessionMessage = "logout_by_user_validation_error_message"
            SessionService.closeSession(useNewLogoutMethod, closeSessionMessage, BootSessionCloseListener())
        }
    }
}
