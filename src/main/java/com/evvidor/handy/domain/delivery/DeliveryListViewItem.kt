package com.evvidor.handy.domain.delivery

/**
 * Ordering for list items: DeliveryComments sort before DeliveryItems, comments by dateCreated and
 * items by description.
 */
interface DeliveryListViewItem : Comparable<DeliveryListViewItem> {

    override fun compareTo(other: DeliveryListViewItem): Int {
        return when {
            this is DeliveryItem && other is DeliveryItem -> this.description.compareTo(other.description)
            this is DeliveryComment && other is DeliveryComment -> this.dateCreated.compareTo(other.dateCreated)
            // A comment sorts before an item whichever of the two is the receiver.
            this is DeliveryComment && other is DeliveryItem -> -1
            this is DeliveryItem && other is DeliveryComment -> 1
            else -> 0
        }
    }
}
