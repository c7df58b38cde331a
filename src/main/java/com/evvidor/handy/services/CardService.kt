/*
 * Builds a newest-first list of Card objects for the day held in startDate. It gathers visits,
 * sales orders, inventories, scheduled visits, pictures, notifications, deliveries, comments and
 * payment logs, plus customers, forms and a daily sales total when configuration allows. All
 * loading happens once, inside the constructor. The end date is used only to find scheduled
 * deliveries that have no response. Cards passed to add later are appended without re-sorting.
 */
package com.evvidor.handy.services

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.domain.Notification
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerPicture
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.delivery.ScheduledDelivery
import com.evvidor.handy.domain.form.FormResponse
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.domain.util.Comment
import com.evvidor.handy.interfaces.Card
import com.evvidor.handy.inventory.models.Inventory
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.views.SalesTotalForDayCard

import java.util.ArrayList
import java.util.Calendar

class CardService(startDate: Calendar, endDate: Calendar) {

  /**
   * date and end are fresh Calendar instances that copy only the time, so later changes to the
   * caller's Calendars do not reach this service.
   */
  private val date: Calendar = Calendar.getInstance()
  private val end: Calendar = Calendar.getInstance()
  private val cardList: ArrayList<Card> = arrayListOf()

  /**
   * Exposes the same backing list typed as a read-only List, not a copy.
   */
  val cards: List<Card>
    get() = cardList

  /**
   * cardList and both Calendars are declared above this block, so they are initialized before
   * loadAll uses them.
   */
  init {
    date.time = startDate.time
    end.time = endDate.time
    loadAll()
  }

  /**
   * Skips null and any card already present by equals. New cards go at the end rather than into
   * date order.
   */
  fun add(card: Card?) {
    if (card != null && !cardList.contains(card))
      cardList.add(card)
  }

  /**
   * Appends with addAll and does no duplicate check, unlike add.
   */
  private fun loadAll() {
    val configurations = ConfigurationsManager.loadConfigurations()

    val visits = Visit.findAllVisitsByDate(date)
    cardList.addAll(visits)

    val orders = SalesOrder.findAllSalesOrdersByDate(date)
    cardList.addAll(orders)

    val inventories = Inventory.findAllByDate(date)
    cardList.addAll(inventories)

    // Customers appear only if there are fewer than 25 for the day. For example, 24 customers are
    // all added, while 25 adds none.
    if (configurations.isCustomersEnabled && Customer.countByDate(date) < 25) {
      cardList.addAll(Customer.findAllByDate(date))
    }

    val scheduledVisits = ScheduledVisit.findAllByDateAndEnabled(date)
    cardList.addAll(scheduledVisits)

    val pictures = CustomerPicture.findAllByDate(date)
    cardList.addAll(pictures)

    if (configurations.isFormsEnabled) {
      val formResponses = FormResponse.findAllByDate(date)
      cardList.addAll(formResponses)
    }

    // The day-total card is added only when sales orders are enabled and at least one order was
    // found for the date.
    if (configurations.isSalesOrdersEnabled && orders.size > 0) {
      val card = SalesTotalForDayCard()
      cardList.add(card)
    }

    val notifications = Notification.findAllByDate(date)
    cardList.addAll(notifications)

    val deliveries = Delivery.findAllByDeliveredDate(date)
    cardList.addAll(deliveries)

    // This is the only source that reads end; every other query uses date alone.
    val scheduledDeliveries = this.scheduledDeliveries
    cardList.addAll(scheduledDeliveries)

    val comments = Comment.findAllByDateCreated(date)
    cardList.addAll(comments)

    cardList.addAll(PaymentLog.findAllByEnabledDate(date))

    // Newest events first
    cardList.sortWith { first, second ->
      second.eventDate.compareTo(first.eventDate)
    }
  }

  /**
   * The property has a getter and no backing field, so loadAll can call it from init even though
   * it is declared later. Each read queries the database again.
   */
  private val scheduledDeliveries: List<ScheduledDelivery>
    get() {
      val deliveries = Delivery.findAllByScheduledDateAndNotResponded(date, end)
      val scheduledDeliveries: MutableList<ScheduledDelivery> = ArrayList()

      for (delivery in deliveries) {
        scheduledDeliveries.add(delivery.mapToScheduledDelivery())
      }

      return scheduledDeliveries
    }

}
