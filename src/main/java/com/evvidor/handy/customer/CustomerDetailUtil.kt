/*
 * Drives the customer detail panel inside a host activity. setup binds the views, fills the
 * customer fields and wires the buttons, then queries assigned return requests through
 * CustomerDetailUtilPresenter, which answers through the View callbacks implemented here. Each
 * button first checks the loaded configurations, the current visit and the inventory state, then
 * either starts another activity or shows an alert. Starting a visit takes a one-shot location fix
 * and compares its distance with the configured geofence; a refused start switches to continuous
 * tracking, which keeps the distance label current. Every lateinit field is set in setup, so setup
 * must run before refresh or any click.
 */
package com.evvidor.handy.customer

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.text.SpannableString
import android.text.style.URLSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.activities.SalesOrderHistoryActivity
import com.evvidor.handy.activities.checkout.CheckOutActivity
import com.evvidor.handy.activities.customer.EditCustomerActivity
import com.evvidor.handy.activities.delivery.DeliveryDetailsActivity
import com.evvidor.handy.activities.payments.NewPaymentActivity
import com.evvidor.handy.activities.schedule.ScheduleVisitDialog
import com.evvidor.handy.activities.util.WebViewActivity
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.assetModule.view.AssetListActivity
import com.evvidor.handy.domain.Configurations
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Category
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.facturama.CfdiUse
import com.evvidor.handy.domain.facturama.FiscalRegimen
import com.evvidor.handy.domain.facturama.PaymentForm
import com.evvidor.handy.domain.facturama.PaymentMethod
import com.evvidor.handy.inventory.InventoryActivity
import com.evvidor.handy.location.HandyRadar
import com.evvidor.handy.location.HandyRadarCallback
import com.evvidor.handy.main.MainMenuActivity
import com.evvidor.handy.product.catalog.ProductsCatalogActivity
import com.evvidor.handy.salesorder.ReturnOrderActivity
import com.evvidor.handy.salesorder.SalesOrderActivity
import com.evvidor.handy.salesorder.models.ReturnRequest
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.services.assetModule.AssetServiceCsv
import com.evvidor.handy.util.DateUtil
import com.evvidor.handy.util.URLSpanNoUnderline
import com.evvidor.handy.util.Util
import org.jetbrains.anko.toast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Day, short month name and four-digit year in the device locale, used for the labels in the
 * deliveries picker.
 */
private const val DELIVERY_DIALOG_DATE_FORMAT = "dd/MMM/yyyy"

class CustomerDetailUtil : View.OnClickListener, CustomerDetailUtilContract.View {
    private var isDialogShowing = false
    private lateinit var rootView: View
    private lateinit var activity: Activity
    private lateinit var customer: Customer
    private lateinit var distanceTextView: TextView
    /**
     * Starts at Double.MAX_VALUE to mean that no distance is known yet. Its toInt is
     * Int.MAX_VALUE, which drawDistanceToCustomer shows as no location.
     */
    private var distanceToCustomer = Double.MAX_VALUE
    private lateinit var notificationService: NotificationService
    /**
     * Created in setup before setupCustomerInformation, because that method's last step already
     * queries return requests through it.
     */
    private lateinit var customerDetailUtilPresenter: CustomerDetailUtilPresenter
    private lateinit var btnCollectReturns: Button
    /**
     * True only while the latest return request result had entries and inventory was open. Any
     * other result resets it to false.
     */
    private var hasAssignedReturnRequest = false
    private lateinit var customerDetailListener: CustomerDetailListener

    /**
     * Order matters here. The presenter and distanceTextView must exist before
     * setupCustomerInformation, which ends with a return request query. The answer to that query
     * writes btnCollectReturns, which is assigned earlier in the same method.
     */
    fun setup(
        activity: Activity,
        rootView: View,
        customer: Customer,
        customerDetailListener: CustomerDetailListener
    ) {
        this.rootView = rootView
        this.activity = activity
        this.customer = customer
        this.customerDetailListener = customerDetailListener
        customerDetailUtilPresenter =
            CustomerDetailUtilPresenter(this, CustomerDetailUtilDb(), CustomerDetailUtilApi())
        distanceTextView = rootView.findViewById(R.id.customer_detail_distance_textView)
        setupCustomerInformation()
        setupButtonListeners()
        validatePaymentConditions()

        val startVisitFab: FloatingActionButton =
            rootView.findViewById(R.id.customer_detail_start_visit_fab)
        val startText: TextView =
            rootView.findViewById(R.id.customer_detail_start_visit_text)
        // With no visit in progress, the button starts one. With a visit in progress, it ends the
        // visit: it goes straight to checkout when the visit is for this customer, and asks first
        // when the visit belongs to another customer.
        val currentVisit: Visit? = Visit.currentVisit()
        when {
            currentVisit == null -> {
                startText.text = activity.getString(R.string.start_visit)
                startVisitFab.setOnClickListener {
                    // The visit flow continues only when DateUtil accepts the device date and time
                    // zone; otherwise the tap stops here.
                    if (DateUtil.checkValidDateAndTimeZone(activity)) {
                        checkUserLocationToStartVisit()
                    }
                }
            }
            else -> {
                startText.text = activity.getString(R.string.end_visit)
                startVisitFab.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_check_white))
                startVisitFab.setOnClickListener {
                    if (isCurrentVisitForThisCustomer(currentVisit)) {
                        openCheckoutActivity()
                    } else {
                        // The dialog names the customer who is actually in visit, and confirming
                        // it still goes through openCheckoutActivity.
                        displayFinishVisitDialog(currentVisit.customer.description)
                    }
                }
            }
        }

        // A placeholder until a distance is drawn; setup itself never requests a location.
        distanceTextView.text = activity.getString(R.string.getting_location)
        // Created last, because only click handlers use it and no setup step depends on it.
        notificationService = NotificationService(activity)
    }

    /**
     * When cash payments are blocked and this customer's payment type is CASH, the whole
     * add-payment block is greyed out. Otherwise the block gets the same rule pass as the
     * operations layout.
     */
    private fun validatePaymentConditions() {
        if (Util.isActivityAlive(activity)) {
            val configurations = ConfigurationsManager.loadConfigurations()
            val visit = Visit.currentVisit()
            val layout = rootView.findViewById<LinearLayout>(R.id.customer_detail_add_payment)
            if (configurations.isBlockPaymentForCustomerCash) {
                val paymentType = customer.paymentType
                if (paymentType != null && paymentType == "CASH") {
                    disableAllViews(layout)
                    return
                }
            }
            enabledAllViews(layout, configurations, visit)
        }
    }


    /**
     * When asset review is mandatory, checkout is blocked until every asset of the visited
     * customer is verified, and the user is sent to that customer's asset list instead.
     */
    private fun openCheckoutActivity() {
        val isOptionalAssetReview = ConfigurationsManager.loadConfigurations().isOptionalAssetReview
        if (isOptionalAssetReview) {
            activity.startActivity(Intent(activity, CheckOutActivity::class.java))
        } else {
            // Checks the assets of the customer in visit, falling back to the shown customer when
            // no visit is in progress.
            val visitedCustomerId = Visit.currentVisit()?.customer?.id ?: customer.id
            val isAllAssetInspected = AssetServiceCsv.isAllAssetVerified(visitedCustomerId)
            if (isAllAssetInspected) {
                activity.startActivity(Intent(activity, CheckOutActivity::class.java))
            } else {
                startAssetActivity(visitedCustomerId)
                NotificationService.toast(activity.getString(R.string.asset_force_verification))
            }
        }
    }

    private fun displayFinishVisitDialog(customerName: String) {
        val title: String = activity.getString(R.string.this_is_not_the_customer_in_visit_dialog_title)
        val message: String = String.format(
            activity.getString(R.string.this_is_not_the_customer_in_visit_dialog_message),
            customerName
        )
        NotificationService.alert(
            title,
            message,
            activity,
            DialogInterface.OnClickListener { _, _ -> openCheckoutActivity() },
            DialogInterface.OnClickListener { _, _ -> })
    }


    /**
     * These presenter callbacks come from listener-based queries, so each one checks that the
     * activity is still alive before touching the UI.
     */
    override fun onNoDeliveriesFoundForCustomer(stringId: Int) {
        if (Util.isActivityAlive(activity)) {
            activity.toast(stringId)
        }
    }

    override fun onCustomerLocationSaved() {
        if (Util.isActivityAlive(activity)) {
            NotificationService.toast(activity.getString(R.string.location_updated))
        }
    }

    override fun onErrorSavingCustomerLocation(errorMessage: String) {
        if (Util.isActivityAlive(activity)) {
            NotificationService.toast(errorMessage)
        }
    }

    override fun openDelivery(deliveryId: Long) {
        if (!Util.isActivityAlive(activity)) return
        val intent = Intent(activity, DeliveryDetailsActivity::class.java)
        intent.putExtra("id", deliveryId)
        activity.startActivity(intent)
    }

    override fun onMoreThanOneDeliveriesFound(deliveryList: List<Delivery>) {
        if (Util.isActivityAlive(activity)) {
            showDeliveriesDialog(deliveryList)
        }
    }

    /**
     * Pending return requests lock the panel only while inventory is open. In that case every
     * operation is disabled, the collect button appears and the warning dialog opens. Otherwise
     * the panel is re-enabled through the configuration rules, which also undoes any earlier lock.
     */
    override fun onReturnRequestFound(returnRequestList: List<ReturnRequest>) {
        if (Util.isActivityAlive(activity)) {
            val configurations = ConfigurationsManager.loadConfigurations()
            val layout = rootView.findViewById<LinearLayout>(R.id.ly_operations)
            if (returnRequestList.isNotEmpty() && configurations.isInventoryOpen) {
                hasAssignedReturnRequest = true
                btnCollectReturns.visibility = View.VISIBLE
                disableAllViews(layout)
                showWarningReturns()
            } else {
                val visit = Visit.currentVisit()
                hasAssignedReturnRequest = false
                btnCollectReturns.visibility = View.GONE
                enabledAllViews(layout, configurations, visit)
            }
        }
    }

    /**
     * Disables every descendant depth first. It greys TextViews, which include Buttons and
     * Switches, and ImageViews. The layout passed in keeps its own enabled state.
     */
    fun disableAllViews(layout: ViewGroup) {
        val childCount = layout.childCount
        for (i in 0 until childCount) {
            val view = layout.getChildAt(i)
            view.isEnabled = false
            when (view) {
                is TextView -> view.setTextColor(activity.resources.getColor(R.color.darker_gray))
                is ImageView -> view.setColorFilter(activity.resources.getColor(R.color.darker_gray))
            }
            if (view is ViewGroup) disableAllViews(view)
        }
    }

    /**
     * Each view is first enabled; the rules below may then disable specific button ids. The view
     * is then coloured by its final state, and child groups are walked with the same configuration
     * and visit.
     */
    fun enabledAllViews(layout: ViewGroup, configurations: Configurations, visit: Visit?) {
        val childCount = layout.childCount
        for (i in 0 until childCount) {
            val view = layout.getChildAt(i)
            view.isEnabled = true
            // Only the first matching branch applies. Example: with sales orders limited to visits
            // and no visit in progress, the sales, sales order and return buttons are disabled and
            // the return-order branches are never checked. With inventory closed and return
            // requests disallowed, only the last branch matches, and it disables the return
            // button.
            when {
                configurations.isCanCaptureSalesOrderOnlyDuringVisit && visit == null -> {
                    when {
                        view.id == R.id.iv_detail_sales_order_button
                                || view.id == R.id.tv_detail_sales_order_button
                                || view.id == R.id.iv_detail_sales_button
                                || view.id == R.id.tv_detail_sales_button
                                || view.id == R.id.iv_detail_return_button
                                || view.id == R.id.tv_detail_return_button -> {
                            view.isEnabled = false
                        }
                    }
                }
                !configurations.isAllowReturnOrder && configurations.isInventoryOpen -> {
                    when {
                        view.id == R.id.iv_detail_return_button
                                || view.id == R.id.tv_detail_return_button -> {
                            view.isEnabled = false
                        }
                    }
                }
                configurations.isAllowReturnOrder && configurations.isInventoryOpen -> {
                    when {
                        view.id == R.id.iv_detail_return_button
                                || view.id == R.id.tv_detail_return_button -> {
                            view.isEnabled = true
                        }
                    }
                }
                !configurations.isAllowReturnRequest -> {
                    when {
                        view.id == R.id.iv_detail_return_button
                                || view.id == R.id.tv_detail_return_button -> {
                            view.isEnabled = false
                        }
                    }
                }
            }

            // The payment rules are checked apart from the branch above, so they apply on top of
            // whatever that branch decided.
            val blockPayment: Boolean = configurations.isBlockPaymentForCustomerCash
            if (blockPayment) {
                val paymentType = customer.paymentType
                if (paymentType != null && paymentType == "CASH") {
                    when {
                        view.id == R.id.iv_detail_add_payment
                                || view.id == R.id.tv_detail_add_payment -> {
                            view.isEnabled = false
                        }
                    }
                }
            }

            when {
                // Only the first matching payment rule applies, and either rule disables the
                // add-payment icon and text.
                configurations.isCanCapturePaymentsOnlyDuringVisit && visit == null -> {
                    when {
                        view.id == R.id.iv_detail_add_payment
                                || view.id == R.id.tv_detail_add_payment -> {
                            view.isEnabled = false
                        }
                    }
                }
                configurations.isCanCapturePaymentsOnlyOnRoute && !configurations.isInventoryOpen -> {
                    when {
                        view.id == R.id.iv_detail_add_payment
                                || view.id == R.id.tv_detail_add_payment -> {
                            view.isEnabled = false
                        }
                    }
                }
            }
            // The colour follows the final isEnabled: blue when enabled, grey otherwise.
            when (view) {
                is TextView -> {
                    if (view.isEnabled) {
                        view.setTextColor(activity.resources.getColor(R.color.blue_handy))
                    } else {
                        view.setTextColor(activity.resources.getColor(R.color.darker_gray))
                    }
                }
                is ImageView -> {
                    if (view.isEnabled) {
                        view.setColorFilter(activity.resources.getColor(R.color.blue_handy))
                    } else {
                        view.setColorFilter(activity.resources.getColor(R.color.darker_gray))
                    }
                }
            }
            // A ViewGroup child is enabled itself before its own children are walked.
            if (view is ViewGroup) enabledAllViews(view, configurations, visit)
        }
    }

    /**
     * isDialogShowing keeps refresh() from stacking a second warning while one is open. It is
     * reset whenever the dialog is dismissed, by either button, back or an outside touch.
     */
    private fun showWarningReturns() {
        if (isDialogShowing) return
        isDialogShowing = true
        val builder = android.app.AlertDialog.Builder(activity)

        builder.setTitle(activity.getString(R.string.pick_returns_dialog_title))

        builder.setMessage(activity.getString(R.string.pick_returns_dialog_content))

        // The positive button opens the return order screen built from the assigned return
        // requests.
        builder.setPositiveButton(R.string.btn_recollect) { _, _ ->
            makeReturnSaleFromReturnRequests()
            isDialogShowing = false
        }

        builder.setNegativeButton(R.string.cancel) { dialog, _ ->
            dialog.cancel()
            isDialogShowing = false
        }

        builder.setOnDismissListener { isDialogShowing = false }

        builder.create().show()
    }

    /**
     * Opens ReturnOrderActivity for this customer with the from_return_request_list flag set. Both
     * the warning dialog and the collect button reach it.
     */
    override fun makeReturnSaleFromReturnRequests() {
        if (!Util.isActivityAlive(activity)) return
        val intent = Intent(activity, ReturnOrderActivity::class.java)
        intent.putExtra("customerId", customer.id)
        intent.putExtra("from_return_request_list", true)
        activity.startActivity(intent)
    }

    /**
     * Deliveries without a scheduled date are skipped in the label list, and a tap index maps into
     * the matching list of shown deliveries, so labels and opened ids stay aligned.
     */
    private fun showDeliveriesDialog(deliveryList: List<Delivery>) {
        val deliveryLabels = mutableListOf<String>()
        val shownDeliveries = mutableListOf<Delivery>()
        for (delivery in deliveryList) {
            val format = SimpleDateFormat(DELIVERY_DIALOG_DATE_FORMAT, Locale.getDefault())
            val date = delivery.scheduledDate
            date?.let {
                shownDeliveries.add(delivery)
                deliveryLabels.add(
                    String.format(
                        activity.getString(R.string.delivery_date_detail),
                        delivery.code,
                        format.format(it)
                    )
                )
            }
        }
        val deliveriesArray = deliveryLabels.toTypedArray()
        val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(activity)
        alertDialogBuilder.setTitle(activity.getString(R.string.pick_delivery_dialog_title))
        alertDialogBuilder.setItems(deliveriesArray) { _, which ->
            openDelivery(
                shownDeliveries[which].id
            )
        }
        alertDialogBuilder.show()
    }

    /**
     * Compares customer ids only.
     */
    private fun isCurrentVisitForThisCustomer(currentVisit: Visit): Boolean {
        return customer.id == currentVisit.customer.id
    }

    /**
     * Fills every text field from the customer and uses a "none" string for null or empty values.
     * It then applies the configuration-dependent visibility and ends by asking the presenter for
     * assigned return requests.
     */
    private fun setupCustomerInformation() {

        val nameTextView: TextView = rootView.findViewById(R.id.customer_detail_name_textView)
        // For prospects, the prospect label is appended to the description.
        val nameStringBuilt =
            if (customer.isProspect) "${customer.description} ${activity.getString(R.string.prospect_description)}" else customer.description
        if (nameStringBuilt.isNullOrEmpty())
            nameTextView.text = activity.getString(R.string.no_description)
        else
            nameTextView.text = nameStringBuilt


        val codeTextView: TextView = rootView.findViewById(R.id.customer_detail_code_textView)
        if (customer.code.isNullOrEmpty())
            codeTextView.text = activity.getString(R.string.no_customer_code)
        else
            codeTextView.text = customer.code

        // Opens the sales order history web page for this customer's id.
        val panelSalesOrderHistory = rootView.findViewById<LinearLayout>(R.id.sales_order_history_button_layout)
        panelSalesOrderHistory.setOnClickListener {
            openSalesOrderHistoryActivity(customer.id)
        }


        val zoneText = rootView.findViewById<TextView>(R.id.zona_textView)
        // The zone text is left null when the customer has no zone object.
        zoneText.text = customer.zoneObj?.description

        val mobileUserTextView: TextView = rootView.findViewById(R.id.customer_detail_mobile_user_text)
        // The mobile badge shows only for mobile customers. Mobile customers with coordinates also
        // bypass the geofence when starting a visit.
        mobileUserTextView.visibility = if (customer.isMobile) View.VISIBLE else View.GONE

        val ownerNameTextView: TextView = rootView.findViewById(R.id.customer_detail_person_name_textView)
        if (customer.owner.isNullOrEmpty())
            ownerNameTextView.text = activity.getString(R.string.no_customer_owner)
        else
            ownerNameTextView.text = customer.owner

        val deliveryPanel: TextView = rootView.findViewById(R.id.customer_detail_next_delivery)
        // The next unanswered delivery is looked up relative to the current time.
        val calendar = Calendar.getInstance()
        val delivery = Delivery.findNextByCustomerAndNotResponded(calendar, customer)
        if (delivery?.scheduledDate == null) {
            deliveryPanel.text = activity.getString(R.string.next_delivery_text_no_delivery)
        } else {
            // Formats with a Spanish locale whatever the device locale, so month names always
            // appear in Spanish.
            val sdf = SimpleDateFormat("dd 'de' MMMM 'del' yyyy HH:mm", Locale("es", "ES"))
            val date = sdf.format(delivery.scheduledDate ?: Date())
            deliveryPanel.text = String.format(activity.getString(R.string.next_delivery_text), date)
        }

        // The next pending scheduled visit is shown with the same Spanish pattern.
        val visit = ScheduledVisit.findNextPending(customer)
        val nextVisitText = rootView.findViewById<TextView>(R.id.customer_detail_next_visit)
        if (visit?.start == null) {
            nextVisitText.text = activity.getString(R.string.next_delivery_text_no_scheduled_visit)
        } else {
            val sdf = SimpleDateFormat("dd 'de' MMMM 'del' yyyy HH:mm", Locale("es", "ES"))
            val start = sdf.format(visit.start ?: Date())
            nextVisitText.text = String.format(activity.getString(R.string.next_scheduled_visit_text), start)
        }

        val categoryText : TextView = rootView.findViewById(R.id.customer_detail_category_text_view)
        // A category of 0 means none. An id with no stored Category shows the same fallback text.
        if (customer.category == 0L) {
            categoryText.text = activity.getString(R.string.no_customer_category)
        } else {
            val category = Category.get(customer.category)
            if (category == null) {
                categoryText.text = activity.getString(R.string.no_customer_category)
            } else {
                categoryText.text = category.description
            }
        }

        val addressTextView: TextView = rootView.findViewById(R.id.customer_detail_address_textView)
        if (customer.address.isNullOrEmpty())
            // The address and its fallback are upper-cased in the default locale, and the address
            // is also trimmed.
            addressTextView.text = activity.getString(R.string.no_customer_address).uppercase(Locale.getDefault())
        else
            addressTextView.text = customer.address?.trim()?.uppercase(Locale.getDefault())
        addressTextView.setTextColor(
            ContextCompat.getColor(
                activity,
                R.color.blue_handy
            )
        )
        // Navigation uses the coordinates when they are set, and this address otherwise.
        setupNavigateButton(customer.address, rootView)

        val emailTextView: TextView = rootView.findViewById(R.id.customer_detail_email_textView)
        // With no email, tapping the text shows a toast.
        if (customer.email.isNullOrEmpty()) {
            emailTextView.text = activity.getString(R.string.no_customer_email).uppercase(Locale.getDefault())
            emailTextView.setOnClickListener {
                NotificationService.Toast(activity.getString(R.string.no_customer_email))
            }
        } else {
            emailTextView.text = customer.email?.uppercase(Locale.getDefault())
        }
        // Replaces any link spans with underline-free ones.
        stripUnderlines(emailTextView)

        val phoneNumberTextView: TextView =
            rootView.findViewById(R.id.customer_detail_phone_number_textView)
        val phoneNumberLinearLayout: LinearLayout =
            rootView.findViewById(R.id.customer_detail_call_button)
        if (customer.phoneNumber.isNullOrEmpty()) {
            phoneNumberTextView.text =
                activity.getString(R.string.no_customer_phone_number).uppercase(Locale.getDefault())
            phoneNumberTextView.setOnClickListener {
                NotificationService.Toast(activity.getString(R.string.no_customer_phone_number))
            }
        } else {
            phoneNumberTextView.text = customer.phoneNumber?.uppercase(Locale.getDefault())
        }
        stripUnderlines(phoneNumberTextView)
        // The call button reads phoneNumber at click time. It dials the current value, or shows a
        // toast when the number is empty.
        phoneNumberLinearLayout.setOnClickListener {
            if (customer.phoneNumber.isNullOrEmpty()) {
                activity.toast(R.string.no_customer_phone_number)
            } else {
                callCustomer(customer.phoneNumber!!)
            }
        }

        val commentsTextview: TextView = rootView.findViewById(R.id.customer_detail_comments_textView)
        if (customer.comments.isNullOrEmpty())
            commentsTextview.text = activity.getString(R.string.visit_comments__no_comments_for_visit)
        else
            commentsTextview.text = customer.comments

        val balanceTextView: TextView = rootView.findViewById(R.id.customer_detail_balance_textView)
        // The balance is formatted as money and upper-cased, and tapping it opens the payments web
        // view.
        balanceTextView.text = String.format(
            activity.getString(R.string.customer_data_balance),
            Util.formatMoney(customer.balance)
        ).uppercase(Locale.getDefault())
        balanceTextView.setTextColor(ContextCompat.getColor(activity, R.color.blue_handy))
        balanceTextView.setOnClickListener { viewPayments() }

        val creditTextView: TextView = rootView.findViewById(R.id.customer_detail_credit_textView)
        creditTextView.text = String.format(
            activity.getString(R.string.customer_data_credit),
            Util.formatMoney(customer.credit)
        )
        val effectiveSaleThresholdTextView: TextView =
            rootView.findViewById(R.id.customer_detail_effective_sale_threshold_textView)
        effectiveSaleThresholdTextView.text = String.format(
            activity.getString(R.string.customer_data_effective_sale_threshold),
            Util.formatMoney(customer.effectiveSaleThreshold)
        )
        val creditDaysTextView: TextView =
            rootView.findViewById(R.id.customer_detail_credit_days_textView)
        creditDaysTextView.text = String.format(
            activity.getString(R.string.customer_data_credit_days),
            customer.creditDays
        )

        val paymentFormTextView: TextView =
            rootView.findViewById(R.id.customer_detail_payment_type_textView)

        val paymentFormNameValue: String
        // Only CREDIT, CASH and BOTH map to named labels; null or any other value shows the
        // undefined label.
        paymentFormNameValue = when (customer.paymentType) {
            "CREDIT" -> activity.getString(R.string.payment_from_credit)
            "CASH" -> activity.getString(R.string.payment_from_cash)
            "BOTH" -> activity.getString(R.string.payment_from_both)
            else -> activity.getString(R.string.payment_from_not_define)
        }
        paymentFormTextView.text = String.format(
            activity.getString(R.string.customer_data_payment_form),
            paymentFormNameValue
        )

        val deliveriesPanel = rootView.findViewById<LinearLayout>(R.id.customer_detail_deliveries_button)
        // The presenter answers with a toast for zero deliveries, opens the delivery directly when
        // there is exactly one, and shows the picker for more.
        deliveriesPanel.setOnClickListener { viewDeliveries() }

        val taxIdTextView: TextView = rootView.findViewById(R.id.customer_detail_tax_id)
        if (customer.customerTaxId.isNullOrEmpty())
            taxIdTextView.text = activity.getString(R.string.no_customer_tax_id)
        else
            taxIdTextView.text = customer.customerTaxId

        // Prospects also get the prospect icon; customers keep the icon from the layout.
        val type: TextView = rootView.findViewById(R.id.is_prospect)
        if (customer.isProspect) {
            type.text = activity.getString(R.string.label_prospect)
            val typeIcon: ImageView = rootView.findViewById(R.id.customer_lead_image)
            typeIcon.setImageResource(R.drawable.prospect_icon)
        } else {
            type.text = activity.getString(R.string.label_customer)
        }

        val isBillable: Switch = rootView.findViewById(R.id.is_billable)
        // Reflects the customer flag only; no change listener is attached here.
        isBillable.isChecked = customer.isBillable

        //facturama
        val socialReasonLayout =
            rootView.findViewById<LinearLayout>(R.id.ly_customer_social_reason)
        val fiscalRegimLayout =
            rootView.findViewById<LinearLayout>(R.id.ly_customer_fiscal_regime)
        val cfdiUseLayout = rootView.findViewById<LinearLayout>(R.id.ly_customer_cfdi_use)
        val paymentFormLayout =
            rootView.findViewById<LinearLayout>(R.id.ly_customer_payment_form)
        val paymentMethodLayout =
            rootView.findViewById<LinearLayout>(R.id.ly_customer_payment_method)

        // These five rows start hidden, so isHasFacturamaIntegration alone decides which ones
        // appear.
        socialReasonLayout.visibility = View.GONE
        fiscalRegimLayout.visibility = View.GONE
        cfdiUseLayout.visibility = View.GONE
        paymentFormLayout.visibility = View.GONE
        paymentMethodLayout.visibility = View.GONE

        val configurations = ConfigurationsManager.loadConfigurations()
        if (configurations.isHasFacturamaIntegration) {
            socialReasonLayout.visibility = View.VISIBLE
            fiscalRegimLayout.visibility = View.VISIBLE
            paymentFormLayout.visibility = View.VISIBLE
            paymentMethodLayout.visibility = View.VISIBLE

            val businessNameTextView: TextView =
                rootView.findViewById(R.id.customer_detail_social_reazon)
            if (customer.businessName.isNullOrEmpty())
                businessNameTextView.text = activity.getString(R.string.no_business_name)
            else
                businessNameTextView.text = customer.businessName


            val fiscalRegimenTextView: TextView =
                rootView.findViewById(R.id.customer_detail_fiscal_regime)
            // Each catalog lookup shows "value - name", or a fallback string when getById finds
            // nothing.
            val fiscalRegimen = FiscalRegimen.getById(customer.fiscalRegimen)
            if (fiscalRegimen == null)
                fiscalRegimenTextView.text = activity.getString(R.string.no_fiscal_regime)
            else
                fiscalRegimenTextView.text = "${fiscalRegimen.value} - ${fiscalRegimen.name}"

            val cfdiUseTextView: TextView =
                rootView.findViewById(R.id.customer_detail_cfdi_use)
            val cfdiUse = CfdiUse.getById(customer.cfdiUse)
            if (cfdiUse == null)
                cfdiUseTextView.text = activity.getString(R.string.no_cfdi_use)
            else
                cfdiUseTextView.text = "${cfdiUse.value} - ${cfdiUse.name}"

            val paymentFormTextView: TextView =
                rootView.findViewById(R.id.customer_detail_payment_form)
            val paymentForm = PaymentForm.getById(customer.paymentForms)
            if (paymentForm == null)
                paymentFormTextView.text = activity.getString(R.string.no_payment_form)
            else
                paymentFormTextView.text = "${paymentForm.value} - ${paymentForm.name}"

            val paymentMethodTextView: TextView =
                rootView.findViewById(R.id.customer_detail_payment_method)
            val paymentMethod = PaymentMethod.getById(customer.paymentMethods)
            if (paymentMethod == null)
                paymentMethodTextView.text = activity.getString(R.string.no_payment_method)
            else
                paymentMethodTextView.text = "${paymentMethod.value} - ${paymentMethod.name}"
        }

        //return request
        btnCollectReturns = rootView.findViewById<Button>(R.id.btn_collect_returns)
        // Stays hidden until onReturnRequestFound reports pending requests while inventory is
        // open.
        btnCollectReturns.visibility = View.GONE
        btnCollectReturns.setOnClickListener { makeReturnSaleFromReturnRequests() }
        // Must come after btnCollectReturns is assigned, because the callback writes its
        // visibility.
        customerDetailUtilPresenter.getAssignedReturnRequestForCustomer(customer.id)
    }

    private fun openSalesOrderHistoryActivity(customerId: Long) {
        val intent = Intent(activity, SalesOrderHistoryActivity::class.java)
        // Example: customer id 42 gives "/salesOrdersHistory/salesOrdersHistory?customerId=42"
        // before buildUrl turns it into the full URL.
        val url = "/salesOrdersHistory/salesOrdersHistory?customerId=%s"
        intent.putExtra(
            "url",
            HandyApiClient.buildUrl(String.format(url, customerId))
        )
        activity.startActivity(intent)
    }

    private fun viewDeliveries() {
        // The result comes back through onNoDeliveriesFoundForCustomer, openDelivery or
        // onMoreThanOneDeliveriesFound.
        customerDetailUtilPresenter.getScheduledDeliveriesForCustomer(customer.id)
    }

    private fun callCustomer(customerPhoneNumber: String) {
        // ACTION_DIAL opens the dialer with the number filled in, and the user still places the
        // call.
        val call = Intent(
            Intent.ACTION_DIAL,
            Uri.fromParts("tel", customerPhoneNumber, null)
        )
        activity.startActivity(call)
    }

    private fun setupNavigateButton(customerAddress: String?, customerView: View) {
        val navigateButton: LinearLayout =
            customerView.findViewById(R.id.customer_detail_navigate_button)
        val latitude = customer.latitude
        val longitude = customer.longitude
        // A coordinate of exactly 0.0 on either axis counts as no location. Without an address,
        // the button is only dimmed to 75% opacity and gets no listener. In every other case, the
        // address text gets the same action as the button.
        if (latitude == 0.0 || longitude == 0.0) {
            if (customerAddress.isNullOrEmpty()) {
                navigateButton.alpha = .75f
            } else {
                navigateButton.setOnClickListener {
                    Util.navigateUsingAddress(
                        activity,
                        customerAddress
                    )
                }
                val textView: TextView =
                    customerView.findViewById(R.id.customer_detail_address_textView)
                textView.setOnClickListener {
                    Util.navigateUsingAddress(
                        activity,
                        customerAddress
                    )
                }
            }
        } else {
            navigateButton.setOnClickListener {
                Util.navigateUsingCoordinates(
                    activity,
                    latitude,
                    longitude
                )
            }
            val textView: TextView =
                customerView.findViewById(R.id.customer_detail_address_textView)
            textView.setOnClickListener {
                Util.navigateUsingCoordinates(
                    activity,
                    latitude,
                    longitude
                )
            }
        }
    }

    /**
     * All these buttons share onClick, which dispatches by view id.
     */
    private fun setupButtonListeners() {
        rootView.findViewById<View>(R.id.customer_detail_update_location_button)
            .setOnClickListener(this)
        rootView.findViewById<View>(R.id.customer_detail_schedule_button).setOnClickListener(this)
        rootView.findViewById<View>(R.id.customer_detail_sales_order_button)
            .setOnClickListener(this)
        rootView.findViewById<View>(R.id.customer_detail_sales_button).setOnClickListener(this)
        rootView.findViewById<View>(R.id.customer_detail_return_button).setOnClickListener(this)
        rootView.findViewById<View>(R.id.customer_detail_edit_button).setOnClickListener(this)
        rootView.findViewById<View>(R.id.customer_detail_info_button).setOnClickListener(this)
        rootView.findViewById<View>(R.id.customer_detail_forms_button).setOnClickListener(this)
        rootView.findViewById<View>(R.id.customer_detail_add_payment).setOnClickListener(this)
        rootView.findViewById<View>(R.id.customer_detail_visits_comments).setOnClickListener(this)
        rootView.findViewById<View>(R.id.customer_detail_view_inventory).setOnClickListener(this)
        rootView.findViewById<View>(R.id.customer_detail_asset_button).setOnClickListener(this)
        setupFormsButtonText()
    }

    private fun setupFormsButtonText() {
        // Below the extra-high density bucket (320 dpi), the forms label is replaced by its
        // abbreviation.
        if (activity.resources.displayMetrics.densityDpi < DisplayMetrics.DENSITY_XHIGH) {
            val formsButtonText: TextView =
                rootView.findViewById(R.id.customer_detail_forms_button_text)
            formsButtonText.text = activity.getString(R.string.abbreviated_forms)
        }
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }

        when (v.id) {
            R.id.customer_detail_edit_button -> startCustomerEditActivity()
            R.id.customer_detail_update_location_button -> displayLocationUpdateDialog()
            R.id.customer_detail_schedule_button -> displayScheduleVisitDialog()
            R.id.customer_detail_sales_order_button -> validateSalesOrderConditions()
            // The option string "salesOrder" or "returnOrder" selects the branch inside
            // validateInventoryAndSalesRoute.
            R.id.customer_detail_sales_button -> validateInventoryAndSalesRoute("salesOrder")
            R.id.customer_detail_return_button -> validateInventoryAndSalesRoute("returnOrder")
            R.id.customer_detail_info_button -> openInformationScreen()
            R.id.customer_detail_forms_button -> customerDetailListener.onFormsButtonClicked()
            R.id.customer_detail_view_inventory -> viewInventory()
            R.id.customer_detail_add_payment -> addPayment()
            R.id.customer_detail_visits_comments -> viewComments()
            R.id.customer_detail_asset_button -> startAssetActivity()
        }
    }

    /**
     * Non-delivery users with update permission get the dialog. Delivery users get it only when
     * the deliverer-edit flag is on, so that flag being off denies them.
     */
    private fun displayLocationUpdateDialog() {
        // Confirming either dialog calls updateLocation, which takes a fresh fix before saving.
        val hasPermissionToUpdateLocation =
            ConfigurationsManager.loadConfigurations().isCanUpdateCustomerLocation
        if (hasPermissionToUpdateLocation && ConfigurationsManager.loadConfigurations().userType != "DELIVERY") {
            NotificationService.alert(
                activity.getString(R.string.update_customer_location_dialog_title),
                activity.getString(R.string.update_customer_location_dialog_message),
                activity,
                DialogInterface.OnClickListener { _, _ -> updateLocation() },
                DialogInterface.OnClickListener { _, _ -> })
        } else if (ConfigurationsManager.loadConfigurations().isCanUpdateCustomerLocation &&
            ConfigurationsManager.loadConfigurations().isDelivererCanEditCustomers
        ) {
            NotificationService.alert(
                activity.getString(R.string.update_customer_location_dialog_title),
                activity.getString(R.string.update_customer_location_dialog_message),
                activity,
                DialogInterface.OnClickListener { _, _ -> updateLocation() },
                DialogInterface.OnClickListener { _, _ -> })
        } else {
            NotificationService.Toast(activity.getString(R.string.customer_activity_no_permission_to_update_location))
        }
    }

    /**
     * Continuous tracking is stopped before the one-shot fix. The loading dialog is dismissed only
     * if the activity is still alive when the fix returns.
     */
    private fun checkUserLocationToStartVisit() {
        HandyRadar.stopLocationTracking()
        notificationService.showLoadingDialog(activity.getString(R.string.getting_location))
        getUserLocation { location: Location? ->
            if (Util.isActivityAlive(activity)) {
                notificationService.dismissLoadingDialog()
                if (location == null) {
                    displayGeofenceErrorStartingVisitDialog()
                } else {
                    checkIfCustomerIsNearEnoughToStartVisit(location)
                }
            }
        }
    }

    private fun displayGeofenceErrorStartingVisitDialog() {
        NotificationService.alert(
            activity.getString(R.string.error_getting_distance_to_customer_dialog_title),
            activity.getString(R.string.error_getting_distance_to_customer_dialog_message),
            activity,
            DialogInterface.OnClickListener { _, _ -> },
        )
    }

    /**
     * Example: with a geofence of 100 m and a distance of 250 m, a customer who has coordinates
     * and is not mobile gets the too-far dialog. At the same distance, a mobile customer, or one
     * at (0.0, 0.0), still starts the visit.
     */
    private fun checkIfCustomerIsNearEnoughToStartVisit(location: Location) {
        val maxDistance = ConfigurationsManager.loadConfigurations().customerGeoFence
        // Stored in the field so that later redraws use the same value.
        distanceToCustomer = getDistanceToCustomer(location)
        if (distanceToCustomer < maxDistance) {
            startVisit()
        } else {
            if (!((customer.latitude == 0.0) && (customer.longitude == 0.0))) {
                if (!customer.isMobile) {
                    displayTooFarToStartVisitDialog(customer)
                } else {
                    startVisit()
                }
            } else {
                startVisit()
            }
        }
    }

    /**
     * Marks the customer's assets for verification, then opens the main menu with customer_id in a
     * fresh task that clears the back stack.
     */
    private fun startVisit() {
        val context = HandyApplication.appContext
        val intent = Intent(context, MainMenuActivity::class.java)
        intent.putExtra("customer_id", customer.id)
        AssetServiceCsv.updateAssetForVerify(customer.id)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }


    private fun displayTooFarToStartVisitDialog(customer: Customer) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        // Not cancelable, so only its two buttons close it.
        builder.setCancelable(false)
        builder.setTitle(R.string.check_in_wrong_location)
        // The message includes the configured geofence in metres.
        builder.setMessage(activity.getString(R.string.check_in_threshold_info_title) + " " +
                "${ConfigurationsManager.loadConfigurations().customerGeoFence} " +
                activity.getString(R.string.create_company_meters) + "\n\n" +
                activity.getString(R.string.check_in_threshold_info_subtitle))
        // Opens map directions to the customer's stored coordinates.
        builder.setPositiveButton(R.string.customer_button_view_map) { _, _ ->
            Util.openLink(
                activity, "https://www.google.com/maps/dir/?api=1&destination=" +
                        "${customer.latitude}," +
                        "${customer.longitude}"
            )
        }
        builder.setNegativeButton(R.string.cancel) { dialog, _ ->
            dialog.cancel()
            // Cancel switches to continuous tracking, so the distance label keeps updating as the
            // user moves.
            startTrackingLocation()
        }
        val alertDialog: AlertDialog = builder.create()
        alertDialog.show()
    }


    private fun startTrackingLocation() {
        // Each successful fix with a location updates the last known location, distanceToCustomer
        // and the label. A permission error opens the settings dialog, and other statuses are
        // ignored.
        HandyRadar.startLocationTracking(object : HandyRadarCallback {
            override fun onCallback(status: HandyRadar.RadarStatus, location: Location?) {
                if (status == HandyRadar.RadarStatus.SUCCESS) {
                    location?.let {
                        HandyRadar.setLastKnownLocation(it)
                        distanceToCustomer = getDistanceToCustomer(location)
                        drawDistanceToCustomer(distanceToCustomer)
                    }
                } else if (status == HandyRadar.RadarStatus.ERROR_PERMISSIONS) {
                    val dialogTitle: String = java.lang.String.format(
                        activity.getString(R.string.need_permission_dialog_title_format),
                        activity.getString(R.string.access_fine_location_permission_title)
                    )
                    displayPermissionsDialog(dialogTitle)
                }
            }
        })
    }

    fun drawDistanceToCustomer(distanceInMetersDouble: Double) {
        val distanceIcon: ImageView = rootView.findViewById(R.id.customer_detail_distance_icon)
        val distanceInMeters = distanceInMetersDouble.toInt()
        // A distance of Int.MAX_VALUE, which is the unset Double.MAX_VALUE after toInt, or a
        // customer without a location shows the grey "no location" state. Example: 1534 m goes to
        // the kilometre format as 1.534, and 850 m goes to the metre format as 850.0.
        if (distanceInMeters != Int.MAX_VALUE && customer.hasLocationSet()) {
            // At 1000 m or more the figure is shown in kilometres, keeping the fraction of a
            // kilometre.
            if (distanceInMeters >= 1000) {
                @Suppress("IntegerDivisionInFloatingPointContext")
                distanceTextView.text = String.format(
                    activity.getString(R.string.distance_to_customer_km_format),
                    distanceInMeters / 1000.0
                )
            } else
                distanceTextView.text = String.format(
                    activity.getString(R.string.distance_to_customer_meters_format),
                    distanceInMeters.toDouble()
                )
            // The icon and text turn red when Util.customerIsTooFar flags the distance, and green
            // otherwise.
            if (Util.customerIsTooFar(distanceInMeters)) {
                distanceTextView.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.red_handy
                    )
                )
                distanceIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.ic_card_map_marker_not_near
                    )
                )
            } else {
                distanceTextView.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.green_handy
                    )
                )
                distanceIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.ic_card_map_marker_near
                    )
                )
            }
        } else {
            distanceIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.ic_card_map_marker_not_near
                )
            )
            distanceTextView.setTextColor(
                ContextCompat.getColor(
                    activity,
                    R.color.neutral_gray
                )
            )
            distanceTextView.text = activity.getString(R.string.no_location)
        }
    }

    /**
     * The listener receives the location on a successful fix and null on any failure. On
     * permission or tethering errors a dialog is also shown.
     */
    private fun getUserLocation(listener: (Location?) -> Unit) {
        HandyRadar.trackOnce(object : HandyRadarCallback {
            override fun onCallback(status: HandyRadar.RadarStatus, location: Location?) {
                // Once the activity is gone, nothing runs, not even the listener.
                if (!Util.isActivityAlive(activity)) return
                // Success requires a non-null location. A SUCCESS status with a null location
                // falls to the last branch and reports null.
                if (status == HandyRadar.RadarStatus.SUCCESS && location != null) {
                    HandyRadar.setLastKnownLocation(location)
                    listener(location)
                } else if (status == HandyRadar.RadarStatus.ERROR_PERMISSIONS) {
                    val dialogTitle = java.lang.String.format(
                        activity.getString(R.string.need_permission_dialog_title_format),
                        activity.getString(R.string.access_fine_location_permission_title)
                    )
                    displayPermissionsDialog(dialogTitle)
                    listener(null)
                } else if (status == HandyRadar.RadarStatus.ERROR_TETHERING) {
                    // Tethering errors show HandyRadar's tethering dialog before null is reported.
                    HandyRadar.showTetheringDialog(activity)
                    listener(null)
                } else {
                    listener(null)
                }
            }
        })
    }

    /**
     * The positive button opens this app's details page in the system settings, where the location
     * permission can be granted.
     */
    private fun displayPermissionsDialog(dialogTitle: String) {
        NotificationService.alert(dialogTitle,
                activity.getString(R.string.default_permission_error_message),
                activity,
                DialogInterface.OnClickListener { dialog, _ ->
                    val settingsIntent = Intent()
                    settingsIntent.action = ACTION_APPLICATION_DETAILS_SETTINGS
                    settingsIntent.data = Uri.parse("package:" + activity.packageName)
                    activity.startActivity(settingsIntent)
                }
        )
    }

    /**
     * The null branch runs when getUserLocation fails to obtain a fix.
     */
    private fun updateLocation() = getUserLocation { location: Location? ->
        if (Util.isActivityAlive(activity)) {
            if (location == null) {
                // On failure, the getting-location text is shown as a toast and nothing is saved.
                NotificationService.Toast(activity.getString(R.string.getting_location))
            } else {
                saveLocation(location)
            }
        }
    }

    /**
     * Copies the fix's coordinates and accuracy onto the customer and saves the customer locally.
     * It then sends the edit through the presenter, whose result returns through
     * onCustomerLocationSaved or onErrorSavingCustomerLocation.
     */
    private fun saveLocation(location: Location) {
        customer.apply {
            latitude = location.latitude
            longitude = location.longitude
            accuracy = location.accuracy
            // isSent becomes true only when the customer's id differs from its creation time in
            // milliseconds; when they are equal, isSent is left unchanged.
            if (dateCreated.time != id) {
                isSent = true
            }
        }.save()

        // The customer now holds the fix's own coordinates, so this distance is 0, shown through
        // the metre format.
        distanceTextView.text = String.format(
            activity.getString(R.string.distance_to_customer_meters_format),
            getDistanceToCustomer(location)
        )

        // Tells the host activity that the location changed, when the host is the customer detail
        // screen.
        if (activity is CustomerDetailActivity) {
            (activity as CustomerDetailActivity).setLocationUpdated(true)
        }
        customerDetailUtilPresenter.sendEditedCustomerLocation(customer)
    }

    private fun viewPayments() {
        val intent = Intent(activity, WebViewActivity::class.java)
        // Passes the whole customer object as the "customer" extra.
        intent.putExtra("customer", customer)
        activity.startActivity(intent)
    }

    private fun viewComments() {
        // Without a code, visit comments cannot be queried, so a toast and an alert appear
        // instead.
        if (customer.code == null) {
            NotificationService.Toast(activity.getString(R.string.customer_activity_general_tab_comments))
            NotificationService.Alert(
                activity.getString(R.string.customer_visit_comments),
                activity.getString(R.string.visit_comments__no_comments_for_visit),
                activity
            )
            return
        } else {
            // Only these two host types can download visit comments; with any other host the tap
            // does nothing.
            if (activity is CustomerDetailActivity) {
                (activity as CustomerDetailActivity).downloadVisitsForCustomerCode(
                    customer.code!!
                )
            } else if (activity is MainMenuActivity) {
                (activity as MainMenuActivity).downloadVisitsForCustomerCode(
                    customer.code!!
                )
            }
        }
    }

    /**
     * distanceTo returns metres as a Float, which is rounded to whole metres; for example, 152.6
     * becomes 153.0.
     */
    private fun getDistanceToCustomer(location: Location): Double {
        val customerLocation = Location("")
        customerLocation.latitude = customer.latitude
        customerLocation.longitude = customer.longitude
        return location.distanceTo(customerLocation).roundToInt().toDouble()
    }

    private fun displayScheduleVisitDialog() {
        // Opens the scheduling dialog for this customer.
        val scheduleVisitDialog = ScheduleVisitDialog(activity, customer)
        scheduleVisitDialog.show()
    }

    private fun openInformationScreen() {
        val configurations = ConfigurationsManager.loadConfigurations()
        val customerDetailsUrl = configurations.urlCustomerDetails
        if (Util.isActivityAlive(activity)) {
            // The literal string "null" is treated the same as a missing URL.
            if (customerDetailsUrl.isEmpty() || customerDetailsUrl == "null") {
                androidx.appcompat.app.AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.there_is_no_info_for_customers_dialog_title))
                    .setMessage(R.string.there_is_no_info_for_customers_dialog_message)
                    .setPositiveButton(activity.getString(android.R.string.ok)) { _, _ -> }
                    .setNegativeButton(activity.getString(R.string.view_more)) { _, _ ->
                        Util.openLink(
                            activity, activity.getString(R.string.customer_info_url)
                        )
                    }
                    .show()
                return
            }
        }
        val username = configurations.username
        val customerCode = customer.code
        val intent = Intent(activity, WebViewActivity::class.java)
        // The username and the customer code are appended as query parameters, without encoding.
        intent.putExtra(
            "url",
            customerDetailsUrl + "?username=" + username + "&customer=" + customerCode
        )
        activity.startActivity(intent)
    }
    /**
     * Checks run in order, and the first failing one shows its alert: presale permission, then
     * presale cut-off, then the visit requirement, then an open route inventory, which asks before
     * continuing. Only when all of them pass does a presale order start.
     */
    private fun validateSalesOrderConditions() {
        val configurations = ConfigurationsManager.loadConfigurations()
        // The cut-off is compared in milliseconds, and once it is at or before now, presale orders
        // are refused. Example: with a cut-off of 18:00, a request at 18:00 is already refused.
        val presaleFinishTime = Util.parseDateForPresaleFinish()
        val now = Calendar.getInstance()
        val todayMillis = now.timeInMillis

        val currentVisit = Visit.currentVisit()

        if (!configurations.isCanCreateSalesOrderPresale) {
            NotificationService.alert(
                activity.getString(R.string.cannot_print_pre_sales_tittle),
                activity.getString(
                    R.string.cannot_print_pre_sales_body
                ),
                activity
            )
        } else if (presaleFinishTime <= todayMillis) {
            NotificationService.alert(
                activity.getString(R.string.cannot_print_pre_sales_tittle),
                activity.getString(R.string.cannot_create_sales_orders_out_of_time)
                    .toString() + " " + configurations.finishPresaleTime + " " + configurations.companyTimezone,
                activity
            )
        } else if (configurations.isCanCaptureSalesOrderOnlyDuringVisit && currentVisit == null) {
            NotificationService.Alert(
                "",
                activity.getString(R.string.cannot_create_sales_order_if_not_in_visit_dialog_message),
                activity,
                DialogInterface.OnClickListener { _, _ -> }
            )
        } else if ((configurations.routeType == "ROUTE" || configurations.routeType == "ROUTESALE") && configurations.isInventoryOpen) {
            // Route users with inventory open are warned first; confirming still starts a presale
            // order.
            NotificationService.alert(
                activity.getString(R.string.user_inventory_with_presale_tittle),
                activity.getString(R.string.user_inventory_with_presale_body),
                activity,
                DialogInterface.OnClickListener { _: DialogInterface?, _: Int -> startSalesOrderActivity("is_presale_type") },
                DialogInterface.OnClickListener { _: DialogInterface?, _: Int -> }
            )
        } else {
            startSalesOrderActivity("is_presale_type")
        }
    }

    /**
     * The option string selects sales or returns. Under routeType NONE, the option alone decides
     * the outcome. For every other route type, the user inventory status is checked first.
     */
    private fun validateInventoryAndSalesRoute(option: String) {
        val configurations = ConfigurationsManager.loadConfigurations()
        val currentVisit = Visit.currentVisit()
        val presaleFinishTime = Util.parseDateForPresaleFinish()
        val now = Calendar.getInstance()
        val todayMillis = now.timeInMillis
        // For NONE, this branch always returns before any inventory status check.
        if (configurations.routeType == "NONE") {
            if (option == "returnOrder") {
                // Return requests follow the same visit rule as sales orders, then the presale
                // cut-off.
                if ((configurations.isCanCaptureSalesOrderOnlyDuringVisit && currentVisit == null)) {
                    NotificationService.Alert(
                        "",
                        activity.getString(R.string.cannot_create_sales_order_if_not_in_visit_dialog_message),
                        activity,
                        DialogInterface.OnClickListener { _, _ -> }
                    )
                } else if (configurations.isAllowReturnRequest) {
                    if (presaleFinishTime <= todayMillis) {
                        NotificationService.alert(
                            activity.getString(R.string.route_sale_no_return_request),
                            activity.getString(R.string.cannot_create_sales_orders_out_of_time)
                                .toString() + " " + configurations.finishPresaleTime + " " + configurations.companyTimezone,
                            activity
                        )
                    } else {
                        startReturnRequestActivity()
                    }
                } else {
                    NotificationService.alert(
                        activity.getString(R.string.route_sale_no_return_request),
                        activity.getString(R.string.route_sale_no_return_text),
                        activity
                    )
                }
            } else {
                NotificationService.alert(
                    if (option == "salesOrder") {
                        activity.getString(R.string.route_sale_no_sales)
                    } else {
                        activity.getString(R.string.route_sale_no_return)
                    },
                    activity.getString(R.string.route_sale_no_sales_text),
                    activity
                )
            }
            return
        }

        // RECEIVED sends the user to confirm the load before anything else.
        if (configurations.userInventoryStatus == "RECEIVED") {
            showAcceptLoadNotification()
        } else if (configurations.userInventoryStatus == "INVENTORY_DENIED") {
            NotificationService.alert(
                activity.getString(R.string.denied_load_toast),
                activity.getString(R.string.denied_load_alert),
                activity,
                DialogInterface.OnClickListener { _, _ -> },
            )
        } else if (configurations.userInventoryStatus == "INVENTORY_CLOSED" && !configurations.isInventoryOpen) { //Route is closed
            NotificationService.alert(
                activity.getString(R.string.user_inventory_finished_title),
                activity.getString(R.string.user_inventory_finished),
                activity,
                DialogInterface.OnClickListener { _, _ -> }
            )
        } else { //There's users route

            // A route sale needs only the visit rule to pass.
            if (option == "salesOrder") { //Sales Order
                if ((configurations.isCanCaptureSalesOrderOnlyDuringVisit && currentVisit == null)) {
                    NotificationService.Alert(
                        "",
                        activity.getString(R.string.cannot_create_sales_order_if_not_in_visit_dialog_message),
                        activity,
                        DialogInterface.OnClickListener { _, _ -> }
                    )
                } else {
                    startSalesOrderActivity("is_route_type")
                }
            } else { //Return Order
                // A return order needs isAllowReturnOrder and then the visit rule.
                if (configurations.isAllowReturnOrder) {
                    if ((configurations.isCanCaptureSalesOrderOnlyDuringVisit && currentVisit == null)) {
                        NotificationService.Alert(
                            "",
                            activity.getString(R.string.cannot_create_return_order_if_not_in_visit_dialog_message),
                            activity,
                            DialogInterface.OnClickListener { _, _ -> }
                        )
                    } else {
                        startReturnOrderActivity()
                    }

                } else {
                    NotificationService.alert(
                        activity.getString(R.string.route_sale_no_return),
                        activity.getString(R.string.route_sale_no_return_text),
                        activity
                    )
                }
            }
        }
    }


    /**
     * deliveryId defaults to null. Since validateInventoryAndSalesRoute calls this without one,
     * the catalog opens with no id extra.
     */
    private fun showAcceptLoadNotification(deliveryId: Long? = null) {
        NotificationService.alertWithPositiveButtonText(
            activity.getString(R.string.load_unconfirmed),
            activity.getString(R.string.load_unconfirmed_text),
            activity,
            activity.getString(R.string.go_to_confirm)
        ) { _, _ ->
            openProductsCatalogActivity(deliveryId)
        }
    }

    private fun openProductsCatalogActivity(deliveryId: Long? = null) {
        val intent = Intent(HandyApplication.appContext, ProductsCatalogActivity::class.java)
        if (deliveryId != null) {
            intent.putExtra("id", deliveryId)
        }
        activity.startActivity(intent)
    }

    /**
     * type names a boolean extra that is set to true, such as is_presale_type or is_route_type.
     */
    private fun startSalesOrderActivity(type: String) {
        val intent = Intent(activity, SalesOrderActivity::class.java)
        intent.putExtra("customerId", customer.id)
        intent.putExtra(type, true)
        activity.startActivity(intent)
    }

    private fun startReturnOrderActivity() {
        val intent = Intent(activity, ReturnOrderActivity::class.java)
        intent.putExtra("customerId", customer.id)
        activity.startActivity(intent)
    }

    /**
     * Uses the same activity as return orders, and the return_request flag is the only difference.
     */
    private fun startReturnRequestActivity() {
        val intent = Intent(activity, ReturnOrderActivity::class.java)
        intent.putExtra("customerId", customer.id)
        intent.putExtra("return_request", true)
        activity.startActivity(intent)
    }

    /**
     * Same permission rule as location updates: delivery users may edit only when the
     * deliverer-edit flag is on. Request code 5000 identifies the edit result for the host
     * activity.
     */
    private fun startCustomerEditActivity() {
        val hasPermissionToEditCustomer =
            ConfigurationsManager.loadConfigurations().isCanEditCustomer
        if (hasPermissionToEditCustomer && ConfigurationsManager.loadConfigurations().userType != "DELIVERY") {
            val intent = Intent(activity, EditCustomerActivity::class.java)
            intent.putExtra("customerId", customer.id)
            activity.startActivityForResult(intent, 5000)
        } else if (ConfigurationsManager.loadConfigurations().isCanEditCustomer &&
            ConfigurationsManager.loadConfigurations().isDelivererCanEditCustomers
        ) {
            val intent = Intent(activity, EditCustomerActivity::class.java)
            intent.putExtra("customerId", customer.id)
            activity.startActivityForResult(intent, 5000)
        } else {
            NotificationService.alert(
                "",
                activity.getString(R.string.you_have_no_permissions_to_edit_customers),
                activity,
                DialogInterface.OnClickListener { _, _ -> }
            )
        }
    }

    /**
     * Applies the same payment rules that enabledAllViews uses to grey the button, in this order:
     * the cash-customer block, then the visit requirement, then the route requirement. The first
     * rule that fails shows its alert, and the payment screen opens only when all pass.
     */
    private fun addPayment() {

        val configurations = ConfigurationsManager.loadConfigurations()

        val blockPayment: Boolean = configurations.isBlockPaymentForCustomerCash
        if (blockPayment) {
            val paymentType = customer.paymentType
            if (paymentType != null && paymentType == "CASH") {
                NotificationService.alert(
                    activity.getString(R.string.route_sale_no_payment),
                    activity.getString(R.string.you_have_no_permissions_to_add_payment),
                    activity
                )
                return
            }
        }

        if (configurations.isCanCapturePaymentsOnlyDuringVisit && (Visit.currentVisit() == null)) {
            NotificationService.alert(
                "",
                activity.getString(R.string.payment_only_during_visit),
                activity
            )
        } else if (configurations.isCanCapturePaymentsOnlyOnRoute && !configurations.isInventoryOpen) {

            NotificationService.alert(
                "",
                activity.getString(R.string.payment_only_during_route),
                activity
            )
        } else {
            val intent = Intent(activity, NewPaymentActivity::class.java)
            intent.putExtra("customer", customer)
            activity.startActivity(intent)
        }
    }

    private fun viewInventory() {
        val intent = Intent(activity, InventoryActivity::class.java)
        intent.putExtra("customerId", customer.id)
        activity.startActivity(intent)
    }

    /**
     * Defaults to the shown customer, while openCheckoutActivity passes the customer in visit
     * instead.
     */
    private fun startAssetActivity(customerId: Long = customer.id) {
        val intent = Intent(activity, AssetListActivity::class.java)
        intent.putExtra("customerId", customerId)
        activity.startActivity(intent)
    }

    /**
     * Each URLSpan is replaced by a URLSpanNoUnderline over the same range. autoLinkMask is
     * cleared so that setting the text again does not create new underlined links.
     */
    private fun stripUnderlines(textView: TextView) {
        val s = SpannableString(textView.text)
        val spans = s.getSpans(0, s.length, URLSpan::class.java)
        for (span in spans) {
            val start = s.getSpanStart(span)
            val end = s.getSpanEnd(span)
            s.removeSpan(span)
            s.setSpan(URLSpanNoUnderline(span.url), start, end, 0)
        }
        textView.autoLinkMask = 0
        textView.text = s
    }

    /**
     * Implemented by the host activity; the forms button calls onFormsButtonClicked.
     */
    interface CustomerDetailListener {
        fun onFormsButtonClicked()
        fun onTakePhotoButtonClicked()
    }

    /**
     * Requires setup to have run. The answer reaches onReturnRequestFound, which can lock or
     * unlock the operations panel again.
     */
    fun refresh() {
        customerDetailUtilPresenter.getAssignedReturnRequestForCustomer(customer.id)
    }
}
