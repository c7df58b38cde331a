/*
 * Comment record shown as a DeliveryListViewItem; isEmptyView defaults to false, so ordinary
 * comments need not set it.
 */
package com.evvidor.handy.domain.delivery

import java.util.Date

data class DeliveryComment(
        var id: Long = 0,
        var dateCreated: Date,
        var type: String,
        var belongsTo: String,
        var createdBy: String,
        var description: String,
        var sent: Boolean,
        var received: Boolean,
        val isEmptyView: Boolean = false
) : DeliveryListViewItem
