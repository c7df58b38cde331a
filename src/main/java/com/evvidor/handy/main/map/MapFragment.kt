package com.evvidor.handy.main.map

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import androidx.appcompat.widget.SearchView
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.tabs.TabLayoutMediator
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.evvidor.handy.R
import com.evvidor.handy.customer.CustomerDetailUtil
import com.evvidor.handy.databinding.CustomerDetailBinding
import com.evvidor.handy.databinding.FragmentMapBinding
import com.evvidor.handy.databinding.FragmentMapLayoutBinding
import com.evvidor.handy.databinding.FragmentMapSlideUpBinding
import com.evvidor.handy.databinding.SlideUpCustomerDetailBinding
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.ScheduledVisit
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomerMarker
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.menu.MapFilterItem
import com.evvidor.handy.domain.menu.ZoneCustomer
import com.evvidor.handy.location.HandyRadar
import com.evvidor.handy.location.HandyRadarCallback
import com.evvidor.handy.main.MainMenuActivity
import com.evvidor.handy.main.SlideUpImageSwipeAdapter
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.util.DateUtil
import com.evvidor.handy.util.MaterialDateRangePickerHelper
import com.evvidor.handy.util.Photo
import com.evvidor.handy.util.adapters.MapFilterItemAdapter
import com.evvidor.handy.util.adapters.ZoneCustomerItemAdapter
import com.evvidor.handy.util.customerDetails.VisitCommentsAdapter
import kotlinx.coroutines.Dispatchers
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Map of customers, visits and deliveries for a date range (today at first): the presenter hands
 * over three marker groups (all customers, planned, done), shown one at a time through the filter
 * chips, with the planned route, zone filters, customer search and the customer's panel sliding
 * up.
 */
class MapFragment : Fragment(), MapContract.View, OnMapReadyCallback {

    companion object {
        private const val MAP_PREFERENCES = "map preferences"
        private const val DISPLAYED_DATE_FORMAT = "dd/MM/yyyy"
        private const val FILTER_ALL = 0
        private const val FILTER_PLANNED = 1
        private const val FILTER_DONE = 2
        private const val ROUTE_COLOR = "#0a8bf0"
        private const val MARKER_ZOOM = 15f
    }

    private var _binding: FragmentMapBinding? = null
    private val binding get() = _binding!!
    private lateinit var mapLayout: FragmentMapLayoutBinding
    private lateinit var slideUp: FragmentMapSlideUpBinding
    private lateinit var customerPanel: SlideUpCustomerDetailBinding
    private lateinit var presenter: MapPresenter
    private lateinit var zoneAdapter: ZoneCustomerItemAdapter
    private lateinit var filterAdapter: MapFilterItemAdapter
    private lateinit var photosAdapter: SlideUpImageSwipeAdapter
    private var googleMap: GoogleMap? = null
    private var location: Location? = null
    private var startCalendar: Calendar = Calendar.getInstance()
    private var endCalendar: Calendar = Calendar.getInstance()
    private lateinit var mapFilters: List<MapFilterItem>

    /**
     * The marker groups of the last load, by filter: all customers, planned (scheduled visits and
     * pending deliveries), done (visits and answered deliveries).
     */
    private var markerGroups: List<List<CustomerMarker>> = listOf(arrayListOf(), arrayListOf(), arrayListOf())

    /** Starts at planned, the filter MapFilterItemAdapter shows selected. */
    private var selectedFilter = FILTER_PLANNED

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMapBinding.inflate(inflater, container, false)
        // The drawer's content holds the sliding panel: the map with its controls below, the
        // customer's panel above.
        slideUp = FragmentMapSlideUpBinding.inflate(inflater, binding.fragmentMapDrawerLayout.getChildAt(0) as ViewGroup, true)
        val mapFrame = slideUp.fragmentMapSlideUpPanel.getChildAt(0) as ViewGroup
        val mapContainer = FrameLayout(inflater.context).apply { id = View.generateViewId() }
        mapFrame.addView(mapContainer)
        mapLayout = FragmentMapLayoutBinding.inflate(inflater, mapFrame, true)
        customerPanel = SlideUpCustomerDetailBinding.inflate(inflater, slideUp.fragmentMapSlideUpPanel.getChildAt(1) as ViewGroup, true)
        slideUp.fragmentMapSlideUpPanel.panelState = SlidingUpPanelLayout.PanelState.HIDDEN

        val mapFragment = SupportMapFragment.newInstance()
        childFragmentManager.beginTransaction().replace(mapContainer.id, mapFragment).commit()
        mapFragment.getMapAsync(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = requireContext()
        presenter = MapPresenter(this, DbTaskManager(), MapApi(), MapFileManager(),
            context.getSharedPreferences(MAP_PREFERENCES, Context.MODE_PRIVATE), viewLifecycleOwner.lifecycleScope, Dispatchers.IO)

        mapFilters = listOf(MapFilterItem(getString(R.string.map_filter_all), 0),
            MapFilterItem(getString(R.string.map_filter_planned), 0), MapFilterItem(getString(R.string.map_filter_done), 0))
        filterAdapter = MapFilterItemAdapter(mapFilters, context)
        filterAdapter.setOnItemClickListener(object : MapFilterItemAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                selectedFilter = position
                showSelectedMarkers()
            }
        })
        mapLayout.rvMapFilters.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mapLayout.rvMapFilters.adapter = filterAdapter

        zoneAdapter = ZoneCustomerItemAdapter(context)
        zoneAdapter.registerDataSetObserver(ZoneAdapterObserver(zoneAdapter, this))
        binding.fragmentMapLeftDrawerZone.adapter = zoneAdapter
        binding.txtCheckAll.visibility = View.GONE
        binding.txtUncheckAll.visibility = View.GONE
        presenter.getAllZoneAndCustomer()

        photosAdapter = SlideUpImageSwipeAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        customerPanel.slideUpCustomerDetailPager.adapter = photosAdapter
        TabLayoutMediator(customerPanel.slideUpCustomerDetailTabLayout, customerPanel.slideUpCustomerDetailPager) { _, _ -> }.attach()
        customerPanel.slideUpCustomerDetailImagePlaceholder.setOnClickListener {
            (activity as? MainMenuActivity)?.onTakePhotoButtonClicked()
        }

        setupControls()
        val today = DateUtil.getDayInitialAndFinalTime(Calendar.getInstance())
        showDateRange(Calendar.getInstance().apply { timeInMillis = today.first }, Calendar.getInstance().apply { timeInMillis = today.second })

        (activity as? MainMenuActivity)?.let { mainMenu ->
            mainMenu.pendingPanelCustomer?.let { showCustomerDetail(it) }
            mainMenu.pendingPanelCustomer = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        googleMap = null
        _binding = null
    }

    private fun setupControls() {
        mapLayout.fragmentMapCreateCustomerFab.visibility = View.GONE
        mapLayout.fragmentMapLoadingWheel.visibility = View.GONE
        mapLayout.fragmentMapPreviousDayButton.setOnClickListener { moveRange(-1) }
        mapLayout.fragmentMapNextDayButton.setOnClickListener { moveRange(1) }
        mapLayout.fragmentMapDisplayedDateTextView.setOnClickListener {
            MaterialDateRangePickerHelper.showDateRangePicker(this, startCalendar, endCalendar) { start, end -> showDateRange(start, end) }
        }
        mapLayout.fragmentMapZonesFab.setOnClickListener { binding.fragmentMapDrawerLayout.openDrawer(GravityCompat.END) }
        mapLayout.fragmentMapUserListFab.setOnClickListener { binding.fragmentMapDrawerLayout.openDrawer(GravityCompat.START) }
        mapLayout.fragmentMapRouteCustomersFab.setOnClickListener {
            location?.let { presenter.generateScheduledAndPendingDeliveryPointsAndDownloadRoute(false, it, markerGroups[FILTER_PLANNED]) }
        }
        mapLayout.fragmentMapMyLocationButton.setOnClickListener {
            location?.let { googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), MARKER_ZOOM)) }
        }
        mapLayout.fragmentMapTypeButton.setOnClickListener {
            googleMap?.let { it.mapType = if (it.mapType == GoogleMap.MAP_TYPE_NORMAL) GoogleMap.MAP_TYPE_HYBRID else GoogleMap.MAP_TYPE_NORMAL }
        }
        mapLayout.fragmentMapSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                presenter.getCustomersByDescriptionAndCode(query)
                return true
            }
            override fun onQueryTextChange(newText: String) = false
        })
    }

    /**
     * Shows the markers of the days from start to end; the range picker and the day buttons end
     * here.
     */
    fun showDateRange(start: Calendar, end: Calendar) {
        startCalendar = start
        endCalendar = end
        updateDisplayedData()
        binding.fragmentMapLoadingWheel.visibility = View.VISIBLE
        // Without a fresh location (no permission, GPS off) the last known one is used.
        HandyRadar.trackOnce(object : HandyRadarCallback {
            override fun onCallback(status: HandyRadar.RadarStatus, location: Location?) {
                if (_binding == null) return
                this@MapFragment.location = if (status == HandyRadar.RadarStatus.SUCCESS && location != null) location
                else HandyRadar.getLastKnownLocation()
                presenter.downloadUserMapFilterForDate(this@MapFragment.location, startCalendar, endCalendar)
            }
        })
    }

    /**
     * Moves the shown range by its own length, a day at a time for a single day.
     */
    private fun moveRange(direction: Int) {
        val days = (TimeUnit.MILLISECONDS.toDays(endCalendar.timeInMillis - startCalendar.timeInMillis) + 1).toInt()
        val start = (startCalendar.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, direction * days) }
        val end = (endCalendar.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, direction * days) }
        showDateRange(start, end)
    }

    override fun updateDisplayedData() {
        val start = DateUtil.convertTimestampToDateWithFormat(startCalendar.timeInMillis, DISPLAYED_DATE_FORMAT)
        val end = DateUtil.convertTimestampToDateWithFormat(endCalendar.timeInMillis, DISPLAYED_DATE_FORMAT)
        mapLayout.fragmentMapDisplayedDateTextView.text = if (start == end) start else "$start - $end"
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        map.setOnInfoWindowClickListener { marker -> (marker.tag as? Customer)?.let { showCustomerDetail(it) } }
        showSelectedMarkers()
    }

    override fun addCustomerMarkersToMapByDate(allCustomerMarkers: List<CustomerMarker>,
                                               scheduledVisitMarkers: List<CustomerMarker>,
                                               doneVisitedMarkers: List<CustomerMarker>) {
        if (_binding == null) return
        markerGroups = listOf(allCustomerMarkers, scheduledVisitMarkers, doneVisitedMarkers)
        mapFilters.forEachIndexed { index, filter -> filter.cant = markerGroups[index].size }
        filterAdapter.notifyDataSetChanged()
        binding.fragmentMapLoadingWheel.visibility = View.GONE
        showSelectedMarkers()
    }

    /**
     * The marker icons need the map, so the presenter prepares them only once the map is ready.
     */
    private fun showSelectedMarkers() {
        val markers = markerGroups[selectedFilter]
        binding.fragmentMapEmptyView.visibility = if (markers.isEmpty()) View.VISIBLE else View.GONE
        binding.fragmentMapEmptyView.setText(R.string.map_no_markers)
        val map = googleMap ?: return
        map.clear()
        markers.forEach { it.marker = null }
        when (selectedFilter) {
            FILTER_ALL -> presenter.processAllCustomerMarkers(markers)
            FILTER_PLANNED -> presenter.processScheduledCustomerMarkers(getString(R.string.pending_delivery_ticket), markers)
            else -> presenter.processDoneCustomerMarkers(getString(R.string.map_delivery_finished),
                getString(R.string.map_delivery_failed), markers)
        }
    }

    override fun drawProcessedMarkers(allCustomers: Boolean, customerMarkers: List<CustomerMarker>) {
        val map = googleMap ?: return
        val customerIds = zoneAdapter.items.filter { it.selected }.flatMap { zone -> zone.customers.map { it.id } }.toSet()
        customerMarkers.forEach { customerMarker ->
            customerMarker.marker = map.addMarker(MarkerOptions().position(customerMarker.customer.getLatLng())
                .title(customerMarker.customer.description).snippet(customerMarker.snippet).icon(customerMarker.icon))
            customerMarker.marker?.tag = customerMarker.customer
            customerMarker.marker?.isVisible = customerIds.isEmpty() || customerMarker.customer.id in customerIds
        }
        // A stored route for the same planned points is drawn again without downloading it.
        val currentLocation = location
        if (selectedFilter == FILTER_PLANNED && currentLocation != null) {
            presenter.generateScheduledAndPendingDeliveryPointsAndDownloadRoute(true, currentLocation, customerMarkers)
        }
    }

    override fun addScheduledPolylineToMap(polyline: PolylineOptions) {
        googleMap?.addPolyline(polyline.color(Color.parseColor(ROUTE_COLOR)))
    }

    /**
     * Shows only the markers of the zones checked in the zones drawer, or all with none checked.
     */
    fun filterMarkerByZone() {
        zoneAdapter.isClicked = false
        val customerIds = zoneAdapter.items.filter { it.selected }.flatMap { zone -> zone.customers.map { it.id } }.toSet()
        markerGroups[selectedFilter].forEach { it.marker?.isVisible = customerIds.isEmpty() || it.customer.id in customerIds }
    }

    override fun updateListView(doneVisited: ArrayList<Visit>, scheduledVisit: ArrayList<ScheduledVisit>, delivery: ArrayList<Delivery>) {
        if (_binding == null) return
        val rows = scheduledVisit.map { "${it.customer?.description ?: ""} · ${getString(R.string.timeline_event_scheduled_visit)}" } +
            doneVisited.map { "${it.customer?.description ?: ""} · ${getString(R.string.timeline_event_visit_effective)}" } +
            delivery.map { "${it.customer?.description ?: ""} · ${getString(R.string.delivery)}" }
        binding.fragmentMapLeftDrawer.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, rows)
    }

    override fun displayFoundCustomers(stringSearched: String, foundCustomerList: ArrayList<Customer>) {
        if (!isAdded) return
        if (foundCustomerList.isEmpty()) {
            NotificationService.toast(getString(R.string.main_menu_customer_not_found))
            return
        }
        AlertDialog.Builder(requireContext())
            .setTitle(stringSearched)
            .setItems(foundCustomerList.map { it.description }.toTypedArray()) { _, position ->
                val customer = foundCustomerList[position]
                googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(customer.getLatLng(), MARKER_ZOOM))
                showCustomerDetail(customer)
            }
            .show()
    }

    override fun displayFoundZoneCustomers(foundZoneCustomerList: ArrayList<ZoneCustomer>) {
        if (_binding == null) return
        zoneAdapter.clear()
        zoneAdapter.addAll(foundZoneCustomerList)
    }

    /**
     * Slides the customer's panel up: CustomerDetailUtil's actions, hosted by the main menu, with
     * the customer's pictures above them.
     */
    fun showCustomerDetail(customer: Customer) {
        val mainMenu = activity as? MainMenuActivity ?: return
        mainMenu.panelCustomer = customer
        customerPanel.slideUpCustomerDetailToolbar.title = customer.description
        customerPanel.slideUpCustomerDetailContainer.removeAllViews()
        val customerDetail = CustomerDetailBinding.inflate(layoutInflater, customerPanel.slideUpCustomerDetailContainer, true)
        CustomerDetailUtil().setup(mainMenu, customerDetail.root, customer, mainMenu)
        displayCustomerPictures(arrayListOf())
        presenter.getAllCustomerPicturesForCustomer(customer)
        slideUp.fragmentMapSlideUpPanel.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
    }

    override fun displayCustomerPictures(photoList: ArrayList<Photo>) {
        if (_binding == null) return
        photosAdapter.replaceUrls(photoList)
        customerPanel.slideUpCustomerDetailImagePlaceholder.visibility = if (photoList.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Asked by the main menu when CustomerDetailUtil's comments button is pressed.
     */
    fun downloadVisitsForCustomerCode(customerCode: String) {
        presenter.downloadVisitsForCustomerCode(customerCode)
    }

    override fun displayVisitComments(visitList: ArrayList<Visit>) {
        if (!isAdded) return
        val withComments = visitList.filter { !it.comment.isNullOrEmpty() }
        val builder = AlertDialog.Builder(requireContext()).setTitle(R.string.customer_visit_comments)
        if (withComments.isEmpty()) builder.setMessage(R.string.visit_comments__no_comments_for_visit)
        else builder.setAdapter(VisitCommentsAdapter(requireActivity(), R.layout.list_view_row_item, withComments), null)
        builder.setPositiveButton(android.R.string.ok, null).show()
    }

    override fun onErrorSendingRequest(errorMessage: String) {
        NotificationService.toast(errorMessage)
    }

    /**
     * Without the day's activity from the server, the markers come from the device alone.
     */
    override fun onErrorDownloadingData(errorMessage: String) {
        NotificationService.toast(errorMessage)
        if (_binding == null) return
        presenter.getCustomersForMarkersByDate(location, startCalendar, endCalendar, arrayListOf(), arrayListOf(), arrayListOf())
    }
}
