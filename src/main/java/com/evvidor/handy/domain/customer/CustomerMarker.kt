/*
 * Holds one customer's map-marker state: its icon, marker, colour and snippet, plus the attached
 * delivery and whether that delivery is pending, failed or finished. The three setters keep these
 * flags exclusive: each stores the delivery, sets its own flag and clears the other two.
 */
package com.evvidor.handy.domain.customer

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.Marker
import com.evvidor.handy.domain.delivery.Delivery

class CustomerMarker(val customer: Customer, val isScheduled: Boolean, val wasVisited: Boolean = false,
                     val needMoved: Boolean = false) {
    /**
     * Only the setters below change these flags, and after any of them runs exactly one of the
     * three is true.
     */
    var isFailedDelivery = false
        private set
    var isFinishedDelivery = false
        private set
    var isPendingDelivery = false
        private set

    var icon: BitmapDescriptor? = null
    var marker: Marker? = null
    var delivery: Delivery? = null
        private set
    var option = 1
    var color = "#0a8bf0"
    var snippet = ""

    fun setPendingDelivery(delivery: Delivery) {
        this.delivery = delivery
        isPendingDelivery = true
        isFailedDelivery = false
        isFinishedDelivery = false
    }

    fun setFailedDelivery(delivery: Delivery) {
        this.delivery = delivery
        isFailedDelivery = true
        isPendingDelivery = false
        isFinishedDelivery = false
    }

    fun setFinishedDelivery(delivery: Delivery) {
        this.delivery = delivery
        isFinishedDelivery = true
        isFailedDelivery = false
        isPendingDelivery = false
    }
}
