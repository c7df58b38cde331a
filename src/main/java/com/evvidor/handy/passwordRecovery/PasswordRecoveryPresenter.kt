/*
 * Connects recovery requests to the screen: each call forwards its flags and data to the Api and
 * routes the Api's success and error callbacks to the View's completion and error methods.
 */
package com.evvidor.handy.passwordRecovery

class PasswordRecoveryPresenter(
    private val passwordRecoveryView: PasswordRecoveryContract.View,
    private val passwordRecoveryApi: PasswordRecoveryContract.Api
) : PasswordRecoveryContract.Presenter {

    override fun recoveryPassword(isRecoveryForSMS: Boolean, isRecoveryForEmail: Boolean, data: String) {
        passwordRecoveryApi.recoveryPassword(
            isRecoveryForSMS,
            isRecoveryForEmail,
            data,
            {
                passwordRecoveryView.onPasswordRecoveryCompleted()
            },
            {
                passwordRecoveryView.onPasswordRecoveryError(it)
            }
        )
    }
}
