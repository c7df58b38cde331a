package com.evvidor.handy.main

import android.app.AlertDialog
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.activities.customer.CustomerListActivity
import com.evvidor.handy.activities.schedule.ScheduleVisitDialog
import com.evvidor.handy.databinding.FragmentHomeBinding
import com.evvidor.handy.databinding.HomeCustomerListItemBinding
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.form.Form
import com.evvidor.handy.domain.user.User
import com.evvidor.handy.location.HandyRadar
import com.evvidor.handy.location.HandyRadarCallback
import com.evvidor.handy.services.LogService
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.util.Util
import kotlinx.coroutines.Dispatchers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Main menu's home tab: today's customers nearest to the user, the earliest scheduled one first.
 * From a customer card the user opens the customer's panel, starts a form (mission) or schedules a
 * visit; the swipe button finishes an open route; the search button opens the customer list.
 */
class HomeFragment : Fragment(), HomeContract.View {

    companion object {
        private const val HOUR_FORMAT = "HH:mm"
    }

    private var _binding: FragmentHomeBinding? = null
    private val binding get() = _binding!!
    private lateinit var presenter: HomePresenter
    private val customerAdapter = CustomerCardAdapter()
    private var userLocation: Location? = null

    /**
     * Customer whose start button asked for the forms list; the picked form is started for them.
     */
    private var formCustomerId = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter = HomePresenter(this, DbTaskManager(), HomeApi(), viewLifecycleOwner.lifecycleScope, Dispatchers.IO)
        binding.homeCustomerRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.homeCustomerRecycler.adapter = customerAdapter
        binding.fragmentHomeNearCustomersText.setText(R.string.customer_adapter_nearby_customers)
        binding.activityMainSearchCustomerButton.root.setOnClickListener {
            startActivity(Intent(requireContext(), CustomerListActivity::class.java))
        }

        // Only a user with an open route inventory has a route to finish.
        binding.routeSwipeBtn.visibility = if (ConfigurationsManager.loadConfigurations().isInventoryOpen) View.VISIBLE else View.GONE
        binding.routeSwipeBtn.setOnActiveListener { presenter.finishRoute() }
        loadCustomers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * A fresh location is asked for; without one (no permission, GPS off) the last known location
     * is used, and without either the list stays empty with the "no location" text.
     */
    fun loadCustomers() {
        showLoading(true)
        HandyRadar.trackOnce(object : HandyRadarCallback {
            override fun onCallback(status: HandyRadar.RadarStatus, location: Location?) {
                if (_binding == null) return
                val currentLocation = if (status == HandyRadar.RadarStatus.SUCCESS && location != null) {
                    HandyRadar.setLastKnownLocation(location)
                    location
                } else {
                    HandyRadar.getLastKnownLocation()
                }
                userLocation = currentLocation
                if (currentLocation == null) {
                    showLoading(false)
                    binding.fragmentHomeNearCustomersText.setText(R.string.no_location)
                } else {
                    presenter.getNearbyCustomers(currentLocation)
                }
            }
        })
    }

    /**
     * Sends deliveries read from QR codes to be scheduled for the user, from where the user is.
     */
    fun scheduleDeliveries(deliveryList: List<Delivery>) {
        val location = userLocation ?: HandyRadar.getLastKnownLocation()
        if (location == null) {
            NotificationService.toast(getString(R.string.no_location))
            return
        }
        presenter.scheduleDeliveries(deliveryList, location)
    }

    private fun showLoading(loading: Boolean) {
        binding.fragmentMenuLoadingLocationLayout.visibility = if (loading) View.VISIBLE else View.GONE
        binding.fragmentMenuLoadingProgressBar.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun displayCustomers(customerList: ArrayList<Customer>, scheduledVisitList: ArrayList<ScheduledVisit>) {
        presenter.handleScheduledCustomers(customerList, ArrayList(scheduledVisitList.sortedBy { it.start }))
    }

    override fun showCustomers(customerList: List<Customer>) {
        if (_binding == null) return
        showLoading(false)
        customerAdapter.customers = customerList
        customerAdapter.notifyDataSetChanged()
    }

    override fun showForms(formList: ArrayList<Form>) {
        if (!isAdded) return
        val isSalesUser = User.isSalesType()
        val formsAdapter = CustomerMultipleFormsDialogAdapter(requireContext(), R.layout.customer_form_options_list_item, formList, isSalesUser)
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.main_menu_pick_form)
            .setAdapter(formsAdapter) { _, position ->
                val form = formList[position]
                if (isSalesUser && !form.isSupportedBySales) {
                    NotificationService.toast(getString(R.string.main_menu_form_not_supported_by_sales))
                } else {
                    presenter.getCustomerByIdForForm(form, formCustomerId)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun startFlow(form: Form, customer: Customer) {
        (activity as? MainMenuActivity)?.startFormForCustomer(customer, form)
    }

    override fun showScheduleVisitDialog(customer: Customer) {
        activity?.let { ScheduleVisitDialog(it, customer).show() }
    }

    override fun errorLoadingCustomer(customerId: Long) {
        LogService.log("Customer $customerId not found from home", LogService.LogLevel.ERROR, LogService.LogCategory.Customer)
        NotificationService.toast(getString(R.string.main_menu_customer_not_found))
    }

    override fun onRouteFinished(error: Boolean) {
        if (_binding == null) return
        if (error) {
            binding.routeSwipeBtn.toggleState()
            NotificationService.toast(getString(R.string.volley_error_finishing_route))
        } else {
            binding.routeSwipeBtn.visibility = View.GONE
            NotificationService.toast(getString(R.string.main_menu_route_finished))
        }
    }

    override fun showRequestErrorMessage(stringId: Int, e: Exception) {
        LogService.log(getString(stringId), LogService.LogLevel.ERROR, LogService.LogCategory.Delivery, e)
        NotificationService.toast(getString(stringId))
    }

    override fun showRequestMessage(stringId: Int) {
        NotificationService.toast(getString(stringId))
    }

    override fun onDeliveriesScheduled(requestMessage: String) {
        if (requestMessage.isNotEmpty()) NotificationService.toast(requestMessage)
        if (_binding != null) loadCustomers()
    }

    /**
     * Green with the visit's hour once the customer was visited today, otherwise blue with the
     * scheduled hour.
     */
    override fun drawScheduledOrVisited(scheduledVisit: ScheduledVisit, visitDate: Date?, customerVisitHour: TextView, visitHourIcon: ImageView) {
        val hourFormat = SimpleDateFormat(HOUR_FORMAT, Locale.getDefault())
        if (visitDate != null && Util.isToday(Calendar.getInstance().apply { time = visitDate })) {
            visitHourIcon.setImageResource(R.drawable.ic_calendar_check_green)
            customerVisitHour.text = hourFormat.format(visitDate)
        } else {
            visitHourIcon.setImageResource(R.drawable.ic_calendar_check_blue)
            customerVisitHour.text = scheduledVisit.start?.let { hourFormat.format(it) } ?: ""
        }
    }

    private fun bindCustomer(card: HomeCustomerListItemBinding, customer: Customer) {
        card.missionCardNameTextView.text = if (customer.isProspect)
            "${customer.description} ${getString(R.string.prospect_description)}" else customer.description
        card.missionCardCustomerCodeTextView.text = customer.code
        card.missionCardCustomerAddressTextView.text = customer.address
        card.missionCardIsMobileText.visibility = if (customer.isMobile) View.VISIBLE else View.GONE
        card.missionCardInVisitTag.visibility = if (Visit.currentVisit()?.customer?.id == customer.id) View.VISIBLE else View.GONE
        card.missionCardTakePhotoLoadingWheel.visibility = View.GONE
        bindDistance(card, customer)

        val scheduledVisit = customer.scheduledVisit
        if (scheduledVisit == null) {
            card.missionCardCustomerVisitHourTextView.text = ""
            card.missionCardCustomerVisitIcon.setImageResource(R.drawable.ic_calendar_check_blue)
        } else {
            drawScheduledOrVisited(scheduledVisit, customer.lastVisit?.start, card.missionCardCustomerVisitHourTextView, card.missionCardCustomerVisitIcon)
        }

        // The unsent photo taken on the device shows before the customer's stored pictures.
        val picture = customer.lastLocalPicturePath ?: customer.pictures?.split(",", "|")?.firstOrNull { it.isNotEmpty() }
        if (picture != null) {
            Glide.with(this).load(picture).into(card.missionCardCustomerImage)
        } else {
            card.missionCardCustomerImage.setImageResource(R.drawable.prospect_icon)
        }

        card.missionCardViewCustomerButton.setOnClickListener { (activity as? MainMenuActivity)?.showCustomerPanel(customer) }
        card.missionCardStartButton.setOnClickListener {
            formCustomerId = customer.id
            presenter.getAllForms()
        }
        card.missionCardCustomerVisitIcon.setOnClickListener { presenter.getCustomerByIdToScheduleVisit(customer.id) }
    }

    private fun bindDistance(card: HomeCustomerListItemBinding, customer: Customer) {
        val location = userLocation
        if (location == null || !customer.hasLocationSet()) {
            card.missionCardCustomerDistanceTextView.setText(R.string.no_location)
            card.missionCardCustomerLocationIcon.setImageResource(R.drawable.ic_card_map_marker_not_near)
            return
        }
        val customerLocation = Location("")
        customerLocation.latitude = customer.latitude
        customerLocation.longitude = customer.longitude
        val meters = location.distanceTo(customerLocation).toInt()
        card.missionCardCustomerDistanceTextView.text = if (meters >= 1000)
            String.format(getString(R.string.distance_to_customer_km_format), meters / 1000.0)
        else String.format(getString(R.string.distance_to_customer_meters_format), meters.toDouble())
        card.missionCardCustomerLocationIcon.setImageResource(
            if (Util.customerIsTooFar(meters)) R.drawable.ic_card_map_marker_not_near else R.drawable.ic_card_map_marker_near)
    }

    private inner class CustomerCardAdapter : RecyclerView.Adapter<CustomerCardAdapter.CardHolder>() {
        var customers: List<Customer> = emptyList()

        inner class CardHolder(val card: HomeCustomerListItemBinding) : RecyclerView.ViewHolder(card.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            CardHolder(HomeCustomerListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = customers.size

        override fun onBindViewHolder(holder: CardHolder, position: Int) = bindCustomer(holder.card, customers[position])
    }
}
