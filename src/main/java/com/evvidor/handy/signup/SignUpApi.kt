/*
 * Passes sign-up requests to HandyApiClient and relays its success and error callbacks.
 */
package com.evvidor.handy.signup

import com.evvidor.handy.api.HandyApiClient

class SignUpApi : SignUpContract.Api {
    override fun signUp(signUpForm: SignUpForm, listener: () -> Unit, errorListener: (message: String) -> Unit) {
        HandyApiClient.signUp(signUpForm, {listener()}, {errorListener(it)})
    }
}
