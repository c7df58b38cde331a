/*
 * Checks out by passing the visit result, comment and async flag straight to
 * VisitService.checkOut, with null as its final argument.
 */
package com.evvidor.handy.activities.checkout

import com.evvidor.handy.domain.VisitResult
import com.evvidor.handy.services.VisitService

class CheckOutApi : CheckOutContract.Api {

    override fun makeCheckOut(
        result: VisitResult,
        comment: String,
        asyncSendVisits: Boolean
    ) {
        VisitService.checkOut(result, comment, asyncSendVisits, null)
    }
}
