/*
 * Sends the form to the API, then tells the view of success with that same form, or passes on the
 * failure message.
 */
package com.evvidor.handy.signup

class SignUpPresenter(private val signUpView: SignUpContract.View, private val signUpApi: SignUpContract.Api) : SignUpContract.Presenter {

    override fun signUp(signUpForm: SignUpForm) {
        signUpApi.signUp(signUpForm,
            { signUpView.onUserSignedUp(signUpForm) },
            { errorMessage -> signUpView.onSignUpError(errorMessage) })
    }
}
