package com.evvidor.handy.domain.customer

/**
 * Group data model for locations counting and locations names
 */
class CustomersGroup {
    private val customerList = arrayListOf<Customer>()
    var id: Long = 0L
    var title: String = ""
    /**
     * Both childrenCount and size read the same list, so they always return the same number.
     */
    val childrenCount: Int
        get() = customerList.size
    val size: Int
        get() = customerList.size

    /**
     * Add data to group item list
     */
    fun add(customer: Customer) {
        customerList.add(customer)
    }

    /**
     * Add all data to group item list
     * @param customers ArrayList<Customer>
     */
    fun addAll(customers: ArrayList<Customer>) {
        // Duplicates are kept; adding the same customer twice counts it twice.
        customerList.addAll(customers)
    }

    /**
     * Clear data
     */
    fun clear() {
        customerList.clear()
    }

    /**
     * Get location at exact position from groupItem list
     * @param index Int
     * @return Customer
     */
    fun get(index: Int): Customer = customerList[index]
}
