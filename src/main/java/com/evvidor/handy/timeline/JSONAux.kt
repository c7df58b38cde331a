package com.evvidor.handy.timeline

/**
 * Keys of the user activity reply (/user/timeline). The list names follow the ones the map filter
 * reply uses, where scheduled visits are the server's calendar events.
 */
object JSONAux {
    object Timeline {
        object SalesOrder {
            const val SALES_ORDER_LIST = "salesOrderList"
        }

        object Visit {
            const val VISIT_LIST = "visitList"
        }

        object FormResponse {
            const val FORM_RESPONSE_LIST = "formResponseList"
        }

        object ScheduledVisit {
            const val SCHEDULED_VISIT_LIST = "calendarEventList"
        }

        object PaymentLog {
            const val PAYMENT_LOG_LIST = "paymentLogList"
        }

        object Delivery {
            const val DELIVERY_LIST = "deliveryList"
        }
    }
}
