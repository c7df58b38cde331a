/*
 * Backs an expandable customer list with two or three groups: an optional group holding the
 * current visit's customer, then nearby customers, then all customers. The index properties shift
 * with that optional group, so refill and refillNearbyCustomers always reach the right group. Each
 * child row shows the customer's name and code, plus a distance coloured by the configured
 * geofence once setLocation has given a position. Child clicks pass the customer id to the
 * constructor's callback, and expanding one group collapses the one expanded before it.
 */
package com.evvidor.handy.util.adapters

import android.app.Activity
import android.content.Context
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.customer.CustomersGroup

class CustomerAdapter(private val context: Context, currentVisit: Visit?, private val onCustomerClickListener: ((id: Long) -> Unit)) : BaseExpandableListAdapter() {
    private val groups: ArrayList<CustomersGroup> = ArrayList()
    private var currentLocation: Location? = null
    /**
     * The context must be an Activity whose layout already holds the customerCategories list,
     * because the view is looked up when the adapter is built.
     */
    private val listView: ExpandableListView = (this.context as Activity).findViewById(R.id.customerCategories)
    private var lastExpandedGroupPosition: Int = 0

    /**
     * With the visit group present the list is [visit, near, all], so near is index 1 and all is
     * index 2; without it the list is [near, all], giving 0 and 1.
     */
    private val firstGroupId: Int
        get() = if (groups.size == 3) 1 else 0

    private val secondGroupId: Int
        get() = if (groups.size == 3) 2 else 1

    /**
     * The groups are added in display order, and the index properties depend on that order.
     */
    init {
        if (currentVisit != null && currentVisit.customer != null) {
            val addedGroup: CustomersGroup = CustomersGroup()
            addedGroup.title = context.getString(R.string.customer_adapter)
            addedGroup.id = 1
            addedGroup.add(currentVisit.customer!!)
            groups.add(addedGroup)
        }
        val nearCustomers = CustomersGroup()
        nearCustomers.title = context.getString(R.string.customer_adapter_near_customers)
        nearCustomers.id = 2
        groups.add(nearCustomers)
        val allCstomers = CustomersGroup()
        allCstomers.title = context.getString(R.string.customer_adapter_all)
        allCstomers.id = 3
        groups.add(allCstomers)

        // The listener is installed on the list from inside the adapter; returning true marks the
        // click as handled.
        listView.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            onCustomerClickListener.invoke(this@CustomerAdapter.groups[groupPosition].get(childPosition).id!!)
            true
        }
    }

    fun refill(customerList: ArrayList<Customer>) {
        val allGroup = groups[secondGroupId]
        allGroup.clear()
        allGroup.addAll(customerList)
        notifyDataSetChanged()
    }

    /**
     * The new customers are added to whatever the group already holds; this method does not clear
     * it first.
     */
    fun refillNearbyCustomers(nearbyCustomerList: ArrayList<Customer>) {
        val nearGroup = groups[firstGroupId]
        nearGroup.title = context.getString(R.string.customer_adapter_nearby_customers)
        nearGroup.addAll(nearbyCustomerList)
        notifyDataSetChanged()
    }


    fun setLocation(location: Location) {
        this.currentLocation = location
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return groups[groupPosition].get(childPosition)
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return groups[groupPosition].get(childPosition).id!!
    }

    override fun getChildView(groupPosition: Int,
                              childPosition: Int,
                              isLastChild: Boolean,
                              convertView: View?,
                              parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.row_customer, null)

        val currentGroup = groups[groupPosition]
        val name = convertView!!.findViewById<TextView>(R.id.row_customer_name)
        val address = convertView.findViewById<TextView>(R.id.row_customer_address)
        val code = convertView.findViewById<TextView>(R.id.row_customer_code)
        val distance = convertView.findViewById<TextView>(R.id.row_customer_distance)
        val currentCustomer: Customer = currentGroup.get(childPosition)
        val prospect = context.getString(R.string.prospect_description)

        // A latitude of exactly 0.0 is taken as no position. The distance view is then
        // cleared.
        if (currentLocation != null && currentCustomer.latitude != 0.0) {
            distance.text = currentCustomer.distanceFrom(currentLocation!!)
            if (isCustomerNear(currentCustomer)) {
                distance.setTextColor(ContextCompat.getColor(context, R.color.green_handy))
            } else {
                distance.setTextColor(ContextCompat.getColor(context, R.color.red_handy))

            }
        } else {
            distance.text = ""
        }
        // Customers not created on the mobile device also show their code in the title, and
        // prospects add the prospect label, which gives four title formats.
        if (currentCustomer.isCreatedOnMobile()) {
            if (currentCustomer.isProspect) {
                name.text = String.format(context.getString(R.string.customer_row_title_mobile_prospect_format), currentCustomer.description, prospect)
            } else {
                name.text = currentCustomer.description
            }
        } else {
            if (currentCustomer.isProspect) {
                name.text = String.format(context.getString(R.string.customer_row_title_not_mobile_prospect_format), currentCustomer.description, prospect, currentCustomer.code)
            } else {
                name.text = String.format(context.getString(R.string.customer_row_title_not_mobile_format), currentCustomer.description, currentCustomer.code)
            }
        }

        code.text = (currentCustomer.code)
        address.text = (currentCustomer.address)
        return convertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return groups[groupPosition].childrenCount
    }

    override fun getGroup(groupPosition: Int): Any {
        return groups[groupPosition]
    }

    override fun getGroupCount(): Int {
        return groups.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groups[groupPosition].id!!
    }

    override fun getGroupView(groupPosition: Int,
                              isExpanded: Boolean,
                              convertView: View?,
                              parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.list_parent_row_layout, null)

        val currentGroup = groups[groupPosition]
        // The header text is the group title plus the group's size, filled into the
        // customer_list_parent_format string.
        val title = String.format(context.getString(R.string.customer_list_parent_format), groups[groupPosition].title, currentGroup.size)
        (convertView!!.findViewById<View>(R.id.list_parent_row_layout_title) as TextView).text = title
        return convertView
    }

    /**
     * Ids come from each group's id and each customer's id, which getGroupId and getChildId read
     * with a non-null assertion.
     */
    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * lastExpandedGroupPosition starts at 0, so expanding any other group first collapses group 0.
     * Only one group stays open at a time.
     */
    override fun onGroupExpanded(groupPosition: Int) {
        if (groupPosition != lastExpandedGroupPosition) {
            listView.collapseGroup(lastExpandedGroupPosition)
        }
        super.onGroupExpanded(groupPosition)
        lastExpandedGroupPosition = groupPosition
    }

    /**
     * Location.distanceTo gives metres, and the result is compared with the configured
     * customerGeoFence. A customer 150 m away with a geofence of 200 counts as near and is drawn
     * green; at 250 m the distance is drawn red. Only call this when currentLocation is set, as
     * getChildView does.
     */
    private fun isCustomerNear(customer: Customer): Boolean {
        val customerLocation = Location("")
        val customerGeoFence: Int = ConfigurationsManager.loadConfigurations().customerGeoFence!!
        customerLocation.latitude = customer.latitude!!
        customerLocation.longitude = customer.longitude!!
        return (currentLocation!!.distanceTo(customerLocation)) <= customerGeoFence
    }
}
