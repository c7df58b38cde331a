/*
 * Loads one form response for the detail screen by asking the Api and sending the listener's
 * result to the View.
 */
package com.evvidor.handy.activities.form

class FormDetailPresenter(private val formDetailView: FormDetailContract.View,
                          private val formDetailApi: FormDetailContract.Api) : FormDetailContract.Presenter {

    override fun getFormResponse(formResponseId: Long) {
        formDetailApi.getFormResponse(formResponseId, { formResponse ->
            if (formResponse == null) {
                formDetailView.displayFormNotFoundError()
            } else {
                formDetailView.onFormResponseFetched(formResponse)
            }
        })
    }
}
