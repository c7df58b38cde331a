/*
 * Shows a list of timeline events in a RecyclerView, with one header row at adapter position 0
 * above all the events. The adapter keeps its own copy of the events plus header state (filter
 * title, subtitle, product-summary link and type); refill, setFilterTitle and
 * updateProductsSummaryLink change that state and notify the RecyclerView so rows are bound again.
 * Event rows are filled by EventViewHolder.bind, which sets the texts, icon, timeline drawing,
 * print and sent-status visibility and the click handlers. Each click handler forwards the bound
 * TimelineEvent to one of the lambdas passed to the constructor.
 */
package com.evvidor.handy.timeline

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alorma.timeline.TimelineView
import com.evvidor.handy.R
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.domain.Visit

/**
 * The four lambdas are only called from click handlers set during binding: row and "more" clicks,
 * print-button clicks, and the header's product-summary button, which gets the stored type and
 * built URL.
 */
class TimelineAdapter(
    private val context: Context,
    timelineEventList: ArrayList<TimelineEvent>,
    private val onItemClickListener: (TimelineEvent) -> Unit,
    private val onViewMoreButtonClickListener: (TimelineEvent.EventType, TimelineEvent) -> Unit,
    private val onViewPrintButtonClickListener: (TimelineEvent.EventType, TimelineEvent) -> Unit,
    private val onViewProductsSummaryButtonClickListener: (eventType: String, url: String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter's own list. The constructor and refill copy elements into it, so later changes
     * to the caller's list do not change what is shown, though the event objects themselves are
     * shared.
     */
    private val timelineEventList = ArrayList<TimelineEvent>()

    /**
     * An empty string hides the matching header TextView in HeaderViewHolder.bind.
     */
    private var filterTitle = ""
    private var filterSubtitle = ""
    /**
     * Set only by updateProductsSummaryLink; read when the header button is clicked, not when the
     * header is bound.
     */
    private var productSummaryLink = ""
    /**
     * An empty type hides the header's product-summary button, so the button stays hidden until
     * updateProductsSummaryLink has been called.
     */
    private var productSummaryEventType = ""

    init {
        this.timelineEventList.addAll(timelineEventList)
    }

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_EVENT = 1
        private const val MILLISECONDS_IN_A_SECOND = 1000
        private const val SECONDS_IN_A_MINUTE = 60
        private const val MILLISECONDS_IN_A_MINUTE =
            SECONDS_IN_A_MINUTE * MILLISECONDS_IN_A_SECOND
        private const val MINUTES_IN_AN_HOUR = 60
        private const val MILLISECONDS_IN_AN_HOUR =
            MINUTES_IN_AN_HOUR * MILLISECONDS_IN_A_MINUTE
        private const val HOURS_IN_A_DAY = 24
        /**
         * 24 * 60 * 60 * 1000 = 86,400,000, which still fits in an Int.
         */
        private const val MILLISECONDS_IN_A_DAY =
            HOURS_IN_A_DAY * MILLISECONDS_IN_AN_HOUR
    }

    /**
     * The view type comes from getItemViewType, so only position 0 gets the header layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_HEADER) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.timeline_header, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.timeline_list_item, parent, false)
            EventViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        // Both branches give size + 1: an empty list still shows the header row alone.
        return if (timelineEventList.size != 0) timelineEventList.size + 1 else 1
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (viewHolder is HeaderViewHolder) {
            viewHolder.bind()
        } else if (viewHolder is EventViewHolder) {
            // Position 0 is the header, so events are shifted by one
            val adjustedPosition = position - 1
            // position 1 reads index 0, and the last position (size) reads index size - 1,
            // matching getItemCount.
            val timelineEvent = timelineEventList[adjustedPosition]

            // Writes into the shared event object: the first event gets timeline type 0 and the
            // last gets 3. For a single event the first branch wins, so it gets 0. Events in
            // between keep whatever type they already hold.
            if (adjustedPosition == 0) {
                timelineEvent.timelineType = 0
            } else if (adjustedPosition == timelineEventList.size - 1) {
                timelineEvent.timelineType = 3
            }

            viewHolder.bind(timelineEvent = timelineEvent)
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, the header included, so the first/last timeline
     * types are set again for the new list.
     */
    fun refill(timelineEventList: List<TimelineEvent>) {
        this.timelineEventList.clear()
        this.timelineEventList.addAll(timelineEventList)
        notifyDataSetChanged()
    }

    /**
     * Only position 0 is notified, because these values affect the header alone.
     */
    fun setFilterTitle(title: String, subtitle: String) {
        this.filterTitle = title
        this.filterSubtitle = subtitle
        notifyItemChanged(0)
    }

    /**
     * The dates and type are put into the query string exactly as passed. The relative path is
     * handed to HandyApiClient.buildUrl and the result is stored for the header button.
     */
    fun updateProductsSummaryLink(startDate: String, endDate: String, type: String) {
        this.productSummaryEventType = type
        val url = "/report/quantitiesSummary?start=$startDate&end=$endDate&type=$type"
        this.productSummaryLink = HandyApiClient.buildUrl(url)
        notifyItemChanged(0)
    }

    /**
     * Any position other than 0 is an event row, which is why onBindViewHolder subtracts one.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_TYPE_HEADER else VIEW_TYPE_EVENT
    }

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var headerTitle: TextView = view.findViewById(R.id.timeline_header_title)
        private var headerSubtitle: TextView = view.findViewById(R.id.timeline_header_subtitle)
        private val viewProductsSummaryButton: TextView = view.findViewById(R.id.timeline_view_product_summary_button)

        /**
         * Each view is set both ways (shown with text, or GONE), so a recycled header never keeps
         * state from an earlier bind.
         */
        fun bind() {
            if (filterTitle.isEmpty()) headerTitle.visibility = View.GONE
            else {
                headerTitle.visibility = View.VISIBLE
                headerTitle.text = filterTitle
            }

            if (filterSubtitle.isEmpty()) headerSubtitle.visibility = View.GONE
            else {
                headerSubtitle.visibility = View.VISIBLE
                headerSubtitle.text = filterSubtitle
            }

            if (productSummaryEventType.isEmpty()) viewProductsSummaryButton.visibility = View.GONE
            else {
                viewProductsSummaryButton.visibility = View.VISIBLE
                // The lambda reads the adapter fields when clicked, so a later update is used even
                // if the header has not been rebound since.
                viewProductsSummaryButton.setOnClickListener {
                    onViewProductsSummaryButtonClickListener.invoke(
                        productSummaryEventType,
                        productSummaryLink
                    )
                }
            }
        }
    }

    inner class EventViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        private val timelineTitleTextView: TextView = view.findViewById(R.id.timeline_list_item_title)
        private val timelineSubtitleTextView: TextView = view.findViewById(R.id.timeline_list_item_subtitle)
        private val timelineDetailsTextView: TextView = view.findViewById(R.id.timeline_list_item_details)
        private val timelinePaymentMethodTextView: TextView = view.findViewById(R.id.timeline_list_item_payment_type)
        private val timelineCommentsTextView: TextView = view.findViewById(R.id.timeline_list_item_comments)
        /**
         * Read once, before any bind changes the colour, so the layout's original colours can be
         * restored for recycled rows.
         */
        private val defaultCommentsTextColors = timelineCommentsTextView.textColors
        private val timeTextView: TextView = view.findViewById(R.id.timeline_list_item_time)
        private val eventIcon: ImageView = view.findViewById(R.id.timeline_list_item_icon)
        private val timeline: TimelineView = view.findViewById(R.id.timeline_list_item_timeline)
        private val sentStatusText: TextView =
            view.findViewById(R.id.timeline_list_item_sent_status_text)
        private val viewMoreButton: Button = view.findViewById(R.id.timeline_list_item_view_more_button)
        private val printButton: Button = view.findViewById(R.id.timeline_list_item_view_print)
        /**
         * Never made VISIBLE. It is INVISIBLE for FORM events and otherwise GONE, as set in
         * setupPrintButtonVisibility.
         */
        private val printButtonCheat =
            view.findViewById<View>(R.id.timeline_list_item_view_print_button_cheat)
        private val visitScheduledLayout: LinearLayout =
            view.findViewById(R.id.timeline_list_item_visit_scheduled_layout)
        private val visitScheduledImage: ImageView =
            view.findViewById(R.id.timeline_list_item_visit_scheduled_icon)
        private val visitScheduledText: TextView =
            view.findViewById(R.id.timeline_list_item_visit_scheduled_text)

        /**
         * fillHolderViews runs first and sets the button listeners. The two-argument
         * setupClickListeners then sets the row listener and returns the event type used to decide
         * print-button and sent-status visibility.
         */
        fun bind(timelineEvent: TimelineEvent) {
            fillHolderViews(timelineEvent = timelineEvent)

            val eventType = setupClickListeners(view = itemView, timelineEvent = timelineEvent)

            setupPrintButtonVisibility(eventType = eventType)
            setupTimelineUI(timelineEvent = timelineEvent)
            setupSentStatusVisibility(eventType = eventType)
        }

        private fun fillHolderViews(timelineEvent: TimelineEvent) {
            timelineTitleTextView.text = timelineEvent.title
            displaySubtitle(timelineEvent = timelineEvent)
            displayDetailsText(timelineEvent = timelineEvent)
            setupClickListeners(timelineEvent = timelineEvent)
            handleVisitScheduled(timelineEvent = timelineEvent)
            displayPaymentType(timelineEvent = timelineEvent)

            // An endTimestamp of 0 means no duration: only the start hour is shown. Otherwise the
            // hour and the getTimeDifference text go into the format string.
            if (timelineEvent.endTimestamp != 0L) {
                val timeDifference = getTimeDifference(timelineEvent = timelineEvent)
                timeTextView.text = String.format(
                    context.getString(R.string.timeline_event_time_difference_format),
                    timelineEvent.getStringHour(context),
                    timeDifference
                )
            } else timeTextView.text = timelineEvent.getStringHour(context)
            eventIcon.setImageDrawable(
                ContextCompat.getDrawable(context, timelineEvent.drawableId)
            )

            val comments = timelineEvent.comments
            // Null and empty comments both hide the comments view.
            if (comments != null && comments.isNotEmpty()) {
                timelineCommentsTextView.visibility = View.VISIBLE
                timelineCommentsTextView.text = comments
                // Recycled views keep their previous colour, so the layout's own colour is put
                // back for any comment that is not the closed-delivery one.
                if (timelineCommentsTextView.text.equals(context.getString(R.string.delivery_not_sent_closed_delivery))) {
                    timelineCommentsTextView.setTextColor(
                        ContextCompat.getColor(
                            this@TimelineAdapter.context,
                            R.color.red_handy
                        )
                    )
                } else {
                    timelineCommentsTextView.setTextColor(defaultCommentsTextColors)
                }
            } else {
                timelineCommentsTextView.visibility = View.GONE
            }

            // Only the colour and text are set here; whether the status is visible at all is
            // decided later by setupSentStatusVisibility.
            if (timelineEvent.isSentToServer) {
                sentStatusText.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.blue_handy
                    )
                )
                sentStatusText.setText(R.string.sent)
            } else {
                sentStatusText.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.silver
                    )
                )
                sentStatusText.setText(R.string.pending)
            }
        }

        /**
         * Non-Visit cards and null cards both hide the scheduled layout, so a recycled row does
         * not show an earlier visit's state.
         */
        private fun handleVisitScheduled(timelineEvent: TimelineEvent) {
            val card = timelineEvent.card
            if (card != null && card is Visit) {
                visitScheduledLayout.visibility = View.VISIBLE
                visitScheduledText.text = if (card.isScheduled) {
                    context.getString(R.string.scheduled)
                } else {
                    context.getString(R.string.not_scheduled)
                }

                val drawableId: Int = if (card.isScheduled) {
                    R.drawable.ic_calendar_check_green
                } else {
                    R.drawable.ic_calendar_check_blue
                }
                visitScheduledImage.setImageResource(drawableId)
            } else {
                visitScheduledLayout.visibility = View.GONE
            }
        }

        /**
         * Sets the whole row's click behaviour, separate from the button listeners in the
         * one-argument overload. Identity checks (===) are used on the enum constants.
         */
        private fun setupClickListeners(view: View, timelineEvent: TimelineEvent): TimelineEvent.EventType {
            val eventType = timelineEvent.eventType

            if (eventType === TimelineEvent.EventType.FORM
                || eventType === TimelineEvent.EventType.SALES_ORDER
                || eventType === TimelineEvent.EventType.RETURN_ORDER
                || eventType === TimelineEvent.EventType.RETURN_REQUEST
                || eventType === TimelineEvent.EventType.PAYMENTS
                || eventType === TimelineEvent.EventType.SALES_ORDER_ROUTE
                ) {
                viewMoreButton.visibility = View.VISIBLE
                viewMoreButton.setText(R.string.more)
                // For these types, tapping anywhere on the row does the same as the "more" button.
                view.setOnClickListener {
                    onViewMoreButtonClickListener.invoke(
                        eventType,
                        timelineEvent
                    )
                }
            } else if (eventType === TimelineEvent.EventType.SCHEDULED_DELIVERY
                || eventType === TimelineEvent.EventType.SCHEDULED_DELIVERY_DELIVERED
                || eventType === TimelineEvent.EventType.DELIVERY_EFFECTIVE
                || eventType === TimelineEvent.EventType.DELIVERY_NOT_EFFECTIVE
            ) {
                // The button is labelled "navigate", but its listener still calls
                // onViewMoreButtonClickListener, while a row tap calls onItemClickListener.
                viewMoreButton.visibility = View.VISIBLE
                viewMoreButton.setText(R.string.navigate)
                view.setOnClickListener { onItemClickListener.invoke(timelineEvent) }
            } else if (eventType === TimelineEvent.EventType.SCHEDULED_VISIT
                || eventType === TimelineEvent.EventType.NOTIFICATION
            ) {
                // These types have a row click but no visible button.
                viewMoreButton.visibility = View.GONE
                view.setOnClickListener { onItemClickListener.invoke(timelineEvent) }
            } else {
                viewMoreButton.visibility = View.GONE
                // Clears any listener left on a recycled row by an earlier event.
                view.setOnClickListener(null)
            }

            return eventType
        }

        /**
         * All three colours are set on every bind. The type comes from the event, so it depends on
         * onBindViewHolder having set first and last beforehand.
         */
        private fun setupTimelineUI(timelineEvent: TimelineEvent) {
            timeline.setTimelineType(timelineEvent.timelineType)
            timeline.setTimelineAlignment(timelineEvent.alignment)
            timeline.setIndicatorColor(ContextCompat.getColor(context, R.color.blue_handy))
            timeline.setInternalColor(ContextCompat.getColor(context, R.color.blue_handy))
            timeline.setLineColor(ContextCompat.getColor(context, R.color.blue_handy))
        }

        /**
         * Printing is offered only for the six types in the first group. FORM keeps the cheat
         * view's space in the layout without showing anything.
         */
        private fun setupPrintButtonVisibility(eventType: TimelineEvent.EventType) {
            if (eventType === TimelineEvent.EventType.SALES_ORDER
                || eventType === TimelineEvent.EventType.RETURN_ORDER
                || eventType === TimelineEvent.EventType.PAYMENTS
                || eventType === TimelineEvent.EventType.DELIVERY_EFFECTIVE
                || eventType === TimelineEvent.EventType.DELIVERY_NOT_EFFECTIVE
                || eventType === TimelineEvent.EventType.SALES_ORDER_ROUTE
            ) {
                printButton.visibility = View.VISIBLE
                printButtonCheat.visibility = View.GONE
            } else if (eventType === TimelineEvent.EventType.FORM) {
                printButton.visibility = View.GONE
                printButtonCheat.visibility = View.INVISIBLE
            } else {
                printButton.visibility = View.GONE
                printButtonCheat.visibility = View.GONE
            }
        }

        /**
         * The three listed types hide the status; every other type shows it.
         */
        private fun setupSentStatusVisibility(eventType: TimelineEvent.EventType) {
            if (eventType === TimelineEvent.EventType.NOTIFICATION
                || eventType === TimelineEvent.EventType.SCHEDULED_DELIVERY
                || eventType === TimelineEvent.EventType.SCHEDULED_VISIT
            ) {
                sentStatusText.visibility = View.GONE
            } else {
                sentStatusText.visibility = View.VISIBLE
            }
        }

        /**
         * Picks the largest unit whose count is at least 1, using whole-number (truncating)
         * division. For example, 90,000 ms gives 90 seconds, which is not below 60, so it falls to
         * minutes: 1 and "1 minute". 7,200,000 ms gives 120 minutes, then 2 hours.
         */
        private fun getTimeDifference(timelineEvent: TimelineEvent): String {
            val diffTime = timelineEvent.endTimestamp - timelineEvent.startTimestamp

            // A negative difference (end before start) is below 60 here, so it comes out as a
            // negative number of seconds.
            val seconds = diffTime / MILLISECONDS_IN_A_SECOND

            // Seconds
            if (seconds < SECONDS_IN_A_MINUTE) return "$seconds ${context.getString(R.string.seconds)}"

            val minutes = diffTime / MILLISECONDS_IN_A_MINUTE
            // Minutes
            if (minutes < MINUTES_IN_AN_HOUR) {
                val timeUnit = if (minutes == 1L) context.getString(R.string.minute)
                else context.getString(R.string.minutes)
                return "$minutes $timeUnit"
            }

            val hours = diffTime / MILLISECONDS_IN_AN_HOUR
            // Hours
            if (hours < HOURS_IN_A_DAY) {
                val timeUnit = if (hours == 1L) context.getString(R.string.hour)
                else context.getString(R.string.hours)
                return "$hours $timeUnit"
            }

            // Day
            val days = diffTime / MILLISECONDS_IN_A_DAY
            // There is no larger unit, so 45 days comes out as "45 days".
            val timeUnit = if (days == 1L) context.getString(R.string.day)
            else context.getString(R.string.days)
            return "$days $timeUnit"
        }

        private fun displaySubtitle(timelineEvent: TimelineEvent) {
            val subtitleText = timelineEvent.subtitle
            // An empty subtitle hides the view instead of leaving a blank line.
            if (subtitleText.isEmpty()) {
                timelineSubtitleTextView.visibility = View.GONE
            } else {
                timelineSubtitleTextView.visibility = View.VISIBLE
                timelineSubtitleTextView.text = subtitleText
            }
        }

        private fun displayDetailsText(timelineEvent: TimelineEvent) {
            val detailsText = timelineEvent.details
            val eventType = timelineEvent.eventType
            if (detailsText.isEmpty()) {
                timelineDetailsTextView.visibility = View.GONE
            }
            else {
                timelineDetailsTextView.visibility = View.VISIBLE
                timelineDetailsTextView.text = timelineEvent.details

                // Effective and not-effective visits and deliveries get their own colours. Every
                // other type is set back to text_black, so recycled rows do not keep an earlier
                // colour.
                if (eventType === TimelineEvent.EventType.VISIT_EFFECTIVE ||
                    eventType === TimelineEvent.EventType.DELIVERY_EFFECTIVE
                ) timelineDetailsTextView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.effective_visit
                    )
                ) else if (eventType === TimelineEvent.EventType.VISIT_NOT_EFFECTIVE
                    || eventType === TimelineEvent.EventType.DELIVERY_NOT_EFFECTIVE
                ) {
                    timelineDetailsTextView.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.not_effective_visit
                        )
                    )
                } else timelineDetailsTextView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.text_black
                    )
                )
            }
        }

        private fun displayPaymentType(timelineEvent: TimelineEvent) {
            // A null paymentType throws here, so every event bound must carry a non-null value,
            // even if empty.
            val paymentType = timelineEvent.paymentType!!
            if (paymentType.isEmpty()) {
                timelinePaymentMethodTextView.visibility = View.GONE
            }
            else {
                timelinePaymentMethodTextView.visibility = View.VISIBLE
                // Only the exact string "CASH" shows the cash label; any other non-empty value
                // shows the credit label.
                if (paymentType == "CASH") {
                    timelinePaymentMethodTextView.setText(R.string.payment_cash_type)
                } else timelinePaymentMethodTextView.setText(R.string.payment_credit_type)
            }
        }

        /**
         * Called from fillHolderViews on every bind. The lambdas capture the event being bound
         * now, replacing those from any earlier event on this recycled row.
         */
        private fun setupClickListeners(timelineEvent: TimelineEvent) {
            printButton.setOnClickListener {
                onViewPrintButtonClickListener.invoke(
                    timelineEvent.eventType,
                    timelineEvent
                )
            }
            viewMoreButton.setOnClickListener {
                onViewMoreButtonClickListener.invoke(
                    timelineEvent.eventType,
                    timelineEvent
                )
            }
        }
    }
}
