/*
 * Looks up a stored form response by id through DbTaskManager and passes the possibly null result
 * to the listener.
 */
package com.evvidor.handy.activities.form

import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.form.FormResponse

class FormDetailApi : FormDetailContract.Api {
    override fun getFormResponse(formResponseId: Long, listener: (FormResponse?) -> Unit) {
        DbTaskManager.getFormResponseById(formResponseId, listener)

    }
}
