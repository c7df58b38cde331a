/*
 * Refreshes customers, forms, zones, deliveries and comments through their services in one pass.
 * It does this only when a session is open and the loaded configuration's routeType is anything
 * other than "NONE"; otherwise it does nothing. An exception from any step skips the remaining
 * steps and is logged under the Delivery category rather than rethrown.
 */
package com.evvidor.handy.androidservices.updaters

import android.content.Intent
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.androidservices.BaseIntentService
import com.evvidor.handy.services.CommentService
import com.evvidor.handy.services.CustomerService
import com.evvidor.handy.services.FormBuilderService
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.SessionService
import com.evvidor.handy.services.ZoneService
import com.evvidor.handy.services.delivery.DeliveryService

/**
 * Servicio en background para clases de auto updating
 */
class DeliveriesUpdateService : BaseIntentService("DeliveriesUpdate") {

    companion object {
        private const val TAG = "DeliveriesUpdateService"
    }

    override fun onHandleIntent(intent: Intent?) {
        try {
            if (SessionService.isSessionOpen() && ConfigurationsManager.loadConfigurations()
                    .routeType != "NONE"
            ) {
                CustomerService.updateRemotely()
                FormBuilderService.asyncUpdateRemotely(null)
                ZoneService.updateRemotely()
                // Confirmed deliveries are sent before updateDeliveries is called. The completion
                // lambda and the onCommentsSent callback are both empty, so neither outcome is
                // checked here.
                DeliveryService.sendConfirmedDeliveries {
                }
                DeliveryService.updateDeliveries()
                CommentService.updateRemotely(object : CommentService.CommentServiceResponseListener {
                    override fun onCommentsSent() {
                        //do nothing
                    }
                })
            }
        } catch (e: Exception) {
            LogService.log(
                TAG,
                "Error syncing delivery",
                LogService.LogLevel.ERROR,
                LogService.LogCategory.Delivery,
                e
            )
        }
    }

}
