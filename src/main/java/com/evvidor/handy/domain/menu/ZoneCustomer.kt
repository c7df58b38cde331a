/*
 * Groups one zone with its list of customers and a mutable selected flag; all three fields can be
 * reassigned after construction.
 */
package com.evvidor.handy.domain.menu

import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.domain.user.Zone

import java.util.ArrayList

class ZoneCustomer {
    var zone:Zone
    var customers:ArrayList<Customer>
    var selected:Boolean

    constructor(zone:Zone, customers:ArrayList<Customer>, selected:Boolean) {
        this.zone = zone
        this.customers = customers
        this.selected = selected
    }
}
