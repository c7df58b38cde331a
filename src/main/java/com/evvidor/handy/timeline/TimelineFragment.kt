package com.evvidor.handy.timeline

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.evvidor.handy.R
import com.evvidor.handy.activities.ProductsSummaryActivity
import com.evvidor.handy.activities.SalesOrderHistoryActivity
import com.evvidor.handy.activities.form.FormDetailActivity
import com.evvidor.handy.activities.util.WebViewActivity
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.databinding.FragmentTimelineBinding
import com.evvidor.handy.domain.Notification
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.delivery.ScheduledDelivery
import com.evvidor.handy.domain.form.FormResponse
import com.evvidor.handy.domain.payments.PaymentLog
import com.evvidor.handy.interfaces.Card
import com.evvidor.handy.inventory.models.Inventory
import com.evvidor.handy.main.MainMenuActivity
import com.evvidor.handy.salesorder.models.SalesOrder
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.services.PaymentsService
import com.evvidor.handy.services.PrinterService
import com.evvidor.handy.util.DateUtil
import com.evvidor.handy.timeline.TimelineEvent.EventType
import kotlinx.coroutines.Dispatchers
import java.util.Calendar

/**
 * Timeline of one day's events: the day's cards on the device and the user's activity downloaded
 * for that day, filtered by the tab the user picks, with day navigation and pull to refresh.
 */
class TimelineFragment : Fragment(), TimelineContract.View {

    companion object {
        private const val DISPLAYED_DATE_FORMAT = "dd/MM/yyyy"
        private const val SUMMARY_DATE_FORMAT = "yyyy-MM-dd"

        /**
         * Filter tabs in order: the title and the event types each shows (null shows all).
         */
        private val FILTERS: List<Pair<Int, Set<EventType>?>> = listOf(
            R.string.timeline_tab_all to null,
            R.string.timeline_tab_visits to setOf(EventType.VISIT_EFFECTIVE, EventType.VISIT_NOT_EFFECTIVE),
            R.string.timeline_tab_scheduled_visits to setOf(EventType.SCHEDULED_VISIT),
            R.string.timeline_tab_forms to setOf(EventType.FORM),
            R.string.timeline_tab_sales_orders to setOf(EventType.SALES_ORDER),
            R.string.timeline_tab_sales_orders_route to setOf(EventType.SALES_ORDER_ROUTE),
            R.string.timeline_tab_return_orders to setOf(EventType.RETURN_ORDER, EventType.RETURN_REQUEST),
            R.string.timeline_tab_payments to setOf(EventType.PAYMENTS),
            R.string.timeline_tab_deliveries to setOf(EventType.DELIVERY_EFFECTIVE, EventType.DELIVERY_NOT_EFFECTIVE),
            R.string.timeline_tab_scheduled_deliveries to setOf(EventType.SCHEDULED_DELIVERY, EventType.SCHEDULED_DELIVERY_DELIVERED),
            R.string.timeline_tab_inventories to setOf(EventType.INVENTORY),
            R.string.timeline_tab_notifications to setOf(EventType.NOTIFICATION)
        )

        /**
         * Filters whose products can be summed up on the products summary page, with the type the
         * page takes.
         */
        private val SUMMARY_TYPES = mapOf(
            R.string.timeline_tab_sales_orders to EventType.SALES_ORDER.name,
            R.string.timeline_tab_sales_orders_route to EventType.SALES_ORDER_ROUTE.name,
            R.string.timeline_tab_return_orders to EventType.RETURN_ORDER.name,
            R.string.timeline_tab_deliveries to EventType.DELIVERY_EFFECTIVE.name
        )
    }

    private var _binding: FragmentTimelineBinding? = null
    private val binding get() = _binding!!
    private lateinit var presenter: TimelinePresenter
    private val timelineApi = TimelineApi()
    private lateinit var adapter: TimelineAdapter
    private val displayedDay: Calendar = Calendar.getInstance()
    private var dayEvents = listOf<TimelineEvent>()
    private var selectedFilter = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTimelineBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter = TimelinePresenter(this, timelineApi, viewLifecycleOwner.lifecycleScope, Dispatchers.IO)
        adapter = TimelineAdapter(requireContext(), arrayListOf(), ::onEventClicked, ::onViewMoreClicked,
            ::onPrintClicked) { _, url ->
            startActivity(Intent(requireContext(), ProductsSummaryActivity::class.java).putExtra("url", url))
        }
        binding.fragmentTimeLineRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.fragmentTimeLineRecycler.adapter = adapter
        binding.timelineScheduledDeliveriesAcceptLoadButton.visibility = View.GONE

        val tabs = binding.timelineFiltersTabLayout
        selectedFilter = 0
        FILTERS.forEach { (title, _) -> tabs.addTab(tabs.newTab().setText(title)) }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                selectedFilter = tab.position
                showFilteredEvents()
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        binding.fragmentTimeLinePreviousDayButton.setOnClickListener { moveDay(-1) }
        binding.fragmentTimeLineNextDayButton.setOnClickListener { moveDay(1) }
        // A pull sends the payments not yet sent first; TimelineRefreshPaymentsListener reloads.
        binding.fragmentTimeLineListViewSwipeRefresh.setOnRefreshListener {
            PaymentsService.updateRemotely(TimelineRefreshPaymentsListener(this))
        }
        // Orders deleted while offline are sent first; TimelineReloadPaymentsListener reloads.
        binding.fragmentTimeLineLoadingWheel.visibility = View.VISIBLE
        PaymentsService.updateSalesOrderPendingForDeletion(TimelineReloadPaymentsListener(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Shows the events of the day on screen: the ones on the device at once, then the downloaded
     * ones. Called by TimelineRefreshPaymentsListener and TimelineReloadPaymentsListener once
     * payments are updated.
     */
    fun getTimelineEventsForDay() {
        if (_binding == null) return
        binding.fragmentTimeLineDisplayedDateTextView.text =
            DateUtil.convertTimestampToDateWithFormat(displayedDay.timeInMillis, DISPLAYED_DATE_FORMAT)
        binding.fragmentTimeLineLoadingWheel.visibility = View.VISIBLE
        val day = DateUtil.getDayInitialAndFinalTime(displayedDay)
        val startCalendar = Calendar.getInstance().apply { timeInMillis = day.first }
        val endCalendar = Calendar.getInstance().apply { timeInMillis = day.second }
        // A download for the previously shown day would otherwise land on this one.
        timelineApi.cancelPreviousUserActivityRequest()
        presenter.getTimelineEventsForDay(startCalendar, endCalendar, true)
    }

    /**
     * Opens another day; reached by the previous and next day buttons.
     */
    fun moveDay(days: Int) {
        displayedDay.add(Calendar.DAY_OF_MONTH, days)
        getTimelineEventsForDay()
    }

    override fun convertCardsToTimelineEvents(cardList: List<Card>) {
        if (_binding == null) return
        dayEvents = cardList.mapNotNull { toTimelineEvent(it) }.sorted()
        showFilteredEvents()
    }

    private fun showFilteredEvents() {
        val (title, eventTypes) = FILTERS[selectedFilter]
        val events = ArrayList(dayEvents.filter { eventTypes == null || it.eventType in eventTypes })
        adapter.refill(events)
        adapter.setFilterTitle("", "")
        val summaryType = SUMMARY_TYPES[title]
        val day = DateUtil.convertTimestampToDateWithFormat(displayedDay.timeInMillis, SUMMARY_DATE_FORMAT)
        if (summaryType == null) adapter.updateProductsSummaryLink("", "", "")
        else adapter.updateProductsSummaryLink(day, day, summaryType)
        if (title == R.string.timeline_tab_scheduled_deliveries) {
            presenter.getScheduledDeliveriesTitlePercentage(displayedDay, events)
        }
        presenter.checkNotSentDeliveriestoReload(events)

        val empty = events.isEmpty()
        binding.fragmentTimeLineListViewEmptyViewLayout.visibility = if (empty) View.VISIBLE else View.GONE
        binding.fragmentTimeLineListViewEmptyViewText.setText(R.string.timeline_no_events)
        binding.fragmentTimeLineRecycler.visibility = if (empty) View.GONE else View.VISIBLE
    }

    private fun toTimelineEvent(card: Card): TimelineEvent? = when (card) {
        is Visit -> {
            val effective = card.result?.isEffective == true
            event(card, if (effective) R.string.timeline_event_visit_effective else R.string.timeline_event_visit_not_effective,
                card.customer, R.drawable.ic_check_circle_outline,
                if (effective) EventType.VISIT_EFFECTIVE else EventType.VISIT_NOT_EFFECTIVE, card.isSent,
                details = card.result?.description ?: "", comments = card.comment, end = card.end?.time ?: 0)
        }
        is SalesOrder -> {
            val type = when {
                card.isReturnRequest -> EventType.RETURN_REQUEST
                card.salesType == "RETURNSALE" -> EventType.RETURN_ORDER
                card.salesType == "ROUTESALE" -> EventType.SALES_ORDER_ROUTE
                else -> EventType.SALES_ORDER
            }
            val isReturn = type == EventType.RETURN_ORDER || type == EventType.RETURN_REQUEST
            event(card, if (isReturn) R.string.timeline_event_return_order else R.string.timeline_event_sales_order,
                card.customer, if (isReturn) R.drawable.ic_icono_return_color else R.drawable.sales_icon_green, type,
                card.isSent, details = money(card.total), comments = card.comment, total = card.total)
        }
        is ScheduledVisit -> event(card, R.string.timeline_event_scheduled_visit, card.customer, R.drawable.ic_calendar_check_blue,
            EventType.SCHEDULED_VISIT, true, start = card.start?.time, end = card.end?.time ?: 0)
        is PaymentLog -> event(card, R.string.timeline_event_payment, card.customer, R.drawable.sales_icon_green,
            EventType.PAYMENTS, card.serverId != 0L, details = money(card.amount), comments = card.comment,
            paymentType = card.type ?: "", total = card.amount)
        is Notification -> TimelineEvent(title = card.message ?: "", subtitle = "", drawableId = R.drawable.ic_check_circle_outline,
            startTimestamp = (card.dateCreated ?: card.eventDate).time, endTimestamp = 0, eventType = EventType.NOTIFICATION,
            isSentToServer = true, card = card)
        is FormResponse -> event(card, R.string.timeline_event_form, card.customer, R.drawable.ic_check_circle_outline,
            EventType.FORM, card.isSent, details = card.form?.name ?: "")
        is Delivery -> {
            val effective = card.result?.isEffective == true
            event(card, if (effective) R.string.timeline_event_delivery else R.string.timeline_event_delivery_not_effective,
                card.customer, R.drawable.ic_truck_green,
                if (effective) EventType.DELIVERY_EFFECTIVE else EventType.DELIVERY_NOT_EFFECTIVE, card.isSent,
                details = money(card.deliveredTotal), comments = card.comments, total = card.deliveredTotal)
        }
        is ScheduledDelivery -> event(card, R.string.timeline_event_scheduled_delivery, card.customer, R.drawable.ic_delivery_box_green,
            if (card.deliveredDate == null) EventType.SCHEDULED_DELIVERY else EventType.SCHEDULED_DELIVERY_DELIVERED, card.isSent,
            comments = card.comments)
        is Inventory -> event(card, R.string.timeline_event_inventory, card.customer, R.drawable.ic_inventory_white,
            EventType.INVENTORY, card.isSent)
        else -> null
    }

    private fun event(card: Card, titleId: Int, customer: Customer?, drawableId: Int, type: EventType, sent: Boolean,
                      details: String = "", comments: String? = "", start: Long? = null, end: Long = 0,
                      paymentType: String = "", total: Double = 0.0): TimelineEvent {
        val event = TimelineEvent(getString(titleId), customer?.description ?: "", details, comments, drawableId,
            start ?: card.eventDate.time, end, type, sent, card, paymentType, total = total)
        event.customerId = customer?.id ?: 0
        return event
    }

    private fun money(amount: Double) = String.format(getString(R.string.printer_price_format), amount)

    private fun cardCustomer(event: TimelineEvent): Customer? = when (val card = event.card) {
        is Visit -> card.customer
        is ScheduledVisit -> card.customer
        is ScheduledDelivery -> card.customer
        is Delivery -> card.customer
        is SalesOrder -> card.customer
        is PaymentLog -> card.customer
        else -> null
    }

    /**
     * Scheduled visits and deliveries open the customer's panel in the main menu.
     */
    private fun onEventClicked(event: TimelineEvent) {
        val customer = cardCustomer(event) ?: return
        (activity as? MainMenuActivity)?.showCustomerPanel(customer)
    }

    /**
     * Forms show the stored response, orders the customer's order history page, payments the
     * customer's balance page.
     */
    private fun onViewMoreClicked(type: EventType, event: TimelineEvent) {
        val card = event.card
        if (card is FormResponse) {
            startActivity(Intent(requireContext(), FormDetailActivity::class.java)
                .putExtra(FormDetailActivity.FORM_RESPONSE_ID_KEY, card.id))
            return
        }
        val customer = cardCustomer(event)
        if (customer == null) {
            NotificationService.toast(getString(R.string.main_menu_customer_not_found))
            return
        }
        val intent = if (type == EventType.PAYMENTS) {
            Intent(requireContext(), WebViewActivity::class.java).putExtra("customer", customer)
        } else {
            Intent(requireContext(), SalesOrderHistoryActivity::class.java).putExtra("url",
                HandyApiClient.buildUrl("/salesOrdersHistory/salesOrdersHistory?customerId=" + customer.id))
        }
        startActivity(intent)
    }

    private fun onPrintClicked(type: EventType, event: TimelineEvent) {
        when (val card = event.card) {
            is SalesOrder -> PrinterService.buildSalesOrderPrintIntent(card)
            is PaymentLog -> PrinterService.buildPaymentPrinterIntent(card)
            is Delivery -> PrinterService.buildDeliveryPrinterIntent(card)
        }
    }

    override fun hideSwipeRefreshProgress() {
        if (_binding == null) return
        binding.fragmentTimeLineListViewSwipeRefresh.isRefreshing = false
    }

    override fun dismissLoadingWheel() {
        if (_binding == null) return
        binding.fragmentTimeLineLoadingWheel.visibility = View.GONE
    }

    override fun setScheduledDeliveriesFilterTitle(percentage: Double, totalDeliveries: Int, totalScheduledAndDoneDeliveries: Int) {
        if (_binding == null) return
        adapter.setFilterTitle(getString(R.string.timeline_tab_scheduled_deliveries),
            String.format(getString(R.string.timeline_scheduled_deliveries_progress_format),
                totalScheduledAndDoneDeliveries, totalDeliveries, percentage))
    }

    override fun updateDisplayedData(isSwipeRefresh: Boolean) {
        getTimelineEventsForDay()
    }

    override fun onErrorDownloadingData(errorMessage: String) {
        if (_binding == null) return
        binding.fragmentTimeLineLoadingWheel.visibility = View.GONE
        NotificationService.toast(errorMessage)
    }
}
