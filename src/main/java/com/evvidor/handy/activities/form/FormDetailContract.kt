/*
 * Defines the form-detail screen's MVP contract. The Presenter takes a response id, the Api
 * delivers a nullable FormResponse through a listener, and the View receives either the response
 * or a not-found error.
 */
package com.evvidor.handy.activities.form

import com.evvidor.handy.domain.form.FormResponse

interface FormDetailContract {

    interface Presenter {
        fun getFormResponse(formResponseId: Long)
    }

    interface Api {
        fun getFormResponse(formResponseId: Long, listener: (FormResponse?) -> Unit)
    }

    interface View {
        fun onFormResponseFetched(formResponse: FormResponse)
        fun displayFormNotFoundError()
    }
}
