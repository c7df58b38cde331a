/*
 * Defines the password recovery roles: the Presenter takes the request, the Api carries it out
 * with callbacks, and the View learns of completion or an error message.
 */
package com.evvidor.handy.passwordRecovery

interface PasswordRecoveryContract {
    interface View {
        fun onPasswordRecoveryCompleted()
        fun onPasswordRecoveryError(errorMessage: String)
    }

    interface Presenter {
        fun recoveryPassword(isRecoveryForSMS: Boolean, isRecoveryForEmail: Boolean, data: String)
    }

    interface Api {
        fun recoveryPassword(
            isRecoveryForSMS: Boolean,
            isRecoveryForEmail: Boolean,
            data: String,
            listener: () -> Unit,
            errorListener: (String) -> Unit,
        )
    }
}
