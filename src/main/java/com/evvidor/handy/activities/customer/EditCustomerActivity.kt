package com.evvidor.handy.activities.customer

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivityEditCustomerBinding
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.customer.Category
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.facturama.CfdiUse
import com.evvidor.handy.domain.facturama.FiscalRegimen
import com.evvidor.handy.domain.facturama.PaymentForm
import com.evvidor.handy.domain.facturama.PaymentMethod
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.util.Util

/**
 * Edits a customer. CustomerDetailUtil starts it for a result (request code 5000) with the
 * "customerId" extra. The changes are sent with the toolbar's save item; once the server accepts
 * them they are stored on the device and the screen closes with RESULT_OK.
 */
class EditCustomerActivity : AppCompatActivity(), EditCustomerContract.View {

    private lateinit var binding: ActivityEditCustomerBinding
    private lateinit var presenter: EditCustomerPresenter
    private var customer: Customer? = null
    private var categories = ArrayList<Category>()
    private var fiscalRegimens = ArrayList<FiscalRegimen>()
    private var cfdiUses = ArrayList<CfdiUse>()
    private var paymentFormOptions = ArrayList<PaymentForm>()
    private var paymentMethodOptions = ArrayList<PaymentMethod>()
    private val hasFacturamaIntegration by lazy { ConfigurationsManager.loadConfigurations().isHasFacturamaIntegration }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditCustomerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.activityEditCustomerToolbar.title = getString(R.string.edit_customer)
        val saveItem = binding.activityEditCustomerToolbar.menu.add(R.string.save)
        saveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        saveItem.setOnMenuItemClickListener {
            saveCustomer()
            true
        }
        binding.isCustomer.text = getString(R.string.label_customer)
        binding.isProspectRadioButton.text = getString(R.string.label_prospect)
        // The two choices exclude each other.
        binding.isCustomer.setOnCheckedChangeListener { _, checked -> if (checked) binding.isProspectRadioButton.isChecked = false }
        binding.isProspectRadioButton.setOnCheckedChangeListener { _, checked -> if (checked) binding.isCustomer.isChecked = false }

        val invoicingVisibility = if (hasFacturamaIntegration) View.VISIBLE else View.GONE
        listOf(binding.lyCustomerSocialReason, binding.activityEditCustomerSocialReazon,
            binding.lyCustomerFiscalRegime, binding.activityEditCustomerFiscalRegime,
            binding.lyCustomerCfdiUse, binding.activityEditCustomerCfdiUse,
            binding.lyCustomerPaymentForm, binding.activityEditCustomerPaymentForm,
            binding.lyCustomerPaymentMethod, binding.activityEditCustomerPaymentMethod
        ).forEach { it.visibility = invoicingVisibility }

        presenter = EditCustomerPresenter(this, EditCustomerApi())
        presenter.getCustomer(intent.getLongExtra("customerId", 0L))
    }

    private fun <T> fillSpinner(spinner: Spinner, items: List<T>, selected: T?, label: (T) -> String) {
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, items.map(label))
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        val selectedIndex = items.indexOf(selected)
        if (selectedIndex >= 0) spinner.setSelection(selectedIndex)
    }

    private fun saveCustomer() {
        val editedCustomer = customer ?: return
        editedCustomer.apply {
            description = binding.activityEditCustomerDescription.text.toString().trim()
            address = "${binding.activityEditCustomerAddress.text} ${binding.activityCustomerEditNumber.text}".trim()
            city = binding.activityEditCustomerCity.text.toString().trim()
            postalCode = binding.activityEditCustomerZipCode.text.toString().trim()
            neighborhood = binding.activityCustomerEditNeighborhood.text.toString().trim()
            owner = binding.activityEditCustomerOwner.text.toString().trim()
            phoneNumber = binding.activityEditCustomerPhoneNumber.text.toString().trim()
            email = binding.activityEditCustomerEmail.text.toString().trim()
            comments = binding.activityEditCustomerComments.text.toString().trim()
            customerTaxId = binding.activityEditCustomerTaxId.text.toString()
            isBillable = binding.isBillable.isChecked
            isProspect = binding.isProspectRadioButton.isChecked
            categories.getOrNull(binding.activityEditCustomerCategorySpinner.selectedItemPosition)?.let { category = it.id }
            if (hasFacturamaIntegration) {
                businessName = binding.activityEditCustomerSocialReazon.text.toString().trim()
                fiscalRegimens.getOrNull(binding.activityEditCustomerFiscalRegime.selectedItemPosition)?.let { fiscalRegimen = it.id }
                cfdiUses.getOrNull(binding.activityEditCustomerCfdiUse.selectedItemPosition)?.let { cfdiUse = it.id }
                paymentFormOptions.getOrNull(binding.activityEditCustomerPaymentForm.selectedItemPosition)?.let { paymentForms = it.id }
                paymentMethodOptions.getOrNull(binding.activityEditCustomerPaymentMethod.selectedItemPosition)?.let { paymentMethods = it.id }
            }
        }
        presenter.editCustomer(editedCustomer)
    }

    override fun setupCategorySpinner(customerCategoryList: ArrayList<Category>, defaultCategory: Category?) {
        categories = customerCategoryList
        fillSpinner(binding.activityEditCustomerCategorySpinner, customerCategoryList, defaultCategory) { it.description }
    }

    override fun displayErrorFindingCustomer() {
        NotificationService.toast(getString(R.string.label_generic_error))
        finish()
    }

    override fun displayErrorEditingCustomer(errorMessage: String) {
        if (Util.isActivityAlive(this)) NotificationService.alert("", errorMessage, this)
    }

    override fun initializeScreen(customer: Customer) {
        if (!Util.isActivityAlive(this)) return
        this.customer = customer
        binding.activityEditCustomerDescription.setText(customer.description)
        binding.activityEditCustomerAddress.setText(customer.address)
        binding.activityEditCustomerCity.setText(customer.city)
        binding.activityEditCustomerZipCode.setText(customer.postalCode)
        binding.activityCustomerEditNeighborhood.setText(customer.neighborhood)
        binding.activityEditCustomerOwner.setText(customer.owner)
        binding.activityEditCustomerPhoneNumber.setText(customer.phoneNumber)
        binding.activityEditCustomerEmail.setText(customer.email)
        binding.activityEditCustomerComments.setText(customer.comments)
        binding.activityEditCustomerTaxId.setText(customer.customerTaxId)
        binding.activityEditCustomerSocialReazon.setText(customer.businessName)
        binding.isBillable.isChecked = customer.isBillable
        binding.isProspectRadioButton.isChecked = customer.isProspect
        binding.isCustomer.isChecked = !customer.isProspect
        val canChangeProspect = ConfigurationsManager.loadConfigurations().isUserCanChangeProspects
        binding.isProspectRadioButton.isEnabled = canChangeProspect
        binding.isCustomer.isEnabled = canChangeProspect

        presenter.getAllCustomerCategories(customer.category)
        if (hasFacturamaIntegration) {
            presenter.getAllFiscalRegime(customer.fiscalRegimen)
            presenter.getAllCfdiUse(customer.cfdiUse)
            presenter.getAllPaymentForm(customer.paymentForms)
            presenter.getAllPaymentMethod(customer.paymentMethods)
        }
    }

    override fun closeActivity() {
        val editedCustomer = customer ?: return finish()
        DbTaskManager.saveCustomer(editedCustomer) {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun setupFiscalRegimeSpinner(fiscalRegimenList: ArrayList<FiscalRegimen>, defaultFiscalRegimen: FiscalRegimen?) {
        fiscalRegimens = fiscalRegimenList
        fillSpinner(binding.activityEditCustomerFiscalRegime, fiscalRegimenList, defaultFiscalRegimen) { it.toString() }
    }

    override fun setupCfdiUseSpinner(cfdiUseList: ArrayList<CfdiUse>, defaultCfdiUse: CfdiUse?) {
        cfdiUses = cfdiUseList
        fillSpinner(binding.activityEditCustomerCfdiUse, cfdiUseList, defaultCfdiUse) { it.toString() }
    }

    override fun setupPaymentFormSpinner(paymentFormList: ArrayList<PaymentForm>, defaultPaymentForm: PaymentForm?) {
        paymentFormOptions = paymentFormList
        fillSpinner(binding.activityEditCustomerPaymentForm, paymentFormList, defaultPaymentForm) { it.toString() }
    }

    override fun setupPaymentMethodSpinner(paymentMethodList: ArrayList<PaymentMethod>, defaultPaymentMethod: PaymentMethod?) {
        paymentMethodOptions = paymentMethodList
        fillSpinner(binding.activityEditCustomerPaymentMethod, paymentMethodList, defaultPaymentMethod) { it.toString() }
    }
}
