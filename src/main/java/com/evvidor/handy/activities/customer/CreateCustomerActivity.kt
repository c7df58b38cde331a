package com.evvidor.handy.activities.customer

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.customer.CustomerDetailActivity
import com.evvidor.handy.customer.dialogs.CustomersNearbyAdapter
import com.evvidor.handy.databinding.ActivityCreateCustomerBinding
import com.evvidor.handy.databinding.ShowCustomersNearbyDialogBinding
import com.evvidor.handy.domain.customer.Category
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.facturama.CfdiUse
import com.evvidor.handy.domain.facturama.FiscalRegimen
import com.evvidor.handy.domain.facturama.PaymentForm
import com.evvidor.handy.domain.facturama.PaymentMethod
import com.evvidor.handy.domain.user.Zone
import com.evvidor.handy.location.HandyRadar
import com.evvidor.handy.location.HandyRadarCallback
import com.evvidor.handy.main.MainMenuActivity
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.util.Util

/**
 * Creates a customer (a prospect) at the user's location. Customers already near that location
 * are shown first, so an existing one can be opened instead. Saved with the toolbar's save item;
 * outside a visit the user may start a visit with the new customer.
 */
class CreateCustomerActivity : AppCompatActivity(), CreateCustomerContract.View {

    private lateinit var binding: ActivityCreateCustomerBinding
    private lateinit var presenter: CreateCustomerPresenter
    private var categories = ArrayList<Category>()
    private var zones = ArrayList<Zone>()
    private var fiscalRegimens = ArrayList<FiscalRegimen>()
    private var cfdiUses = ArrayList<CfdiUse>()
    private var paymentForms = ArrayList<PaymentForm>()
    private var paymentMethods = ArrayList<PaymentMethod>()
    private var location: Location? = null
    private var isInVisit = false
    private val hasFacturamaIntegration by lazy { ConfigurationsManager.loadConfigurations().isHasFacturamaIntegration }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateCustomerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.activityCreateCustomerToolbar.title = getString(R.string.new_customer)
        val saveItem = binding.activityCreateCustomerToolbar.menu.add(R.string.save)
        saveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        saveItem.setOnMenuItemClickListener {
            saveCustomer()
            true
        }
        presenter = CreateCustomerPresenter(this, CreateCustomerApi())
        presenter.getAllEnabledCustomerCategories()
        presenter.getAllEnabledUserZones()

        // The invoicing fields are asked only with the invoicing integration.
        val invoicingVisibility = if (hasFacturamaIntegration) View.VISIBLE else View.GONE
        listOf(binding.lyCustomerSocialReason, binding.activityCreateCustomerSocialReazon,
            binding.lyCustomerFiscalRegime, binding.activityCreateCustomerFiscalRegime,
            binding.lyCustomerCfdiUse, binding.activityCreateCustomerCfdiUse,
            binding.lyCustomerPaymentForm, binding.activityCreateCustomerPaymentForm,
            binding.lyCustomerPaymentMethod, binding.activityCreateCustomerPaymentMethod
        ).forEach { it.visibility = invoicingVisibility }
        if (hasFacturamaIntegration) {
            presenter.getAllFiscalRegime()
            presenter.getAllCfdiUse()
            presenter.getAllPaymentForm()
            presenter.getAllPaymentMethod()
        }

        requestLocation()
    }

    /**
     * A fresh fix replaces the last known location; without one the last known location is used.
     */
    private fun requestLocation() {
        location = HandyRadar.getLastKnownLocation()
        HandyRadar.trackOnce(object : HandyRadarCallback {
            override fun onCallback(status: HandyRadar.RadarStatus, location: Location?) {
                if (!Util.isActivityAlive(this@CreateCustomerActivity)) return
                if (status == HandyRadar.RadarStatus.SUCCESS && location != null) {
                    HandyRadar.setLastKnownLocation(location)
                    this@CreateCustomerActivity.location = location
                }
                presenter.showNearbyCustomers(this@CreateCustomerActivity.location)
            }
        })
    }

    private fun fillSpinner(spinner: Spinner, items: List<String>) {
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, items)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
    }

    private fun saveCustomer() {
        // A customer created where no location is known gets no coordinates (0, 0).
        val userLocation = location ?: Location("")
        val coordinates = presenter.getValidCoordinates(userLocation.latitude, userLocation.longitude)
        val customerLocation = Location(userLocation)
        customerLocation.latitude = coordinates.first
        customerLocation.longitude = coordinates.second

        var customer = presenter.createCustomerFromFields(
            binding.activityCreateCustomerNameEdit.text.toString(),
            binding.activityCustomerCreateAddress.text.toString(),
            binding.activityCustomerCreateNumber.text.toString(),
            binding.activityCustomerCreateCity.text.toString(),
            binding.activityCustomerCreateZipCode.text.toString(),
            binding.activityCustomerCreateNeighborhood.text.toString(),
            binding.activityCustomerCreateOwner.text.toString(),
            binding.activityCustomerCreatePhoneNumber.text.toString(),
            binding.activityCustomerCreateEmail.text.toString(),
            binding.activityCustomerCreateComments.text.toString(),
            binding.activityCustomerCreateTaxId.text.toString(),
            zones.getOrNull(binding.activityCreateCustomerZonesSpinner.selectedItemPosition) ?: Zone(),
            binding.activityCreateCustomerIsBillableSwitch.isChecked,
            ConfigurationsManager.loadConfigurations().isNewCustomersAreMobile,
            customerLocation,
            categories.getOrNull(binding.activityCreateCustomerCategorySpinner.selectedItemPosition)
        )
        if (hasFacturamaIntegration) {
            val cfdiUse = cfdiUses.getOrNull(binding.activityCreateCustomerCfdiUse.selectedItemPosition)
            val fiscalRegimen = fiscalRegimens.getOrNull(binding.activityCreateCustomerFiscalRegime.selectedItemPosition)
            val paymentForm = paymentForms.getOrNull(binding.activityCreateCustomerPaymentForm.selectedItemPosition)
            val paymentMethod = paymentMethods.getOrNull(binding.activityCreateCustomerPaymentMethod.selectedItemPosition)
            if (cfdiUse != null && fiscalRegimen != null && paymentForm != null && paymentMethod != null) {
                customer = presenter.facturamaCustomerFromFields(
                    binding.activityCreateCustomerSocialReazon.text.toString().trim(),
                    cfdiUse, fiscalRegimen, paymentForm, paymentMethod, customer)
            }
        }
        presenter.checkIfInVisit(customer)
    }

    override fun onCustomerCategoriesFetched(customerCategoryList: ArrayList<Category>) {
        categories = customerCategoryList
        fillSpinner(binding.activityCreateCustomerCategorySpinner, customerCategoryList.map { it.description })
    }

    override fun onUserZonesFetched(userZoneList: ArrayList<Zone>) {
        zones = userZoneList
        fillSpinner(binding.activityCreateCustomerZonesSpinner, userZoneList.map { it.description.orEmpty() })
    }

    override fun inVisitChecked(isInVisit: Boolean, customer: Customer) {
        this.isInVisit = isInVisit
        presenter.saveCustomer(customer)
    }

    /**
     * During a visit the customer is only uploaded; otherwise the user may start a visit with it
     * once it is uploaded.
     */
    override fun onCustomerSaved(customer: Customer) {
        if (!Util.isActivityAlive(this)) return
        if (isInVisit) {
            presenter.uploadCustomer(customer, false)
            NotificationService.toast(getString(R.string.customer_saved))
            finish()
            return
        }
        NotificationService.alert(getString(R.string.start_visit), customer.description, this,
            DialogInterface.OnClickListener { _, _ -> presenter.uploadCustomer(customer, true) },
            DialogInterface.OnClickListener { _, _ ->
                presenter.uploadCustomer(customer, false)
                NotificationService.toast(getString(R.string.customer_saved))
                finish()
            })
    }

    override fun onSavingCustomerError() {
        NotificationService.alert("", getString(R.string.error_saving_customers_on_database), this)
    }

    override fun onStartVisitError() {
        NotificationService.toast(getString(R.string.label_generic_error))
        finish()
    }

    override fun setupFiscalRegimeSpinner(fiscalRegimenList: ArrayList<FiscalRegimen>) {
        fiscalRegimens = fiscalRegimenList
        fillSpinner(binding.activityCreateCustomerFiscalRegime, fiscalRegimenList.map { it.toString() })
    }

    override fun setupCfdiUseSpinner(cfdiUseList: ArrayList<CfdiUse>) {
        cfdiUses = cfdiUseList
        fillSpinner(binding.activityCreateCustomerCfdiUse, cfdiUseList.map { it.toString() })
    }

    override fun setupPaymentFormSpinner(paymentFormList: ArrayList<PaymentForm>) {
        paymentForms = paymentFormList
        fillSpinner(binding.activityCreateCustomerPaymentForm, paymentFormList.map { it.toString() })
    }

    override fun setupPaymentMethodSpinner(paymentMethodList: ArrayList<PaymentMethod>) {
        paymentMethods = paymentMethodList
        fillSpinner(binding.activityCreateCustomerPaymentMethod, paymentMethodList.map { it.toString() })
    }

    /**
     * Lists the customers already at this place: one can be opened instead, or the new customer
     * created anyway.
     */
    override fun showNearbyCustomersResult(nearbyCustomers: ArrayList<Customer>) {
        if (nearbyCustomers.isEmpty() || !Util.isActivityAlive(this)) return
        val dialogBinding = ShowCustomersNearbyDialogBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root).create()
        dialogBinding.showCustomerNearbyDialogTittle.text = getString(R.string.customer_adapter_nearby_customers)
        dialogBinding.fragmentShowCustomerNearbyDialogRecycler.layoutManager = LinearLayoutManager(this)
        dialogBinding.fragmentShowCustomerNearbyDialogRecycler.adapter = CustomersNearbyAdapter(nearbyCustomers) { customer ->
            dialog.dismiss()
            val intent = Intent(this, CustomerDetailActivity::class.java)
            intent.putExtra("customerId", customer.id)
            startActivity(intent)
            finish()
        }
        dialogBinding.fragmentShowCustomerNearbyDialogOkButton.text = getString(R.string.action_ok)
        dialogBinding.fragmentShowCustomerNearbyDialogOkButton.setOnClickListener { dialog.dismiss() }
        dialogBinding.fragmentShowCustomerNearbyDialogCancelButton.text = getString(R.string.cancel)
        dialogBinding.fragmentShowCustomerNearbyDialogCancelButton.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        dialog.show()
    }

    /**
     * Opens the main menu on a visit with the new customer, as the only screen.
     */
    override fun startMainMenuActivity(customer: Customer) {
        val intent = Intent(this, MainMenuActivity::class.java)
        intent.putExtra("customer_id", customer.id)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }
}
