package com.evvidor.handy.main

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.activities.UserProfileFragment
import com.evvidor.handy.activities.checkout.CheckOutActivity
import com.evvidor.handy.activities.customer.CustomerPictureActivity
import com.evvidor.handy.activities.delivery.DeliveryScanActivity
import com.evvidor.handy.activities.form.FormActivity
import com.evvidor.handy.activities.payments.PaymentListActivity
import com.evvidor.handy.activities.schedule.ScheduleVisitDialog
import com.evvidor.handy.customer.CustomerDetailUtil
import com.evvidor.handy.databinding.ActivityMainFabsLayoutBinding
import com.evvidor.handy.databinding.ActivityMainMenuBinding
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.form.Form
import com.evvidor.handy.domain.user.User
import com.evvidor.handy.location.HandyRadar
import com.evvidor.handy.main.map.MapFragment
import com.evvidor.handy.mission.FlowActivity
import com.evvidor.handy.product.ProductsCatalogFragment
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.services.PrinterService
import com.evvidor.handy.timeline.TimelineFragment
import com.evvidor.handy.util.CameraPermissionHandler
import com.evvidor.handy.util.ImageUtil

/**
 * Main menu, the hub after login; hosts CustomerDetailUtil's action panel. Opened with
 * "customer_id" (start a visit, CustomerDetailUtil), "action_view_products" (Util) or the action
 * "action_reload_customers" (ScheduleVisitDialog), "visit_finished" and "has_scheduled_visit_for_today"
 * (CheckOutActivity), and without extras by notifications.
 *
 * The bottom bar switches between the home, map, timeline, catalog and profile tabs; the timeline
 * tab has the report tabs above it. The customer's panel slides up on the map tab.
 */
class MainMenuActivity : AppCompatActivity(), MainMenuContract.View, CustomerDetailUtil.CustomerDetailListener {

    companion object {
        private const val PREFS_NAME = "main_menu_prefs"
        private const val PROFILE_PICTURE_URL_KEY = "profile picture url"
        private const val CUSTOMER_ID_KEY = "customer_id"
        private const val VIEW_PRODUCTS_KEY = "action_view_products"
        private const val RELOAD_CUSTOMERS_ACTION = "action_reload_customers"
        private const val VISIT_FINISHED_KEY = "visit_finished"
        private const val HAS_SCHEDULED_VISIT_FOR_TODAY_KEY = "has_scheduled_visit_for_today"

        /**
         * Deliveries read by DeliveryScanActivity, handed back in its OK result to be scheduled.
         */
        const val SCANNED_DELIVERIES_KEY = "deliveries"

        private const val TAB_HOME = 1
        private const val TAB_MAP = 2
        private const val TAB_TIMELINE = 3
        private const val TAB_CATALOG = 4
        private const val TAB_PROFILE = 5

        private const val PROFILE_PICTURE_REQUEST_CODE = 10
        private const val DELIVERY_SCAN_REQUEST_CODE = 11
        private const val GOOGLE_SERVICES_REQUEST_CODE = 12
        private const val PROFILE_PICTURES_DIR = "/profile/"

        /**
         * Report tabs above the timeline, each with the report type ReportsActivity shows; the
         * timeline tab follows them.
         */
        private val REPORT_TABS = listOf(
            R.string.main_menu_top_tab_dashboard to "DASHBOARD",
            R.string.main_menu_top_tab_product_goal to "PRODUCT_GOAL",
            R.string.main_menu_top_tab_sales to "SALES"
        )

        /**
         * Opens the main menu as the only screen of a new task.
         */
        fun launchAsNewTask(context: Context) {
            val intent = Intent(context, MainMenuActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }

        fun saveProfilePictureUrl(profilePictureUrl: String) {
            getPreferences().edit().putString(PROFILE_PICTURE_URL_KEY, profilePictureUrl).apply()
        }

        /**
         * Called on logout with the rest of the user's data.
         */
        fun clearPreferences() {
            getPreferences().edit().clear().apply()
        }

        private fun getPreferences() =
            HandyApplication.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Shows the loading dialog of a session close (SessionCloseListener dismisses it); null until
     * the screen creates it.
     */
    var notificationService: NotificationService? = null

    /**
     * Customer shown in the customer's panel; the panel's forms and photo buttons act on it.
     */
    var panelCustomer: Customer? = null

    /**
     * Customer whose panel opens once the map tab is shown.
     */
    var pendingPanelCustomer: Customer? = null

    private lateinit var binding: ActivityMainMenuBinding
    private lateinit var fabs: ActivityMainFabsLayoutBinding
    private lateinit var presenter: MainMenuPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)
        fabs = ActivityMainFabsLayoutBinding.inflate(layoutInflater, binding.bottom, true)
        notificationService = NotificationService(this)
        presenter = MainMenuPresenter(this, DbTaskManager(), MainMenuApi())

        setupBottomNavigation()
        setupReportTabs()
        setupFabs()

        presenter.checkGoogleServicesStatus()
        presenter.performFirebaseAuthentication(FirebaseAuth.getInstance())
        presenter.checkIfExistsVisitWithUnfilledFormOrPendingForm()
        // The picture is looked for on the server only while the device has none.
        if (ConfigurationsManager.loadConfigurations().profilePicturePath.isNullOrEmpty()) {
            presenter.checkIfProfilePictureExistsRemotely(getPreferences().getString(PROFILE_PICTURE_URL_KEY, "") ?: "")
        }
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        HandyApplication.mainMenuActivityResumed()
        presenter.checkIfAllVisitsDone()
    }

    override fun onPause() {
        super.onPause()
        HandyApplication.mainMenuActivityPaused()
    }

    /**
     * A customer id starts that customer's visit (once: the extra is dropped), the products
     * request opens the catalog, anything else the home tab.
     */
    private fun handleIntent(intent: Intent) {
        val customerId = intent.getLongExtra(CUSTOMER_ID_KEY, 0L)
        val tab = if (intent.getBooleanExtra(VIEW_PRODUCTS_KEY, false)) TAB_CATALOG else TAB_HOME
        selectTab(tab)
        // Back from CheckOut: a visit to a customer with no scheduled visit today offers to schedule the next one.
        if (intent.getBooleanExtra(VISIT_FINISHED_KEY, false) && !intent.getBooleanExtra(HAS_SCHEDULED_VISIT_FOR_TODAY_KEY, false)) {
            intent.removeExtra(VISIT_FINISHED_KEY)
            Visit.lastCompletedVisit().customer?.let { ScheduleVisitDialog(this, it).show() }
        }
        if (customerId > 0L) {
            intent.removeExtra(CUSTOMER_ID_KEY)
            DbTaskManager().getCustomerById(customerId) { customer ->
                customer?.let { presenter.createVisit(it, HandyRadar.getLastKnownLocation(), null) }
            }
        }
    }

    private fun setupBottomNavigation() {
        val navigation = binding.activityMainMenuBottomNavigationView
        val menu = navigation.menu
        menu.add(Menu.NONE, TAB_HOME, 0, R.string.main_menu_tab_home)
        menu.add(Menu.NONE, TAB_MAP, 1, R.string.main_menu_tab_map)
        menu.add(Menu.NONE, TAB_TIMELINE, 2, R.string.main_menu_tab_timeline)
        menu.add(Menu.NONE, TAB_CATALOG, 3, R.string.main_menu_tab_catalog)
        menu.add(Menu.NONE, TAB_PROFILE, 4, R.string.main_menu_tab_profile)
        navigation.setOnItemSelectedListener { item ->
            showTab(item.itemId)
            true
        }
    }

    private fun selectTab(tabId: Int) {
        binding.activityMainMenuBottomNavigationView.menu.findItem(tabId).isChecked = true
        showTab(tabId)
    }

    private fun showTab(tabId: Int) {
        val fragment: Fragment = when (tabId) {
            TAB_MAP -> MapFragment()
            TAB_TIMELINE -> TimelineFragment()
            TAB_CATALOG -> ProductsCatalogFragment()
            TAB_PROFILE -> UserProfileFragment()
            else -> HomeFragment()
        }
        binding.activityMainTimelineTopTabs.root.visibility = if (tabId == TAB_TIMELINE) View.VISIBLE else View.GONE
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    private fun setupReportTabs() {
        val tabs = binding.activityMainTimelineTopTabs.timelineTopTabLayout
        REPORT_TABS.forEach { (title, _) -> tabs.addTab(tabs.newTab().setText(title), false) }
        tabs.addTab(tabs.newTab().setText(R.string.main_menu_tab_timeline), true)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position < REPORT_TABS.size) {
                    ReportsActivity.start(this@MainMenuActivity, REPORT_TABS[tab.position].second)
                    tabs.getTabAt(REPORT_TABS.size)?.select()
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * The plus button shows the actions on the customer in visit (form, schedule a visit), the
     * day's recap ticket, the payments of the customer in visit and, for delivery users, the delivery
     * QR scanner. Sales, route sales and new payments are asked for from the customer's panel, where
     * their rules are checked.
     */
    private fun setupFabs() {
        fabs.activityMainPlusLabelText.text = ""
        fabs.activityMainFormLabelText.setText(R.string.main_menu_fab_form)
        fabs.activityMainScheduleVisitLabelText.setText(R.string.action_schedule)
        fabs.activityMainDailyRecapText.setText(R.string.main_menu_fab_daily_recap)
        fabs.activityMainDeliveryQrLabelText.setText(R.string.main_menu_fab_scan_deliveries)
        fabs.activityPaymentLabelText.setText(R.string.label_payments)
        listOf(fabs.activityMainSalesOrderFab, fabs.activityMainSalesOrderRouteFab)
            .forEach { it.visibility = View.GONE }
        showFabOptions(false)
        fabs.activityMainPlusFab.setOnClickListener { showFabOptions(fabs.activityMainFabsLayout.visibility != View.VISIBLE) }
        fabs.activityMainFormFab.setOnClickListener {
            visitCustomer()?.let { presenter.getFormsForCustomerCategory(it, HandyRadar.getLastKnownLocation()) }
        }
        fabs.activityMainScheduleVisitFab.setOnClickListener { visitCustomer()?.let { ScheduleVisitDialog(this, it).show() } }
        fabs.activityMainDailyRecapFab.setOnClickListener { PrinterService.buildDailyRecapPrinterIntent() }
        fabs.activityPaymentFab.setOnClickListener {
            visitCustomer()?.let { startActivity(Intent(this, PaymentListActivity::class.java).putExtra("customerId", it.id)) }
        }
        fabs.activityMainDeliveryQrFab.setOnClickListener {
            @Suppress("DEPRECATION")
            startActivityForResult(Intent(this, DeliveryScanActivity::class.java), DELIVERY_SCAN_REQUEST_CODE)
        }
    }

    private fun showFabOptions(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        listOf(fabs.activityMainFabsLayout, fabs.activityMainFormFab, fabs.activityMainScheduleVisitFab,
            fabs.activityMainDailyRecapLayout, fabs.activityPaymentFab).forEach { it.visibility = visibility }
        val isDeliveryUser = ConfigurationsManager.loadConfigurations().userType == User.TYPE_DELIVERY
        fabs.activityMainDeliveryQrFabLayout.visibility = if (show && isDeliveryUser) View.VISIBLE else View.GONE
    }

    private fun visitCustomer(): Customer? {
        val customer = Visit.currentVisit()?.customer
        if (customer == null) NotificationService.toast(getString(R.string.main_menu_no_visit))
        return customer
    }

    /**
     * Opens the customer's panel on the map tab.
     */
    fun showCustomerPanel(customer: Customer) {
        val mapFragment = supportFragmentManager.findFragmentById(R.id.container) as? MapFragment
        if (mapFragment?.view != null) {
            mapFragment.showCustomerDetail(customer)
        } else {
            pendingPanelCustomer = customer
            selectTab(TAB_MAP)
        }
    }

    /**
     * Starts the form for the customer: in the customer's open visit, or in a new visit when none
     * is open. A visit open with another customer has to be finished first.
     */
    fun startFormForCustomer(customer: Customer, form: Form, location: Location? = HandyRadar.getLastKnownLocation()) {
        val currentVisit = Visit.currentVisit()
        when {
            currentVisit == null -> presenter.createVisit(customer, location, form)
            currentVisit.customer.id == customer.id ->
                startFlow(form, customer, currentVisit.id, currentVisit.latitude, currentVisit.longitude)
            else -> NotificationService.alert(getString(R.string.this_is_not_the_customer_in_visit_dialog_title),
                String.format(getString(R.string.this_is_not_the_customer_in_visit_dialog_message), currentVisit.customer.description),
                this, DialogInterface.OnClickListener { _, _ -> startActivity(Intent(this, CheckOutActivity::class.java)) },
                DialogInterface.OnClickListener { _, _ -> })
        }
    }

    override fun onFormsFetched(formList: ArrayList<Form>, customer: Customer, location: Location?) {
        val isSalesUser = User.isSalesType()
        AlertDialog.Builder(this)
            .setTitle(R.string.main_menu_pick_form)
            .setAdapter(CustomerMultipleFormsDialogAdapter(this, R.layout.customer_form_options_list_item, formList, isSalesUser)) { _, position ->
                val form = formList[position]
                if (isSalesUser && !form.isSupportedBySales) {
                    NotificationService.toast(getString(R.string.main_menu_form_not_supported_by_sales))
                } else {
                    startFormForCustomer(customer, form, location)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun startFlow(form: Form, customer: Customer, visitId: Long, latitude: Double, longitude: Double) {
        val questions = form.questions?.sorted() ?: emptyList()
        val intent = Intent(this, FlowActivity::class.java)
        intent.putExtra(FlowActivity.MISSION_ID_KEY, form.formId)
        intent.putExtra(FlowActivity.QUESTION_COUNT_KEY, questions.size)
        intent.putExtra(FlowActivity.CUSTOMER_KEY, customer)
        intent.putExtra(FlowActivity.FIRST_MISSION_QUESTION_KEY, questions.firstOrNull())
        intent.putExtra(FlowActivity.VISIT_ID_KEY, visitId)
        intent.putExtra(FlowActivity.LATITUDE_KEY, latitude)
        intent.putExtra(FlowActivity.LONGITUDE_KEY, longitude)
        startActivity(intent)
    }

    override fun startVisit(customer: Customer) {
        showCustomerPanel(customer)
    }

    /**
     * The red dot marks scheduled visits of today still to be done.
     */
    override fun allVisitsDoneChecked(allVisitsDone: Boolean) {
        binding.redDot.visibility = if (allVisitsDone) View.GONE else View.VISIBLE
    }

    override fun displayUnfilledFormDialog(visit: Visit) {
        NotificationService.alert(getString(R.string.main_menu_unfilled_form_title),
            String.format(getString(R.string.main_menu_unfilled_form_message), visit.customer.description), this,
            DialogInterface.OnClickListener { _, _ ->
                DbTaskManager().getFormByGroupVersion(visit.result.formGroupVersion) { form: Form? ->
                    if (form != null) startFlow(form, visit.customer, visit.id, visit.latitude, visit.longitude)
                }
            },
            DialogInterface.OnClickListener { _, _ -> })
    }

    override fun displayPendingForm() {
        NotificationService.alert(getString(R.string.main_menu_pending_form_title), getString(R.string.main_menu_pending_form_message), this) { _, _ ->
            startActivity(Intent(this, FormActivity::class.java).putExtra(FormActivity.IS_PENDING_FORM_KEY, true))
        }
    }

    override fun displayTakePhotoDialog(photoTakenOnLogin: Boolean) {
        AlertDialog.Builder(this)
            .setTitle(R.string.main_menu_profile_picture_title)
            .setMessage(R.string.main_menu_profile_picture_message)
            .setPositiveButton(R.string.photo) { _, _ -> takeProfilePicture() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun takeProfilePicture() {
        if (CameraPermissionHandler.canOpenCamera(this)) {
            @Suppress("DEPRECATION")
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), PROFILE_PICTURE_REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CameraPermissionHandler.CAMERA_PERMISSION_REQUEST_CODE && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            takeProfilePicture()
        }
    }

    @Deprecated("Results of the camera and of the delivery scanner")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == PROFILE_PICTURE_REQUEST_CODE) {
            @Suppress("DEPRECATION")
            val picture = data?.extras?.get("data") as? Bitmap ?: return
            val pictureName = presenter.generateProfilePictureName()
            val path = ImageUtil.savePictureOnExternalStorage(picture, PROFILE_PICTURES_DIR, "$pictureName.jpg")
            ImageUtil.RotateBitmapAsyncTask(path, RotateTakenImageListener {
                saveProfilePicturePath(path)
                presenter.uploadProfilePicture(path, pictureName)
            }).execute()
        } else if (requestCode == DELIVERY_SCAN_REQUEST_CODE) {
            @Suppress("DEPRECATION")
            val deliveries = data?.getParcelableArrayListExtra<Delivery>(SCANNED_DELIVERIES_KEY)
            val home = supportFragmentManager.findFragmentById(R.id.container) as? HomeFragment
            if (!deliveries.isNullOrEmpty()) home?.scheduleDeliveries(deliveries)
        }
    }

    private fun saveProfilePicturePath(path: String) {
        val configurations = ConfigurationsManager.loadConfigurations()
        configurations.profilePicturePath = path
        ConfigurationsManager.saveConfigurations(configurations)
    }

    override fun onSuccessfulProfilePictureUpload(profilePictureUrl: String) {
        saveProfilePictureUrl(profilePictureUrl)
        val configurations = ConfigurationsManager.loadConfigurations()
        configurations.profilePictureUrl = profilePictureUrl
        ConfigurationsManager.saveConfigurations(configurations)
        NotificationService.toast(getString(R.string.label_picture_saved))
    }

    override fun onSuccessfulProfilePictureDownload(downloadedBitmap: Bitmap, profilePictureName: String) {
        saveProfilePicturePath(ImageUtil.savePictureOnExternalStorage(downloadedBitmap, PROFILE_PICTURES_DIR, profilePictureName))
    }

    override fun checkGoogleServicesStatus() {
        val availability = GoogleApiAvailability.getInstance()
        val status = availability.isGooglePlayServicesAvailable(this)
        if (availability.isUserResolvableError(status)) {
            availability.getErrorDialog(this, status, GOOGLE_SERVICES_REQUEST_CODE)?.show()
        }
    }

    override fun displayCheckInErrorDialog() {
        NotificationService.alert(getString(R.string.start_visit), getString(R.string.main_menu_check_in_error), this)
    }

    override fun displayGeofenceErrorCreatingVisitDialog() {
        NotificationService.alert(getString(R.string.error_getting_distance_to_customer_dialog_title),
            getString(R.string.error_getting_distance_to_customer_dialog_message), this)
    }

    override fun onFormsButtonClicked() {
        panelCustomer?.let { presenter.getFormsForCustomerCategory(it, HandyRadar.getLastKnownLocation()) }
    }

    override fun onTakePhotoButtonClicked() {
        panelCustomer?.let { startActivity(Intent(this, CustomerPictureActivity::class.java).putExtra("customerId", it.id)) }
    }

    /**
     * Asked by CustomerDetailUtil to show the customer's visit comments; the map tab, where the
     * customer's panel is, downloads and shows them.
     */
    fun downloadVisitsForCustomerCode(customerCode: String) {
        (supportFragmentManager.findFragmentById(R.id.container) as? MapFragment)?.downloadVisitsForCustomerCode(customerCode)
    }
}
