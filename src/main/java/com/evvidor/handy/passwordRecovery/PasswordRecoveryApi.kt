/*
 * Implements the contract's Api by handing each recovery request to HandyApiClient and passing its
 * success and error callbacks straight through.
 */
package com.evvidor.handy.passwordRecovery

import com.evvidor.handy.api.HandyApiClient

class PasswordRecoveryApi : PasswordRecoveryContract.Api {

    override fun recoveryPassword(
        isRecoveryForSMS: Boolean,
        isRecoveryForEmail: Boolean,
        data: String,
        listener: () -> Unit,
        errorListener: (String) -> Unit
    ) {
        HandyApiClient.recoveryPassword(
            isRecoveryForSMS,
            isRecoveryForEmail,
            data,
            {
                listener()
            },
            {
                // The client's error message string reaches the caller unchanged.
                errorListener(it)
            }
        )
    }
}
