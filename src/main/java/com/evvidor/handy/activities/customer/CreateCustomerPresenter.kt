/*
 * Connects the customer-creation screen to its data source: each override asks
 * CreateCustomerContract.Api for something and, in the callback it hands over, passes the result
 * on to CreateCustomerContract.View, keeping no state beyond those two references. Three helpers
 * build the data: createCustomerFromFields makes a new prospect Customer from form text and a
 * Location, facturamaCustomerFromFields adds invoicing choices to that same object and decides
 * whether it becomes billable, and getValidCoordinates rounds a position to seven decimals.
 * uploadCustomer can chain into a lookup of the stored customer before the view opens the main
 * menu.
 */
package com.evvidor.handy.activities.customer

import android.location.Location
import com.evvidor.handy.domain.customer.Category
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.facturama.CfdiUse
import com.evvidor.handy.domain.facturama.FiscalRegimen
import com.evvidor.handy.domain.facturama.PaymentForm
import com.evvidor.handy.domain.facturama.PaymentMethod
import com.evvidor.handy.domain.user.Zone
import java.util.Date

class CreateCustomerPresenter(
    private val createCustomerView: CreateCustomerContract.View,
    private val createCustomerApi: CreateCustomerContract.Api
) : CreateCustomerContract.Presenter {

    override fun getAllEnabledUserZones() {
        createCustomerApi.getAllEnabledUserZones { zoneList: ArrayList<Zone> ->
            createCustomerView.onUserZonesFetched(zoneList)
        }
    }

    override fun getAllEnabledCustomerCategories() {
        createCustomerApi.getAllEnabledCustomerCategories { categoryList: ArrayList<Category> ->
            createCustomerView.onCustomerCategoriesFetched(categoryList)
        }
    }

    override fun getAllFiscalRegime() {
        createCustomerApi.getAllFiscalRegime { fiscalRegimenList: ArrayList<FiscalRegimen> ->
            createCustomerView.setupFiscalRegimeSpinner(fiscalRegimenList)
        }
    }

    override fun getAllCfdiUse() {
        createCustomerApi.getAllCfdiUse { cfdiUseList: ArrayList<CfdiUse> ->
            createCustomerView.setupCfdiUseSpinner(cfdiUseList)
        }
    }

    override fun getAllPaymentForm() {
        createCustomerApi.getAllPaymentForm { paymentFormList: ArrayList<PaymentForm> ->
            createCustomerView.setupPaymentFormSpinner(paymentFormList)
        }
    }

    override fun getAllPaymentMethod() {
        createCustomerApi.getAllPaymentMethod { paymentMethodList: ArrayList<PaymentMethod> ->
            createCustomerView.setupPaymentMethodSpinner(paymentMethodList)
        }
    }

    /**
     * The customer is not sent to the Api; it is only carried through the callback so the view
     * gets it back together with the visit flag.
     */
    override fun checkIfInVisit(customer: Customer) {
        createCustomerApi.checkIfInVisit { isInVisit ->
            createCustomerView.inVisitChecked(isInVisit, customer)
        }
    }

    /**
     * The view hears exactly one of two outcomes, chosen by the Api's boolean; on success it gets
     * the same customer object that was passed in.
     */
    override fun saveCustomer(customer: Customer) {
        createCustomerApi.saveCustomer(customer) { customerWasSaved ->
            if (customerWasSaved) {
                createCustomerView.onCustomerSaved(customer)
            } else {
                createCustomerView.onSavingCustomerError()
            }
        }
    }

    /**
     * The upload callback's result is not examined; when startMainMenuActivity is false nothing
     * reaches the view, and when it is true the customer is looked up again before any navigation.
     */
    override fun uploadCustomer(customer: Customer, startMainMenuActivity: Boolean) {
        createCustomerApi.uploadCustomer(customer) {
            if (startMainMenuActivity) {
                findCustomerByLocationAndName(customer)
            }
        }
    }

    fun createCustomerFromFields(
        description: String,
        address: String,
        number: String,
        city: String,
        postalCode: String,
        neighborhood: String,
        owner: String,
        phoneNumber: String,
        email: String,
        comments: String,
        customerTaxId: String,
        zone: Zone,
        isBillable: Boolean,
        isMobile: Boolean,
        location: Location,
        category: Category?
    ): Customer {
        val now = Date()
        // id and code both come from the same millisecond timestamp, code as its decimal text, so
        // a timestamp of 12345 gives id 12345 and code "12345".
        return Customer().apply {
            latitude = location.latitude
            longitude = location.longitude
            accuracy = location.accuracy
            id = now.time
            zone_id = -1
            this.category = 0L
            code = now.time.toString().trim()
            isEnabled = true
            this.description = description.trim()
            // Address and number are joined by one space before trimming, so an empty number
            // leaves no trailing space ("Main" and "" give "Main"), while spaces inside the parts
            // are kept.
            this.address = "$address $number".trim()
            this.city = city.trim()
            this.postalCode = postalCode.trim()
            this.neighborhood = neighborhood.trim()
            this.owner = owner.trim()
            this.phoneNumber = phoneNumber.trim()
            this.email = email.trim()
            this.comments = comments.trim()
            dateCreated = Date()
            this.isMobile = isMobile
            isCreatedByMe = true
            isSent = false
            this.isBillable = isBillable
            // Like the other text fields, the tax id is stored trimmed, which matters for the
            // exact comparison in facturamaCustomerFromFields.
            this.customerTaxId = customerTaxId.trim()
            zone_id = zone.id
            this.category = category?.id ?: 0
            isProspect = true
        }
    }

    /**
     * Mutates and returns the very customer it is given. isBillable is only ever set to true here,
     * never cleared, so a customer that arrives billable stays billable even when the checks below
     * fail.
     */
    fun facturamaCustomerFromFields(
        businessName: String,
        cfdiUse: CfdiUse,
        fiscalRegimen: FiscalRegimen,
        paymentForm: PaymentForm,
        paymentMethod: PaymentMethod,
        customer: Customer
    ): Customer {
        customer.businessName = businessName
        customer.cfdiUse = cfdiUse.id
        customer.fiscalRegimen = fiscalRegimen.id
        customer.paymentForms = paymentForm.id
        customer.paymentMethods = paymentMethod.id

        // Customers with this one tax id need no payment form or payment method to become
        // billable; every other tax id must meet all eight conditions of the else branch.
        if (customer.customerTaxId == "XAXX010101000") {
            // An id of 0 counts as not chosen, and an empty email or business name blocks billing;
            // postalCode is only checked for null, so an empty one passes.
            if (customer.email != null &&
                customer.email != "" &&
                customer.postalCode != null &&
                customer.fiscalRegimen != 0L &&
                customer.cfdiUse != 0L &&
                customer.businessName != ""
            ) {
                customer.isBillable = true
            }
        } else {
            if (customer.email != null &&
                customer.email != "" &&
                customer.postalCode != null &&
                customer.fiscalRegimen != 0L &&
                customer.paymentForms != 0L &&
                customer.paymentMethods != 0L &&
                customer.cfdiUse != 0L &&
                customer.businessName != ""
            ) {
                customer.isBillable = true
            }
        }

        return customer
    }

    fun getValidCoordinates(userLatitude: Double, userLongitude: Double): Pair<Double, Double> {
        var customerLatitude = 0.0
        var customerLongitude = 0.0
        try {
            // Latitude
            customerLatitude =
                String.format(MAX_COORDINATE_DECIMAL_LENGTH_FORMAT, userLatitude)
                    .replace(",", ".").toDouble()

            // Longitude
            customerLongitude =
                String.format(MAX_COORDINATE_DECIMAL_LENGTH_FORMAT, userLongitude)
                    .replace(",", ".").toDouble()

            // Besides the ranges, the printed length caps latitude at 11 characters and longitude
            // at 12: "-19.4326078" is exactly 11 and "-100.1234567" exactly 12, so both pass.
            if (customerLatitude < -90.toDouble() ||
                customerLatitude > 90.toDouble() ||
                customerLongitude < -180.toDouble() ||
                customerLongitude > 180.toDouble() ||
                customerLatitude.toString().length > 11 ||
                customerLongitude.toString().length > 12
            ) {
                customerLatitude = 0.0
                customerLongitude = 0.0
            }
        } catch (_: Exception) {
            // A parse failure ends the same way as an out-of-range value, with (0.0, 0.0).
            customerLatitude = 0.0
            customerLongitude = 0.0
        }
        return Pair(customerLatitude, customerLongitude)
    }

    /**
     * Called only from uploadCustomer; a null result sends the view to onStartVisitError instead
     * of opening the main menu.
     */
    private fun findCustomerByLocationAndName(customer: Customer) {
        createCustomerApi.findCustomerByLocationAndName(customer) { customerFound: Customer? ->
            if (customerFound == null) {
                createCustomerView.onStartVisitError()
            } else {
                createCustomerView.startMainMenuActivity(customerFound)
            }
        }
    }

    override fun showNearbyCustomers(location: Location?) {
        // A null location returns from the whole method before the Api is called, so the view gets
        // no result at all in that case.
        createCustomerApi.getAllCustomersInRange(location ?: return) { nearbyCustomersList ->
            createCustomerView.showNearbyCustomersResult(nearbyCustomersList)
        }
    }

    companion object {
        private const val MAX_COORDINATE_DECIMAL_LENGTH_FORMAT = "%.7f"
    }
}
