package com.evvidor.handy.timeline

import com.evvidor.handy.domain.Notification
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.form.FormResponse
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.salesorder.models.SalesOrder

/**
 * Contains an ArrayList with available data for each card type.
 */
data class TimelineData(
        val visitList: ArrayList<Visit>,
        val salesOrderList: ArrayList<SalesOrder>,
        val formResponseList: ArrayList<FormResponse>,
        val scheduledVisitList: ArrayList<ScheduledVisit>,
        val paymentLogList: ArrayList<PaymentLog>,
        val deliveryList: ArrayList<Delivery>,
        var notificationList: ArrayList<Notification> = arrayListOf()
)
