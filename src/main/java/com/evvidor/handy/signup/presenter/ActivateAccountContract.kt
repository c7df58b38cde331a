/*
 * Defines the roles for account activation: the Presenter takes user requests, the Api runs them
 * with one success and one error callback, and the View receives the outcome, with error text for
 * failures.
 */
package com.evvidor.handy.signup.presenter

interface ActivateAccountContract {

    interface View {

        fun onActivatedSuccess()
        fun onActivatedError(errorMessage: String)

        fun onReSendSuccess()
        fun onReSendError(errorMessage: String)
    }

    interface Api {

        fun activateCode(email: String, code: String, listener: () -> Unit, errorListener: (String) -> Unit)
        fun reSendCode(email: String, password: String, listener: () -> Unit, errorListener: (String) -> Unit)

    }

    interface Presenter {

        fun activateCode(email: String, code: String)
        fun reSendCode(email: String, password: String)
    }
}
