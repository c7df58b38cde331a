package com.evvidor.handy.activities.customer

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.provider.SearchRecentSuggestions
import android.view.View
import android.widget.SimpleAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.customer.CustomerDetailActivity
import com.evvidor.handy.databinding.ActivityCustomersBinding
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.location.HandyRadar
import com.evvidor.handy.location.HandyRadarCallback
import com.evvidor.handy.util.Util
import com.evvidor.handy.util.adapters.CustomerAdapter
import com.evvidor.handy.util.suggestionprovider.CustomerSuggestionProvider
import com.evvidor.handy.util.suggestionprovider.offerEarlierSearches

/**
 * Customer list: the current-visit, nearby and all-customers groups, and a search by name, code or
 * owner. A customer opens its detail; the add button creates a customer.
 */
class CustomerListActivity : AppCompatActivity(), CustomerListContract.View {

    private lateinit var binding: ActivityCustomersBinding
    private lateinit var presenter: CustomerListPresenter
    private var customerAdapter: CustomerAdapter? = null
    private var foundCustomers = ArrayList<Customer>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCustomersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.activityCustomersToolbar.title = getString(R.string.customer_adapter_all)
        presenter = CustomerListPresenter(this, CustomerListApi())

        showSearchResults(false)
        binding.activityCustomersAddFab.visibility =
            if (ConfigurationsManager.loadConfigurations().isCanCreateCustomers) View.VISIBLE else View.GONE
        binding.activityCustomersAddFab.setOnClickListener {
            startActivity(Intent(this, CreateCustomerActivity::class.java))
        }
        binding.activityCustomersListView.setOnItemClickListener { _, _, position, _ ->
            openCustomerDetail(foundCustomers[position].id)
        }
        binding.activityCustomersSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // A submitted search is kept as a recent query for the customer suggestions.
                SearchRecentSuggestions(this@CustomerListActivity, CustomerSuggestionProvider.AUTHORITY,
                    CustomerSuggestionProvider.MODE).saveRecentQuery(query.trim(), null)
                return search(query)
            }

            override fun onQueryTextChange(newText: String): Boolean = search(newText)
        })
        binding.activityCustomersSearchView.offerEarlierSearches(this)

        presenter.getCurrentVisit()
    }

    override fun onRestart() {
        super.onRestart()
        // A customer created or edited meanwhile shows up in the all-customers group.
        if (customerAdapter != null) presenter.getAllCustomers()
    }

    private fun search(text: String): Boolean {
        if (text.isBlank()) {
            showSearchResults(false)
        } else {
            presenter.getCustomersByDescriptionAndCodeAndOwner(text.trim())
        }
        return true
    }

    private fun showSearchResults(show: Boolean) {
        binding.activityCustomersListViewLayout.visibility = if (show) View.VISIBLE else View.GONE
        binding.activityCustomersSearchQueryText.visibility = if (show) View.VISIBLE else View.GONE
        binding.customerCategories.visibility = if (show) View.GONE else View.VISIBLE
    }

    private fun openCustomerDetail(customerId: Long) {
        val intent = Intent(this, CustomerDetailActivity::class.java)
        intent.putExtra("customerId", customerId)
        startActivity(intent)
    }

    /**
     * The nearby group is filled once the device reports where it is.
     */
    private fun requestNearbyCustomers() {
        HandyRadar.trackOnce(object : HandyRadarCallback {
            override fun onCallback(status: HandyRadar.RadarStatus, location: Location?) {
                if (status != HandyRadar.RadarStatus.SUCCESS || location == null || !Util.isActivityAlive(this@CustomerListActivity)) return
                HandyRadar.setLastKnownLocation(location)
                customerAdapter?.setLocation(location)
                presenter.getNearbyCustomers(location)
            }
        })
    }

    override fun displayFoundCustomers(stringSearched: String, foundCustomerList: ArrayList<Customer>) {
        // A slower answer for an older text is dropped.
        if (binding.activityCustomersSearchView.query.toString().trim() != stringSearched) return
        foundCustomers = foundCustomerList
        val rows = foundCustomerList.map {
            mapOf("description" to it.description, "code" to it.code, "address" to it.address)
        }
        binding.activityCustomersListView.adapter = SimpleAdapter(this, rows, R.layout.row_customer,
            arrayOf("description", "code", "address"),
            intArrayOf(R.id.row_customer_name, R.id.row_customer_code, R.id.row_customer_address))
        binding.activityCustomersSearchQueryText.text =
            String.format(getString(R.string.customer_list_parent_format), stringSearched, foundCustomerList.size)
        showSearchResults(true)
    }

    override fun onCurrentVisitFetched(visit: Visit?) {
        val adapter = CustomerAdapter(this, visit) { customerId -> openCustomerDetail(customerId) }
        customerAdapter = adapter
        binding.customerCategories.setAdapter(adapter)
        presenter.getAllCustomers()
        requestNearbyCustomers()
    }

    override fun displayNearbyCustomers(nearbyCustomerList: ArrayList<Customer>) {
        val adapter = customerAdapter ?: return
        adapter.refillNearbyCustomers(nearbyCustomerList)
        binding.customerCategories.expandGroup(adapter.groupCount - 2)
    }

    override fun expandFarCustomersGroup() {
        val adapter = customerAdapter ?: return
        binding.customerCategories.expandGroup(adapter.groupCount - 1)
    }

    override fun displayAllCustomers(customerList: ArrayList<Customer>) {
        customerAdapter?.refill(customerList)
    }
}
