/*
 * Sets out the sign-up roles: the presenter calls the API, then reports success or an error
 * message to the view.
 */
package com.evvidor.handy.signup

interface SignUpContract {

    interface Api {
        fun signUp(signUpForm: SignUpForm, listener: () -> Unit, errorListener: (message: String) -> Unit)
    }

    interface View {
        fun onUserSignedUp(signUpForm: SignUpForm)
        fun onSignUpError(errorMessage: String)
    }

    interface Presenter {
        fun signUp(signUpForm: SignUpForm)
    }

}
